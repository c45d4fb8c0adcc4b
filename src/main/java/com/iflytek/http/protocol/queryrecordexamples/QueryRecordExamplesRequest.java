package com.iflytek.http.protocol.queryrecordexamples;

import com.iflytek.http.protocol.BaseRequest;

/** Asks for a page of recording examples (answer: QueryRecordExamplesResult). */
public class QueryRecordExamplesRequest extends BaseRequest {

	/** The page to ask for, from 0. */
	public int pageIndex;

	public QueryRecordExamplesRequest() {
		super(250, "q_record_examples");
	}

	@Override
	public String getPostContent() {
		setPageIndex(String.valueOf(pageIndex));
		return super.getPostContent();
	}
}
