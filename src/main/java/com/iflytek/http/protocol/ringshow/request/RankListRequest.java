package com.iflytek.http.protocol.ringshow.request;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BasePageResult;

/** Asks for the day's flower rank of ring shows, by page (answer: Q_RingShow_Ranking_Result). */
public class RankListRequest extends BaseRequest {

	public RankListRequest(String rankType, String date, String order) {
		super(275, "q_flower_rank");
		mParams.addStringParam("ranktype", rankType);
		mParams.addStringParam("date", date);
		mParams.addStringParam("order", order);
	}

	/** Asks for the page after the one last loaded. */
	public void setLastResult(BasePageResult last) {
		setPageIndex(String.valueOf(last.getPageIndex() + 1));
		setPageId(last.getPageId());
	}
}
