/*
 * Handles the picker's messages on the handler's thread, working on SelectPhotoActivity's shared
 * state (adapter, selectedPhotos, processing, albumFragment). A 4100 result updates the matching
 * picked photo. If the picker is waiting on processing, the last result hides the wait and returns
 * the photos.
 */
package com.iflytek.crop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.iflytek.control.WaitDialog;
import com.iflytek.ringdiyclient.phonerings.R;

import java.util.Iterator;

/**
 * The picker's messages: 4099 the picked photos changed, 4100 a photo's copy made (or failed: it is
 * unpicked), 4101 the albums read, 4103/4104 show/hide the "processing" wait.
 */
class MessageCallback implements Handler.Callback {

	private final SelectPhotoActivity activity;
	/**
	 * Created on the first 4103 and reused after that; 4104 before any 4103 does nothing.
	 */
	private WaitDialog progress;

	MessageCallback(SelectPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 4099:
			activity.adapter.notifyDataSetChanged();
			SelectPhotoActivity.refreshCompleteButton(activity);
			return true;
		case 4100: {
			Bundle b = (Bundle) msg.obj;
			PhotoProcessInfo info = (PhotoProcessInfo) b.getSerializable("data");
			boolean success = b.getBoolean("resultCode");
			// Iterates with an explicit iterator so a failed photo can be removed from
			// selectedPhotos while looping. On success only a missing croppedPath is filled, so a
			// path already set is kept.
			for (Iterator it = activity.selectedPhotos.iterator(); it.hasNext();) {
				PhotoItem item = (PhotoItem) it.next();
				if (info != null && item.album.path.equals(info.srcPath)) {
					if (!success) {
						ToastUtil.show(activity, "照片处理失败");
						item.album.selected = false;
						it.remove();
					} else if (item.croppedPath == null) {
						item.croppedPath = info.destPath;
					}
				}
			}
			activity.adapter.notifyDataSetChanged();
			SelectPhotoActivity.refreshCompleteButton(activity);
			if (activity.processing && activity.allPhotosProcessed()) {
				SelectPhotoActivity.clearProcessing(activity);
				activity.hideProgress();
				activity.returnSelectedPhotos();
			}
			return true;
		}
		case 4101:
			// Builds the album fragment only once, even if the albums are read again.
			if (!activity.isFinishing() && activity.albumFragment == null) {
				activity.albumFragment = new AlbumFragment();
				activity.getSupportFragmentManager().beginTransaction()
						.replace(R.id.sub_frame, activity.albumFragment).commitAllowingStateLoss();
				activity.switchToFragment(AlbumFragment.class.getSimpleName());
			}
			return true;
		case 4103:
			if (progress == null) {
				progress = new WaitDialog(activity);
				progress.setCancelable(false);
			}
			progress.show();
			return true;
		case 4104:
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			return true;
		default:
			return false;
		}
	}
}
