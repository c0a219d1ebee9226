/*
 * Builds a non-clickable caption row that shows the whole, unsplit path as small centred text in
 * the third menu text colour.
 */
package com.gardero.mtr.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HeaderItem extends MenuItem {

	/**
	 * A bare header with kind 0 and every other field left at its MenuItem default.
	 */
	public HeaderItem()
	{
		this.kind = 0;
	}
	
	/**
	 * The caption becomes the path, and enabled is false, so MenuAdapter.isEnabled reports the row
	 * as not selectable.
	 */
	public HeaderItem (int type, String caption, Bitmap icon)
	{
		super(type, caption, "", "", null);
		this.kind = 2;
		this.icon = icon;
		this.enabled = false;
	}
	
	@Override
	public LinearLayout createView(Context context) 
	{		
		final DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService( Context.WINDOW_SERVICE );
		wm.getDefaultDisplay().getMetrics( metrics );

		LinearLayout itemView = new LinearLayout(context);
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                             LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		itemView.setOrientation(LinearLayout.HORIZONTAL);		
		itemView.setLayoutParams(itemParams);	
		
		TextView titleTv = new TextView(context);
		
		titleTv.setText(this.getPath());
		titleTv.setTextAppearance(context, android.R.style.TextAppearance_Small);
		titleTv.setTextColor(Styles.STYLE_MENU_TEXT3_COLOR);
		// The bottom padding is 10 dp converted to pixels (a density of 2.0 gives 20 px), while
		// the other sides stay at 5 raw pixels.
		titleTv.setPadding(5, 5, 5, (int) (10 * metrics.density));
		titleTv.setGravity(Gravity.CENTER_HORIZONTAL);
		
		itemView.addView(titleTv);
		itemView.setGravity(Gravity.CENTER_HORIZONTAL);			
		
		return itemView;
	}	
}
