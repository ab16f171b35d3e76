/*
 * Stores itself in a static field when created, starts the crash reporter with an app key read
 * from string resources, reports whether the app's process is in the foreground, and holds an
 * invite code that can be read only once.
 */
package org.cocos2dx.lua;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.zaldenex.crasheye.Crasheye;
import com.zaldenex.main.R;

import java.util.List;

public class MyApplication extends Application {
	
	private String inviteCode = null;
	
	private static MyApplication instance;
	
    @Override  
    public void onCreate() {  
    	// The instance is stored before super.onCreate(), so getApplication() returns this object
    	// from here on and returns null before onCreate runs.
    	instance = this;
        super.onCreate();  
        Crasheye.initWithNativeHandle(this, getResources().getString(R.string.crasheye_appkey));
    }  
    
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static MyApplication getApplication()
    {
    	return instance;
    }
    
    /**
     * Returns the verdict of the first running process whose name equals the package name: true
     * only for IMPORTANCE_FOREGROUND, false for any lower importance, and false if no process
     * matches.
     */
    public static boolean isForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				Log.d("gwjgwj", "gwjgwj,importance="+appProcess.importance);
				if (appProcess.importance ==ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}else {
					return false;
				}
			}
		}
		return false;
	}
    
    public void setInviteCode(String inviteCode)
    {
    	this.inviteCode = inviteCode;
    	AppActivity.print("setInviteCode, :"+inviteCode);
    }
    
    /**
     * Reading clears the code, so a second call returns null until setInviteCode stores a new one.
     */
    public String getInviteCode()
    {
    	String ret = inviteCode;
    	inviteCode = null;
    	return ret;
    }
    
}
