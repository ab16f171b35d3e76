/*
 * On a connectivity-change broadcast, reports the active network's type name in lowercase (e.g.
 * "wifi") to the Lua callback held by AppActivity. It sends "no connection" when no network is
 * active or available. Nothing happens while AppActivity.appActivity is null or its callback
 * handle is -1.
 */
package org.cocos2dx.lua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class NetworkStatusReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
			if(AppActivity.appActivity == null){
				return;
			}
			ConnectivityManager manager = (ConnectivityManager) AppActivity.appActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			
			// The handle is not released after the call, so it stays usable for later broadcasts.
			int cb = AppActivity.appActivity.getNetworkStatusCallback();
			if(cb == -1){
				return;
			}
			if(info != null && info.isAvailable()){
				String name = info.getTypeName();
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(cb, name.toLowerCase());
				Log.d("clycly","当前网络名称：" + name.toLowerCase());
			} else{
				Log.d("clycly","no connection");
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(cb, "no connection");
			}
		}
	}

}
