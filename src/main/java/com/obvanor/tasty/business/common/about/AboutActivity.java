/*
 * Shows the about screen: initContent, called by the base activity, sets the about layout and then
 * installs its toolbar from that layout.
 */
package com.obvanor.tasty.business.common.about;

import android.os.Bundle;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.BaseActivity;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {
    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);

        setupToolbar(R.id.about_toolbar);
    }
}
