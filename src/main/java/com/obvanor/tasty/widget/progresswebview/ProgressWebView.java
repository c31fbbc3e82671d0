/*
 * A WebView that installs its own chrome client at construction, so loading progress and page
 * titles flow back into its package-visible fields. Callers may attach a progress bar and a title
 * view, and the client updates them. When the hide animation ends, the bar is set to GONE.
 * showPreviousTitle rewinds the title counter and restores an earlier title.
 */
package com.obvanor.tasty.widget.progresswebview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.util.StringUtils;

import java.util.Map;
import java.util.TreeMap;

public class ProgressWebView extends WebView implements Animation.AnimationListener {
    Animation hideAnimation;
    ProgressBar progressBar;

    TextView titleView;
    /**
     * Points one past the most recently stored title and is the key the next title will be stored
     * under.
     */
    int titleIndex = 0;
    Map<Integer, String> titleHistory = new TreeMap<>();

    public ProgressWebView(Context context) {
        super(context);
        this.setup(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setup(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setup(context);
    }

    private void setup(Context context) {
        // Load the hide animation ****************************************************************
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.progressbar_hide);
        hideAnimation.setAnimationListener(this);

        this.setWebChromeClient(new ProgressWebChromeClient(this));
    }

    public void showPreviousTitle() {
        if (null == titleView)
            return;

        // After titles stored at 0, 1 and 2 the index is 3, so the previous title is at 1. The
        // index drops to 2, so the next received title overwrites entry 2.
        int preIndex = titleIndex - 2;
        --titleIndex;
        if (!StringUtils.isEmpty(titleHistory.get(preIndex))) {
            titleView.setText(titleHistory.get(preIndex));
        }
    }

    public void setProgressBar(ProgressBar view) {
        if (view != null) {
            this.progressBar = view;
            this.progressBar.setMax(100);
        }
    }

    public void setTitleView(TextView view) {
        this.titleView = view;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (this.progressBar != null) {
            this.progressBar.setVisibility(GONE);
        }
    }
}
