/*
 * Relaunches the app. onStartCommand starts a thread that waits 500 ms, starts AppActivity and
 * stops the service. onDestroy, which follows stopSelf, ends the whole process with
 * System.exit(0).
 */
package org.cocos2dx.lua;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RebootService extends Service {

	public RebootService() {
	}

	public static void sleep(long time) {
		try {
			Thread.sleep(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.exit(0);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags,int startId) {
		Runnable run = new Runnable(){

			@Override
			public void run() {
				sleep(500L);
				Intent intent = new Intent(RebootService.this, AppActivity.class);
				// Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				stopSelf();
			}
			
		};
		
		Thread thread = new Thread(run);
		thread.start();
		return super.onStartCommand(intent, flags, startId);
	}
}
