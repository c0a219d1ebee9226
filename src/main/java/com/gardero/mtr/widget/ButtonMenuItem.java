/*
 * Builds a list row for a tappable menu entry, chosen by Styles.STYLE_MENU: either a rounded,
 * colour-filled button around the title or a flat row with a divider. The selected flag switches
 * between the normal and highlight colour sets. Both constructors fill the inherited MenuItem
 * fields, and the title and subtitle come from the path split into parts. When BitmapScaler
 * reports that the default layout is not in use, BitmapScaler.createView builds the whole view
 * instead.
 */
package com.gardero.mtr.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardero.mtr.lib.MenuData;

import java.io.InputStream;

// Menu item shown as a rounded button or as a plain row
public class ButtonMenuItem extends MenuItem {
	TextView titleView;
	private  Typeface typeface = null;
	
	/**
	 * The caption argument is stored as url, not caption, and the path is split at once, so parts
	 * is ready before the first createView. Any typeface loaded here is created once and reused by
	 * every view this item builds.
	 */
	public ButtonMenuItem (int type, String path, String caption, String title, String subtitle, Context context)
	{
		super(type, path, title, subtitle, null);
		this.url = caption;
		this.kind = 7;		
		super.splitPath();
		
	    if (Styles.STYLE_MENU_TEXT_FONT != "")
    	{
    		typeface = Typeface.createFromAsset(context.getAssets(), Styles.STYLE_MENU_TEXT_FONT);	    		
    	}

	}
	
	/**
	 * Copies each display field from the MenuData record. The path is not split here, so
	 * createView splits it lazily on first use.
	 */
	public ButtonMenuItem (MenuData item, Context context)
	{
		super(item.type, item.path, item.title, item.subtitle, null);
		this.url = item.url;
		this.kind = 7;
		this.enabled = true;
		this.caption = item.caption;
		this.image = item.image;
		this.icon = item.icon; 
		this.count = item.count;
		this.rating = item.rating;
		this.flags = item.flags;
		this.level = item.level;
		this.linkType = item.linkType;
		this.label = item.label;
		
	    if (Styles.STYLE_MENU_TEXT_FONT != "")
    	{
    		typeface = Typeface.createFromAsset(context.getAssets(), Styles.STYLE_MENU_TEXT_FONT);	    		
    	}
	       
		// Falls back to a bundled icon named from the item type, e.g. type 3 opens mticon3.png.
		// Any failure, such as a missing asset, is swallowed and leaves icon null, so createView
		// adds no icon view.
		if (icon == null)
		{
			try
			{			
				InputStream stream = context.getAssets().open("mticon" + String.valueOf(item.type) + ".png");
				icon = new BitmapDrawable(stream).getBitmap();
				stream.close();
			}
			catch (Exception e)
			{
			}
		}
 
	}

	@Override
	public LinearLayout createView(Context context) 
	{
		// parts must hold at least one element, because parts[0] is read below without a check.
		if (parts == null)
			splitPath();
		
		if (BitmapScaler.getInstance(context).useDefaultLayout())
		{
			// A two-pixel divider line; it is attached only to flat rows that are not alternate
			// links (see the check near the end).
			View divView = new View(context);
			divView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					2, 1.0f));
			divView.setBackgroundColor(Styles.STYLE_MENU_DIVIDER_COLOR);

			LinearLayout itemView = new LinearLayout(context);                                        
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
	                                             LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			itemView.setOrientation(LinearLayout.HORIZONTAL);		
			itemView.setLayoutParams(itemParams);	
			
			titleView = new TextView(context);            	
			TextView subTitleTv = new TextView(context);
			
			// The icon view is added before the text column, so it sits at the left end of the
			// horizontal row.
			if (this.icon != null)
			{
				ImageView iconView = new ImageView(context);
				iconView.setImageBitmap(this.icon);
				iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				iconView.setPadding(5, 5, 5, 5);
				itemView.addView(iconView);
				titleView.setPadding(5, 5, 5, 5);
				subTitleTv.setPadding(5, 5, 5, 5);
				titleView.setSingleLine();
				subTitleTv.setSingleLine();
			}		
			
			LinearLayout titletxtView = new LinearLayout(context);
			
			// WRAP_CONTENT with weight 1 lets the text column take whatever width the icon and the
			// selection arrow leave.
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
	                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			titletxtView.setOrientation(LinearLayout.VERTICAL);
			titletxtView.setLayoutParams(textParams);
			
			titleView.setText(parts[0]);
					
			if (selected)
			{			
				titleView.setTextColor(Styles.STYLE_MENU_TEXT1_COLOR_HI);
			}
			else
			{
				titleView.setTextColor(Styles.STYLE_MENU_TEXT1_COLOR);
			}

	    	if (typeface != null)
	    	{
	    		titleView.setTypeface(typeface);	    		
	    	}
			
			titleView.setGravity(Gravity.CENTER);				

			if (Styles.STYLE_MENU == Styles.STYLE_TYPE_BUTTON)
			{
				titleView.setPadding(15, 30, 15, 30);
				LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

				// With a subtitle below, the bottom margin is a quarter of the spacing so the
				// subtitle sits close under the button. For example, a spacing of 40 gives margins
				// of 40 at the top and 10 at the bottom.
				if (parts.length > 1 && parts[1].length() > 0)
				{
					titleParams.setMargins(30, Styles.STYLE_HEIGHT_BUTTON_SPACING, 30, Styles.STYLE_HEIGHT_BUTTON_SPACING / 4);
				}
				else
				{
					titleParams.setMargins(30, Styles.STYLE_HEIGHT_BUTTON_SPACING, 30, Styles.STYLE_HEIGHT_BUTTON_SPACING);
				}
				
				titleParams.gravity = Gravity.CENTER;
				titleView.setLayoutParams(titleParams);

				GradientDrawable gradientDrawable = new GradientDrawable();
				// The corner radius grows with the text height as (lines + 3) × line height, so
				// one line of 30 px gives (1 + 3) × 30 = 120.
				int lineHeight = (titleView.getLineCount() + 3) * titleView.getLineHeight();
				gradientDrawable.setCornerRadius(lineHeight);

				// Alternate links (linkType 4 with STYLE_MENU_LINK_ALT) swap the colour sets:
				// selected shows the normal fill and border, unselected shows the highlight ones.
				if (selected)
				{
					gradientDrawable.setColor(Styles.STYLE_MENU_BACKGROUND_COLOR_HI);
					gradientDrawable.setStroke(2, Styles.STYLE_MENU_TEXT1_COLOR_HI_BORDER);
					if (linkType == 4 && Styles.STYLE_MENU_LINK_ALT)
					{
						gradientDrawable.setColor(Styles.STYLE_MENU_BACKGROUND_COLOR);
						gradientDrawable.setStroke(2, Styles.STYLE_MENU_TEXT1_COLOR_BORDER);
					}
				}
				else
				{

					gradientDrawable.setColor(Styles.STYLE_MENU_BACKGROUND_COLOR);
					gradientDrawable.setStroke(2, Styles.STYLE_MENU_TEXT1_COLOR_BORDER);
					if (linkType == 4 && Styles.STYLE_MENU_LINK_ALT)
					{
						gradientDrawable.setColor(Styles.STYLE_MENU_BACKGROUND_COLOR_HI);
						gradientDrawable.setStroke(2, Styles.STYLE_MENU_TEXT1_COLOR_HI_BORDER);
					}
				}

				titleView.setBackgroundDrawable(gradientDrawable);
			}
			else
			{
				// Flat style colours the whole row instead of the title, so the highlight spans
				// the icon and the arrow too.
				titleView.setPadding(5,5,5,5);				
				itemView.setBackgroundColor(selected ? Styles.STYLE_MENU_BACKGROUND_COLOR_HI : Styles.STYLE_MENU_BACKGROUND_COLOR);	
			}
			
			// This alignment choice replaces the centred gravity set earlier.
			if (Styles.STYLE_MENU_TEXT_ALIGN == Styles.ALIGN_LEFT)
			{	
				titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			}
			else if (Styles.STYLE_MENU_TEXT_ALIGN == Styles.ALIGN_RIGHT)
			{
				titleView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			}
			else
			{
				titleView.setGravity(Gravity.CENTER);
			}
			
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			titletxtView.addView(titleView);
			
			// The subtitle's gravity mirrors the title's alignment, but without vertical centring.
			if (parts.length > 1 && parts[1].length() > 0)
			{
				if (Styles.STYLE_MENU_TEXT_ALIGN == Styles.ALIGN_LEFT)
				{	
					subTitleTv.setGravity(Gravity.LEFT);
				}
				else if (Styles.STYLE_MENU_TEXT_ALIGN == Styles.ALIGN_RIGHT)
				{
					subTitleTv.setGravity(Gravity.RIGHT);
				}
				else
				{
					subTitleTv.setGravity(Gravity.CENTER_HORIZONTAL);
				}
				
				subTitleTv.setText(parts[1]);
				subTitleTv.setTextAppearance(context, android.R.style.TextAppearance_Small);
				subTitleTv.setTextColor(Styles.STYLE_MENU_TEXT2_COLOR);
				titletxtView.addView(subTitleTv);
			}
			
			itemView.addView(titletxtView);
			
			// The arrow is appended after the text column, so it appears at the right end, and
			// only while the item is selected.
			if (selected && Styles.STYLE_MENU_SEL_ICON != null)
			{
				ImageView arrowIcon = new ImageView(context);
				arrowIcon.setPadding(5, 5, 5, 5);
				arrowIcon.setImageBitmap(Styles.STYLE_MENU_SEL_ICON);
				itemView.addView(arrowIcon);		
			}
					
			// The condition reduces to "not an alternate link" (linkType 4 with
			// STYLE_MENU_LINK_ALT). Even then, the divider goes under the text only in flat style,
			// because button style separates entries with margins.
			if (!((linkType == 4) && (linkType == 4 && Styles.STYLE_MENU_LINK_ALT)))
			{
				if (Styles.STYLE_MENU != Styles.STYLE_TYPE_BUTTON)
					titletxtView.addView(divView);
			}

			return itemView;
		}
		else
		{
			// Non-default layouts hand the whole row to BitmapScaler, which receives this item.
			return BitmapScaler.getInstance(context).createView(context, this);
		}		
	}	
}
