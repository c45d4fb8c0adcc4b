package com.iflytek.ui.helper;

import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.LocalAudioListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the phone's audio files (the list given, read when a search runs) by name, its pinyin
 * (AudioInfo.isMatch) or singer, case ignored; an empty text keeps them all. The listener hears each search's result.
 */
public class LocalSearchFilter {

	private final List mAll;
	private final LocalAudioListener mListener;

	public LocalSearchFilter(List all, LocalAudioListener listener) {
		mAll = all;
		mListener = listener;
	}

	public void filter(String text) {
		String key = text == null ? "" : text.trim().toLowerCase();
		ArrayList result = new ArrayList();
		for (Object o : new ArrayList(mAll)) {
			AudioInfo a = (AudioInfo) o;
			if (key.length() == 0 || a.isMatch(key) || contains(a.mSinger, key)) {
				result.add(a);
			}
		}
		mListener.onFilterResult(result);
	}

	private static boolean contains(String s, String key) {
		return s != null && s.toLowerCase().contains(key);
	}
}
