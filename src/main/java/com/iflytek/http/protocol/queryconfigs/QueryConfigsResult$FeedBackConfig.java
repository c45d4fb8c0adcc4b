/*
 * Holds the feedback entry's text, link and opentype. isOpenInnerWeb is true when opentype is
 * empty or exactly "1", so "0" returns false.
 */
package com.iflytek.http.protocol.queryconfigs;

import com.iflytek.utility.StringUtils;

import java.io.Serializable;

public class QueryConfigsResult$FeedBackConfig implements Serializable {

    private static final long serialVersionUID = 3962171318273023167L;

    public String opentype;

    public String text;

    public String texturl;

    public boolean isOpenInnerWeb() {
        return StringUtils.isEmpty((CharSequence) opentype) || opentype.equals("1");
    }

}
