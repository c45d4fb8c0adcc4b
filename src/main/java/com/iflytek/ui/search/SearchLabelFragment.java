/*
 * Runs the voice-search tab, where a CircleMoveView shows hot-keyword labels and subtitles from a
 * SearchTipResult, and a tap on the text field opens TextSearchActivity. Tip data is read from
 * CacheForEverHelper, and if it is missing or has no voice hot keys, a SearchTipRequest is sent. A
 * successful reply for id 228 is kept in the field and in the cache; failed replies and errors
 * redraw from the data already held through initLayout. onResume starts animation, recording and a
 * screen wake lock only when the search tab is current, and onPause undoes this only while the
 * lock is held. Callbacks from the voice view open result activities and update the title texts; a
 * delayed VOICETITLE_RESET message restores the title three seconds after an error.
 */
package com.iflytek.ui.search;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestHandler;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.http.protocol.querysearchtips.SearchTipResult;
import com.iflytek.http.protocol.querysearchtips.SearchTipRequest;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;
import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.StatInfo2;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.ViewUtils;

/**
 * @Todo 搜索标签页
 */
public class SearchLabelFragment extends BaseFragment implements View.OnClickListener,
        HttpRequestListener, CircleMoveView.CircleMoveViewListener {
    private View mSearchLayout;
    private EditText mEditText;
    private CircleMoveView mVoiceSearchView;
    private TextView mVoiceSearchTitleTv;
    private TextView mVoiceSearchSubTitleTv;
    /**
     * Null until onHandleInitLogic or onResume loads it from the cache, or a reply for id 228
     * replaces it.
     */
    SearchTipResult mSearchTipResult;
    private HttpRequestHandler mReqHandler;
    /**
     * Non-null only between forbidAutoLock and releaseWakeLock, which is why onPause can use it as
     * its flag.
     */
    private PowerManager.WakeLock mWakeLock;
    private PowerManager mPowerManager;
    /**
     * True while the last title status was an error; an empty title then brings back a random
     * subtitle, and the reset message clears it.
     */
    private boolean mShowErrorTip = false;
    /**
     * The what code of the delayed reset message; every title change removes it, so only the
     * latest error's timer can fire.
     */
    private static final int VOICETITLE_RESET = 100001;

    private void forbidAutoLock() {
        mPowerManager = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
        // Builds a new lock on every call; with reference counting off, a single release frees it
        // however many times it was acquired, and ON_AFTER_RELEASE keeps the screen lit a little
        // longer after the release.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        | PowerManager.ON_AFTER_RELEASE,
                "CreateAcitivty");
        mWakeLock.setReferenceCounted(false);
        // 申请设备电源锁
        mWakeLock.acquire();
    }

    private void releaseWakeLock() {
        if (mWakeLock != null) {
            // Nulling both fields afterwards makes a second call, or a later onPause, skip the
            // release.
            mWakeLock.release();
            mPowerManager = null;
            mWakeLock = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // The hint from the query configs is applied here and again in onResume, so a config that
        // arrives after creation still reaches the field.
        View contentView = inflater.inflate(R.layout.search_label_layout, container, false);
        mSearchLayout = contentView.findViewById(R.id.search_layout);
        mEditText = (EditText) contentView.findViewById(R.id.search_edit);
        mVoiceSearchView = (CircleMoveView) contentView.findViewById(R.id.voice_search);
        mVoiceSearchView.setListener(this);
        mVoiceSearchTitleTv = (TextView) contentView.findViewById(R.id.voice_search_title);
        mVoiceSearchTitleTv.setOnClickListener(this);
        mVoiceSearchSubTitleTv = (TextView) contentView
                .findViewById(R.id.voice_search_sub_title);
        mVoiceSearchSubTitleTv.setOnClickListener(this);
        QueryConfigsResult config = MyApplication.getInstance().getQueryConfigs();
        if (null != config) {
            String textSearchHint = config.mTextSearchHint;
            if (!StringUtils.isEmpty(textSearchHint)) {
                mEditText.setHint(textSearchHint);
            }
        }
        mEditText.setOnClickListener(this);

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mVoiceSearchView is set in createView, so this relies on the view having been created.
        mVoiceSearchView.destoryEngine();
    }

    final void initLayout() {
        // An empty or missing hot-key list passes null so the view gets an explicit empty label
        // state; subtitles are replaced only when new ones exist, otherwise the old ones stay.
        if (mSearchTipResult != null && mSearchTipResult.mVoiceHotKeys.size() > 0) {
            mVoiceSearchView.setLabelList(mSearchTipResult.mVoiceHotKeys);
        } else {
            mVoiceSearchView.setLabelList(null);
        }
        if (mSearchTipResult != null && mSearchTipResult.mVoiceTips.size() > 0) {
            mVoiceSearchView.setSubTitle(mSearchTipResult.mVoiceTips);
        }
    }

    private void requestKeyResult(boolean showDialog) {
        // The handler is kept so cancelRequest can stop it. With showDialog a wait dialog is tied
        // to req.requestId, otherwise a tick timer is; the completion and error callbacks stop
        // both.
        SearchTipRequest req = new SearchTipRequest();
        req.setSearchType("1000");
        mReqHandler = ProtocolSender.send(req, this, req.getRequestTag(), null);
        if (showDialog) {
            showWaitDialog(true, 0, req.requestId);
        } else {
            startTimer(req.requestId, 0);
        }
    }

    private void cancelRequest() {
        if (mReqHandler != null) {
            mReqHandler.cancel();
            // Clearing the handler makes a repeated cancel do nothing.
            mReqHandler = null;
        }
    }

    @Override
    protected void onHandleInitLogic() {
        // The first call loads from the cache. Without hot keys it sends a silent request and
        // draws right away with what it has; the reply redraws later.
        if (null == mSearchTipResult) {
            mSearchTipResult = CacheForEverHelper.getSearchTipResult();
            if (mSearchTipResult != null && mSearchTipResult.mVoiceHotKeys.size() > 0) {
                initLayout();
            } else {
                requestKeyResult(false);
                initLayout();
            }
        } else {
            // Later calls only adopt a different cached object, compared by identity, and do not
            // redraw; the next initLayout shows it.
            SearchTipResult currentData = CacheForEverHelper.getSearchTipResult();
            if (currentData != null && currentData != mSearchTipResult) {
                mSearchTipResult = currentData;
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The skip applies only inside HomeTabFragmentActivity when another tab is current; in any
        // other host the branch below always runs.
        if (mActivity instanceof HomeTabFragmentActivity &&
                ((HomeTabFragmentActivity) mActivity).currentTabIndex !=
                        HomeTabFragmentActivity.getSearchTabIndex()) {
            // 当前Tab不为标签搜索时不启动语音界面，也不获取热点搜索词
        } else {
            // Reloads from the cache only when nothing with hot keys is held; the network is used
            // only when the cache has none either and mIsActivated is set.
            if (mSearchTipResult == null || mSearchTipResult.mVoiceHotKeys.isEmpty()) {
                mSearchTipResult = CacheForEverHelper.getSearchTipResult();
                if (null == mSearchTipResult || mSearchTipResult.mVoiceHotKeys.isEmpty()) {
                    if (mIsActivated) {
                        requestKeyResult(false);
                    }
                } else {
                    initLayout();
                }

            }
            QueryConfigsResult config = MyApplication.getInstance().getQueryConfigs();
            if (null != config) {
                String textSearchHint = config.mTextSearchHint;
                if (!StringUtils.isEmpty(textSearchHint)) {
                    mEditText.setHint(textSearchHint);
                }
            }
            // 恢复动画效果，恢复语音识别，重置标题，禁止自动锁屏
            mVoiceSearchView.startAnimation();
            mVoiceSearchView.setStartRecord(true);
            mVoiceSearchTitleTv.setText(mVoiceSearchView.getSubTitleRadom());
            // The lock is taken last, so a non-null mWakeLock means everything above has already
            // been started.
            forbidAutoLock();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a resume on the search tab started the engine and took the wake lock.
        if (mWakeLock == null) {
            // 不在标签搜索页时不做处理
        } else {
            // The steps run in reverse of onResume: animation, engine, recording and surface
            // first, then the lock release, which also nulls the lock so a repeated pause skips
            // this block.
            mVoiceSearchView.clearAnimation();
            mVoiceSearchView.InterruptEngine();
            mVoiceSearchView.setStartRecord(false);
            mVoiceSearchView.clearSurfview();
            releaseWakeLock();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling the wait dialog also stops the request it was waiting for.
        cancelRequest();
    }

    @Override
    public void onTimeout(WaitDialog dialog, int msgId) {
        super.onTimeout(dialog, msgId);
        switch (msgId) {
            // Only timeout id 159 cancels the pending request; other ids are left to the base
            // class.
            case 159:
                cancelRequest();
                break;
        }
    }

    @Override
    protected void onTickTimeout(int msgId) {
        super.onTickTimeout(msgId);
        switch (msgId) {
            // Only tick-timer id 208 cancels the request; other ids go to the base class alone.
            case 208:
                cancelRequest();
                break;
        }
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result, final int msgId,
                                       StatInfo2 statInfo) {
        if (null == result) {
            // A null result takes the error path with code -1, which stops the timer and redraws
            // from existing data.
            onHttpRequestError(-1, msgId, null, null);
            return;
        }
        stopTimer(msgId);
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so view work always happens there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();
                if (result.requestSuccess()) {
                    // Success for any id other than 228 returns without redrawing; a failed result
                    // skips the switch and redraws with the data already held.
                    switch (msgId) {
                        case 228:
                            if (null != result && result.requestSuccess()) {
                                mSearchTipResult = (SearchTipResult) result;
                                CacheForEverHelper.saveSearchTipResult(((SearchTipResult) result));
                            }
                            break;
                        default:
                            return;
                    }
                }
                initLayout();
            }
        });
    }

    @Override
    public void onHttpRequestError(final int errCode, int msgId, String errMsg,
                                   StatInfo2 statInfo) {
        stopTimer(msgId);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();
                // Nothing is cleared on error, so cached labels stay on screen.
                initLayout();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mEditText) {
            // A tap records event "4" and opens TextSearchActivity, passing psrc "4" inside a
            // Bundle under SETRINGTONE_SEARCHKEY.
            StatHelper.getInstance().recordEvent("4");
            Intent textSearchIntent = new Intent(mActivity, TextSearchActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString(SearchResultActivity.KEY_PSRC, "4");
            textSearchIntent.putExtra(TextSearchActivity.SETRINGTONE_SEARCHKEY,
                    bundle);
            startActivity(textSearchIntent, R.anim.alpha_in, R.anim.alpha_out);
        }
    }

    /**
     * 语音搜索界面播放按钮回调
     */
    @Override
    public void onClickCenterBtn() {
        PlayerService playerService = MyApplication.getInstance().getPlayerService();
        // Without a player service the center button does nothing.
        if (playerService != null) {
            playerService.togglePlayPause();
        }
    }

    /**
     * Slides a view vertically from 0 to h pixels over 500 ms, and fillAfter keeps it at the end:
     * h = -200 leaves it 200 px higher.
     */
    public static TranslateAnimation getTransAnim(int h) {
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, h);
        anim.setFillAfter(true);
        anim.setDuration(500);
        return anim;
    }

    @Override
    public void onClickLabelTv(String value) {
        // 跳转结果
        Intent searchIntent = new Intent(mActivity, SearchResultActivity.class);
        // A tapped label becomes a plain SearchKey, marked as a voice search with psrc "4".
        searchIntent.putExtra(SearchResultActivity.KEY_SEATCHKEY, new SearchKey(value));
        searchIntent.putExtra(SearchResultActivity.KEY_PSRC, "4");
        searchIntent.putExtra(SearchResultActivity.KEY_IS_VOICE, true);
        startActivity(searchIntent, R.anim.push_left_in, R.anim.push_right_out);
    }

    /**
     * 语音结果
     */
    @Override
    public void onSpeechSearchResult(SearchRingResult data) {
        // A null result or one with no rings opens nothing.
        if (data != null && data.ringSize() > 0) {
            if ("3".equals(data.mSearchType)) {
                // 取色铃的跳转
                goToOriginalActivity(data);
            } else {
                // 其他正常语音搜索结果
                goToMicActivity(data);
            }
        }
    }

    // 取色铃
    private void goToOriginalActivity(SearchRingResult data) {
        Intent intent = new Intent(mActivity, OriginalSearchResultActivity.class);
        Bundle bundle = new Bundle();
        // The receiver has to read the result back through the same two keys, "SEARCH_ORIGINAL"
        // and then "original_search_result".
        bundle.putSerializable("original_search_result", data);
        intent.putExtra("SEARCH_ORIGINAL",
                bundle);
        startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
    }


    // 其他正常语音搜索
    private void goToMicActivity(SearchRingResult data) {
        Intent searchIntent = new Intent(mActivity, SearchResultActivity.class);
        // 带上搜索数据到结果页
        searchIntent.putExtra(SearchResultActivity.KEY_VOICE_SEARCH_RESULT, data);
        searchIntent.putExtra(SearchResultActivity.KEY_IS_VOICE, true);
        searchIntent.putExtra(SearchResultActivity.KEY_PSRC, "4");
        startActivity(searchIntent, R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    public void onCancelSearch() {

    }

    @Override
    public void onChangeTitelStatus(String title, String subTitle,
                                    boolean isShowSub, boolean isError) {
        // Removing any pending reset first keeps an older error's timer from overwriting this new
        // status.
        mHandler.removeMessages(VOICETITLE_RESET);
        if (StringUtils.isNotEmpty(title)) {
            mVoiceSearchTitleTv.setText(title);
        } else {
            // An empty title leaves the current text unless the previous status was an error, in
            // which case a random subtitle replaces the error text.
            if (mShowErrorTip) {
                mVoiceSearchTitleTv.setText(mVoiceSearchView.getSubTitleRadom());
            }
        }
        if (isShowSub) {
            mVoiceSearchSubTitleTv.setVisibility(View.VISIBLE);
            mVoiceSearchSubTitleTv.setText(subTitle);
        } else {
            mVoiceSearchSubTitleTv.setVisibility(View.INVISIBLE);
        }
        if (isError) {
            // For example, an error title shows at once and shakes, then is replaced by a random
            // subtitle after 3000 ms unless another status arrives before that.
            mShowErrorTip = true;
            mHandler.sendEmptyMessageDelayed(VOICETITLE_RESET, 3000);
            ViewUtils.shakeView(mVoiceSearchTitleTv);
        } else {
            mShowErrorTip = false;
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // 语音搜索出错后三秒自动恢复
            case VOICETITLE_RESET:
                // Clearing the flag here means a later empty title keeps whatever text is showing.
                mShowErrorTip = false;
                mVoiceSearchTitleTv.setText(mVoiceSearchView.getSubTitleRadom());
                break;
            default:
                break;
        }
    }
}
