package com.iflytek.utility;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES encryption (ECB, PKCS5 padding). */
public class AesUtils {

    /**
     * data encrypted with key; a key of other than 16, 24 or 32 bytes is padded with zero bytes (or
     * cut) to the next of those lengths. Null when it cannot be done.
     */
    public static byte[] encrypt(byte[] data, byte[] key) {
        if (data == null || key == null) {
            return null;
        }
        int len = key.length <= 16 ? 16 : key.length <= 24 ? 24 : 32;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, len), "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
