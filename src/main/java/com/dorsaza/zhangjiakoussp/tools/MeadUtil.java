/*
 * Resolves a Uri to a filesystem path. A file Uri gives its own path, and a KitKat document Uri
 * from the external-storage or media provider is mapped through its document id. Everything else
 * is looked up in the _data column through the content resolver.
 */
package com.dorsaza.zhangjiakoussp.tools;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 媒体Uri转文件路径
 */
public class MeadUtil {

	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		// Document ids here have the form type:rest and are split at the colon.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				// split[1] is taken as a path relative to the external storage root.
				return Environment.getExternalStorageDirectory() + "/" + split[1];
			} else if ("com.android.providers.media.documents".equals(authority)) {
				// Starts from the generic Files table and narrows to images or videos by the id's
				// type; other types stay on Files.
				Uri contentUri = MediaStore.Files.getContentUri("external");
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				}
				// The media row is looked up by the numeric id after the colon.
				return getDataColumn(context, contentUri, "_id=?", new String[] { split[1] });
			}
		}
		// Other document authorities and ordinary content Uris query the Uri itself with no
		// selection.
		return getDataColumn(context, uri, null, null);
	}

	private static String getDataColumn(Context context, Uri uri, String selection,
			String[] selectionArgs) {
		// Returns the first row's _data value, or null when there is no cursor or no row; the
		// finally block closes the cursor on every path.
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.MediaColumns.DATA }, selection, selectionArgs, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
