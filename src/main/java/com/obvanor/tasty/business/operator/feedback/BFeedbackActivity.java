/*
 * Hosts the merchant feedback web page in a progress web view, with a toolbar menu for closing and
 * sharing. The url and share flag arrive as intent extras from start, which does nothing when the
 * url is empty. Every link the page follows is routed through handleUrl: the openIM path opens a
 * chat, and any other link loads in the same view. The share item runs the page's getShareData()
 * through JsBridge, and onJsResult turns the returned text into a ShareDialog. Back walks the web
 * history and reveals the close item.
 */
package com.obvanor.tasty.business.operator.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.common.chat.ChatActivity;
import com.obvanor.tasty.business.customer.share.dialog.ShareDialog;
import com.obvanor.tasty.entity.event.JsShareDto;
import com.obvanor.tasty.entity.share.ShareDto;
import com.obvanor.tasty.util.JsBridge;
import com.obvanor.tasty.util.JsonUtils;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.progresswebview.ProgressWebView;

/**
 * 商家意见反馈
 */
public class BFeedbackActivity extends BaseActivity implements JsBridge.ResultCallback {

    /**
     * Holds this activity so the inner client and the JsBridge calls can use it as both context
     * and callback.
     */
    private BFeedbackActivity activity = this;

    private ProgressWebView webView;

    private ShareDialog shareDialog;

    private String url;

    /**
     * Both items are assigned in onCreateOptionsMenu. onBackPressed uses closeItem, so the menu
     * must be created before back is handled.
     */
    private MenuItem closeItem, shareItem;

    private boolean canShare = false;

    public static void start(Context context, String url, boolean canShare) {
        if (!StringUtils.isEmpty(url)) {
            context.startActivity(new Intent(context, BFeedbackActivity.class).putExtra("url", url).putExtra("can_share", canShare));
        }
    }

    /**
     * 获取分享数据
     */
    public void requestShareData() {
        // This activity is passed as the ResultCallback, so the script's return value comes back
        // through onJsResult.
        JsBridge.evaluateJavascript(webView, "javascript:getShareData()", activity);
    }

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bfeedback);
        setupToolbar(R.id.bfeedback_toolbar);
        url = getIntent().getStringExtra("url");
        canShare = getIntent().getBooleanExtra("can_share", false);
        //初始化WebView
        webView = (ProgressWebView) findViewById(R.id.bfeedback_web);
        webView.setProgressBar((ProgressBar) findViewById(R.id.bfeedback_progress_bar));
        webView.setTitleView((TextView) findViewById(R.id.bfeedback_tv_title));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);             //启用支持javascript
        webSettings.setSupportZoom(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDisplayZoomControls(false);
        webView.loadUrl(url);
        webView.setWebViewClient(new FeedbackWebViewClient());
    }

    @Override
    public void onJsResult(String result) {
        if ((result != null) && (result.length() > 0)) {
            // For example, the returned text "{\"t\":\"x\"}" wrapped in outer quotes loses those
            // quotes and has each \" turned into ", which leaves {"t":"x"}.
            String json = result;
            // Unwrap a JSON object that arrives as a quoted, escaped string
            if ((result.startsWith("\"{\\\"")) && (result.endsWith("\\\"}\"")))
                json = result.substring("\"".length(), result.length() - "\"".length()).replaceAll("\\\\\"", "\"");
            // Parse errors are caught and leave jsShareDto null, so bad data shows no dialog.
            JsShareDto jsShareDto = null;
            try {
                jsShareDto = JsonUtils.fromJson4(json, JsShareDto.class);
            } catch (Exception ex) {
            }
            if (jsShareDto != null) {
                ShareDto shareDto = new ShareDto(jsShareDto);
                // The dialog is created once and reused. Its share flag is only set when it is
                // created, and each call refreshes its data.
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(activity, null);
                    shareDialog.setShareFlag(true);
                }
                shareDialog.setShareData(shareDto);
                shareDialog.show();
            }
        }
    }

    // Web视图
    private class FeedbackWebViewClient extends WebViewClient {

        /**
         * Returning true stops the WebView from navigating by itself, so handleUrl decides every
         * link.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            handleUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.getSettings().setJavaScriptEnabled(true);
        }
    }

    private void handleUrl(String path) {
        Uri uri = Uri.parse(path);
        switch (uri.getPath() == null ? "" : uri.getPath()) {
            case "/open/show/openIM":
                ChatActivity.start(this, StringUtils.parseNumber(uri.getQueryParameter("imId"), 0), "");
                break;
            default:
                if (webView != null) {
                    webView.loadUrl(path);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // After the first step back, the close item appears so the user can leave in one tap.
        if (webView.canGoBack()) {
            webView.goBack();
            webView.updateTitle();
            if (!closeItem.isVisible()) {
                closeItem.setVisible(true);
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        closeItem = menu.findItem(R.id.feedback_action_close);
        closeItem.setVisible(false);
        shareItem = menu.findItem(R.id.feedback_action_share);
        // The share item shows only when the launcher allowed sharing and JsBridge reports
        // support.
        shareItem.setVisible(canShare && JsBridge.isSupported());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true for this screen's own items, and other items take the superclass answer.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.feedback_action_close: {
                finish();
                break;
            }
            case R.id.feedback_action_share: {
                requestShareData();
                break;
            }
            default: {
                handled = super.onOptionsItemSelected(item);
                break;
            }
        }
        return handled;
    }
}
