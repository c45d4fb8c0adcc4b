/*
 * Screen that hosts a FlowerRankViewEntity, passing the caller's "tag_loc" extra on as its
 * location and showing today's month and day in the subtitle.
 */
package com.iflytek.ui.ringshow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.utility.AppInitUtils;

import java.util.Calendar;
import java.util.Date;

public class FlowerRankActivity extends BasePH20Activity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mSubTitle.setVisibility(View.VISIBLE);
        AppInitUtils.init();
        AppInitUtils.start();
        TextView subTv = mSubTitle;
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        cal.getTime();
        // Calendar.MONTH counts from 0, so 1 is added: a MONTH of 2 appears as 3 in the text.
        subTv.setText(String.format("%1$s月%2$s日", cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE)));
    }

    @Override
    protected BaseViewEntity initViewEntity() {
        Intent i = getIntent();
        String loc = i.getStringExtra("tag_loc");
        return new FlowerRankViewEntity(this, getApplication(), this, loc);
    }
}
