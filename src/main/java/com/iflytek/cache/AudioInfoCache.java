package com.iflytek.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.http.protocol.querymainpage.QueryMainPageResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * Keeps what the app learnt about users between runs: users' main pages (one file each under the
 * app's files folder, with a copy in memory) and the colour-ring and DIY status last known for a
 * phone number.
 */
public class AudioInfoCache {

    private static final String DIR_NAME = "audio_info_cache";
    private static final String STATUS_PREFS = "audio_info_status";
    private static final String KEY_DIY_STATUS = "diy_status_";
    private static final String KEY_RING_STATUS = "ring_status_";

    private static final HashMap sMainPages = new HashMap();
    private static File sDir;
    private static SharedPreferences sStatus;

    private static final HashMap sWeiboFriends = new HashMap();

    /** The user's microblog friends last fetched, by list ("list_type_sinafds", "list_type_tencfds"); null when none. */
    public static synchronized com.iflytek.http.protocol.querydymlist.WeiboFriends getWeiboFriends(String listType) {
        return (com.iflytek.http.protocol.querydymlist.WeiboFriends) sWeiboFriends.get(listType);
    }

    public static synchronized void putWeiboFriends(String listType, com.iflytek.http.protocol.querydymlist.WeiboFriends friends) {
        sWeiboFriends.put(listType, friends);
    }

    public static synchronized void init(Context context) {
        sDir = new File(context.getFilesDir(), DIR_NAME);
        sDir.mkdirs();
        sStatus = context.getSharedPreferences(STATUS_PREFS, Context.MODE_PRIVATE);
    }

    private static com.iflytek.utility.AudioInfoData sAudioInfoData;

    /** The phone's audio files found by the last scan (LocalAudioLoader), or null before one. */
    public static synchronized com.iflytek.utility.AudioInfoData getAudioInfoData() {
        return sAudioInfoData;
    }

    public static synchronized void saveAudioInfoData(com.iflytek.utility.AudioInfoData data) {
        sAudioInfoData = data;
    }

    /** Drops the copies in memory; what is on disk stays. */
    public static synchronized void release() {
        sMainPages.clear();
    }

    /** The main page saved for the user, or null. */
    public static synchronized QueryMainPageResult loadMainPage(String userId) {
        if (userId == null) {
            return null;
        }
        QueryMainPageResult result = (QueryMainPageResult) sMainPages.get(userId);
        if (result == null && sDir != null) {
            File file = mainPageFile(userId);
            if (file.isFile()) {
                ObjectInputStream in = null;
                FileInputStream fileIn = null;
                try {
                    fileIn = new FileInputStream(file);
                    in = new ObjectInputStream(fileIn);
                    Object value = in.readObject();
                    if (value instanceof QueryMainPageResult) {
                        result = (QueryMainPageResult) value;
                        sMainPages.put(userId, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    close(in);
                    close(fileIn);
                }
            }
        }
        return result;
    }

    public static synchronized void saveMainPage(QueryMainPageResult result, String userId) {
        if (result == null || userId == null) {
            return;
        }
        sMainPages.put(userId, result);
        if (sDir == null) {
            return;
        }
        File file = mainPageFile(userId);
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(result);
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        } finally {
            close(out);
        }
    }

    /** Remembers the DIY member status last known for the number. */
    public static synchronized void saveDiyStatus(String status, String caller) {
        saveStatus(KEY_DIY_STATUS, status, caller);
    }

    /** Remembers the colour-ring status last known for the number. */
    public static synchronized void saveRingStatus(String status, String caller) {
        saveStatus(KEY_RING_STATUS, status, caller);
    }

    private static void saveStatus(String prefix, String status, String caller) {
        if (sStatus == null || caller == null || caller.length() == 0) {
            return;
        }
        SharedPreferences.Editor editor = sStatus.edit();
        if (status == null) {
            editor.remove(prefix + caller);
        } else {
            editor.putString(prefix + caller, status);
        }
        editor.commit();
    }

    private static File mainPageFile(String userId) {
        return new File(sDir, "main_page_" + userId);
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // nothing left to do with a stream that will not close
            }
        }
    }
}
