/*
 * Writes a resized copy of a bitmap to a PNG file and reports success as a boolean instead of
 * throwing.
 */
package com.andegame;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.FileOutputStream;

public class Utils {
	private static final String TAG = "Utils";

	/**
	 * Scales the bitmap to width x height (filtered when filter is true) and writes it as PNG to
	 * path. Returns false for a null bitmap or when the file can't be written.
	 */
	public static boolean saveAsAvatar(Bitmap bitmap, String path, int width, int height, boolean filter) {
		if (bitmap == null) {
			return false;
		}
		try {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, filter);
			FileOutputStream out = new FileOutputStream(path);
			// PNG is lossless, so the quality of 100 has no effect; ok is false if the encoder
			// fails.
			boolean ok = scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return ok;
		} catch (Exception e) {
			Log.e(TAG, "saveAsAvatar failed: " + e.getMessage());
			return false;
		}
	}
}
