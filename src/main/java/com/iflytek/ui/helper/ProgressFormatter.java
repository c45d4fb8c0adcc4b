package com.iflytek.ui.helper;

import java.util.Locale;

/**
 * 下载进度文字：已下载/总大小，以M为单位保留两位小数，如 "0.52M/1.20M"
 */
public class ProgressFormatter {

    public static String format(int current, int total) {
        return String.format(Locale.US, "%.2fM/%.2fM", current / 1048576.0, total / 1048576.0);
    }
}
