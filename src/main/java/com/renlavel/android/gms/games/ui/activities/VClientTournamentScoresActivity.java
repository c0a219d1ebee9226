/*
 * Reads the tournament id first. Once the inherited client connects, it loads the all-time scores,
 * fills the header through showTournament and turns each TournamentScore into the base screen's
 * Score rows for showScores. showTournament sets up the one action button for the state it finds,
 * and both of its click paths end in finishWith, which adds the id and returns RESULT_OK.
 * mRenlavelClient, subtitle and action come from the base class.
 */
package com.renlavel.android.gms.games.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.renlavel.android.gms.common.api.ResultCallback;
import com.renlavel.android.gms.games.Games;
import com.renlavel.android.gms.games.GamesStatusCodes;
import com.renlavel.android.gms.games.leaderboard.Leaderboards;
import com.renlavel.android.gms.games.tournament.Tournament;
import com.renlavel.android.gms.games.tournament.TournamentScore;
import com.renlavel.android.gms.games.tournament.Tournaments;
import com.renlavel.localization.TextConstants;

import java.util.ArrayList;

/**
 * The score board of the tournament that Tournaments.getTournamentIntent names, with the button
 * that the tournament list would show for it: Play while it runs (joining first if needed), Claim
 * for an unclaimed currency reward once it has ended. Either returns to the caller as the list
 * does: Action 0 (play) with Id, or Action 1 (claim) with Id and Reward.
 */
public class VClientTournamentScoresActivity extends VClientLeaderboardScoresActivity {

    /**
     * Null when the intent carries no id; it is then passed as is to loadTournamentScore and join.
     */
    private String tournamentId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so it is already set while the base class is being created.
        tournamentId = getIntent().getStringExtra(Tournament.EXTRA_TOURNAMENT_ID);
        super.onCreate(savedInstanceState);
        // A generic heading that showTournament replaces with the tournament's name once the
        // scores arrive.
        initActionbar(TextConstants.M_TOURNAMENTS_Screen_HEADING, this);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Games.Tournaments.loadTournamentScore(mRenlavelClient, tournamentId, Leaderboards.TIME_SPAN_ALL_TIME)
                .setResultCallback(new ResultCallback<Tournaments.TournamentScoreResult>() {
            @Override
            public void onResult(Tournaments.TournamentScoreResult result) {
                // A failed or null result still reaches showScores with an empty list, so the
                // board is shown empty rather than left unfilled.
                ArrayList<Score> loaded = new ArrayList<Score>();
                if (result != null && result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                    showTournament(result.getTournament());
                    // The null check is part of the loop condition: a result with a tournament but
                    // no score buffer gives the header and zero rows.
                    for (int i = 0; result.getTournamentScore() != null && i < result.getTournamentScore().getCount(); i++) {
                        TournamentScore s = result.getTournamentScore().get(i);
                        loaded.add(new Score(s.getDisplayRank(), s.getScoreHolderDisplayName(), s.getScoreHolderIconImageUrl(),
                                s.getDisplayScore(), s.getScoreHolder()));
                    }
                }
                showScores(loaded);
            }
        });
    }

    private void showTournament(final Tournament t) {
        if (t == null) {
            return;
        }
        initActionbar(t.getTournamentName(), this);
        // Shows the reward text when there is a reward and its text is not empty; a reward whose
        // text is "" falls back to the short description.
        subtitle.setText(t.getReward() != null && !t.getReward().rewardText().equals("") ? t.getReward().rewardText() : t.getShortDescription());
        // Active is tested first, so a running tournament never offers Claim. Claim needs all four
        // conditions: joined, a reward, not yet claimed, and type "currency". In any other case
        // this method does not change the button's visibility.
        if (t.getState() == Tournament.STATE_ACTIVE) {
            action.setText(TextConstants.M_TOURNAMENTS_Screen_TEXT_PLAY);
            action.setVisibility(View.VISIBLE);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play(t);
                }
            });
        } else if (t.getJoinStatus() == Tournament.STATUS_JOINED && t.getReward() != null && !t.getReward().isRewardClaimed()
                && t.getReward().rewardType().equals("currency")) {
            action.setText(TextConstants.M_TOURNAMENTS_Screen_TEXT_CLAIM);
            action.setVisibility(View.VISIBLE);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The claim result carries ACTION_CLAIM_REAWARD and the reward's value, and
                    // finishWith adds the id.
                    finishWith(new Intent().putExtra(Tournament.EXTRA_TOURNAMENT_ACTION, Tournament.ACTION_CLAIM_REAWARD)
                            .putExtra(Tournament.EXTRA_TOURNAMENT_REWARD, t.getReward().rewardValue()));
                }
            });
        }
    }

    private void play(Tournament t) {
        // Built once, so the immediate return and the return after joining carry the same extras.
        final Intent play = new Intent().putExtra(Tournament.EXTRA_TOURNAMENT_ACTION, Tournament.ACTION_PLAY);
        // A joined player returns at once; otherwise the player joins first and the screen returns
        // only on an OK reply. A failed join shows a toast and keeps the screen open, so Play can
        // be tapped again.
        if (t.getJoinStatus() == Tournament.STATUS_JOINED) {
            finishWith(play);
            return;
        }
        Games.Tournaments.join(mRenlavelClient, tournamentId).setResultCallback(new ResultCallback<Tournaments.TournamentResult>() {
            @Override
            public void onResult(Tournaments.TournamentResult result) {
                if (result != null && result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                    finishWith(play);
                } else {
                    Toast.makeText(getApplicationContext(), "Something wrong, try again!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void finishWith(Intent result) {
        // Every result, play or claim, carries the tournament id and RESULT_OK.
        setResult(RESULT_OK, result.putExtra(Tournament.EXTRA_TOURNAMENT_ID, tournamentId));
        finish();
    }
}
