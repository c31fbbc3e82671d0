package com.obvanor.tasty.business.operator.operatesetting;

import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.view.View;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.operator.dispatchsetting.DispatchSettingActivity;
import com.obvanor.tasty.business.operator.printer.PrinterSettingActivity;
import com.obvanor.tasty.entity.store.info.StoreInformationDto;
import com.obvanor.tasty.widget.dialog.LoadingDialog;
import com.obvanor.tasty.widget.togglebutton.OnToggleListener;
import com.obvanor.tasty.widget.togglebutton.ToggleButton;

public class OperateSettingActivity extends BaseActivity implements h, View.OnClickListener,
        TaskListener, OnToggleListener {
    private OperateSettingActivity self = this;
    private LoadingDialog loadingDialog;
    private StateFrameLayout stateLayout;
    private StoreInformationDto storeInfo;
    private ToggleButton toggle;

    private void saveSupportCash(boolean isSupportCash) {
        // The flag is changed on the shared storeInfo before the request. If the save fails,
        // onError puts back the previous value and restores the toggle from it.
        storeInfo.supportCash = isSupportCash ? 1 : 0;
        new ApiTask(self).execute(RequestFactory.buildStoreUpdate(storeInfo).setTag("cash"));
    }

    private void loadSettings() {
        new ApiTask(self).execute(RequestFactory.getStoreInformation());
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_operatesetting);
        setupToolbar(R.id.operatesetting_toolbar);

        stateLayout = (StateFrameLayout) findViewById(R.id.operatesetting_sfl_state);
        toggle = (ToggleButton) findViewById(R.id.operatesetting_tb_cash);

        // Supplies a loading drawable plus error and empty drawables to the state layout, and
        // registers this activity for its state clicks.
        stateLayout.a(
                new MaterialLoadingProgressDrawable(stateLayout),
                ContextCompat.getDrawable(self, R.drawable.ic_loading_error),
                ContextCompat.getDrawable(self, R.drawable.ic_loading_empty));
        stateLayout.setOnStateClickListener(self);

        findViewById(R.id.operatesetting_tv_dispatch).setOnClickListener(self);
        findViewById(R.id.operatesetting_tv_printer).setOnClickListener(self);
        toggle.setOnToggleChanged(this);
        // Stays disabled until the store information loads, because saveSupportCash writes into
        // storeInfo.
        toggle.setEnabled(false);
    }

    @Override
    public void onError(ApiResult result) {
        // The load request has no tag and the save is tagged "cash", so a null tag means the
        // initial load failed.
        if (result.getTag() == null) {
            stateLayout.d();
        } else {
            // The dialog is created in onToggle, which runs before any "cash" request, so it
            // exists here.
            loadingDialog.dismiss();
            // The save failed, so the flag goes back to the value it had before the toggle.
            storeInfo.setSupportCash(!storeInfo.isSupportCash());
            if (storeInfo.isSupportCash()) {
                toggle.setToggleOn();
            } else {
                toggle.setToggleOff();
            }
        }
        // The server message is shown for both load and save failures.
        Toast.makeText(self, result.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object data, Object tag) {
        if (tag == null) {
            stateLayout.b();
            if (data != null && data instanceof StoreInformationDto) {
                // The loaded DTO replaces any earlier one and becomes the object the toggle edits
                // and the dispatch screen receives.
                storeInfo = (StoreInformationDto) data;
                toggle.setEnabled(true);
                if (storeInfo.isSupportCash()) {
                    toggle.setToggleOn();
                } else {
                    toggle.setToggleOff();
                }
            }
        } else {
            loadingDialog.dismiss();
            // Keeps the flag in line with the toggle that triggered the save.
            storeInfo.setSupportCash(toggle.isToggleOn());
        }
    }

    @Override
    public void onToggle(boolean on) {
        // The dialog is created on the first toggle and reused afterwards.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(self);
        }
        loadingDialog.show();
        saveSupportCash(on);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // The first load starts after creation, once the views and listeners above are set up.
        stateLayout.c();
        loadSettings();
    }

    @Override
    public void d(StateFrameLayout stateFrameLayout) {
        stateLayout.c();
        loadSettings();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.operatesetting_tv_dispatch:
                //调转配送设置界面
                startActivity(new Intent(self, DispatchSettingActivity.class).putExtra("data", storeInfo));
                break;
            case R.id.operatesetting_tv_printer:
                //跳转打印机绑定界面
                startActivity(new Intent(self, PrinterSettingActivity.class));
                break;
        }
    }
}
