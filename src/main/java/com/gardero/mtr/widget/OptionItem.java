/*
 * Builds a non-clickable option-box text row showing the whole, unsplit path, with its own
 * option-box font, colour, background and alignment styles. When BitmapScaler reports that the
 * default layout is not in use, the row is delegated to BitmapScaler instead.
 */
package com.gardero.mtr.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OptionItem extends MenuItem {

	private Typeface typeface = null;

	public OptionItem()
	{
		this.kind = 0;
	}
	
	/**
	 * Disabled like a header, so the adapter treats the row as not selectable. Any typeface loaded
	 * here is created once and reused for every createView call.
	 */
	public OptionItem (int type, String caption, Bitmap icon, Context context)
	{
		super(type, caption, "", "", null);
		this.kind = 2;
		this.icon = icon;
		this.enabled = false;
	    if (Styles.STYLE_OPTIONBOX_TEXT_FONT != "")
    	{
    		typeface = Typeface.createFromAsset(context.getAssets(), Styles.STYLE_OPTIONBOX_TEXT_FONT);	    		
    	}
	}

	@Override
	public LinearLayout createView(Context context) 
	{		
		if (BitmapScaler.getInstance(context).useDefaultLayout())
		{
			// A vertical layout with a single child: the row is just the text view on the
			// option-box background.
			LinearLayout itemView = new LinearLayout(context);
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
	                                             LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			itemView.setOrientation(LinearLayout.VERTICAL);		
			itemView.setLayoutParams(itemParams);	
			
			TextView titleTv = new TextView(context);
			
	    	if (typeface != null)
	    	{
	    		titleTv.setTypeface(typeface);	    		
	    	}
						
			titleTv.setText(this.getPath());
			titleTv.setTextAppearance(context, android.R.style.TextAppearance_Medium);
			titleTv.setTextColor(Styles.STYLE_OPTIONBOX_TEXT_COLOR);
			titleTv.setPadding(5, 0, 0, 10);
			
			// If the alignment matches none of the three constants, the TextView keeps its default
			// gravity.
			if (Styles.STYLE_OPTIONBOX_TEXT_ALIGN == Styles.ALIGN_LEFT)
			{	
				titleTv.setGravity(Gravity.LEFT);
			}
			else if (Styles.STYLE_OPTIONBOX_TEXT_ALIGN == Styles.ALIGN_CENTER)
			{
				titleTv.setGravity(Gravity.CENTER_HORIZONTAL);
			}
			else if (Styles.STYLE_OPTIONBOX_TEXT_ALIGN == Styles.ALIGN_RIGHT)
			{
				titleTv.setGravity(Gravity.RIGHT);
			}						
			itemView.addView(titleTv);			
			itemView.setBackgroundColor(Styles.STYLE_OPTIONBOX_BACKGROUND_COLOR);	
		
			return itemView;
		}
		else
		{	
			return BitmapScaler.getInstance(context).createView(context, this);		   
		}						
	}		
}
