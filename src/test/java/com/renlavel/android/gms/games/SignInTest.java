/*
 * Drives RenlavelClient sign-in through Robolectric. gameClient builds clients whose callbacks
 * record into the shared connected and failed slots. connect() is expected to start
 * VClientSignInActivity, and signInScreen picks up that started intent so a test can type into the
 * screen, press its buttons or leave it. Tests wait with idleUntil on those slots, so callback
 * results are read only after the main looper has run them. Signing out on the base class's client
 * empties the current player, so a later connect starts the sign-in screen again.
 */
package com.renlavel.android.gms.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.renlavel.android.gms.common.ConnectionResult;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.Status;
import com.renlavel.android.gms.games.ui.activities.VClientSignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Sign-in as the game sees it: connect() opens the SDK's sign-in screen, a player registers there,
 * later clients connect straight away, and sign-out ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends GamesTestBase {

    /**
     * A one-element array lets the anonymous callbacks assign a result through an effectively
     * final field. Every client from gameClient writes the same slot, so the first test resets it
     * to null before connecting a second client; the later check then proves that client's own
     * callback ran.
     */
    private final Object[] connected = new Object[1];
    /**
     * Holds the ConnectionResult from the latest onConnectionFailed of any client built here; its
     * error code is read after the sign-in screen is left.
     */
    private final Object[] failed = new Object[1];

    private RenlavelClient gameClient() {
        return new RenlavelClient.Builder(app, new RenlavelClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle hint) {
                connected[0] = "connected";
            }

            @Override
            public void onConnectionSuspended(int cause) {
            }
        }, new RenlavelClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult result) {
                failed[0] = result;
            }
        }).build();
    }

    /** The sign-in screen that connect() opened. */
    private ActivityController<VClientSignInActivity> signInScreen() {
        // getNextStartedActivity removes the intent it returns, so each connect yields one screen.
        // If nothing was started, the intent is null and the class-name check fails on it.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(VClientSignInActivity.class.getName(), opened.getComponent().getClassName());
        // setup() runs create, start and resume with the exact intent connect() sent, so the
        // screen gets the same extras it would on a device.
        return Robolectric.buildActivity(VClientSignInActivity.class, opened).setup();
    }

    /**
     * Finishing before destroy makes isFinishing true when onDestroy runs; this is how a test
     * backs out without signing in.
     */
    private void leave(ActivityController<VClientSignInActivity> screen) {
        screen.get().finish();
        screen.destroy();
    }

    private void type(VClientSignInActivity screen, String name, String password) {
        ((EditText) screen.findViewById(R.id.n_vg_signin_username)).setText(name);
        ((EditText) screen.findViewById(R.id.n_vg_signin_password)).setText(password);
    }

    @Test
    public void registeringOnTheSignInScreenConnectsAndALaterConnectGoesStraightToOnConnected() throws Exception {
        RenlavelClient game = gameClient();
        game.connect();
        // With no player signed in, connect() does not connect by itself; it only opens the
        // sign-in screen.
        assertFalse(game.isConnected());
        ActivityController<VClientSignInActivity> controller = signInScreen();
        VClientSignInActivity screen = controller.get();
        String name = uniqueName("ann");

        // Logging in under a name that has not been registered is refused. The wait is needed
        // because the message text is set only after the click returns.
        type(screen, name, "wrong");
        screen.findViewById(R.id.n_vg_signin_login).performClick();
        TextView message = (TextView) screen.findViewById(R.id.n_vg_signin_message);
        idleUntil(() -> message.getText().toString().equals("Wrong user name or password"));

        // Register with the same name and a new password finishes the screen. The controller is
        // then destroyed as on a device, and only after that is onConnected waited for.
        type(screen, name, "secret");
        screen.findViewById(R.id.n_vg_signin_register).performClick();
        idleUntil(screen::isFinishing);
        controller.destroy();
        idleUntil(connected);
        assertTrue(game.isConnected());
        Player player = Games.Players.getCurrentPlayer(game);
        assertEquals(name, player.getDisplayName());
        // The stored password is read straight from standIn.players, keyed by player id, under the
        // key pwd.
        assertEquals("secret", standIn.players.get(player.getPlayerId()).getString("pwd"));

        // A player signed in later through ProfileOperations is the current player from then on.
        String other = uniqueName("amy");
        // Registering another player makes that player current for game too. loginUser, with
        // status code 0 meaning success, switches back to the first name.
        register(other);
        assertEquals(other, Games.Players.getCurrentPlayer(game).getDisplayName());
        assertEquals(0, await(Games.ProfileOperations.loginUser(client, name, "", "secret")).getStatus().getStatusCode());
        assertEquals(name, Games.Players.getCurrentPlayer(game).getDisplayName());

        // With a player already signed in, the fresh client is connected by the time connect()
        // returns, but onConnected is only checked after idling the main looper, and no sign-in
        // screen is started.
        connected[0] = null;
        RenlavelClient next = gameClient();
        next.connect();
        assertTrue(next.isConnected());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("connected", connected[0]);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void leavingTheSignInScreenFailsTheConnection() throws Exception {
        RenlavelClient game = gameClient();
        game.connect();
        leave(signInScreen());
        idleUntil(failed);
        // Leaving the screen is reported as SIGN_IN_REQUIRED, and the client stays unconnected.
        assertEquals(ConnectionResult.SIGN_IN_REQUIRED, ((ConnectionResult) failed[0]).getErrorCode());
        assertFalse(game.isConnected());
    }

    @Test
    public void signOutForgetsThePlayerSoTheNextConnectAsksAgain() throws Exception {
        // Signing out with nobody signed in is answered with STATUS_SIGN_OUT_FAILED rather than
        // success.
        Status none = await(Games.signOut(client));
        assertEquals(GamesStatusCodes.STATUS_SIGN_OUT_FAILED, none.getStatusCode());

        register(uniqueName("bob"));
        assertEquals(0, await(Games.signOut(client)).getStatusCode());
        assertNull(Games.Players.getCurrentPlayer(client));
        // After a successful sign-out, connect opens the sign-in screen again; leaving it must
        // fail the new client.
        gameClient().connect();
        leave(signInScreen());
        idleUntil(failed);
    }
}
