package com.iflytek.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.ui.AppContext;

/**
 * Reads and writes one named set of the app's settings (shared preferences): open it, read or
 * put values, then commit or close. Values put are saved by commit and by close.
 */
public class ConfigEditor {

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    private final Context mContext;

    /** Works on the app's context as given to AppContext.init. */
    public ConfigEditor() {
        this(AppContext.getInstance().getContext());
    }

    public ConfigEditor(Context context) {
        mContext = context;
    }

    public void open(String name) {
        preferences = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public boolean contains(String key) {
        return preferences != null && preferences.contains(key);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences == null ? defValue : preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        if (editor != null) {
            editor.putBoolean(key, value);
        }
    }

    /** Puts a boolean, number or string under key; other values are saved as their text. */
    public void put(String key, Object value) {
        if (editor == null) {
            return;
        }
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
    }

    /** Saves what was put; the set stays open. */
    public boolean commit() {
        return editor != null && editor.commit();
    }

    /** Saves what was put and lets the set go. */
    public void close() {
        commit();
        editor = null;
        preferences = null;
    }
}
