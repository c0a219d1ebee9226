/*
 * Shows a list of tournaments, one row each, and turns a tap on a row's claim area into the next
 * step for that tournament. The constructor copies the buffer's tournaments into a list, and
 * getView binds a row from that list. While binding, it stores the tournament as the claim area's
 * tag and attaches a click listener that reads the tag back. Depending on state, join status and
 * reward, a tap joins the tournament, starts play, claims a reward, opens coupon redemption or
 * opens scores. Each of these ends in a call on the owning activity.
 */
package com.renlavel.android.gms.games.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavel.android.gms.common.VGameUtils;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.ResultCallback;
import com.renlavel.android.gms.games.Games;
import com.renlavel.android.gms.games.GamesStatusCodes;
import com.renlavel.android.gms.games.R;
import com.renlavel.android.gms.games.leaderboard.LeaderboardBuffer;
import com.renlavel.android.gms.games.tournament.Tournament;
import com.renlavel.android.gms.games.tournament.TournamentBuffer;
import com.renlavel.android.gms.games.tournament.Tournaments;
import com.renlavel.android.gms.games.ui.activities.VClientTournamentsActivity;
import com.renlavel.localization.TextConstants;

import java.util.ArrayList;

public class TournamentsListAdapter extends BaseAdapter {

	/**
	 * Tournaments shown by the adapter, kept in buffer order; getCount, getItem and getItemId all
	 * index into this list.
	 */
	private ArrayList<Tournament> mListTournaments = new ArrayList<Tournament>();
	private LayoutInflater inflater = null;
	private RenlavelClient renlavelClient = null;
	private VClientTournamentsActivity activity;
	LeaderboardBuffer leaderboardsBuffer = null;

	/**
	 * Copies every tournament the buffer yields into the adapter's own list, so later reads go
	 * through mListTournaments and not the buffer.
	 */
	public TournamentsListAdapter(VClientTournamentsActivity activity,
			TournamentBuffer tournaments, RenlavelClient client) {
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		renlavelClient = client;

		for (Tournament tournament : tournaments) {
			mListTournaments.add(tournament);
		}
		this.activity = activity;
	}

	public int getCount() {
		return mListTournaments.size();
	}

	public Tournament getItem(int position) {
		return mListTournaments.get(position);
	}

	/**
	 * A row's id is simply its position, so ids follow list order rather than tournament identity.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	public static class ViewHolder {
		TextView vTournamentTitle;
		TextView vClaimBtn;
		TextView vRewardText;
		ImageView vTournamentIcon;
		RelativeLayout claimlayout;
		LinearLayout itemProgress;
	}

	/**
	 * Reuses convertView when given and binds title, reward text, button label, click action and
	 * icon for the tournament at position; any exception is printed and the view is still
	 * returned.
	 */
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		Tournament tournament = null;
		ViewHolder holder;
		View view = convertView;
		try {
			tournament = getItem(position);
			holder = new ViewHolder();

			// A recycled row already carries its holder as its tag, so the fresh ViewHolder made
			// above is replaced by it.
			if (convertView != null) {

				holder = (ViewHolder) convertView.getTag();

			} else {
				view = inflater.inflate(
						R.layout.n_vg_layout_tournament_item, null);
				holder.vTournamentIcon = (ImageView) view
						.findViewById(R.id.n_itm_thumbnail);
				holder.vTournamentTitle = (TextView) view
						.findViewById(R.id.n_itm_title);

				holder.vRewardText = (TextView) view
						.findViewById(R.id.n_itm_ShortDescr);

				holder.vClaimBtn = (TextView) view
						.findViewById(R.id.claimbutton);
				holder.claimlayout = (RelativeLayout) view
						.findViewById(R.id.claimlayout);
				holder.itemProgress = (LinearLayout) view
						.findViewById(R.id.itemProgressbar);

				view.setTag(holder);
			}

			if (tournament != null) {
				holder.vTournamentTitle.setText(tournament.getTournamentName());
				// Shows the reward text when a reward exists and its text is non-empty, and the
				// short description otherwise.
				if (tournament.getReward() != null
						&& !tournament.getReward().rewardText().equals("")) {
					holder.vRewardText.setText(tournament.getReward().rewardText());
				} else {
					holder.vRewardText.setText(tournament.getShortDescription());
				}

				// The listener below reads the tournament from this tag, not from position, so
				// each click acts on the tournament last bound to the row.
				holder.claimlayout.setTag(tournament);

				// An active tournament always shows the play label; whether it still needs joining
				// is decided only on click.
				if (tournament.getState() == Tournament.STATE_ACTIVE) {
					holder.vClaimBtn.setVisibility(View.VISIBLE);
					holder.vClaimBtn
							.setText(TextConstants.M_TOURNAMENTS_Screen_TEXT_PLAY);
				} else if (tournament.getState() == Tournament.STATE_INACTIVE) {

					// Inactive and joined with a claimed reward shows the view label, with an
					// unclaimed reward the claim label, and every other inactive case the view
					// label with the short description.
					if (tournament.getJoinStatus() == Tournament.STATUS_JOINED
							&& tournament.getReward() != null
							&& tournament.getReward().isRewardClaimed()) {
						holder.vClaimBtn.setVisibility(View.VISIBLE);
						holder.vClaimBtn
								.setText(TextConstants.M_TOURNAMENTS_Screen_TEXT_VIEW);
					} else if (tournament.getJoinStatus() == Tournament.STATUS_JOINED
							&& tournament.getReward() != null
							&& !tournament.getReward().isRewardClaimed()) {
						holder.vClaimBtn.setVisibility(View.VISIBLE);
						holder.vClaimBtn
								.setText(TextConstants.M_TOURNAMENTS_Screen_TEXT_CLAIM);
					} else {
						// Replaces any reward text set above, so unjoined or rewardless inactive
						// rows show only the description.
						holder.vRewardText
								.setText(tournament.getShortDescription());
						holder.vClaimBtn.setVisibility(View.VISIBLE);
						holder.vClaimBtn
								.setText(TextConstants.M_TOURNAMENTS_Screen_TEXT_VIEW);
					}

				}
				// The listener repeats the label checks at click time, so the tapped action
				// matches the label shown, for example active and not joined leads to
				// joinTournament, then play.
				holder.claimlayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Tournament t = (Tournament) v.getTag();

						if (t != null) {
							if (t.getState() == Tournament.STATE_ACTIVE) {

								if (t.getJoinStatus() == Tournament.STATUS_JOINED) {

									openGameAct(t);
								} else {
									joinTournament(t, v);
								}

							}

							else if (t.getState() == Tournament.STATE_INACTIVE) {

								if (t.getJoinStatus() == Tournament.STATUS_JOINED
										&& t.getReward() != null
										&& t.getReward().isRewardClaimed()) {
									openTournamentScoresAct(t);
								}

								else if (t.getJoinStatus() == Tournament.STATUS_JOINED
										&& t.getReward() != null
										&& !t.getReward().isRewardClaimed()) {

									// Unclaimed rewards are claimed in place for type currency;
									// coupon opens redemption only when a claim URL is non-empty,
									// and any other type does nothing.
									if (t.getReward().rewardType()
											.equals("currency")) {
										claimClickAction(t, v);
									} else if (t.getReward().rewardType()
											.equals("coupon")) {
										if (!t.getReward().rewardClaimUrl()
												.equals("")) {
											activity.openCouponRedeemAct(t);
										}
									}
								}

								else {
									openTournamentScoresAct(t);
								}
							}
						}
					}

				});
				// An icon load failure is caught here so the text already bound for the row is
				// kept.
				try {
					VGameUtils.loadImages(tournament.getIconImageUrl(),
							holder.vTournamentIcon,
							activity.getApplicationContext());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	private void openTournamentScoresAct(Tournament t) {
		if (t != null) {
			try {
				activity.openTournScoresActivity(t);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Looks up the claim button and progress bar inside the tapped view, so both must be its
	 * descendants, and swaps the button for the spinner before asking the activity to claim.
	 */
	public void claimClickAction(Tournament t, View v) {

		try {
			final TextView vClaimBtn = (TextView) v
					.findViewById(R.id.claimbutton);
			final LinearLayout itemProgress = (LinearLayout) v
					.findViewById(R.id.itemProgressbar);

			vClaimBtn.setVisibility(View.GONE);
			itemProgress.setVisibility(View.VISIBLE);
			// Sends the reward's value when there is a reward and 0 otherwise; a null tournament
			// sends nothing but still leaves the spinner showing.
			if (t != null && t.getReward() != null) {
				activity.sendClaimResult(
						Tournament.ACTION_CLAIM_REAWARD,
						t.getTournamentId(), t.getReward().rewardValue());
			} else if (t != null) {
				activity.sendClaimResult(
						Tournament.ACTION_CLAIM_REAWARD,
						t.getTournamentId(), 0L);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins the tournament through the games API, showing the progress bar instead of the button
	 * until the result arrives.
	 */
	private void joinTournament(final Tournament tournament, View v) {

		try {
			final TextView
			claimtext 		= (TextView) v.findViewById(R.id.claimbutton);
			final LinearLayout itemprogress	= (LinearLayout) v.findViewById(R.id.itemProgressbar);

			claimtext.setVisibility(View.GONE);
			itemprogress.setVisibility(View.VISIBLE);
			// The join runs asynchronously; the UI changes happen in the callback, using the views
			// captured as final above.
			Games.Tournaments.join(
					renlavelClient,
					tournament.getTournamentId()).setResultCallback(
					new ResultCallback<Tournaments.TournamentResult>() {
						@Override
						public void onResult(
								Tournaments.TournamentResult tournamentResult) {
							// The button is restored and the spinner hidden on success and failure
							// alike, before the result is checked.
							itemprogress.setVisibility(View.GONE);
							claimtext.setVisibility(View.VISIBLE);
							// Only a result whose status code equals STATUS_OK goes on to play; a
							// null result, a null status or any other code shows a short toast.
							if (tournamentResult != null
									&& tournamentResult.getStatus() != null 
									&& tournamentResult
									.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
								openGameAct(tournament);
							}

							else {
								Toast.makeText(
										activity.getApplicationContext(),
										"Something wrong, try again!",
										Toast.LENGTH_SHORT).show();

							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Asks the activity to start play for the tournament, passing the play action and the
	 * tournament id; a null tournament is ignored.
	 */
	private void openGameAct(Tournament t) {

		if (t != null) {
			try {
				activity.sendPlayResult(
						Tournament.ACTION_PLAY,
						t.getTournamentId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
