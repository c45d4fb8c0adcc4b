package com.iflytek.http.protocol.s_task_sync;

import com.iflytek.http.protocol.BaseResult;

/** The answer to a synchronised task of the server (ordering a colour ring): its task id. */
public class S_task_syncResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public String mTaskId;
}
