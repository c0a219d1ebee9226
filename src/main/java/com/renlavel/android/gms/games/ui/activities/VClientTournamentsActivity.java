/*
 * Lists the current player's tournaments in a grid and passes the player's chosen action back to
 * the activity that started this screen. onCreate builds a RenlavelClient with the Games API,
 * onStart connects it and onDestroy disconnects it. onConnected refreshes the profile picture and
 * loads tournament metadata; its callback fills the grid or shows the empty view, then hides the
 * progress layout. Opening a tournament starts the tournament screen with REQUEST_CODE. When that
 * screen returns RESULT_OK with a play or claim action, the action, id and reward are copied into
 * this activity's own result, and the activity finishes.
 */
package com.renlavel.android.gms.games.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.custom.textView.MCustomTextView;
import com.renlavel.android.gms.common.ConnectionResult;
import com.renlavel.android.gms.common.VGameUtils;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.ResultCallback;
import com.renlavel.android.gms.games.Games;
import com.renlavel.android.gms.games.GamesStatusCodes;
import com.renlavel.android.gms.games.Player;
import com.renlavel.android.gms.games.R;
import com.renlavel.android.gms.games.tournament.Tournament;
import com.renlavel.android.gms.games.tournament.TournamentBuffer;
import com.renlavel.android.gms.games.tournament.Tournaments;
import com.renlavel.android.gms.games.ui.VImageViewRounded;
import com.renlavel.android.gms.games.ui.adapters.TournamentsListAdapter;
import com.renlavel.localization.TextConstants;

import java.util.ArrayList;

public class VClientTournamentsActivity extends VClientBaseActvity implements RenlavelClient.ConnectionCallbacks, RenlavelClient.OnConnectionFailedListener {
    /**
     * Request code for the tournament screen; onActivityResult acts only on this code.
     */
    private static int REQUEST_CODE = 50000;
    /**
     * Request code for the coupon web view; onActivityResult does not handle it, so that screen's
     * result is ignored.
     */
    private static int REQUEST_CODE_COUPON = 60000;
    /**
     * A single column makes the grid show tournaments as one list.
     */
    private int numberOfColumns = 1;
    private RenlavelClient mRenlavelClient = null;
    private RelativeLayout no_items = null;
    private MCustomTextView n_vg_no_data_tour_text = null;
    private RelativeLayout progressloading = null;
    private GridViewWithHeaderAndFooter tournament_grid = null;
    private TournamentsListAdapter tournamentsAdapter = null;
    private ImageView people_search = null;
    private VImageViewRounded viewMyProfile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_vg_act_layout_tournaments);
        initActionbar(TextConstants.M_TOURNAMENTS_Screen_HEADING, VClientTournamentsActivity.this);
        progressloading = (RelativeLayout) findViewById(R.id.progressloading_layout);
        tournament_grid = (GridViewWithHeaderAndFooter) findViewById(R.id.n_vg_id_tournaments_grid);
        no_items = (RelativeLayout) findViewById(R.id.n_vg_no_data_layout);
        n_vg_no_data_tour_text = (MCustomTextView) findViewById(R.id.n_vg_no_data_tour_text);
        n_vg_no_data_tour_text.setText(TextConstants.M_ALL_FEEDS_Screen_NO_DATA_AVAILABLE);
        // The progress layout stays visible until the metadata callback or a connection failure
        // hides it.
        try {
            showProgressBar();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        // The client is built but not connected here; onStart connects it, and player and
        // tournament data are loaded in onConnected.
        mRenlavelClient = new RenlavelClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(Games.API).addScope(Games.SCOPE_GAMES).build();

        viewMyProfile = (VImageViewRounded) findViewById(R.id.viewmyprofile_tourn);
        viewMyProfile.setBorderColor(Color.WHITE);
        viewMyProfile.setBorderWidth(7);
        viewMyProfile.setShadowRadius(5);
        viewMyProfile.setShadowColor(Color.BLACK);
        // Requested before the client has connected; onConnected repeats this with the connected
        // client and replaces the tag and the picture.
        Player player = Games.Players.getCurrentPlayer(mRenlavelClient);
        try {
            VGameUtils.loadImages(player.getIconImageUrl(), viewMyProfile, getApplicationContext(), R.drawable.user_default_icon);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        people_search = (ImageView) findViewById(R.id.people_search_tourn);
        people_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent frndSearch = new Intent(getApplicationContext(), VClientSearchActivity.class);
                    frndSearch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Start the new activity
                    startActivity(frndSearch);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        });
        // The tag carries the player to the click handler below; a null player makes the click do
        // nothing.
        viewMyProfile.setTag(player);
        viewMyProfile.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                final Player playdata = (Player) v.getTag();
                if (playdata != null) {
                    Intent i = new Intent(getApplicationContext(), VClientMyProfileScreenActivity.class);
                    i.putExtra("playerdata", playdata);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Start the new activity
                    startActivity(i);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // connect leads to onConnected or onConnectionFailed, which drive the rest of the screen.
        mRenlavelClient.connect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnected only on destroy, so the connection lasts while the activity is stopped.
        mRenlavelClient.disconnect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // On failure the progress layout is hidden and the empty view takes the grid's place.
        closeProgressbar();
        tournament_grid.setVisibility(View.GONE);
        no_items.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Suspension swaps the grid for the empty view but leaves the progress layout as it is.
        tournament_grid.setVisibility(View.GONE);
        no_items.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConnected(Bundle bundle) {
        Player player = Games.Players.getCurrentPlayer(mRenlavelClient);
        viewMyProfile.setTag(player);
        try {
            VGameUtils.loadImages(player.getIconImageUrl(), viewMyProfile, getApplicationContext(), R.drawable.user_default_icon);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        // Every connection reloads the list, so a reconnect after suspension rebuilds the grid.
        loadTournaments();
    }

    private void loadTournaments() {
        try {
            // Requests metadata for tournaments in every state (STATE_ALL).
            Games.Tournaments.loadTournamentMetadata(mRenlavelClient, Tournament.STATE_ALL, true).setResultCallback(new ResultCallback<Tournaments.TournamentMetadataResult>() {
                @Override
                public void onResult(Tournaments.TournamentMetadataResult tournamentMetadataResult) {
                    // Only an OK status changes the grid and empty views; a null result or any
                    // other status leaves them as they were. The progress layout is hidden in
                    // every case.
                    if (tournamentMetadataResult != null && tournamentMetadataResult.getStatus() != null && tournamentMetadataResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                        TournamentBuffer mTournaments = tournamentMetadataResult.getTournaments();
                        // A buffer with no tournaments shows the empty view instead of the grid.
                        if (mTournaments != null && mTournaments.getCount() > 0) {
                            no_items.setVisibility(View.GONE);
                            tournament_grid.setVisibility(View.VISIBLE);
                            showTournaments(mTournaments);
                        } else {
                            tournament_grid.setVisibility(View.GONE);
                            no_items.setVisibility(View.VISIBLE);
                        }
                    }
                    closeProgressbar();
                }
            });
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    private void showTournaments(TournamentBuffer tournaments) {
        try {
            // Copies the buffer into a list, so a clicked grid position maps to its tournament by
            // index.
            final ArrayList<Tournament> mListTournaments = new ArrayList<Tournament>();
            mListTournaments.clear();
            for (Tournament tournament : tournaments) {
                mListTournaments.add(tournament);
            }
            if (mListTournaments.size() > 0) {
                tournamentsAdapter = new TournamentsListAdapter(this, tournaments, mRenlavelClient);
                tournament_grid.setAdapter(tournamentsAdapter);
                tournament_grid.setNumColumns(numberOfColumns);
                tournament_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String clickedTournamentID = mListTournaments.get(position).getTournamentId();
                        // For example, a click on position 2 opens the tournament screen for the
                        // third tournament in the list, and that screen's answer comes back under
                        // REQUEST_CODE.
                        Intent intent = Games.Tournaments.getTournamentIntent(mRenlavelClient, clickedTournamentID);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                });
            } else {
                tournament_grid.setVisibility(View.GONE);
                no_items.setVisibility(View.VISIBLE);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Opens the same tournament screen as a grid click, for a Tournament passed in directly; a
     * null tournament does nothing.
     */
    public void openTournScoresActivity(Tournament tournament) {
        if (tournament != null) {

            try {
                String clickedTournamentID = tournament.getTournamentId();
                Intent intent = Games.Tournaments.getTournamentIntent(mRenlavelClient, clickedTournamentID);
                startActivityForResult(intent, REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            super.onActivityResult(requestCode, resultCode, intent);
            // Only results from the tournament screen that carry data and RESULT_OK are handled;
            // anything else leaves this activity open.
            if (intent != null && requestCode == REQUEST_CODE) {
                // returning result from tournament score board
                if (resultCode == Activity.RESULT_OK) {
                    // Missing extras keep these defaults. An action that is neither ACTION_PLAY
                    // nor ACTION_CLAIM_REAWARD sends nothing back.
                    int reqAction = -1;
                    String id = "";
                    long reward = 0;
                    if (intent.hasExtra("Action")) {
                        reqAction = intent.getIntExtra("Action", -1);
                    }
                    if (intent.hasExtra("Id")) {
                        id = intent.getStringExtra("Id");
                    }
                    if (intent.hasExtra("Reward")) {
                        reward = intent.getLongExtra("Reward", 0);
                    }
                    // For example, Action ACTION_PLAY with Id "t1" calls sendPlayResult, so this
                    // activity finishes with RESULT_OK carrying Action and Id; a claim also
                    // carries Reward.
                    if (reqAction == Tournament.ACTION_PLAY) {
                        sendPlayResult(reqAction, id);
                    } else if (reqAction == Tournament.ACTION_CLAIM_REAWARD) {
                        sendClaimResult(reqAction, id, reward);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands a claim on to this activity's caller as RESULT_OK with Action, Id and Reward extras,
     * then closes the screen.
     */
    public void sendClaimResult(int res, String id, long reward) {
        try {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("Action", res);
            returnIntent.putExtra("Id", id);
            returnIntent.putExtra("Reward", reward);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openCouponRedeemAct(Tournament tournament) {
        try {
            Intent intent = new Intent(VClientTournamentsActivity.this, VClientCouponRedeemWebView.class);
            // A null tournament or reward makes this throw; the catch logs it and nothing opens.
            intent.putExtra("CONTENT_URL", tournament.getReward().rewardClaimUrl());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityForResult(intent, REQUEST_CODE_COUPON);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Does the same as sendClaimResult without the Reward extra.
     */
    public void sendPlayResult(int res, String id) {
        try {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("Action", res);
            returnIntent.putExtra("Id", id);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the progress layout was not found.
     */
    private void showProgressBar() {
        try {
            if (progressloading != null)
                progressloading.setVisibility(View.VISIBLE);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Hides the progress layout; it is called from the metadata callback and on connection
     * failure.
     */
    private void closeProgressbar() {
        try {
            if (progressloading != null)
                progressloading.setVisibility(View.GONE);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }
}
