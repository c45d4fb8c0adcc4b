package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iflytek.control.dialog.WebShareDialog;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.sharehelper.AuthorizeManager;
import com.iflytek.utility.StringUtils;

import org.apache.cordova.CordovaActivity;

/**
 * The app's web screen: a page (an activity's page, a message's link, "recommend to friends") in
 * Cordova's web view, under a title bar with Back and Share. The page reaches the app through the
 * plug-ins that res/xml/config.xml registers (SharePlugin, UserInfoPlugin). Extras: link_url (the
 * page), title, sub_title and share_img_url (what Share sends), actid (the activity, for the
 * stats), tag_loc (where it was opened from), hide_title (no title bar).
 */
public class KuRingCordovaActivity extends CordovaActivity implements View.OnClickListener {

    private String mUrl;
    private String mTitle;
    private String mSubTitle;
    private String mShareImgUrl;
    private String mActId;
    private String mLoc;
    private boolean mHideTitle;

    private AuthorizeManager mAuthorizeManager;

    private View mTitleLayout;
    private View mBackBtn;
    private View mShareBtn;
    private TextView mTitleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mUrl = intent.getStringExtra("link_url");
        mTitle = intent.getStringExtra("title");
        mSubTitle = intent.getStringExtra("sub_title");
        mShareImgUrl = intent.getStringExtra("share_img_url");
        mActId = intent.getStringExtra("actid");
        mLoc = intent.getStringExtra("tag_loc");
        mHideTitle = intent.getBooleanExtra("hide_title", false);
        if (StringUtils.isEmpty(mUrl)) {
            finish();
            return;
        }
        if (!mUrl.startsWith("http://") && !mUrl.startsWith("https://") && !mUrl.startsWith("file://")) {
            mUrl = "http://" + mUrl;
        }
        loadUrl(mUrl);
    }

    /** The page goes under the app's title bar. */
    @Override
    protected void createViews() {
        setContentView(R.layout.kuring_cordova);
        mTitleLayout = findViewById(R.id.cordova_title_layout);
        mBackBtn = findViewById(R.id.cordova_back);
        mShareBtn = findViewById(R.id.cordova_share);
        mTitleView = (TextView) findViewById(R.id.cordova_title);
        mBackBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        mTitleLayout.setVisibility(mHideTitle ? View.GONE : View.VISIBLE);
        mTitleView.setText(mTitle);
        FrameLayout content = (FrameLayout) findViewById(R.id.cordova_content);
        content.addView(appView.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        appView.getView().requestFocusFromTouch();
    }

    @Override
    public void onClick(View v) {
        if (v == mBackBtn) {
            onBackPressed();
        } else if (v == mShareBtn) {
            WebShareDialog dlg = new WebShareDialog(this, null, getAuthorizeManager(), mUrl, mTitle, mSubTitle,
                    mShareImgUrl);
            dlg.setStatInfo(new StatInfo(mLoc, mActId, mTitle, NewStat.LOCTYPE_ACT, mActId, NewStat.OBJTYPE_ACT, 0));
            dlg.show();
        }
    }

    /** Back walks the page's history first. */
    @Override
    public void onBackPressed() {
        if (appView != null && appView.canGoBack()) {
            appView.backHistory();
        } else {
            finish();
        }
    }

    public AuthorizeManager getAuthorizeManager() {
        if (mAuthorizeManager == null) {
            mAuthorizeManager = new AuthorizeManager();
        }
        return mAuthorizeManager;
    }

    public String getLoc() {
        return mLoc;
    }

    public String getActId() {
        return mActId;
    }

    public String getActTitle() {
        return mTitle;
    }

    /** Records what the user did (oper) on this activity's page. */
    public void analyse(String oper) {
        StatHelper.getInstance().analyseUserOptStat(mLoc, mActId, mTitle, NewStat.LOCTYPE_ACT, mActId,
                NewStat.OBJTYPE_ACT, oper, 0, null);
    }

    /** Records what the user did (oper) with the ring workId offered on this activity's page. */
    public void analyseRing(String oper, String workId) {
        StatHelper.getInstance().analyseUserOptStat(mLoc, mActId, mTitle, NewStat.LOCTYPE_ACT, workId,
                NewStat.OBJTYPE_RING, oper, 0, null);
    }
}
