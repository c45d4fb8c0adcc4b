/*
 * Shows up to six unsubscribe reasons as rows that toggle on and off, plus a free-text box, then
 * sends the chosen reasons and the typed text to the server as one feedback string. onCreate takes
 * the reasons from the server config, capped at six, or falls back to six string resources. It
 * labels the matching rows and hides or blanks the rest. onClick flips the row's entry in
 * mSelectedStatus and calls refreshCommitState, which enables the commit button only when a reason
 * is selected or text is typed. Commit builds the string, queues the request and shows a wait
 * dialog. onVolleyResponse closes the screen on success, and timeout, dialog cancel and destroy
 * each cancel the pending request by its tag.
 */
package com.iflytek.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.control.WaitDialog;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.ResponseListener;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.saveuseradvices.SaveAdviceRequest;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.StatInfo2;
import com.iflytek.utility.LengthLimitFilter;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

public class UnsubscribeSucActivity extends AnimationActivity implements
		View.OnClickListener, ResponseListener {

	/**
	 * The four arrays line up by index: slot i holds the check icon, label, clickable row and
	 * selection flag of reason i, and six matches the six rows in the layout.
	 */
	private ImageView[] mCheckIcon = new ImageView[6];
	private TextView[] mReasonTv = new TextView[6];
	private View[] mReasonLayout = new View[6];
	private int[] mSelectedStatus = new int[6]; // 0未选择，1选择

	private EditText mAdviceEditText;
	private TextView mCommitButton;
	private View mDivider1, mDivider2;
	/**
	 * Index i is the text of row i, and it is read back by that index when the commit string is
	 * built, so it must stay aligned with mSelectedStatus.
	 */
	private ArrayList mUnsubscribeReasons;
	/**
	 * mSep goes between selected reasons; mEnd goes after them and before the typed text. Each
	 * falls back to a full-width comma or period when the config leaves it empty.
	 */
	private String mSep, mEnd;
	/**
	 * Kept so that timeout, dialog cancel and destroy can cancel the in-flight advice request by
	 * its tag.
	 */
	private RequestHandle mUnsubscribeAdviceHandle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unsubscribe_succ_layout);

		// 退订原因列表,构建界面
		// 取后台配置
		QueryConfigsResult configs = MyApplication.getInstance()
				.getQueryConfigs();

		// With a null or empty config list, the six built-in reasons are used, so size is never
		// zero below.
		if (configs.mUnsubscribeReasons == null
				|| configs.mUnsubscribeReasons.isEmpty()) {

			mUnsubscribeReasons = new ArrayList();
			mUnsubscribeReasons.add(getString(R.string.unsubscribe_reason1));
			mUnsubscribeReasons.add(getString(R.string.unsubscribe_reason2));
			mUnsubscribeReasons.add(getString(R.string.unsubscribe_reason3));
			mUnsubscribeReasons.add(getString(R.string.unsubscribe_reason4));
			mUnsubscribeReasons.add(getString(R.string.unsubscribe_reason5));
			mUnsubscribeReasons.add(getString(R.string.unsubscribe_reason6));

		} else {
			// A list of fewer than six is used as the same object, not copied. Six or more is cut
			// to the first six, so loops over the six-slot arrays cannot run past them; for
			// example, 8 reasons keep items 0 to 5.
			if (configs.mUnsubscribeReasons.size() < 6 ) {
				mUnsubscribeReasons = configs.mUnsubscribeReasons;
			} else{
				mUnsubscribeReasons = new ArrayList();
				mUnsubscribeReasons.addAll(configs.mUnsubscribeReasons.subList(0, 6));
			}
		}

		// Every reason starts unselected.
		for (int i = 0; i < 6; i++) {
			mSelectedStatus[i] = 0;
		}

		mSep = configs.mUnsubscribeSep;
		if (StringUtils.isEmpty(mSep)) {
			mSep = "，";
		}

		mEnd = configs.mUnsubscribeEnd;
		if (StringUtils.isEmpty(mEnd)) {
			mEnd = "。";
		}

		findViewById(R.id.mp_back).setOnClickListener(this);

		mCommitButton = (TextView) findViewById(R.id.comit);
		mCommitButton.setOnClickListener(this);

		// comit default invalid
		mCommitButton.setEnabled(false);
		mCommitButton.setTextColor(getResources().getColor(
				R.color.unsubscribe_suc_comit_invalid));

		mAdviceEditText = (EditText) findViewById(R.id.edit);
		LengthLimitFilter lengthFilter = new LengthLimitFilter(this);
		// 设置字数限制300
		lengthFilter.setMessage("");
		// Caps the advice text at 300 characters; the message set just above is empty.
		lengthFilter.setMaxLength(300);
		lengthFilter.init();
		mAdviceEditText.setFilters(new InputFilter[] { lengthFilter });
		mAdviceEditText.addTextChangedListener(new ReasonInputWatcher(this));

		mCheckIcon[0] = (ImageView) findViewById(R.id.check1);
		mCheckIcon[1] = (ImageView) findViewById(R.id.check2);
		mCheckIcon[2] = (ImageView) findViewById(R.id.check3);
		mCheckIcon[3] = (ImageView) findViewById(R.id.check4);
		mCheckIcon[4] = (ImageView) findViewById(R.id.check5);
		mCheckIcon[5] = (ImageView) findViewById(R.id.check6);

		mReasonTv[0] = (TextView) findViewById(R.id.reason1);
		mReasonTv[1] = (TextView) findViewById(R.id.reason2);
		mReasonTv[2] = (TextView) findViewById(R.id.reason3);
		mReasonTv[3] = (TextView) findViewById(R.id.reason4);
		mReasonTv[4] = (TextView) findViewById(R.id.reason5);
		mReasonTv[5] = (TextView) findViewById(R.id.reason6);

		mReasonLayout[0] = findViewById(R.id.reason1_layout);
		mReasonLayout[1] = findViewById(R.id.reason2_layout);
		mReasonLayout[2] = findViewById(R.id.reason3_layout);
		mReasonLayout[3] = findViewById(R.id.reason4_layout);
		mReasonLayout[4] = findViewById(R.id.reason5_layout);
		mReasonLayout[5] = findViewById(R.id.reason6_layout);

		mDivider1 = findViewById(R.id.divider1);
		mDivider2 = findViewById(R.id.divider2);

		int size = mUnsubscribeReasons.size();

		// Only rows that have a reason get a click listener and a label, so hidden or placeholder
		// rows can never be toggled.
		for (int i = 0; i < size; i++) {
			mReasonLayout[i].setOnClickListener(this);
			mReasonTv[i].setText((CharSequence) mUnsubscribeReasons.get(i));
		}

		// 根据返回的个数设置界面
		// 共6个item
		switch (size) {
		// 4 is View.INVISIBLE, which keeps the row's space, and 8 is View.GONE, which removes it.
		// For 1, 3 or 5 reasons the next row stays as an invisible placeholder. divider1 is
		// removed when there are at most 2 reasons and divider2 when there are at most 4. With 6
		// reasons the default case shows everything.
		case 1:
			// 第二项占位，其余隐藏
			mReasonLayout[1].setVisibility(4);
			mReasonLayout[2].setVisibility(8);
			mReasonLayout[3].setVisibility(8);
			mReasonLayout[4].setVisibility(8);
			mReasonLayout[5].setVisibility(8);

			mDivider1.setVisibility(8);
			mDivider2.setVisibility(8);
			break;

		case 2:// 显示2个，其余隐藏
			mReasonLayout[2].setVisibility(8);
			mReasonLayout[3].setVisibility(8);
			mReasonLayout[4].setVisibility(8);
			mReasonLayout[5].setVisibility(8);

			mDivider1.setVisibility(8);
			mDivider2.setVisibility(8);
			break;
		case 3:
			// 第四项占位
			mReasonLayout[3].setVisibility(4);
			mReasonLayout[4].setVisibility(8);
			mReasonLayout[5].setVisibility(8);

			mDivider2.setVisibility(8);
			break;

		case 4: // 显示4个
			mReasonLayout[4].setVisibility(8);
			mReasonLayout[5].setVisibility(8);
			mDivider2.setVisibility(8);
			break;

		case 5:
			// 第六项占位
			mReasonLayout[5].setVisibility(4);

			break;

		default:
			break;
		}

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
		// Each reasonN_layout case toggles index N-1 between 0 and 1, swaps the checkbox icon and
		// then re-evaluates the commit button.
		switch (v.getId()) {
		case R.id.mp_back:
			finish();
			break;
		case R.id.reason1_layout:
			if (mSelectedStatus[0] == 1) {
				mCheckIcon[0].setImageResource(R.drawable.feedback_checkbox_nor);
				mSelectedStatus[0] = 0;
			} else {
				mCheckIcon[0].setImageResource(R.drawable.feedback_checkbox_sel);
				mSelectedStatus[0] = 1;
			}

			refreshCommitState();
			break;

		case R.id.reason2_layout:
			if (mSelectedStatus[1] == 1) {
				mCheckIcon[1].setImageResource(R.drawable.feedback_checkbox_nor);
				mSelectedStatus[1] = 0;
			} else {
				mCheckIcon[1].setImageResource(R.drawable.feedback_checkbox_sel);
				mSelectedStatus[1] = 1;
			}

			refreshCommitState();
			break;
		case R.id.reason3_layout:
			if (mSelectedStatus[2] == 1) {
				mCheckIcon[2].setImageResource(R.drawable.feedback_checkbox_nor);
				mSelectedStatus[2] = 0;
			} else {
				mCheckIcon[2].setImageResource(R.drawable.feedback_checkbox_sel);
				mSelectedStatus[2] = 1;
			}

			refreshCommitState();
			break;

		case R.id.reason4_layout:
			if (mSelectedStatus[3] == 1) {
				mCheckIcon[3].setImageResource(R.drawable.feedback_checkbox_nor);
				mSelectedStatus[3] = 0;
			} else {
				mCheckIcon[3].setImageResource(R.drawable.feedback_checkbox_sel);
				mSelectedStatus[3] = 1;
			}

			refreshCommitState();
			break;
		case R.id.reason5_layout:
			if (mSelectedStatus[4] == 1) {
				mCheckIcon[4].setImageResource(R.drawable.feedback_checkbox_nor);
				mSelectedStatus[4] = 0;
			} else {
				mCheckIcon[4].setImageResource(R.drawable.feedback_checkbox_sel);
				mSelectedStatus[4] = 1;
			}

			refreshCommitState();
			break;
		case R.id.reason6_layout:
			if (mSelectedStatus[5] == 1) {
				mCheckIcon[5].setImageResource(R.drawable.feedback_checkbox_nor);
				mSelectedStatus[5] = 0;
			} else {
				mCheckIcon[5].setImageResource(R.drawable.feedback_checkbox_sel);
				mSelectedStatus[5] = 1;
			}

			refreshCommitState();
			break;

		case R.id.comit:
			StringBuilder unsubReasonBuf = new StringBuilder();
			boolean selected = false;
			// The selected reasons are joined in row order. For example, with rows 0 and 2
			// selected and mSep "，", the result is "reason1，reason3".
			for (int i = 0; i < mSelectedStatus.length; i++) {
				if (mSelectedStatus[i] == 1) {
					// 分隔符只加在两个原因之间
					if (selected) {
						unsubReasonBuf.append(mSep);
					}
					unsubReasonBuf.append((String) mUnsubscribeReasons.get(i));

					selected = true;
				}
			}

			String reason = mAdviceEditText.getText().toString();
			
			// 未选择任何原因 且 没输入原因
			if(!selected && StringUtils.isEmpty(reason)){
				toast(R.string.expect_nothing_hint);
				break;
			}else{
				// mEnd is appended even when no reason is selected. Text "abc" alone gives "。abc",
				// while reason1 plus "abc" gives "reason1。abc".
				unsubReasonBuf.append(mEnd).append(reason);

				// 发送到服务端
				SaveAdviceRequest request = new SaveAdviceRequest(
						unsubReasonBuf.toString(), "4");
				mUnsubscribeAdviceHandle = RequestFactory.createRequest(request, this);
				RequestManager.addRequest(mUnsubscribeAdviceHandle);
				// 显示等待框
				showWaitDialog(30 * 1000, true, request.requestId);
				break;
			}
			

		}
	}

	@Override
	public void onTimeout(WaitDialog waitDlg, int type) {
		super.onTimeout(waitDlg, type);

		dismissWaitDialog();
		toast(R.string.network_timeout);
		if (mUnsubscribeAdviceHandle != null) {
			RequestManager.cancelRequest(mUnsubscribeAdviceHandle.requestTag);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (mUnsubscribeAdviceHandle != null) {
			RequestManager.cancelRequest(mUnsubscribeAdviceHandle.requestTag);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mUnsubscribeAdviceHandle != null) {
			RequestManager.cancelRequest(mUnsubscribeAdviceHandle.requestTag);
		}
	}

	@Override
	public void onVolleyResponse(BaseResult result, int requestType,
			boolean responseWithSessionTimeout, StatInfo2 info) {
		// The dialog is closed first on every response. A null result or a session timeout counts
		// as a network error. On success the screen closes; otherwise the server's description is
		// shown and the user can retry.
		dismissWaitDialog();
		if (result == null || responseWithSessionTimeout) {
			// 网络请求错误
			toast(R.string.network_exception_retry_later);
			return;
		}
		boolean success = result.requestSuccess();
		if (success) {
			// 提交成功
			toast("提交成功");
			finish();
		} else {
			// 提交失败
			toast(result.getReturnDesc());
		}
	}

	/**
	 * Enables commit when the advice text is non-empty; otherwise it enables commit only if any
	 * flag is 1. The text color follows the enabled state. It is called after each toggle and
	 * reads the current text each time.
	 */
	final void refreshCommitState() {
		if (!StringUtils.isEmpty(mAdviceEditText.getText()
				.toString())) {
			// 有输入内容，可提交
			mCommitButton.setEnabled(true);
			mCommitButton.setTextColor(getResources().getColor(
					R.color.unsubscribe_suc_comit_valid));
			return;
		}

		// 没有输入内容，有选择，可提交
		boolean hasSelected = false;
		for (int i = 0; i < mSelectedStatus.length; i++) {
			if (mSelectedStatus[i] == 1) {
				hasSelected = true;
				break;
			}
		}
		if (!hasSelected) {
			mCommitButton.setEnabled(false);
			mCommitButton.setTextColor(getResources().getColor(
					R.color.unsubscribe_suc_comit_invalid));
			return;

		} else {
			mCommitButton.setEnabled(true);
			mCommitButton.setTextColor(getResources().getColor(
					R.color.unsubscribe_suc_comit_valid));
			return;
		}

	}
}
