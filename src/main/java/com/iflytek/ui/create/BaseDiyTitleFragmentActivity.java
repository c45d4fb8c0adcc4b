package com.iflytek.ui.create;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.BaseFragmentActivity;

/**
 * A one-fragment screen of the making area with its own title bar: back, a title (mTitleTv,
 * mTitleLayout) and a right-hand button whose text is getMenuTitle() and whose tap is
 * onClickRightBtn(). The layout (getLayoutID) must hold the bar's views and a fragment_container.
 */
public abstract class BaseDiyTitleFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {

    public View mTitleLayout;
    protected TextView mTitleTv;
    protected TextView mRightBtn;
    private View mBackBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleLayout = findViewById(R.id.diy_title_layout);
        mTitleTv = (TextView) findViewById(R.id.diy_title);
        mRightBtn = (TextView) findViewById(R.id.diy_right_btn);
        mBackBtn = findViewById(R.id.diy_back);
        mRightBtn.setText(getMenuTitle());
        mRightBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
    }

    /** The text of the right-hand button. */
    public abstract String getMenuTitle();

    /** The right-hand button was tapped. */
    public abstract void onClickRightBtn();

    protected void setRightBtnVisible(boolean visible) {
        mRightBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == mRightBtn) {
            onClickRightBtn();
        } else if (v == mBackBtn) {
            finish();
        }
    }
}
