/*
 * Collects feedback after a search: up to three selectable reasons, a free-text description, an
 * additional text field, and, for logged-in users, an optional ring request. On commit it joins
 * the checked reasons and text into one advice string. It sends a save-advice request (code 241)
 * and, when the ring request is checked, a one-ask request (code 170). onVolleyResponse records
 * each outcome in a succeeded/failed flag pair. The wait dialog closes and a result is shown only
 * once every request sent on that tap has settled. Parts that already succeeded are skipped when
 * the user commits again.
 */
package com.iflytek.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.MessageDialog;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.http.protocol.addoneask.OneAskReq;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.saveuseradvices.SaveAdviceRequest;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.StatInfo2;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utility.LengthLimitFilter;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

public class SearchFeedbackActivity extends AnimationActivity implements
        View.OnClickListener, ResponseListener {

    /**
     * These four arrays are parallel and indexed by reason slot 0 to 2; reasonChecked holds 1 for
     * a selected slot and 0 otherwise.
     */
    private ImageView[] checkImages = new ImageView[3];
    private TextView[] reasonTexts = new TextView[3];
    private View[] reasonLayouts = new View[3];
    private int[] reasonChecked = new int[3];
    /**
     * Reason texts, between one and three entries, matching the visible slots.
     */
    private ArrayList reasons;

    private EditText contentEdit;
    private EditText additionalEdit;
    private View seekringLayout;
    private View commitView;

    private View divider1;
    private View divider2;

    private TextView seekringTitle;
    private ImageView seekringCheck;
    private View seekringTip;

    private boolean seekringChecked = false;
    /**
     * Advice text of the last save-advice request sent; an unchanged text whose request already
     * succeeded is not sent again.
     */
    private String lastSubmitted;

    /**
     * Holds the response to code 170, the one-ask request; the 241 handler shows its description
     * when that request failed.
     */
    private BaseResult adviceResult;
    /**
     * Holds the response to code 241, the save-advice request; the 170 handler shows its
     * description when that request failed.
     */
    private BaseResult seekringResult;

    private String searchKey;
    /**
     * Each request has its own succeeded/failed pair; both false means the request is still
     * outstanding or was never sent.
     */
    private boolean adviceSucceeded = false;
    private boolean seekringSucceeded = false;
    private boolean adviceFailed = false;
    private boolean seekringFailed = false;

    private String separator;
    private String endMark;

    /**
     * Keeps the commit click event to one log per screen instance.
     */
    private boolean statEventSent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_feedback_layout);

        searchKey = this.getIntent().getStringExtra("search_key");

        QueryConfigsResult queryConfigsResult = MyApplication.getInstance()
                .getQueryConfigs();
        if (queryConfigsResult.mSearchReasons != null
                && !queryConfigsResult.mSearchReasons.isEmpty()) {
            // 只取三个出来
            if (queryConfigsResult.mSearchReasons.size() < 4) {
                // Lists of one to three entries are used as is, as the same list object; for
                // example, a five-entry list gets its first three copied below.
                reasons = queryConfigsResult.mSearchReasons;
            } else {
                reasons = new ArrayList();
                reasons.addAll(queryConfigsResult.mSearchReasons.subList(0, 3));
            }
        } else {
            // Without configured reasons, three string resources are used, so reasons is never
            // empty.
            reasons = new ArrayList();
            reasons.add(getString(R.string.search_reason1));
            reasons.add(getString(R.string.search_reason2));
            reasons.add(getString(R.string.search_reason3));
        }
        for (int i = 0; i < 3; i++) {
            reasonChecked[i] = 0;
        }

        // Separator and end mark come from config, with "，" and "。" as defaults when empty.
        separator = queryConfigsResult.mSearchSep;
        if (StringUtils.isEmpty(separator)) {
            separator = "，";
        }
        endMark = queryConfigsResult.mSearchEnd;
        if (StringUtils.isEmpty(endMark)) {
            endMark = "。";
        }

        findViewById(R.id.cancel).setOnClickListener(this);
        commitView = findViewById(R.id.comit);
        commitView.setOnClickListener(this);

        contentEdit = (EditText) findViewById(R.id.edit);
        // lengthfilter
        LengthLimitFilter filter = new LengthLimitFilter(SearchFeedbackActivity.this);
        filter.setMessage("");
        filter.setMaxLength(300);
        filter.init();
        contentEdit.setFilters(new InputFilter[]{filter});
        // Only afterTextChanged matters; it re-evaluates the commit button on every edit.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCommitButton();
            }
        });

        additionalEdit = (EditText) findViewById(R.id.add_edit);
        // lengthfilter
        LengthLimitFilter filter2 = new LengthLimitFilter(SearchFeedbackActivity.this);
        filter2.setMessage("");
        filter2.setMaxLength(200);
        filter2.init();
        additionalEdit.setFilters(new InputFilter[]{filter2});

        seekringLayout = findViewById(R.id.seekring);
        seekringLayout.setOnClickListener(this);
        seekringTip = findViewById(R.id.seekring_tip);
        seekringTip.setOnClickListener(this);
        seekringTitle = (TextView) findViewById(R.id.seekring_title);
        seekringCheck = (ImageView) findViewById(R.id.seekring_check);
        seekringTip = findViewById(R.id.seekring_tip);
        seekringTip.setOnClickListener(this);

        checkImages[0] = (ImageView) findViewById(R.id.check1);
        checkImages[1] = (ImageView) findViewById(R.id.check2);
        checkImages[2] = (ImageView) findViewById(R.id.check3);
        reasonTexts[0] = (TextView) findViewById(R.id.reason1);
        reasonTexts[1] = (TextView) findViewById(R.id.reason2);
        reasonTexts[2] = (TextView) findViewById(R.id.reason3);
        reasonLayouts[0] = findViewById(R.id.reason1_layout);
        reasonLayouts[1] = findViewById(R.id.reason2_layout);
        reasonLayouts[2] = findViewById(R.id.reason3_layout);

        divider1 = findViewById(R.id.divider1);
        divider2 = findViewById(R.id.divider2);

        // Only slots below size get click listeners, so only they can ever be toggled to 1; with
        // slot 0 pre-checked below, the commit loop's reasons.get(i) stays in range.
        int size = reasons.size();
        for (int i = 0; i < size; i++) {
            reasonLayouts[i].setOnClickListener(this);
            reasonTexts[i].setText((CharSequence) reasons.get(i));
        }

        // One reason hides slots two and three and both dividers, two reasons hide slot three and
        // the second divider, and three show everything.
        switch (size) {
            case 1:
                reasonLayouts[1].setVisibility(View.GONE);
                reasonLayouts[2].setVisibility(View.GONE);
                divider1.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
                break;
            case 2:
                reasonLayouts[2].setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        // Users who are not logged in never see the ring option, so seekringChecked stays false
        // and the 241 handler finishes without waiting for a second response.
        if (configInfo == null || configInfo.isNotLogin()) {
            seekringLayout.setVisibility(View.GONE);
        } else {
            // With a search key, the option starts checked and the title embeds the trimmed key;
            // the span colours only the fixed prefix #333333, while the rest takes the
            // seekring_title colour.
            if (StringUtils.isNotEmpty(searchKey)) {
                seekringChecked = true;
                seekringCheck
                        .setImageResource(R.drawable.feedback_checkbox_sel);

                String title = "发布求铃：" + String.format(getString(R.string.seekring_title), searchKey.trim());
                SpannableString spanStr = new SpannableString(title);
                spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, "发布求铃：".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                seekringTitle.setText(spanStr);
                seekringTitle.setTextColor(getResources().getColor(R.color.seekring_title));
            } else {
                // Without a key, the title is a fixed hint in the hint colour and the option
                // starts unchecked.
                String title = "发布求铃：请在上方填写说明";
                SpannableString spanStr = new SpannableString(title);
                spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, "发布求铃：".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                seekringTitle.setText(spanStr);
                seekringTitle.setTextColor(getResources().getColor(R.color.seekring_title_hint));
                seekringChecked = false;
                seekringCheck
                        .setImageResource(R.drawable.feedback_checkbox_nor);
            }

            // A known caller value is prefilled into the additional field, which is sent along
            // with the advice.
            if (configInfo.hasCaller()) {
                additionalEdit.append(configInfo.getCaller());
            }
        }

        // The first reason starts selected, so a commit with no typed text is still accepted.
        reasonChecked[0] = 1;
        checkImages[0].setImageResource(R.drawable.feedback_checkbox_sel);
    }

    @Override
    protected void onResume() {
        super.onResume();
        flowerCollectorPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        flowerCollectorPageEnd();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.seekring:
                // Toggles the ring request and logs which way it went; the choice is read again on
                // every commit.
                if (seekringChecked) {
                    seekringChecked = false;
                    seekringCheck
                            .setImageResource(R.drawable.feedback_checkbox_nor);
                    FlowerCollector.onEvent(SearchFeedbackActivity.this, "click_cancel_search_sr");
                } else {
                    FlowerCollector.onEvent(SearchFeedbackActivity.this, "click_confirm_search_sr");
                    seekringChecked = true;
                    seekringCheck
                            .setImageResource(R.drawable.feedback_checkbox_sel);
                }
                break;
            case R.id.cancel:
                finish();
                break;
            case R.id.reason1_layout:
                // Each reason slot flips between 0 and 1 and re-checks whether commit should be
                // enabled.
                if (reasonChecked[0] == 1) {
                    checkImages[0]
                            .setImageResource(R.drawable.feedback_checkbox_nor);
                    reasonChecked[0] = 0;
                } else {
                    checkImages[0]
                            .setImageResource(R.drawable.feedback_checkbox_sel);
                    reasonChecked[0] = 1;
                }
                updateCommitButton();
                break;
            case R.id.reason2_layout:
                if (reasonChecked[1] == 1) {
                    checkImages[1]
                            .setImageResource(R.drawable.feedback_checkbox_nor);
                    reasonChecked[1] = 0;
                } else {
                    checkImages[1]
                            .setImageResource(R.drawable.feedback_checkbox_sel);
                    reasonChecked[1] = 1;
                }
                updateCommitButton();
                break;
            case R.id.reason3_layout:
                if (reasonChecked[2] == 1) {
                    checkImages[2]
                            .setImageResource(R.drawable.feedback_checkbox_nor);
                    reasonChecked[2] = 0;
                } else {
                    checkImages[2]
                            .setImageResource(R.drawable.feedback_checkbox_sel);
                    reasonChecked[2] = 1;
                }
                updateCommitButton();
                break;

            case R.id.seekring_tip:
                FlowerCollector.onEvent(SearchFeedbackActivity.this, "click_search_sr_tip");
                new MessageDialog(SearchFeedbackActivity.this, null, getString(R.string.seekring_help_info),
                        false).show();
                break;

            case R.id.comit:
                // Example: with reasons A, B and C, slots 0 and 2 checked, separator "，", end mark
                // "。", no typed text and search key "k", the advice becomes "A，C。k".
                StringBuilder sb = new StringBuilder();
                boolean checked = false;
                int size = reasonChecked.length;
                for (int i = 0; i < size; i++) {
                    if (reasonChecked[i] == 1) {
                        if (checked) {
                            sb.append(separator);
                        }
                        sb.append((String) reasons.get(i));
                        checked = true;
                    }
                }

                String moreText = contentEdit.getText().toString().trim();
                // Nothing checked and nothing typed means no request is sent; only a hint is
                // shown.
                if (!checked && StringUtils.isEmpty(moreText)) {
                    toast(R.string.expect_nothing_hint);
                    return;
                }
                if (!statEventSent) {
                    statEventSent = true;
                    FlowerCollector.onEvent(SearchFeedbackActivity.this, "click_comit_search_fb");
                }

                // The end mark is always appended, followed by the typed text or, when that is
                // empty, the search key; if both are missing, nothing follows the mark.
                sb.append(endMark);
                if (StringUtils.isEmpty(moreText)) {
                    if (searchKey != null) {
                        sb.append(searchKey);
                    }
                } else {
                    sb.append(moreText);
                }

                // number of requests still to be answered
                int waitCount = 0;
                // Advice is sent again when nothing was sent yet, the text changed, or the last
                // attempt did not succeed; resetting seekringResult drops the stale 241 response.
                if (lastSubmitted == null
                        || !lastSubmitted.equalsIgnoreCase(sb.toString())
                        || !adviceSucceeded) {
                    waitCount++;
                    lastSubmitted = sb.toString();
                    adviceSucceeded = false;
                    adviceFailed = false;
                    seekringResult = null;
                    SaveAdviceRequest saveAdviceReq = new SaveAdviceRequest(
                            sb.toString(), "3", additionalEdit.getText().toString().trim());

                    RequestManager.addRequest(RequestFactory.createRequest(saveAdviceReq, this));
                }

                ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
                // The ring request goes out only for a logged-in user with the option checked and
                // no earlier success, so a succeeded request is not repeated even if the text
                // changed.
                if (configInfo != null && configInfo.isLogin() && seekringChecked && !seekringSucceeded) {
                    waitCount++;
                    seekringSucceeded = false;
                    seekringFailed = false;
                    adviceResult = null;

                    // The request title is seekring_title formatted with the trimmed search key,
                    // or with the typed text when there is no key.
                    OneAskReq seekringReq = new OneAskReq(configInfo.getUserId(),
                            0, String.format(getString(R.string.seekring_title), StringUtils.isNotEmpty(searchKey) ? searchKey.trim() : moreText),
                            "0");

                    RequestManager.addRequest(RequestFactory.createRequest(seekringReq, this));
                }

                // Zero means both parts had already succeeded on an earlier tap, so the screen
                // closes without any network call.
                if (waitCount == 0) {
                    toast("提交成功");
                    finish();
                } else {
                    showWaitDialog(30000, true, -1);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onTimeout(WaitDialog dialog, int reqId) {
        super.onTimeout(dialog, reqId);
        toast(R.string.network_timeout);
        dismissWaitDialog();
        // Both request codes are cancelled, whether or not each one was sent on this tap.
        RequestManager.cancelRequest(170);
        RequestManager.cancelRequest(241);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Dismissing the wait dialog cancels both outstanding requests the same way.
        RequestManager.cancelRequest(170);
        RequestManager.cancelRequest(241);
    }

    @Override
    public void onVolleyResponse(BaseResult baseResult, int requestCode,
                                 boolean timeout, StatInfo2 statInfo) {

        // Each handler records its own outcome and reports only when the other side has settled,
        // so whichever response arrives second shows the final message.
        switch (requestCode) {
            case 170:
                // A missing or timed-out ring response is reported only when the advice has
                // already settled; otherwise the 241 handler reports it later.
                if (baseResult == null || timeout) {
                    seekringFailed = true;
                    seekringSucceeded = false;
                    if (adviceFailed || adviceSucceeded) {
                        dismissWaitDialog();
                        toast(R.string.network_exception_retry_later);
                    }
                } else {
                    // The 170 response is kept in adviceResult for the 241 handler's error
                    // message.
                    adviceResult = baseResult;
                    if (adviceResult.requestSuccess()) {
                        seekringSucceeded = true;
                        seekringFailed = false;
                        // Advice already done means everything succeeded; advice already failed
                        // shows its stored description or a generic message when none was stored.
                        if (adviceSucceeded) {
                            dismissWaitDialog();
                            toast("提交成功");
                            finish();
                        } else if (adviceFailed) {
                            dismissWaitDialog();
                            if (seekringResult == null) {
                                toast("提交失败，请稍候重试");
                            } else {
                                toast(seekringResult.getReturnDesc());
                            }
                        }
                    } else {
                        seekringFailed = true;
                        seekringSucceeded = false;
                        if (adviceFailed || adviceSucceeded) {
                            dismissWaitDialog();
                            toast(baseResult.getReturnDesc());
                        }
                    }
                }
                break;
            case 241:
                // A missing or timed-out advice response ends the screen's wait at once when no
                // ring request is checked; otherwise it waits for the ring outcome.
                if (baseResult == null || timeout) {
                    adviceFailed = true;
                    adviceSucceeded = false;
                    if (seekringChecked) {
                        if (seekringFailed || seekringSucceeded) {
                            dismissWaitDialog();
                            toast(R.string.network_exception_retry_later);
                        }
                    } else {
                        dismissWaitDialog();
                        toast(R.string.network_exception_retry_later);
                    }
                } else {
                    // The 241 response is kept in seekringResult for the 170 handler's error
                    // message.
                    this.seekringResult = baseResult;
                    if (seekringResult.requestSuccess()) {
                        adviceSucceeded = true;
                        adviceFailed = false;
                        // 求铃
                        if (seekringChecked) {
                            // If the ring request was skipped because it succeeded earlier,
                            // seekringSucceeded is still true, so this path completes.
                            if (seekringSucceeded) {
                                dismissWaitDialog();
                                toast("提交成功");
                                finish();
                            } else if (seekringFailed) {
                                dismissWaitDialog();
                                if (adviceResult == null) {
                                    toast("提交失败，请稍候重试");
                                } else {
                                    toast(adviceResult.getReturnDesc());
                                }
                            }
                        } else {
                            // 不求铃
                            dismissWaitDialog();
                            toast("提交成功");
                            finish();
                        }
                    } else {
                        // A rejected advice shows the server's description once the ring side, if
                        // checked, has also settled.
                        adviceFailed = true;
                        adviceSucceeded = false;
                        // 求铃
                        if (seekringChecked) {
                            if (seekringFailed || seekringSucceeded) {
                                dismissWaitDialog();
                                toast(baseResult.getReturnDesc());
                            }
                        } else {
                            // 不求铃
                            dismissWaitDialog();
                            toast(baseResult.getReturnDesc());
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Commit is enabled when the untrimmed description is non-empty or any reason is checked; the
     * commit handler trims, so whitespace-only text with no reason enables the button but still
     * produces the hint.
     */
    private void updateCommitButton() {
        if (StringUtils.isEmpty(contentEdit.getText()
                .toString())) {
            commitView.setEnabled(false);

            boolean checked = false;
            int size = reasonChecked.length;
            for (int i = 0; i < size; i++) {
                if (reasonChecked[i] == 1) {
                    checked = true;
                    break;
                }
            }

            if (!checked) {
                commitView.setEnabled(false);
            } else {
                commitView.setEnabled(true);
            }
        } else {
            commitView.setEnabled(true);
        }
    }

}
