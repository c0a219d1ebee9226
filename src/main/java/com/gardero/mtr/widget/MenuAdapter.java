/*
 * Feeds MenuItem rows to an Android list: getView wraps each item in a new MenuItemView and
 * listens for touches on it. A touch marks the touched item selected in the host's menu list and
 * clears all the others. It then asks the session's menu adapter, found through the activity's
 * type, to redraw on the UI thread. setHost must run before any touch, because selection reads
 * host.paymentProcessor.menuItems.
 */
package com.gardero.mtr.widget;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gardero.mtr.core.MtrHandler;
import com.gardero.mtr.core.MtrLauncherActivity;
import com.gardero.mtr.core.PaymentFlowActivity;
import com.gardero.mtr.core.PaymentManager;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter implements View.OnTouchListener {
	private ArrayList<MenuItem> items;
	private Activity activity;
	private PaymentManager host;
	
	public MenuAdapter(Activity activity, ArrayList<MenuItem> items)
	{
		this.activity = activity;
		this.items = items;		
	}
	
	/**
	 * Walks the host's list, not this adapter's items: only the entry equal to selItem takes the
	 * given flag, and every other entry is cleared. If the activity is none of the three known
	 * types, no refresh happens.
	 */
	private void updateSelection(MenuItem selItem, boolean selected)
	{
		// update selection
		for (int i = 0 ; i < host.paymentProcessor.menuItems.size(); i++)
		{
			MenuItem item = host.paymentProcessor.menuItems.get(i);
			if (item.equals(selItem))
			{
				item.selected = selected;
			}
			else
			{
				item.selected = false;
			}
		}
		
		activity.runOnUiThread(
			new Runnable() {
				public void run() {
					PaymentManager session = null;
					
					if (activity instanceof MtrHandler)
					{
							session = ((MtrHandler) activity).gameSdk;
					}
					else if (activity instanceof MtrLauncherActivity)
					{
							session = ((MtrLauncherActivity)activity).gameSession;
				    }
					else if (activity instanceof PaymentFlowActivity)
					{
							session = ((PaymentFlowActivity)activity).gameFlow;
				    }
					else
					{
						return;
					}
					
					session.paymentProcessor.menuAdapter.notifyDataSetChanged();				
				}
			}
		);					
	}
	
	public void setHost(PaymentManager host)
	{
		this.host = host;
	}
	
	public void setItems(ArrayList<MenuItem> items)
	{
		this.items = items;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so every bind builds a fresh row that reflects the current
		// selected flag.
		View itemView = new MenuItemView(activity, items.get(position));
		itemView.setOnTouchListener(this);
		return itemView;
	}
	
	@Override
    public boolean isEnabled(int position) {
		MenuItem item = items.get(position);
        return item.enabled;
    }
	
	@Override
	public boolean onTouch(View v, MotionEvent e)
	{
		MenuItemView itemView = (MenuItemView) v;		
				
		// DOWN and MOVE select the item, and any other action, such as UP or CANCEL, clears it.
		// Returning false leaves the event to the list's own click handling.
		switch (e.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				updateSelection(itemView.item, true);
				break;
			default:
				updateSelection(itemView.item, false);
				break;
		}
		
		return false;
	}
}
