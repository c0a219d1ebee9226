/*
 * Provides shared setup and helpers for the games SDK tests. Each test starts a GamesStandIn
 * server, points VGameUtils.serverURL at it and builds a new RenlavelClient. After the test,
 * teardown runs in order: the client, the push service's static MQTT client, the service
 * controller, then the peer MQTT client. await registers a result callback and then calls
 * idleUntil, which idles the Robolectric main looper until the callback has fired. register and
 * login share a password derived from the name, so login works only for names already passed to
 * register.
 */
package com.renlavel.android.gms.games;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.renlavel.android.gms.common.VGameUtils;
import com.renlavel.android.gms.common.VGamesService;
import com.renlavel.android.gms.common.api.PendingResult;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.Result;
import com.renlavel.android.gms.common.api.ResultCallback;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.games.GamesStandIn;

/**
 * Starts the stand-in server, gives each test a client and waits for results on the main looper.
 * A real-time test's push service and second player (an MQTT client) are stopped after it.
 */
public abstract class GamesTestBase {
    protected static final String GAME = "welritro-connect4";
    /**
     * Counter appended by uniqueName so that names made in the same nanosecond window still
     * differ; it is guarded by the class lock of the synchronized method.
     */
    private static int names;

    protected final Application app = RuntimeEnvironment.getApplication();
    protected GamesStandIn standIn;
    protected RenlavelClient client;
    protected ServiceController<VGamesService> service;
    protected MqttClient peer;

    @Before
    public void startStandIn() throws Exception {
        standIn = GamesStandIn.start();
        // serverURL is static and read by every SDK call in the process, so it is set again for
        // each test before the client is built.
        VGameUtils.serverURL = standIn.url();
        // Each test starts with no clock offset on the server instance.
        standIn.clockOffsetMillis = 0;
        client = new RenlavelClient.Builder(app).build();
    }

    @After
    public void stopService() throws Exception {
        client.disconnect();
        // The push service keeps its MQTT client in a static field. A forcible disconnect (quiesce
        // 0 ms, timeout 100 ms, no disconnect packet) followed by clearing the field means the
        // next test cannot find a live connection.
        if (VGamesService.client != null) {
            VGamesService.client.disconnectForcibly(0, 100, false);
            VGamesService.client = null;
        }
        if (service != null) {
            service.destroy();
        }
        if (peer != null) {
            peer.disconnectForcibly();
            peer.close();
        }
    }

    /** What another player's app sends to the game server. */
    protected JSONObject post(String player, String section, JSONObject request) throws Exception {
        Map<String, String> form = new HashMap<String, String>();
        form.put("gameid", GAME);
        form.put("playerid", player);
        form.put(section, request.toString());
        HttpURLConnection connection = (HttpURLConnection) new URL(standIn.mqttConnUrl().replace("mqttConn", "gsReq")).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // The body is form-encoded with gameid, playerid and the JSON request under the
            // section key, such as rtm, tbm or challenges.
            out.write(VGameUtils.getPostDataString(form).getBytes(UTF_8));
        }
        // The whole response is read as UTF-8 JSON; an error status makes getInputStream throw,
        // which fails the test.
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), UTF_8));
    }

    /** Idles the main looper until the callback has the result. */
    protected <R extends Result> R await(PendingResult<R> pending) throws Exception {
        // A one-slot array lets the anonymous callback hand back its result; the slot stays null
        // until onResult runs, which is the condition idleUntil polls.
        final Object[] result = new Object[1];
        pending.setResultCallback(new ResultCallback<R>() {
            @Override
            public void onResult(R r) {
                result[0] = r;
            }
        });
        idleUntil(result);
        @SuppressWarnings("unchecked") R r = (R) result[0];
        return r;
    }

    protected void idleUntil(Object[] holder) throws Exception {
        idleUntil(() -> holder[0] != null);
    }

    protected void idleUntil(BooleanSupplier done) throws Exception {
        // Each round idles the main looper, where SDK callbacks are posted, and sleeps 20 ms if
        // the condition still fails, giving MQTT and HTTP threads time. That is at most 500
        // rounds, about 10 s, before the assertion reports a timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!done.getAsBoolean()) {
                Thread.sleep(20);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    protected static synchronized String uniqueName(String base) {
        // Example: base "a", nanoTime ending in 123456789 and counter 3 give "a" + 456789 + 3 =
        // "a4567893".
        return base + System.nanoTime() % 1000000 + (names++);
    }

    /** Registers a new player and signs them in; returns their id. */
    protected String register(String name) throws Exception {
        // The other profile fields are empty strings; the password is "pw-" plus the name, which
        // login rebuilds.
        ProfileOperations.ProfileRequestResult result = await(Games.ProfileOperations.registerUser(client, "", "", "", "pw-" + name, name, "", false));
        // Status code 0 is required before the signed-in player is read from the result.
        assertEquals(0, result.getStatus().getStatusCode());
        return result.getLoginPlayer().getPlayerId();
    }

    /** Signs an existing player in again. */
    protected void login(String name) throws Exception {
        assertEquals(0, await(Games.ProfileOperations.loginUser(client, name, "", "pw-" + name)).getStatus().getStatusCode());
    }
}
