package com.iflytek.ui.viewentity.adapter;

import com.iflytek.http.bean.Colres;

/** Told when a banner page of a ColResPagerAdapter is tapped. */
public interface ColResItemListener {
    void onClickBanner(Colres colres);
}
