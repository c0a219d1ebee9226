/*
 * Feeds a list view with achievements. The constructor copies each non-hidden achievement from the
 * buffer into a list the adapter owns. getView then binds one row per entry and picks between a
 * badge image and a circular percentage ring, based on the achievement's type and state. Rows are
 * recycled through ViewHolder tags, so each type branch resets the visibility of the badge, ring
 * and label it relies on, and the date text is blanked before it is refilled.
 * getDateCurrentTimeZone formats the last-update timestamp for rows that show a date, and
 * getUnlockedAchievements counts the listed entries whose state is unlocked.
 */
package com.renlavel.android.gms.games.ui.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavel.android.gms.common.VGameUtils;
import com.renlavel.android.gms.games.R;
import com.renlavel.android.gms.games.achievement.Achievement;
import com.renlavel.android.gms.games.achievement.AchievementBuffer;
import com.renlavel.android.gms.games.ui.activities.CircularProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class AchievementsListAdapter extends BaseAdapter {


	/**
	 * The rows come from this list, built once in the constructor, so a position passed to getItem
	 * or getView indexes straight into it.
	 */
	private ArrayList<Achievement> mListAchievements = new ArrayList<Achievement>();

	private Activity activity;

	public AchievementsListAdapter(Activity activity, AchievementBuffer list) {

		mListAchievements.clear();
		// Each element is read and tested inside the try, so an entry whose next() or getState()
		// throws is logged and skipped while the loop goes on to the rest.
		Iterator<Achievement> listIter = list.iterator();
		while (listIter.hasNext()) {
			try{
				Achievement achievement = listIter.next();
				// State 2 (hidden) achievements are not listed
				if(achievement.getState() != Achievement.STATE_HIDDEN) {
					mListAchievements.add(achievement);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			
		}

		this.activity = activity;
	}
	

	@Override
	public int getCount() {
		return mListAchievements.size();
	}

	@Override
	public Achievement getItem(int position) {
		return mListAchievements.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since the list never changes after construction.
		return position;
	}

	
	/**
	 * Achievement Item Holder
	 *
	 */
	public static class ViewHolder{
	    
	    public ImageView imgViewFlag;
	    public TextView txtViewTitle;
	    public TextView txtViewDesc;
	    public TextView txtViewXP;
	    public TextView txtViewDate;
	    
	    /**
	     * The ring shown in place of imgViewFlag for incremental achievements that are revealed or
	     * unlocked.
	     */
	    public CircularProgressBar imgViewProg;

	    //Bottom Status Row
	    public LinearLayout mTotalAchevLayout 		= null;
		public TextView mTotalAchev 				= null;
		public TextView mCompletedAchevPercent 		= null;
		public ProgressBar mCompletedAchevProgress 	= null;
		/**
		 * The percentage label next to the ring, always shown and hidden together with
		 * progressLayout.
		 */
		public TextView progressCount = null;
		public RelativeLayout progressLayout = null;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A row is inflated only when convertView is null. Otherwise the holder stored in its tag
		// is reused, so every bound field below must be overwritten on each call, or the row would
		// keep the previous achievement's data.
		LayoutInflater inflater = activity.getLayoutInflater();
		Achievement achievement  = mListAchievements.get(position);

		View view = null;
		
		ViewHolder holder;
		
		if(convertView == null){
			
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.n_vg_layout_achievement_item, null);
			
			holder.imgViewFlag = (ImageView) view.findViewById(R.id.n_vg_id_achment_item_img);
				
			holder.txtViewTitle = (TextView) view.findViewById(R.id.n_vg_id_achment_item_txtvw_title);
			holder.txtViewDesc = (TextView) view.findViewById(R.id.n_vg_id_achment_item_txtvw_desc);
			holder.txtViewXP = (TextView) view.findViewById(R.id.n_vg_id_achment_item_txtvw_xp);
			holder.txtViewDate = (TextView) view.findViewById(R.id.n_vg_id_achment_item_txtvw_date);			
			holder.imgViewProg = (CircularProgressBar) view.findViewById(R.id.n_vg_id_achment_item_img_progress);
			
			//Progress count text view
			holder.progressCount = (TextView) view.findViewById(R.id.progress);
			holder.progressLayout = (RelativeLayout) view.findViewById(R.id.progressLayout);
			
			// The holder rides on the view's tag, so the else branch gets the looked-up children
			// back without calling findViewById again.
			view.setTag(holder);
			
		}else{			
			holder = (ViewHolder)convertView.getTag();
			view = convertView;
		}
		

		holder.txtViewTitle.setText(achievement.getName());

		holder.txtViewDesc.setText(achievement.getDescription());

		// The XP value is concatenated into the label, so 50 becomes "50 XP  " with two trailing
		// spaces.
		holder.txtViewXP.setText(achievement.getXpValue() + " XP  ");

		// Cleared for a recycled row; set below only where the achievement has a date to show.
		holder.txtViewDate.setText("");

	
		//Type 0 achievement: shows the badge image
		if(achievement.getType()==Achievement.TYPE_STANDARD){
		    
			//Default View
			holder.imgViewFlag.setVisibility(View.VISIBLE);
			// Standard rows use the badge, so the ring and its label are hidden in case this
			// recycled view last showed an incremental achievement.
			holder.imgViewProg.setVisibility(View.GONE);
			holder.progressCount.setVisibility(View.GONE);
			holder.progressLayout.setVisibility(View.GONE);
			
			// Unlocked badges get the unlock date and full colour. Revealed badges and any other
			// state are shown in grey.
			if(achievement.getState() == Achievement.STATE_UNLOCKED){
				
				holder.txtViewDate.setText(getDateCurrentTimeZone(achievement.getLastUpdatedTimestamp()));
				
				VGameUtils.loadImages(achievement.getRevealedImageUrl(),
						holder.imgViewFlag, activity.getApplicationContext());
				
				try{
					//setting saturation
			        ColorMatrix cm = new ColorMatrix();
			        // Saturation 1 is set on purpose instead of leaving the filter alone, because
			        // a recycled ImageView may still carry the grey filter from an earlier row.
			        cm.setSaturation(1);//0 gray, 1 original
			        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
			        holder.imgViewFlag.setColorFilter(f);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			
			else if(achievement.getState() == Achievement.STATE_REVEALED){
				
				// No date is set here, so the blank text set above stays.
				VGameUtils.loadImages(achievement.getRevealedImageUrl(),
						holder.imgViewFlag, activity.getApplicationContext());

				
				try{
					//setting saturation
			        ColorMatrix cm = new ColorMatrix();
			        cm.setSaturation(0);//0 gray, 1 original
			        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
			        holder.imgViewFlag.setColorFilter(f);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}

			// Don't show hidden achievement
			else if(achievement.getState() == Achievement.STATE_HIDDEN){
				
			}
			
			    
			else{
				VGameUtils.loadImages(achievement.getRevealedImageUrl(),
						holder.imgViewFlag, activity.getApplicationContext());

				
				try{
					//setting saturation
			        ColorMatrix cm = new ColorMatrix();
			        cm.setSaturation(0);//0 gray, 1 original
			        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
			        holder.imgViewFlag.setColorFilter(f);
				}catch(Exception ex){
					ex.printStackTrace();
				}
				
			}
		}
		
		
		//IF it is incremental achievemnet
		else if(achievement.getType()==Achievement.TYPE_INCREMENTAL){
				
			   
			    // Revealed and unlocked incremental achievements both get the ring. Any other
			    // state falls to the greyed badge in the else branch.
			    if(achievement.getState() == Achievement.STATE_UNLOCKED ||
			       achievement.getState() == Achievement.STATE_REVEALED		){
			        
				    //Default View
					//FOR INCREMENTAL
				    
				   
					int percent = 0;
				    
				    try{
				    	
				    	// Integer division truncates the percent: 3 of 8 steps gives 300 / 8 = 37.
				    	// If getTotalSteps() is 0, the ArithmeticException is caught and percent
				    	// stays 0.
				    	percent = (achievement.getCurrentSteps() * 100) / achievement.getTotalSteps(); 
				    	
				    }catch(Exception ex){
				    	ex.printStackTrace();
				    }
				    
				    // The date is shown only once at least one step has been made, so an untouched
				    // incremental achievement keeps the blank date.
				    if(achievement.getCurrentSteps()>0){
						   //Set the date of the last update
						    holder.txtViewDate.setText(getDateCurrentTimeZone(achievement.getLastUpdatedTimestamp()));
						   
					   }
				    
				    
					holder.imgViewFlag.setVisibility(View.GONE);
					holder.imgViewProg.setVisibility(View.VISIBLE);
			        holder.progressCount.setVisibility(View.VISIBLE);
			        holder.progressLayout.setVisibility(View.VISIBLE);
				
					//Set the progress color
					holder.imgViewProg.setProgressColor(Color.parseColor("#06afcf"));
					holder.imgViewProg.setProgressWidth(7);
					holder.progressCount.setText(percent + "%");
					// The ring and the text label get the same integer, so the two always agree.
					holder.imgViewProg.setProgress(percent);
				
					// Any positive percent uses the accent colour. Exactly 0, including the
					// division-failure case above, is drawn in grey.
					if(percent > 0){
						holder.imgViewProg.setTextColor(Color.parseColor("#06afcf"));
						holder.progressCount.setTextColor(Color.parseColor("#06afcf"));
					}else{
						holder.imgViewProg.setTextColor(Color.parseColor("#C0C0C0"));
						holder.progressCount.setTextColor(Color.parseColor("#C0C0C0"));
					}
					
					//Set round corners
					holder.imgViewProg.useRoundedCorners(false);
				
					
			    }
			   
			   
			   
			
			else{
				// The badge is restored and the ring hidden, in case this recycled row last showed
				// progress.
				holder.imgViewFlag.setVisibility(View.VISIBLE);
				holder.imgViewProg.setVisibility(View.GONE);
				holder.progressCount.setVisibility(View.GONE);
				holder.progressLayout.setVisibility(View.GONE);
				
				VGameUtils.loadImages(achievement.getRevealedImageUrl(),
						holder.imgViewFlag, activity.getApplicationContext());

				
				try{
					//setting saturation
			        ColorMatrix cm = new ColorMatrix();
			        cm.setSaturation(0);//0 gray, 1 original
			        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
			        holder.imgViewFlag.setColorFilter(f);
				}catch(Exception ex){
					ex.printStackTrace();
				}
				
			}
		}

		return view;
	}
	
	
	
	/**
	 * Formats epoch milliseconds as a two-digit day, abbreviated month and four-digit year, using
	 * the default time zone and locale. It returns an empty string if formatting throws, so
	 * callers can pass the result straight to setText.
	 */
	public String getDateCurrentTimeZone(long timestamp) {
		  try{
		    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
		    Calendar calendar = Calendar.getInstance();
		    calendar.setTimeInMillis(timestamp );
		    return sdf.format(calendar.getTime());
		  }catch (Exception e) {
			e.printStackTrace();
		}
		  return "";
		}
	
	
	 

	// Get the number of the achievement that are already achieved
	public int getUnlockedAchievements() {

		// Counts over the filtered list only, so hidden achievements never add to it, and entries
		// of any type other than standard or incremental are skipped. If an exception stops the
		// loop, the count reached so far is returned.
		int count = 0;
		try {
			for (int i = 0; i < mListAchievements.size(); i++) {

				Achievement achievement = mListAchievements.get(i);
				
				if (achievement.getType() == Achievement.TYPE_STANDARD
						|| achievement.getType() == Achievement.TYPE_INCREMENTAL) {
					if (achievement.getState() == Achievement.STATE_UNLOCKED) {
						count++;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return count;
	}
}
