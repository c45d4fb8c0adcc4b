package com.iflytek.ui.data;

import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult;

/** The text categories last read from the server, for this run. */
public class TextCategoryData {

    private static TextCategoryData sInstance;

    public QueryTextCategoryListResult result;

    public static synchronized TextCategoryData getInstance() {
        if (sInstance == null) {
            sInstance = new TextCategoryData();
        }
        return sInstance;
    }
}
