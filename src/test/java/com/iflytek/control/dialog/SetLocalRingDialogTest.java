/*
 * Tests SetLocalRingDialog, which sets one local file as a ringtone, an alarm or a contact's ring.
 * It reports each outcome to its SetLocalRingListener with a type number: 1 for ringtone, 2 for
 * alarm, 4 for contact. setUp points the MediaStore and Contacts authorities at TableProvider and
 * writes a small file to set. dialog() builds and shows a dialog with request code 103 and work
 * number w42 and records listener calls. The tests follow the contact path out to
 * SelectContactActivity and back through setContact, check that RingNameHelper knows the work
 * number only after a ringtone set, and check when closing counts as a cancel.
 */
package com.iflytek.control.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.ListView;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.setring.SelectContactActivity;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.RingtoneSetterTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SetLocalRingDialogTest {

    private final List<String> calls = new ArrayList<String>();
    private Activity activity;
    private String ringPath;

    @Before
    public void setUp() throws IOException {
        // The same provider class is registered for both authorities, so media and contact rows
        // are read and written through it.
        Robolectric.setupContentProvider(RingtoneSetterTest.TableProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(RingtoneSetterTest.TableProvider.class, ContactsContract.AUTHORITY);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        File f = new File(activity.getFilesDir(), "rain.mp3");
        FileOutputStream out = new FileOutputStream(f);
        // The content does not matter; the setters only need an existing file.
        out.write(new byte[2048]);
        out.close();
        ringPath = f.getAbsolutePath();
    }

    private SetLocalRingDialog dialog() {
        // 103 is the request code the contact picker is started with, "w42" the work number
        // RingNameHelper later returns, and "rain.mp3" the name it also answers to.
        SetLocalRingDialog dlg = new SetLocalRingDialog(activity, null, 103, "w42", "1", ringPath, "rain.mp3",
                "http://127.0.0.1/rain.mp3", null, null);
        dlg.setLocalRingListener = new SetLocalRingListener() {
            @Override
            public void onSetSuccess(int type) {
                calls.add("success " + type);
            }

            @Override
            public void onSetFailed(int type) {
                calls.add("failed " + type);
            }

            @Override
            public void onCancelSet() {
                calls.add("cancel");
            }
        };
        dlg.show();
        return dlg;
    }

    @Test
    public void contactChoicePicksAContactAndSetsTheRingForIt() {
        ContentValues person = new ContentValues();
        person.put(ContactsContract.Contacts.DISPLAY_NAME, "张三");
        // The inserted contact's uri is kept so its CUSTOM_RINGTONE can be read back after the
        // set.
        Uri contact = activity.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, person);

        SetLocalRingDialog dlg = dialog();
        dlg.findViewById(R.id.set_ring_contact).performClick();

        // the picker is opened for a result under the dialog's request code; the dialog waits
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectContactActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(103, started.requestCode);
        assertTrue(dlg.isShowing());

        // The picker is built from the exact intent the dialog started, so it sees that intent's
        // extras.
        SelectContactActivity picker = Robolectric.buildActivity(SelectContactActivity.class, started.intent)
                .setup().get();
        ListView list = (ListView) picker.findViewById(R.id.select_contact_list);
        // Row 0 is the only contact inserted.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent data = shadowOf(picker).getResultIntent();
        // The chosen contact comes back as a Serializable inside a bundle extra, under the two
        // keys shown.
        ContactInfo picked = (ContactInfo) data.getBundleExtra("extra_intent_name").getSerializable("extra_bundle_name");
        assertEquals("张三", picked.getContactName());

        // what the callers' onActivityResult does with it
        dlg.setContact(picked);
        // setContact both closes the dialog and reports success with type 4.
        assertFalse(dlg.isShowing());
        assertEquals("[success 4]", calls.toString());
        Cursor c = activity.getContentResolver().query(contact,
                new String[] { ContactsContract.Contacts.CUSTOM_RINGTONE }, null, null, null);
        assertTrue(c.moveToFirst());
        // Only that a ringtone was written on the contact is checked, not its value.
        assertTrue(c.getString(0) != null);
        c.close();
    }

    @Test
    public void ringSetAsRingtoneIsNamedByItsWorkNumber() {
        Context context = activity;
        // Before any set, no work number is known for the name.
        assertNull(RingNameHelper.findWkNo(context, "rain"));

        // This alarm set is reported as success 2, yet it stores no work number for the name.
        dialog().findViewById(R.id.set_ring_alarm).performClick();
        // only the ringtone is looked up by name
        assertNull(RingNameHelper.findWkNo(context, "rain"));

        dialog().findViewById(R.id.set_ring_ringtone).performClick();
        assertEquals("[success 2, success 1]", calls.toString());
        assertEquals("w42", RingNameHelper.findWkNo(context, "rain"));
        // Both the title and the file name given to the dialog lead to the work number.
        assertEquals("w42", RingNameHelper.findWkNo(context, "rain.mp3"));
    }

    @Test
    public void closingWithoutAChoiceIsACancelUnlessTheCallerClosesIt() {
        // Closing with no choice reports onCancelSet.
        dialog().cancel();
        assertEquals("[cancel]", calls.toString());

        // the caller's download ended and it closes the dialog itself
        SetLocalRingDialog dlg = dialog();
        dlg.setDownloading();
        dlg.setDismiss(false);
        // After setDownloading and setDismiss(false), this dismiss adds nothing, so calls still
        // holds one cancel.
        dlg.dismiss();
        assertEquals("[cancel]", calls.toString());

        // shown again, closing is the user's again
        dlg.show();
        // After show, the cancel button again reports a cancel, so what setDismiss(false) changed
        // does not outlast a new show.
        dlg.findViewById(R.id.set_ring_cancel).performClick();
        assertEquals("[cancel, cancel]", calls.toString());
    }
}
