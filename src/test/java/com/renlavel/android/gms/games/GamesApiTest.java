/*
 * Each test registers fresh players built from uniqueName. The player registered last is the one
 * acting through client, as the getCurrentPlayerId check shows. login switches to another player
 * to see what that player received. Most calls are awaited directly, while real-time rooms report
 * through a RoomUpdateListener and are waited for with idleUntil. Afterwards the server's maps in
 * standIn, such as players, friends, scores, matches and rooms, are read directly to confirm each
 * call reached the server.
 */
package com.renlavel.android.gms.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;

import com.renlavel.android.gms.common.VGameUtils;
import com.renlavel.android.gms.games.achievement.Achievement;
import com.renlavel.android.gms.games.achievement.AchievementBuffer;
import com.renlavel.android.gms.games.challenges.Challenge;
import com.renlavel.android.gms.games.challenges.Challenges;
import com.renlavel.android.gms.games.leaderboard.LeaderboardScore;
import com.renlavel.android.gms.games.leaderboard.Leaderboards;
import com.renlavel.android.gms.games.multiplayer.Invitation;
import com.renlavel.android.gms.games.multiplayer.realtime.Room;
import com.renlavel.android.gms.games.multiplayer.realtime.RoomConfig;
import com.renlavel.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.renlavel.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.renlavel.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.renlavel.android.gms.games.snapshot.Snapshot;
import com.renlavel.android.gms.games.snapshot.SnapshotContentsEntity;
import com.renlavel.android.gms.games.snapshot.SnapshotEntity;
import com.renlavel.android.gms.games.snapshot.SnapshotMetadataChangeEntity;
import com.renlavel.android.gms.games.tournament.Tournament;
import com.renlavel.android.gms.social.feed.Feed;
import com.renlavel.android.gms.social.feed.FeedRequest;
import com.renlavel.example.games.pluginsupport.TbmpUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Each API family through Games.* against the stand-in server: the result the callback gets and
 * what the server then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesApiTest extends GamesTestBase {

    /**
     * Application id the server files this game under; keys into the standIn maps are built from
     * it, as GAME + "/" + an id.
     */
    private static final String GAME = "welritro-connect4";

    @Test
    public void profileOperationsLoginUpdateForgotPasswordFriendsAndProfileIntent() throws Exception {
        // The friend is registered first, so me, registered last, is the acting player. loginUser
        // must return me and send the name as phno inside the profaction parameters.
        String friendName = uniqueName("fay");
        String friend = register(friendName);
        String name = uniqueName("pat");
        String me = register(name);
        ProfileOperations.ProfileRequestResult login = Games.ProfileOperations.loginUser(client, name, "", "pw-" + name).await();
        assertEquals(me, login.getLoginPlayer().getPlayerId());
        assertEquals(name, ((JSONObject) ((Games.BaseGamesApiMethodImpl<?>) login).getServerparams().get("profaction")).getString("phno"));
        // updateProfile must return status code 0, and the server's player record must then hold
        // the new email.
        assertEquals(0, await(Games.ProfileOperations.updateProfile(client, "pat@example.org", "555", "", "", "", me, "token", "")).getStatus().getStatusCode());
        assertEquals("pat@example.org", standIn.players.get(me).getString("email"));
        // forgotPassword sends the email as emailid inside profaction, as the parameters of the
        // returned result show.
        ProfileOperations.ProfileRequestResult forgot = await(Games.ProfileOperations.forgotPassword(client, "555", "pat@example.org"));
        assertEquals(0, forgot.getStatus().getStatusCode());
        assertEquals("pat@example.org", ((JSONObject) ((Games.BaseGamesApiMethodImpl<?>) forgot).getServerparams().get("profaction")).getString("emailid"));
        // loadFriends takes the ids as a JSON array string. One id yields one player, whose
        // display name is the name it was registered with.
        PlayerBuffer friends = await(Games.ProfileOperations.loadFriends(client, new JSONArray().put(friend).toString())).getFriends();
        assertEquals(friendName, friends.get(0).getDisplayName());
        assertEquals("com.welritro.android.games.VIEW_MY_PROFILE", Games.ProfileOperations.getProfileViewIntent(client, me).getAction());
    }

    @Test
    public void playersFriendsAreAddedLoadedAndRemoved() throws Exception {
        String olgaName = uniqueName("olga");
        String olga = register(olgaName);
        String me = register(uniqueName("max"));
        assertEquals(me, Games.Players.getCurrentPlayerId(client));
        // addPlayers returns the added id and records the friendship on the server under me. The
        // client's getFriendsList then returns exactly that one id.
        assertEquals(olga, await(Games.Players.addPlayers(client, olga)).getPlayerId());
        assertTrue(standIn.friends.get(me).contains(olga));
        assertEquals(Arrays.asList(olga), Games.Players.getFriendsList(client, me));

        // loadPlayers resolves the ids to players, and getFriends(me) on that result lists me's
        // friends.
        Players.LoadPlayersResult loaded = await(Games.Players.loadPlayers(client, new ArrayList<String>(Arrays.asList(olga))));
        assertEquals(olgaName, loaded.getPlayers().get(0).getDisplayName());
        assertEquals(Arrays.asList(olga), loaded.getFriends(me));

        // Removing returns status 0 and clears the friendship both from getFriendsList and from
        // the server's friends map.
        assertEquals(0, await(Games.Players.removePlayers(client, olga)).getStatus().getStatusCode());
        assertTrue(Games.Players.getFriendsList(client, me).isEmpty());
        assertFalse(standIn.friends.get(me).contains(olga));
    }

    @Test
    public void gamesMetadataLoadsTheGameOfTheManifest() throws Exception {
        String me = register(uniqueName("gil"));
        // loadGame returns Connect 4. The current game carries GAME as its id, the acting player
        // and gamepad support.
        GameBuffer games = await(Games.GamesMetadata.loadGame(client)).getGames();
        assertEquals("Connect 4", games.get(0).getDisplayName());
        assertEquals(GAME, Games.GamesMetadata.getCurrentGame(client).getApplicationId());
        assertEquals(me, Games.GamesMetadata.getCurrentGame(client).getConnectedPlayer());
        assertTrue(Games.GamesMetadata.getCurrentGame(client).hasGamepadSupport());
        // A GameEntity built with empty strings and null for its other arguments must return null
        // from getHiResImageUri.
        assertNull(new GameEntity(0, GAME, "Connect 4", "", "", "", "", "", null, null, 0, 0, false, false, false, true, "", me, "").getHiResImageUri());
    }

    @Test
    public void leaderboardsMetadataSubmitAndScores() throws Exception {
        String me = register(uniqueName("lea"));
        // Emptying the local leaderboard table first means the 3 rows counted for GAME afterwards
        // were written by loadLeaderboardMetadata.
        VGameUtils.getSqliteInstance().getWritableDatabase().delete("leaderboard", null, null);
        assertEquals(3, await(Games.Leaderboards.loadLeaderboardMetadata(client, true)).getLeaderboards().getCount());
        assertEquals(3, DatabaseUtils.queryNumEntries(VGameUtils.getSqliteInstance().getReadableDatabase(), "leaderboard", "gameId = ?", new String[]{GAME}));
        // Scores of 12 then 15: only the first is a new best, yet the server keeps both, giving 2
        // entries for me.
        Leaderboards.SubmitScoreResult submitted = await(Games.Leaderboards.submitScoreImmediate(client, "c4_fastest_win", 12, "t"));
        assertTrue(submitted.getScoreData().getScoreResult(Leaderboards.TIME_SPAN_ALL_TIME).newBest);
        assertFalse(await(Games.Leaderboards.submitScoreImmediate(client, "c4_fastest_win", 15, "t")).getScoreData().getScoreResult(0).newBest);
        assertEquals(2, standIn.scores.get(GAME + "/c4_fastest_win").get(me).size());

        // The daily social top list shows the board's display name and ranks me first with 12.
        // loadCurrentPlayerLeaderboardScore must report the same 12.
        Leaderboards.LoadScoresResult scores = await(Games.Leaderboards.loadTopScores(client, "c4_fastest_win",
                Leaderboards.TIME_SPAN_DAILY, Leaderboards.COLLECTION_SOCIAL, 10));
        assertEquals("Fastest win (moves)", scores.getLeaderboard().getDisplayName());
        LeaderboardScore best = scores.getScores().get(0);
        assertEquals("12", best.getDisplayScore());
        assertEquals(1, best.getRank());
        assertEquals(me, best.getScoreHolder().getPlayerId());
        assertEquals("12", await(Games.Leaderboards.loadCurrentPlayerLeaderboardScore(client, "c4_fastest_win",
                Leaderboards.TIME_SPAN_ALL_TIME, Leaderboards.COLLECTION_PUBLIC)).getScore().getDisplayScore());
    }

    @Test
    public void tournamentsJoinSubmitScoresAndClaimTheRewardAfterTheEnd() throws Exception {
        String me = register(uniqueName("tom"));
        Tournament cup = await(Games.Tournaments.loadTournamentMetadata(client, Tournament.STATE_ALL, true)).getTournaments().get(0);
        assertEquals("c4_weekly_cup", cup.getTournamentId());
        assertEquals(Tournament.STATUS_NOT_JOINED, cup.getJoinStatus());
        // Before joining, a submitted score is refused with STATUS_INTERNAL_ERROR.
        assertEquals(GamesStatusCodes.STATUS_INTERNAL_ERROR, await(Games.Tournaments.submitScoreImmediate(client, "c4_weekly_cup", 3)).getStatus().getStatusCode());

        // After joining, 1000000 is a new best, and the tournament score list leads with me.
        assertEquals(Tournament.STATUS_JOINED, await(Games.Tournaments.join(client, "c4_weekly_cup")).getJoinStatus());
        assertTrue(await(Games.Tournaments.submitScoreImmediate(client, "c4_weekly_cup", 1000000)).getScoreData().getScoreResult(0).newBest);
        assertEquals(me, await(Games.Tournaments.loadTournamentScore(client, "c4_weekly_cup", 2)).getTournamentScore().get(0).getScoreHolder().getPlayerId());

        // Moving the server clock 169 hours ahead, 7 × 24 + 1, makes the weekly cup inactive with
        // its reward still unclaimed.
        standIn.clockOffsetMillis = 169L * 3600 * 1000;
        Tournament ended = await(Games.Tournaments.loadTournamentMetadata(client, "c4_weekly_cup", true)).getTournaments().get(0);
        assertEquals(Tournament.STATE_INACTIVE, ended.getState());
        assertFalse(ended.getReward().isRewardClaimed());
        // The first claim pays 100 and marks the server entry claimed. A second claim is refused
        // with STATUS_INTERNAL_ERROR.
        assertEquals(100, await(Games.Tournaments.claimReward(client, "c4_weekly_cup")).getReward().rewardValue());
        assertTrue(standIn.entries.get(GAME + "/c4_weekly_cup").get(me).getBoolean("claimed"));
        assertEquals(GamesStatusCodes.STATUS_INTERNAL_ERROR, await(Games.Tournaments.claimReward(client, "c4_weekly_cup")).getStatus().getStatusCode());
    }

    @Test
    public void achievementsUnlockIncrementAndReveal() throws Exception {
        String me = register(uniqueName("ada"));
        // c4_perfect starts hidden. unlock returns the achievement id, increment by 3 leaves a
        // fresh player at 3 steps, and reveal turns the hidden one revealed.
        assertEquals(Achievement.STATE_HIDDEN, achievement(await(Games.Achievements.load(client, true)).getAchievements(), "c4_perfect").getState());
        assertEquals("c4_first_win", await(Games.Achievements.unlock(client, "c4_first_win")).getAchievementId());
        assertEquals(0, await(Games.Achievements.increment(client, "c4_ten_wins", 3)).getStatus().getStatusCode());
        assertEquals(0, await(Games.Achievements.reveal(client, "c4_perfect")).getStatus().getStatusCode());

        AchievementBuffer all = await(Games.Achievements.load(client, true)).getAchievements();
        assertEquals(Achievement.STATE_UNLOCKED, achievement(all, "c4_first_win").getState());
        assertEquals(3, achievement(all, "c4_ten_wins").getCurrentSteps());
        assertEquals(Achievement.STATE_REVEALED, achievement(all, "c4_perfect").getState());
        // The server stores the unlocked achievement with state 0 under GAME/me/id.
        assertEquals(0, standIn.achievements.get(GAME + "/" + me + "/c4_first_win").getInt("state"));
    }

    /**
     * Linear search by id that returns null when the id is absent, so a caller chaining getState
     * then throws.
     */
    private static Achievement achievement(AchievementBuffer buffer, String id) {
        for (Achievement achievement : buffer) {
            if (achievement.getAchievementId().equals(id)) {
                return achievement;
            }
        }
        return null;
    }

    @Test
    public void snapshotsOpenCommitLoadAndDelete() throws Exception {
        register(uniqueName("sam"));
        // The first open, with true, returns a snapshot named slot1 for the fresh player.
        Snapshot opened = await(Games.Snapshots.open(client, "slot1", true)).getSnapshot();
        assertEquals("slot1", opened.getMetadata().getUniqueName());
        // New contents are paired with the opened metadata. commitAndClose returns the description
        // level 2, and the progress value 40 is read back after reopening with false.
        Snapshot changed = new SnapshotEntity(opened.getMetadata(), new SnapshotContentsEntity("board 4411".getBytes("UTF-8")));
        assertEquals("level 2", await(Games.Snapshots.commitAndClose(client, changed,
                new SnapshotMetadataChangeEntity("level 2", 60000L, null, null, 40L))).getSnapshotMetadata().getDescription());

        assertEquals(1, await(Games.Snapshots.load(client, true)).getSnapshots().getCount());
        Snapshot reopened = await(Games.Snapshots.open(client, "slot1", false)).getSnapshot();
        assertEquals("board 4411", new String(reopened.getSnapshotContents().readFully(), "UTF-8"));
        assertEquals(40, reopened.getMetadata().getProgressValue());

        // delete returns the deleted snapshot's id. Afterwards load finds none, and the server's
        // snapshots map no longer holds it.
        assertEquals(opened.getMetadata().getSnapshotId(), await(Games.Snapshots.delete(client, reopened.getMetadata())).getSnapshotId());
        assertEquals(0, await(Games.Snapshots.load(client, true)).getSnapshots().getCount());
        assertFalse(standIn.snapshots.containsKey(opened.getMetadata().getSnapshotId()));
    }

    @Test
    public void challengesAreSentLoadedByTheOtherPlayerAndCompleted() throws Exception {
        String olgaName = uniqueName("olga");
        String olga = register(olgaName);
        register(uniqueName("max"));
        // max, registered last, sends the challenge to olga, with type 0 and olga as acceptor.
        Challenge sent = await(Games.Challenges.sendChallenge(client, olga, "c4_wins", 4)).getChallenges().get(0);
        assertEquals(0, sent.getChallengeType());
        assertEquals(olga, sent.getAcceptorId());

        // As olga, loadChallenges with {1} must list the sent challenge. Olga's score of 6,
        // against the 4 sent with it, completes it with state 1 and winner 2, the state the
        // server's newest challenge also holds.
        login(olgaName);
        Challenges.LoadChallengesResult mine = await(Games.Challenges.loadChallenges(client, new int[]{1}, null));
        assertEquals(sent.getChallengeId(), mine.getChallenges().get(0).getChallengeId());
        Challenge done = await(Games.Challenges.submitChallengeScore(client, sent.getChallengeId(), 6)).getChallenges().get(0);
        assertEquals(1, done.getChallengeState());
        assertEquals(2, done.getWinner());
        assertEquals(1, standIn.challenges.get(standIn.challenges.size() - 1).getInt("state"));
    }

    @Test
    public void turnBasedMatchInvitationTurnsAndFinish() throws Exception {
        String beaName = uniqueName("bea");
        String bea = register(beaName);
        register(uniqueName("cal"));
        // cal creates the match inviting bea, so it starts on cal's turn. takeTurn hands it to
        // bea's participant id with the data move 3, leaving cal waiting.
        TurnBasedMatch created = await(Games.TurnBasedMultiplayer.createMatch(client,
                TurnBasedMatchConfig.builder().addInvitedPlayers(new ArrayList<String>(Arrays.asList(bea))).build())).getMatch();
        assertEquals(TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN, created.getTurnStatus());
        String matchId = created.getMatchId();
        TurnBasedMatch turned = await(Games.TurnBasedMultiplayer.takeTurn(client, matchId, "move 3".getBytes("UTF-8"),
                created.getParticipantId(bea))).getMatch();
        assertEquals(TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN, turned.getTurnStatus());

        // As bea, the match arrives as a turn-based invitation and as a my-turn match carrying
        // move 3. finishMatch makes it complete, stored on the server as status 2.
        login(beaName);
        Invitation invitation = await(Games.Invitations.loadInvitations(client)).getInvitations().get(0);
        assertEquals(Invitation.INVITATION_TYPE_TURN_BASED, invitation.getInvitationType());
        TurnBasedMatch mine = await(Games.TurnBasedMultiplayer.loadInboxData(client, new int[]{1, 2, 3})).getMatches().getMyTurnMatches().get(0);
        assertEquals("move 3", new String(mine.getData(), "UTF-8"));
        assertEquals(TurnBasedMatch.MATCH_STATUS_COMPLETE,
                await(Games.TurnBasedMultiplayer.finishMatch(client, matchId, "won".getBytes("UTF-8"))).getMatch().getStatus());
        assertEquals(2, standIn.matches.get(matchId).getInt("status"));
    }

    @Test
    public void turnBasedQuickMatchesOfTwoPlayersMeetInOneMatch() throws Exception {
        String first = register(uniqueName("qua"));
        // The first player's quick match takes a turn before anyone else joins. A second player's
        // quick match with the same arguments joins that match instead of creating a new one, and
        // it is the joiner's turn.
        TurnBasedMatch created = await(TbmpUtils.createQuickMatch(client, 1, 1, 3)).getMatch();
        await(Games.TurnBasedMultiplayer.takeTurn(client, created.getMatchId(), "move 4".getBytes("UTF-8"), null));
        register(uniqueName("qub"));
        TurnBasedMatch joined = await(TbmpUtils.createQuickMatch(client, 1, 1, 3)).getMatch();
        assertEquals(created.getMatchId(), joined.getMatchId());
        // Participant ids are the match id, an underscore and the player id.
        assertEquals(created.getMatchId() + "_" + first, joined.getParticipantId(first));
        assertEquals(TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN, joined.getTurnStatus());
    }

    @Test
    public void realTimeRoomIsCreatedJoinedFromTheInvitationAndLeft() throws Exception {
        String deeName = uniqueName("dee");
        String dee = register(deeName);
        register(uniqueName("eve"));
        // Each one-element array starts null and is filled by its listener callback. idleUntil is
        // given the slot that the next step depends on.
        final Object[] created = new Object[1];
        final Object[] joined = new Object[1];
        final Object[] left = new Object[1];
        RoomUpdateListener listener = new RoomUpdateListener() {
            @Override
            public void onJoinedRoom(int status, Room room) {
                joined[0] = room;
            }

            @Override
            public void onLeftRoom(int status, String roomId) {
                left[0] = status + " " + roomId;
            }

            @Override
            public void onRoomConnected(int status, Room room) {
            }

            @Override
            public void onRoomCreated(int status, Room room) {
                created[0] = room;
            }
        };
        // Inviting dee gives a room of two participants, which also becomes RealTimeMultiplayer's
        // current room.
        Games.RealTimeMultiplayer.create(client, RoomConfig.builder(listener).addPlayersToInvite(dee).setVariant(1).build());
        idleUntil(created);
        Room room = (Room) created[0];
        assertEquals(2, room.getParticipantIds().size());
        assertEquals(room.getRoomId(), Games.RealTimeMultiplayer.getCurrentRoom().getRoomId());

        login(deeName);
        Invitation invitation = await(Games.Invitations.loadInvitations(client)).getInvitations().get(0);
        // The real-time invitation must also appear among the invitations of the turn-based inbox,
        // with the same id.
        assertEquals(Invitation.INVITATION_TYPE_REAL_TIME, invitation.getInvitationType());
        assertEquals(invitation.getInvitationId(), await(Games.TurnBasedMultiplayer.loadInboxData(client, new int[]{1, 2, 3}))
                .getMatches().getInvitations().get(0).getInvitationId());
        // Accepting by invitation id joins dee. Dee's participant id is the room id, an underscore
        // and dee's id, and its status is 2.
        Games.RealTimeMultiplayer.join(client, RoomConfig.builder(listener).setInvitationIdToAccept(invitation.getInvitationId()).build());
        idleUntil(joined);
        assertEquals(2, ((Room) joined[0]).getParticipantStatus(room.getRoomId() + "_" + dee));

        // Leaving reports status 0 with the room id and clears the current room. On the server,
        // the participant at index 1 is left with status 4.
        Games.RealTimeMultiplayer.leave(client, listener, room.getRoomId());
        idleUntil(left);
        assertEquals("0 " + room.getRoomId(), left[0]);
        assertNull(Games.RealTimeMultiplayer.getCurrentRoom());
        assertEquals(4, standIn.rooms.get(room.getRoomId()).getJSONArray("participants").getJSONObject(1).getInt("status"));
    }

    @Test
    public void feedsAreSubmittedAndLoaded() throws Exception {
        register(uniqueName("fin"));
        // Two posts go in one call. The plain query returns the second of them first, and the
        // overload with the extra arguments 2 and 1 returns the first post first.
        FeedRequest earlier = new FeedRequest();
        earlier.text1 = "Won in 12 moves";
        earlier.feedType.add(Feed.FEED_TYPE_POST);
        FeedRequest post = new FeedRequest();
        post.text1 = "Won in 9 moves";
        post.feedType.add(Feed.FEED_TYPE_POST);
        assertEquals("success", await(Games.Feeds.submitFeed(client, new ArrayList<FeedRequest>(Arrays.asList(earlier, post)))).getSubmissionStatus());
        FeedRequest query = new FeedRequest();
        query.feedType.add(Feed.FEED_TYPE_POST);
        Feed feed = await(Games.Feeds.getFeedsByGameId(client, new ArrayList<FeedRequest>(Arrays.asList(query)), 5)).getFeedData().get(0);
        assertEquals("Won in 9 moves", feed.getFeedText());
        assertEquals(Games.Players.getCurrentPlayerId(client), feed.getPlayer().getPlayerId());
        assertEquals("Won in 12 moves", await(Games.Feeds.getFeedsByGameId(client, new ArrayList<FeedRequest>(Arrays.asList(query)), 5, 2, 1))
                .getFeedData().get(0).getFeedText());
    }

    @Test
    public void statusMappingOkRefusedAndNoNetwork() throws Exception {
        register(uniqueName("net"));
        // A tournament load maps to STATUS_OK, and an unknown board name maps to
        // STATUS_INTERNAL_ERROR.
        assertEquals(GamesStatusCodes.STATUS_OK, await(Games.Tournaments.loadTournamentMetadata(client, true)).getStatus().getStatusCode());
        assertEquals(GamesStatusCodes.STATUS_INTERNAL_ERROR, await(Games.Leaderboards.loadTopScores(client, "no_such_board", 2, 0, 5)).getStatus().getStatusCode());
        // With the active network info set to null, both a server call and a login return
        // STATUS_NETWORK_ERROR_NO_DATA.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(GamesStatusCodes.STATUS_NETWORK_ERROR_NO_DATA, await(Games.Leaderboards.loadLeaderboardMetadata(client, true)).getStatus().getStatusCode());
        assertEquals(GamesStatusCodes.STATUS_NETWORK_ERROR_NO_DATA, await(Games.ProfileOperations.loginUser(client, "x", "", "y")).getStatus().getStatusCode());
    }
}
