/*
 * Each client tracks its own state in connected and connecting. The static waitingForSignIn list
 * holds the clients whose connect() found no stored player. Only the client that finds the list
 * empty starts VClientSignInActivity, and onSignInFinished empties the list. Connection callbacks
 * and failure listeners live in the client's own copied sets and are fired by posting to the
 * client's looper. The push service is bound once per connection, and listeners set before binding
 * are kept in fields and registered in onServiceConnected. getInitialParams supplies the base form
 * fields that each request adds its own to.
 */
package com.renlavel.android.gms.common.api;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.renlavel.android.gms.common.ConnectionResult;
import com.renlavel.android.gms.common.GameServiceBinder;
import com.renlavel.android.gms.common.VGameUtils;
import com.renlavel.android.gms.common.VGamesService;
import com.renlavel.android.gms.games.Games;
import com.renlavel.android.gms.games.Player;
import com.renlavel.android.gms.games.internal.api.GamesMetadataImpl;
import com.renlavel.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.renlavel.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.renlavel.android.gms.games.ui.activities.VClientSignInActivity;
import com.renlavel.android.gms.games.ui.adapters.UserData;

import org.json.JSONObject;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * A client of the games service. connect() reuses the player stored as signed in to the game,
 * refreshes it from the server and reports onConnected; with none stored it opens the SDK's
 * sign-in screen, and every client waiting for that screen connects when a player signs in there,
 * or gets onConnectionFailed when the screen is left without signing in. A connected client binds
 * the push service (VGamesService), hands it the client (initClient) and its listeners.
 */
public class RenlavelClientImpl implements RenlavelClient {

    /**
     * How real-time messages reach the game: 0 and 1 Java listeners, 2 the native handler.
     */
    public static int currentPlatform = 0;

    /**
     * Shared by all clients and guarded by locking the list itself; a non-empty list means a
     * sign-in screen is already open.
     */
    private static final ArrayList<RenlavelClientImpl> waitingForSignIn = new ArrayList<RenlavelClientImpl>();

    private final Context context;
    private final int clientId;
    private final String packageName;
    private final Set<ConnectionCallbacks> connectionCallbacks;
    private final Set<OnConnectionFailedListener> connectionFailedListeners;
    private final Looper looper;
    private final OnConnectionFailedListener unresolvedConnectionFailedListener;
    private final String className;
    private final View viewForPopups;
    /**
     * Not final because stopAutoManage clears it.
     */
    private FragmentActivity fragmentActivity;
    private final int popupGravity;
    private final UserData userData;

    /**
     * connect() sets one of these two flags, onSignInFinished clears connecting and sets connected
     * to the result, and disconnect clears both.
     */
    private boolean connected;
    private boolean connecting;
    private OnInvitationReceivedListener invitationListener;
    private OnTurnBasedMatchUpdateReceivedListener matchUpdateListener;
    private VGamesService gamesService;
    private ServiceConnection serviceConnection;

    public RenlavelClientImpl(Context context, int clientId, String packageName, Set<ConnectionCallbacks> connectionCallbacks,
                              Set<OnConnectionFailedListener> connectionFailedListeners, Looper looper,
                              OnConnectionFailedListener unresolvedConnectionFailedListener, String className, View viewForPopups,
                              FragmentActivity fragmentActivity, int popupGravity, UserData userData) {
        this.context = context;
        this.clientId = clientId;
        this.packageName = packageName;
        // Copies, so later changes to the caller's sets don't reach this client, and
        // register/unregister change only these copies.
        this.connectionCallbacks = new HashSet<ConnectionCallbacks>(connectionCallbacks);
        this.connectionFailedListeners = new HashSet<OnConnectionFailedListener>(connectionFailedListeners);
        this.looper = looper;
        this.unresolvedConnectionFailedListener = unresolvedConnectionFailedListener;
        this.className = className;
        this.viewForPopups = viewForPopups;
        this.fragmentActivity = fragmentActivity;
        this.popupGravity = popupGravity;
        this.userData = userData;
        // Points the shared local store at this app's context before any query; switching to
        // another context closes the store opened for the old one.
        VGameUtils.setContext(context);
    }

    @Override
    public void connect() {
        // A second call while connected or waiting does nothing, so a client is in
        // waitingForSignIn at most once.
        if (connected || connecting) {
            return;
        }
        // With a stored player the client connects at once and asks the server to refresh that
        // player; onConnected is posted without waiting for the refresh.
        Player player = Games.Players.getCurrentPlayer(this);
        if (player != null) {
            connected = true;
            Games.Players.loadPlayer(this, player.getPlayerId(), true);
            notifyConnected();
        } else {
            connecting = true;
            boolean screenOpen;
            synchronized (waitingForSignIn) {
                // The check and the add share one lock. Example: A connects with an empty list, so
                // it opens the screen and the list becomes [A]. B then connects before the screen
                // closes, finds the list non-empty and only joins it as [A, B]. One
                // onSignInFinished(true) connects both.
                screenOpen = !waitingForSignIn.isEmpty();
                waitingForSignIn.add(this);
            }
            if (!screenOpen) {
                Intent signIn = new Intent(context, VClientSignInActivity.class);
                // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that
                // isn't an Activity.
                if (!(context instanceof Activity)) {
                    signIn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(signIn);
            }
        }
    }

    /**
     * Called by the sign-in screen when it closes: connects or fails every waiting client.
     */
    public static void onSignInFinished(boolean signedIn) {
        ArrayList<RenlavelClientImpl> waiting;
        synchronized (waitingForSignIn) {
            // Takes a snapshot and clears the list under the lock, so the notifications run
            // without holding it. A connect() made after this point starts a new sign-in round.
            waiting = new ArrayList<RenlavelClientImpl>(waitingForSignIn);
            waitingForSignIn.clear();
        }
        for (RenlavelClientImpl client : waiting) {
            client.connecting = false;
            // After a failure the client is idle again (both flags false), so its next connect()
            // opens the screen anew.
            client.connected = signedIn;
            if (signedIn) {
                client.notifyConnected();
            } else {
                client.notifyConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
            }
        }
    }

    private void notifyConnected() {
        // Binding is asynchronous, so onConnected can run before gamesService is set and
        // isBoundToService may still be false inside it.
        bindGamesService();
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                // Loops over a copy so a callback can unregister itself during the loop; each call
                // gets a null Bundle.
                for (ConnectionCallbacks callbacks : new ArrayList<ConnectionCallbacks>(connectionCallbacks)) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    private void notifyConnectionFailed(final ConnectionResult result) {
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                for (OnConnectionFailedListener listener : new ArrayList<OnConnectionFailedListener>(connectionFailedListeners)) {
                    listener.onConnectionFailed(result);
                }
                // Called after the registered listeners, on every failure.
                if (unresolvedConnectionFailedListener != null) {
                    unresolvedConnectionFailedListener.onConnectionFailed(result);
                }
            }
        });
    }

    @Override
    public ConnectionResult blockingConnect() {
        connect();
        // Doesn't wait. It returns SUCCESS only when connect() found a stored player or the client
        // was already connected. When the screen opens it returns SIGN_IN_REQUIRED at once while
        // the client stays connecting.
        return new ConnectionResult(connected ? ConnectionResult.SUCCESS : ConnectionResult.SIGN_IN_REQUIRED);
    }

    @Override
    public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
        // The timeout is ignored.
        return blockingConnect();
    }

    /**
     * Signs the player out; connect() afterwards opens the sign-in screen.
     */
    @Override
    public PendingResult<Status> clearDefaultAccountAndReconnect() {
        return Games.signOut(this);
    }

    private void bindGamesService() {
        // One binding per client until disconnect clears serviceConnection.
        if (serviceConnection != null) {
            return;
        }
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A binder of another type is ignored, and gamesService stays null.
                if (!(binder instanceof GameServiceBinder)) {
                    return;
                }
                gamesService = (VGamesService) ((GameServiceBinder) binder).getService();
                // Registers the listeners stored before binding; setInvitationListener now sees a
                // service, and a null listener is skipped.
                gamesService.initClient(RenlavelClientImpl.this, true);
                setInvitationListener(invitationListener);
                setMatchUpdateListener(matchUpdateListener);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The ServiceConnection stays registered, so Android calls onServiceConnected
                // again when the service runs again, and that re-registers the listeners.
                gamesService = null;
            }
        };
        // Uses the application context so the binding doesn't depend on an activity context;
        // unbindService below must use the same context. BIND_AUTO_CREATE starts the service if it
        // isn't running.
        context.getApplicationContext().bindService(new Intent(context, VGamesService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The bound push service, or null.
     */
    public VGamesService getGamesService() {
        return gamesService;
    }

    @Override
    public void disconnect() {
        if (serviceConnection != null) {
            if (gamesService != null) {
                // The listener fields are kept, so the next binding registers them again.
                gamesService.unregisterInvitationListener(invitationListener);
                gamesService.unregisterMatchUpdateListener(matchUpdateListener);
            }
            context.getApplicationContext().unbindService(serviceConnection);
            serviceConnection = null;
            gamesService = null;
        }
        connected = false;
        connecting = false;
        synchronized (waitingForSignIn) {
            // A sign-in that finishes later therefore no longer notifies this client.
            waitingForSignIn.remove(this);
        }
    }

    @Override
    public void reconnect() {
        // With a stored player this reconnects at once; otherwise it opens the sign-in screen,
        // unless another client is already waiting for it.
        disconnect();
        connect();
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.println(prefix + "RenlavelClient connected=" + connected + " connecting=" + connecting + " for " + className);
    }

    @Override
    public ConnectionResult getConnectionResult(Api<?> api) {
        // The api argument is ignored here and in hasConnectedApi.
        return new ConnectionResult(connected ? ConnectionResult.SUCCESS : ConnectionResult.SIGN_IN_REQUIRED);
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Sent with every request: the game, the signed-in player, the app's package and the API
     * version.
     */
    @Override
    public HashMap<String, String> getInitialParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        String playerId = Games.Players.getCurrentPlayerId(this);
        params.put("gameid", GamesMetadataImpl.getGameId(context));
        // "" rather than null when no player is signed in, because getPostDataString drops null
        // values and the field would vanish.
        params.put("playerid", playerId != null ? playerId : "");
        params.put("ap", packageName);
        params.put("av", VGamesService.API_VERSION);
        return params;
    }

    @Override
    public Looper getLooper() {
        return looper;
    }

    @Override
    public int getPlatform() {
        return currentPlatform;
    }

    @Override
    public void setPlatform(int platform) {
        // Static, so this changes the platform for every client in the process.
        currentPlatform = platform;
    }

    @Override
    public UserData getPubDetails() {
        return userData;
    }

    @Override
    public int getSessionId() {
        return clientId;
    }

    @Override
    public JSONObject getWebviewParams() {
        // The same fields as getInitialParams, as a JSON object.
        return new JSONObject(getInitialParams());
    }

    @Override
    public boolean hasConnectedApi(Api<?> api) {
        return connected;
    }

    @Override
    public boolean isBoundToService() {
        return gamesService != null;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isConnecting() {
        return connecting;
    }

    @Override
    public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callbacks) {
        return connectionCallbacks.contains(callbacks);
    }

    @Override
    public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) {
        return connectionFailedListeners.contains(listener);
    }

    @Override
    public boolean isInBoxAct() {
        // True only when the class name given at construction ends with this suffix.
        return className.endsWith(".VClientInboxActivity");
    }

    @Override
    public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
        connectionCallbacks.add(callbacks);
    }

    @Override
    public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
        connectionFailedListeners.add(listener);
    }

    @Override
    public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
        connectionCallbacks.remove(callbacks);
    }

    @Override
    public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
        connectionFailedListeners.remove(listener);
    }

    @Override
    public void stopAutoManage(FragmentActivity activity) {
        // Compares references: only the activity that was passed in detaches and disconnects the
        // client.
        if (fragmentActivity == activity) {
            fragmentActivity = null;
            disconnect();
        }
    }

    /**
     * Also (un)registers it with the push service, once bound.
     */
    public void setInvitationListener(OnInvitationReceivedListener listener) {
        // Removes the old listener from the service before replacing it. Before binding, only the
        // field changes and onServiceConnected registers it later. Passing null removes the old
        // listener without adding a new one.
        if (gamesService != null && invitationListener != null) {
            gamesService.unregisterInvitationListener(invitationListener);
        }
        invitationListener = listener;
        if (gamesService != null && listener != null) {
            gamesService.setInvitationListener(listener);
        }
    }

    /**
     * Works like setInvitationListener, for turn-based match updates.
     */
    public void setMatchUpdateListener(OnTurnBasedMatchUpdateReceivedListener listener) {
        if (gamesService != null && matchUpdateListener != null) {
            gamesService.unregisterMatchUpdateListener(matchUpdateListener);
        }
        matchUpdateListener = listener;
        if (gamesService != null && listener != null) {
            gamesService.setMatchUpdateListener(listener);
        }
    }
}
