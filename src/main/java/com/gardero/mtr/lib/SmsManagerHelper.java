/*
 * Lazily builds one shared helper that checks, once, whether the device has more than one active
 * SIM subscription. getSmsManager uses that result: it returns the SmsManager of the first
 * subscription whose MCC and MNC are not listed in GameSMT.GLO_NO_BILLING_MCCMNC. Otherwise it
 * falls back to the default manager.
 */
package com.gardero.mtr.lib;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.gardero.mtr.core.GameSMT;
import com.gardero.mtr.core.Logger;

import java.util.List;

public class SmsManagerHelper {
	/**
	 * Static, so the context passed on the first getInstance call is the one kept.
	 */
	private static Context appContext = null;
	private static SmsManagerHelper instance = null;
	public boolean dualSim = false;
	private List<SubscriptionInfo> subscriptions = null;
	
	@TargetApi(22)
	private SmsManagerHelper(Context aContext){
		appContext=aContext;            
        TelephonyManager tmanager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Below API 22 the subscription APIs are not available, so a single SIM is assumed.
        if(Build.VERSION.SDK_INT < AndroidVersion.LOLLIPOP_MR1.getApiLevel()) {
        	dualSim = false;
        }
        else{
			try{
				 // for dual sim phones 
		        SubscriptionManager manager = SubscriptionManager.from(appContext);
	
                // The list is read only here, so later SIM changes are not seen by this instance.
                subscriptions = manager.getActiveSubscriptionInfoList();
                if (subscriptions != null && subscriptions.size() > 1){
                	dualSim = true;
                }
			}
			catch (SecurityException e){
				// Without the phone-state permission, dualSim stays false and subscriptions stays
				// null.
				Logger.getInstance().logDebug("ERROR "+e);
			}
        }        		
	}
	
	/**
	 * Not synchronized; any context passed after the first call is ignored.
	 */
	public static SmsManagerHelper getInstance(Context aContext){
		
		if (instance==null)
			instance = new SmsManagerHelper(aContext);
		
		return instance;
	}

	@TargetApi(22)
	public SmsManager getSmsManager(){
		try{
			if (dualSim && GameSMT.GLO_NO_BILLING_MCCMNC.length()>0){
				for (SubscriptionInfo subscription: subscriptions){
					// The code is wrapped in semicolons, e.g. MCC 404 and MNC 45 give ";40445;",
					// so the list must delimit entries the same way. getMnc returns an int, so an
					// MNC of 05 appears as "5".
					String mccnc = ";"+String.valueOf(subscription.getMcc())+String.valueOf(subscription.getMnc())+";";
					if (!GameSMT.GLO_NO_BILLING_MCCMNC.contains(mccnc)){
						return SmsManager.getSmsManagerForSubscriptionId(subscription.getSubscriptionId());
					}
				}
			}
		} 
		catch(Exception e) {};
		
		// Reached when the device is single-SIM, the list is empty, every SIM is listed, or any
		// exception occurs.
		return SmsManager.getDefault();
    }
}
