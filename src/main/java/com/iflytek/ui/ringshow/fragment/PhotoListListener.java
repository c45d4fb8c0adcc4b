package com.iflytek.ui.ringshow.fragment;

import com.iflytek.ui.ringshow.PhotoSelectListener;

/**
 * The photo strip's taps: a photo is shown in the pager, a removed photo leaves both the strip and
 * the pager, the add cell asks for more photos.
 */
class PhotoListListener implements PhotoSelectListener {

	private final RingShowPhotosFragment fragment;

	PhotoListListener(RingShowPhotosFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPhotoClick(int position) {
		fragment.viewPager.setCurrentItem(position);
	}

	@Override
	public void onRemovePhoto(int position) {
		if (position < 0 || position >= fragment.photoListAdapter.photoList.size()) {
			return;
		}
		fragment.photoListAdapter.photoList.remove(position);
		fragment.pagerAdapter.photoUrls.remove(position);
		fragment.pagerAdapter.notifyDataSetChanged();
		int selected = fragment.photoListAdapter.selectedPosition;
		if (selected >= fragment.photoListAdapter.photoList.size()) {
			selected = fragment.photoListAdapter.photoList.size() - 1;
		}
		fragment.photoListAdapter.selectedPosition = Math.max(0, selected);
		fragment.photoListAdapter.notifyDataSetChanged();
		fragment.updateIndicator(fragment.photoListAdapter.selectedPosition);
		fragment.updateEmptyView();
	}

	@Override
	public void onAddPhoto() {
		fragment.showAddPhotoDialog();
	}
}
