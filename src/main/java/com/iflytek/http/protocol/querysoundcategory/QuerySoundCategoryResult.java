/*
 * Holds the sound categories of an answer in one list, which callers fill and read through its
 * getter.
 */
package com.iflytek.http.protocol.querysoundcategory;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;
import java.util.List;

/** The categories of sounds (SoundCategory). */
public class QuerySoundCategoryResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private final List mCategoryList = new ArrayList();

    /**
     * Returns the field itself, not a copy, so adding to it changes this result.
     */
    public List getCategoryList() {
        return mCategoryList;
    }
}
