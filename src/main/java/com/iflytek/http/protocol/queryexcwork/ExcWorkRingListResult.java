package com.iflytek.http.protocol.queryexcwork;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;

/** A page of an author's rings (RingResItem). */
public class ExcWorkRingListResult extends BasePageResult {
	private static final long serialVersionUID = 1L;

	public ArrayList mResItems = new ArrayList();
}
