/*
 * A serializable tag of a ring show, built empty or read from the JSON keys id and nm.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/** A tag of a ring show. */
public class RingShowLabel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;

    public RingShowLabel() {
    }

    /**
     * A key missing from obj leaves its field null; obj itself must not be null.
     */
    public RingShowLabel(JSONObject obj) {
        if (obj.containsKey("id"))
            this.id = obj.getString("id");
        if (obj.containsKey("nm"))
            this.name = obj.getString("nm");
    }
}
