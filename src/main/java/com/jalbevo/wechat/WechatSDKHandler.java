/*
 * Wraps WeChat login for Lua script code: the static entry points reach one lazily created
 * handler, which sends an auth request through an IWXAPI built in init. The result arrives later
 * through MyWXEntryActivity.onResp, or at once when WeChat is missing. It is packed as JSON and
 * passed to a stored Lua function on the GL thread, and that function reference is then released.
 * init must run before login, isWxInstalled or getWXApi are used.
 */
package com.jalbevo.wechat;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class WechatSDKHandler {
	private static WechatSDKHandler s_instance = null;
	private Cocos2dxActivity m_activity;
	private IWXAPI m_api;
	/**
	 * Handle of the pending Lua callback; -1 means no login is waiting, so handleLoginResult drops
	 * the result.
	 */
	private int m_luaLoginCallback = -1;
	
	public static WechatSDKHandler getInstance() {
		if(s_instance == null) {
			s_instance = new WechatSDKHandler();
		}
		
		return s_instance;
	}
	
	public static void login(int luaLoginCallback) {
		getInstance().doLogin(luaLoginCallback);
	}
	
	public static void logout() {
		getInstance().doLogout();
	}
	
	public static boolean supported() {
		return true;
	}
	
	public static boolean isWxInstalled() {
		 return getInstance().wxInstalled();
	}
	
	public void init(Cocos2dxActivity activity) {
		m_activity = activity;
		// The app id comes from the wechat_appid string resource; false turns off the SDK's
		// signature check.
		m_api = WXAPIFactory.createWXAPI(activity, m_activity.getResources().getString(R.string.wechat_appid), false);
	}
	
	public void doLogin(int luaLoginCallback) {
		// Stored before the install check so the not-installed error below also reaches this
		// callback.
		m_luaLoginCallback = luaLoginCallback;
		if (isWxInstalled() == false) {
			// Error code 2 marks the missing app; there is no auth code, language or country, so
			// empty strings are passed.
			handleLoginResult(2, "wechat not installed", "","","");
			return;
		}
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		m_api.sendReq(req);
	}
	
	public void doLogout() {
	}
	
	 public boolean wxInstalled() {
		 return m_api.isWXAppInstalled();
	 }
	 
	 public IWXAPI getWXApi() {
		 return m_api;
	 }
	 
	 
	public void handleLoginResult(int err, String desc,String code,String lang,String country) {
		if (m_luaLoginCallback < 0) {
			return;
		}
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("errCode", err);
			jsonObject.put("errStr", desc);

			// Only a successful result (err 0) carries code, lang and country; failures send just
			// errCode and errStr.
			if(err == 0){
				jsonObject.put("code",code);
				jsonObject.put("lang",lang);
				jsonObject.put("country",country);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		final String res = jsonObject.toString();
		// The handle is read inside the runnable, so it is released and reset to -1 only after the
		// Lua callback has run on the GL thread.
		m_activity.runOnGLThread(new Runnable() {
		    @Override
		    public void run() {
		    	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_luaLoginCallback, res);
			    Cocos2dxLuaJavaBridge.releaseLuaFunction(m_luaLoginCallback);
			    m_luaLoginCallback = -1;
		    }
		});
	}
}
