package com.iflytek.crop;

import android.database.Cursor;
import android.os.AsyncTask;

import java.util.List;

/** Reads an album's photos (and their thumbnails) into the photo list's groups in the background, then has the list shown. */
class PhotoQueryTask extends AsyncTask<String, Void, Void> {

	private final PhotosFragment fragment;

	PhotoQueryTask(PhotosFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(String... albumIds) {
		Cursor cursor = PhotoQueryHelper.queryPhotos(fragment.getActivity(), albumIds[0]);
		try {
			List ids = PhotosFragment.buildPhotoGroups(fragment, cursor);
			if (ids != null) {
				PhotosFragment.loadThumbnails(fragment, ids);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void v) {
		fragment.onTickTimeout(4098);
	}
}
