/*
 * Web client for H5HelpActivity that turns JavaScript on again each time a page finishes loading
 * and otherwise keeps the default WebViewClient behaviour, url loading included.
 */
package com.obvanor.tasty.business.common.h5help;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class H5HelpWebViewClient extends WebViewClient {

    final H5HelpActivity activity;

    H5HelpWebViewClient(H5HelpActivity activity) {
        super();
        this.activity = activity;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onPageFinished(WebView view, String url) {
        view.getSettings().setJavaScriptEnabled(true);
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }
}
