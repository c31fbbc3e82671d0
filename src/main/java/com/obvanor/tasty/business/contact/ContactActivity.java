package com.obvanor.tasty.business.contact;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.BaseActivity;

/**
 * 联系我们界面
 */
public class ContactActivity extends BaseActivity {

    @Override
    protected void initViews(Bundle state) {
        setContentView(R.layout.activity_contact);

        // The toolbar id must match activity_contact, or setToolbar receives null.
        Toolbar toolbar = (Toolbar) findViewById(R.id.contact_toolbar);
        setToolbar(toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
    }
}
