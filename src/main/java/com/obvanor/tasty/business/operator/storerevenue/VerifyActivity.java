/*
 * Confirms a phone number by SMS code, then binds an account with the email and name passed in.
 * onCreate reads the three intent extras, initContent wires the views, and the countdown button
 * starts its timer once the window attaches. The code button sends an SMS request tagged
 * "get_code". The confirm button or the keyboard action sends the bind request with no tag.
 * onSuccess and onError tell the two apart by that tag: a code reply restarts the countdown, and a
 * bind reply returns RESULT_OK and closes the screen.
 */
package com.obvanor.tasty.business.operator.storerevenue;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.util.KeyboardUtils;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.loading.LoadingDialog;
import com.obvanor.tasty.widget.securitycodebutton.OnTimeListener;
import com.obvanor.tasty.widget.securitycodebutton.SecurityCodeButton;

import java.util.Locale;

public class VerifyActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, TaskListener, OnTimeListener {
    private VerifyActivity activity = this;

    private EditText codeInput;
    private SecurityCodeButton codeButton;

    private String phone;
    private String email;
    private String name;

    /**
     * Created lazily by showLoading; every request path calls showLoading first, so the dialog
     * exists by the time onSuccess or onError dismisses it.
     */
    private LoadingDialog loadingDialog;

    private void requestCode() {
        showLoading();
        // Stays disabled until a reply comes: onSuccess starts the countdown, which keeps it
        // disabled, and onError re-enables it only for the "get_code" tag.
        codeButton.setEnabled(false);
        new ApiTask(activity).execute(
                RequestFactory.sendBindSms("86", phone).setTag("get_code")
        );
    }

    private void submitCode() {
        String code = codeInput.getText().toString().trim();
        if (code.length() <= 0) {
            codeInput.requestFocus();
            KeyboardUtils.showSoftInput2(activity, codeInput);
            Toast.makeText(activity, R.string.security_code_not_be_null, Toast.LENGTH_SHORT).show();
        } else {
            KeyboardUtils.hideKeyboard(activity);
            codeInput.clearFocus();
            showLoading();
            // No tag is set here, so onSuccess treats the reply as the bind result and finishes
            // with RESULT_OK.
            new ApiTask(activity).execute(RequestFactory.bindAccount(code, 1, email, name));
        }
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.show();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vetify);
        Toolbar toolbar = (Toolbar) findViewById(R.id.verify_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView phoneTextView = (TextView) findViewById(R.id.verify_tv_phone);
        codeInput = (EditText) findViewById(R.id.verify_edt_code);
        codeButton = (SecurityCodeButton) findViewById(R.id.verify_btn_code);
        //setPhone
        phoneTextView.setText(String.format(Locale.getDefault(), "+86 %s", phone));
        codeInput.setOnEditorActionListener(activity);//监听软键盘
        // The 60000 ms here matches the 60000L that onTick uses to turn the callback value into
        // seconds.
        codeButton.setDuration(60000L);
        codeButton.setText(R.string.get_code);
        codeButton.setOnTimeListener(activity);
        codeButton.setOnClickListener(activity);
        findViewById(R.id.verify_btn_confirm).setOnClickListener(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate so the fields are filled before any superclass
        // setup runs; finish() only marks the activity to close, and super.onCreate still runs
        // afterwards.
        phone = getIntent().getStringExtra("phone");
        email = getIntent().getStringExtra("email");
        name = getIntent().getStringExtra("name");
        if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(email) || StringUtils.isEmpty(name)) {
            Toast.makeText(activity, R.string.toast_verify_phone_miss_data, Toast.LENGTH_SHORT).show();
            finish();
        }
        super.onCreate(savedInstanceState);
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action on the code field submits, whatever the actionId or key event;
        // returning true consumes it.
        if (v == codeInput) {
            submitCode();
            return true;
        }
        return false;
    }

    @Override
    public void onError(ApiResult result) {
        loadingDialog.dismiss();
        // This uses the result's own tag; a null tag, as from the bind request, skips re-enabling
        // the code button but still shows the error message.
        if (result.getTag() != null && result.getTag().equals("get_code")) {
            codeButton.setEnabled(true);
        }
        Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish(SecurityCodeButton scButton) {
        scButton.setText(R.string.get_code);
        scButton.setEnabled(true);
    }

    @Override
    public void onTick(SecurityCodeButton scButton, long millis) {
        // Shows (60000 - millis) / 1000 in whole seconds, e.g. millis 15000 gives 45; the button
        // is disabled again on every tick until onFinish re-enables it.
        scButton.setText(StringUtils.formatColored(getString(R.string.get_code_after), ContextCompat.getColor(activity, R.color.white), (60000L - millis) / 1000L));
        scButton.setEnabled(false);
    }

    @Override
    public void onSuccess(Object result, Object tag) {
        loadingDialog.dismiss();
        // The countdown restarts only after a code was sent; any other reply is taken as the bind
        // result.
        if (tag != null && tag.equals("get_code")) {
            codeButton.startTimer();
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the countdown as soon as the window attaches, so the button counts down before
        // any code has been requested from this screen.
        codeButton.startTimer();
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden here and in onStop; the toolbar back arrow also routes through
        // this method.
        KeyboardUtils.hideKeyboard(activity);
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        KeyboardUtils.hideKeyboard(activity);
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verify_btn_confirm:
                submitCode();
                break;
            case R.id.verify_btn_code:
                requestCode();
                break;
            default:
                break;
        }
    }
}
