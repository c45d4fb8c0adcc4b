/*
 * Passes String emptiness checks to StringUtils, where null counts as empty.
 */
package com.iflytek.utility;

public class StringHelper {

    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return StringUtils.isNotEmpty(s);
    }
}
