package com.iflytek.http.protocol;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.config.AppConfig;

/**
 * One request to the app's own server. Each request type has a type id (handed back to the
 * listener) and a tag: its command name on the wire, which picks the server's handler and the
 * parser's reader (see ProtocolParser for the wire format). Its values are posted form-encoded;
 * subclasses add their own in their constructors, the paging setters add the common ones.
 */
public abstract class BaseRequest {

	public final int mRequestTypeId;

	/**
	 * The id handed back to the listener (HttpRequestListener, ResponseListener) and the queued request is tagged with.
	 * Starts as the type id; callers may change it (e.g. negate it for "more" pages).
	 */
	public int requestId;

	/** Whether Volley may keep the answer in its cache. */
	public boolean cacheable;

	/** Whether the answer must come from the server even when a cached one exists. */
	public boolean forceRefresh;

	public ProtocolParams mParams = new ProtocolParams();

	private final String mRequestTag;

	protected BaseRequest(int requestTypeId, String requestTag) {
		mRequestTypeId = requestTypeId;
		requestId = requestTypeId;
		mRequestTag = requestTag;
	}

	public int getRequestTypeId() {
		return mRequestTypeId;
	}

	/** The command name on the wire. */
	public String getRequestTag() {
		return mRequestTag;
	}

	public String getRequestUrl() {
		return AppConfig.getDefaultBaseUrl() + mRequestTag;
	}

	/** The form-encoded body posted to getRequestUrl(). */
	public String getPostContent() {
		return mParams.toPostContent();
	}

	/** Page to fetch, from "0". */
	public void setPageIndex(String pageIndex) {
		mParams.addStringParam("pageindex", pageIndex);
	}

	/** The page id of an earlier page of the same list, so the server pages the same snapshot. */
	public void setPageId(String pageId) {
		mParams.addStringParam("pageid", pageId);
	}

	/** First item to fetch, from "0", for requests that page by item. */
	public void setStart(String start) {
		mParams.addStringParam("start", start);
	}

	/** Items per page. */
	public void setCount(String count) {
		mParams.addStringParam("count", count);
	}

	public void setFilter(String filter) {
		mParams.addStringParam("filter", filter);
	}
}
