// Stand-in for the WeChat SDK factory. There is no WeChat app here: the API answers "not
// installed" and sends nothing. Only a test, through setInstalledForTest, can make WeChat present;
// a pay request then comes back, as WeChat does, to the app's wxapi.WXPayEntryActivity with the
// error code the test chose (0 paid, -2 cancelled).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static Integer testPayResult;

    /** For tests only: null = WeChat not installed (the default), else the pay result to answer. */
    public static void setInstalledForTest(Integer payErrCode) {
        testPayResult = payErrCode;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return testPayResult != null;
            }

            @Override
            public boolean isWXAppInstalled() {
                return testPayResult != null;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return testPayResult != null;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (testPayResult == null) {
                    return false;
                }
                // Any PayReq goes through with its fields unread; the SDK first runs checkArgs and
                // returns false when a required field is missing.
                if (req instanceof PayReq) {
                    context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                            .putExtra(EXTRA_ERR_CODE, testPayResult.intValue()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                // Handlers get a plain BaseResp holding only errCode; the SDK builds the typed
                // response, such as a PayResp, from the intent's extras.
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
