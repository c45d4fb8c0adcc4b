package com.iflytek.bli;

/** Turns bytes into text: each byte as two lower-case hex digits. */
public class ByteDecoder {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String decode(byte[] data) {
        if (data == null) {
            return "";
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = HEX[(data[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[data[i] & 0xf];
        }
        return new String(out);
    }
}
