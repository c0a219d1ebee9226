package com.renlavel.android.gms.social.feed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.PendingResult;
import com.renlavel.android.gms.common.api.Releasable;
import com.renlavel.android.gms.common.api.Result;
import com.renlavel.android.gms.games.Player;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Feed submission, loading and snap view calls, all run against a RenlavelClient. The
 * getFeedsByAppId and getFeedsByGameId overloads add parameters step by step: a limit, then a page
 * offset, then a page size, then tagged player ids and hash tags, and finally a Player. The
 * HashMap overload instead keys each request by an Integer. The two getFeedSnapView overloads that
 * take an Activity and a LinearLayout load either from a FeedRequest or from a single feed id
 * string.
 */
public interface Feeds {
    /**
     * Returns nothing, unlike the overloads that take an Activity and layout and hand back a
     * PendingResult.
     */
    void getFeedSnapView(RenlavelClient renlavelClient);

    /**
     * Submits feeds
     *
     * @param renlavelClient
     * @param feedRequestsList: Feed objects specifying data submitted
     */
    PendingResult<SubmitFeedResult> submitFeed(RenlavelClient renlavelClient, ArrayList<FeedRequest> feedRequestsList);

    /**
     * Loads feeds on app level
     *
     * @param renlavelClient
     * @param feedRequestsList: Feed requests
     * @param limit:            Limit for feeds
     */
    PendingResult<FeedsResult> getFeedsByAppId(RenlavelClient renlavelClient, ArrayList<FeedRequest> feedRequestsList, int limit);

    /**
     * Loads feeds on game level
     *
     * @param renlavelClient
     * @param feedRequestsList: Feed requests
     * @param limit:            Limit for feeds
     */
    PendingResult<FeedsResult> getFeedsByGameId(RenlavelClient renlavelClient, ArrayList<FeedRequest> feedRequestsList, int limit);

    /**
     * Loads feeds on app level
     *
     * @param renlavelClient
     * @param feedRequestsList: Feed requests
     * @param limit:            Limit for feeds
     * @param page:             Pagination offset
     */
    PendingResult<FeedsResult> getFeedsByAppId(RenlavelClient renlavelClient, ArrayList<FeedRequest> feedRequestsList, int limit, int page);
    /**
     * Loads feeds on game level
     *
     * @param renlavelClient
     * @param feedRequestsList: Feed requests
     * @param limit:            Limit for feeds
     * @param page:             Pagination offset
     * @param pageSize:         Limit for pagination
     */
    PendingResult<FeedsResult> getFeedsByGameId(RenlavelClient renlavelClient, ArrayList<FeedRequest> feedRequestsList, int limit, int page, int pageSize);

    /**
     * Loads feeds on game level
     *
     * @param renlavelClient
     * @param feedRequestsList: Feed requests
     * @param limit:            Limit for feeds
     * @param page:             Pagination offset
     * @param pageSize:         Limit for pagination
     * @param tagPlayerId:      Tagged player ids
     * @param hashTag:          Hash tags
     */
    PendingResult<FeedsResult> getFeedsByGameId(RenlavelClient renlavelClient, ArrayList<FeedRequest> feedRequestsList, int limit, int page, int pageSize, ArrayList<String> tagPlayerId, ArrayList<String> hashTag);

    /**
     * Loads feeds on game level
     *
     * @param renlavelClient
     * @param feedRequestsList: Feed requests
     * @param limit:            Limit for feeds
     * @param page:             Pagination offset
     * @param pageSize:         Limit for pagination
     * @param tagPlayerId:      Tagged player ids
     * @param hashTag:          Hash tags
     * @param player:           Player
     */
    PendingResult<FeedsResult> getFeedsByGameId(RenlavelClient renlavelClient, ArrayList<FeedRequest> feedRequestsList, int limit, int page, int pageSize, ArrayList<String> tagPlayerId, ArrayList<String> hashTag, Player player);
    /**
     * Loads feeds on game level
     *
     * @param renlavelClient
     * @param feedRequestsList: HashMap of Feed id and feedRequest object
     * @param limit:            Limit for feeds
     */
    PendingResult<FeedsResult> getFeedsByGameId(RenlavelClient renlavelClient, HashMap<Integer, FeedRequest> feedRequestsList, int limit);

    /**
     * Loads feed snap view
     *
     * @param activity:      Calling activity
     * @param renlavelClient
     * @param feedRequest:   Feed object specifying data submitted for load
     * @param layout:        Container layout for displaying feed snap view
     * @param limit:         Max limit of feeds to be loaded of the container
     */
    PendingResult<FeedsResult> getFeedSnapView(Activity activity, RenlavelClient renlavelClient, FeedRequest feedRequest, LinearLayout layout, int limit);

    /**
     * Loads feed snap view for a feed id
     *
     * @param activity:      Calling activity
     * @param renlavelClient
     * @param id:            Feed id to load
     * @param layout:        Container layout for displaying feed snap view
     * @param limit:         Max limit of feeds to be loaded of the container
     */
    PendingResult<FeedsResult> getFeedSnapView(Activity activity, RenlavelClient renlavelClient, String id, LinearLayout layout, int limit);

    /**
     * Returns nothing to the caller; no result or callback is offered.
     */
    void loadFeedOverlayIcon(RenlavelClient renlavelClient);

    /**
     * Returns Intent for feed view activity
     *
     * @param renlavelClient
     */
    Intent getFeedsActivityIntent(RenlavelClient renlavelClient);

    /**
     * Returns Intent for feed view activity
     *
     * @param renlavelClient
     * @param idpType:       Identity provider type
     */
    Intent getFeedsActivityIntent(RenlavelClient renlavelClient, String idpType);

    /**
     * Loader result offering three shapes of data: a map keyed by Integer, a flat FeedBuffer, and
     * a snap view. It is Releasable, so it should be released once its buffers are no longer used.
     */
    interface FeedsResult extends Releasable, Result {
        HashMap<Integer, Feed> getRequestedFeedData();

        FeedBuffer getFeedData();

        View getSnapView();
    }

    interface SubmitFeedResult extends Releasable, Result {
        /**
         * The submission outcome is reported as a string status, not a numeric code.
         */
        String getSubmissionStatus();
    }
}
