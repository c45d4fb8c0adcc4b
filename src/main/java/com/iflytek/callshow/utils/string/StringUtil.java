/*
 * Null-tolerant string checks: isBlank counts null, empty and whitespace-only text such as "  " as
 * blank.
 */
package com.iflytek.callshow.utils.string;

public class StringUtil {

    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }

    /** Two nulls are equal. */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
