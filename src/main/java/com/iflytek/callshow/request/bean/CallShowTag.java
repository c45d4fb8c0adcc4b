package com.iflytek.callshow.request.bean;

import in.srain.cube.request.JsonData;

/** One tag of the call-show tag list. */
public class CallShowTag {

    public final String id;
    public final String name;

    public CallShowTag(JsonData data) {
        id = data.optString("id");
        name = data.optString("name");
    }
}
