package com.iflytek.http.protocol.query_recom_res;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;

/** A page of recommended rings (pwks) and the id of the recommendation they belong to. */
public class QueryRecomResResult extends BasePageResult {

	public ArrayList pwks;

	public String recm;

	/** Appends the next page's rings and takes its paging state. */
	public void merge(QueryRecomResResult other) {
		super.merge(other);
		if (other != null && other.pwks != null) {
			if (pwks == null) {
				pwks = new ArrayList();
			}
			pwks.addAll(other.pwks);
		}
	}
}
