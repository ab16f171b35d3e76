/*
 * Forwards analytics calls to Firebase Analytics through static methods that use the instance most
 * recently constructed. init must supply a Context before any static call, because each one goes
 * through m_firebaseAnalytics.
 */
package com.zaldenex.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

public class FirebaseUtil {
	static public final String TAG = "FirebaseUtil";
	/**
	 * Set by every constructor call, so the newest instance receives all static calls.
	 */
	static FirebaseUtil s_instance;

	public FirebaseUtil() {
		s_instance = this;
	}

	/*****************************Event*****************************/
	private FirebaseAnalytics m_firebaseAnalytics;
	public void init(Context context) {
	    m_firebaseAnalytics = FirebaseAnalytics.getInstance(context);
	    
	}

	void doLogEvent(String eventName, HashMap<String, String> params) {
        Bundle eventParams = new Bundle();
        // Each map entry becomes a string parameter; an empty map logs the event with no
        // parameters.
        for (String t : params.keySet()) {
            eventParams.putString(t, params.get(t));
        }
        this.m_firebaseAnalytics.logEvent(eventName, eventParams);
	}
	
	void doSetUserProperty(String name, String value) {
        this.m_firebaseAnalytics.setUserProperty(name, value);
    }
	
	void doSetUserId(String userId) {
	    this.m_firebaseAnalytics.setUserId(userId);
	}

	public static void logEvent(String eventKey, HashMap<String, String> params) {
		s_instance.doLogEvent(eventKey, params);
	}

	public static void setUserProperty(String name, String value) {
        s_instance.doSetUserProperty(name, value);
    }
	
	public static void setUserId(String id) {
	    s_instance.doSetUserId(id);
	}
}
