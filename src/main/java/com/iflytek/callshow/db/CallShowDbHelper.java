package com.iflytek.callshow.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iflytek.callshow.CallShowApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The call-show module's database: the applied call show (setup_callshow) and the number-location
 * file (tel_no: the first seven digits of a mobile number and the place it belongs to).
 */
public class CallShowDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "callshow.db";
    private static final int DB_VERSION = 1;
    public static final String TABLE_SETUP = "setup_callshow";
    static final String TABLE_TEL_NO = "tel_no";
    private static final int PREFIX_LENGTH = 7;

    private static CallShowDbHelper instance = null;
    private static Context instanceContext = null;

    private CallShowDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /** One helper per application context. */
    public static synchronized CallShowDbHelper getInstance() {
        Context context = CallShowApplication.appContext;
        if (instance == null || instanceContext != context) {
            if (instance != null) {
                instance.close();
            }
            instance = new CallShowDbHelper(context);
            instanceContext = context;
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_SETUP + " (resource_id INTEGER PRIMARY KEY, data TEXT NOT NULL,"
                + " setup_time INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE " + TABLE_TEL_NO + " (prefix TEXT PRIMARY KEY, location TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The place a phone number belongs to, from the number-location file: "" when the number is
     * no mobile number or its prefix is unknown.
     */
    public static String searchCallShow(String phoneNo) {
        String digits = phoneNo == null ? "" : phoneNo.replaceAll("[^0-9]", "");
        if (digits.startsWith("86") && digits.length() == 13) {
            digits = digits.substring(2);
        }
        if (digits.length() < PREFIX_LENGTH) {
            return "";
        }
        Cursor cursor = getInstance().getReadableDatabase().query(TABLE_TEL_NO, new String[] { "location" },
                "prefix = ?", new String[] { digits.substring(0, PREFIX_LENGTH) }, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    /**
     * Replaces the number-location table with a file of UTF-8 lines "prefix TAB location".
     *
     * @return the number of prefixes read
     */
    public static int importTelNoFile(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        SQLiteDatabase db = getInstance().getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            db.delete(TABLE_TEL_NO, null, null);
            ContentValues values = new ContentValues();
            String line;
            while ((line = reader.readLine()) != null) {
                int tab = line.indexOf('\t');
                if (tab <= 0) {
                    continue;
                }
                values.put("prefix", line.substring(0, tab).trim());
                values.put("location", line.substring(tab + 1).trim());
                db.insertWithOnConflict(TABLE_TEL_NO, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                count++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }
}
