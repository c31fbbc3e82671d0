/*
 * Reuses the phone-login screen as the first step of a password change: it pre-fills the phone
 * number from the intent, hides the password-login link and shows a caller-supplied title. When
 * the reply marks the number as registered, it opens ChangePasswordActivity with the number
 * currently in the field; otherwise the inherited phone-login handling runs. Either way the screen
 * closes once a non-null reply arrives.
 */
package com.obvanor.tasty.business.customer.changepassword;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.customer.login.PhoneLoginActivity;
import com.obvanor.tasty.entity.user.PhoneLoginDto;
import com.obvanor.tasty.util.StringUtils;

public class GetCodeActivity extends PhoneLoginActivity {

	private String passport;

	@Override
	protected void initContent(Bundle savedInstanceState) {
		super.initContent(savedInstanceState);
		if (StringUtils.isEmpty(passport)) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.phone_login_title)).setText(getIntent().getStringExtra("title"));//设置标题

		passwordLoginLink.setVisibility(View.GONE);
		if (passport != null) {
			phoneEdit.setText(passport);
			// Puts the cursor after the pre-filled number.
			phoneEdit.setSelection(passport.length());
		}
	}

	@Override
	public void onSuccess(Object object, Object tag) {
		if (object != null) {
			if (((PhoneLoginDto) object).isRegistered == 1) {
				startActivity(new Intent(this, ChangePasswordActivity.class).putExtra("user_passport", phoneEdit.getText().toString()));
			} else {
				super.onSuccess(object, tag);
			}
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so initContent sees it; an empty value closes the screen.
		passport = getIntent().getStringExtra("user_passport");
		super.onCreate(savedInstanceState);
	}
}
