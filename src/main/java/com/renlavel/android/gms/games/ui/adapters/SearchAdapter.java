/*
 * Shows player search results as grid cells. The constructor and updateList copy the given players
 * into mPlayers, setGridDimension sizes the pictures, and getView binds each cell. The add or
 * remove choice is made twice from friendIds: once when the icon is drawn and again when it is
 * tapped. The activity's handleItemClickEvents then receives that action, the player's id and the
 * tapped view.
 */
package com.renlavel.android.gms.games.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavel.android.gms.common.VGameUtils;
import com.renlavel.android.gms.games.Player;
import com.renlavel.android.gms.games.R;
import com.renlavel.android.gms.games.ui.VImageViewRounded;
import com.renlavel.android.gms.games.ui.activities.VClientSearchActivity;

import java.util.ArrayList;

/**
 * The search results: each player's picture and name, and an icon that adds the player as a
 * friend or, for a friend, removes them. friendIds is the activity's own list, so the icons follow
 * its changes.
 */
public class SearchAdapter extends BaseAdapter {

    private ArrayList<Player> mPlayers = new ArrayList<Player>();
    private ArrayList<String> friendIds;
    private VClientSearchActivity activity;
    /**
     * 0 means no size is known yet, and getView then leaves the picture at its inflated size.
     */
    private int cellWidth = 0;

    public SearchAdapter(VClientSearchActivity activity, ArrayList<Player> players, ArrayList<String> friendIds) {
        this.activity = activity;
        this.mPlayers.addAll(players);
        this.friendIds = friendIds;
    }

    /**
     * The screen's width in pixels and the grid's columns; each picture takes half a cell's width.
     */
    public void setGridDimension(int screenWidth, int columns) {
        // Integer division: a 1080-pixel screen in 3 columns gives cells of 360 and pictures of
        // 180 by 180. Zero or negative columns leave 0 instead of dividing by zero.
        cellWidth = columns > 0 ? screenWidth / columns : 0;
        // Rebinds the visible cells so their pictures take the new size.
        notifyDataSetChanged();
    }

    public void updateList(ArrayList<Player> players) {
        mPlayers.clear();
        // A null list empties the results instead of failing.
        if (players != null) {
            mPlayers.addAll(players);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPlayers.size();
    }

    @Override
    public Player getItem(int position) {
        return mPlayers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.n_vg_view_search_item, parent, false);
        }
        final Player player = getItem(position);
        VImageViewRounded picture = (VImageViewRounded) view.findViewById(R.id.vg_id_user_img);
        // Set on each bind when a size is known, since a recycled cell may carry the size it had
        // before.
        if (cellWidth > 0) {
            picture.getLayoutParams().width = cellWidth / 2;
            picture.getLayoutParams().height = cellWidth / 2;
        }
        VGameUtils.loadImages(player.getIconImageUrl(), picture, activity.getApplicationContext(), R.drawable.user_default_icon);
        ((TextView) view.findViewById(R.id.vg_id_txt_name)).setText(player.getDisplayName());
        ImageView icon = (ImageView) view.findViewById(R.id.n_vg_add_friend);
        icon.setImageResource(friendIds.contains(player.getPlayerId()) ? R.drawable.vg_remove_frnd_1 : R.drawable.vg_add_frnd_1);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again at tap time, so if friendIds changed after the icon was drawn, the
                // click still sends the action matching the current list.
                activity.handleItemClickEvents(friendIds.contains(player.getPlayerId()) ? "remove" : "add", player.getPlayerId(), v);
            }
        });
        return view;
    }
}
