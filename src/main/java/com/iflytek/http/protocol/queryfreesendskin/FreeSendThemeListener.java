package com.iflytek.http.protocol.queryfreesendskin;

import com.iflytek.ui.helper.RingItem;

/**
 * Hears the theme list of FreeSendThemeHelper (its request starting, its pages, no more pages, an
 * error) and the loading of a theme's picture by SendSongThemeManager; called on the UI thread,
 * the loading ones on the loading thread.
 */
public interface FreeSendThemeListener {

	void onThemeRequestStart(int requestCode, boolean cancelable);

	void onThemeRequestComplte(FreeSendThemeResult result);

	void onThemeRequestError(String code, String errDesc);

	void onThemeRequestMoreComplete(FreeSendThemeResult result);

	void onThemeNoMore();

	void onThemeLoadStart(RingItem item);

	void onThemeLoadComplete(RingItem item);

	void onThemeLoadError(RingItem item);
}
