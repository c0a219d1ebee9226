/*
 * Entry point for the games client. It exposes one shared static object per area (metadata,
 * achievements, snapshots, leaderboards, multiplayer, players and more), the scope and API
 * descriptor, and a sign-out routine. signOut disconnects the client at once but returns a
 * PendingResult whose real work runs only when setResultCallback is called: it blanks the
 * connected player for the current game through VGameUtils.getSqliteInstance(), clears the stored
 * game details, resets the current player and reports a status. BaseGamesApiMethodImpl implements
 * every listed result interface, so one object type can be returned from any call. GamesOptions is
 * created through its Builder.
 */
package com.renlavel.android.gms.games;

import android.content.Intent;
import android.view.View;

import com.renlavel.android.gms.common.VGameUtils;
import com.renlavel.android.gms.common.api.Api;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.PendingResult;
import com.renlavel.android.gms.common.api.ResultCallback;
import com.renlavel.android.gms.common.api.Scope;
import com.renlavel.android.gms.common.api.Status;
import com.renlavel.android.gms.games.achievement.AchievementBuffer;
import com.renlavel.android.gms.games.achievement.Achievements;
import com.renlavel.android.gms.games.challenges.ChallengeBuffer;
import com.renlavel.android.gms.games.challenges.Challenges;
import com.renlavel.android.gms.games.event.Events;
import com.renlavel.android.gms.games.internal.api.AchievementsImpl;
import com.renlavel.android.gms.games.internal.api.ChallengesImpl;
import com.renlavel.android.gms.games.internal.api.EventsImpl;
import com.renlavel.android.gms.games.internal.api.FeedsImpl;
import com.renlavel.android.gms.games.internal.api.GamesMetadataImpl;
import com.renlavel.android.gms.games.internal.api.InvitationsImpl;
import com.renlavel.android.gms.games.internal.api.LeaderboardsImpl;
import com.renlavel.android.gms.games.internal.api.MultiplayerImpl;
import com.renlavel.android.gms.games.internal.api.NotificationsImpl;
import com.renlavel.android.gms.games.internal.api.PlayersImpl;
import com.renlavel.android.gms.games.internal.api.ProfileOperationImpl;
import com.renlavel.android.gms.games.internal.api.QuestsImpl;
import com.renlavel.android.gms.games.internal.api.RealTimeMultiplayerImpl;
import com.renlavel.android.gms.games.internal.api.RequestsImpl;
import com.renlavel.android.gms.games.internal.api.SnapshotsImpl;
import com.renlavel.android.gms.games.internal.api.TournamentsImpl;
import com.renlavel.android.gms.games.internal.api.TurnBasedMultiplayerImpl;
import com.renlavel.android.gms.games.leaderboard.Leaderboard;
import com.renlavel.android.gms.games.leaderboard.LeaderboardBuffer;
import com.renlavel.android.gms.games.leaderboard.LeaderboardScore;
import com.renlavel.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.renlavel.android.gms.games.leaderboard.Leaderboards;
import com.renlavel.android.gms.games.leaderboard.ScoreSubmissionData;
import com.renlavel.android.gms.games.multiplayer.InvitationBuffer;
import com.renlavel.android.gms.games.multiplayer.Invitations;
import com.renlavel.android.gms.games.multiplayer.Multiplayer;
import com.renlavel.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.renlavel.android.gms.games.multiplayer.turnbased.LoadMatchesResponse;
import com.renlavel.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.renlavel.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.renlavel.android.gms.games.quest.Quests;
import com.renlavel.android.gms.games.request.Requests;
import com.renlavel.android.gms.games.snapshot.Snapshot;
import com.renlavel.android.gms.games.snapshot.SnapshotContents;
import com.renlavel.android.gms.games.snapshot.SnapshotMetadata;
import com.renlavel.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.renlavel.android.gms.games.snapshot.Snapshots;
import com.renlavel.android.gms.games.tournament.Reward;
import com.renlavel.android.gms.games.tournament.Tournament;
import com.renlavel.android.gms.games.tournament.TournamentBuffer;
import com.renlavel.android.gms.games.tournament.TournamentScoreBuffer;
import com.renlavel.android.gms.games.tournament.Tournaments;
import com.renlavel.android.gms.social.feed.Feed;
import com.renlavel.android.gms.social.feed.FeedBuffer;
import com.renlavel.android.gms.social.feed.Feeds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class Games {
    public static final String EXTRA_PLAYER_IDS = "players";
    public static final String EXTRA_STATUS = "status";
    /**
     * One Scope instance shared by this constant and the API descriptor built on the next line.
     */
    public static final Scope SCOPE_GAMES = new Scope("http://gs1.games-service.example/api/gsReq.php");
    public static final Api<GamesOptions> API = new Api<GamesOptions>("Games.API", SCOPE_GAMES);
    /**
     * Each area's implementation is created once when the class loads and shared by all callers;
     * signOut casts Players back to PlayersImpl, so Players has to stay a PlayersImpl.
     */
    public static final GamesMetadata GamesMetadata = new GamesMetadataImpl();
    public static final Achievements Achievements = new AchievementsImpl();
    public static final Snapshots Snapshots = new SnapshotsImpl();
    public static final Events Events = new EventsImpl();
    public static final Leaderboards Leaderboards = new LeaderboardsImpl();
    public static final Invitations Invitations = new InvitationsImpl();
    public static final TurnBasedMultiplayer TurnBasedMultiplayer = new TurnBasedMultiplayerImpl();
    public static final RealTimeMultiplayer RealTimeMultiplayer = new RealTimeMultiplayerImpl();
    public static final Multiplayer Multiplayer = new MultiplayerImpl();
    public static final Players Players = new PlayersImpl();
    public static final Notifications Notifications = new NotificationsImpl();

    public static final Quests Quests = new QuestsImpl();
    public static final Requests Requests = new RequestsImpl();
    /**
     * Unlike the fields above, these four are not final and can be reassigned at runtime, and
     * three of them are typed by their implementation class rather than an interface.
     */
    public static ProfileOperationImpl ProfileOperations = new ProfileOperationImpl();
    public static Challenges Challenges = new ChallengesImpl();
    public static TournamentsImpl Tournaments = new TournamentsImpl();
    public static FeedsImpl Feeds = new FeedsImpl();

    /**
     * Returns a new Intent with no action, component or extras, whatever client is passed.
     */
    public static Intent getSettingsIntent(RenlavelClient client) {
        return new Intent();
    }

    /**
     * The client is disconnected before the PendingResult is built, so it is already disconnected
     * when a callback is set. If disconnect or the setup throws, the stack trace is printed and
     * null is returned, so callers have to handle a null result.
     */
    public static PendingResult<Status> signOut(final RenlavelClient client) {
        PendingResult<Status> pr = null;
        try {
            client.disconnect();
            pr = new PendingResult<Status>() {

                @Override
                public void addBatchCallback(BatchCallback callback) {


                }

                // Neither await variant blocks or yields a Status; both return null, and only
                // setResultCallback delivers a result.
                @Override
                public Status await() {
                    return null;
                }

                @Override
                public Status await(long time, TimeUnit units) {
                    return null;
                }

                @Override
                public void cancel() {

                }

                @Override
                public boolean isCanceled() {
                    return false;
                }

                @Override
                public void setResultCallback(ResultCallback<Status> callback) {
                    HashMap<String, String> gameList = new HashMap<String, String>();
                    // The update record is keyed by the current game's ID; getCurrentGame has to
                    // return a game here, or getApplicationId throws a NullPointerException.
                    gameList.put("gameId", Games.GamesMetadata.getCurrentGame(client).getApplicationId());
                    gameList.put("connectedPlayer", "");
                    // An int above zero counts as success. For example, 1 leads to clearing the
                    // game details, resetting the current player and reporting STATUS_OK, while 0
                    // or a negative value leaves local state as it was and reports
                    // STATUS_SIGN_OUT_FAILED.
                    int status = VGameUtils.getSqliteInstance().updateGameData(gameList);
                    if (status > 0) {
                        VGameUtils.getSqliteInstance().clearGameDetails();

                        ((PlayersImpl) Players).resetcurrentPlayer();

                        callback.onResult(GamesStatusCodes.createStatusInstance(GamesStatusCodes.STATUS_OK));
                    } else {
                        callback.onResult(GamesStatusCodes.createStatusInstance(GamesStatusCodes.STATUS_SIGN_OUT_FAILED));
                    }
                }

                @Override
                public void setResultCallback(ResultCallback<Status> callback, long time, TimeUnit units) {

                }
            };

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pr;
    }

    /**
     * getAppId and getCurrentAccountName both return an empty string for any client.
     */
    public static String getAppId(RenlavelClient renlavelClient) {
        return "";
    }

    public static String getCurrentAccountName(RenlavelClient renlavelClient) {
        return "";
    }

    /**
     * working, setGravityForPopups and setViewForPopups take no action with their arguments.
     */
    public static void working(RenlavelClient client) {


    }

    public static void setGravityForPopups(RenlavelClient client, int toastGravity) {

    }

    public static void setViewForPopups(RenlavelClient client, View snapView) {

    }


    /**
     * One class implements every result interface listed below, so a single object can stand as
     * the result of any API call. Every getter here returns null or 0, so real values have to come
     * from a subclass that overrides the getters its call fills in.
     */
    public static class BaseGamesApiMethodImpl<T> implements Leaderboards.SubmitScoreResult,
            Leaderboards.LeaderboardMetadataResult,
            Leaderboards.LoadScoresResult,
            Leaderboards.LoadPlayerScoreResult,
            Achievements.UpdateAchievementResult,
            Achievements.LoadAchievementsResult,
            GamesMetadata.LoadGamesResult, Players.LoadPlayersResult,
            Invitations.LoadInvitationsResult, TurnBasedMultiplayer.UpdateMatchResult,
            TurnBasedMultiplayer.LeaveMatchResult, TurnBasedMultiplayer.InitiateMatchResult,
            TurnBasedMultiplayer.LoadMatchesResult, TurnBasedMultiplayer.LoadMatchResult, TurnBasedMultiplayer.CancelMatchResult,
            Snapshots.LoadSnapshotsResult, Snapshots.CommitSnapshotResult,
            Snapshots.DeleteSnapshotResult, Snapshots.OpenSnapshotResult,
            Players.AddRemovePlayersResult, ProfileOperations.ProfileRequestResult, ProfileOperations.LoadFriendsResult,
            Tournaments.TournamentMetadataResult, Tournaments.TournamentScoreResult, Tournaments.TournamentResult, Feeds.FeedsResult, Feeds.SubmitFeedResult, Tournaments.SubmitScoreResult,Tournaments.RewardResult ,Challenges.LoadChallengesResult{


        /**
         * Protected state for subclasses: request parameters, the game ID, the request type (an
         * empty string by default), the client and the last status. Nothing in this class reads or
         * writes them after construction.
         */
        protected HashMap<String, Object> serverParams;
        protected String currentGameId;
        protected String requestType="";
        protected RenlavelClient renlavelClient;
        protected Status currentstatus;


        @Override
        public String getTournamentId() {
            return null;
        }

        @Override
        public TournamentScoreBuffer getTournamentScore() {
            return null;
        }

        @Override
        public Tournament getTournament() {
            return null;
        }

        @Override
        public TournamentBuffer getTournaments() {
            return null;
        }

        @Override
        public String getSubmissionStatus() {
            return null;
        }

        @Override
        public ScoreSubmissionData getScoreData() {
            return null;
        }

        @Override
        public Reward getReward() {
            return null;
        }

        /**
         * getServerparams returns null and setServerparams discards its argument; neither touches
         * the serverParams field.
         */
        public HashMap<String, Object> getServerparams() {
            return null;
        }

        public void setServerparams(HashMap<String, Object> serverparams) {

        }

        /**
         * Returns null; no callback is stored in this class.
         */
        public ResultCallback getresultCallback() {
            return null;
        }

        @Override
        public SnapshotMetadata getSnapshotMetadata() {
            return null;
        }

        @Override
        public HashMap<Integer, Feed> getRequestedFeedData() {
            return null;
        }

        @Override
        public FeedBuffer getFeedData() {
            return null;
        }

        @Override
        public View getSnapView() {
            return null;
        }

        @Override
        public LoadMatchesResponse getMatches() {
            return null;
        }

        @Override
        public AchievementBuffer getAchievements() {
            return null;
        }

        @Override
        public ChallengeBuffer getChallenges(){
                return null;
        }

        @Override
        public LeaderboardScoreBuffer getScores() {
            return null;
        }

        @Override
        public LeaderboardBuffer getLeaderboards() {
            return null;
        }

        @Override
        public Leaderboard getLeaderboard() {
            return null;
        }

        @Override
        public LeaderboardScore getScore() {
            return null;
        }

        @Override
        public String getSnapshotId() {
            return null;
        }

        @Override
        public Snapshot getSnapshot() {
            return null;
        }

        @Override
        public SnapshotMetadataBuffer getSnapshots() {
            return null;
        }

        @Override
        public String getConflictId() {
            return null;
        }

        @Override
        public Snapshot getConflictingSnapshot() {
            return null;
        }

        @Override
        public SnapshotContents getResolutionSnapshotContents() {
            return null;
        }

        @Override
        public String getPlayerId() {
            return null;
        }

        @Override
        public PlayerBuffer getPlayers() {
            return null;
        }

        @Override
        public Player getLoginPlayer() {
            return null;
        }

        /**
         * Two getFriends overloads exist: this one takes a player ID and returns a list of
         * strings, and the one without arguments returns a PlayerBuffer.
         */
        @Override
        public ArrayList<String> getFriends(String loginPlayerId) {
            return null;
        }

        @Override
        public String getAchievementId() {
            return null;
        }

        /**
         * setStatus ignores both arguments, and getStatus returns null rather than currentstatus,
         * so the status field is never reported from here.
         */
        public void setStatus(Status status, String jsonResponse) {

        }

        @Override
        public Status getStatus() {
            return null;
        }

        @Override
        public void release() {

        }

        @Override
        public GameBuffer getGames() {
            return null;
        }

        @Override
        public String getMatchId() {
            return null;
        }

        @Override
        public InvitationBuffer getInvitations() {
            return null;
        }

        /**
         * The one int getter; it reports 0.
         */
        @Override
        public int getJoinStatus() {
            return 0;
        }

        @Override
        public TurnBasedMatch getMatch() {
            return null;
        }

        @Override
        public PlayerBuffer getFriends() {
            return null;
        }
    }

    /**
     * Options carry no settings; each Builder.build call returns a new, empty GamesOptions.
     */
    public static class GamesOptions implements Api.ApiOptions {

        static final class Builder {
            public GamesOptions build() {

                return new GamesOptions();
            }
        }

        public static Builder builder() {
            return new Builder();
        }
    }


}
