/*
 * Holds the data of one menu entry and builds its default row view: a horizontal layout with an
 * optional icon and a column of title and optional subtitle. splitPath splits the private path on
 * "/" into parts. parts[0] is the title text, and parts[1], when present and non-empty, is the
 * subtitle. Subclasses set kind and override createView for their own look.
 */
package com.gardero.mtr.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardero.mtr.lib.NetworkHelper;

public class MenuItem {
	public int type = 0;
	/**
	 * Filled by splitPath; createView splits on first use if it is still null.
	 */
	public String [] parts = null;
	public Bitmap icon = null;
	public int rank = 0;
	public String title = "";
	public String subtitle = "";
	public String url = "";
	/**
	 * Set by the subclasses: 0 for bare header and option items, 2 for captioned ones, 7 for
	 * button items and 8 for recommendations.
	 */
	public int kind = 0;
	public boolean enabled = true;
	public boolean selected = false;
	public String image = "";
	public String caption = "";
	public int count = 0;
	/**
	 * Held as text; ButtonMenuItem copies it from MenuData.
	 */
	public String rating = "0";
	public int flags = 0;
	public int level = 0;
	public int linkType = 0;
	public String label = "";
	/**
	 * Set only by the constructor. splitPath reads it, and header and option items display it
	 * whole.
	 */
	private String path = "";

	public MenuItem()
	{
	}
	
	public MenuItem (int type, String path, String title, String subtitle, Bitmap icon)
	{
		this.type = type;
		this.path = path;
		this.title = title;
		this.subtitle = subtitle;
		this.icon = icon;
	}
	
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
		
		// The icon, when present, is added first, so it sits to the left of the texts.
		if (this.icon != null)
		{
			ImageView iconView = new ImageView(context);
			iconView.setImageBitmap(this.icon);
			itemView.addView(iconView);
			titleTv.setPadding(5, 0, 5, 0);
			subTitleTv.setPadding(5, 0, 5, 0);
			titleTv.setSingleLine();
			subTitleTv.setSingleLine();
		}		
		
		LinearLayout titletxtView = new LinearLayout(context);
		
		// FILL_PARENT with weight 1 makes the text column take the space to the right of the icon.
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		titletxtView.setOrientation(LinearLayout.VERTICAL);
		titletxtView.setLayoutParams(textParams);
		
		titleTv.setText(parts[0]);
		titleTv.setTextAppearance(context, android.R.style.TextAppearance_Medium);
		titleTv.setTextColor(selected ? Styles.STYLE_MENU_TEXT1_COLOR_HI : Styles.STYLE_MENU_TEXT1_COLOR);
		
		// The rounded background applies only to ButtonMenuItem instances in button style; all
		// other items keep plain text.
		if (Styles.STYLE_MENU == Styles.STYLE_TYPE_BUTTON && this instanceof ButtonMenuItem )
		{
			titleTv.setGravity(Gravity.CENTER_HORIZONTAL);
			titleTv.setPadding(10, 5, 10, 5);

			LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			titleParams.setMargins(10, Styles.STYLE_HEIGHT_BUTTON_SPACING, 10, Styles.STYLE_HEIGHT_BUTTON_SPACING);

			titleTv.setLayoutParams(titleParams);

			// The eight values give the x and y radius for each of the four corners, so every
			// corner is rounded by 5 px.
			RoundRectShape rrs = new RoundRectShape(new float[] { 5, 5, 5, 5, 5, 5, 5, 5 }, null, null);
			ShapeDrawable shapeDrawable = new ShapeDrawable(rrs);

			if (selected)
			{
				shapeDrawable.getPaint().setColor(
						Styles.STYLE_MENU_BACKGROUND_COLOR_HI
				);
			}
			else
			{
				shapeDrawable.getPaint().setColor(
						Styles.STYLE_MENU_BACKGROUND_COLOR
				);
			}
			titleTv.setBackgroundDrawable(shapeDrawable);

		}
		titletxtView.addView(titleTv);
		
		if (parts.length > 1 && parts[1].length() > 0)
		{
			subTitleTv.setText(parts[1]);
			subTitleTv.setTextAppearance(context, android.R.style.TextAppearance_Small);
			subTitleTv.setTextColor(Styles.STYLE_MENU_TEXT2_COLOR);
			titletxtView.addView(subTitleTv);
		}
		
		itemView.addView(titletxtView);
		itemView.setGravity(Gravity.TOP);
		
		return itemView;
	}

	/**
	 * Replaces parts on every call. The first ButtonMenuItem constructor and the RecoItem
	 * constructor call it eagerly.
	 */
	public void splitPath()
	{
		parts = NetworkHelper.split(this.path, "/");
	}

	public String getPath() {
		return path;
	}
}
