/*
 * Shows a helper activity with a mostly transparent view that opens the real-time waiting room and
 * reports the resulting Room to a listener. launch stores the client and listener statically and
 * puts the room and minimum player count in the starting intent's extras. onCreate checks the
 * connection, then starts the waiting room. The result is routed to deliverSuccess or
 * deliverFailure, and the activity finishes.
 */
package com.renlavel.example.games.pluginsupport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.games.Games;
import com.renlavel.android.gms.games.multiplayer.realtime.Room;

public class WaitingroomHelperActivity extends Activity{

    public interface Listener{
        public void onWaitingRoom(Room room);

    }

    public static void setListener(Listener listener) {
        sListener = listener;
    }

    static Listener sListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
        View v = new View(this);
        // The alpha is 0x40, about 64 out of 255, or roughly 25% opacity.
        v.setBackgroundColor(0x40ffffff);


        setContentView(v);
        if(mRenlavelClient==null || !mRenlavelClient.isConnected())
        {
            showAlert("Smoething went wrong ,try again!");
            return;
        }
        // Recreated (e.g. turned) while the waiting room is up: its result still comes here.
        if (savedInstanceState == null) {
            startActivityForResult(getUiIntent(), RC_UNUSED);
        }
    }

    protected void deliverFailure() {
        if (sListener != null) {
            // Unlike the other helpers, failure is reported as a null room, so a listener sees
            // cancellation and connection failure as onWaitingRoom(null).
            sListener.onWaitingRoom(null);
            sListener = null;
        }

    }
    protected void deliverSuccess(Intent data) {
        Bundle extras = data.getExtras();
        // The room comes back as the "room" parcelable. A null room skips the callback, but the
        // listener is still cleared.
        Room room = extras.getParcelable("room");
        if (room != null) {
            sListener.onWaitingRoom(room);
        }
        sListener = null;
    }

    protected Intent getUiIntent() {
        // Read back from the extras that launch placed on the starting intent. Recreation keeps
        // the same intent, so these values stay available. minPlayers falls back to 0 if absent.
        Room room = (Room) getIntent() .getSerializableExtra("EXTRA_ROOM");
        int minPlayers = getIntent().getIntExtra("EXTRA_MIN_PLAYERS", 0);
        return Games.RealTimeMultiplayer.getWaitingRoomIntent(mRenlavelClient, room, minPlayers);
    }
    private final static int RC_UNUSED = 1000;

    private static RenlavelClient mRenlavelClient;
    /**
     * No reference to act is kept. Only the client and listener are static, and the room and count
     * travel in the intent.
     */
    public static void launch(Activity act, Listener listener, Room room, int minPlayers,RenlavelClient renlavelClient) {
        mRenlavelClient=renlavelClient;
        setListener(listener);

        Intent intent = new Intent(act, WaitingroomHelperActivity.class);
        intent.putExtra("EXTRA_ROOM", room);
        intent.putExtra("EXTRA_MIN_PLAYERS",minPlayers);
        act.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any other request code falls through and leaves this activity open.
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
            alertDialog.setCancelable(false);
            alertDialog.show();
        }catch (Exception ee){ee.printStackTrace();}

    }

}
