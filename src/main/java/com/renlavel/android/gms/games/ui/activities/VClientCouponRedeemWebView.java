/*
 * Loads the URL from the intent's "CONTENT_URL" extra in a WebView with JavaScript and DOM storage
 * enabled, and shows the progress layout until the page finishes loading.
 */
package com.renlavel.android.gms.games.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renlavel.android.gms.games.R;

/**
 * The page where a tournament's coupon reward is redeemed: the reward's claim URL, given as the
 * extra "CONTENT_URL".
 */
public class VClientCouponRedeemWebView extends VClientBaseActvity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_layout_webview);
        initActionbar("Redeem", this);
        final View progressLayout = findViewById(R.id.progressbar_layout);
        WebView webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        // The client is set before loadUrl so the first page's finish hides the progress layout.
        // Having a WebViewClient also keeps link navigation inside this WebView.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressLayout.setVisibility(View.GONE);
            }
        });
        String url = getIntent().getStringExtra("CONTENT_URL");
        // A missing or empty extra loads nothing and never makes the progress layout visible.
        if (url != null && !url.equals("")) {
            progressLayout.setVisibility(View.VISIBLE);
            webview.loadUrl(url);
        }
    }
}
