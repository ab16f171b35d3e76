/*
 * Bridges Facebook login and sharing to Lua scripts in a Cocos2d-x app through one shared
 * instance. Init must run first: it stores the activity, creates the callback manager and
 * registers the login and share callbacks. The activity's onActivityResult must be passed on here
 * so those callbacks fire. The static login, logout and share entry points forward to the
 * instance, and login and share each keep one pending Lua function handle. Each result becomes a
 * JSON string delivered to its handle on the GL thread, after which the handle is released and
 * reset to -1.
 */
package com.jalbevo.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

// 工具类:处理facebook登录
public class FacebookUtil {
    public static final String TAG = "FacebookUtil";
    private Cocos2dxActivity m_activity;
    private ShareDialog m_shareDlg;
    private CallbackManager m_callbackMgr;
    /**
     * Lua function handle waiting for the login result, where -1 means none is pending; it gets
     * that value in Init rather than here.
     */
    private int m_luaLoginCallback ;
    /**
     * Lua function handle waiting for the share result, -1 when none is pending.
     */
    private int m_luaShareCallback = -1;
    /**
     * Share result codes, sent to Lua as the "result" field of the share JSON.
     */
    private final static int FBSDK_SHARE_SUCCESS = 0;
    private final static int FBSDK_SHARE_FAILED = 1;
    private final static int FBSDK_SHARE_CANCEL = 2;
    // 单例
    private static FacebookUtil s_instance;
    /**
     * Creates the single instance on first use; the null check and the assignment are not
     * synchronized, and Init must still be called on the instance before login or share.
     */
    public static FacebookUtil getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new FacebookUtil();
        }
        return s_instance;
    }

    // 初始化
    public void Init(Activity activity) {

        Log.i(TAG, "facebook sdk version:" + FacebookSdk.getSdkVersion());

        // The cast requires a Cocos2dxActivity, whose runOnGLThread is used to deliver every
        // result to Lua.
        m_activity = (Cocos2dxActivity)activity;
        m_luaLoginCallback = -1;

        // Callback registration
        m_callbackMgr = CallbackManager.Factory.create();
        // Login outcomes map to errCode 0 for success, 1 for cancel and 2 for error, all passed to
        // handleLoginResult.
        LoginManager.getInstance().registerCallback(m_callbackMgr, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.i(TAG, "login success:" + loginResult.getAccessToken().toString());

                AccessToken accessToken = loginResult.getAccessToken();
                handleLoginResult(0, "", accessToken.getToken(), accessToken.getApplicationId(), accessToken.getUserId());
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "cancel");
                // Cancel and error both log out, so a later doLogin does not reuse a leftover
                // token and starts the login flow again.
                LoginManager.getInstance().logOut();
                handleLoginResult(1, "", "", "", "");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.i(TAG, "facebook login error:" + exception.getMessage());
                LoginManager.getInstance().logOut();
                handleLoginResult(2, exception.getMessage(),"", "", "");
            }
        });

        // The share dialog registers on the same callback manager, so the single onActivityResult
        // relay serves both login and share.
        m_shareDlg = new ShareDialog(activity);
        m_shareDlg.registerCallback(m_callbackMgr, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.i(TAG, "gwjgwj,share success");
                handleShareResult(FBSDK_SHARE_SUCCESS);
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "gwjgwj,share cancel");
                handleShareResult(FBSDK_SHARE_CANCEL);
            }

            @Override
            public void onError(FacebookException error) {
                Log.i(TAG, "gwjgwj,share error");
                if (error != null)
                    error.printStackTrace();
                handleShareResult(FBSDK_SHARE_FAILED);
            }
        });
    }

    /**
     * Moves delivery to the GL thread, so Lua functions are called only from there; the arguments
     * are final so the runnable can capture them.
     */
    private void handleLoginResult(final int errCode,final String errStr,final String token, final String appid,final String userID)
    {
        Runnable runInGL = new Runnable() {
            @Override
            public void run() {
                handleLoginResult_(errCode, errStr, token, appid, userID);
            }
        };
        m_activity.runOnGLThread(runInGL);
    }

    /**
     * Builds {"errCode":0,"token":...,"appid":...,"userID":...} on success or {"errCode":1 or
     * 2,"errStr":...} otherwise, calls the pending handle once, then releases it. When no handle
     * is pending, the result is dropped.
     */
    private void handleLoginResult_(int errCode,String errStr,String token, String appid,String userID)
    {
        if (m_luaLoginCallback < 0)
            return;

        JSONObject resultObj = new JSONObject();
        try {
            resultObj.put("errCode",errCode);
            if (errCode == 0)
            {
                resultObj.put("token",token);
                resultObj.put("appid",appid);
                resultObj.put("userID", userID);
            }
            else
            {
                resultObj.put("errStr",errStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String jsonStr = resultObj.toString();
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_luaLoginCallback, jsonStr);
        Cocos2dxLuaJavaBridge.releaseLuaFunction(m_luaLoginCallback);
        m_luaLoginCallback = -1;
    }
    // 其他回调
    public void onActivityResult(int requestCode,int resultCode,android.content.Intent data)
    {
        // Relays activity results into the callback manager, which fires the login or share
        // callbacks registered in Init; calling this before Init throws because m_callbackMgr is
        // still null.
        m_callbackMgr.onActivityResult(requestCode, resultCode, data);
    }
    // 注册给lua
    public static boolean supported()
    {
        return true;
    }

    // 登录
    static public void login(int luaLoginCallback)
    {
         // Static entry points called from Lua; each one forwards to the shared instance.
         getInstance().doLogin(luaLoginCallback);
    }
    // 登出
    static public void logout()
    {
        getInstance().doLogout();
    }
    // 分享
    static public void share(HashMap<String, String> logInfo, int luaShareCallback)
    {
        getInstance().doShare(logInfo, luaShareCallback);
    }

    // do方法-------------
    // 登录
    private void doLogin(int luaLoginCallback)
    {
        // The most recent handle receives the result. One still waiting is released first.
        if (m_luaLoginCallback >= 0) Cocos2dxLuaJavaBridge.releaseLuaFunction(m_luaLoginCallback);
        m_luaLoginCallback = luaLoginCallback;
        // Facebook登录时，会将登录成功后的token保存起来，如果已经登录了，就不需要再次登录了。
        AccessToken token = AccessToken.getCurrentAccessToken();
        Profile.getCurrentProfile();
        // A stored token that has not expired is reported at once as a success without showing any
        // UI. Otherwise the login flow starts with the public_profile and user_gender read
        // permissions.
        if (token == null || token.isExpired())
        {
            // 登录
            LoginManager.getInstance().logInWithReadPermissions(m_activity, Arrays.asList("public_profile", "user_gender"));
        }
        else
        {
            Log.i(TAG, "already logined");
            handleLoginResult(0, "", token.getToken(), token.getApplicationId(), token.getUserId());
        }
    }
    // 注销
    private void doLogout()
    {
        // Only clears the SDK session: no Lua callback is sent, and a pending login handle stays
        // as it is.
        LoginManager.getInstance().logOut();
    }
    // 分享
    private void doShare(HashMap<String, String> shareInfo, int luaShareCallback)
    {
        // As in doLogin, a share handle that is still pending is released before the new one
        // replaces it.
        if (m_luaShareCallback >= 0) Cocos2dxLuaJavaBridge.releaseLuaFunction(m_luaShareCallback);
        m_luaShareCallback = luaShareCallback;
        boolean imageCopied = true;
        // 分享内容包括:
        // imageFrom 2:包内资源,其他:路径
        // sharePicturePath 图片路径
        // shareLinkUrl 可空
        // shareContent 分享内容
        if (shareInfo.containsKey("sharePicturePath"))
        {
            String picPath = shareInfo.get("sharePicturePath");
            String imageFrom = "1";
            if (shareInfo.containsKey("imageFrom"))
            {
                imageFrom = shareInfo.get("imageFrom");
            }
            // imageFrom "2" marks a bundled asset, which is copied out to a real file because the
            // photo share later reads it with BitmapFactory.decodeFile. For example, picPath
            // "ui/pic.jpg" is read from "res/app_res/application_res/ui/pic.jpg" and written to
            // "<externalFilesDir>/fbsdk_share.jpg".
            if (imageFrom.equals("2"))
            {
                Context context = m_activity.getApplicationContext();
                String appExtPath = context.getExternalFilesDir(null).toString();
                String fileExt = getFileExt(picPath);
                if (fileExt.length() > 0)
                {
                    fileExt = "." + fileExt;
                }
                String newPicPath = String.format("%s/fbsdk_share%s", appExtPath, fileExt);
                String resPath = "res/app_res/application_res/";
                String srcPath = resPath + picPath;
                imageCopied = writeImageToPath(srcPath, newPicPath);
                // The caller's map is updated in place, so sharePicturePath names the copy even
                // when the copy failed; imageCopied records that case.
                shareInfo.put("sharePicturePath", newPicPath);
            }
        }
        // 分享链接
        String shareLinkUrl = "";
        // An absent or empty shareLinkUrl selects a photo share, and any other value selects a
        // link share. Both kinds use shareContent as the hashtag.
        if (shareInfo.containsKey("shareLinkUrl"))
        {
            shareLinkUrl = shareInfo.get("shareLinkUrl");
        }
        // 没有分享链接时分享图片
        if (shareLinkUrl.isEmpty())
        {
            // A bundled image that could not be copied fails the share, not a stale or absent copy.
            if (!imageCopied)
            {
                handleShareResult(FBSDK_SHARE_FAILED);
                return;
            }
            String localPath = shareInfo.get("sharePicturePath");
            String content = shareInfo.get("shareContent");
            // The image is decoded from the file path into a Bitmap and handed to the dialog in
            // memory.
            Bitmap image = BitmapFactory.decodeFile(localPath);
            SharePhoto photo = new SharePhoto.Builder().setBitmap(image).build();
            SharePhotoContent photoContent = new SharePhotoContent.Builder()
                    .addPhoto(photo).setShareHashtag(new ShareHashtag.Builder().setHashtag(content).build())
                    .build();
            m_shareDlg.show(photoContent);
        }
        else
        {
            String content = shareInfo.get("shareContent");
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareLinkUrl))
                    .setShareHashtag(new ShareHashtag.Builder().setHashtag(content).build())
                    .build();
            // The dialog reports its result through the share callback registered in Init.
            m_shareDlg.show(linkContent);
        }
    }
    /**
     * Serializes {"result": code} on the calling thread, then on the GL thread calls the share
     * handle if one is still set when the runnable runs, releases it and resets it to -1.
     */
    private void handleShareResult(final int errCode)
    {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("result", errCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String jsonStr = jobj.toString();
        m_activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (m_luaShareCallback >= 0) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_luaShareCallback, jsonStr);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(m_luaShareCallback);
                    m_luaShareCallback = -1;
                }
            }
        });
    }
    /**
     * Returns the text after the last dot, or "" when there is none. For "pic.jpg", posn is 3,
     * then 4, which returns "jpg"; "pic" returns "".
     */
    public static String getFileExt(String filename)
    {
        int posn = filename.lastIndexOf('.');
        if (posn >= 0) {
            posn++;
            return filename.substring(posn);
        }
        return "";
    }
    /**
     * Copies an asset out to targetPath, overwriting any existing file there, and returns true
     * only after the write and flush complete.
     */
    private boolean writeImageToPath(String assetsPath, String targetPath)
    {
        AssetManager manager = m_activity.getAssets();
        try (InputStream inputStream = manager.open(assetsPath);
             FileOutputStream outputStream = new FileOutputStream(targetPath)) {
            // The asset is copied through one buffer sized by available(). Both streams close on
            // every path, and an IOException is logged and returned as false.
            byte[] data = new byte[inputStream.available()];
            inputStream.read(data);
            outputStream.write(data);
            outputStream.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
