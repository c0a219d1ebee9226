/*
 * Runs the game's main menu. onCreate builds and connects the games client, and the connection
 * callbacks then wire the play, settings, help and power controls and restore the saved power
 * choice. Clicks write shared settings to the "MyPrefsFile" preferences before they open other
 * screens. Online actions first check the network and then ismoiconnected(), whose alert offers a
 * reconnect. The tournaments screen reports back through onActivityResult, which either starts a
 * tournament game or claims a reward that is added to the stored coin balance and the leaderboard.
 */
package com.welritro.connect4.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavel.android.gms.common.ConnectionResult;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.ResultCallback;
import com.renlavel.android.gms.games.Games;
import com.renlavel.android.gms.games.Player;
import com.renlavel.android.gms.games.tournament.Reward;
import com.renlavel.android.gms.games.tournament.Tournaments;
import com.renlavel.android.gms.games.ui.VImageViewRounded;
import com.renlavel.android.gms.games.ui.activities.VClientMyProfileScreenActivity;
import com.welritro.connect4.R;
import com.tornero.analytics.VAnalyser;

import java.util.HashMap;

/**
 * Main menu. It sets up the Renlavel games client and then opens local, online and tournament
 * play. The client and the last created instance are kept in statics so the static helpers below
 * can reach them.
 */
public class MainMenuActivity extends ABaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, RenlavelClient.ConnectionCallbacks, RenlavelClient.OnConnectionFailedListener {

    /**
     * Public and static so Utils.submitCoins and the static helpers here can reach the client.
     * Each onCreate replaces it with a newly built client.
     */
    public static RenlavelClient moitibeClient;
    /**
     * Request code for the tournaments screen; onActivityResult ignores results that carry any
     * other code.
     */
    private static int REQUEST_CODE = 900;
    /**
     * The last created menu, used as the context for showAlert's dialog and for its reconnect
     * toast.
     */
    private static Activity mActivity;

    /**
     * Layouts used as buttons; onClick maps them to player modes 0, 1 and 2.
     */
    private LinearLayout play0, play1, play2;
    private RadioGroup powerGroup;
    private RadioButton power0, power1;
    private Button helpButton;
    private LinearLayout setButton;
    /**
     * Player fetched on connect. It stays null until then, or if the lookup fails, and it is
     * attached as the avatar's tag.
     */
    Player loggedInPlayer = null;
    private TextView loggedinUsername = null;
    private VImageViewRounded loggedinUserImage = null;
    public static MainMenuActivity sInstance = null;

    private Button leaderboards = null;
    private Button tournaments = null;
    private TextView userScore = null;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainmenu);

        loggedinUsername = (TextView) findViewById(R.id.userName);
        loggedinUserImage = (VImageViewRounded) findViewById(R.id.currentLoggedInImage);
        userScore = (TextView) findViewById(R.id.userScore);

        mActivity = this;

        leaderboards = (Button) findViewById(R.id.open_leaderboards);

        // Both online buttons need a network and a connected client. When the client is not
        // connected, ismoiconnected() shows the reconnect alert and nothing is opened.
        leaderboards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(getApplicationContext())) {
                    if (MainMenuActivity.ismoiconnected()) {
                        Intent intent = Games.Leaderboards.getAllLeaderboardsIntent(moitibeClient);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No network available!", Toast.LENGTH_LONG).show();
                }
            }
        });

        tournaments = (Button) findViewById(R.id.open_tournaments);

        tournaments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(getApplicationContext())) {
                    if (ismoiconnected()) {
                        Intent intent = Games.Tournaments.getAllTournamentsIntent(moitibeClient);
                        // Started for a result so that the tournament screen's choice comes back
                        // to onActivityResult under REQUEST_CODE.
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No network available!", Toast.LENGTH_LONG).show();
                }
            }
        });

        sInstance = MainMenuActivity.this;
        // The callbacks are registered before connect(). Until onConnected, onConnectionFailed or
        // onConnectionSuspended runs inflateGame(), the play, settings, help and power controls
        // have no listeners.
        moitibeClient = new RenlavelClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
        moitibeClient.connect();

    }

    /**
     * Returns true only for a non-null, connected client. Otherwise it shows the reconnect alert
     * on mActivity as a side effect and returns false, so callers simply skip their action.
     */
    public static boolean ismoiconnected() {
        if (moitibeClient != null && moitibeClient.isConnected()) {
            return true;
        }
        showAlert("You Are not Connected to Renlavel,Click on 'OK' to Connect!");
        return false;

    }

    /**
     * The dialog can be cancelled. Only its OK button retries connect() on the shared client;
     * closing it any other way does not retry. Any exception while building or showing the dialog
     * is printed and swallowed.
     */
    private static void showAlert(String msg) {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(mActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            alert.setTitle(R.string.app_name);
            alert.setMessage(msg).setCancelable(true).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int id) {

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            if (moitibeClient != null) {
                                moitibeClient.connect();
                            } else {
                                Toast.makeText(mActivity, "Please try again!", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                }
            });
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Only results for the tournament request with data and RESULT_OK are handled. Missing
            // extras fall back to action -1, id "" and reward 0. Action -1 does nothing, and an
            // empty id makes playTournament() do nothing.
            if (data != null && requestCode == REQUEST_CODE) {

                if (resultCode == RESULT_OK) {

                    int action = -1;
                    if (data.hasExtra("Action")) {

                        action = data.getIntExtra("Action", -1);

                    }

                    String tournamentId = "";

                    if (data.hasExtra("Id")) {
                        tournamentId = data.getStringExtra("Id");
                    }

                    long rewardprice = 0;

                    if (data.hasExtra("Reward")) {
                        rewardprice = data.getLongExtra("Reward", 0);
                    }

                    System.out.println("cccccccccccccccc::" + action + "::" + tournamentId);
                    // 0 = play the tournament, 1 = claim its reward
                    if (action == 0) {
                        playTournament(tournamentId);
                    } else if (action == 1) {
                        sendPlayResult(tournamentId, rewardprice);
                    }

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Claims the tournament reward asynchronously. Only status code 0 with a non-null reward
     * counts as a claim. The dialog shows rew.rewardValue(), and that is also the amount added;
     * the price passed in, from the "Reward" extra, is not used.
     */
    public void sendPlayResult(String tournamentId, final long price) {

        try {
            // An exception thrown while issuing the request is printed. A failed or empty result
            // arrives in the callback, which then changes nothing.
            Games.Tournaments.claimReward(moitibeClient, tournamentId).setResultCallback(new ResultCallback<Tournaments.RewardResult>() {
                @Override
                public void onResult(Tournaments.RewardResult rewardResult) {

                    if (rewardResult != null && rewardResult.getStatus() != null) {

                        if (rewardResult.getStatus().getStatusCode() == 0) {

                            final Reward rew = rewardResult.getReward();

                            if (rew != null) {
                                showClaimSuccessDialog(rew.rewardValue());

                                // rewardValue() is a long, so this calls the amount overload
                                // of increaseCoins, not the level one.
                                Utils.increaseCoins(getApplicationContext(), rew.rewardValue());
                                // The label is read back from storage rather than computed. For
                                // example, a stored 50 plus a reward of 30 shows 80, and a sum
                                // below 0 that increaseCoins refused to store leaves the old
                                // figure.
                                userScore.setText("" + Utils.getCoins(getApplicationContext()));
                                Utils.submitCoins(getApplicationContext());
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a title-less dialog with the claimed amount on a transparent coloured background; the
     * confirm button only dismisses it.
     */
    private void showClaimSuccessDialog(long rewardcoins) {
        try {
            final Dialog dialog = new Dialog(MainMenuActivity.this, R.style.PauseDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ColorDrawable colorDrawable = new ColorDrawable(this.getResources().getColor(R.color.activity_bg_transparent_bluew));
            dialog.getWindow().setBackgroundDrawable(colorDrawable);
            View view = getLayoutInflater().inflate(R.layout.lyt_alert_dialog, null);
            dialog.setContentView(view);

            TextView titleText = (TextView) view.findViewById(R.id.title_text);
            TextView contentText = (TextView) view.findViewById(R.id.content_text);
            Button confirmButton = (Button) view.findViewById(R.id.confirm_button);

            titleText.setText("Congrats,You are successfully claimed.");

            contentText.setText("Coins : " + rewardcoins);

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

            // The size is applied after show(). The window's current attributes are copied, so
            // only width and height change, and the dialog fills the screen.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Wires the menu controls first, then fills in the signed-in player's name and avatar.
        if (moitibeClient != null) {
            inflateGame();
            inflateUserDetails();

        }
    }

    private void inflateUserDetails() {

        try {
            // A null player leaves the name unchanged and skips the avatar load, but the click
            // handler below is still attached.
            loggedInPlayer = Games.Players.getCurrentPlayer(moitibeClient);
            if (loggedInPlayer != null) {
                loggedinUsername.setText(loggedInPlayer.getDisplayName());
                try {
                    Utils.loadImages(loggedInPlayer.getHiResImageUrl(), loggedinUserImage, getApplicationContext(), R.drawable.user_default_icon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // This block runs even if the lookup above threw, so the avatar still gets its click
            // handler. The tag holds null when no player was found.
            loggedinUserImage.setTag(loggedInPlayer);
            loggedinUserImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isNetworkAvailable(MainMenuActivity.this)) {
                        if (ismoiconnected()) {
                            openProfileScreen();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "No network available!", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openProfileScreen() {
        try {
            // Fetches the current player again instead of using loggedInPlayer. The profile opens
            // only when a player is returned, which is passed as the "playerdata" extra.
            Player loggedmember = Games.Players.getCurrentPlayer(moitibeClient);
            if (loggedmember != null) {
                Intent userProfileIntent = new Intent(this, VClientMyProfileScreenActivity.class);
                userProfileIntent.putExtra("playerdata", loggedmember);
                userProfileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(userProfileIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failed or suspended connection still wires the menu, so local play stays usable.
        // Online actions then run into ismoiconnected()'s alert.
        inflateGame();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        inflateGame();
    }

    /**
     * init() must run first, because load() calls setPower(), which needs power0 and power1 to be
     * looked up. A later callback repeats the lookups and sets the same listeners again.
     */
    private void inflateGame() {
        init();
        load();
    }

    /**
     * Only 0 and 1 select a button; any other value leaves the group as it is.
     */
    private void setPower(int n) {
        if (n == 0) {
            power0.setChecked(true);
        } else if (n == 1) {
            power1.setChecked(true);
        }
    }

    /**
     * Any state other than power0 being checked, including no selection, counts as 1.
     */
    private int getPower() {
        if (powerGroup.getCheckedRadioButtonId() == R.id.radio_power0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Commits difficulty 2, player 0, turn 0 and the current power in one write.
     */
    private void store() {
        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int power = getPower();
        editor.putInt("difficulty", 2);
        editor.putInt("player", 0);
        editor.putInt("turn", 0);
        editor.putInt("power", power);
        editor.commit();
    }

    /**
     * Only power is applied from the stored values, and an absent power defaults to 1. init() has
     * already set the group listener, so if this changes the selection, onCheckedChanged writes
     * the loaded value back.
     */
    private void load() {
        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        int difficulty = prefs.getInt("difficulty", 0);
        int player = prefs.getInt("player", 0);
        int turn = prefs.getInt("turn", 0);
        int power = prefs.getInt("power", 1);
        setPower(power);

    }

    private void init() {
        setButton = (LinearLayout) findViewById(R.id.open_settings);
        setButton.setOnClickListener(this);
        helpButton = (Button) findViewById(R.id.open_help);
        helpButton.setOnClickListener(this);

        play0 = (LinearLayout) findViewById(R.id.radio_play0);
        play1 = (LinearLayout) findViewById(R.id.radio_play1);
        play2 = (LinearLayout) findViewById(R.id.radio_play2);
        play0.setOnClickListener(this);
        play1.setOnClickListener(this);
        play2.setOnClickListener(this);
        powerGroup = (RadioGroup) findViewById(R.id.radio_power);
        powerGroup.setOnCheckedChangeListener(this);

        power0 = (RadioButton) findViewById(R.id.radio_power0);
        power1 = (RadioButton) findViewById(R.id.radio_power1);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Saves each change at once, so the power choice persists without going through store().
        getSharedPreferences("MyPrefsFile", MODE_PRIVATE).edit().putInt("power", getPower()).commit();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the balance every time the menu resumes; with nothing stored, it shows 50.
        if (userScore != null) {
            userScore.setText("" + Utils.getCoins(getApplicationContext()));
        }

        try {
            // Analytics calls are wrapped so that a failure there is only printed.
            VAnalyser.getInstance().onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            VAnalyser.getInstance().onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client this menu built goes with it; a recreated menu builds and connects its own.
        if (moitibeClient != null && moitibeClient.isConnectionCallbacksRegistered(this)) {
            moitibeClient.disconnect();
        }
    }

    /**
     * Starts a tournament game only for a non-null, non-empty id. Difficulty 0 and player 0 are
     * committed first, and then Connect4Activity receives the id in the "tournid" extra.
     */
    private void playTournament(String tournamentId) {

        try {
            System.out.println("cccccccccccccccc::" + tournamentId + "::");
            if (tournamentId != null && !tournamentId.equals("")) {
                SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("difficulty", 0);
                editor.putInt("player", 0);
                editor.commit();
                Intent intent = new Intent(this, Connect4Activity.class);
                intent.putExtra("tournid", tournamentId);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // One editor collects this click's writes. Difficulty 0 and the commit at the end apply to
        // every branch, except the no-network return, which leaves this editor's writes
        // uncommitted.
        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (v.getId() == R.id.open_settings) {
            Intent i = new Intent(this, SettingsActivity.class);
            startActivity(i);
        } else if (v.getId() == R.id.radio_play0) {
            try {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("game_mode", "computer");
                VAnalyser.getInstance().recordEvent("game_play", params, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            editor.putInt("player", 0);
            Intent i = new Intent(this, Connect4Activity.class);
            startActivity(i);

        } else if (v.getId() == R.id.radio_play1) {
            try {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("game_mode", "local_multiplayer");
                VAnalyser.getInstance().recordEvent("game_play", params, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            editor.putInt("player", 1);
            Intent i = new Intent(this, Connect4Activity.class);
            startActivity(i);
        } else if (v.getId() == R.id.radio_play2) {
            if (!Utils.isNetworkAvailable(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), "No Network available!", Toast.LENGTH_SHORT).show();
                return;
            }
            // When the client is not connected, no event or player value is written and the
            // reconnect alert appears, but difficulty 0 is still committed below.
            if (ismoiconnected()) {

                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("game_mode", "online_multiplayer");
                    VAnalyser.getInstance().recordEvent("game_play", params, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                editor.putInt("player", 2);
                Intent i = new Intent(this, Connect4Activity.class);
                startActivity(i);
            }
        } else if (v.getId() == R.id.open_help) {
            // store() commits first, and the commit at the end of onClick then overwrites
            // difficulty with 0. Help therefore ends with difficulty 0, player 0 and turn 0.
            store();
            Intent i = new Intent(this, HelpActivity.class);
            startActivity(i);
        }
        editor.putInt("difficulty", 0);
        editor.commit();

    }

}
