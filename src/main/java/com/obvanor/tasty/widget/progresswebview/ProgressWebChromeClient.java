/*
 * Relays page-load progress and page titles from a WebView to its ProgressWebView owner. Progress
 * drives the owner's progress bar, which is made visible while loading and animated out at 100.
 * Each non-empty title is shown in the owner's title view and stored in its title history.
 */
package com.obvanor.tasty.widget.progresswebview;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obvanor.tasty.util.StringUtils;

public class ProgressWebChromeClient extends WebChromeClient {
    final ProgressWebView owner;

    public ProgressWebChromeClient(ProgressWebView view) {
        this.owner = view;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (this.owner.progressBar != null) {
            this.owner.progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                this.owner.progressBar.startAnimation(this.owner.hideAnimation);
            } else {
                if (this.owner.progressBar.getVisibility() != View.VISIBLE) {
                    this.owner.progressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (null != owner.titleView && !StringUtils.isEmpty(title)) {
            owner.titleView.setText(title);
            // Each title goes under the current index, which then advances by one, so
            // showPreviousTitle can step back through the history.
            owner.titleHistory.put(owner.titleIndex, title);
            ++owner.titleIndex;
        }
    }

}
