/*
 * Runs the binary message protocol over HTTP POST: connect() posts an opening "BINARY|\n" request
 * and checks the protocol version in the reply. After that, each exchange sends its bytes in a new
 * POST to the same URL. Outgoing messages are written through m_outputStream into the baos buffer,
 * and doSendReceive() posts that buffer and points m_inputStream at the response body. The session
 * survives across these separate connections only through the cookie taken from each Set-Cookie
 * header and sent back on later requests. disconnect() drops the streams, so the next
 * doSendRecvInternal() has to connect again.
 */
package madison.mpi;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Properties;

public class MpiNetHTTP extends MpiNet
{
   private static final String CLASSNAME = MpiNetHTTP.class.getSimpleName();
   protected DataInputStream m_inputStream;
   /**
    * Holds the request bytes written since the last exchange; nothing reaches the server until
    * doSendReceive() posts them.
    */
   protected ByteArrayOutputStream baos;
   protected DataOutputStream m_outputStream;
   protected URL url;
   /**
    * Name=value part of the last Set-Cookie seen; while it is empty, no Cookie header is sent.
    */
   protected String cookie = "";
   protected HttpURLConnection httpCon;
   public static final String HTTP = "HTTP://";
   public static final String HTTPS = "HTTPS://";
   public static final String COLON = ":";
   public static final String SEMI_COLON = ";";
   public static final String MPINET_SERVICE_PATH = "/mpinet/";
   public static final String COOKIE = "Cookie";
   public static final String SET_COOKIE = "Set-Cookie";
   public static final String POST = "POST";

   MpiNetHTTP( String hostName, int hostPort, Properties options, int timeout )
   {
      super( hostName, hostPort, options, timeout );
   }

   /**
    * Makes a new session: any failure leaves the connected flag false and returns false, with the
    * error code set to ETIMEOUT, ECOMM or EVERSION.
    */
   public synchronized boolean connect()
   {
      setConnected( false );
      try
      {
         // Prepare a fresh POST connection.
         renewHttpCon();
         // Initial command: BINARY|\n
         httpCon.getOutputStream().write( "BINARY|\n".getBytes() );
         // A response other than 200 means the SDK should abort.
         if ( httpCon.getResponseCode() != HttpURLConnection.HTTP_OK )
         {
            throw new IOException( "HTTP post returned a code other then OK 200: "
                                   + httpCon.getResponseCode() );
         }
         // Keep the session cookie from the response, if any.
         String tempCookie = httpCon.getHeaderField( SET_COOKIE );
         if ( tempCookie != null )
         {
            // Keeps only the text before the first semicolon, so "id=abc; Path=/" is stored as
            // "id=abc".
            cookie = tempCookie.split( SEMI_COLON )[0];
         }
         // Initialize the data input/output streams.
         m_inputStream = new DataInputStream( httpCon.getInputStream() );
         // A fresh buffer, so later messages queue here until doSendReceive() posts them.
         baos = new ByteArrayOutputStream();
         m_outputStream = new DataOutputStream( baos );
         // Read the response into a DDLMsg.  If the version is wrong the SDK
         // should abort.
         m_ddlMsg.recv( m_inputStream );
         if ( m_ddlMsg.getVersion() != DdlMsg.VERSION )
         {
            setErrCode( ErrCode.EVERSION );
            System.err.println( CLASSNAME +
                  ".connect(): invalid version number. have: "
                                + DdlMsg.VERSION
                                + " got: " + m_ddlMsg.getVersion() );
            return false;
         }
      }
      catch ( SocketTimeoutException e )
      {
         setErrMsg( CLASSNAME + ".connect(): SocketTimeoutException: " + e.getMessage() );
         setErrCode( ErrCode.ETIMEOUT );
         return false;
      }
      catch ( IOException e )
      {
         setErrMsg( CLASSNAME + ".connect(): IOException: " + e.getMessage() );
         setErrCode( ErrCode.ECOMM );
         return false;
      }
      setConnected( true );
      return true;
   }

   protected URL getUrl()
   {
      // Built once and cached. If building fails, url stays null and the error code is ECOMM.
      if ( null == url )
      {
         try
         {
            url = new URL( HTTP + m_hostName + COLON + m_hostPort
                           + MPINET_SERVICE_PATH );
         }
         catch ( Exception e )
         {
            setErrMsg( CLASSNAME + ".getUrl(): Exception." + "\nException message: " + e.getMessage() );
            setErrCode( ErrCode.ECOMM );
         }
      }
      return url;
   }

   /**
    * Posts the buffered request on a new connection, sends the session cookie, and rejects any
    * status other than 200. It then leaves m_inputStream positioned at the response body for the
    * caller to read.
    */
   protected void doSendReceive() throws IOException
   {
      renewHttpCon();
      // Set cookie.
      if ( !cookie.equals( "" ) )
      {
         httpCon.addRequestProperty( COOKIE, cookie );
      }
      // Write the request.
      httpCon.getOutputStream().write( baos.toByteArray() );
      // A response other than 200 means the SDK should abort.
      if ( httpCon.getResponseCode() != HttpURLConnection.HTTP_OK )
      {
         throw new IOException( "HTTP post returned a code other then OK 200: "
                                + httpCon.getResponseCode() );
      }
      // Clear the request buffer and switch to the response stream.
      baos.reset();
      // The old buffer is emptied, so the next message starts from zero bytes instead of resending
      // this request.
      m_outputStream = new DataOutputStream( baos );
      m_inputStream = new DataInputStream( httpCon.getInputStream() );
      setConnected( true );
      // Set new cookie if exists.
      String tempCookie = httpCon.getHeaderField( SET_COOKIE );
      if ( tempCookie != null )
      {
         cookie = tempCookie.split( SEMI_COLON )[0];
      }
   }

   protected void renewHttpCon() throws IOException
   {
      // Every exchange opens its own HttpURLConnection, because each one carries exactly one POST
      // body and one response.
      httpCon = (HttpURLConnection) getUrl().openConnection();
      renewHttpConBasic();
   }

   protected void renewHttpConBasic() throws ProtocolException
   {
      // Output must be enabled before getOutputStream() can be used to write the POST body. Both
      // timeouts take m_timeout in milliseconds.
      httpCon.setDoOutput( true );
      httpCon.setReadTimeout( m_timeout );
      httpCon.setConnectTimeout( m_timeout );
      httpCon.setAllowUserInteraction( true );
      httpCon.setRequestMethod( POST );
   }

   /**
    * One request/response round trip. It connects first when needed, then serializes sendMsg into
    * the buffer, posts it, and parses recvMsg from the reply. A timeout maps to ETIMEOUT; other
    * I/O errors and null streams map to ECOMM, and each of these also calls disconnect().
    */
   protected ErrCode doSendRecvInternal( Msg sendMsg, Msg recvMsg, int ixnTimeout, Context ctx )
   {
      try
      {
         if ( !isConnected() )
         {
            if ( !connect() )
            {
               return getErrCode();
            }
            // Runs only right after a new connection, not on every exchange.
            ctx.populateMetaContext();
         }
         sendMsg.send( m_outputStream );
         doSendReceive();
         recvMsg.recv( m_inputStream );
         // Cleared again after the reply is read, so the next request begins with an empty buffer.
         baos.reset();
         m_outputStream = new DataOutputStream( baos );
      }
      catch ( InterruptedIOException e )
      {
         System.err.println( CLASSNAME + ".doSendRecvInternal(): java.io.InterruptedIOException." + "\nException message: " + e.getMessage() );
         disconnect();
         return ErrCode.ETIMEOUT;
      }
      catch ( IOException e )
      {
         System.err.println( CLASSNAME + ".doSendRecvInternal(): java.io.IOException." + "\nException message: " + e.getMessage() );
         disconnect();
         return ErrCode.ECOMM;
      }
      catch ( NullPointerException e )
      {
         System.err.println( CLASSNAME + ".doSendRecvInternal(): NullPointerException." + "\nException message: " + e.getMessage() );
         disconnect();
         return ErrCode.ECOMM;
      }
      return ErrCode.OK;
   }

   /**
    * With verify false, this only reports the cached flag. With verify true, it sends an
    * "ISCONNEC" probe and counts the session as alive only if the reply is "OK".
    */
   public boolean isConnected( boolean verify )
   {
      if ( verify && isConnected() )
      {
         try
         {
            // Cleared before the probe, so the flag comes back true only if doSendReceive()
            // succeeds and the reply is "OK".
            setConnected( false );
            baos.write( "ISCONNEC".getBytes() );
            // A four-byte zero length after the eight-byte command, written big-endian as
            // {0,0,0,0}.
            baos.write( intToByteArray( 0 ) );
            doSendReceive();
            byte[] respBytes = new byte[4];
            int index = 0;
            // The first two bytes are always read. Then up to two more are read, stopping at a
            // newline: "OK\n" leaves index at 2 and gives "OK", while four bytes without a newline
            // give index 4 and fail the check.
            m_inputStream.readFully( respBytes, 0, 2 );
            for ( index = 2; index < 4; index++ )
            {
               byte b = m_inputStream.readByte();
               if ( b == (byte) 0x0A )
               {
                  break;
               }
               respBytes[index] = b;
            }
            String respAsStr = new String( respBytes, 0, index );
            if ( "OK".equals( respAsStr ) )
            {
               setConnected( true );
               return true;
            }
            else
            {
               disconnect();
               return false;
            }
         }
         catch ( InterruptedIOException e )
         {
            setErrCode( ErrCode.ETIMEOUT );
            disconnect();
            return false;
         }
         catch ( ConnectException e )
         {
            setErrCode( ErrCode.ECOMM );
            disconnect();
            return false;
         }
         catch ( UnknownHostException e )
         {
            setErrCode( ErrCode.ECOMM );
            disconnect();
            return false;
         }
         catch ( IOException e )
         {
            setErrCode( ErrCode.ECOMM );
            disconnect();
            return false;
         }
      }
      return isConnected();
   }

   public void disconnect()
   {
      setErrCode( ErrCode.OK );
      if ( isConnected() )
      {
         if ( httpCon != null )
         {
            httpCon.disconnect();
         }
         setConnected( false );
         m_outputStream = null;
         m_inputStream = null;
         baos = null;
      }
   }

   /**
    * Big-endian encoding: the byte at position i takes bits starting at (3 - i) * 8, so 0x01020304
    * becomes {1, 2, 3, 4}.
    */
   protected byte[] intToByteArray( int value )
   {
      byte[] byteArray = new byte[4];
      for ( int i = 0; i < 4; i++ )
      {
         int offset = ( byteArray.length - 1 - i ) * 8;
         byteArray[i] = (byte) ( ( value >>> offset ) & 0xFF );
      }
      return byteArray;
   }
}
