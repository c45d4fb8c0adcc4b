/*
 * Builds the circle in code: a label layer filled by setLabelList, with a centre button over it,
 * and taps reported through CircleMoveViewListener. A long press, allowed only after
 * setStartRecord(true), creates the platform SpeechRecognizer once, starts listening and routes
 * its callbacks back here. onResults sends the first heard phrase as a voice search and posts the
 * answer to the main thread before telling the listener. Each stage of listening reports a title
 * through onChangeTitelStatus, with the error flag set on failure. InterruptEngine cancels a
 * listening, and destoryEngine frees the recogniser, which the next long press recreates.
 */
package com.iflytek.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolSender;
import com.iflytek.http.protocol.searchringandsuit.SearchRingRequest;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;
import com.iflytek.stat.StatInfo2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The voice search page's circle: hot words float round a centre button. A tap on a word searches
 * it; a tap on the centre button plays or pauses the player; a long press on it listens (the
 * phone's speech recogniser) and searches what was said, the answer going to the listener.
 * Titles and errors of the listening go to the listener too (onChangeTitelStatus).
 */
public class CircleMoveView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener,
        RecognitionListener {

    /** What the voice search page hears from the circle. */
    public interface CircleMoveViewListener {
        void onClickCenterBtn();

        void onClickLabelTv(String value);

        void onSpeechSearchResult(SearchRingResult data);

        void onCancelSearch();

        void onChangeTitelStatus(String title, String subTitle, boolean isShowSub, boolean isError);
    }

    /**
     * Used when no hints were set or the list set is empty.
     */
    private static final String DEFAULT_SUBTITLE = "长按说出歌名或歌手";

    private CircleMoveViewListener mListener;
    private final TextView mCenterBtn;
    private final FrameLayout mLabelLayer;
    private final List<TextView> mLabels = new ArrayList<TextView>();
    /**
     * Never null, because setSubTitle swaps null for an empty list.
     */
    private List mSubTitles = new ArrayList();
    private final Random mRandom = new Random();
    /**
     * Runs the search callbacks on the main thread, where the views and the listener are touched.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * False until the page allows listening; a long press before then only reports an error title.
     */
    private boolean mStartRecord = false;
    /**
     * Created on the first allowed long press and reused after that; destoryEngine drops it.
     */
    private SpeechRecognizer mRecognizer;
    /**
     * True from startListening until a result, an error or an interrupt; InterruptEngine cancels
     * only while it is set.
     */
    private boolean mListening = false;

    public CircleMoveView(Context context) {
        this(context, null);
    }

    public CircleMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLabelLayer = new FrameLayout(context);
        addView(mLabelLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mCenterBtn = new TextView(context);
        mCenterBtn.setText("按住说话");
        mCenterBtn.setGravity(Gravity.CENTER);
        mCenterBtn.setPadding(30, 30, 30, 30);
        mCenterBtn.setOnClickListener(this);
        mCenterBtn.setOnLongClickListener(this);
        addView(mCenterBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setListener(CircleMoveViewListener listener) {
        mListener = listener;
    }

    /** The hot words round the centre; null or empty shows none. */
    public void setLabelList(List labels) {
        // Old labels are dropped first, so calling this again replaces the words rather than
        // adding to them.
        mLabelLayer.removeAllViews();
        mLabels.clear();
        if (labels == null) {
            return;
        }
        int count = labels.size();
        for (int i = 0; i < count; i++) {
            // String.valueOf turns any element into label text; a null element shows as "null".
            final String word = String.valueOf(labels.get(i));
            TextView label = new TextView(getContext());
            label.setText(word);
            label.setPadding(12, 6, 12, 6);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClickLabelTv(word);
                    }
                }
            });
            // placed round the centre, evenly by angle
            double angle = 2 * Math.PI * i / Math.max(1, count);
            // Centre gravity plus margins offsets each label from the middle. With 4 words the
            // angles are 0, 90, 180 and 270 degrees, giving offsets of (260, 0), (0, 260), (-260,
            // 0) and (0, -260) px.
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            lp.leftMargin = (int) (Math.cos(angle) * 260);
            lp.topMargin = (int) (Math.sin(angle) * 260);
            mLabelLayer.addView(label, lp);
            mLabels.add(label);
        }
    }

    /** The hints shown under the page's title, one at random. */
    public void setSubTitle(List subTitles) {
        mSubTitles = subTitles != null ? subTitles : new ArrayList();
    }

    public String getSubTitleRadom() {
        if (mSubTitles.isEmpty()) {
            return DEFAULT_SUBTITLE;
        }
        // Each hint is drawn at random, so one may repeat on the next call.
        return String.valueOf(mSubTitles.get(mRandom.nextInt(mSubTitles.size())));
    }

    /** The hot words turn slowly round the centre while the page is shown. */
    public void startAnimation() {
        // Turns the label layer about its own centre once a minute, forever, until clearAnimation.
        RotateAnimation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        turn.setDuration(60000);
        turn.setRepeatCount(Animation.INFINITE);
        mLabelLayer.startAnimation(turn);
    }

    @Override
    public void clearAnimation() {
        // Also clears the label layer, which holds the turning animation rather than this view.
        super.clearAnimation();
        mLabelLayer.clearAnimation();
    }

    /** Whether a long press may listen (only while the page is the one shown). */
    public void setStartRecord(boolean startRecord) {
        mStartRecord = startRecord;
    }

    /** Stops a listening in progress without a result. */
    public void InterruptEngine() {
        // Cancels only while listening; the flag is cleared either way.
        if (mRecognizer != null && mListening) {
            mRecognizer.cancel();
        }
        mListening = false;
    }

    public void destoryEngine() {
        InterruptEngine();
        if (mRecognizer != null) {
            // The field is cleared after destroy, so the next long press makes a new recogniser.
            mRecognizer.destroy();
            mRecognizer = null;
        }
    }

    /** Clears what the listening drew (the centre back to its idle text). */
    public void clearSurfview() {
        mCenterBtn.setText("按住说话");
    }

    @Override
    public void onClick(View v) {
        if (v == mCenterBtn && mListener != null) {
            mListener.onClickCenterBtn();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true even when refused keeps the long press from also firing a click.
        if (!mStartRecord || !SpeechRecognizer.isRecognitionAvailable(getContext())) {
            title("语音识别不可用", null, false, true);
            return true;
        }
        if (mRecognizer == null) {
            mRecognizer = SpeechRecognizer.createSpeechRecognizer(getContext());
            mRecognizer.setRecognitionListener(this);
        }
        // Asks for free-form recognition in zh-CN.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        mListening = true;
        mRecognizer.startListening(intent);
        mCenterBtn.setText("正在听…");
        title("请说出歌名或歌手", null, false, false);
        return true;
    }

    private void title(String title, String subTitle, boolean showSub, boolean error) {
        if (mListener != null) {
            mListener.onChangeTitelStatus(title, subTitle, showSub, error);
        }
    }

    @Override
    public void onResults(Bundle results) {
        // Listening is over whatever was heard, so the centre returns to its idle text.
        mListening = false;
        clearSurfview();
        ArrayList<String> heard = results == null ? null
                : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Only the first candidate is used. No candidate, or one of only spaces, asks the user to
        // speak again.
        if (heard == null || heard.isEmpty() || heard.get(0).trim().length() == 0) {
            title("没听清，请再说一次", null, false, true);
            return;
        }
        final String words = heard.get(0).trim();
        title("正在搜索", words, true, false);
        // The trimmed phrase is the keyword and "voice" the search type; the remaining arguments
        // are null or false.
        SearchRingRequest request = new SearchRingRequest(words, null, null, null, null, false, "voice", null, false);
        ProtocolSender.send(request, new HttpRequestListener() {
            @Override
            public void onHttpRequestCompleted(final BaseResult result, int requestTypeId, StatInfo2 statInfo) {
                // The answer is posted to the main-thread handler before any title or listener
                // call.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success needs a SearchRingResult, a successful request and at least one
                        // ring; anything else reports that nothing was found for the phrase.
                        if (result instanceof SearchRingResult && result.requestSuccess()
                                && !((SearchRingResult) result).mRingList.isEmpty()) {
                            // An all-null title clears the listening status before the result goes
                            // out.
                            title(null, null, false, false);
                            if (mListener != null) {
                                mListener.onSpeechSearchResult((SearchRingResult) result);
                            }
                        } else {
                            title("没有找到“" + words + "”", null, false, true);
                        }
                    }
                });
            }

            @Override
            public void onHttpRequestError(int errorCode, int requestTypeId, String errorDesc, StatInfo2 statInfo) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A network error only sets an error title; the listener gets no result.
                        title("网络不给力，请稍后再试", null, false, true);
                    }
                });
            }
        }, request.getRequestTag(), null);
    }

    @Override
    public void onError(int error) {
        // Unlike an empty result, an error also tells the listener the search was cancelled.
        mListening = false;
        clearSurfview();
        title("没听清，请再说一次", null, false, true);
        if (mListener != null) {
            mListener.onCancelSearch();
        }
    }

    /**
     * The remaining recogniser callbacks are left empty.
     */
    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
