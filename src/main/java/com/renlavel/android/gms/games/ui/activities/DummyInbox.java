/*
 * Activity that lists pending invitations and turn-based matches in a grid. onCreate picks the
 * column count from the orientation and connects a games client. onConnected then starts two
 * independent loads, and each successful result is stored in a field. The grid is then rebuilt
 * from both fields, so the list fills in as results arrive. handleClickEvents acts on a chosen
 * invitation or match: it either returns it to the calling activity and finishes, or declines it
 * in place. The client is disconnected in onDestroy.
 */
package com.renlavel.android.gms.games.ui.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.renlavel.android.gms.common.ConnectionResult;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.RenlavelClient.ConnectionCallbacks;
import com.renlavel.android.gms.common.api.RenlavelClient.OnConnectionFailedListener;
import com.renlavel.android.gms.common.api.ResultCallback;
import com.renlavel.android.gms.games.Games;
import com.renlavel.android.gms.games.GamesStatusCodes;
import com.renlavel.android.gms.games.R;
import com.renlavel.android.gms.games.multiplayer.Invitation;
import com.renlavel.android.gms.games.multiplayer.InvitationBuffer;
import com.renlavel.android.gms.games.multiplayer.Invitations;
import com.renlavel.android.gms.games.multiplayer.Invitations.LoadInvitationsResult;
import com.renlavel.android.gms.games.multiplayer.turnbased.LoadMatchesResponse;
import com.renlavel.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.renlavel.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.renlavel.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer.LoadMatchesResult;
import com.renlavel.android.gms.games.ui.adapters.DummyAdapter;

public class DummyInbox extends VClientBaseActvity implements OnConnectionFailedListener, ConnectionCallbacks {

	/**
	 * Set once in onCreate (2 in landscape, 1 otherwise) and applied each time showInvitations
	 * rebuilds the grid; it is not recomputed on a later rotation here.
	 */
	private int 							numberOfColumns 	= 1;
	private GridViewWithHeaderAndFooter 	mGridView 		= null;
	private RenlavelClient					mRenlavelClient = null;
	private TextView						mActionbar		= null;
	private DummyAdapter 					mAdapter		= null;
	/**
	 * Filled only by the matches callback; stays null until that load returns OK and is passed to
	 * the adapter as it stands.
	 */
	private LoadMatchesResponse 			matchResponse	= null;
	/**
	 * Filled only by the invitations callback; may be null when showInvitations runs for the
	 * matches result.
	 */
	private InvitationBuffer 				invitations		= null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			numberOfColumns = 2;
		}
		else {
			numberOfColumns = 1;
		}
		
		setContentView(R.layout.n_vg_act_layout_inbox);
		
		mActionbar = (TextView) findViewById(R.id.ic_actionabr);
		mActionbar.setText("Inbox");
		
	
		// The activity registers itself for both connection callbacks, so onConnected is where all
		// data loading starts.
		mRenlavelClient = new RenlavelClient.Builder(this)
		  .addConnectionCallbacks(this)
		  .addOnConnectionFailedListener(this)
		  .addApi(Games.API).addScope(Games.SCOPE_GAMES)
		  .build();
		
		mRenlavelClient.connect();
		
		
	}
	
	/**
	 * Builds a new adapter on every call instead of updating the old one, so each call replaces
	 * the grid's whole contents; either argument may be null.
	 */
	private void showInvitations(InvitationBuffer invitations,LoadMatchesResponse matches) {
		mAdapter = new DummyAdapter(this,invitations,matches);
		mGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.n_vg_inbox_grid);
		mGridView.setAdapter(mAdapter);
		mGridView.setNumColumns(numberOfColumns);
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});
	} 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the connect call in onCreate.
		mRenlavelClient.disconnect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		
	}

	@Override
	public void onConnectionSuspended(int cause) {
		
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		
		// Only a status code of 0 stores the invitations and rebuilds the grid; any other result
		// leaves the field unchanged.
		Games.Invitations.loadInvitations(mRenlavelClient).setResultCallback(
				new ResultCallback<Invitations.LoadInvitationsResult>() {

					@Override
					public void onResult(LoadInvitationsResult result) {
						if (result != null
								&& result.getStatus() != null
								&& result.getStatus()
										.getStatusCode() == GamesStatusCodes.STATUS_OK) {
							invitations = result.getInvitations();
							showInvitations(invitations,matchResponse);
						} 
					}
				});
		
		// Runs alongside the invitation load. For example, if invitations arrive first, the grid
		// shows them with a null match response; when this load later succeeds, the grid is
		// rebuilt with both.
		Games.TurnBasedMultiplayer.loadMatchesByStatus(mRenlavelClient, new int[] { 0, 1, 2, 3 }).setResultCallback(
                		new ResultCallback<TurnBasedMultiplayer.LoadMatchesResult>() {
							
							@Override
							public void onResult(LoadMatchesResult result) {
								if (result != null
										&& result.getStatus() != null
										&& result.getStatus()
												.getStatusCode() == GamesStatusCodes.STATUS_OK) {
									matchResponse = result.getMatches();
									showInvitations(invitations,matchResponse);
								} 
							}
						});
		
		// Each load's callback builds the grid with what has arrived; this builds it only if at
		// least one of the two fields already holds data at this point.
		if(invitations != null || matchResponse != null){
			showInvitations(invitations,matchResponse);
		}
		
		
		
	}
	
	/**
	 * The action string is matched without regard to case, and an unknown action does nothing. A
	 * null action, or any exception in a branch, is caught and printed at the end.
	 */
	public void handleClickEvents(String whatToDo,Invitation invitation, TurnBasedMatch match){
		try{
			// Returns the invitation to the caller only when one is given; with a null invitation
			// the activity stays open.
			if(whatToDo.equalsIgnoreCase("accept")){
				if(invitation !=  null){
					Intent in = new Intent();
					in.putExtra("invitation", invitation);
					setResult(RESULT_OK, in);
					finish();
				}
			}else if(whatToDo.equalsIgnoreCase("ignore")){
				if(invitation != null){
					int type = invitation.getInvitationType();
					// 0: real-time invitation, 1: turn-based invitation
					if(type == Invitation.INVITATION_TYPE_REAL_TIME){
						Games.RealTimeMultiplayer.declineInvitation(mRenlavelClient, invitation.getInvitationId());
					}else if(type == Invitation.INVITATION_TYPE_TURN_BASED){
						Games.TurnBasedMultiplayer.declineInvitation(mRenlavelClient, invitation.getInvitationId());
					}
					
				}
				// Runs even when no invitation was given. If no load has succeeded yet, mAdapter
				// is still null and the exception is caught below.
				mAdapter.notifyDataSetChanged();
			}else if(whatToDo.equalsIgnoreCase("rematch")){
				// Unlike accept, rematch finishes in every case; a null match just means no result
				// intent is set.
				if(match != null){
					Intent in = new Intent();
					in.putExtra("turn_based_match", match);
					setResult(RESULT_OK, in);
				}
				finish();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	
}
