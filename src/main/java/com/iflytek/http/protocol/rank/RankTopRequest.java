package com.iflytek.http.protocol.rank;

import com.iflytek.http.protocol.BaseRequest;

/** Lists the rings of a rank, page by page (answer: RankTopResResult). */
public class RankTopRequest extends BaseRequest {

	public RankTopRequest(String rankId) {
		super(244, "q_rank_res");
		mParams.addStringParam("rankid", rankId);
	}
}
