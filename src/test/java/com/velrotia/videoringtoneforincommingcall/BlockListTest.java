/*
 * Drives BlockAct under Robolectric to check the block list kept in preferences, stored as a count
 * under "csize" and numbers under "c0", "c1" and so on. Each test seeds or reads that store
 * through Host.prefs, opens the activity and inspects its list rows. The tests cover listing with
 * contact names, adding picked contacts in a normalised form while refusing duplicates and
 * numberless contacts, and removal after a confirming dialog.
 */
package com.velrotia.videoringtoneforincommingcall;

import static com.velrotia.videoringtoneforincommingcall.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BlockListTest {

    /**
     * Writes the list in the same shape the app reads it: csize first, then one c<i> key per
     * number. Called with no numbers, it stores a count of 0.
     */
    private static void save(String... numbers) {
        prefs().edit().putInt("csize", numbers.length).commit();
        for (int i = 0; i < numbers.length; i++) prefs().edit().putString("c" + i, numbers[i]).commit();
    }

    private static BlockAct open() {
        return Robolectric.setupActivity(BlockAct.class);
    }

    /** The list's row i, laid out afresh. */
    private static View row(BlockAct activity, int i) {
        ListView list = activity.findViewById(R.id.list);
        // A fixed 320x2000 measure and layout makes the ListView create a child for each seeded
        // row. getChildAt returns null for an index with no child.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        return list.getChildAt(i);
    }

    private static String row(BlockAct activity, int i, int id) {
        return ((TextView) row(activity, i).findViewById(id)).getText().toString();
    }

    /**
     * Clicks the contacts button and checks it asked to pick from the Contacts URI. It then
     * returns the contact as the chosen result, which BlockAct passes on to
     * BlockPage.onActivityResult.
     */
    private static void pick(BlockAct activity, Uri contact) {
        activity.findViewById(R.id.btncontact).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.getData());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(contact));
    }

    @Test
    public void listsSavedNumbersWithTheirContactNames() {
        // The first number has a matching contact, so its row shows "Ravi". The second has none,
        // so its name slot shows the number, as MyUtils.getContactName falls back to it.
        Providers.contacts().add("1", "Ravi", "9876543210");
        save("9876543210", "5551234567");
        BlockAct activity = open();
        assertEquals("9876543210", row(activity, 0, R.id.settxt));
        assertEquals("Ravi", row(activity, 0, R.id.setName));
        assertEquals("5551234567", row(activity, 1, R.id.settxt));
        assertEquals("5551234567", row(activity, 1, R.id.setName));
    }

    @Test
    public void pickedContactIsNormalisedAddedOnceAndSaved() {
        Providers.Contacts contacts = Providers.contacts();
        Uri ravi = contacts.add("5", "Ravi", "+91 98765-43210");
        Uri office = contacts.add("6", "Office", "(555) 123-4567");
        Uri nobody = contacts.add("7", "Nobody", null);
        BlockAct activity = open();

        // "+91 98765-43210" must be saved as 9876543210, with the +91 prefix and the punctuation
        // gone, and the count becomes 1.
        pick(activity, ravi);
        assertEquals("9876543210", row(activity, 0, R.id.settxt));
        assertEquals(1, prefs().getInt("csize", 0));
        assertEquals("9876543210", prefs().getString("c0", null));

        pick(activity, office);
        assertEquals("5551234567", prefs().getString("c1", null));

        // Picking the same contact again only shows a toast. The contact with no number adds
        // nothing either, so both the saved count and the adapter stay at 2.
        pick(activity, ravi);
        assertEquals("Already In Block List...", ShadowToast.getTextOfLatestToast());
        pick(activity, nobody);
        assertEquals(2, prefs().getInt("csize", 0));
        assertEquals(2, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void removeAsksThenRewritesTheSavedList() {
        save("1111111111", "2222222222", "3333333333");
        BlockAct activity = open();
        row(activity, 1).findViewById(R.id.btndelete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to Remove from Block List",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // Confirming removes the middle entry, and the rest are rewritten with no gap, so c1 now
        // holds the third number. idle runs the main looper's queued work before the preferences
        // and rows are read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, prefs().getInt("csize", 0));
        assertEquals("1111111111", prefs().getString("c0", null));
        assertEquals("3333333333", prefs().getString("c1", null));
        assertEquals("3333333333", row(activity, 1, R.id.settxt));
    }
}
