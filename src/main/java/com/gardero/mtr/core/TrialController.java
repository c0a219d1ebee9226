/*
 * Runs the free-trial countdown. startTrialTimer seeds the tracker's trial timer, stores the total
 * and remaining seconds under an option key, and schedules a one-shot check at most 10 seconds
 * away. Each check either re-arms itself with the remaining time or, once 4 or fewer seconds
 * remain, clears the stored option, stops the trial, reports completion and shows an end-of-trial
 * dialog or relaunches directly. launchClient starts the session tracker and then the client
 * activity. The static trialTimer is shared with LifecycleTracker, which cancels it in killApp.
 */
package com.gardero.mtr.core;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.tornero.analytics.VAnalyser;
import com.gardero.mtr.lib.NetworkHelper;
import com.gardero.mtr.widget.Styles;
import com.gardero.mtr.widget.TwoButtonDialog;

import java.util.Timer;
import java.util.TimerTask;

public class TrialController  {

    /**
     * Caps the gap between checks, so the remaining time is read again at least every 10 seconds.
     */
    private static long maxDelaySeconds=10;

    public static void cancelTimer(){
        try {
            trialTimer.cancel();
        }catch (Exception e){}
    }

    /**
     * Largest limit seen so far; it is passed as the trial total.
     */
    public static int trialLimit;

    public static Timer trialTimer;

    private static boolean timerCancelled;

    /**
     * Model 4 opens a separate activity in place. Any other model sets an alarm to start the game
     * activity 100 ms later and then exits the process so it restarts fresh; FLAG_CANCEL_CURRENT
     * replaces any earlier pending intent with the same request code.
     */
    public static void  relaunchApp(final int iMod,final Activity lcurrentActivity){
        if (iMod != 4) {
            Intent intent = new Intent(lcurrentActivity, GameSMT.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(lcurrentActivity, 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager mgr = (AlarmManager) lcurrentActivity.getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
            System.exit(0);
        } else {
            Intent i = new Intent(lcurrentActivity, MTWapGWMOD4.class);
            lcurrentActivity.startActivity(i);
        }
    }

    /**
     * Cancels any pending check first so only one timer is live. trialLimit only grows: a call
     * with 300 after one with 600 keeps 600 as the total.
     */
    public static void startTrialTimer(int limit,boolean trialComplete){

        try {
            if (trialTimer!=null)
                trialTimer.cancel();
        }catch (Exception e){

        }
        if (trialLimit<limit)
            trialLimit=limit;

        //Now start trial timer

        if (!trialComplete){
            // The first call starts the tracker trial with limit as the remaining seconds;
            // re-arming calls pass true and leave it running. With no tracker this throws and
            // returns without scheduling.
            try {
                LifecycleTracker.getInstance().startTimeTrial(limit,trialLimit);
            } catch (Exception e) {
                Logger.getInstance().logDebug("Something wrong "+e.getMessage()); return;
            }
        }

        long pendingSeconds= LifecycleTracker.getInstance().getTimeTrialRemaining();

        Logger.getInstance().logDebug("FTHELPER "+LifecycleTracker.getInstance().describeState());

        // Stores total and remaining as "total:remaining", e.g. "600:240".
        NetworkHelper.getInstance().storeOptions("FTRUMN",LifecycleTracker.getInstance().timeTrialTotal+":"+pendingSeconds);

        // With 240 s left the check runs in 10 s; with 7 s left, in 7 s.
        long delaySeconds=(pendingSeconds>maxDelaySeconds)?maxDelaySeconds:pendingSeconds;

        // A new Timer is needed on each call because a cancelled Timer cannot schedule again.
        trialTimer=new Timer();
        trialTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (trialTimer!=null) {

                        // Cancelling from inside the task lets this run finish and then ends the
                        // timer's thread; the next check gets a new Timer.
                        trialTimer.cancel();
                        if (timerCancelled){
                            return;
                        }
                        Logger.getInstance().logDebug("DEBUG:Into Timer Run - Sess "+LifecycleTracker.getInstance().getSessionTime());
                        Activity lcurrentActivity=LifecycleTracker.getCurrentActivity();
                        // With no current activity the process exits outright.
                        if (lcurrentActivity!=null){
                            long pendingSeconds= LifecycleTracker.getInstance().getTimeTrialRemaining();
                            Logger.getInstance().logDebug("DEBUG:Pending "+pendingSeconds);
                            // A check that lands within the last 4 s ends the trial instead of
                            // scheduling a very short delay.
                            if (pendingSeconds <=4){
                                //Stop trial behaviour and delete option
                                NetworkHelper.getInstance().storeOptions("FTRUMN","0:0");


                                //We have completed time trial. Need to stop tracker.
                                LifecycleTracker.getInstance().stopTimeTrial();
                                // Read after the stop, so it is the fixed final total.
                                long trialTime=LifecycleTracker.getInstance().getTimeTrialElapsed();
                                VAnalyser.getInstance().recordEvent("TIME_TRIAL_COMPLETED",1,(int)trialTime);


                                String instructBody=Styles.getText("TXT_LABEL_FREETRIAL_OVER").trim();

                                // The dialog is shown only when an end-of-trial text is set;
                                // otherwise the app relaunches at once.
                                if (instructBody.length()>0){
                                    lcurrentActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                    // Read again on the UI thread, since the current activity may
                                    // have changed since the check.
                                    final Activity a=LifecycleTracker.getCurrentActivity();
                                    DialogInterface.OnClickListener dialogClickListener=new DialogInterface.OnClickListener(){
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int which) {
                                                    // Positive relaunches with the set model; negative
                                                    // finishes all tracked activities. The plain
                                                    // AlertDialog sets only a positive button, so only
                                                    // the custom dialog offers exit.
                                                    if (which==dialogInterface.BUTTON_POSITIVE){

                                                        relaunchApp(GameSMT.iModel,a);

                                                    }
                                                    else if (which==dialogInterface.BUTTON_NEGATIVE){

                                                        LifecycleTracker.getInstance().killApp();

                                                    }
                                                }
                                            };

                                            String title=Styles.getText("TIMETRIAL_DIALOG1_HEADER_TXT").trim();
                                            String yesString=Styles.getText("TIMETRIAL_DIALOG1_BTN_POSITIVE_TXT").trim();
                                            String noString=Styles.getText("TIMETRIAL_DIALOG1_BTN_NEGATIVE_TXT").trim();
                                            String cancelString="";

                                            // Empty texts fall back to the app name and the
                                            // generic OK and Exit labels.
                                            if (title.length()==0)
                                                title=PaymentManager.appName;

                                            if (yesString.length()==0){
                                                yesString=Styles.getText("TXT_OK");
                                            }
                                            if (noString.length()==0)
                                                noString=Styles.getText("TXT_EXIT").trim();


                                            // Both dialogs are made non-cancelable, so the user
                                            // has to pick a button.
                                            if (Styles.STYLE_DIALOG_CUSTOM){
                                                TwoButtonDialog customDialog=new TwoButtonDialog( LifecycleTracker.getCurrentActivity(),title,Styles .getText("TIMETRIAL_DIALOG1_MESSAGE_TXT"),yesString,noString,cancelString);
                                                customDialog.setClickListener(dialogClickListener);
                                                customDialog.setCancelable(false);
                                                customDialog.show();

                                            }
                                            else{
                                                AlertDialog.Builder builder = new AlertDialog.Builder(a);
                                                builder.setTitle(title);
                                                builder.setMessage(Styles .getText("TIMETRIAL_DIALOG1_MESSAGE_TXT"));
                                                builder.setPositiveButton(yesString,dialogClickListener);
                                                builder.setCancelable(false).show();
                                            }
                                        }
                                    });

                                }
                                else {
                                    relaunchApp(GameSMT.iModel, lcurrentActivity);
                                }
                            } else {
                                // More than 4 s left: re-arm with the remaining seconds; passing
                                // true keeps the tracker trial running as it is.
                                startTrialTimer((int)pendingSeconds,true);
                            }
                        } else {
                            System.exit(0);
                        }
                    }
                }catch (Exception e){ Logger.getInstance().logDebug("DEBUG:Exception "+e.getStackTrace().toString());}
            }
        },delaySeconds*1000);
    }

    /**
     * Starts a session only when no tracker is registered, so repeat launches keep the same
     * session. An SDK-controlled game gets the model as the mtlimit extra. The new-task and
     * clear-task flags start the client in a fresh task and clear the old one.
     */
    public static void launchClient(Activity thisActivity,int iModel) {

        Intent gameIntent = GameSMT.getClClass(thisActivity);

        if (thisActivity !=null){
            try{
                try {
                    if (LifecycleTracker.getInstance() == null)
                        new LifecycleTracker(thisActivity).startSession();
                } catch(Exception e){
                    Logger.getInstance().logError(e.getMessage());}

                if (Styles.IS_GAME_MTRUSS_CONTROLLED){

                    Bundle bundle=new Bundle();
                    bundle.putInt("mtlimit",iModel);

                    gameIntent.putExtras(bundle);

                }
                gameIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                thisActivity.startActivity(gameIntent);
            }
            catch (Exception e){
                Logger.getInstance().logDebug("notifyClientG:ex:"+e.getMessage());}
        }

    }


}
