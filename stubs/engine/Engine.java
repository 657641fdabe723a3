package engine;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.UUID;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import madison.mpi.DdlMsg;
import madison.mpi.Msg;

/**
 * Stands in for the master data engine, a host program that cannot be had here: one in-memory
 * store served on loopback over a plain socket, a TLS socket, HTTP and HTTPS (POST /mpinet/).
 * Run: mvn -q test-compile exec:java -Dexec.mainClass=engine.Engine [-Dexec.args="7001 7002 7080 7443"]
 * (ports: tcp, ssl, http, https; 0 takes any free port).
 */
public class Engine implements Closeable {
    private static final char[] PASS = "changeit".toCharArray();
    private final Store store = new Store();
    private final ServerSocket tcp, ssl;
    private final HttpServer http;
    private final HttpsServer https;
    public final int tcpPort, sslPort, httpPort, httpsPort;

    public Engine(int tcpPort, int sslPort, int httpPort, int httpsPort) throws Exception {
        InetAddress lo = InetAddress.getLoopbackAddress();
        SSLContext tls = tls(Engine.class.getResourceAsStream("/engine/engine.p12"));
        tcp = new ServerSocket(tcpPort, 50, lo);
        ssl = tls.getServerSocketFactory().createServerSocket(sslPort, 50, lo);
        http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        https = HttpsServer.create(new InetSocketAddress(lo, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        this.tcpPort = tcp.getLocalPort();
        this.sslPort = ssl.getLocalPort();
        this.httpPort = http.getAddress().getPort();
        this.httpsPort = https.getAddress().getPort();
    }

    /** A server TLS context with the one key of a PKCS12 key store whose password is "changeit". */
    public static SSLContext tls(InputStream keyStore) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(keyStore, PASS);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        return tls;
    }

    public void start() {
        for (ServerSocket s : new ServerSocket[] {tcp, ssl}) {
            Thread t = new Thread(() -> accept(s));
            t.setDaemon(true);
            t.start();
        }
        http.createContext("/mpinet/", this::post);
        https.createContext("/mpinet/", this::post);
        http.start();
        https.start();
    }

    public void close() throws IOException {
        tcp.close();
        ssl.close();
        http.stop(0);
        https.stop(0);
    }

    private void accept(ServerSocket s) {
        while (!s.isClosed()) {
            try {
                Socket c = s.accept();
                Thread t = new Thread(() -> serve(c));
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket c) {
        try (c) {
            BufferedInputStream in = new BufferedInputStream(c.getInputStream());
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(c.getOutputStream()));
            while (one(in, out)) out.flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    private void post(HttpExchange x) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        BufferedInputStream in = new BufferedInputStream(x.getRequestBody());
        while (one(in, new DataOutputStream(b))) ;
        String cookie = x.getRequestHeaders().getFirst("Cookie");
        x.getResponseHeaders().add("Set-Cookie", cookie != null ? cookie : "MPISESSION=" + UUID.randomUUID());
        x.sendResponseHeaders(200, b.size());
        x.getResponseBody().write(b.toByteArray());
        x.close();
    }

    /** Answers one greeting, probe or request; false at the end of the input. */
    private boolean one(BufferedInputStream in, DataOutputStream out) throws IOException {
        in.mark(8);
        byte[] head = in.readNBytes(8);
        if (head.length == 0) return false;
        if (new String(head, StandardCharsets.US_ASCII).equals("BINARY|\n")) {
            new DdlMsg().send(out);
            return true;
        }
        in.reset();
        Msg q = new Msg();
        q.recv(new DataInputStream(in));
        if (q.getTag().equals("ISCONNEC")) out.write("OK\n".getBytes(StandardCharsets.US_ASCII));
        else store.call(q).send(out);
        return true;
    }

    public static void main(String[] args) throws Exception {
        int[] p = {7001, 7002, 7080, 7443};
        for (int i = 0; i < args.length; i++) p[i] = Integer.parseInt(args[i]);
        Engine e = new Engine(p[0], p[1], p[2], p[3]);
        e.start();
        System.out.println("engine: tcp " + e.tcpPort + ", ssl " + e.sslPort + ", http " + e.httpPort
                + ", https " + e.httpsPort);
        Thread.currentThread().join();
    }
}
