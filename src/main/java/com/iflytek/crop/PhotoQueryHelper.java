package com.iflytek.crop;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;

import java.util.LinkedHashMap;
import java.util.List;

/** Queries of the phone's media library for the photo picker. */
public class PhotoQueryHelper {

	/**
	 * One row per album (media bucket), as SelectPhotoActivity.readAlbums reads them: columns 0 the
	 * newest photo (cover), 1 bucket id, 2 bucket name, 3 its time, 4 the album's photo count.
	 */
	public static Cursor queryAlbums(Context context) {
		MatrixCursor albums = new MatrixCursor(new String[] { "cover", "bucket_id", "bucket_name", "time", "count" });
		Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN },
				null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
		if (c == null) {
			return albums;
		}
		LinkedHashMap<String, Object[]> byBucket = new LinkedHashMap<String, Object[]>();
		try {
			while (c.moveToNext()) {
				Object[] row = byBucket.get(c.getString(1));
				if (row == null) {
					byBucket.put(c.getString(1), new Object[] { c.getString(0), c.getString(1), c.getString(2),
							c.getString(3), 1 });
				} else {
					row[4] = (Integer) row[4] + 1;
				}
			}
		} finally {
			c.close();
		}
		for (Object[] row : byBucket.values()) {
			albums.addRow(row);
		}
		return albums;
	}

	/** An album's photos, newest first: columns 0 id, 1 path, 2 date taken, 3 name, 4 size. */
	public static Cursor queryPhotos(Context context, String albumId) {
		return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DISPLAY_NAME,
						MediaStore.Images.Media.SIZE },
				MediaStore.Images.Media.BUCKET_ID + "=?", new String[] { albumId },
				MediaStore.Images.Media.DATE_TAKEN + " DESC");
	}

	/** The thumbnails of the photos with the given ids: columns 0 id, 1 path, 2 photo id. */
	public static Cursor queryThumbnails(Context context, List ids) {
		if (ids == null || ids.isEmpty()) {
			return null;
		}
		StringBuilder in = new StringBuilder();
		String[] args = new String[ids.size()];
		for (int i = 0; i < ids.size(); i++) {
			in.append(i > 0 ? ",?" : "?");
			args[i] = String.valueOf(ids.get(i));
		}
		return context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.DATA,
						MediaStore.Images.Thumbnails.IMAGE_ID },
				MediaStore.Images.Thumbnails.IMAGE_ID + " IN (" + in + ")", args, null);
	}
}
