package com.renlavel.android.gms.games.ui.activities;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.renlavel.android.gms.games.R;

/**
 * Base of the SDK's screens. A support FragmentActivity, so that a screen can host a support
 * Fragment. Each screen's layout carries its own top bar: a title (ic_actionabr) and a back
 * arrow (ic_action_back).
 */
public class VClientBaseActvity extends FragmentActivity {

    /**
     * Puts the title in the layout's bar and lets its back arrow close the screen. Either view may
     * be absent from the layout.
     */
    public void initActionbar(String title, final Activity act) {
        try {
            TextView titleView = (TextView) act.findViewById(R.id.ic_actionabr);
            if (titleView != null) {
                titleView.setText(title);
            }
            View back = act.findViewById(R.id.ic_action_back);
            if (back != null) {
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        act.finish();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
