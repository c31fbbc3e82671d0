/*
 * Reads the phone number and "isRegistered" from the intent; an unregistered number is forwarded
 * to RegisterActivity at once, and this screen closes without a layout. For a registered number it
 * shows the code form, allows another SMS code after a 60 second countdown, and signs in with the
 * code. A successful sign-in stores the login, remembers the phone, broadcasts the login action
 * and closes, opening MainActivity first when "only_finish" is false. Replies are told apart by
 * tag: "get_code" for the code request and none for sign-in.
 */
package com.obvanor.tasty.business.customer.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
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
import com.obvanor.tasty.business.common.main.MainActivity;
import com.obvanor.tasty.entity.user.LoginDto;
import com.obvanor.tasty.prefs.AppPrefs;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.dialog.LoadingDialog;
import com.obvanor.tasty.widget.securitycodebutton.OnTimeListener;
import com.obvanor.tasty.widget.securitycodebutton.SecurityCodeButton;
import com.umeng.analytics.MobclickAgent;

/**
 * Follows the code sent by PhoneLoginActivity. A registered number signs in with the SMS code; a
 * new number goes on to RegisterActivity, which takes the code together with the new account.
 */
public class PhoneRegisterActivity extends BaseActivity implements View.OnClickListener, TaskListener, OnTimeListener {

    private PhoneRegisterActivity activity = this;
    private EditText codeEdit;
    private SecurityCodeButton codeButton;
    private LoadingDialog loadingDialog;
    private String phone;
    private boolean onlyFinish;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        phone = getIntent().getStringExtra("phone");
        onlyFinish = getIntent().getBooleanExtra("only_finish", true);
        // Any value other than 1, including a missing extra, is treated as a new number.
        if (getIntent().getIntExtra("isRegistered", 0) != 1) {
            startActivity(new Intent(activity, RegisterActivity.class)
                    .putExtra("register_phone", phone).putExtra("only_finish", onlyFinish));
            finish();
            // The return skips the setup below, so no views or dialog exist for this finishing
            // instance.
            return;
        }
        setContentView(R.layout.activity_phoneregister);
        setupToolbar(R.id.phoneregister_toolbar);
        ((TextView) findViewById(R.id.phoneregister_tv_phone)).setText(phone);
        codeEdit = (EditText) findViewById(R.id.phoneregister_edt_code);
        codeButton = (SecurityCodeButton) findViewById(R.id.phoneregister_btn_code);
        // Sets the 60000 ms countdown that onTick and onFinish report on.
        codeButton.setDuration(60000L);
        codeButton.setOnTimeListener(activity);
        codeButton.setOnClickListener(activity);
        // The previous screen has just sent a code, so a new one may only be asked for after the
        // countdown.
        codeButton.startTimer();
        findViewById(R.id.phoneregister_btn_login).setOnClickListener(activity);
        loadingDialog = new LoadingDialog(activity);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.phoneregister_btn_code) {
            // The timer starts before the request so the button cannot be pressed again while the
            // request is out; a failed request stops it in onError.
            codeButton.startTimer();
            ApiRequest request = RequestFactory.sendSmsCode("86", phone);
            request.setTag("get_code");
            new ApiTask(activity).execute(request);
        } else if (codeEdit.getText().length() <= 0) {
            Toast.makeText(getApplicationContext(), R.string.security_code_not_be_null, Toast.LENGTH_SHORT).show();
        } else {
            loadingDialog.show();
            // Sent without a tag, so its failure goes to the dialog branch of onError.
            new ApiTask(activity).execute(RequestFactory.loginWithoutPassword("86", phone, codeEdit.getText().toString()));
        }
    }

    @Override
    public void onSuccess(Object result, Object tag) {
        // Only a LoginDto reply is handled; other successes, such as the reply to the code
        // request, change nothing.
        if (result instanceof LoginDto) {
            loadingDialog.dismiss();
            LoginDto loginDto = (LoginDto) result;
            TastyApplication.setLoginDto(loginDto);
            AppPrefs.setLastUser(activity, phone);
            sendAction("com.obvanor.tasty.action.ACTION_LOGIN");
            // MainActivity is opened only when only_finish is false; otherwise closing this screen
            // ends the flow.
            if (!onlyFinish) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
            MobclickAgent.onProfileSignIn(Long.toString(loginDto.uid));
            finish();
        }
    }

    @Override
    public void onError(ApiResult result) {
        if ("get_code".equals(result.getTag())) {
            // A failed code request stops the countdown started in onClick; any other failure is
            // the sign-in, whose dialog is closed.
            codeButton.stopTimer();
        } else {
            loadingDialog.dismiss();
        }
        Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish(SecurityCodeButton btn) {
        btn.setText(R.string.get_code);
        btn.setEnabled(true);
    }

    @Override
    public void onTick(SecurityCodeButton btn, long millisUntilFinished) {
        // The number shown is 59 minus the whole seconds left, e.g. 45500 ms left gives 59 - 45 =
        // 14.
        btn.setText(StringUtils.formatWithColor(getString(R.string.get_code_after),
                ContextCompat.getColor(activity, R.color.white), 59 - (int) (millisUntilFinished / 1000L)));
        // Re-disabled on every tick until onFinish enables it again.
        btn.setEnabled(false);
    }
}
