package com.iflytek.http.protocol.queryenjoyusers;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;

/** A page of users (AccountInfo); merge appends a later page. */
public class QueryEnjoyUsersResult extends BasePageResult {
	private static final long serialVersionUID = 1L;

	public ArrayList mUsers = new ArrayList();

	public void merge(BasePageResult other) {
		super.merge(other);
		if (other instanceof QueryEnjoyUsersResult) {
			mUsers.addAll(((QueryEnjoyUsersResult) other).mUsers);
		}
	}
}
