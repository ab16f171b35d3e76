/*
 * Receives callbacks from the WeChat SDK. Each incoming intent is handed to the shared IWXAPI from
 * WechatSDKHandler, which calls back into onResp here. Login responses are forwarded to the
 * handler, share responses are mapped to a result string, and the activity finishes after any
 * response.
 */
package com.jalbevo.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;

public class MyWXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI m_api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on WechatSDKHandler.init having run earlier in the process; otherwise getWXApi
		// returns null and the activity closes at once.
		m_api = WechatSDKHandler.getInstance().getWXApi();
		if (m_api != null) {
			m_api.handleIntent(getIntent(), this);
		} else {
			finish();
		}
	}

	// instance this activity will not be re-create ,it will call back here
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the intent just handed to the
		// SDK.
		setIntent(intent);
		if (m_api != null) {
			m_api.handleIntent(intent, this);
		} else {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp baseResp) {
		WechatSDKHandler wechatSdk = WechatSDKHandler.getInstance();
		int type = baseResp.getType();
		Log.d("wechat", "type:" + type);
		if (type == ConstantsAPI.COMMAND_SENDAUTH ) {
			SendAuth.Resp resp = (SendAuth.Resp) baseResp;
			wechatSdk.handleLoginResult(resp.errCode, resp.errStr, resp.code,resp.lang,resp.country);

		}else if(type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {

			String result = "";
			// Only ERR_OK and ERR_USER_CANCEL get their own labels; every other error code becomes
			// "error".
			switch (baseResp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				result = "success";
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = "cancel";
				break;
			default:
				result = "error";
				break;
			}
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("result", result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String json = jsonObject.toString();
		}
		// Reached for every response type, including ones matched by neither branch.
		finish();
	}
}
