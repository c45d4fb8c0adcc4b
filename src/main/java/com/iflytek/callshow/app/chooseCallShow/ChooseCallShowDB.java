package com.iflytek.callshow.app.chooseCallShow;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.callshow.app.chooseCallShow.items.CallShowItem;
import com.iflytek.callshow.db.CallShowDbHelper;

import in.srain.cube.request.JsonData;

import java.util.ArrayList;
import java.util.List;

/**
 * The applied call show, kept in the module's database. One theme is applied at a time; an empty
 * list means the phone's normal call screen.
 */
public class ChooseCallShowDB {

    private static final ChooseCallShowDB instance = new ChooseCallShowDB();

    public static ChooseCallShowDB getInstance() {
        return instance;
    }

    /** The applied call show first (an empty list when none is applied). */
    public List<CallShowItem> getSetupCallShowList() {
        List<CallShowItem> list = new ArrayList<CallShowItem>();
        Cursor cursor = CallShowDbHelper.getInstance().getReadableDatabase().query(CallShowDbHelper.TABLE_SETUP,
                new String[] { "data" }, null, null, null, null, "setup_time DESC");
        try {
            while (cursor.moveToNext()) {
                list.add(new CallShowItem(JsonData.create(cursor.getString(0))));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Applies the item in place of the one applied before. */
    public void addCallShowItem(CallShowItem item) {
        SQLiteDatabase db = CallShowDbHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(CallShowDbHelper.TABLE_SETUP, null, null);
            ContentValues values = new ContentValues();
            values.put("resource_id", item.getResourceId());
            values.put("data", item.toJsonData().toString());
            values.put("setup_time", System.currentTimeMillis());
            db.insert(CallShowDbHelper.TABLE_SETUP, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Removes the applied call show, which restores the phone's normal call screen. */
    public void clearDB() {
        CallShowDbHelper.getInstance().getWritableDatabase().delete(CallShowDbHelper.TABLE_SETUP, null, null);
    }
}
