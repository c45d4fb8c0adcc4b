package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.viewentity.BaseViewEntity;

/**
 * A screen with the app's title bar (back button, title, optional subtitle, right-hand button or
 * text button, optional "back to app" bar) whose content is a view entity: initViewEntity builds
 * it, its view fills mRootLayout and its title and menu tip go to the bar. Back sets the result
 * from getResultIntent and closes the screen; the right-hand buttons call onRightNav.
 */
public abstract class BasePH20Activity extends AnimationActivity implements View.OnClickListener {

    protected RelativeLayout mTitleRootLayout;
    protected ImageView mBackBtn;
    protected TextView mTitle;
    protected TextView mSubTitle;
    protected ImageView mRightNavBtn;
    protected TextView mDiyView;
    protected LinearLayout mBackAppLayout;
    protected TextView mBackAppTv;
    protected RelativeLayout mRootLayout;

    protected BaseViewEntity mViewEntity;

    /** The screen's content; null when the screen has nothing to show (it finishes then). */
    protected abstract BaseViewEntity initViewEntity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_ph20_activity);
        mTitleRootLayout = (RelativeLayout) findViewById(R.id.ph20_title_layout);
        mBackBtn = (ImageView) findViewById(R.id.ph20_back_btn);
        mTitle = (TextView) findViewById(R.id.ph20_title);
        mSubTitle = (TextView) findViewById(R.id.ph20_sub_title);
        mRightNavBtn = (ImageView) findViewById(R.id.ph20_right_btn);
        mDiyView = (TextView) findViewById(R.id.ph20_diy_view);
        mBackAppLayout = (LinearLayout) findViewById(R.id.ph20_back_app_layout);
        mBackAppTv = (TextView) findViewById(R.id.ph20_back_app_tv);
        mRootLayout = (RelativeLayout) findViewById(R.id.ph20_root_layout);
        mBackBtn.setOnClickListener(this);
        mRightNavBtn.setOnClickListener(this);
        mDiyView.setOnClickListener(this);
        mBackAppLayout.setOnClickListener(this);

        mViewEntity = initViewEntity();
        if (mViewEntity == null) {
            return;
        }
        View content = mViewEntity.getView();
        if (content != null) {
            mRootLayout.addView(content, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        CharSequence title = mViewEntity.getTitle();
        if (title != null) {
            mTitle.setText(title);
        }
        String menuTip = mViewEntity.getMenuTip();
        if (menuTip != null) {
            mRightNavBtn.setContentDescription(menuTip);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBackBtn) {
            onBackBtnClick();
        } else if (v == mRightNavBtn || v == mDiyView) {
            onRightNav();
        }
    }

    /** The back button: hands the result to the caller and closes the screen. */
    public void onBackBtnClick() {
        Intent result = getResultIntent();
        if (result != null) {
            setResult(RESULT_OK, result);
        }
        finish();
    }

    /** The right-hand button or text button of the title bar. */
    public void onRightNav() {
    }

    /** The result handed back when the screen is left with the back button; null for none. */
    protected Intent getResultIntent() {
        return null;
    }

    /** The name the screen's statistics report it under; null for none. */
    protected String getScene() {
        return null;
    }

    protected void hideRightBtns() {
        mRightNavBtn.setVisibility(View.GONE);
        mDiyView.setVisibility(View.GONE);
    }

    /** Shows the text button in place of the right-hand button, or hides it. */
    protected void setDiyBtnVisibility(boolean visible) {
        mDiyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            mRightNavBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mViewEntity != null) {
            mViewEntity.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mViewEntity != null) {
            mViewEntity.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mViewEntity != null) {
            mViewEntity.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        if (mViewEntity != null) {
            mViewEntity.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mViewEntity != null) {
            mViewEntity.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mViewEntity != null && mViewEntity.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** The phone's back key does what the title bar's back button does. */
    @Override
    public void onBackPressed() {
        onBackBtnClick();
    }
}
