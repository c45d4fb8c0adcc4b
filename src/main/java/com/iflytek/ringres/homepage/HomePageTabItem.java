/*
 * Shows a ring list row that displays a bold-italic, zero-padded rank number in place of the index
 * image, with a wider divider inset and no margins on the name block.
 */
package com.iflytek.ringres.homepage;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.kuyin.bizringbase.impl.RingItem;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.ringres.R;

import java.text.DecimalFormat;

public class HomePageTabItem extends RingItem {

    private ImageView mIndexIV;
    private View mItemDividerView;

    public HomePageTabItem(View view, IPlayStatusChange playChangeInter) {
        super(view, playChangeInter);
        mIndexIV = view.findViewById(R.id.index_iv);
        // Shows the inherited index container, moves the divider 50dp to the right and clears the
        // name block's margins. mIndexFlyt, mRingNameRlyt and mIndexTv come from RingItem.
        mIndexFlyt.setVisibility(View.VISIBLE);
        mItemDividerView = view.findViewById(R.id.menu_divider_view);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mItemDividerView.getLayoutParams();
        layoutParams.setMargins(DisplayUtil.dip2px( 50,view.getContext()), 0, 0, 0);
        RelativeLayout.LayoutParams nameLayoutParams = (RelativeLayout.LayoutParams) mRingNameRlyt.getLayoutParams();
        nameLayoutParams.setMargins( 0, 0, 0, 0);
    }

    @Override
    public void refreshView(Object data, int position, int type) {
        super.refreshView(data, position, type);
        mIndexIV.setVisibility(View.INVISIBLE);
        mIndexTv.setVisibility(View.VISIBLE);
        DecimalFormat decimalFormat=new DecimalFormat("00");
        mIndexTv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
        // The rank is 1-based and padded to at least two digits: position 0 shows 01, position 9
        // shows 10, and position 99 shows 100.
        mIndexTv.setText(decimalFormat.format(position+1));
    }
}
