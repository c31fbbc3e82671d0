/*
 * Shows a web page inside this screen, with its own title, progress bar, back button and close
 * button. start() puts the url and a sign flag into the intent, and initContent reads them back.
 * It resolves the url against the configured server, signs it if asked, and loads it into the
 * ProgressWebView. Both the back button and the hardware back key first step back through the web
 * history and restore the previous title. Only when no history is left does the activity finish.
 */
package com.obvanor.tasty.business.common.h5help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.api.ApiRequest2;
import com.obvanor.tasty.api.UrlMaker;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.progresswebview.ProgressWebView;

import java.net.URI;

public class H5HelpActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context context, String url) {
        start(context, url, false);
    }

    public static void start(Context context, String url, boolean needSign) {
        // A null context or an empty url does nothing: no activity is started and no error is
        // raised.
        if (context == null || StringUtils.isEmpty(url)) return;
        Intent intent = new Intent(context, H5HelpActivity.class)
                .putExtra("extra_url", url)
                .putExtra("extra_url_need_sign", needSign);
        context.startActivity(intent);
    }

    private final H5HelpActivity self = this;
    private ProgressWebView webView;
    private ImageButton h5helpIbtnClose;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_h5help);

        // The extra keys must match the ones written in start(); a missing flag reads as false, so
        // the url is loaded unsigned. A path (the to_* pages) is a page of the server of the setting.
        String url = URI.create(UrlMaker.getServer()).resolve(getIntent().getStringExtra("extra_url")).toString();
        boolean urlNeedSign = getIntent().getBooleanExtra("extra_url_need_sign", false);

        h5helpIbtnClose = (ImageButton) findViewById(R.id.h5help_ibtn_close);
        ImageButton h5helpIbtnBack = (ImageButton) findViewById(R.id.h5help_ibtn_back);

        h5helpIbtnClose.setOnClickListener(self);
        h5helpIbtnBack.setOnClickListener(self);

        webView = (ProgressWebView) findViewById(R.id.h5help_web);
        webView.setProgressBar((ProgressBar) findViewById(R.id.h5help_progress_bar));
        webView.setTitleView((TextView) findViewById(R.id.h5help_tv_title));
        webView.requestFocusFromTouch();

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(true);
        webSetting.setNeedInitialFocus(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setDisplayZoomControls(false);

        // Signing runs after the url is resolved, so ApiRequest2 always gets an absolute url.
        if (urlNeedSign) url = signUrl(url);
        webView.loadUrl(url);
        // The client is attached after loadUrl, so from then on every page that finishes loading
        // goes through H5HelpWebViewClient.
        webView.setWebViewClient(new H5HelpWebViewClient(self));
    }

    /**
     * Builds the signed url through ApiRequest2 with user token, session and store id turned on,
     * and returns whatever getUrl() produces from those settings.
     */
    private String signUrl(String url) {
        ApiRequest2 request = new ApiRequest2(url);
        request.setUserTokenEnabled(true);
        request.setSessionEnabled(true);
        request.setStoreIdEnabled(true);
        return request.getUrl();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.h5help_ibtn_back:
                if (webView.canGoBack()) {
                    webView.goBack();
                    webView.showPreviousTitle();
                    // The close button appears once the user has stepped back a page, so the whole
                    // screen can be left in one tap. It is never hidden again here.
                    h5helpIbtnClose.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
                break;

            case R.id.h5help_ibtn_close:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (returns true) only while there is web history. Otherwise
        // BaseActivity's default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            webView.showPreviousTitle();
            h5helpIbtnClose.setVisibility(View.VISIBLE);
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}
