/*
 * Decides whether to show a promotional image dialog and when. The constructor requests activity
 * data; onSuccess stores it and prepareAd checks eligibility, starts the image download and builds
 * the dialog. Display then waits for five flags: image downloaded, start image ready, view ready,
 * page ready and shouldShow. The caller reports the middle three through the setters, each of
 * which calls tryShowAd, so whichever arrives last opens the dialog. Each path that ends without
 * an ad sends ACTION_AD_NULL, and dismissing the dialog sends ACTION_AD_CLOSE.
 */
package com.obvanor.tasty.business.customer.advertisement;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiRequest;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.common.dialog.ImageDialog;
import com.obvanor.tasty.business.common.dialog.OnImageClickListener;
import com.obvanor.tasty.entity.config.start.ActivityDto;
import com.obvanor.tasty.prefs.AppPrefs;
import com.obvanor.tasty.util.FileHelper;
import com.obvanor.tasty.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdPresenter implements DialogInterface.OnDismissListener,AdImageCallback,TaskListener{

    private Context context;//上下文
    private ImageDialog adDialog;//广告弹出框
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    private OnImageClickListener dialogListener;

    private boolean startReady = false;//开机图是否已就绪
    private boolean viewReady = false;//视图已准备完成
    private boolean hasAdData = false;//是否有活动数据
    private boolean shouldShow = false;//是否应该显示广告
    private boolean imageReady = false;//广告图片已下载
    private boolean pageReady = false;//当前页面已准备完成
    private boolean shown = false;//是否已显示广告(浮层显示)

    private ActivityDto activityDto;//活动返回数据
    /**
     * Image server root; when it is empty no download starts, so imageReady stays false and the ad
     * cannot show until reloadAd supplies a root.
     */
    private String imageDir = TastyApplication.getImgServer(0);//根路径

    public AdPresenter(Context context, @NonNull OnImageClickListener dialogListener) {
        this.context = context;
        this.dialogListener = dialogListener;
        requestAd();
    }

    private void prepareAd(){
        // A flag of 0 in the returned data means there is no ad.
        if(!hasAdData || activityDto.flag == 0){
            notifyAdNull();
            return;
        }
        shouldShow = shouldShowAd();
        if(!shouldShow){
            notifyAdNull();
            return;
        }
        if(!StringUtils.isEmpty(imageDir)){
            new ImageDownloadTask(context, FileHelper.getImageDir(context), this , false)
                    .execute(new String[]{imageDir + "/" + activityDto.img});
        }
        adDialog = new ImageDialog(context, dialogListener);
        adDialog.setOnDismissListener(this);
    }

    private void notifyAdNull(){
        TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_AD_NULL");
    }

    private void tryShowAd(){
        if(imageReady && viewReady && startReady && pageReady && shouldShow){
            // Cleared before showing so later readiness calls cannot open the dialog a second
            // time.
            shouldShow = false;
            shown = true;
            showAdDialog();
        }
    }

    private void showAdDialog(){
        // The context is cast to Activity here, and nothing is shown on a finishing one. The id
        // and time are saved only when the dialog really opens, and shouldShowAd compares against
        // them next time.
        if(!((Activity)context).isFinishing()) {
            AppPrefs.setAdvertisementTime(context, TastyApplication.getServerTime());
            AppPrefs.setAdvertisementId(context, activityDto.aid);
            adDialog.show();
        }
    }

    private boolean shouldShowAd() {
        if (TastyApplication.isOperatorMode() || StringUtils.isEmpty(activityDto.img)) {
            return false;
        }
        int lastAdvertisementId = AppPrefs.getAdvertisementId(context);
        long serverTime = TastyApplication.getServerTime();
        // Example: stored id 5 and returned aid 7, with the server time strictly between beginTime
        // and endTime, gives true regardless of type or the day last shown.
        if (lastAdvertisementId != activityDto.aid) {//与上次看过的活动不同,如果是有效活动则返回true
            return serverTime > activityDto.beginTime && serverTime < activityDto.endTime;
        }
        if (activityDto.type == 1) {//type为1的活动看过后不再显示
            return false;
        }
        if (serverTime <= activityDto.beginTime || serverTime >= activityDto.endTime) {//当前时间不在活动时间内返回false
            return false;
        }
        //如果当前天数与上次记录的天数不同,则返回true
        String currentDate = dateFormat.format(new Date(serverTime));
        // Compares calendar days as yyyy/MM/dd strings, so a repeated activity shows at most once
        // per day: last shown at 23:50 and now 00:10 the next day gives different strings and
        // true.
        return !dateFormat.format(new Date(AppPrefs.getAdvertisementTime(context))).equals(currentDate);
    }

    /**************************************************************************************************
     * 对外方法
     *************************************************************************************************/

    //请求活动数据
    public void requestAd(){
        new ApiTask(this).execute(new ApiRequest[]{RequestFactory.getActivity()});
    }

    @Override
    public void onError(ApiResult apiResult) {
        notifyAdNull();
    }

    @Override
    public void onImageFailed(Object callbackArg) {
        notifyAdNull();
    }

    @Override
    public void onSuccess(Object activityBean, Object activityFlag) {
        //请求活动接口返回结果
        if(activityBean == null || !(activityBean instanceof ActivityDto)){
            notifyAdNull();
            return;
        }
        activityDto = (ActivityDto) activityBean;
        hasAdData = true;
        prepareAd();
    }

    @Override
    public void onImagesLoaded(List<String> fileNameList, Object imageFlag) {
        //图片下载返回
        adDialog.loadImage(activityDto.img, fileNameList.get(0));
        adDialog.setTag(activityDto);
        imageReady = true;
        tryShowAd();
    }

    //开机图已就绪
    public void setStartReady() {
        startReady = true;
        tryShowAd();
    }

    //view准备完成
    public void setViewReady() {
        viewReady = true;
        tryShowAd();
    }

    //当前页面已准备完成,可以加载广告
    public void setPageReady() {
        pageReady = true;
        tryShowAd();
    }

    //重置广告
    public void reloadAd() {
        imageDir = TastyApplication.getImgServer(0);
        // Once the ad has been shown, a reload does not prepare a new dialog.
        if (!shown) {
            prepareAd();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_AD_CLOSE");
    }

}
