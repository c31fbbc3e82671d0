/*
 * Changes the password of the account named by the passport passed in the launching intent;
 * onCreate finishes the screen early if that passport is empty. initViews binds three password
 * fields, each with a clear button that is shown only while its field has text. The editor action
 * on each field moves focus down the form, and the last field submits. submit checks the fields in
 * order and, when all pass, disables the update button, shows a loading dialog and sends the
 * request through RequestTask. The activity is its own OrderCallback, and both onUpdateError and
 * onUpdateSucceed re-enable the button and dismiss the dialog.
 */
package com.obvanor.tasty.business.changepassword;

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
import com.obvanor.tasty.api.ApiResponse;
import com.obvanor.tasty.api.OrderCallback;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.RequestTask;
import com.obvanor.tasty.util.InputFilterFactory;
import com.obvanor.tasty.util.KeyboardUtils;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.entity.user.LoginDto;
import com.obvanor.tasty.widget.dialog.LoadingDialog;
import com.obvanor.tasty.widget.edittext.EditTextUtils;

/**
 * 修改密码界面
 */
public class ChangePasswordActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        TextView.OnEditorActionListener, OrderCallback {

    /**
     * Account identifier read from the user_passport extra in onCreate and sent as the login
     * account with the request.
     */
    private String passport;
    private EditText oldPassword, newPassword, confirmPassword;
    private ImageButton clearOldButton, clearNewButton, clearConfirmButton;
    private Button updateButton;
    /**
     * Created on the first valid submit and reused by later ones; both callbacks dismiss this same
     * instance.
     */
    private LoadingDialog loadingDialog;
    /**
     * Alias of this, used wherever the activity serves as context, listener or callback.
     */
    private ChangePasswordActivity self = this;

    /**
     * 重置用户密码
     */
    private void submit() {
        // The checks stop at the first failure: empty old password, empty new password, then a
        // confirmation that is empty or differs from the new one. Each failure shows a toast,
        // focuses that field and opens the keyboard. For example, new "abc1" with confirm "abc2"
        // passes the first two checks and fails the third, so focus goes to the confirm field.
        if (oldPassword.getText().length() <= 0) {
            //输入旧密码框无内容时弹出对话框提示信息并获取焦点
            Toast.makeText(getApplicationContext(), R.string.old_password_not_be_null, Toast.LENGTH_SHORT).show();
            oldPassword.requestFocus();
            oldPassword.requestFocusFromTouch();
            KeyboardUtils.showKeyboard(self, oldPassword);
        } else if (newPassword.getText().length() <= 0) {
            //输入新密码框无内容时弹出对话框提示信息并获取焦点
            Toast.makeText(getApplicationContext(), R.string.new_password_not_be_null, Toast.LENGTH_SHORT).show();
            newPassword.requestFocus();
            newPassword.requestFocusFromTouch();
            KeyboardUtils.showKeyboard(self, newPassword);
        } else if (confirmPassword.getText().length() <= 0 || !confirmPassword.getText().toString().equals(newPassword.getText().toString())) {
            //验证密码框无内容时或者验证密码框和新密码框不相符时
            Toast.makeText(getApplicationContext(), R.string.password_confirm_error, Toast.LENGTH_SHORT).show();
            confirmPassword.requestFocus();
            confirmPassword.requestFocusFromTouch();
            KeyboardUtils.showKeyboard(self, confirmPassword);
        } else {
            // Touch taps on the button are ignored until one of the callbacks re-enables it.
            updateButton.setEnabled(false);
            KeyboardUtils.hideKeyboard(self);
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(self);
            }
            loadingDialog.show();
            // self is handed to RequestTask as its OrderCallback, so the outcome is handled by
            // onUpdateError or onUpdateSucceed below.
            new RequestTask(self).execute(RequestFactory.create(
                    "86",                                               // 接口编码 86
                    passport,                                           // 登录账号
                    oldPassword.getText().toString(),                   // 旧密码
                    newPassword.getText().toString()));                 // 新密码
        }
    }

    @Override
    protected void initViews(Bundle state) {
        setContentView(R.layout.activity_changepassword);

        Toolbar toolbar = (Toolbar) findViewById(R.id.cpassword_toolbar);
        setToolbar(toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));

        oldPassword = (EditText) findViewById(R.id.cpassword_edt_opassword);
        newPassword = (EditText) findViewById(R.id.cpassword_edt_npassword);
        confirmPassword = (EditText) findViewById(R.id.cpassword_edt_cpassword);
        clearOldButton = (ImageButton) findViewById(R.id.cpassword_ibtn_clearopassword);
        clearNewButton = (ImageButton) findViewById(R.id.cpassword_ibtn_clearnpassword);
        clearConfirmButton = (ImageButton) findViewById(R.id.cpassword_ibtn_clearcpassword);
        updateButton = (Button) findViewById(R.id.cpassword_btn_update);

        // Each field gets its own filter instance from InputFilterFactory.create().
        EditTextUtils.setFilter(oldPassword, InputFilterFactory.create());
        EditTextUtils.setFilter(newPassword, InputFilterFactory.create());
        EditTextUtils.setFilter(confirmPassword, InputFilterFactory.create());
        oldPassword.setOnEditorActionListener(self);
        oldPassword.addTextChangedListener(self);
        newPassword.setOnEditorActionListener(self);
        newPassword.addTextChangedListener(self);
        confirmPassword.setOnEditorActionListener(self);
        confirmPassword.addTextChangedListener(self);
        clearOldButton.setOnClickListener(self);
        // Clear buttons start hidden because the fields start empty; afterTextChanged shows them
        // once their field has text.
        clearOldButton.setVisibility(View.GONE);
        clearNewButton.setOnClickListener(self);
        clearNewButton.setVisibility(View.GONE);
        clearConfirmButton.setOnClickListener(self);
        clearConfirmButton.setVisibility(View.GONE);
        updateButton.setOnClickListener(self);
    }

    /**
     * 请求错误
     */
    @Override
    public void onUpdateError(ApiResponse response) {
        // Restores the form for another try and shows the response message; the entered passwords
        // are kept.
        updateButton.setEnabled(true);
        loadingDialog.dismiss();
        Toast.makeText(self, response.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * 密码修改成功
     */
    @Override
    public void onUpdateSucceed(Object data, Object extra) {
        // The button and dialog are reset before the type check, so a result that is not a
        // LoginDto leaves the screen open without a toast.
        updateButton.setEnabled(true);
        loadingDialog.dismiss();
        if (data != null && data instanceof LoginDto) {
            // Stores the returned login data, then empties all fields and leaves the screen.
            TastyApplication.saveLoginDto((LoginDto) data);
            Toast.makeText(self, R.string.update_password_succeed, Toast.LENGTH_SHORT).show();
            oldPassword.setText(null);
            newPassword.setText(null);
            confirmPassword.setText(null);
            onBackPressed();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // One watcher serves all three fields, so every clear button is recomputed rather than
        // only the one whose field changed.
        clearOldButton.setVisibility(oldPassword.getText().length() > 0 ? View.VISIBLE : View.GONE);
        clearNewButton.setVisibility(newPassword.getText().length() > 0 ? View.VISIBLE : View.GONE);
        clearConfirmButton.setVisibility(confirmPassword.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action, whatever its actionId, advances the form: old goes to new, new goes
        // to confirm, and confirm clicks the update button.
        if (v == oldPassword) {
            newPassword.requestFocus();
            newPassword.requestFocusFromTouch();
            KeyboardUtils.showKeyboard(self, newPassword);
        } else if (v == newPassword) {
            confirmPassword.requestFocus();
            confirmPassword.requestFocusFromTouch();
            KeyboardUtils.showKeyboard(self, confirmPassword);
        } else {
            updateButton.performClick();
        }
        // Returning true marks the action as handled, so the keyboard's default handling does not
        // also run.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Clearing a field with setText(null) leaves it empty and fires afterTextChanged, which
        // hides that field's clear button.
        switch (v.getId()) {
            case R.id.cpassword_ibtn_clearopassword:
                oldPassword.setText(null);
                break;
            case R.id.cpassword_ibtn_clearnpassword:
                newPassword.setText(null);
                break;
            case R.id.cpassword_ibtn_clearcpassword:
                confirmPassword.setText(null);
                break;
            case R.id.cpassword_btn_update:
                submit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        passport = getIntent().getStringExtra("user_passport");
        // A missing or empty passport shows an error toast and finishes the activity;
        // super.onCreate still runs afterwards.
        if (StringUtils.isEmpty(passport)) {
            Toast.makeText(self, R.string.error_no_mobile, Toast.LENGTH_SHORT).show();
            finish();
        }
        super.onCreate(savedInstanceState);
    }
}
