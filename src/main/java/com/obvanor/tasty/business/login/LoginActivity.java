/*
 * Runs the login screen: it checks the phone and password, sends a login request through
 * RequestTask, and on a LoginDto result saves it with TastyApplication, broadcasts
 * com.obvanor.tasty.ACTION_LOGIN, and reports the uid to MobclickAgent. Two intent extras read in
 * onCreate shape the flow: from_login_guide swaps the theme, and only_finish (default true)
 * decides whether success also opens MainActivity; only_finish is also passed on to the
 * registration screen. The static isVisible flag is true from onCreate until onDestroy. One
 * TextWatcher shows each clear button only while its field has text, and editor actions move focus
 * from phone to password and then trigger login.
 */
package com.obvanor.tasty.business.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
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
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.api.RequestTask;
import com.obvanor.tasty.api.OrderCallback;
import com.obvanor.tasty.api.ApiResponse;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.util.InputFilterFactory;
import com.obvanor.tasty.util.KeyboardUtils;
import com.obvanor.tasty.widget.edittext.EditTextUtils;
import com.obvanor.tasty.widget.loading.LoadingDialog;
import com.obvanor.tasty.widget.dialog.MessageDialog;
import com.obvanor.tasty.business.forgetpassword.ForgetPasswordActivity;
import com.obvanor.tasty.business.main.MainActivity;
import com.obvanor.tasty.business.register.PrepareRegisterActivity;
import com.obvanor.tasty.entity.user.LoginDto;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        TextView.OnEditorActionListener, OrderCallback {

    /**
     * Set in onCreate and cleared in onDestroy; being static, it can be read without a reference
     * to the activity.
     */
    public static boolean isVisible = false;

    private LoginActivity self = this;

    private EditText phoneEdit, passwordEdit;
    private ImageButton clearPhoneButton, clearPasswordButton;
    private Button loginButton;
    /**
     * When false, a successful login also starts MainActivity; it is forwarded unchanged when
     * switching to registration.
     */
    private boolean onlyFinish;
    private LoadingDialog loadingDialog;

    private MessageDialog messageDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isVisible = true;

        // Defaults to true when the extra is absent, so by default success opens nothing new.
        onlyFinish = getIntent().getBooleanExtra("only_finish", true);

        // 从登录引导页面进入时替换主题
        if (getIntent().getBooleanExtra("from_login_guide", false)) {
            // setTheme only affects views inflated afterwards, so it must run before
            // super.onCreate.
            setTheme(R.style.LoginTheme_FromLoginGuide);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        isVisible = false;

        super.onDestroy();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.login_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new LoginNavigationListener(this));

        findViewById(R.id.login_btn_register).setOnClickListener(this);
        clearPhoneButton = (ImageButton) findViewById(R.id.login_ibtn_clearphone);
        clearPasswordButton = (ImageButton) findViewById(R.id.login_ibtn_clearpassword);
        findViewById(R.id.login_tv_forgetpassword).setOnClickListener(this);
        loginButton = (Button) findViewById(R.id.login_btn_login);

        phoneEdit = (EditText) findViewById(R.id.login_edt_phone);
        passwordEdit = (EditText) findViewById(R.id.login_edt_password);
        phoneEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);
        phoneEdit.setOnEditorActionListener(this);
        passwordEdit.setOnEditorActionListener(this);
        EditTextUtils.applyFilters(phoneEdit, InputFilterFactory.createFilters());
        EditTextUtils.applyFilters(passwordEdit, InputFilterFactory.createFilters());

        clearPhoneButton.setOnClickListener(this);
        // Both clear buttons start hidden and are shown by afterTextChanged once their field has
        // text.
        clearPhoneButton.setVisibility(View.GONE);
        clearPasswordButton.setOnClickListener(this);
        clearPasswordButton.setVisibility(View.GONE);
        loginButton.setOnClickListener(this);

        // Created up front, unlike the reset screen, so login, showMessage and onSuccess can
        // dismiss it without a null check.
        loadingDialog = new LoadingDialog(self);
    }

    private void showMessage(String content) {
        // The progress dialog is hidden first so the error message is not shown underneath it.
        loadingDialog.dismiss();

        // Built once and reused, with only the message text changing between errors.
        if (null == messageDialog) {
            messageDialog = new MessageDialog(self, null, 2, true, null);
        }
        messageDialog.setMessage(content);
        messageDialog.show();
    }

    @Override
    public void onError(ApiResponse response) {
        showMessage(response.getMessage());
    }

    private void login() {
        // The phone is checked before the password; only the first empty field is reported and
        // focused.
        if (phoneEdit.getText().length() <= 0) {
            Toast.makeText(getApplicationContext(), R.string.phone_not_be_null, Toast.LENGTH_SHORT).show();
            phoneEdit.requestFocus();
            phoneEdit.requestFocusFromTouch();
            KeyboardUtils.showKeyboard(self, phoneEdit);
        } else if (passwordEdit.getText().length() <= 0) {
            Toast.makeText(getApplicationContext(), R.string.password_not_be_null, Toast.LENGTH_SHORT).show();
            passwordEdit.requestFocus();
            passwordEdit.requestFocusFromTouch();
            KeyboardUtils.showKeyboard(self, passwordEdit);
        } else {
            KeyboardUtils.hideKeyboard(self);
            loadingDialog.show();

            new RequestTask(self).execute(RequestFactory.login("86", phoneEdit.getText().toString(), passwordEdit.getText().toString()));
        }
    }

    @Override
    protected void finishActivity() {
        super.finishActivity();
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn_register:
                Intent registerIntent = new Intent(getApplicationContext(), PrepareRegisterActivity.class);
                // Tells the registration screen it was reached from the guide flow and keeps the
                // caller's finish-or-open-main choice.
                registerIntent.putExtra("from_login_guide", true);
                registerIntent.putExtra("only_finish", onlyFinish); // login页面是finish还是startActivity
                startActivity(registerIntent);
                // Closes login so Back from registration does not return here.
                finish();

                break;
            case R.id.login_ibtn_clearphone:
                // Clearing the text fires afterTextChanged, which hides this clear button again.
                phoneEdit.setText(null);
                break;
            case R.id.login_ibtn_clearpassword:
                passwordEdit.setText(null);
                break;
            case R.id.login_tv_forgetpassword:
                startActivity(new Intent(getApplicationContext(), ForgetPasswordActivity.class));
                break;
            case R.id.login_btn_login:
                login();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (textView == phoneEdit) {
            passwordEdit.requestFocus();
            passwordEdit.requestFocusFromTouch();
            KeyboardUtils.showKeyboard(self, passwordEdit);
        } else {
            // Any other editor action here comes from the password field and goes through the same
            // validation as the button.
            loginButton.performClick();
        }
        return true;
    }

    @Override
    public void onSuccess(Object result, Object tag) {
        // Dismissed before the type check, so even a result that is not a LoginDto stops the
        // progress display.
        loadingDialog.dismiss();

        // Results of any other type end here with no saved login, broadcast or navigation.
        if (null != result && result instanceof LoginDto) {
            LoginDto loginData = (LoginDto) result;
            // 保存登录信息
            TastyApplication.saveLogin(loginData);

            if (!onlyFinish) {
                // 跳转到主页面
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }

            // 发送广播
            sendBroadcastAction("com.obvanor.tasty.ACTION_LOGIN");

            // 友盟用户标识
            MobclickAgent.onProfileSignIn(Long.toString(loginData.uid));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // One watcher serves both fields and cannot tell which one changed, so both buttons are
        // recomputed; for example phone "1" and an empty password show only the phone clear
        // button.
        clearPhoneButton.setVisibility(phoneEdit.getText().length() > 0 ? View.VISIBLE : View.GONE);
        clearPasswordButton.setVisibility(passwordEdit.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }
}
