package com.iflytek.ui.ringshow;

/** The answer to a page of the picker's tab 2: MakeWorksRequestListener's work on the liked works. */
class LikeWorksRequestListener extends MakeWorksRequestListener {

	LikeWorksRequestListener(RingShowSelectViewEntity entity) {
		super(entity, 2);
	}
}
