/*
 * Runs a player search screen: text of three or more characters in the search field triggers a
 * POST to the game server, and the players it returns fill a grid, or an empty view is shown
 * instead. onCreate builds and connects the client, reads the current player to fill friendsList,
 * and hands that list to the grid adapter. handleItemClickEvents keeps that list in step with
 * successful add and remove calls. searchRequest fills the shared serverParams map and starts an
 * AsyncTaskRunner, which copies the map when constructed, sends it over HTTPS trusting a CA
 * certificate loaded from the app's assets when that load succeeds, and parses the reply.
 * decideView sets the grid's column count and cell sizing from the orientation on create and on
 * each configuration change.
 */
package com.renlavel.android.gms.games.ui.activities;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.custom.textView.MCustomTextView;
import com.renlavel.android.gms.common.ConnectionResult;
import com.renlavel.android.gms.common.VGameUtils;
import com.renlavel.android.gms.common.VUtils;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.ResultCallback;
import com.renlavel.android.gms.common.api.VPraserUtils;
import com.renlavel.android.gms.games.Games;
import com.renlavel.android.gms.games.GamesStatusCodes;
import com.renlavel.android.gms.games.Player;
import com.renlavel.android.gms.games.PlayerBuffer;
import com.renlavel.android.gms.games.Players;
import com.renlavel.android.gms.games.R;
import com.renlavel.android.gms.games.ui.adapters.ExpandableHeightGridView;
import com.renlavel.android.gms.games.ui.adapters.SearchAdapter;
import com.renlavel.localization.TextConstants;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class VClientSearchActivity extends VClientBaseActvity implements RenlavelClient.ConnectionCallbacks, RenlavelClient.OnConnectionFailedListener {
    public static OnTextChnagedListener onChangeListener;
    private RenlavelClient mRenlavelClient = null;
    private SearchAdapter mAdapter = null;
    private RelativeLayout noData = null;
    private MCustomTextView n_vg_no_player_text = null;
    private LinearLayout progressLoading = null;
    private ExpandableHeightGridView mGridview = null;
    private EditText searchView = null;
    private ImageView ic_action_back = null;
    /**
     * Player ids of the current player's friends. This same list object is given to SearchAdapter
     * in onCreate, filled by getFriends, and then changed only by the add and remove callbacks in
     * handleItemClickEvents.
     */
    ArrayList<String> friendsList = new ArrayList<String>();

    /**
     * Display size in pixels from getDeviceResolution; both stay 0 if reading the metrics fails,
     * and the width is what decideView passes to the adapter.
     */
    private int mScreenheight = 0;
    private int mScreenwidth = 0;
    /**
     * The grid's column count: 3 in portrait, 4 in landscape.
     */
    int numberOfColumns = 3;
    /**
     * Request params shared by all searches: each searchRequest overwrites the players entry and
     * merges in the client's initial params. Nothing is ever removed, so keys from earlier calls
     * stay.
     */
    private HashMap<String, Object> serverParams = new HashMap<String, Object>();

    /**
     * getDeviceResolution must run before decideView so the adapter gets a real width, and
     * mAdapter must exist before decideView, which calls it. The grid starts hidden behind the
     * empty view until a search returns players.
     */
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDeviceResolution();
        setContentView(R.layout.n_layout_search_activity);
        searchView = (EditText) findViewById(R.id.inputSearch);
        searchView.setHint(TextConstants.M_Player_Search_Screen_TEXT_SEARCH);
        noData = (RelativeLayout) findViewById(R.id.n_vg_no_data_layout);
        n_vg_no_player_text = (MCustomTextView) findViewById(R.id.n_vg_no_player_text);
        n_vg_no_player_text.setText(TextConstants.M_Player_Search_Screen_NO_PLAYERS_AVAIL);
        progressLoading = (LinearLayout) findViewById(R.id.progressbar_layout);

        mGridview = (ExpandableHeightGridView) findViewById(R.id.n_vg_id_search_list_grid);
        ic_action_back = (ImageView) findViewById(R.id.ic_action_back);
        noData.setVisibility(View.VISIBLE);
        mGridview.setVisibility(View.GONE);

        mRenlavelClient = new RenlavelClient.Builder(VClientSearchActivity.this)
                .addConnectionCallbacks(VClientSearchActivity.this)
                .addOnConnectionFailedListener(VClientSearchActivity.this)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .build();
        mRenlavelClient.connect();


        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // When user changed the Text
                if (cs != null && !cs.equals("") && cs.length() > 2) {
                    searchRequest(cs.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        ic_action_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The current player is read right after connect; if that read throws or returns null,
        // friendsList stays empty and handleItemClickEvents treats every id as not yet added.
        try {
            Player currentPlayer = Games.Players.getCurrentPlayer(mRenlavelClient);
            if (currentPlayer != null) {
                getFriends(currentPlayer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAdapter = new SearchAdapter(VClientSearchActivity.this, new ArrayList<Player>(), friendsList);
        // Temporary value; decideView at the end of onCreate replaces it with 3 or 4 for the
        // current orientation.
        mGridview.setNumColumns(3);
        mGridview.setAdapter(mAdapter);
        decideView(getResources().getConfiguration().orientation);

    }


    /**
     * Reads the current display's pixel size. Width and height swap on rotation, which is why
     * onConfigurationChanged calls this again before decideView.
     */
    private void getDeviceResolution() {
        try {
            Display display = getWindowManager().getDefaultDisplay();
            final DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            mScreenheight = outMetrics.heightPixels;
            mScreenwidth = outMetrics.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            getDeviceResolution();
        } catch (Exception e) {
            e.printStackTrace();
        }
        decideView(newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Both branches size the adapter and set the columns the same way, differing only in count: in
     * landscape on a 1920-pixel-wide display the adapter gets setGridDimension(1920, 4). Only
     * mGridview is checked for null; any other failure is caught and printed.
     */
    private void decideView(int orientation) {
        try {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // landscape mode
                numberOfColumns = 4;
                if (mGridview != null) {
                    mAdapter.setGridDimension(mScreenwidth, numberOfColumns);
                    mGridview.setNumColumns(numberOfColumns);
                }
            } else { // portrait mode
                numberOfColumns = 3;
                if (mGridview != null) {
                    mAdapter.setGridDimension(mScreenwidth, numberOfColumns);
                    mGridview.setNumColumns(numberOfColumns);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces friendsList only when the server returns at least one id, so a null or empty reply
     * keeps whatever the list already holds.
     */
    private void getFriends(Player player) {
        if (player != null) {
            try {
                ArrayList<String> friends = Games.Players.getFriendsList(mRenlavelClient, player.getPlayerId());
                if (friends != null && friends.size() > 0) {
                    friendsList.clear();
                    friendsList.addAll(friends);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    @Override
    public void onConnected(Bundle connectionHint) {


    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds {"action":"search","playerid":[id],"search":text,"pagesize":"25"} for the current
     * player, with the page size sent as the string 25. Without a current player it returns before
     * any request. With a null or empty player id the playerid and search keys are left out, but
     * the request is still sent.
     */
    private void searchRequest(String searchText) {

        JSONObject mainObj = null;
        try {
            mainObj = new JSONObject();
            mainObj.put("action", "search");
            Player currentPlayer = Games.Players.getCurrentPlayer(mRenlavelClient);
            if (currentPlayer == null) {
                return;
            }
            String playerId = currentPlayer.getPlayerId();
            if (playerId != null && !playerId.equalsIgnoreCase("")) {
                JSONArray playerIds = new JSONArray();
                playerIds.put(playerId);
                mainObj.put("playerid", playerIds);
                mainObj.put("search", searchText);
            }
            mainObj.put("pagesize", "25");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if building mainObj threw part way, so a partly filled object can be sent.
        serverParams.put("players", mainObj);
        serverParams.putAll(mRenlavelClient.getInitialParams());

        // On Honeycomb and later the thread pool lets searches run side by side rather than one
        // after another; the task that finishes last decides what the grid shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            AsyncTaskRunner runner = new AsyncTaskRunner();
            // Run thread by using thread pool executor
            runner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } else {
            new AsyncTaskRunner().execute("");
        }
    }

    /**
     * Sends one search off the UI thread and returns the parsed players, or null on any failure, a
     * non-success reply or an empty page; onPostExecute turns null or empty into the empty view.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, ArrayList<Player>> {
        String response = "";
        String status = "";
        String errorMessage = "";
        /**
         * Stays -1 when the reply has no statuscode, which fails the success check.
         */
        int statuscode = -1;
        // This search's own params, taken when it is started, while the next search refills
        // serverParams.
        HashMap<String, Object> searchParams = new HashMap<String, Object>(serverParams);

        @Override
        protected void onPreExecute() {
            // start show  progress bar
            runOnUiThread(new Runnable() {
                public void run() {
                    progressLoading.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        protected ArrayList<Player> doInBackground(String... params) {

            // Stays null if any certificate step fails, and the connection then keeps the
            // platform's default trust.
            SSLSocketFactory sslf = null;
            try {
                // loading CAs from an InputStream
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                AssetManager assetManager = getApplicationContext().getAssets();
                InputStream caInput = new BufferedInputStream(assetManager.open("admca.pem"));
                Certificate ca;
                try {
                    ca = cf.generateCertificate(caInput);
                } finally {
                    caInput.close();
                }

                // Create a KeyStore containing our trusted CAs
                String keyStoreType = KeyStore.getDefaultType();
                KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                // Loading with null creates an empty store, so the only trusted entry is the asset
                // CA and the TrustManager built from it accepts only chains to that CA.
                keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", ca);

                // Create a TrustManager that trusts the CAs in our KeyStore
                String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                tmf.init(keyStore);

                // Create an SSLContext that uses our TrustManager
                SSLContext context = SSLContext.getInstance("TLS");
                // No key managers, so no client certificate is offered; the null random source
                // lets the platform pick its default.
                context.init(null, tmf.getTrustManagers(), null);
                sslf = context.getSocketFactory();
            } catch (Exception e) {
                // Only logged; the request still goes ahead without the custom socket factory.
                VUtils.logMessage(null, android.util.Log.DEBUG, "Error setting Secure Cert: " + e);
            }

            try {
                String geturl = VGameUtils.serverURL;
                URL url = new URL(geturl);
                // The cast needs an https URL in serverURL; an http URL makes it throw, which the
                // outer catch turns into a null result.
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                // Each of connect and read may wait up to 15 seconds before failing into the null
                // result.
                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                if (sslf != null) conn.setSSLSocketFactory(sslf);

                // write the params as the POST body
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // Writes this task's own copy of the params, so a later keystroke cannot change a
                // request already started.
                writer.write(VGameUtils.getPostDataString(searchParams));
                writer.flush();
                writer.close();
                os.close();
                // Any status other than 200 falls through to return null.
                int statusCode = conn.getResponseCode();
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    // Reading and decode the data to string 
                    try {
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        StringBuffer responseOutput = new StringBuffer("");
                        String line = "";
                        // Only the first line of the body is read, so the server must send its
                        // JSON on a single line.
                        line = br.readLine();
                        if (line != null) {
                            responseOutput.append(line);
                        }
                        br.close();
                        String responseString = responseOutput.toString();
                        if (responseString != null && !responseString.equalsIgnoreCase("")) {
                            // Expects a reqQuery object holding status and msg strings and an
                            // optional statuscode. getString throws when status or msg is missing,
                            // and the catch then yields null.
                            JSONObject rootobj = new JSONObject(responseString);
                            JSONObject reqObj = rootobj.getJSONObject("reqQuery");
                            status = reqObj.getString("status");
                            errorMessage = reqObj.getString("msg");
                            statuscode = reqObj.optInt("statuscode", -1);
                            // Both must hold: statuscode 0 with status "SUCCESS" passes since the
                            // compare ignores case, while a missing statuscode (-1) or any other
                            // status fails.
                            if (statuscode == 0 &&
                                    status.equalsIgnoreCase("success")) {
                                // The whole response string is parsed again here to build the
                                // player buffer.
                                PlayerBuffer buffer = VPraserUtils.getPlayerbufferfromjson(responseString);
                                ArrayList<Player> players = new ArrayList<Player>();
                                // An empty buffer falls through to return null, the same outcome
                                // as an error.
                                if (buffer != null && buffer.getCount() > 0) {
                                    for (Player player : buffer) {
                                        players.add(player);
                                    }
                                    return players;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<Player> result) {
            try {
                // hide the progress layout and show either the results or the empty view
                progressLoading.setVisibility(View.GONE);
                if (result != null && result.size() > 0) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mGridview.setVisibility(View.VISIBLE);
                            noData.setVisibility(View.GONE);
                        }
                    });

                    mAdapter.updateList(result);
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            noData.setVisibility(View.VISIBLE);
                            mGridview.setVisibility(View.GONE);
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(String... text) {
        }
    }

    public interface OnTextChnagedListener {
        abstract void onChange(String text);
    }

    /**
     * Toggles friendship for id: if it is not in friendsList the player is added, otherwise
     * removed. The list and the icon change only when the call reports STATUS_OK, so a failed call
     * leaves both as they were. v must be an ImageView or the callback's cast throws.
     */
    public void handleItemClickEvents(String status, final String id, final View v) {
        try {
            if (!friendsList.contains(id)) {
                Games.Players.addPlayers(mRenlavelClient, id)
                        .setResultCallback(new ResultCallback<Players.AddRemovePlayersResult>() {
                    @Override
                    public void onResult(Players.AddRemovePlayersResult result) {
                        if (result != null && result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                            // Keeping the list in step means the next tap on the same id takes the
                            // other branch.
                            friendsList.add(id);
                            ((ImageView) v).setImageResource(R.drawable.vg_remove_frnd_1);
                        }
                    }
                });
            } else {
                Games.Players.removePlayers(mRenlavelClient, id)
                        .setResultCallback(new ResultCallback<Players.AddRemovePlayersResult>() {
                    @Override
                    public void onResult(Players.AddRemovePlayersResult result) {
                        if (result != null && result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                            friendsList.remove(id);
                            ((ImageView) v).setImageResource(R.drawable.vg_add_frnd_1);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
