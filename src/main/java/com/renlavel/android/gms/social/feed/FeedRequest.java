package com.renlavel.android.gms.social.feed;

import java.util.ArrayList;

/**
 * Mutable parameter set passed to the submit and load calls in Feeds; only the fields a call needs
 * have to be set. Numeric fields start at 0, and feedType starts as an empty list of Feed type
 * codes. Several requests can be sent at once as a list, or keyed by Integer in the HashMap
 * overload.
 */
public class FeedRequest {

    /**
     * Game id
     */
    public String gameId = "";

    /**
     * Type of feed can be of following types -
     * {@link Feed#FEED_TYPE_DOMINANT_SCORE}
     * {@link Feed#FEED_TYPE_HIGHEST_SCORE}
     * {@link Feed#FEED_TYPE_POST}
     * {@link Feed#FEED_TYPE_SHARE}
     * {@link Feed#FEED_TYPE_SHARE_WITH_SCREENSHOT}
     * {@link Feed#FEED_TYPE_SHARE_WITH_VIDEO}
     * {@link Feed#FEED_TYPE_PROMOTION}
     * {@link Feed#FEED_TYPE_LEADERBOARD_SOCIAL}
     * {@link Feed#FEED_TYPE_TOURNAMENT}
     */
    public ArrayList<Integer> feedType = new ArrayList<>();

    /**
     * Indicates feed text
     */
    public String text1 = "";

    /**
     * Indicates image url for feed
     */
    public String image1 = "";

    /**
     * Indicates video url for feed
     */
    public String video1 = " ";

    /**
     * Width of feed snapview image
     */
    public int imgWt = 0;

    /**
     * Width ratio of feed snapview image
     */
    public int imgWtRatio = 0;

    /**
     * Height ratio of feed snapview image
     */
    public int imgHtRatio = 0;

    /**
     * Height of feed snapview image
     */
    public int imgHt = 0;

    /**
     * Time stamp for filter of feed call
     */
    public long timeStamp = 0;

    /**
     * Indicates leaderboard id for call
     */
    public String leaderboardId = "";

    /**
     * Indicates tournament Id for call
     */
    public String tournamentId = "";

    public FeedRequest() {

    }
}
