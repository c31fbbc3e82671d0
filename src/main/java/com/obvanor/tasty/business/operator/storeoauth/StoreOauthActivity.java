/*
 * Serves as the hub for a store's certification steps: it shows the overall audit progress and
 * opens the screen for each step. On start it requests the business license and catering
 * certificate records, and onSuccess routes each reply by its tag string. Any RESULT_OK return
 * requests the store information again to refresh the percentage, and returns from the license or
 * certificate screens also store the edited record. onBackPressed hands the percentage back to the
 * caller under "oauth_progress".
 */
package com.obvanor.tasty.business.operator.storeoauth;

import am.widget.stateframelayout.StateFrameLayout;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.common.h5help.H5HelpActivity;
import com.obvanor.tasty.business.operator.openstore.firststep.ChooseLicenseOrPapersActivity;
import com.obvanor.tasty.business.operator.storeoauth.healthemployee.EmployeeListActivity;
import com.obvanor.tasty.business.operator.storeoauth.placefacility.PlaceFacilityAuditActivity;
import com.obvanor.tasty.business.operator.storeoauth.realname.RealNameAuditActivity;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.entity.oauthstore.PapersDto;
import com.obvanor.tasty.entity.store.info.StoreInformationDto;

/**
 * 店铺认证：实名、健康证明、场所设施、营业执照、餐饮服务许可证
 */
public class StoreOauthActivity extends BaseActivity implements View.OnClickListener,TaskListener {

    /**
     * An alias of this, used as the context and as the click and task listener.
     */
    private StoreOauthActivity activity = this;
    /**
     * -1 when the intent has no "oauth_progress" extra; the text is set only for values of 0 or
     * more, and the value is returned to the caller as it is.
     */
    private int oauthProgress;
    private PapersDto businessLicense; // 营业执照
    /**
     * Like businessLicense, this record is passed to its edit screen and is replaced by an empty
     * PapersDto when the server returns none.
     */
    private PapersDto cateringPapers;

    private TextView progressView;
    private TextView licenseHintView, papersHintView; //营业执照、餐饮服务许可证的，未上传hint
    private StateFrameLayout stateLayout;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_store_oauth);
        Toolbar toolbar = (Toolbar)findViewById(R.id.aso_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        oauthProgress = getIntent().getIntExtra("oauth_progress", -1);
        progressView = (TextView)findViewById(R.id.aso_tv_oauth_progress);
        if (oauthProgress >= 0) {
            progressView.setText(oauthProgress + "%");
        }

        findViewById(R.id.aso_tv_oauth_real_name).setOnClickListener(activity);
        findViewById(R.id.aso_tv_oauth_health).setOnClickListener(activity);
        findViewById(R.id.aso_tv_place).setOnClickListener(activity);
        findViewById(R.id.aso_tv_oauth_business_license).setOnClickListener(activity);
        findViewById(R.id.aso_tv_oauth_papers).setOnClickListener(activity);
        findViewById(R.id.aso_tv_commitment).setOnClickListener(activity);

        licenseHintView = (TextView)findViewById(R.id.aso_tv_license_hint);
        papersHintView = (TextView)findViewById(R.id.aso_tv_papers_hint);

        stateLayout = (StateFrameLayout)findViewById(R.id.aso_sfl);
        stateLayout.a(new MaterialLoadingProgressDrawable(stateLayout), null, null);

        loadPapers();
    }

    @Override
    public void onError(ApiResult result) {
        // b() runs on every error and on every tagged success, including the store-info reply.
        stateLayout.b();
        if(result.getCode() == -1){
            Toast.makeText(activity, getString(R.string.server_is_busy), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(Object result, Object tag) {
        // Results without a tag are ignored. For the two records, a status of 0 shows the
        // not-uploaded hint and any other status clears it.
        if (tag != null) {
            stateLayout.b();
            if ("getBusinessLicense".equals(tag)) {
                if (result != null && result instanceof PapersDto){
                    businessLicense = (PapersDto) result;
                    licenseHintView.setText(businessLicense.status == 0 ? getString(R.string.store_oauth_hint1) : "");
                } else {
                    businessLicense = new PapersDto();
                    licenseHintView.setText(getString(R.string.store_oauth_hint1));
                }
            } else if ("getCateringCertification".equals(tag)) {
                if (result != null && result instanceof PapersDto){
                    cateringPapers = (PapersDto) result;
                    papersHintView.setText(cateringPapers.status == 0 ? getString(R.string.store_oauth_hint1) : "");
                } else {
                    cateringPapers = new PapersDto();
                    papersHintView.setText(getString(R.string.store_oauth_hint1));
                }
            } else if ("getStoreInfo".equals(tag)) {
                // Only the progress is taken from the store info; the two records are left as they
                // are.
                if (result != null && result instanceof StoreInformationDto) {
                    oauthProgress = ((StoreInformationDto)result).auditProgress;
                    progressView.setText(oauthProgress + "%");
                }
            }
        }
    }

    // 重新加载数据
    public void loadPapers() {
        stateLayout.c();
        // Both requests share this listener, and their tags are how onSuccess tells the replies
        // apart.
        new ApiTask(activity).execute(RequestFactory.getBusinessLicense().setTag("getBusinessLicense"));
        new ApiTask(activity).execute(RequestFactory.getCateringCertification().setTag("getCateringCertification"));
    }

    // 加载StoreInformation，获取全局审核进度
    public void loadStoreInfo() {
        new ApiTask(activity).execute(RequestFactory.getStoreInformation().setTag("getStoreInfo"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 2 are the license and certificate screens from onClick; the three
        // screens opened with code 0 skip the switch but still trigger the reload below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Without data the old record stays, but the hint is still cleared.
                    if (data != null) businessLicense = (PapersDto) data.getSerializableExtra("data");
                    licenseHintView.setText("");
                    break;
                case 2:
                    if (data != null) cateringPapers = (PapersDto) data.getSerializableExtra("data");
                    papersHintView.setText("");
                    break;
            }
            loadStoreInfo();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed so it is in place when the activity
        // finishes.
        setResult(RESULT_OK, new Intent().putExtra("oauth_progress", oauthProgress));
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aso_tv_oauth_real_name: // 实名认证
                startActivityForResult(new Intent(activity, RealNameAuditActivity.class), 0);
                break;
            case R.id.aso_tv_oauth_health: // 健康员工证明
                startActivityForResult(new Intent(activity, EmployeeListActivity.class), 0);
                break;
            case R.id.aso_tv_place: // 场所设施审核
                startActivityForResult(new Intent(activity, PlaceFacilityAuditActivity.class), 0);
                break;
            case R.id.aso_tv_oauth_business_license:
                // This entry sends select_type 1 with the license record and request code 1; the
                // certificate entry below uses 2 for both, which onActivityResult relies on.
                startActivityForResult(new Intent(activity, ChooseLicenseOrPapersActivity.class).putExtra("data", businessLicense).putExtra("select_type", 1), 1);
                break;
            case R.id.aso_tv_oauth_papers:
                startActivityForResult(new Intent(activity, ChooseLicenseOrPapersActivity.class).putExtra("data", cateringPapers).putExtra("select_type", 2), 2);
                break;
            case R.id.aso_tv_commitment: //承诺书
                // Opens the help page named by the to_commitment string and expects no result.
                H5HelpActivity.start(activity, getString(R.string.to_commitment));
                break;
        }
    }
}
