/*
 * Gets an avatar image for Lua from the gallery or the camera, crops it with the system crop
 * activity, and saves it through Utils.saveAsAvatar to the path Lua gave. getLocalPicture and
 * takePhoto record the Lua callback, the target path and a temporary file under external
 * Pictures/<package>/, then start an activity. onActivityResult takes results for request codes 1
 * to 3: picked or captured images go to cropImageFromUri, and crop results go to saving. The
 * instance fields carry state between these calls, so one request should finish before another
 * starts.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import cn.com.telratec.qyq.util.UriUtil;

import com.andegame.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class TakePhoto {
	public static final String TAG = "takephoto";

	/**
	 * Sent to Lua as the strings "0" and "1".
	 */
	private final static int AVATAR_GET_RES_FAIL = 0;
	private final static int AVATAR_GET_RES_SUCCESS = 1;

	// 拍照
	private static final int ACT_RES_CAMERA_PHOTOS = 2;
	// 照片裁剪
	private static final int ACT_CROP_PHOTOS = 3;
	// 本地获取
	private static final int ACT_RES_LOCAL_PHOTOS = 1;

	private int avatarCallback = -1;
	private String tempFilePath;
	private String avatarLocalPath;

	/**
	 * Static, so setSizeWithTakePhoto changes the size for every instance; the default 160x160
	 * sets the crop aspect, the crop output and the saved avatar size.
	 */
	private static int TAKE_PHOTO_WIDTH = 160;
	private static int TAKE_PHOTO_HEIGHT = 160;

	public void setSizeWithTakePhoto(int width, int height) {
		TAKE_PHOTO_WIDTH = width;
		TAKE_PHOTO_HEIGHT = height;
	}

	/**
	 * Opens the image picker; tempFilePath is used later as the crop output file.
	 */
	public void getLocalPicture(String localPath, int luaCallbackFunction) {
		avatarCallback = luaCallbackFunction;
		avatarLocalPath = localPath;
		tempFilePath = getAvatarPath();

		Log.i(TAG, String.format("doGetLocalPicture,localPath:%s,luaCallbackFunction:%d,filepath:%s", localPath,
				luaCallbackFunction, tempFilePath));

		Intent intent = new Intent();
		/** 开启Pictures画面Type设定为image */
		intent.setType("image/*");
		/** 使用Intent.ACTION_GET_CONTENT这个Action */
		intent.setAction(Intent.ACTION_GET_CONTENT);
		/** 取得相片后返回本画面 */
		AppActivity.appActivity.startActivityForResult(intent, ACT_RES_LOCAL_PHOTOS);
	}

	/**
	 * The camera writes the full image into tempFilePath through EXTRA_OUTPUT, so its result
	 * intent often carries no data URI.
	 */
	public void takePhoto(String localPath, int luaCallbackFunction) {
		avatarCallback = luaCallbackFunction;
		avatarLocalPath = localPath;
		tempFilePath = getAvatarPath();
		Log.i(TAG, String.format("doTakePhoto,localPath:%s,luaCallbackFunction:%d,filePath:%s", localPath,
				luaCallbackFunction, tempFilePath));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempFilePath)));
		AppActivity.appActivity.startActivityForResult(intent, ACT_RES_CAMERA_PHOTOS);

	}

	/**
	 * Cancelled or failed activities return here without notifying Lua.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		// 开始裁剪图片
		if (requestCode == ACT_RES_CAMERA_PHOTOS || requestCode == ACT_RES_LOCAL_PHOTOS) {

			// 从摄像机返回到裁减界面会走到这里
			if (data == null || data.getData() == null) {

				// When no URI came back (typically the camera case), the image is cropped from
				// tempFilePath, or failure is reported if no request set that path.
				Log.d(TAG, String.format("data is null,callback=%d,tempFilePath=%s", avatarCallback, tempFilePath));

				if (null == tempFilePath) {
					notifyAvatarGetResult(AVATAR_GET_RES_FAIL);
				} else {
					// 重新从文件路径裁减图片
					cropImageFromUri(Uri.fromFile(new File(tempFilePath)));
				}
				return;
			}
			Log.d(TAG, data.toString());

			Uri uri = data.getData();

			// From API 19 the picker's URI is turned into a file path by UriUtil and rewrapped as
			// a file URI before cropping.
			if (Build.VERSION.SDK_INT >= 19) {
				String path = UriUtil.getPath(Cocos2dxActivity.getContext().getApplicationContext(), uri);
				uri = Uri.fromFile(new File(path));
			}
			cropImageFromUri(uri);
			return;
		}

		if (requestCode != ACT_CROP_PHOTOS)
			return;

		// 裁剪结果不在tempFilePath时先移动过去，再从tempFilePath取图片保存为头像

		if (data != null && data.getData() != null) {
			Log.d(TAG, "data.getData()=" + data.getData().toString());
			// If the crop result was written somewhere else, it is renamed into tempFilePath; the
			// endsWith check treats a path that ends with tempFilePath as already in place.
			String filePath = getRealFilePath(data.getData());

			if (filePath == null) {
				Log.d(TAG, "crop no file path");
			} else if (filePath.endsWith(tempFilePath)) {
				Log.d(TAG, "need not to move");
			} else {
				File tmp = new File(filePath);
				tmp.renameTo(new File(tempFilePath));
			}
		} else {
			Log.d(TAG, "crop no uri");
		}

		// From Android Q the file is scanned first and then decoded from the scanned URI, or from
		// the path if the URI is null; saving then runs on the GL thread. Below Q, decoding and
		// saving run right here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			MediaScannerConnection.scanFile(
					AppActivity.appActivity.getApplicationContext(),
					new String[] { tempFilePath },
					null,
					new MediaScannerConnection.OnScanCompletedListener() {

						@Override
						public void onScanCompleted(String path, Uri uri) {
							ContentResolver cr = AppActivity.appActivity.getApplicationContext().getContentResolver();
							Log.i(TAG, "scan file completed,uri=" + uri);
							Bitmap bmp = null;
							try {
								if (uri != null) {
									InputStream iStream = cr.openInputStream(uri);
									bmp = BitmapFactory.decodeStream(iStream);
									iStream.close();
								} else {
									bmp = BitmapFactory.decodeFile(path);
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}

							// A decode failure or any exception reports "0" to Lua.
							if (bmp == null) {
								TakePhoto.this.notifyAvatarGetResult(AVATAR_GET_RES_FAIL);
							} else {
								final android.graphics.Bitmap bmp2 = bmp;
								Cocos2dxActivity act = (Cocos2dxActivity) Cocos2dxActivity.getContext();
								act.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										boolean saveOK = Utils.saveAsAvatar(bmp2, avatarLocalPath, TAKE_PHOTO_WIDTH,
												TAKE_PHOTO_HEIGHT, false);
										TakePhoto.this.notifyAvatarGetResult(saveOK ? AVATAR_GET_RES_SUCCESS
												: AVATAR_GET_RES_FAIL);
									}
								});
							}
						}
					});
		} else {
			Bitmap bmp = BitmapFactory.decodeFile(tempFilePath);
			boolean saveOK = Utils.saveAsAvatar(bmp, avatarLocalPath, TAKE_PHOTO_WIDTH, TAKE_PHOTO_HEIGHT, false);
			notifyAvatarGetResult(saveOK ? AVATAR_GET_RES_SUCCESS : AVATAR_GET_RES_FAIL);
		}
	}

	/**
	 * Returns silently, without notifying Lua, if no request set tempFilePath. Aspect and output
	 * both use the configured size (160x160 gives a square), and the PNG is written to
	 * tempFilePath instead of being returned in the intent.
	 */
	private void cropImageFromUri(Uri uri) {
		Log.d(TAG, "path file://" + tempFilePath);
		if (tempFilePath == null)
			return;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", TAKE_PHOTO_WIDTH);
		intent.putExtra("aspectY", TAKE_PHOTO_HEIGHT);
		intent.putExtra("outputX", TAKE_PHOTO_WIDTH);
		intent.putExtra("outputY", TAKE_PHOTO_HEIGHT);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempFilePath)));
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", android.graphics.Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true);
		Activity act = (Activity) Cocos2dxActivity.getContext();
		act.startActivityForResult(intent, ACT_CROP_PHOTOS);
	}

	/**
	 * URIs with no scheme or a file scheme give their path. Content URIs are queried for the DATA
	 * column. Any other scheme, or a missing row or column, gives null.
	 */
	public static String getRealFilePath(Uri uri) {
		if (null == uri) {
			return null;
		}
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null) {

			data = uri.getPath();
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {

			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {

			Cursor cursor = AppActivity.getContext().getContentResolver()
					.query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * Builds <external storage>/Pictures/<package>/myMahjongAvatar.png and creates the directory
	 * and an empty .nomedia file; failures are only logged, and the path is returned anyway.
	 */
	private static String getAvatarPath() {
		String packageName = Cocos2dxActivity.getContext().getApplicationContext().getPackageName();
		String dirPath = String.format("%s/Pictures/%s/", Environment.getExternalStorageDirectory().getAbsolutePath(),
				packageName);

		if (!dirPath.endsWith("/")) {
			dirPath += "/";
		}
		File dir = new File(dirPath);
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				Log.e(TAG, "cannot create directory: " + dirPath);
			}
		}

		// 在图库中不出现这个文件夹
		File nomedia = new File(dirPath + ".nomedia");
		try {
			nomedia.createNewFile();
		} catch (IOException e) {
			Log.e(TAG, "create .nomedia failed");
			e.printStackTrace();
		}

		dirPath += PHOTO_FILE_NAME;
		return dirPath;
	}

	private static final String PHOTO_FILE_NAME = "myMahjongAvatar.png";

	/**
	 * Reports at most once per registration: the handle receives "0" or "1", is released, and is
	 * set to -1, so later calls do nothing.
	 */
	private void notifyAvatarGetResult(int result) {
		if (avatarCallback >= 0) {
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(avatarCallback, "" + result);
			Cocos2dxLuaJavaBridge.releaseLuaFunction(avatarCallback);
			avatarCallback = -1;
		}
	}
}
