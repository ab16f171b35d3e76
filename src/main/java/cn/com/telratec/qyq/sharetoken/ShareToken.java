/*
 * Static helpers that let the game side probe the device and launch other apps: they check whether
 * a named class has a public method, report which packages are installed, and start another app's
 * launcher activity. canOpenApp splits a '#'-joined list of package names, asks isAppInstall about
 * each one, and collects 1 or 0 per name into a JSON string. openApp and isAppInstall both go
 * through the shared AppActivity.appActivity, so it must be set before either is called.
 */
package cn.com.telratec.qyq.sharetoken;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareToken {
	
	/**
	 * Matches by name only, so any overload counts, and getMethods includes inherited public
	 * methods. forName also initialises the class. A missing class is printed and gives false.
	 */
	public static boolean checkMethod(String nameOfClass, String nameOfMethod) {
		boolean flag = false;

		Class<?> cl = null;
		Method[] methods = null;
		try {
			cl = Class.forName(nameOfClass);
			methods = cl.getMethods();
			for (Method method : methods) {

				if (method.getName().equals(nameOfMethod)) {
					flag = true;
					break;
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		return flag;

	}
	
	// 打开APP
		public static void openApp(String packageName, String appName) {
			Intent intent = new Intent();
			ComponentName cn = new ComponentName(packageName, appName);
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cn);
			AppActivity.appActivity.startActivity(intent);
		}
		
		// 检测是否安装某个APP,返回安装情况如下
		// {"com.tencent.mm": 1, "com.tencent.mobileqq": 0}
		public static String canOpenApp(String packageNames) {
			if (packageNames == null) {
				return "";
			}
	  		String[] packageNameArray = packageNames.split("#");
	  		int len = packageNameArray.length;
	  		// split drops trailing empty strings, so input made only of '#', such as "##", gives
	  		// zero names and an empty result. An input of "" gives one empty name instead.
	  		if (len == 0) {
	  			return "";
	  		}
	  		try {
	  			JSONObject jsonObject = new JSONObject();
	  			for (int i = 0; i < packageNameArray.length; ++i) {
	  				String packageName = packageNameArray[i];
	  				// Example: "a.b#c.d" with only a.b installed gives {"a.b":1,"c.d":0}. A
	  				// repeated name just overwrites its key with the same value.
	  				jsonObject.put(packageName, isAppInstall(packageName));
	  			}
	  			System.out.println("josn:::"+jsonObject.toString());
	  			return jsonObject.toString();
	  		} 
	  		catch (JSONException e) {
	  			e.printStackTrace();
	  		}
	  		return "";
		}
		
		
		public static int isAppInstall(String packageName) {
			PackageManager pm = AppActivity.appActivity.getPackageManager();
			// The full installed list is fetched again on every call, so canOpenApp loads it once
			// per name.
			List<PackageInfo> pinfo = pm.getInstalledPackages(0);
			if (pinfo == null) {
				return 0;
			}

			for (int i = 0; i < pinfo.size(); i++) {
				if (pinfo.get(i).packageName.equals(packageName))
					return 1;
			}
			return 0;
		}
}
