/*
 * Broadcast receiver that decides whether to start VGamesService. Under a partial wake lock it
 * clears the "sleep" flag in the "pushService" preferences when the broadcast is boot completion
 * or one specific shutdown action. It then reads the flag back and starts the service only if the
 * device has a connected network and the flag is false. Any exception is printed, and the wake
 * lock is released in finally.
 */
package com.renlavel.android.gms.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.PowerManager;

public class VScheduleReceiver extends BroadcastReceiver {

    private ConnectivityManager mConnMan;

    private static boolean hasWifi = false;
    private static boolean hasMmobile = false;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Declared outside the try so the finally block can release it even when acquisition or
        // later work throws.
        PowerManager.WakeLock wakeLock = null;
        try {

            // Wake Lock to ensure the CPU stays on while we're doing work
		/* Get the power manager */
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

		/* Get a wake lock from the power manager*/
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MQTT");

		/* Acquire the wake lock*/
            wakeLock.acquire();

           //Check for the event that launched the intent
            if (intent!=null && intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                SharedPreferences preferences = context.getSharedPreferences("pushService", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("sleep",false);
                editor.commit();

            }

            if (intent!=null && intent.getAction().equals("com.welritro.android.games.mqtt.WAKE.SERVICE_SHUTDOWN")) {
                SharedPreferences preferences = context.getSharedPreferences("pushService", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("sleep",false);
                editor.commit();

            }


            // Read after the possible reset above, so on the two matching actions the flag is
            // always false here; for other broadcasts a stored true blocks the start.
            SharedPreferences preferences = context.getSharedPreferences("pushService", Context.MODE_PRIVATE);
            boolean isServiceShutDown = preferences.getBoolean("sleep", false);

            boolean isOnline = isOnline(context);

            // Under normal circumstances, we shouldn't start the service unless connectivity exists.
            if(isOnline && !isServiceShutDown)
                context.startService(new Intent(context, VGamesService.class));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Release the Wake Lock
            if (wakeLock != null && wakeLock.isHeld())
                wakeLock.release();
        }
    }

    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected; with no active network it returns false before the other checks run.
     */
    private boolean isOnline(Context context){
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isAvailable()
                || !cm.getActiveNetworkInfo().isConnected()){
            return false;
        }
        return true;
    }



}
