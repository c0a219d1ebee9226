/*
 * Shows a full-screen helper activity that opens the challenges inbox and passes the challenge the
 * player picks back to a listener. Callers must go through launch, which stores the client,
 * listener, challenge types and leaderboard ids in static fields and then starts this activity.
 * onCreate checks that the client is connected and starts the inbox for a result. onActivityResult
 * hands the returned Intent to deliverSuccess or deliverFailure and then finishes. The listener is
 * cleared after either path.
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
import com.renlavel.android.gms.games.challenges.Challenge;

public class ChallengesUIHelperActivity extends Activity{
	/**
	 * Set by launch and read in getUiIntent. They are static because the activity is started by an
	 * Intent and receives nothing from launch directly.
	 */
	static int[] sChallengeTypes;
	static String[] sLeaderboardIds;
	public  interface ChallengeAcceptListener {
		public void OnChallengeAccepted(Challenge challenge);
	}
	 public void onCreate(Bundle savedInstanceState) {

	        super.onCreate(savedInstanceState);

			View v = new View(this);
	        v.setBackgroundColor(0xffffff00);

	        int orientation = this.getResources().getConfiguration().orientation;
	        // Locks the screen to its current orientation. Any value other than portrait,
	        // including undefined, is mapped to landscape.
	        if(orientation==Configuration.ORIENTATION_PORTRAIT) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        else
	        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	        setContentView(v);
	        // If launch was never called or the client has disconnected, an alert is shown instead
	        // of the inbox.
	        if(mRenlavelClient==null || !mRenlavelClient.isConnected())
			{
				showAlert("Something went wrong ,try again!");

				return;
			}

			// onActivityResult only matches RC_UNUSED. A result with any other code falls through
			// the switch and leaves this activity open.
			startActivityForResult(getUiIntent(), RC_UNUSED);
	    }
	 
	    protected Intent getUiIntent() {
			return Games.Challenges.getAllChallengesIntent(mRenlavelClient, sChallengeTypes, sLeaderboardIds);
	    }

	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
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
					Challenge challenge=null;
					// The picked challenge arrives as the "challenge" extra. If that extra or the
					// listener is missing, no callback is made.
					if(data.hasExtra("challenge")) challenge=(Challenge)data.getExtras().get("challenge");
						if(sListener!=null && challenge!=null)
					sListener.OnChallengeAccepted(challenge);
						// Cleared even when no challenge arrived, so each launch calls its
						// listener at most once.
						sListener=null;
				}
			}catch(Exception ee)
			{
				ee.printStackTrace();
			}
	    }

	    
	    /**
	     * Drops the listener without calling it, so a cancelled inbox or a failed connection
	     * produces no callback.
	     */
	    protected void deliverFailure() {
	    	if (sListener != null) {
	    		sListener = null;
	    	}

	    }

	    static ChallengeAcceptListener sListener;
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
	 * The arrays are stored by reference and read later, when the new activity builds its inbox
	 * intent.
	 */
	public static void launch(Activity act, ChallengeAcceptListener listener, RenlavelClient renlavelClient,int[] challengeTypes, String[] leaderboardIds) {
		mRenlavelClient=renlavelClient;
		currentact=act;
		setListener(listener);
		sChallengeTypes=challengeTypes;
		sLeaderboardIds=leaderboardIds;
		Intent intent = new Intent(act, ChallengesUIHelperActivity.class);
		act.startActivity(intent);
	}

	public static void setListener(ChallengeAcceptListener listener) {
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
			// Because the dialog is not cancelable, OK is the only way out, and OK both clears the
			// listener and finishes.
			alertDialog.setCancelable(false);
			alertDialog.show();
		}catch (Exception ee){ee.printStackTrace();}

	}
}
