/*
 * Drives the password-reset screen, where the user enters a phone number, requests a verification
 * code, then submits that code with a new password typed twice. Button clicks and keyboard editor
 * actions both lead into sendSecurityCode and submitReset, which check the fields in order and
 * start a RequestTask with this activity as the callback. Results come back through onSuccess and
 * onError, which tell the two requests apart by the "get_s_code" tag that only the code request
 * carries. After a code request, the SecurityCodeButton counts down for 60 seconds and relabels
 * itself through onCountdownTick and onCountdownFinish, and a failed code request resets that
 * countdown.
 */
package com.obvanor.tasty.business.forgetpassword;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.api.RequestTask;
import com.obvanor.tasty.api.OrderCallback;
import com.obvanor.tasty.api.ApiResponse;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.Request;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.util.InputFilterFactory;
import com.obvanor.tasty.util.KeyboardUtils;
import com.obvanor.tasty.widget.edittext.EditTextUtils;
import com.obvanor.tasty.widget.loading.LoadingDialog;
import com.obvanor.tasty.widget.securitycodebutton.SecurityCodeButton;
import com.obvanor.tasty.widget.securitycodebutton.OnCountdownListener;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener,
        OrderCallback, OnCountdownListener {

    private ForgetPasswordActivity self = this;

    private SecurityCodeButton securityCodeButton;
    private EditText phoneEdit, codeEdit, passwordEdit, confirmEdit;
    private Button submitButton;
    /**
     * Stays null until the first submit that passes validation, so only the reset-request path may
     * dismiss it.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forgetpassword);

        Toolbar toolbar = (Toolbar) findViewById(R.id.forgetpassword_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new BackNavigationListener(this));

        phoneEdit = (EditText) findViewById(R.id.forgetpassword_edt_phone);
        codeEdit = (EditText) findViewById(R.id.forgetpassword_edt_code);
        passwordEdit = (EditText) findViewById(R.id.forgetpassword_edt_password);
        confirmEdit = (EditText) findViewById(R.id.forgetpassword_edt_passwordconfirm);
        securityCodeButton = (SecurityCodeButton) findViewById(R.id.forgetpassword_btn_code);
        submitButton = (Button) findViewById(R.id.forgetpassword_btn_submit);

        // 60 * 1000 = 60000 ms, so ticks show 59, 58, … seconds until the button unlocks.
        securityCodeButton.setDuration(60 * 1000);
        securityCodeButton.setText(R.string.get_code);
        securityCodeButton.setOnTimeListener(self);
        securityCodeButton.setOnClickListener(self);
        // Each field gets its own filter array from a separate createFilters call.
        EditTextUtils.applyFilters(phoneEdit, InputFilterFactory.createFilters());
        EditTextUtils.applyFilters(codeEdit, InputFilterFactory.createFilters());
        EditTextUtils.applyFilters(passwordEdit, InputFilterFactory.createFilters());
        EditTextUtils.applyFilters(confirmEdit, InputFilterFactory.createFilters());
        phoneEdit.setOnEditorActionListener(self);
        codeEdit.setOnEditorActionListener(self);
        passwordEdit.setOnEditorActionListener(self);
        confirmEdit.setOnEditorActionListener(self);
        submitButton.setOnClickListener(self);
    }

    @Override
    public void onError(ApiResponse response) {
        Toast.makeText(self, response.getMessage(), Toast.LENGTH_SHORT).show();

        // Matches the same "get_s_code" literal set in sendSecurityCode, so a failed code request
        // lets the user ask again at once instead of waiting out the countdown.
        if ("get_s_code" == response.getTag()) {
            securityCodeButton.resetCountdown();
        } else {
            // The other request that reaches here is the reset request, which submitReset starts
            // only after creating and showing loadingDialog, so it is non-null here.
            loadingDialog.dismiss();
        }
    }

    /**
     * 发送验证码
     */
    private void sendSecurityCode() {
        if (phoneEdit.getText().length() <= 0) {
            Toast.makeText(getApplicationContext(), R.string.phone_not_be_null, Toast.LENGTH_SHORT).show();
            phoneEdit.requestFocus();
            phoneEdit.requestFocusFromTouch();
            KeyboardUtils.showKeyboard(self, phoneEdit);
        } else {
            // The countdown starts before the request is sent, so the button locks at once;
            // onError undoes this if the request fails.
            securityCodeButton.startCountdown();
            codeEdit.requestFocus();
            codeEdit.requestFocusFromTouch();
            KeyboardUtils.showKeyboard(self, codeEdit);

            Request request = RequestFactory.getSecurityCode("86", phoneEdit.getText().toString());
            // onSuccess and onError use this tag to route the response; the reset request carries
            // no tag.
            request.setTag("get_s_code");
            new RequestTask(self).execute(request);
        }
    }

    /**
     * 提交数据
     */
    private void submitReset() {
        // Checks run in field order and stop at the first failure, for example phone filled but
        // code empty shows security_code_not_be_null and focuses codeEdit while later fields go
        // unchecked.
        if (phoneEdit.getText().length() <= 0) {
            Toast.makeText(getApplicationContext(), R.string.phone_not_be_null, Toast.LENGTH_SHORT).show();
            phoneEdit.requestFocus();
            phoneEdit.requestFocusFromTouch();
            KeyboardUtils.showKeyboard(self, phoneEdit);
        } else if (codeEdit.getText().length() <= 0) {
            Toast.makeText(getApplicationContext(), R.string.security_code_not_be_null, Toast.LENGTH_SHORT).show();
            codeEdit.requestFocus();
            codeEdit.requestFocusFromTouch();
            KeyboardUtils.showKeyboard(self, codeEdit);
        } else if (passwordEdit.getText().length() <= 0) {
            Toast.makeText(getApplicationContext(), R.string.password_not_be_null, Toast.LENGTH_SHORT).show();
            passwordEdit.requestFocus();
            passwordEdit.requestFocusFromTouch();
            KeyboardUtils.showKeyboard(self, passwordEdit);
        } else if (confirmEdit.getText().length() <= 0) {
            Toast.makeText(getApplicationContext(), R.string.password_confirm_not_be_null, Toast.LENGTH_SHORT).show();
            confirmEdit.requestFocus();
            confirmEdit.requestFocusFromTouch();
            KeyboardUtils.showKeyboard(self, confirmEdit);
        } else if (!passwordEdit.getText().toString().equals(confirmEdit.getText().toString())) {
            Toast.makeText(getApplicationContext(), R.string.password_confirm_error, Toast.LENGTH_SHORT).show();
            confirmEdit.requestFocus();
            confirmEdit.requestFocusFromTouch();
            KeyboardUtils.showKeyboard(self, confirmEdit);
        } else {
            KeyboardUtils.hideKeyboard(self);
            if (null == loadingDialog) {
                loadingDialog = new LoadingDialog(self);
            }
            loadingDialog.show();

            // Arguments go in the order phone, password, code, which differs from the order of the
            // fields on screen.
            new RequestTask(self).execute(RequestFactory.resetPassword("86", phoneEdit.getText().toString(), passwordEdit.getText().toString(), codeEdit.getText().toString()));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forgetpassword_btn_code:
                sendSecurityCode();
                break;
            case R.id.forgetpassword_btn_submit:
                submitReset();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
        // The Done/Next key walks phone → code request, code → password, password → confirmation,
        // and confirmation → submit.
        if (view == phoneEdit) {
            securityCodeButton.performClick();
        } else if (view == codeEdit) {
            passwordEdit.requestFocus();
            passwordEdit.requestFocusFromTouch();
            KeyboardUtils.showKeyboard(self, passwordEdit);
        } else if (view == passwordEdit) {
            confirmEdit.requestFocus();
            confirmEdit.requestFocusFromTouch();
            KeyboardUtils.showKeyboard(self, confirmEdit);
        } else {
            submitButton.performClick();
        }
        // Returning true consumes the editor action, so the default keyboard behaviour does not
        // also run.
        return true;
    }

    @Override
    public void onCountdownFinish(SecurityCodeButton view) {
        view.setText(R.string.get_code);
        view.setEnabled(true);
    }

    @Override
    public void onCountdownTick(SecurityCodeButton view, long millisUntilFinished) {
        // Integer division truncates, for example 59500 ms gives 59, which is formatted into
        // get_code_after with a white highlight.
        view.setText(StringUtils.formatHighlight(getString(R.string.get_code_after),
                ContextCompat.getColor(self, R.color.white), (int) (millisUntilFinished / 1000)));
        // Disabled on every tick so no second code request can start mid-countdown;
        // onCountdownFinish re-enables it.
        view.setEnabled(false);
    }

    @Override
    public void onSuccess(Object result, Object tag) {
        // A successful code request needs no action because the countdown is already running; a
        // successful reset dismisses the dialog, confirms, and goes back.
        if (tag == "get_s_code") {
            // 获取验证码成功
        } else {
            loadingDialog.dismiss();
            Toast.makeText(self, R.string.reset_password_success, Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
    }
}
