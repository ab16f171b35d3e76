/*
 * Stand-in for the WeChat open SDK's BaseReq: a request to WeChat, which writes its fields into
 * the extras of the intent that starts WeChat.
 */
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public abstract int getType();

    public void toBundle(Bundle b) {
        b.putInt("wx_type", getType());
    }
}
