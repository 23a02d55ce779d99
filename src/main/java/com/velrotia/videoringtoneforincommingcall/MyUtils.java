package com.velrotia.videoringtoneforincommingcall;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

/**
 * The app's one preference store ("sel", "onoff", "flash", the block list and the per-contact
 * links), reached through the static pref and editor that the constructor sets, and small helpers
 * shared by the screens and the call service.
 */
public class MyUtils {

    public static SharedPreferences pref;
    public static SharedPreferences.Editor editor;

    public MyUtils(Context cn) {
        pref = cn.getSharedPreferences(cn.getPackageName(), Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * A size given on the 1080x1920 reference screen, scaled to this screen's pixels.
     */
    public static RelativeLayout.LayoutParams getParams(int w, int h, Context cn) {
        DisplayMetrics metrics = cn.getResources().getDisplayMetrics();
        return new RelativeLayout.LayoutParams(metrics.widthPixels * w / 1080, metrics.heightPixels * h / 1920);
    }

    public static void Toast(Context cn, String text) {
        android.widget.Toast.makeText(cn, text, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * The display name of the contact with this number, or the number itself when there is none.
     */
    public static String getContactName(Context cn, String number) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = cn.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        String name = number;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        return name;
    }
}
