/*
 * Lists the game's leaderboards in a grid, with the current player's profile image and a
 * people-search button. onCreate picks the column count, shows the progress layout, builds the
 * client and wires the image and search clicks. The client connects in onStart, and onConnected
 * refreshes the player image and tag and, when the device is online, loads leaderboard metadata.
 * The metadata result either fills the grid through showLeaderboardsUI or shows the no-data
 * layout. Tapping a cell opens that leaderboard's intent.
 */
package com.renlavel.android.gms.games.ui.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.renlavel.android.gms.games.leaderboard.Leaderboard;
import com.renlavel.android.gms.games.leaderboard.LeaderboardBuffer;
import com.renlavel.android.gms.games.leaderboard.Leaderboards;
import com.renlavel.android.gms.games.ui.VImageViewRounded;
import com.renlavel.android.gms.games.ui.adapters.LeaderboardsListAdapter;
import com.renlavel.localization.TextConstants;

import java.util.ArrayList;

/**
 * This Class used to list the Leader boards
 */
public class VClientLeaderboardsListActivity extends VClientBaseActvity implements RenlavelClient.ConnectionCallbacks, RenlavelClient.OnConnectionFailedListener {

	private LeaderboardsListAdapter mAdapter;
	private GridViewWithHeaderAndFooter mGridView;
	private int numberOfColumns = 1;
	private RenlavelClient mRenlavelClient = null;

	private RelativeLayout no_items = null;

	private RelativeLayout progressloading = null;
	
	private VImageViewRounded viewMyProfile = null;
	
	private TextView nodataText = null;
	
	private ImageView people_search = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Landscape gets three columns and any other orientation gets two; a rotation that
		// recreates the screen recomputes this.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			numberOfColumns = 3;
		} else{
			numberOfColumns = 2;
		}
		setContentView(R.layout.n_vg_act_layout_leaderboards);
		initActionbar(TextConstants.M_ALL_FEEDS_Screen_LEADERBOARD_HEADING,this);

		progressloading = (RelativeLayout) findViewById(R.id.progressloading_layout);
		no_items = (RelativeLayout) findViewById(R.id.n_vg_no_data_layout);
		nodataText = (TextView)findViewById(R.id.no_data_avail);
		// This default text is replaced by the no-network message when onConnected finds the
		// device offline.
		nodataText.setText(TextConstants.M_ALL_FEEDS_Screen_NO_DATA_AVAILABLE);
		try {
			// This method sets visibility directly rather than posting to the UI thread, so the
			// metadata result callback that calls closeProgressbar relies on being delivered on
			// that thread.
			showProgressBar();
		} catch (Exception e) {
		}
		
		// Built here but connected in onStart; it stays connected until the screen is destroyed.
		mRenlavelClient = new RenlavelClient.Builder(this)
		.addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this).addApi(Games.API)
		.addScope(Games.SCOPE_GAMES).build();
		
		viewMyProfile = (VImageViewRounded)findViewById(R.id.viewmyprofile);
		viewMyProfile.setBorderColor(Color.WHITE);
		viewMyProfile.setBorderWidth(7);
		viewMyProfile.setShadowRadius(5.0f);
		viewMyProfile.setShadowColor(Color.BLACK);
		
		// The client is not yet connected here, so the player may be null; the exception that
		// follows is caught and the image keeps its layout contents.
		Player player = Games.Players.getCurrentPlayer(mRenlavelClient);
		try {
			
			VGameUtils.loadImages(player.getIconImageUrl(), viewMyProfile,getApplicationContext(),R.drawable.user_default_icon);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//People Search Img
		
		people_search = (ImageView)findViewById(R.id.people_search_leader);
		people_search.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				try{
					Intent intent = new Intent(getApplicationContext(), VClientSearchActivity.class);
					// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from the
					// application context rather than an activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
		
		
		// The player read in onCreate is kept as the tag, and read again once connected, when a
		// player who had to sign in first is known. A tap opens the profile only when that tag is
		// not null.
		viewMyProfile.setTag(player);
		viewMyProfile.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				
				Player player = (Player)view.getTag();
				if(player != null){
					Intent intent = new Intent(getApplicationContext(), VClientMyProfileScreenActivity.class);
					intent.putExtra("playerdata", player);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}});
		
	}
	
	/***
	 * Show the Progress Bar
	 */
	private void showProgressBar() {
		try {
			if (progressloading != null) {
				progressloading.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	/***
	 * Remove the Progress Bar from UI
	 */
	private void closeProgressbar() {
		try {
			if (progressloading != null) {
				progressloading.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	private void showLeaderboardsUI(LeaderboardBuffer buffer) {
		try {
			
			// Copies the buffer items in iteration order; a click position is used directly as an
			// index into this copy.
			final ArrayList mListLeaderboards = new ArrayList();
			mAdapter = new LeaderboardsListAdapter(this, buffer);
			mGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.n_vg_id_leaderboards_list_grid);
			
			mGridView.setAdapter(mAdapter);
			mGridView.setNumColumns(numberOfColumns);
			// store data
			for (Object item : buffer) {
			
				mListLeaderboards.add(item);
			}
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
					final String leaderBoardId = ((Leaderboard) mListLeaderboards.get(position)).getLeaderboardId();
					Intent mIntent = Games.Leaderboards.getLeaderboardIntent(mRenlavelClient, leaderBoardId);
					startActivity(mIntent);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onStart() {
		
		super.onStart();
		mRenlavelClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// A failed connection still requests the metadata, and any exception from that call is
		// caught inside getLeaderboardMetaData.
		getLeaderboardMetaData();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Player player = Games.Players.getCurrentPlayer(mRenlavelClient);
		viewMyProfile.setTag(player);
		try {
			VGameUtils.loadImages(player.getIconImageUrl(), viewMyProfile,getApplicationContext(),R.drawable.user_default_icon);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Offline devices skip the request entirely and get the no-network text instead of the
		// default message.
		if(VGameUtils.isOnline(getApplicationContext())){
		no_items.setVisibility(View.GONE);
		getLeaderboardMetaData();
		
	}else {
		closeProgressbar();
		nodataText.setText(TextConstants.M_GAME_NO_NETWORK_AVAIL);
		no_items.setVisibility(View.VISIBLE);
		}
	}
	
public void getLeaderboardMetaData() {
		
		try {
			Games.Leaderboards.loadLeaderboardMetadata(mRenlavelClient, true).setResultCallback(new ResultCallback<Leaderboards.LeaderboardMetadataResult>() {

						@Override
						public void onResult(Leaderboards.LeaderboardMetadataResult result) {
							
							// Status code 0 means success
							if(result != null && result.getStatus() != null && result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK){
							// Only an OK status reaches here. With any other status the no-data
							// layout keeps its current visibility and just the progress layout is
							// hidden.
							LeaderboardBuffer leaderboards = result.getLeaderboards();
							if(leaderboards != null && leaderboards.getCount() > 0){
								no_items.setVisibility(View.GONE);
								showLeaderboardsUI(leaderboards);
							}else{
								no_items.setVisibility(View.VISIBLE);
							}
							
						}
							// Hidden after every result, whether or not the status was OK.
							closeProgressbar();
					}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the connect in onStart; the client is built in onCreate, so it is set here.
		mRenlavelClient.disconnect();
	}

}
