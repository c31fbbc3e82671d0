package com.obvanor.tasty.business.common.main.fragment.customer;

import am.widget.stateframelayout.StateFrameLayout;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v4.widget.TextViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.analytics.AnalyticsEvents;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.common.main.MainActivity;
import com.obvanor.tasty.business.common.main.fragment.TabFragment;
import com.obvanor.tasty.business.common.setting.SettingActivity;
import com.obvanor.tasty.business.customer.accountsetting.AccountSettingActivity;
import com.obvanor.tasty.business.customer.addressmanager.AddressManagerActivity;
import com.obvanor.tasty.business.customer.coupon.CouponListActivity;
import com.obvanor.tasty.business.customer.dish.ShareDialog;
import com.obvanor.tasty.business.customer.dish.ShareDialogListener;
import com.obvanor.tasty.business.customer.feedback.FeedbackActivity;
import com.obvanor.tasty.business.customer.login.PhoneLoginActivity;
import com.obvanor.tasty.business.customer.message.MessageActivity;
import com.obvanor.tasty.business.customer.order.OrderActivity;
import com.obvanor.tasty.business.operator.openstore.guide.GuideActivity;
import com.obvanor.tasty.entity.count.CountDto;
import com.obvanor.tasty.entity.user.ProfileDto;
import com.obvanor.tasty.entity.user.UserAttributeDto;
import com.obvanor.tasty.prefs.AppPrefs;
import com.obvanor.tasty.util.AppLog;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Locale;

/**
 * 类描述：用户账户页面
 */
public class AccountFragment extends TabFragment implements View.OnClickListener, ShareDialogListener, TaskListener {
    /**
     * Alias of this, passed as the listener and context source to tasks and dialogs.
     */
    private AccountFragment self = this;

    private ProfileDto profile;

    private StateFrameLayout stateLayout;
    private ImageView headView; // 头像视图
    private Button reloadButton; // 重新加载按钮

    private TextView nameView; // 用户昵称视图
    private TextView passportView; // 用户帐号显示
    private TextView orderCountView; // 订单数视图
    private TextView couponView; // 优惠券数视图
    private TextView messageView; // 消息数视图
    private View orderPointView; // 新订单提示红点
    private View couponPointView; // 新优惠券提示红点
    private View messagePointView; // 新消息提示点
    private TextView eatenDishView; // 吃过的菜
    private TextView eatenStoreView; // 去过的店

    private ShareDialog shareDialog;

    private int systemMessageCount = 0; // 系统消息数
    int imUnreadCount = 0; // IM未接收消息数
    private boolean hasOpenOrder = false; // 是否有新的未评价订单
    private boolean hasHistoryOrder = false; // 是否有新的已评价订单
    private boolean hasGiftNotice = false; // 是否有新的支付优惠券
    /**
     * Starts true, so onPageActivated and onResume fire no count request until one has failed and
     * reset this to false.
     */
    private boolean countLoading = true;

    private String picBaseUrl = TastyApplication.getImgServer(0);

    public static CharSequence getTabTitle(Context context) {
        return context.getString(R.string.me);
    }

    public static Drawable getTabIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_main_me_normal);
    }

    public static Drawable getTabIconSelected(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_main_me_selected);
    }

    /**
     * 上传Push数据
     */
    private void uploadPushData() {
        if (!TastyApplication.isLoggedIn()) {
            return;
        }

        if (!AppPrefs.isSentRegistrationId(getContext())) {
            String rid = AppPrefs.getRegistrationId(getContext());
            String channel = AppPrefs.getChannel(getContext());
            // Nothing is sent until both the registration id and the channel are known; this
            // returns silently and waits for a later trigger.
            if (StringUtils.isEmpty(rid) || StringUtils.isEmpty(channel)) {
                return;
            }
            // The "push" type routes the reply to onSuccess/onError, and only a successful reply
            // marks the id as sent, so a failure retries on the next login or broadcast.
            new ApiTask(self).execute(RequestFactory.uploadDeviceToken(rid, channel).setTag("push"));
        }
    }

    /**
     * 初始化个人信息页面
     */
    private void loadProfile() {
        // Clears the old profile and its fields first, so a logout or reload never leaves the
        // previous user's name or avatar on screen.
        profile = null;
        headView.setImageResource(R.drawable.ic_head_default);
        nameView.setText(null);
        passportView.setText(null);
        messageView.setText(null);

        if (TastyApplication.isLoggedIn()) {
            // Shows the loading state until the untyped profile reply reaches onSuccess (null
            // type) or onError (default branch).
            stateLayout.c();
            new ApiTask(self).execute(RequestFactory.getUserProfile());
            reloadButton.setText(R.string.reload);
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(reloadButton, R.drawable.ic_common_reload, 0, 0, 0);

            loadCount();
        } else {
            reloadButton.setText(R.string.registerv2);
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(reloadButton, R.drawable.ic_key, 0, 0, 0);
            reloadButton.setVisibility(View.VISIBLE);
            couponView.setText(TastyApplication.getCouponTip());
            couponView.setSelected(true);
            orderCountView.setText(null);
            // Logged out the eaten counts read "0 ", with the same trailing space the count reply
            // uses.
            eatenDishView.setText(String.format(Locale.getDefault(), "%d ", 0));
            eatenStoreView.setText(String.format(Locale.getDefault(), "%d ", 0));
        }
    }

    private void loadCount() {
        countLoading = true;
        // Typed "count", so a failure only clears the coupon text and leaves the profile state
        // untouched.
        new ApiTask(self).execute(RequestFactory.getMyOrderCount().setTag("count"));
    }

    /**
     * 跳到登录页面
     */
    private void goToLogin() {
        Intent loginIntent = new Intent(getActivity(), PhoneLoginActivity.class);
        startActivity(loginIntent);
    }

    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(getActivity(), self);
        }

        // 分享应用
        shareDialog.setShareData("app", 0L);
        shareDialog.show();
        MobclickAgent.onEvent(self.getActivity(), self.getActivity().getString(R.string.user_enter_share_from_mine));
    }

    /**
     * 更新订单红点
     */
    private void updateOrderPoint() {
        orderPointView.setVisibility(hasOpenOrder || hasHistoryOrder ? View.VISIBLE : View.GONE);
        // Each badge change asks the tab bar to redraw, since hasPendingNotice() reads these
        // flags.
        sendAction("com.obvanor.tasty.action.ACTION_INVALIDATE_TAB");
    }

    /**
     * 更新消息数字
     */
    final void updateMessageBadge() {
        // The badge shows the sum of system and IM unread counts, e.g. 2 + 3 shows "5"; zero or
        // less hides the dot and the text.
        if (systemMessageCount + imUnreadCount > 0) {
            messageView.setText(String.format(Locale.getDefault(), "%d", systemMessageCount + imUnreadCount));
            messagePointView.setVisibility(View.VISIBLE);
        } else {
            messageView.setText(null);
            messagePointView.setVisibility(View.GONE);
        }

        sendAction("com.obvanor.tasty.action.ACTION_INVALIDATE_TAB");
    }

    /**
     * 更新优惠券红点
     */
    private void updateCouponPoint() {
        couponPointView.setVisibility(hasGiftNotice ? View.VISIBLE : View.GONE);
        sendAction("com.obvanor.tasty.action.ACTION_INVALIDATE_TAB");
    }

    @Override
    protected int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_main_account;
    }

    @Override
    protected void onBroadcast(Context context, Intent intent) {
        super.onBroadcast(context, intent);

        String action = intent.getAction();
        if ("com.obvanor.tasty.action.ACTION_GET_PROFILE".equals(action)) {
            loadProfile();
        } else if ("com.obvanor.tasty.action.ACTION_UPLOAD_PUSH_DATA".equals(action)) {
            uploadPushData();
        } else if ("com.obvanor.tasty.action.ACTION_PUSH".equals(action)) {
            if (profile != null) {
                // Keeps the current value when the extra is absent; ignored while no profile is
                // loaded.
                profile.isPush = intent.getIntExtra("push", profile.isPush);
            }
        } else if ("com.obvanor.tasty.action.ACTION_SEX_CHANGE".equals(action)) {
            if (profile != null) {
                profile.sex = intent.getIntExtra("user_sex", profile.sex);
            }
        } else if ("com.obvanor.tasty.action.ACTION_IM_CUSTOMER_REFRESH".equals(action)) {
            // Re-reads the IM unread count off the main thread; the task writes imUnreadCount and
            // refreshes the badge.
            new UnreadCountTask(this).execute();
        } else if ("com.obvanor.tasty.action.ACTION_REFRESH_COUNT".equals(action)) {
            // Skipped before the views exist or when logged out, as loadCount writes to views from
            // the reply.
            if (isInitialized() && TastyApplication.isLoggedIn()) {
                loadCount();
            }
        } else if ("com.obvanor.tasty.action.ACTION_PUSH_OPEN_ORDER".equals(action)) {
            // The dot is set at once from the push; the count reload follows only if views exist
            // and a user is logged in.
            hasOpenOrder = true;
            updateOrderPoint();

            if (isInitialized() && TastyApplication.isLoggedIn()) {
                loadCount();
            }
        } else if ("com.obvanor.tasty.action.ACTION_PUSH_HISTORY_ORDER".equals(action)) {
            hasHistoryOrder = true;
            updateOrderPoint();

            if (isInitialized() && TastyApplication.isLoggedIn()) {
                loadCount();
            }
        } else if ("com.obvanor.tasty.action.ACTION_CLEAR_ORDER_RED_POINT".equals(action)) {
            hasOpenOrder = false;
            hasHistoryOrder = false;
            updateOrderPoint();
        } else if ("com.obvanor.tasty.action.ACTION_PAY_GIFT".equals(action)
                || "com.obvanor.tasty.action.ACTION_COMMENT_GIFT".equals(action)) {
            hasGiftNotice = true;
            updateCouponPoint();
            // Unlike the order branches, this reloads counts with no login or view check.
            loadCount();
        }
    }

    @Override
    protected void addCustomActions(IntentFilter intent) {
        super.addCustomActions(intent);
        // Every action handled in onBroadcast must be added here, or that branch never runs.
        intent.addAction("com.obvanor.tasty.action.ACTION_GET_PROFILE");
        intent.addAction("com.obvanor.tasty.action.ACTION_UPLOAD_PUSH_DATA");
        intent.addAction("com.obvanor.tasty.action.ACTION_PUSH");
        intent.addAction("com.obvanor.tasty.action.ACTION_SEX_CHANGE");
        intent.addAction("com.obvanor.tasty.action.ACTION_IM_CUSTOMER_REFRESH");
        intent.addAction("com.obvanor.tasty.action.ACTION_REFRESH_COUNT");

        intent.addAction("com.obvanor.tasty.action.ACTION_PUSH_OPEN_ORDER");
        intent.addAction("com.obvanor.tasty.action.ACTION_PUSH_HISTORY_ORDER");
        intent.addAction("com.obvanor.tasty.action.ACTION_CLEAR_ORDER_RED_POINT");

        intent.addAction("com.obvanor.tasty.action.ACTION_PAY_GIFT");
        intent.addAction("com.obvanor.tasty.action.ACTION_COMMENT_GIFT");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        stateLayout = (StateFrameLayout) findView(R.id.account_sfl_state);
        findView(R.id.account_btn_changemode).setOnClickListener(self);
        findView(R.id.account_btn_setting).setOnClickListener(self);
        findView(R.id.account_llyt_order).setOnClickListener(self);
        findView(R.id.account_llyt_message).setOnClickListener(self);
        findView(R.id.account_tv_address).setOnClickListener(self);
        findView(R.id.account_tv_share).setOnClickListener(self);
        findView(R.id.account_tv_suggest).setOnClickListener(self);
        findView(R.id.account_llyt_coupon).setOnClickListener(self);
        findView(R.id.account_siv_head).setOnClickListener(self);
        findView(R.id.account_btn_reload).setOnClickListener(self);
        findView(R.id.account_flyt_changemode).setOnClickListener(self);

        headView = (ImageView) findView(R.id.account_siv_head);
        reloadButton = (Button) findView(R.id.account_btn_reload);
        nameView = (TextView) findView(R.id.account_tv_name);
        passportView = (TextView) findView(R.id.account_tv_passport);
        messageView = (TextView) findView(R.id.account_tv_message);
        couponView = (TextView) findView(R.id.account_tv_coupon);
        orderCountView = (TextView) findView(R.id.account_tv_order_count);
        orderPointView = findView(R.id.account_v_order_point);
        couponPointView = findView(R.id.account_v_coupon_point);
        messagePointView = findView(R.id.account_v_message_point);
        eatenDishView = (TextView) findView(R.id.account_tv_eaten_dish);
        eatenStoreView = (TextView) findView(R.id.account_tv_eaten_store);

        // 设置加载错误和空状态
        stateLayout.a(
                new MaterialLoadingProgressDrawable(stateLayout),
                ContextCompat.getDrawable(getActivity(), R.drawable.ic_loading_error),
                ContextCompat.getDrawable(getActivity(), R.drawable.ic_loading_empty)
        );

        // 先隐藏订单红点
        orderPointView.setVisibility(View.GONE);
        // 先隐藏优惠券红点
        couponPointView.setVisibility(View.GONE);
        // 先隐藏信息红点视图
        messagePointView.setVisibility(View.GONE);
    }

    @Override
    public void onError(ApiResult result) {
        if ("change".equals(result.getTag())) {
            Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
        } else if ("push".equals(result.getTag())) {
            AppLog.error("Push Data Sent Error", result.getMessage());
        } else if ("message".equals(result.getTag())) {
            AppLog.error("Get Message Error", result.getMessage());
        } else if ("count".equals(result.getTag())) {
            // Setting this false lets the next page activation or resume retry the count request.
            countLoading = false;
            couponView.setText(null);
            couponView.setSelected(false);
        } else {
            // Any untyped failure is the profile request: shows the error state and re-enables
            // reload, which the reload click disabled.
            couponView.setText(String.format(Locale.getDefault(), "%d", 0));
            couponView.setSelected(false);
            couponView.setEnabled(false);
            stateLayout.b();
            reloadButton.setEnabled(true);
            reloadButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(Object result, Object type) {
        if (type != null) {
            if ("change".equals(type)) {
                // An empty attribute list opens the store guide instead; a non-list reply does
                // nothing.
                if (result != null && result instanceof List) {
                    List<UserAttributeDto> dtoList = (List<UserAttributeDto>) result;
                    if (dtoList.size() > 0) {
                        UserAttributeDto dto = dtoList.get(0);
                        AppPrefs.setStoreId(getContext(), dto.storeId);
                        AppPrefs.setRoleIds(getContext(), dto.roleIds);
                        AppPrefs.setStoreName(getContext(), dto.storeName);
                        MainActivity.changeMode(false);
                        TastyApplication.setUserRoles(dto.roleIds);
                    } else {
                        Intent intent = new Intent(getActivity(), GuideActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_back);
                    }
                }
            } else if ("push".equals(type)) {
                AppPrefs.setSentRegistrationId(getContext(), true);
            } else if ("message".equals(type)) {
                if (result != null && result instanceof Integer) {
                    systemMessageCount = (Integer) result;
                    updateMessageBadge();
                }
            } else if ("count".equals(type)) {
                // Stays true after success, so later activations and resumes do not reload counts
                // until a failure or an explicit trigger.
                countLoading = true;
                if (result != null && result instanceof CountDto) {
                    CountDto dto = (CountDto) result;
                    // A zero order count shows empty text, while a zero coupon count shows "0" and
                    // disables the coupon view.
                    orderCountView.setText(dto.orderCount == 0 ? null : String.format(Locale.getDefault(), "%d", dto.orderCount));
                    couponView.setText(String.format(Locale.getDefault(), "%d", dto.couponCount));
                    couponView.setSelected(false);
                    couponView.setEnabled(dto.couponCount != 0);
                    eatenDishView.setText(String.format(Locale.getDefault(), "%d ", dto.eatenDishCount));
                    eatenStoreView.setText(String.format(Locale.getDefault(), "%d ", dto.eatenStoreCount));
                }
            }
        } else {
            // A null type means the profile reply; the loading state is left whether or not the
            // result is a ProfileDto.
            stateLayout.b();
            reloadButton.setEnabled(true);
            if (result != null && result instanceof ProfileDto) {
                profile = (ProfileDto) result;
                // The default head is set first so a profile without a picture, or with no image
                // server, does not keep an older image.
                headView.setImageResource(R.drawable.ic_head_default);
                if (!StringUtils.isEmpty(profile.profilePic) && picBaseUrl != null) {
                    ImageLoader.display(picBaseUrl + "/" + profile.profilePic, headView);
                }
                reloadButton.setVisibility(View.GONE);
                nameView.setText(profile.nickname);
                passportView.setText(profile.passport);

                AppPrefs.setUserName(getContext(), profile.nickname);
                AppPrefs.setUserAvatar(getContext(), profile.profilePic);
            }
        }
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        super.onViewReady(savedInstanceState);

        loadProfile();
        uploadPushData();
        // 获取IM未读消息数
        new UnreadCountTask(this).execute();
    }

    @Override
    protected void onLogout() {
        super.onLogout();
        // 清空消息计数器
        systemMessageCount = 0;
        imUnreadCount = 0;
        // 重新加载个人资料
        loadProfile();
        // 更新消息Badge
        updateMessageBadge();
    }

    @Override
    protected void onStartGot() {
        super.onStartGot();
        // The image server is read again each start, so the avatar reloads against the current
        // server.
        picBaseUrl = TastyApplication.getImgServer(0);
        if (TastyApplication.isLoggedIn()) {
            if (profile != null && !StringUtils.isEmpty(profile.profilePic) && picBaseUrl != null) {
                ImageLoader.display(picBaseUrl + "/" + profile.profilePic, headView);
            }
        } else {
            couponView.setText(TastyApplication.getCouponTip());
        }
    }

    @Override
    protected void onNetConnected() {
        super.onNetConnected();
        // Retries the profile through the reload button's click path once the network returns,
        // only if none is loaded.
        if (TastyApplication.isLoggedIn() && profile == null) reloadButton.performClick();
    }

    @Override
    protected void onLogin() {
        super.onLogin();
        loadProfile();
        uploadPushData();

        // 获取消息数量，在用户登陆以后
        if (TastyApplication.isLoggedIn()) {
            // The message count is fetched only when logged in; its reply updates
            // systemMessageCount.
            new ApiTask(self).execute(RequestFactory.getUserMessageCount().setTag("message"));
        }

    }

    @Override
    protected void onPageActivated() {
        super.onPageActivated();
        MobclickAgent.onEvent(getContext(), getResources().getString(R.string.user_enter_mine_from_tabbar));
        // Counts reload on tab activation only after an earlier count request failed.
        if (TastyApplication.isLoggedIn() && !countLoading) loadCount();
    }

    @Override
    public boolean hasPendingNotice() {
        return systemMessageCount + imUnreadCount > 0 || hasOpenOrder || hasHistoryOrder || hasGiftNotice;
    }

    /**
     * 点击事件的监听响应方法
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_flyt_changemode: // 切换商家管理模式
            case R.id.account_btn_changemode: // 切换商家管理模式按钮
                if (TastyApplication.isLoggedIn()) {
                    new ApiTask(self).execute(RequestFactory.getUserAttribute().setTag("change"));
                } else {
                    goToLogin();
                }
                break;
            case R.id.account_siv_head: // 用户头像
                if (profile != null) {
                    Intent profileIntent = new Intent(getActivity(), AccountSettingActivity.class);
                    profileIntent.putExtra("user_data", profile);
                    startActivity(profileIntent);
                } else {
                    reloadButton.performClick();
                }
                break;
            case R.id.account_btn_reload: // 重新加载按钮
                if (TastyApplication.isLoggedIn()) {
                    stateLayout.c();
                    reloadButton.setEnabled(false);
                    new ApiTask(self).execute(RequestFactory.getUserProfile());
                } else {
                    goToLogin();
                }
                break;
            case R.id.account_btn_setting: // 设置按钮点击后跳到系统设置页面
                Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
                if (profile != null) {
                    settingIntent.putExtra("push", profile.isPush);
                }
                startActivity(settingIntent);
                break;
            case R.id.account_llyt_order: // 带去吃的数目按钮被点击后跳到我的订单页面
                if (TastyApplication.isLoggedIn()) {
                    MobclickAgent.onEvent(self.getActivity(), self.getActivity().getString(R.string.user_enter_orderList_from_mine));
                    // 根据红色角标的情况跳转
                    if (hasHistoryOrder) {
                        OrderActivity.start(getContext(), 0);
                    } else {
                        OrderActivity.start(getContext());
                    }

                    // Opening the list clears both order flags, whichever dot was set.
                    hasOpenOrder = false;
                    hasHistoryOrder = false;
                    updateOrderPoint();
                } else {
                    goToLogin();
                }
                break;
            case R.id.account_llyt_coupon: // 优惠券数目按钮被点击后跳到优惠券页面
                if (TastyApplication.isLoggedIn()) {
                    MobclickAgent.onEvent(self.getActivity(), self.getActivity().getString(R.string.user_enter_coupon_from_mine));
                    Intent couponIntent = new Intent(getActivity(), CouponListActivity.class);
                    startActivity(couponIntent);

                    hasGiftNotice = false;
                    updateCouponPoint();
                } else {
                    goToLogin();
                }
                break;
            case R.id.account_llyt_message: // 消息按钮被点击后跳到消息页面
                if (TastyApplication.isLoggedIn()) {
                    MobclickAgent.onEvent(self.getActivity(), self.getActivity().getString(R.string.user_enter_news_from_mine));
                    Intent messageIntent = new Intent(getActivity(), MessageActivity.class);
                    // Passes only the system count; IM unread is not included.
                    messageIntent.putExtra("system_message_number", systemMessageCount);
                    startActivity(messageIntent);

                } else {
                    goToLogin();
                }

                break;
            case R.id.account_tv_address: // 地址管理按钮被点击后跳到地址管理页面
                if (TastyApplication.isLoggedIn()) {
                    MobclickAgent.onEvent(self.getActivity(), self.getActivity().getString(R.string.user_enter_address_from_mine));
                    Intent addressIntent = new Intent(getActivity(), AddressManagerActivity.class);
                    startActivity(addressIntent);
                } else {
                    goToLogin();
                }
                break;
            case R.id.account_tv_share: // 邀请好友按钮被点击后促发分享事件
                showShareDialog();
                break;
            case R.id.account_tv_suggest: // 帮助与反馈按钮被点击后跳到意见反馈页面
                MobclickAgent.onEvent(self.getActivity(), self.getActivity().getString(R.string.user_enter_help_from_mine));
                Intent feedbackIntent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(feedbackIntent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (TastyApplication.isLoggedIn()) {
            // 获取消息数量
            new ApiTask(self).execute(RequestFactory.getUserMessageCount().setTag("message"));
        }

        // Counts reload on resume only after a failure, and only while this tab is shown.
        if (!countLoading && isShowingPage() && TastyApplication.isLoggedIn()) {
            loadCount();
        }
    }

    @Override
    public void onShared() {
        AnalyticsEvents.shareApp();
    }
}
