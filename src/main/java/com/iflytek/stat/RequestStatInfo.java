package com.iflytek.stat;

import java.io.Serializable;

/** Statistics of one request to the server, handed to the request's listener with its answer. */
public class RequestStatInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
