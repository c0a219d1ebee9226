/*
 * Shows a helper activity that opens the tournaments screen and turns its result into one of three
 * listener calls: play, reward claim or coupon claim. launch stores the client and listener in
 * static fields before starting this activity, so it must be called first. onCreate checks the
 * connection and starts the screen for a result. onActivityResult routes to deliverSuccess or
 * deliverFailure and finishes. Either path clears the listener.
 */
package com.renlavel.example.games.pluginsupport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.games.Games;
import com.renlavel.android.gms.games.tournament.Tournament;

public class TournamentsUIHelperActivity extends Activity {

    public  interface TournamentListener {

        public void OnTournamentCouponClaim(String tournamentid,String coupon);

        public void OnTournamentPlay(String tournamentid);

        public void OnTournamentRewardClaim(String tournamentid,long reward);
    }
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        View v = new View(this);
        v.setBackgroundColor(0xffffff00);

        int orientation = this.getResources().getConfiguration().orientation;
        // Pins the current orientation. Every non-portrait value becomes landscape.
        if(orientation==Configuration.ORIENTATION_PORTRAIT) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(v);
        // With no client, or a disconnected one, the alert's OK button finishes the screen without
        // any callback.
        if(mRenlavelClient==null || !mRenlavelClient.isConnected())
        {
            showAlert("Something went wrong ,try again!");
            return;
        }

        startActivityForResult(getUiIntent(), RC_UNUSED);
    }

    protected Intent getUiIntent() {
        // Only the client is passed, so the screen is not narrowed by any filter from launch.
        return Games.Tournaments.getAllTournamentsIntent(mRenlavelClient);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results with any request code other than RC_UNUSED are ignored and this activity stays
        // open.
        switch (requestCode) {
            case RC_UNUSED:
                if (resultCode == Activity.RESULT_OK) {
                    deliverSuccess(intent);
                    finish();
                } else {
                    deliverFailure();
                    finish();
                }
        }
    }

    protected void deliverSuccess(Intent data) {
        try {
            if(data!=null)
            {
                Bundle extras=data.getExtras();
                if(extras==null) return;
                  // The defaults are an empty id, an action of -1 and a reward of 0. Any absent
                  // extra therefore falls back to a value that matches no callback, or a zero
                  // reward.
                  String tournamentId="";
                if(data.hasExtra("Id")) tournamentId=data.getExtras().getString("Id","");
                int action=-1;
                if(data.hasExtra("Action")) action=data.getExtras().getInt("Action",-1);
                long reward=0;
                if(data.hasExtra("Reward")) reward=data.getExtras().getLong("Reward",0);

                // action: 0 = play, 1 = claim reward, 2 = claim coupon
                if(sListener!=null && tournamentId!=null && !tournamentId .equals(""))
                {
                    // The action is compared against the Tournament constants in turn. An id with
                    // an unmatched action, such as the -1 default, reaches no callback.
                    if(action==Tournament.ACTION_PLAY) sListener.OnTournamentPlay(tournamentId);
                    else if(action==Tournament.ACTION_CLAIM_REAWARD) sListener.OnTournamentRewardClaim(tournamentId,reward);
                    else if(action==Tournament.ACTION_CLAIM_COUPON) sListener.OnTournamentCouponClaim(tournamentId,"");

                }
                // Runs whether or not a callback fired, as long as the data and extras were
                // present.
                sListener=null;
            }
        }catch(Exception ee)
        {
            ee.printStackTrace();
        }
    }

    /**
     * Clears the listener without calling it, so cancelling produces no callback.
     */
    protected void deliverFailure() {
        if (sListener != null) {
            sListener = null;
        }

    }

    static TournamentListener sListener;
    private final static int RC_UNUSED = 1000;

    private static RenlavelClient mRenlavelClient;
    private static Activity currentact;

    @Override
    protected void onDestroy() {
        // The caller is no longer needed once the helper is gone.
        currentact = null;
        super.onDestroy();
    }

    /**
     * The activity receives only the client and listener, both held statically, and nothing else
     * from these arguments.
     */
    public static void launch(Activity act, TournamentListener listener, boolean showalltournaments,RenlavelClient renlavelClient) {
        mRenlavelClient=renlavelClient;
        currentact=act;
        setListener(listener);
        Intent intent = new Intent(act, TournamentsUIHelperActivity.class);
        act.startActivity(intent);
    }

    public static void setListener(TournamentListener listener) {
        sListener = listener;
    }


    private void showAlert(String errormsg)
    {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(errormsg);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    deliverFailure();
                    finish();
                }
            });

            // create alert dialog
            AlertDialog alertDialog = builder.create();
            // Blocks back-press dismissal, so OK is the only exit and it always finishes the
            // activity.
            alertDialog.setCancelable(false);
            alertDialog.show();
        }catch (Exception ee){ee.printStackTrace();}

    }
}
