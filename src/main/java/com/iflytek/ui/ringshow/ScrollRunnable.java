package com.iflytek.ui.ringshow;

import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.iflytek.utility.AudioInfo;

import java.io.File;

/**
 * Without a ring given, the release page starts with the phone's ringtone: its name and file, read
 * from the media library. When it has none (or its file is gone) the page shows the system default
 * ring instead.
 */
class ScrollRunnable implements Runnable {

	private final ReleaseRingShowActivity activity;

	ScrollRunnable(ReleaseRingShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isFinishing()) {
			return;
		}
		activity.defaultAudio = readRingtone();
		activity.updateSelectedRing();
	}

	private AudioInfo readRingtone() {
		Cursor c = null;
		try {
			Uri uri = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
			if (uri == null) {
				return null;
			}
			c = activity.getContentResolver().query(uri,
					new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA }, null, null, null);
			if (c != null && c.moveToFirst()) {
				String path = c.getString(1);
				if (path != null && new File(path).exists()) {
					AudioInfo info = new AudioInfo();
					info.mName = c.getString(0);
					info.mPath = path;
					return info;
				}
			}
		} catch (RuntimeException e) {
			// no readable ringtone
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}
}
