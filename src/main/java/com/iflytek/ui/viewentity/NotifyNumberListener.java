package com.iflytek.ui.viewentity;

/** Hears how many items a list part holds (its server total). */
public interface NotifyNumberListener {

	void onNotifyNumber(Object entity, int size);
}
