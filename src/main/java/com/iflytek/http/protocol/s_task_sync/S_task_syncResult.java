package com.iflytek.http.protocol.s_task_sync;

import com.iflytek.http.protocol.BaseResult;

/** The server's answer once a colour-ring task (an order, a DIY ring opened) is done. */
public class S_task_syncResult extends BaseResult {
	private static final long serialVersionUID = 1L;
}
