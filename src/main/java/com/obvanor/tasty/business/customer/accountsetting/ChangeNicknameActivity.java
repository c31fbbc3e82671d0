/*
 * Edits the user's nickname, showing the old one from the "old_nickname" extra as a hint; typing
 * enables the save and clear buttons. Save, or any editor action, runs submitNickname, which
 * checks the input and sends an update request through ApiTask with this activity as TaskListener.
 * On success it sends the profile refresh action, stores the new name in AppPrefs and returns it
 * as "new_nickname" with RESULT_OK. On error it shows the server message and the screen stays
 * open.
 */
package com.obvanor.tasty.business.customer.accountsetting;

import android.app.Activity;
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

import am.project.support.background.EditTextStyler;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.prefs.AppPrefs;
import com.obvanor.tasty.util.DrawableUtils;
import com.obvanor.tasty.util.KeyboardUtils;
import com.obvanor.tasty.widget.dialog.LoadingDialog;

/**
 * 昵称修改
 */
public class ChangeNicknameActivity extends BaseActivity implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, TaskListener {
    private ChangeNicknameActivity context = this;
    private EditText nicknameInput;
    private ImageButton clearButton;
    private Button saveButton;

    /**
     * Serves both as the input hint and as the value an unchanged name is compared against.
     */
    private String oldNickname;
    /**
     * Created on the first submit and reused; onSuccess and onError dismiss it, so they rely on a
     * submit having created it.
     */
    private LoadingDialog progressDialog;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        oldNickname = getIntent().getStringExtra("old_nickname");
        //初始化content控件
        setContentView(R.layout.activity_nickname);
        //初始化 toolbar 控件
        setupToolbar(R.id.nickname_toolbar);
        //规定控件id并配置
        saveButton = (Button) findViewById(R.id.nickname_btn_save);
        nicknameInput = (EditText) findViewById(R.id.nickname_edt_username);
        clearButton = (ImageButton) findViewById(R.id.nickname_ibtn_usernameclear);
        EditTextStyler.setBackground(nicknameInput, DrawableUtils.createColorStateDrawable());
        nicknameInput.setHint(oldNickname);
        nicknameInput.addTextChangedListener(context);
        nicknameInput.setOnEditorActionListener(context);
        // Starts disabled because the field starts empty, and afterTextChanged keeps it in step
        // with the text length.
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(context);
        // 设置edittext的删除
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(context);
    }

    @Override
    public void onBackPressed() {
        // An explicit cancel result, so the caller, which only acts on RESULT_OK, keeps its
        // nickname as it is.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * 创建提交
     */
    private void submitNickname() {
        // Three checks run in order: an empty field, a field of only spaces ("   " is not empty
        // but trims to ""), and a trimmed name equal to the old one. Only after all three pass is
        // the request sent.
        if (nicknameInput.getText().length() <= 0) {
            Toast.makeText(context, R.string.input_new_nickname, Toast.LENGTH_SHORT).show();
        } else {
            String newNickname = nicknameInput.getText().toString().trim();
            if (newNickname.length() <= 0) {
                Toast.makeText(context, R.string.input_useful_content, Toast.LENGTH_SHORT).show();
            } else {
                if (newNickname.equals(oldNickname)) {
                    Toast.makeText(context, R.string.new_nickname_same_as_old, Toast.LENGTH_SHORT).show();
                } else {
                    // The keyboard is hidden and the loading dialog shown before the asynchronous
                    // request, which reports back in onSuccess or onError.
                    KeyboardUtils.hideKeyboard(context);
                    if (progressDialog == null) {
                        progressDialog = new LoadingDialog(context);
                    }
                    progressDialog.show();
                    ApiTask task = new ApiTask(context);
                    task.execute(RequestFactory.updateNickname(TastyApplication.getLoginUserId(), newNickname));
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nickname_btn_save:
                submitNickname();
                break;
            case R.id.nickname_ibtn_usernameclear:
                nicknameInput.setText(null);
                break;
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
        saveButton.setEnabled(s.length() > 0);
        clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Sends every editor action through the save button's click handler, so the keyboard
        // action and the button share one validation path; returning true consumes the event.
        saveButton.performClick();
        return true;
    }

    @Override
    public void onError(ApiResult result) {
        progressDialog.dismiss();
        Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object tag, Object result) {
        progressDialog.dismiss();
        sendAction("com.obvanor.tasty.action.ACTION_GET_PROFILE");
        // The stored name and the returned name are both read again from the field's current text.
        AppPrefs.setUserName(context, nicknameInput.getText().toString());
        setResult(Activity.RESULT_OK, new Intent().putExtra("new_nickname", nicknameInput.getText().toString()));
        finish();
    }
}
