/*
 * Scans QR codes with a camera view and turns the decoded text into navigation inside the app.
 * setupContent registers this activity as the scan view's listener. When a code is decoded, the
 * result callback reduces it to display text with ZXing's ResultParser, passes it to
 * handleScanResult and then closes the scanner. On a scan error it either shows a toast or asks
 * for the camera permission with request code 108, and onRequestPermissionsResult picks up that
 * code. handleScanResult tests the text with ordered substring checks, and any non-empty text that
 * no branch claims is opened through EventActivity.
 */
package com.obvanor.tasty.business.customer.cam;

import am.widget.zxingscanview.ZxingForegroundView;
import am.widget.zxingscanview.ZxingScanView;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.MaterialLoadingProgressDrawable;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.BaseActivity;
import com.obvanor.tasty.business.common.event.EventActivity;
import com.obvanor.tasty.business.common.main.MainActivity;
import com.obvanor.tasty.business.common.main.tab.MainTabType;
import com.obvanor.tasty.business.customer.common.router.UrlRouter;
import com.obvanor.tasty.business.customer.coupon.CouponListActivity;
import com.obvanor.tasty.business.customer.login.PhoneLoginActivity;
import com.obvanor.tasty.business.customer.miniblog.MiniBlogActivity;
import com.obvanor.tasty.business.customer.nearby.NearbyActivity;
import com.obvanor.tasty.business.customer.storeinfo.StoreInfoActivity;
import com.obvanor.tasty.util.StringUtils;

public class ZxingCamActivity extends BaseActivity implements ZxingScanView.d, View.OnClickListener {
    private UrlRouter urlRouter;

    private ZxingScanView scanView;

    private ZxingForegroundView foregroundView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ZxingCamActivity.class));
    }

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_zxingcam);
        scanView = (ZxingScanView) findViewById(R.id.zxing_zsv_scan);
        foregroundView = (ZxingForegroundView) findViewById(R.id.zxing_zfv_foreground);
        scanView.a(this);
        foregroundView.setOpenDrawable(new MaterialLoadingProgressDrawable(foregroundView));
        findViewById(R.id.zxing_ibn_back).setOnClickListener(this);
        findViewById(R.id.zxing_ibt_into).setOnClickListener(this);
    }

    private void initUrlRouter(long shopId) {
        if (urlRouter == null) {
            urlRouter = new UrlRouter(this, UrlRouter.RouterMode.HTML5);
        }
    }

    /**
     * Puts the three values under the extras "shop_id", "shop_name" and "dish_key"; every caller
     * here passes "" as feedsKey.
     */
    private void startMiniBlog(long shopKey, String feedsKey, long dishKey) {
        Intent intent = new Intent(this, MiniBlogActivity.class);
        intent.putExtra("shop_id", shopKey);
        intent.putExtra("shop_name", feedsKey);
        intent.putExtra("dish_key", dishKey);
        startActivity(intent);
    }

    private void startNearby(String str) {
        Intent intent = new Intent(this, NearbyActivity.class);
        intent.putExtra("extra_tags", str);
        startActivity(intent);
    }

    /**
     * The substring tests run in order and the first match returns, so a new route must go in the
     * right place. Text containing "=" is read as a query-style link, and other text is matched
     * against the click and share paths. Empty text launches nothing.
     */
    public void handleScanResult(@NonNull String path) {
        if (!StringUtils.isEmpty(path)) {
            if (path.contains("=")) {
                String arr[] = path.split("=");
                String parts[] = path.split("//");
                String after[] = (parts.length > 1 ? parts[1] : parts[0]).split("/");
                String after2 = after[after.length - 1];
                if (path.contains("/open/show/miniBlog")) {
                    startMiniBlog(StringUtils.parseNumber(arr[1], 0), "", 0);
                    return;
                } else if (path.contains("/open/store/") && !path.contains("dishKey")) {
                    startMiniBlog(StringUtils.parseNumber(after2, 0), "", 0);
                    return;
                } else if (path.contains("/open/show/dishCard")) {
                    initUrlRouter(StringUtils.parseNumber(arr[1], 0));
                    return;
                } else if (path.contains("/open/dish/")) {
                    initUrlRouter(StringUtils.parseNumber(after2, 0));
                    return;
                } else if (path.contains("blogDishCard")) {
                    String str1 = arr[1];
                    String str2 = arr[2];
                    if (str1.contains("&")) {
                        String str1_1 = str1.split("&")[0];
                        startMiniBlog(StringUtils.parseNumber(str1_1, 0), "", StringUtils.parseNumber(str2, 0));
                    }
                    return;
                } else if (path.contains("/open/store/") && path.contains("dishKey")) {
                    // For example, after2 = "42?dishKey=7" splits into "42" for the shop and "7"
                    // for the dish.
                    String strArr[] = after2.split("\\?dishKey=");
                    String str1 = strArr[0];
                    String str2 = strArr[1];
                    startMiniBlog(StringUtils.parseNumber(str1, 0), "", StringUtils.parseNumber(str2, 0));
                    return;
                } else if (path.contains("/user/coupon/")) { // 现金券
                    if (TastyApplication.isLoggedIn()) {
                        CouponListActivity.start(this);
                    } else {
                        Intent intent = new Intent(this, PhoneLoginActivity.class);
                        startActivity(intent);
                    }
                    return;
                } else if (path.contains("index")) { // nearby/index?catId/tag、nearby/index
                    if (path.contains("=")) {
                        startNearby(arr[1]);
                    } else {
                        startNearby("");
                    }
                    return;
                } else if (path.contains("storeinfo?")) {
                    // For example, after2 = "storeinfo?sinfoId=9" yields "9" as the store info id.
                    String s = after2.split("\\?sinfoId=")[1];
                    StoreInfoActivity.start(this, StringUtils.parseNumber(s, 0));
                    return;
                }
            } else {
                // These click links close the scanner and switch the main screen to the named tab.
                if (path.contains("/open/click/mainPage")) {               // 返回首页
                    finish();
                    MainActivity.switchTab(MainTabType.MainTab.TASTY);
                    return;
                } else if (path.contains("/open/click/recommend")) {
                    finish();
                    MainActivity.switchTab(MainTabType.MainTab.NEWS);
                    return;
                } else if (path.contains("/open/click/login") && !TastyApplication.isLoggedIn()) {// 扫描二维码登录
                    TastyApplication.sendAction("com.obvanor.tasty.action.ACTION_NEED_LOGIN");
                    return;
                } else if (path.contains("/open/share/")) {               // 分享页
                    // The last path segment is taken as the id. "storeinfo" is tested before
                    // "store" because any text containing "storeinfo" also contains "store".
                    String parts[] = path.split("//");
                    String after[] = (parts.length > 1 ? parts[1] : parts[0]).split("/");
                    String after2 = after[after.length - 1];
                    if (path.contains("storeinfo")) {
                        StoreInfoActivity.start(this, StringUtils.parseNumber(after2, 0));
                        return;
                    } else  if (path.contains("store")) {
                        startMiniBlog(StringUtils.parseNumber(after2, 0), "", 0);
                        return;
                    }
                }
            }
            // Anything not handled above is opened as a web page
            EventActivity.launch(this, path);
        }
    }

    /**
     * Handles scan errors. Error code 0 shows a toast, and error code 1 requests the CAMERA
     * permission with request code 108. Other codes are ignored.
     */
    @Override
    public void a(ZxingScanView zSV) {
        switch (zSV.getErrorCode()) {
            case 0:
                Toast.makeText(ZxingCamActivity.this, R.string.zxing_scan_error, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 108);
                break;
            default:
                break;
        }
    }

    /**
     * finish runs after handleScanResult has started any target screen, so the scanner closes
     * whichever route was taken.
     */
    @Override
    public void a(ZxingScanView zSV, Result result, Bitmap scaleBitmap, float f) {
        handleScanResult(ResultParser.parseResult(result).getDisplayResult());
        finish();
    }

    /**
     * Both buttons leave this screen, and the "into" button also opens WelcomeCamActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zxing_ibn_back:
                onBackPressed();
                break;
            case R.id.zxing_ibt_into:
                onBackPressed();
                WelcomeCamActivity.start(this);
                break;
        }
    }

    /**
     * Code 108 matches the request made in the error callback. On a grant it calls scanView.a().
     * If the permission is denied, or grantResults is empty because the request was cancelled, it
     * sets the foreground view to mode 1.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 108:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    scanView.a();
                } else {
                    foregroundView.setMode(1);
                }
                break;
        }
    }
}
