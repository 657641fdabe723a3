/*
 * Tests the client transport against one engine started before the class and closed after it, over
 * tcp, ssl, http and https. It checks connecting, reading the dictionary, the error codes for an
 * unknown command, a refused port, a silent peer and an untrusted certificate, and it checks that
 * the host name is verified and that an HTTP peer needs no session cookie. trustAll() turns off
 * certificate checks, and port() picks the engine port for a protocol.
 */
package madison.mpi;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Properties;
import java.util.TreeMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import engine.Engine;
import madison.util.json.JSONObject;

class TransportTest
{
    static Engine engine;

    @BeforeAll
    static void start() throws Exception
    {
        engine = new Engine(0, 0, 0, 0);
        engine.start();
    }

    @AfterAll
    static void stop() throws Exception
    {
        engine.close();
    }

    static Properties trustAll()
    {
        Properties options = new Properties();
        // Only certificate verification is turned off; the host-name test below shows the name is
        // still checked.
        options.setProperty(MpiNetSecure.SSLCERTVERIFY, "false");
        return options;
    }

    /**
     * Any protocol other than tcp, ssl or http gets the https port.
     */
    static int port(String protocol)
    {
        switch (protocol)
        {
            case "tcp": return engine.tcpPort;
            case "ssl": return engine.sslPort;
            case "http": return engine.httpPort;
            default: return engine.httpsPort;
        }
    }

    @ParameterizedTest
    @ValueSource(strings = { "tcp", "ssl", "http", "https" })
    void connectsVerifiesReadsDictionaryAndDisconnects(String protocol)
    {
        Context ctx = new Context(protocol, "localhost", port(protocol), trustAll(), 5000);
        assertTrue(ctx.connect(), ctx.getErrMsg());
        assertTrue(ctx.isConnected(true));

        // A TreeMap sorts the row class names so the count string compares the same on every run.
        TreeMap<String, Integer> counts = new TreeMap<String, Integer>();
        RowIterator rows = ctx.getDictionary().rows();
        while (rows.hasMoreRows())
            counts.merge(rows.nextRow().getClass().getSimpleName(), 1, Integer::sum);
        assertEquals("{EntType=3, MemType=2, RelType=2, Rule=1, RuleArg=1, Ruleset=1, RulesetArg=1, SegHead=1, SegXdat=1,"
                    + " SegXfld=1, SeqGen=1, SrcAttr=1, SrcHead=4, SrcXent=1, SrcXsrc=1}", counts.toString());

        // An unknown command returns null and sets ESERVER, but leaves the connection open.
        assertNull(ctx.execute("NOSUCH", new JSONObject(), new MsgRowList()));
        assertEquals(ErrCode.ESERVER, ctx.getErrCode());
        assertTrue(ctx.isConnected(true));

        ctx.disconnect();
        assertFalse(ctx.isConnected(true));
        // The next interaction connects again by itself.
        assertNotNull(ctx.execute("DICGET", new JSONObject(), null));
        assertTrue(ctx.isConnected(true));
        ctx.disconnect();
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void failedConnectsGiveFalseAndECOMM() throws Exception
    {
        int freePort;
        // The socket is bound to a free port and closed at once, so nothing listens there and
        // connects are refused.
        try (ServerSocket s = new ServerSocket(0))
        {
            freePort = s.getLocalPort();
        }
        for (String protocol : new String[] { "tcp", "ssl", "http", "https" })
        {
            Context ctx = new Context(protocol, "localhost", freePort, trustAll(), 2000);
            assertFalse(ctx.connect(), protocol);
            assertEquals(ErrCode.ECOMM, ctx.getErrCode(), protocol);
            // An exchange connects by itself and keeps the transport's reason.
            assertNull(ctx.execute("DICGET", new JSONObject(), null));
            // The message starts with the command name and the code and keeps the transport's
            // "refused" text.
            assertTrue(ctx.getErrMsg().startsWith("DICGET: ECOMM: ") && ctx.getErrMsg().contains("refused"), ctx.getErrMsg());
        }
        // A server that takes the connection and never answers times out.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress()))
        {
            for (String protocol : new String[] { "tcp", "ssl", "http", "https" })
            {
                // The server socket never calls accept, but its backlog completes the TCP connect.
                // The request then waits past the 500 ms limit and ends with ETIMEOUT.
                Context ctx = new Context(protocol, "localhost", silent.getLocalPort(), trustAll(), 500);
                assertNull(ctx.execute("DICGET", new JSONObject(), null));
                assertEquals(ErrCode.ETIMEOUT, ctx.getErrCode(), protocol);
            }
        }
        // The stand-in's self-signed certificate is not in the JVM's trust store; each transport
        // keeps its own options.
        Context trusted = new Context("https", "localhost", engine.httpsPort, trustAll(), 2000);
        // This trusted context connects before the untrusted attempts run.
        assertTrue(trusted.connect());
        for (String protocol : new String[] { "ssl", "https" })
        {
            // Empty properties leave certificate verification on, so ssl and https fail with
            // ECOMM.
            Context untrusted = new Context(protocol, "localhost", port(protocol), new Properties(), 2000);
            assertFalse(untrusted.connect());
            assertEquals(ErrCode.ECOMM, untrusted.getErrCode());
        }
        // This runs after the failed untrusted connects and shows they did not affect the trusted
        // context.
        assertNotNull(trusted.execute("DICGET", new JSONObject(), null), trusted.getErrMsg());
    }

    @Test
    void sslChecksTheHostNameEvenWhenTrustingAnyCertificate() throws Exception
    {
        // The server socket uses the certificate from the other.p12 resource instead of the
        // engine's.
        SSLContext tls = Engine.tls(TransportTest.class.getResourceAsStream("other.p12"));
        try (ServerSocket other = tls.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getLoopbackAddress()))
        {
            new Thread(() -> {
                // Accepts one connection and starts the handshake. The IOException is ignored
                // because the client breaks off the handshake.
                try (SSLSocket c = (SSLSocket) other.accept()) { c.startHandshake(); } catch (IOException e) { }
            }).start();
            MpiNet net = new MpiNetSecure("localhost", other.getLocalPort(), trustAll(), 2000);
            // createSocket fails even with trustAll(), and the message names the host that was
            // checked.
            IOException e = assertThrows(IOException.class, () -> net.createSocket());
            assertTrue(e.getMessage().contains("localhost"), e.getMessage());
        }
    }

    @Test
    void httpWorksWithoutSessionCookie() throws Exception
    {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/mpinet/", x -> {
            // A body starting with "BINARY|" gets a DdlMsg; anything else gets an "OK" Msg. No
            // cookie header is ever set.
            boolean greeting = new String(x.getRequestBody().readAllBytes()).startsWith("BINARY|");
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            (greeting ? new DdlMsg() : new Msg("OK", new JSONObject())).send(new DataOutputStream(b));
            // The buffered message gives the exact content length before the body is written.
            x.sendResponseHeaders(200, b.size());
            x.getResponseBody().write(b.toByteArray());
            x.close();
        });
        server.start();
        // Null options are accepted for plain http.
        Context ctx = new Context("http", "localhost", server.getAddress().getPort(), null, 2000);
        assertTrue(ctx.connect(), ctx.getErrMsg());
        assertNotNull(ctx.execute("DICGET", new JSONObject(), null));
        // stop(0) shuts the server down without waiting for exchanges to finish.
        server.stop(0);
    }
}
