package com.iflytek.utility;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

/**
 * Reads the phone's contacts once off the main thread, so that a phone whose system guards the
 * contacts asks the user for that permission (the call show shows callers' names). Parameters:
 * the Context, a Boolean whether to read every row or only open the list, and the Uri to read
 * (null for the contacts).
 */
public class TaskRunner extends AsyncTask<Object, Void, Integer> {

    @Override
    protected Integer doInBackground(Object... params) {
        Context context = (Context) params[0];
        boolean readAll = params.length > 1 && Boolean.TRUE.equals(params[1]);
        Uri uri = params.length > 2 && params[2] != null ? (Uri) params[2] : ContactsContract.Contacts.CONTENT_URI;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                return 0;
            }
            int count = 0;
            while ((readAll || count == 0) && cursor.moveToNext()) {
                count++;
            }
            return count;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
