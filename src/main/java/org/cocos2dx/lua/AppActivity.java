/*
 * Hosts the Lua game and forwards Android callbacks to the helpers that serve it. onCreate stores
 * the running instance in the static appActivity, and every static Lua-facing method dereferences
 * it, so those methods may be called only after onCreate has run. Activity results and permission
 * results are passed on to each helper in turn. The network receiver is registered for the
 * activity's lifetime and unregistered in onDestroy.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;

import com.jalbevo.facebook.FacebookUtil;
import com.jalbevo.line.LineSDKHandler;
import com.jalbevo.wechat.WechatSDKHandler;
import com.telratec.google.signin.GoogleSignInWrapper;
import com.zaldenex.firebase.FirebaseUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
	private static final String TAG = "AppActivity";

	/**
	 * Set in onCreate and never cleared; the static Lua entry points below reach the instance only
	 * through this field.
	 */
	public static AppActivity appActivity = null;

	private TakePhoto m_takePhoto = new TakePhoto();
	/**
	 * Registered for connectivity changes in onCreate; getNetworkStatusCallback is the public
	 * reader of the Lua handle that goes with it.
	 */
	private NetworkStatusReceiver m_networkStatusReceiver = new NetworkStatusReceiver();
	// -1 means Lua has set no network status callback.
	private int m_networkStatusCallback = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before the receiver and helpers are set up, because the static Lua entry points
		// need it to be non-null.
		appActivity = this;
		registerReceiver(m_networkStatusReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		MyPhoneStateUtil.getInstance().init(this);
		new FirebaseUtil().init(this);
		FacebookUtil.getInstance().Init(this);
		LineSDKHandler.getInstance().init(this);
		WechatSDKHandler.getInstance().init(this);
		GoogleSignInWrapper.getInstance().init(this);
	}

	@Override
	protected void onDestroy() {
		MyPhoneStateUtil.getInstance().uninit();
		// Pairs with the registerReceiver call in onCreate, so the receiver is never left
		// registered after the activity is destroyed.
		unregisterReceiver(m_networkStatusReceiver);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to all four handlers with the same requestCode; nothing is filtered
		// here.
		m_takePhoto.onActivityResult(requestCode, resultCode, data);
		FacebookUtil.getInstance().onActivityResult(requestCode, resultCode, data);
		LineSDKHandler.getInstance().onActivityResult(requestCode, resultCode, data);
		GoogleSignInWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permission results reach PermissionHandler only after the platform's own handling has
		// run.
		PermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public static void print(String msg) {
		Log.d(TAG, msg);
	}

	public int getNetworkStatusCallback() {
		return m_networkStatusCallback;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	// lua call
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static void setNetworkStatusCallback(int callback) {
		// Storing -1 puts the activity back into the state where no callback is set.
		appActivity.m_networkStatusCallback = callback;
	}

	public static void takePhoto(String localPath, int luaCallbackFunction) {
		appActivity.m_takePhoto.takePhoto(localPath, luaCallbackFunction);
	}

	public static void getLocalPicture(String localPath, int luaCallbackFunction) {
		appActivity.m_takePhoto.getLocalPicture(localPath, luaCallbackFunction);
	}

	public static void setSizeWithTakePhoto(int width, int height) {
		appActivity.m_takePhoto.setSizeWithTakePhoto(width, height);
	}

	// Starts RebootService, which opens a new AppActivity and then ends this process.
	public static void restartApp() {
		appActivity.startService(new Intent(appActivity, RebootService.class));
	}
}
