package com.iflytek.ui.viewentity.adapter;

import com.iflytek.http.bean.Colres;

/** Told when a cell of a ColResGridAdapter (an album or a category) is tapped. */
public interface ProcessTask {
    void onClickColresItem(Colres colres, int position);
}
