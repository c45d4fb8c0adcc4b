package com.iflytek.ui.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's switches of the settings page, kept in the app's preferences: play through the
 * earpiece, receive pushed messages, play the start-up sound. loadSettings reads them; the setters
 * change this copy until save writes it.
 */
public class ClientSettings {

	private static final String PREFS = "client_settings";
	private static final String KEY_HANDSET = "handset_mode";
	private static final String KEY_PUSH_INFO = "push_info";
	private static final String KEY_START_AUDIO = "play_start_audio";

	private boolean mHandsetOpen;
	private boolean mPushInfoOpen;
	private boolean mPlayStartAudio;

	public static ClientSettings loadSettings(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		ClientSettings cs = new ClientSettings();
		cs.mHandsetOpen = sp.getBoolean(KEY_HANDSET, false);
		cs.mPushInfoOpen = sp.getBoolean(KEY_PUSH_INFO, true);
		cs.mPlayStartAudio = sp.getBoolean(KEY_START_AUDIO, true);
		return cs;
	}

	public void save(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_HANDSET, mHandsetOpen)
				.putBoolean(KEY_PUSH_INFO, mPushInfoOpen).putBoolean(KEY_START_AUDIO, mPlayStartAudio).commit();
	}

	public boolean isHandsetOpen() {
		return mHandsetOpen;
	}

	public void setHandsetMode(boolean open) {
		mHandsetOpen = open;
	}

	public boolean isPushInfoOpen() {
		return mPushInfoOpen;
	}

	public void setPushInfoStatus(boolean open) {
		mPushInfoOpen = open;
	}

	public boolean isPlayStartAudio() {
		return mPlayStartAudio;
	}

	public void setIsPlayStartAudio(boolean play) {
		mPlayStartAudio = play;
	}
}
