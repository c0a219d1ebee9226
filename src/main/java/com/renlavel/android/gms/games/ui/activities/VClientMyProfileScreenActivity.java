/*
 * Shows a player's picture, name and location and, once the client connects, hosts a
 * VClientFragMyProfile that is given that client. The header is filled twice: in onCreate from the
 * "playerdata" extra or, when it is absent, from getCurrentPlayer before connect; then in
 * onConnected from the connected client's current player, which replaces whatever was shown.
 */
package com.renlavel.android.gms.games.ui.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.renlavel.android.gms.common.ConnectionResult;
import com.renlavel.android.gms.common.VGameUtils;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.games.Games;
import com.renlavel.android.gms.games.Player;
import com.renlavel.android.gms.games.R;
import com.renlavel.android.gms.games.ui.VImageViewRounded;

/**
 * The signed-in player's profile: picture, name and place above VClientFragMyProfile, which
 * lists the social accounts to connect and the player's friends. Opened with the extra
 * "playerdata" (the player) or by the VIEW_MY_PROFILE action.
 */
public class VClientMyProfileScreenActivity extends VClientBaseActvity implements RenlavelClient.ConnectionCallbacks, RenlavelClient.OnConnectionFailedListener {

    private RenlavelClient mRenlavelClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_vg_act_layout_myprofile);
        initActionbar("My Profile", this);
        mRenlavelClient = new RenlavelClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
        Player player = getIntent().getParcelableExtra("playerdata");
        // This runs before connect(). showPlayer skips a null player, leaving the layout's own
        // contents.
        showPlayer(player != null ? player : Games.Players.getCurrentPlayer(mRenlavelClient));
        mRenlavelClient.connect();
    }

    private void showPlayer(Player player) {
        if (player != null) {
            ((TextView) findViewById(R.id.vg_id_txt_name)).setText(player.getDisplayName());
            ((TextView) findViewById(R.id.vg_id_txt_subname)).setText(player.getLocation());
            VGameUtils.loadImages(player.getHiResImageUrl(), (VImageViewRounded) findViewById(R.id.vg_id_user_img),
                    getApplicationContext(), R.drawable.user_default_icon);
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // The connected client's current player replaces any player taken from the extra.
        showPlayer(Games.Players.getCurrentPlayer(mRenlavelClient));
        VClientFragMyProfile profile = new VClientFragMyProfile();
        profile.setApiClient(mRenlavelClient);
        // replace keeps at most one fragment in the container if onConnected runs again.
        // commitAllowingStateLoss avoids the exception a plain commit throws when the callback
        // arrives after the activity's state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.n_vg_frag_container, profile).commitAllowingStateLoss();
    }

    /**
     * A failed connection adds no fragment and leaves the header as onCreate set it.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }
}
