/*
 * Handles WebView file-upload requests by opening one chooser that offers a gallery image picker
 * plus each camera app found, with camera output aimed at a fresh JPEG file. Results come back
 * through a static activity-result listener registered once with Cocos2dxHelper, which forwards
 * them to the instance that last launched the chooser. Either the array callback from
 * onShowFileChooser or the single-URI callback from openFileChooser is stored, answered once and
 * then cleared. m_lastUri keeps the first URI returned on success.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Cocos2dxWebChromeClient extends WebChromeClient {
    private Activity m_activity;
    private ValueCallback<Uri> m_uploadMessage;
    /**
     * Multi-URI callback from onShowFileChooser; it wins over m_uploadMessage when both are set.
     */
    private ValueCallback<Uri[]> m_uploadCallbackAboveL;
    /**
     * Camera output target, returned when a successful result carries no intent.
     */
    private Uri m_imageUri;
    private Uri m_lastUri;
    /**
     * Static so the listener is built and registered with Cocos2dxHelper only by the first
     * instance created.
     */
    private static PreferenceManager.OnActivityResultListener s_activityResultListener;
    /**
     * Instance that launched the chooser; set in take and cleared by the listener after each
     * result.
     */
    private static Cocos2dxWebChromeClient s_instance;

    private final static int FILECHOOSER_RESULTCODE = 1000;
    private final static String TAG = "Cocos2dxWebChromeClient";

    Cocos2dxWebChromeClient(Context context) {
        if (s_activityResultListener == null) {
            s_activityResultListener = new PreferenceManager.OnActivityResultListener() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    android.util.Log.d(TAG, String.format(Locale.US, "onActivityResult:requestCode=%d, resultCode=%d", requestCode, resultCode));
                    if (s_instance != null) {
                        s_instance.onActivityResult(requestCode, resultCode, data);
                    }
                    // Cleared after every forwarded result, whatever its request code.
                    s_instance = null;
                    return false;
                }
            };
            Cocos2dxHelper.addOnActivityResultListener(s_activityResultListener);
        }
        // Chooser intents are launched from the Cocos2dxActivity context, cast to Activity.
        m_activity = (Activity)Cocos2dxActivity.getContext();
        m_lastUri = null;
    }
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        String accept = "";
        String[] types = fileChooserParams.getAcceptTypes();
        for (String type : types) {
            if (type.length() > 0) {
                accept += type;
            }
        }

        android.util.Log.d(TAG, "onShowFileChooser " + (accept.length() > 0 ? ("accepttypes=" + accept) : accept));
        m_uploadCallbackAboveL = filePathCallback;
        take();
        // Returning true tells the WebView that this client will answer filePathCallback.
        return true;
    }

    /**
     * The three overloads differ only in what they log; each stores the callback and opens the
     * same chooser.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        android.util.Log.d(TAG, "openFileChooser 1,uploadMsg=" + uploadMsg);
        m_uploadMessage = uploadMsg;
        take();
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        android.util.Log.d(TAG, "openFileChooser 2,uploadMsg=" + uploadMsg + ",acceptType=" + acceptType);
        m_uploadMessage = uploadMsg;
        take();
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        android.util.Log.d(TAG, "openFileChooser 3,uploadMsg=" + uploadMsg + ",acceptType=" + acceptType);
        m_uploadMessage = uploadMsg;
        take();
    }

    // Offers camera apps and a gallery picker in one chooser
    private void take() {
        // Images go to a MyApp folder under the public Pictures directory, created if absent.
        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp");
        if(!imageStorageDir.exists()){
            imageStorageDir.mkdirs();
        }
        // Named from the current time in milliseconds, as IMG_<millis>.jpg.
        File file = new File(imageStorageDir  + File.separator + "IMG_"
                + String.valueOf(System.currentTimeMillis())
                + ".jpg");
        m_imageUri = Uri.fromFile(file);

        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = m_activity.getPackageManager();
        // One explicit intent is built per activity that can handle image capture, each told
        // through EXTRA_OUTPUT to write to m_imageUri.
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for(ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, m_imageUri);
            cameraIntents.add(intent);
        }

        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");

        // The gallery GET_CONTENT intent is the chooser's main target; the camera intents are
        // added as extra initial entries.
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));

        // Set just before launch so the static listener can route the result back here.
        s_instance = this;
        m_activity.startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == m_uploadMessage && null == m_uploadCallbackAboveL) return;

            if (m_uploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (m_uploadMessage != null) {
                Uri result = null;
                if (resultCode == Activity.RESULT_OK) {
                    // On success a null intent is taken to mean the camera wrote to m_imageUri;
                    // otherwise the picked URI is the intent's data. On cancel the callback gets
                    // null.
                    result = intent == null ? m_imageUri : intent.getData();
                    m_lastUri = result;
                }
                android.util.Log.d(TAG, "result=" + result);
                m_uploadMessage.onReceiveValue(result);
                m_uploadMessage = null;
            }
        }
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE || m_uploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            Log.d(TAG, "data=" + intent);
            if (intent == null){
                results = new Uri[]{m_imageUri};
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // A multiple selection arrives as clip data with one URI per item; three picked
                // images give a three-element array.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // When a data string is present it replaces any clip list with a one-element array
                // of that URI.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
            // Keeps the first returned URI, or null when nothing came back.
            m_lastUri = (results != null && results.length > 0) ? results[0] : null;
        }
        Log.d(TAG, "results=" + results);
        // The callback gets null when the result was not OK or carried neither data nor clip data;
        // clearing it afterwards means each request is answered once.
        m_uploadCallbackAboveL.onReceiveValue(results);
        m_uploadCallbackAboveL = null;
    }
}
