/*
 * Hosts the payment gateway page in a WebView. onCreate builds a request body from
 * PaymentManager's parameters, adds an mtpg value chosen by model code and any extra query
 * parameters, and POSTs it over HTTPS to the gateway. The page then drives the flow through the
 * JavaScript bridge named "mtrussinterface", which can show messages, open links, report a status
 * code or hand back a license to check; the last two also close the activity. Each outcome goes
 * through reportStatus, and onDestroy sends 112 if no report has succeeded.
 */
package com.gardero.mtr.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.gardero.mtr.lib.NameValuePair;
import com.gardero.mtr.lib.NetworkHelper;
import com.gardero.mtr.widget.Styles;

import java.util.List;

//********************************************************************************

public class MTWapGW extends Activity
{
	private PaymentManager config;
	private WebView webView;
	/**
	 * Becomes true only after notifyStatus returns without throwing; onDestroy reads it to decide
	 * whether to send its fallback status.
	 */
	private boolean statusSent= false;
	private ProgressDialog progressDialog = null;
	
	/**
	 * Passes the code to the PaymentManager singleton; if that throws, statusSent stays false and
	 * onDestroy will send 112.
	 */
	private void reportStatus(int status){
		try {
			PaymentManager.getInstance().notifyStatus(status);
			statusSent = true;
		} catch (Exception ex) {
		}
	}
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
										
		config = PaymentManager.getInstance();
		
		// Created up front and shown or hidden by the page callbacks; it can be cancelled, so the
		// user can dismiss it during a load.
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(false);
		progressDialog.setMax(100);
		progressDialog.setCancelable(true);
		progressDialog.setMessage(Styles.getText("TXT_PROCESSING_WAIT"));		
		statusSent= false;
		if (config != null){
			// Empty queryParams aborts with status 102 before any WebView is built; non-empty
			// values go on even if they contain no "=".
			if (config.paymentInfo.queryParams.equals("")){
				reportStatus(102);
				finish();
			}
			else {
			
				webView = new WebView(this);
				WebSettings webSettings = webView.getSettings();
				webSettings.setJavaScriptEnabled(true);
    	
				// Page scripts reach MtrussJSI as "mtrussinterface"; only its methods marked
				// @JavascriptInterface can be called from the page.
				webView.addJavascriptInterface((new MtrussJSI(this)), "mtrussinterface");
																			
				webView.setWebViewClient(new WebViewClient()
				{	
					public void onPageFinished(WebView view, String url) {
						try {
							
	    		// onPageStarted shows the spinner and this callback hides it, so it is visible
	    		// once for each page load.
	    		if ((progressDialog != null) && (progressDialog.isShowing())) {
					progressDialog.dismiss();
				}
							} catch (Exception e){
								
							}
							super.onPageFinished(view, url);
					}
					
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
						if ((progressDialog != null) && (!progressDialog.isShowing())) {
							progressDialog.show();
		                }
					}
					
					
					@Override
					  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						if ((progressDialog.isShowing()) && (progressDialog != null)) {
		                    progressDialog.dismiss();
		                }
						Logger.getInstance().logError("MTWapGW:onReceivedError "+errorCode + " " + description);
						// Sets the shared error text and reports 102, which sets statusSent, so
						// onDestroy adds no 112 afterwards.
						PaymentManager.errorMessage = "There is a problem with the internet connection. Please try again later";	
						reportStatus(102);
						finish();
					}
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						Logger.getInstance().logDebug("MTWAPGW::URL::" + url);
						
						// Returning false lets the WebView load every link itself, so navigation
						// stays inside this activity; the URL is only logged.
						return false;
					}
				});
				
				webView.setWebChromeClient(new WebChromeClient() {
					  @Override
					  public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
					  {
						  // Replaces the page's alert() with a native dialog and confirms the
						  // JsResult at once, so the script goes on without waiting for the user.
						  new AlertDialog.Builder(view.getContext())
						      .setMessage(message)
						      .setCancelable(true)
						      .show();
						  result.confirm();
						  return true;
					  }
					@Override
					public void onProgressChanged(WebView view, int progress) {
				    }

				});

				setContentView(webView);
				try {
					ApplicationInfo ai= getApplicationInfo();
					this.setFeatureDrawable(Window.FEATURE_LEFT_ICON, getPackageManager().getApplicationIcon(ai));
				} catch (Exception ex){
					
				}
	
				
				// PARAMS
				List<NameValuePair> params = config.buildRequestParams();
				// MTPG
				if (config.paymentInfo.modelCode.startsWith("BONTPC"))
					params.add(new NameValuePair("mtpg","MTrussBONTPG"));
				else if (config.paymentInfo.modelCode.startsWith("MODEL4"))
					params.add(new NameValuePair("mtpg","MTrussMODEL4"));
				else if (config.paymentInfo.modelCode.startsWith("BONEXTCCP"))
					params.add(new NameValuePair("mtpg","MTrussBONCCP"));				
				else
				params.add(new NameValuePair("mtpg","MTruss" + config.paymentInfo.modelCode));
				
				// params already holds an mtpg entry chosen by model-code prefix: BONTPC, MODEL4
				// and BONEXTCCP map to fixed names, and any other code is appended to "MTruss", so
				// code "XYZ" gives mtpg=MTrussXYZ.
				String query = NameValuePair.toQueryString(params);


				
				// Extra parameters are appended only if they contain "="; for example "a=1&b=2"
				// gives "<query>&a=1&b=2".
				if (config.paymentInfo.queryParams.length()>0 && config.paymentInfo.queryParams.indexOf("=")>-1 )
				{
					query = query + "&" + config.paymentInfo.queryParams;
				}	
				
				query = query.trim();
   
				try
				{
					webView.postUrl("https://" + PaymentManager.gatewayUrl, query.getBytes("UTF-8"));
				}
				catch (Exception e) {      	
					Logger.getInstance().logError(e.getMessage());
					// A failed post reports 102 but leaves the activity open.
					reportStatus(102);				
	            	NetworkHelper.resetNetworkPreference(this);
				}
			}
		}
		else {
			reportStatus(102);
			finish();
		}
		
	}
 
	
	public void onDestroy(){
		if ((progressDialog != null) && (progressDialog.isShowing())) {
			progressDialog.dismiss();
		}
		if (!this.statusSent) {  // send pending or cancel, this ensures we always send
			reportStatus(112);
		}
	            	
		// The network preference is reset on every destroy, the same call that the failed-post
		// path makes.
		NetworkHelper.resetNetworkPreference(this);		
	
		super.onDestroy();
	}
	
	/**
	 * Bridge object handed to the WebView; its annotated methods let the page show messages, open
	 * links, report results or close.
	 */
	public class MtrussJSI {
	
		Context mContext;
	
		/** Instantiate the interface and set the context */
		MtrussJSI(Context c) {
			mContext = c;
		}

		/** Show a toast from the web page */
		@JavascriptInterface
		public void showToast(String toast) {
			Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
		}

		@JavascriptInterface
		public void showAlert(String message) {
			AlertDialog.Builder builder = new AlertDialog.Builder(MTWapGW.this);
			builder.setTitle(PaymentManager.appName);
			builder.setMessage(message);
			builder.setPositiveButton(Styles.getText("TXT_OK"), null);
			builder.show();					
		}
		
		@JavascriptInterface
		public void OpenUrl(String url) {
			try {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(i);
			} catch (Exception e) {
				Toast.makeText(MTWapGW.this, "An Error Occurred", Toast.LENGTH_SHORT).show();

			}
		}					

		@JavascriptInterface
		public void close() {
			try {
				
				MTWapGW.this.finish();
			} catch (Exception e) {}
		}

		@JavascriptInterface
		public void updateStatus(int status) {
			try {
				// Lets the page set the final status directly; if the report succeeds, the finish
				// that follows lets onDestroy skip its 112 fallback.
				reportStatus(status);
				finish();
			} catch (Exception e) {}
		}

		@JavascriptInterface
		public void updateLic(String license) {
			try {
				if ((progressDialog != null) && (progressDialog.isShowing())) {
					progressDialog.dismiss();
				}
				Logger.getInstance().logDebug("UPDLIC");
				// PaymentManager checks the license string and turns it into a status code, which
				// is reported before the activity closes.
				reportStatus(config.checkPaymentResponse(license));
				finish();
			} catch (Exception e) {}
		}
		
		
		public int iGetMTVer() {			
			return PaymentManager.templateVersion;
		}


	}
}
