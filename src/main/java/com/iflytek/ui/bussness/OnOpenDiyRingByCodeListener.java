package com.iflytek.ui.bussness;

/** Hears how opening the DIY ring membership through OpenDiyRingByCodeHelper ended; on the UI thread. */
public interface OnOpenDiyRingByCodeListener {

	void onOpenDiyRingByCodeSuccess();

	/** The user chose to open it on another number. */
	void onOpenDiyRingByCodeChangeCaller();

	/** The number has the membership already. */
	void onOpenDiyRingByCodeHasOpen();
}
