package com.iflytek.http.protocol.loadconfig;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * One flow-free business: the host that flow-free users reach the server through on a slow
 * mobile network.
 */
public class FreeFlowItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mHostUrl;

    public FreeFlowItem() {
    }

    /** From a "freeflow" item of the configs answer: {"hosturl": ...}. */
    public FreeFlowItem(JSONObject json) {
        mHostUrl = json.getString("hosturl");
    }
}
