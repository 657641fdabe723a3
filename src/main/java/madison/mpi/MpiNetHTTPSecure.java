/*
 * Carries the same HTTP exchange over HTTPS. connect() first builds an SSL context and socket
 * factory from this instance's options, then runs the inherited handshake. The overridden getUrl()
 * and renewHttpCon() give every new connection, including the one made per exchange, an https URL
 * and that socket factory.
 */
package madison.mpi;

import java.io.IOException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class MpiNetHTTPSecure extends MpiNetHTTP
{
   private static final String CLASSNAME = MpiNetHTTPSecure.class.getSimpleName();
   /**
    * Kept per instance: each connect() rebuilds them from this instance's options, and any
    * connection renewed afterwards uses them.
    */
   protected SSLContext sslContext;
   protected SSLSocketFactory socketFactory;

   MpiNetHTTPSecure( String hostName, int hostPort, Properties options, int timeout )
   {
      super( hostName, hostPort, options, timeout );
   }

   public synchronized boolean connect()
   {
      try
      {
         // This must come before super.connect(), because the inherited connect() calls
         // renewHttpCon(), which installs socketFactory on the new connection.
         sslContext = SSLContextFactory.getSSLContext( m_options );
         socketFactory = sslContext.getSocketFactory();
      }
      catch ( GeneralSecurityException e )
      {
         setErrMsg( CLASSNAME + ".connect(): encountered a GeneralSecurityException: " + e.getMessage() );
         setErrCode( ErrCode.ECOMM );
         return false;
      }
      catch ( IOException e )
      {
         System.err.println( CLASSNAME + ".connect(): encountered an IOException: " + e.getMessage() );
         setErrCode( ErrCode.ECOMM );
         return false;
      }
      return super.connect();
   }

   protected void renewHttpCon() throws IOException
   {
      // The cast depends on getUrl() having built an https URL; the stored factory is then set on
      // each renewed connection.
      httpCon = (HttpsURLConnection) getUrl().openConnection();
      ( (HttpsURLConnection) httpCon ).setSSLSocketFactory( socketFactory );
      renewHttpConBasic();
   }

   protected URL getUrl()
   {
      if ( null == url )
      {
         // The stream handler is supplied explicitly, so the https URL is built with it rather
         // than with whatever handler the platform would otherwise look up.
         try
         {
            // Build the URL with an explicit HTTPS stream handler.
            url =
                  new URL( null, HTTPS +
                        m_hostName + COLON + m_hostPort +
                        MPINET_SERVICE_PATH,
                        new sun.net.www.protocol.https.Handler() );
         }
         catch ( Exception e )
         {
            System.err.println( CLASSNAME + ".getUrl(): Exception." + "\nException message: " + e.getMessage() );
            setErrCode( ErrCode.ECOMM );
         }
      }
      return url;
   }
}
