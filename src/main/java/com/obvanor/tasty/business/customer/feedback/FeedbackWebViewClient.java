/*
 * WebViewClient for the feedback page that turns JavaScript back on after every finished page load
 * and otherwise keeps the default behaviour.
 */
package com.obvanor.tasty.business.customer.feedback;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class FeedbackWebViewClient extends WebViewClient {

    final FeedbackActivity activity;

    FeedbackWebViewClient(FeedbackActivity context) {
        super();
        activity = context;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        view.getSettings().setJavaScriptEnabled(true);
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The default returns false, so the WebView loads the link itself.
        return super.shouldOverrideUrlLoading(view, url);
    }
}
