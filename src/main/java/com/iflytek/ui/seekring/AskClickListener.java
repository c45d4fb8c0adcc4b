/*
 * Turns a tap on a row of the user's asks into the ask's detail screen. The row is looked up by
 * position in the fragment's aboutMeResult, its data is packed into a Bundle under the
 * "come_from_seekringtab" extra, and the activity opens with a slide transition.
 */
package com.iflytek.ui.seekring;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.http.protocol.askringaboutme.MyAsk;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.act.SeekRingDetailActivity;
import com.iflytek.ui.fragment.adapter.AdapterClickListener;

/** A row of "my asks" opens the ask's detail, with its accepted answer pinned. */
class AskClickListener implements AdapterClickListener {

	private final SeekringAboutmeFragment mFragment;

	AskClickListener(SeekringAboutmeFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public void onClickItem(int position) {
		// The position indexes aboutMeResult.myAsks directly, so the adapter's rows must match
		// that list one to one. A null entry, or one without its ask item, is ignored rather than
		// opened.
		MyAsk ask = mFragment.aboutMeResult.myAsks.get(position);
		if (ask == null || ask.mAskRingItem == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("askring_item", ask.mAskRingItem);
		// An untaken answer leaves "answer_info" out of the bundle entirely.
		if (ask.mAnswerInfo != null && ask.mAnswerInfo.mIsTaked) {
			bundle.putSerializable("answer_info", ask.mAnswerInfo);
		}
		bundle.putString("tag_loc", mFragment.mLoc);
		Intent intent = new Intent(mFragment.getActivity(), SeekRingDetailActivity.class);
		intent.putExtra("come_from_seekringtab", bundle);
		mFragment.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
	}
}
