package com.iflytek.ui.helper;

/** How the ring pages show counts: up to 9999 as they are, then in 万 (ten thousands) with one decimal. */
public class SelectItem {

    public static String formatCount(String count) {
        long n;
        try {
            n = Long.parseLong(count.trim());
        } catch (NumberFormatException e) {
            return count;
        }
        if (n < 10000) {
            return String.valueOf(n);
        }
        return String.format(java.util.Locale.getDefault(), "%.1f万", n / 10000f);
    }
}
