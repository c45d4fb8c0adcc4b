package com.iflytek.http.protocol.queryuserringstatus;

import com.iflytek.http.protocol.BaseResult;

/** The user's ring business status. */
public class QueryUserRingStatusResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	/** Colour-ring and DIY member (VIP) status of the number: "1" yes, "0" no; DIY "2": may open it. */
	public String mRingStatus;
	public String mDiyStatus;

	public String getRingStatus() {
		return mRingStatus;
	}

	public String getDiyStatus() {
		return mDiyStatus;
	}

	/** The number has the colour ring service. */
	public boolean hasOpenRing() {
		return "1".equals(mRingStatus);
	}
}
