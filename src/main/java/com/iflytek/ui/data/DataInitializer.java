package com.iflytek.ui.data;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

/**
 * The data the call show reads about the phone's contacts. The Application registers
 * contactsObserver on the contacts' phone numbers where the call show runs, and unregisters it when
 * it ends; each change marks the contact data as out of date.
 */
public class DataInitializer {

	public static DataInitializer instance;

	/** True once the contacts changed after the call show last read them. */
	public volatile boolean contactsChanged = false;

	public final ContentObserver contactsObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
		@Override
		public void onChange(boolean selfChange) {
			contactsChanged = true;
		}
	};

	public static synchronized DataInitializer getInstance() {
		if (instance == null) {
			instance = new DataInitializer();
		}
		return instance;
	}
}
