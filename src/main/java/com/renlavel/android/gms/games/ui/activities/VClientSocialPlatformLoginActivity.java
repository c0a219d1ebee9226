/*
 * Hosts a social platform's sign-in page in a WebView and hands the page's answer back to the
 * calling activity. onCreate reads the start url from the "clickurl" extra, configures the
 * WebView, and loads that url only when isPlatformPage accepts it. It then parses the bundled
 * certificate resources into the certificates list. Navigation to any other scheme or authority is
 * refused, and an SSL error is let through only when the server certificate equals one of the
 * bundled certificates. The page ends the flow by calling LoginCallback through the "Android"
 * JavaScript bridge, which stores the answer with VPraserUtils and sets result code 2000 with a
 * status extra.
 */
package com.renlavel.android.gms.games.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.renlavel.android.gms.common.api.VPraserUtils;
import com.renlavel.android.gms.games.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class VClientSocialPlatformLoginActivity extends VClientBaseActvity {
    WebView mWebview = null;
    /**
     * Holds the start url from the "clickurl" extra and stays empty when that extra is absent; an
     * empty url fails isPlatformPage, so nothing is loaded.
     */
    String loadurl = "";
    /**
     * Raw resources that each hold one encoded X.509 certificate; loadSSLCertificates turns them
     * into the entries that onReceivedSslError accepts.
     */
    private static final int[] CERTIFICATES = {
            R.raw.auth_renlavel_com,
            R.raw.all_renlavel_com
    };
    /**
     * Shown while a page loads and hidden when it finishes; the null checks cover a layout that
     * lacks this view.
     */
    LinearLayout progressLayout = null;
    /**
     * Filled by loadSSLCertificates; while it is empty, every SSL error is cancelled.
     */
    private ArrayList<SslCertificate> certificates = new ArrayList<SslCertificate>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_layout_webview);
        Intent i = getIntent();
        Bundle b = i.getExtras();
        if (b != null) {
            if (b.containsKey("clickurl")) {
                loadurl = b.getString("clickurl");
            }
        }
        initActionbar("Login" ,VClientSocialPlatformLoginActivity.this);
        mWebview = (WebView) findViewById(R.id.webview);
        progressLayout = (LinearLayout) findViewById(R.id.progressbar_layout);
        loadWebview(loadurl);
        // Certificates are parsed after the load is requested; the list is read only when the
        // WebView reports an SSL error.
        loadSSLCertificates();
    }

    private void loadSSLCertificates() {
        try {
            // One factory parses every resource; if creating it throws, the outer catch logs it
            // and the certificate list stays empty.
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            for (int id : CERTIFICATES) {
                InputStream caInput = getResources().openRawResource(id);
                final BufferedInputStream bis = new BufferedInputStream(caInput);
                try {
                    // A resource that fails to parse or is not X.509 is logged and skipped, so the
                    // list can hold fewer entries than CERTIFICATES.
                    Certificate cert = cf.generateCertificate(bis);
                    if (cert instanceof X509Certificate) {
                        X509Certificate x509Certificate = (X509Certificate) cert;
                        // Wrapped as an SslCertificate so it can be compared with the certificate
                        // the WebView passes to onReceivedSslError.
                        SslCertificate c = new SslCertificate(x509Certificate);
                        certificates.add(c);
                    } else {
                        System.out.println("Wrong Certificate format: " + id);
                    }
                } catch (CertificateException e) {
                    System.out.println("Cannot read certificate: " + id);
                } finally {
                    // Both streams are closed whether or not parsing succeeded.
                    try {
                        bis.close();
                        caInput.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every stored cookie. From API 22 (LOLLIPOP_MR1) the asynchronous removeAllCookies is
     * used and flush writes the change to storage. Older releases remove all cookies and session
     * cookies inside a CookieSyncManager session, and sync pushes the removal out.
     */
    public static void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * True for a page of a social platform's own login server: the scheme, host and port of a
     * platform url that the sign-in answer gave (VPraserUtils.socialPatforms).
     */
    static boolean isPlatformPage(String url) {
        Uri page = Uri.parse(url);
        // An empty socialPatforms list makes every url fail, so no page loads and all navigation
        // is refused.
        for (SocialPlatforms platform : VPraserUtils.socialPatforms) {
            Uri login = Uri.parse(platform.url);
            if (login.getScheme() != null && login.getScheme().equalsIgnoreCase(page.getScheme())
                    && login.getAuthority() != null && login.getAuthority().equalsIgnoreCase(page.getAuthority())) {
                return true;
            }
        }
        return false;
    }

    private void loadWebview(String loadurl) {
        try {
            // JavaScript must run for the page to reach the "Android" bridge below; the bridge is
            // open to every page this WebView loads, and the url checks keep those to platform
            // pages.
            mWebview.getSettings().setJavaScriptEnabled(true);
            mWebview.getSettings().setDomStorageEnabled(true);
            mWebview.addJavascriptInterface(new WebAppInterface(this), "Android");
            mWebview.getSettings().setPluginState(WebSettings.PluginState.ON);
            mWebview.getSettings().setAllowFileAccess(true);
            mWebview.getSettings().setAppCacheMaxSize(8192);
            mWebview.getSettings().setAppCacheEnabled(true);
            mWebview.getSettings().setUseWideViewPort(false);
            // Replaced later in this method by the client that handles alerts and console
            // messages.
            mWebview.setWebChromeClient(new WebChromeClient());
            mWebview.setWebViewClient(new WebViewClient() {

                // The page, with its JS bridge and file access, stays on the platform's login server.
                @SuppressWarnings("deprecation")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true stops the WebView from loading the url, so a link to any
                    // other scheme or authority does nothing.
                    return !isPlatformPage(url);
                }

                @SuppressWarnings("deprecation")
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    if (progressLayout != null) {
                        progressLayout.setVisibility(View.VISIBLE);
                    }
                    super.onPageStarted(view, url, favicon);
                }

                @SuppressWarnings("deprecation")
                @Override
                public void onPageFinished(WebView view, String url) {
                    if (progressLayout != null) {
                        progressLayout.setVisibility(View.GONE);
                    }
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    try {
                        SslCertificate serverCert = error.getCertificate();
                        Bundle bundle = SslCertificate.saveState(serverCert);
                        boolean givenCertMatchFoundAndAllDataMatch = false;
                        // proceed only if a bundled certificate matches the server certificate in every field
                        for (SslCertificate certificate : certificates) {
                            // The toString match is only a first filter; the field-by-field check
                            // below decides.
                            if (TextUtils.equals(serverCert.toString(), certificate.toString())) {
                                Bundle bundleCert = SslCertificate.saveState(certificate);
                                boolean partialChainViolation = false;
                                // Only keys found in the bundled certificate's saved state are
                                // checked. Byte arrays are compared by content and other values
                                // with equals; a key whose server value is null is not compared.
                                for (String key : bundleCert.keySet()) {
                                    Object value1 = bundle.get(key);
                                    Object value2 = bundleCert.get(key);
                                    if ((value1 instanceof byte[]) && (value2 instanceof byte[])) {
                                        if (!Arrays.equals((byte[]) value1, (byte[]) value2)) {
                                            partialChainViolation = true;
                                            break;
                                        }
                                    } else if (value1 != null) {
                                        if (!value1.equals(value2)) {
                                            partialChainViolation = true;
                                            break;
                                        }
                                    }
                                }
                                // The first bundled certificate that passes every key ends the
                                // search.
                                if (!partialChainViolation) {
                                    givenCertMatchFoundAndAllDataMatch = true;
                                    break;
                                }
                            }
                        }
                        // cancel stops the load of the page; proceed lets it continue as if the
                        // certificate were valid.
                        if (givenCertMatchFoundAndAllDataMatch == false) {
                            handler.cancel();
                            String message = "SSL Error ";
                            message += error;
                            System.out.println("webview ssl error : " + message);
                        } else {
                            handler.proceed();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            try {
                mWebview.setWebChromeClient(new WebChromeClient() {
                    // Shows the alert text in a dialog and confirms the JavaScript result at once,
                    // so the page goes on without waiting for the dialog to close; returning true
                    // tells the WebView the alert was handled.
                    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                        new AlertDialog.Builder(view.getContext())
                                .setMessage(message)
                                .setCancelable(true)
                                .show();
                        result.confirm();
                        return true;
                    }

                    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                    }

                    // Returning true marks every console message as handled, so the WebView does
                    // not log it.
                    public boolean onConsoleMessage(ConsoleMessage cm) {
                        return true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            mWebview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            // LOAD_NO_CACHE fetches each resource from the network instead of the cache.
            mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            mWebview.requestFocus(View.FOCUS_DOWN);
            // Cookies are cleared before the first load, so the platform sees no earlier sign-in.
            clearCookies(getApplicationContext());

            // The start url passes the same platform check as later navigation; any other url
            // leaves the WebView blank.
            if (isPlatformPage(loadurl)) {
                mWebview.loadUrl(loadurl);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    public class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Called by the page's JavaScript with the sign-in answer, on the WebView's bridge thread
         * rather than the main thread. Every path sets result code 2000 and finishes. The status
         * is "success", with the raw string under "data", when the string parses as a JSON object,
         * and "error" otherwise. For example, "{}" gives success, while "" or "abc" gives error.
         */
        @JavascriptInterface
        public void LoginCallback(String value) {
            Intent resultIntent = new Intent();
            try {
                if (value != null && !value.equalsIgnoreCase("")) {
                    try {
                        JSONObject jsonval = new JSONObject(value);
                        if (jsonval != null) {
                            // The answer is saved before the result is set, so it is stored by the
                            // time the caller receives "success".
                            VPraserUtils.savePlayerSocialInfos(value, true);
                            resultIntent.putExtra("status", "success");
                            resultIntent.putExtra("data", value);
                            setResult(2000, resultIntent);
                            finish();
                        } else {
                            resultIntent.putExtra("status", "error");
                            setResult(2000, resultIntent);
                            finish();
                        }
                    } catch (Exception ee) {
                        resultIntent.putExtra("status", "error");
                        setResult(2000, resultIntent);
                        ee.printStackTrace();
                        finish();
                    }
                } else {
                    resultIntent.putExtra("status", "error");
                    setResult(2000, resultIntent);
                    finish();
                }
            } catch (Exception ee) {
                resultIntent.putExtra("status", "error");
                setResult(2000, resultIntent);
                finish();
                ee.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // No result is set here, so the caller gets the default canceled result with no status
        // extra.
        finish();
        super.onBackPressed();
    }
}
