/*
 * Drives the payment wrapper under Robolectric. The launcher activity opens a purchase menu whose
 * options come from the gateway started by GatewayStandIn. A chosen option opens a gateway web
 * page, and the page's JavaScript bridge reports a transaction back. Helpers walk the view tree,
 * poll the main looper until a condition holds, and find the dialog on screen, so tests can assert
 * on what is shown, on LicenseManager's licence and on the next started activity. One test instead
 * drives NetworkHelper against local HTTP and HTTPS servers.
 */
package com.gardero.mtr.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gardero.mtr.iap.BillingService;
import com.gardero.mtr.lib.NetworkHelper;
import com.gardero.mtr.widget.MenuItem;
import com.gardero.mtr.widget.MessageDialog;
import com.gardero.mtr.widget.RecommendationPanel;
import com.gardero.mtr.widget.TwoButtonDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import stubs.StandIns;
import stubs.payment.GatewayStandIn;

@RunWith(RobolectricTestRunner.class)
public class WrapperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Static state outlives a single test in the same JVM. Each test therefore restarts the
        // gateway, sets the launcher mode, clears the last payment error, and uses reflection to
        // null LifecycleTracker's private instance field, so no earlier test's tracker is seen.
        GatewayStandIn.start();
        MtrLauncherActivity.mode = 2;
        PaymentManager.errorMessage = "";
        java.lang.reflect.Field tracker = LifecycleTracker.class.getDeclaredField("instance");
        tracker.setAccessible(true);
        tracker.set(null, null);
    }

    /**
     * Polls up to 500 times, 20 ms apart (about 10 seconds), idling the main looper each round so
     * posted work runs. The final assert fails the test if the condition never became true.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Depth-first walk that adds root itself when it matches, then visits each ViewGroup child in
     * index order. As a result, get(0) is the first match in layout order.
     */
    private static <T extends View> List<T> views(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        return found;
    }

    // GameSMT starts the purchase menu; the menu loads the stand-in's options
    private MtrLauncherActivity openMenu() throws InterruptedException {
        // Only checks that GameSMT starts MtrLauncherActivity, then builds that activity from the
        // same intent so it sees the extras GameSMT put there.
        Robolectric.buildActivity(GameSMT.class).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MtrLauncherActivity.class.getName(), next.getComponent().getClassName());
        final MtrLauncherActivity menu = Robolectric.buildActivity(MtrLauncherActivity.class, next).setup().get();
        // Menu items arrive asynchronously, so this waits until at least one is loaded before any
        // test reads the list.
        waitFor(() -> menu.gameSession.paymentProcessor.menuItems.size() > 0);
        return menu;
    }

    @Test
    public void menuShowsOptionsAndRecommendations() throws Exception {
        MtrLauncherActivity menu = openMenu();
        List<String> codes = new ArrayList<>();
        for (MenuItem item : menu.gameSession.paymentProcessor.menuItems) {
            codes.add(item.title);
        }
        // The whole list is compared, so the four codes must arrive in exactly this order.
        assertEquals(List.of("BWAP", "BSMS", "ODP", "EXI"), codes);
        View root = menu.getWindow().getDecorView();
        RecommendationPanel panel = views(root, RecommendationPanel.class, new ArrayList<>()).get(0);
        // The first RatingBar found inside the panel must show exactly 4; the delta of 0 allows no
        // rounding.
        assertEquals(2, panel.items.size());
        assertEquals(4f, views(panel, RatingBar.class, new ArrayList<>()).get(0).getRating(), 0f);
    }

    // A query on the secure path is posted pair by pair (http, https, status); a redirect without a location ends the request
    @Test
    public void securePathPostsEveryQueryPair() throws Exception {
        // Both handlers append each request body to posted in arrival order. A path ending in
        // moved gets 302 with no Location header; any other path gets 200, and the length -1 sends
        // no body.
        List<String> posted = new ArrayList<>();
        // Port 0 lets the system pick a free loopback port, read back through getAddress when the
        // URLs are built.
        HttpServer plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        HttpServer tls = StandIns.httpsServer();
        for (HttpServer server : List.of(plain, tls)) {
            server.createContext("/", ex -> {
                posted.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                ex.sendResponseHeaders(ex.getRequestURI().getPath().endsWith("moved") ? 302 : 200, -1);
                ex.close();
            });
            server.start();
        }
        // A keystore holding only the certificate from admca.pem becomes the default HTTPS socket
        // factory, so HTTPS connections trust exactly that certificate. The default is
        // process-wide, so the previous factory is saved and restored in finally.
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        try (InputStream pem = Files.newInputStream(Paths.get("src/main/assets/admca.pem"))) {
            trusted.setCertificateEntry("stub", CertificateFactory.getInstance("X.509").generateCertificate(pem));
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        SSLSocketFactory before = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        String http = "http://127.0.0.1:" + plain.getAddress().getPort() + "/mtruss.do";
        try {
            NetworkHelper.httpGet(http + "?mtpg=MtrussTxn&sku=A", "mtruss.do", new ArrayList<>(), app, 0);
            NetworkHelper.httpsGet("https://127.0.0.1:" + tls.getAddress().getPort() + "/mtruss.do?mtpg=MtrussTxn&sku=A",
                    "mtruss.do", new ArrayList<>(), app, 0);
            // The fetchStatus request is the third body recorded, after the two identical
            // MtrussTxn queries from httpGet and httpsGet.
            assertEquals(200, NetworkHelper.fetchStatus(http + "?mtpg=MtrussCHK&txn=T1", "mtruss.do", new ArrayList<>(), 0));
            assertEquals(List.of("mtpg=MtrussTxn&sku=A", "mtpg=MtrussTxn&sku=A", "mtpg=MtrussCHK&txn=T1"), posted);
            // On the moved path httpGet yields an empty string and fetchStatus yields 0 instead of
            // the 302.
            assertEquals("", NetworkHelper.httpGet(http + "/moved", "mtruss.do", new ArrayList<>(), app, 0));
            assertEquals(0, NetworkHelper.fetchStatus(http + "/moved", "mtruss.do", new ArrayList<>(), 0));
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(before);
            plain.stop(0);
            tls.stop(0);
        }
    }

    // Taps a menu option and opens the gateway page it starts
    private MTWapGW openGateway(MtrLauncherActivity menu, String code) throws InterruptedException {
        // Finds the option's position by its title. An absent code runs past the end of the list
        // and throws, which fails the test.
        ListView list = menu.findViewById(android.R.id.list);
        int position = 0;
        while (!menu.gameSession.paymentProcessor.menuItems.get(position).title.equals(code)) {
            position++;
        }
        // A click with a null view still fires the list's item listener for that position. The
        // gateway page starts asynchronously, hence the wait before reading the started intent.
        list.performItemClick(null, position, position);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(MTWapGW.class.getName(), page.getComponent().getClassName());
        return Robolectric.buildActivity(MTWapGW.class, page).setup().get();
    }

    /**
     * Returns the object registered as mtrussinterface on the page's first WebView, so a test can
     * call it as the page's script would.
     */
    private static MTWapGW.MtrussJSI bridge(Activity page) {
        WebView web = views(page.getWindow().getDecorView(), WebView.class, new ArrayList<>()).get(0);
        return (MTWapGW.MtrussJSI) shadowOf(web).getJavascriptInterface("mtrussinterface");
    }

    /**
     * Scans every dialog shown so far and keeps the last one of the type that is still showing. A
     * null result means none is on screen now.
     */
    private static <T extends android.app.Dialog> T dialog(Class<T> type) {
        T found = null;
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(shown) && shown.isShowing()) {
                found = type.cast(shown);
            }
        }
        return found;
    }

    /**
     * Joins the text of every TextView in the dialog, each followed by |. A test can then search
     * for a phrase without knowing which view holds it.
     */
    private static String dialogText(android.app.Dialog dialog) {
        StringBuilder text = new StringBuilder();
        for (TextView view : views(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            text.append(view.getText()).append('|');
        }
        return text.toString();
    }

    @Test
    public void billingOptionComesBackUnpaidWithMessage() throws Exception {
        MtrLauncherActivity menu = openMenu();
        MTWapGW page = openGateway(menu, "BWAP");
        // T-unpaid was never recorded as paid. The expected outcome is the not-completed message,
        // a finishing page, no licence to consume and no activity started.
        bridge(page).updateLic("T-unpaid");
        waitFor(() -> dialog(MessageDialog.class) != null);
        assertTrue(dialogText(dialog(MessageDialog.class)).contains("Payment not completed"));
        assertTrue(page.isFinishing());
        assertFalse(LicenseManager.consumeLicense(false, 0));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void clientGamePurchaseComesBackUnpaid() throws Exception {
        // Binding to BillingService is routed to the service's own binder, so ClientGame's bind
        // succeeds inside the test process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BillingService.class),
                Robolectric.setupService(BillingService.class).onBind(null));
        ClientGame game = Robolectric.buildActivity(ClientGame.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // button1 starts the purchase. The intent sender it requests is sent directly, and the
        // activity it starts is built from the resulting intent.
        game.findViewById(android.R.id.button1).performClick();
        shadowOf(game).getLastIntentSenderRequest().send();
        Intent sheet = shadowOf(app).getNextStartedActivity();
        final MtrIAPActivity iap = Robolectric.buildActivity(MtrIAPActivity.class, sheet).setup().get();
        waitFor(() -> iap.findViewById(android.R.id.list) != null);
        ListView items = iap.findViewById(android.R.id.list);
        assertEquals(2, items.getAdapter().getCount());
        // Choosing the first of the two items must finish the sheet as cancelled, with empty
        // purchase data.
        items.performItemClick(null, 0, 0);
        waitFor(iap::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(iap).getResultCode());
        assertEquals("", shadowOf(iap).getResultIntent().getStringExtra("INAPP_PURCHASE_DATA"));
    }

    @Test
    public void paidLicenceStartsGameAndTrialEndOffersPurchase() throws Exception {
        MtrLauncherActivity menu = openMenu();
        MTWapGW page = openGateway(menu, "BWAP");
        // T-paid is recorded as paid before the bridge reports it. The menu then finishes, the
        // client game's splash activity starts, and the licence holds 2 remaining uses.
        GatewayStandIn.recordPaid("T-paid", "1:30:3:2");
        bridge(page).updateLic("T-paid");
        waitFor(menu::isFinishing);
        Intent client = shadowOf(app).getNextStartedActivity();
        assertEquals("com.welritro.connect4.activity.SplashActivity", client.getComponent().getClassName());
        assertEquals(2, LicenseManager.getLicenseRecord().getRemainingUses());

        // Once a further activity starts, a TwoButtonDialog must appear. Its second button reads
        // Exit, and its first starts MTWapGWMOD4.
        Robolectric.buildActivity(Activity.class).setup();
        waitFor(() -> dialog(TwoButtonDialog.class) != null);
        TwoButtonDialog over = dialog(TwoButtonDialog.class);
        assertEquals("Exit", ((Button) over.findViewById(android.R.id.button2)).getText().toString());
        over.findViewById(android.R.id.button1).performClick();
        assertEquals(MTWapGWMOD4.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
