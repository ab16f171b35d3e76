/*
 * Runs LINE login for Lua scripts through one shared instance, and init must store the
 * Cocos2dxActivity first. doLogin saves the Lua handle and starts the LINE login activity with
 * request code 1122, the PROFILE scope and the channel id read from string resources. The
 * activity's onActivityResult must be passed here; it maps the response to errCode 0 for success,
 * 1 for cancel or 2 for failure. The result goes to the handle as a JSON string on the GL thread,
 * and the handle is then released.
 */
package com.jalbevo.line;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class LineSDKHandler
{
    private static final String TAG = "LineSDKHandler";
    /**
     * Tags the login activity so that onActivityResult can pick out its own result and ignore all
     * others.
     */
    private static final int REQUEST_CODE = 1122;
    static private LineSDKHandler s_instance;
    private Cocos2dxActivity m_activity;
    /**
     * -1 means no login is pending.
     */
    private int m_luaLoginCallback = -1;

    static public LineSDKHandler getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new LineSDKHandler();
        }
        return s_instance;
    }

    // 登录
    static public void login(int luaLoginCallback)
    {
        getInstance().doLogin(luaLoginCallback);
    }
    // 登出
    static public void logout()
    {
        getInstance().doLogout();
    }
    // 初始化
    public void init(Activity activity)
    {
        m_activity = (Cocos2dxActivity) activity;
    }

    // 注册给lua
    public static boolean supported()
    {
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, final Intent data)
    {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // data is the result of the LINE login activity started in doLogin.
        LineLoginResult loginResult = LineLoginApi.getLoginResultFromIntent(data);
        LineApiResponseCode respCode = loginResult.getResponseCode(); // print response code
        Log.i(TAG, "response code=" + respCode);
        switch (respCode) {
            case SUCCESS:
                // Login successful
                String accessToken = loginResult.getLineCredential().getAccessToken().getTokenString();
                String userId = loginResult.getLineProfile().getUserId();
                Log.i(TAG, String.format("login success,userId=%s", userId));
                // On success only token and userId carry values, and errStr and errLog are empty.
                handleLoginResult(0, "", "" , accessToken, userId);
                break;

            case CANCEL:
                Log.e(TAG, "LINE Login Canceled by user.");
                handleLoginResult(1, "use cancelled", "", "", "");
                break;

            // Every other response code counts as failure: errStr carries the HTTP response code
            // and errLog carries the full error data.
            default:
                // Login FAILED!
                String errorLog = loginResult.getErrorData().toString();
                String errStr = String.format("responseCode:%d", loginResult.getErrorData().getHttpResponseCode());
                Log.e(TAG, "Login FAILED!" + errorLog);
                handleLoginResult(2, errStr, errorLog, "", "");
        }
    }

    /**
     * Does nothing, so the LINE session is not cleared here.
     */
    void doLogout() {
        // 暂时没有实现
    }

    void doLogin(int luaLoginCallback) {
        // If building or starting the login intent throws, the exception is only printed and no
        // result is sent to the stored handle.
        m_luaLoginCallback = luaLoginCallback;
        String lineChannelId = m_activity.getResources().getString(R.string.line_channel_id);
        LineAuthenticationParams params = new LineAuthenticationParams.Builder()
                .scopes(Arrays.asList(Scope.PROFILE))
                .build();
        Intent loginIntent = null;
        try {
            loginIntent = LineLoginApi.getLoginIntent(m_activity, lineChannelId, params);
            m_activity.startActivityForResult(loginIntent, REQUEST_CODE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Returns early for any handle of 0 or below. Otherwise, on the GL thread, it builds JSON with
     * all five fields errCode, errStr, errLog, token and userId, calls the handle once, releases
     * it and resets it to -1.
     */
    void handleLoginResult(final int errCode,final String errStr,final String errLog, final String accessToken, final String userId)
    {
        if (m_luaLoginCallback <= 0)
            return;

        m_activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                JSONObject resultObj = new JSONObject();
                try {
                    resultObj.put("errCode",errCode);
                    resultObj.put("errStr",errStr);
                    resultObj.put("errLog",errLog);
                    resultObj.put("token",accessToken);
                    resultObj.put("userId",userId);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_luaLoginCallback, resultObj.toString());
                Cocos2dxLuaJavaBridge.releaseLuaFunction(m_luaLoginCallback);
                m_luaLoginCallback = -1;
            }
        });
    }
}
