package com.iflytek.http.protocol.queryconfigs;

import java.io.Serializable;

/**
 * The local notice the server sets up (client:push:alarm): its text, how many times it is not shown
 * before it is, whether it alerts, and its id.
 */
public class QueryConfigsResult$LocalPushConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	public String text;
	public int interval;
	public boolean isalarm;
	public String id;
}
