package stubs;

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

    private static void announce(String property) {
        System.err.println("-D" + property + "=" + System.getProperty(property));
    }
}
