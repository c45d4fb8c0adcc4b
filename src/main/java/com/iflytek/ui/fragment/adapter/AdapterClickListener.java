package com.iflytek.ui.fragment.adapter;

/** A row of "my asks" was tapped: open the ask's detail. */
public interface AdapterClickListener {

	void onClickItem(int position);
}
