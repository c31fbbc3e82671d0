/*
 * Sets a new password for a phone number passed in the intent, checked with a verification code
 * sent by SMS. initContent closes the screen when the number is empty; otherwise it wires the
 * three input fields, the clear buttons, the update button and a 60-second code button whose timer
 * starts at once. Submitting validates the input, shows a loading dialog and sends an untagged
 * reset request, while resending the code sends a request tagged getCodeAgain. onSuccess and
 * onError use that tag to tell the two replies apart. Text and focus callbacks keep the clear
 * buttons and the update button's enabled state in step with the fields.
 */
package com.obvanor.tasty.business.customer.changepassword;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.api.ApiRequest;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.util.KeyboardUtils;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.util.ToastUtils;
import com.obvanor.tasty.widget.dialog.LoadingDialog;
import com.obvanor.tasty.widget.securitycodebutton.OnTimeListener;
import com.obvanor.tasty.widget.securitycodebutton.SecurityCodeButton;
import com.umeng.analytics.MobclickAgent;

public class ChangePasswordActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, TaskListener, OnTimeListener {

	private String passport;

	private EditText codeEdit, newPasswordEdit, confirmEdit;
	private View clearNewButton, clearConfirmButton, updateButton;
	private LoadingDialog loadingDialog;
	private SecurityCodeButton codeButton;

	private ChangePasswordActivity activity = this;

	/**
	 * Checks the fields in order and stops at the first problem, focusing that field and opening
	 * the keyboard. The order is an empty code, an empty new password, then a confirmation that is
	 * empty or differs from the new password. The eight-character minimum is not checked here; it
	 * only gates the update button through afterTextChanged and onFocusChange.
	 */
	private void submitNewPassword() {
		if (codeEdit.getText().length() <= 0) {
			ToastUtils.makeText(getApplicationContext(), R.string.set_new_password_input_verifycode, Toast.LENGTH_SHORT).show();
			codeEdit.requestFocus();
			codeEdit.requestFocusFromTouch();
			KeyboardUtils.showSoftInput2(activity, codeEdit);
		} else if (newPasswordEdit.getText().length() <= 0) {
			ToastUtils.makeText(getApplicationContext(), R.string.set_new_password_input_new, Toast.LENGTH_SHORT).show();
			newPasswordEdit.requestFocus();
			newPasswordEdit.requestFocusFromTouch();
			KeyboardUtils.showSoftInput2(activity, newPasswordEdit);
		} else if (confirmEdit.getText().length() <= 0 || !confirmEdit.getText().toString().equals(newPasswordEdit.getText().toString())) {
			ToastUtils.makeText(getApplicationContext(), R.string.set_new_password_error, Toast.LENGTH_SHORT).show();
			confirmEdit.requestFocus();
			confirmEdit.requestFocusFromTouch();
			KeyboardUtils.showSoftInput2(activity, confirmEdit);
		} else {
			MobclickAgent.onEvent(activity, activity.getResources().getString(R.string.user_request_resetPwd));

			KeyboardUtils.hideKeyboard(activity);

			// The dialog is created once and reused across submissions.
			if (loadingDialog == null) loadingDialog = new LoadingDialog(activity);
			loadingDialog.show();


			// The reset request carries no tag, which is how onSuccess and onError recognise its
			// reply.
			ApiRequest request = RequestFactory.resetPassword("86", passport, newPasswordEdit.getText().toString(), codeEdit.getText().toString());
			ApiTask task = new ApiTask(activity);
			task.execute(request);
		}
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		// Without a phone number no code can be checked, so the screen closes before any layout is
		// set.
		if (StringUtils.isEmpty(passport)) {
			Toast.makeText(activity, R.string.error_no_mobile, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		setContentView(R.layout.activity_changepassword);
		setupToolbar(R.id.cpassword_toolbar);
		//刷新提示
		SpannableStringBuilder builder = StringUtils.highlight(getString(R.string.set_new_password_receive_verifymsg), 0xffd70000,//红色高亮
				new Object[]{passport});
		((TextView) findViewById(R.id.cpassword_code_hint)).setText(builder);

		codeEdit = (EditText) findViewById(R.id.cpassword_edt_verifycode);
		newPasswordEdit = (EditText) findViewById(R.id.cpassword_edt_newpassword_input);
		confirmEdit = (EditText) findViewById(R.id.cpassword_edt_newpassword_input_confirm);

		newPasswordEdit.addTextChangedListener(activity);
		confirmEdit.addTextChangedListener(activity);
		confirmEdit.setOnEditorActionListener(activity);
		confirmEdit.setOnFocusChangeListener(activity);

		clearNewButton = findViewById(R.id.cpassword_ibtn_clearnewpassword);
		clearConfirmButton = findViewById(R.id.cpassword_ibtn_clearconfirmpassword);
		clearNewButton.setVisibility(View.GONE);
		clearConfirmButton.setVisibility(View.GONE);
		updateButton = findViewById(R.id.cpassword_btn_update);

		clearNewButton.setOnClickListener(activity);
		clearConfirmButton.setOnClickListener(activity);
		updateButton.setOnClickListener(activity);

		codeButton = (SecurityCodeButton) findViewById(R.id.cpassword_tv_send_verifycode_again);
		codeButton.setDuration(60 * 1000L);//60秒
		codeButton.setText(R.string.set_new_password_get_verifycode);
		codeButton.setOnTimeListener(activity);
		codeButton.setOnClickListener(activity);
		// The countdown starts as soon as the screen opens, and onTick keeps the button disabled
		// while it runs.
		codeButton.startTimer();
	}

	@Override
	public void onError(ApiResult apiResult) {
		// A failed resend stops the countdown, and any other failure belongs to the reset request,
		// whose loading dialog is closed. The server message is shown in both cases.
		if ("getCodeAgain".equals(apiResult.getTag()))
			codeButton.stopTimer();

		else loadingDialog.dismiss();

		Toast.makeText(activity, apiResult.getMessage(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFinish(SecurityCodeButton button) {
		// Restores the original label and re-enables the button once the countdown ends.
		button.setText(R.string.set_new_password_get_verifycode);
		button.setEnabled(true);
	}

	@Override
	public void onTick(SecurityCodeButton button, long millisUntilFinished) {
		// The number shown is 59 minus the whole seconds left: with 45000 ms left it is 59 - 45 =
		// 14.
		button.setText(StringUtils.highlight(getString(R.string.set_new_password_send_verifycode_again), Color.parseColor("#ff666666"),//灰色高亮
				new Object[]{Integer.valueOf(59 - (int) (millisUntilFinished / 1000))}));
		button.setEnabled(false);
	}

	@Override
	public void onSuccess(Object object, Object tag) {
		// Only the untagged reset reply closes the screen; a successful resend, tagged
		// getCodeAgain, changes nothing.
		if (tag == null) {
			loadingDialog.dismiss();
			Toast.makeText(activity, R.string.modify_password_succeed, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each clear button shows only while its field has text. The update button is disabled
		// whenever the new password is under 8 characters, enabled when it has 8 or more and the
		// confirmation is non-empty, and otherwise left as it was. For example, 8 characters with
		// an empty confirmation keeps its earlier state.
		clearNewButton.setVisibility(newPasswordEdit.getText().length() > 0 ? View.VISIBLE : View.GONE);
		clearConfirmButton.setVisibility(confirmEdit.getText().length() > 0 ? View.VISIBLE : View.GONE);
		if (newPasswordEdit.getText().length() < 8) updateButton.setEnabled(false);

		else if (confirmEdit.getText().length() > 0) updateButton.setEnabled(true);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	/**
	 * Restarts the countdown before the request goes out and shows the sent message at once,
	 * without waiting for the reply; a later failure stops the timer in onError.
	 */
	public void resendCode() {
		MobclickAgent.onEvent(activity, activity.getResources().getString(R.string.user_tap_resendVercode_when_modifyPwd));

		codeButton.startTimer();
		ApiRequest request = RequestFactory.sendRegSms("86", passport).setTag("getCodeAgain");
		ApiTask task = new ApiTask(activity);
		task.execute(request);
		Toast.makeText(activity, R.string.phone_register_code_send, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.cpassword_ibtn_clearnewpassword:
				newPasswordEdit.setText("");
				break;
			case R.id.cpassword_ibtn_clearconfirmpassword:
				confirmEdit.setText("");
				break;
			case R.id.cpassword_btn_update:
				submitNewPassword();
				break;
			case R.id.cpassword_tv_send_verifycode_again:
				resendCode();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so passport is available to initContent, which closes the
		// screen when it is empty.
		passport = getIntent().getStringExtra("user_passport");
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any editor action on the confirmation field acts as pressing update. Returning true
		// consumes every action, so the keyboard's default handling does not run.
		if (v == confirmEdit) updateButton.performClick();
		return true;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Registered only on the confirmation field. On any focus change, gained or lost, the
		// update button is enabled exactly when the new password has at least 8 characters.
		updateButton.setEnabled(v == confirmEdit && newPasswordEdit.getText().length() >= 8);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
