/*
 * Draws whatever player the intent carried at once. On connection it loads the signed-in player's
 * friend list and reloads the shown player from the server, so a second showPlayer call overwrites
 * the first. The friend icon is offered only when the signed-in player is known and is not the
 * shown player. A tap adds or removes by checking friendsList, and the list and icon change only
 * after an OK reply. playerId is the key for the load, the friend check and the add and remove
 * calls.
 */
package com.renlavel.android.gms.games.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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

import java.util.ArrayList;

/**
 * Another player's profile: picture, name and place as the server has them, and an icon that
 * makes the player the signed-in player's friend or, for a friend, removes them. Opened with the
 * extra "playerdata" (the player) or by the VIEW_PROFILE_OTHRES action with "playerid".
 */
public class VClientUserProfileScreenActivity extends VClientBaseActvity implements RenlavelClient.ConnectionCallbacks, RenlavelClient.OnConnectionFailedListener {

    private RenlavelClient mRenlavelClient = null;
    /**
     * Taken from the parcelled player when there is one, otherwise from the "playerid" extra; it
     * is null if neither is present.
     */
    private String playerId = null;
    /**
     * The signed-in player's friend ids; empty until onConnected fills it, and left empty when
     * there is no current player.
     */
    private ArrayList<String> friendsList = new ArrayList<String>();
    private ImageView addFriend = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_vg_act_layout_myprofile);
        // A fixed heading until showPlayer sets the player's name.
        initActionbar("Profile", this);
        addFriend = (ImageView) findViewById(R.id.n_vg_add_friend);
        Player player = getIntent().getParcelableExtra("playerdata");
        playerId = player != null ? player.getPlayerId() : getIntent().getStringExtra("playerid");
        // With no parcelled player nothing is drawn yet, and the views keep their layout contents
        // until the server reply.
        showPlayer(player);
        mRenlavelClient = new RenlavelClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
        mRenlavelClient.connect();
    }

    /**
     * Sets the title, name, location and high-resolution picture for a non-null player and ignores
     * null.
     */
    private void showPlayer(Player player) {
        if (player != null) {
            initActionbar(player.getDisplayName(), this);
            ((TextView) findViewById(R.id.vg_id_txt_name)).setText(player.getDisplayName());
            ((TextView) findViewById(R.id.vg_id_txt_subname)).setText(player.getLocation());
            VGameUtils.loadImages(player.getHiResImageUrl(), (VImageViewRounded) findViewById(R.id.vg_id_user_img),
                    getApplicationContext(), R.drawable.user_default_icon);
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Player me = Games.Players.getCurrentPlayer(mRenlavelClient);
        if (me != null) {
            friendsList = Games.Players.getFriendsList(mRenlavelClient, me.getPlayerId());
        }
        // A failed, null or empty reply keeps whatever the intent already showed.
        Games.Players.loadPlayer(mRenlavelClient, playerId, true).setResultCallback(new ResultCallback<Players.LoadPlayersResult>() {
            @Override
            public void onResult(Players.LoadPlayersResult result) {
                if (result != null && result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK && result.getPlayers() != null
                        && result.getPlayers().getCount() > 0) {
                    showPlayer(result.getPlayers().get(0));
                }
            }
        });
        // The icon is hidden for one's own profile or an unknown current player; visibility is
        // only ever set to VISIBLE here, so otherwise the icon keeps what the layout gives it.
        if (me != null && !me.getPlayerId().equals(playerId)) {
            showFriendIcon();
            addFriend.setVisibility(View.VISIBLE);
            addFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The direction is chosen from the list at tap time. For example, a friend's
                    // id gives removePlayers, then on OK the id is removed and the icon switches
                    // to add.
                    final boolean remove = friendsList.contains(playerId);
                    ResultCallback<Players.AddRemovePlayersResult> done = new ResultCallback<Players.AddRemovePlayersResult>() {
                        @Override
                        public void onResult(Players.AddRemovePlayersResult result) {
                            // On failure the list and the icon stay unchanged.
                            if (result != null && result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                                if (remove) {
                                    friendsList.remove(playerId);
                                } else {
                                    friendsList.add(playerId);
                                }
                                showFriendIcon();
                            }
                        }
                    };
                    if (remove) {
                        Games.Players.removePlayers(mRenlavelClient, playerId).setResultCallback(done);
                    } else {
                        Games.Players.addPlayers(mRenlavelClient, playerId).setResultCallback(done);
                    }
                }
            });
        }
    }

    private void showFriendIcon() {
        // Shows the next possible action: remove for a friend, add otherwise.
        addFriend.setImageResource(friendsList.contains(playerId) ? R.drawable.vg_remove_frnd_1 : R.drawable.vg_add_frnd_1);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }
}
