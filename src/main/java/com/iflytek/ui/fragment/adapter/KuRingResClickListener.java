package com.iflytek.ui.fragment.adapter;

import com.iflytek.http.protocol.queryhomeres.KuRingResItem;

/** An entry of the albums and activities list was tapped: its album or activity page opens. */
public interface KuRingResClickListener {

	void onClickDetail(int clickAction, KuRingResItem item);
}
