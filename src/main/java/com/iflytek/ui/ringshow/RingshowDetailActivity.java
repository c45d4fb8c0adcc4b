/*
 * Opens one ring show, either from a "ringshow_id" extra or from a link whose URI carries
 * "ringshowid". It resolves the id, trims the backgrounds of any RingShowItem passed in, builds a
 * RingshowDetailViewEntity and adds its view to the root layout. If any of these steps yields
 * nothing, the screen closes. Lifecycle, key and result callbacks are forwarded to the entity, and
 * pressing back gives the entity's result intent to the caller.
 */
package com.iflytek.ui.ringshow;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.playnotification.PlayNotificationManager;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.utility.ActivityUtil;
import com.iflytek.utility.ImagePathUtil;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

/***
 * 铃音秀详情页面
 */
public class RingshowDetailActivity extends AnimationActivity {

    private RingshowDetailViewEntity viewEntity;
    private RelativeLayout rootLayout;
    private View contentView;
    /**
     * True only when the id came from the rebuilt link form, in which case onDestroy also stops
     * playback.
     */
    private boolean finishOnDestroy = false;

    @Override
    protected void onCreate(Bundle bundle) {
        // Runs before super.onCreate, so its setup is in place when the base activity initialises.
        ActivityUtil.setup(this);
        super.onCreate(bundle);
        setContentView(R.layout.root_layout);

        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            String ringShowId = intent.getStringExtra("ringshow_id");
            if (StringUtils.isEmpty((CharSequence) ringShowId)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    ringShowId = uri.getQueryParameter("ringshowid");
                    if (ringShowId == null) {
                        String scheme = uri.getScheme() + "://";
                        ringShowId = Uri.parse(scheme + "query?" + uri.toString().substring(scheme.length())).getQueryParameter("ringshowid");
                        finishOnDestroy = true;
                    }
                }
            }
            if (StringUtils.isEmpty((CharSequence) ringShowId)) {
                // Reset so that a failed link does not stop playback when this screen closes.
                finishOnDestroy = false;
                finish();
            } else {
                // keep only the first background image, and only when it is usable
                RingShowItem item = (RingShowItem) intent.getSerializableExtra("ringshow_item");
                if (item != null && !item.bgIsEmpty()) {
                    ArrayList bgImgs = new ArrayList();
                    // The first image is converted when ImagePathUtil accepts it. Otherwise it is
                    // kept as is for a local item with mReleaseStatus 2, and in all other cases
                    // the list is left empty.
                    if (ImagePathUtil.isValid((String) item.bgImgs.get(0))) {
                        bgImgs.add(ImagePathUtil.convert((String) item.bgImgs.get(0)));
                    } else if (item.mIsLoc && item.mReleaseStatus == 2) {
                        bgImgs.add(item.bgImgs.get(0));
                    }
                    item.bgImgs = bgImgs;
                }
                viewEntity = new RingshowDetailViewEntity(this, getApplication(), this, ringShowId, item, intent.getStringExtra("actid"), intent.getStringExtra("fromtype"), intent.getStringExtra("tag_loc"));
            }
        }
        // Covers the case of no id, where finish was already called, and any other path that
        // leaves the entity unset.
        if (viewEntity == null) {
            finish();
        } else {
            contentView = viewEntity.getView();
            if (contentView == null) {
                finish();
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                rootLayout.addView(contentView, params);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        flowerCollectorPageStart();
        // Sets the current tab name to "default" each time the screen comes back to the
        // foreground.
        MyApplication.getInstance().tabName = "default";

        if (viewEntity != null) {
            viewEntity.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        flowerCollectorPageEnd();
        if (viewEntity != null) {
            viewEntity.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (viewEntity != null) {
            viewEntity.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (finishOnDestroy) {
            // opened from an external link: stop playback and the play notification
            MyApplication.getInstance().getPlayerService().stop();
            PlayNotificationManager.getInstance().cancel();
        }

        if (viewEntity != null) {
            viewEntity.onDestroy();
        }
        // Cleared so that getResultIntent and any later callbacks treat the screen as gone.
        viewEntity = null;
    }

    final Intent getResultIntent() {
        if (viewEntity == null) {
            return null;
        }

        return viewEntity.getResultIntent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                // Sets the result before the entity sees the key, so it is in place if back
                // finishes the activity; when there is no intent, the result is left unchanged.
                Intent intent = getResultIntent();
                if (intent != null) {
                    setResult(RESULT_OK, intent);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        // A key the entity consumes stops here; otherwise default handling runs.
        if (viewEntity != null && viewEntity.onKeyDown(keyCode, keyEvent)) {
            return true;
        }

        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (viewEntity != null) {
            viewEntity.onActivityResult(requestCode, resultCode, data);
        }
    }
}
