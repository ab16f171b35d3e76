/*
 * Stand-in for the WeChat open SDK's WXAPIFactory. Its IWXAPI asks the PackageManager whether
 * WeChat (com.tencent.mm) is installed, starts WeChat's activity with a request in the intent's
 * extras, and reads WeChat's answer back from the extras of the intent it sends.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // This stub ignores checkSignature; the WeChat SDK verifies WeChat's signature when it is
        // true.
        return new Api(context, appId);
    }

    private static class Api implements IWXAPI {
        private static final String WECHAT = "com.tencent.mm";
        private final Context context;
        private final String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Bundle b = new Bundle();
            req.toBundle(b);
            b.putString("wx_appId", appId);
            b.putString("wx_package", context.getPackageName());
            context.startActivity(new Intent().setClassName(WECHAT, WECHAT + ".plugin.base.stub.WXEntryActivity")
                    .putExtras(b).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra("wx_type")) {
                return false;
            }
            BaseResp resp = intent.getIntExtra("wx_type", 0) == ConstantsAPI.COMMAND_SENDAUTH
                    ? new SendAuth.Resp() : new BaseResp();
            resp.fromBundle(intent.getExtras());
            handler.onResp(resp);
            return true;
        }
    }
}
