package com.iflytek.http.protocol.querycurcolorring;

import com.iflytek.http.protocol.BaseRequest;

/**
 * Asks for the colour ring now set on the number (answer: QueryDefRingResult; return code "200001"
 * when the number has none).
 */
public class QueryCurColorRingParam extends BaseRequest {

	public QueryCurColorRingParam(String caller) {
		super(221, "q_cur_colorring");
		mParams.addStringParam("caller", caller);
	}
}
