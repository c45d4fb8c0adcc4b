package com.iflytek.http.protocol.querycolumnlist;

import java.io.Serializable;

/** A column of the column list, in service between its start and end time. */
public class Column implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String type;
    public String img;
    public String starttime;
    public String endtime;
    public String desc;
    public String detimg;
    public String updatetime;
}
