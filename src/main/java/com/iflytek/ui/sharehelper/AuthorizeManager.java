package com.iflytek.ui.sharehelper;

import android.content.Intent;

/**
 * The share platforms' sign-in of a screen: the screen keeps one and hands it to its share
 * dialogs; the result of a platform's sign-in screen comes back through onActivityResult. The
 * platforms' SDKs here (stand-ins) sign in without a screen of their own, so no result is waited
 * for and nothing is handed on.
 */
public class AuthorizeManager {

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
