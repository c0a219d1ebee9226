/*
 * Shows the signed-in player's challenges in a grid. onCreate shows the loading layout and
 * connects a client; onConnected loads challenges filtered by the intent's type and leaderboard
 * extras; the result fills a ChallengesAdapter or shows the empty layout. handleClickEvent acts on
 * one challenge: accept returns it as the activity result, and ignore declines it on the server
 * and then reloads. A failed connection shows the empty layout.
 */
package com.renlavel.android.gms.games.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.renlavel.android.gms.common.ConnectionResult;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.ResultCallback;
import com.renlavel.android.gms.games.Games;
import com.renlavel.android.gms.games.GamesStatusCodes;
import com.renlavel.android.gms.games.R;
import com.renlavel.android.gms.games.challenges.Challenge;
import com.renlavel.android.gms.games.challenges.Challenges;
import com.renlavel.android.gms.games.internal.api.ChallengesImpl;
import com.renlavel.android.gms.games.ui.adapters.ChallengesAdapter;
import com.renlavel.localization.TextConstants;

import java.util.ArrayList;

/**
 * The signed-in player's challenges, filtered by the types and leaderboards that
 * Challenges.getAllChallengesIntent puts in the intent. Accept returns the challenge to the caller
 * as the extra "challenge"; ignore declines it and reloads the list.
 */
public class VClientChallengesActivity extends VClientBaseActvity implements RenlavelClient.ConnectionCallbacks, RenlavelClient.OnConnectionFailedListener {

    private RenlavelClient mRenlavelClient = null;
    private GridViewWithHeaderAndFooter mGridView = null;
    private RelativeLayout progressloading = null;
    private RelativeLayout no_items = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_vg_act_layout_challenges);
        initActionbar(TextConstants.M_CHALLENGES_Screen_CHALLENGE, this);
        mGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.n_vg_challenges_grid);
        progressloading = (RelativeLayout) findViewById(R.id.progressloading_layout);
        no_items = (RelativeLayout) findViewById(R.id.n_vg_no_data_layout);
        // Stays visible until the load callback or a connection failure hides it.
        progressloading.setVisibility(View.VISIBLE);
        mRenlavelClient = new RenlavelClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
        // Loading starts only from onConnected, so nothing is requested before the client is
        // ready.
        mRenlavelClient.connect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        loadChallenges();
    }

    private void loadChallenges() {
        // getIntArrayExtra and getStringArrayExtra return null for an absent extra, and that null
        // is passed on as the filter.
        Games.Challenges.loadChallenges(mRenlavelClient, getIntent().getIntArrayExtra(ChallengesImpl.EXTRA_CHALLENGE_TYPES),
                getIntent().getStringArrayExtra(ChallengesImpl.EXTRA_LEADERBOARD_IDS)).setResultCallback(new ResultCallback<Challenges.LoadChallengesResult>() {
            @Override
            public void onResult(Challenges.LoadChallengesResult result) {
                progressloading.setVisibility(View.GONE);
                ArrayList<Challenge> challenges = new ArrayList<Challenge>();
                // A null result, a non-OK status or a null challenge list all leave the list
                // empty, so the empty layout appears rather than an error.
                if (result != null && result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK && result.getChallenges() != null) {
                    for (Challenge challenge : result.getChallenges()) {
                        challenges.add(challenge);
                    }
                }
                no_items.setVisibility(challenges.isEmpty() ? View.VISIBLE : View.GONE);
                // A fresh adapter on every load, so the reload after a decline replaces the grid's
                // contents.
                mGridView.setAdapter(new ChallengesAdapter(VClientChallengesActivity.this, challenges));
            }
        });
    }

    /**
     * action is "accept" or "ignore".
     */
    public void handleClickEvent(String action, Challenge challenge) {
        // Any action other than these two strings does nothing.
        if (action.equals("accept")) {
            setResult(RESULT_OK, new Intent().putExtra("challenge", challenge));
            finish();
        } else if (action.equals("ignore")) {
            // Loading is shown again for the decline. The list is reloaded whatever the decline's
            // status, and that reload's callback hides the loading layout.
            progressloading.setVisibility(View.VISIBLE);
            Games.Challenges.declineChallenge(mRenlavelClient, challenge.getChallengeId()).setResultCallback(new ResultCallback<Challenges.LoadChallengesResult>() {
                @Override
                public void onResult(Challenges.LoadChallengesResult result) {
                    loadChallenges();
                }
            });
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Without a connection no load runs, so the loading layout is swapped for the empty one
        // here.
        progressloading.setVisibility(View.GONE);
        no_items.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }
}
