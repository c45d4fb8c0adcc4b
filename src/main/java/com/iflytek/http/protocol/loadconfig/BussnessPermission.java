package com.iflytek.http.protocol.loadconfig;

import java.io.Serializable;

/** What the server lets the current user do with the ring businesses. */
public class BussnessPermission implements Serializable {
    private static final long serialVersionUID = 1L;
}
