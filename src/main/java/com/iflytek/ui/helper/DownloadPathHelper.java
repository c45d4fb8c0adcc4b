/*
 * Says where downloads are saved: rings go under CacheDirHelper's download folder, and installer
 * packages go in an apk folder under the app folder, named after the address's last path segment.
 */
package com.iflytek.ui.helper;

import android.content.Context;

/**
 * 下载保存位置：铃声下载到 CacheDirHelper 的下载目录，应用安装包下载到客户端目录下的 apk 目录。
 */
public class DownloadPathHelper {

    private static final DownloadPathHelper INSTANCE = new DownloadPathHelper();

    private DownloadPathHelper() {
    }

    public static DownloadPathHelper getInstance() {
        return INSTANCE;
    }

    public static String getDownloadDir() {
        return CacheDirHelper.getDownloadDir();
    }

    /** 安装包的保存路径：文件名取地址最后一段（去掉参数），没有时用地址的散列值 */
    public static String getSavePath(Context context, String url) {
        String name = url == null ? "" : url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        // For a/b.apk?x=1 the query is cut at '?' and the name after the last '/' is b.apk; an
        // address ending in '/' leaves an empty name, replaced by the hex hash of the address plus
        // .apk.
        name = name.substring(name.lastIndexOf('/') + 1);
        if (name.length() == 0) {
            name = Integer.toHexString(String.valueOf(url).hashCode()) + ".apk";
        }
        String dir = CacheDirHelper.APP_DIR + "apk/";
        new java.io.File(dir).mkdirs();
        return dir + name;
    }
}
