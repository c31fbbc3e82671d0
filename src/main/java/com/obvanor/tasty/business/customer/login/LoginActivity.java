/*
 * Signs a user in with phone number and password. initContent wires every view to this activity,
 * afterCreate prefills the last phone number, and login checks the fields before sending an
 * ApiTask whose result returns through onError or onSuccess. A success stores the LoginDto,
 * remembers the number and broadcasts a login action; onLogin then closes the screen. finish and
 * onDestroy both clear the login-open preference, so it is reset however the screen goes away.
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
import com.obvanor.tasty.business.customer.changepassword.GetCodeActivity;
import com.obvanor.tasty.business.customer.register.PrepareRegisterActivity;
import com.obvanor.tasty.entity.user.LoginDto;
import com.obvanor.tasty.prefs.AppPrefs;
import com.obvanor.tasty.util.KeyboardUtils;
import com.obvanor.tasty.widget.dialog.ScaleDialog;
import com.obvanor.tasty.widget.loading.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener, TextView.OnEditorActionListener, TaskListener {

    /**
     * Alias for this, passed wherever a Context or listener is needed.
     */
    private LoginActivity activity = this;
    private ImageButton clearPhoneButton, clearPasswordButton;
    private EditText phoneEdit, passwordEdit;
    private Button loginButton;
    /**
     * Created once in initContent and shown while the login request runs.
     */
    private LoadingDialog loadingDialog;
    /**
     * Created on the first error shown while resumed, then reused.
     */
    private ScaleDialog errorDialog;

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);

        // Needs phoneEdit to have been found already by initContent; the cursor is placed after
        // the prefilled number.
        String last_user = AppPrefs.getLastUser(activity);
        if(last_user != null){
            phoneEdit.setText(last_user);
            phoneEdit.setSelection(last_user.length());
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);

        setupToolbar(R.id.login_toolbar);
        findViewById(R.id.login_btn_register).setOnClickListener(activity);
        clearPhoneButton = (ImageButton) findViewById(R.id.login_ibtn_clearphone);
        clearPasswordButton = (ImageButton) findViewById(R.id.login_ibtn_clearpassword);
        findViewById(R.id.login_tv_forgetpassword).setOnClickListener(activity);
        loginButton = (Button) findViewById(R.id.login_btn_login);
        phoneEdit = (EditText) findViewById(R.id.login_edt_phone);
        passwordEdit = (EditText) findViewById(R.id.login_edt_password);
        // Both fields share this activity as watcher and editor listener, so afterTextChanged and
        // onEditorAction serve both of them.
        phoneEdit.addTextChangedListener(activity);
        passwordEdit.addTextChangedListener(activity);
        phoneEdit.setOnEditorActionListener(activity);
        passwordEdit.setOnEditorActionListener(activity);

        clearPhoneButton.setOnClickListener(activity);
        // The clear buttons start hidden and appear once their field has text.
        clearPhoneButton.setVisibility(View.GONE);

        clearPasswordButton.setOnClickListener(activity);
        clearPasswordButton.setVisibility(View.GONE);

        loginButton.setOnClickListener(activity);

        loadingDialog = new LoadingDialog(activity);
    }

    @Override
    protected void onLogin() {
        super.onLogin();
        // Closing here also runs the finish override, which resets the login-open flag.
        finish();
    }

    @Override
    public void finish() {
        // Resets the flag on every explicit close; onDestroy covers the screen being destroyed
        // without finish.
        AppPrefs.setLoginOpen(getApplicationContext(), false);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn_register:
                // Hands off to registration and closes this screen, passing flags that the next
                // screen reads.
                Intent intent = new Intent(getApplicationContext(), PrepareRegisterActivity.class);
                intent.putExtra("from_login_guide", true);
                intent.putExtra("only_finish", true);
                startActivity(intent);
                finish();
                break;
            case R.id.login_btn_login:
                login();
                break;
            case R.id.login_ibtn_clearphone:
                // Emptying the field fires afterTextChanged, which hides the clear button again.
                phoneEdit.setText(null);
                break;
            case R.id.login_ibtn_clearpassword:
                passwordEdit.setText(null);
                break;
            case R.id.login_tv_forgetpassword:
                intent = new Intent(getApplicationContext(), GetCodeActivity.class);
                // Prefills from the saved last user, not from what is typed.
                intent.putExtra("user_passport", AppPrefs.getLastUser(activity));
                intent.putExtra("title", getString(R.string.phone_login_verify_code));
                startActivity(intent);
                break;
        }
    }

    private void login() {
        // The phone is checked before the password, so only the first empty field gets the toast,
        // the focus and the keyboard.
        if (phoneEdit.getText().length() <= 0) {
            Toast.makeText(getApplicationContext(),
                    R.string.phone_not_be_null, Toast.LENGTH_SHORT).show();
            phoneEdit.requestFocus();
            phoneEdit.requestFocusFromTouch();
            KeyboardUtils.showSoftInput2(activity, phoneEdit);
            return;
        } else if (passwordEdit.getText().length() <= 0) {
            Toast.makeText(getApplicationContext(),
                    R.string.password_not_be_null, Toast.LENGTH_SHORT).show();
            passwordEdit.requestFocus();
            passwordEdit.requestFocusFromTouch();
            KeyboardUtils.showSoftInput2(activity, passwordEdit);
            return;
        } else {
            // Only a complete form reaches this point: the analytics event is logged, the keyboard
            // closed and the spinner shown before the request starts.
            MobclickAgent.onEvent(activity, activity.getResources().getString(R.string.user_tap_login_from_pwLogin));
            KeyboardUtils.hideKeyboard(activity);
            loadingDialog.show();
            // This activity is the TaskListener, so the outcome arrives in onError or onSuccess.
            new ApiTask(activity).execute(RequestFactory.login("86", phoneEdit.getText().toString(), passwordEdit.getText().toString()));
        }
    }

    @Override
    public void onError(ApiResult mApiResult) {
        // The spinner goes away before any message appears.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // A dialog needs a resumed screen; otherwise the message falls back to a toast.
        if (isInResumedState()) {
            if (errorDialog == null) {
                errorDialog = new ScaleDialog(activity, null, 2, true, null);
            }
            errorDialog.setContent(mApiResult.getMessage());
            errorDialog.show();
        } else {
            Toast.makeText(activity, mApiResult.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(Object mObject, Object mRequestTag) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Only a LoginDto result logs the user in; anything else just closes the spinner.
        if (mObject != null && mObject instanceof LoginDto) {
            LoginDto dto = (LoginDto) mObject;
            TastyApplication.setLoginDto(dto);
            // The typed number becomes the last user that afterCreate prefills next time.
            AppPrefs.setLastUser(activity, phoneEdit.getText().toString());
            sendAction("com.obvanor.tasty.action.ACTION_LOGIN");

            // The analytics sign-in uses the uid as text.
            MobclickAgent.onProfileSignIn(Long.toString(dto.uid));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Because both fields share this watcher, both buttons are refreshed whichever field
        // changed.
        clearPhoneButton.setVisibility(phoneEdit.getText().length() > 0 ? View.VISIBLE : View.GONE);
        clearPasswordButton.setVisibility(passwordEdit.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats the reset for a destroy that bypassed finish.
        AppPrefs.setLoginOpen(getApplicationContext(), false);
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Pressing next on the phone field moves to the password; on the password field it submits
        // through the login button's click handler.
        if (textView == phoneEdit) {
            passwordEdit.requestFocus();
            passwordEdit.requestFocusFromTouch();
            KeyboardUtils.showSoftInput2(activity, passwordEdit);
        } else {
            loginButton.performClick();
        }
        // Returning true consumes the action, so the editor does nothing more.
        return true;
    }
}
