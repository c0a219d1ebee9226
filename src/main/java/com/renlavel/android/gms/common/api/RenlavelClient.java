/*
 * Defines a client that connects to a service, together with its callback interfaces and a Builder
 * that creates it. The Builder starts from defaults taken from a Context: the main looper, the
 * package name and the context class name. It then gathers connection listeners, a popup view and
 * gravity, an auto-manage activity and user data, and build passes these to a new
 * RenlavelClientImpl. Connection progress reaches apps through ConnectionCallbacks, which receive
 * onConnected or onConnectionSuspended with a cause code, and through OnConnectionFailedListener.
 * ServerAuthCodeCallbacks lets the app decide through a CheckResult whether server authorization
 * is needed, and then upload the auth code.
 */
package com.renlavel.android.gms.common.api;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.renlavel.android.gms.common.ConnectionResult;
import com.renlavel.android.gms.games.Games;
import com.renlavel.android.gms.games.ui.adapters.UserData;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public interface RenlavelClient {

    /**
     * An interface field is implicitly static and final, and as a compile-time constant it is
     * inlined where it is used, so code that branches on it follows the value false.
     */
    public static final boolean isAutoGuestLogin = false;

    /**
     * Reports two connection stages, account validation and service binding, each as a
     * ConnectionResult.
     */
    public interface ConnectionProgressReportCallbacks {
        public void onReportAccountValidation(ConnectionResult connectionResult);

        public void onReportServiceBinding(ConnectionResult connectionResult);
    }

    public interface ServerAuthCodeCallbacks {
        /**
         * The constructor is private, so instances come only from the two factories, and no setter
         * changes the fields afterwards.
         */
        public static class CheckResult {
            public static CheckResult newAuthNotRequiredResult() {
                // When no authorization is needed, scopes is null, so any caller of getScopes must
                // handle null.
                return new CheckResult(false, null);
            }

            /**
             * Keeps the given set as passed, without a copy, so later changes to that set show
             * through getScopes, and a null argument stays null.
             */
            public static CheckResult newAuthRequiredResult(Set<Scope> additionalScopes) {
                return new CheckResult(true, additionalScopes);
            }

            private CheckResult(boolean authRequired, Set<Scope> additionalScopes) {
                this.authRequired = authRequired;
                this.scopes = additionalScopes;
            }

            private boolean authRequired;
            private Set<Scope> scopes;

            public boolean getAuthRequired() {
                return authRequired;
            }

            public Set<Scope> getScopes() {
                return scopes;
            }
        }

        /**
         * Receives an ID token and a scope set, and returns a CheckResult saying whether server
         * auth is required and with which additional scopes.
         */
        public CheckResult onCheckServerAuthorization(String idToken, Set<Scope> scopeSet);

        public boolean onUploadServerAuthCode(String idToken, String serverAuthCode);
    }

    /**
     * Gathers settings and listeners; build hands the collected state to a new RenlavelClientImpl.
     */
    public static final class Builder {
        private final Context mContext;
        private String packageName;
        private Looper mainLooper;
        /**
         * Maps each added Api to its options, and adding the same Api again replaces the earlier
         * entry.
         */
        private final Map<Api<?>, Api.ApiOptions> apis;
        private String classname;

        private View viewForPopups;

        private FragmentActivity fragmentActivity;

        private int popUpGravity;

        /**
         * The constructor sets this to -1, and it changes only through the three-argument
         * enableAutoManage; build passes this value as the client id.
         */
        private int clientId;

        private int sessionClientId;

        /**
         * These are HashSets, so registering the same listener twice keeps only one copy.
         */
        private final Set<ConnectionCallbacks> apiConnectioncallbacks;

        private final Set<OnConnectionFailedListener> apiConnectionfailedListener;

        private OnConnectionFailedListener unresolvedConnectionFailedListener;

        private Account account;

        private UserData cUserdata = null;

        /**
         * Looper, package name and the concrete Context class name all come from context, so a
         * null context throws a NullPointerException here.
         */
        public Builder(Context context) {
            clientId = -1;
            sessionClientId = -1;
            apis = new HashMap<Api<?>, Api.ApiOptions>();
            apiConnectioncallbacks = new HashSet<ConnectionCallbacks>();
            apiConnectionfailedListener = new HashSet<OnConnectionFailedListener>();
            mContext = context;
            mainLooper = context.getMainLooper();
            packageName = context.getPackageName();
            classname = context.getClass().getName();
        }

        /**
         * Calls the one-argument constructor first so that the sets exist before the two listeners
         * are added; a null argument is stored as a null element, because HashSet accepts null.
         */
        public Builder(Context context, ConnectionCallbacks connectionCallbacks,
                       OnConnectionFailedListener connectionfailedListener) {

            this(context);
            apiConnectioncallbacks.add(connectionCallbacks);
            apiConnectionfailedListener.add(connectionfailedListener);
        }

        public Builder addApi(Api<Games.GamesOptions> api) {
            return this;
        }

        public <O extends Api.ApiOptions.HasOptions> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks connectionCallbacks) {
            apiConnectioncallbacks.add(connectionCallbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener connectionfailedlistener) {
            apiConnectionfailedListener.add(connectionfailedlistener);
            return this;
        }

        public Builder setViewForPopups(View gamesContentView) {
            viewForPopups = gamesContentView;
            return this;
        }

        /**
         * APIs that need no options are recorded with a null options value.
         */
        public Builder addApiIfAvailable(Api<? extends Api.ApiOptions.NotRequiredOptions> api, Scope... scopes) {
            apis.put(api, null);
            return this;
        }

        public <O extends Api.ApiOptions.HasOptions> Builder addApiIfAvailable(Api<O> api, O options,
                                                                               Scope... scopes) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder setAccountName(String accountNameVal) {
            // A null name clears any account set earlier; any other name is wrapped in an Account
            // of type "com.renlavel".
            account = accountNameVal == null ? null : new Account(accountNameVal, "com.renlavel");
            return this;
        }

        public Builder useDefaultAccount() {
            // Passes a fixed placeholder name, so after this call account is never null.
            return setAccountName("<<default account>>");
        }

        public Builder setGravityForPopups(int gravity) {
            popUpGravity = gravity;
            return this;
        }

        public Builder enableAutoManage(FragmentActivity activity, int autoManageClientId, OnConnectionFailedListener connectionFailedListener) {
            // The id stored here is what build later passes as clientId.
            clientId = autoManageClientId;
            fragmentActivity = activity;
            unresolvedConnectionFailedListener = connectionFailedListener;
            return this;
        }

        /**
         * Leaves clientId untouched, so it stays -1 unless the three-argument overload set it
         * earlier.
         */
        public Builder enableAutoManage(FragmentActivity fragmentAct, OnConnectionFailedListener connectionFailedListener) {
            fragmentActivity = fragmentAct;
            unresolvedConnectionFailedListener = connectionFailedListener;
            return this;
        }

        public Builder setUserDetails(UserData userDetailsVal) {
            cUserdata = userDetailsVal;
            return this;
        }

        public Builder setHandler(Handler handler) {
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId, ServerAuthCodeCallbacks callbacks) {
            return this;
        }

        /**
         * Reads the fields at the moment of the call, so ints and references changed on the
         * builder afterwards do not reach a client already built; each call creates a new
         * RenlavelClientImpl.
         */
        public RenlavelClient build() {
            RenlavelClientImpl gamesClientImpl = new RenlavelClientImpl(mContext, clientId, packageName, apiConnectioncallbacks, apiConnectionfailedListener, mainLooper, unresolvedConnectionFailedListener, classname, viewForPopups, fragmentActivity, popUpGravity, cUserdata);
            return gamesClientImpl;
        }
    }

    public interface ConnectionCallbacks {

        /**
         * These are the values for the cause argument of onConnectionSuspended.
         */
        static final int CAUSE_NETWORK_LOST = 2;

        static final int CAUSE_SERVICE_DISCONNECTED = 1;

        public void onConnected(Bundle connectionHint);

        public void onConnectionSuspended(int cause);
    }

    /**
     * Has a single method, so it can be implemented with a lambda.
     */
    public interface OnConnectionFailedListener {
        public void onConnectionFailed(ConnectionResult connectionResult);
    }

    /**
     * Hands the outcome straight back to the caller as a ConnectionResult; the overload bounds the
     * wait by a duration in the given TimeUnit.
     */
    public ConnectionResult blockingConnect();

    public ConnectionResult blockingConnect(long timeout, TimeUnit unit);

    public void connect();

    /**
     * Returns a PendingResult of Status, so the caller either awaits it or sets a ResultCallback
     * to learn the outcome.
     */
    public PendingResult<Status> clearDefaultAccountAndReconnect();

    public void disconnect();

    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    /**
     * Gives the connection outcome for one specific Api instead of for the whole client.
     */
    public ConnectionResult getConnectionResult(Api<?> api);

    public Context getContext();

    public HashMap<String, String> getInitialParams();

    public Looper getLooper();

    public int getPlatform();

    /**
     * Returns UserData, the same type that Builder.setUserDetails accepts.
     */
    public UserData getPubDetails();

    public int getSessionId();

    public JSONObject getWebviewParams();

    public boolean hasConnectedApi(Api<?> api);

    public boolean isBoundToService();

    public boolean isConnected();

    public boolean isConnecting();

    /**
     * These checks let a caller test a listener before registering or removing it; they cover the
     * same two listener types the Builder collects.
     */
    public boolean isConnectionCallbacksRegistered(ConnectionCallbacks connectionCallbacks);

    public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener connectionFailedListener);

    public boolean isInBoxAct();

    public void reconnect();

    /**
     * Adds listeners after build, in the same way the Builder's add methods do before it.
     */
    public void registerConnectionCallbacks(ConnectionCallbacks connectionCallbacks);

    public void registerConnectionFailedListener(OnConnectionFailedListener connectionFailedListener);

    public void setPlatform(int platform);

    /**
     * Takes a FragmentActivity, the same kind passed to Builder.enableAutoManage.
     */
    public void stopAutoManage(FragmentActivity fragmentActivity);

    public void unregisterConnectionCallbacks(ConnectionCallbacks connectionCallbacks);

    public void unregisterConnectionFailedListener(OnConnectionFailedListener connectionFailedListener);
}
