/*
 * Lets the user enter a name and a photo for a health employee and send them for audit, either for
 * a new employee or one passed in under the "data" extra. Tapping the picture opens a picture
 * picker, and the returned local path is uploaded; the server's image path comes back under an
 * Integer tag, is stored in picPath and is shown. Submitting sends realName and picPath under the
 * tag "auditHealthyEmployee". On success the activity hands the employee back to its caller with
 * status 1, and a passed-in employee with status 1 or 2 locks the form.
 */
package com.obvanor.tasty.business.operator.storeoauth.healthemployee;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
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
import com.obvanor.tasty.entity.oauthstore.HealthyEmployeeDto;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.dialog.LoadingDialog;

public class EmployeeAuditActivity extends BaseActivity implements View.OnClickListener, TaskListener {

    private EmployeeAuditActivity context = this;

    private EditText nameEdit;
    private Button submitButton;
    private ImageView pictureView;
    private HealthyEmployeeDto employee;

    private String realName;
    private String picPath;
    private LoadingDialog loadingDialog;
    /**
     * Read once when the field is set up and again in onStartGot; while it is empty, loadImage
     * shows nothing.
     */
    private String imageRoot = TastyApplication.getImgServer(0);

    /**
     * Builds the full address as imageRoot + "/" + url, so the url must be relative. If either
     * part is empty, the view keeps its current image.
     */
    private void loadImage(ImageView iv, String url) {
        if (!StringUtils.isEmpty(imageRoot) && !StringUtils.isEmpty(url)) {
            ImageLoader.display(imageRoot + "/" + url, iv);
        }
    }

    private void showToast(String str) {
        Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Status 0 and 3 leave the form editable and only set the button text, while 1 and 2 also stop
     * clicks on the button, name field and picture. Any other status sets only the name and
     * picture. picPath is not taken from hPic1 here, so submit asks for a photo until one is
     * uploaded on this screen.
     */
    private void fillForm() {
        nameEdit.setText(employee.realname);
        loadImage(pictureView, employee.hPic1);
        if (employee.status == 0) {
            submitButton.setText(R.string.submit_audit);
        } else if (employee.status == 1) {
            submitButton.setText(R.string.submit_auditing);
            submitButton.setClickable(false);
            nameEdit.setClickable(false);
            nameEdit.setFocusable(false);
            pictureView.setClickable(false);
        } else if (employee.status == 2) {
            submitButton.setText(R.string.submit_audit_pass);
            submitButton.setClickable(false);
            nameEdit.setClickable(false);
            nameEdit.setFocusable(false);
            pictureView.setClickable(false);
        } else if (employee.status == 3) {
            submitButton.setText(R.string.submit_audit_not_pass);
        }
    }

    /**
     * The name is checked first, then the photo. The dialog is shown and the request sent only
     * when both are present, and the dialog is dismissed in onError or onSuccess.
     */
    private void submit() {
        realName = nameEdit.getText().toString().trim();
        if (StringUtils.isEmpty(realName)) {
            showError(getString(R.string.health_name_hint));
        } else if (StringUtils.isEmpty(picPath)) {
            showMessage(getString(R.string.health_upload_photo), getString(R.string.health_papers));
        } else {
            loadingDialog.show();
            // This tag string is what onError and onSuccess compare to tell the audit reply apart
            // from photo uploads.
            new ApiTask(context).execute(RequestFactory.auditStoreHealth(0, realName, picPath).setTag("auditHealthyEmployee"));
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_health_audit);

        Toolbar toolbar = (Toolbar) findViewById(R.id.aha_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // This is null when the screen is opened to add an employee; in that case only the button
        // text is set below.
        employee = (HealthyEmployeeDto) getIntent().getSerializableExtra("data");
        nameEdit = (EditText) findViewById(R.id.aha_edt_name);
        pictureView = (ImageView) findViewById(R.id.aha_iv_picture);
        submitButton = (Button) findViewById(R.id.aha_btn_submit_audit);

        pictureView.setOnClickListener(context);
        submitButton.setOnClickListener(context);

        if (employee != null) {
            fillForm();
        } else {
            submitButton.setText(R.string.submit_audit);
        }

        loadingDialog = new LoadingDialog(context);
    }

    @Override
    public void onError(ApiResult rst) {
        loadingDialog.dismiss();
        if (rst.getTag() != null) {
            if (rst.getTag() instanceof Integer) {
                showToast(getString(R.string.health_select_photo_failed));
            } else if ("auditHealthyEmployee".equals(rst.getTag())) {
                if (rst.getCode() == -1) {
                    showToast(getString(R.string.server_is_busy));
                } else {
                    showToast(rst.getMessage());
                }
            }
        }
    }

    @Override
    public void onSuccess(Object data, Object tag) {
        if (tag != null) {
            if (tag instanceof Integer) {
                if (data != null && data instanceof ImgPathDto) {
                    picPath = ((ImgPathDto) data).imgPath;
                    loadImage(pictureView, picPath);
                }
            } else if ("auditHealthyEmployee".equals(tag)) {
                loadingDialog.dismiss();
                if (employee != null) {
                    employee.realname = realName;
                    employee.hPic1 = picPath;
                    employee.status = 1;
                } else {
                    employee = new HealthyEmployeeDto();
                    employee.realname = realName;
                    employee.hPic1 = picPath;
                    employee.status = 1;
                }
                // The caller reads this same "data" extra, with request code 1 for add and 2 for
                // edit.
                setResult(RESULT_OK, new Intent().putExtra("data", employee));
                finish();
            }
        }
    }

    @Override
    protected void onStartGot() {
        super.onStartGot();
        imageRoot = TastyApplication.getImgServer(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent != null) {
            if (resultCode == RESULT_OK) {
                String pic = intent.getStringExtra("tasty_pic");
                if (!StringUtils.isEmpty(pic)) {
                    new ApiTask(context).execute(RequestFactory.uploadPic("storeAudit", 0, pic).setTag(requestCode));
                } else {
                    showToast(getString(R.string.health_select_photo_failed));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aha_iv_picture:
                // Request code 1 comes back here and then becomes the upload's Integer tag.
                startActivityForResult(new Intent(context, SelectTastyPicActivity.class), 1);
                break;
            case R.id.aha_btn_submit_audit:
                submit();
                break;
            default:
                break;
        }
    }
}
