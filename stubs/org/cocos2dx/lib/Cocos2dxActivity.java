/*
 * Stand-in for Cocos2d-x's Cocos2dxActivity (the engine's Java library, not available here).
 * Only the members this project calls: the running activity, the GL-thread runner and the
 * hand-off of activity results to the listeners added through Cocos2dxHelper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    /** No GL thread is here: the task runs at once, on the calling thread. */
    public void runOnGLThread(final Runnable pRunnable) {
        // Cocos2d-x instead queues the task on its GL surface view's render thread, so it runs
        // later and off the calling thread.
        pRunnable.run();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PreferenceManager.OnActivityResultListener listener : Cocos2dxHelper.getOnActivityResultListeners()) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
