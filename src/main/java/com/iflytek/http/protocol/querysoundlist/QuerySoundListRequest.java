package com.iflytek.http.protocol.querysoundlist;

import com.iflytek.http.protocol.BaseRequest;

/** The sounds of a category (categoryId, set before sending). */
public class QuerySoundListRequest extends BaseRequest {

    public String categoryId;

    public QuerySoundListRequest() {
        super(231, "q_sound_list");
    }

    @Override
    public String getPostContent() {
        mParams.addStringParam("categoryid", categoryId);
        return super.getPostContent();
    }
}
