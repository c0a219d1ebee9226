package com.gardero.mtr.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.gardero.mtr.widget.RecommendedItemView;

/**
 * Base of activities that host a payment menu and act on recommendation clicks.
 */
public class MtrHandler extends Activity {
    public PaymentManager gameSdk = null;

    // Opens the recommended item's page
    public void launchItem(RecommendedItemView item) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.url)));
        } catch (Exception e) {
            Logger.getInstance().logError("launchItem:" + e.getMessage());
        }
    }
}
