/*
 * Builds feed requests for the games server and turns its answers into feed results. Each
 * FeedRequest becomes a JSON object through toJson, and that array goes into a section made by
 * GamesApiRequest.section together with paging and filter values. Every loading overload ends in
 * load, which wraps the section in a GamesApiRequest whose parse fills either a FeedBuffer or a
 * map keyed by caller positions, depending on whether positions were passed. submitFeed uses its
 * own request that keeps only the server's status string. getFeedSnapView(client),
 * loadFeedOverlayIcon and both getFeedsActivityIntent methods do nothing or return null.
 */
package com.renlavel.android.gms.games.internal.api;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.renlavel.android.gms.common.api.PendingResult;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.VPraserUtils;
import com.renlavel.android.gms.games.Games;
import com.renlavel.android.gms.games.Player;
import com.renlavel.android.gms.social.feed.Feed;
import com.renlavel.android.gms.social.feed.FeedBuffer;
import com.renlavel.android.gms.social.feed.FeedRequest;
import com.renlavel.android.gms.social.feed.Feeds;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Feed calls. Requests go under the form key "feed" with each FeedRequest as a JSON object in the
 * shape of the feed items the server answers with. The SDK has no feed screen or snap view, so the
 * calls for those load the feeds only.
 */
public class FeedsImpl implements Feeds {

    @Override
    public void getFeedSnapView(RenlavelClient renlavelClient) {
    }

    @Override
    public PendingResult<SubmitFeedResult> submitFeed(RenlavelClient renlavelClient, ArrayList<FeedRequest> feedRequestsList) {
        // Sends the requests under action submit. The reply is parsed only if setStatus in
        // GamesApiRequest found reqQuery status success with statuscode 0, so parse never runs on
        // a failed call.
        return new GamesApiRequest<SubmitFeedResult>(renlavelClient, "feed",
                GamesApiRequest.section("submit", "feeds", toJson(renlavelClient, feedRequestsList))) {
            String submissionStatus;

            @Override
            void parse(String response) throws Exception {
                // Keeps reqQuery.status exactly as the server sent it, neither trimmed nor
                // case-folded, so its form may differ from the check that let parse run.
                submissionStatus = new JSONObject(response).getJSONObject("reqQuery").getString("status");
            }

            @Override
            public String getSubmissionStatus() {
                return submissionStatus;
            }
        }.send();
    }

    @Override
    public PendingResult<FeedsResult> getFeedsByAppId(RenlavelClient renlavelClient, ArrayList<FeedRequest> feedRequestsList, int limit) {
        // Page 0 is the first page; callers that want later pages use the four-argument overload.
        return getFeedsByAppId(renlavelClient, feedRequestsList, limit, 0);
    }

    @Override
    public PendingResult<FeedsResult> getFeedsByGameId(RenlavelClient renlavelClient, ArrayList<FeedRequest> feedRequestsList, int limit) {
        // The page size equals the limit here. A limit of 20 sends limit 20, page 0 and pagesize
        // 20, with no tag, hashtag or player filter.
        return getFeedsByGameId(renlavelClient, feedRequestsList, limit, 0, limit, null, null, null);
    }

    @Override
    public PendingResult<FeedsResult> getFeedsByAppId(RenlavelClient renlavelClient, ArrayList<FeedRequest> feedRequestsList, int limit, int page) {
        return load(renlavelClient, GamesApiRequest.section("load", "scope", "app", "feeds", toJson(renlavelClient, feedRequestsList),
                "limit", limit, "page", page), feedRequestsList, null);
    }

    @Override
    public PendingResult<FeedsResult> getFeedsByGameId(RenlavelClient renlavelClient, ArrayList<FeedRequest> feedRequestsList, int limit, int page, int pageSize) {
        return getFeedsByGameId(renlavelClient, feedRequestsList, limit, page, pageSize, null, null, null);
    }

    @Override
    public PendingResult<FeedsResult> getFeedsByGameId(RenlavelClient renlavelClient, ArrayList<FeedRequest> feedRequestsList, int limit, int page, int pageSize, ArrayList<String> tagPlayerId, ArrayList<String> hashTag) {
        return getFeedsByGameId(renlavelClient, feedRequestsList, limit, page, pageSize, tagPlayerId, hashTag, null);
    }

    @Override
    public PendingResult<FeedsResult> getFeedsByGameId(RenlavelClient renlavelClient, ArrayList<FeedRequest> feedRequestsList, int limit, int page, int pageSize, ArrayList<String> tagPlayerId, ArrayList<String> hashTag, Player player) {
        // org.json's put drops a key whose value is null, so a missing tag list, hashtag list or
        // player leaves that key out of the section instead of sending null.
        return load(renlavelClient, GamesApiRequest.section("load", "scope", "game", "feeds", toJson(renlavelClient, feedRequestsList),
                "limit", limit, "page", page, "pagesize", pageSize,
                "tagplayerids", tagPlayerId != null ? new JSONArray(tagPlayerId) : null,
                "hashtags", hashTag != null ? new JSONArray(hashTag) : null,
                "playerid", player != null ? player.getPlayerId() : null), feedRequestsList, null);
    }

    /**
     * The result's getRequestedFeedData holds, under each request's key, the feed that answers
     * it.
     */
    @Override
    public PendingResult<FeedsResult> getFeedsByGameId(RenlavelClient renlavelClient, HashMap<Integer, FeedRequest> feedRequestsList, int limit) {
        // positions and requests are filled in the same pass, so positions.get(i) is the caller's
        // key for requests.get(i). The order is whatever the map iterates in, and the server sees
        // only the requests, not the keys.
        ArrayList<Integer> positions = new ArrayList<Integer>();
        ArrayList<FeedRequest> requests = new ArrayList<FeedRequest>();
        for (Map.Entry<Integer, FeedRequest> entry : feedRequestsList.entrySet()) {
            positions.add(entry.getKey());
            requests.add(entry.getValue());
        }
        // Passing positions makes load fill getRequestedFeedData, so getFeedData stays null for
        // this call.
        return load(renlavelClient, GamesApiRequest.section("load", "scope", "game", "feeds", toJson(renlavelClient, requests),
                "limit", limit), requests, positions);
    }

    @Override
    public PendingResult<FeedsResult> getFeedSnapView(Activity activity, RenlavelClient renlavelClient, FeedRequest feedRequest, LinearLayout layout, int limit) {
        ArrayList<FeedRequest> requests = new ArrayList<FeedRequest>();
        requests.add(feedRequest);
        // Only the feeds are loaded. activity and layout are not used, and the request list holds
        // just this one request.
        return getFeedsByGameId(renlavelClient, requests, limit);
    }

    @Override
    public PendingResult<FeedsResult> getFeedSnapView(Activity activity, RenlavelClient renlavelClient, String id, LinearLayout layout, int limit) {
        ArrayList<FeedRequest> requests = new ArrayList<FeedRequest>();
        // A new FeedRequest is sent in place of any caller data, and the feed is picked by the
        // feedid key.
        requests.add(new FeedRequest());
        return load(renlavelClient, GamesApiRequest.section("load", "scope", "game", "feeds", toJson(renlavelClient, requests),
                "feedid", id, "limit", limit), requests, null);
    }

    @Override
    public void loadFeedOverlayIcon(RenlavelClient renlavelClient) {
    }

    @Override
    public Intent getFeedsActivityIntent(RenlavelClient renlavelClient) {
        return null;
    }

    @Override
    public Intent getFeedsActivityIntent(RenlavelClient renlavelClient, String idpType) {
        return null;
    }

    /**
     * Shared tail of every loading call: it sends the section under form key "feed" and parses the
     * answer against the requests that built it. With positions, parse fills requestedFeeds;
     * without them it fills feeds. The other field stays null.
     */
    private PendingResult<FeedsResult> load(final RenlavelClient renlavelClient, JSONObject section, final ArrayList<FeedRequest> requests,
                                            final ArrayList<Integer> positions) {
        return new GamesApiRequest<FeedsResult>(renlavelClient, "feed", section) {
            FeedBuffer feeds;
            HashMap<Integer, Feed> requestedFeeds;

            @Override
            void parse(String response) {
                // Rebuilds each request's game id in send order. It uses currentGameId where
                // toJson used the current game's application id, so the ids line up index by index
                // with the JSON the server got.
                ArrayList<String> gameIds = new ArrayList<String>();
                for (FeedRequest request : requests) {
                    gameIds.add(gameId(request));
                }
                if (positions != null) {
                    requestedFeeds = VPraserUtils.getFeedBufferFromJson(response, positions, gameIds);
                } else {
                    feeds = VPraserUtils.getFeedBufferFromJson(response, gameIds);
                }
            }

            // Same fallback as toJson: a null or empty gameId means the client's current game.
            String gameId(FeedRequest request) {
                return request.gameId != null && !request.gameId.equals("") ? request.gameId : currentGameId;
            }

            @Override
            public FeedBuffer getFeedData() {
                return feeds;
            }

            @Override
            public HashMap<Integer, Feed> getRequestedFeedData() {
                return requestedFeeds;
            }
        }.send();
    }

    /**
     * A request without a game id asks about the client's game.
     */
    private static JSONArray toJson(RenlavelClient renlavelClient, ArrayList<FeedRequest> requests) {
        JSONArray array = new JSONArray();
        try {
            // If any put throws, the catch ends the loop, and the returned array holds only the
            // requests converted before that point.
            for (FeedRequest request : requests) {
                JSONObject feed = new JSONObject();
                // An empty game id is treated like null and replaced, so every object sent carries
                // a game id.
                feed.put("gameid", request.gameId != null && !request.gameId.equals("") ? request.gameId
                        : Games.GamesMetadata.getCurrentGame(renlavelClient).getApplicationId());
                feed.put("type", new JSONArray(request.feedType));
                feed.put("text1", request.text1);
                feed.put("image1", request.image1);
                feed.put("video1", request.video1);
                feed.put("wt", request.imgWt);
                feed.put("ht", request.imgHt);
                feed.put("wtratio", request.imgWtRatio);
                feed.put("htratio", request.imgHtRatio);
                feed.put("ts", request.timeStamp);
                feed.put("leaderboardid", request.leaderboardId);
                feed.put("tournamentid", request.tournamentId);
                array.put(feed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }
}
