package com.iflytek.stat;

import java.io.Serializable;

/**
 * Where an object was shown when the user acted on it: the page (loc, its id, name and type),
 * the object (id and type) and its position on the page. Screens pass it on to the next screen
 * or dialog so that their events name the page the user came from.
 */
public class StatInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String loc;
    public String locId;
    public String locName;
    public String locType;
    public String objId;
    public String objType;
    public int pos;
    public Ext ext;
    public String statFrom;

    public StatInfo(String loc, String locId, String locName, String locType, String objId, String objType,
            int pos) {
        this.loc = loc;
        this.locId = locId;
        this.locName = locName;
        this.locType = locType;
        this.objId = objId;
        this.objType = objType;
        this.pos = pos;
    }
}
