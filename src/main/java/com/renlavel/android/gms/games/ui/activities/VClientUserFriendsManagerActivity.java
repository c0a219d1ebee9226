/*
 * Parses the friend ids in onCreate, shows the spinner and connects. onConnected fetches the
 * signed-in player's own friend list, then loads the Player objects for the ids and calls
 * showFriends to hide the spinner and bind the grid. Two lists work side by side: friends holds
 * the rows shown, and myFriends decides whether each row's icon offers add or remove. toggleFriend
 * changes myFriends and the icon only after the server confirms.
 */
package com.renlavel.android.gms.games.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavel.android.gms.common.ConnectionResult;
import com.renlavel.android.gms.common.VGameUtils;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.ResultCallback;
import com.renlavel.android.gms.games.Games;
import com.renlavel.android.gms.games.GamesStatusCodes;
import com.renlavel.android.gms.games.Player;
import com.renlavel.android.gms.games.Players;
import com.renlavel.android.gms.games.R;
import com.renlavel.android.gms.games.ui.VImageViewRounded;
import com.renlavel.localization.TextConstants;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * All of a player's friends, from the extras "player" (the player) and "friends" (a JSON array of
 * their ids): a row each, which opens that friend's profile, with an icon that removes the friend
 * or adds them back.
 */
public class VClientUserFriendsManagerActivity extends VClientBaseActvity implements RenlavelClient.ConnectionCallbacks, RenlavelClient.OnConnectionFailedListener {

    private RenlavelClient mRenlavelClient = null;
    /**
     * Filled once in onCreate. If parsing fails partway, the ids read before the failure are kept;
     * if it fails at the start, the list is empty and leads straight to the empty state.
     */
    private ArrayList<String> friendIds = new ArrayList<String>();
    /**
     * Ids the signed-in player has as friends. It stays empty when there is no current player,
     * which makes every row offer add.
     */
    private ArrayList<String> myFriends = new ArrayList<String>();
    /**
     * The players shown, in the order loadPlayers returns them; a grid position indexes straight
     * into this list.
     */
    private ArrayList<Player> friends = new ArrayList<Player>();
    private GridViewWithHeaderAndFooter mGridView = null;
    private RelativeLayout progressloading = null;
    private RelativeLayout no_items = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_vg_act_layout_friends);
        initActionbar(TextConstants.M_PROFILE_Screen_HEADING_FRIENDS, this);
        mGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.n_vg_id_friends_grid);
        progressloading = (RelativeLayout) findViewById(R.id.progressloading_layout);
        no_items = (RelativeLayout) findViewById(R.id.n_vg_no_data_layout);
        ((TextView) findViewById(R.id.no_data_avail)).setText(TextConstants.M_ALL_FEEDS_Screen_NO_FRIENDS_AVAILABLE);
        try {
            // Any failure while parsing, including a missing extra, is caught and logged, and the
            // screen carries on with whatever ids were read.
            JSONArray ids = new JSONArray(getIntent().getStringExtra("friends"));
            for (int i = 0; i < ids.length(); i++) {
                friendIds.add(ids.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The spinner stays until showFriends or onConnectionFailed hides it.
        progressloading.setVisibility(View.VISIBLE);
        mRenlavelClient = new RenlavelClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
        mRenlavelClient.connect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // May be null, in which case myFriends keeps its empty default.
        Player me = Games.Players.getCurrentPlayer(mRenlavelClient);
        if (me != null) {
            myFriends = Games.Players.getFriendsList(mRenlavelClient, me.getPlayerId());
        }
        // With no ids there is nothing to load, so the server call is skipped and the empty state
        // shows at once.
        if (friendIds.isEmpty()) {
            showFriends();
            return;
        }
        Games.Players.loadPlayers(mRenlavelClient, friendIds).setResultCallback(new ResultCallback<Players.LoadPlayersResult>() {
            @Override
            public void onResult(Players.LoadPlayersResult result) {
                // A failed or null result still calls showFriends, so the spinner goes away and
                // the empty message appears.
                if (result != null && result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK && result.getPlayers() != null) {
                    for (Player player : result.getPlayers()) {
                        friends.add(player);
                    }
                }
                showFriends();
            }
        });
    }

    private void showFriends() {
        progressloading.setVisibility(View.GONE);
        // The empty message is visible exactly when no player was loaded, even if ids were
        // requested.
        no_items.setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter on each call; it reads friends and myFriends as they are when each row is
        // drawn.
        mGridView.setAdapter(new FriendsAdapter());
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VClientUserFriendsManagerActivity.this, VClientUserProfileScreenActivity.class);
                // Position indexes friends just as the adapter's getItem does; the profile screen
                // reads the player back from "playerdata".
                intent.putExtra("playerdata", friends.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * Adds the player as a friend of the signed-in player, or removes a friend; the icon follows.
     */
    private void toggleFriend(final String playerId, final ImageView icon) {
        // The direction is fixed at click time from the local list. For example, an id already in
        // myFriends sends removePlayers, and on OK the id is dropped and the icon becomes the add
        // icon.
        final boolean remove = myFriends.contains(playerId);
        ResultCallback<Players.AddRemovePlayersResult> done = new ResultCallback<Players.AddRemovePlayersResult>() {
            @Override
            public void onResult(Players.AddRemovePlayersResult result) {
                // On failure both the list and the icon stay as they were, and no message is
                // shown.
                if (result != null && result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                    if (remove) {
                        myFriends.remove(playerId);
                    } else {
                        myFriends.add(playerId);
                    }
                    // The icon shows the next possible action, so after a removal it offers add.
                    icon.setImageResource(remove ? R.drawable.vg_add_frnd_1 : R.drawable.vg_remove_frnd_1);
                }
            }
        };
        if (remove) {
            Games.Players.removePlayers(mRenlavelClient, playerId).setResultCallback(done);
        } else {
            Games.Players.addPlayers(mRenlavelClient, playerId).setResultCallback(done);
        }
    }

    private class FriendsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts the players loaded, not the ids requested, so an id the server did not return
            // has no row.
            return friends.size();
        }

        @Override
        public Player getItem(int position) {
            return friends.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position is used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are fully rebound, with text, picture, icon and listener, so nothing
            // from the previous row is left behind.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.n_vg_view_friendsview_vertical, parent, false);
            final Player player = getItem(position);
            ((TextView) view.findViewById(R.id.vg_id_txt_name)).setText(player.getDisplayName());
            ((TextView) view.findViewById(R.id.vg_id_txt_subname)).setText(player.getLocation());
            VGameUtils.loadImages(player.getIconImageUrl(), (VImageViewRounded) view.findViewById(R.id.vg_id_user_img),
                    getApplicationContext(), R.drawable.user_default_icon);
            ImageView icon = (ImageView) view.findViewById(R.id.n_vg_add_friend);
            // The remove icon for current friends, the add icon for everyone else.
            icon.setImageResource(myFriends.contains(player.getPlayerId()) ? R.drawable.vg_remove_frnd_1 : R.drawable.vg_add_frnd_1);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the tapped view so the callback updates this row's icon.
                    toggleFriend(player.getPlayerId(), (ImageView) v);
                }
            });
            return view;
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Only the spinner is hidden; neither the grid nor the empty message is set.
        progressloading.setVisibility(View.GONE);
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }
}
