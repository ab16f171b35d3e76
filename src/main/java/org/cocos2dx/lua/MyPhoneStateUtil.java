/*
 * Forwards phone call-state changes and audio-focus changes to Lua functions that are registered
 * by integer handle. init registers the call-state listener and requests transient audio focus on
 * the music stream, and uninit undoes both using the activity that init saved. Each listener casts
 * that activity to AppActivity, posts to its GL thread and sends a small JSON string, but only
 * when a handle (>= 0) is set. The static setters store handles on the shared singleton and
 * release any previous handle first.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class MyPhoneStateUtil {

    private static final String TAG = "MyPhoneStateUtil";

    /**
     * Created lazily by getInstance; the static Lua setters and the listeners all act on this one
     * object.
     */
    private static MyPhoneStateUtil s_instance;
    private Activity m_activity;
    private boolean m_inited = false;
    /**
     * Lua function handles: -1 means none is registered, and any value >= 0 is treated as live.
     */
    private int     m_luaCallback = -1;
    private int     m_audioFocusChangedCallback = -1;

    public static MyPhoneStateUtil getInstance() {
        if (s_instance == null) {
            s_instance = new MyPhoneStateUtil();
        }
        return s_instance;
    }

    public MyPhoneStateUtil() {

    }

    /**
     * Repeat calls are ignored until uninit runs, so the activity passed the first time is the one
     * the listeners and uninit use.
     */
    public void init(Activity activity) {
        if (m_inited) {
            return;
        }
        m_inited = true;
        m_activity = activity;
        TelephonyManager tm = (TelephonyManager)activity.getSystemService(Service.TELEPHONY_SERVICE);
        tm.listen(m_listener,  PhoneStateListener.LISTEN_CALL_STATE);

        AudioManager am = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(m_audioFocusListener, AudioManager.STREAM_MUSIC,  AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    /**
     * Does nothing unless init ran, because it relies on the m_activity saved there.
     */
    public void uninit() {
        if (!m_inited) {
            return;
        }
        m_inited = false;
        TelephonyManager tm = (TelephonyManager)m_activity.getSystemService(Service.TELEPHONY_SERVICE);
        tm.listen(m_listener, PhoneStateListener.LISTEN_NONE);
        AudioManager am = (AudioManager)m_activity.getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(m_audioFocusListener);
    }

    /**
     * Turns the state into a name, e.g. CALL_STATE_RINGING gives "ringing" and an unknown 7 gives
     * "state7", then sends {"state":"ringing"}.
     */
    private PhoneStateListener m_listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            String strState;
            switch(state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    strState = "idle";
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    strState = "ringing";
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    strState = "offhook";
                    break;
                default:
                    strState = String.format(Locale.US, "state%d", state);
                    break;
            }
            Log.d(TAG, String.format(Locale.US, "onCallStateChanged:%s", strState));

            // The cast requires the activity given to init to be an AppActivity; the Lua call runs
            // on the GL thread, not the telephony callback thread.
            final AppActivity appActivity = (AppActivity)m_activity;
            if (m_luaCallback >= 0) {
                appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        String jsonStr = String.format(Locale.US, "{\"state\":\"%s\"}", strState);
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_luaCallback, jsonStr);
                    }
                });
            }
        }
    };

    /**
     * Sends the raw focus-change code as a JSON number, e.g. a code of -1 gives {"state":-1}.
     */
    private AudioManager.OnAudioFocusChangeListener m_audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(final int state) {
            final AppActivity appActivity = (AppActivity)m_activity;
            if (m_audioFocusChangedCallback >= 0) {
                appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        String jsonStr = String.format(Locale.US, "{\"state\":%d}", state);
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_audioFocusChangedCallback, jsonStr);
                    }
                });
            }
        }
    };

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    // lua call
    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static void setLuaCallback(int callback) {
        // The old handle is released before being replaced; passing -1 leaves no callback
        // registered.
        MyPhoneStateUtil instance = MyPhoneStateUtil.getInstance();
        if (instance.m_luaCallback >= 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(instance.m_luaCallback);
            instance.m_luaCallback = -1;
        }
        instance.m_luaCallback = callback;
    }

    /**
     * Same replace-and-release pattern as setLuaCallback, for the audio-focus handle.
     */
    public static void setAudioFocusChangedCallback(int callback) {
        MyPhoneStateUtil instance = MyPhoneStateUtil.getInstance();
        if (instance.m_audioFocusChangedCallback >= 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(instance.m_audioFocusChangedCallback);
            instance.m_audioFocusChangedCallback = -1;
        }
        instance.m_audioFocusChangedCallback = callback;
    }

}
