package stubs;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts the stand-ins that stubs/ holds, before the start launches the app (README, "The start").
 * Each stand-in adds one line here that starts it. A stand-in is pointed at through a Java system
 * property: when that property is already set (say, to a stand-in that another start runs), it starts
 * nothing; otherwise it starts on 127.0.0.1, sets the property and prints on standard error the -D option
 * that points at it, so that a second start can be given that option.
 */
public class StandIns {

    public static void startAll() throws Exception {
        // The stand-ins serve TLS with the JDK's provider, whose TLS classes must load before Robolectric
        // puts Conscrypt first among the providers (after that they fail to load, and every handshake too).
        javax.net.ssl.SSLContext.getDefault().createSSLEngine();
        if (System.getProperty(stubs.analytics.AnalyticsCollector.PROPERTY) == null) {
            stubs.analytics.AnalyticsCollector.start();
            announce(stubs.analytics.AnalyticsCollector.PROPERTY);
        }
        stubs.payment.GatewayStandIn.start();
        stubs.games.GamesStandIn.startUnlessSet();
    }

    /**
     * An HTTPS server, not yet started, on 127.0.0.1 at a free port, with the key pair in stubs/stub-tls.p12
     * (its certificate is the app's assets/admca.pem).
     */
    public static HttpsServer httpsServer() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/stub-tls.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        return server;
    }

    private static void announce(String property) {
        System.err.println("-D" + property + "=" + System.getProperty(property));
    }
}
