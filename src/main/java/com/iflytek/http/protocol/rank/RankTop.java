package com.iflytek.http.protocol.rank;

import java.io.Serializable;

/** A rank (a list of rings ordered by listens), as the recommend page opens it. */
public class RankTop implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String desc;
	public String detimg;
	public String starttime;
	public String endtime;
	public String updatetime;
	/** How often the rank's rings were listened to; playing one of its rings raises it. */
	public String listencount;
}
