/*
 * Operator "me" tab, whose cached profile feeds the header, the settings and revenue screens, and
 * is patched by broadcasts. All requests report back to this fragment's onSuccess and onError,
 * which tell them apart by tag: "push" for the device-token upload, "getStoreInfo" for store
 * information, and no tag for the profile. Loading runs when the view is ready, on the get-profile
 * broadcast, on the reload button and, while logged in without a profile, when the network
 * returns. onStartGot re-reads the image server and redraws the avatar.
 */
package com.obvanor.tasty.business.common.main.fragment.merchant;

import am.widget.stateframelayout.StateFrameLayout;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.obvanor.tasty.business.common.h5help.H5HelpActivity;
import com.obvanor.tasty.business.common.main.MainActivity;
import com.obvanor.tasty.business.common.main.fragment.TabFragment;
import com.obvanor.tasty.business.common.setting.SettingActivity;
import com.obvanor.tasty.business.operator.comment.ViewCommentActivity;
import com.obvanor.tasty.business.operator.employees.EmployeesManageActivity;
import com.obvanor.tasty.business.operator.operatesetting.OperateSettingActivity;
import com.obvanor.tasty.business.operator.operatormodel.OperatorModelActivity;
import com.obvanor.tasty.business.operator.operatormodel.storetype.OperatorTypeActivity;
import com.obvanor.tasty.business.operator.storeinfo.StoreInfoActivity;
import com.obvanor.tasty.business.operator.storerevenue.RevenueActivity;
import com.obvanor.tasty.entity.store.info.StoreInformationDto;
import com.obvanor.tasty.entity.user.ProfileDto;
import com.obvanor.tasty.prefs.AppPrefs;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.AppLog;
import com.obvanor.tasty.util.StringUtils;

/**
 * Operator "me" tab. It loads the user profile and store information, uploads the push
 * registration once, and opens the account screens.
 */
public class OperatorFragment extends TabFragment implements View.OnClickListener, TaskListener {
    /**
     * Equal to this; used wherever the fragment is registered as click or task listener.
     */
    private OperatorFragment self = this;

    /**
     * Image server base for avatar URLs; it can be null, which both avatar paths check before
     * building a URL.
     */
    private String imageBaseUrl;
    /**
     * Null until the first profile success; the revenue entry, the settings extra, the broadcast
     * patches and the network retry all act differently while it is null.
     */
    private ProfileDto profile;

    //views
    private StateFrameLayout stateLayout;
    private ImageView headImage;
    private Button reloadButton;

    private TextView nameText;
    /**
     * Shows profile.passport, the value also handed to RevenueActivity as "phone".
     */
    private TextView passportText;//手机号

    public OperatorFragment() {
        // The image server is read at construction, and onStartGot reads it again, so avatar URLs
        // follow any change made while the fragment was stopped.
        imageBaseUrl = TastyApplication.getImgServer(0);
    }

    /**
     * Static helpers take a Context, so the tab's title and icons can be read without an instance.
     */
    public static CharSequence getTitle(Context context) {
        return context.getString(R.string.me);
    }

    public static Drawable getNormalIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_main_me_normal);
    }


    public static Drawable getSelectedIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_main_me_selected);
    }

    @Override
    protected int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_main_operator;
    }

    @Override
    protected void onBroadcast(Context context, Intent intent) {
        // The base class handles its own actions first; the branches below only add the four
        // registered in addCustomActions.
        super.onBroadcast(context, intent);
        String action = intent.getAction();

        // The get-profile action reruns the whole load, store info included; the upload action
        // retries the push upload, which still does nothing once a success was recorded.
        if ("com.obvanor.tasty.action.ACTION_GET_PROFILE".equals(action)) {
            loadProfile();
        } else if ("com.obvanor.tasty.action.ACTION_UPLOAD_PUSH_DATA".equals(action)) {
            syncPushData();
        } else if ("com.obvanor.tasty.action.ACTION_PUSH".equals(action)) {
            if (profile != null) {
                // Push and sex changes made on other screens update the cached profile in place.
                // Before a profile has loaded they are dropped, and an extra that is absent keeps
                // the current value.
                profile.isPush = intent.getIntExtra("push", profile.isPush);
            }
        } else if ("com.obvanor.tasty.action.ACTION_SEX_CHANGE".equals(action)) {
            if (profile != null)
                profile.sex = intent.getIntExtra("user_sex", profile.sex);
        }
    }

    @Override
    protected void addCustomActions(IntentFilter filter) {
        super.addCustomActions(filter);
        // These strings must match the ones onBroadcast compares with; an action checked there but
        // not added here is never delivered.
        filter.addAction("com.obvanor.tasty.action.ACTION_GET_PROFILE");
        filter.addAction("com.obvanor.tasty.action.ACTION_UPLOAD_PUSH_DATA");
        filter.addAction("com.obvanor.tasty.action.ACTION_PUSH");
        filter.addAction("com.obvanor.tasty.action.ACTION_SEX_CHANGE");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        findView(R.id.accounto_btn_setting).setOnClickListener(self);
        findView(R.id.accounto_btn_changemode).setOnClickListener(self);
        findView(R.id.accounto_btn_reload).setOnClickListener(self);
        findView(R.id.accounto_tv_info).setOnClickListener(self);
        findView(R.id.accounto_llyt_work).setOnClickListener(self);
        findView(R.id.accounto_llyt_mode).setOnClickListener(self);
        findView(R.id.accounto_tv_employees).setOnClickListener(self);
        findView(R.id.accounto_tv_income).setOnClickListener(self);
        findView(R.id.accounto_tv_report).setOnClickListener(self);
        findView(R.id.accounto_tv_comment).setOnClickListener(self);
        headImage = (ImageView) findView(R.id.accounto_siv_head);
        reloadButton = (Button) findView(R.id.accounto_btn_reload);
        nameText = (TextView) findView(R.id.accounto_tv_name);
        passportText = (TextView) findView(R.id.accounto_tv_passport);
        stateLayout = (StateFrameLayout) findView(R.id.accounto_sfl_state);
        stateLayout.a(new MaterialLoadingProgressDrawable(stateLayout),
                ContextCompat.getDrawable(getActivity(), R.drawable.ic_loading_error),
                ContextCompat.getDrawable(getActivity(), R.drawable.ic_loading_empty));
        // The employees entry is shown only to users whose roles contain "1" or "2".
        if (!TastyApplication.getUserRoles().contains("1") && !TastyApplication.getUserRoles().contains("2")) {
            findView(R.id.accounto_tv_employees).setVisibility(View.GONE);
        } else {
            findView(R.id.accounto_tv_employees).setVisibility(View.VISIBLE);
        }
    }

    private void syncPushData() {
        // The upload is attempted only until a success sets the sent flag, and only when both the
        // registration id and the channel are non-empty; otherwise it waits for the next trigger.
        if (!AppPrefs.isSentRegistrationId(getContext())) {
            String registrationId = AppPrefs.getRegistrationId(getContext());
            String channelId = AppPrefs.getChannel(getContext());
            if (!StringUtils.isEmpty(registrationId) && !StringUtils.isEmpty(channelId)) {
                // The "push" tag sends the result to the push branches of onSuccess and onError,
                // not the profile handling.
                new ApiTask(self).execute(RequestFactory.uploadDeviceToken(registrationId, channelId).setTag("push"));
            }
        }
    }

    /**
     * The previous profile display is cleared first. The profile request runs only when logged in,
     * but the store info request always runs.
     */
    private void loadProfile() {
        headImage.setImageResource(R.drawable.ic_head_default);
        reloadButton.setVisibility(View.GONE);
        nameText.setText(null);
        passportText.setText(null);
        if (TastyApplication.isLoggedIn()) {
            stateLayout.c();
            new ApiTask(self).execute(RequestFactory.getUserProfile());
        }

        // Store info uses its own tag so onSuccess can tell it apart from the untagged profile
        // response.
        new ApiTask(self).execute(RequestFactory.getStoreInformation().setTag("getStoreInfo"));
    }

    @Override
    public void onError(ApiResult result) {
        if ("push".equals(result.getTag())) {
            // The sent flag is left unset, so the next trigger uploads again.
            AppLog.error("Push Data Sent Error", result.getMessage());
        } else {
            // Any other failure, store info as well as profile, shows an enabled reload button.
            stateLayout.b();
            reloadButton.setEnabled(true);
            reloadButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(Object data, Object tag) {
        // Every non-push success, the store info response included, ends the loading state. Only a
        // ProfileDto result refreshes the header.
        if (tag != null && "push".equals(tag)) {
            // With the flag set, syncPushData skips every later upload.
            AppPrefs.setSentRegistrationId(getContext(), true);
        } else {
            stateLayout.b();
            if (data != null && data instanceof ProfileDto) {
                profile = (ProfileDto) data;
                headImage.setImageResource(R.drawable.ic_head_default);
                // The default head is set first so a profile without a picture, or with no image
                // server, does not keep a stale avatar.
                if (!StringUtils.isEmpty(profile.profilePic) && imageBaseUrl != null) {
                    ImageLoader.display(imageBaseUrl + "/" + profile.profilePic, headImage);
                }

                reloadButton.setVisibility(View.GONE);

                nameText.setText(profile.nickname);
                passportText.setText(profile.passport);
            }
        }
        // This check is separate from the branch above; a store info result goes through both, and
        // only its data type decides what each one does.
        if ("getStoreInfo".equals(tag)) {
            if (data != null && data instanceof StoreInformationDto) {
                StoreInformationDto dto = (StoreInformationDto) data;
                // Store information is kept app-wide; data of another type leaves the earlier
                // value in place.
                TastyApplication.setStoreInfo(dto);
            }
        }
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        super.onViewReady(savedInstanceState);
        // The profile and store requests go out before the push upload.
        loadProfile();
        syncPushData();
    }

    @Override
    protected void onStartGot() {
        super.onStartGot();
        // Re-read on every start; the avatar is redrawn only when logged in with a loaded profile
        // that has a picture.
        imageBaseUrl = TastyApplication.getImgServer(0);
        if (TastyApplication.isLoggedIn()) {
            if (profile != null && !StringUtils.isEmpty(profile.profilePic) && imageBaseUrl != null) {
                ImageLoader.display(imageBaseUrl + "/" + profile.profilePic, headImage);
            }
        }
    }

    @Override
    protected void onNetConnected() {
        super.onNetConnected();
        // When the network returns without a loaded profile, this acts as a tap on reload. That
        // does nothing when logged out.
        if (TastyApplication.isLoggedIn() && profile == null) {
            // performClick runs the reload case of onClick, so the button is also disabled until
            // the request ends in an error.
            reloadButton.performClick();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.accounto_btn_setting: {
                Intent intentSet = new Intent(getActivity(), SettingActivity.class);
                // Without a loaded profile SettingActivity gets no "push" extra.
                if (profile != null)
                    intentSet.putExtra("push", profile.isPush);
                startActivity(intentSet);
                break;
            }
            // Logged out, the tap does nothing and the button stays as it was.
            case R.id.accounto_btn_reload: {
                if (TastyApplication.isLoggedIn()) {
                    stateLayout.c();
                    // Reload stays disabled until onError enables it again, so repeated taps
                    // cannot stack requests.
                    reloadButton.setEnabled(false);
                    new ApiTask(self).execute(RequestFactory.getUserProfile());
                }
                break;
            }
            case R.id.accounto_tv_info:
                startActivity(new Intent(getActivity(), StoreInfoActivity.class));
                break;
            case R.id.accounto_llyt_work:
                startActivity(new Intent(getActivity(), OperateSettingActivity.class));
                break;
            case R.id.accounto_llyt_mode:
                // Biz type 0 opens the first-time type chooser. Types 1 and 2 open the model
                // screen, and any other value does nothing.
                int bizType = AppPrefs.getStoreBizType(getActivity());
                switch (bizType) {
                    // 0: the store type has not been chosen yet
                    case 0:
                        startActivity(new Intent(getActivity(), OperatorTypeActivity.class).putExtra("is_first_set", true));
                        break;
                    case 1:
                    case 2:
                        startActivity(new Intent(getActivity(), OperatorModelActivity.class).putExtra("is_first_set", false));
                        break;
                }
                break;
            case R.id.accounto_tv_employees:
                startActivity(new Intent(getActivity(), EmployeesManageActivity.class));
                break;
            case R.id.accounto_tv_income:
                // Revenue needs the profile's phone; until the profile has loaded, a toast asks
                // the user to wait.
                if (profile != null) {
                    Intent intent3 = new Intent(getActivity(), RevenueActivity.class).putExtra("phone", profile.passport);
                    startActivity(intent3);
                } else {
                    Toast.makeText(getContext(), R.string.toast_account_wait_for_data, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.accounto_tv_report: {
                H5HelpActivity.start(getActivity(), TastyApplication.getStoreOrderReportH5Url(), true);
                break;
            }
            case R.id.accounto_tv_comment: {
                ViewCommentActivity.start(getActivity());
                break;
            }
            case R.id.accounto_btn_changemode:
                // Switches the main screen's mode; the fragment itself does nothing more.
                MainActivity.changeMode(true);
                break;
            default:
                break;
        }
    }

}
