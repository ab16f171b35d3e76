/*
 * Passes AMap location updates to a Lua callback in a Cocos2d-x app. locationInit builds one
 * shared high-accuracy client and attaches the static listener. locationStart stores a Lua
 * function handle and starts updates, and locationStop releases the handle and stops them. Each
 * update sets a shared status value, and successful fixes are sent as JSON to the Lua function on
 * the GL thread. All state is static, and start and stop do nothing until locationInit has created
 * the client.
 */
package com.zaldenex.amap;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class LocationUtil {
    /**
     * Fallback key, used when locationInit receives null or an empty string.
     */
    final static String GAODE_API_KEY = "YOUR_AMAP_API_KEY";
    
	private static final String TAG = "LocationUtil";
	
	/**
	 * Null until locationInit runs; start and stop check it and return early.
	 */
	static AMapLocationClient m_locationClient = null;
	/**
	 * Lua function handle; 0 means none, and the listener then drops successful fixes.
	 */
	static int m_locationLuaCallback = 0;
	
	/*
	 *  1 -> kCLAuthorizationStatusNotDetermined
        2 -> kCLAuthorizationStatusAuthorizedAlways
		0 -> kCLAuthorizationStatusDenied
	 * */
	static int m_locationAuthorizationStatus = 1;
	
	public static void init() {
	}
	
	/**
	 * Only the first call builds the client; later calls, even with another key, change nothing.
	 */
	public static void locationInit(final String apiKey) {
		if (m_locationClient == null) {
            AMapLocationClient.setApiKey(apiKey == null || apiKey.equals("")?GAODE_API_KEY:apiKey);
			m_locationClient = new AMapLocationClient(Cocos2dxActivity.getContext().getApplicationContext());
			m_locationClient.setLocationListener(m_locationListener);
			AMapLocationClientOption option = new AMapLocationClientOption();
	        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
	        // Requests a fix every 1000 ms until locationStop, each with address fields such as
	        // city and province.
	        option.setInterval(1000);
	        option.setNeedAddress(true);
            option.setMockEnable(true);	//允许mock location
             option.setHttpTimeOut(30000);
             option.setLocationCacheEnable(false);	//无缓存模式
             m_locationClient.setLocationOption(option);
             
             Log.i(TAG, "AMapLocation version:"+m_locationClient.getVersion());
		}
	}
	
	public static void locationStart(int locationLuaCallback) {
		if (m_locationClient == null) return;
		// A callback from an earlier start is released before the new one replaces it.
		if (m_locationLuaCallback != 0) Cocos2dxLuaJavaBridge.releaseLuaFunction(m_locationLuaCallback);
		m_locationLuaCallback = locationLuaCallback;
		m_locationClient.startLocation();
	}
	
	public static void locationStop() {
		if (m_locationClient == null) return;
		// Released and cleared first, so fixes handled after this point, queued ones included, are
		// not passed to Lua.
		if (m_locationLuaCallback != 0) Cocos2dxLuaJavaBridge.releaseLuaFunction(m_locationLuaCallback);
		m_locationLuaCallback = 0;
		m_locationClient.stopLocation();
	}
	
	/**
	 * Starts at 1; after the first listener call it holds 2 for the latest success or 0 for the
	 * latest failure, so it never returns to 1.
	 */
	public static int getAuthorizationStatus() {
		return m_locationAuthorizationStatus;
	}
	
	/**
	 * Checks only the GPS provider and returns 1 or 0; network location is not considered.
	 */
	public static int isGPSEnabled() {
        LocationManager locationManager
                = (LocationManager)Cocos2dxActivity.getContext().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return enabled?1:0;
	}
	
	public static void jumpToGPSSetting() {
		Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		Cocos2dxActivity.getContext().startActivity(i);
	}
	
	static AMapLocationListener m_locationListener = new  AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation loc) {
			
			if (loc != null) {
				int errCode = loc.getErrorCode();
				
				if (errCode == 0) {
					m_locationAuthorizationStatus = 2;
					if (m_locationLuaCallback == 0) {
						return;
					}
					// Copied into finals because the runnable reads them later on the GL thread.
					final double longitude = loc.getLongitude();
					final double latitude = loc.getLatitude();
					final String city = loc.getCity();
					final String province = loc.getProvince();
					
					((Cocos2dxActivity)Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
						@Override
						public void run() {
							// locationStop may have cleared the callback since this was posted.
							if (m_locationLuaCallback == 0) return;
							// Locale.US keeps '.' as the decimal mark and %f prints six decimals,
							// so longitude 113.9 becomes 113.900000; a null city prints as the
							// text null.
							String json = String.format(Locale.US, "{\"longitude\":%f,\"latitude\":%f,\"city\":\"%s\",\"province\":\"%s\"}", longitude, latitude, city, province);
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_locationLuaCallback, json);
						}
					});
				} else {
					if (errCode == 12) {
						m_locationAuthorizationStatus = 0;
					} else {
						m_locationAuthorizationStatus = 0;
					}
					// Any nonzero error code sets status 0 and is only logged; the Lua callback is
					// not called.
					Log.e(TAG, String.format(Locale.US, "location failed,errCode=%d,errInfo=%s",errCode, loc.getErrorInfo()));
				}
			} else {
				// A null location is treated as a failure too.
				m_locationAuthorizationStatus = 0;
			}
		}
	};
}
