/*
 * Sends every link the page opens to EventActivity.handleUrl instead of letting the web view
 * navigate, and turns JavaScript on again after each page finishes.
 */
package com.obvanor.tasty.business.common.event;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class EventWebViewClient extends WebViewClient {
    final EventActivity activity;

    EventWebViewClient(EventActivity activity) {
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
        activity.handleUrl(url);
        // Returning true means the web view never follows a link by itself, so handleUrl's
        // fallback branch is what loads ordinary pages.
        return true;
    }
}
