package com.iflytek.ui.helper;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * 让媒体库扫描新下载的铃声文件，使它出现在系统铃声列表和本地铃声里
 */
public class RingMediaScanner {

    public void scanFile(Context context, String path) {
        if (context == null || path == null) {
            return;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[] { path }, null, null);
    }
}
