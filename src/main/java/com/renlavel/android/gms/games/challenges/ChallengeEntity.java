/*
 * Immutable Challenge holding twenty fields. writeToParcel packs them into a string array, an int
 * array and a long array, followed by the two players. CREATOR unpacks the arrays by index into a
 * constructor whose parameter order differs from the array order, so both places must change
 * together. freeze returns the object itself because nothing in it can change.
 */
package com.renlavel.android.gms.games.challenges;

import android.os.Parcel;

import com.renlavel.android.gms.common.internal.safeparcel.SafeParcelable;
import com.renlavel.android.gms.games.Player;

/**
 * A challenge as the server sent it; it travels in intents as a Parcelable.
 */
public final class ChallengeEntity implements Challenge, SafeParcelable {
    /**
     * Fields are grouped by type to match the three arrays that writeToParcel builds.
     */
    private final String challengeId, leaderboardId, challengerId, challengerName, challengerImage;
    private final String acceptorId, acceptorName, acceptorImage, developerText, gameName, gameId, iconUrl;
    private final int challengeState, challengeType, winner;
    private final long challengerScore, accepterScore, timestamp;
    /**
     * challengerId, developerText, gameId, timestamp and acceptor have no getter in Challenge, but
     * they still survive a parcel round trip.
     */
    private final Player challenger, acceptor;

    public ChallengeEntity(String challengeId, String leaderboardId, String challengerId, String challengerName,
                           String challengerImage, String acceptorId, String acceptorName, String acceptorImage,
                           int challengeState, long challengerScore, long accepterScore, String developerText,
                           long timestamp, int challengeType, Player challenger, Player acceptor, String gameName,
                           String gameId, String iconUrl, int winner) {
        this.challengeId = challengeId;
        this.leaderboardId = leaderboardId;
        this.challengerId = challengerId;
        this.challengerName = challengerName;
        this.challengerImage = challengerImage;
        this.acceptorId = acceptorId;
        this.acceptorName = acceptorName;
        this.acceptorImage = acceptorImage;
        this.challengeState = challengeState;
        this.challengerScore = challengerScore;
        this.accepterScore = accepterScore;
        this.developerText = developerText;
        this.timestamp = timestamp;
        this.challengeType = challengeType;
        this.challenger = challenger;
        this.acceptor = acceptor;
        this.gameName = gameName;
        this.gameId = gameId;
        this.iconUrl = iconUrl;
        this.winner = winner;
    }

    @Override
    public String getChallengeId() {
        return challengeId;
    }

    @Override
    public String getLeaderboardId() {
        return leaderboardId;
    }

    @Override
    public String getChallengerName() {
        return challengerName;
    }

    @Override
    public String getChallengerImage() {
        return challengerImage;
    }

    @Override
    public String getAcceptorId() {
        return acceptorId;
    }

    @Override
    public String getAcceptorName() {
        return acceptorName;
    }

    @Override
    public String getAcceptorImage() {
        return acceptorImage;
    }

    @Override
    public int getChallengeState() {
        return challengeState;
    }

    @Override
    public long getChallengerScore() {
        return challengerScore;
    }

    @Override
    public long getAccepterScore() {
        return accepterScore;
    }

    @Override
    public int getChallengeType() {
        return challengeType;
    }

    @Override
    public Player getChallenger() {
        return challenger;
    }

    @Override
    public String getGameName() {
        return gameName;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public int getWinner() {
        return winner;
    }

    @Override
    public Challenge freeze() {
        return this;
    }

    /**
     * Only the id is checked; every other field may be null or zero.
     */
    @Override
    public boolean isDataValid() {
        return challengeId != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Index order that CREATOR relies on: 0 challengeId, 1 leaderboardId, 2 challengerId, 3
        // challengerName, 4 challengerImage, 5 acceptorId, 6 acceptorName, 7 acceptorImage, 8
        // developerText, 9 gameName, 10 gameId, 11 iconUrl.
        dest.writeStringArray(new String[]{challengeId, leaderboardId, challengerId, challengerName, challengerImage,
                acceptorId, acceptorName, acceptorImage, developerText, gameName, gameId, iconUrl});
        // Indices: 0 challengeState, 1 challengeType, 2 winner.
        dest.writeIntArray(new int[]{challengeState, challengeType, winner});
        // Indices: 0 challengerScore, 1 accepterScore, 2 timestamp.
        dest.writeLongArray(new long[]{challengerScore, accepterScore, timestamp});
        // writeValue keeps a null player as null on the reading side.
        dest.writeValue(challenger);
        dest.writeValue(acceptor);
    }

    public static final Creator<ChallengeEntity> CREATOR = new Creator<ChallengeEntity>() {
        @Override
        public ChallengeEntity createFromParcel(Parcel in) {
            // The three arrays and then the two players must be read in the order they were
            // written.
            String[] s = in.createStringArray();
            int[] i = in.createIntArray();
            long[] l = in.createLongArray();
            Player challenger = (Player) in.readValue(Player.class.getClassLoader());
            Player acceptor = (Player) in.readValue(Player.class.getClassLoader());
            // The array slots are mapped back to constructor positions. For example, developerText
            // is s[8] but the twelfth argument, timestamp is l[2] but the thirteenth, and winner
            // is i[2] but the last.
            return new ChallengeEntity(s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7], i[0], l[0], l[1], s[8], l[2],
                    i[1], challenger, acceptor, s[9], s[10], s[11], i[2]);
        }

        @Override
        public ChallengeEntity[] newArray(int size) {
            return new ChallengeEntity[size];
        }
    };
}
