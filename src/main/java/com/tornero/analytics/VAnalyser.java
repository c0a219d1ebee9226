/*
 * Collects device, network and location attributes plus app usage, queues them as JSON lines in
 * two files under the app's files directory, and posts them to an HTTPS endpoint. init stores the
 * context and visitor id, reads telephony data, queues a begin-session record and starts a
 * scheduler that queues a duration record every 30 seconds. recordEvent calls go through
 * enqueueEvent to saveEventsLocally. Session records go to saveSessionLocally. Appends can start a
 * new thread running uploadData, which reads both files, adds getBasicParams and user data, and
 * posts a URL-encoded form. After an HTTP 200 it rewrites each file without the lines it sent and
 * resets the in-memory queue counters to what remains.
 */
package com.tornero.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tornero.exception.handling.VErrorHandler;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class VAnalyser
{
	/* Here define the specific Library attributes */
	private final String appIdMetaKey="com.tornero.vesight.APP_ID";
	
	
	/* Attributes */
	private static String apiVersion = "3";
	/**
	 * Resolved once at class load from the system property "vesight.serverURL", falling back to
	 * the default. uploadData casts the opened connection to HttpsURLConnection, so the URL needs
	 * the https scheme.
	 */
	public static String serverURL = System.getProperty("vesight.serverURL", "https://analytics.example/pumpReq.php");
	
	/**
	 * Static cache for getUA; an empty value means the string has not been built yet in this
	 * process.
	 */
	private static String userAgent = "";
	/**
	 * Written only by the one-shot listener in refreshCoordinates, so it stays null until the
	 * first fix arrives.
	 */
	private static Location lastLocation;

	/**
	 * Wall-clock millis of the last location request or fix, used to throttle refreshCoordinates.
	 * It starts at 0, so the first call always passes the 15-minute check.
	 */
	private static long lastLocationTime;
	
	/**
	 * Once eventQueueSize reaches this, saveEventsLocally stops appending and only starts an
	 * upload, so further events are dropped until an upload shrinks the queue.
	 */
	public static int EVENT_QUEUE_SIZE_THRESHOLD_UL = 120;
	
	/**
	 * After an append brings the event count to this value or above, every further append starts
	 * an upload thread. With 5, the first four events stay on disk only.
	 */
	public static int EVENT_QUEUE_SIZE_THRESHOLD_LL = 5;
	
	/**
	 * saveSessionLocally appends while the count is less than or equal to this, so up to 201 lines
	 * fit. At 200 the check still passes and the count becomes 201, and the next record is
	 * dropped.
	 */
	public static int SESSION_QUEUE_SIZE_THRESHOLD_UL = 200;

	public static int SESSION_QUEUE_SIZE_THRESHOLD_LL = 10;

	public static long FREQUENCY = 300000;
	
	public static String _APP_VERSION 			= "0.2";

	static String fallbackValue = "unknown";
	static String fallbackLabel = "unknown";
	
    /**
     * Set by init, or by the four-argument recordEvent when still null. recordEventInternal drops
     * events while it is null, and getBasicParams throws on it and returns an empty map.
     */
    Context context = null;

	/* Shared communication between threads */
	public static String GOOGLE_ADVERTISING_ID = "";
	/**
	 * Sent on every upload as googleadid and googlelimit; this class only reads these two static
	 * fields.
	 */
	public static boolean GOOGLE_ADVERTISING_LIMIT_AD_TRACKING = false;

	/**
	 * Preferences that hold the pending user_info JSON; null until init has run.
	 */
	private SharedPreferences prefs = null;

	private boolean initialized 	= false;	
	/**
	 * Base names of the event and session queue files; each path is storageDir plus "/", the name
	 * and ".v".
	 */
	private String eventFileName 	= "UNKNOWN";
	private String sessionFileName 	= "UNKNOWNS";

	/* Public attributes */
	static String storageDir;
	/**
	 * Set by onPause and cleared by onResume. The scheduler keeps running, but it skips duration
	 * reports while this is true.
	 */
	public boolean isAppPaused = false;
	
	/* Private attributes */
	private String deviceId 		= "";
	/**
	 * Raw operator code from the SIM, split by readTelephonyInfo into the country and network
	 * codes.
	 */
	private String simOperator 		= ""; 
	private String subscriberId 	= "";

	private String mobileCountryCode 	= "";
	private String mobileNetworkCode 	= "";
	
	private String unusedStringA = "";
	private String unusedStringB = "";

	/**
	 * Filled lazily from getUA the first time getBasicParams runs.
	 */
	private String userAgentParam = "";
	/**
	 * "noid" means no usable app key. recordEventInternal and reportSessionDuration drop data in
	 * that case, while beginSession and endSession still queue their records.
	 */
	private String visitorId = "noid";

	int readTimeoutMs = 7000;
	int connectTimeoutMs = 7000;

	/**
	 * Created by each init and shut down by endSession; nothing here restarts it afterwards.
	 */
	private ScheduledExecutorService scheduler;

	/**
	 * Line counts the process believes are in each queue file. They start at 0 in every process
	 * and are set to the real remaining count only after a successful upload rewrites the file.
	 */
	private int sessionQueueSize = 0;
	private int eventQueueSize = 0;
	
	/**
	 * Single Instance 
	 */
	private static VAnalyser instance;
		
	/**
	 * Does no setup itself; storageDir, prefs and the context only come from init, which must run
	 * before anything is recorded.
	 */
	public VAnalyser()
	{
	}
	
	/**
	 * Returns an instance of VAnalyser
	 * 
	 * @return VAnalyser
	 */
	public static VAnalyser getInstance() 
	{
        // Creates the shared instance on first use. The constructor is public too, but the static
        // fields such as storageDir and the location cache are shared by all instances.
        if(instance == null) 
        {
            instance = new VAnalyser();
        }
        return instance;
    }	
	
	/* These are the parameters that affect metrics tracking */
	public HashMap<String,String> getBasicParams()
	{
		HashMap<String, String> ret = new HashMap<String, String>();
		
		// If anything in this block throws, the partly filled map is discarded and an empty one is
		// returned. Before init, for example, context is null and the location refresh below
		// throws.
		try
		{
			// Built once per instance; getUA additionally caches the string statically.
			if(userAgentParam == "")
			{
				userAgentParam = getUA(this.context);
			}
			
			ret.put("ua"					, userAgentParam);
			
			/** Grab the location */
			VAnalyser.refreshCoordinates(this.context.getApplicationContext());
			
			// refreshCoordinates only requests a fix asynchronously, so lat and lon come from an
			// earlier fix. They are omitted until the listener has fired at least once.
			if(getLocation() != null)
			{
				ret.put("lat"			, Double.toString(getLocation().getLatitude()));
				ret.put("lon"			, Double.toString(getLocation().getLongitude()));
			}
			
			// Value looks like "CET:::Europe/Berlin", short standard-time name then zone id, or ""
			// if lookup failed.
			ret.put("timezone"			, getTimeZoneInfo());
			try {
	  		 	if(this.context != null) 
	  		 	{
	  		 		ret.put("packagename", this.context.getPackageName());	
	  		 	}		  		 	
	  		} catch(Exception e) {
	  			e.printStackTrace();
	  		}
			
			// Identifiers come from Settings, WifiManager and the telephony fields cached by
			// readTelephonyInfo. Each is an empty string when unavailable, never null.
			ret.put("udaid"					, VAnalyser.getAndroidID(context));
			ret.put("mc"				, VAnalyser	.getMacAddress(context));
			ret.put("cc"					, mobileCountryCode);
			ret.put("nc"					, mobileNetworkCode);
			ret.put("im"						, deviceId);
			ret.put("is"				, subscriberId);
			
			ret.put("apiv"					, apiVersion);
			
			try {
	  		 	if(this.context != null) 
	  		 	{
	  		 		// The same package name again, this time under the key "ap".
	  		 		ret.put("ap", this.context.getPackageName());	
	  		 	}		  		 	
	  		} catch(Exception e) {
	  			e.printStackTrace();
	  		}
			
			// One of "offline", "unknown", "cell" or "wifi", as decided by getNetwork.
			ret.put("conn", VAnalyser.getNetwork(context));
			
			
			/* Send google advertising ID */
			ret.put("googleadid"		, GOOGLE_ADVERTISING_ID);
			ret.put("googlelimit", String.valueOf(GOOGLE_ADVERTISING_LIMIT_AD_TRACKING));
		}
		catch(Exception e){
			return new HashMap<String, String>();
		}
		
		return ret;
	}
	
	public void init (Context context) 
	{
		try 
		{
			// Reads the app key from the manifest's application meta-data. A missing metadata
			// bundle throws a NullPointerException here, and the catch below then calls init with
			// an empty key, which makes the visitor id "noid".
			ApplicationInfo ai = context.getApplicationContext().getPackageManager().getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
		    Bundle bundle = ai.metaData;
		    String appId = bundle.getString(appIdMetaKey);
		    init(context, appId);
		} 
		catch (Exception e) 
		{
			init(context, "");
		} 
	}
	
	public void init (Context context, String appKey) 
	{
		try
		{
			if(context != null)
			{
				try 
				{
					// A null or empty key maps to "noid", which later blocks event recording and
					// periodic duration reports.
					visitorId = (appKey == null || appKey.equals("")) ? "noid" : appKey;
					
					this.context = context;					
					// storageDir is static, so every instance writes its queue files to this
					// app-private directory.
					storageDir = this.context.getFilesDir().getAbsolutePath();

                    {
                        prefs = this.context.getSharedPreferences("WELRITRO_SIGHT", Context.MODE_PRIVATE);

                        // Must run before the first upload, because getBasicParams sends the
                        // cached telephony fields rather than reading them again.
                        readTelephonyInfo();
	                    
	                    reserved();
	                    
	                    // Sets the base that elapsedSeconds measures from, then queues a
	                    // begin_session record and starts an upload.
	                    lastSessionNanos = System.nanoTime();
	                    beginSession();
                    	
                        scheduler = Executors.newSingleThreadScheduledExecutor();
                        // First run after 30 seconds, then 30 seconds after each run ends. Each
                        // run queues a record with the seconds elapsed since the previous report.
                        scheduler.scheduleWithFixedDelay(new Runnable() {
                            public void run() 
                            { 
                            	if(!isAppPaused)
                            		reportSessionDuration();
                            }
                          }, 30, 30, TimeUnit.SECONDS);
	                }
				} 
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		} 
		catch(Exception e){
			e.printStackTrace();
		}
		
		try 
		{
			//Bug tracking code
			SharedPreferences register = this.context.getSharedPreferences("EXP_HANDLE",Context.MODE_PRIVATE);
			// VErrorHandler.register runs when EXP_HANDLE has no isRegister entry or has it false.
			// A failure here, including a null context, is only printed.
			SharedPreferences.Editor editor =  prefs.edit();
			if(register.contains("isRegister"))
			{
				if(!register.getBoolean("isRegister", false)) 
				{
					VErrorHandler.register(this.context);
					editor.putBoolean("isRegister", true);
				}
			}
			else 
			{
				VErrorHandler.register(this.context);
				editor.putBoolean("isRegister", true);
			}
			editor.commit();
		} 
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private String getTimeZoneInfo()
	{
		String timeZone = "";
		try
		{
			java.util.TimeZone tz = java.util.TimeZone.getDefault();
			// getDisplayName(false, SHORT) gives the standard-time short name even during daylight
			// time.
			timeZone = tz.getDisplayName(false, java.util.TimeZone.SHORT) + ":::" + tz.getID();
		}
		catch (Exception e){
			e.printStackTrace();
		}
		
		return timeZone;
	}
	
	public static String getAndroidID(Context context)
	{
		// ANDROID_ID may be null on some devices; callers always receive a string.
		String androidId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID); 
		if(androidId == null)
			androidId = "";
		return androidId;
	}
	
	public static Location getLocation() 
	{
        return lastLocation;
    }	
	
/**
 * Requests a single location update from the LocationManager, at most
 * once every 15 minutes.
 * 
 * @param context
 */
public static void refreshCoordinates(Context context)
{
  // With a null context nothing is requested. The time check is done once without the lock for
  // speed and again inside it, so concurrent callers cannot both pass.
  if (context == null)
      return;

  // 15 * 60 * 1000 = 900000 ms. A request made at t = 1000000 blocks further requests until t
  // passes 1900000.
  if (lastLocationTime + 15 * 60 * 1000 > System.currentTimeMillis())
      return;

  // getBasicParams passes the application context, so all its calls lock the same object.
  synchronized (context) 
  {
      if (lastLocationTime + 15 * 60 * 1000 > System.currentTimeMillis())
          return;
      
      // At least one of the two permissions is needed.
      boolean hasCoarse = checkPermissionGranted(android.Manifest.permission.ACCESS_COARSE_LOCATION, context);
      boolean hasFine = checkPermissionGranted(android.Manifest.permission.ACCESS_FINE_LOCATION, context);
      	
      if (!(hasCoarse || hasFine)) 
          return;
      
      LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
      
      if (locationManager == null)
          return;

      String bestLocationProvider = null;
      Criteria criteria = new Criteria();
      // Cost-incurring providers are excluded. getBestProvider(criteria, true) returns only
      // enabled providers, or null if none match.
      criteria.setCostAllowed(false);

      // Coarse accuracy is tried first; fine accuracy is tried only when no coarse provider was
      // found and fine permission is held.
      if (hasCoarse) 
      {
          criteria.setAccuracy(Criteria.ACCURACY_COARSE);
          bestLocationProvider = locationManager.getBestProvider(criteria, true);
      }

      if (bestLocationProvider == null && hasFine) 
      {
          criteria.setAccuracy(Criteria.ACCURACY_FINE);
          bestLocationProvider = locationManager.getBestProvider(criteria, true);
      }

      if (bestLocationProvider == null)
          return;

      // Stamped before the fix arrives, so calls made while waiting, or after a request that never
      // delivers, are throttled for the full 15 minutes.
      lastLocationTime = System.currentTimeMillis();
      locationManager.requestLocationUpdates(bestLocationProvider, 0, 0, new LocationListener() 
      {
          @Override
          public void onLocationChanged(Location location) 
          {
              // One-shot listener running on the main looper: it stores the first fix, restamps
              // the time and unregisters itself.
              lastLocation = location;
              lastLocationTime = System.currentTimeMillis();
              locationManager.removeUpdates(this);
          }

          @Override
          public void onProviderDisabled(String provider) {}

          @Override
          public void onProviderEnabled(String provider) {}

          @Override
          public void onStatusChanged(String provider, int status, Bundle extras) {}

      }, context.getMainLooper());
  }
}

	
	private void reserved()
	{
	}
	
	private void readTelephonyInfo() 
	{
		try {
            TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
            // Each getter needs phone-state permission. If one throws, the remaining fields keep
            // their previous values and the finally block replaces any null with "".
            deviceId 		= tm.getDeviceId();
            simOperator 	= tm.getSimOperator();            
            // First three characters are the country code, the rest the network code: "310260"
            // gives "310" and "260". An operator string shorter than three characters, such as an
            // empty one without a SIM, throws and is caught.
            mobileCountryCode 	= simOperator.substring(0, 3);
            mobileNetworkCode  	= simOperator.substring(3);	
            subscriberId 	= tm.getSubscriberId();
		} 
		catch(Exception e){
			e.printStackTrace();
		}
		finally
		{
			if(deviceId == null)
				deviceId = "";
			if(simOperator == null)
				simOperator = "";
			if(mobileCountryCode == null)
				mobileCountryCode = "";
			if(mobileNetworkCode == null)
				mobileNetworkCode = "";
			if(subscriberId == null)
				subscriberId = "";
		}
	}
	
	public synchronized void onResume()
	{
        isAppPaused = false;
        // After an end session the base is 0; back in front, the next session counts from now.
        if (lastSessionNanos == 0)
            lastSessionNanos = System.nanoTime();
	}
	
	public synchronized void onPause()
	{
		// Only suppresses the periodic reports. Because the base is not reset while paused, the
		// first report after resume also counts the paused time.
		isAppPaused = true;
	}

	public synchronized void onStop() 
	{
		// Queues an end_session record, stops the scheduler and starts an upload.
		endSession();
	}
	
	private long lastSessionNanos;
	/**
	 * Returns seconds since the previous call and moves the base to now. For example, 29.6 s
	 * elapsed rounds to 30. Both periodic reports and endSession use it, so each measures only the
	 * stretch since the last report.
	 */
	int elapsedSeconds() 
	{
		long now = System.nanoTime();
        long elapsed = now - lastSessionNanos;
        lastSessionNanos = now;
        return (int) Math.round(elapsed / 1E9);
	}
	
	public synchronized void setUserData(Map<String, String> basic, Map<String, String> custom) 
	{
		// Stores the profile JSON in prefs as user_info. uploadData sends it with the next upload
		// and clears it after a 200.
		UserProfile.update(basic);

		if(custom != null)
			UserProfile.setCustom(custom);

		if(prefs != null) {
            SharedPreferences.Editor editor =  prefs.edit();
            editor.putString("user_info", UserProfile.toJsonString());
            editor.commit();
        }
	}

    public void recordEvent (final String key)
    {
        // Defaults are a count of 1 and a sum of 0.
        recordEventInternal (key, null, 1, 0);
    }

    public void recordEvent (final String key, final int count)
    {
        recordEventInternal (key, null, count, 0);
    }

    public void recordEvent (final String key, final int count, final double sum)
    {
        recordEventInternal (key, null, count, sum);
    }

    // A key event (such as an exit alert) is recorded like any other event
    public void recordKeyEvent (final String key, final int count)
    {
        recordEventInternal (key, null, count, 0);
    }

    public void recordEvent(String key, Map<String, String> segmentation, int count)
    {
        recordEventInternal(key, segmentation, count, 0);
    }

    public void recordEvent(Context context, String key, Map<String, String> segmentation, int count)
    {
        // The given context is used only when none was set by init; an existing one is kept.
        if(this.context == null)
            this.context = context;
        recordEventInternal(key, segmentation, count, 0);
    }

    void recordEventInternal (final String key, Map<String, String> segmentation, final int count, final double sum)
    {
        try
        {
            // Events are silently dropped unless init received a real app key and a context is
            // present.
            if(!(visitorId != null && visitorId.length() > 0 && !visitorId.equals("noid") && context != null))
                return;

            // Timestamp is Unix time in whole seconds, taken when the event is recorded.
            enqueueEvent(key, segmentation, currentTimeSeconds(), count, sum);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private synchronized void enqueueEvent (String key, Map<String, String> segmentation, int timestamp, int count, double sum)
    {
        Event et = new Event();
        et.key = key;
        et.segmentation = segmentation;
        et.timestamp = timestamp;
        et.count = count;
        et.sum = sum;

        saveEventsLocally(et);
    }

    /**
     * Appends one JSON line per event, opening the file in append mode each time. With limits 5
     * and 120, appends 1 to 4 only write, 5 to 120 write and start an upload, and at 120 queued
     * lines a call just starts an upload without writing.
     */
    public synchronized void saveEventsLocally (Event evt)
    {
        try
        {
            // Locks the event object as well as this instance, which the synchronized modifier
            // already holds.
            synchronized(evt)
            {
                if(eventQueueSize < EVENT_QUEUE_SIZE_THRESHOLD_UL)
                {
                    String encodedStr = evt.toJson().toString();

                    String fn = storageDir + "/" + eventFileName + ".v";

                    BufferedWriter bw = new BufferedWriter(new FileWriter(fn, true));
                    bw.append(encodedStr + "\n");
                    bw.flush();
                    bw.close();

                    eventQueueSize ++;

                    if(eventQueueSize >= EVENT_QUEUE_SIZE_THRESHOLD_LL)
                    {
                        startUploadThread();
                    }
                }
                else
                {
                    startUploadThread();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private synchronized void beginSession ()
    {

        try
        {
            // begin_session is stored as the string "1" with a seconds timestamp, then sent on the
            // upload started below.
            JSONObject snObj = new JSONObject();
            snObj.put("begin_session", "1");
            snObj.put("timestamp"    , currentTimeSeconds());

            saveSessionLocally(snObj.toString());
            startUploadThread();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static boolean checkPermissionGranted (String permission, Context context)
    {
        return (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
    }

    public static String getMacAddress(Context context)
    {
        // Wi-Fi adapter
        String ret = null;
        // Without ACCESS_WIFI_STATE the WifiManager is not queried, and a null address also
        // becomes "".
        boolean granted = checkPermissionGranted(android.Manifest.permission.ACCESS_WIFI_STATE, context);
        if(granted)
        {
            WifiManager wimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            ret = wimanager.getConnectionInfo().getMacAddress();
        }

        if (ret == null)
            ret = "";
        return ret;
    }

    static int currentTimeSeconds ()
    {
        // Milliseconds divided by 1000 and cast to int, giving whole Unix seconds.
        return (int)(System.currentTimeMillis() / 1000);
    }

    private void endSession ()
    {
        try
        {
            // Seconds since the last periodic report, not since beginSession, because each report
            // resets the base.
            int duration = elapsedSeconds();

            JSONObject snObj = new JSONObject();
            snObj.put("end_session", "1");
            snObj.put("session_duration", duration);
            snObj.put("timestamp", currentTimeSeconds());

            saveSessionLocally(snObj.toString());
            // The scheduler is shut down here and not recreated, so periodic reports resume only
            // after another init. The base 0 marks the session ended; onResume starts the next.
            lastSessionNanos = 0;

            // If no scheduler was created, this throws after the record is saved, and the upload
            // below is not started.
            scheduler.shutdown();

            startUploadThread();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void reportSessionDuration ()
    {
        try
        {
            // Unlike recordEventInternal, this does not check the context; only the "noid" visitor
            // id stops the report.
            if(!(visitorId != null && !visitorId.equals("noid")))
                return;

            int duration = elapsedSeconds();

            JSONObject snObj = new JSONObject();
            snObj.put("session_duration", duration);
            snObj.put("timestamp", currentTimeSeconds());

            saveSessionLocally(snObj.toString());
            startUploadThread();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void saveSessionLocally (String data)
    {
        synchronized(this)
        {
            try
            {
                synchronized(this)
                {
                    // Once the limit is passed, the record is dropped silently; unlike the event
                    // queue, no upload is started here.
                    if(sessionQueueSize <= SESSION_QUEUE_SIZE_THRESHOLD_UL)
                    {
                        String fn = storageDir + "/" + sessionFileName + ".v";

                        BufferedWriter bw = new BufferedWriter(new FileWriter(fn, true));
                        bw.append(data + "\n");
                        bw.flush();
                        bw.close();
                        sessionQueueSize ++;
                    }
                }
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }
    }

    private synchronized List<String> loadPendingSessions ()
    {
        List<String> pending_sessions = new ArrayList<String>();
        try
        {
            File f;
            BufferedReader inputReader;
            f = new File(storageDir + "/");
            // Creates the storage directory if needed. A missing queue file raises
            // FileNotFoundException, which is printed, and an empty list is returned.
            f.mkdir();
            String fn = storageDir + "/" + sessionFileName + ".v";

            inputReader = new BufferedReader(new FileReader(fn));

            String line = null;

            while( (line = inputReader.readLine()) != null )
            {
                pending_sessions.add(line);
            }

            inputReader.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return pending_sessions;
    }

    private void removeSentSessions (List<String> remove)
    {
        try
        {
            // Re-reads the file so that lines appended during the upload survive the rewrite.
            // removeAll drops every line equal to a sent one, including later identical records.
            if (remove.size() > 0)
            {
                List<String> pending = loadPendingSessions();
                pending.removeAll(remove);
                try
                {
                    String fn = storageDir + "/" + sessionFileName + ".v";

                    // Opens in overwrite mode, so the file is truncated first and then holds only
                    // the unsent lines.
                    BufferedWriter bw = new BufferedWriter(new FileWriter(fn, false));

                    if (pending.size() > 0)
                    {
                        for(String event: pending)
                            bw.append(event + "\n");
                    }
                    else
                    {
                        bw.append("");
                    }

                    bw.flush();
                    bw.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // Runs even if the rewrite failed, leaving the counter at the size of the
                    // filtered list.
                    sessionQueueSize  = pending.size();
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private synchronized List<String> loadPendingEvents ()
    {
        List<String> pending_events = new ArrayList<String>();
        try
        {
            File f;
            BufferedReader inputReader;
            f = new File(storageDir + "/");
            f.mkdir();
            String fn = storageDir + "/" + eventFileName + ".v";

            inputReader = new BufferedReader(new FileReader(fn));

            String line = null;

            while( (line = inputReader.readLine()) != null )
            {
                pending_events.add(line);
            }

            inputReader.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return pending_events;
    }

    private void removeSentEvents (List<String> remove)
    {
        try
        {
            if (remove.size() > 0)
            {
                List<String> pending = loadPendingEvents();
                // Same filtering as removeSentSessions: lines queued after the read are kept, and
                // any line equal to a sent one is removed.
                pending.removeAll(remove);
                try
                {
                    String fn = storageDir + "/" + eventFileName + ".v";

                    BufferedWriter bw = null;

                    if (pending.size() > 0)
                    {
                        bw = new BufferedWriter(new FileWriter(fn, false));
                        for(String event: pending)
                            bw.append(event + "\n");
                    }
                    else
                    {
                        // The single-argument FileWriter also truncates, so this leaves an empty
                        // file.
                        bw = new BufferedWriter(new FileWriter(fn));
                        bw.append("");
                    }

                    bw.flush();
                    bw.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    eventQueueSize = pending.size();
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized, so overlapping upload threads run one after another. Each re-reads the files,
     * so a thread that runs after a successful upload usually finds nothing and returns early.
     */
    private synchronized void uploadData ()
    {
        try
        {
            if (visitorId == null)
                return;

            List<String> pending_events, pending_sessions;

            pending_events = loadPendingEvents();

            JSONArray jarray = new JSONArray();
            // A malformed line makes the JSONObject constructor throw, which aborts the whole
            // upload and leaves both files unchanged.
            for(String event: pending_events)
                jarray.put(new JSONObject(event));

            pending_sessions = loadPendingSessions();

            JSONArray sarray = new JSONArray();
            for(String ses: pending_sessions)
                sarray.put(new JSONObject(ses));

            if(pending_events.size() == 0 && pending_sessions.size() == 0)
                return;

            String eventsBody = jarray.toString();
            String snBody = sarray.toString();

            HashMap<String, String> dataToSend = new HashMap<String, String>();
            dataToSend.put("vid", visitorId);
            dataToSend.put("timestamp", "" + currentTimeSeconds());
            String userInfo = "";

            // user_info is included only when present. Its value is remembered so that it can be
            // cleared after a 200.
            if (prefs != null && prefs.contains("user_info"))
            {
                userInfo = prefs.getString("user_info", "");
                dataToSend.put("user_details", userInfo);
            }

            // Device parameters are merged into the map; if getBasicParams failed, it adds
            // nothing.
            dataToSend.putAll(getBasicParams());
            dataToSend.put("metrics"                , DeviceInfo.buildInfoJson(context));
            dataToSend.put("vevents"                    , eventsBody);
            dataToSend.put("vsession"                   , snBody);

			/* Open a HTTPS connection to the URL */
            SSLSocketFactory sslSocketFactory = null;

            try
            {
                // Load CAs from an InputStream
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                AssetManager assetManager = this.context.getAssets();
                // Trust material comes only from the bundled "admca.pem" asset. If any step fails,
                // the socket factory stays null and the connection uses the platform's default
                // trust.
                InputStream caInput = new BufferedInputStream(assetManager.open("admca.pem"));
                Certificate ca;
                try
                {
                    ca = cf.generateCertificate(caInput);
                }
                finally
                {
                    caInput.close();
                }
                // Create a KeyStore containing our trusted CAs
                String keyStoreType = KeyStore.getDefaultType();
                KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                // Loading with null creates an empty keystore, which then holds only the bundled
                // certificate under the alias "ca".
                keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", ca);

                // Create a TrustManager that trusts the CAs in our KeyStore
                String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                tmf.init(keyStore);

                // Create an SSLContext that uses our TrustManager
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, tmf.getTrustManagers(), null);
                sslSocketFactory = sslContext.getSocketFactory();
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }

            URL url = new URL(serverURL);

            HttpsURLConnection httpClient = (HttpsURLConnection) url.openConnection();

            // The upload uses its own 15-second timeouts.
            httpClient.setReadTimeout(15000);
            httpClient.setConnectTimeout(15000);

            if (sslSocketFactory != null)
                httpClient.setSSLSocketFactory(sslSocketFactory);

            httpClient.setRequestMethod("POST");
            httpClient.setDoInput(true);
            httpClient.setDoOutput(true);

			/* Write POST data to the HTTPS Connection */
            OutputStream os = httpClient.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            // The body is a URL-encoded form, so the JSON arrays and profile travel as encoded
            // field values.
            writer.write(buildQueryString(dataToSend));
            writer.flush();
            writer.close();
            os.close();

            // Send request and get status code
            int responseCode = httpClient.getResponseCode();

            // Only 200 clears the sent lines. Any other code leaves both queues for the next
            // attempt, and network errors on getResponseCode end in the outer catch.
            if (responseCode == HttpsURLConnection.HTTP_OK)
            {
                // Expected result is 200
                removeSentEvents(pending_events);
                removeSentSessions(pending_sessions);
                try
                {
                    // The stored profile is cleared only when this upload actually carried one.
                    if(userInfo != null && !userInfo.equals(""))
                    {
                        if(prefs != null)
                        {
                            SharedPreferences.Editor editor =  prefs.edit();
                            editor.putString("user_info", "");
                            editor.commit();
                        }
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void startUploadThread()
    {
        // Each call starts a new unpooled thread; uploadData's lock serializes the work.
        Thread newThread = new Thread(new Runnable()
        {
            public void run()
            {
                uploadData();
            }
        });
        newThread.start();
    }

    private String buildQueryString(HashMap<String, String> params)
    {
        StringBuilder builder = new StringBuilder();
        boolean first = true;

        try
        {
            for (Map.Entry<String, String> entry : params.entrySet())
            {
                // Null keys or values are skipped, so they never appear as "key=null".
                if(entry == null || entry.getKey() == null || entry.getValue() == null)
                    continue;

                if (first)
                {
                    first = false;
                }
                else
                {
                    builder.append("&");
                }

                // URLEncoder turns spaces into "+" and escapes reserved characters, so {vid: "a
                // b"} becomes "vid=a+b". Pairs follow HashMap iteration order, which is
                // unspecified.
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                builder.append("=");
                builder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }

        } catch (Exception exception)
        {
            exception.printStackTrace();
        }

        return builder.toString();
    }

	public static String getNetwork(Context context) 
	{
		String network = "unknown";
		
		try 
		{
			ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo info = connManager.getActiveNetworkInfo();
	        
	        if(info != null)
	        {
	        	// DISCONNECTED gives "offline" and UNKNOWN gives "unknown". Every other state,
	        	// such as CONNECTING or CONNECTED, is classified by transport type.
	        	switch (info.getState())
	        	{
	        		case DISCONNECTED:
	        		{
	        			network = "offline";
	        			break;
	        		}
	        		
					case UNKNOWN:
					{
						network = "unknown";
						break;
					}
					
					default:
					{
						// Mobile gives "cell" and Wi-Fi gives "wifi"; other types such as Ethernet
						// keep the initial "unknown".
						switch (info.getType()) 
						{
							case ConnectivityManager.TYPE_MOBILE:
							{
								network = "cell";
								break;
							}
							case ConnectivityManager.TYPE_WIFI:
							{
								network = "wifi";
								break;
							}
							default: 
								break;
						}
						
						break;
					}
	        	}
	        }
	        else
	        {
	        	// No active network counts as offline; an exception, for example a missing
	        	// ConnectivityManager, yields "unknown".
	        	network = "offline";
	        }
		} 
		catch (Exception e) 
		{
			network = "unknown";
		}
		
		return network;
	}
	
	public static boolean isOnline(Context context) 
	{
		try 
		{
			// Returns false only when INTERNET is missing while ACCESS_NETWORK_STATE is granted.
			// Otherwise it reports whether an active network exists, and any exception ends in
			// false.
			if(!checkPermissionGranted(android.Manifest.permission.INTERNET, context) 
					&& checkPermissionGranted(android.Manifest.permission.ACCESS_NETWORK_STATE, context))
			{
				return false;
			}
			else
			{
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			    NetworkInfo netInfo = cm.getActiveNetworkInfo();
			    
			    return netInfo != null;
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

	    return false;
	}
	
	public static String getUA(Context context) 
	{	
		String ua = "";
		
		// Built once per process; later calls return the static cache regardless of the context
		// passed.
		if(userAgent.length() > 0)
			return userAgent;
		
		StringBuffer appendUa = new StringBuffer();
		
		// Use dynamic values when possible
        String version = Build.VERSION.RELEASE; // "1.0" or "3.4b5"
        // An empty release string falls back to "1.0".
        appendUa.append((version.length() > 0) ? version : "1.0");
 
        {
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            appendUa.append("; ");
            if (language != null) 
            {
            	appendUa.append(language.toLowerCase(Locale.US));
                String country = locale.getCountry();
                if (country != null) 
                {
                	appendUa.append("-");
                	appendUa.append(country.toLowerCase(Locale.US));
                }
            } 
            else 
            {
            	appendUa.append("de");
            }
            String model = Build.MODEL;
            if (model.length() > 0) 
            {
            	appendUa.append("; ");
            	appendUa.append(model);
            }
        }
        String id = Build.ID; 
        if (id.length() > 0) 
        {
        	appendUa.append(" Build/");
        	appendUa.append(id);
        }
        
        // With release "13", locale en_US, model "M1" and build id "X1", the result starts
        // "Mozilla/5.0 (Linux; U; Android 13; en-us; M1 Build/X1)", followed by the fixed WebKit
        // and Safari tokens.
        ua =  String.format("Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/525.10+ (KHTML, like Gecko) Version/3.0.4 Mobile Safari/523.12.2", appendUa);
        userAgent = ua;
        
		return ua;
	}
}
