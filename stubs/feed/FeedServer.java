// Stand-in for the address feed's server (https://liquor-info.example): serves the files below a folder by their
// path over TLS on 127.0.0.1, with a certificate for liquor-info.example that the JDK's keytool makes and that only
// this JVM trusts, and points the JVM's HTTPS proxy at a tunnel to itself (until stopped) so that the app's URL
// reaches it unchanged.
package feed;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class FeedServer {
    private static SSLContext tls;
    private static ServerSocket tunnel;

    public static HttpServer start(Path root) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1));
            if (Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        ServerSocket proxy = tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            try {
                while (true) {
                    Socket client = proxy.accept();
                    InputStream in = client.getInputStream();
                    for (int last = 0, b; last != 0x0d0a0d0a && (b = in.read()) >= 0; ) { // CONNECT, to its blank line
                        last = last << 8 | b;
                    }
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
                    Socket target = new Socket(server.getAddress().getAddress(), server.getAddress().getPort());
                    pipe(client, target);
                    pipe(target, client);
                }
            } catch (IOException closed) {
                // stopped
            }
        });
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        return server;
    }

    public static void stop(HttpServer server) {
        server.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
            // already closed
        }
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    private static void pipe(Socket from, Socket to) {
        daemon(() -> {
            try (Socket closing = to) {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (IOException ignored) {
                // the other way closed first
            }
        });
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    private static SSLContext tls() throws Exception {
        if (tls == null) {
            Path store = Files.createTempDirectory("feed").resolve("feed.p12");
            char[] password = "feedpass".toCharArray();
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", store.toString(), "-storepass", new String(password), "-alias", "feed",
                    "-keyalg", "RSA", "-dname", "CN=liquor-info.example", "-ext", "SAN=dns:liquor-info.example")
                    .inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(store)) {
                keys.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keys);
            tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        }
        return tls;
    }
}
