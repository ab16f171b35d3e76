/*
 * Stand-in for the WeChat open SDK's BaseResp: WeChat's answer, read from the extras of the
 * intent WeChat sends back (type, errCode, errStr).
 */
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
    private int type;

    public int getType() {
        return type;
    }

    public void fromBundle(Bundle b) {
        type = b.getInt("wx_type");
        errCode = b.getInt("wx_errCode");
        errStr = b.getString("wx_errStr");
    }
}
