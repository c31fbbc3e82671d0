/*
 * Starts a phone sign-in or sign-up by requesting an SMS code. The field is prefilled with the
 * last user, or else focused with the keyboard open. The code button is enabled once the number
 * has at least 11 characters. A successful request opens PhoneRegisterActivity with whether the
 * number is registered, and a link switches to password login. finish and onDestroy clear the
 * login-open preference, and finish and goBack both close the keyboard.
 */
package com.obvanor.tasty.business.customer.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.customer.register.PhoneRegisterActivity;
import com.obvanor.tasty.entity.user.PhoneLoginDto;
import com.obvanor.tasty.prefs.AppPrefs;
import com.obvanor.tasty.util.KeyboardUtils;
import com.obvanor.tasty.widget.dialog.ScaleDialog;
import com.umeng.analytics.MobclickAgent;

public class PhoneLoginActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener, TextView.OnEditorActionListener, TaskListener {

    /**
     * Alias for this, used as Context and listener.
     */
    private PhoneLoginActivity activity = this;

    protected TextView passwordLoginLink;
    protected EditText phoneEdit;
    protected ImageButton clearPhoneButton;
    private Button getCodeButton;
    private ScaleDialog errorDialog;

    /**
     * Read from the intent with a default of true and handed on unchanged to the registration
     * screen.
     */
    private boolean onlyFinish;

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);

        String last_user = AppPrefs.getLastUser(activity);
        if (last_user != null) {
            // setText runs the watcher added in initContent, so the code button and the clear
            // button reflect the prefilled number.
            phoneEdit.setText(last_user);
            phoneEdit.setSelection(last_user.length());
        } else {
            // With no saved number, the field is focused and the keyboard opened right away.
            phoneEdit.requestFocus();
            phoneEdit.requestFocusFromTouch();
            KeyboardUtils.showSoftInput2(activity, phoneEdit);
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_phone_login);
        onlyFinish = getIntent().getBooleanExtra("only_finish", true);

        setupToolbar(R.id.phone_login_toolbar);

        getCodeButton = ((Button) findViewById(R.id.phone_login_btn_code));
        passwordLoginLink = (TextView) findViewById(R.id.phone_login_btn_pw);
        phoneEdit = (EditText) findViewById(R.id.phone_login_edt_phone);
        clearPhoneButton = (ImageButton) findViewById(R.id.phone_login_ibtn_clearphone);

        passwordLoginLink.setOnClickListener(activity);

        getCodeButton.setOnClickListener(activity);

        clearPhoneButton.setVisibility(View.GONE);
        clearPhoneButton.setOnClickListener(activity);

        phoneEdit.addTextChangedListener(activity);
        phoneEdit.setOnEditorActionListener(activity);
    }

    @Override
    protected void onLogin() {
        super.onLogin();
        finish();
    }

    @Override
    public void finish() {
        // The keyboard is closed before the screen goes away, and the login-open flag is reset on
        // every explicit close.
        KeyboardUtils.hideKeyboard(activity);

        AppPrefs.setLoginOpen(getApplicationContext(), false);

        super.finish();
    }

    @Override
    protected void goBack() {
        KeyboardUtils.hideKeyboard(activity);

        super.goBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_login_btn_pw:
                KeyboardUtils.hideKeyboard(activity);
                // Switches to password login and closes this screen.
                MobclickAgent.onEvent(activity, activity.getResources().getString(R.string.user_tap_pwLogin_from_LoginSignup));
                Intent login_passported_intent = new Intent(activity, LoginActivity.class);
                startActivity(login_passported_intent);
                finish();
                break;
            case R.id.phone_login_btn_code:
                requestCode();
                break;
            case R.id.phone_login_ibtn_clearphone:
                phoneEdit.setText(null);
                break;
            default:
                break;
        }
    }

    private void requestCode() {
        // Logged before the field is checked, so every tap counts, even on an empty field.
        MobclickAgent.onEvent(activity, activity.getResources().getString(R.string.user_tap_getVercode_from_LoginSignup));
        if (phoneEdit.getText().length() <= 0) {
            Toast.makeText(getApplicationContext(),
                    R.string.phone_not_be_null, Toast.LENGTH_SHORT).show();
            phoneEdit.requestFocus();
            phoneEdit.requestFocusFromTouch();
            KeyboardUtils.showSoftInput2(activity, phoneEdit);
            return;
        } else {
            KeyboardUtils.hideKeyboard(activity);
            // Without a network no request is sent and only a toast appears.
            boolean networkConnected = TastyApplication.isNetworkConnected();

            if (!networkConnected) {
                Toast.makeText(getApplicationContext(),
                        R.string.no_net, Toast.LENGTH_SHORT).show();
            } else {
                // This activity is the TaskListener; the result returns through onError or
                // onSuccess.
                new ApiTask(activity).execute(RequestFactory.sendSmsCode("86", phoneEdit.getText().toString()));
            }
        }
    }

    @Override
    public void onError(ApiResult mApiResult) {
        // Errors show only while the screen is resumed; otherwise the message is dropped.
        showErrorDialog(mApiResult.getMessage());
    }

    @Override
    public void onSuccess(Object mObject, Object mRequestTag) {
        if (mObject != null) {
            // The cast assumes the SMS-code request yields a PhoneLoginDto.
            PhoneLoginDto phoneLoginDto = (PhoneLoginDto) mObject;

            // This screen stays open beneath the registration screen.
            Intent intent = new Intent(activity, PhoneRegisterActivity.class);
            intent.putExtra("isRegistered", phoneLoginDto.isRegistered);
            intent.putExtra("phone", phoneEdit.getText().toString());
            intent.putExtra("only_finish", onlyFinish);
            startActivity(intent);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
        // Example: 10 characters keep the button disabled, the 11th enables it, and deleting back
        // to 10 disables it again.
        getCodeButton.setEnabled(sequence.toString().length() >= 11);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The clear button shows only while the field has text.
        clearPhoneButton.setVisibility(phoneEdit.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers destruction without finish, which the finish override would miss.
        AppPrefs.setLoginOpen(getApplicationContext(), false);
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Returning false leaves the editor action to the default handling.
        return false;
    }

    private void showErrorDialog(String errorMessage) {
        // Reuses one dialog, built on the first error shown while resumed.
        if (isInResumedState()) {
            if (errorDialog == null) {
                errorDialog = new ScaleDialog(activity, null, 2, true, null);
            }
            errorDialog.setContent(errorMessage);
            errorDialog.show();
        }
    }
}
