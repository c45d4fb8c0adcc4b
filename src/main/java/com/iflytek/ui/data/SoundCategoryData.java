package com.iflytek.ui.data;

import com.iflytek.http.protocol.querysoundcategory.QuerySoundCategoryResult;

/** The sound categories last read from the server, for this run. */
public class SoundCategoryData {

    private static SoundCategoryData sInstance;

    public QuerySoundCategoryResult result;

    public static synchronized SoundCategoryData getInstance() {
        if (sInstance == null) {
            sInstance = new SoundCategoryData();
        }
        return sInstance;
    }
}
