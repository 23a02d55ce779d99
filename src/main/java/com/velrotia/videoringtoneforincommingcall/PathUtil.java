/*
 * Turns a content or file Uri into a filesystem path. On KitKat and later, document Uris are
 * rewritten first. An external-storage document maps straight to a path under the external storage
 * directory. A downloads document becomes a public_downloads content Uri by id, and a media
 * document becomes the matching MediaStore table with an _id selection. A content Uri is then
 * queried for its DATA column, and a file Uri returns its path; an empty cursor, a failed query or
 * any other scheme gives null.
 */
package com.velrotia.videoringtoneforincommingcall;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.net.URISyntaxException;

public class PathUtil {

    @SuppressLint("NewApi")
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        final boolean needToCheckUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        String selection = null;
        String[] selectionArgs = null;
        // Uri is different in versions after KITKAT (Android 4.4), we need to
        // deal with different Uris.
        if (needToCheckUri && DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
        if (isExternalStorageDocument(uri)) {
        String docId = DocumentsContract.getDocumentId(uri);
        // For an id such as "primary:Movies/a.mp4", split[1] is "Movies/a.mp4" and the result is
        // that path under the external storage directory; the part before the colon is not used.
        String[] split = docId.split(":");
        return Environment.getExternalStorageDirectory() + "/" + split[1];
        } else if (isDownloadsDocument(uri)) {
        String id = DocumentsContract.getDocumentId(uri);
        // A non-numeric id makes Long.valueOf throw NumberFormatException, which propagates out of
        // this method.
        uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
        } else if (isMediaDocument(uri)) {
        String docId = DocumentsContract.getDocumentId(uri);
        String[] split = docId.split(":");
        // The type part picks the table; for any other type the uri stays the document Uri but
        // still gets the _id selection.
        String type = split[0];
        if ("image".equals(type)) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if ("video".equals(type)) {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if ("audio".equals(type)) {
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
        selection = "_id=?";
        selectionArgs = new String[] {
            split[1]
        };
     }
  }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
        String[] projection = {
                MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // A null cursor or a missing column throws, and the catch below swallows it so the
            // method returns null.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst()) {
            return cursor.getString(column_index);
        }
    } catch (Exception e) {
        } finally {
            if (cursor != null) cursor.close();
        }
    } else if ("file".equalsIgnoreCase(uri.getScheme())) {
        return uri.getPath();
    }
        return null;
}

    //=======================================================
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
