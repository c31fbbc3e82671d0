/*
 * Shows an H5 event page in a web view and turns links on that page into native screens. launch or
 * launchWithShare passes the address, the page type, a share flag and a share id as extras.
 * initContent reads them, wires the back, close and share buttons and loads the page.
 * EventWebViewClient hands every navigation to handleUrl, which picks a native screen by URL
 * pattern or loads the URL in place. WeChat share results arrive as broadcasts and are forwarded
 * to JavaScript callbacks on the page.
 */
package com.obvanor.tasty.business.common.event;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.analytics.AnalyticsEvents;
import com.obvanor.tasty.api.ApiRequest2;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.customer.common.c.DishActionHandler;
import com.obvanor.tasty.business.customer.common.c.DishSource;
import com.obvanor.tasty.business.customer.coupon.CouponListActivity;
import com.obvanor.tasty.business.customer.login.PhoneLoginActivity;
import com.obvanor.tasty.business.customer.miniblog.MiniBlogActivity;
import com.obvanor.tasty.business.customer.nearby.NearbyActivity;
import com.obvanor.tasty.business.customer.share.WeChatShareTask;
import com.obvanor.tasty.business.customer.dish.ShareDialog;
import com.obvanor.tasty.business.customer.storeinfo.StoreInfoActivity;
import com.obvanor.tasty.util.StringUtils;
import com.obvanor.tasty.widget.progresswebview.ProgressWebView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class EventActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Stable reference to this activity, used as the Context and as the click listener.
     */
    private final EventActivity activity = this;
    /**
     * The address from the launch intent. It stays unchanged when the loaded URL gets extra
     * parameters, and it is what sharing, the dish handler and analytics receive.
     */
    private String url;
    private String type;
    /**
     * Id from the intent, 0 when absent. It is used for sharing and also as the bid parameter of
     * newsBlockHtml5 pages.
     */
    private int shareId;
    /**
     * Created on the first dish link and reused after that.
     */
    private DishActionHandler h5Helper;
    private ShareDialog shareDialog;
    private ProgressWebView webView;
    private ImageButton closeButton;

    public static void launch(Context context, String url) {
        if (context != null) {
            context.startActivity(new Intent(context, EventActivity.class)
                    .putExtra("extra_url", url));
        }
    }

    /**
     * initContent compares shareable with 1, and any other value keeps the share button hidden.
     */
    public static void launchWithShare(Context context, String url, String type, int shareable, int shareId) {
        if (context != null) {
            context.startActivity(new Intent(context, EventActivity.class)
                    .putExtra("extra_url", url)
                    .putExtra("extra_type", type)
                    .putExtra("extra_share", shareable)
                    .putExtra("extra_shareid", shareId)
            );
        }
    }

    /**
     * Shows the dish through the shared handler, passing the event page address as its origin.
     */
    private void openH5Page(long dishId) {
        if (h5Helper == null) {
            h5Helper = new DishActionHandler(activity, DishSource.HTML5);
        }
        h5Helper.showDishFrom(dishId, url);
    }

    private void openMiniBlog(long shopId, String shopName, long dishId) {
        Intent intent = new Intent(activity, MiniBlogActivity.class);
        intent.putExtra("shop_id", shopId);
        intent.putExtra("shop_name", shopName);
        intent.putExtra("dish_key", dishId);
        startActivity(intent);
        AnalyticsEvents.trackMiniBlogH5(shopId, url);
    }

    private void openNearby(String tags) {
        Intent intent = new Intent(activity, NearbyActivity.class);
        intent.putExtra("extra_tags", tags);
        startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = findViewById(R.id.event_web);
        webView.setProgressBar((ProgressBar)findViewById(R.id.event_progress_bar));
        webView.setTitleView((TextView)findViewById(R.id.event_tv_title));

        // The request builds the address to load, with the user token enabled. The local url below
        // shadows the field, so only the loaded page carries the request's changes and the bid.
        ApiRequest2 request = new ApiRequest2(url);
        request.setUserTokenEnabled(true);
        String url = request.getUrl();
        if ("newsBlockHtml5".equals(type)) {
            // bid is added after '&', so it becomes one more query parameter of the built URL.
            url += "&bid=" + shareId;
        }

        webView.requestFocusFromTouch();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//支持JavaScript
        settings.setUseWideViewPort(true);//支持viewport
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setSupportZoom(true);
        settings.setNeedInitialFocus(true);
        settings.setBuiltInZoomControls(true);//支持缩放按钮
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//允许网页通过JS打开窗口
        settings.setLoadsImagesAutomatically(true); //支持自动加载图片
        settings.setDisplayZoomControls(false);//隐藏缩放按钮
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);//默认缓存模式
        settings.setDomStorageEnabled(true);//激活DOM Storage

        webView.loadUrl(url);
        webView.setWebViewClient(new EventWebViewClient(activity));
        webView.clearCache(true);
    }

    @Override
    protected void onBroadcast(Context context, Intent intent) {
        super.onBroadcast(context, intent);
        String action = intent.getAction();

        // Each WeChat outcome, for session or timeline and for success or cancel, calls a matching
        // JavaScript function on the loaded page.
        if ("com.obvanor.tasty.action.ACTION_SHARE_SUCCEED_WXSession".equals(action)) {
            // webView is null until initWebView has run, and it stays null when the activity
            // finished for lack of a URL.
            if (webView != null)
                webView.loadUrl("javascript:shareSuccessCallBack()");
        } else if ("com.obvanor.tasty.action.ACTION_SHARE_FAILED_WXSession".equals(action)) {
            if (webView != null)
                webView.loadUrl("javascript:shareCancelCallBack()");
        } else if ("com.obvanor.tasty.action.ACTION_SHARE_SUCCEED_WXTimeline".equals(action)) {
            if (webView != null)
                webView.loadUrl("javascript:shareTimelineSuccessCallBack()");
        } else if ("com.obvanor.tasty.action.ACTION_SHARE_FAILED_WXTimeline".equals(action)) {
            if (webView != null)
                webView.loadUrl("javascript:shareTimelineCancelCallBack()");
        }
    }

    @Override
    protected void addCustomActions(IntentFilter intentFilter) {
        super.addCustomActions(intentFilter);
        // These actions must be registered here for onBroadcast to receive them.
        intentFilter.addAction("com.obvanor.tasty.action.ACTION_SHARE_SUCCEED_WXSession");
        intentFilter.addAction("com.obvanor.tasty.action.ACTION_SHARE_SUCCEED_WXTimeline");
        intentFilter.addAction("com.obvanor.tasty.action.ACTION_SHARE_FAILED_WXSession");
        intentFilter.addAction("com.obvanor.tasty.action.ACTION_SHARE_FAILED_WXTimeline");
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        url = getIntent().getStringExtra("extra_url");
        type = getIntent().getStringExtra("extra_type");
        int shareable = getIntent().getIntExtra("extra_share", 0);
        shareId = getIntent().getIntExtra("extra_shareid", 0);

        setContentView(R.layout.activity_event);

        closeButton = findViewById(R.id.event_btn_close);
        ImageButton goBackButton = findViewById(R.id.event_btn_left);
        ImageButton shareButton = findViewById(R.id.event_btn_share);
        closeButton.setOnClickListener(activity);
        goBackButton.setOnClickListener(activity);
        shareButton.setOnClickListener(activity);

        // With no URL there is nothing to show. The buttons are still wired before the activity
        // finishes.
        if (StringUtils.isEmpty(url)) {
            finish();
        } else {
            initWebView();
            if (shareable == 1) {
                shareButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void handleUrl(@NonNull String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }

        String[] split = url.split("=");
        String[] split2 = url.split("//");
        String[] sp = (split2.length > 1 ? split2[1] : split2[0]).split("/");
        String tagArg = sp[sp.length - 1];

        // Branch order matters. The store case without dishKey is checked before blogDishCard and
        // before the store case with dishKey, and the broad "index" test only runs after the
        // specific patterns fail. The query-value branches take the id after the first '=', so
        // ...miniBlog?id=42 gives 42.
        if (url.contains("/open/show/miniBlog")) {
            openMiniBlog(StringUtils.toLong(split[1], 0), "", 0);
        } else if (url.contains("/open/store/") && !url.contains("dishKey")) {
            openMiniBlog(StringUtils.toLong(tagArg, 0), "", 0);
        } else if (url.contains("/open/show/dishCard")) {
            openH5Page(StringUtils.toLong(split[1], 0));
        } else if (url.contains("/open/dish/")) {
            openH5Page(StringUtils.toLong(tagArg, 0));
        } else if (url.contains("blogDishCard")) {
            // For ...blogDishCard?m=3&d=9 the '=' split gives [..?m, 3&d, 9]. That makes the dish
            // 9 and the merchant segment 3&d, whose part before '&' is 3. A merchant segment
            // without '&' opens nothing.
            String dish = split[2];
            String merchant = split[1];
            if (merchant.contains("&")) {
                String[] array = merchant.split("&");
                String bloodId = array[0];
                openMiniBlog(StringUtils.toLong(bloodId, 0), "", StringUtils.toLong(dish, 0));
            }
        } else if (url.contains("/open/store/") && url.contains("dishKey")) {
            // A tagArg of 17?dishKey=5 splits into store 17 and dish 5.
            String[] array = tagArg.split("\\?dishKey=");
            String sin = array[0];
            String dish = array[1];
            openMiniBlog(StringUtils.toLong(sin, 0), "", StringUtils.toLong(dish, 0));
        } else if (url.contains("/user/coupon/")) {
            // Coupons need a logged-in session, so otherwise the login screen opens instead.
            if (TastyApplication.isLoggedIn()) {
                startActivity(new Intent(activity, CouponListActivity.class));
            } else {
                startActivity(new Intent(activity, PhoneLoginActivity.class));
            }
        } else if (url.contains("index")) {
            // Tags come from the first query value. Without '=' the nearby screen opens with empty
            // tags.
            if (url.contains("=")) {
                openNearby(split[1]);
            } else {
                openNearby("");
            }
        } else if (url.contains("storeinfo?")) {
            // For ...storeinfo?sinfoId=8, the last segment splits into store info id 8.
            String[] sp1 = tagArg.split("\\?sinfoId=");
            String sinfoId = sp1[1];
            StoreInfoActivity.start(activity, StringUtils.toLong(sinfoId, 0));
        } else {
            // default, loadUrl again.
            if (webView != null) webView.loadUrl(url);
        }
    }

    public void showShareDialog() {
        // The dialog is created once, but its share data is set again on every show so it matches
        // the current type, id and address.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(activity, null);
        }
        shareDialog.setShareData(WeChatShareTask.passThrough(type), shareId, url);
        shareDialog.show();

        // Guide pages also report the share tap with the category guide.
        if ("newsBlockHtml5".equals(type)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("category", "guide");
            MobclickAgent.onEvent(activity, activity.getString(R.string.user_tap_share), map);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.event_btn_left:
                // Steps back through the web history first, then shows the close button so the
                // user can leave in one tap. With no history left, the activity finishes.
                if (webView.canGoBack()) {
                    webView.goBack();
                    webView.showPreviousTitle();
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
                break;
            case R.id.event_btn_share:
                showShareDialog();
                break;
            case R.id.event_btn_close:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key mirrors the toolbar back button. Returning true consumes the key,
        // and otherwise the default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            webView.showPreviousTitle();
            closeButton.setVisibility(View.VISIBLE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
