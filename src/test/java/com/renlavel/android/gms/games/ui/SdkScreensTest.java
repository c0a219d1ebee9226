/*
 * Opens each SDK activity the way the games API hands it out. open resolves the intent through the
 * package manager and builds whichever activity the manifest names, so a test also fails when the
 * intent points nowhere. Tests first put data in through register, login and Games calls on
 * client. They then wait with row or idleUntil for the screen's loads to fill its lists, and read
 * the row views by id. Finally they check either the intent a click starts or what standIn holds
 * afterwards. The helper tests chain three activities by hand, feeding the list screen's result
 * back into the helper with receiveResult.
 */
package com.renlavel.android.gms.games.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavel.android.gms.common.api.VPraserUtils;
import com.renlavel.android.gms.games.Games;
import com.renlavel.android.gms.games.GamesTestBase;
import com.renlavel.android.gms.games.Player;
import com.renlavel.android.gms.games.R;
import com.renlavel.android.gms.games.challenges.Challenge;
import com.renlavel.android.gms.games.multiplayer.turnbased.LoadMatchesResponse;
import com.renlavel.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.renlavel.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.renlavel.android.gms.games.snapshot.Snapshot;
import com.renlavel.android.gms.games.snapshot.SnapshotContentsEntity;
import com.renlavel.android.gms.games.snapshot.SnapshotEntity;
import com.renlavel.android.gms.games.snapshot.SnapshotMetadataChangeEntity;
import com.renlavel.android.gms.games.ui.activities.DummyInbox;
import com.renlavel.android.gms.games.ui.activities.VClientAchievementsListActivity;
import com.renlavel.android.gms.games.ui.activities.VClientInboxActivity;
import com.renlavel.android.gms.games.ui.activities.VClientLeaderboardScoresActivity;
import com.renlavel.android.gms.games.ui.activities.VClientLeaderboardsListActivity;
import com.renlavel.android.gms.games.ui.activities.VClientMyProfileScreenActivity;
import com.renlavel.android.gms.games.ui.activities.VClientSearchActivity;
import com.renlavel.android.gms.games.ui.activities.VClientSignInActivity;
import com.renlavel.android.gms.games.ui.activities.VClientSnapshotsListActivity;
import com.renlavel.android.gms.games.ui.activities.VClientSocialPlatformLoginActivity;
import com.renlavel.android.gms.games.ui.activities.VClientTournamentScoresActivity;
import com.renlavel.android.gms.games.ui.activities.VClientUserFriendsManagerActivity;
import com.renlavel.android.gms.games.ui.activities.VClientUserProfileScreenActivity;
import com.renlavel.android.gms.games.ui.activities.VClientCouponRedeemWebView;
import com.renlavel.android.gms.games.ui.adapters.DummyAdapter;
import com.renlavel.example.games.pluginsupport.ChallengesUIHelperActivity;
import com.renlavel.example.games.pluginsupport.TournamentsUIHelperActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Each SDK screen opened by the intent or Games call that opens it, signed in against the stand-in:
 * what the stand-in holds on the screen, and one action and what it changes.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkScreensTest extends GamesTestBase {

    /**
     * Tournament id that the tests join, score and expect back. standIn.entries keys its rows by
     * the game prefix followed by this id, and then by player id.
     */
    private static final String CUP = "c4_weekly_cup";

    /** Starts the activity that the intent resolves to in the manifest, as a device would. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent intent) throws Exception {
        // With flags 0, resolveActivity returns null when no manifest entry matches, which the
        // assertion turns into a readable failure.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("nothing in the manifest opens " + intent, info);
        // The class cast is not checked, so a wrong T fails only where the returned activity is
        // assigned.
        return Robolectric.buildActivity((Class<T>) Class.forName(info.activityInfo.name), intent).setup().get();
    }

    /** The list's row at position once it is on the screen, waiting for it. */
    private View row(final Activity screen, int listId, final int position) throws Exception {
        final AdapterView<?> list = (AdapterView<?>) screen.findViewById(listId);
        // Lists fill only after their loads return, so this waits for an adapter, enough items and
        // a laid-out child at position. getChildAt counts only children on the screen, so this
        // suits the first rows.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position && list.getChildAt(position) != null);
        return list.getChildAt(position);
    }

    /** The row of a long list whose view id shows text, drawn by the list's adapter; null if there is none. */
    private static View rowShowing(AdapterView<?> list, int id, String text) {
        // Each item gets a freshly drawn view from the adapter instead of a child of the list, so
        // rows scrolled off the screen are found too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, (ViewGroup) list);
            if (text(row, id).equals(text)) {
                return row;
            }
        }
        // No row matched; a caller that passes the result to text() then fails there.
        return null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void click(View view) {
        // Idling the main looper lets handlers posted by the click run before the test reads their
        // effect.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String me() {
        // Id of whoever is signed in on client when called; it changes after each register or
        // login.
        return Games.Players.getCurrentPlayerId(client);
    }

    /** The sign-in screen that a screen opened with no player signed in asked for. */
    private ActivityController<VClientSignInActivity> signInScreen() {
        // Builds the next intent started from the application. That intent is expected to be the
        // sign-in request, but nothing here checks which activity it names.
        return Robolectric.buildActivity(VClientSignInActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    @Test
    public void leaderboardsListTheGamesBoardsAndACellOpensItsScores() throws Exception {
        register(uniqueName("lena"));
        Activity screen = open(Games.Leaderboards.getAllLeaderboardsIntent(client));
        View first = row(screen, R.id.n_vg_id_leaderboards_list_grid, 0);
        // Boards appear in a fixed order: Most wins first, then Fastest win (moves).
        assertEquals("Most wins", text(first, R.id.n_itm_title));
        assertEquals("Fastest win (moves)", text(row(screen, R.id.n_vg_id_leaderboards_list_grid, 1), R.id.n_itm_title));

        AdapterView<?> grid = (AdapterView<?>) screen.findViewById(R.id.n_vg_id_leaderboards_list_grid);
        // A click at position 0 starts the scores screen for the first board, whose id c4_wins
        // travels in the leaderboardid extra.
        grid.performItemClick(first, 0, 0);
        Intent scores = shadowOf(screen).getNextStartedActivity();
        assertEquals(VClientLeaderboardScoresActivity.class.getName(), scores.getComponent().getClassName());
        assertEquals("c4_wins", scores.getStringExtra("leaderboardid"));
    }

    @Test
    public void listsOpenedBeforeSignInShowThePlayerWhoThenSignsIn() throws Exception {
        register(uniqueName("sia"));
        // With nobody signed in, opening a screen is expected to start the sign-in screen, which
        // signInScreen builds from the next started intent.
        await(Games.signOut(client));
        Activity boards = open(Games.Leaderboards.getAllLeaderboardsIntent(client));
        Activity achievements = open(new Intent(app, VClientAchievementsListActivity.class));
        ActivityController<VClientSignInActivity> signIn = signInScreen();
        ((EditText) signIn.get().findViewById(R.id.n_vg_signin_username)).setText(uniqueName("sid"));
        ((EditText) signIn.get().findViewById(R.id.n_vg_signin_password)).setText("pw");
        click(signIn.get().findViewById(R.id.n_vg_signin_register));
        idleUntil(signIn.get()::isFinishing);
        signIn.destroy();
        // The wait ends once the achievements screen has set a tag on its profile button after
        // sign-in. Clicking the button on the boards screen then shows that screen also learned of
        // the new player.
        idleUntil(() -> achievements.findViewById(R.id.viewmyprofile).getTag() != null);
        click(boards.findViewById(R.id.viewmyprofile));
        assertEquals(VClientMyProfileScreenActivity.class.getName(), shadowOf(boards).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screensLetTheirConnectionGoWhenDestroyed() throws Exception {
        register(uniqueName("dee"));
        for (Class<? extends Activity> screen : Arrays.asList(VClientLeaderboardsListActivity.class, VClientSnapshotsListActivity.class, VClientInboxActivity.class)) {
            // Connections are counted before each screen, so leftovers from earlier screens do not
            // matter. Each screen must add exactly one binding in setup and drop it again in
            // destroy.
            int bound = shadowOf(app).getBoundServiceConnections().size();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            assertEquals(bound + 1, shadowOf(app).getBoundServiceConnections().size());
            controller.destroy();
            // The screen's class name is the failure message, so a leaking screen is named.
            assertEquals(screen.getName(), bound, shadowOf(app).getBoundServiceConnections().size());
        }
    }

    @Test
    public void leaderboardScoresRankThePlayersAndARowOpensThatPlayersProfile() throws Exception {
        String name = uniqueName("lou");
        register(name);
        // Gives this player a score of 7 on c4_wins before the board is opened.
        await(Games.Leaderboards.submitScoreImmediate(client, "c4_wins", 7, ""));
        Activity screen = open(Games.Leaderboards.getLeaderboardIntent(client, "c4_wins"));
        row(screen, R.id.n_vg_id_scores_list, 0);
        assertEquals("Most wins", text(screen.getWindow().getDecorView(), R.id.ic_actionabr));
        AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.n_vg_id_scores_list);
        // Other players' scores can rank above this one, so the row is found by name rather than
        // taken at a fixed position.
        View mine = rowShowing(list, R.id.vg_id_txt_name, name);
        assertEquals("7", text(mine, R.id.n_vg_score_value));

        // Ranks start at 1 and positions at 0; a rank of 3 gives position 2, which is passed as
        // both position and id.
        int position = Integer.parseInt(text(mine, R.id.n_vg_score_rank)) - 1;
        list.performItemClick(mine, position, position);
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(VClientUserProfileScreenActivity.class.getName(), profile.getComponent().getClassName());
        // The playerdata extra carries the clicked row's Player parcelable, here the signed-in
        // player.
        assertEquals(me(), ((Player) profile.getParcelableExtra("playerdata")).getPlayerId());
    }

    @Test
    public void tournamentsListOpensAScoreBoardAndPassesItsClaimWithTheRewardToTheCaller() throws Exception {
        register(uniqueName("tia"));
        Activity screen = open(Games.Tournaments.getAllTournamentsIntent(client));
        View cup = row(screen, R.id.n_vg_id_tournaments_grid, 0);
        assertEquals("Weekly cup", text(cup, R.id.n_itm_title));
        assertEquals("Play", text(cup, R.id.claimbutton));

        ((AdapterView<?>) screen.findViewById(R.id.n_vg_id_tournaments_grid)).performItemClick(cup, 0, 0);
        // The score board is started for a result. Its reply is played by hand: Action 1, the cup
        // id and a Reward of 100.
        ShadowActivity.IntentForResult board = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(VClientTournamentScoresActivity.class.getName(), board.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(board.intent, Activity.RESULT_OK,
                new Intent().putExtra("Action", 1).putExtra("Id", CUP).putExtra("Reward", 100L));
        // The tournaments list finishes on that reply and hands Action and Reward on to its own
        // caller.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("Action", -1));
        assertEquals(100L, shadowOf(screen).getResultIntent().getLongExtra("Reward", 0));
    }

    @Test
    public void tournamentScoreBoardShowsTheScoresAndPlayJoinsAndReturnsPlay() throws Exception {
        String rival = uniqueName("ria");
        // The rival joins and scores 5. The next register makes tom current, so tom opens the
        // board without having joined.
        register(rival);
        await(Games.Tournaments.join(client, CUP));
        await(Games.Tournaments.submitScoreImmediate(client, CUP, 5));
        register(uniqueName("tom"));
        Activity screen = open(Games.Tournaments.getTournamentIntent(client, CUP));
        row(screen, R.id.n_vg_id_scores_list, 0);
        // The rival's row is found by name and must show the submitted 5.
        assertEquals("5", text(rowShowing((AdapterView<?>) screen.findViewById(R.id.n_vg_id_scores_list), R.id.vg_id_txt_name, rival), R.id.n_vg_score_value));
        assertEquals("Weekly cup", text(screen.getWindow().getDecorView(), R.id.ic_actionabr));

        // The action button joins the current player and finishes with Action 0 and the cup id.
        // The join is read from standIn.entries under tom's id.
        click(screen.findViewById(R.id.n_vg_scores_action));
        idleUntil(screen::isFinishing);
        assertTrue(standIn.entries.get("welritro-connect4/" + CUP).get(me()).getBoolean("joined"));
        assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra("Action", -1));
        assertEquals(CUP, shadowOf(screen).getResultIntent().getStringExtra("Id"));
    }

    @Test
    public void tournamentsHelperRunsFromLaunchThroughTheListsPlayToItsListener() throws Exception {
        register(uniqueName("hal"));
        // The helper is launched with the same client, connected here first.
        client.connect();
        final String[] played = new String[1];
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        TournamentsUIHelperActivity.launch(game, new TournamentsUIHelperActivity.TournamentListener() {
            public void OnTournamentCouponClaim(String id, String coupon) {
            }

            public void OnTournamentPlay(String id) {
                played[0] = id;
            }

            public void OnTournamentRewardClaim(String id, long reward) {
            }
        }, true, client);
        // The helper is built from the intent the game activity started, and it in turn starts the
        // tournaments list for a result.
        Activity helper = open(shadowOf(game).getNextStartedActivity());
        ShadowActivity.IntentForResult opened = shadowOf(helper).getNextStartedActivityForResult();
        Activity list = open(opened.intent);
        // Tapping the claim layout of the cup plays it: the player joins and the list finishes
        // without the score board.
        click(row(list, R.id.n_vg_id_tournaments_grid, 0).findViewById(R.id.claimlayout));
        idleUntil(list::isFinishing);
        assertTrue(standIn.entries.get("welritro-connect4/" + CUP).get(me()).getBoolean("joined"));

        // Separately built Robolectric activities do not pass results to each other, so the list's
        // result code and intent are handed to the helper. The helper calls OnTournamentPlay with
        // the cup id and finishes.
        shadowOf(helper).receiveResult(opened.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals(CUP, played[0]);
        assertTrue(helper.isFinishing());
    }

    @Test
    public void achievementsShowTheUnlockedShareAndEachProgress() throws Exception {
        register(uniqueName("ada"));
        // One of the two achievements unlocked gives 1 of 2 and 50 %. Three steps shown as 30%
        // means c4_ten_wins needs 10 steps.
        await(Games.Achievements.unlock(client, "c4_first_win"));
        await(Games.Achievements.increment(client, "c4_ten_wins", 3));
        Activity screen = open(Games.Achievements.getAchievementsIntent(client));
        // Position 0 is the summary header; the achievements follow from position 1.
        View header = row(screen, R.id.n_vg_id_achment_list_grid, 0);
        assertEquals("1 of 2 unlocked", text(header, R.id.n_vg_id_total_achment_txt));
        assertEquals("50 %", text(header, R.id.n_vg_id_total_achment_percent));
        View tenWins = row(screen, R.id.n_vg_id_achment_list_grid, 2);
        assertEquals("Ten wins", text(tenWins, R.id.n_vg_id_achment_item_txtvw_title));
        assertEquals("30%", text(tenWins, R.id.progress));

        // The profile button on this screen opens the signed-in player's own profile screen.
        click(screen.findViewById(R.id.viewmyprofile));
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(VClientMyProfileScreenActivity.class.getName(), profile.getComponent().getClassName());
    }

    @Test
    public void achievementsLockedBadgeInARecycledRowShowsNoDate() throws Exception {
        register(uniqueName("ari"));
        await(Games.Achievements.unlock(client, "c4_first_win"));
        await(Games.Achievements.reveal(client, "c4_perfect"));
        Activity screen = open(Games.Achievements.getAchievementsIntent(client));
        View firstWin = row(screen, R.id.n_vg_id_achment_list_grid, 1);
        assertFalse(text(firstWin, R.id.n_vg_id_achment_item_txtvw_date).equals(""));
        AdapterView<?> grid = (AdapterView<?>) screen.findViewById(R.id.n_vg_id_achment_list_grid);
        // Passing firstWin as the convertView makes the adapter reuse a row that already shows a
        // date. The revealed but locked badge at position 3 must clear that date to empty.
        View perfect = grid.getAdapter().getView(3, firstWin, (ViewGroup) grid);
        assertEquals("Perfect game", text(perfect, R.id.n_vg_id_achment_item_txtvw_title));
        assertEquals("", text(perfect, R.id.n_vg_id_achment_item_txtvw_date));
    }

    @Test
    public void snapshotsListThePlayersSavedGames() throws Exception {
        register(uniqueName("sol"));
        // Opening with true creates slot9. commitAndClose writes one byte of contents, and the
        // change's first argument is the text the row's short description starts with.
        Snapshot opened = await(Games.Snapshots.open(client, "slot9", true)).getSnapshot();
        await(Games.Snapshots.commitAndClose(client, new SnapshotEntity(opened.getMetadata(), new SnapshotContentsEntity(new byte[]{1})),
                new SnapshotMetadataChangeEntity("level 3", 1000L, null, null, 3L)));
        Activity screen = open(Games.Snapshots.getSelectSnapshotIntent(client));
        View slot = row(screen, R.id.n_vg_id_snapshots_grid, 0);
        assertEquals("slot9", text(slot, R.id.n_itm_title));
        assertTrue(text(slot, R.id.n_itm_ShortDescr).startsWith("level 3"));
    }

    @Test
    public void snapshotsCloseTheirProgressWhenSignInIsLeft() throws Exception {
        register(uniqueName("sal"));
        await(Games.signOut(client));
        open(new Intent(app, VClientSnapshotsListActivity.class));
        // Without a player, the list shows a progress dialog while it waits for sign-in.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ActivityController<VClientSignInActivity> signIn = signInScreen();
        // Finishing the sign-in screen without signing in must dismiss that dialog.
        signIn.get().finish();
        signIn.destroy();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void inboxShowsAnInvitationAndIgnoreDeclinesIt() throws Exception {
        String name = uniqueName("ina");
        String me = register(name);
        String inviter = uniqueName("otto");
        register(inviter);
        // The inviter, current since the last register, creates a match that invites me. login
        // then switches back so the inbox is opened by the invitee.
        await(Games.TurnBasedMultiplayer.createMatch(client, TurnBasedMatchConfig.builder().addInvitedPlayers(new ArrayList<String>(Arrays.asList(me))).build()));
        login(name);
        Activity screen = open(Games.TurnBasedMultiplayer.getInboxIntent(client));
        // Position 0 is the Invitations header; the invitation row follows and starts with the
        // inviter's name.
        assertEquals("Invitations", text(row(screen, R.id.n_vg_inbox_grid, 0), R.id.n_vg_inbox_invitation_txt));
        View invitation = row(screen, R.id.n_vg_inbox_grid, 1);
        assertTrue(text(invitation, R.id.n_vg_inbox_invitation_txt).startsWith(inviter));

        click(invitation.findViewById(R.id.n_vg_inbox_ignore_btn));
        // Ignore declines by removing every invitation whose invitee is this player from
        // standIn.invitations.
        idleUntil(() -> standIn.invitations.stream().noneMatch(i -> i.optString("invitee").equals(me)));
    }

    @Test
    public void dummyInboxBuildsItsGridWhenTheLoadsReturn() throws Exception {
        register(uniqueName("dia"));
        // The screen is built with no intent extras; row waits until its loads return and the
        // adapter has a header.
        Activity screen = Robolectric.buildActivity(DummyInbox.class).setup().get();
        assertEquals("Invitations", text(row(screen, R.id.n_vg_inbox_grid, 0), R.id.n_vg_inbox_invitation_txt));
    }

    @Test
    public void dummyInboxRowsKeepTheirOwnTypeAndARematchableMatchShowsRematch() throws Exception {
        String name = uniqueName("dina");
        String me = register(name);
        register(uniqueName("otto"));
        await(Games.TurnBasedMultiplayer.createMatch(client, TurnBasedMatchConfig.builder().addInvitedPlayers(new ArrayList<String>(Arrays.asList(me))).build()));
        login(name);
        // A match with no invitees, finished by its creator, is the completed match the test
        // expects to be rematchable.
        TurnBasedMatch mine = await(Games.TurnBasedMultiplayer.createMatch(client, TurnBasedMatchConfig.builder().build())).getMatch();
        await(Games.TurnBasedMultiplayer.finishMatch(client, mine.getMatchId(), new byte[]{1}));
        // Loads matches with statuses 0 through 3 in one response, which also carries the
        // invitations.
        LoadMatchesResponse inbox = await(Games.TurnBasedMultiplayer.loadMatchesByStatus(client, new int[]{0, 1, 2, 3})).getMatches();
        // The activity is created but not set up; the adapter only needs it as a context for
        // inflating rows.
        DummyAdapter adapter = new DummyAdapter(Robolectric.buildActivity(DummyInbox.class).get(), inbox.getInvitations(), inbox);
        // Each row's view type is appended as a digit; types 0, 1, 1, 0, 2 read as 01102.
        String types = "";
        for (int i = 0; i < adapter.getCount(); i++) {
            types += adapter.getItemViewType(i);
        }
        // Header, the invitation as invitation and as turn-based invitation, header, the completed match.
        assertEquals("01102", types);
        // Three types, 0 to 2, each below getViewTypeCount as list recycling requires.
        assertEquals(3, adapter.getViewTypeCount());
        // Position 4 is the completed match. A null parent is enough, since only the rematch
        // button's visibility is read.
        assertEquals(View.VISIBLE, adapter.getView(4, null, null).findViewById(R.id.n_vg_inbox_canrematch_btn).getVisibility());
    }

    @Test
    public void searchFindsPlayersByNameAndAddsOneAsAFriend() throws Exception {
        String name = uniqueName("zora");
        // register returns the new player's id, and the last one registered, sam, is the current
        // player.
        String found = register(name);
        String me = register(uniqueName("sam"));
        Activity screen = open(new Intent(app, VClientSearchActivity.class));
        ((EditText) screen.findViewById(R.id.inputSearch)).setText(name);
        View result = row(screen, R.id.n_vg_id_search_list_grid, 0);
        assertEquals(name, text(result, R.id.vg_id_txt_name));

        click(result.findViewById(R.id.n_vg_add_friend));
        // standIn.friends maps a player id to the ids that player added; it is null until the
        // first add.
        idleUntil(() -> standIn.friends.get(me) != null && standIn.friends.get(me).contains(found));
    }

    @Test
    public void myProfileListsFriendsAndSocialPlatformsAndRemovesAFriend() throws Exception {
        String friendName = uniqueName("fred");
        String friend = register(friendName);
        String other = register(uniqueName("flo"));
        String me = register(uniqueName("mia"));
        await(Games.Players.addPlayers(client, friend));
        await(Games.Players.addPlayers(client, other));
        // Asking for the current player's own id must open the own-profile screen, not the
        // other-player one.
        Activity screen = open(Games.ProfileOperations.getProfileViewIntent(client, me));
        assertEquals(VClientMyProfileScreenActivity.class, screen.getClass());
        View header = row(screen, R.id.n_vg_id_myprofile, 0);
        // Position 0 is the header listing social platforms; friends start at position 1.
        assertEquals("Linkup", text(header, R.id.platform_name));
        View row = row(screen, R.id.n_vg_id_myprofile, 1);
        assertEquals(friendName, text(row, R.id.vg_id_txt_name));

        // On a friend's row the button removes the friend. Afterwards the same ImageView must
        // switch to the vg_add_frnd_1 icon.
        click(row.findViewById(R.id.n_vg_add_friend));
        idleUntil(() -> !standIn.friends.get(me).contains(friend));
        ImageView tapped = (ImageView) row.findViewById(R.id.n_vg_add_friend);
        idleUntil(() -> shadowOf(tapped.getDrawable()).getCreatedFromResId() == R.drawable.vg_add_frnd_1);
        // A freshly drawn view for position 1 must also show the add icon. The removal is
        // therefore kept in the adapter's item and survives recycling, not only in the tapped
        // view.
        AdapterView<?> grid = (AdapterView<?>) screen.findViewById(R.id.n_vg_id_myprofile);
        ImageView icon = (ImageView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.n_vg_add_friend);
        assertEquals(R.drawable.vg_add_frnd_1, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anotherPlayersProfileShowsThemAndAddsThemAsAFriend() throws Exception {
        String otherName = uniqueName("ola");
        String other = register(otherName);
        String me = register(uniqueName("ivo"));
        Activity screen = open(Games.ProfileOperations.getProfileViewIntent(client, other));
        assertEquals(VClientUserProfileScreenActivity.class, screen.getClass());
        // The profile loads after the screen opens, so the test waits until the other player's
        // name is shown.
        idleUntil(() -> text(screen.getWindow().getDecorView(), R.id.vg_id_txt_name).equals(otherName));

        ImageView icon = (ImageView) screen.findViewById(R.id.n_vg_add_friend);
        click(icon);
        // Adding switches the icon to vg_remove_frnd_1, and standIn.friends then lists the other
        // player for me.
        idleUntil(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.vg_remove_frnd_1);
        assertTrue(standIn.friends.get(me).contains(other));
    }

    @Test
    public void friendsListShowsAllFriendsAndRemovesOne() throws Exception {
        String friendName = uniqueName("fay");
        String friend = register(friendName);
        String me = register(uniqueName("fin"));
        await(Games.Players.addPlayers(client, friend));
        // The screen takes the player parcelable and the friend ids as a JSON array string in its
        // extras.
        Activity screen = open(new Intent(app, VClientUserFriendsManagerActivity.class)
                .putExtra("player", Games.Players.getCurrentPlayer(client)).putExtra("friends", new JSONArray().put(friend).toString()));
        View row = row(screen, R.id.n_vg_id_friends_grid, 0);
        assertEquals(friendName, text(row, R.id.vg_id_txt_name));

        click(row.findViewById(R.id.n_vg_add_friend));
        idleUntil(() -> !standIn.friends.get(me).contains(friend));
    }

    @Test
    public void socialLoginPageLoadsThePlatformsPageAndItsCallbackConnectsTheAccount() throws Exception {
        String me = register(uniqueName("sue"));
        // The page URL is the first social platform's url with this player's id as the playerid
        // query parameter.
        String url = VPraserUtils.socialPatforms.get(0).url + "?playerid=" + me;
        Activity screen = open(new Intent(app, VClientSocialPlatformLoginActivity.class).putExtra("clickurl", url));
        WebView page = (WebView) screen.findViewById(R.id.webview);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // For a URL on another host, shouldOverrideUrlLoading returns true, so the WebView does
        // not follow it. Opened directly with such a URL, the screen loads nothing.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://elsewhere.example/login"));
        assertNull(shadowOf((WebView) open(new Intent(app, VClientSocialPlatformLoginActivity.class).putExtra("clickurl", "https://elsewhere.example/login")).findViewById(R.id.webview)).getLastLoadedUrl());

        // The bridge registered under the name Android. Calling LoginCallback directly plays the
        // platform page's reply.
        VClientSocialPlatformLoginActivity.WebAppInterface bridge = (VClientSocialPlatformLoginActivity.WebAppInterface) shadowOf(page).getJavascriptInterface("Android");
        // A JSON reply with platform, id and name finishes the screen with result code 2000 and
        // status success. It also stores the social id, which is then read back through a call
        // with a null client.
        bridge.LoginCallback("{\"socialplat\":\"Linkup\",\"id\":\"Linkup-" + me + "\",\"name\":\"sue\"}");
        assertTrue(screen.isFinishing());
        assertEquals(2000, shadowOf(screen).getResultCode());
        assertEquals("success", shadowOf(screen).getResultIntent().getStringExtra("status"));
        assertEquals("Linkup-" + me, Games.Players.getCurrentPlayerSocialInfoList(null).get("Linkup").getSocialid());
    }

    @Test
    public void couponPageLoadsTheRewardsClaimUrl() throws Exception {
        // The claim URL is the standIn server address with its API path swapped for /coupon.
        String claim = standIn.url().replace("/api/gsReq.php", "/coupon");
        Activity screen = open(new Intent(app, VClientCouponRedeemWebView.class).putExtra("CONTENT_URL", claim));
        assertEquals(claim, shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** Registers the challenger, who challenges a new player; that player is signed in at the end. */
    private String challenged(String challenger) throws Exception {
        String name = uniqueName("cid");
        String me = register(name);
        // Each register makes that player current, so the challenger sends me a challenge on
        // c4_wins with the value 9. login then makes me current again.
        register(challenger);
        await(Games.Challenges.sendChallenge(client, me, "c4_wins", 9));
        login(name);
        return me;
    }

    @Test
    public void challengesShowAReceivedChallengeAndIgnoreDeclinesIt() throws Exception {
        String challenger = uniqueName("cal");
        String me = challenged(challenger);
        Activity screen = open(Games.Challenges.getAllChallengesIntent(client, null, null));
        View challenge = row(screen, R.id.n_vg_challenges_grid, 0);
        assertEquals(challenger, text(challenge, R.id.n_vg_challenged_played_name));

        click(challenge.findViewById(R.id.n_vg_challenge_ignore_btn));
        // Ignoring sets that challenge's state to 2 in standIn.challenges.
        idleUntil(() -> standIn.challenges.stream().anyMatch(c -> c.optString("acceptor").equals(me) && c.optInt("state") == 2));
        final AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.n_vg_challenges_grid);
        // The row is then redrawn in place as a declined notice, and the text is trimmed before
        // the exact comparison.
        idleUntil(() -> list.getChildAt(0) != null && text(list.getChildAt(0), R.id.n_vg_challenged_played_name).contains("declined"));
        assertEquals("You declined " + challenger + " Challenges", text(list.getChildAt(0), R.id.n_vg_challenged_played_name).trim());
    }

    @Test
    public void challengesHelperRunsFromLaunchThroughAcceptToItsListener() throws Exception {
        String challenger = uniqueName("cora");
        challenged(challenger);
        client.connect();
        final Challenge[] accepted = new Challenge[1];
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // launch takes the listener as a lambda, the client, the int array {1} and null.
        ChallengesUIHelperActivity.launch(game, c -> accepted[0] = c, client, new int[]{1}, null);
        Activity helper = open(shadowOf(game).getNextStartedActivity());
        ShadowActivity.IntentForResult opened = shadowOf(helper).getNextStartedActivityForResult();
        Activity list = open(opened.intent);
        click(row(list, R.id.n_vg_challenges_grid, 0).findViewById(R.id.n_vg_challenge_accept_btn));
        // Accept finishes the list at once, so no wait is needed.
        assertTrue(list.isFinishing());

        // The list's result is handed to the helper by hand. The listener then receives a
        // Challenge whose challenger name and non-empty id come from that result, and the helper
        // finishes.
        shadowOf(helper).receiveResult(opened.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals(challenger, accepted[0].getChallengerName());
        assertTrue(helper.isFinishing());
        assertFalse(accepted[0].getChallengeId().equals(""));
    }
}
