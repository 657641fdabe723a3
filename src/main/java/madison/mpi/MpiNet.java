/*
 * Plain socket transport. newInstance picks the transport class by protocol name. connect opens a
 * socket, sends a greeting and checks the engine's version answer; doSendRecvInternal then carries
 * each message over the same streams. A failed exchange closes the socket, so the next call
 * reconnects and has the Context reread its dictionary. The connected flag, socket, streams and
 * last error are shared state, and connect is the only synchronized method here.
 */
package madison.mpi;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Properties;

/**
 * Plain socket transport to the engine, and the base of the other transports.
 */
public class MpiNet
{
   protected String m_hostName;
   protected int m_hostPort;
   protected Properties m_options;
   protected int m_timeout;
   /**
    * Reused across connects; connect reads the engine's answer into it before checking getVersion.
    */
   protected DdlMsg m_ddlMsg = new DdlMsg();
   protected Socket m_socket;
   protected DataInputStream m_sockIn;
   protected DataOutputStream m_sockOut;
   /**
    * Set true only at the end of a successful connect; set false at the start of connect and in
    * disconnect.
    */
   private boolean m_connected;
   private ErrCode m_errCode = ErrCode.OK;
   private String m_errMsg;

   public MpiNet( String hostName, int hostPort, Properties options, int timeout )
   {
      m_hostName = hostName;
      m_hostPort = hostPort;
      m_options = options;
      m_timeout = timeout;
   }

   /**
    * Makes the transport for protocol "tcp", "ssl", "http" or "https".
    */
   public static MpiNet newInstance( String protocol, String hostName, int hostPort, Properties options, int timeout )
   {
      // toLowerCase makes the match case-blind, so "TCP" works; a null protocol throws
      // NullPointerException.
      switch ( protocol.toLowerCase() )
      {
         case "tcp": return new MpiNet( hostName, hostPort, options, timeout );
         case "ssl": return new MpiNetSecure( hostName, hostPort, options, timeout );
         case "http": return new MpiNetHTTP( hostName, hostPort, options, timeout );
         case "https": return new MpiNetHTTPSecure( hostName, hostPort, options, timeout );
         default: throw new IllegalArgumentException( "protocol: " + protocol );
      }
   }

   /**
    * Opens the socket, sends the greeting and checks the version of the engine's answer.
    */
   public synchronized boolean connect()
   {
      // Cleared first so that any failed attempt leaves the transport marked disconnected.
      setConnected( false );
      try
      {
         m_socket = createSocket();
         // Sets the read timeout for the greeting answer and every later receive on this socket; 0
         // means wait without limit.
         m_socket.setSoTimeout( m_timeout );
         m_sockIn = new DataInputStream( m_socket.getInputStream() );
         m_sockOut = new DataOutputStream( m_socket.getOutputStream() );
         m_sockOut.write( "BINARY|\n".getBytes() );
         // Flushed before reading, since the engine's version answer comes in reply to this
         // greeting.
         m_sockOut.flush();
         m_ddlMsg.recv( m_sockIn );
         // A version other than 101 fails with EVERSION; the socket stays open but the flag stays
         // false, so the next exchange tries connect again.
         if ( m_ddlMsg.getVersion() != DdlMsg.VERSION )
         {
            setErrMsg( "MpiNet.connect(): invalid version number. have: " + DdlMsg.VERSION
                       + " got: " + m_ddlMsg.getVersion() );
            setErrCode( ErrCode.EVERSION );
            return false;
         }
      }
      catch ( SocketTimeoutException e )
      {
         // SocketTimeoutException is a subclass of IOException and is caught first, so timeouts
         // report ETIMEOUT rather than ECOMM.
         setErrMsg( "MpiNet.connect(): SocketTimeoutException: " + e.getMessage() );
         setErrCode( ErrCode.ETIMEOUT );
         return false;
      }
      catch ( IOException e )
      {
         setErrMsg( "MpiNet.connect(): IOException: " + e.getMessage() );
         setErrCode( ErrCode.ECOMM );
         return false;
      }
      setConnected( true );
      return true;
   }

   protected Socket createSocket() throws SocketTimeoutException, IOException
   {
      Socket socket = new Socket();
      // Keep-alive defaults to on. When options are given, the property must read "true" in any
      // case to keep it on, since any other text parses as false.
      boolean keepAliveOpt = true;
      if ( m_options != null )
      {
         keepAliveOpt = Boolean.parseBoolean(
               m_options.getProperty( "com.initiatesystems.sdk.keepAlive", "true" ) );
      }
      socket.setKeepAlive( keepAliveOpt );
      // The connect timeout is the same value used for reads; 0 waits without limit.
      socket.connect( new InetSocketAddress( m_hostName, m_hostPort ), m_timeout );
      return socket;
   }

   /**
    * One exchange; connects first when needed and reports failures as an error code.
    */
   protected ErrCode doSendRecvInternal( Msg sendMsg, Msg recvMsg, int ixnTimeout, Context ctx )
   {
      // When disconnected, connects and then has the Context reread its dictionary; that DICGET
      // goes through this method again, finding the fresh connection already open.
      if ( !isConnected() )
      {
         if ( !connect() )
         {
            // Gives connect's error code; its message stays readable through getErrMsg, which
            // Context appends to its own message.
            return getErrCode();
         }
         ctx.populateMetaContext();
      }
      try
      {
         // No lock is taken here; Context.execute is synchronized, which keeps each send paired
         // with its reply for calls made through it.
         sendMsg.send( m_sockOut );
         recvMsg.recv( m_sockIn );
      }
      catch ( InterruptedIOException e )
      {
         // SocketTimeoutException is an InterruptedIOException, so a read timeout lands here,
         // drops the connection and reports ETIMEOUT.
         System.err.println( "MpiNet.doSendRecvInternal(): java.io.InterruptedIOException." + "\nException message: " + e.getMessage() );
         // disconnect resets m_errCode to OK, so this failure reaches the caller only through the
         // return value.
         disconnect();
         return ErrCode.ETIMEOUT;
      }
      catch ( IOException e )
      {
         System.err.println( "MpiNet.doSendRecvInternal(): java.io.IOException." + "\nException message: " + e.getMessage() );
         disconnect();
         return ErrCode.ECOMM;
      }
      return ErrCode.OK;
   }

   public boolean isConnected()
   {
      return m_connected;
   }

   /**
    * With verify true, sends the ISCONNEC probe and expects "OK" back.
    */
   public boolean isConnected( boolean verify )
   {
      // Without verify, or when the flag already says disconnected, the answer comes from the flag
      // alone and nothing is sent.
      if ( verify && isConnected() )
      {
         try
         {
            // The probe is the eight-byte tag followed by a zero int, with no body.
            m_sockOut.write( "ISCONNEC".getBytes() );
            m_sockOut.writeInt( 0 );
            m_sockOut.flush();
            StringBuilder resp = new StringBuilder();
            // Reads at most four bytes, stopping at a newline or end of stream; "OK\n" yields
            // "OK", while a different or longer answer fails the check below.
            for ( int b = m_sockIn.read(); b != '\n' && b != -1 && resp.length() < 4; b = m_sockIn.read() )
            {
               resp.append( (char) b );
            }
            if ( "OK".equals( resp.toString() ) )
            {
               return true;
            }
            // Any answer other than OK drops the connection, and the error code stays at OK, as
            // disconnect set it.
            disconnect();
         }
         catch ( InterruptedIOException e )
         {
            disconnect();
            // Set after disconnect, since disconnect itself resets the code to OK.
            setErrCode( ErrCode.ETIMEOUT );
         }
         catch ( IOException e )
         {
            disconnect();
            setErrCode( ErrCode.ECOMM );
         }
         return false;
      }
      return isConnected();
   }

   protected void setConnected( boolean connected )
   {
      m_connected = connected;
   }

   public void disconnect()
   {
      // Clears the error code first, so a caller recording a failure must set the code after
      // calling this.
      setErrCode( ErrCode.OK );
      if ( m_socket != null )
      {
         try
         {
            m_socket.close();
         }
         catch ( IOException e )
         {
            // already closed
         }
         m_socket = null;
      }
      setConnected( false );
   }

   public ErrCode getErrCode()
   {
      return m_errCode;
   }

   public void setErrCode( ErrCode errCode )
   {
      m_errCode = errCode;
   }

   public String getErrMsg()
   {
      return m_errMsg;
   }

   /**
    * Context clears this before each exchange, so a message left by an earlier failure is not
    * appended to a later one.
    */
   public void setErrMsg( String errMsg )
   {
      m_errMsg = errMsg;
   }
}
