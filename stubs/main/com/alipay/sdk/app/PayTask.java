// Stand-in for the Alipay SDK pay task. There is no Alipay here: pay answers "not paid"
// (resultStatus 6001, cancelled by the user). Only a test, through setResultForTest, can choose
// another status, e.g. "9000" for paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String testResultStatus;

    /** For tests only: the resultStatus that pay answers; null restores "not paid". */
    public static void setResultForTest(String resultStatus) {
        testResultStatus = resultStatus;
    }

    public PayTask(Activity activity) {
    }

    /** Blocks like the SDK (call it off the main thread) and answers in the SDK's result format. */
    public String pay(String orderInfo) {
        // Returns at once ignoring orderInfo; the SDK blocks until the Alipay payment flow ends.
        String status = testResultStatus == null ? "6001" : testResultStatus;
        return "resultStatus={" + status + "};memo={};result={}";
    }
}
