// Stand-in for the mtr wrapper's payment gateway and options server: no licence in what it serves, every payment unpaid.
package stubs.payment;

import stubs.StandIns;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plain HTTP on 127.0.0.1. The form field mtpg picks the answer: mtrussop (options and
 * recommendations), MTrussINAppReco (in-app items), MtrussTxn (a new transaction id), MtrussCHK
 * (a payment's status: unpaid unless a test recorded it as paid); anything else is a gateway page.
 */
public final class GatewayStandIn {
    private static HttpServer server;
    private static final Map<String, String> PAID = new ConcurrentHashMap<>();
    private static final AtomicInteger TXN = new AtomicInteger();

    /**
     * Starts once per class loader on a free port and points the wrapper at it (system properties
     * mtr.server and mtr.gateway).
     */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", GatewayStandIn::handle);
        server.start();
        String host = "127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("mtr.server", host + "/mtruss.do");
        System.setProperty("mtr.gateway", host + "/gw");
    }

    /** For tests only: records the payment of txn as paid with a licence "type:days:uses:seconds". */
    public static void recordPaid(String txn, String licence) {
        PAID.put(txn, licence);
    }

    /** Starts the stand-in unless mtr.server is set, and prints the -D options that point at it. */
    public static void main(String[] args) {
        StandIns.startUnlessSet("payment", Executors.callable(GatewayStandIn::start), "mtr.server", "mtr.gateway");
    }

    private static void handle(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = StandIns.form((query == null ? "" : query) + "&" + body);
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        String type = "application/json";
        byte[] out;
        switch (form.getOrDefault("mtpg", "")) {
            case "mtrussop":
                out = options(base).getBytes(StandardCharsets.UTF_8);
                break;
            case "MTrussINAppReco":
                out = ("{\"items\":[{\"title\":\"10 coins\",\"skuid\":\"KAR_INAPP_10\",\"confirm\":\"\"},"
                        + "{\"title\":\"50 coins\",\"skuid\":\"KAR_INAPP_50\",\"confirm\":\"\"}]}").getBytes(StandardCharsets.UTF_8);
                break;
            case "MtrussTxn":
                out = ("{\"txn\":\"T" + TXN.incrementAndGet() + "\"}").getBytes(StandardCharsets.UTF_8);
                break;
            case "MtrussCHK":
                out = status(form.getOrDefault("txn", "")).getBytes(StandardCharsets.UTF_8);
                break;
            default:
                if (ex.getRequestURI().getPath().endsWith(".png") && Files.exists(Paths.get("stubs/reco.png"))) {
                    type = "image/png";
                    out = Files.readAllBytes(Paths.get("stubs/reco.png"));
                } else {
                    type = "text/html";
                    out = page(form.getOrDefault("mtpg", "")).getBytes(StandardCharsets.UTF_8);
                }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String options(String base) {
        return "{\"shortcode\":\"12345\",\"items\":["
                + "{\"code\":\"BWAP\",\"path\":\"Buy the full game/Pay by mobile\",\"sub\":\"BONTPC\",\"url\":\"offer=full\"},"
                + "{\"code\":\"BSMS\",\"path\":\"Buy by SMS/Send BUY to 12345\",\"sub\":\"BUY\"},"
                + "{\"code\":\"ODP\",\"path\":\"More games\"},"
                + "{\"code\":\"EXI\",\"path\":\"Exit\"}],"
                + "\"reco\":{\"items\":[" + reco(base, "1", "Chess", "com.example.chess", "0", 4) + ","
                + reco(base, "2", "Sudoku", "com.example.sudoku", "0.99", 3) + "]}}";
    }

    private static String reco(String base, String id, String title, String pkg, String price, int rating) {
        return "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"aid\":\"" + id + "\",\"cid\":\"1\",\"lic\":\"\","
                + "\"pkg\":\"" + pkg + "\",\"url\":\"" + base + "/app?pkg=" + pkg + "\",\"image\":\"" + base
                + "/reco.png\",\"price\":\"" + price + "\",\"rating\":" + rating + "}";
    }

    private static String status(String txn) {
        String licence = PAID.get(txn);
        if (licence == null) {
            return "{\"status\":\"unpaid\",\"message\":\"Payment not completed. You have not been charged.\"}";
        }
        String data = Base64.getEncoder().encodeToString(("{\"orderId\":\"" + txn + "\"}").getBytes(StandardCharsets.UTF_8));
        return "{\"status\":\"paid\",\"licence\":\"" + licence + "\",\"data\":\"" + data + "\",\"signature\":\"\"}";
    }

    // A gateway page: a payment page hands its transaction to the app, which asks the server
    private static String page(String mtpg) {
        String script = mtpg.startsWith("MTruss") ? "<script>mtrussinterface.updateLic('T" + TXN.incrementAndGet() + "');</script>" : "";
        return "<html><body><p>Payment gateway stand-in: " + mtpg + "</p>" + script + "</body></html>";
    }
}
