package com.iflytek.callshow.utils;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.callshow.CallShowApplication;
import com.iflytek.callshow.app.chooseCallShow.items.CallShowItem;
import com.iflytek.callshow.base.AppTools;
import com.iflytek.callshow.base.Const;

import java.io.File;

/**
 * Where the theme zips and their pictures lie on this device. A zip is written under its cache
 * name while it downloads and renamed to its download name when complete.
 */
public class CacheUtil {

    private static final String DOWNLOADING_SUFFIX = ".tmp";

    /** The complete zip of a theme, or "" when the theme has no path. */
    public static String getFileDownloadName(int resourceId, String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File dir = AppTools.getDownloadCacheDir(CallShowApplication.appContext, Const.CALL_SHOW);
        dir.mkdirs();
        return new File(dir, resourceId + "_" + new File(path).getName()).getAbsolutePath();
    }

    /** The file a theme's zip is written to while it downloads. */
    public static String getFileDownloadCacheName(int resourceId, String path) {
        String name = getFileDownloadName(resourceId, path);
        return TextUtils.isEmpty(name) ? "" : name + DOWNLOADING_SUFFIX;
    }

    /** The complete zip of the theme when it is on the device, else "". */
    public static String checkResourceIsExist(CallShowItem item) {
        String name = getFileDownloadName(item.getResourceId(), item.getPath());
        if (!TextUtils.isEmpty(name) && new File(name).isFile()) {
            return name;
        }
        return "";
    }

    /** The folder the applied theme's pictures are copied to. */
    public static String getResPicDirPath(Context context) {
        return AppTools.getDiskCacheDir(context, "StylePic").getAbsolutePath();
    }
}
