package com.iflytek.utility;

import android.os.FileObserver;

import java.io.File;
import java.util.ArrayList;

/**
 * Watches the music folders: each .mp3 file written or moved into one of them while watching is
 * handed to AudioFileHelper. Folders that do not exist are skipped.
 */
public class MusicFolderScanner {

	private final String[] mPaths;
	private final ArrayList mObservers = new ArrayList();

	public MusicFolderScanner(String[] paths) {
		mPaths = paths;
	}

	public synchronized void start() {
		stop();
		for (final String path : mPaths) {
			if (!new File(path).isDirectory()) {
				continue;
			}
			FileObserver observer = new FileObserver(path, FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO) {
				@Override
				public void onEvent(int event, String name) {
					if (name != null && name.trim().toLowerCase().endsWith(".mp3")) {
						AudioFileHelper.process(new File(path, name).getAbsolutePath());
					}
				}
			};
			observer.startWatching();
			mObservers.add(observer);
		}
	}

	public synchronized void stop() {
		for (int i = 0; i < mObservers.size(); i++) {
			((FileObserver) mObservers.get(i)).stopWatching();
		}
		mObservers.clear();
	}
}
