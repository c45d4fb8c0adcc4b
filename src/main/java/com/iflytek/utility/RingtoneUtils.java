package com.iflytek.utility;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.File;

/**
 * The phone's current rings, each as the file it plays (AudioFileInfo: its title and path): the
 * default ringtone, the alarm, the SMS sound and the notification sound, read from the system's
 * settings and media store. The app's ring types (SelectRingActivity's "type") map to the system's
 * RingtoneManager types; Android keeps no SMS sound of its own, the SMS app plays the notification
 * sound.
 */
public class RingtoneUtils {

	public static final int TYPE_RINGTONE = 1;
	public static final int TYPE_ALARM = 2;
	public static final int TYPE_SMS = 3;
	public static final int TYPE_NOTIFICATION = 4;

	/** The app's ring types that play the system's notification sound, the notification's own first. */
	public static final int[] ringTypes = { TYPE_NOTIFICATION, TYPE_SMS };

	public static int toSystemRingtoneType(int type) {
		switch (type) {
		case TYPE_RINGTONE:
			return RingtoneManager.TYPE_RINGTONE;
		case TYPE_ALARM:
			return RingtoneManager.TYPE_ALARM;
		default:
			return RingtoneManager.TYPE_NOTIFICATION;
		}
	}

	/** Whether the system has a default notification sound to show and set. */
	public static boolean isNotificationSupported() {
		return Settings.System.DEFAULT_NOTIFICATION_URI != null;
	}

	public static AudioFileInfo queryDefaultRingtone(Context context) {
		return queryDefault(context, TYPE_RINGTONE);
	}

	public static AudioFileInfo queryDefaultSms(Context context) {
		return queryDefault(context, TYPE_SMS);
	}

	public static AudioFileInfo queryDefaultAlarm(Context context) {
		return queryDefault(context, TYPE_ALARM);
	}

	private static AudioFileInfo queryDefault(Context context, int type) {
		return queryRingtone(context, RingtoneManager.getActualDefaultRingtoneUri(context, toSystemRingtoneType(type)));
	}

	/**
	 * The file behind a ring's address (a file, or a media store entry), with its title (else its
	 * file name); null when there is none (silent) or it can't be read.
	 */
	public static AudioFileInfo queryRingtone(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		AudioFileInfo info = new AudioFileInfo();
		if ("file".equals(uri.getScheme())) {
			info.path = uri.getPath();
		} else {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri,
						new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE }, null, null, null);
				if (cursor == null || !cursor.moveToFirst()) {
					return null;
				}
				info.path = cursor.getString(0);
				info.name = cursor.getString(1);
			} catch (RuntimeException e) {
				return null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		if (info.path == null) {
			return null;
		}
		if (StringUtils.isEmpty(info.name)) {
			info.name = new File(info.path).getName();
		}
		return info;
	}
}
