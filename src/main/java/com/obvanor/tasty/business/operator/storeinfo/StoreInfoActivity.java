/*
 * Shows a store's profile and lets the operator change its pictures, texts, phones and audit
 * status. On creation it requests the store record tagged "getStoreInfo", keeps it in storeInfo
 * and in the application, then fills the views. A picture change is a two-step chain: the picked
 * image is uploaded (tag "storeTop" or "storeLogo"), the returned path is written into storeInfo,
 * and then the whole record is sent as an update whose success reloads the image. Text, phone,
 * detail and audit edits come back from child screens through onActivityResult request codes 1 to
 * 6 and are written into the same storeInfo. storeInfo stays null until the first load succeeds,
 * and the click and result handlers that read it rely on that load having finished.
 */
package com.obvanor.tasty.business.operator.storeinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.obvanor.tasty.business.operator.storeinfo.introduce.AddStoreContentActivity;
import com.obvanor.tasty.business.operator.storeinfo.phone.AddServicePhoneActivity;
import com.obvanor.tasty.business.operator.storeoauth.StoreOauthActivity;
import com.obvanor.tasty.entity.edittasty.ImgPathDto;
import com.obvanor.tasty.entity.store.info.PicDto;
import com.obvanor.tasty.entity.store.info.StoreDetailsVODto;
import com.obvanor.tasty.entity.store.info.StoreInformationDto;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.dialog.LoadingDialog;

import java.util.List;

/**
 * Description 门店信息
 */
public class StoreInfoActivity extends BaseActivity implements View.OnClickListener, TaskListener {

    /**
     * Self reference used as Context and listener inside nested expressions.
     */
    private final StoreInfoActivity activity = this;

    private ImageView storeTopPic;

    private ImageButton selectTopButton;

    private ImageView logoImage;

    private TextView nameText;
    private TextView addressText;
    private TextView introduceText;

    private Button auditButton;

    private TextView keeperText;
    private TextView phoneText;
    private TextView aboutText;

    private LoadingDialog loadingDialog;
    private View loadingView;

    /**
     * Image server root, read at construction and refreshed in onStartGot; while it is empty
     * loadImage shows no image.
     */
    private String picRoot = TastyApplication.getImgServer(0);
    /**
     * Working store record that every edit, upload and update on this screen reads and writes.
     */
    private StoreInformationDto storeInfo;

    /**
     * An image is displayed only when both the path and picRoot are non-empty. Both branches
     * display it the same way. isTop only decides whether the select button is hidden, which
     * happens for any non-empty top path, even when picRoot is empty and nothing is displayed.
     */
    private void loadImage(ImageView imageView, String imgUrl, boolean isTop) {
        if (!StringUtils.isEmpty(imgUrl)) {
            if (!StringUtils.isEmpty(picRoot)) {
                if (isTop)
                    ImageLoader.display(buildPicUrl(imgUrl), imageView);
                else
                    ImageLoader.display(buildPicUrl(imgUrl), imageView);
            }
            if (isTop) selectTopButton.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the loading view for the content container and fills it. An auditProgress of exactly
     * 100 gets the done label, and any other value (for example 60) gets the plain audit label. An
     * empty introduction shows a placeholder string instead.
     */
    private void showStoreInfo(StoreInformationDto dto) {
        loadingView.setVisibility(View.GONE);
        findViewById(R.id.asi_rlyt).setVisibility(View.VISIBLE);
        // The top picture object can be absent, so it is only followed when present. The logo path
        // goes straight in because loadImage ignores an empty path.
        if (dto.storePic != null)
            loadImage(storeTopPic, dto.storePic.path, true);
        loadImage(logoImage, dto.logoPath, false);
        nameText.setText(dto.storeName);
        introduceText.setText(StringUtils.isEmpty(dto.content) ? getString(R.string.store_info_introduce_empty) : dto.content);
        auditButton.setText(dto.auditProgress == 100 ? getString(R.string.store_info_audit_done) : getString(R.string.store_info_audit));
        keeperText.setText(dto.shopkeeperName);
        addressText.setText(dto.address);
        phoneText.setText(dto.phones);
        aboutText.setText(dto.storeDetailsVO != null ? dto.storeDetailsVO.content : "");
    }

    private void showToast(String tip) {
        Toast toast = Toast.makeText(activity, tip, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Joins with one slash and adds no other handling: root "R" with path "a/b.jpg" gives
     * "R/a/b.jpg", and a root that already ends in "/" yields a double slash.
     */
    private String buildPicUrl(String picPath) {
        return picRoot + "/" + picPath;
    }

    /**
     * The "getStoreInfo" tag routes the response to the first branch of onSuccess. onError hides
     * the loading view again on failure.
     */
    private void loadStoreInfo() {
        loadingView.setVisibility(View.VISIBLE);
        new ApiTask(activity).execute(RequestFactory.getStoreInformation().setTag("getStoreInfo"));
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_store_info);
        setupToolbar(R.id.asi_toolbar);
        storeTopPic = (ImageView) findViewById(R.id.asi_iv_top_pic);
        selectTopButton = (ImageButton) findViewById(R.id.asi_ibtn_select_top);
        logoImage = (ImageView) findViewById(R.id.asi_iv_logo);
        nameText = (TextView) findViewById(R.id.asi_tv_name);
        introduceText = (TextView) findViewById(R.id.asi_tv_introduce);
        auditButton = (Button) findViewById(R.id.asi_btn_auditProgress);
        keeperText = (TextView) findViewById(R.id.asi_tv_keepername);
        addressText = (TextView) findViewById(R.id.asi_tv_address);
        phoneText = (TextView) findViewById(R.id.asi_tv_service_phone);
        aboutText = (TextView) findViewById(R.id.asi_tv_about_store_description);

        storeTopPic.setOnClickListener(activity);
        selectTopButton.setOnClickListener(activity);
        logoImage.setOnClickListener(activity);
        introduceText.setOnClickListener(activity);
        auditButton.setOnClickListener(activity);
        phoneText.setOnClickListener(activity);
        aboutText.setOnClickListener(activity);
        findViewById(R.id.asi_tv_service_phone_into).setOnClickListener(activity);
        findViewById(R.id.asi_tv_about_store_description_into).setOnClickListener(activity);
        // The dialog covers uploads and updates, while loadingView covers only the first fetch.
        loadingDialog = new LoadingDialog(activity);
        loadingView = findViewById(R.id.asi_miv_loading);
    }

    @Override
    public void onError(ApiResult result) {
        // Both indicators are cleared because the failing call could be the initial fetch or a
        // picture step.
        loadingView.setVisibility(View.GONE);
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
        // Any failure in the picture chain, whether upload or update, shows one generic
        // update-failed message. Other failures show the server-busy text for code -1, or else the
        // server's own message.
        if ("storeTop".equals(result.getTag()) || "storeLogo".equals(result.getTag()) ||
                "updateStoreTop".equals(result.getTag()) || "updateStoreLogo".equals(result.getTag())) {
            showToast(getString(R.string.store_info_update_failed));
        } else {
            if (result.getCode() == -1)
                showToast(getString(R.string.server_is_busy));
            else
                showToast(result.getMessage());
        }
    }

    /**
     * Dispatches on the request tag. In the picture chain the dialog shown in onActivityResult
     * stays up through the upload step and is dismissed only at the update step or in onError.
     */
    @Override
    public void onSuccess(Object data, Object dataArgs) {
        //getStoreInfo -> storeTop -> updateStoreTop;getStoreInfo -> storeLogo -> updateStoreLogo
        if ("getStoreInfo".equals(dataArgs)) {
            // Data of another type or null is ignored, and then the loading view stays visible.
            if (data != null && data instanceof StoreInformationDto) {
                TastyApplication.setStoreInfo((StoreInformationDto) data);
                storeInfo = (StoreInformationDto) data;
                showStoreInfo(storeInfo);
            }
        } else if ("storeTop".equals(dataArgs)) {
            //上传顶部图片
            if (data != null && data instanceof ImgPathDto) {
                // A record without a top picture gets a new PicDto so the uploaded path has
                // somewhere to go.
                if (storeInfo.storePic == null)
                    storeInfo.storePic = new PicDto();
                storeInfo.storePic.path = ((ImgPathDto) data).imgPath;
                // Sends the whole record, so any other changes already made to storeInfo are
                // submitted with the new picture path.
                new ApiTask(activity).execute(RequestFactory.buildStoreUpdate(storeInfo).setTag("updateStoreTop"));
            }
        } else if ("storeLogo".equals(dataArgs)) {
            //上传logo
            if (data != null && data instanceof ImgPathDto) {
                storeInfo.logoPath = ((ImgPathDto) data).imgPath;
                new ApiTask(activity).execute(RequestFactory.buildStoreUpdate(storeInfo).setTag("updateStoreLogo"));
            }
        } else if ("updateStoreTop".equals(dataArgs)) {
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
            // Reloads from the path the upload step stored, which also hides the select button.
            loadImage(storeTopPic, storeInfo.storePic.path, true);
            showToast(getString(R.string.store_info_update_succeed));
        } else if ("updateStoreLogo".equals(dataArgs)) {
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
            loadImage(logoImage, storeInfo.logoPath, false);
            showToast(getString(R.string.store_info_update_succeed));
        }
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        loadStoreInfo();
    }

    @Override
    protected void onStartGot() {
        super.onStartGot();
        // Re-read on each start so later displays build URLs from the current server root.
        picRoot = TastyApplication.getImgServer(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored. Request codes match those used
        // in onClick.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1://顶部图片
                    String topPicPath = data.getStringExtra("tasty_pic");
                    // An empty path starts no upload and shows no dialog.
                    if (!StringUtils.isEmpty(topPicPath)) {
                        loadingDialog.show();
                        new ApiTask(activity).execute(RequestFactory.uploadPic("storeTop", 0L, topPicPath).setTag("storeTop"));
                    }
                    break;
                case 2://选择logo
                    String logoPath = data.getStringExtra("tasty_pic");
                    if (!StringUtils.isEmpty(logoPath)) {
                        loadingDialog.show();
                        new ApiTask(activity).execute(RequestFactory.uploadPic("storeLogo", 0L, logoPath).setTag("storeLogo"));
                    }
                    break;

                case 3://更新介绍
                    // The content is stored even when empty. The application copy is only updated
                    // for non-empty text, so clearing the introduction leaves the old text there.
                    storeInfo.content = data.getStringExtra("extra_content");
                    introduceText.setText(StringUtils.isEmpty(storeInfo.content) ? getString(R.string.store_info_introduce_empty) : storeInfo.content);
                    if (!StringUtils.isEmpty(storeInfo.content) && TastyApplication.getStoreInfo() != null)
                        TastyApplication.getStoreInfo().content = storeInfo.content;
                    break;
                case 4://添加电话
                    // Same rule as the introduction: the phones are always stored locally, but
                    // only copied to the application record when non-empty.
                    storeInfo.phones = data.getStringExtra("phone");
                    phoneText.setText(storeInfo.phones);
                    if (!StringUtils.isEmpty(storeInfo.phones) && TastyApplication.getStoreInfo() != null)
                        TastyApplication.getStoreInfo().phones = storeInfo.phones;
                    break;
                case 5://更新关于门店
                    // A store without a detail block takes the returned one as new.
                    if (storeInfo.storeDetailsVO == null)
                        storeInfo.storeDetailsVO = new StoreDetailsVODto();
                    if (storeInfo.storeDetailsVO != null) {
                        storeInfo.storeDetailsVO.content = data.getStringExtra("extra_content");
                        aboutText.setText(storeInfo.storeDetailsVO.content);
                        // Raw List taken from the "extra_pics" serializable extra; it is null when
                        // the extra is absent.
                        storeInfo.storeDetailsVO.picList = (List) data.getSerializableExtra("extra_pics");
                    }
                    break;
                case 6://认证状态
                    // Defaults to 0 when the extra is missing. The value is passed back to the
                    // oauth screen on the next tap of the audit button.
                    storeInfo.auditProgress = data.getIntExtra("oauth_progress", 0);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The top picture and its select button both open the picker with crop and rect flags
        // under code 1, and the logo opens it with crop only under code 2. Introduction and about
        // open the same editor, told apart by the "type" extra and by codes 3 and 5.
        switch (v.getId()) {
            case R.id.asi_iv_top_pic:
            case R.id.asi_ibtn_select_top:
                startActivityForResult(new Intent(activity, SelectTastyPicActivity.class).
                        putExtra("need_crop", true)
                        .putExtra("need_rect", true), 1);
                break;
            case R.id.asi_iv_logo:
                startActivityForResult(new Intent(activity, SelectTastyPicActivity.class).
                        putExtra("need_crop", true), 2);
                break;
            case R.id.asi_tv_introduce:
                startActivityForResult(new Intent(activity, AddStoreContentActivity.class)
                        .putExtra("data", storeInfo)
                        .putExtra("type", "type_introduce"), 3);
                break;
            case R.id.asi_btn_auditProgress:
                startActivityForResult(new Intent(activity, StoreOauthActivity.class).
                        putExtra("oauth_progress", storeInfo.auditProgress), 6);
                break;
            case R.id.asi_tv_service_phone_into:
                startActivityForResult(new Intent(activity, AddServicePhoneActivity.class).
                        putExtra("data", storeInfo), 4);
                break;
            case R.id.asi_tv_about_store_description_into:
                startActivityForResult(new Intent(activity, AddStoreContentActivity.class)
                        .putExtra("data", storeInfo)
                        .putExtra("type", "type_about"), 5);
                break;
        }
    }
}
