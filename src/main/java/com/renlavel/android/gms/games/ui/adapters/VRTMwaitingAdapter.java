/*
 * Shows multiplayer participants, one row each with name and a localized status label, for a
 * waiting screen. The adapter keeps its own copy of the participants: the constructor fills it,
 * and refreshList clears it, refills it and tells the list to redraw. getView reuses rows through
 * a holder kept in each row's tag.
 */
package com.renlavel.android.gms.games.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavel.android.gms.games.R;
import com.renlavel.android.gms.games.multiplayer.Participant;
import com.renlavel.localization.TextConstants;

import java.util.ArrayList;

public class VRTMwaitingAdapter extends BaseAdapter {
	
	// Data
	private ArrayList<Participant> mListParticipants 	= new ArrayList<Participant>();
	private Activity activity;
	
	
	/**
	 * Copies all entries from participants into the adapter's list; a null list would throw here,
	 * unlike in refreshList.
	 */
	public VRTMwaitingAdapter(Activity activity, ArrayList<Participant> participants ) {		
		mListParticipants.addAll(participants);	
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return mListParticipants.size();
	}

	@Override
	public Object getItem(int position) {
		return mListParticipants.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Clears the list first, so a null or empty argument leaves the adapter empty;
	 * notifyDataSetChanged then makes the list view rebind every row.
	 */
	public void refreshList( ArrayList<Participant> participants ) {
		try {
			mListParticipants.clear();
			if( participants != null && participants.size() > 0 ) {
				mListParticipants.addAll(participants);
			}
			notifyDataSetChanged();
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
	
	public static class ViewHolder {
		public ImageView imgViewIcon;
		public TextView txtViewTitle;
		public TextView txtViewStatus;
	}
	
	/**
	 * Inflates a row only when there is no view to recycle, caches its three child views in a
	 * ViewHolder tag, then sets the participant's name and status.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		
		LayoutInflater inflater 	= activity.getLayoutInflater();	
		Participant participant	= mListParticipants.get(position);
		
		ViewHolder holder;
		if(convertView==null){
			holder 		= new ViewHolder();
			vi 			= inflater.inflate(R.layout.n_vg_view_waitingroom_item, null);
			holder.imgViewIcon 	= (ImageView)vi.findViewById(R.id.n_vg_id_participant_image);
			holder.txtViewTitle 	= (TextView)vi.findViewById(R.id.n_vg_id_participant_name);
			holder.txtViewStatus 	= (TextView)vi.findViewById(R.id.n_vg_id_participant_status);
			vi.setTag(holder);
			
		}else{
			holder=(ViewHolder)vi.getTag();
		}
		
		holder.txtViewTitle.setText(participant.getDisplayName());
		// Status codes 0 through 6 each pick one label, in order: not invited, invited, joined,
		// declined, left, finished, unresponsive; any other code sets no status text.
		if( participant.getStatus() == 0 )
			holder.txtViewStatus.setText(TextConstants.M_Waititng_Screen_NOT_INVITED);
		else if( participant.getStatus() == 1 )
			holder.txtViewStatus.setText(TextConstants.M_Waititng_Screen_INVITED);
		else if( participant.getStatus() == 2 )
			holder.txtViewStatus.setText(TextConstants.M_Waititng_Screen_JOINED);
		else if( participant.getStatus() == 3 )
			holder.txtViewStatus.setText(TextConstants.M_Waititng_Screen_DECLINED);
		else if( participant.getStatus() == 4 )
			holder.txtViewStatus.setText(TextConstants.M_Waititng_Screen_LEFT);
		else if( participant.getStatus() == 5 )
			holder.txtViewStatus.setText(TextConstants.M_Waititng_Screen_FINISHED);
		else if( participant.getStatus() == 6 )
			holder.txtViewStatus.setText(TextConstants.M_Waititng_Screen_UNRESPONSIVE);
		
		return vi;
	}



}
