package com.iflytek.http.protocol.querycategorylist;

import java.io.Serializable;

/** A ring category: its id and name. */
public class Category implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String img;
	public String desc;
}
