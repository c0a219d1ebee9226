/*
 * Test activity that binds to an in-app billing service and shows a column of three buttons: one
 * starts a purchase, one opens a sample message dialog, and one opens a localized two-button
 * popup. The service connection stores the binder interface in a field. The purchase button reads
 * that field on each click, and onDestroy clears it after unbinding, so a click made while it is
 * null ends in the click handler's catch. A static nested Handler reads msg.what to choose among
 * progress, toast, alert, URL and exit actions, and reaches the activity through a weak reference.
 * The popup's positive button schedules a relaunch through AlarmManager, and both its positive and
 * negative buttons end the process.
 */
package com.gardero.mtr.core;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gardero.mtr.iap.IMtrBillingService;
import com.gardero.mtr.widget.MessageDialog;
import com.gardero.mtr.widget.Styles;
import com.gardero.mtr.widget.TwoButtonDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

//*********************************************************************************
public class ClientGame extends Activity
{

	public static String appKey = "APPLEBANANA";
	/**
	 * Only onDestroy reads this field, and it clears the state only when the field is non-null.
	 */
	private PaymentManager config = null;
	private Handler handler=null;
	private ProgressDialog progressDialog = null;
	/**
	 * Set in onServiceConnected, reset to null on disconnect and in onDestroy; the purchase button
	 * calls through it.
	 */
	private IMtrBillingService billingService;
	/**
	 * Kept so that onDestroy can unbind the same connection; nulled after unbinding so the block
	 * runs once.
	 */
	private ServiceConnection billingConnection;


/**
 * Builds a modal dialog that cannot be cancelled and whose only button just closes it; any
 * exception while building or showing it is swallowed so the caller never sees it.
 */
private void showAlert(final String message) {		
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("CGAlert:" + PaymentManager.appName);
			builder.setMessage(message)
			       .setCancelable(false)
			       .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			           public void onClick(final DialogInterface dialog, final int id) {
			               
			           }
			       });

			builder.show(); 
		} catch (Exception e){
			//alert failed
		}	
		

	}
	
	
	/**
	 * Posts the toast through runOnUiThread, so callers on any thread can use this method.
	 */
	private void showToast(final String message) {		
		  runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	Toast.makeText(ClientGame.this, message, Toast.LENGTH_LONG).show();
	            }
	        });		

	}
	
	/**
	 * The message works as a toggle: a non-empty string shows the shared spinner with that text
	 * and no way to cancel it, while an empty string dismisses it and drops the instance so the
	 * next call creates a new one. For example, showProgress("Loading") then showProgress("")
	 * shows and then removes the same dialog. A null msg throws inside the try and is ignored.
	 */
	private void showProgress(final String msg){
		try {
			if (progressDialog==null) {
				progressDialog = new ProgressDialog(this);
			}
			
			if (msg.length()>0) {
				progressDialog.setMessage(msg);
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);			
				progressDialog.show();
			} else  {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception ex){
			//progress failed
		}
	}
	
	/**
	 * Holds the activity weakly so that queued messages do not keep a finished activity in memory;
	 * msg.what selects the action and msg.obj carries its text.
	 */
	static class GameHandler extends Handler {
		private final WeakReference<ClientGame> gameRef;
		
		GameHandler (ClientGame game){
			gameRef = new WeakReference<ClientGame>(game);
		}
		
		/**
		 * Called from the exit dialog's OK button, and reads the weak reference again at click
		 * time.
		 */
		private void finishGame(){
			ClientGame game = gameRef.get();
			game.finish();
		}
		
		
	    @Override
	    public void handleMessage(Message msg) {
	    	ClientGame game = gameRef.get();
	        switch (msg.what) {
	            case 0 : // show progress
	            	// A null obj is ignored, and an empty string dismisses the spinner through
	            	// showProgress.
	            	if (msg.obj!=null){
	            		game.showProgress(msg.obj.toString());
	            	}	
	            	break;
	            case 1: // show toast
	            	game.showToast(msg.obj.toString());
	            	break;
	            case 3: // prompt and say bye bye and exit
	            	// Empty text exits at once; otherwise the dialog cannot be cancelled, so the
	            	// user must tap OK before finishGame closes the activity.
	            	if (msg.obj.toString().isEmpty())
	            	{
	            		game.finish();
	            	} else {
		            	AlertDialog.Builder builder = new AlertDialog.Builder(game);
						builder.setTitle(PaymentManager.appName);
						builder.setMessage(msg.obj.toString())
						       .setCancelable(false)
						       .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						           @Override
								public void onClick(final DialogInterface dialog, final int id) {
						               finishGame();
						           }
						       });

						builder.show();	            	
	            	}
					break;
	            case 5: // show url
	            	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + msg.obj.toString()));
	            	game.startActivity(i);
	            	break;	            
	            case 6:
	            	game.showAlert(msg.obj.toString());
	        }
	        // A what value of 2, 4 or any other value not listed skips every case and only reaches
	        // the base handler.
	        super.handleMessage(msg);
	    }
	}	
	
	//******************************************	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // The purchase started with request code 12356 returns here, and the result is only passed
	    // on to the base class.
	    super.onActivityResult(requestCode, resultCode, data);
	}

	//******************************************

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		GameSMT.vSetupStyles(this); 
		handler = new GameHandler(this);

		LinearLayout mainLayout;

		mainLayout = new LinearLayout(this);
		Button iapButton;

		LinearLayout.LayoutParams mainLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f);		
		// Every button uses weight 1.0 in a vertical layout, so the three buttons share any spare
		// height equally.
		LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setLayoutParams(mainLayoutParam);
		
		billingConnection =  new ServiceConnection() {
			   @Override
			   public void onServiceConnected(ComponentName name, 
			     IBinder service) {
			    // Turns the raw binder into the interface; from this point on the purchase button
			    // can call it.
			    billingService = IMtrBillingService.Stub.asInterface(service);
			    
			    String packageName = ClientGame.this.getPackageName();
			    try {
			    	Logger.getInstance().logDebug("Checking for in-app billing 3 support.");
			    	// Asks about version 3 for the "inapp" type, and does not use the return
			    	// value; a RemoteException is ignored.
			    	billingService.isBillingSupported(3, packageName, "inapp");
			    }
			    catch (RemoteException e) {}
			   }
			   @Override
			   public void onServiceDisconnected(ComponentName name) {
			    // Once the field is null, purchase clicks end in their catch instead of calling a
			    // disconnected binder.
			    billingService = null;
			   }
			  };
			  
			  // setPackage limits resolution to this app's own package, and BIND_AUTO_CREATE
			  // creates the service if it is not already running.
			  boolean didBind = bindService(
			    new Intent("com.gardero.mtr.iap.IGarderoBillingService.BIND").setPackage(this.getPackageName()),
			    billingConnection,
			    Context.BIND_AUTO_CREATE);
			  // A failed bind is only logged, and nothing retries it.
			  if(!didBind) {
			   //bind already failed! display error
			    Logger.getInstance().logError("Failed to bind to Service with name com.android.vending.billing.InAppBillingService.BIND");
			  }
			  
			  // Resolves the same action again against the package manager; the outcome is only
			  // logged.
			  Intent billingIntent= new Intent("com.gardero.mtr.iap.IGarderoBillingService.BIND");
			  billingIntent.setPackage(getApplicationContext().getPackageName());
			  List<ResolveInfo> list = getPackageManager().queryIntentServices(billingIntent, 0);
			  if (list != null)
			  {
				  list.isEmpty();
				  Logger.getInstance().logError("ABCD");
			  }
			  
			  // button
			    iapButton = new Button(this);
			    iapButton.setId(android.R.id.button1);
			    iapButton.setLayoutParams(buttonLP);
			    iapButton.setText("In App Purchase");
			    iapButton.setOnClickListener(new Button.OnClickListener(){
			     @Override
			     public void onClick(View v) {
			             try {
			                 Bundle itemIdBundle = new Bundle();
			                 itemIdBundle.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>());
			                 // Asks for a buy intent for version 3, item "KAR_INAPP_10", type
			                 // "inapp", with a fixed final argument; if billingService is still
			                 // null, this throws into the catch below.
			                 Bundle buyIntentBundle = billingService.getBuyIntent(3, getPackageName(),"KAR_INAPP_10", "inapp", "12345");
			                 
			                 int response = buyIntentBundle.getInt("RESPONSE_CODE");
			                 // Any non-zero RESPONSE_CODE stops here with no feedback to the user;
			                 // only 0 goes on to the purchase screen.
			                 if (response != 0)
			                 {
			                	// problem
			                 	return;
			                 }
			                 
			                 	PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			         			// Starts the returned sender with request code 12356, so the
			         			// outcome arrives in onActivityResult.
			         			startIntentSenderForResult(pendingIntent.getIntentSender(),
			         			       12356, new Intent(), 0, 0,
			         			       0);	                  
			                 
			              } catch (Exception e) {
			              }
			     }
			    });
			    
			    // button
			    Button wrapperButton;
			    wrapperButton = new Button(this);
			    wrapperButton.setLayoutParams(buttonLP);
			    wrapperButton.setText("Run Wrapper UI");
			    wrapperButton.setOnClickListener(new Button.OnClickListener(){
			     @Override
			     public void onClick(View v) {
			    	MessageDialog md  = new MessageDialog(ClientGame.this,
			    		"Game Title: Terms",
			    		"Confirm Purchase? Confirm Purchase? Confirm Purchase? Confirm Purchase? Abra ca dabra hsh hshs",
			    		"OK",
			    		"OkTedd",
			    		"Billyy"
			    		);
			    	// Set so that it cannot be cancelled, so the dialog closes only through its
			    	// own buttons.
			    	md.setCancelable(false);
			    	md.show();
			     }
			    });
			    
			    // button
			    Button popupButton;
			    popupButton = new Button(this);
			    popupButton.setLayoutParams(buttonLP);
			    popupButton.setText("Popup");
			    popupButton.setOnClickListener(new Button.OnClickListener(){
			     @Override
			     public void onClick(View v) {
					 // Sets the language to "es" before any lookup, so all the texts below are
					 // read for that language.
					 Styles.setDefaultLang("es");
			 		String sDialogHeader = Styles.getText("TIMETRIAL_DIALOG1_HEADER_TXT").trim();
			 		String sYes = Styles.getText("TIMETRIAL_DIALOG1_BTN_POSITIVE_TXT").trim();
			 		String sNo  = Styles.getText("TIMETRIAL_DIALOG1_BTN_NEGATIVE_TXT").trim();
			 		// Each empty label falls back: the header to the app name, and the buttons to
			 		// the generic OK and EXIT texts; the message has no fallback.
			 		if (sDialogHeader.length()==0) sDialogHeader = PaymentManager.appName;
			 		if (sYes.length()==0) sYes = Styles.getText("TXT_OK");
			 		if (sNo.length()==0) sNo = Styles.getText("TXT_EXIT").trim();
			     	final TwoButtonDialog popup = new TwoButtonDialog(ClientGame.this, sDialogHeader,Styles.getText("TIMETRIAL_DIALOG1_MESSAGE_TXT"), sYes, sNo,"");
					popup.setClickListener(new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (which == Dialog.BUTTON_POSITIVE) {
								// schedule a restart of the game shortly after exiting
								Activity a = LifecycleTracker.getCurrentActivity();
								Intent intent = new Intent(a, GameSMT.class);
								// FLAG_CANCEL_CURRENT replaces any earlier pending intent with
								// request code 123456, so repeated taps leave only one relaunch
								// scheduled.
								PendingIntent pintent = PendingIntent.getActivity(a, 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT);
								AlarmManager mgr = (AlarmManager)a.getSystemService(Context.ALARM_SERVICE);
								// The RTC alarm is set 100 ms ahead, so it fires after System.exit
								// below has ended the process, and it launches GameSMT again.
								mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pintent);
							} else if (which != Dialog.BUTTON_NEGATIVE) { 
								// any other button keeps the game running
								return;
							}
							// Reached from both the positive and the negative button; it ends the
							// whole process, not just this activity.
							System.exit(0);						
						 }
					});					
					popup.setCancelable(false);
					popup.show();
			     }
			    });			    
			    
			    mainLayout.addView(iapButton);
			    mainLayout.addView(wrapperButton);
			    mainLayout.addView(popupButton);

		setContentView(mainLayout);
	}
	
	@Override
	public void onDestroy(){
		
		// Unbinds before super.onDestroy; any exception is swallowed, so super.onDestroy is still
		// reached.
		try {
			if (config != null) {
				config.clearState();
			}
			if (billingConnection!=null) {
				unbindService(billingConnection);
				billingConnection = null;
				billingService = null;
			}
		} catch (Exception ex){
			
		}
		
		super.onDestroy();
	}

}
