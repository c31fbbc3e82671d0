/*
 * Second step of opening a store: it collects the operator's name, ID number and phone into the
 * StepInfoDto passed in under "stepinfo", then submits it. The DTO is shared state, written on
 * submit and on Back, and it is handed back to the caller as the result when leaving. Two requests
 * report through the same callbacks and are told apart by tag. The untagged profile fetch fills a
 * missing phone. The "openStore" request stores the returned store id, role and name in
 * preferences and application state.
 */
package com.obvanor.tasty.business.operator.openstore.secondstep;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.common.h5help.H5HelpActivity;
import com.obvanor.tasty.business.common.main.MainActivity;
import com.obvanor.tasty.entity.store.open.OpenStoreSucceedDto;
import com.obvanor.tasty.entity.store.open.StepInfoDto;
import com.obvanor.tasty.entity.user.ProfileDto;
import com.obvanor.tasty.prefs.AppPrefs;
import com.obvanor.tasty.util.AppLog;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.dialog.LoadingDialog;

public class SecondStepActivity extends BaseActivity implements View.OnClickListener, TaskListener {
    private EditText nameInput;
    private EditText idInput;
    private TextView phoneView;
    private StepInfoDto stepInfo;
    private LoadingDialog loadingDialog;
    private SecondStepActivity self = this;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_open_store_step_two);

        // Without the DTO there is nothing to edit or submit, so the screen closes at once.
        stepInfo = (StepInfoDto) getIntent().getSerializableExtra("stepinfo");
        if (stepInfo == null) {
            finish();
        } else {

            Toolbar toolbar = (Toolbar) findViewById(R.id.osst_toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            nameInput = (EditText) findViewById(R.id.osst_edt_operator_name);
            idInput = (EditText) findViewById(R.id.osst_edt_operator_id_num);
            phoneView = (TextView) findViewById(R.id.osst_tv_operator_phone);

            findViewById(R.id.osst_btn_finish_step).setOnClickListener(self);
            findViewById(R.id.osst_rlyt_agreement).setOnClickListener(self);

            // Restores any values entered earlier, for example when the user comes back to this
            // step.
            nameInput.setText(stepInfo.managerName);
            idInput.setText(stepInfo.manegerID);
            // The phone is fetched only when it is not already known; the untagged result is
            // handled in the else branch of onSuccess.
            if (stepInfo.managerPhone == null) {
                new ApiTask(this).execute(RequestFactory.getUserProfile());
            } else {
                phoneView.setText(stepInfo.managerPhone);
            }

            loadingDialog = new LoadingDialog(self);
        }
    }

    @Override
    public void onError(ApiResult result) {
        loadingDialog.dismiss();
        // Only the open-store request reports errors; a failed profile fetch is dismissed silently
        // and the phone stays blank.
        if ("openStore".equals(result.getTag())) {
            // A code of -1 is shown as the generic busy message instead of the server text.
            if (result.getCode() == -1) {
                showError(getString(R.string.server_is_busy));
            } else {
                showError(result.getMessage());
            }
        }
    }

    @Override
    public void onSuccess(Object data, Object tag) {
        if ("openStore".equals(tag)) {
            loadingDialog.dismiss();
            // The instanceof check also rejects null, so a success with any other payload only
            // closes the dialog.
            if (data != null && data instanceof OpenStoreSucceedDto) {
                OpenStoreSucceedDto openStoreSucceedDto = (OpenStoreSucceedDto) data;
                AppPrefs.setStoreId(this, openStoreSucceedDto.storeId);
                // The type is cast to int and turned into a string, so a type of 3 is stored as
                // the role id "3", the same value passed to setUserRoles.
                AppPrefs.setRoleIds(this, "" + (int) openStoreSucceedDto.type);
                AppPrefs.setStoreName(this, openStoreSucceedDto.storeName);
                MainActivity.changeMode(false);
                TastyApplication.setUserRoles("" + (int) openStoreSucceedDto.type);
            }
        } else {
            if (data != null && data instanceof ProfileDto) {
                // The phone is also written into stepInfo, so it is returned on Back and sent with
                // the open-store request.
                phoneView.setText(stepInfo.managerPhone = ((ProfileDto) data).passport);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Edits are copied into the DTO before the result is set, so the previous step gets the
        // current name and ID even if nothing was submitted.
        stepInfo.managerName = nameInput.getText().toString().trim();
        stepInfo.manegerID = idInput.getText().toString().trim();
        setResult(RESULT_OK, new Intent().putExtra("stepinfo", stepInfo));
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.osst_btn_finish_step:
                String name = nameInput.getText().toString().trim();
                String id = idInput.getText().toString().trim();
                // Each value is saved into the DTO before its check, so a valid name is kept even
                // when the ID is missing.
                stepInfo.managerName = name;
                if (StringUtils.isEmpty(name)) {
                    showError(getString(R.string.open_store_operator_name_hint));
                    break;
                }
                stepInfo.manegerID = id;
                if (StringUtils.isEmpty(id)) {
                    showError(getString(R.string.open_store_operator_papers_hint));
                    break;
                }
                // Setting this flag on submit is the only place it is set in this screen.
                stepInfo.safePromise = 1;
                //开通门店所需封装字段
                AppLog.debugIfEnabled("WISH", "stepInfoDto = " + stepInfo.toString());
                //开通门店请求
                loadingDialog.show();
                new ApiTask(this).execute(RequestFactory.openStore(stepInfo).setTag("openStore"));
                break;
            case R.id.osst_rlyt_agreement:
                H5HelpActivity.start(self, getString(R.string.to_agreement_store));
                break;
        }
    }
}
