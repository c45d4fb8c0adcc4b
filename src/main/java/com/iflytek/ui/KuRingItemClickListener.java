package com.iflytek.ui;

import com.iflytek.http.protocol.queryhomeres.KuRingResItem;

/** An album's play button in the albums and activities list: the album opens and plays. */
public interface KuRingItemClickListener {

	void onClickPlayVideo(int clickAction, KuRingResItem item);
}
