package com.iflytek.http.protocol.querytaskstatus;

import java.io.Serializable;

/** The status of one background task. */
public class QueryTaskStatusResult$TaskItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mTaskId;
    public String mStatus;
}
