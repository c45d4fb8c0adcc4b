package com.iflytek.ui.create.fragment;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iflytek.ui.helper.PlayerHelper;

/** The anchor's animated picture is loaded: it moves while the anchor's reading plays. */
class ImageControllerListener extends BaseControllerListener<ImageInfo> {

	private final TTSFragment mFragment;

	ImageControllerListener(TTSFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
		if (animatable != null && PlayerHelper.isPlaying() && mFragment.getPlayAnimatable() == animatable) {
			animatable.start();
		}
	}
}
