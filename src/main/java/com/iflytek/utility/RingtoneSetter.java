/*
 * Sets a sound file as the default ringtone, alarm or notification sound, or as one contact's
 * ringtone. Each path first goes through registerAudio, which finds or inserts the file's media
 * store entry and flags it for the wanted use. That entry's address is then written either to the
 * system default through RingtoneManager or to the contact's CUSTOM_RINGTONE column. Every failure
 * along the way, including a thrown RuntimeException, turns into a false return.
 */
package com.iflytek.utility;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import java.io.File;

/**
 * 把铃声文件设为系统的来电铃声、闹钟、通知（短信）铃声或某个联系人的来电铃声。
 * 文件先登记到媒体库（已登记的更新其用途标记），再把媒体库地址交给系统设置或联系人。
 * 各方法成功时返回true。
 */
public class RingtoneSetter {

    /**
     * Each public setter pairs a RingtoneManager type with the media store column that flags the
     * same use.
     */
    public static boolean setRingtone(Context context, String path, String title) {
        return setDefault(context, RingtoneManager.TYPE_RINGTONE, MediaStore.Audio.Media.IS_RINGTONE, path, title);
    }

    public static boolean setAlarm(Context context, String path, String title) {
        return setDefault(context, RingtoneManager.TYPE_ALARM, MediaStore.Audio.Media.IS_ALARM, path, title);
    }

    public static boolean setNotification(Context context, String path, String title) {
        return setDefault(context, RingtoneManager.TYPE_NOTIFICATION, MediaStore.Audio.Media.IS_NOTIFICATION,
                path, title);
    }

    /** 把铃声设为联系人（ContactsContract.Contacts 的 _ID）的来电铃声 */
    public static boolean setContactRingtone(Context context, String contactId, String path, String title) {
        // A null id fails before the file is registered; an id that matches no contact updates no
        // rows and so also returns false.
        if (contactId == null) {
            return false;
        }
        // A contact's ringtone is flagged in the media store as a ringtone, the same as the system
        // default.
        Uri uri = registerAudio(context, MediaStore.Audio.Media.IS_RINGTONE, path, title);
        if (uri == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uri.toString());
        try {
            Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);
            return context.getContentResolver().update(contact, values, null, null) > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Registers the file, writes its address as the default for the given type, then reads the
     * default back.
     */
    private static boolean setDefault(Context context, int type, String usageColumn, String path, String title) {
        Uri uri = registerAudio(context, usageColumn, path, title);
        if (uri == null) {
            return false;
        }
        try {
            RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
        } catch (RuntimeException e) {
            // no permission to write system settings
            return false;
        }
        // True only when the system now reports this exact address; if the write was ignored, a
        // different value comes back and false is returned.
        return uri.equals(RingtoneManager.getActualDefaultRingtoneUri(context, type));
    }

    /**
     * The media store address of the file, marked for the given use: the existing entry for the
     * path, or a new one. Null when the file is missing or the media store refuses it.
     */
    private static Uri registerAudio(Context context, String usageColumn, String path, String title) {
        // A null context or path, or a path that is not an existing file, gives null, which every
        // caller turns into false.
        if (context == null || path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        // getContentUriForPath picks the internal or external audio table from the path, so both
        // the lookup and the insert use the table that owns the file.
        Uri table = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        ContentValues values = new ContentValues();
        // The use flag goes into the values for both branches: the update of an existing entry and
        // the insert of a new one.
        values.put(usageColumn, true);
        try {
            Cursor cursor = resolver.query(table, new String[] { MediaStore.Audio.Media._ID },
                    MediaStore.MediaColumns.DATA + "=?", new String[] { file.getAbsolutePath() }, null);
            if (cursor != null) {
                try {
                    // A path already in the media store reuses its entry instead of adding a
                    // duplicate; the row count of the update is not checked.
                    if (cursor.moveToFirst()) {
                        Uri existing = Uri.withAppendedPath(table, String.valueOf(cursor.getLong(0)));
                        resolver.update(existing, values, null, null);
                        return existing;
                    }
                } finally {
                    cursor.close();
                }
            }
            // A new entry also needs the path, a title (the file name when none is given), the
            // size and a MIME type.
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, title != null ? title : file.getName());
            values.put(MediaStore.MediaColumns.SIZE, file.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType(file.getName()));
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            // insert may return null when the media store refuses the row, and that null reaches
            // the caller.
            return resolver.insert(table, values);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Picks the MIME type from the extension, lowercased with Locale.US so the device language
     * cannot change it: "Song.M4A" gives audio/aac, and any unknown extension falls back to
     * audio/mpeg.
     */
    private static String mimeType(String name) {
        String lower = name.toLowerCase(java.util.Locale.US);
        if (lower.endsWith(".aac") || lower.endsWith(".m4a")) {
            return "audio/aac";
        }
        if (lower.endsWith(".wav")) {
            return "audio/x-wav";
        }
        if (lower.endsWith(".ogg")) {
            return "audio/ogg";
        }
        return "audio/mpeg";
    }
}
