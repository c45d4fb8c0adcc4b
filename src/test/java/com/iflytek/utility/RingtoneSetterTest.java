/*
 * RingtoneSetter is checked against in-memory providers registered under the media and contacts
 * authorities. Its inserts, updates and queries land in TableProvider row lists the test can
 * inspect. Each test writes small files into the app's files directory and calls a setter. It then
 * reads the outcome back through RingtoneManager's default sound URIs or a contact's custom
 * ringtone column. Media URIs are turned into file paths by querying their DATA column.
 */
package com.iflytek.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RingtoneSetterTest {

    /** Test fixture: keeps rows of one table in memory, like the system's media and contacts stores. */
    public static class TableProvider extends ContentProvider {
        /**
         * Rows kept in insertion order. Each row's _id is its 1-based position, set on insert.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Filters rows in two ways. A URI whose last segment is all digits keeps only the row with
         * that _id. A selection of the form "column=?" keeps rows whose column equals the first
         * argument, the column name being the selection with "=?" removed; for example "title=?"
         * with ["rain"] compares the title column.
         */
        private List<ContentValues> match(Uri uri, String selection, String[] args) {
            List<ContentValues> found = new ArrayList<>();
            String last = uri.getLastPathSegment();
            for (ContentValues row : rows) {
                // A URI ending in a non-numeric segment, such as a table path, matches every row.
                if (last != null && last.matches("\\d+") && !last.equals(row.getAsString("_id"))) {
                    continue;
                }
                // Only args[0] is read, so a selection with more than one placeholder isn't
                // handled.
                if (selection != null && !args[0].equals(row.getAsString(selection.replace("=?", "")))) {
                    continue;
                }
                found.add(row);
            }
            return found;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns come back exactly as projected, and a column that a row lacks is returned as
            // null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : match(uri, selection, args)) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The values are copied into a new row, and _id is the size plus one. With two rows
            // stored, the next row gets _id 3 and a URI ending in /3. match compares _id through
            // getAsString, so "3" from the URI equals it.
            ContentValues row = new ContentValues(values);
            row.put("_id", rows.size() + 1);
            rows.add(row);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            List<ContentValues> found = match(uri, selection, args);
            for (ContentValues row : found) {
                // Each matched row takes the new values on top of its old ones. The return is the
                // match count, 0 when nothing matched.
                row.putAll(values);
            }
            return found.size();
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deleting removes nothing and reports 0 rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            // Returns the MIME type of the row found by the URI's id, or null if there is none.
            List<ContentValues> found = match(uri, null, null);
            return found.isEmpty() ? null : found.get(0).getAsString(MediaStore.MediaColumns.MIME_TYPE);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the file at the DATA path of the row found by id, read-only. An id with no row
            // fails at get(0).
            File f = new File(match(uri, null, null).get(0).getAsString(MediaStore.MediaColumns.DATA));
            return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    private Context context;
    private TableProvider media;
    private TableProvider contacts;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Registering the two providers under the system authorities sends the content resolver's
        // media and contacts calls to them. setUp runs before each test, so each test gets empty
        // tables.
        media = Robolectric.setupContentProvider(TableProvider.class, MediaStore.AUTHORITY);
        contacts = Robolectric.setupContentProvider(TableProvider.class, ContactsContract.AUTHORITY);
    }

    /**
     * Writes 2048 zero bytes to a file under the app's files directory and returns its absolute
     * path, the form the setters take.
     */
    private String ringFile(String name) throws IOException {
        File f = new File(context.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[2048]);
        out.close();
        return f.getAbsolutePath();
    }

    /**
     * Expects the URI to resolve to at least one row and reads the DATA path of the first.
     */
    private String mediaPath(Uri uri) {
        Cursor c = context.getContentResolver().query(uri,
                new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
        c.moveToFirst();
        String path = c.getString(0);
        c.close();
        return path;
    }

    @Test
    public void downloadedFileBecomesRingtoneAlarmAndNotificationSound() throws IOException {
        String ring = ringFile("rain.mp3");
        String alarm = ringFile("bell.mp3");

        assertTrue(RingtoneSetter.setRingtone(context, ring, "rain"));
        assertTrue(RingtoneSetter.setAlarm(context, alarm, "bell"));
        assertTrue(RingtoneSetter.setNotification(context, ring, "rain"));

        // RingtoneManager is expected to hold, for each type, the media URI its setter chose.
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        Uri alarmUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
        Uri notification = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        assertEquals(ring, mediaPath(ringtone));
        assertEquals(alarm, mediaPath(alarmUri));
        // The same file is registered once and marked for both uses.
        assertEquals(ringtone, notification);
        // Three setter calls over two files leave two media rows: setting the same path again
        // reuses its row and adds the notification flag.
        assertEquals(2, media.rows.size());
        assertTrue(media.rows.get(0).getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        assertTrue(media.rows.get(0).getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION));
        assertNotEquals(ringtone, alarmUri);
    }

    @Test
    public void missingFileChangesNothing() throws IOException {
        // A first ringtone is set so that the failed call below has a setting it must leave alone.
        assertTrue(RingtoneSetter.setRingtone(context, ringFile("old.mp3"), "old"));
        Uri before = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);

        // This path was never written, so the file doesn't exist and the setter returns false.
        assertFalse(RingtoneSetter.setRingtone(context, new File(context.getFilesDir(), "none.mp3").getAbsolutePath(), "x"));

        assertEquals(before, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void contactGetsTheRingAsItsCustomRingtone() throws IOException {
        ContentValues person = new ContentValues();
        person.put(ContactsContract.Contacts.DISPLAY_NAME, "张三");
        // The contact goes into the in-memory contacts provider. Its id is the URI's last segment,
        // "1" for the first row.
        Uri contact = context.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, person);
        String id = contact.getLastPathSegment();

        assertTrue(RingtoneSetter.setContactRingtone(context, id, ringFile("for_zhang.mp3"), "for zhang"));
        // No contact row has id "99", so the setter reports failure.
        assertFalse(RingtoneSetter.setContactRingtone(context, "99", ringFile("nobody.mp3"), "nobody"));

        // Querying by the contact's URI goes through match's numeric-id branch.
        Cursor c = context.getContentResolver().query(contact,
                new String[] { ContactsContract.Contacts.CUSTOM_RINGTONE }, null, null, null);
        assertTrue(c.moveToFirst());
        // The custom ringtone is stored as a URI string. It points to a media row whose DATA path
        // is the contact's file.
        Uri custom = Uri.parse(c.getString(0));
        c.close();
        assertNotNull(custom);
        assertTrue(mediaPath(custom).endsWith("for_zhang.mp3"));
        // Setting a contact's ringtone leaves the phone's default ringtone untouched, still null
        // in this fresh test.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
    }
}
