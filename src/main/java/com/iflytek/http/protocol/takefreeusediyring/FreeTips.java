package com.iflytek.http.protocol.takefreeusediyring;

import java.io.Serializable;

/** The tips the server gives about the free (flow-free) business, shown with the user's settings. */
public class FreeTips implements Serializable {
    private static final long serialVersionUID = 1L;
}
