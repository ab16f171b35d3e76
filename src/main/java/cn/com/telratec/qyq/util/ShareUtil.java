/*
 * Static helpers for sharing: they read asset or file bytes, copy files, turn a hex code point
 * into a string, and hand content to another app through an explicit ACTION_SEND intent. sendToApp
 * reports its outcome as a numeric code rather than throwing. It starts the activity through the
 * shared AppActivity.appActivity.
 */
package cn.com.telratec.qyq.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.cocos2dx.lua.AppActivity;

public class ShareUtil {

	//自定义平台常量
	public static final int PLATFORM_FACEBOOK = 10;
	public static final int PLATFORM_TWITTER = 11;
	public static final int PLATFORM_ALIPAY = 50;
	public static final int PLATFORM_WEIXIN_SESSION = 22;
	public static final int PLATFORM_WEIXIN_TIMELINE = 23;
	public static final int PLATFORM_QQ = 24;
	public static final int PLATFORM_QZone = 6;

	//取文件字节数据
	public static byte[] getBytesFromAsset(Context context, String fileName) {
		byte[] buffer = null;
		try (InputStream is = context.getAssets().open(fileName)) {
			int length = is.available();
			buffer = new byte[length];
			is.read(buffer);
			return buffer;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static byte[] getBytesFromFile(String filePath) {
		byte[] buffer = null;
		try (FileInputStream is = new FileInputStream(filePath)) {
			int length = is.available();
			buffer = new byte[length];
			is.read(buffer);
			return buffer;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean supportSendToApp() {
		return true;
	}

	//调用其他应用的分享接口
	public static int sendToApp(String package_name, String class_name, String file_name, String mime_type, HashMap<String,String> hmKeyValue, String title) {

		int bSuccess = 1;
		if(package_name == null)
			return 1;
		if(class_name == null)
			return 2;

		if (package_name.equals("")){
			return 3;
		}
		if (class_name.equals("")) {
			return 4;
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setComponent(new ComponentName(package_name, class_name));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if(mime_type != null && !mime_type.equals("")){
			intent.setType(mime_type);
		}
		if(file_name != null && !file_name.equals("")){
			// The path becomes a file Uri under EXTRA_STREAM. Every map entry is then added as a
			// string extra.
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(file_name)));
		}

		Iterator<String> iter = hmKeyValue.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			String val = hmKeyValue.get(key);
			intent.putExtra(key, val);
		}

		try {
			// A non-empty title wraps the intent in a system chooser. An empty title sends it
			// straight to the named component.
			if(title.length() > 0)
			{
				AppActivity.appActivity.startActivity(Intent.createChooser(intent, title));
			}else{
				AppActivity.appActivity.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			bSuccess = 0;
		}

		if(bSuccess == 0){
			return 5;
		}

		return 0; //发送请求成功
	}

	//拷贝文件
	public static boolean copyFile(File src, File dest) {
		try (FileInputStream fi = new FileInputStream(src);
			 FileOutputStream fo = new FileOutputStream(dest)) {
			// 2 * 1024 * 1024 = 2,097,152-byte buffer. Both streams close on every path, and an
			// error is printed and returned as false.
			byte[] buf = new byte[2 * 1024 * 1024];
			int i = 0;
			// read returns -1 at end of stream. Only the i bytes actually read are written, so a
			// short final read is copied exactly. FileOutputStream has already truncated dest.
			while ((i = fi.read(buf)) != -1) {
				fo.write(buf, 0, i);
			}
			fo.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	//unicode转emoji
	public static String getEmojiWithUnicode(String unicode) {

		// Parses the text as hex: "263A" gives 9786 and one char, while "1F600" lies above 0xFFFF,
		// so toChars returns a surrogate pair. Non-hex text throws NumberFormatException.
		int codePoint = Integer.parseInt(unicode, 16);
		char[] c = Character.toChars(codePoint);
		return new String(c);
	}

}
