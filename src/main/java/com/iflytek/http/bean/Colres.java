package com.iflytek.http.bean;

import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/** A recommended column resource: a node of the recommend page's tree (banner, shortcut, album...). */
public class Colres implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String type;
    public String desc;
    public String simg;
    public String fimg;
    public String detimg;
    public String linkurl;
    public String linkbrowsetype;
    public String videourl;
    public String targetid;
    public String authorid;
    public String updatetime;
    public String stime;
    public String etime;
    /** Child columns. */
    public ArrayList<Colres> cols;
    /** Works (rings) of this column. */
    public ArrayList wks;

    /** A rank (type 10050002): it opens as a rank's rings. */
    public boolean isRank() {
        return "10050002".equals(type);
    }

    /** A column (type 10080003): it opens as a column's rings. */
    public boolean isColumn() {
        return "10080003".equals(type);
    }

    public boolean isEmpty() {
        return cols == null || cols.isEmpty();
    }

    /** Valid unless a start or end time is given and now lies outside it (yyyy-MM-dd HH:mm:ss). */
    public boolean isDataValid() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        long now = new Date().getTime();
        try {
            if (StringUtils.isNotEmpty(stime) && now < sdf.parse(stime).getTime()) {
                return false;
            }
            if (StringUtils.isNotEmpty(etime) && now > sdf.parse(etime).getTime()) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        return true;
    }
}
