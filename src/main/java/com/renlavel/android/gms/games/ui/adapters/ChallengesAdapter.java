/*
 * Feeds a list view of challenges. getItemViewType classifies each entry by state and then by
 * type, and getView builds a row for that class. Rows for challenges sent by or to the user attach
 * accept and ignore listeners, which read the Challenge from the clicked view's tag and pass it to
 * the activity's handleClickEvent. Completed rows show who beat whom, with the winner's score and
 * picture, and declined rows show who declined. Messages are built from TextConstants fragments
 * with bold and italic HTML tags, rendered through Html.fromHtml, and participant pictures are
 * loaded with VGameUtils.loadImages.
 */
package com.renlavel.android.gms.games.ui.adapters;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavel.android.gms.common.VGameUtils;
import com.renlavel.android.gms.games.R;
import com.renlavel.android.gms.games.challenges.Challenge;
import com.renlavel.android.gms.games.ui.activities.VClientChallengesActivity;
import com.renlavel.localization.TextConstants;

import java.util.ArrayList;

public class ChallengesAdapter extends BaseAdapter 	{
	
	//Item View Holder
	public static class ViewHolder{
		
    	public ImageView imgParticipanticon;
    	public LinearLayout mainlayot;
    	public TextView n_vg_challenged_played_name;
    	public TextView n_vg_challenge_txt;
    	public TextView txtAccept;
    	public TextView txtIgnore;
    	
    	public TextView canrematch_btn;
    	
    	public TextView txtTimeStamp;
    }
			

    /**
     * Filled with addAll in the constructor, so the rows are a copy of the caller's list at that
     * moment rather than the caller's list object.
     */
    private ArrayList<Challenge> mListItems = new ArrayList<Challenge>();
    /**
     * Held as the concrete activity type because the row buttons call its handleClickEvent.
     */
    private VClientChallengesActivity activity;
    
    public ChallengesAdapter(VClientChallengesActivity activity, ArrayList<Challenge> feeds){
        this.activity = activity;
        this.mListItems.clear();
        this.mListItems.addAll(feeds);
    }

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mListItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    
	@Override
	public int getItemViewType(int position) {
		
		// State is checked before type. State 1 gives 3 and state 2 gives 4 whatever the type.
		// Otherwise type 0 gives 1 and type 1 gives 2, so a type 1 challenge in any other state
		// returns 2. An empty list, a null entry or any other combination gives -1.
		if (mListItems.size() > 0) {
			Challenge obj = mListItems.get(position);

			if (obj != null && obj.getChallengeState() == 1) {
				return 3;
			} else if (obj != null && obj.getChallengeState() == 2) {
				return 4;
			}else if (obj != null && obj.getChallengeType() == 0) {
				return 1;
			}else if (obj != null && obj.getChallengeType() == 1) {
				return 2;
			}
		}

		return -1;
	}

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
    	
    	// For view types 1 to 4 a new row is inflated on every call. For -1 no branch runs, and
    	// convertView is returned as it came.
    	LayoutInflater inflater  = activity.getLayoutInflater();
    	int viewtype = getItemViewType(i);
    
    	Challenge challenge = mListItems.get(i);
    	View view = convertView;

    	// The holder is only a local bundle of looked-up children and is never stored as the
    	// view's tag.
    	ViewHolder holder = new ViewHolder();
    	

    	if (viewtype == 1){ //if challenge was sent by the user
    		view = inflater.inflate(R.layout.n_vg_view_challenges_item, null);
    		
    		holder.imgParticipanticon = (ImageView) view.findViewById(R.id.n_vg_participant_icon);
        	holder.n_vg_challenged_played_name = (TextView) view.findViewById(R.id.n_vg_challenged_played_name);
        	holder.n_vg_challenge_txt = (TextView) view.findViewById(R.id.n_vg_challenge_txt);

        	holder.txtAccept = (TextView) view.findViewById(R.id.n_vg_challenge_accept_btn);
        	holder.txtIgnore = (TextView) view.findViewById(R.id.n_vg_challenge_ignore_btn);
        	
        	//Set the visibility of the objects
        	holder.txtIgnore.setVisibility(View.GONE);
        	// Outgoing rows keep both buttons hidden, although listeners are still attached to
        	// them below.
        	holder.txtAccept.setVisibility(View.GONE);
    		
    		if(challenge!=null){
    			
    			// In this branch the name line is always the user. The message names the acceptor,
    			// the challenger's score and the game.
    			holder.n_vg_challenged_played_name.setText(Html.fromHtml("<i><b>" + TextConstants.M_CHALLENGES_Screen_YOU + "</i></b>"));
    			
				//print score message
				String msgscore = TextConstants.M_CHALLENGES_Screen_CHALLENGED + " <i><b>" + challenge.getAcceptorName() 
						+ "</b></i> " + 
						TextConstants.M_CHALLENGES_Screen_TO_BEAT + " <i><b> "+ challenge.getChallengerScore() +" </i></b> " +
						TextConstants.M_ALL_FEEDS_Screen_IN + " <i><b> " + challenge.getGameName() + "</b></i>";
				
				
				holder.n_vg_challenge_txt.setText(Html.fromHtml(msgscore));
    			
				
				// Each button carries the challenge in its tag, and its listener reads it back
				// from the clicked view.
				holder.txtAccept.setTag(challenge);
				holder.txtIgnore.setTag(challenge);
				
				//Listener to play challenge
				holder.txtAccept.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Challenge cObj = (Challenge) v.getTag();
						// The action string and the challenge go to the activity; "accept" and
						// "ignore" are the only keys this adapter sends.
						activity.handleClickEvent("accept",cObj);
						
					}
				});
				
				
				holder.txtIgnore.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Challenge cObj = (Challenge) v.getTag();
						activity.handleClickEvent("ignore",cObj);
						
					}
				});
				
    			// A failed icon load, including a null from getChallenger(), is logged so that the
    			// row is still returned.
    			try {
    				VGameUtils.loadImages(challenge.getChallenger().getIconImageUrl(), holder.imgParticipanticon, activity.getApplicationContext());
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
    	}
    	
    	else if (viewtype == 2){ //if challenge was received by the user
    		view = inflater.inflate(R.layout.n_vg_view_challenges_item, null);
    		holder.imgParticipanticon = (ImageView) view.findViewById(R.id.n_vg_participant_icon);
        	holder.n_vg_challenged_played_name = (TextView) view.findViewById(R.id.n_vg_challenged_played_name);
        	holder.n_vg_challenge_txt = (TextView) view.findViewById(R.id.n_vg_challenge_txt);

        	holder.txtAccept = (TextView) view.findViewById(R.id.n_vg_challenge_accept_btn);
        	holder.txtIgnore = (TextView) view.findViewById(R.id.n_vg_challenge_ignore_btn);
    		
    		if(challenge!=null){
    			
    			// Incoming rows name the challenger, and the buttons are not hidden here, so they
    			// keep their visibility from the layout and the user can respond.
    			holder.n_vg_challenged_played_name.setText(Html.fromHtml("<i><b>" + challenge.getChallengerName() + "</i></b>"));
    			
    			String msgscore = TextConstants.M_CHALLENGES_Screen_CHALLENGED + " <i><b>" 
						+ TextConstants.M_CHALLENGES_Screen_YOU + " </b></i> " + 
						TextConstants.M_CHALLENGES_Screen_TO_BEAT + " <i><b> "+ challenge.getChallengerScore() +" </i></b> " +
						TextConstants.M_ALL_FEEDS_Screen_IN + " <i><b> " + challenge.getGameName() + "</b></i>";
				
				holder.n_vg_challenge_txt.setText(Html.fromHtml(msgscore));    			
				
				holder.txtAccept.setTag(challenge);
				holder.txtIgnore.setTag(challenge);
				
				//Listener to play challenge
				holder.txtAccept.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Challenge cObj = (Challenge) v.getTag();
						
						// The challenge is dispatched only when the tag holds one.
						if(cObj!=null){
							activity.handleClickEvent("accept",cObj);
						}
						
					}
				});
				
				
				holder.txtIgnore.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Challenge cObj = (Challenge) v.getTag();
						
						if(cObj!=null){
							activity.handleClickEvent("ignore",cObj);
						}
						
					}
				});
				
    			try {
    				VGameUtils.loadImages(challenge.getChallenger().getIconImageUrl(), holder.imgParticipanticon, activity.getApplicationContext());
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
    		
    	}
    	
    	else if (viewtype == 3){ //if challenge is completed
    		view = inflater.inflate(R.layout.n_vg_view_challenges_item, null);
    		
    		holder.imgParticipanticon = (ImageView) view.findViewById(R.id.n_vg_participant_icon);
        	holder.n_vg_challenged_played_name = (TextView) view.findViewById(R.id.n_vg_challenged_played_name);
        	holder.n_vg_challenge_txt = (TextView) view.findViewById(R.id.n_vg_challenge_txt);

        	holder.txtAccept = (TextView) view.findViewById(R.id.n_vg_challenge_accept_btn);
        	holder.txtIgnore = (TextView) view.findViewById(R.id.n_vg_challenge_ignore_btn);
    		
    		if(challenge!=null){

    			// Winner 1 pairs with the challenger's score and picture, and winner 2 with the
    			// acceptor's. The type decides whether the user is the one beating or the one
    			// beaten. For example, winner 2 on type 1 reads as the user beating the challenger
    			// and shows the acceptor's score.
    			int winnerId = challenge.getWinner();
    			String profileUrl = "";
    			if(winnerId == 1 && 
    					challenge.getChallengeType() == 0 ){
    				
        			String msgscore = "<i><b> " + TextConstants.M_CHALLENGES_Screen_YOU + "</b></i> " + 
        					TextConstants.M_ALL_FEEDS_Screen_BEATS + " <i><b>" + challenge.getAcceptorName() 
        					+ "</b></i> " + TextConstants.M_ALL_FEEDS_Screen_IN + " <i><b> " +	challenge.getGameName() + "</b></i>";
        			
        			holder.n_vg_challenged_played_name.setText(Html.fromHtml(msgscore));
    				
    				// The score is turned into text by concatenation, so setText gets a String.
    				String currntUserScore = "" + challenge.getChallengerScore();
    				holder.n_vg_challenge_txt.setText(currntUserScore);

    				profileUrl = challenge.getChallengerImage();
    			}
    			else if(winnerId == 1 && 
    					challenge.getChallengeType() == 1 ){
    				
        			String msgscore = "<i><b>" + challenge.getChallengerName() +
        					"</b></i> " + TextConstants.M_ALL_FEEDS_Screen_BEATS + " <i><b> " + TextConstants.M_CHALLENGES_Screen_YOU +
        					"</b></i> " + TextConstants.M_ALL_FEEDS_Screen_IN + "<i><b> " + challenge.getGameName() + 
        					"</b></i>";
        			
        			holder.n_vg_challenged_played_name.setText(Html.fromHtml(msgscore));
    				
    				String currntUserScore = "" + challenge.getChallengerScore();
    				holder.n_vg_challenge_txt.setText(currntUserScore);
    				
			    	 profileUrl = challenge.getChallengerImage();
    			}
    			
    			else if(winnerId == 2  && 
    					challenge.getChallengeType() == 1 ){
    				
        			String msgscore = "<i><b>" + TextConstants.M_CHALLENGES_Screen_YOU + 
        					"</b></i> " + TextConstants.M_ALL_FEEDS_Screen_BEATS + " <i><b> " +
        					challenge.getChallengerName()	+ "</b></i> " + TextConstants.M_ALL_FEEDS_Screen_IN + "<i><b> " +
        					challenge.getGameName() + "</b></i>";
        			
        			holder.n_vg_challenged_played_name.setText(Html.fromHtml(msgscore));
    				
    				String currntUserScore = "" + challenge.getAccepterScore();
    				holder.n_vg_challenge_txt.setText(currntUserScore);

    				profileUrl = challenge.getAcceptorImage();
    			}
    			
    			else if(winnerId == 2  && 
    					challenge.getChallengeType() == 0 ){
    				
        			String msgscore = "<i><b>" + challenge.getAcceptorName() + 
        					"</b></i> " + TextConstants.M_ALL_FEEDS_Screen_BEATS + " <i><b>" + TextConstants.M_CHALLENGES_Screen_YOU +
        					"</b></i> " + TextConstants.M_ALL_FEEDS_Screen_IN + " <i><b> " + 
        					challenge.getGameName() + "</b></i>";
        			
        			holder.n_vg_challenged_played_name.setText(Html.fromHtml(msgscore));
    				
    				String currntUserScore = "" + challenge.getAccepterScore();
    				holder.n_vg_challenge_txt.setText(currntUserScore);

    				profileUrl = challenge.getAcceptorImage();
    			}
    			
    			// Completed rows never offer the accept or ignore actions.
    			holder.txtAccept.setVisibility(View.GONE);
    			holder.txtIgnore.setVisibility(View.GONE);
    	     	try {
    	     		// If the winner and type match none of the four cases, both texts keep their
    	     		// layout values and the image load gets the initial profileUrl.
    	     		VGameUtils.loadImages(profileUrl, holder.imgParticipanticon, activity.getApplicationContext());
    			} catch (Exception e) {
    				e.printStackTrace();
    			}

    			
    		}
    	}
    	
    	else if (viewtype == 4){ //if challenge is declined
    		view = inflater.inflate(R.layout.n_vg_view_challenges_item, null);
    		
    		holder.imgParticipanticon = (ImageView) view.findViewById(R.id.n_vg_participant_icon);
        	holder.n_vg_challenged_played_name = (TextView) view.findViewById(R.id.n_vg_challenged_played_name);
        	holder.n_vg_challenge_txt = (TextView) view.findViewById(R.id.n_vg_challenge_txt);

        	holder.txtAccept = (TextView) view.findViewById(R.id.n_vg_challenge_accept_btn);
        	holder.txtIgnore = (TextView) view.findViewById(R.id.n_vg_challenge_ignore_btn);
        	
        	// Declined rows show only the one-line message. The score text and both buttons are
        	// hidden.
        	holder.n_vg_challenge_txt.setVisibility(View.GONE);
        	holder.txtAccept.setVisibility(View.GONE);
        	holder.txtIgnore.setVisibility(View.GONE);

    		String profileUrl = "";
    		// Type 0 reads as the acceptor declining the user's challenge, and type 1 as the user
    		// declining the challenger's. Both cases load the acceptor's picture.
    		if(challenge.getChallengeType() == 0){
    			
       			String msgscore = "<i><b>" + challenge.getAcceptorName() + "</b></i> "
       					+ TextConstants.M_CHALLENGES_Screen_DECLINED + "<i><b>"
       					+ TextConstants.M_CHALLENGES_Screen_YOUR + "</b></i> " + TextConstants.M_CHALLENGES_Screen_CHALLENGE;
       			
       			holder.n_vg_challenged_played_name.setText(Html.fromHtml(msgscore));
   				
       			profileUrl = challenge.getAcceptorImage();
    		}
    		
    		else if(challenge.getChallengeType() == 1){
    			
       			String msgscore = "<i><b> " + TextConstants.M_CHALLENGES_Screen_YOU + "</b></i> " 
       					+ TextConstants.M_CHALLENGES_Screen_DECLINED + "<i><b>"
       					+ challenge.getChallengerName() + "</b></i> "
       					+ TextConstants.M_CHALLENGES_Screen_CHALLENGE;
       			
       			holder.n_vg_challenged_played_name.setText(Html.fromHtml(msgscore));
   				
       			profileUrl = challenge.getAcceptorImage();
    		}

    		
    		try {
    			VGameUtils.loadImages(profileUrl, holder.imgParticipanticon, activity.getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
    	}
        
        // For view type -1 this is the unchanged convertView, which may be null.
        return view;
    }
}
