/*
 * Builds paths under one root folder on external storage and creates each folder the first time it
 * is asked for. Callers get a string path ending in "/" and can append a file name. The static
 * getters share the private dir method, and init just calls five of them to create the folders up
 * front. Cache file names come from the MD5 hex of the key, and the instance methods measure or
 * empty a folder tree recursively.
 */
package com.iflytek.ui.helper;

import android.os.Environment;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 客户端在存储卡上的目录：铃声下载目录、缓存目录（播放时缓存的铃声、录音等临时文件，可在设置中清除）、
 * 图片目录、临时目录、铃声秀目录。
 * 每个目录名以"/"结尾，取用时会先建好目录。
 */
public class CacheDirHelper {

    /** 客户端在存储卡上的根目录 */
    public static final String APP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/ringdiy/";

    /**
     * The instance only serves deleteFiles and getFileSize; every path getter is static.
     */
    private static final CacheDirHelper INSTANCE = new CacheDirHelper();

    private CacheDirHelper() {
    }

    public static CacheDirHelper getInstance() {
        return INSTANCE;
    }

    /** Makes the app's folders (download, cache, image, temp, ring show) where they are missing. */
    public static void init() {
        getDownloadDir();
        getCacheDir();
        getImageDir();
        getTempDir();
        getRingShowDir();
    }

    /** 下载的铃声放在这里，媒体库可扫描到 */
    public static String getDownloadDir() {
        return dir("download/");
    }

    public static String getCacheDir() {
        return dir("cache/");
    }

    public static String getImageDir() {
        return dir("image/");
    }

    public static String getTempDir() {
        return dir("temp/");
    }

    /** Photos picked for the app (ring-show photos). */
    public static String getPhotoDir() {
        return dir("photo/");
    }

    public static String getRingShowDir() {
        return dir("ringshow/");
    }

    /** 下载目录下名为fileName的文件路径 */
    public static String getFilePath(String fileName) {
        return getDownloadDir() + fileName;
    }

    /**
     * 缓存键（通常是铃声地址）对应的缓存文件路径：缓存目录下以键的MD5为名、加上suffix的文件。
     * 同一个键总是得到同一路径。
     */
    public static String getCacheFilePath(String key, String suffix) {
        if (key == null) {
            return null;
        }
        // Key k with suffix ".mp3" gives the cache folder, then 32 hex characters, then ".mp3"; a
        // null suffix adds nothing.
        return getCacheDir() + md5(key) + (suffix == null ? "" : suffix);
    }

    /** Deletes everything inside dir, keeping dir itself. */
    public void deleteFiles(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null when dir is not a folder or cannot be read, and nothing is
        // deleted then.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Subfolders are emptied first because File.delete does not remove a folder that
                // still has entries.
                deleteFiles(f);
            }
            f.delete();
        }
    }

    /** Total size in bytes of the files under file (or of the file itself). */
    public long getFileSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long total = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                total += getFileSize(f);
            }
        }
        return total;
    }

    private static String dir(String name) {
        String path = APP_DIR + name;
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdirs creates any missing parent folders as well; the path is returned whether or
            // not it succeeds.
            dir.mkdirs();
        }
        return path;
    }

    private static String md5(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff and padding to two digits gives each byte exactly two hex
                // characters, so each name is 32 characters long.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Without MD5, the name falls back to the key's hashCode in decimal.
            return String.valueOf(key.hashCode());
        } catch (java.io.UnsupportedEncodingException e) {
            return String.valueOf(key.hashCode());
        }
    }
}
