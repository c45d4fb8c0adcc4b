package com.iflytek.http.protocol.queryringwithlink;

import com.iflytek.http.protocol.queryringandcmt.QueryRingAndCmtResult;

import java.util.ArrayList;
import java.util.List;

/** A ring's detail: the ring, its author and first comment page (see the parent), and more. */
public class QueryRingWithLinkResult extends QueryRingAndCmtResult {

	private static final long serialVersionUID = 1L;

	/** Whether the asking user likes the ring. */
	public boolean mLiked;

	public int mLikeCount;

	/** All comments of the ring, not only this page's. */
	public int mCommentCount;

	/** Rings to recommend beside this one (RingResItem). */
	public List mRecRingList = new ArrayList();
}
