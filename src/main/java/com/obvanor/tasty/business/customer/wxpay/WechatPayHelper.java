/*
 * Starts a WeChat payment from server-provided prepay fields and returns a status code. It
 * registers the app with the id from resources, then checks that WeChat is installed and supports
 * the API. After both checks pass it saves the order id and the two flags to preferences. It then
 * copies the prepay fields into a PayReq and sends it.
 */
package com.obvanor.tasty.business.customer.wxpay;

import android.app.Activity;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.order.pay.WechatDto;
import com.obvanor.tasty.prefs.AppPrefs;
import com.obvanor.tasty.wxapi.PayData;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WechatPayHelper {

    /**
     * @return 0 when the request was sent, -1 for missing arguments,
     * 1 when WeChat is not installed, 2 when its API is not supported
     */
    public static int startPay(Activity activity, WechatDto wax, long orderId, boolean isEleAnc, boolean isTakeout) {
        if (null == wax || null == activity) {
            return -1;
        }

        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, activity.getString(R.string.wechat_id));
        wxApi.registerApp(activity.getString(R.string.wechat_id));

        if (!wxApi.isWXAppInstalled()) {
            return 1;
        }
        if (!wxApi.isWXAppSupportAPI()) {
            return 2;
        }

        // Saved only after both checks pass, so an early return leaves the stored pay data
        // unchanged.
        AppPrefs.setPayData(activity, new PayData(orderId, isEleAnc, isTakeout));

        PayReq req = new PayReq();
        req.appId = wax.appid;
        req.partnerId = wax.partnerId;
        req.prepayId = wax.prepayId;
        req.packageValue = wax.packageStr;
        req.nonceStr = wax.noncestr;
        req.timeStamp = wax.timestamp;
        req.sign = wax.sign;
        // The send result is not checked, so a 0 return says nothing about whether payment
        // succeeded.
        wxApi.sendReq(req);

        return 0;
    }

}
