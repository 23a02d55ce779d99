/*
 * Exercises PathUtil.getPath on several kinds of Uri: document Uris from external-storage,
 * downloads and media document providers, plain content Uris, file Uris, and an http Uri. Media
 * and downloads rows are fed through Providers.media. Document Uris are built only after their
 * authority is registered as a documents provider.
 */
package com.velrotia.videoringtoneforincommingcall;

import static com.velrotia.videoringtoneforincommingcall.Host.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PathUtilTest {

    /** A document Uri of a documents provider that the phone has. */
    private static Uri document(String authority, String id) {
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = authority;
        // Registering a resolve entry for PROVIDER_INTERFACE under this authority is what lets
        // DocumentsContract recognise the built Uri as a document Uri; without it, the document
        // branches are not reached.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        return DocumentsContract.buildDocumentUri(authority, id);
    }

    @Test
    public void documentUrisBecomeFilePaths() throws Exception {
        // The media row is keyed by 42, the number after "video:" in the media document id; the
        // downloads row is keyed by the bare document id 12.
        Providers.media("media").add("42", "/sdcard/Movies/clip.mp4");
        Providers.media("downloads").add("12", "/sdcard/Download/song.mp4");

        // The id "primary:Movies/a.mp4" is expected to resolve to the external storage directory
        // with the part after the colon appended.
        assertEquals(Environment.getExternalStorageDirectory() + "/Movies/a.mp4",
                PathUtil.getPath(app(), document("com.android.externalstorage.documents", "primary:Movies/a.mp4")));
        assertEquals("/sdcard/Download/song.mp4",
                PathUtil.getPath(app(), document("com.android.providers.downloads.documents", "12")));
        assertEquals("/sdcard/Movies/clip.mp4",
                PathUtil.getPath(app(), document("com.android.providers.media.documents", "video:42")));
    }

    @Test
    public void contentAndFileUrisBecomePathsAndTheRestNull() throws Exception {
        Providers.media("media").add("5", "/sdcard/DCIM/five.mp4");

        assertEquals("/sdcard/DCIM/five.mp4", PathUtil.getPath(app(), Uri.parse("content://media/external/video/media/5")));
        // Id 6 has no row, so the provider returns an empty cursor and null is expected.
        assertNull(PathUtil.getPath(app(), Uri.parse("content://media/external/video/media/6")));
        assertEquals("/sdcard/x.mp4", PathUtil.getPath(app(), Uri.parse("file:///sdcard/x.mp4")));
        // An http Uri is neither content nor file, so null is expected.
        assertNull(PathUtil.getPath(app(), Uri.parse("http://example.invalid/x.mp4")));
    }
}
