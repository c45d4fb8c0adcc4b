package com.iflytek.control.dialog;

/** Told by BindAccountDialog that a phone number is now bound to the account. */
public interface BindCallerCallback {
	void onSuccess();
}
