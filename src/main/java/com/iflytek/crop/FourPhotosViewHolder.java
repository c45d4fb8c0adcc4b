/*
 * Binds one PhotoRow into four fixed photo slots and hands taps on them to the PhotoSelectHelper
 * given when it is built. MultiTypeAdapter builds it with the row view and that helper. Each
 * slot's PhotoInfo is kept in its view's tag, so onClick and markOf can find a slot's photo again
 * without keeping the row.
 */
package com.iflytek.crop;

import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.utility.FrescoUtil;

/**
 * A row of up to four photos; each photo view holds its PhotoInfo in its tag, and a picked photo
 * shows its mark. Taps go to the helper.
 */
public class FourPhotosViewHolder implements MultiTypeAdapter.Holder, View.OnClickListener {

	final SimpleDraweeView photoView1;
	final SimpleDraweeView photoView2;
	final SimpleDraweeView photoView3;
	final SimpleDraweeView photoView4;
	final ImageView removeView1;
	final ImageView removeView2;
	final ImageView removeView3;
	final ImageView removeView4;
	private final PhotoSelectHelper helper;

	FourPhotosViewHolder(View view, PhotoSelectHelper helper) {
		this.helper = helper;
		photoView1 = (SimpleDraweeView) view.findViewById(R.id.photo1);
		photoView2 = (SimpleDraweeView) view.findViewById(R.id.photo2);
		photoView3 = (SimpleDraweeView) view.findViewById(R.id.photo3);
		photoView4 = (SimpleDraweeView) view.findViewById(R.id.photo4);
		removeView1 = (ImageView) view.findViewById(R.id.remove1);
		removeView2 = (ImageView) view.findViewById(R.id.remove2);
		removeView3 = (ImageView) view.findViewById(R.id.remove3);
		removeView4 = (ImageView) view.findViewById(R.id.remove4);
	}

	/**
	 * MultiTypeAdapter calls this once when the holder is registered and uses the class to route
	 * PhotoRow items to it.
	 */
	@Override
	public Class itemClass() {
		return PhotoRow.class;
	}

	@Override
	public void bind(Object item, int position) {
		java.util.List photos = ((PhotoRow) item).photos;
		SimpleDraweeView[] views = { photoView1, photoView2, photoView3, photoView4 };
		ImageView[] marks = { removeView1, removeView2, removeView3, removeView4 };
		// The holder is reused across rows, so every slot's tag is rebound here. Slots past the
		// photo count get a null tag and turn INVISIBLE, so they keep their space: a row of 2
		// photos leaves slots 3 and 4 blank.
		for (int i = 0; i < 4; i++) {
			PhotoInfo photo = photos != null && i < photos.size() ? (PhotoInfo) photos.get(i) : null;
			views[i].setTag(photo);
			views[i].setVisibility(photo == null ? View.INVISIBLE : View.VISIBLE);
			marks[i].setVisibility(photo != null && photo.selected ? View.VISIBLE : View.GONE);
			if (photo != null) {
				// The thumbnail is loaded when the media library has one, else the full photo.
				FrescoUtil.loadPhoto(views[i], photo.thumbPath != null ? photo.thumbPath : photo.path);
				views[i].setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// A slot left blank by a shorter row has a null tag, so a tap on it does nothing here.
		if (v.getTag() instanceof PhotoInfo && helper != null) {
			helper.onPhotoClick((PhotoInfo) v.getTag(), this);
		}
	}

	/** The mark of the photo's view in this row, or null when the row does not show it. */
	ImageView markOf(PhotoInfo photo) {
		SimpleDraweeView[] views = { photoView1, photoView2, photoView3, photoView4 };
		ImageView[] marks = { removeView1, removeView2, removeView3, removeView4 };
		for (int i = 0; i < 4; i++) {
			// Compares by identity, so it finds the slot only when it holds this very PhotoInfo
			// object, not an equal copy.
			if (views[i].getTag() == photo) {
				return marks[i];
			}
		}
		return null;
	}
}
