package com.iflytek.http.protocol.s_task_sync;

import com.iflytek.http.protocol.BaseResult;

/** The answer to a colour ring order: the order's task id while the operator carries it out. */
public class S_task_syncResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public String mTaskId;
}
