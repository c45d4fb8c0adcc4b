package com.iflytek.ui.helper;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files on the storage card: a root folder and, under it, a backup
 * folder that outlives the app's private data (e.g. a copy of the config file).
 */
public class StorageHelper {

    private static final String ROOT_NAME = "ringdiy";
    private static final String BACKUP_NAME = "backup";

    private static String sRootDir;

    /** The app's root folder on the storage card, ending in '/'. */
    public static synchronized String getRootDir() {
        if (sRootDir == null) {
            sRootDir = new File(Environment.getExternalStorageDirectory(), ROOT_NAME).getAbsolutePath() + File.separator;
        }
        return sRootDir;
    }

    /** The backup folder under the root, ending in '/'. */
    public static String getBackupDir() {
        return getRootDir() + BACKUP_NAME + File.separator;
    }

    /** Makes the root and backup folders when the storage card is mounted; false otherwise. */
    public static boolean init() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        File backup = new File(getBackupDir());
        return backup.isDirectory() || backup.mkdirs();
    }
}
