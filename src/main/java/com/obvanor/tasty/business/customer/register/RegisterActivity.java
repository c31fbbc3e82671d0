/*
 * Drives registration for a phone number that arrives in the launching Intent; the user fills in a
 * username, a password and a security code. The code button's 60-second countdown starts as soon
 * as the screen opens and restarts with each code request. submit checks the three fields and then
 * sends one register request, and ApiTask answers through onSuccess or onError, which tell the
 * code request from the register request by its "get_code" tag. A LoginDto result stores the
 * login, saves preferences, broadcasts a login action and closes the screen.
 */
package com.obvanor.tasty.business.customer.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.obvanor.tasty.api.ApiRequest;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.common.h5help.H5HelpActivity;
import com.obvanor.tasty.business.common.main.MainActivity;
import com.obvanor.tasty.entity.user.LoginDto;
import com.obvanor.tasty.prefs.AppPrefs;
import com.obvanor.tasty.util.DrawableUtils;
import com.obvanor.tasty.util.KeyboardUtils;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.dialog.LoadingDialog;
import com.obvanor.tasty.widget.securitycodebutton.OnTimeListener;
import com.obvanor.tasty.widget.securitycodebutton.SecurityCodeButton;
import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        TextView.OnEditorActionListener, TaskListener, OnTimeListener {

    /**
     * Self reference handed to listeners, the dialog and tasks as this activity.
     */
    private RegisterActivity activity = this;

    private EditText passwordEdit;
    private ImageButton passwordClearButton;
    private EditText usernameEdit;
    private ImageButton usernameClearButton;
    private EditText codeEdit;
    private SecurityCodeButton codeButton;
    private Button registerButton;
    private LoadingDialog loadingDialog;
    /**
     * Phone number being registered; it is shown on screen, sent with both requests and saved as
     * the last user after success.
     */
    private String phone;
    /**
     * When false, a successful registration also opens MainActivity before finishing; the extra
     * defaults to true, so a caller that omits it only gets this screen closed.
     */
    private boolean onlyFinish;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        //we'll retrieve it from the last page
        phone = getIntent().getStringExtra("register_phone");
        onlyFinish = getIntent().getBooleanExtra("only_finish", true);

        if (StringUtils.isEmpty(phone)) { finish(); }

        setContentView(R.layout.activity_register);
        setupToolbar(R.id.register_toolbar);

        ((TextView) findViewById(R.id.register_tv_phone)).setText(phone);

        passwordEdit = (EditText) findViewById(R.id.register_edt_password);
        passwordClearButton = (ImageButton) findViewById(R.id.register_ibtn_passwordclear);

        usernameEdit = (EditText) findViewById(R.id.register_edt_username);
        usernameClearButton = (ImageButton) findViewById(R.id.register_ibtn_usernameclear);

        codeEdit = (EditText) findViewById(R.id.register_edt_code);
        codeButton = (SecurityCodeButton) findViewById(R.id.register_btn_code);

        registerButton = (Button) findViewById(R.id.register_btn_register);

        // Each of the three inputs gets its own background from a separate
        // createColorStateDrawable call.
        am.project.support.background.EditTextStyler.setBackground(passwordEdit, DrawableUtils.createColorStateDrawable());
        am.project.support.background.EditTextStyler.setBackground(usernameEdit, DrawableUtils.createColorStateDrawable());
        am.project.support.background.EditTextStyler.setBackground(codeEdit, DrawableUtils.createColorStateDrawable());

        // Only the password and username fields get the text watcher, because only they have clear
        // buttons; all three fields get the editor action listener that moves focus forward.
        passwordEdit.addTextChangedListener(activity);
        passwordEdit.setOnEditorActionListener(activity);
        usernameEdit.addTextChangedListener(activity);
        usernameEdit.setOnEditorActionListener(activity);
        codeEdit.setOnEditorActionListener(activity);

        //init security code button
        codeButton.setDuration(60000L);//60 seconds
        codeButton.setText(R.string.get_code);
        codeButton.setOnTimeListener(activity);
        codeButton.setOnClickListener(activity);
        // The countdown starts at once without any request sent from this screen, so onTick keeps
        // the button disabled until onFinish enables it again.
        codeButton.startTimer();

        // Clear buttons start hidden; afterTextChanged shows each one once its field holds text.
        passwordClearButton.setVisibility(View.GONE);
        passwordClearButton.setOnClickListener(activity);

        usernameClearButton.setVisibility(View.GONE);
        usernameClearButton.setOnClickListener(activity);

        registerButton.setOnClickListener(activity);
        loadingDialog = new LoadingDialog(activity);
        findViewById(R.id.register_ly_agreement).setOnClickListener(activity);
    }

    /**
     * Restarts the countdown before sending, so the button is disabled while the code is
     * requested; the country code is fixed at "86", and the "get_code" tag is how onError
     * recognises this request.
     */
    private void requestCode() {
        codeButton.startTimer();
        ApiRequest request = RequestFactory.sendRegCode("86", phone);
        request.setTag("get_code");
        new ApiTask(activity).execute(request);
    }

    /**
     * Checks username, then password, then code, and stops at the first empty field with a toast,
     * focus on it and the soft keyboard shown; with both username and password empty only the
     * username message appears. When all three hold text, the register button is disabled and the
     * loading dialog shown until onSuccess or onError answers.
     */
    private void submit() {
        if (usernameEdit.getText().length() <= 0) {
            Toast.makeText(getApplicationContext(), R.string.username_no_be_null, Toast.LENGTH_SHORT).show();
            usernameEdit.requestFocus();
            usernameEdit.requestFocusFromTouch();
            KeyboardUtils.showSoftInput2(activity, usernameEdit);
        } else if (passwordEdit.getText().length() <= 0) {
            Toast.makeText(getApplicationContext(), R.string.password_not_be_null, Toast.LENGTH_SHORT).show();
            passwordEdit.requestFocus();
            passwordEdit.requestFocusFromTouch();
            KeyboardUtils.showSoftInput2(activity, passwordEdit);
        } else if (codeEdit.getText().length() <= 0) {
            Toast.makeText(getApplicationContext(), R.string.security_code_not_be_null, Toast.LENGTH_SHORT).show();
            codeEdit.requestFocus();
            codeEdit.requestFocusFromTouch();
            KeyboardUtils.showSoftInput2(activity, codeEdit);
        } else {
            registerButton.setEnabled(false);
            loadingDialog.show();
            // The register request has no tag, so onError treats every failure that is not the
            // code request as a register failure.
            ApiRequest request = RequestFactory.register("86",
                    phone, passwordEdit.getText().toString(), usernameEdit.getText().toString(), codeEdit.getText().toString());
            new ApiTask(activity).execute(request);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        int length = passwordEdit.getText().length();
        passwordClearButton.setVisibility(length > 0 ? View.VISIBLE : View.GONE);

        length = usernameEdit.getText().length();
        usernameClearButton.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_ly_agreement:
                H5HelpActivity.start(activity, getString(R.string.to_agreement_user));
                break;
            case R.id.register_btn_code:
                requestCode();
                break;
            case R.id.register_ibtn_passwordclear:
                // Clearing the text fires afterTextChanged, which hides this clear button again.
                passwordEdit.setText(null);
                break;
            case R.id.register_ibtn_usernameclear:
                usernameEdit.setText(null);
                break;
            case R.id.register_btn_register:
                submit();
                break;

        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard action moves focus from username to password to code; on the code field it
        // clicks the register button, which runs submit. Returning true consumes every action.
        if (v == usernameEdit) {
            passwordEdit.requestFocus();
            passwordEdit.requestFocusFromTouch();
            KeyboardUtils.showSoftInput2(activity, passwordEdit);
        } else if (v == passwordEdit) {
            codeEdit.requestFocus();
            codeEdit.requestFocusFromTouch();
            KeyboardUtils.showSoftInput2(activity, codeEdit);
        } else {
            registerButton.performClick();
        }
        return true;
    }

    @Override
    public void onSuccess(Object result, Object obj) {
        // Null results are ignored and only a LoginDto result is handled.
        if (result == null) { return; }

        if (result instanceof LoginDto) {
            loadingDialog.dismiss();
            LoginDto loginDto = (LoginDto) result;
            // The login is stored app-wide, then the phone as last user and the typed username in
            // preferences, before the login action is broadcast and the screen closes.
            TastyApplication.setLoginDto(loginDto);
            AppPrefs.setLastUser(activity, phone);
            AppPrefs.setUserName(activity, usernameEdit.getText().toString());
            sendAction("com.obvanor.tasty.action.ACTION_LOGIN");
            if(!onlyFinish){
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
            // The analytics sign-in uses the response's user id written as a decimal string.
            MobclickAgent.onProfileSignIn(Long.toString(loginDto.uid));
            finish();
        }
    }

    @Override
    public void onError(ApiResult result) {
        Object taskName = result.getTag();

        // A failed code request stops the countdown but leaves the register button and dialog as
        // they are; any other failure closes the dialog and re-enables the register button that
        // submit disabled. Both show the server's message.
        if ("get_code" == taskName) {//send security code
            codeButton.stopTimer();
            Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            loadingDialog.dismiss();
            registerButton.setEnabled(true);
            Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinish(SecurityCodeButton btn) {
        // Countdown over: the original label comes back and a new code request is allowed.
        btn.setText(R.string.get_code);
        btn.setEnabled(true);
    }

    @Override
    public void onTick(SecurityCodeButton btn, long millisUntilFinished) {
        // Each tick rewrites the label with a number formatted in white and keeps the button
        // disabled for the rest of the countdown.
        btn.setText(StringUtils.formatWithColor(getString(R.string.get_code_after),
                ContextCompat.getColor(activity, R.color.white), 59 - (int) (millisUntilFinished / 1000L)));
        btn.setEnabled(false);
    }
}
