package com.iflytek.ui.create;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.diysquare.DiyAct;
import com.iflytek.http.protocol.diysquare.DiyTheme;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.create.fragment.TTSFragment;

/**
 * The ring-making screen: two pages, a text-to-speech ring (TTSFragment, shown first, handed the
 * templates kept by the background service) and a recording (RecordRingFragment). Opened for a
 * DIY activity or theme (key_save_act, key_save_theme), a work saved here is made for it and goes
 * back to the caller as the result. tts_bundle_param is handed to the text-to-speech page.
 */
public class CreateWorkActivity extends AnimationActivity implements View.OnClickListener {

	private static final String TAG_TTS = "tts";
	private static final String TAG_RECORD = "record";

	private DiyAct mSaveAct;
	private DiyTheme mSaveTheme;
	private TTSFragment mTTSFragment;
	private RecordRingFragment mRecordFragment;
	private CreateWorkBaseFragment mCurrent;
	private View mTTSTab;
	private View mRecordTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_work_activity);
		Intent intent = getIntent();
		mSaveAct = (DiyAct) intent.getSerializableExtra("key_save_act");
		mSaveTheme = (DiyTheme) intent.getSerializableExtra("key_save_theme");
		mTTSTab = findViewById(R.id.create_tab_tts);
		mRecordTab = findViewById(R.id.create_tab_record);
		mTTSTab.setOnClickListener(this);
		mRecordTab.setOnClickListener(this);
		findViewById(R.id.create_back).setOnClickListener(this);
		mTTSFragment = (TTSFragment) getSupportFragmentManager().findFragmentByTag(TAG_TTS);
		mRecordFragment = (RecordRingFragment) getSupportFragmentManager().findFragmentByTag(TAG_RECORD);
		showPage(mRecordFragment != null && !mRecordFragment.isHidden());
	}

	/** Shows the recording page (record) or the text-to-speech page, making it the first time. */
	private void showPage(boolean record) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		CreateWorkBaseFragment next;
		if (record) {
			if (mRecordFragment == null) {
				mRecordFragment = new RecordRingFragment();
				ft.add(R.id.create_fragment_container, mRecordFragment, TAG_RECORD);
			}
			next = mRecordFragment;
		} else {
			if (mTTSFragment == null) {
				mTTSFragment = new TTSFragment();
				Bundle args = getIntent().getBundleExtra("tts_bundle_param");
				args = args != null ? new Bundle(args) : new Bundle();
				Object kept = CacheForEverHelper.get("key_tts_template_1000");
				if (kept instanceof java.io.Serializable) {
					args.putSerializable("key_ttstemplate_result", (java.io.Serializable) kept);
				}
				mTTSFragment.setArguments(args);
				ft.add(R.id.create_fragment_container, mTTSFragment, TAG_TTS);
			}
			next = mTTSFragment;
		}
		if (mCurrent != null && mCurrent != next) {
			mCurrent.onPageEnd();
			ft.hide(mCurrent);
		}
		ft.show(next);
		next.onPageStart();
		mCurrent = next;
		ft.commit();
		mTTSTab.setSelected(!record);
		mRecordTab.setSelected(record);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.create_back) {
			if (mCurrent == null || !mCurrent.onKeyDown(KeyEvent.KEYCODE_BACK, null)) {
				finish();
			}
		} else if (v == mTTSTab || v == mRecordTab) {
			boolean record = v == mRecordTab;
			if (mCurrent != (record ? mRecordFragment : mTTSFragment)) {
				stopPlayer();
				showPage(record);
			}
		}
	}

	private void stopPlayer() {
		if (mCurrent == mRecordFragment && mRecordFragment != null) {
			mRecordFragment.stopRecord();
			mRecordFragment.stopPlay();
		} else if (getPlayer() != null) {
			getPlayer().stop();
		}
	}

	private com.iflytek.player.PlayerService getPlayer() {
		return com.iflytek.ui.MyApplication.getInstance().getPlayerService();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mCurrent != null && mCurrent.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Whether the save dialogs offer "save as work" (always: every made ring can be kept). */
	public boolean needShowSaveWorkVisilibity() {
		return true;
	}

	/** The DIY activity the work is made for, or null. */
	public String getSaveWorkActId() {
		return mSaveAct != null ? mSaveAct.mId : null;
	}

	/** The DIY theme the work is made for (an activity's theme too), or null. */
	public String getSaveWorkThemeId() {
		return mSaveTheme != null ? mSaveTheme.id : mSaveAct != null ? mSaveAct.mThemeId : null;
	}

	/** A work was saved: the caller hears it with the activity or theme it was made for. */
	public void onWorkSaveSucess(int workType) {
		Intent data = new Intent();
		data.putExtra("key_is_work_saved", true);
		data.putExtra("key_work_type", workType);
		data.putExtra("key_save_act", mSaveAct);
		data.putExtra("key_save_theme", mSaveTheme);
		setResult(RESULT_OK, data);
	}
}
