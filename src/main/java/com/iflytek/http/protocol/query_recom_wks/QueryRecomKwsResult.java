package com.iflytek.http.protocol.query_recom_wks;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;

/** The rings of a featured column (qwks) and the rings recommended besides them (pwks). */
public class QueryRecomKwsResult extends BaseResult {

	public ArrayList qwks;

	public ArrayList pwks;

	/** How many rings the two lists hold together. */
	public int getTotalSize() {
		return (qwks == null ? 0 : qwks.size()) + (pwks == null ? 0 : pwks.size());
	}
}
