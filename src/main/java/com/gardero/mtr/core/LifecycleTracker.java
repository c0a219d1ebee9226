/*
 * Keeps two wall-clock timers in whole seconds, one for a time trial and one for the session, by
 * following activity lifecycle callbacks. Each timer adds up closed segments and pauses when a
 * pause leaves no activity resumed, then opens a new segment when an activity resumes. The public
 * constructor records the given activity in its own list and, on first use, registers a separate
 * static instance with the Application; the callbacks go to that instance, which builds its own
 * activity list. killApp finishes the listed activities and reports session time once. Destroying
 * the last tracked activity unregisters the callbacks, reports trial and session time and clears
 * the instance.
 */
package com.gardero.mtr.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tornero.analytics.VAnalyser;

import java.util.ArrayList;

public class LifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private static String tag="LifeCycleHandler";

    private static LifecycleTracker instance;
    /**
     * Static so getCurrentActivity works without an instance; it holds the activity last seen by
     * the constructor or by a created, resumed or paused callback.
     */
    private static Activity currentActivity;

    private ArrayList<Activity> activities=new ArrayList<Activity>();

    /**
     * Active means a trial has started and not stopped; running means a segment is open, starting
     * at timeTrialSegmentStart.
     */
    private boolean timeTrialActive=false;
    private boolean timeTrialRunning=false;
    /**
     * Seconds from closed segments; a new trial seeds it with the time already used.
     */
    private long timeTrialElapsed=0;
    private long timeTrialSegmentStart=0;

    private boolean sessionActive=false;
    private boolean sessionRunning=false;

    /**
     * Keeps SESSION_TIME from being recorded twice, since both killApp and the last activity's
     * destruction can report it.
     */
    private boolean sessionTimeRecorded=false;

    private long sessionElapsed=0;
    private long sessionSegmentStart=0;

    public long timeTrialTotal=0;

    /**
     * Rises on each resume and falls on each pause; a pause that drops it below 1 pauses both
     * timers.
     */
    private int resumedActivityCount=0;


public LifecycleTracker(){

}
    public LifecycleTracker(Activity currentActivity){
        LifecycleTracker.currentActivity=currentActivity;
        activities.add(currentActivity);
        // Only the first call with an activity attached to an application registers; later calls
        // still overwrite the static current activity.
        if (instance==null){

            if (LifecycleTracker.currentActivity!=null && LifecycleTracker.currentActivity.getApplication()!=null) {
                instance = new LifecycleTracker();
                LifecycleTracker.currentActivity.getApplication().registerActivityLifecycleCallbacks(instance);
            }
        }
    }

    public static LifecycleTracker getInstance(){
        return instance;
    }

    public static Activity getCurrentActivity(){ return currentActivity;}

    /**
     * Ignored while a trial is active. Elapsed is seeded from the time already used: totalTime 600
     * and pendingTime 240 give elapsed 360, so remaining reads 240.
     */
    public void startTimeTrial(long pendingTime,int totalTime){
        if (!timeTrialActive){
            timeTrialActive=true;
            timeTrialRunning=true;
            timeTrialElapsed=totalTime-pendingTime;
            timeTrialSegmentStart=nowSeconds();
            this.timeTrialTotal=totalTime;
            Logger.getInstance().logDebug("startTimeTrialTimer "+pendingTime  );
        }
    }

    public void pauseTimeTrial(){
        // Adds the open segment without checking it is open; the pause callback checks
        // timeTrialRunning first so a segment is added once.
        timeTrialElapsed=timeTrialElapsed+(nowSeconds()-timeTrialSegmentStart);
        timeTrialRunning=false;

        Logger.getInstance().logDebug("pauseTimeTrialTimer "+timeTrialElapsed  );

        VAnalyser.getInstance().recordEvent("TIME_TRIAL_PARTIAL",1,(int)timeTrialElapsed);
    }

    public void resumeTimeTrial(){
        timeTrialSegmentStart=nowSeconds();
        timeTrialRunning=true;
        Logger.getInstance().logDebug("resumeTimeTrialTimer "+timeTrialElapsed  );
    }

    /**
     * Adds the open segment only while running, so stopping a paused trial counts no paused time;
     * after this elapsed stays fixed.
     */
    public void stopTimeTrial(){
        if (timeTrialRunning){
            timeTrialElapsed=timeTrialElapsed+(nowSeconds()-timeTrialSegmentStart);
        }
        timeTrialActive=false;
        timeTrialRunning=false;
        Logger.getInstance().logDebug("stopTimeTrialTimer "+timeTrialElapsed  );
    }

    public long getTimeTrialElapsed(){
        // While running, the live segment is added to the stored total, e.g. 360 stored plus a
        // segment begun 30 s ago gives 390; when paused the stored total is returned alone.
        Long tme=timeTrialElapsed+(nowSeconds()-timeTrialSegmentStart);
        if( timeTrialRunning==false)
            tme=timeTrialElapsed;
        return tme;
    }

    public long getTimeTrialRemaining(){
        return timeTrialTotal-getTimeTrialElapsed();
    }

    /**
     * Resets elapsed to zero on every call, unlike startTimeTrial, which ignores repeat calls.
     */
    public void startSession(){
        sessionActive=true;
        sessionRunning=true;
        sessionElapsed=0;
        sessionSegmentStart=nowSeconds();
        Logger.getInstance().logDebug("startSessionTimer " );

    }

    public void pauseSession(){
        sessionElapsed=sessionElapsed+(nowSeconds()-sessionSegmentStart);
        sessionRunning=false;
        Logger.getInstance().logDebug("pauseSessionTimer "+sessionElapsed  );
    }

    public void resumeSession(){
        sessionSegmentStart=nowSeconds();
        sessionRunning=true;
        Logger.getInstance().logDebug("resumeSessionTimer "+sessionElapsed  );
    }

    public long getSessionTime(){
        Long tme=sessionElapsed+(nowSeconds()-sessionSegmentStart);
        if( sessionRunning==false)
            tme=sessionElapsed;
        Logger.getInstance().logDebug("getTotalSessionTime "+tme);
        return tme;
    }

    /**
     * Whole seconds since the epoch, so a segment shorter than a second counts as 0 or 1.
     */
    public long  nowSeconds(){
        long timestamp= System.currentTimeMillis()/1000;
        return timestamp;
    }

    /**
     * Finishes activities from last to first. The finally block removes each one even when
     * scheduling its finish fails, so the loop always ends. finish itself runs later on the UI
     * thread.
     */
    public void killApp(){
        Logger.getInstance().logDebug("killApp Init");
        while (activities.size()>0) {
            Activity a=activities.get((activities.size() - 1));

            try {

                if (a != null) {
                    Logger.getInstance().logDebug("Removing " + a.getLocalClassName());
                    a.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            a.finish();
                        }
                    });
                }

            }catch(Exception e){
                Logger.getInstance().logDebug("LH:KilAp:Exception "+e.getMessage());
            }finally{
                if (activities.contains(a)) {
                    activities.remove(a);
                }
            }
        }



        Long elapsedTime=getSessionTime();
        Logger.getInstance().logDebug("SESSION TIME "+elapsedTime+"Timestamp "+nowSeconds());
        // Reported only once, only when positive, and only if a session was started.
        if (elapsedTime>0 && sessionActive && !sessionTimeRecorded) {
            VAnalyser.getInstance().recordEvent("SESSION_TIME", 1, elapsedTime);
            sessionTimeRecorded=true;
        }
       try{
           // Cancels the pending trial check so it does not fire while the app is being finished.
           if (TrialController.trialTimer!=null) {
               TrialController.trialTimer.cancel();
           }
       }catch (Exception e){

       }
        Logger.getInstance().logDebug("killApp Complete 1");
    }



    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.getInstance().logDebug("LH:ActCr:BEF:"+activity.getLocalClassName() +" Count "+activities.size());
        currentActivity=activity;
        // Skips activities already listed, so the list holds each activity once.
        if (!activities.contains(activity)){
            activities.add(activity);
        }
    }


    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.getInstance().logDebug("LH:ActDes:"+activity.getLocalClassName());
        try {
            if (activities.contains(activity))
                activities.remove(activity);
            // Only when the last tracked activity is destroyed: callbacks are unregistered, an
            // active trial's elapsed time is reported as partial, and session time is reported
            // once.
            if (activities.size() <= 0) {
                if (instance != null && currentActivity != null && currentActivity.getApplication() != null)
                {
                    currentActivity.getApplication().unregisterActivityLifecycleCallbacks(instance);

                    Long elapsedTime=getSessionTime();

                   if (timeTrialActive)
                        VAnalyser.getInstance().recordEvent("TIME_TRIAL_PARTIAL",1,getTimeTrialElapsed());

                    Logger.getInstance().logDebug("SESSION TIME "+elapsedTime+"Timestamp "+nowSeconds());
                    if (elapsedTime>0 && sessionActive && !sessionTimeRecorded) {
                        VAnalyser.getInstance().recordEvent("SESSION_TIME", 1, elapsedTime);
                        sessionTimeRecorded=true;
                    }
                }
                // Cleared even when unregistering was skipped, so a later constructor call can
                // register a new instance.
                instance = null;
            }
        }
        catch (Exception e){}
    }





    @Override
    public void onActivityPaused(Activity activity) {
        // During a switch one activity pauses before the next resumes, so the count can briefly
        // reach 0 and pause both timers; the following resume reopens them.
        resumedActivityCount--;
        Logger.getInstance().logDebug("LH:ActPau:"+activity.getLocalClassName()+" "+resumedActivityCount);
        currentActivity=activity;
        if (resumedActivityCount<1) {
            if (timeTrialActive && timeTrialRunning)
                pauseTimeTrial();
            if (sessionActive && sessionRunning)
                pauseSession();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivityCount++;
        currentActivity=activity;
        Logger.getInstance().logDebug("LH:ActRes:"+activity.getLocalClassName()+" "+resumedActivityCount);
        // Reopens any paused timer on every resume, whatever the count.
        if (timeTrialActive && !timeTrialRunning)
            resumeTimeTrial();
        if (sessionActive && !sessionRunning)
            resumeSession();
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }



    @Override
    public void onActivityStopped(Activity activity) {
        Logger.getInstance().logDebug("LH:ActStop:"+activity.getLocalClassName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * Builds a debug string, which is empty when neither timer is active.
     */
    public String describeState(){
        String info="";
        if (timeTrialActive)
            info="TT CURR "+getTimeTrialElapsed()+" PEND "+getTimeTrialRemaining();
        if (sessionActive)
            info=info+" ST "+getSessionTime();
        return info;
    }

}
