/*
 * Shows a server-hosted help page in a progress-aware web view, with a close button and a back
 * button in the header. Back navigation, from the header button or the hardware key, first steps
 * back through the web view's history and only leaves the activity when there is no earlier page.
 * The two task callbacks each dismiss the loading dialog and report the outcome in a toast. On
 * success the callback also empties the text input.
 */
package com.obvanor.tasty.business.customer.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.api.UrlMaker;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.widget.dialog.LoadingDialog;
import com.obvanor.tasty.widget.progresswebview.ProgressWebView;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener,
        TaskListener {

    /**
     * Holds this activity and is used as the Context for toasts and for the web view client.
     */
    private FeedbackActivity activity = FeedbackActivity.this;
    private LoadingDialog loadingDialog;
    private EditText contentInput;
    private ImageButton closeButton;
    private ImageButton backButton;
    private ProgressWebView webView;

    /**
     * Launches the screen with a plain explicit intent and no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        closeButton = (ImageButton) findViewById(R.id.feedback_btn_close);
        backButton = (ImageButton) findViewById(R.id.feedback_btn_left);
        closeButton.setOnClickListener(FeedbackActivity.this);
        backButton.setOnClickListener(FeedbackActivity.this);


        webView = (ProgressWebView) findViewById(R.id.feedback_webview);
        // The progress bar and title text view are handed to the web view, which later restores an
        // earlier title through showPreviousTitle during back navigation.
        webView.setProgressBar((ProgressBar) findViewById(R.id.feedback_progress_bar));
        webView.setTitleView((TextView) findViewById(R.id.af_tv_title));
        webView.requestFocusFromTouch();

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDisplayZoomControls(false);

        // The page address is the server base joined directly to a string resource, with no
        // separator added, so one of the two must carry the slash.
        webView.loadUrl(UrlMaker.getServer() + getString(R.string.to_help));
        webView.setWebViewClient(new FeedbackWebViewClient(activity));
    }

    @Override
    public void onError(ApiResult apiResult) {
        // Dismisses the loading dialog before showing the message the failed result carries.
        loadingDialog.dismiss();
        Toast.makeText(activity, apiResult.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object flag, Object result) {
        loadingDialog.dismiss();
        // On success the typed text is cleared so the same feedback is not left in the field.
        contentInput.setText(null);
        Toast.makeText(activity, R.string.thank_for_feedback, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_btn_close:
                finish();
                break;
            case R.id.feedback_btn_left:
                // Steps back in web history and restores that page's title. It also shows the
                // close button so the user can still leave from an inner page. On the first page
                // the activity finishes instead.
                if (webView.canGoBack()) {
                    webView.goBack();
                    webView.showPreviousTitle();
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the header back button. Returning true consumes the key so the activity stays
        // open, while on the first page the default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            webView.showPreviousTitle();
            closeButton.setVisibility(View.VISIBLE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
