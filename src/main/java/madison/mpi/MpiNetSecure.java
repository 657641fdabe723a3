package madison.mpi;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.security.GeneralSecurityException;
import java.util.Properties;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket transport over TLS; the socket returned is already connected and its handshake finished.
 */
public class MpiNetSecure extends MpiNet
{
   // add a property to the options object and then that value will be honored
   // instead of the default TLS protocol, otherwise the platform's default
   // protocols will be used
   public static final String SECLIB = "com.initiatesystems.sdk.seclib";
   public static final String SSLVERSION = "com.initiatesystems.sdk.sslversion";
   public static final String SSLCERTVERIFY = "com.initiatesystems.sdk.sslcertverify";

   public MpiNetSecure( String hostName, int hostPort, Properties options,
                        int timeout )
   {
      super( hostName, hostPort, options, timeout );
   }

   /**
    * A GeneralSecurityException is recorded and rethrown as IOException, so callers only need to
    * handle I/O failures.
    */
   protected Socket createSocket() throws SocketTimeoutException, IOException
   {
      SSLSocket socket = null;
      try
      {
         SSLContext sslContext = SSLContextFactory.getSSLContext( m_options );
         SSLSocketFactory socketFactory = sslContext.getSocketFactory();
         socket = (SSLSocket) socketFactory.createSocket();
         socket.setUseClientMode( true );
         socket.setEnableSessionCreation( true );

         // use the configured protocol version, the platform defaults otherwise
         String sslVersion = m_options.getProperty( SSLVERSION );
         if ( sslVersion != null )
         {
            // Limits the socket to exactly the one protocol named, such as "TLSv1.2"; an
            // unsupported name makes setEnabledProtocols throw IllegalArgumentException.
            socket.setEnabledProtocols( new String[] { sslVersion } );
         }
         // check the host name against the certificate, as HTTPS does
         SSLParameters sslParams = socket.getSSLParameters();
         sslParams.setEndpointIdentificationAlgorithm( "HTTPS" );
         socket.setSSLParameters( sslParams );
         SocketAddress endPoint = new InetSocketAddress( m_hostName, m_hostPort );

         // use the keepAlive option, enabled by default
         boolean keepAliveOpt = true;
         if ( m_options != null )
         {
            // Any value other than "true", ignoring case, turns keep-alive off.
            keepAliveOpt = Boolean.parseBoolean(
                  m_options.getProperty( "com.initiatesystems.sdk.keepAlive", "true" ) );
         }
         socket.setKeepAlive( keepAliveOpt );

         // m_timeout bounds the TCP connect and each read of the handshake; exceeding it raises
         // SocketTimeoutException.
         socket.connect( endPoint, m_timeout );
         socket.setSoTimeout( m_timeout );

         // this isn't actually needed, the first I/O call on the socket will
         // trigger the handshake if this isn't done.
         socket.startHandshake();
      }
      catch ( GeneralSecurityException e )
      {
         setErrMsg( "MpiNetSecure.createSocket(): encountered a GeneralSecurityException: " + e.getMessage() );
         throw new IOException( e.getMessage() );
      }
      return socket;
   }
}
