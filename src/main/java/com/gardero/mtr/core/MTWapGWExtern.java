/*
 * Like MTWapGW but without status reporting: onCreate POSTs PaymentManager's request parameters
 * with mtpg fixed to "MtrussReco" over HTTPS. The loaded page uses the "mtrussinterface" bridge to
 * show toasts and alerts, open links in other apps, or close the activity. Downloads started by
 * the page go to an external viewer through ACTION_VIEW, and a load error sets the shared error
 * text and closes. The progress dialog shows when a page starts, hides when it finishes, and is
 * dismissed on destroy.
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
import android.webkit.DownloadListener;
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

import java.io.UnsupportedEncodingException;
import java.util.List;

//********************************************************************************

public class MTWapGWExtern extends Activity
{
	private PaymentManager config;
	private WebView webView;
	private ProgressDialog progressDialog = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
										
		// No empty-queryParams check is made here; the page is always posted.
		config = PaymentManager.getInstance();
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(false);
		progressDialog.setMax(100);
		progressDialog.setCancelable(true);
		progressDialog.setMessage(Styles.getText("TXT_PROCESSING_WAIT"));		
			
			webView = new WebView(this);
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
  	
			// Uses the same bridge name as MTWapGW, so page scripts call the same name in both
			// activities.
			webView.addJavascriptInterface((new MtrussJSIExtern(this)), "mtrussinterface");
																		
			webView.setWebViewClient(new WebViewClient()
			{	
				public void onPageFinished(WebView view, String url) {
					try {
						
    		if ((progressDialog != null) && (progressDialog.isShowing())) {
				progressDialog.dismiss();
			}
						// super.onPageFinished sits inside the try here, so it is skipped if
						// dismissing the dialog throws.
						super.onPageFinished(view, url);
						} catch (Exception e){
							
						}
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
					// Closes without reporting any status; only the shared error text records the
					// failure.
					PaymentManager.errorMessage = "There is a problem with the internet connection. Please try again later";	
					finish();
				}
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning false keeps every link loading inside this WebView.
					return false;
				}
			});
			
			// downloads are handed to an external viewer
			webView.setDownloadListener(new DownloadListener() {
				   public void onDownloadStart(String url, String userAgent,
				           String contentDisposition, String mimetype,
				           long contentLength) {
					    // Any download URL, whatever its MIME type or size, goes to the app that
					    // handles ACTION_VIEW for it.
					    Intent i = new Intent(Intent.ACTION_VIEW);
				        i.setData(Uri.parse(url));
				        startActivity(i);
				   }
				});			
			
			webView.setWebChromeClient(new WebChromeClient() {
				  @Override
				  public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
				  {
					  new AlertDialog.Builder(view.getContext())
					      .setMessage(message)
					      .setCancelable(true)
					      .show();
					  result.confirm();
					  return true;
				  }
				@Override
				public void onProgressChanged(WebView view, int progress) {
					((Activity) view.getContext()).setTitle(PaymentManager.appName);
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
			// Fixed mtpg value; unlike MTWapGW, there is no model-code mapping and no extra
			// queryParams are appended.
			params.add(new NameValuePair("mtpg","MtrussReco"));
				
			String query = NameValuePair.toQueryString(params);
			try {
			        webView.postUrl("https://" + PaymentManager.gatewayUrl, query.getBytes("UTF-8"));			        
			} catch (UnsupportedEncodingException e) {
			        // Only an encoding failure is caught here; it resets the network preference
			        // and leaves the activity open.
			        NetworkHelper.resetNetworkPreference(this);
			}
		     
		
		
	}
	
	/**
	 * Only the spinner is handled here; no status is reported and no network reset happens on
	 * destroy.
	 */
	public void onDestroy(){
		if ((progressDialog != null) && (progressDialog.isShowing())) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * Bridge handed to the WebView; the page uses its annotated methods to show messages, open
	 * outside links or close.
	 */
	public class MtrussJSIExtern {
		
		Context mContext;
	
		/** Instantiate the interface and set the context */
		MtrussJSIExtern(Context c) {
			mContext = c;
		}

		/** Show a toast from the web page */
		@JavascriptInterface
		public void showToast(String toast) {
			Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
		}

		/** Open Internal URLs */
		public void openintURL(String url) {
			// Loads the URL inside this WebView; unlike openextURL, this method has no
			// @JavascriptInterface annotation.
			webView.loadUrl(url);
		}
		
		/** Open External URLs */
		@JavascriptInterface
		public void openextURL(String url) {
			// Sends the URL to whatever app handles ACTION_VIEW, outside this WebView.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
		}					
		
		@JavascriptInterface
		public void close() {
			MTWapGWExtern.this.finish();
		}


		@JavascriptInterface
		public void showAlert(String message) {
			AlertDialog.Builder builder = new AlertDialog.Builder(MTWapGWExtern.this);
			builder.setTitle(PaymentManager.appName);
			builder.setMessage(message);
			builder.setPositiveButton(Styles.getText("TXT_OK"), null);
			builder.show();					
		}
		
		/**
		 * Annotated here, so page scripts can read the shared template version.
		 */
		@JavascriptInterface
		public int iGetMTVer() {			
			return PaymentManager.templateVersion;
		}



	}
}
