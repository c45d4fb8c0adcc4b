package com.iflytek.http.protocol.queryringwithlink;

import java.io.Serializable;
import java.util.ArrayList;

/** The ids of the authors a user likes, kept in the cache per user. */
public class UserLikedAuthors implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList<String> ids;
}
