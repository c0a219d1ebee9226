/*
 * Shows saved snapshots in a grid, loaded through Games.Snapshots. onCreate shows a
 * non-cancellable progress dialog and connects the client. onConnected starts the load, and its
 * callback closes the dialog and either builds the grid adapter or shows the empty view. A
 * connection failure also closes the dialog and shows the empty view, and onDestroy disconnects
 * the client.
 */
package com.renlavel.android.gms.games.ui.activities;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.renlavel.android.gms.common.ConnectionResult;
import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.ResultCallback;
import com.renlavel.android.gms.games.Games;
import com.renlavel.android.gms.games.GamesStatusCodes;
import com.renlavel.android.gms.games.R;
import com.renlavel.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.renlavel.android.gms.games.snapshot.Snapshots;
import com.renlavel.android.gms.games.ui.adapters.SnapshotsListAdapter;

public class VClientSnapshotsListActivity extends VClientBaseActvity implements RenlavelClient.ConnectionCallbacks, RenlavelClient.OnConnectionFailedListener {

    private GridViewWithHeaderAndFooter mGridView;
    /**
     * Set to 2 in onCreate for either orientation and read only when the grid is built after a
     * load.
     */
    private int numberOfColumns = 1;
    private RenlavelClient mRenlavelClient = null;
    private ProgressDialog progressBar = null;
    // shown when there are no snapshots
    private RelativeLayout no_items = null;
    // Adapter
    private SnapshotsListAdapter adapter = null;

    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Check device orientation
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            numberOfColumns = 2;
        } else {
            numberOfColumns = 2; // default value for portrait mode is 2 
        }
        setContentView(R.layout.n_vg_act_layout_snapshots);
        initActionbar("Snapshots", VClientSnapshotsListActivity.this);
        no_items = (RelativeLayout) findViewById(R.id.n_vg_no_data_layout);
        try {
            // The dialog cannot be cancelled and is dismissed when the snapshot load returns or the
            // connection fails.
            progressBar = new ProgressDialog(VClientSnapshotsListActivity.this);
            showProgressBar();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        mRenlavelClient = new RenlavelClient.Builder(VClientSnapshotsListActivity.this)
                .addConnectionCallbacks(VClientSnapshotsListActivity.this)
                .addOnConnectionFailedListener(VClientSnapshotsListActivity.this)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .build();
        mRenlavelClient.connect();
    }

    /**
     * Marks the dialog non-cancellable before showing it, so the back key cannot dismiss it; only
     * closeProgressbar does.
     */
    private void showProgressBar() {
        try {
            progressBar.setCancelable(false);
            progressBar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeProgressbar() {
        try {
            progressBar.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so the client is released when the screen goes away;
        // mRenlavelClient is set unconditionally in onCreate.
        mRenlavelClient.disconnect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // The dialog closes and the empty view shows; nothing here retries the connection.
        closeProgressbar();
        no_items.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        getSnapshotsData();
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    private void getSnapshotsData() {
        try {
            // The callback closes the dialog first in every outcome, then shows the grid only for
            // STATUS_OK with at least one snapshot.
            Games.Snapshots.load(mRenlavelClient, false)
                    .setResultCallback(new ResultCallback<Snapshots.LoadSnapshotsResult>() {
                @Override
                public void onResult(Snapshots.LoadSnapshotsResult result) {
                    closeProgressbar();
                    // With a non-zero or missing status, the empty view is shown.
                    if (result != null && result.getStatus() != null && result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                        SnapshotMetadataBuffer buffer = result.getSnapshots();
                        if (buffer != null && buffer.getCount() > 0) {
                            no_items.setVisibility(View.GONE);
                            showSnapshotsUI(buffer);
                        } else {
                            no_items.setVisibility(View.VISIBLE);
                        }
                    } else {
                        no_items.setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The grid is looked up only here, so mGridView stays null until a load returns snapshots;
     * each call builds a new adapter over the given buffer.
     */
    private void showSnapshotsUI(SnapshotMetadataBuffer buffer) {
        try {
            adapter = new SnapshotsListAdapter(this, buffer);
            mGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.n_vg_id_snapshots_grid);
            mGridView.setNumColumns(numberOfColumns);
            mGridView.setAdapter(adapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
