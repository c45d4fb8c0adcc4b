package com.iflytek.crop;

import android.view.View;
import android.widget.ImageView;

/**
 * A tap on a photo of the list picks it (while fewer than the picker's maximum are picked: its copy
 * is made at once) or unpicks it.
 */
class PhotoPickerCallback implements PhotoSelectHelper {

	private final PhotosFragment fragment;

	PhotoPickerCallback(PhotosFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPhotoClick(PhotoInfo photo, FourPhotosViewHolder holder) {
		SelectPhotoActivity activity = (SelectPhotoActivity) fragment.getActivity();
		if (activity == null) {
			return;
		}
		ImageView mark = holder.markOf(photo);
		if (photo.selected) {
			photo.selected = false;
			activity.removeItem(photo);
		} else if (activity.getSelectedCount() >= activity.maxPicNum) {
			ToastUtil.show(activity, String.format("最多选择%1$d张照片", activity.maxPicNum));
			return;
		} else {
			photo.selected = true;
			activity.selectedPhotos.add(new PhotoItem(photo));
			if (activity.processor != null) {
				activity.processor.process(photo.path, activity.config);
			}
			activity.handler.obtainMessage(4099).sendToTarget();
		}
		if (mark != null) {
			mark.setVisibility(photo.selected ? View.VISIBLE : View.GONE);
		}
	}
}
