/*
 * Header bar that shows two player slots, each a name and an icon, and highlights the slot whose
 * turn it is. Callers set the turn through setTurn or the turn-change callback. Both store the
 * value and request a redraw, and onDraw then moves the highlight background and the white text
 * colour to the active slot. Player data comes either from Player objects through the two
 * setPlayer methods or from a participant list. That list must be stored with setPlayers before
 * setNumPlayers can read names from it.
 */
package com.welritro.connect4.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renlavel.android.gms.games.Player;
import com.renlavel.android.gms.games.multiplayer.Participant;
import com.welritro.connect4.R;
import com.welritro.connect4.activity.Utils;
import com.welritro.connect4.inter.IOnTurnChangeListener;

import java.util.ArrayList;

public class TopView extends RelativeLayout 
	     implements IOnTurnChangeListener
{	
	private ImageView img1;
	private ImageView img2;
	private TextView t1;
	private TextView t2;
	
	/**
	 * 1 highlights the first slot, and any other value highlights the second.
	 */
	public int turn = 1;
	private Resources res;
	private LinearLayout player1;
	private LinearLayout player2;
	Context mContext = null;
	ArrayList<Participant> 	mParticipants = new ArrayList<Participant>();
	String myId = "";

	public TopView(Context context, AttributeSet attrs) {
		super(context, attrs);	
		mContext = context;
		init();
	}

	public TopView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	/**
	 * postInvalidate can be called off the UI thread, and the highlight itself changes only in
	 * onDraw.
	 */
	public void setTurn(int t) {
		turn = t;
		postInvalidate();
	}
	
	private void inflate() {
		LayoutInflater inf = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inf.inflate(R.layout.top, this);
	}
	
	private int dpToPix(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
	}

	/**
	 * A player with a non-empty display name shows that name and its icon loaded by Glide, with an
	 * exception from the load call falling back to the default icon. With no such player, a game
	 * count of 0 labels the slot "You", otherwise "Player1".
	 */
	public void setPlayer1Data(Player player, int numGamePlayers){
		if(player!=null && !player.getDisplayName().equals("")){
			t1.setText(player.getDisplayName());
			try{
				System.out.println("jjjjjjjjjjjjj::"+player.getIconImageUrl());
				Glide.with(mContext)
						.load(player.getIconImageUrl())
						.thumbnail(0.5f)
						.crossFade()
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(img1);
			}
			catch(Exception e){
				img1.setImageResource(R.drawable.user_default_icon);

				e.printStackTrace();
			}
		}
		else{
			if(numGamePlayers==0) {
				t1.setText("You");
			}
			else{
				t1.setText("Player1");
			}
			img1.setImageResource(R.drawable.user_default_icon);

		}
	}
	/**
	 * Mirrors setPlayer1Data for the second slot but loads the hi-res image through Utils. With no
	 * named player, a game count of 0 gives "Computer", otherwise "Player2".
	 */
	public void setPlayer2Data(Player player, int numGamePlayers){
		if(player!=null && !player.getDisplayName().equals("")){
			t2.setText(player.getDisplayName());
			try{
				Utils.loadImages(player.getHiResImageUrl(), img2, mContext, R.drawable.user_default_icon);
				// Sets an almost fully transparent black background behind the loaded image.
				img2.setBackgroundColor(Color.parseColor("#03000000"));
				img2.invalidate();
			}
			catch(Exception e){
				img2.setImageResource(R.drawable.user_default_icon);

				e.printStackTrace();
			}
		}
		else{
			if(numGamePlayers==0) {
				t2.setText("Computer");
			}
			else{
				t2.setText("Player2");
			}
			img2.setImageResource(R.drawable.user_default_icon);

		}
	}
	/**
	 * Inflation must come first, because the findViewById lookups below only find children once
	 * the top layout has been added.
	 */
	private void init() {
	    inflate();
	    res = getResources();
	    // A RelativeLayout skips onDraw by default, and without this line the turn highlight would
	    // never be applied.
	    setWillNotDraw(false);
		t1 = ((TextView)findViewById(R.id.your_text)) ;
		t2 = ((TextView)findViewById(R.id.comp_text));
		
	    img1 = ((ImageView)findViewById(R.id.you_icon)) ;
	    img2 = ((ImageView)findViewById(R.id.comp_icon1));
	    player1 = (LinearLayout)findViewById(R.id.your_icon);
	    player2 = (LinearLayout)findViewById(R.id.comp_icon);
	}
	/**
	 * Copies the entries into this view's own list, so later changes to the caller's list are not
	 * seen here.
	 */
	public void setPlayers(ArrayList<Participant> participants, String myId) {
		mParticipants.clear();
		mParticipants.addAll(participants);
		this.myId = myId;
	}
	/**
	 * A count of 0 gives "You" and "Computer". Otherwise, when participants and a non-empty id are
	 * stored, the first two participants' names are used. With only one participant the labels
	 * stay as they were, and with neither participants nor an id the labels fall back to "Player
	 * 1" and "Player 2".
	 */
	public void setNumPlayers(int numPlayers) {
		if(numPlayers==0){
			t1.setText("You");
			t2.setText("Computer");
		}
		else if(mParticipants!=null && mParticipants.size()>0 && !myId.equals("")) {
			ArrayList<Participant> others = new ArrayList<>();
			for(int i=0; i<mParticipants.size(); i++) {
				others.add(mParticipants.get(i));
			}
			if(others.size()>1) {
				t1.setText(others.get(0).getDisplayName());
				t2.setText(others.get(1).getDisplayName());

			}
		}
		else{
			t1.setText("Player 1");
			t2.setText("Player 2");
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		float paddingX = dpToPix(4);
		float paddingY = dpToPix(1);
		float diamX = dpToPix(3);
		float diamY = dpToPix(1);
		float offX = dpToPix(2);
		float offY = dpToPix(3.5f);
		try {
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			// Highlight the player whose turn it is
			if (turn == 1) {
				player1.setBackgroundResource(R.drawable.player_bg_gradient);
				player2.setBackgroundResource(0);
				t1.setTextColor(Color.WHITE);
				t2.setTextColor(Color.GRAY);
			}
			else{
				player2.setBackgroundResource(R.drawable.player_bg_gradient);
				player1.setBackgroundResource(0);
				t1.setTextColor(Color.GRAY);
				t2.setTextColor(Color.WHITE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when the highlight step threw, so the normal layout drawing still happens.
		super.onDraw(canvas);
	}

    @Override
    public boolean onChange(View view, int turn) {
        this.turn = turn;
        postInvalidate();
        return false;
    }
}
