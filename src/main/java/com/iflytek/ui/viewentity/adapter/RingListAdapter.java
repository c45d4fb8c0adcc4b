package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.widget.ListView;

import com.iflytek.ui.viewentity.SelectMusicAdapter;

import java.util.List;

/** A list of the server's rings (RingResItem) to choose from, with rows as SelectMusicAdapter shows them. */
public class RingListAdapter extends SelectMusicAdapter {

	public RingListAdapter(Context context, List rings, OnPlayItemListener listener, int category, int mode,
			ListView listView, boolean showDownload) {
		super(context, rings, listener, category, mode, listView);
	}
}
