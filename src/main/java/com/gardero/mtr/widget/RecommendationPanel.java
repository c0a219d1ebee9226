/*
 * Builds a scrolling strip of recommendation cards from the JSON stored under the key "RECO" and
 * hands taps on a card to the host activity. The constructor wraps itemContainer in a vertical
 * scroller for landscape or a horizontal one otherwise, then calls loadItems, which parses the
 * JSON and passes each entry to addItem. addItem creates a RecommendedItemView, which reads this
 * panel's imageLoader while building. A tap climbs back from the card to the panel and calls
 * showToast.
 */
package com.gardero.mtr.widget;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.gardero.mtr.core.Logger;
import com.gardero.mtr.core.MtrHandler;
import com.gardero.mtr.image.ImageLoader;
import com.gardero.mtr.lib.NetworkHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendationPanel extends android.widget.LinearLayout {

	/**
	 * Shared with every card: RecommendedItemView calls displayImage on it while building, so it
	 * must be assigned before any card is added.
	 */
	public ImageLoader imageLoader = null;
	Activity activity;
	/**
	 * Host app's trimmed package name; addItem compares each entry's pkg against it.
	 */
	String packageName = "";
	/**
	 * Cards in the order they were added, matching the children of itemContainer.
	 */
	public ArrayList<RecommendedItemView> items = new ArrayList<RecommendedItemView>();
	LinearLayout itemContainer;

	public RecommendationPanel(Activity activity, int orientation) {
		super(activity);

		this.activity = activity;
		this.imageLoader = new ImageLoader(activity);
		this.packageName = activity.getPackageName().trim();
		itemContainer = new LinearLayout(activity);
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		// Landscape stacks cards vertically inside a ScrollView; any other orientation lines them
		// up in a HorizontalScrollView.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			itemContainer.setOrientation(LinearLayout.VERTICAL);
		} else {
			itemContainer.setOrientation(LinearLayout.HORIZONTAL);
		}
		LinearLayout.LayoutParams vparam = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		vparam.setMargins(0, 0, 0, 0);
		itemContainer.setLayoutParams(vparam);
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ScrollView sv = new ScrollView(this.getContext());
			sv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			sv.addView(itemContainer);
			this.addView(sv);
		} else {
			HorizontalScrollView sv = new HorizontalScrollView(this.getContext());
			sv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			// Stretches the row to the scroller's width when the cards together are narrower than
			// it.
			sv.setFillViewport(true);
			sv.addView(itemContainer);
			this.addView(sv);
		}
		// Runs last because each card needs imageLoader, and itemContainer is already inside the
		// scroller by then.
		this.loadItems();
	}

	public void loadItems() {
		try {
			String strJson = NetworkHelper.getInstance()
					.getStoredOptions("RECO").trim();
			Logger.getInstance().logDebug("RECO JSON : " + strJson);
			// An empty stored value means no recommendations, and the panel stays empty.
			if (strJson.length() == 0)
				return;
			JSONObject json = new JSONObject(strJson);
			JSONArray items = json.getJSONArray("items");
			// Each entry needs all ten keys; a missing key or a non-integer rating throws, and the
			// empty catch stops loading while keeping the cards already added.
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);

				this.addItem(item.getString("id"), item.getString("title"),
						item.getString("aid"), item.getString("cid"),
						item.getString("lic"), item.getString("pkg"),
						item.getString("url"), item.getString("image"),
						item.getString("price"), item.getInt("rating"));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * With a host that is not an MtrHandler, a tap does nothing.
	 */
	public void showToast(RecommendedItemView item) {
		if (activity instanceof MtrHandler) {
			android.widget.Toast
					.makeText(this.getContext(), item.title,
							android.widget.Toast.LENGTH_LONG).show();
			((MtrHandler) activity).launchItem(item);
		}
	}

	public void addItem(String id, String title, String aid, String cid,
			String license, String packageName, String url, String image,
			String price, int rating) {
		try {
			// Skip recommending the host app itself
			if (this.packageName.equals(packageName.trim()))
				return;
			RecommendedItemView view = new RecommendedItemView(
					this.getContext(), this, title, price, rating, url, image);
			view.itemId = id;
			view.aid = aid;
			view.cid = cid;
			view.license = license;
			view.packageName = packageName;
			view.url = url;

			LinearLayout.LayoutParams vparam = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// These margins and the padding below are in pixels, not dp, and they replace the
			// padding and layout params the card set for itself.
			vparam.setMargins(3, 2, 15, 2);
			view.setPadding(3, 2, 3, 2);

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						RecommendedItemView item = (RecommendedItemView) v;
						// The card sits in itemContainer, which sits in the scroller, which sits
						// in this panel, hence three getParent calls.
						if (item.getParent().getParent().getParent() instanceof RecommendationPanel) {
							RecommendationPanel panel = ((RecommendationPanel) item
									.getParent().getParent().getParent());
							panel.showToast(item);
						}
					} catch (Exception e2) {
					}
				}
			});
			this.itemContainer.addView(view, vparam);
			this.items.add(view);
		} catch (Exception e1) {
			Logger.getInstance().logDebug(e1.getMessage());
		}

	}

}
