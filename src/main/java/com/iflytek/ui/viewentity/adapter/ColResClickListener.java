package com.iflytek.ui.viewentity.adapter;

import android.view.View;

import com.iflytek.http.bean.Colres;

/** A banner page's click: hands the page's column resource to the adapter's listener. */
public class ColResClickListener implements View.OnClickListener {

    private final ColResPagerAdapter adapter;
    public Colres colRes;

    public ColResClickListener(ColResPagerAdapter adapter, Colres colRes) {
        this.adapter = adapter;
        this.colRes = colRes;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null && colRes != null) {
            adapter.listener.onClickBanner(colRes);
        }
    }
}
