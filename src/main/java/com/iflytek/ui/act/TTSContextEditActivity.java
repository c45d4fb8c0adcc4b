/*
 * Reads the samples and background address from the intent and fills the editor with the first
 * sample's text. When the kept record examples hold at least one entry, they are split into pages
 * and one page at a time is shown as tappable rows. The paging state lives inside mExamples, so
 * doPage must run before getExplePage or getNextExplePage. Done writes the trimmed text into the
 * first sample and returns the whole list.
 */
package com.iflytek.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesResult;
import com.iflytek.http.protocol.queryrecordexamples.Record;
import com.iflytek.http.protocol.ttstemplate.TTSSample;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.utility.FrescoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the text a text-to-speech ring reads. key_sample: the template's samples (the first is
 * edited); key_bg_url: the template's background. Example texts (the
 * server's record examples, kept by the background service) are shown a page at a time; tapping
 * one takes its text. Done hands back key_sample with the edited sample first; an empty text is
 * refused.
 */
public class TTSContextEditActivity extends AnimationActivity implements View.OnClickListener {

	/**
	 * Rows shown per page; also the factor applied to the screen width that is handed to doPage.
	 */
	private static final int EXAMPLES_PER_PAGE = 4;

	private ArrayList<TTSSample> mSamples;
	private EditText mEditText;
	private LinearLayout mExamplesLayout;
	private QueryRecordExamplesResult mExamples;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tts_context_edit);
		// A missing extra becomes an empty list, so later code never checks for null.
		mSamples = (ArrayList<TTSSample>) getIntent().getSerializableExtra("key_sample");
		if (mSamples == null) {
			mSamples = new ArrayList<TTSSample>();
		}
		FrescoUtil.loadImage((SimpleDraweeView) findViewById(R.id.tts_edit_bg), getIntent().getStringExtra("key_bg_url"));
		mEditText = (EditText) findViewById(R.id.tts_edit_text);
		mExamplesLayout = (LinearLayout) findViewById(R.id.tts_edit_examples);
		findViewById(R.id.tts_edit_back).setOnClickListener(this);
		findViewById(R.id.tts_edit_done).setOnClickListener(this);
		findViewById(R.id.tts_edit_next).setOnClickListener(this);
		if (!mSamples.isEmpty()) {
			mEditText.setText(mSamples.get(0).text);
			// Puts the caret after the last character so typing continues the text.
			mEditText.setSelection(mEditText.length());
		}
		Object kept = CacheForEverHelper.get("record_examples");
		// If the entry is absent, of another type or empty, the examples bar is hidden and
		// mExamples stays null.
		if (kept instanceof QueryRecordExamplesResult && ((QueryRecordExamplesResult) kept).getSize() > 0) {
			mExamples = (QueryRecordExamplesResult) kept;
			// For example, a 720 px wide screen gives 720 * 4 = 2880.
			int width = getResources().getDisplayMetrics().widthPixels * EXAMPLES_PER_PAGE;
			mExamples.doPage(width, 0, EXAMPLES_PER_PAGE, mEditText.getPaint());
			showExamples(mExamples.getExplePage(0));
		} else {
			findViewById(R.id.tts_edit_examples_bar).setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds every row on each call. A null page leaves the layout empty. The next button shows
	 * only when there is more than one page.
	 */
	private void showExamples(List page) {
		mExamplesLayout.removeAllViews();
		for (int i = 0; page != null && i < page.size(); i++) {
			TextView item = (TextView) getLayoutInflater().inflate(R.layout.tts_edit_example_item, mExamplesLayout,
					false);
			// The row shows the record's mTitle, and this text is what a tap copies into the
			// editor.
			item.setText(((Record) page.get(i)).mTitle);
			item.setOnClickListener(this);
			mExamplesLayout.addView(item);
		}
		findViewById(R.id.tts_edit_next).setVisibility(mExamples.getExplePageCount() > 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tts_edit_back) {
			finish();
		} else if (id == R.id.tts_edit_next) {
			showExamples(mExamples.getNextExplePage());
		} else if (id == R.id.tts_edit_done) {
			done();
		} else if (v.getParent() == mExamplesLayout) {
			mEditText.setText(((TextView) v).getText());
			mEditText.setSelection(mEditText.length());
		}
	}

	private void done() {
		// Trimming makes a text of only spaces count as empty, so it is refused.
		String text = mEditText.getText().toString().trim();
		if (text.length() == 0) {
			toast(R.string.tts_edit_empty);
			return;
		}
		if (mSamples.isEmpty()) {
			mSamples.add(new TTSSample());
		}
		// Only the first sample is changed; any further samples go back untouched.
		mSamples.get(0).text = text;
		Intent data = new Intent();
		data.putExtra("key_sample", mSamples);
		setResult(RESULT_OK, data);
		finish();
	}
}
