/*
 * Holds one feed item as plain fields, filled in one of three ways: read in a fixed order from a
 * Parcel, copied from another Feed through its getters, or passed all at once to the full
 * constructor. CREATOR builds instances through the Parcel route. No setters exist, so fields keep
 * their construction values, and each Feed getter returns its field as stored.
 */
package com.renlavel.android.gms.social.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.renlavel.android.gms.common.internal.safeparcel.SafeParcelable;
import com.renlavel.android.gms.games.Game;
import com.renlavel.android.gms.games.Player;
import com.renlavel.android.gms.games.PlayerBuffer;
import com.renlavel.android.gms.games.leaderboard.Leaderboard;
import com.renlavel.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.renlavel.android.gms.games.tournament.Tournament;
import com.renlavel.android.gms.games.tournament.TournamentScoreBuffer;

public final class FeedEntity implements SafeParcelable, Feed {
    /**
     * Parcelable factory used to rebuild instances. createFromParcel hands the whole Parcel to the
     * Parcel constructor, and newArray returns an array of the given size whose slots are all
     * null.
     */
    public static final Parcelable.Creator<FeedEntity> CREATOR = new Parcelable.Creator<FeedEntity>() {
        @Override
        public FeedEntity[] newArray(int size) {
            return new FeedEntity[size];
        }

        @Override
        public FeedEntity createFromParcel(Parcel source) {
            return new FeedEntity(source);
        }
    };

    /**
     * Returned by getPlayer; it holds whichever player the Parcel, source Feed or caller supplied,
     * and may be null.
     */
    private Player currentPlayer;
    private PlayerBuffer taggedPlayers;
    private Game game;
    private long timestamp;
    private long score;
    private String feedtext;
    private String feedImage;
    private String feedVideo;
    private String promotionType;
    private String promotionAction;
    private Leaderboard leaderboard;
    private LeaderboardScoreBuffer leaderboardScoresBuffer;
    private Tournament tournament;
    private TournamentScoreBuffer tournamentScoreBuffer;
    /**
     * Stored as given, with no check against the FEED_TYPE constants in Feed; for example, 2 reads
     * back as FEED_TYPE_POST.
     */
    private int feedType;
    /**
     * Returned by getbackgroundImage.
     */
    private String feedbgImage;
    private int widthRatio;
    private int heightRatio;
    private int width;
    private int height;


    /**
     * Reads every field in one fixed sequence, feedType first and height last. Whoever writes the
     * Parcel must emit the same values, types and order, or each later read picks up the wrong
     * bytes. Object fields come back through readValue with their own type's class loader and a
     * cast. A null reads back as null, while a value of another type throws ClassCastException.
     */
    public FeedEntity(Parcel in) {
        feedType = in.readInt();
        currentPlayer = (Player) in.readValue(Player.class.getClassLoader());
        taggedPlayers = (PlayerBuffer) in.readValue(PlayerBuffer.class.getClassLoader());
        game = (Game) in.readValue(Game.class.getClassLoader());
        timestamp = in.readLong();
        score = in.readLong();
        feedtext = in.readString();
        feedImage = in.readString();
        feedVideo = in.readString();
        promotionType = in.readString();
        promotionAction = in.readString();
        leaderboard = (Leaderboard) in.readValue(Leaderboard.class.getClassLoader());
        leaderboardScoresBuffer = (LeaderboardScoreBuffer) in.readValue(LeaderboardScoreBuffer.class.getClassLoader());
        tournament = (Tournament) in.readValue(Tournament.class.getClassLoader());
        tournamentScoreBuffer = (TournamentScoreBuffer) in.readValue(TournamentScoreBuffer.class.getClassLoader());
        feedbgImage = in.readString();
        widthRatio = in.readInt();
        heightRatio = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }

    /**
     * Copies each value from the source's getters into the matching field, assigning the returned
     * objects directly with no copying of its own. A null feed throws NullPointerException at the
     * first getter call.
     */
    public FeedEntity(Feed feed) {
        feedType = feed.getFeedType();
        currentPlayer = feed.getPlayer();
        taggedPlayers = feed.getTaggedPlayers();
        game = feed.getGame();
        timestamp = feed.getLastTimestamp();
        score = feed.getScore();
        feedtext = feed.getFeedText();
        feedImage = feed.getFeedImageUrl();
        feedVideo = feed.getFeedVideo();
        promotionType = feed.getPromotionType();
        promotionAction = feed.getPromotionAction();
        leaderboard = feed.getLeaderboard();
        leaderboardScoresBuffer = feed.getLeaderboardScoreBuffer();
        tournament = feed.getTournament();
        tournamentScoreBuffer = feed.getTournamentScoreBuffer();
        feedbgImage = feed.getbackgroundImage();
        widthRatio = feed.getwidthRatio();
        heightRatio = feed.getheightRatio();
        width = feed.getWidth();
        height = feed.getHeight();
    }

    /**
     * Parameters follow the same order as the Parcel constructor's reads, from type through
     * height. Each is stored unchecked, so nulls, negative sizes and unknown types all pass
     * through.
     */
    public FeedEntity(int type, Player currentPlayer, PlayerBuffer taggedPlayers, Game game, long timestamp, long score, String feedtext, String feedImage, String feedVideo, String promotionType, String promotionAction, Leaderboard leaderboard, LeaderboardScoreBuffer lpb, Tournament tournament, TournamentScoreBuffer tpb, String bgimg, int widthRatio, int heightRatio, int width, int height) {
        this.feedType = type;
        this.currentPlayer = currentPlayer;
        this.taggedPlayers = taggedPlayers;
        this.game = game;
        this.timestamp = timestamp;
        this.score = score;
        this.feedtext = feedtext;
        this.feedImage = feedImage;
        this.feedVideo = feedVideo;
        this.promotionType = promotionType;
        this.promotionAction = promotionAction;
        this.leaderboard = leaderboard;
        this.leaderboardScoresBuffer = lpb;
        this.tournament = tournament;
        this.tournamentScoreBuffer = tpb;
        this.feedbgImage = bgimg;
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public String getbackgroundImage() {
        return feedbgImage;
    }

    /**
     * The ratio pair is stored apart from width and height, and nothing here derives one pair from
     * the other, so they can disagree.
     */
    @Override
    public int getwidthRatio() {
        return widthRatio;
    }

    @Override
    public int getheightRatio() {
        return heightRatio;
    }

    @Override
    public int getFeedType() {
        return feedType;
    }

    @Override
    public Player getPlayer() {
        return currentPlayer;
    }

    /**
     * May return null when null was supplied; no empty buffer is made in its place.
     */
    @Override
    public PlayerBuffer getTaggedPlayers() {
        return taggedPlayers;
    }

    @Override
    public Game getGame() {
        return game;
    }

    @Override
    public long getLastTimestamp() {
        return timestamp;
    }

    @Override
    public long getScore() {
        return score;
    }

    @Override
    public String getFeedText() {
        return feedtext;
    }

    @Override
    public String getFeedImageUrl() {
        return feedImage;
    }

    @Override
    public String getFeedVideo() {
        return feedVideo;
    }

    @Override
    public String getPromotionType() {
        return promotionType;
    }

    @Override
    public String getPromotionAction() {
        return promotionAction;
    }

    @Override
    public Leaderboard getLeaderboard() {
        return leaderboard;
    }

    @Override
    public LeaderboardScoreBuffer getLeaderboardScoreBuffer() {
        return leaderboardScoresBuffer;
    }

    @Override
    public Tournament getTournament() {
        return tournament;
    }

    @Override
    public TournamentScoreBuffer getTournamentScoreBuffer() {
        return tournamentScoreBuffer;
    }

    /**
     * Returns 0, so no contents are flagged as file descriptors under the Parcelable contract.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Returns this same instance rather than a copy, so the frozen value and the original are one
     * object.
     */
    @Override
    public FeedEntity freeze() {
        return this;
    }

    /**
     * Always true; nothing in this class ever marks its data invalid.
     */
    @Override
    public boolean isDataValid() {
        return true;
    }
}
