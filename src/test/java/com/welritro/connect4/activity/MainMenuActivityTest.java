/*
 * Tests MainMenuActivity signed in through GamesTestBase, whose app, client and standIn the tests
 * read. menu builds the activity and waits until the userName view shows the expected player,
 * while opened and pref read back which activity a button started and what it stored. The tests
 * follow the splash screen into the menu and record analytics for each play tile, sign in from
 * scratch after the sign-in screen is left, show coins and open the profile, keep the power choice
 * and open the other screens, and run a tournament game through score submission and reward claim.
 * Stored scores are read from standIn.scores and standIn.entries, and coins gives one player's
 * list of coin submissions.
 */
package com.welritro.connect4.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.games.Games;
import com.renlavel.android.gms.games.GamesTestBase;
import com.renlavel.android.gms.games.Player;
import com.renlavel.android.gms.games.ui.activities.VClientLeaderboardsListActivity;
import com.renlavel.android.gms.games.ui.activities.VClientMyProfileScreenActivity;
import com.renlavel.android.gms.games.ui.activities.VClientSignInActivity;
import com.renlavel.android.gms.games.ui.activities.VClientTournamentsActivity;
import com.tornero.analytics.VAnalyser;
import com.welritro.connect4.R;
import com.welritro.connect4.views.BoardView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.analytics.AnalyticsCollector;

/**
 * The main menu's jobs from the launcher, signed in against the game-services stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest extends GamesTestBase {

    /**
     * The tournament id is used both for joining and in the keys of standIn.entries.
     */
    private static final String CUP = "c4_weekly_cup";

    private String opened() {
        // getNextStartedActivity takes the oldest unchecked start from Robolectric's queue, so
        // successive calls check the started activities in order.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private MainMenuActivity menu(Intent intent, String name) throws Exception {
        // intent is null from signedInMenu or the splash screen's started intent; the method
        // returns only once the player's name is on screen.
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, intent).setup().get();
        TextView user = (TextView) menu.findViewById(R.id.userName);
        idleUntil(() -> user.getText().toString().equals(name));
        return menu;
    }

    private MainMenuActivity signedInMenu() throws Exception {
        // The name is registered before the menu is built, and menu then waits until that name is
        // shown.
        String name = uniqueName("mia");
        register(name);
        return menu(null, name);
    }

    private int pref(String key) {
        // -1 comes back for a key never written, so a click that stored nothing fails the checks
        // against 0, 1 or 2.
        return app.getSharedPreferences("MyPrefsFile", 0).getInt(key, -1);
    }

    /** The coin totals submitted to the coins leaderboard. */
    private List<JSONObject> coins(String player) {
        // Scores are keyed by app id and leaderboard, then by player; an empty list stands for no
        // submission yet, so size checks work before the first one.
        Map<String, List<JSONObject>> board = standIn.scores.get("welritro-connect4/c4_coins");
        return board != null && board.containsKey(player) ? board.get(player) : new ArrayList<JSONObject>();
    }

    @Test
    public void launchOpensTheMenuAndThePlayTilesStartTheGameAndAreRecorded() throws Exception {
        // The collector is set up here because this class has no VAnalyserTest setup; clearing it
        // and pointing serverURL at it come before the splash screen, since the report checked
        // later must start with app_open.
        AnalyticsCollector collector = AnalyticsCollector.start();
        collector.answer = 200;
        collector.clear();
        VAnalyser.serverURL = collector.url();
        String name = uniqueName("lia");
        register(name);

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Two seconds of looper time cover the splash wait before it asks for five permissions;
        // answering the request must finish the splash and start the menu, whose intent menu()
        // then uses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowActivity.PermissionsRequest asked = shadowOf(splash.get()).getLastRequestedPermission();
        assertEquals(5, asked.requestedPermissions.length);
        splash.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(splash.get().isFinishing());
        MainMenuActivity menu = menu(shadowOf(app).getNextStartedActivity(), name);

        int[] tiles = {R.id.radio_play0, R.id.radio_play1, R.id.radio_play2};
        for (int mode = 0; mode < 3; mode++) {
            // Tile i opens Connect4Activity and stores player = i, so tiles 0, 1 and 2 map to
            // computer, local_multiplayer and online_multiplayer in the events checked below.
            menu.findViewById(tiles[mode]).performClick();
            assertEquals(Connect4Activity.class.getName(), opened());
            assertEquals(mode, pref("player"));
        }

        // The session report (every 30 s) carries the events.
        Map<String, String> report = null;
        // Up to 450 polls 100 ms apart, about 45 s, wait for an upload whose vevents text contains
        // online_multiplayer, which only the last tile's event carries.
        for (int i = 0; i < 450 && report == null; i++) {
            for (Map<String, String> upload : collector.uploads()) {
                if (upload.containsKey("vevents") && upload.get("vevents").contains("online_multiplayer")) {
                    report = upload;
                }
            }
            Thread.sleep(100);
        }
        assertEquals("welritro-connect4", report.get("vid"));
        JSONArray events = new JSONArray(report.get("vevents"));
        // Index 0 is app_open from the launch, and indexes 1 to 3 are the tiles' game_play events
        // in click order.
        assertEquals("app_open", events.getJSONObject(0).getString("key"));
        String[] modes = {"computer", "local_multiplayer", "online_multiplayer"};
        for (int mode = 0; mode < 3; mode++) {
            assertEquals("game_play", events.getJSONObject(mode + 1).getString("key"));
            assertEquals(modes[mode], events.getJSONObject(mode + 1).getJSONObject("segmentation").getString("game_mode"));
        }

        // Back during the wait leaves the app: nothing is asked or opened after it.
        SplashActivity left = Robolectric.buildActivity(SplashActivity.class).setup().get();
        left.onBackPressed();
        // The two-second idle after back outlasts the splash wait, so a permission request made by
        // that wait would have been recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(left).getLastRequestedPermission());
    }

    @Test
    public void withoutAPlayerTheMenuOpensTheSignInScreenAndPromptsToReconnect() throws Exception {
        // No player is registered here, so building the menu starts the sign-in screen, which the
        // test takes from the started-activity queue.
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // Leaving the sign-in screen fails the connection; the menu works without a player.
        ActivityController<VClientSignInActivity> left = Robolectric.buildActivity(VClientSignInActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        left.get().finish();
        left.destroy();
        // The menu is ready when play tile 0 has a click listener; waiting for it keeps the clicks
        // below from running before the failed connection is handled.
        idleUntil(() -> menu.findViewById(R.id.radio_play0).hasOnClickListeners());

        menu.findViewById(R.id.open_leaderboards).performClick();
        // Without a connected player the leaderboard button shows a prompt instead of opening
        // leaderboards, and its positive button starts the sign-in screen again.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You Are not Connected to Renlavel,Click on 'OK' to Connect!", shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent signIn = shadowOf(app).getNextStartedActivity();
        assertEquals(VClientSignInActivity.class.getName(), signIn.getComponent().getClassName());

        String name = uniqueName("rio");
        // The new screen's register button signs up the typed name and password; after the screen
        // finishes and is destroyed, the menu must show the new name and its moitibeClient must be
        // connected.
        ActivityController<VClientSignInActivity> controller = Robolectric.buildActivity(VClientSignInActivity.class, signIn).setup();
        VClientSignInActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.n_vg_signin_username)).setText(name);
        ((EditText) screen.findViewById(R.id.n_vg_signin_password)).setText("pw");
        screen.findViewById(R.id.n_vg_signin_register).performClick();
        idleUntil(screen::isFinishing);
        controller.destroy();
        TextView user = (TextView) menu.findViewById(R.id.userName);
        idleUntil(() -> user.getText().toString().equals(name));
        assertTrue(MainMenuActivity.moitibeClient.isConnected());
    }

    @Test
    public void theMenuShowsThePlayerAndCoinsAndTheAvatarOpensTheProfile() throws Exception {
        // With 70 coins added the menu shows 120, so the balance starts at 50 before anything is
        // added.
        Utils.increaseCoins(app, 70L);
        MainMenuActivity menu = signedInMenu();
        assertEquals("120", ((TextView) menu.findViewById(R.id.userScore)).getText().toString());

        menu.findViewById(R.id.currentLoggedInImage).performClick();
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(VClientMyProfileScreenActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the current player as the Parcelable extra playerdata,
        // compared by player id.
        assertEquals(Games.Players.getCurrentPlayerId(client), ((Player) profile.getParcelableExtra("playerdata")).getPlayerId());

        // A menu recreated (rotation) disconnects the client of the one it replaces.
        ActivityController<MainMenuActivity> turned = Robolectric.buildActivity(MainMenuActivity.class).setup();
        // moitibeClient is static, so it holds the client of the menu built last, here turned.
        // first keeps a reference across recreate, which must disconnect it while the static field
        // gets a new, connected client.
        RenlavelClient first = MainMenuActivity.moitibeClient;
        assertTrue(first.isConnected());
        turned.recreate();
        assertFalse(first.isConnected());
        assertTrue(MainMenuActivity.moitibeClient.isConnected());
    }

    @Test
    public void powerChoiceIsKeptAndTheButtonsOpenLeaderboardsSettingsAndHelp() throws Exception {
        MainMenuActivity menu = signedInMenu();
        // Each power radio stores its index under power in MyPrefsFile as soon as it is clicked.
        menu.findViewById(R.id.radio_power0).performClick();
        assertEquals(0, pref("power"));
        menu.findViewById(R.id.radio_power1).performClick();
        assertEquals(1, pref("power"));

        menu.findViewById(R.id.open_leaderboards).performClick();
        assertEquals(VClientLeaderboardsListActivity.class.getName(), opened());
        menu.findViewById(R.id.open_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), opened());
        menu.findViewById(R.id.open_help).performClick();
        assertEquals(HelpActivity.class.getName(), opened());
    }

    @Test
    public void aTournamentGameSubmitsItsScoreAndCoinsAndItsRewardIsClaimedOnceItEnds() throws Exception {
        // entries is cleared first so the score and claimed checks below see only this test's
        // join.
        standIn.entries.clear();
        MainMenuActivity menu = signedInMenu();
        String me = Games.Players.getCurrentPlayerId(client);
        menu.findViewById(R.id.open_tournaments).performClick();
        // The tournaments list is started for a result. The test plays its part by joining through
        // Games.Tournaments.join and returning Action 0 with the cup id, after which the menu must
        // start the game with tournid set to CUP.
        ShadowActivity.IntentForResult list = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(VClientTournamentsActivity.class.getName(), list.intent.getComponent().getClassName());
        // The list's Play joins, then returns Action 0.
        await(Games.Tournaments.join(client, CUP));
        shadowOf(menu).receiveResult(list.intent, Activity.RESULT_OK, new Intent().putExtra("Action", 0).putExtra("Id", CUP));
        Intent game = shadowOf(app).getNextStartedActivity();
        assertEquals(CUP, game.getStringExtra("tournid"));

        Connect4Activity c4 = Robolectric.buildActivity(Connect4Activity.class, game).setup().get();
        BoardView board = (BoardView) c4.findViewById(R.id.board);
        // The easiest computer answers 3, 3, 1 and 3 to these moves.
        for (int col : new int[] {3, 3, 1, 2, 0}) {
            // play(col) drops a piece without a touch event, and the one-second idle after each
            // lets the computer answer; the same 3, 3, 1, 2, 0 trace as in Connect4ActivityTest
            // gives player 1 a four in row 0.
            board.play(col);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(1, board.getBoard().getWinner());
        // The win is submitted as score 1 to the cup entry and as a coin total of 100 to the coins
        // leaderboard: the starting 50 plus the win's 50.
        idleUntil(() -> standIn.entries.get("welritro-connect4/" + CUP).get(me).optLong("score") == 1);
        idleUntil(() -> coins(me).size() == 1);
        assertEquals(100, coins(me).get(0).getLong("score"));

        // 169 hours in milliseconds, a week plus one hour, moves standIn's clock on, so the claim
        // that follows comes after the weekly cup has ended, as the test name requires.
        standIn.clockOffsetMillis = 169L * 3600 * 1000;
        menu.findViewById(R.id.open_tournaments).performClick();
        list = shadowOf(menu).getNextStartedActivityForResult();
        // Action 1 with a Reward of 100 claims the prize: a dialog shows the coins, the balance
        // rises from 100 to 200, the entry is marked claimed, and the new total of 200 is
        // submitted as the second coin score.
        shadowOf(menu).receiveResult(list.intent, Activity.RESULT_OK, new Intent().putExtra("Action", 1).putExtra("Id", CUP).putExtra("Reward", 100L));
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Coins : 100", ((TextView) dialog.findViewById(R.id.content_text)).getText().toString());
        assertEquals("200", ((TextView) menu.findViewById(R.id.userScore)).getText().toString());
        assertTrue(standIn.entries.get("welritro-connect4/" + CUP).get(me).getBoolean("claimed"));
        idleUntil(() -> coins(me).size() == 2);
        assertEquals(200, coins(me).get(1).getLong("score"));
    }
}
