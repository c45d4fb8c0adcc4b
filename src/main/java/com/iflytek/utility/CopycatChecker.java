package com.iflytek.utility;

import android.content.Context;

import com.iflytek.ringdiyclient.phonerings.R;

/**
 * Whether this app is the genuine one: a repackaged copy runs under another package name than the
 * one its resources were built for.
 */
public class CopycatChecker {

	public static boolean isGenuine(Context context) {
		return R.class.getPackage().getName().equals(context.getPackageName());
	}
}
