/*
 * Shows one store's detail page, with a picture banner, three rating bars, a review, dish tags, a
 * map and contact text, loaded by the store id taken from the start Intent. afterCreate calls
 * loadStoreInfo, whose ApiTask reports back to onSuccess or onError; the loaded detail is kept in
 * storeDetail and drawn by bindStoreInfo. The map, shop, pay, share and favorite actions send no
 * request and open nothing until storeDetail is set. The favorite request uses the same callbacks
 * and is told apart by its "want" tag, and the controlFav flag on storeDetail blocks a second
 * request while one is pending. Scrolling blends the status bar from transparent to the theme
 * color across the banner height and updates the toolbar icons and background to match.
 */
package com.obvanor.tasty.business.customer.storeinfo;

import am.drawable.g;
import am.project.support.compat.CompatScrollView;
import am.widget.drawableratingbar.DrawableRatingBar;
import am.widget.stateframelayout.StateFrameLayout;
import am.widget.stateframelayout.h;
import am.widget.wraplayout.WrapLayout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.MapView;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.b_2;
import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.customer.common.c.MapController;
import com.obvanor.tasty.business.customer.common.b.PhotoDialog;
import com.obvanor.tasty.business.customer.dish.ShareDialog;
import com.obvanor.tasty.business.customer.dish.ShareDialogListener;
import com.obvanor.tasty.business.customer.location.LocationCallback;
import com.obvanor.tasty.business.customer.location.LocationHelper;
import com.obvanor.tasty.business.customer.location.model.LocationInfo;
import com.obvanor.tasty.business.customer.mazingpay.ObvanorPayMainActivity;
import com.obvanor.tasty.business.customer.miniblog.MiniBlogActivity;
import com.obvanor.tasty.business.customer.storeinfo.factory.StoreInfoHolderFactory;
import com.obvanor.tasty.business.customer.storeinfo.holder.StorePicClickListener;
import com.obvanor.tasty.business.customer.storelocation.StoreLocationActivity;
import com.obvanor.tasty.entity.news.StoreInfoDetailDto;
import com.obvanor.tasty.util.StatusBarUtils;
import com.obvanor.tasty.widget.dialog.CallDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 商铺信息页面 分为地图 图片 和下面的基本信息
 */
public class StoreInfoActivity extends BaseActivity implements am.project.support.compat.OnScrollChangedListener, h,
        View.OnClickListener, ShareDialogListener, LocationCallback, StorePicClickListener, TaskListener {

    /**
     * The id goes into the "id" extra that onCreate reads back; a non-positive id makes the page
     * finish.
     */
    public static void start(Context context, long id) {
        Intent intent = new Intent(context, StoreInfoActivity.class).putExtra("id", id);
        context.startActivity(intent);
    }

    private long storeId;
    private StoreInfoDetailDto storeDetail;

    private g backIcon, shareIcon, toolbarBackground;
    private TextView titleText;
    /**
     * Both values are measured on the first scroll event because view heights are zero until
     * layout has run; a value of 0 means it has not been measured yet.
     */
    private int bannerHeight, titleHeight;

    private StateFrameLayout contentLayout;
    private View wantButton;    // 收藏按鈕
    private ConvenientBanner banner;    // 圖片  bigkoo第三方庫
    private DrawableRatingBar tastyBar, surroundingsBar, costBar;   // 星級評價 味道 環境 費用
    private TextView reviewsText, reviewerText; // 評價內容 評價人
    private WrapLayout dishesLayout;    // 菜單
    private TextView addressText, phoneText, consumeText, hoursText;    // 各種信息
    private MapController mapHelper;    // 地圖

    private ShareDialog shareDialog;
    private PhotoDialog picPreview; // 圖片預覽
    private CallDialog callDialog;  // 電話撥打

    /**
     * Alias of this, passed wherever the activity serves as a context or listener.
     */
    private StoreInfoActivity self = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing extra yields the default 0, which fails the check below.
        this.storeId = getIntent().getLongExtra("id", 0);
        if (this.storeId <= 0) {
            finish();
        }
        // onLocationResult stops the helper after its first result, so only one fix is used.
        new LocationHelper(self, this).startOnceLocation(); // 一次性定位

        // 左返回按鈕
        backIcon = new g(ContextCompat.getDrawable(this, R.drawable.ic_action_back),
                ContextCompat.getDrawable(this, R.drawable.ic_action_back_dark));
        shareIcon = new g(ContextCompat.getDrawable(this, R.drawable.ic_action_share),
                ContextCompat.getDrawable(this, R.drawable.ic_action_share_dark));
        toolbarBackground = new g(ContextCompat.getDrawable(this, R.drawable.bg_toolbar_normal),
                new ColorDrawable(Color.TRANSPARENT));
        // super.onCreate runs after the three g fields are built; initContent, onCreateOptionsMenu
        // and onScrollChanged all read those fields.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // layout
        setContentView(R.layout.activity_store_infomation);

        // Status bar colors are set only on Lollipop and later, and onScrollChanged applies the
        // same version check before recoloring.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils.setTranslucent(this);
            StatusBarUtils.setStatusBarColor(this, Color.TRANSPARENT);
        }
        setupToolbar(R.id.info_toolbar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.info_toolbar);
        toolbar.setNavigationIcon(backIcon);
        am.project.support.background.EditTextStyler.setBackground(toolbar, toolbarBackground);
        // 加入監聽 當scrollview改變的時機
        ((CompatScrollView) findViewById(R.id.info_sv_content)).setCompatOnScrollChangeListener(self);
        // 標題
        titleText = (TextView) findViewById(R.id.info_tv_title);    // 設置在上頭的文字
        // The toolbar title starts invisible and fades in only after the page has scrolled past
        // the banner.
        titleText.setAlpha(0f);
        // 主要佈局
        this.contentLayout = (StateFrameLayout) findViewById(R.id.info_sfl_content);
        // like button
        this.wantButton = findViewById(R.id.info_ibt_want);
        // 商鋪照片
        this.banner = (ConvenientBanner) findViewById(R.id.info_cb_pics);
        // 三個星級
        this.tastyBar = (DrawableRatingBar) findViewById(R.id.info_drb_tasty);
        this.surroundingsBar = (DrawableRatingBar) findViewById(R.id.info_drb_surroundings);
        this.costBar = (DrawableRatingBar) findViewById(R.id.info_drb_cost);
        // 評論
        this.reviewsText = (TextView) findViewById(R.id.info_tv_reviews);
        this.reviewerText = (TextView) findViewById(R.id.info_tv_reviewer);
        // 菜品
        this.dishesLayout = (WrapLayout) findViewById(R.id.info_lyt_dishes);
        // 地圖
        MapView mapView = (MapView) findViewById(R.id.info_mv_map);
        // 底部文字
        addressText = (TextView) findViewById(R.id.info_tv_address);
        phoneText = (TextView) findViewById(R.id.info_tv_phone);
        consumeText = (TextView) findViewById(R.id.info_tv_consumption);
        hoursText = (TextView) findViewById(R.id.info_tv_hours);

        // 狀態佈局
        this.contentLayout.a(new MaterialLoadingProgressDrawable(this.contentLayout),
                ContextCompat.getDrawable(self, R.drawable.ic_loading_error),
                ContextCompat.getDrawable(self, R.drawable.ic_loading_empty));
        this.contentLayout.setOnStateClickListener(self);
        this.wantButton.setOnClickListener(self);

        // 按螢幕寬度設置輪播高度
        ViewGroup.LayoutParams lp = this.banner.getLayoutParams();
        if (lp != null) {
            // This keeps a 375:282 width-to-height ratio; on a 1080 px wide screen the height is
            // 1080*282/375 = 812 after integer division.
            lp.height = (getResources().getDisplayMetrics().widthPixels * 282) / 375;
            this.banner.setLayoutParams(lp);
        }
        // 設置高度 圖片要跟地圖達到一個比例
        lp = mapView.getLayoutParams();
        if (lp != null) {
            // The map uses a 375:146 ratio, so a 1080 px wide screen gives 1080*146/375 = 420
            // after integer division.
            lp.height = (getResources().getDisplayMetrics().widthPixels * 146) / 375;
            mapView.setLayoutParams(lp);
        }
        // map 高德地圖有關
        this.mapHelper = new MapController(mapView);
        this.mapHelper.setShowPoints(true);
        // The saved bundle is handed to the map controller, as the counterpart of saveState in
        // onSaveInstanceState.
        this.mapHelper.create(savedInstanceState);
        // 下面文字的監聽
        findViewById(R.id.info_v_map).setOnClickListener(self);
        findViewById(R.id.info_lyt_address).setOnClickListener(self);
        findViewById(R.id.info_lyt_phone).setOnClickListener(self);
        // 支付 與 店鋪 按鈕
        findViewById(R.id.info_btn_pay).setOnClickListener(self);
        findViewById(R.id.info_btn_shop).setOnClickListener(self);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // The load starts only after super.afterCreate, once initContent has found every view that
        // bindStoreInfo fills.
        loadStoreInfo();
    }

    // 狀態佈局點擊時重新載入
    @Override
    public void d(StateFrameLayout layout) {
        loadStoreInfo();
    }

    // 滾動時漸變工具列與狀態列
    @Override
    public void onScrollChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (bannerHeight == 0) {
            bannerHeight = v.findViewById(R.id.info_cb_pics).getHeight();
        }
        if (titleHeight == 0) {
            titleHeight = v.findViewById(R.id.info_lyt_title).getHeight();
        }
        int themeColor = ContextCompat.getColor(this, R.color.themeColor);
        float alpha;
        // Past the banner, the icons and background get a(255, 0) and the status bar takes the
        // full theme color, while the title fades in over the next titleHeight pixels.
        if (scrollY > bannerHeight) {
            backIcon.a(255, 0);
            shareIcon.a(255, 0);
            toolbarBackground.a(255, 0);
            if (scrollY > bannerHeight + titleHeight) {
                titleText.setAlpha(1f);
            } else {
                // For example, with bannerHeight 800, titleHeight 100 and scrollY 850, the title
                // alpha is (850-800)/100 = 0.5.
                alpha = (float)(scrollY-bannerHeight) / (float)titleHeight;
                titleText.setAlpha(alpha);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarUtils.setStatusBarColor(this, themeColor);
            }
        } else {
            // Inside the banner the ratio runs from 0 at the top to 1 at its bottom edge; scrollY
            // 400 over bannerHeight 800 gives 0.5, and clamping keeps any other value within 0..1.
            alpha = (float)scrollY / (float)bannerHeight;
            if (alpha > 1f) {
                alpha = 1f;
            }
            if (alpha < 0f) {
                alpha = 0f;
            }
            // The int cast truncates, so an alpha of 0.5 gives 127 rather than 128.
            int a = (int)(alpha*255);
            if (a > 255) {
                a = 255;
            }
            if (a < 0) {
                a = 0;
            }
            backIcon.a(a, 255);
            shareIcon.a(a, 255);
            toolbarBackground.a(a, 255);
            titleText.setAlpha(0f);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarUtils.setStatusBarColor(this, blendColor(Color.TRANSPARENT, themeColor, alpha));
            }
        }
    }

    /**
     * Moves each ARGB channel from "from" toward "to" by ratio, rounding each step up with ceil,
     * so ratio 0 returns from and ratio 1 returns to. For example, going from transparent (all
     * channels 0) to a channel of 255 at ratio 0.5 gives ceil(127.5) = 128. The only caller here
     * clamps the ratio to 0..1 first, which keeps every channel in range.
     */
    protected int blendColor(int from, int to, float ratio) {
        int sa = Color.alpha(from);
        int sr = Color.red(from);
        int sg = Color.green(from);
        int sb = Color.blue(from);
        int da = Color.alpha(to);
        int dr = Color.red(to);
        int dg = Color.green(to);
        int db = Color.blue(to);
        return Color.argb(sa+(int)Math.ceil((da-sa)*ratio), sr+(int)Math.ceil((dr-sr)*ratio),
                sg+(int)Math.ceil((dg-sg)*ratio), sb+(int)Math.ceil((db-sb)*ratio));
    }

    @Override
    protected void onStartGot() {
        super.onStartGot();
        // The preview dialog exists only after a first picture click; when it does, it receives
        // the image server from TastyApplication.getImgServer(0).
        if (this.picPreview != null) {
            String server = TastyApplication.getImgServer(0);
            this.picPreview.addPhoto(server);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_info, menu);
        // The menu uses the same shareIcon instance that onScrollChanged updates, so the share
        // item follows the scroll fade.
        menu.findItem(R.id.info_action_share).setIcon(shareIcon);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b;
        switch (item.getItemId()) {
            case R.id.info_action_share:
                share();
                b = true;
                break;
            default:
                b = super.onOptionsItemSelected(item);
                break;
        }
        return b;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapHelper.onResume();
        // The banner is restarted only when banner.c() holds and banner.a() does not, using the
        // same 3000 ms argument as bindStoreInfo; onPause calls banner.b() under the same c()
        // check.
        if (banner.c()) {
            if (!banner.a()) {   // turning page
                this.banner.a(3000L);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapHelper.onPause();
        if (banner.c()) {
            this.banner.b();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapHelper.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapHelper.saveState(outState);
    }

    private void loadStoreInfo() {
        // contentLayout.c() runs before every detail request, on the first load and on each retry
        // through d.
        contentLayout.c();
        new ApiTask(self).execute(RequestFactory.getNewsStoreInfo(storeId));
    }

    @Override
    public void onError(ApiResult error) {
        // A tagged error comes from the favorite request, so the pending flag is cleared and the
        // button is set back from isFav(), since changeFav was never called. An untagged error
        // comes from the detail load and calls contentLayout.d(). In both cases the message is
        // shown as a toast.
        if (error.getTag() != null) {
            if ("want".equals(error.getTag())) {
                if (storeDetail != null) {
                    storeDetail.setControlFav(false);
                    wantButton.setSelected(storeDetail.isFav());
                }
            }
        } else {
            // Error on loading detail
            contentLayout.d();
        }
        Toast.makeText(self, error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object request, Object result) {
        // A non-null result is compared with "want" to pick out the favorite reply. The detail
        // reply arrives with a null result and the parsed StoreInfoDetailDto passed as request.
        if (result != null) {
            if ("want".equals(result)) {
                if (storeDetail != null) {
                    storeDetail.setControlFav(false);
                    // The pending flag is cleared and changeFav flips the stored favorite state;
                    // the refresh broadcast is sent even when storeDetail is null.
                    storeDetail.changeFav();
                }
                sendAction("com.obvanor.tasty.action.ACTION_REFRESH_STORE");  // 刷新
            }
        } else {
            if (request instanceof StoreInfoDetailDto) {
                storeDetail = (StoreInfoDetailDto) request;
                contentLayout.b();
                bindStoreInfo();
            }
        }
    }

    private void toggleFavorite() {
        if (!TastyApplication.isLoggedIn()) {
            sendAction("com.obvanor.tasty.action.ACTION_NEED_LOGIN");
            return;
        }
        // controlFav stays true from here until onSuccess or onError clears it, so taps in between
        // send no second request. The request asks for 1 when the store is not yet a favorite and
        // 0 when it is, and it carries the "want" tag that both callbacks check.
        if (storeDetail != null && !storeDetail.isControlFav()) {
            new ApiTask(self).execute(
                    RequestFactory.favNewsStore(storeDetail.sinfoId, (storeDetail.isFav() ? 0 : 1)).setTag("want"));
            storeDetail.setControlFav(true);
            wantButton.setSelected(storeDetail.isFav());
            HashMap<String, String> param = new HashMap<>();
            param.put("category", "guideRes");
            MobclickAgent.onEvent(self, self.getString(R.string.user_tap_fav), param);
        }
    }

    private void openObvanorPay() {
        // A user who is not logged in triggers the login broadcast. A logged-in user with no
        // loaded detail, or a store without pay support, gets no reaction.
        if (TastyApplication.isLoggedIn()) {
            if (storeDetail != null) {
                if (storeDetail.isSupportObvanorPay()) {
                    MobclickAgent.onEvent(self, self.getString(R.string.user_enter_obvanorPay_from_guideRes));
                    ObvanorPayMainActivity.start(self, storeDetail.storeId, storeDetail.storeName, false);
                }
            }
        } else {
            sendAction("com.obvanor.tasty.action.ACTION_NEED_LOGIN");
        }
    }

    private void openShop() {
        if (storeDetail != null) {
            HashMap<String, String> param = new HashMap<>();
            param.put("source", "guideRes");
            MobclickAgent.onEvent(self, self.getString(R.string.user_enter_shop_from_guideRes), param);
            MiniBlogActivity.start(self, storeDetail.storeId, storeDetail.storeName);
        }
    }

    private void openMap() {
        if (storeDetail != null) {
            MobclickAgent.onEvent(self, self.getString(R.string.user_enter_map_in_guideRes));
            StoreLocationActivity.start(self, storeDetail.lat, storeDetail.lng);
        }
    }

    private void bindStoreInfo() {
        if (storeDetail != null) {
            // toolbar title
            titleText.setText(storeDetail.storeName);
            // action
            this.findViewById(R.id.info_lyt_action).setVisibility(storeDetail.hasAction() ? View.VISIBLE : View.GONE);
            this.findViewById(R.id.info_btn_shop).setVisibility(storeDetail.hasOnlineStore() ? View.VISIBLE : View.GONE);
            this.findViewById(R.id.info_btn_pay).setVisibility(storeDetail.isSupportObvanorPay() ? View.VISIBLE : View.GONE);
            // pics
            List<String> pics = storeDetail.getPics();
            // With more than one picture the banner loops and gets indicator drawables, and it is
            // started only when TastyApplication.isLocationFixed() is true and banner.a() is
            // false. With one picture or none, looping is turned off.
            if (pics.size() > 1) {
                banner.setCanLoop(true);
                banner.a(new int[] {R.drawable.ic_info_pic_normal, R.drawable.ic_info_pic_selected});
                banner.a(b_2.CENTER_HORIZONTAL);
                banner.a(new StoreInfoHolderFactory(self), pics);
                if (TastyApplication.isLocationFixed() && !banner.a()) {
                    banner.a(3000L);
                }
            } else {
                banner.setCanLoop(false);
                banner.a(new StoreInfoHolderFactory(self), pics);
            }
            // name
            TextView texView = (TextView) findViewById(R.id.info_tv_name);
            texView.setText(storeDetail.storeName);
            // like
            wantButton.setSelected(storeDetail.isFav());
            // 3 bars
            tastyBar.setRating(storeDetail.getTaste());
            surroundingsBar.setRating(storeDetail.getEnv());
            costBar.setRating(storeDetail.getCostEffective());
            // 评论
            reviewsText.setText(storeDetail.reviews);
            reviewerText.setText(String.format(Locale.getDefault(), "——%s", storeDetail.reviewer));
            // 菜品
            dishesLayout.removeAllViews();
            List<String> dishes = storeDetail.getDishes();
            if (dishes != null) {
                for (String dish: dishes) {
                    // The item is inflated against dishesLayout without attaching it, so the item
                    // layout's params apply, and then it is added explicitly.
                    TextView tv = (TextView) LayoutInflater.from(self)
                            .inflate(R.layout.item_info_dish, dishesLayout, false);
                    tv.setText(dish);
                    dishesLayout.addView(tv);
                }
            }
            // location
            mapHelper.setLocation(R.drawable.ic_dispatch_home_black, storeDetail.lat, storeDetail.lng);
            addressText.setText(storeDetail.address);
            // 其他信息
            phoneText.setText(storeDetail.phone);
            consumeText.setText(storeDetail.perConsume);
            hoursText.setText(storeDetail.openHours);
        }
    }

    private void share() {
        if (storeDetail != null) {
            // The dialog is created once and reused, and its share data are reset from
            // storeDetail.sinfoId on every call.
            if (shareDialog == null) {
                shareDialog = new ShareDialog(self, self);
            }
            shareDialog.setShareData("storeinfo", storeDetail.sinfoId);
            shareDialog.show();
            HashMap<String, String> param = new HashMap<>();
            param.put("category", "guideRes");
            MobclickAgent.onEvent(self, self.getString(R.string.user_tap_share), param);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_ibt_want:
                toggleFavorite();
                break;
            case R.id.info_v_map:
            case R.id.info_lyt_address:
                openMap();
                break;
            case R.id.info_lyt_phone:
                String phone = storeDetail.phone;
                // With no phone number nothing is shown; the CallDialog is created on first use
                // and reused after that.
                if (phone != null) {
                    if (callDialog == null) {
                        callDialog = new CallDialog(self);
                    }
                    callDialog.setData(getString(R.string.information_store_phone_title), phone);
                    callDialog.show();
                    MobclickAgent.onEvent(self, self.getString(R.string.user_tap_tel_in_guideRes));
                }
                break;
            case R.id.info_btn_pay:
                openObvanorPay();
                break;
            case R.id.info_btn_shop:
                openShop();
                break;
        }
    }

    @Override
    public void onShared() {
        // nothing
    }

    @Override
    public void onPicClick(int position) {
        // The dialog may be created before the detail exists, but photos are shown only once it
        // does. position selects the photo and is also sent as the "sequence" analytics value.
        if (picPreview == null) {
            picPreview = new PhotoDialog(self);
        }
        if (storeDetail != null) {
            picPreview.showPhotos(storeDetail.getPics());
            picPreview.selectPhoto(position);
            HashMap<String, String> param = new HashMap<>();
            param.put("sequence", "" + position);
            MobclickAgent.onEvent(self, self.getString(R.string.user_tap_scrollPic_in_guideRes), param);
        }
    }

    @Override
    public void onLocationResult(LocationHelper helper, LocationInfo info) {
        // A null location adds no marker, but the helper is stopped in both cases, so only one
        // result is ever handled.
        if (info != null) {
            mapHelper.addExtraMarker(R.drawable.ic_location_marker, info.getLatitude(), info.getLongitude());
        }
        helper.stopLocation();
    }
}
