package com.iflytek.ui.fragment.adapter;

import com.iflytek.http.bean.Colres;

/** A tab of a topic page was tapped: its Colres and position. */
public interface OnColresTabClickListener {

	void onClickTab(Colres colres, int index);
}
