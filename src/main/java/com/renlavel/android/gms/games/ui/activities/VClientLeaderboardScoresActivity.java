/*
 * Lists up to 25 all-time public top scores of the leaderboard whose id the intent carries.
 * onCreate binds a ListView to ScoresAdapter, which reads the shared scores list, and connects a
 * client. onConnected loads the scores, and showScores swaps the list's contents and refreshes the
 * adapter. Clicking a row whose Player is known opens VClientUserProfileScreenActivity with that
 * player as "playerdata". Score holds only what a row shows, so showScores takes rows built from
 * any score source.
 */
package com.renlavel.android.gms.games.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavel.android.gms.common.ConnectionResult;
import com.renlavel.android.gms.common.VGameUtils;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.ResultCallback;
import com.renlavel.android.gms.games.Games;
import com.renlavel.android.gms.games.GamesStatusCodes;
import com.renlavel.android.gms.games.Player;
import com.renlavel.android.gms.games.R;
import com.renlavel.android.gms.games.internal.api.LeaderboardsImpl;
import com.renlavel.android.gms.games.leaderboard.LeaderboardScore;
import com.renlavel.android.gms.games.leaderboard.Leaderboards;
import com.renlavel.android.gms.games.ui.VImageViewRounded;
import com.renlavel.localization.TextConstants;

import java.util.ArrayList;

/**
 * The all-time top scores of the leaderboard that Leaderboards.getLeaderboardIntent names: rank,
 * player and score. A row opens that player's profile.
 */
public class VClientLeaderboardScoresActivity extends VClientBaseActvity implements RenlavelClient.ConnectionCallbacks, RenlavelClient.OnConnectionFailedListener {

    protected RenlavelClient mRenlavelClient = null;
    protected TextView subtitle = null;
    protected TextView action = null;
    private ListView mListView = null;
    private RelativeLayout progressloading = null;
    private RelativeLayout no_items = null;
    /**
     * Read by both the click listener and ScoresAdapter, and changed only in showScores, which
     * refreshes the adapter right after.
     */
    private final ArrayList<Score> scores = new ArrayList<Score>();

    /** One row: what both score kinds show. */
    protected static class Score {
        String rank, name, iconUrl, score;
        Player holder;

        /** name is the fallback when the holder is unknown. */
        Score(String rank, String name, String iconUrl, String score, Player holder) {
            this.rank = rank;
            // A known holder's display name overrides the name argument.
            this.name = holder != null ? holder.getDisplayName() : name;
            this.iconUrl = iconUrl;
            this.score = score;
            this.holder = holder;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_vg_act_layout_scores);
        initActionbar(TextConstants.M_ALL_FEEDS_Screen_LEADERBOARD_HEADING, this);
        subtitle = (TextView) findViewById(R.id.n_vg_scores_subtitle);
        action = (TextView) findViewById(R.id.n_vg_scores_action);
        progressloading = (RelativeLayout) findViewById(R.id.progressloading_layout);
        no_items = (RelativeLayout) findViewById(R.id.n_vg_no_data_layout);
        mListView = (ListView) findViewById(R.id.n_vg_id_scores_list);
        mListView.setAdapter(new ScoresAdapter());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes scores directly, because this list view has no header rows.
                Player holder = scores.get(position).holder;
                if (holder != null) {
                    Intent intent = new Intent(getApplicationContext(), VClientUserProfileScreenActivity.class);
                    intent.putExtra("playerdata", holder);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
        progressloading.setVisibility(View.VISIBLE);
        mRenlavelClient = new RenlavelClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
        mRenlavelClient.connect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Without the leaderboard id extra, null is passed as the id.
        Games.Leaderboards.loadTopScores(mRenlavelClient, getIntent().getStringExtra(LeaderboardsImpl.EXTRA_LEADERBOARD_ID),
                Leaderboards.TIME_SPAN_ALL_TIME, Leaderboards.COLLECTION_PUBLIC, 25).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
            @Override
            public void onResult(Leaderboards.LoadScoresResult result) {
                ArrayList<Score> loaded = new ArrayList<Score>();
                // On a null result or failed status, loaded stays empty and the empty layout
                // appears.
                if (result != null && result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                    if (result.getLeaderboard() != null) {
                        // The leaderboard's own name replaces the default heading set in onCreate.
                        initActionbar(result.getLeaderboard().getDisplayName(), VClientLeaderboardScoresActivity.this);
                    }
                    for (LeaderboardScore s : result.getScores()) {
                        loaded.add(new Score(s.getDisplayRank(), s.getScoreHolderDisplayName(), s.getScoreHolderIconImageUrl(),
                                s.getDisplayScore(), s.getScoreHolder()));
                    }
                }
                showScores(loaded);
            }
        });
    }

    protected void showScores(ArrayList<Score> loaded) {
        progressloading.setVisibility(View.GONE);
        // Cleared and refilled in place instead of replaced, because the adapter and the click
        // listener hold this same list.
        scores.clear();
        scores.addAll(loaded);
        no_items.setVisibility(scores.isEmpty() ? View.VISIBLE : View.GONE);
        ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A failed connection reuses the same path as an empty result: loading is hidden and the
        // empty layout is shown.
        showScores(new ArrayList<Score>());
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    private class ScoresAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return scores.size();
        }

        @Override
        public Score getItem(int position) {
            return scores.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; every field is set again below, so no text from an earlier
            // row remains.
            View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.n_vg_layout_score_item, parent, false);
            Score score = getItem(position);
            ((TextView) view.findViewById(R.id.n_vg_score_rank)).setText(score.rank);
            ((TextView) view.findViewById(R.id.vg_id_txt_name)).setText(score.name);
            ((TextView) view.findViewById(R.id.n_vg_score_value)).setText(score.score);
            VGameUtils.loadImages(score.iconUrl, (VImageViewRounded) view.findViewById(R.id.vg_id_user_img),
                    getApplicationContext(), R.drawable.user_default_icon);
            return view;
        }
    }
}
