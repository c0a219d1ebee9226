/*
 * Shows a payment gateway page in a full-screen WebView and turns the page's callbacks into a
 * license decision. onCreate posts the PaymentManager request parameters to the gateway, and the
 * page reports back through the JavaScript bridge registered as "mtrussinterface". updateLic hands
 * the page's response to PaymentManager.checkPaymentResponse. If LicenseManager then reports a
 * license, one is consumed, the trial timer may start and the activity finishes; otherwise
 * showExitAlert shows the error and ends the app. A single progress dialog, shared by the page
 * client and the bridge, is shown while a page loads and dismissed when it finishes, fails or
 * reports a result.
 */
package com.gardero.mtr.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.tornero.analytics.VAnalyser;
import com.gardero.mtr.lib.NameValuePair;
import com.gardero.mtr.lib.NetworkHelper;
import com.gardero.mtr.widget.MessageDialog;
import com.gardero.mtr.widget.Styles;

import java.util.List;

public class MTWapGWMOD4 extends Activity {
    private WebView webView;
    private PaymentManager appConfig = null;
    private boolean busy = false;
    private ProgressDialog progressDialog = null;

    /**
     * Delegates to LifecycleTracker to end the app. Any exception is swallowed, so the dialog
     * buttons that call this never throw.
     */
    public void exitApp() {
        try {
            LifecycleTracker.getInstance().killApp();
        } catch (Exception ignored) {
        }
    }

    public void showExitAlert(final String str) {
        VAnalyser.getInstance().recordKeyEvent("ALERT_EXIT", 1);
        // Bridge methods are called on a WebView background thread, so the dialog work is posted
        // to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String text = Styles.getText("TXT_EXIT");
                // Falls back to the generic OK label when no exit text is configured.
                if (text.length() == 0)
                    text = Styles.getText("TXT_OK");
                // An empty message skips the dialog and exits at once. updateLic relies on this
                // when its own processing throws.
                if (str.length() == 0) {
                    MTWapGWMOD4.this.exitApp();
                } else if (Styles.STYLE_DIALOG_CUSTOM) {
                    MessageDialog messageDialog = new MessageDialog(MTWapGWMOD4.this, PaymentManager.appName, str, text, "", "");
                    messageDialog.setClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            MTWapGWMOD4.this.exitApp();
                        }
                    });
                    // The dialog is non-cancelable, so its single button, which always exits, is
                    // the only way out.
                    messageDialog.setCancelable(false);
                    messageDialog.show();
                    messageDialog.fitWindow();
                } else {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(MTWapGWMOD4.this);
                    alertBuilder.setTitle(PaymentManager.appName);
                    alertBuilder.setMessage(str);
                    alertBuilder.setCancelable(false);
                    alertBuilder.setPositiveButton(text, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            MTWapGWMOD4.this.exitApp();
                        }
                    });
                    alertBuilder.show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaving normally is allowed only while licensed. Otherwise back ends the app through the
        // exit alert, and an empty errorMessage exits without showing a dialog.
        if (LicenseManager.getLicenseRecord().isLicensed())
            finish();
        else
            showExitAlert(appConfig.errorMessage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.appConfig = PaymentManager.getInstance();
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(Styles.getText("TXT_PROCESSING_WAIT"));
        this.busy = false;
        // When no PaymentManager instance exists yet, one is initialized with the GameSMT app ids
        // and no callback.
        if (this.appConfig == null)
            this.appConfig = PaymentManager.initialize(GameSMT.GLO_APP_ID, GameSMT.GLO_APP_RES_ID, this, null, true);
        this.webView = new WebView(this);
        this.webView.getSettings().setJavaScriptEnabled(true);
        // Exposes the bridge to page script as window.mtrussinterface. Only methods marked
        // @JavascriptInterface are callable from the page.
        this.webView.addJavascriptInterface(new MtrussJSI4(this), "mtrussinterface");
        this.webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    if (MTWapGWMOD4.this.progressDialog != null && MTWapGWMOD4.this.progressDialog.isShowing()) {
                        MTWapGWMOD4.this.progressDialog.dismiss();
                    }
                    super.onPageFinished(view, url);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The dialog is shown on each page start and dismissed in onPageFinished,
                // onReceivedError or updateLic, so a chain of pages reuses the same dialog.
                if (MTWapGWMOD4.this.progressDialog != null && !MTWapGWMOD4.this.progressDialog.isShowing()) {
                    MTWapGWMOD4.this.progressDialog.show();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (MTWapGWMOD4.this.progressDialog.isShowing()) {
                    if (MTWapGWMOD4.this.progressDialog != null)
                        MTWapGWMOD4.this.progressDialog.dismiss();
                }
                // A load failure is treated as lost connectivity and ends in the exit alert.
                MTWapGWMOD4.this.showExitAlert(Styles.getText("TXT_ERROR_NOCONNECTIVITY"));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String request) {
                Logger.getInstance().logDebug("MTWAPGW::URL::" + request);
                // Returning false lets the WebView load every URL itself; this hook only logs.
                return false;
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Shows the page's alert natively and confirms it at once, so the script resumes
                // without waiting for the user. Returning true suppresses the WebView's own
                // dialog.
                new AlertDialog.Builder(view.getContext())
                        .setMessage(message)
                        .setCancelable(true)
                        .show();
                result.confirm();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
        setContentView(this.webView);
        // The window icon is cosmetic, so any failure while setting it is ignored.
        try {
            ApplicationInfo app = getApplicationInfo();
            Drawable appIcon = getPackageManager().getApplicationIcon(app);
            setFeatureDrawable(Window.FEATURE_LEFT_ICON, appIcon);
        } catch (Exception ignored) {
        }
        List<NameValuePair> list = this.appConfig.buildRequestParams();
        // The gateway request is PaymentManager's base parameters followed by the page model id
        // and the trial flag, joined by NameValuePair.toQueryString and trimmed.
        list.add(new NameValuePair("mtpg", "MTrussMODEL4"));
        list.add(new NameValuePair("freetrialCompleted", "1"));
        String queryStr = NameValuePair.toQueryString(list).trim();
        try {
            this.webView.postUrl("http://" + this.appConfig.gatewayUrl, queryStr.getBytes("UTF-8"));
        } catch (Exception e) {
            // A failure while building or sending the request is reported as lost connectivity,
            // and the network preference is reset just as onDestroy does.
            Logger.getInstance().logError(e.getMessage());
            showExitAlert(Styles.getText("TXT_ERROR_NOCONNECTIVITY"));
            NetworkHelper.resetNetworkPreference(this);
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing the dialog before the activity is destroyed avoids a leaked-window error for
        // a dialog still on screen.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        NetworkHelper.resetNetworkPreference(this);
        super.onDestroy();
    }

    /**
     * Bridge object handed to the WebView. Its methods act on the enclosing activity and its
     * shared progress dialog.
     */
    public class MtrussJSI4 {
        Context mContext;

        MtrussJSI4(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void OpenUrl(String url) {
            try {
                // Hands the URL to whatever app handles ACTION_VIEW. If none does, startActivity
                // throws and a short toast is shown instead.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (Exception ignored) {
                Toast.makeText(MTWapGWMOD4.this, "An Error Occurred", Toast.LENGTH_SHORT).show();
            }
        }

        @JavascriptInterface
        public void close() {
            try {
                // Lets the page close the activity without the license check that onBackPressed
                // applies.
                finish();
            } catch (Exception ignored) {
            }
        }

        public int iGetMTVer() {
            return PaymentManager.templateVersion;
        }

        @JavascriptInterface
        public void showAlert(final String msg) {
            String text = Styles.getText("TXT_OK");
            // Unlike showExitAlert, the button here does nothing, and the activity stays open
            // after the dialog closes.
            if (Styles.STYLE_DIALOG_CUSTOM) {
                MessageDialog messageDialog = new MessageDialog(MTWapGWMOD4.this, PaymentManager.appName, msg, text, "", "");
                messageDialog.setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });
                messageDialog.setCancelable(false);
                messageDialog.show();
                messageDialog.fitWindow();
            } else {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(MTWapGWMOD4.this);
                alertBuilder.setTitle(PaymentManager.appName);
                alertBuilder.setMessage(msg);
                alertBuilder.setCancelable(false);
                alertBuilder.setPositiveButton(text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                alertBuilder.show();
            }
        }

        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void updateLic(String str) {
            try {
                if (MTWapGWMOD4.this.progressDialog != null && MTWapGWMOD4.this.progressDialog.isShowing()) {
                    MTWapGWMOD4.this.progressDialog.dismiss();
                }
                // errorMessage is cleared first so an error from an earlier response is not shown
                // again. If checkPaymentResponse sets no message and no license results,
                // showExitAlert receives "" and the app exits without a dialog.
                MTWapGWMOD4.this.appConfig.errorMessage = "";
                Logger.getInstance().logDebug("UPDLIC");
                MTWapGWMOD4.this.appConfig.checkPaymentResponse(str);
                if (LicenseManager.getLicenseRecord().isLicensed()) {
                    try {
                        // Consumes one license. If consuming fails, the flow still continues as
                        // licensed.
                        LicenseManager.consumeLicense(true, 1);
                    } catch (final Exception ignored) {
                    }
                    int licenseCount = LicenseManager.getLicenseCount();
                    // The trial timer starts only when licenses remain and
                    // Styles.IS_GAME_MTRUSS_CONTROLLED is false. For example, a count of 3 calls
                    // TrialController.startTrialTimer(3, false).
                    if (licenseCount > 0 && !Styles.IS_GAME_MTRUSS_CONTROLLED)
                        TrialController.startTrialTimer(licenseCount, false);
                    MTWapGWMOD4.this.finish();
                } else {
                    MTWapGWMOD4.this.showExitAlert(MTWapGWMOD4.this.appConfig.errorMessage);
                }
            } catch (Exception e) {
                // Any exception ends the app immediately, because an empty message skips the
                // dialog.
                MTWapGWMOD4.this.showExitAlert("");
            }
        }
    }
}
