package com.renlavel.android.gms.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.renlavel.android.gms.common.VGameUtils;
import com.renlavel.android.gms.common.api.PendingResult;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.Result;
import com.renlavel.android.gms.common.api.ResultCallback;
import com.renlavel.android.gms.games.internal.api.PlayersImpl;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.games.GamesStandIn;

/**
 * Starts the stand-in server, gives each test a client and waits for results on the main looper.
 */
public abstract class GamesTestBase {
    private static int names;

    protected final Application app = RuntimeEnvironment.getApplication();
    protected GamesStandIn standIn;
    protected RenlavelClient client;

    @Before
    public void startStandIn() throws Exception {
        standIn = GamesStandIn.start();
        VGameUtils.serverURL = standIn.url();
        standIn.clockOffsetMillis = 0;
        ((PlayersImpl) Games.Players).resetcurrentPlayer();
        client = new RenlavelClient.Builder(app).build();
    }

    /** Idles the main looper until the callback has the result. */
    protected <R extends Result> R await(PendingResult<R> pending) throws Exception {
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
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!done.getAsBoolean()) {
                Thread.sleep(20);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    protected static synchronized String uniqueName(String base) {
        return base + System.nanoTime() % 1000000 + (names++);
    }

    /** Registers a new player and signs them in; returns their id. */
    protected String register(String name) throws Exception {
        ProfileOperations.ProfileRequestResult result = await(Games.ProfileOperations.registerUser(client, "", "", "", "pw-" + name, name, "", false));
        assertEquals(0, result.getStatus().getStatusCode());
        ((PlayersImpl) Games.Players).resetcurrentPlayer();
        return result.getLoginPlayer().getPlayerId();
    }

    /** Signs an existing player in again. */
    protected void login(String name) throws Exception {
        assertEquals(0, await(Games.ProfileOperations.loginUser(client, name, "", "pw-" + name)).getStatus().getStatusCode());
        ((PlayersImpl) Games.Players).resetcurrentPlayer();
    }
}
