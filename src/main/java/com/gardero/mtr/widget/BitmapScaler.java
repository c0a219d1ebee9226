package com.gardero.mtr.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Fits images to the screen and gives the row layout of UI providers other than Styles'
 * STYLE_UI_PROVIDER "DEFAULT".
 */
public class BitmapScaler {
	private static BitmapScaler instance = null;

	public static BitmapScaler getInstance(Context context)
	{
		if (instance == null)
			instance = new BitmapScaler();
		return instance;
	}

	// Scales the bitmap to the screen width, keeping its aspect ratio
	public static Bitmap scale(DisplayMetrics metrics, Bitmap bitmap)
	{
		int width = metrics.widthPixels;
		if (width <= 0 || bitmap.getWidth() == width)
			return bitmap;
		int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public boolean useDefaultLayout()
	{
		return Styles.STYLE_UI_PROVIDER.equals("DEFAULT");
	}

	// Plain row: the item's text in the menu colours
	public LinearLayout createView(Context context, MenuItem item)
	{
		LinearLayout row = new LinearLayout(context);
		TextView text = new TextView(context);
		text.setText(item.getPath());
		text.setPadding(10, 10, 10, 10);
		text.setTextColor(Styles.STYLE_MENU_TEXT1_COLOR);
		row.setBackgroundColor(item.selected ? Styles.STYLE_MENU_BACKGROUND_COLOR_HI : Styles.STYLE_MENU_BACKGROUND_COLOR);
		row.addView(text);
		return row;
	}
}
