/*
 * Each position below the template count maps to a template, and the one extra last position maps
 * to null, which getView treats as the "more" cell. New cells get the fixed width mSize.
 * setSelectPos redraws the row to move the mark, and onDestroy clears the listener so later taps
 * do nothing.
 */
package com.iflytek.ui.create;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.ttstemplate.TTSTemplate;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.utility.FrescoUtil;

import java.util.List;

/**
 * The text-to-speech page's row of anchors (TTSTemplate) and a last "more" cell; the selected one
 * is marked. A tap goes to the listener with the template (null for "more").
 */
public class TTSAnchorAdapter extends BaseAdapter {

	/** Told the anchor tapped (template null: the "more" cell). */
	public interface OnTTSTemplateSelectListener {
		void onTTSTemplateSelected(int position, TTSTemplate template);
	}

	private final Context mContext;
	/**
	 * A raw list: getView casts each element to TTSTemplate.
	 */
	private final List mTemplates;
	/**
	 * Cell width in pixels, used for the layout params of new cells.
	 */
	private final int mSize;
	private OnTTSTemplateSelectListener mListener;
	private int mSelectPos;

	public TTSAnchorAdapter(Context context, List templates, int size, OnTTSTemplateSelectListener listener) {
		mContext = context;
		mTemplates = templates;
		mSize = size;
		mListener = listener;
	}

	public void setSelectPos(int position) {
		mSelectPos = position;
		notifyDataSetChanged();
	}

	/** The page is going away: taps are no longer told. */
	public void onDestroy() {
		mListener = null;
	}

	@Override
	public int getCount() {
		// One more than the list for the "more" cell, so an empty list still gives 1.
		return mTemplates.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// With 3 templates, positions 0 to 2 return templates and position 3 returns null.
		return position < mTemplates.size() ? mTemplates.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.tts_anchor_item, parent, false);
			// Only newly inflated views get the width; recycled views already carry it.
			view.setLayoutParams(new AbsListView.LayoutParams(mSize, AbsListView.LayoutParams.WRAP_CONTENT));
		}
		final TTSTemplate template = (TTSTemplate) getItem(position);
		SimpleDraweeView pic = (SimpleDraweeView) view.findViewById(R.id.anchor_item_pic);
		TextView name = (TextView) view.findViewById(R.id.anchor_item_name);
		if (template == null) {
			FrescoUtil.loadImage(pic, null);
			name.setText(R.string.voicer_more);
		} else {
			FrescoUtil.loadImage(pic, template.simg);
			name.setText(template.name);
		}
		// The "more" cell is never marked, even when mSelectPos equals its position.
		view.setSelected(template != null && position == mSelectPos);
		// position and template are captured per bind, and the listener is read at tap time, so
		// taps after onDestroy are dropped.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onTTSTemplateSelected(position, template);
				}
			}
		});
		return view;
	}
}
