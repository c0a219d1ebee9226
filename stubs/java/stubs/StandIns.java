package stubs;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts the stand-ins that stubs/ holds, before the start launches the app (README, "The start").
 * Each stand-in adds one line here that starts it (its main). A stand-in is pointed at through a Java system
 * property: when that property is already set (say, to a stand-in that another start runs), it starts
 * nothing; otherwise it starts on 127.0.0.1, sets the property and prints on standard error the -D option
 * that points at it, so that a second start can be given that option.
 */
public class StandIns {

    public static void startAll() throws Exception {
        // The stand-ins serve TLS with the JDK's provider, whose TLS classes must load before Robolectric
        // puts Conscrypt first among the providers (after that they fail to load, and every handshake too).
        javax.net.ssl.SSLContext.getDefault().createSSLEngine();
        stubs.analytics.AnalyticsCollector.main(null);
        stubs.payment.GatewayStandIn.main(null);
        stubs.games.GamesStandIn.main(null);
    }

    /**
     * Unless the property is set already, starts a stand-in (which sets it and the others named) and prints
     * their -D options; a stand-in that fails ends in "The NAME stand-in did not start".
     */
    public static void startUnlessSet(String name, Callable<?> start, String property, String... others) {
        if (System.getProperty(property) == null) {
            try {
                start.call();
            } catch (Exception e) {
                throw new IllegalStateException("The " + name + " stand-in did not start", e);
            }
            StringBuilder options = new StringBuilder("-D" + property + "=" + System.getProperty(property));
            for (String other : others) {
                options.append(" -D").append(other).append('=').append(System.getProperty(other));
            }
            System.err.println(options);
        }
    }

    /** The decoded fields of a form-encoded body or query. */
    public static Map<String, String> form(String data) {
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String pair : data.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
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
}
