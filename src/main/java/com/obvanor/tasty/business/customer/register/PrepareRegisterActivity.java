/*
 * Runs the phone-login screen unchanged except for its title and a hidden password-login link.
 */
package com.obvanor.tasty.business.customer.register;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.customer.login.PhoneLoginActivity;

/**
 * Reuses the phone-login code screen to start a registration: the code is sent and the number goes
 * on to PhoneRegisterActivity.
 */
public class PrepareRegisterActivity extends PhoneLoginActivity {

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // The parent's setup runs first, and the title view and passwordLoginLink are changed only
        // after it.
        super.initContent(savedInstanceState);
        ((TextView) findViewById(R.id.phone_login_title)).setText(R.string.prepare_register_title);
        passwordLoginLink.setVisibility(View.GONE);
    }
}
