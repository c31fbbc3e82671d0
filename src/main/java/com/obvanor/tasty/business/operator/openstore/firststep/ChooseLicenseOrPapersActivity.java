/*
 * Lets the user pick one certificate image, uploads it to get a server path, and hands that path
 * back in one of two ways. Picking goes through SelectTastyPicActivity, whose returned local
 * picture is uploaded; the returned ImgPathDto path replaces picPath and is drawn from the image
 * server. In wizard mode, submit writes the path into the StepInfoDto field chosen by selectType
 * and returns at once. In audit mode, submit sends the matching audit request and returns the
 * PapersDto, marked status 1, only after the server accepts it. Both requests share one loading
 * dialog and are told apart by their tags.
 */
package com.obvanor.tasty.business.operator.openstore.firststep;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.obvanor.tasty.entity.oauthstore.PapersDto;
import com.obvanor.tasty.entity.store.open.StepInfoDto;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.dialog.LoadingDialog;

/**
 * 上传营业执照（select_type 1）或餐饮服务许可证（select_type 2）。
 * "action" true：开店向导，"data" 是 StepInfoDto，只记下图片路径后带回；
 * 否则 "data" 是 PapersDto，提交审核后带回。
 */
public class ChooseLicenseOrPapersActivity extends BaseActivity implements View.OnClickListener, TaskListener {

    private ChooseLicenseOrPapersActivity activity = this;

    /**
     * True for the open-store wizard, which returns without any server audit.
     */
    private boolean openStore;
    /**
     * 1 selects the business licence and any other value the catering certificate; a missing extra
     * defaults to 1.
     */
    private int selectType;
    /**
     * Only one of stepInfo and papers is set, depending on openStore; the other stays null.
     */
    private StepInfoDto stepInfo;
    private PapersDto papers;

    private ImageView pictureView;
    private Button submitButton;
    /**
     * Server-side path of the chosen picture, not a local file; it stays empty until one is passed
     * in or uploaded.
     */
    private String picPath;
    private LoadingDialog loadingDialog;
    /**
     * Read again in onStartGot; showPicture draws nothing while it is empty.
     */
    private String imageRoot = TastyApplication.getImgServer(0);

    private void showPicture() {
        // Nothing is drawn until both the server root and the path are known; the URL is the root,
        // a slash, then the path.
        if (!StringUtils.isEmpty(imageRoot) && !StringUtils.isEmpty(picPath)) {
            ImageLoader.display(imageRoot + "/" + picPath, pictureView);
        }
    }

    /**
     * Status 1 (auditing) and 2 (passed) lock the picture and the button, as the other audits do.
     */
    private void showStatus() {
        if (papers.status == 1) {
            submitButton.setText(R.string.submit_auditing);
        } else if (papers.status == 2) {
            submitButton.setText(R.string.submit_audit_pass);
        } else if (papers.status == 3) {
            // Status 3 and any unknown value leave the picture and button clickable, so a new
            // picture can be chosen and resubmitted.
            submitButton.setText(R.string.submit_audit_not_pass);
        } else {
            submitButton.setText(R.string.submit_audit);
        }
        if (papers.status == 1 || papers.status == 2) {
            submitButton.setClickable(false);
            pictureView.setClickable(false);
        }
    }

    private void submit() {
        // Submitting before any path exists only shows an error.
        if (StringUtils.isEmpty(picPath)) {
            showError(getString(R.string.clop_pick_hint));
        } else if (openStore) {
            if (selectType == 1) {
                stepInfo.businessLicense = picPath;
            } else {
                stepInfo.cateringCertification = picPath;
            }
            // The whole StepInfoDto goes back, so the caller also gets every field it passed in,
            // along with the new path.
            setResult(RESULT_OK, new Intent().putExtra("data", stepInfo));
            finish();
        } else {
            loadingDialog.show();
            // Tagged "audit" so that onSuccess updates papers and finishes.
            new ApiTask(activity).execute((selectType == 1
                    ? RequestFactory.auditBusinessLicense("", picPath)
                    : RequestFactory.auditCateringCertification("", picPath)).setTag("audit"));
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_license_or_papers);
        setupToolbar(R.id.clop_toolbar);

        openStore = getIntent().getBooleanExtra("action", false);
        selectType = getIntent().getIntExtra("select_type", 1);

        ((TextView) findViewById(R.id.clop_tv_title)).setText(getString(selectType == 1 ? R.string.clop_business_license : R.string.clop_catering_certification));
        pictureView = (ImageView) findViewById(R.id.clop_iv_picture);
        submitButton = (Button) findViewById(R.id.clop_btn_submit);
        pictureView.setOnClickListener(activity);
        submitButton.setOnClickListener(activity);

        if (openStore) {
            stepInfo = (StepInfoDto) getIntent().getSerializableExtra("data");
            if (stepInfo == null) {
                stepInfo = new StepInfoDto();
            }
            // A path passed in is shown again, so reopening the step keeps the earlier picture.
            picPath = selectType == 1 ? stepInfo.businessLicense : stepInfo.cateringCertification;
            submitButton.setText(R.string.confirm);
        } else {
            papers = (PapersDto) getIntent().getSerializableExtra("data");
            if (papers == null) {
                papers = new PapersDto();
            }
            picPath = selectType == 1 ? papers.businessLicense : papers.cateringCertification;
            // Audit mode shows the current status before the user acts, and may already lock the
            // screen.
            showStatus();
        }
        showPicture();

        loadingDialog = new LoadingDialog(activity);
    }

    @Override
    protected void onStartGot() {
        super.onStartGot();
        imageRoot = TastyApplication.getImgServer(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reply is taken as the picker's, since request code 1 is the only one
        // started here.
        if (data != null && resultCode == RESULT_OK) {
            String pic = data.getStringExtra("tasty_pic");
            if (!StringUtils.isEmpty(pic)) {
                loadingDialog.show();
                // The picture is shown only once the server returns its path.
                new ApiTask(activity).execute(RequestFactory.uploadPic("storeAudit", 0, pic).setTag("uploadPic"));
            }
        }
    }

    @Override
    public void onError(ApiResult result) {
        loadingDialog.dismiss();
        // Code -1 shows a generic busy message; any other error shows the server's own text.
        Toast.makeText(activity, result.getCode() == -1 ? getString(R.string.server_is_busy) : result.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object data, Object tag) {
        loadingDialog.dismiss();
        if ("uploadPic".equals(tag)) {
            // A reply of another type keeps the previous picture.
            if (data instanceof ImgPathDto) {
                picPath = ((ImgPathDto) data).imgPath;
                showPicture();
            }
        } else if ("audit".equals(tag)) {
            if (selectType == 1) {
                papers.businessLicense = picPath;
            } else {
                papers.cateringCertification = picPath;
            }
            // Status 1 is set locally, so the caller can show the item as under audit without
            // reloading.
            papers.status = 1;
            setResult(RESULT_OK, new Intent().putExtra("data", papers));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clop_iv_picture:
                startActivityForResult(new Intent(activity, SelectTastyPicActivity.class), 1);
                break;
            case R.id.clop_btn_submit:
                submit();
                break;
        }
    }
}
