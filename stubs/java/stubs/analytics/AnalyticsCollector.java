// Stand-in for the analytics collector that VAnalyser posts to (VAnalyser.serverURL): keeps each upload's form fields.
package stubs.analytics;

import stubs.StandIns;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * HTTPS on 127.0.0.1 at a free port, with the key pair whose certificate is the app's admca.pem.
 * start() also sets the system property vesight.serverURL that VAnalyser.serverURL is read from.
 */
public class AnalyticsCollector
{
	public static final String PROPERTY = "vesight.serverURL";

	private static AnalyticsCollector running;

	private final HttpsServer server;
	private final List<Map<String, String>> uploads = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** The HTTP status each upload gets; a test may set another to make uploads fail. */
	public volatile int answer = 200;

	private AnalyticsCollector() throws Exception
	{
		server = StandIns.httpsServer();
		server.createContext("/", this::receive);
		server.start();
	}

	/** Starts the collector once per class loader and points vesight.serverURL at it. */
	public static synchronized AnalyticsCollector start() throws Exception
	{
		if (running == null)
		{
			running = new AnalyticsCollector();
			System.setProperty(PROPERTY, running.url());
		}
		return running;
	}

	public String url()
	{
		return "https://127.0.0.1:" + server.getAddress().getPort() + "/pumpReq.php";
	}

	/** The decoded form fields of every upload received, oldest first. */
	public List<Map<String, String>> uploads()
	{
		synchronized (uploads)
		{
			return new ArrayList<Map<String, String>>(uploads);
		}
	}

	public void clear()
	{
		uploads.clear();
	}

	private void receive(HttpExchange exchange)
	{
		try
		{
			Map<String, String> fields = StandIns.form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			uploads.add(fields);
			int status = answer;
			System.out.println("AnalyticsCollector " + status + ": vid=" + fields.get("vid")
					+ " vevents=" + fields.get("vevents") + " vsession=" + fields.get("vsession"));
			exchange.sendResponseHeaders(status, -1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			exchange.close();
		}
	}

	/** Starts the collector unless vesight.serverURL is set, and prints the -D option that points at it. */
	public static void main(String[] args)
	{
		StandIns.startUnlessSet("analytics", AnalyticsCollector::start, PROPERTY);
	}
}
