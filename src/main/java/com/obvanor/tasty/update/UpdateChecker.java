/*
 * Asks the server for upgrade info and, when an upgrade applies, shows a popup offering to update;
 * otherwise it broadcasts ACTION_UPDATE_NULL. start() sets checkStarted and fires an ApiTask whose
 * onSuccess or onError callback runs later; onSuccess builds the dialog and then displays it
 * through showIfReady, which requires both checkStarted and needUpdate. A forced upgrade gets one
 * non-cancelable button that finishes the activity, an optional one offers "next time" or opening
 * the download URL. Displaying records the version and release time in AppPrefs so needsUpdate can
 * limit repeat prompts.
 */
package com.obvanor.tasty.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.entity.config.start.UpgradeDto;
import com.obvanor.tasty.prefs.AppPrefs;
import com.obvanor.tasty.widget.popup.BigPopupDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UpdateChecker implements TaskListener{//检查是否有新版本
    Activity activity;
    /**
     * Formats to calendar days in the default time zone, so needsUpdate compares dates rather than
     * exact times.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    private boolean needUpdate = false;
    private boolean checkStarted = false;
    private BigPopupDialog dialog;
    UpgradeDto upgradeInfo;

    public UpdateChecker(Activity activity){
        this.activity = activity;
    }

    private void showUpdateDialog(boolean bForce) {//构建更新对话框
        // Only builds the dialog into the field; showDialog displays it later.
        dialog = new BigPopupDialog(activity).setTitleText(upgradeInfo.title)
                .setMessage(upgradeInfo.upgradeMsg);
        TastyApplication.debugEnabled = bForce;
        // Forced: the single button finishes the activity and cancel is disabled, so the prompt
        // cannot be dismissed while staying in the app.
        if (bForce) {
            dialog.showSingleButton(activity.getString(R.string.update_now), new BigPopupDialog.OnYesClickListener() {//点击立即更新
                @Override
                public void onClick(BigPopupDialog dialog) {
                    UpdateChecker.this.activity.finish();//结束当前activity
                }
            }).enableCancel(false);
        } else {
            dialog.setSingleButton(activity.getString(R.string.next_time), new BigPopupDialog.OnSingleButtonClickListener() {
                        @Override
                        public void onClick(BigPopupDialog dialog) {
                            dialog.dismiss();
                            TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_UPDATE_NULL");
                        }
                    })
                    .setTwoButtons(activity.getString(R.string.update_now), new BigPopupDialog.OnYesClickListener() {//立即更新
                        @Override
                        public void onClick(BigPopupDialog dialog) {
                            // Opens the upgrade URL with ACTION_VIEW; the dialog is not dismissed
                            // here.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(upgradeInfo.url)));
                        }
                    });
        }
    }

    /**
     * Called from both start and onSuccess, so whichever of the two runs last triggers the dialog.
     */
    private void showIfReady() {
        if (checkStarted && needUpdate) showDialog();
    }

    private void showDialog() {
        if (!activity.isFinishing()) {//保存升级版本信息包括版本号，更新时间和展示时间
            AppPrefs.setUpdateVersion(activity, upgradeInfo.version);
            // releaseTime is in seconds; multiplying by 1000 gives the milliseconds that
            // needsUpdate later turns back into a date.
            AppPrefs.setUpdateTime(activity, upgradeInfo.releaseTime * 1000L);
            AppPrefs.setShowTime(activity, 0);
            dialog.show();
        }
    }

    /**
     * False when the recorded update time falls on the same day as this release; otherwise true,
     * except that a version equal to the recorded one passes only while showTime is below 2.
     */
    private boolean needsUpdate() {//判断是否需要版本升级
        long update_time = AppPrefs.getUpdateTime(activity);
        String update_date = dateFormat.format(new Date(update_time));
        String upgrade_date = dateFormat.format(upgradeInfo.releaseTime * 1000L);
        if (!update_date.equals(upgrade_date)) {
            String ver = AppPrefs.getUpdateVersion(activity);
            if (ver.equals(upgradeInfo.version)) {
                int showTime = AppPrefs.getShowTime(activity);
                return showTime < 2;
            }
            return true;
        }
        return false;
    }

    public void checkUpdate() {//检查是否需要升级版本
        ApiTask apiTask = new ApiTask(this);
        apiTask.execute(RequestFactory.getUpgradeCheck());
    }

    @Override
    public void onError(ApiResult ret) {
        TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_UPDATE_NULL");
    }

    @Override
    public void onSuccess(Object result, Object obj) {
        // A null or non-UpgradeDto result leaves needUpdate as it was, initially false, which
        // leads to the broadcast below.
        if (result != null && (result instanceof UpgradeDto)) {
            upgradeInfo = (UpgradeDto) result;
            // force short-circuits needsUpdate, so a forced upgrade skips the date and show-count
            // checks.
            needUpdate = upgradeInfo.upgrade && (upgradeInfo.force || needsUpdate());
        }//如果需要升级,展示对话框
        if (needUpdate) {
            showUpdateDialog(upgradeInfo.force);
        } else {
            TastyApplication.sendAppBroadcast("com.obvanor.tasty.action.ACTION_UPDATE_NULL");
        }
        showIfReady();
    }

    public void start() {
        checkStarted = true;
        checkUpdate();
        showIfReady();
    }


}
