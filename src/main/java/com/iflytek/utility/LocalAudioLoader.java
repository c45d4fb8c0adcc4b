package com.iflytek.utility;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.iflytek.cache.AudioInfoCache;

import java.util.ArrayList;

/**
 * Scans the phone's media library for audio files (name, singer, path) on a worker thread, keeps
 * the result (AudioInfoCache) and hands it to the listener unless cancelled meanwhile.
 */
public class LocalAudioLoader {

	public volatile boolean cancelled;

	public void load(final Context context, final LocalAudioListener listener) {
		new Thread("local-audio") {
			@Override
			public void run() {
				ArrayList list = scan(context);
				AudioInfoData data = new AudioInfoData();
				data.setList(list);
				AudioInfoCache.saveAudioInfoData(data);
				if (!cancelled && listener != null) {
					listener.onLoadLocalAudioComplete(list);
				}
			}
		}.start();
	}

	static ArrayList scan(Context context) {
		ArrayList list = new ArrayList();
		Cursor c = null;
		try {
			c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
							MediaStore.Audio.Media.DATA }, null, null, null);
			while (c != null && c.moveToNext()) {
				AudioInfo info = new AudioInfo();
				info.setName(c.getString(0), true);
				info.mSinger = c.getString(1);
				info.mPath = c.getString(2);
				list.add(info);
			}
		} catch (RuntimeException e) {
			// no media library to read
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
}
