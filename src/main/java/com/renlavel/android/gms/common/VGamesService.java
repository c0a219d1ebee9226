/*
 * Runs a background Android service that holds an MQTT connection to a broker and turns broker
 * traffic into game callbacks or system notifications. On start it reads the stored game and
 * player IDs and posts them to an HTTP endpoint in PingServerFortopicsTask. The JSON reply
 * supplies the broker host, port, client ID and credentials, and doConnect then builds a fresh
 * static MqttAsyncClient and subscribes to the player's own topic. initSubscription adds per-room
 * real-time topics and reconnects; every arriving message goes through notifyUser, which parses it
 * and posts listener calls to the client's looper through updateUI, or raises a notification when
 * no listener is registered. Outgoing messages are queued to a HandlerThread-backed
 * PublishHandler, and AlarmManager broadcasts with the wake actions are scheduled whenever the
 * service is offline, fails or is told to sleep.
 */
package com.renlavel.android.gms.common;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import com.renlavel.android.gms.common.api.RenlavelClient;
import com.renlavel.android.gms.common.api.RenlavelClientImpl;
import com.renlavel.android.gms.common.api.VPraserUtils;
import com.renlavel.android.gms.games.Games;
import com.renlavel.android.gms.games.R;
import com.renlavel.android.gms.games.challenges.Challenge;
import com.renlavel.android.gms.games.challenges.OnChallengeReceivedListener;
import com.renlavel.android.gms.games.externals.RealtimeMessageNativeHandler;
import com.renlavel.android.gms.games.multiplayer.ConnectionUpdateListener;
import com.renlavel.android.gms.games.multiplayer.Invitation;
import com.renlavel.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.renlavel.android.gms.games.multiplayer.Participant;
import com.renlavel.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.renlavel.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.renlavel.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.renlavel.android.gms.games.multiplayer.realtime.Room;
import com.renlavel.android.gms.games.multiplayer.realtime.RoomConfig;
import com.renlavel.android.gms.games.multiplayer.realtime.RoomEntity;
import com.renlavel.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.renlavel.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.renlavel.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.renlavel.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.renlavel.android.gms.games.multiplayer.turnbased.TurnBasedMatchEntity;
import com.renlavel.localization.TextConstants;
import com.renlavel.processing.VProcess_Req_Res;
import com.tornero.push.tppoosh.adapters.PCustomAdapterRenlavel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bound callers reach this instance through MyLocalBinder and call its public methods directly.
 * Most state lives in plain fields that are touched from the Paho callback threads, the publish
 * HandlerThread, the AsyncTask and the client looper.
 */
public class VGamesService extends Service{
	
	public static final String API_VERSION = "1.0";
	/**
	 * Static, so every instance of the service shares one broker client. doConnect replaces it on
	 * each connect, onDestroy forcibly disconnects it and nulls it, and setShutDownPeriod
	 * disconnects it but leaves the reference in place. onStartCommand treats both null and a
	 * disconnected client as a reason to reconnect.
	 */
	public static MqttAsyncClient client;
	public static final int MQTT_NOTIFICATION_UPDATE = 2;
	/**
	 * Broadcast actions used for alarms; the wake action is scheduled by setServiceScheduler and
	 * by setShutDownPeriod with isShutDown false, and the shutdown-wake action by
	 * setShutDownPeriod with isShutDown true.
	 */
	public static final String MQTT_PING_ACTION	= "com.welritro.android.games.mqtt.PING";
	public static final String MQTT_PING_ACTION_RTM	= "com.welritro.android.games.mqtt.PING_RTM";
	public static final String MQTT_WAKE_ACTION = "com.welritro.android.games.mqtt.WAKE.SERVICE";
	public static final String MQTT_SHUT_DWN_WAKE_ACTION = "com.welritro.android.games.mqtt.WAKE.SERVICE_SHUTDOWN";
	public static String MQTT_SHUTDOWN_COMMAND = "com.welritro.android.games.mqtt.shutdown_command";
	/**
	 * Preference file that holds the sleep flag. PingServerFortopicsTask and setClientParams open
	 * the same file by the literal "pushService", so the literal and this constant must stay
	 * equal.
	 */
	public static final String PREFERENCE_KEY = "pushService";
	protected static final String sleepPrefsKey	= "sleep";
	static final String TAG = "MqttService";
	/**
	 * Default connection endpoint; doInBackground reads a JVM system property first and falls back
	 * to this value only when the property is unset.
	 */
	private static String apiURL = "http://gs1.gameservice.example/api/mqttConn.php";
	/**
	 * Broker address and port used only until an endpoint reply or a room server config overrides
	 * them; the reply keeps these values when its "ip" or "port" field is absent.
	 */
	private String brokerHostName = "203.0.113.10";
    private String brokerPortNumber = "1883";
	/**
	 * Copies of the host, port and client ID, written by doConnect just before each new client is
	 * built.
	 */
	private String previousBrokerHostName = "";
    private String previousBrokerPortNumber = "";
    private String previousClientId = "";
    
    /**
     * Seconds parsed from the endpoint's "toff" field; any value above zero makes the task return
     * "shutdown" and becomes the delay of the shutdown alarm.
     */
    private long sleepTime = 0;
    /**
     * Delay in seconds of the first wake alarm that onCreate schedules, so a freshly created
     * service is woken again about 20 seconds later.
     */
    private short checkkeepAliveSeconds = 20;
    private short pinginSeconds = 120;
    private short pinginRtmSeconds = 10;
    /**
     * Time of the last connect attempt in onStartCommand; while connected, later calls compare its
     * hour with the current hour.
     */
    private long lastTimeStamp = 0;
    private long WAIT_FOR_COMPLETITION = 5; 
    private NotificationManager mNotificationManager;
    private String sCurrentGamesPlayerID = "";
    private String sCurrentGameID = "";
    public static final int MAX_MQTT_CLIENTID_LENGTH = 22;
    /**
     * Filled from the endpoint reply's "clientid", "u" and "p" fields, each defaulting to an empty
     * string; initSubscription also overwrites the client ID from the room server config.
     */
    private String mqttServerClientId = "";                   
    private String mqttServerUserID = "";
    private String mqttServerPassword = "";
    /**
     * Looper of the client passed to initClient. updateUI posts every listener callback to it, so
     * until initClient has run with a client, those callbacks are dropped.
     */
    private Looper mLooper;
    Timer pingTimer;
    private SharedPreferences sPrefs = null;
    /**
     * Listener sets are HashSets, so registering the same listener twice keeps one entry and
     * delivers each event to it once. The three room sets are cleared by the RoomConfig overload
     * of initRoomListensers and by doRoomCleanup.
     */
    private final Set<RealTimeMessageReceivedListener> realTimeMessageReceivedListeners = new HashSet<RealTimeMessageReceivedListener>();
    private final Set<RoomStatusUpdateListener> roomStatusUpdateListeners = new HashSet<RoomStatusUpdateListener>();    
    private final Set<RoomUpdateListener> roomUpdateListeners = new HashSet<RoomUpdateListener>();
    private final Set<OnInvitationReceivedListener> mInvitationReceivedListener = new HashSet<OnInvitationReceivedListener>();
    private final Set<OnChallengeReceivedListener> mChallengeReceivedListener = new HashSet<OnChallengeReceivedListener>();
    private final Set<OnTurnBasedMatchUpdateReceivedListener> mMatchUpdateListener = new HashSet<OnTurnBasedMatchUpdateReceivedListener>();
    /**
     * Handed out once by the getters below, which clear the field as they read it.
     */
    private Invitation pendingInvitation = null;
    private TurnBasedMatch pendingTurnBasedMatch = null;
    private RealtimeMessageNativeHandler mNativeMessageHandler  = null;
    /**
     * Room topics built by initSubscription. They are subscribed after connect and again after an
     * automatic reconnect, and unsubscribed by both cleanup methods; the list itself is replaced
     * only on the next initSubscription.
     */
    private ArrayList<String> currGameSubscriptions = new ArrayList<String>();
    /**
     * Per-player topics of the form game/player, added in onStartCommand; the contains check keeps
     * the list free of duplicates across repeated starts.
     */
    private ArrayList<String> normalMessageSubTopics = new ArrayList<String>();
    /**
     * Identifier fields filled by vGetmSettings, each left as an empty string when the value is
     * unavailable.
     */
    private  String sIMEI = "";
    private String sIMSI = "";
    private String s_IMSI = "";
    private String sMCC = "";
    private String sMNC = "";
    private String sPkg = ""; 
    /**
     * Set by handleRealtimeNotification when it posts an invitation notification; the broadcast
     * receiver uses it to cancel every notification of this app when either button is pressed.
     */
    NotificationManager manager;
    private IBinder localbinder = new MyLocalBinder();
    
    MqttConnectOptions options;
    private boolean isPingProcess = true;

    /**
     * Own participant in the current room, looked up in initSubscription by the id
     * roomId_playerId. notifyUser compares it with incoming participant lists to spot echoes, and
     * publishMessageToOthers skips it as a recipient.
     */
    private Participant currentRealTimeParticipant;
    /**
     * Connection-loss listener and the countdown length in seconds used by connectionLost; both
     * are set by initRoomListensers.
     */
    private ConnectionUpdateListener connectionUpdateListener = null;
    private int connectionRetryTime = 0;
    /**
     * Default and upper bound for the retry countdown: a requested value below 5 or above 25 is
     * replaced by 12.
     */
    private final int REALTIME_ROOM_RECONNECT_TIMEOUT = 12;
    private final int REALTIME_ROOM_RECONNECT_MAX_TIMEOUT = 25;
    
    
    
    public Participant getCurrentParticipant(){
        return this.currentRealTimeParticipant;
    }

	private Room currentRoom;
	private RoomConfig currentRoomConfig;
    private VServerConfig currentServerConfig;

    /**
     * Returns the pending invitation and clears it, so a second call returns null until the field
     * is set again.
     */
    public Invitation getPendingInvitation(){
        Invitation returnPendingData = pendingInvitation;
        pendingInvitation = null;
        return returnPendingData;
    }

    /**
     * Same read-once rule as getPendingInvitation, applied to the pending turn-based match.
     */
    public TurnBasedMatch getPendingTurnBasedMatch(){
        TurnBasedMatch returnPendingData = pendingTurnBasedMatch;
        pendingTurnBasedMatch = null;
        return returnPendingData;
    }

    public Room getCurrentRoom(){
        return this.currentRoom;
    }

    /**
     * Callback rebuilt by every doConnect and attached to the new client before connect is called.
     */
    MqttCallbackExtended mqttCallback;
    boolean useTimerforRtm = true;
    /**
     * Reset to empty by the endpoint task before each request.
     */
    String localBrokerHostName = "";
    String localClientID = "";
    /**
     * Returns the same binder for every bind, so all bound callers share this one service
     * instance.
     */
    public IBinder onBind(Intent intent){
       return this.localbinder;
    }

    /**
     * Created lazily on the first retry countdown and kept for later ones; each countdown cancels
     * only its own TimerTask, so the timer thread is reused.
     */
    Timer rtm_network_retry_timer;

    /**
     * When there is no network, this schedules a wake alarm 10 seconds out and forcibly
     * disconnects any shared client before doing anything else. The background HandlerThread must
     * start before PublishHandler is built on its looper, because publishMessage(topic, payload)
     * queues onto that handler and would fail with a null handler.
     */
    public void onCreate(){
        if(!isOnline()){
            setShutDownPeriod(10, false);
        }
      /*handlerThread and message passing is handled here*/	
      handlerThread = new HandlerThread("MyHandlerThread",android.os.Process.THREAD_PRIORITY_BACKGROUND);//MyHandlerThread is name you want to give the thread
      handlerThread.start();
  	  publishHandler = new PublishHandler(handlerThread.getLooper());
  	 // This alarm uses request code 100, while setShutDownPeriod uses request code 0, so both wake
  	 // alarms can be pending at the same time as separate PendingIntents.
  	 setServiceScheduler(this.checkkeepAliveSeconds);
      super.onCreate();
    }

	/**
	 * Replaces rather than adds: all three room listener sets are cleared first, so only the
	 * listeners from this config remain. With a null config the sets end up empty and the retry
	 * settings keep their old values. Example clamp: a config retry time of 3 or 30 becomes 12,
	 * while 20 is kept.
	 */
	public void initRoomListensers(RoomConfig config){
        try{
            if(realTimeMessageReceivedListeners!= null)
                realTimeMessageReceivedListeners.clear();

            if(roomStatusUpdateListeners!= null)
                roomStatusUpdateListeners.clear();

            if(roomUpdateListeners!= null)
                roomUpdateListeners.clear();

        }catch (Exception e){
            e.printStackTrace();
        }
		this.currentRoomConfig = config;
        if(this.currentRoomConfig != null){
            this.connectionUpdateListener = this.currentRoomConfig.getConnectionUpdateListener();
            int connectionTime = this.currentRoomConfig.getConnectionretrytimer();
            if(connectionTime < 5 || connectionTime > REALTIME_ROOM_RECONNECT_MAX_TIMEOUT){
                connectionTime = REALTIME_ROOM_RECONNECT_TIMEOUT;
            }
            this.connectionRetryTime = connectionTime;

            if(this.currentRoomConfig.getMessageReceivedListener() != null)
                realTimeMessageReceivedListeners.add(this.currentRoomConfig.getMessageReceivedListener());
            if(this.currentRoomConfig.getRoomStatusUpdateListener() != null)
                roomStatusUpdateListeners.add(this.currentRoomConfig.getRoomStatusUpdateListener());
            if(this.currentRoomConfig.getRoomUpdateListener() != null)
                roomUpdateListeners.add(this.currentRoomConfig.getRoomUpdateListener());
        }
	}

    /**
     * Adds to the existing sets without clearing them and leaves the retry settings unchanged;
     * null arguments are skipped.
     */
    public void initRoomListensers(RealTimeMessageReceivedListener msgListener, RoomStatusUpdateListener statusUpdateListener, RoomUpdateListener roomUpdateListener){
        if(msgListener != null)
            realTimeMessageReceivedListeners.add(msgListener);
        if(statusUpdateListener != null)
            roomStatusUpdateListeners.add(statusUpdateListener);
        if(roomUpdateListener != null)
            roomUpdateListeners.add(roomUpdateListener);
    }

    /**
     * Sets the connection listener even when it is null, then clamps the timeout the same way as
     * the RoomConfig overload (for example 4 becomes 12). Listeners are added without clearing the
     * existing sets.
     */
    public void initRoomListensers(RealTimeMessageReceivedListener msgListener, RoomStatusUpdateListener statusUpdateListener, RoomUpdateListener roomUpdateListener, ConnectionUpdateListener connectionUpdate, int timeout){
        this.connectionUpdateListener = connectionUpdate;
        this.connectionRetryTime = timeout;
        if(this.connectionRetryTime < 5 || this.connectionRetryTime > REALTIME_ROOM_RECONNECT_MAX_TIMEOUT){
            this.connectionRetryTime = REALTIME_ROOM_RECONNECT_TIMEOUT;
        }
        if(msgListener != null)
            realTimeMessageReceivedListeners.add(msgListener);
        if(statusUpdateListener != null)
            roomStatusUpdateListeners.add(statusUpdateListener);
        if(roomUpdateListener != null)
            roomUpdateListeners.add(roomUpdateListener);
    }

    /**
     * Adds to the set; handleChallengeNotification skips null entries when it dispatches.
     */
    public void setChallengeListener(OnChallengeReceivedListener challengeListener) {
        this.mChallengeReceivedListener.add(challengeListener);
    }

    /**
     * The size guard only skips the removal when the set is empty; removing a listener that is not
     * registered has no effect.
     */
    public void unregisterChallengeListener(OnChallengeReceivedListener challengeListener){
        try{
            if(mChallengeReceivedListener != null && mChallengeReceivedListener.size() > 0)
                mChallengeReceivedListener.remove(challengeListener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Registers the listener here and also hands it to PCustomAdapterRenlavel; it is synchronized
     * on the service together with unregisterInvitationListener.
     */
    public synchronized void setInvitationListener(OnInvitationReceivedListener invitationReceivedListener) {
		this.mInvitationReceivedListener.add(invitationReceivedListener);
        PCustomAdapterRenlavel.setmInvitationReceivedListener(invitationReceivedListener);
	}

    public void setMatchUpdateListener(OnTurnBasedMatchUpdateReceivedListener turnBasedMatchUpdateReceivedListener) {
        this.mMatchUpdateListener.add(turnBasedMatchUpdateReceivedListener);
    }

    public void unregisterMatchUpdateListener(OnTurnBasedMatchUpdateReceivedListener turnBasedMatchUpdateReceivedListener){
        try{
            if(mMatchUpdateListener != null && mMatchUpdateListener.size() > 0)
                mMatchUpdateListener.remove(turnBasedMatchUpdateReceivedListener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

	/**
	 * Each removal has its own try, so a failure in the local set still lets the adapter
	 * unregister the listener.
	 */
	public synchronized void unregisterInvitationListener(OnInvitationReceivedListener invitation){
        try{
           if(mInvitationReceivedListener != null && mInvitationReceivedListener.size() > 0)
                mInvitationReceivedListener.remove(invitation);
        }catch (Exception e){
            e.printStackTrace();
        }
		try{
            PCustomAdapterRenlavel.unregisterInvitationListener(invitation);
        }catch (Exception e){
            e.printStackTrace();
        }
	}
	
	/**
	 * Reads the game and player IDs from the client and stores them in "USERINFO", so a later
	 * onStartCommand without a client, for example after a sticky restart, can rebuild the player
	 * topic. Any exception from the Games calls skips the rest of the block, so neither the stored
	 * IDs nor the looper change. With runnow true it calls onStartCommand directly with a null
	 * intent, which that method never reads, and ignores the returned value.
	 */
	public void initClient(RenlavelClient mClient, boolean runnow){
		if(mClient != null){
			try{
                sCurrentGameID = Games.GamesMetadata.getCurrentGame(mClient).getApplicationId();
                sCurrentGamesPlayerID = Games.Players.getCurrentPlayerId(mClient);

                try{
				sPrefs = getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sPrefs.edit();
						editor.putString("gameid", sCurrentGameID);
						editor.putString("playerid", sCurrentGamesPlayerID);
						editor.commit();
                }catch (Exception e){
                    e.printStackTrace();
                }
				mLooper = mClient.getLooper();

				if(runnow){
					this.onStartCommand(null,0,1);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	Handler uiupdateHandler = null;
	/**
	 * The Handler is created once, on the first call that sees a looper, and stays bound to that
	 * looper even if initClient later supplies a different one. While mLooper is null the callback
	 * is silently dropped.
	 */
	private void updateUI(Runnable callback){
		if(uiupdateHandler == null && mLooper != null){
			uiupdateHandler = new Handler(mLooper);
		}
		if(mLooper != null)
			uiupdateHandler.post(callback);
	}
	
	public void setroomUpdateListener(RoomUpdateListener callback){
		if(callback != null){
			roomUpdateListeners.add(callback);
		}
	}

	/**
	 * The connect path runs only when the shared client is null or disconnected and no endpoint
	 * request is already in flight. It restores the IDs from "USERINFO" and adds the topic
	 * "game/player", for example "g1/p9". The request starts only when both IDs are non-empty.
	 * Being offline or hitting any exception schedules a wake alarm 10 seconds out. Returning
	 * START_STICKY asks the system to restart the service after it is killed.
	 */
	public int onStartCommand(Intent intent, int flags, int startId){

		try{
			if(isOnline()){

                if(client == null || client != null && !client.isConnected()){

                    // Stamped on every disconnected start, even when a request is already running
                    // and nothing new is sent.
                    lastTimeStamp = System.currentTimeMillis();

                    if(!this.isApiRequestAlive){
                     try{
                         sPrefs = getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
                         if(sPrefs != null){

                             if(sPrefs.contains("gameid")){
                                 sCurrentGameID = sPrefs.getString("gameid", "");
                             }

                             if(sPrefs.contains("playerid")){
                                 sCurrentGamesPlayerID = sPrefs.getString("playerid", "");
                             }

                             if(!sCurrentGameID.equalsIgnoreCase("") && !sCurrentGamesPlayerID.equalsIgnoreCase("")){
                               String topic = sCurrentGameID+"/"+sCurrentGamesPlayerID;
                               if(topic != null && !topic.equals("")){
                                   if(!normalMessageSubTopics.contains(topic)){
                                       normalMessageSubTopics.add(topic);
                                   }
                               }
                             }
                         }
                     }catch (Exception e){
                         e.printStackTrace();
                     }
                     if(sCurrentGamesPlayerID != null && !sCurrentGamesPlayerID.equals("") && sCurrentGameID != null && !sCurrentGameID.equals("")){
                         // Set before the task starts and cleared in onPostExecute, so overlapping
                         // onStartCommand calls do not post a second request.
                         isApiRequestAlive = true;
                         new PingServerFortopicsTask().execute("");
                     }
                    }

                }else{

                    // While connected, only the hour-of-day fields are compared: "dd:HH:mm" split
                    // on ":" yields the HH part. Example: the last attempt at 10:xx and now 14:xx
                    // gives 14 − 10 = 4, which schedules the 10-second wake alarm and forcibly
                    // disconnects the client.
                    Date now = new Date(System.currentTimeMillis());
                    SimpleDateFormat df1 = new SimpleDateFormat("dd:HH:mm");
                    String strDate1 = df1.format(now);
                    int t2 = 0;
                    if(strDate1 != null && strDate1.length() > 0 && strDate1.contains(":")){
                     t2 = Integer.parseInt(strDate1.split(":")[1]);
                    }

                    Date now2 = new Date(this.lastTimeStamp);
                    SimpleDateFormat df2 = new SimpleDateFormat("dd:HH:mm");
                    String strDate2 = df2.format(now2);
                    int t1 = 0;
                    if(strDate2 != null && strDate2.length() > 0 && strDate2.contains(":")){
                        t1 = Integer.parseInt(strDate2.split(":")[1]);
                    }

                    if((t2-t1) >= 4){
                        setShutDownPeriod(10, false);
                    }

                }

			}else{
                setShutDownPeriod(10, false);
			}
		}catch (Exception e){
			e.printStackTrace();
            setShutDownPeriod(10, false);
		}
		return START_STICKY;
	}
	
	/**
	 * Cancels any alarm built from an identical PendingIntent (request code 100, wake action, own
	 * package) and then sets a new one, so repeated calls keep a single pending alarm. setPackage
	 * limits the broadcast to this app. setExactAndAllowWhileIdle is used on API 23 and later,
	 * setExact on 19 to 22, and set below that.
	 */
	private void setServiceScheduler(long seconds){
		
		try{
			PendingIntent pi = PendingIntent.getBroadcast(this, 100, new Intent(MQTT_WAKE_ACTION).setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			AlarmManager alarmManager = (AlarmManager)(this.getSystemService(Context.ALARM_SERVICE));
			alarmManager.cancel(pi);
		}catch (Exception e) {
			e.printStackTrace();
		}
		Calendar cal = Calendar.getInstance();
		PendingIntent pi = PendingIntent.getBroadcast(this, 100,
				new Intent(MQTT_WAKE_ACTION).setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		cal.add(Calendar.SECOND, (int)seconds);
		AlarmManager alarmManager = (AlarmManager)(this.getSystemService(Context.ALARM_SERVICE));
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		        // Wakes up the device in Doze Mode
		        alarmManager.setExactAndAllowWhileIdle(
		                AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		        // Wakes up the device in Idle Mode
			    alarmManager.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
			}else{
		        // Old APIs
                alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
		        } 
	}
	
	/**
	 * The receiver was registered on the application context, so it is unregistered there. The
	 * client is disconnected with a quiesce time of 0 and a 5000 ms timeout, then nulled so the
	 * next start builds a new one.
	 */
	public void onDestroy(){
		
		try{
			if(notificationReceiver != null){
				getApplicationContext().unregisterReceiver(notificationReceiver);
				notificationReceiver = null;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		try{
			if(client != null){
				client.disconnectForcibly(0, 5000);
                client = null;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	/**
	 * Always tears down and replaces the shared client instead of reusing it. The old client's
	 * callback is removed before disconnecting, so its late events cannot reach this service. The
	 * new client uses MemoryPersistence, so in-flight state lives only in memory and is lost when
	 * the process ends.
	 */
	private void doConnect(){

		try{
			{
			String clientId = mqttServerClientId;
			
			try{
				if(client != null){
					client.setCallback(null);
					if(client.isConnected()){
					 client.disconnect(0);
					}
					
				}}catch (MqttException e){
				
			}
			
			client = null;
			
			previousBrokerHostName = brokerHostName;
			previousBrokerPortNumber = brokerPortNumber;
			
			previousClientId = clientId;
			
			String url = "tcp://"+brokerHostName+":"+brokerPortNumber;
			client = new MqttAsyncClient(url, clientId, new MemoryPersistence());
			options = new MqttConnectOptions();
			
			 options.setUserName(mqttServerUserID);
			 options.setPassword(mqttServerPassword.toCharArray());
			 options.setMaxInflight(50000); //maximum messages to be delivered at a time.
			 // A 10-second keep-alive and a 30-second connect timeout. With automatic reconnect
			 // on, Paho reconnects by itself after a dropped connection and then calls
			 // connectComplete with reconnect true.
			 options.setKeepAliveInterval(10);
			 options.setConnectionTimeout(30);
			 options.setAutomaticReconnect(true);
	
             try{

                 // When a room is active, this registers a last-will message of type
                 // CONNECTION_LOST on rtm/<room>/server with QoS 1, not retained, so the broker
                 // announces the loss if this client drops without disconnecting. If anything here
                 // throws, for example while reading the server config, the connection goes ahead
                 // without a will.
                 if(this.currentRoom != null && this.currentRoom.getRoomId() != null && this.sCurrentGamesPlayerID != null &&
                         !this.currentRoom.getRoomId().equalsIgnoreCase("") &&
                         !this.sCurrentGamesPlayerID.equalsIgnoreCase("")){

                     JSONObject jsonObject = new JSONObject();
                     jsonObject.put("msgtype", VMessageConstants.MSG_TYPE_CONNECTION_LOST);
                     jsonObject.put("roomid", currentRoom.getRoomId());
                     // Participant ids follow roomId_playerId, for example room r7 and player p9
                     // give r7_p9. The same format is used for topics, lookups and the join,
                     // rejoin and loss messages.
                     jsonObject.put("participantid", currentRoom.getRoomId()+"_"+sCurrentGamesPlayerID);
                     String message = jsonObject.toString();

                     byte[] payload = new byte[0];
                     // When the server config enables CNE, the JSON text is encoded with its key
                     // before the UTF-8 bytes are taken; messageArrived reverses this with decode.
                     if(this.currentServerConfig.isCNE()){
                         byte[] cne = this.currentServerConfig.getCNE();
                         message = VProcess_Req_Res.encode(cne, "", message);
                     }
                     payload = message.getBytes("UTF-8");
                     String topic = "rtm/"+this.currentRoom.getRoomId()+"/server";
                     options.setWill(topic, payload, 1, false);

                 }
             }catch (Exception e){

                 e.printStackTrace();
             }


			 mqttCallback = new MqttCallbackExtended() {
					@Override
					public void connectComplete(boolean reconnect, String serverURI) {
							try{

								if(reconnect && client != null){

                                    subscribetoTopics(normalMessageSubTopics, null);
                                    subscribetoTopics(currGameSubscriptions, new IMqttActionListener() {
                                        @Override
                                        public void onSuccess(IMqttToken iMqttToken) {
                                            try{
                                                  if(currentServerConfig != null){
                                                      if(currentServerConfig != null && currentServerConfig.getRoom() != null && !currentServerConfig.getRoom().equals("") && sCurrentGamesPlayerID != null && !sCurrentGamesPlayerID.equals("")){
                                                          JSONObject jsonObject = new JSONObject();
                                                          jsonObject.put("msgtype", VMessageConstants.MSG_TYPE_REJOINED);
                                                          jsonObject.put("roomid", currentServerConfig.getRoom());
                                                          jsonObject.put("participantid", currentServerConfig.getRoom()+"_"+sCurrentGamesPlayerID);
                                                          String message = jsonObject.toString();
                                                          String topic = "rtm/"+currentServerConfig.getRoom()+"/server";
                                                          publishReliableMessage(topic, message);
                                                      }
                                                    }

                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                        @Override
                                        public void onFailure(IMqttToken iMqttToken, Throwable throwable) {

                                            // Runs on the client looper through updateUI, and any
                                            // exception thrown by a listener is swallowed there.
                                            Runnable connectionFailed = new Runnable() {
                                                @Override
                                                public void run() {
                                                    try{
                                                        if(currentRoom != null && roomStatusUpdateListeners != null && roomStatusUpdateListeners.size() > 0){
                                                            for (RoomStatusUpdateListener listener: roomStatusUpdateListeners) {
                                                                listener.onDisconnectedFromRoom(currentRoom);
                                                            }
                                                        }
                                                    }catch (Exception e){

                                                    }
                                                }
                                            };
                                            updateUI(connectionFailed);

                                        }
                                    });

								}

							}catch (Exception e){
								e.printStackTrace();
							}

					}
					@Override
					public void connectionLost(Throwable throwable) {

                        if(connectionUpdateListener != null && currentRoom != null){
                            connectionUpdateListener.onConnectionLostRetrying();

                            // A retry time of 0 means initRoomListensers was never called, so a
                            // 10-second countdown is used instead.
                            if(connectionRetryTime <= 0){
                                connectionRetryTime = 10;
                            }
                            startConectionRetryingTimer(connectionRetryTime);
                        }

					}
					
					// Exceptions are logged rather than rethrown, because an exception thrown out
					// of messageArrived makes Paho close the connection. With CNE the payload is
					// decoded as text and re-encoded as UTF-8; otherwise the raw bytes go to
					// notifyUser unchanged.
					public void messageArrived(String topic, MqttMessage mqttMessage) throws Exception{
				
					try{
					String messageBody = new String(mqttMessage.getPayload());
                        if(currentServerConfig != null){
                            if(currentServerConfig.isCNE()){
                                byte[] cne = currentServerConfig.getCNE();
                                notifyUser(topic, VProcess_Req_Res.decode(cne, messageBody).getBytes("UTF-8"));
                            }else{
                                notifyUser(topic, mqttMessage.getPayload());
                            }
                        }else{
                            notifyUser(topic, mqttMessage.getPayload());
                        }
					}catch (Exception e){
						e.printStackTrace();
					}
					
					}
					
					@Override
					public void deliveryComplete(IMqttDeliveryToken token) {
						
					}
				};//handling push messages in this callback
				
			client.setCallback(this.mqttCallback);
			// The first connect subscribes the player topics and then calls initRoom. onFailure
			// does nothing, so a failed first connect is retried only when onStartCommand next
			// finds the client not connected.
			client.connect(options, getApplicationContext(), new IMqttActionListener(){

				@Override
				public void onSuccess(IMqttToken asyncActionToken) {
					
					try{
					if(normalMessageSubTopics != null && normalMessageSubTopics.size() > 0){
					subscribetoTopics(normalMessageSubTopics, null);
					}

                    initRoom();
					}catch (Exception e){
					e.printStackTrace();
					}
				}

				@Override
				public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
				}
			
			});
			}
		}catch(MqttException me){
			me.printStackTrace();
            setShutDownPeriod(10, false);
		}catch (Exception e){
				e.printStackTrace();
                setShutDownPeriod(10, false);
		}
	}

    /**
     * Cancels only the TimerTask; the shared Timer thread stays alive for the next countdown.
     */
    private void stopConectionRetryingTimer(){
        try{
            if(retryTimerTask != null){
                retryTimerTask.cancel();
                retryTimerTask = null;
            }
        }catch(Exception e){

        }
    }


    TimerTask retryTimerTask;
    int timercount = 0;
    /**
     * Ticks once a second, starting after 1 ms. Example with time 12: the ticks that see counts 0
     * to 12 do nothing, and the tick that sees 13, about 13 seconds in, gives up. It then cleans
     * up the room and reports onDisconnectedFromRoom to the status listeners. Starting a new
     * countdown cancels the running one and resets the count.
     */
    private void startConectionRetryingTimer(final int time){
        try{
            this.timercount = 0;
            if(retryTimerTask != null){
                this.stopConectionRetryingTimer();
            }
            retryTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if(timercount > time){
                        stopConectionRetryingTimer();

                        try{
                          if(currentRoom != null){
                              // The room is captured before cleanup, because doRoomCleanupTwo sets
                              // currentRoom to null.
                              final Room lostRoom = currentRoom;
                              try{
                                  // doRoomCleanupTwo keeps the status listeners, which the
                                  // callback below still needs.
                                  doRoomCleanupTwo();
                              }catch (Exception e){
                                  e.printStackTrace();
                              }
                              Runnable update = new Runnable() {
                                  @Override
                                  public void run() {
                                      try{
                                      if(roomStatusUpdateListeners != null && roomStatusUpdateListeners.size() > 0){
                                          for (RoomStatusUpdateListener listener: roomStatusUpdateListeners) {
                                          listener.onDisconnectedFromRoom(lostRoom);
                                          }
                                      }
                                      }catch (Exception e){
                                      e.printStackTrace();
                                      }
                                  }
                              };
                              updateUI(update);
                          }
                        }catch (Exception e){
                        e.printStackTrace();
                        }
                    }
                    timercount++;
                }
            };
            if (rtm_network_retry_timer == null) {
                rtm_network_retry_timer = new Timer();
            }
            rtm_network_retry_timer.schedule(retryTimerTask, 1, 1000);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

	/**
	 * Does nothing until initSubscription has filled the room topics. Once they are subscribed, it
	 * publishes JOIN_ROOM to rtm/<room>/server with QoS 1, so the server learns of the participant
	 * only after its topics can receive replies.
	 */
	private void initRoom(){
		try{	
		if(currGameSubscriptions != null && currGameSubscriptions.size() > 0){
		subscribetoTopics(currGameSubscriptions, new IMqttActionListener() {
		@Override
		public void onSuccess(IMqttToken iMqttToken) {
				
				try{
					
				if(currentServerConfig != null){
					if(currentServerConfig != null && currentServerConfig.getRoom() != null && !currentServerConfig.getRoom().equalsIgnoreCase("")){
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("msgtype", VMessageConstants.MSG_TYPE_JOIN_ROOM);
					jsonObject.put("roomid", currentServerConfig.getRoom());
					jsonObject.put("participantid", currentServerConfig.getRoom()+"_"+sCurrentGamesPlayerID);
					String message  = jsonObject.toString();
					String topic = "rtm/"+currentServerConfig.getRoom()+"/server";
					publishReliableMessage(topic, message);
					}
					}
					
				}catch (Exception e){
				e.printStackTrace();
				}	
			}

			@Override
			public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
			
			}
			});
		}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	private void splitdata(byte[] message){

	// first byte holds the header length, followed by the header and the payload
	int topic_len = message[0];
	
	byte[] topic =  new byte[topic_len];
	int j = 0;
	int t = 0;
	  for(int i = 0; i< topic_len; i++){
	  topic[i] = message[++j];
	  t = j;
	  }
	  String topicTmp =  new String(topic);         
	  byte[] messagetpc = new byte[message.length - (topic_len+1)];
	  
	  int k = 0;
	  for(int i = t+1; i<message.length;i++){
	  messagetpc[k] = message[i];
	  k++;
	  }
	}
	
	/**
	 * On platform 2 the native handler is created once and reused. The server config is stored
	 * even when it is null, and in that case nothing else happens. Example for room R and player
	 * P: rtm/R/status, rtm/R/message, rtm/R/R_P, rtm_umR and rtm_umR/R_P, with no slash after the
	 * rtm_um prefix. The broker settings are then taken from the config and doConnect reconnects;
	 * its onSuccess calls initRoom to send the join.
	 */
	public void initSubscription(VServerConfig serverConfig, Room room){
		if(mNativeMessageHandler == null && RenlavelClientImpl.currentPlatform == 2)
			mNativeMessageHandler = new RealtimeMessageNativeHandler();
        this.currentServerConfig = serverConfig;
		if(this.currentServerConfig != null){
		try{	
		this.currGameSubscriptions.clear();
		currGameSubscriptions.add("rtm/"+this.currentServerConfig.getRoom()+"/status");
		currGameSubscriptions.add("rtm/"+this.currentServerConfig.getRoom()+"/message");
		currGameSubscriptions.add("rtm/"+this.currentServerConfig.getRoom()+"/"+this.currentServerConfig.getRoom()+"_"+sCurrentGamesPlayerID);
	    currGameSubscriptions.add("rtm_um"+this.currentServerConfig.getRoom());
	    currGameSubscriptions.add("rtm_um"+this.currentServerConfig.getRoom()+"/"+this.currentServerConfig.getRoom()+"_"+sCurrentGamesPlayerID);
	    this.currentRoom = room;
	     
	    // A null room throws here; the exception is caught below, so no reconnect happens and the
	    // broker settings stay unchanged.
	    this.currentRealTimeParticipant = this.currentRoom.getParticipant(this.currentServerConfig.getRoom()+"_"+sCurrentGamesPlayerID);    
	    brokerHostName = this.currentServerConfig.getAddress();
		brokerPortNumber = this.currentServerConfig.getPort();
		mqttServerClientId = this.currentServerConfig.getClientid();
		
		doConnect();

		}catch(Exception e){
		e.printStackTrace();
		}
		} 
	}

	public void endSubscription(){
		
	}
	
	/**
	 * Subscribes all topics at QoS 0 in one call, with the callback applying to the whole batch.
	 * An empty list makes no call, so the callback never fires; a null client throws, and the
	 * exception is only logged.
	 */
	private void subscribetoTopics(ArrayList<String> topics, IMqttActionListener callback){
		try{
		String[] topicsvalues = new String[topics.size()];
		topicsvalues = topics.toArray(topicsvalues);
		if(topicsvalues != null && topicsvalues.length > 0){
		int qos[] = new int[topicsvalues.length];
		for (int i = 0; i < topicsvalues.length; i++) {
		qos[i]=0;
	    }
		client.subscribe(topicsvalues, qos, getApplicationContext(), callback);
		}} catch (Exception e){
		e.printStackTrace();
		} 
		}
		
		private void subscribetoTopics(String[] topics, IMqttActionListener callback){
			try{
			if(topics != null && topics.length > 0){
			int qos[] = new int[topics.length];
			for (int i = 0; i < topics.length; i++) {
			qos[i]=0;
		    }
			client.subscribe(topics, qos, getApplicationContext(), callback);
			}
			}catch (Exception e){
			e.printStackTrace();
			}
		}
  private void subscribetoTopics(String[] topics){
			try{
			if(topics != null && topics.length > 0){
			int qos[] = new int[topics.length];
			for (int i = 0; i < topics.length; i++) {
			qos[i]=0;
		    }
			client.subscribe(topics, qos);
			}
			}catch (Exception e){
			e.printStackTrace();
			}
		}
	
		private void subscribetoTopic(String topic){
			try{
			if(topic != null && !topic.equals(""))
			client.subscribe(topic, 0);
			}catch (Exception e){
			e.printStackTrace();
			}
		}		
		
		private void unSubscribetoTopic(String topic){
			try{
			if(topic != null && !topic.equals(""))
			client.unsubscribe(topic);
			}catch (Exception e){
			e.printStackTrace();
			}
		}
	
	/**
	 * Stores the map as "k1:v1,k2:v2" under "vcltparams", in HashMap iteration order rather than
	 * insertion order. The final substring drops the trailing comma; an empty map makes it throw,
	 * so nothing is stored.
	 */
	public static void setClientParams(Context context, HashMap<String, String> params){
		
		try{
			String text = "";
			for (Map.Entry<String, String> entry : params.entrySet()) {
				text += entry.getKey()+":"+entry.getValue()+",";
	            }
	            
	        text =  text.substring(0, text.length()-1);
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("pushService", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("vcltparams", text);
		editor.commit();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses one broker message and routes it by its msgtype. Invitations, challenges and
	 * turn-based matches go to their handlers, message types go to the message listeners, and
	 * everything else goes to the status and room-update listeners. All callbacks are posted
	 * through updateUI, except those on the platform 2 path and the connection listener's
	 * onConnected.
	 */
	private void notifyUser(String topic, byte[] message) {
		try {
			if (topic != null && message != null && message.length > 0) {
				int msgtype = -1;
				String data = "";
				byte[] messageBody = new byte[0];
				RoomEntity mRoom = null;
				TurnBasedMatchEntity mMatch = null;
				boolean isMessageFromMe = false;
				Invitation invitation = null;
				Challenge challenge = null;
				List<String> temp_participantIDList = new ArrayList<String>();
				RealTimeMessage msgobj = null;

				try {
					// Binary frame: the first byte is the header length L, the next L bytes hold
					// the JSON header, and the rest is the raw payload. Example: a 20-byte message
					// with L = 14 gives a header in bytes 1 to 14 and a 5-byte body in bytes 15 to
					// 19. The byte is signed, so L above 127 reads as negative and throws; the
					// outer catch then drops the message.
					if (topic.startsWith("rtm_um")) {
						// first byte holds the header length, followed by the JSON header and the raw payload
						int headerLength = message[0];
						byte[] header = new byte[headerLength];
						int j = 0;
						for (int i = 0; i < headerLength; i++) {
							// header[j] is indexed before ++j runs, so each pass copies message[i
							// + 1] into header[i].
							header[j] = message[++j];
						}
						data = new String(header);
						messageBody = new byte[message.length - (headerLength + 1)];

						int k = 0;
						for (int i = (headerLength + 1); i < message.length; i++) {
							messageBody[k] = message[i];
							k++;
						}

							JSONObject messageObject = new JSONObject(data);
							// getInt throws when msgtype is missing, which resets data and the
							// body in the outer catch, so the message is dropped.
							msgtype = messageObject.getInt("msgtype");

                            String participantId = messageObject
                                    .optString("participantid");
                            // The last constructor argument is 0 only for the unreliable message
                            // type and 1 for any other type.
                            if(msgtype == VMessageConstants.MSG_TYPE_SEND_UNRELIABLE_MESSAGE){
                                msgobj = new RealTimeMessage(participantId
                                        , messageBody, 0);
                            }else{
                                msgobj = new RealTimeMessage(participantId
                                        , messageBody, 1);
                            }
					} else {
						// Text topics carry a JSON object; optInt yields 0 when msgtype is absent,
						// so such a message is still routed as type 0.
						data = new String(message);
						JSONObject messageObject = new JSONObject(data);
						msgtype = messageObject.optInt("msgtype");
						try {
						// The server confirms the room is still alive, so the retry countdown
						// stops and onConnected runs directly on the Paho thread.
						if (messageObject != null && msgtype == VMessageConstants.MSG_TYPE_STILL_CONNECTED_TO_ROOM) {
                            stopConectionRetryingTimer();
                            if(connectionUpdateListener != null){
                                connectionUpdateListener.onConnected();
                            }
                        }else if(messageObject != null && msgtype == VMessageConstants.MSG_TYPE_NOT_IN_ROOM){

                            stopConectionRetryingTimer();
                            // The cleanup below clears both, so the callback takes them as they are now.
                            final Room closedRoom = currentRoom;
                            final List<RoomStatusUpdateListener> closedRoomListeners = new ArrayList<RoomStatusUpdateListener>(roomStatusUpdateListeners);

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    doRoomCleanup();
                                }
                            }).start();

                            updateUI(new Runnable() {
                                @Override
                                public void run() {

                                    try{

                                    if(closedRoomListeners.size() > 0){
                                        for (RoomStatusUpdateListener listener: closedRoomListeners) {
                                            listener.onDisconnectedFromRoom(closedRoom);
                                        }
                                    }

                                    }catch (Exception e){

                                    }
                                }
                            });


                        }else if (messageObject != null && msgtype == VMessageConstants.MSG_TYPE_INVITATION) {
                            invitation = VPraserUtils.getInvitation(null, messageObject.optString("invitation"));
                        }else if (messageObject != null
								&& msgtype == VMessageConstants.MSG_TYPE_CHALLENGE) {

                            String challengedata  = messageObject.optString("challenge");
                            JSONObject challengeJson = new JSONObject(challengedata);
                            if(challengeJson != null){
                                challenge = VPraserUtils.getChallengeData(challengeJson);
                            }
                        }else if (messageObject != null && msgtype == VMessageConstants.MSG_TYPE_TURN_BASED_MATCH) {
                            try{
                                JSONObject object = new JSONObject(data);
                                if(object != null && object.has("tbm")){
                                    object = object.getJSONObject("tbm");
                                    if(object != null && object.has("turnbmatch")){
                                        mMatch = VPraserUtils.getTurnbasedMatch(object.getJSONObject("turnbmatch"));
                                    }
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }else {
                            // Any other type is treated as a room update: a successfully parsed
                            // room replaces currentRoom before listeners are notified.
                            mRoom = VPraserUtils.getRealtimeRoom(data, false, "", false);
                            if(mRoom != null){

                                this.currentRoom = mRoom;

                            }
						// Participant ids are collected only when the own participant is known;
						// isMessageFromMe turns true when any id matches it, compared
						// case-insensitively.
						JSONArray jArray = messageObject.optJSONArray("participants");
						if(jArray != null && jArray.length() > 0){
						 if(this.currentRealTimeParticipant != null && this.currentRealTimeParticipant.getParticipantId() != null){
						  String participantId = this.currentRealTimeParticipant.getParticipantId();
						  if(participantId != null){
									for (int i = 0; i < jArray.length(); i++) {
										if(jArray.getString(i) != null && jArray.getString(i).equalsIgnoreCase(this.currentRealTimeParticipant.getParticipantId())){
											isMessageFromMe = true;
										}
										temp_participantIDList.add(jArray.getString(i));
									}
									
						   }
						  }
						}
						}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					data = "";
					messageBody = new byte[0];
				}
				
				if(data.equals("") && messageBody.length == 0){
					return;
				}
				
				if(msgtype == -1){
					return;
				}
				
			// Drops echoes of this device's own messages and peer events. On the rtm_um path
			// isMessageFromMe stays false, so binary messages are never filtered here.
			if(isMessageFromMe && (msgtype == VMessageConstants.MSG_TYPE_SEND_RELIABLE_MESSAGE || msgtype == VMessageConstants.MSG_TYPE_SEND_UNRELIABLE_MESSAGE
					|| msgtype == VMessageConstants.MSG_TYPE_ON_PEER_JOINED || msgtype == VMessageConstants.MSG_TYPE_ON_PEER_LEFT
					|| msgtype == VMessageConstants.MSG_TYPE_ON_PEERS_CONNECTED || msgtype == VMessageConstants.MSG_TYPE_ON_PEERS_DISCONNECTED
					|| msgtype == VMessageConstants.MSG_TYPE_ON_P2P_CONNECTED || msgtype == VMessageConstants.MSG_TYPE_ON_P2P_DISCONNECTED)){
			     return;	
			}
			
			if(msgtype == VMessageConstants.MSG_TYPE_INVITATION){
				if(invitation != null){
					// Invitation types 0 and 2 go to the custom-layout path, and any other type
					// goes to showNotification.
					if(invitation.getInvitationType() == 0 ||invitation.getInvitationType() == 2){
					handleRealtimeNotification(invitation, msgtype);
					}else{
					showNotification(invitation, null, msgtype);	
					}
				    }
			    }else if(msgtype == VMessageConstants.MSG_TYPE_TURN_BASED_MATCH){
				      showNotification(null, mMatch, msgtype);
				     }else if (msgtype == VMessageConstants.MSG_TYPE_CHALLENGE) {
                        handleChallengeNotification(challenge, msgtype);
                     }else if((msgtype == VMessageConstants.MSG_TYPE_SEND_RELIABLE_MESSAGE || msgtype == VMessageConstants.MSG_TYPE_SEND_UNRELIABLE_MESSAGE) && this.realTimeMessageReceivedListeners != null && this.realTimeMessageReceivedListeners.size() > 0){
				     for (RealTimeMessageReceivedListener listener : this.realTimeMessageReceivedListeners) {
				     fireRoomUpdateListeners(msgtype, listener, null, null, mRoom, "", temp_participantIDList, msgobj);
			       }
			      } else{
					// Each listener gets its own call and its own posted Runnable, so a room event
					// is delivered once per registered listener.
					if (this.roomStatusUpdateListeners != null
							&& this.roomStatusUpdateListeners.size() > 0) {
						for (RoomStatusUpdateListener listener : this.roomStatusUpdateListeners) {
							fireRoomUpdateListeners(msgtype, null, listener, null, mRoom, "", temp_participantIDList, null);
						}
					}
					
					if (this.roomUpdateListeners != null
							&& this.roomUpdateListeners.size() > 0) {
						for (RoomUpdateListener listener : this.roomUpdateListeners) {
							fireRoomUpdateListeners(msgtype, null, null, listener, mRoom, "", temp_participantIDList, null);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Registered at most once, by registerBroadcast, and unregistered in onDestroy.
	 */
	private BroadcastReceiver notificationReceiver = null;

	/**
	 * Idempotent: a receiver that is already registered is kept. The receiver first cancels every
	 * notification posted through manager. "m_open_game" starts the app's launch activity, and
	 * "close_notification" removes the stored invitation from "VGMS". On the newer-API branch it
	 * is registered as not exported.
	 */
	private void registerBroadcast(){
		if (notificationReceiver != null)
			return;
		final Context mContext = getApplicationContext();
		BroadcastReceiver br = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (manager != null) {
					manager.cancelAll();
				}
				if (mContext != null && intent != null
						&& intent.getAction() != null) {

					if (intent.getAction().equals("m_open_game")) {
						String mPackageName = mContext
								.getApplicationContext().getPackageName();
						Intent mLaunchIntent = mContext
								.getPackageManager()
								.getLaunchIntentForPackage(mPackageName);
						mContext.startActivity(mLaunchIntent);
					} else if (intent.getAction().equals("close_notification")) {
						SharedPreferences prefs = mContext
								.getSharedPreferences("VGMS",
										Context.MODE_PRIVATE);
						if (prefs != null && prefs.contains("invitation")) {
								String invitationString = prefs.getString(
										"invitation", "");
								if (invitationString != null
										&& !invitationString.equals("")) {
									SharedPreferences.Editor editor = prefs
											.edit();
									editor.remove("invitation");
									editor.commit();
								}
						}
					}
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("close_notification");
		intentFilter.addAction("m_open_game");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			mContext.registerReceiver(br, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		else
			mContext.registerReceiver(br, intentFilter);
		notificationReceiver = br;
	
	}

    Intent notificationIntent = null;
    PendingIntent contentIntent = null;
    /**
     * Channel used only by the challenge notification; the invitation paths use their own channel
     * ids.
     */
    String ChannelID = "poosh_channel_05";
    int messageCounter = 1;
    /**
     * When challenge listeners exist, the challenge is posted to them and no notification is
     * shown. Otherwise a notification with the fixed id 2 is raised, so a newer challenge replaces
     * an older one. The large icon is fetched synchronously on the calling thread, which is the
     * Paho callback thread when called from notifyUser; if the fetch fails, the notification goes
     * out without it.
     */
    private void handleChallengeNotification(final Challenge challengeobj, final int msgType){
        boolean isCallback = false;
        try{

            if(msgType == VMessageConstants.MSG_TYPE_CHALLENGE){
                try{
                    if(this.mChallengeReceivedListener != null && this.mChallengeReceivedListener.size() > 0 && challengeobj != null){
                        isCallback = true;
                        Runnable notification = new Runnable() {
                            @Override
                            public void run() {
                                for (OnChallengeReceivedListener listener: mChallengeReceivedListener) {
                                    if(listener != null){
                                        listener.onChallengeDataReceived(challengeobj);
                                    }
                                }
                            }
                        };
                       updateUI(notification);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

                if(isCallback == false && challengeobj != null){
              try{
                          String mPackageName = this.getApplicationContext().getPackageName();
                          this.notificationIntent = getPackageManager().getLaunchIntentForPackage(mPackageName);
                          // Request code 2 with FLAG_CANCEL_CURRENT replaces any earlier challenge
                          // tap intent.
                          this.contentIntent = PendingIntent.getActivity(VGamesService.this, 2, this.notificationIntent,  PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                          final NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                          if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                              builder = new Notification.Builder(VGamesService.this, ChannelID);
                          } else {
                              builder = new Notification.Builder(VGamesService.this);
                          }

                          builder.setContentIntent(this.contentIntent);
                          builder.setSmallIcon(android.R.drawable.ic_dialog_info);

                          Bitmap bitmapLocal = null;
                          try{
                              bitmapLocal = BitmapFactory.decodeStream((InputStream) new URL(challengeobj.getIconUrl()).getContent());
                          }catch (IOException e){
                              e.printStackTrace();
                          }

                          if(bitmapLocal != null) {
                              builder.setLargeIcon(bitmapLocal);
                          }

                          builder.setAutoCancel(true);
                          builder.setContentTitle(challengeobj.getGameName());
                          StringBuilder sBuilder = new StringBuilder();
                          sBuilder.append(challengeobj.getChallengerName());
                          sBuilder.append(" ");
                          sBuilder.append(TextConstants.M_Notifications_CHALLENGED_YOU);
                          sBuilder.append(" ");
                          sBuilder.append(challengeobj.getGameName());
                          builder.setContentText(sBuilder.toString());

                          if (builder != null && mNotifyManager != null) {

                              final Notification notification = builder.build();

                              // Asks for the default lights, vibration and sound on the first
                              // alert; FLAG_ONLY_ALERT_ONCE keeps updates to the same id silent.
                              notification.defaults |= Notification.DEFAULT_LIGHTS;
                              notification.defaults |= Notification.DEFAULT_VIBRATE;
                              notification.defaults |= Notification.DEFAULT_SOUND;
                              notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

                              if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                                  // Creating a channel that already exists does not change its
                                  // importance, so only the first creation of this channel id sets
                                  // it.
                                  int importance = NotificationManager.IMPORTANCE_HIGH;
                                  NotificationChannel channel = new NotificationChannel(ChannelID, "Notification", importance);
                                  channel.setDescription("gamesdk");
                                  channel.setLightColor(Color.CYAN);
                                  channel.canShowBadge();
                                  channel.setShowBadge(true);
                                  // Register the channel with the system. You can't change the importance
                                  // or other notification behaviors after this.
                                  mNotifyManager.createNotificationChannel(channel);

                                  Handler notificationHandler = new Handler(Looper.getMainLooper());
                                  notificationHandler.post(new Runnable() {
                                      public void run() {
                                          mNotifyManager.notify(2, notification);
                                      }
                                  });

                              } else {
                                  Handler notificationHandler = new Handler(Looper.getMainLooper());
                                  notificationHandler.post(new Runnable() {
                                      public void run() {
                                          mNotifyManager.notify(2, notification);
                                      }
                                  });

                              }
                          }
                      }catch (Exception e){
                          e.printStackTrace();
                      }
                }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shared builder field, reassigned on each challenge notification.
     */
    Notification.Builder builder = null;
    
    /**
     * The receiver is registered first so that the Accept and Decline buttons have a target.
     * isCallback turns true when any registered listener is non-null, and then the invitation is
     * only posted to the listeners. Otherwise the invitation text is saved in "VGMS" (Decline
     * removes it), and a custom-layout notification with both buttons is shown.
     */
    private void handleRealtimeNotification(final Invitation invitation, final int msgtype) {

		try{
			
			registerBroadcast();
			
			
			 final Context mContext = getApplicationContext();
		     boolean isCallback = false;
		     
			try{
			if(msgtype == VMessageConstants.MSG_TYPE_INVITATION && this.mInvitationReceivedListener != null && this.mInvitationReceivedListener.size() > 0 && invitation != null){
				for (OnInvitationReceivedListener listener: mInvitationReceivedListener) {
					 if(listener != null && invitation != null){
						 isCallback = true;
					 }
				}
				if(isCallback){
					Runnable notification = new Runnable() {
						@Override
						public void run() {
							for (OnInvitationReceivedListener listener: mInvitationReceivedListener) {
								 if(listener != null && invitation != null){
									 listener.onInvitationReceived(invitation);
								 }
							}
						}
					};
					updateUI(notification);
				}
			}
			}catch (Exception e){
				e.printStackTrace();
				}
     
        if(isCallback == false){
     
		if(mContext != null){
		// commit runs even when nothing was put, which leaves the file unchanged.
		SharedPreferences.Editor editor = mContext.getApplicationContext().getSharedPreferences("VGMS", Context.MODE_PRIVATE).edit();
			if(invitation != null){	
				if(invitation.toString() != null && !invitation.toString().equals("")){
				editor.putString("invitation", invitation.toString());
				}	
			}
		  editor.commit();
		}
		  String gameName = invitation.getGame().getDisplayName();
		  String inviterName = invitation.getInviter().getDisplayName();
		  StringBuilder sBuilder = new StringBuilder();
          sBuilder.append(inviterName);
          sBuilder.append(" ");
          sBuilder.append(TextConstants.M_Notifications_INVITED_YOU);
          sBuilder.append(" ");
          sBuilder.append(gameName);
		  String contentText = sBuilder.toString();
		  
		 final RemoteViews remoteviews = new RemoteViews(mContext.getPackageName(), R.layout.ng_view_rtm_notification);
		 
		 final NotificationCompat.Builder notifiBuilder;

         if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
             String NOTIFICATION_CHANNEL_ID = "notif_channel_02";
             notifiBuilder  = new NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL_ID);
         } else {
             notifiBuilder  = new NotificationCompat.Builder(mContext);
         }
		 
		 notifiBuilder.setAutoCancel(true);
		 final Notification notification = notifiBuilder.setContentTitle(contentText)
	               .setSmallIcon(android.R.drawable.ic_dialog_info)
	               .setAutoCancel(true)
	               .setColor(Color.BLACK).build();
	    
	     // The custom layout becomes the expanded view, while the plain title line serves as the
	     // collapsed view.
	     notification.bigContentView = remoteviews;
	     notification.flags |= Notification.FLAG_AUTO_CANCEL;
	     
	     remoteviews.setTextViewText(R.id.invitername, inviterName);
	     StringBuilder sBuilder2 = new StringBuilder();
	     sBuilder2.append(" ");
	     sBuilder2.append(TextConstants.M_Notifications_INVITED_YOU);
	     sBuilder2.append(" ");
	     sBuilder2.append(gameName);
	     
	     remoteviews.setTextViewText(R.id.body, sBuilder2.toString());
	     remoteviews.setTextViewText(R.id.n_vg_notif_accept, TextConstants.M_Notifications_ACCEPT);
	     remoteviews.setTextViewText(R.id.n_vg_notif_decline, TextConstants.M_Notifications_DECLINED);
	     
	     // Both broadcasts use request code 0, but their actions differ, so they remain separate
	     // PendingIntents.
	     PendingIntent acceptpress = PendingIntent.getBroadcast(mContext, 0, new Intent("m_open_game"), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
         remoteviews.setOnClickPendingIntent(R.id.notif_accept, acceptpress); 
         
         PendingIntent cancelpress = PendingIntent.getBroadcast(mContext, 0, new Intent("close_notification"), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
         remoteviews.setOnClickPendingIntent(R.id.notif_decline, cancelpress);
         
         // Stored in the field so the broadcast receiver can cancel all notifications through it.
         manager = (NotificationManager)mContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

         Handler mHandler = new Handler(mContext.getApplicationContext().getMainLooper());
         Runnable bindNotification = new Runnable() {
             public void run() {
            	 remoteviews.setImageViewResource(R.id.user_image, android.R.drawable.ic_dialog_info);
            	   
                 // Current millis cast to int keeps the low 32 bits, so each invitation normally
                 // gets a new id and does not replace an earlier one.
                 int notificationId = (int)System.currentTimeMillis();

                 if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                     int importance = NotificationManager.IMPORTANCE_HIGH;
                     NotificationChannel channel = new NotificationChannel("notif_channel_02", "Notification", importance);
                     channel.setDescription("Hello");
                     channel.setLightColor(Color.CYAN);
                     channel.canShowBadge();
                     channel.setShowBadge(true);

                     // Register the channel with the system. You can't change the importance
                     // or other notification behaviors after this.
                     manager.createNotificationChannel(channel);
                     manager.notify(notificationId, notification);

                 } else {
                     manager.notify(notificationId, notification);
                 }
             };
         };
         mHandler.post(bindNotification);
        }
		}catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Loads the image on a new thread into notiImageBitmap, then posts the callback to the main
	 * looper from finally. The callback therefore runs even after a failure, and the bitmap may be
	 * null.
	 */
	public void downloadImage(final String url, final Runnable callback){
		Thread download = new Thread(new Runnable() {
	           public void run() {
	        	   try{
	        	   BitmapFactory.Options options = new BitmapFactory.Options();    
	        	   options.inSampleSize = 1; 
	               InputStream in = getHttpConnection(url);
	               notiImageBitmap = BitmapFactory.decodeStream(in, null, options);
	               if(in != null){
	               in.close();
	               }
	        	   }catch (IOException e) {
						e.printStackTrace();
				  }finally{
					  Handler uiHandler = new Handler(getApplicationContext().getMainLooper());
					  uiHandler.post(callback);
				  }
	             };
	        });
	        download.start();
		
	}
	
	 /**
	  * Returns the response stream only for HTTP 200 and null for any other code. Exceptions from
	  * the request are caught here and also give null, but an error from new URL or openConnection
	  * propagates to the caller.
	  */
	 public static InputStream getHttpConnection(String urlString)  
		        throws IOException {
	        InputStream stream = null;  
	        URL url = new URL(urlString);  
	        URLConnection connection = url.openConnection();  

	        try {  
	            HttpURLConnection httpConnection = (HttpURLConnection) connection;  
	            httpConnection.setRequestMethod("GET");            
	            httpConnection.connect();

	            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
	                stream = httpConnection.getInputStream();
	            }  
	        }catch (Exception e){
				e.printStackTrace();
			}
	          
	        return stream;
	}
	 
	private Bitmap notiImageBitmap = null;
	
	 /**
	  * Listener callbacks take priority: invitations go to the invitation listeners and matches to
	  * the match listeners, posted through updateUI. Only when neither applies is a notification
	  * built, with the fixed id 0, so a newer one replaces the previous one.
	  */
	 private void showNotification(Invitation mInvitation, TurnBasedMatch mMatch,
				int msgtype) {    
		    	try {
		    	boolean iscallback = false;
		    	if (msgtype == VMessageConstants.MSG_TYPE_INVITATION && this.mInvitationReceivedListener != null
						&& this.mInvitationReceivedListener.size() > 0
						&& mInvitation != null) {
		    	iscallback = true;
		    	final Invitation invitation = mInvitation;
		    	Runnable notification = new Runnable(){
	        	@Override
	        	public void run(){
	        	for (OnInvitationReceivedListener listener : mInvitationReceivedListener) {
	        		listener.onInvitationReceived(invitation);
	        		}
	        	}};
	        	updateUI(notification);
		    	}else if(msgtype == VMessageConstants.MSG_TYPE_TURN_BASED_MATCH && this.mMatchUpdateListener != null
						&& this.mMatchUpdateListener.size() > 0
						&& mMatch != null){
				iscallback = true;
				final TurnBasedMatch tbMatch = mMatch;
				Runnable notification = new Runnable(){
					@Override
					public void run(){
						for (OnTurnBasedMatchUpdateReceivedListener listener : mMatchUpdateListener) {
							listener.onTurnBasedMatchReceived(tbMatch);
						}
				}};
				updateUI(notification);
			}
            if (!iscallback) {
           
            NotificationCompat.Builder builder;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
		         builder = new NotificationCompat.Builder(this, "poosh_channel_08");
		     } else {
		    	 builder = new NotificationCompat.Builder(this);
		     }
			if (mInvitation != null && msgtype == VMessageConstants.MSG_TYPE_INVITATION) {
				String gameName = mInvitation.getGame().getDisplayName();
				
				  String inviterName = mInvitation.getInviter().getDisplayName();
				  StringBuilder sBuilder = new StringBuilder();
		          sBuilder.append(inviterName);
		          sBuilder.append(" ");
		          sBuilder.append(TextConstants.M_Notifications_INVITED_YOU);
		          sBuilder.append(" ");
		          sBuilder.append(gameName);
				builder.setSmallIcon(android.R.drawable.ic_dialog_info);
				builder.setContentTitle(TextConstants.M_Notifications_NEW_NOTIFICATION);
				builder.setAutoCancel(true);
				builder.setContentText(sBuilder.toString());
				
			}else if (mMatch != null && msgtype == VMessageConstants.MSG_TYPE_TURN_BASED_MATCH) {
				String gameName = mMatch.getGame().getDisplayName();
				String inviterName = "";
				ArrayList<Participant> participants = mMatch.getParticipants();
				for(int i = 0; i< participants.size(); i++){
				  Participant participant = participants.get(i);
				  // The inviter is the participant whose player id equals the match creator id;
				  // when none matches, the name stays empty.
				  if(participant.getPlayer().getPlayerId().equalsIgnoreCase(mMatch.getCreatorId())){
					  inviterName = participant.getPlayer().getDisplayName();
					  break;
				   }
				}
				
		        StringBuilder sBuilder = new StringBuilder();
		        sBuilder.append(inviterName);
		        sBuilder.append(" ");
		        sBuilder.append(TextConstants.M_Notifications_INVITED_YOU);
		        sBuilder.append(" ");
		        sBuilder.append(gameName);
				builder.setSmallIcon(android.R.drawable.ic_dialog_info);
				builder.setContentTitle(TextConstants.M_Notifications_NEW_MATCH_NOTIFICATION);
				builder.setAutoCancel(true);
				builder.setContentText(sBuilder.toString());
			}
			
			// Tapping opens the activity for this action inside this app, with SRC_NOTIF marking
			// that the launch came from the notification.
			Intent intent = new Intent("com.welritro.android.games.VIEW_INVITATIONS");
			intent.putExtra("SRC_NOTIF", true);
			intent.setPackage(getPackageName());
			PendingIntent pendingIntent = PendingIntent.getActivity(this,
					0, intent,
					16 | PendingIntent.FLAG_IMMUTABLE);
			builder.setContentIntent(pendingIntent);
			final NotificationManager mNotifyManager = (NotificationManager) 
			getSystemService(Context.NOTIFICATION_SERVICE);
	         mNotifyManager.notify(0, builder.build());
	            }
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	/**
	 * Called once per listener, with only the listener relevant to the type set and the others
	 * null. Unknown types return without effect. Platform 2 message types go straight to the
	 * native handler on the calling thread. Platforms 0 and 1 post to the message listener through
	 * updateUI, and message types for any other platform value are dropped.
	 */
	private void fireRoomUpdateListeners(int msgtype,
			RealTimeMessageReceivedListener mrealTimeMessageReceivedListener,
			RoomStatusUpdateListener mroomStatusUpdateListener,
			RoomUpdateListener mroomUpdateListener,
			Room waitingRoom, String messageBody, List<String> participantList, final RealTimeMessage msgobj) {
		
		// callbacks are posted to the client's looper through updateUI
	
		final RoomStatusUpdateListener callbackRoomStatus = mroomStatusUpdateListener;
		final RoomUpdateListener callbackRoomUpdate = mroomUpdateListener;
		final Room room = waitingRoom;
		final List<String> participantIds = participantList;
		final RealTimeMessageReceivedListener callbackMsg = mrealTimeMessageReceivedListener;
	
		switch (msgtype) {
	
		case VMessageConstants.MSG_TYPE_ROOM_CONNECTED:
		Runnable onRoomConnected = new Runnable() {
		@Override
		public void run() {
		if (callbackRoomUpdate != null) {
		// Reports status code 0 together with the room parsed from the message.
		callbackRoomUpdate.onRoomConnected(0, room);
			}
		}
	};
	updateUI(onRoomConnected);
				break;
	
			case VMessageConstants.MSG_TYPE_SEND_RELIABLE_MESSAGE:
	if (RenlavelClientImpl.currentPlatform == 2) {
	     if(callbackMsg != null){
		 if(msgobj != null && this.mNativeMessageHandler != null){
	     this.mNativeMessageHandler.sendRealtimemessage(msgobj.getMessageData(), msgobj.isReliable(), msgobj.getSenderParticipantId());
	     }
	      }
	      }else if (RenlavelClientImpl.currentPlatform == 0
			|| RenlavelClientImpl.currentPlatform == 1) {

		
		Runnable onMessageReceived = new Runnable() {
			@Override
			public void run() {
		    	  if (callbackMsg != null && msgobj != null) {
			    	 callbackMsg.onRealTimeMessageReceived(msgobj);
			  }
			}
		};
		updateUI(onMessageReceived);
			}
		break;
	
		case VMessageConstants.MSG_TYPE_SEND_UNRELIABLE_MESSAGE:
	if (RenlavelClientImpl.currentPlatform == 2) {
	     if(callbackMsg != null){
		 if(msgobj != null && this.mNativeMessageHandler != null){
	     this.mNativeMessageHandler.sendRealtimemessage(msgobj.getMessageData(), msgobj.isReliable(), msgobj.getSenderParticipantId());
	     }
	      }
	     
	}else if (RenlavelClientImpl.currentPlatform == 0
			|| RenlavelClientImpl.currentPlatform == 1) {

		
		Runnable onMessageReceived = new Runnable() {
			@Override
			public void run() {
		    	  if (callbackMsg != null && msgobj != null) {
			    	 callbackMsg.onRealTimeMessageReceived(msgobj);
			  }
			}
		};
		updateUI(onMessageReceived);
			}
		break;
	
		case VMessageConstants.MSG_TYPE_ON_ROOM_CONNECTING:
		Runnable onRoomConnecting = new Runnable() {
		@Override
		public void run() {
		if (callbackRoomStatus != null) {
		callbackRoomStatus.onRoomConnecting(room);
			}
		}
	};
	
	updateUI(onRoomConnecting);
	
		break;
	
		case VMessageConstants.MSG_TYPE_ON_ROOM_AUTOMATCHING:
		Runnable onRoomAutoMatching = new Runnable() {
		@Override
		public void run() {
		if (callbackRoomStatus != null) {
		callbackRoomStatus.onRoomAutoMatching(room);
			}
		}
			};
			updateUI(onRoomAutoMatching);
	
				break;
	
		case VMessageConstants.MSG_TYPE_ON_PEER_INVITEDTOROOM:
		Runnable onPeerInvitedToRoom = new Runnable() {
		@Override
		public void run() {
		if (callbackRoomStatus != null) {
		callbackRoomStatus.onPeerInvitedToRoom(room, participantIds);
				}
			}
		};
	
		updateUI(onPeerInvitedToRoom);
	
		break;
	
		case VMessageConstants.MSG_TYPE_ON_PEER_DECLINED:
		Runnable onPeerDeclined = new Runnable() {
		@Override
		public void run() {
		if (callbackRoomStatus != null) {
		callbackRoomStatus.onPeerDeclined(room, participantIds);
				}
			}
			};
	
			updateUI(onPeerDeclined);
	
				break;
	
		case VMessageConstants.MSG_TYPE_ON_PEER_JOINED:
		Runnable onPeerJoined = new Runnable() {
		@Override
		public void run() {
		if (callbackRoomStatus != null) {
		callbackRoomStatus.onPeerJoined(room, participantIds);
				}
			}
		};
		updateUI(onPeerJoined);
	
		break;
	
		case VMessageConstants.MSG_TYPE_ON_PEER_LEFT:
		Runnable onPeerLeft = new Runnable() {
		@Override
		public void run() {
		if (callbackRoomStatus != null) {
		callbackRoomStatus.onPeerLeft(room, participantIds);
				}
			}
			};
			updateUI(onPeerLeft);
	
				break;
	
		case VMessageConstants.MSG_TYPE_ON_CONNECTED_TO_ROOM:
		Runnable onConnectedToRoom = new Runnable() {
		@Override
		public void run() {
		if (callbackRoomStatus != null) {
		callbackRoomStatus.onConnectedToRoom(room);
				}
			}
		};
		updateUI(onConnectedToRoom);
	
		break;
	
		case VMessageConstants.MSG_TYPE_ON_DISCONNECTED_FROM_ROOM:
		// Cleanup runs on its own thread while the callback is posted; room is the parsed value,
		// so it stays valid after cleanup nulls currentRoom.
		new Thread(new Runnable() {
			@Override
			public void run() {
				doRoomCleanup();
			}
		}).start();
	
		Runnable onDisconnectedFromRoom = new Runnable() {
		@Override
		public void run() {
		if (callbackRoomStatus != null) {
		callbackRoomStatus.onDisconnectedFromRoom(room);
				}
			}
			};
			updateUI(onDisconnectedFromRoom);
	
					break;
	
		case VMessageConstants.MSG_TYPE_ON_PEERS_CONNECTED:
		Runnable onPeersConnected = new Runnable() {
		@Override
		public void run() {
		if (callbackRoomStatus != null) {
		callbackRoomStatus.onPeersConnected(room, participantIds);
				}
			}
		};
		updateUI(onPeersConnected);
	
		break;
	
		case VMessageConstants.MSG_TYPE_ON_PEERS_DISCONNECTED:
		Runnable onPeersDisconnected = new Runnable() {
		@Override
		public void run() {
		if (callbackRoomStatus != null) {
		callbackRoomStatus.onPeersDisconnected(room, participantIds);
				}
			}
		};
		updateUI(onPeersDisconnected);
	
		break;
	
		case VMessageConstants.MSG_TYPE_ON_P2P_CONNECTED:
		Runnable onP2PConnected = new Runnable() {
		@Override
		public void run() {
		if (callbackRoomStatus != null) {
		String participantId = "";
		// P2P events report only the first participant id, or an empty string when the list is
		// empty or null.
		if (participantIds != null && participantIds.size() > 0) {
		participantId = participantIds.get(0);
				}
		callbackRoomStatus.onP2PConnected(participantId);
				}
			}
		};
		updateUI(onP2PConnected);
	
		break;
	
		case VMessageConstants.MSG_TYPE_ON_P2P_DISCONNECTED:
		Runnable onP2PDisconnected = new Runnable() {
		@Override
		public void run() {
		if (callbackRoomStatus != null) {
		String participantId = "";
		if (participantIds != null && participantIds.size() > 0) {
		participantId = participantIds.get(0);
				}
		callbackRoomStatus.onP2PDisconnected(participantId);
				}
			}
			};
			updateUI(onP2PDisconnected);
		break;
	
		default:
		return;
	
	    }
	}
	
	/**
	 * Like doRoomCleanup but keeps the status and room-update listeners, so the retry countdown
	 * can still report the disconnect to them. It clears the room, the message listeners and the
	 * server config, and unsubscribes the room topics asynchronously while leaving the topic list
	 * in place.
	 */
	private void doRoomCleanupTwo(){
            try{
		currentRoom = null;
		if(this.realTimeMessageReceivedListeners != null)
		this.realTimeMessageReceivedListeners.clear();
            }catch (Exception e){
            e.printStackTrace();
            }

            try{
                if(pingTimer != null){
                    pingTimer.cancel();
                    pingTimer.purge();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            try{
			String[] topicArray = new String[currGameSubscriptions.size()];
			topicArray = currGameSubscriptions.toArray(topicArray);
			    if(topicArray != null && topicArray.length > 0){
			    client.unsubscribe(topicArray, getApplicationContext(), null);
			   }
            }catch (Exception e){
             e.printStackTrace();
            }

            try{
                currentServerConfig = null;
            }catch (Exception e){
                e.printStackTrace();
            }
}

	/**
	 * Full room teardown: clears the room and all three listener sets, cancels pingTimer when set,
	 * unsubscribes the room topics without a callback and clears the server config. Each step has
	 * its own try so one failure does not stop the rest; a null client only skips the unsubscribe.
	 */
	private void doRoomCleanup() {
        try{
		currentRoom = null;
		if(this.realTimeMessageReceivedListeners != null)
		this.realTimeMessageReceivedListeners.clear();
		if(this.roomStatusUpdateListeners != null)
		this.roomStatusUpdateListeners.clear();
		if(this.roomUpdateListeners != null)
		this.roomUpdateListeners.clear();
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            if(pingTimer != null){
                pingTimer.cancel();
                pingTimer.purge();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
			String[] topicArray = new String[currGameSubscriptions.size()];
			topicArray = currGameSubscriptions.toArray(topicArray);
			    if(topicArray != null && topicArray.length > 0){
			    client.unsubscribe(topicArray, getApplicationContext(), null);
			   }
        }catch (Exception e){
             e.printStackTrace();
            }

        try{
                currentServerConfig = null;
        }catch (Exception e){
                e.printStackTrace();
        }
	}

    /**
     * Returns true only when the permission is both declared in the app's manifest and currently
     * granted. An undeclared permission or any exception returns false.
     */
    public boolean hasPermission(String permission) {
        try{
        PackageInfo info = null;
        boolean result = false;
        info = getPackageManager()
                .getPackageInfo(getApplicationContext().getPackageName(),
                        PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null)
            for (String p : info.requestedPermissions) {
                if (p.equals(permission)) {
                    if (checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
                        result = true;
                    break;
                }
            }
        return result;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
	
	private void scheduleReceiver(long sleepTime){

		try{
			PendingIntent pi = PendingIntent.getBroadcast(this, 100, new Intent(MQTT_SHUT_DWN_WAKE_ACTION), PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmManager = (AlarmManager)(this.getSystemService(Context.ALARM_SERVICE));
			alarmManager.cancel(pi);
		}catch (Exception exception) {
				exception.printStackTrace();
		}
		Calendar cal = Calendar.getInstance();
		PendingIntent pi = PendingIntent.getBroadcast(this, 100,
				new Intent(MQTT_SHUT_DWN_WAKE_ACTION), PendingIntent.FLAG_UPDATE_CURRENT);
		cal.add(Calendar.SECOND, (int)sleepTime);
		AlarmManager alarmManager = (AlarmManager)(this.getSystemService(Context.ALARM_SERVICE));
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
	}
	
	/**
	 * Sets an exact wake-capable alarm sleepTime seconds out that broadcasts either the
	 * shutdown-wake or the normal wake action (request code 0, own package). Example: toff 600
	 * gives an alarm ten minutes out and sets the sleep flag to true. The client is forcibly
	 * disconnected but not nulled, so the next onStartCommand takes the reconnect path.
	 */
	private void setShutDownPeriod(final long sleepTime, boolean isShutDown){
		try{
			Calendar cal = Calendar.getInstance();
			PendingIntent pi = null;
			if (isShutDown) {
				 pi = PendingIntent.getBroadcast(this, 0,
					new Intent(MQTT_SHUT_DWN_WAKE_ACTION).setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			}else{
				pi = PendingIntent.getBroadcast(this, 0,
						new Intent(MQTT_WAKE_ACTION).setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			}
			
			cal.add(Calendar.SECOND, (int)sleepTime);

			AlarmManager alarmManager = (AlarmManager)(this.getSystemService(Context.ALARM_SERVICE));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			    // Wakes up the device in Doze Mode
			    alarmManager.setExactAndAllowWhileIdle(
			            AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
	        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			    // Wakes up the device in Idle Mode
				    alarmManager.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
			   } else {
			    // Old APIs
				    alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
			   } 

			if (isShutDown) {
			SharedPreferences sharedPreferences = this.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean(sleepPrefsKey, true);
			editor.commit();
		  }
		}catch (Exception e){
			e.printStackTrace();	
		}
		
		try{
			if(client != null){
                client.disconnectForcibly();
            }
		}catch (Exception e){
			e.printStackTrace();	
		}
		
	}

	/**
	 * True only when an active network exists and is both available and connected; any exception,
	 * such as a missing network-state permission, counts as offline.
	 */
	private boolean isOnline() {
		try{
		ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
	    if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
	        return true;
	    }}catch (Exception e){
		e.printStackTrace();
	}
	    return false;
	   }


	private void scheduleNextPingRtm() {
        if(this.currentServerConfig != null){
	    try {
		PendingIntent pi = PendingIntent.getBroadcast(this, 201,
		new Intent(MQTT_PING_ACTION_RTM), PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager)(this.getSystemService(Context.ALARM_SERVICE));
		alarmManager.cancel(pi);
		pi.cancel();
		} catch (Exception e) {
		e.printStackTrace();
		}

		Calendar cal = Calendar.getInstance();
		PendingIntent pi = PendingIntent.getBroadcast(this, 201,
		new Intent(MQTT_PING_ACTION_RTM), PendingIntent.FLAG_UPDATE_CURRENT);
		    cal.add(Calendar.SECOND, this.pinginRtmSeconds);
		    AlarmManager alarmManager = (AlarmManager)(this.getSystemService(Context.ALARM_SERVICE));
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		        // Wakes up the device in Doze Mode
		        alarmManager.setExactAndAllowWhileIdle(
		                AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
	    }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		        // Wakes up the device in Idle Mode
			    alarmManager.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
			} else {
		        // Old APIs
	            alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
		        } 
      }
    }
	
	private void scheduleNextPing() {
		
		try {
		PendingIntent pi = PendingIntent.getBroadcast(this, 55,
		new Intent(MQTT_PING_ACTION), PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager)(this.getSystemService(Context.ALARM_SERVICE));
		alarmManager.cancel(pi);
		pi.cancel();
		} catch (Exception e) {
		e.printStackTrace();
		}

		Calendar cal = Calendar.getInstance();
		PendingIntent pi = PendingIntent.getBroadcast(this, 55,
		new Intent(MQTT_PING_ACTION), PendingIntent.FLAG_UPDATE_CURRENT);
		    cal.add(Calendar.SECOND, pinginSeconds);
			AlarmManager alarmManager = (AlarmManager)(this.getSystemService(Context.ALARM_SERVICE));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Wakes up the device in Doze Mode
			alarmManager.setExactAndAllowWhileIdle(
			  AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
			}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Wakes up the device in Idle Mode
			  alarmManager.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
			} else {
		        // Old APIs
	            alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
		        } 
	    }
	
	/**
	 * Same-process binder: getService returns the outer service itself, so callers cast it and use
	 * its public methods directly.
	 */
	private class MyLocalBinder extends GameServiceBinder{
		
		public Service getService(){
		return VGamesService.this;
		}
		
		}

    private void vGetmSettings(){
        try{
            try{
                if(hasPermission(Manifest.permission.READ_PHONE_STATE)){
                    TelephonyManager telephonyManager  = (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                    sIMSI = telephonyManager.getSubscriberId();
                    sIMEI = telephonyManager.getDeviceId();

                    if(sIMSI != null){
                        sMCC = sIMSI.substring(0, 3);
                        sMNC = sIMSI.substring(3);
                    }

                    if(sIMSI == null){
                        sIMSI = "";
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally{
                if(sIMEI == null){
                    sIMEI = "";
                }
                if(sMCC == null){
                    sMCC = "";
                }
                if(sMNC == null){
                    sMNC = "";
                }
                if(sIMSI == null){
                    sIMSI = "";
                }
            }
            sPkg = getApplicationInfo().packageName;

        }catch(Exception ex){
        ex.printStackTrace();
        }
    }

	/**
	 * Returns an empty string when the wifi-state permission is not granted or the platform
	 * returns null.
	 */
	public static String getMacAddress(Context context)
    {
		 String macAd = null;
		 boolean isEnabled = VGameUtils.checkPermissionGranted(Manifest.permission.ACCESS_WIFI_STATE, context);
		 if(isEnabled){
			 WifiManager wifiMan = (WifiManager) context.
					 getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInf = wifiMan.getConnectionInfo();
				macAd = wifiInf.getMacAddress();
		 }
		 
		 if(macAd == null ){
			macAd = "";
		 }
		 
		return macAd;
	}
	
	/**
	 * Returns an empty string instead of null; the endpoint task sends this value as "udaid".
	 */
	public static String getAndroidID(Context context)
	{
			String android_id = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if(android_id == null ){
				android_id = "";
			}
			return android_id;
	}

    /**
     * Builds a form-urlencoded body in HashMap iteration order, with each key and value UTF-8
     * URL-encoded, for example av=1.0&gameid=g1.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException{

	    StringBuilder result = new StringBuilder();
	    boolean first = true;
	        for (Map.Entry<String, String> entry : params.entrySet()) {
	            if (first)
	                first = false;
	            else
	                result.append("&");

	            if(entry.getKey() == null || entry.getValue() == null)
	                continue ; 

	            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
	            result.append("=");
	            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
	        }
	    return result.toString();
	}
	
	
	/**
	 * Publishes with QoS 1, not retained, applying CNE encoding when the config asks for it. When
	 * the client is not connected the message is silently dropped, and a null server config throws
	 * and is only logged.
	 */
	private void publishReliableMessage(String topic, String messageBody){
		try{
      	if(client != null && client.isConnected()){
      		byte[] payload = new byte[0];
      		if(this.currentServerConfig.isCNE()){
                 byte[] cne = this.currentServerConfig.getCNE();
                 messageBody = VProcess_Req_Res.encode(cne, "", messageBody);
            }
      		payload = messageBody.getBytes("UTF-8");
            client.publish(topic, payload, 1, false);
      	}
         }catch (Exception e){
        	 e.printStackTrace();
          }           
	}
	
	/**
	 * Converts the text with the platform default charset and queues it on the publish thread.
	 */
	public void publishMessage(String topic, String message){
		
		try{
      	 byte[] payload = message.getBytes();
         publishMessage(topic, payload);
         }catch (Exception e){
        	 e.printStackTrace();
          }
	}
	
	/**
	 * Queues one message per topic, all sharing the same payload array.
	 */
	public void publishMessage(List<String> topicArray, byte[] payload){
		for (int i = 0; i < topicArray.size(); i++) {
			publishMessage(topicArray.get(i), payload);
		}
	}
	
	/**
	 * Sends only when roomId matches the current room (case-insensitively) and the own participant
	 * is known. Example: in room r7 with r7_p1 (self), r7_p2 and r7_p3, it queues to
	 * rtm_umr7/r7_p2 and rtm_umr7/r7_p3.
	 */
	public void publishMessageToOthers(String roomId, byte[] payload){
		
		if(this.currentRealTimeParticipant != null && this.currentRealTimeParticipant.getParticipantId() != null){
		if(this.currentRoom != null && this.currentRoom.getRoomId() != null && roomId != null && this.currentRoom.getRoomId().equalsIgnoreCase(roomId)){
		  if(this.currentRoom.getParticipantIds() != null && this.currentRoom.getParticipantIds().size() > 0){
			  List<String> topicList = new ArrayList<String>();
			  List<String> participantsIdList = this.currentRoom.getParticipantIds();
			  if(participantsIdList != null){
			  for (int i = 0; i < participantsIdList.size(); i++) {
				  if(!participantsIdList.get(i).equalsIgnoreCase(this.currentRealTimeParticipant.getParticipantId())){
					  String topic = "rtm_um" + roomId +"/"+participantsIdList.get(i);
					  topicList.add(topic);
				  }
			  }
			  }
			  if(topicList != null && topicList.size() > 0){
					try{
					  if(topicList != null && topicList.size() > 0){
						publishMessage(topicList, payload);
					  }
				    }catch (Exception e){
				      e.printStackTrace();
				    }
				}
			  
		  }
		  
		}
	  }
	}
	
	/**
	 * Hands the message to the publish thread, so publishes leave in call order and the caller
	 * never blocks on the network; this needs onCreate to have created publishHandler.
	 */
	public void publishMessage(String topic, byte[] payload){
		Message localMessage = this.publishHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("topic", topic);
		bundle.putByteArray("data", payload);
		localMessage.setData(bundle);
		this.publishHandler.sendMessage(localMessage);
	}
	
	public int publishMessage(final RealTimeMultiplayer.ReliableMessageSentCallback callback, String topic, byte[] payload, final String recipientParticipantId) {
		int messageId = -1;
		try{
			
		// With a callback, the recipient must be in the current room with status 2; otherwise 7004
		// is returned at once and nothing is sent. Without a current room or recipient id the
		// check is skipped.
		if(callback != null){
		    if(this.currentRoom != null && recipientParticipantId != null){
		    Participant mParticipant = this.currentRoom.getParticipant(recipientParticipantId);
		    if(mParticipant != null){
		     if(mParticipant != null && mParticipant.getStatus() != 2){
		      return 7004;	 
		    }}else{return 7004;}}
         	 }
		
      	if(client != null && client.isConnected()){
         try{
        	 
      		byte[] payLoadNew = payload;
      		// With CNE, the bytes are turned into text with the default charset, encoded, and
      		// re-encoded as UTF-8; without it, the original array is sent as is.
      		String message = new String(payload);

            if(this.currentServerConfig.isCNE()){
                byte[] cne = this.currentServerConfig.getCNE();
                message = VProcess_Req_Res.encode(cne, "", message);
                payLoadNew = message.getBytes("UTF-8");
            }

            MqttMessage localMessage = new MqttMessage(payLoadNew);
             IMqttActionListener sentListener = null;
             if(callback != null){
            	 sentListener = new IMqttActionListener() {
					@Override
					public void onSuccess(IMqttToken token) {
						if(callback != null && token != null){
							callback.onRealTimeMessageSent(0, token.getMessageId(), recipientParticipantId);	
						}
					}
					@Override
					public void onFailure(IMqttToken token, Throwable throwable) {
						if(callback != null && token != null){
							callback.onRealTimeMessageSent(7001, token.getMessageId(), recipientParticipantId);	
						}
					}
				};
             }
             // Returns the broker message id from the token, or -1 when not connected or when
             // publishing throws. The callback later receives 0 on delivery success and 7001 on
             // failure.
             IMqttToken token = client.publish(topic, localMessage, null, sentListener);
            messageId = token.getMessageId();
            
         }catch (MqttException me){
		    me.printStackTrace();
		  }catch (Exception e){
        	 e.printStackTrace();
          }
      	}
		}catch (Exception e){
       	 e.printStackTrace();
         }
			return messageId;
		}
	
	 /**
	  * Runs on handlerThread and sends each queued message through the callback overload with a
	  * null callback, which skips the recipient check; the returned message id is discarded.
	  */
	 class PublishHandler extends Handler{

		public PublishHandler(Looper looper) {
      		super(looper);
      	}
      	
	     @Override
	     public void handleMessage(Message message){
	     	Bundle data = message.getData();
	    	 try{
	    	publishMessage(null, data.getString("topic"), data.getByteArray("data"), "");
            }catch (Exception e){
            	e.printStackTrace();
             }
	    		 
	     }
	     }

	     PublishHandler  publishHandler = null;
	     HandlerThread  handlerThread = null;
	     long actualTime = 0;
	     int pingFailCounter = 0;
	     
	 /**
	  * Fetches the connection settings in the background. A reply with "toff" above zero returns
	  * "shutdown" and makes onPostExecute schedule the sleep alarm. Any other outcome, including a
	  * network failure or an empty reply, still leads to doConnect with whatever broker settings
	  * the fields currently hold.
	  */
	 private class PingServerFortopicsTask extends AsyncTask<String, String, String>{
		
		@Override
		protected void onPreExecute(){
		localBrokerHostName = "";
		localClientID = "";
		}
		
		@Override
		protected String doInBackground(String... sUrl) {
			
		try{
		
		    SharedPreferences preferences = VGamesService.this.getSharedPreferences(PREFERENCE_KEY, MODE_PRIVATE);
		    String inputLine = "";
		    URL mURL;
		    HttpURLConnection conn = null;
		    String response = "";

	    try {

	    // The form fields sent are package name, Android ID, API version, player id and game id.
	    HashMap<String, String> hashMap = new HashMap<String, String>();
	     try{
	    hashMap.put("ap", getApplicationInfo().packageName);
	    hashMap.put("udaid", getAndroidID(getApplicationContext()));
	    hashMap.put("av", API_VERSION);
	    hashMap.put("playerid", sCurrentGamesPlayerID);
	    hashMap.put("gameid", sCurrentGameID);
	    }catch (Exception e){
	    e.printStackTrace();
	    return "";
	    }

		mURL = new URL(System.getProperty("renlavel.mqttconn.url", apiURL));
		conn = (HttpURLConnection) mURL.openConnection();
		// A 15-second connect timeout and a 15-second read timeout keep a slow endpoint from
		// holding the task for long.
		conn.setReadTimeout(15000);
		conn.setConnectTimeout(15000);
		conn.setRequestMethod("POST");
		conn.setDoInput(true);
		conn.setDoOutput(true);

		OutputStream os = conn.getOutputStream();
		BufferedWriter writer = new BufferedWriter(
		        new OutputStreamWriter(os, "UTF-8"));
		writer.write(getPostDataString(hashMap));
		writer.flush();
		writer.close();
		os.close();

		int responseCode = conn.getResponseCode();

		// A non-200 status leaves the response empty, so the parsing below is skipped and the
		// earlier broker settings stay in use.
		if (responseCode == HttpURLConnection.HTTP_OK) {
			inputLine = "";
			response  = "";
			BufferedReader br = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            while ((inputLine = br.readLine()) != null) {
                 response += inputLine;
	           }
	     } else {
	           response = "";
	          
	    }

		}catch (Exception e){
		e.printStackTrace();
		response = "";

	     }

		try{

			if(response != null && !response.equals("")){
			try{
				JSONObject resultObject = new JSONObject(response);
				// A missing "ip" or "port" keeps the current values, while a missing client id or
				// credential becomes an empty string.
				brokerHostName = resultObject.optString("ip", brokerHostName);
				brokerPortNumber = resultObject.optString("port", brokerPortNumber);
				mqttServerClientId = resultObject.optString("clientid", "");
				mqttServerUserID = resultObject.optString("u", "");
				mqttServerPassword = resultObject.optString("p", "");
				
				
				try{
				// Example: "toff" of "600" gives a sleepTime of 600, while a missing or
				// non-numeric value gives 0, which clears the sleep flag.
				sleepTime = Long.parseLong(resultObject.optString("toff", "0"));
				}catch (Exception e){
				sleepTime = 0;
				e.printStackTrace();
				  }
				
				if(sleepTime > 0){
				      return "shutdown";	
				   }else{
				    try{
					SharedPreferences sharedPreferences = VGamesService.this.getSharedPreferences("pushService", MODE_PRIVATE);
				    SharedPreferences.Editor editor = sharedPreferences.edit();
				    editor.putBoolean("sleep", false);
				    editor.commit();
				    }catch (Exception e){
				     e.printStackTrace();
				      }  
				   }
			  }catch (Exception e){
				e.printStackTrace();
				
				}
		    }


		 }catch (Exception e){
		e.printStackTrace();
		}
		
		return "";
		}catch (Exception e){
			e.printStackTrace();
		}
		return "";
		}

		@Override
		protected void onPostExecute(String result) {
			if(result != null && result.equalsIgnoreCase("shutdown")){
				setShutDownPeriod(sleepTime, true);
			}else{
                doConnect();
			}
			isApiRequestAlive = false;
	      }
	 

}

    /**
     * Set in onStartCommand before the task runs and cleared in onPostExecute; it keeps endpoint
     * requests from overlapping.
     */
    boolean isApiRequestAlive = false;
}
