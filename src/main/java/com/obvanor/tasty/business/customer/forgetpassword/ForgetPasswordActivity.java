/*
 * Password-reset screen driven by phone number, SMS code and a new password entered twice. The
 * code button starts a 60-second countdown and sends an SMS request tagged "get_s_code". Submit
 * validates every field, shows a loading dialog and sends an untagged reset request. Both requests
 * run through ApiTask with this activity as listener, and the callbacks tell them apart by that
 * tag: a reset success closes the screen, while a failed SMS request stops the countdown. The
 * editor's action key steps focus field by field and ends in submit.
 */
package com.obvanor.tasty.business.customer.forgetpassword;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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
import com.obvanor.tasty.util.DrawableUtils;
import com.obvanor.tasty.util.KeyboardUtils;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.dialog.LoadingDialog;
import com.obvanor.tasty.widget.securitycodebutton.OnTimeListener;
import com.obvanor.tasty.widget.securitycodebutton.SecurityCodeButton;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener,
        TextView.OnEditorActionListener,TaskListener, OnTimeListener
{
    private ForgetPasswordActivity self = this;

    private EditText mPhoneEdit;
    private EditText mCodeEdit;
    private EditText mPasswordEdit;
    private EditText mPasswordConfirmEdit;
    private SecurityCodeButton mCodeBtn;
    private Button mSubmitBtn;
    /**
     * Created lazily on the first submit that passes validation and reused afterwards. It is
     * dismissed only on paths that handle the reset request.
     */
    private LoadingDialog mProgressDialog;


    @Override
    protected void initContent(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_forgetpassword);
        setupToolbar(R.id.forgetpassword_toolbar);

        mPhoneEdit = (EditText)findViewById(R.id.forgetpassword_edt_phone);
        mCodeEdit = (EditText)findViewById(R.id.forgetpassword_edt_code);
        mPasswordEdit = (EditText)findViewById(R.id.forgetpassword_edt_password);
        mPasswordConfirmEdit = (EditText)findViewById(R.id.forgetpassword_edt_passwordconfirm);
        mCodeBtn = (SecurityCodeButton)findViewById(R.id.forgetpassword_btn_code);
        mSubmitBtn = (Button)findViewById(R.id.forgetpassword_btn_submit);

        // onTick derives the remaining seconds from this same 60000, so both values must change
        // together.
        mCodeBtn.setDuration(60000);
        mCodeBtn.setText(R.string.get_code);
        mCodeBtn.setOnTimeListener(self);
        mCodeBtn.setOnClickListener(self);

        am.project.support.background.EditTextStyler.setBackground(mPhoneEdit, DrawableUtils.createColorStateDrawable());
        am.project.support.background.EditTextStyler.setBackground(mCodeEdit,DrawableUtils.createColorStateDrawable());
        am.project.support.background.EditTextStyler.setBackground(mPasswordEdit, DrawableUtils.createColorStateDrawable());
        am.project.support.background.EditTextStyler.setBackground(mPasswordConfirmEdit,DrawableUtils.createColorStateDrawable());

        mPhoneEdit.setOnEditorActionListener(self);
        mCodeEdit.setOnEditorActionListener(self);
        mPasswordEdit.setOnEditorActionListener(self);
        mPasswordConfirmEdit.setOnEditorActionListener(self);
        mSubmitBtn.setOnClickListener(self);
    }

    /**
     * 请求短信验证码
     */
    private void requestSmsCode()
    {
        // Only emptiness is checked; the number is sent exactly as typed.
        if (mPhoneEdit.getText().length() <= 0)
        {
            Toast.makeText(getApplicationContext(),R.string.phone_not_be_null,Toast.LENGTH_SHORT).show();
            mPhoneEdit.requestFocus();
            mPhoneEdit.requestFocusFromTouch();
            KeyboardUtils.showSoftInput2(self, mPhoneEdit);
            return;
        }

        // The countdown starts before the request is sent; onError stops it again if the SMS
        // request fails.
        mCodeBtn.startTimer();
        mCodeEdit.requestFocus();
        mCodeEdit.requestFocusFromTouch();
        KeyboardUtils.showSoftInput2(self, mCodeEdit);

        // The country code is fixed at "86" here and in the reset request.
        ApiRequest request = RequestFactory.sendRegSms("86",mPhoneEdit.getText().toString());
        // The callbacks compare against this literal to recognise the SMS response; any other
        // response is treated as the reset result.
        request.setTag("get_s_code");

        ApiTask task = new ApiTask(self);
        task.execute(request);
    }

    /**
     * 重置密码
     */
    private void submitResetPassword()
    {
        // Checks run in field order, and the first failing field gets focus and the keyboard. The
        // two passwords are compared as strings only after all four fields are non-empty.
        if (mPhoneEdit.getText().length() <= 0)
        {
            Toast.makeText(getApplicationContext(),R.string.phone_not_be_null,Toast.LENGTH_SHORT).show();
            mPhoneEdit.requestFocus();
            mPhoneEdit.requestFocusFromTouch();
            KeyboardUtils.showSoftInput2(self, mPhoneEdit);
            return;
        }
        if (mCodeEdit.getText().length() <= 0)
        {
            Toast.makeText(getApplicationContext(),R.string.security_code_not_be_null, Toast.LENGTH_SHORT).show();
            mCodeEdit.requestFocus();
            mCodeEdit.requestFocusFromTouch();
            KeyboardUtils.showSoftInput2(self, mCodeEdit);
            return;
        }
        if (mPasswordEdit.getText().length() <= 0)
        {
            Toast.makeText(getApplicationContext(),R.string.password_not_be_null,Toast.LENGTH_SHORT).show();
            mPasswordEdit.requestFocus();
            mPasswordEdit.requestFocusFromTouch();
            KeyboardUtils.showSoftInput2(self, mPasswordEdit);
            return;
        }
        if (mPasswordConfirmEdit.getText().length() <= 0)
        {
            Toast.makeText(getApplicationContext(),R.string.password_confirm_not_be_null, Toast.LENGTH_SHORT).show();
            mPasswordConfirmEdit.requestFocus();
            mPasswordConfirmEdit.requestFocusFromTouch();
            KeyboardUtils.showSoftInput2(self, mPasswordConfirmEdit);
            return;
        }
        if (!mPasswordEdit.getText().toString().equals(mPasswordConfirmEdit.getText().toString()))
        {
            Toast.makeText(getApplicationContext(),R.string.password_confirm_error,Toast.LENGTH_SHORT).show();
            mPasswordConfirmEdit.requestFocus();
            mPasswordConfirmEdit.requestFocusFromTouch();
            KeyboardUtils.showSoftInput2(self, mPasswordConfirmEdit);
            return;
        }

        KeyboardUtils.hideKeyboard(self);

        if (mProgressDialog == null)
        {
            mProgressDialog = new LoadingDialog(self);
        }
        mProgressDialog.show();

        // Arguments go in the order phone, new password, SMS code.
        ApiRequest request = RequestFactory.resetPassword("86", mPhoneEdit.getText().toString(),
                mPasswordEdit.getText().toString(), mCodeEdit.getText().toString());
        new ApiTask(self).execute(request);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.forgetpassword_btn_code:
                requestSmsCode();
                break;
            case R.id.forgetpassword_btn_submit:
                submitResetPassword();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // The phone field's action clicks the code button, so requestSmsCode runs with its own
        // validation. The final else can only be the confirmation field, the last registered
        // editor, and it triggers submit.
        if (v == mPhoneEdit)
        {
            mCodeBtn.performClick();
        }
        else if (v == mCodeEdit)
        {
            mPasswordEdit.requestFocus();
            mPasswordEdit.requestFocusFromTouch();
            KeyboardUtils.showSoftInput2(self, mPasswordEdit);
        }
        else if (v == mPasswordEdit)
        {
            mPasswordConfirmEdit.requestFocus();
            mPasswordConfirmEdit.requestFocusFromTouch();
            KeyboardUtils.showSoftInput2(self, mPasswordConfirmEdit);
        }
        else
        {
            mSubmitBtn.performClick();
        }
        // Returning true consumes every editor action, whatever actionId or key event arrives.
        return true;
    }

    @Override
    public void onSuccess(Object object, Object id)
    {
        // The check is by reference against the interned "get_s_code" literal. A successful SMS
        // request does nothing here, so the countdown keeps running.
        if ("get_s_code" != id)
        {
            mProgressDialog.dismiss();
            Toast.makeText(self,R.string.reset_password_success, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onError(ApiResult result)
    {
        Toast.makeText(self, result.getMessage(), Toast.LENGTH_SHORT).show();

        if ("get_s_code" == result.getTag())
        {
            mCodeBtn.stopTimer();
        }
        else
        {
            // Only the reset request reaches this branch, and submit always creates and shows the
            // dialog first.
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onTick(SecurityCodeButton securityCodeButton, long l)
    {
        // The label shows (60000 - l) / 1000 with integer division. For example, l = 15500
        // displays 44.
        securityCodeButton.setText(StringUtils.formatHighlight(getString(R.string.get_code_after),
                ContextCompat.getColor(self, R.color.white), (int)((60000 - l) / 1000)));
        // The button stays disabled during the countdown, so repeated taps cannot send another SMS
        // request.
        securityCodeButton.setEnabled(false);
    }

    @Override
    public void onFinish(SecurityCodeButton securityCodeButton)
    {
        securityCodeButton.setText(R.string.get_code);
        // Re-enabling lets the user request a new code once the countdown ends.
        securityCodeButton.setEnabled(true);
    }
}
