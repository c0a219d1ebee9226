package com.renlavel.android.gms.social.feed;

import android.os.Parcelable;

import com.renlavel.android.gms.common.data.Freezable;
import com.renlavel.android.gms.games.Game;
import com.renlavel.android.gms.games.Player;
import com.renlavel.android.gms.games.PlayerBuffer;
import com.renlavel.android.gms.games.leaderboard.Leaderboard;
import com.renlavel.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.renlavel.android.gms.games.tournament.Tournament;
import com.renlavel.android.gms.games.tournament.TournamentScoreBuffer;

/**
 * Read-only view of one social feed entry, both Parcelable and Freezable. The type codes run from
 * 0 to 8 with no gaps, and the two post call types are 0 and 1. FeedRequest.feedType holds lists
 * of these same integers, so renumbering any constant changes what existing requests ask for. Keep
 * the getFeedType javadoc list in step when a type is added. The lowercase getters
 * getbackgroundImage, getwidthRatio and getheightRatio are part of this contract and are
 * implemented under these exact names in FeedEntity. The ratio getters are separate values from
 * getWidth and getHeight, and neither pair is derived from the other here.
 */
public interface Feed extends Parcelable, Freezable<Feed> {
    /**
     * Constant indicating "dominant score" type
     */
    public static final int FEED_TYPE_DOMINANT_SCORE = 0;
    /**
     * Constant indicating "highest score" type
     */
    public static final int FEED_TYPE_HIGHEST_SCORE = 1;
    /**
     * Constant indicating "post" type
     */
    public static final int FEED_TYPE_POST = 2;
    /**
     * Constant indicating "share" type
     */
    public static final int FEED_TYPE_SHARE = 3;
    /**
     * Constant indicating "share with screenshot" type
     */
    public static final int FEED_TYPE_SHARE_WITH_SCREENSHOT = 4;
    /**
     * Constant indicating "share with video" type
     */
    public static final int FEED_TYPE_SHARE_WITH_VIDEO = 5;
    /**
     * Constant indicating "Promotion" type
     */
    public static final int FEED_TYPE_PROMOTION = 6;
    /**
     * Constant indicating "Leaderboard Social" type
     */
    public static final int FEED_TYPE_LEADERBOARD_SOCIAL = 7;
    /**
     * Constant indicating "Tournament" type
     */
    public static final int FEED_TYPE_TOURNAMENT = 8;

    /**
     * Constant indicating feed post call type MY
     */
    public static final int FEED_POST_TYPE_MY = 0;
    /**
     * Constant indicating feed post call type ALL
     */
    public static final int FEED_POST_TYPE_ALL = 1;

    /**
     * @return type of feed. It will either {@link #FEED_TYPE_DOMINANT_SCORE}, {@link #FEED_TYPE_HIGHEST_SCORE},
     * {@link #FEED_TYPE_POST}, {@link #FEED_TYPE_SHARE}, {@link #FEED_TYPE_SHARE_WITH_SCREENSHOT},
     * {@link #FEED_TYPE_SHARE_WITH_VIDEO}, {@link #FEED_TYPE_PROMOTION}, {@link #FEED_TYPE_LEADERBOARD_SOCIAL}
     * or {@link #FEED_TYPE_TOURNAMENT}
     */
    int getFeedType();

    /**
     * @return player of the feed
     */
    Player getPlayer();

    /**
     * @return tagged players
     */
    PlayerBuffer getTaggedPlayers();

    /**
     * @return game of the feed
     */
    Game getGame();

    /**
     * @return last updated timestamp
     */
    long getLastTimestamp();

    /**
     * @return score of the feed
     */
    long getScore();

    /**
     * @return feed text
     */
    String getFeedText();

    /**
     * @return feed image url
     */
    String getFeedImageUrl();

    /**
     * @return video url of feed
     */
    String getFeedVideo();

    /**
     * @return type of promotion
     */
    String getPromotionType();

    /**
     * @return action defined for promotion feed
     */
    String getPromotionAction();

    /**
     * @return Leaderboard
     */
    Leaderboard getLeaderboard();

    /**
     * @return LeaderboardScore buffer
     */
    LeaderboardScoreBuffer getLeaderboardScoreBuffer();

    /**
     * @return Tournament
     */
    Tournament getTournament();

    /**
     * @return Tournament Score buffer
     */
    TournamentScoreBuffer getTournamentScoreBuffer();

    /**
     * @return Get background image url
     */
    String getbackgroundImage();

    /**
     * @return width ratio
     */
    int getwidthRatio();

    /**
     * @return height ratio
     */
    int getheightRatio();

    /**
     * @return width
     */
    int getWidth();

    /**
     * @return height
     */
    int getHeight();
}
