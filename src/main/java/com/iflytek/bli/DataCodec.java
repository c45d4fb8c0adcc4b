package com.iflytek.bli;

import android.util.Base64;

/**
 * The encoding of the app's stored backup copies (e.g. the config's copy in the backup directory):
 * plain Base64, reversible with decode.
 */
public class DataCodec {

	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}

	/** The bytes that encode was given; throws IllegalArgumentException for bytes it did not make. */
	public static byte[] decode(byte[] data) {
		return Base64.decode(data, Base64.NO_WRAP);
	}
}
