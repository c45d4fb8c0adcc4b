package com.iflytek.utility;

public class NumberHelper {

    /** The decimal number in s, or defaultValue when s is null or not a number. */
    public static int parseInt(String s, int defaultValue) {
        return NumberUtils.parseInt(s, defaultValue);
    }

    /** The decimal number in s, or 0 when s is null or not a number. */
    public static long parseLong(String s) {
        return NumberUtils.parseLong(s);
    }
}
