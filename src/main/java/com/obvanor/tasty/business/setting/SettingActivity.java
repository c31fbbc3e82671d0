/*
 * Settings screen that shows the app version, switches push notifications through a server
 * request, opens About, and logs out. The push toggle takes its start state from the "push" extra
 * and is disabled when that extra is absent. A change sends a request tagged "push"; failure flips
 * the toggle back, and success broadcasts the new state. Logout sends an untagged request, and an
 * Integer reply broadcasts ACTION_LOGOUT, signs off analytics and closes the screen. The logout
 * row is shown only while logged in and is refreshed on login and logout.
 */
package com.obvanor.tasty.business.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResponse;
import com.obvanor.tasty.api.OrderCallback;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.RequestTask;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.about.AboutActivity;
import com.obvanor.tasty.util.AppUtils;
import com.obvanor.tasty.widget.dialog.LoadingDialog;
import com.obvanor.tasty.widget.togglebutton.ToggleButton;
import com.obvanor.tasty.widget.togglebutton.ToggleChangeListener;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class SettingActivity extends BaseActivity implements View.OnClickListener, OrderCallback, ToggleChangeListener {
    private SettingActivity activity = this;
    private LoadingDialog loadingDialog;
    private ToggleButton pushToggle;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.setting_toolbar);
        setupToolbar(toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(activity));

        pushToggle = (ToggleButton) findViewById(R.id.setting_tb_push);
        findViewById(R.id.setting_tv_about).setOnClickListener(activity);
        findViewById(R.id.setting_tv_logout).setOnClickListener(activity);

        TextView versionText = (TextView) findViewById(R.id.setting_tv_version);
        // The version_code string is a format pattern that is filled with the version name.
        versionText.setText(String.format(Locale.getDefault(), getString(R.string.version_code), AppUtils.getVersionName(activity)));

        if (getIntent().hasExtra("push")) {
            // An extra value of 1 means on; any other value means off.
            if (getIntent().getIntExtra("push", 0) == 1)
                pushToggle.setToggleOn();
            else
                pushToggle.setToggleOff();
        } else
            pushToggle.setEnabled(false);
        pushToggle.setOnToggleChanged(activity);

        findViewById(R.id.setting_tv_logout).setVisibility(TastyApplication.isLogin() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestFailed(ApiResponse response) {
        loadingDialog.dismiss();
        // The toggle has already moved to the new state, so on a failed "push" request flipping it
        // restores the value shown before the request.
        if (response.getTag() != null && response.getTag().equals("push")) {
            if (pushToggle.isToggleOn())
                pushToggle.setToggleOff();
            else
                pushToggle.setToggleOn();
        }
        Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestSucceeded(Object response, Object tag) {
        loadingDialog.dismiss();
        // Requests are told apart by tag: "push" is the toggle request, and any other tag is
        // treated as the logout reply.
        if (tag != null && tag.equals("push")) {
            if (response != null && response instanceof Integer) {
                // The broadcast carries the toggle's current state as 1 for on or 0 for off.
                broadcastIntent(new Intent("com.obvanor.tasty.business.setting.ACTION_PUSH").putExtra("push", pushToggle.isToggleOn() ? 1 : 0));
            }
        } else if (response != null && response instanceof Integer) {
            broadcastIntent(new Intent("com.obvanor.tasty.ACTION_LOGOUT").putExtra("logout_without_login", false));
            MobclickAgent.onProfileSignOff();
            // After logout the screen closes through the normal back path.
            onBackPressed();
        }
    }

    @Override
    public void onToggleChanged(boolean on) {
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        // Each toggle change sends one request tagged "push", and the loading dialog covers the
        // wait until a callback dismisses it.
        new RequestTask(activity).execute(RequestFactory.setPush(on).setTag("push"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_tv_about:
                startActivity(new Intent(activity, AboutActivity.class));
                break;
            case R.id.setting_tv_logout:
                // The dialog is created once and shared by the logout and push requests.
                if (loadingDialog == null)
                    loadingDialog = new LoadingDialog(activity);
                loadingDialog.show();
                new RequestTask(activity).execute(RequestFactory.logout());
                break;
        }
    }

    @Override
    protected void onLogin() {
        super.onLogin();
        // The logout row's visibility is refreshed to follow the current login state.
        findViewById(R.id.setting_tv_logout).setVisibility(TastyApplication.isLogin() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onLogout() {
        super.onLogout();
        findViewById(R.id.setting_tv_logout).setVisibility(TastyApplication.isLogin() ? View.VISIBLE : View.GONE);
    }
}
