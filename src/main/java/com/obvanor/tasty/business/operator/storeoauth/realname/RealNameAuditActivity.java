/*
 * Lets the user fill in a real-name audit and submit it, starting from whatever the server already
 * holds. afterCreate fetches the stored record, which refills the fields and photos and may lock
 * the form. Tapping a photo opens the picker, and its result is uploaded and stored in pics at the
 * tapped index; submit validates the form and sends everything. All ApiTask results come back to
 * onSuccess or onError, told apart by tag: an Integer for photo uploads, strings for the fetch and
 * the submission.
 */
package com.obvanor.tasty.business.operator.storeoauth.realname;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.operator.edittasty.SelectTastyPicActivity;
import com.obvanor.tasty.entity.edittasty.ImgPathDto;
import com.obvanor.tasty.entity.oauthstore.RealNameDto;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.dialog.LoadingDialog;

/**
 * 实名认证：姓名、身份证号、预留手机号及身份证正面、背面、手持照片，提交审核
 */
public class RealNameAuditActivity extends BaseActivity implements View.OnClickListener, TaskListener {

    private RealNameAuditActivity activity = this;

    private EditText nameEdit;
    private EditText identityEdit;
    private EditText phoneEdit;
    private ImageView[] picViews = new ImageView[3];
    private Button submitButton;
    /**
     * Uploaded paths of the face, back and hand-held photos, in that order.
     */
    private String[] pics = new String[3];
    private LoadingDialog loadingDialog;
    /**
     * Read once at construction and again in onStartGot; while it is empty, showPic displays
     * nothing.
     */
    private String imageRoot = TastyApplication.getImgServer(0);

    private void showPic(int index) {
        // Skips both an unknown image server and an index that has no uploaded path yet, leaving
        // the view as it is.
        if (!StringUtils.isEmpty(imageRoot) && !StringUtils.isEmpty(pics[index])) {
            ImageLoader.display(imageRoot + "/" + pics[index], picViews[index]);
        }
    }

    /**
     * Disables every input and the submit button without changing field contents; nothing here
     * unlocks them again.
     */
    private void lock() {
        submitButton.setClickable(false);
        for (EditText edit : new EditText[]{nameEdit, identityEdit, phoneEdit}) {
            edit.setClickable(false);
            edit.setFocusable(false);
        }
        for (ImageView iv : picViews) {
            iv.setClickable(false);
        }
    }

    /**
     * Same status codes as the other audits: 0 new, 1 auditing, 2 passed, 3 not passed.
     */
    private void showUser(RealNameDto user) {
        nameEdit.setText(user.realname);
        identityEdit.setText(user.identity);
        phoneEdit.setText(user.phone);
        pics[0] = user.iFace;
        pics[1] = user.iBack;
        pics[2] = user.iHold;
        for (int i = 0; i < 3; i++) {
            showPic(i);
        }
        // Auditing and passed lock the form. Not passed only relabels the button, so the user can
        // correct the form and resubmit; status 0 keeps the default label from initContent.
        if (user.status == 1) {
            submitButton.setText(R.string.submit_auditing);
            lock();
        } else if (user.status == 2) {
            submitButton.setText(R.string.submit_audit_pass);
            lock();
        } else if (user.status == 3) {
            submitButton.setText(R.string.submit_audit_not_pass);
        }
    }

    private void submit() {
        String name = nameEdit.getText().toString().trim();
        String identity = identityEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        // Checks run in the order name, identity, phone, then all three photos, and only the first
        // failure is shown.
        if (StringUtils.isEmpty(name)) {
            showError(getString(R.string.realname_name_hint));
        } else if (StringUtils.isEmpty(identity)) {
            showError(getString(R.string.realname_identity_hint));
        } else if (StringUtils.isEmpty(phone)) {
            showError(getString(R.string.realname_phone_hint));
        } else if (StringUtils.isEmpty(pics[0]) || StringUtils.isEmpty(pics[1]) || StringUtils.isEmpty(pics[2])) {
            showError(getString(R.string.realname_photo_hint));
        } else {
            loadingDialog.show();
            // The request takes phone before identity, unlike the form order; the three paths go
            // face, back, hand-held.
            new ApiTask(activity).execute(RequestFactory.auditUser(name, phone, identity, pics[0], pics[1], pics[2]).setTag("auditUser"));
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_real_name_audit);
        setupToolbar(R.id.rna_toolbar);

        nameEdit = (EditText) findViewById(R.id.rna_edt_name);
        identityEdit = (EditText) findViewById(R.id.rna_edt_identity);
        phoneEdit = (EditText) findViewById(R.id.rna_edt_phone);
        picViews[0] = (ImageView) findViewById(R.id.rna_iv_face);
        picViews[1] = (ImageView) findViewById(R.id.rna_iv_back);
        picViews[2] = (ImageView) findViewById(R.id.rna_iv_hold);
        submitButton = (Button) findViewById(R.id.rna_btn_submit);

        for (ImageView iv : picViews) {
            iv.setOnClickListener(activity);
        }
        submitButton.setOnClickListener(activity);
        submitButton.setText(R.string.submit_audit);

        loadingDialog = new LoadingDialog(activity);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // No loading dialog is shown for this fetch, though its result still dismisses the dialog.
        new ApiTask(activity).execute(RequestFactory.getAuditUser().setTag("getAuditUser"));
    }

    @Override
    protected void onStartGot() {
        super.onStartGot();
        imageRoot = TastyApplication.getImgServer(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 0..2 are the photo indexes; the upload carries the index as its tag.
        if (data != null && resultCode == RESULT_OK && requestCode >= 0 && requestCode < 3) {
            String pic = data.getStringExtra("tasty_pic");
            if (!StringUtils.isEmpty(pic)) {
                loadingDialog.show();
                // Each upload is independent; a later result for the same index simply replaces
                // the earlier path.
                new ApiTask(activity).execute(RequestFactory.uploadPic("storeAudit", 0, pic).setTag(requestCode));
            }
        }
    }

    @Override
    public void onError(ApiResult result) {
        loadingDialog.dismiss();
        // A code of -1 gets the generic busy message instead of the server's text.
        Toast.makeText(activity, result.getCode() == -1 ? getString(R.string.server_is_busy) : result.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object data, Object tag) {
        loadingDialog.dismiss();
        // Integer tags are checked first because only photo uploads use them; the string tags
        // never match instanceof Integer.
        if (tag instanceof Integer) {
            if (data instanceof ImgPathDto) {
                int index = (Integer) tag;
                // Example: picking a back photo uses request code 1, so its ImgPathDto path lands
                // in pics[1] and rna_iv_back redraws.
                pics[index] = ((ImgPathDto) data).imgPath;
                showPic(index);
            }
        } else if ("getAuditUser".equals(tag)) {
            if (data instanceof RealNameDto) {
                showUser((RealNameDto) data);
            }
        } else if ("auditUser".equals(tag)) {
            // A successful submission ends the screen with RESULT_OK for the caller.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The request code passed to each picker is that photo's index in pics and picViews.
        switch (v.getId()) {
            case R.id.rna_iv_face:
                startActivityForResult(new Intent(activity, SelectTastyPicActivity.class), 0);
                break;
            case R.id.rna_iv_back:
                startActivityForResult(new Intent(activity, SelectTastyPicActivity.class), 1);
                break;
            case R.id.rna_iv_hold:
                startActivityForResult(new Intent(activity, SelectTastyPicActivity.class), 2);
                break;
            case R.id.rna_btn_submit:
                submit();
                break;
        }
    }
}
