/*
 * Turns a Uri returned by a picker into a file-system path. getPath sorts the Uri by provider
 * authority or scheme. For media and download documents, and for plain content Uris, it builds a
 * content Uri with an optional selection and passes it to getDataColumn. getDataColumn reads the
 * DATA column of the first matching row and turns an empty result or any query failure into null
 * rather than an exception.
 */
package cn.com.telratec.qyq.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class UriUtil {

	/**
	 * The file path of a picked image: a documents-provider Uri (API 19+), a content Uri through
	 * MediaStore's DATA column, or a file Uri. Anything else gives null.
	 */
	public static String getPath(Context context, Uri uri) {
		if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
			// Document ids have the form type:rest, so split[0] is the type and the last segment
			// is the id or relative path; for example primary:DCIM/a.jpg splits to [primary,
			// DCIM/a.jpg], and the external-storage branch then gives the storage root plus
			// /DCIM/a.jpg.
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				// The volume part before the colon is dropped, so this path is always built under
				// the primary external storage directory.
				return Environment.getExternalStorageDirectory() + "/" + split[split.length - 1];
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				// The last id segment must be numeric, and parseLong runs here, before
				// getDataColumn's try block.
				Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
						Long.parseLong(split[split.length - 1]));
				return getDataColumn(context, contentUri, null, null);
			} else if ("com.android.providers.media.documents".equals(authority)) {
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				// The selection binds split[1], the media row id, to _id so that only that row's
				// DATA value is read.
				return getDataColumn(context, contentUri, "_id=?", new String[] { split[1] });
			}
		} else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		} else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String column = MediaStore.MediaColumns.DATA;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { column }, selection, selectionArgs, null);
			// moveToFirst is false for an empty result, so a Uri matching no row gives null; only
			// the first row is ever read.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(column));
			}
		} catch (Exception e) {
			// Any query failure, including getColumnIndexOrThrow finding no DATA column, is logged
			// here and the method falls through to null.
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including the early return of the found string.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
