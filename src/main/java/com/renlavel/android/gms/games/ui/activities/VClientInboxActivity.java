/*
 * Shows the signed-in player's inbox of invitations and turn-based matches in a grid, and hands a
 * chosen item back to the app. onCreate locks the orientation, shows the progress layout and
 * connects a client. Once the client is connected, onConnected registers the two listener fields
 * and loads the inbox; the result either builds the grid through showInvitations or shows a
 * message through noItems. Later invitations or match updates reload the inbox into the adapter
 * made by that first load. handleClickEvents routes accept, ignore, rematch and loadmatch actions:
 * ignore declines the invitation and reloads, and the others go through saveData, which either
 * writes shared preferences or returns an activity result.
 */
package com.renlavel.android.gms.games.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavel.android.gms.common.ConnectionResult;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.ResultCallback;
import com.renlavel.android.gms.games.Games;
import com.renlavel.android.gms.games.GamesStatusCodes;
import com.renlavel.android.gms.games.Player;
import com.renlavel.android.gms.games.R;
import com.renlavel.android.gms.games.multiplayer.Invitation;
import com.renlavel.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.renlavel.android.gms.games.multiplayer.turnbased.LoadMatchesResponse;
import com.renlavel.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.renlavel.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.renlavel.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.renlavel.android.gms.games.ui.adapters.InboxListAdapter;
import com.renlavel.localization.TextConstants;

/**************************************
 * This class renders the inbox list
 *  and refreshes it when invitations or turn based match updates arrive.
 *
 *******************/
public class VClientInboxActivity extends VClientBaseActvity implements RenlavelClient.OnConnectionFailedListener, RenlavelClient.ConnectionCallbacks {

	/**
	 * Looked up only inside showInvitations, so it stays null until a load returns at least one
	 * item.
	 */
	private GridViewWithHeaderAndFooter mGridView;
	/**
	 * Fixed at one column for this screen and passed to setNumColumns each time the grid is
	 * rebuilt.
	 */
	private int numberOfColumns = 1;

	// Adapter of the list to fetch the items of invitations
	private InboxListAdapter mAdapter = null;

	/**
	 * Holds only the result of the first load in onConnected; reloads from the listeners go
	 * straight to the adapter and leave this field unchanged.
	 */
	private LoadMatchesResponse matchResponse = null;

	private RenlavelClient mRenlavelClient = null;

	private String playerName = "";
	private String playerId = "";

	private RelativeLayout progressloading = null;

	private RelativeLayout no_items_layout = null;

	private TextView no_items_text = null;

	/**
	 * Chooses the path in saveData: when true, selections are written to shared preferences and
	 * the package's launch activity is started instead of returning an activity result.
	 */
	boolean calledFromNotif = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requests the orientation the screen opened in, so later rotation of the device does not
		// change it.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// in portrait
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			// in landscape
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// 1. Set Content view

		setContentView(R.layout.n_vg_act_layout_inbox);
		try{
			if(getIntent() != null){
				  // getBooleanExtra returns false when the extra is absent, so a plain launch
				  // takes the activity-result path.
				  calledFromNotif = getIntent().getBooleanExtra("SRC_NOTIF",false);
			  }
		} catch (Exception e) {
			e.printStackTrace();
		}
		//2.Init the Action Bar
		initActionbar(TextConstants.M_Inbox_Screen_INBOX, this);
		progressloading = (RelativeLayout) findViewById(R.id.progressloading_layout);
		no_items_layout = (RelativeLayout) findViewById(R.id.n_vg_no_data_layout);
		no_items_text = (TextView)findViewById(R.id.noitemsText);
		try{
			// onCreate runs on the UI thread, so the runnable posted by showProgressBar runs at
			// once.
			showProgressBar();
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Callbacks go to this activity. connect() leads to onConnected, whose inbox load hides the
		// progress layout when it returns, or to onConnectionFailed, which hides it.
		mRenlavelClient = new RenlavelClient.Builder(VClientInboxActivity.this)
		.addConnectionCallbacks(VClientInboxActivity.this)
		.addOnConnectionFailedListener(
				VClientInboxActivity.this).addApi(Games.API)
		.addScope(Games.SCOPE_GAMES).build();

		// Nothing is loaded here; the inbox request is made only in onConnected.
		mRenlavelClient.connect();
	}

	/***
	 * Handle OnBackpressed Navigation
	 */
	@Override
	public void onBackPressed() {
		try {
			// The caller receives RESULT_CANCELED with no data when the user backs out without
			// choosing an item.
			setResult(RESULT_CANCELED, null);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onBackPressed();
	}

	// Show the inbox list
	private void showInvitations(final LoadMatchesResponse matchResp) {

		// Called from a result callback, so every view change is posted to the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				Player player = Games.Players.getCurrentPlayer(mRenlavelClient);

				// playerName and playerId keep their previous values when there is no current
				// player, but the adapter still receives player as it is.
				if (player != null) {

					playerName = player.getName();

					playerId = player.getPlayerId();
				}
				// A new adapter replaces any earlier one; the listener reloads update whichever
				// instance this field holds.
				mAdapter = new InboxListAdapter(VClientInboxActivity.this, matchResp,player);
				mGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.n_vg_inbox_grid);
				mGridView.setAdapter(mAdapter);
				mGridView.setNumColumns(numberOfColumns);

				mGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// Tapping an item does nothing in this class.
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {

					}
				});
			}
		});
	}

	/***
	 * Show the Progress Bar
	 */
	private void showProgressBar() {
		// Both progress helpers post through runOnUiThread, so result callbacks can call them as
		// well as onCreate.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try{
				if (progressloading != null) {
					progressloading.setVisibility(View.VISIBLE);
				}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/***
	 * Remove the Progress Bar from UI
	 */
	private void closeProgressbar() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
				if (progressloading != null) {
					progressloading.setVisibility(View.GONE);
				}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * On failure no inbox is loaded and no message is shown; only the progress layout is hidden.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {

		// Progress Loading of Connecting with Server
		closeProgressbar();

	}

	@Override
	public void onConnected(Bundle connectionHint) {

		//Check VTurnBasedMultiplayer Life Cycle Listener
		if(matchUpdateListener != null && mRenlavelClient != null && mRenlavelClient.isConnected()){
			// The listener fields are assigned by field initialisers before onCreate runs, so they
			// are not null here; registration also needs a live connection.
			Games.TurnBasedMultiplayer.registerMatchUpdateListener(mRenlavelClient, matchUpdateListener);
		}
		//Check Invitation Listener
		if(invitationListener != null && mRenlavelClient != null && mRenlavelClient.isConnected())
			Games.Invitations.registerInvitationListener(mRenlavelClient, invitationListener);

		// Load the inbox data
		Games.TurnBasedMultiplayer.loadInboxData(mRenlavelClient, new int[] { 1, 2, 3 }).setResultCallback(new ResultCallback<TurnBasedMultiplayer.LoadMatchesResult>() {
			@Override
			public void onResult(final TurnBasedMultiplayer.LoadMatchesResult result) {
				// The progress layout is hidden before branching, so every outcome, including an
				// empty inbox, clears it.
				closeProgressbar();
				// Status code 0 means success
				if(result != null && result.getStatus() != null && result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK){
					matchResponse = result.getMatches();
					// 3. fetch data from the result
					if (matchResponse != null) {
						// The grid is shown if any one of the four groups has items. For example,
						// zero invitations and one completed match shows the grid, while four
						// empty or null groups show the try-again message.
						if((matchResponse.getInvitations() != null && matchResponse.getInvitations().getCount() > 0) || 
								(matchResponse.getMyTurnMatches() != null  && matchResponse.getMyTurnMatches().getCount() > 0) ||
								(matchResponse.getTheirTurnMatches() != null  && matchResponse.getTheirTurnMatches().getCount() > 0) ||
								(matchResponse.getCompletedMatches() != null  && matchResponse.getCompletedMatches().getCount() > 0)){
							// 4. Show List
							showInvitations(matchResponse);
						}else{
							noItems(TextConstants.M_Inbox_Screen_NO_DATA_TRY_AGAIN);
						}
					}
					else {
						noItems(TextConstants.M_Inbox_Screen_NO_DATA_TRY_AGAIN);
					}
				}else{
					// Status code 4 means no network
					if(result != null && result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_NETWORK_ERROR_NO_DATA){
						noItems(TextConstants.M_GAME_NO_NETWORK_AVAIL);
					}else{
						// Reached for a null result and for any status code other than the two
						// handled above.
						noItems(TextConstants.M_Inbox_Screen_NO_DATA_SOMETHING_WRONG);
					}
				}
			}
		});
	}
	
	/**
	 * Shows the no-data layout with the given text; nothing in this class hides it again after a
	 * later reload.
	 */
	private void noItems(final String msg){
		
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				no_items_layout.setVisibility(View.VISIBLE);
				no_items_text.setText(msg);
			}
		});
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The client is built in onCreate, so it is set by the time this runs.
		mRenlavelClient.disconnect();
	}

	/***
	 * 
	 * OnInvitationReceivedListener
	 */

	OnInvitationReceivedListener invitationListener = new OnInvitationReceivedListener() {
		// A reload reaches the screen only when an adapter already exists. If the first load
		// showed the no-data message, mAdapter is still null, so the new data is dropped and the
		// message stays.
		@Override
		public void onInvitationReceived(Invitation invitation) {
			// Reload the inbox data
			Games.TurnBasedMultiplayer.loadInboxData(mRenlavelClient,new int[] { 1, 2, 3 })
			.setResultCallback(new ResultCallback<TurnBasedMultiplayer.LoadMatchesResult>() {
				@Override
				public void onResult(final TurnBasedMultiplayer.LoadMatchesResult result) {
					if(result != null && result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK){
						final LoadMatchesResponse matches = result.getMatches();

						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								// Both the adapter and the returned matches must be non-null
								// before the list is replaced.
								if (mAdapter != null && matches != null) {

									mAdapter.updateList(matches);
									mAdapter.notifyDataSetChanged();
								}
							}
						});
					}
				}
			});
		}

		// A removed invitation triggers no reload, so it stays listed until the next reload.
		@Override
		public void onInvitationRemoved(String invitationId) {

		}
	};

	/***
	 *  OnTurnBasedMatchUpdateReceivedListener
	 */

	OnTurnBasedMatchUpdateReceivedListener matchUpdateListener = new OnTurnBasedMatchUpdateReceivedListener() {

		@Override
		public void onTurnBasedMatchRemoved(String matchId) {

		}

		// Uses the same reload as the invitation listener, but only the adapter is checked before
		// updateList, so a null matches value is passed through.
		@Override
		public void onTurnBasedMatchReceived(TurnBasedMatch match) {

			// Reload the inbox data
			Games.TurnBasedMultiplayer.loadInboxData(mRenlavelClient,
					new int[] { 1, 2, 3 })
			.setResultCallback(
					new ResultCallback<TurnBasedMultiplayer.LoadMatchesResult>() {
						@Override
						public void onResult(
								final TurnBasedMultiplayer.LoadMatchesResult result) {
							if(result != null &&  result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK){
								final LoadMatchesResponse matches = result.getMatches();

								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										if (mAdapter != null) {
											mAdapter.updateList(matches);
											mAdapter.notifyDataSetChanged();
										}
									}
								});
							}
						}
					});
		}
	};

	/**
	 * Save Data from the Invitation and Turn Based Match, and send it back to Home Screen of App
	 * @param invitation
	 * @param match
	 */
	private void saveData(Invitation invitation,TurnBasedMatch match){
		// Branches on calledFromNotif: either persist the items as strings in shared preferences
		// or return them as extras in the result intent.
		try{

			// Set Data in Intent
			Intent resultIntent = new Intent();
			if(calledFromNotif){
				SharedPreferences prefs = getApplicationContext().getSharedPreferences("VGMS", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();

				// Each item is stored only when its toString form is non-empty; a missing item
				// leaves any earlier value for its key unchanged.
				if(invitation != null && invitation.toString() != null && !invitation.toString().equals("")){
					editor.putString("invitation", invitation.toString());
				}

				if(match != null && match.toString() != null && !match.toString().equals("")){
					editor.putString("turn_based_match", match.toString());
				}
				// commit writes the preferences synchronously before the screen ends.
				editor.commit();
			}else{
				if(invitation != null)
					resultIntent.putExtra("invitation", invitation);
				if(match != null)
					resultIntent.putExtra("turn_based_match", match);
				// Send Result
				setResult(RESULT_OK, resultIntent);

				// Close Activity
				finish();
			}
		}catch(Exception e){
			e.printStackTrace();
		} finally{
			// Runs on every path, including after a caught exception, so the screen always ends
			// here.
			setResult(RESULT_CANCELED, null);

			// Close Activity
			finish();
			// In the notification case the launch activity of the client context's package is
			// started after finishing, and needs a non-null package name.
			if(calledFromNotif && mRenlavelClient != null && mRenlavelClient.getContext() != null && mRenlavelClient.getContext().getPackageName() != null){
				String packageName = mRenlavelClient.getContext().getPackageName();
				Intent launchIntent = getPackageManager().getLaunchIntentForPackage(
						packageName);
				startActivity(launchIntent);
			}
		}
	}

	/**
	 * Accept, ignore and rematch are compared ignoring case, while loadmatch must match exactly.
	 * Accept passes only the invitation, and rematch and loadmatch pass only the match.
	 */
	public void handleClickEvents(String action, Invitation invitation,
			TurnBasedMatch match) {

		try{
			if (action.equalsIgnoreCase("accept")) {
				saveData(invitation, null);
			} else if (action.equalsIgnoreCase("ignore")) {
				int[] inboxTypes = new int[]{1, 2, 3};

				if(invitation != null){
					// The decline call is chosen by invitation type; an invitation of any other
					// type is declined by neither call.
					int invitationType = invitation.getInvitationType();
					if(invitationType == Invitation.INVITATION_TYPE_REAL_TIME){
						Games.RealTimeMultiplayer.declineInvitation(mRenlavelClient, invitation.getInvitationId());
					}
					else if(invitationType == Invitation.INVITATION_TYPE_TURN_BASED){
						Games.TurnBasedMultiplayer.declineInvitation(mRenlavelClient, invitation.getInvitationId());
					}
				}

				// The inbox is reloaded even when no invitation was given, so the list refreshes
				// after any ignore action.
				Games.TurnBasedMultiplayer.loadInboxData(mRenlavelClient, inboxTypes).setResultCallback(new ResultCallback<TurnBasedMultiplayer.LoadMatchesResult>() {
					@Override
					public void onResult(final TurnBasedMultiplayer.LoadMatchesResult result) {
						if(result != null && result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK){

							final LoadMatchesResponse matches = result.getMatches();
							runOnUiThread(new Runnable() {

								@Override
								public void run() {

									mAdapter.updateList(matches);
									mAdapter.notifyDataSetChanged();
								}
							});
						}
					}
				});
			} else if (action.equalsIgnoreCase("rematch")) {
				saveData(null, match);
			} else if(action.equals("loadmatch")){
				saveData(null, match);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
