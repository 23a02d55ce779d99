/*
 * Registers content providers under the contacts authority and under any given media or downloads
 * authority; each serves rows that the test adds before the app queries. Contacts chooses one of
 * three query shapes by the first path segment: the contact with its has_phone_number flag, its
 * phone rows, or a display name found by number comparison. Media answers a single _data column,
 * looked up by the first selection argument or, when there is none, by the Uri's last segment.
 * Inserts, deletes and updates throw, so only queries are served.
 */
package com.velrotia.videoringtoneforincommingcall;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test-side stand-ins for the phone's contacts and media providers, fed by each test.
 */
final class Providers {

    /**
     * Each call creates a new provider registered under "com.android.contacts", so the contacts
     * added through it are the ones the app's queries see.
     */
    static Contacts contacts() {
        return Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
    }

    /** A media (or downloads) provider answering the DATA column of the rows it is given. */
    static Media media(String authority) {
        return Robolectric.setupContentProvider(Media.class, authority);
    }

    /**
     * Shared base: onCreate reports success, getType returns null, and every write throws
     * UnsupportedOperationException.
     */
    abstract static class ReadOnly extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException();
        }
    }

    /** Contacts by id: the picked contact, its phone rows, and the phone-number lookup. */
    public static class Contacts extends ReadOnly {
        /**
         * Each entry is {id, name, number}, and the number may be null.
         */
        private final List<String[]> people = new ArrayList<>();

        /** A contact; a null number is a contact without one. Returns its picker Uri. */
        Uri add(String id, String name, String number) {
            people.add(new String[]{id, name, number});
            return Uri.parse("content://com.android.contacts/contacts/" + id);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // "contacts" returns the picked contact, "data" returns its phone rows, and any other
            // first segment is a phone lookup whose last segment is the number.
            String kind = uri.getPathSegments().get(0);
            MatrixCursor cursor;
            if (kind.equals("contacts")) {
                cursor = new MatrixCursor(new String[]{"_id", "has_phone_number"});
                for (String[] p : people) {
                    // A contact with no number gets has_phone_number "0"; one with a number gets
                    // "1".
                    if (p[0].equals(uri.getLastPathSegment())) cursor.addRow(new Object[]{p[0], p[2] == null ? "0" : "1"});
                }
            } else if (kind.equals("data")) {
                cursor = new MatrixCursor(new String[]{"data1"});
                // Selection args are ignored, so the id must appear inline in the selection; every
                // non-digit is stripped, so "contact_id = 5" gives "5".
                String id = selection.replaceAll("\\D", "");
                for (String[] p : people) {
                    if (p[0].equals(id) && p[2] != null) cursor.addRow(new Object[]{p[2]});
                }
            } else {
                cursor = new MatrixCursor(new String[]{"display_name"});
                for (String[] p : people) {
                    // PhoneNumberUtils.compare ignores separators, so a lookup for 5551234567
                    // matches the stored "555.123.4567".
                    if (p[2] != null && PhoneNumberUtils.compare(p[2], uri.getLastPathSegment())) cursor.addRow(new Object[]{p[1]});
                }
            }
            return cursor;
        }
    }

    public static class Media extends ReadOnly {
        /**
         * Maps a row id to its file path; adding the same id again replaces the path.
         */
        private final Map<String, String> paths = new HashMap<>();

        Media add(String id, String path) {
            paths.put(id, path);
            return this;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            // With selection args, the first one is the id; without them, the last segment is
            // used, so .../media/5 looks up "5". An unknown id yields an empty cursor.
            String path = paths.get(args != null ? args[0] : uri.getLastPathSegment());
            if (path != null) cursor.addRow(new Object[]{path});
            return cursor;
        }
    }
}
