package com.iflytek.crop;

import android.database.Cursor;
import android.os.AsyncTask;

/** Reads the phone's albums for the photo picker in the background, then tells the picker. */
class LoadAlbumsTask extends AsyncTask<Void, Void, Boolean> {

	private final SelectPhotoActivity activity;

	LoadAlbumsTask(SelectPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Cursor cursor = PhotoQueryHelper.queryAlbums(activity);
		try {
			return SelectPhotoActivity.readAlbums(activity, cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	protected void onPostExecute(Boolean loaded) {
		SelectPhotoActivity.notifyAlbumsLoaded(activity);
	}
}
