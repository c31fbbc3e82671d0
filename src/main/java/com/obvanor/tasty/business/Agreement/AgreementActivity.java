/*
 * Shows the user agreement. initViews inflates the layout, installs the toolbar with a back
 * navigation button, binds the WebView and then loads the agreement page into it.
 */
package com.obvanor.tasty.business.Agreement;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.BaseActivity;

/**
 * 用户协议界面
 */
public class AgreementActivity extends BaseActivity {

    private WebView webView;

    /**
     * 载入用户协议
     */
    private void loadAgreement() {
        // A color value of 0 is fully transparent ARGB, so the layout behind the WebView shows
        // through.
        webView.setBackgroundColor(0); // 设置背景色
        webView.loadUrl("http://www.app.example/policy/policy_user.html");
    }

    @Override
    protected void initViews(Bundle state) {
        setContentView(R.layout.activity_agreement);

        Toolbar toolbar = (Toolbar) findViewById(R.id.agreement_toolbar);
        setToolbar(toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));

        webView = (WebView) findViewById(R.id.agreement_webview);
        // Runs only after webView has been bound above.
        loadAgreement();
    }

}
