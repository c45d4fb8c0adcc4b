/*
 * Screen where the user picks a ring for a ring show. It has a title bar with a back button and a
 * search entry. Below the title line it places a RingShowSelectViewEntity built from the acts list
 * and location passed by start. Tapping search opens TextSearchActivity, and when that returns a
 * ring, the choice is logged and handed back to the caller as this screen's result.
 */
package com.iflytek.ui.ringshow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.NewStat;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.ui.viewentity.BaseViewEntity;

import java.util.ArrayList;

public class RingShowSelectActivity extends AnimationActivity implements
		View.OnClickListener {

	/**
	 * Launches with request code 221 and slide animations, and the caller receives the outcome in
	 * its onActivityResult.
	 */
	public static void start(AnimationActivity act, ArrayList acts, String loc) {
		Intent intent = new Intent(act, RingShowSelectActivity.class);
		intent.putExtra("data_activity", acts);
		intent.putExtra("tag_loc", loc);
		act.startActivityForResult(intent, 221, R.anim.push_left_in,
				R.anim.push_right_out);
	}

	protected BaseViewEntity viewEntity;
	protected RelativeLayout rootLayout;
	private View contentView;
	private View goBackView;
	private View searchView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ringshow_select_ring_title_layout);

		goBackView = findViewById(R.id.go_back);
		goBackView.setOnClickListener(this);

		searchView = findViewById(R.id.title_content_layout);
		searchView.setOnClickListener(this);

		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		Intent intent = getIntent();
		ArrayList activity = (ArrayList) intent.getSerializableExtra("data_activity");
		mLoc = intent.getStringExtra("tag_loc");
		// Appends the "|其他铃声" segment to the incoming location, so stats and the view entity both
		// see the extended path.
		mLoc += "|其他铃声";
		mLocType = NewStat.LOCTYPE_RELEASERINGSHOW_SELECT_RING;
		viewEntity = new RingShowSelectViewEntity(this, getApplication(), this, activity, mLoc);
		if (viewEntity == null) {
			finish();
		} else {
			contentView = viewEntity.getView();

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// Keeps the entity's view below the title line while it fills the rest of the root
			// layout.
			params.addRule(RelativeLayout.BELOW, R.id.line_layout);

			rootLayout.addView(contentView, params);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == goBackView) {
			// Cancelling tells the caller that no ring was chosen.
			setResult(RESULT_CANCELED);
			finish();
		} else if (v == searchView) {
			Intent intent = new Intent(this, TextSearchActivity.class);
			Bundle bundle = new Bundle();
			// The search screen receives a bundle with "key_psrc" set to "5" and "show" set to
			// true, and it answers on request code 101.
			bundle.putString("key_psrc", "5");
			intent.putExtra(TextSearchActivity.SETRINGTONE_SEARCHKEY,
					bundle);
			bundle.putBoolean("show", true);
			startActivityForResult(intent, 101, R.anim.push_left_in,
					R.anim.push_right_out);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 101:
				// Only an OK result that carries a "search_item" ring closes this screen; any
				// other result leaves the user here.
				if (data != null) {
					RingResItem res = (RingResItem) data
							.getSerializableExtra("search_item");
					if (res != null) {
						// Set before analyseUserOptStat so that the event is recorded under the
						// search location name.
						mLocName = "搜索铃声";
						analyseUserOptStat(mLoc, res.getTitle(), NewStat.OBJTYPE_RING, "16",0, null);
						Intent intent = new Intent();
						// Passes the search's "wksrc" value and the chosen ring back to the
						// caller, then closes.
						intent.putExtra("wksrc", data.getStringExtra("wksrc"));
						intent.putExtra("ring_res", res);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		flowerCollectorPageStart();
		if (viewEntity != null){
			viewEntity.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
		if (viewEntity != null){
			viewEntity.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (viewEntity != null){
			viewEntity.onDestroy();
		}
	}

}
