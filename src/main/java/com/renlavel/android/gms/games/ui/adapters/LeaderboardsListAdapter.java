/*
 * Copies every leaderboard from the buffer into its own list when constructed, then serves that
 * list to a list or grid view. getCount and getItem read the copy, and getView fills a reused or
 * newly inflated card with the leaderboard's name and icon. Only the constructor adds entries, so
 * the adapter keeps showing the buffer as it was when the adapter was built.
 */
package com.renlavel.android.gms.games.ui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavel.android.gms.common.VGameUtils;
import com.renlavel.android.gms.games.R;
import com.renlavel.android.gms.games.leaderboard.Leaderboard;
import com.renlavel.android.gms.games.leaderboard.LeaderboardBuffer;

import java.util.ArrayList;

/**
 * One cell per leaderboard, in the buffer's order: its icon and name.
 */
public class LeaderboardsListAdapter extends BaseAdapter {

    /**
     * Filled once in the constructor, in the buffer's iteration order; every position passed to
     * getItem and getView indexes into it.
     */
    private ArrayList<Leaderboard> mListLeaderboards = new ArrayList<Leaderboard>();
    private Activity activity;

    public LeaderboardsListAdapter(Activity activity, LeaderboardBuffer buffer) {
        this.activity = activity;
        for (Leaderboard leaderboard : buffer) {
            mListLeaderboards.add(leaderboard);
        }
    }

    @Override
    public int getCount() {
        return mListLeaderboards.size();
    }

    @Override
    public Leaderboard getItem(int position) {
        return mListLeaderboards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, which holds because no method here reorders or changes
        // the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled convertView already has the card layout, so it is inflated only when none is
        // given; the title and icon are still set on every call because a recycled card shows an
        // earlier row.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.n_vg_layout_card_item, parent, false);
        }
        Leaderboard leaderboard = getItem(position);
        ((TextView) view.findViewById(R.id.n_itm_title)).setText(leaderboard.getDisplayName());
        // A failed icon load is printed and ignored, so the card keeps the name already set above.
        try {
            VGameUtils.loadImages(leaderboard.getIconImageUrl(), (ImageView) view.findViewById(R.id.n_itm_thumbnail),
                    activity.getApplicationContext(), R.drawable.ic_launcher);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
