package com.iflytek.utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextLengthUtil {

    /**
     * The text's length where each character matching the pattern counts twice (e.g. with
     * "[^\\x00-\\xff]" a Chinese character counts as two, a Latin letter as one).
     */
    public static int getLength(String text, String doubleWidthPattern) {
        if (text == null) {
            return 0;
        }
        int length = text.length();
        Matcher matcher = Pattern.compile(doubleWidthPattern).matcher(text);
        while (matcher.find()) {
            length += matcher.end() - matcher.start();
        }
        return length;
    }
}
