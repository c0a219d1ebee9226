package com.renlavel.android.gms.games.leaderboard;

/**
 * Data object representing the results of a score submission. This data object will contain the
 * leaderboard ID, the player ID, and the player's submitted score.
 */
public final class ScoreSubmissionData {

    /**
     * Result of a score submission, which will contain information about the score submitted and
     * whether or not the score was considered a "New Best".
     */
    public static final class Result {
        /**
         * Every field is final and set only here, so a Result never changes after it is built.
         */
        public Result(long rawScore, String formattedScore, String scoreTag, boolean newBest) {
            this.rawScore = rawScore;
            this.formattedScore = formattedScore;
            this.scoreTag = scoreTag;
            this.newBest = newBest;
        }

        @Override
        public String toString() {
            return super.toString();
        }

        public final long rawScore;
        public final String formattedScore;
        public final String scoreTag;
        public final boolean newBest;
    }

    /**
     * The leaderboard ID this score was submitted to.
     */
    final String leaderboardId;
    final String playerId;
    final long rawScore;
    final String formattedScore;
    final String scoreTag;
    final String tournamentId;

    boolean isNewBest = false;

    public ScoreSubmissionData(String leaderboardId, String playerId, long rawScore, String
            scoreTag, boolean newBest) {
        this.leaderboardId = leaderboardId;
        this.playerId = playerId;
        this.rawScore = rawScore;
        // Decimal text of rawScore with no grouping or units, e.g. 15000 becomes "15000".
        this.formattedScore = String.valueOf(rawScore);
        this.scoreTag = scoreTag;
        this.isNewBest = newBest;
        // This constructor is for plain leaderboard submissions, so getTournamentId() returns null
        // for them.
        this.tournamentId = null;
    }

    public ScoreSubmissionData(String leaderboardId, String tournamentId, String playerId, long rawScore, String scoreTag,
                               boolean newBest) {
        this.leaderboardId = leaderboardId;
        this.playerId = playerId;
        this.rawScore = rawScore;
        this.formattedScore = String.valueOf(rawScore);
        this.scoreTag = scoreTag;
        this.isNewBest = newBest;
        this.tournamentId = tournamentId;
    }

    /**
     * Returns the tournament ID this score was submitted to.
     */
    public String getTournamentId() {
        return tournamentId;
    }

    /**
     * Returns the leaderboard ID this score was submitted to.
     */
    public String getLeaderboardId() {
        return leaderboardId;
    }

    /**
     * Returns the player ID of the player who submitted this score.
     */
    public String getPlayerId() {
        return playerId;
    }

    /**
     * Builds a new Result from this object's fields on each call.
     */
    public Result getScoreResult(int timeSpan) {
        return new Result(rawScore, formattedScore, scoreTag, isNewBest);
    }

    @Override
    public String toString() {
        return null;
    }
}
