/*
 * Shows a static about screen. initViews inflates its layout and installs the toolbar, whose
 * navigation button goes back through BackClickListener.
 */
package com.obvanor.tasty.business.about;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.BaseActivity;

/**
 * 关于我们界面
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void initViews(Bundle state) {
        setContentView(R.layout.activity_about);

        Toolbar toolbar = (Toolbar) findViewById(R.id.about_toolbar);
        setToolbar(toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
    }
}
