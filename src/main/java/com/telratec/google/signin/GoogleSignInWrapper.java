/*
 * Bridges Google Sign-In to Lua through a singleton that init sets up once with the host activity.
 * After that, doSignIn stores a Lua callback handle and starts the sign-in activity. The host must
 * forward onActivityResult here. For the sign-in request code, the result moves to the GL thread,
 * where a JSON result is built from the account fields plus a gender read through the People API,
 * and the Lua function is called once and then released. isLogin and doSignOut read or clear the
 * cached account and do nothing before init.
 */
package com.telratec.google.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.people.v1.PeopleService;
import com.google.api.services.people.v1.model.Gender;
import com.google.api.services.people.v1.model.Person;

import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class GoogleSignInWrapper {
	private boolean mInit = false;
	private GoogleSignInClient mGoogleSignInClient;
    /**
     * Be careful: must be mActivity.runOnGLTread when operates event back.
     */
	private int mLuaSignInCallback = -1;

	/**
	 * Request code that links startActivityForResult in doSignIn to the check in onActivityResult.
	 * Results with other codes are ignored.
	 */
	private static final int RC_SIGN_IN = 9001;
	private final static String TAG = "GoogleSignInWrapper";
	private Cocos2dxActivity mActivity;

	public static boolean supported() {return true;}
	public static void signIn(int luaSignInCallback) {
		GoogleSignInWrapper.getInstance().doSignIn(luaSignInCallback);
	}
	public static void signOut() {
		GoogleSignInWrapper.getInstance().doSignOut();
	}

	private static GoogleSignInWrapper s_instance;

	public static GoogleSignInWrapper getInstance() {
		if (s_instance == null) {
			s_instance = new GoogleSignInWrapper();
		}
		return s_instance;
	}

	public void init(Activity activity) {
		// Later calls return at once, so the first activity passed in stays in use. It must be a
		// Cocos2dxActivity, or the cast throws.
		if (mInit) {
			return;
		}
		mInit = true;
		mActivity = (Cocos2dxActivity)(activity);

		// Configure sign-in to request the user's ID, email address, and basic
		// profile. ID and basic profile are included in DEFAULT_SIGN_IN.
		Scope scopeGender = new Scope(GENDER_SCOPE);
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.requestScopes(scopeGender)
				.requestServerAuthCode(activity.getString(R.string.server_client_id))
				.build();
		// Build a GoogleSignInClient with the options specified by gso.
		mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);

	}
	public void onActivityResult(int requestCode, final int resCode, Intent data) {
		if (requestCode == RC_SIGN_IN) {
			// The Task returned from this call is always completed, no need to attach
			// a listener.
			final Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			// The Lua bridge is called on the GL thread, so the completed task and result code are
			// handed there.
			mActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					handleSignInResult(resCode, task);
				}
			});
		}
	}

	private void handleSignInResult(int resCode, Task<GoogleSignInAccount> completedTask) {
		JSONObject json = new JSONObject();
		try {
			switch (resCode) {
			case Activity.RESULT_OK:
				// Signed in successfully.
				GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mActivity);

				json.put("errCode", 0);
				if (account != null) {
					json.put("displayName", account.getDisplayName());
					json.put("email", account.getEmail());

					json.put("familyName", account.getFamilyName());
					json.put("givenName", account.getGivenName());

					json.put("id", account.getId());
					json.put("idToken", account.getIdToken());

					Uri photoUri = account.getPhotoUrl();
					json.put("photoUrl", (photoUri == null)? "" : photoUri.toString());
					json.put("srvAuthCode", account.getServerAuthCode());

					JSONObject profile = getProfile(account);
					// getProfile makes a blocking network call here, on the GL thread. No gender
					// key is added if the call fails or finds none.
					if (profile.has("gender")) {
						json.put("gender", profile.getString("gender"));
					}
				}

				break;
			case Activity.RESULT_CANCELED:
				json.put("errCode", 1);
				break;
			default:
				json.put("errCode", 2);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		// Calls the Lua function once, then releases the handle and marks none pending.
		if (mLuaSignInCallback >= 0) {
			String param = json.toString();
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLuaSignInCallback ,param);
			Cocos2dxLuaJavaBridge.releaseLuaFunction(mLuaSignInCallback);
			mLuaSignInCallback = -1;
		}
	}

	private static String getAppName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		CharSequence appName = packageManager.getApplicationLabel(applicationInfo);

		return String.valueOf(appName);
	}

	private final static String GENDER_SCOPE = "https://www.googleapis.com/auth/user.gender.read";
	private final static HttpTransport HTTP_TRANSPORT = new NetHttpTransport.Builder().build();
	private final static JsonFactory JSON_FACTORY = JacksonFactory.getDefaultInstance();
	/**
	 * Returns an empty object for a null account or any failure. Otherwise gender holds the first
	 * listed value, e.g. a list of [male, female] gives male.
	 */
	private JSONObject getProfile(GoogleSignInAccount signInAccount) {
		final JSONObject json = new JSONObject();
		if ( signInAccount == null ) {
			return json;
		}
		Context context = mActivity.getApplicationContext();

        // 配置要获得的信息.
		GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(
			context, Collections.singleton(GENDER_SCOPE) );
		// 设置用户账号
		credential.setSelectedAccount(signInAccount.getAccount());

		Log.d(TAG, " get profile info start.1");
		// 配置 PeopleService API
		PeopleService peopleService = new PeopleService.Builder(
		HTTP_TRANSPORT, JSON_FACTORY, credential)
		.setApplicationName(getAppName(context))
		.build();

		Log.d(TAG, " get profile info start.2");
		try {
            // 获得当前用户详细资料
			Person profile = peopleService
				.people()
				.get("people/me")
				.set("personFields", "genders")
				.execute();
			Log.d(TAG, "  getPerson end.");

			// 遍历性别信息.
			List<Gender> genders = profile.getGenders();
			if (genders != null) {
				Log.d(TAG, "genders size:" + genders.size());
				for (Gender item : genders) {
					Log.d(TAG, "gender:" + item.getValue());
				}
			}
			if (genders != null && genders.size() > 0) {
				json.put("gender", genders.get(0).getValue());
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}
		return json;
	}
	public boolean isLogin() {
		// Before init this gives false. After init it reflects the account cached by Google
		// Sign-In, with no network check.
		if (!mInit) {
			Log.d(TAG, "must init");
			return false;
		}
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mActivity);
		return account != null;
	}
	public void doSignIn(int luaSignInCallback) {
		if (!mInit) {
			Log.d(TAG, "must init");
			return;
		}
		// Stored before the activity starts so that handleSignInResult can find it when the result
		// comes back.
		mLuaSignInCallback = luaSignInCallback;
		Intent signInIntent = mGoogleSignInClient.getSignInIntent();
		mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
	}
	public void doSignOut() {
		if (!mInit) {
			return;
		}
		// The Task returned by signOut is not awaited, so sign-out may still be in progress when
		// this returns.
		mGoogleSignInClient.signOut();
	}
}
