/*
 * Activity that shows the current player's achievements in a grid with a summary header. onCreate
 * sets up the no-data and progress views, shows the progress indicator, connects a games client
 * and wires the profile image and search buttons. On connection it refreshes the player's avatar
 * and tag, then loads achievements if the device is online; offline, it shows a no-network message
 * instead. The load also runs on connection failure or suspension. Its callback either builds the
 * grid through showAchievementsUI or shows the no-data panel, then hides the progress indicator.
 */
package com.renlavel.android.gms.games.ui.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavel.android.gms.common.ConnectionResult;
import com.renlavel.android.gms.common.VGameUtils;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.RenlavelClient.ConnectionCallbacks;
import com.renlavel.android.gms.common.api.RenlavelClient.OnConnectionFailedListener;
import com.renlavel.android.gms.common.api.ResultCallback;
import com.renlavel.android.gms.games.Games;
import com.renlavel.android.gms.games.GamesStatusCodes;
import com.renlavel.android.gms.games.Player;
import com.renlavel.android.gms.games.R;
import com.renlavel.android.gms.games.achievement.AchievementBuffer;
import com.renlavel.android.gms.games.achievement.Achievements;
import com.renlavel.android.gms.games.achievement.Achievements.LoadAchievementsResult;
import com.renlavel.android.gms.games.ui.VImageViewRounded;
import com.renlavel.android.gms.games.ui.adapters.AchievementsListAdapter;
import com.renlavel.localization.TextConstants;

public class VClientAchievementsListActivity  extends VClientBaseActvity implements ConnectionCallbacks,OnConnectionFailedListener
{

	/**
	 * Chosen once in onCreate from the orientation: 2 columns in landscape, 1 otherwise.
	 */
	private int 							numberOfColumns = 1;
	private GridViewWithHeaderAndFooter 	mGridView;
	private AchievementsListAdapter mAdapter;
	private RenlavelClient					mRenlavelClient = null;
	public LinearLayout 					mTotalAchevLayout = null;
	public TextView							mTotalAchev = null;
	public TextView							mCompletedAchevPercent = null;
	public ProgressBar						mCompletedAchevProgress = null;
	/**
	 * Inflated on the first showAchievementsUI call only; the null check keeps repeated loads from
	 * adding a second header to the grid.
	 */
	private View							headerView = null;
	private ImageView						people_search = null;
	private VImageViewRounded				viewMyProfile = null;
	private RelativeLayout 					progressloading = null;
	private RelativeLayout 					no_items = null;
	private TextView						nodataText=null;

	public VClientAchievementsListActivity() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			numberOfColumns = 2;
		}
		else {
			numberOfColumns = 1;
		}
		
		setContentView(R.layout.n_vg_act_layout_achievements);
		
		initActionbar(TextConstants.M_ACHIEVEMENTS_Screen_HEADING,this);
		
		no_items =(RelativeLayout)findViewById(R.id.n_vg_no_data_layout);
		progressloading = (RelativeLayout)findViewById(R.id.progressloading_layout);
		nodataText=(TextView)findViewById(R.id.no_data_avail);
		nodataText.setText(TextConstants.M_ALL_FEEDS_Screen_NO_DATA_AVAILABLE);
		
		// progressloading was looked up just above, so the indicator stays visible until a load
		// callback closes it.
		try{
			showProgressBar();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		mRenlavelClient = new RenlavelClient.Builder(this)
		  .addConnectionCallbacks(this)
		  .addOnConnectionFailedListener(this)
		  .addApi(Games.API).addScope(Games.SCOPE_GAMES)
		  .build();
		
		mRenlavelClient.connect();
		
		viewMyProfile = (VImageViewRounded)findViewById(R.id.viewmyprofile);
		
		viewMyProfile.setBorderColor(Color.WHITE);
		viewMyProfile.setBorderWidth(7);
		viewMyProfile.setShadowRadius(5.0F);
		viewMyProfile.setShadowColor(Color.BLACK);
		
		// Read straight after connect(), and again in onConnected for a player who had to sign in
		// first; the result is stored as the profile view's tag, and the click handler checks it
		// for null.
		Player player = Games.Players.getCurrentPlayer(mRenlavelClient);
		// A null player makes getIconImageUrl throw before loadImages runs; the exception is
		// caught and printed, and the view keeps whatever it already shows.
		try{
			VGameUtils.loadImages(player.getIconImageUrl(),viewMyProfile, getApplicationContext(), R.drawable.user_default_icon);
		}catch(Exception e){
			e.printStackTrace();
		}

		people_search = (ImageView)findViewById(R.id.people_search_ach);
        
        // The activity is started from the application context, not the activity, which is why
        // FLAG_ACTIVITY_NEW_TASK is set.
        people_search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				try{
					Intent in = new Intent(getApplicationContext(),VClientSearchActivity.class);
					in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(in);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
			}
		});
        viewMyProfile.setTag(player);
		viewMyProfile.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Reads the player last stored as the tag by onCreate or onConnected; while that
				// is null, tapping does nothing.
				Player player = (Player) view.getTag();
				if(player != null){
					Intent in = new Intent(getApplicationContext(),VClientMyProfileScreenActivity.class);
					in.putExtra("playerdata", player);
					in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(in);	
				}
				
			}
		});
	
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Null-guarded, so it is harmless if called before the view is found.
	 */
	private void showProgressBar(){
		try{
			if(progressloading != null){
				progressloading.setVisibility(RelativeLayout.VISIBLE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * GONE removes the indicator from the layout rather than just hiding it.
	 */
	private void closeProgressbar(){
		try{
			if(progressloading != null){
				progressloading.setVisibility(RelativeLayout.GONE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates a new adapter on each call, so a repeated load replaces the list while reusing the
	 * single header.
	 */
	private void showAchievementsUI(AchievementBuffer data)
	{
		mAdapter = new AchievementsListAdapter(this,data);
		mGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.n_vg_id_achment_list_grid);
		LayoutInflater	inflateLayout = LayoutInflater.from(VClientAchievementsListActivity.this);
		if(headerView == null)
		{
			headerView = inflateLayout.inflate(R.layout.n_vg_layout_achievement_item_header,null);
	    	mTotalAchevLayout = (LinearLayout) headerView.findViewById(R.id.n_vg_id_total_achment_layout);
	    	mTotalAchev = (TextView)headerView.findViewById(R.id.n_vg_id_total_achment_txt);
	    	mCompletedAchevPercent = (TextView)headerView.findViewById(R.id.n_vg_id_total_achment_percent);
	    	mCompletedAchevProgress = (ProgressBar)headerView.findViewById(R.id.n_vg_id_total_achment_progress);
	    	mGridView.addHeaderView(headerView);
	    	
		}
		mGridView.setAdapter(mAdapter);
		mGridView.setNumColumns(numberOfColumns);
		mGridView.setOnItemClickListener(new OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
			{
				
			}
		});
		
		// The count check guards the division. For example, 3 unlocked of 8 gives 3*100/8 = 37
		// after integer truncation, shown as "37 %" and as progress 37.
		if(mAdapter.getCount() > 0){
			mTotalAchev.setText(mAdapter.getUnlockedAchievements()+" "+TextConstants.M_ACHIEVEMENTS_Screen_OF+" "+mAdapter.getCount()+" "+TextConstants.M_ACHIEVEMENTS_Screen_TEXT_UNLOCKED);
			int unlockedper = mAdapter.getUnlockedAchievements()*100 /mAdapter.getCount(); 
			mCompletedAchevPercent.setText(unlockedper+" %");
			mCompletedAchevProgress.setProgress(unlockedper);
		}else{
			// With no items, the whole summary row is hidden instead of showing zero values.
			mTotalAchevLayout.setVisibility(View.GONE);
		}
		
		
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		
		// A failed connection still attempts the load; the callback then hides the progress
		// indicator whatever status comes back.
		getAchievementsData();
	} 
	
	@Override
	public void onConnected(Bundle connectionHint) {
		Player player = Games.Players.getCurrentPlayer(mRenlavelClient);
		viewMyProfile.setTag(player);
		try{
			VGameUtils.loadImages(player.getIconImageUrl(),viewMyProfile, getApplicationContext(), R.drawable.user_default_icon);
		}catch(Exception e){
			e.printStackTrace();
		}
		// The offline branch does not call getAchievementsData, so the no-network message replaces
		// the list.
		if(VGameUtils.isOnline(getApplicationContext())){
			no_items.setVisibility(View.GONE);
			getAchievementsData();
		}else{
			nodataText.setText(TextConstants.M_GAME_NO_NETWORK_AVAIL);
			no_items.setVisibility(View.VISIBLE);
		}
	}
	
	public void getAchievementsData(){
		try{
			Games.Achievements.load(mRenlavelClient,true).setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {

				@Override
				public void onResult(LoadAchievementsResult result) {
					if(result != null
							&& result.getStatus() != null
							&& result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK){
						AchievementBuffer data = result.getAchievements();
						// A null or empty buffer shows the no-data panel instead of building the
						// grid.
						if(data != null && data.getCount() > 0){
							no_items.setVisibility(View.GONE);
							showAchievementsUI(data);
						}else{
							no_items.setVisibility(View.VISIBLE);
						}
					}
					// Runs for every result, including non-OK statuses, so the indicator is hidden
					// even when no grid was built.
					closeProgressbar();
				}
				
			});
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	@Override
	public void onConnectionSuspended(int cause) {
		
		// A suspended connection triggers a fresh load, which again rebuilds the grid or shows the
		// no-data panel.
		getAchievementsData();
	}
}
