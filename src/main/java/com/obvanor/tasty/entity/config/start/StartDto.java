/*
 * Startup configuration: server time, comment gift and coupon settings, hot search data, image
 * servers, store tag categories and a free-form appConfig map. Helper getters read values from
 * that map.
 */
package com.obvanor.tasty.entity.config.start;

import android.content.Context;

import com.obvanor.tasty.R;

import java.util.List;
import java.util.Map;

/**
 * 类说明：
 * 开启页
 */
public class StartDto {
    public long sysTime;   // 系统时间
    public int commentGiftControl;
    public String commentGiftTip;
    public String couponTip;
    public HotSearchInfo hotSearchInfo;
    public List<String> imgServerList;
    public Map<String, String> appConfig;
    public List<StoreTagListDto> storeTagList;

    /**
     * @return 日志文件大小控制
     */
    public long getLogFileSize() {
        // Returns 0 when the map or the logFileSize key is absent. A non-numeric value makes
        // Long.valueOf throw NumberFormatException.
        String logFileSize = null;
        if (this.appConfig != null && this.appConfig.containsKey("logFileSize")) {
            logFileSize = this.appConfig.get("logFileSize");
        }
        return logFileSize != null ? Long.valueOf(logFileSize) : 0;
    }

    public String getStoreNotServiceMsg(Context context) {
        // Falls back to the message_no_service string resource when the map lacks
        // store_notService_msg.
        return (this.appConfig != null && this.appConfig.containsKey("store_notService_msg")) ? this.appConfig.get("store_notService_msg") : context.getString(R.string.message_no_service);
    }

    public boolean isCommentGiftOpen(){
        // Only the value 1 counts as open.
        return commentGiftControl == 1 ;
    }
}
