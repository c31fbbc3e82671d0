// Stand-in for the WeChat SDK response base: errCode 0 is success, -2 is cancelled by the user.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
}
