/*
 * Stand-in for the WeChat open SDK's SendAuth: the login request (scope, state) and WeChat's
 * answer to it (code, lang, country), carried as intent extras.
 */
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDAUTH;
        }

        @Override
        public void toBundle(Bundle b) {
            super.toBundle(b);
            b.putString("wx_scope", scope);
            b.putString("wx_state", state);
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String lang;
        public String country;

        @Override
        public void fromBundle(Bundle b) {
            super.fromBundle(b);
            code = b.getString("wx_code");
            lang = b.getString("wx_lang");
            country = b.getString("wx_country");
        }
    }
}
