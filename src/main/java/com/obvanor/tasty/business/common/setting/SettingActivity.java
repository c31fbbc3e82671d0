/*
 * Shows the app settings: a push-notification switch, version text, update check, about page and
 * logout. Flipping the switch or tapping logout shows one shared loading dialog and starts an
 * ApiTask whose result comes back to onSuccess or onError, which tell the two requests apart by
 * the "push" tag. A successful push change is broadcast with the new state, while a successful
 * logout is broadcast, ends the analytics profile and closes the screen. The logout entry's
 * visibility follows the login state at start and on each login or logout callback.
 */
package com.obvanor.tasty.business.common.setting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiRequest;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.common.about.AboutActivity;
import com.obvanor.tasty.update.UpdateChecker;
import com.obvanor.tasty.util.AppInfo;
import com.obvanor.tasty.widget.dialog.LoadingDialog;
import com.obvanor.tasty.widget.togglebutton.OnToggleListener;
import com.obvanor.tasty.widget.togglebutton.ToggleButton;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

/**
 * 设置
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener, TaskListener, OnToggleListener {

    private SettingActivity activity = this;//上下文
    private UpdateChecker settingHandler;//检查更新
    private ToggleButton pushToggle;//切换开关
    private LoadingDialog loadingDialog;//加载提示对话框

    /**
     * Cleared just before finishing after logout, so a later "update null" broadcast no longer
     * shows a toast.
     */
    private boolean isActive = true;

    @Override
    protected void onBroadcast(Context context, Intent intent) {
        super.onBroadcast(context, intent);
        // Only this action, added in addCustomActions, produces the toast, and only while the
        // screen has not started closing after logout.
        if("com.obvanor.tasty.action.ACTION_UPDATE_NULL".equals(intent.getAction()) && isActive){
            Toast.makeText(activity,activity.getString(R.string.update_null),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void addCustomActions(IntentFilter intentFilter) {
        super.addCustomActions(intentFilter);
        intentFilter.addAction("com.obvanor.tasty.action.ACTION_UPDATE_NULL");
    }

    @Override
    protected void initContent(Bundle intent) {
        setContentView(R.layout.activity_setting);
        //初始化组件
        setupToolbar(R.id.setting_toolbar);
        pushToggle = (ToggleButton) findViewById(R.id.setting_tb_push);
        findViewById(R.id.setting_tv_about).setOnClickListener(activity);
        findViewById(R.id.setting_tv_logout).setOnClickListener(activity);
        findViewById(R.id.setting_tv_update).setOnClickListener(activity);
        ((TextView) findViewById(R.id.setting_tv_version)).setText(
                String.format(Locale.getDefault(), getString(R.string.version_code), AppInfo.getVersionName(activity)));
        //初始化开关组件
        if (getIntent().hasExtra("push")) {
            if (getIntent().getIntExtra("push", 0) == 1) {
                pushToggle.setToggleOn();
            } else {
                pushToggle.setToggleOff();
            }
        } else {
            pushToggle.setEnabled(false);
        }
        // Registered after the initial state above has been applied.
        pushToggle.setOnToggleChanged(activity);
        settingHandler = new UpdateChecker(activity);
        findViewById(R.id.setting_tv_logout).setVisibility(
                TastyApplication.isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onError(ApiResult apiResult) {
        //网络请求失败
        loadingDialog.dismiss();
        // A failed push request flips the switch back, since it had already moved when the request
        // was sent.
        if (apiResult.getTag() != null && apiResult.getTag().equals("push")) {
            if (pushToggle.isToggleOn()) {
                pushToggle.setToggleOff();
            } else {
                pushToggle.setToggleOn();
            }
        }
        Toast.makeText(activity, apiResult.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object o, Object o2) {
        //网络请求成功
        loadingDialog.dismiss();
        // A result without the "push" tag is treated as the logout response; either branch acts
        // only when the result is an Integer.
        if(o2 != null && o2.equals("push")){
            if (o != null && o instanceof Integer) {
                // The new state is sent as 1 or 0, the same encoding read from the "push" extra in
                // initContent.
                broadcast(new Intent("com.obvanor.tasty.action.ACTION_PUSH").putExtra("push", pushToggle.isToggleOn() ? 1 : 0));
            }
        }else{
            //退出登录
            if(o != null && o instanceof Integer){
                isActive = false;
                broadcast(new Intent("com.obvanor.tasty.action.ACTION_LOGOUT").putExtra("logout_without_login", false));
                MobclickAgent.onProfileSignOff();
                finish();
            }
        }
    }

    @Override
    public void onToggle(boolean on) {
        //开关切换
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.show();
        // This tag is what onSuccess and onError compare against "push".
        new ApiTask(activity).execute(new ApiRequest[]{RequestFactory.setPush(on).setTag("push")});
    }

    @Override
    protected void onLogin() {
        super.onLogin();
        findViewById(R.id.setting_tv_logout).setVisibility(
                TastyApplication.isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onLogout() {
        super.onLogout();
        findViewById(R.id.setting_tv_logout).setVisibility(
                TastyApplication.isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_tv_update://检测更新
                settingHandler.start();
                break;
            case R.id.setting_tv_about://关于
                startActivity(new Intent(activity, AboutActivity.class));
                break;
            case R.id.setting_tv_logout://退出登录
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(activity);
                }
                loadingDialog.show();
                // Sent without a tag, so its result goes to the logout branch of onSuccess.
                new ApiTask(activity).execute(new ApiRequest[]{RequestFactory.logout()});
                break;
        }

    }
}
