/*
 * Holds the process-wide state of the app in static fields: login data, operator or customer mode,
 * the selected store, start configuration from the server, location, network type and a local
 * broadcast manager. onCreate wires crash reporting, analytics, push, IM, receivers and the device
 * id, restores the saved session from AppPrefs, then starts loading start data and, in customer
 * mode, one location fix. Setters store a value and usually announce it as a local broadcast that
 * AppEventReceiver, NetworkReceiver and other listeners act on; getters mostly fall back to null,
 * 0 or an empty string while the backing object is absent.
 */
package com.obvanor.tasty;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.services.core.ServiceSettings;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api2.ApiCode;
import com.obvanor.tasty.business.common.startup.StartupLoader;
import com.obvanor.tasty.business.customer.location.AppLocationHelper;
import com.obvanor.tasty.business.customer.location.model.LocationInfo;
import com.obvanor.tasty.entity.config.start.HotSearchInfo;
import com.obvanor.tasty.entity.config.start.StartDto;
import com.obvanor.tasty.entity.config.start.StoreTagListDto;
import com.obvanor.tasty.entity.config.start.operator.DishCategoryDto;
import com.obvanor.tasty.entity.config.start.operator.DishTagDto;
import com.obvanor.tasty.entity.config.start.operator.StartOperatorDto;
import com.obvanor.tasty.entity.store.info.StoreInformationDto;
import com.obvanor.tasty.entity.user.LoginDto;
import com.obvanor.tasty.im.IMClientManager;
import com.obvanor.tasty.im.ImMessageHelper;
import com.obvanor.tasty.im.handler.IMMessageHandler;
import com.obvanor.tasty.prefs.AppPrefs;
import com.obvanor.tasty.util.AppInfo;
import com.obvanor.tasty.util.AppLog;
import com.obvanor.tasty.util.DeviceIdGenerator;
import com.obvanor.tasty.util.ImageLoader;
import com.obvanor.tasty.util.NetworkType;
import com.obvanor.tasty.util.NetworkUtils;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.util.SystemUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Locale;

public class TastyApplication extends MultiDexApplication {

    public static boolean debugEnabled = false;
    /**
     * Set early in onCreate; every static helper that reaches AppPrefs, resources or push goes
     * through it.
     */
    static Context appContext;
    static boolean isOperatorMode;
    static long operatorStoreId;
    static String userTag;
    /**
     * Both stay null until StartupLoader delivers them; NetworkReceiver retries loading when they
     * are still null on reconnect.
     */
    static StartDto startDto;
    static StartOperatorDto startOperatorDto;
    public static StoreInformationDto storeInfo;
    /**
     * Starts as no network until onCreate reads the real type; isNetworkConnected and
     * NetworkReceiver compare against it.
     */
    static NetworkType networkType = NetworkType.TYPE_NONET;
    private static int unreadCount = 0;
    private static String deviceUuid;
    /**
     * Kept both here and in AppPrefs by setLoginDto; onCreate reloads it from prefs.
     */
    private static LoginDto loginDto;
    private static LocationInfo locationInfo;
    /**
     * Server time minus device time, in seconds, derived from startDto.sysTime; getServerTime
     * scales it to milliseconds.
     */
    public static long serverTimeOffset = 0;
    private static String appVersion;
    static String userRoles;
    /**
     * Assigned in onCreate; sendLocalBroadcast and sendAppBroadcast dereference it, so they must
     * not run before that.
     */
    private static LocalBroadcastManager broadcastManager;
    /**
     * Created with the application instance, registered in onCreate and unregistered in
     * onTerminate.
     */
    private BroadcastReceiver appEventReceiver = new AppEventReceiver(this);
    private BroadcastReceiver networkReceiver = new NetworkReceiver(this);

    /**
     * 商家不在服务范围时的提示
     */
    public static String getStoreNotServiceMsg() {
        // Falls back to a bundled string resource until start data has loaded.
        return startDto == null ? appContext.getString(R.string.message_no_service) : startDto.getStoreNotServiceMsg(appContext);
    }

    public static String getAutoCancelPendingTime() {
        return startOperatorDto == null ? null : startOperatorDto.autoCancelPendingTime;
    }

    /**
     * 获取自动送达时间
     */
    public static String getAutoDeliverOrderTime() {
        // Either missing start data or a missing appConfig gives null.
        if (startOperatorDto != null && startOperatorDto.appConfig != null) {
            return startOperatorDto.appConfig.autoDeliverOrderTime;
        }
        return null;
    }

    /**
     * 接单拒单原因
     */
    public static List<String> getStoreRejectRemarks() {
        return startOperatorDto == null ? null : startOperatorDto.storeRejectRemarks;
    }

    /**
     * 拒绝完成理由
     */
    public static List<String> getFinishRejectRemarks() {
        return startOperatorDto == null ? null : startOperatorDto.finishRejectRemarks;
    }

    /**
     * 商品种类选择列表
     */
    public static List<DishCategoryDto> getDishCategoryList() {
        return startOperatorDto == null ? null : startOperatorDto.dishCategoryList;
    }

    public static List<DishTagDto> getDishTagList() {
        return startOperatorDto == null ? null : startOperatorDto.tagList;
    }

    /**
     * 商家标签列表
     */
    public static List<StoreTagListDto> getStoreTagList() {
        return startDto == null ? null : startDto.storeTagList;
    }

    public static boolean isChinese() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // Uses contains rather than equals, so any language code holding "zh" counts as Chinese.
        return language.contains("zh");
    }

    public static String getLanguageCode() {
        if (isChinese()) {
            return "zh";
        } else {
            return "en";
        }
    }

    /**
     * 多语言
     */
    public static String getLocaleCode() {
        // Same test as getLanguageCode but with a region suffix for Chinese, so a device set to
        // zh_TW also yields "zh_cn".
        if (isChinese()) {
            return "zh_cn";
        } else {
            return "en";
        }
    }

    /**
     * 获取商家信息
     */
    public static StoreInformationDto getStoreInfo() {
        return storeInfo;
    }

    /**
     * 优惠券提示
     */
    public static String getCouponTip() {
        return startDto == null ? null : startDto.couponTip;
    }

    /**
     * 评价赠礼提示
     */
    public static String getCommentGiftTip() {
        return startDto == null ? null : startDto.commentGiftTip;
    }

    public static boolean isCommentGiftOpen() {
        return startDto != null && startDto.isCommentGiftOpen();
    }

    /**
     * 热门搜索列表
     */
    public static HotSearchInfo getHotSearchInfo() {
        return startDto == null ? null : startDto.hotSearchInfo;
    }

    /**
     * 获取商家订单报表 h5 地址
     */
    public static String getStoreOrderReportH5Url() {
        if (startOperatorDto != null && startOperatorDto.appConfig != null) {
            return startOperatorDto.appConfig.storeOrderReportH5Url;
        } else {
            return null;
        }
    }

    private static void syncImLogin() {
        // Connects only for a logged-in user with a nonzero IM id, since getImId returns 0 when
        // logged out.
        long userId = getImId();
        if (userId != 0) {
            IMClientManager.getInstance().connect(userId);
        }
    }

    /**
     * Reads the JPUSH_CHANNEL manifest meta-data; when it differs from the stored channel,
     * including null against a saved value, the new value is saved, the registration id is marked
     * unsent and an upload is requested.
     */
    private String setupPushChannel() {
        String channelName = null;
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            // A null metaData bundle throws here and also ends in the catch with a null channel.
            channelName = info.metaData.getString("JPUSH_CHANNEL");
        } catch (Exception e) {
            // 读取失败时渠道为 null
        }
        String oldName = AppPrefs.getChannel(appContext);
        if (!TextUtils.equals(channelName, oldName)) {
            AppPrefs.setChannel(appContext, channelName);
            AppPrefs.setSentRegistrationId(appContext, false);
            sendAppBroadcast("com.obvanor.tasty.action.ACTION_UPLOAD_PUSH_DATA");
        }
        return channelName;
    }

    /**
     * update API language
     */
    final void updateServiceLanguage() {
        // Sets the AMap search service language by the same zh test as isChinese; called at
        // startup and on each locale change.
        if (isChinese()) {
            ServiceSettings.getInstance().setLanguage("zh-CN");
        } else {
            ServiceSettings.getInstance().setLanguage("en");
        }
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * 获取可用图片服务器
     */
    public static String getImgServer(int order) {
        String imageServer;
        // Picks the server at the given index, or the last one when the index is past the end:
        // with two servers, order 0 gives the first and 5 gives the second. No start data or an
        // empty list gives null.
        if (startDto == null || startDto.imgServerList == null || startDto.imgServerList.size() <= 0) {
            imageServer = null;
        } else if (order < startDto.imgServerList.size()) {
            imageServer = startDto.imgServerList.get(order);
        } else {
            imageServer = startDto.imgServerList.get(startDto.imgServerList.size() - 1);
        }
        return imageServer;
    }

    public static void sendLocalBroadcast(Intent intent) {
        // Goes through the in-process LocalBroadcastManager, so only receivers registered with it
        // in this process get the intent.
        broadcastManager.sendBroadcast(intent);
    }

    public static void setLocationInfo(LocationInfo locationInfo) {
        if (locationInfo != null) {
            // The flag comes from the previous location, read before the field is replaced, so the
            // new object inherits whether the old one came from search; the passed object is
            // changed in place.
            locationInfo.setFromSearch(isLocationAvailable());
        }
        TastyApplication.locationInfo = locationInfo;
        sendAppBroadcast("com.obvanor.tasty.action.ACTION_LOCATION_CHANGED");
    }

    public static void setStartDto(StartDto startDto) {
        TastyApplication.startDto = startDto;
        // sysTime is compared with device time in whole seconds: sysTime 1000 against a device
        // clock of 998 s gives an offset of 2. startDto must be non-null here.
        serverTimeOffset = startDto.sysTime - System.currentTimeMillis()/1000;
        sendAppBroadcast("com.obvanor.tasty.action.ACTION_START_GOT");
    }

    public static void setStartData(StartDto startDto, StartOperatorDto startOperatorDto) {
        TastyApplication.startDto = startDto;
        serverTimeOffset = startDto.sysTime - System.currentTimeMillis()/1000;
        // Sets both start objects with a single ACTION_START_GOT broadcast rather than two.
        TastyApplication.startOperatorDto = startOperatorDto;
        sendAppBroadcast("com.obvanor.tasty.action.ACTION_START_GOT");
    }

    public static void setStartOperatorDto(StartOperatorDto startOperatorDto) {
        // Leaves startDto and serverTimeOffset untouched.
        TastyApplication.startOperatorDto = startOperatorDto;
        sendAppBroadcast("com.obvanor.tasty.action.ACTION_START_GOT");
    }

    public static void setStoreInfo(StoreInformationDto storeInfo){
        // Unlike the other setters, no broadcast is sent.
        TastyApplication.storeInfo = storeInfo;
    }

    public static void setLoginDto(LoginDto loginDto) {
        TastyApplication.loginDto = loginDto;
        AppPrefs.setLoginData(appContext, loginDto);
        // The push alias is the user id as text when logged in and an empty string on logout.
        JPushInterface.setAlias(appContext, loginDto != null ? Long.toString(loginDto.uid) : "", null);
        // IM connects here only on login; logout closes IM separately in AppEventReceiver.
        if (TastyApplication.loginDto != null) {
            syncImLogin();
        }
    }

    public static void registerPushChannel(String registrationId) {
        String oldId = AppPrefs.getRegistrationId(appContext);
        // Empty ids and ids equal to the saved one are ignored; a new id is saved, marked unsent
        // and an upload is requested.
        if (!StringUtils.isEmpty(registrationId) && !TextUtils.equals(registrationId, oldId)) {
            AppPrefs.setRegistrationId(appContext, registrationId);
            AppPrefs.setSentRegistrationId(appContext, false);
            sendAppBroadcast("com.obvanor.tasty.action.ACTION_UPLOAD_PUSH_DATA");
        }
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static void setUnreadCount(int unreadCount) {
        TastyApplication.unreadCount = unreadCount;
    }

    public static void sendAppBroadcast(String action) {
        // Null or empty actions are dropped without sending anything.
        if (!StringUtils.isEmpty(action)) {
            sendLocalBroadcast(new Intent(action));
        }
    }

    private void initAnalytics(boolean debug) {
        // Umeng's own crash capture is turned off in debuggable builds, where push debug logging
        // is turned on.
        MobclickAgent.setCatchUncaughtExceptions(!debug);
        JPushInterface.setDebugMode(debug);
        JPushInterface.init(appContext);
        AppLog.debugIfEnabled("Registration Id : ", "" + JPushInterface.getRegistrationID(appContext));
    }

    public static String getDeviceUuid() {
        return deviceUuid;
    }

    public static void setUserRoles(String userRoles) {
        TastyApplication.userRoles = userRoles;
    }

    private void initAvosCloud(boolean debugging) {
        AVOSCloud.initialize(appContext, ImMessageHelper.getAppId(), ImMessageHelper.getAppKey());
        AVOSCloud.setDebugLogEnabled(debugging);
        if (debugging) {
            AVOSCloud.setLogLevel(4);
        }
        // Routes every typed IM message to IMMessageHandler.
        AVIMMessageManager.registerMessageHandler(AVIMTypedMessage.class, new IMMessageHandler());
    }

    public static String getCityCode() {
        // Without a location or with an empty city code, the fixed code "020" is returned.
        if (locationInfo == null || StringUtils.isEmpty(locationInfo.getCityCode())) {
            return "020";
        } else {
            return locationInfo.getCityCode();
        }
    }

    public static boolean isMockEnv() {
        return false;
    }

    public static boolean isOperatorMode() {
        return isOperatorMode;
    }

    public static boolean isNetworkConnected() {
        return networkType != NetworkType.TYPE_NONET;
    }

    public static boolean hasLocationInfo() {
        return locationInfo != null;
    }

    /**
     * 是否从搜索获取
     */
    public static boolean isLocationAvailable() {
        // True only when a location exists and its from-search flag is set.
        return hasLocationInfo() && locationInfo.isFromSearch();
    }

    public static boolean isLocationFixed() {
        // True only when a location exists and reports itself expired.
        return hasLocationInfo() && locationInfo.isExpired();
    }

    public static void startLocationService() {
        new AppLocationHelper(appContext).startOnceLocation();
    }

    public static double getLatitude() {
        // Both coordinates are 0 when no location is known, so hasLocationInfo is what tells a
        // missing location from a real one.
        return locationInfo == null ? 0 : locationInfo.getLatitude();
    }

    public static double getLongitude() {
        return locationInfo == null ? 0 : locationInfo.getLongitude();
    }

    public static String getLocationAddress() {
        return locationInfo == null ? null : locationInfo.getPoiName();
    }

    public static int getUnreadCount() {
        return unreadCount;
    }

    public static LoginDto getLoginDto() {
        return loginDto;
    }

    public static boolean isLoggedIn() {
        return loginDto != null;
    }

    public static String getUserToken() {
        // In these login getters an empty string or 0 stands for a logged-out user.
        return loginDto == null ? "" : loginDto.ut;
    }

    public static String getUserSecret() {
        return loginDto == null ? "" : loginDto.secret;
    }

    public static long getLoginUserId() {
        return loginDto == null ? 0 : loginDto.uid;
    }

    public static long getImId() {
        return loginDto == null ? 0 : loginDto.imId;
    }

    public static long getOperatorStoreId() {
        return operatorStoreId;
    }

    public static String getUserTag() {
        return userTag;
    }

    public static String getUserRoles() {
        return userRoles;
    }

    /**
     * Roles are a comma-separated list of integers and any role equal to 1 or 2 makes the user an
     * operator: "3,2" gives true, "3" gives false, and a null or empty string gives false. Each
     * part must parse as an integer.
     */
    public static boolean isOperatorRole() {
        boolean isOperatorRole = false;
        if (!StringUtils.isEmpty(TastyApplication.userRoles)) {
            if (TastyApplication.userRoles.contains(",")) {
                String[] roleStrs = TastyApplication.userRoles.split(",");
                for (String roleStr : roleStrs) {
                    if (Integer.parseInt(roleStr) == 1 || Integer.parseInt(roleStr) == 2) {
                        isOperatorRole = true;
                        break;
                    }
                }
            } else {
                isOperatorRole = Integer.parseInt(TastyApplication.userRoles) == 1 || Integer.parseInt(TastyApplication.userRoles) == 2;
            }
        }
        return isOperatorRole;
    }

    public static long getServerTime() {
        // Returns device time plus the stored server offset in milliseconds; the offset is 0
        // before start data arrives, so this is device time until then.
        return System.currentTimeMillis() + serverTimeOffset * 1000;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Installed first so crashes during the rest of startup are reported; the new handler
        // captures the previous default when it is constructed.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler());
        appContext = getApplicationContext();
        AppPrefs.setMainStop(appContext, true);
        // Seeds the network type so NetworkReceiver counts only a real difference as a change.
        networkType = NetworkUtils.getNetworkType2(getApplicationContext());
        // 友盟分析与极光推送
        boolean inEnv = SystemUtils.isDebuggable(appContext);
        initAnalytics(inEnv);
        // AVOS 服务器接入
        initAvosCloud(inEnv);
        // 注册接收网络变化的事件
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter1.addAction("android.intent.action.LOCALE_CHANGED");
        registerReceiver(networkReceiver, filter1);
        broadcastManager = LocalBroadcastManager.getInstance(appContext);

        // 注册所有应用内事件处理事件
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("com.obvanor.tasty.action.ACTION_MODE_CHANGE_TO_CUSTOMER");
        filter2.addAction("com.obvanor.tasty.action.ACTION_MODE_CHANGE_TO_OPERATOR");
        filter2.addAction("com.obvanor.tasty.action.ACTION_LOGOUT");
        filter2.addAction("com.obvanor.tasty.action.ACTION_MAZINGPAY_ORDER_MESSAGE_B");
        broadcastManager.registerReceiver(appEventReceiver, filter2);

        // Version code as text, reported with each crash.
        appVersion = String.valueOf(AppInfo.getVersionCode(appContext));
        // The device id is generated once and kept in prefs, so it stays the same across launches.
        deviceUuid = AppPrefs.getDeviceId(appContext, null);
        if (deviceUuid == null) {
            deviceUuid = DeviceIdGenerator.generate(appContext, "UTF-8", "android_mx");
            AppPrefs.setDeviceId(appContext, deviceUuid);
        }

        // 设备标识命中时直接结束进程
        if (ApiCode.isSuccessCode(deviceUuid)) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        // The session is restored from prefs before start data loads, so the loader and IM see the
        // saved mode and login.
        isOperatorMode = AppPrefs.isOperatorMode(appContext, false);
        loginDto = AppPrefs.getLoginData(appContext);
        operatorStoreId = AppPrefs.getStoreId(appContext);
        userRoles = AppPrefs.getRoleIds(appContext);
        userTag = AppPrefs.getStoreName(appContext);
        // 加载启动数据
        StartupLoader.getInstance().refresh(isOperatorMode);
        ImageLoader.init(appContext);
        // 极光推送渠道
        String channelName = setupPushChannel();
        String registrationId = JPushInterface.getRegistrationID(appContext);
        // 注册 ID 变化时标记需要重新上报
        registerPushChannel(registrationId);
        // The device token is uploaded on every launch where both values are present, whether or
        // not they changed.
        if (!StringUtils.isEmpty(channelName) && !StringUtils.isEmpty(registrationId)) {
            new ApiTask().execute(RequestFactory.uploadDeviceToken(registrationId, channelName));
        }
        // 已登录时连接即时通讯
        syncImLogin();
        // 使用当前语言
        updateServiceLanguage();
        // 非商家模式下启动一次定位
        if (!isOperatorMode) {
            new AppLocationHelper(appContext).startOnceLocation();
        }
    }

    @Override
    public void onTerminate() {
        // Undoes both receiver registrations made in onCreate.
        unregisterReceiver(networkReceiver);
        broadcastManager.unregisterReceiver(appEventReceiver);
        super.onTerminate();
    }
}
