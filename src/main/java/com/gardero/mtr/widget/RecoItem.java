/*
 * Builds a recommendation row: an optional fixed-size icon at the left, and a column holding the
 * title and, under it, either subtitle text or a star rating bar. The path is split in the
 * constructor. A second part that starts with RATING is read as a number and drawn as stars
 * instead of text. The row uses the recommendation colour styles for its text and background.
 */
package com.gardero.mtr.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gardero.mtr.lib.MenuData;

public class RecoItem extends MenuItem {
	
	/**
	 * Copies only type, path, title, subtitle, url and icon from MenuData. kind 8 marks a
	 * recommendation, and the path is split at once.
	 */
	public RecoItem(MenuData item) {
		super(item.type, item.path, item.title, item.subtitle, null);
		this.url = item.url;
		this.kind = 8;
		this.enabled = true;
		this.icon = item.icon; 
		super.splitPath();
	}
	
	@Override
	public LinearLayout createView(Context context) 
	{		
		if (parts == null)
			splitPath();
		
		LinearLayout itemView = new LinearLayout(context);
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                             LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		itemView.setOrientation(LinearLayout.HORIZONTAL);		
		itemView.setLayoutParams(itemParams);	
		
		TextView titleTv = new TextView(context);
		TextView subTitleTv = new TextView(context);
		
		if (this.icon != null)
		{
			ImageView iconView = new ImageView(context);
			iconView.setImageBitmap(this.icon);
			// A fixed 100 × 100 px box with FIT_XY stretches any icon to that square, ignoring its
			// aspect ratio.
			iconView.setLayoutParams(new LinearLayout.LayoutParams(100, 100));
			iconView.setScaleType(ImageView.ScaleType.FIT_XY);
			itemView.addView(iconView);
			titleTv.setPadding(5, 0, 5, 0);
			subTitleTv.setPadding(5, 0, 5, 0);
			titleTv.setSingleLine();
			subTitleTv.setSingleLine();
		}		
		
		LinearLayout titletxtView = new LinearLayout(context);
		
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		titletxtView.setOrientation(LinearLayout.VERTICAL);
		titletxtView.setLayoutParams(textParams);
		
		titleTv.setText(parts[0]);
		titleTv.setTextAppearance(context, android.R.style.TextAppearance_Medium);
		titleTv.setTextColor(Styles.STYLE_RECO_TEXT1_COLOR);
		titletxtView.addView(titleTv);
		
		if (parts.length > 1 && parts[1].length() > 0)
		{
			// The number follows the six letters of RATING, so RATING4.5 parses to 4.5 and shows
			// four and a half stars. If parsing fails, nothing is added, not even the raw text.
			if (parts[1].startsWith("RATING"))
			{
				try
				{
					Float rating = Float.parseFloat(parts[1].substring(6));
					RatingBar ratingBar = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
					LinearLayout.LayoutParams ratingParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
	                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
					// Five stars in steps of a tenth map the parsed value straight to stars.
					ratingBar.setNumStars(5);
					ratingBar.setStepSize(0.1f);
					ratingBar.setRating(rating);
					ratingBar.setLayoutParams(ratingParams);
					titletxtView.addView(ratingBar);
				}
				catch (Exception e)
				{
				}
			}
			else
			{
				subTitleTv.setText(parts[1]);
				subTitleTv.setTextAppearance(context, android.R.style.TextAppearance_Small);
				subTitleTv.setTextColor(Styles.STYLE_RECO_TEXT2_COLOR);
				titletxtView.addView(subTitleTv);
			}
		}
		
		itemView.addView(titletxtView);
		// Centres the column vertically beside the icon and tints the whole row with the
		// recommendation background.
		itemView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		itemView.setPadding(5, 0, 5, 0);
		itemView.setBackgroundColor(Styles.STYLE_RECO_BACKGROUND_COLOR);	
		
		return itemView;
	}	
}
