/*
 * A vertical LinearLayout that keeps its MenuItem, so MenuAdapter.onTouch can tell which item was
 * touched; it hosts the row that item.createView builds.
 */
package com.gardero.mtr.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class MenuItemView extends LinearLayout {			
	public MenuItem item;	
	
	public MenuItemView(Context context, MenuItem item) {
		super(context);		
		this.item = item;
		this.setOrientation(LinearLayout.VERTICAL);		
		this.addView(item.createView(context));		
	}
}
