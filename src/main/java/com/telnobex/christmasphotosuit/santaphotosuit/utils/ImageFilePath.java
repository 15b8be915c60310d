/*
 * A file Uri gives its path directly. Any other Uri is queried for the MediaStore DATA column, and
 * null comes back when the query gives no cursor or no row.
 */
package com.telnobex.christmasphotosuit.santaphotosuit.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a picture Uri into a file path.
 */
public class ImageFilePath {

    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException if the provider has no DATA
            // column.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
        } finally {
            // Runs on both returns and on that exception, so the cursor is always closed.
            cursor.close();
        }
    }
}
