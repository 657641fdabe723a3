/*
 * Creates a fresh TLS context on each call. The only option read is SSLCERTVERIFY, matched against
 * "false" without regard to case; a null options object or any other value keeps the default
 * trust.
 */
package madison.mpi;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.Properties;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Builds the TLS context of the secure transports: it trusts the JVM's trust store, or any
 * certificate when the SSLCERTVERIFY option is "false".
 */
public class SSLContextFactory
{
    public static SSLContext getSSLContext(Properties options)
                throws GeneralSecurityException, IOException
    {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        TrustManager[] trustManagers = null;
        if (options != null && "false".equalsIgnoreCase(options.getProperty(MpiNetSecure.SSLCERTVERIFY)))
        {
            trustManagers = new TrustManager[] { new X509TrustManager()
            {
                public void checkClientTrusted(X509Certificate[] chain, String authType) {}
                public void checkServerTrusted(X509Certificate[] chain, String authType) {}
                public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
            } };
        }
        // Null key managers mean no client certificate is offered; null trust managers let JSSE
        // pick its default ones, and null randomness picks its default source.
        sslContext.init(null, trustManagers, null);
        return sslContext;
    }
}
