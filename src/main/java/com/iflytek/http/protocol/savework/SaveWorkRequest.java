package com.iflytek.http.protocol.savework;

import com.iflytek.http.protocol.BaseRequest;

/**
 * Saves a made ring as a work of the user (or of this device when nobody is signed in): its name,
 * the address of its audio on the server and how it was made; an earlier work number updates that
 * work. The answer is SaveWorkResult.
 */
public class SaveWorkRequest extends BaseRequest {

	public SaveWorkRequest() {
		super(245, "save_work");
	}

	/** Adds a value when it is set. */
	public void put(String name, String value) {
		if (value != null) {
			mParams.addStringParam(name, value);
		}
	}
}
