/*
 * Runs a send screen and a theme picker as two fragments in one container, switching by hiding and
 * showing them. onCreate builds both only when the intent carries a non-empty theme list, a share
 * item and a from-type of 1 to 5, and otherwise finishes. The send page starts visible with the
 * list's first theme as default. onFragmentSelected(1) shows the picker on the back stack,
 * onFragmentSelected(0) clears the stack and shows the send page, and onThemeSelected hands the
 * chosen item to the send page. Lifecycle and back-stack callbacks start or end page tracking on
 * whichever fragment is shown, and one AuthorizeManager is shared with the send page and fed every
 * activity result.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.OnBackStackChangedListener;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.iflytek.http.protocol.queryfreesendskin.FreeSendThemeResult;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.fragment.FreeSendFragment;
import com.iflytek.ui.fragment.FreeSendFragment.OnChangeFragmentListener;
import com.iflytek.ui.fragment.ThemeSelectFragment;
import com.iflytek.ui.helper.RingItem;
import com.iflytek.ui.sharehelper.AuthorizeManager;
import com.iflytek.utility.ActivityUtil;

import java.io.Serializable;

public class FreeSendActivity extends AnimationActivity implements OnBackStackChangedListener, OnChangeFragmentListener{

	private ThemeSelectFragment themeSelectFragment;
	private FreeSendFragment freeSendFragment;
	private FragmentManager fragmentManager;
	/**
	 * Created along with the activity, so onActivityResult can forward to it even when onCreate
	 * finished early.
	 */
	private AuthorizeManager authorizeManager=new AuthorizeManager();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityUtil.setup(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity);
		Intent intent=getIntent();
		if(intent!=null)
		{
			FreeSendThemeResult result=(FreeSendThemeResult) intent.getSerializableExtra("share_work_theme_result");
			String themeReview=intent.getStringExtra("from_type");
			String themeKey=intent.getStringExtra("from_oid");
			String themeName=intent.getStringExtra("from_onm");
			// Missing extra gives -1, which fails the check below and finishes the activity.
			int fromType=intent.getIntExtra("share_work_from_type", -1);
			Serializable serializable=intent.getSerializableExtra("share_work_item");
			boolean isPlay=intent.getBooleanExtra("share_work_is_playing", false);
			// Example: fromType 3 with a non-empty list and a share item builds both fragments;
			// fromType 0, a missing item or an empty list leaves them null.
			if(result!=null&&result.mFreeSendThemeList!=null&&!result.mFreeSendThemeList.isEmpty()&&serializable!=null&&(fromType==2||fromType==1||fromType==3||fromType==4||fromType==5))
			{
				themeSelectFragment=new ThemeSelectFragment();
				themeSelectFragment.setListener(this);
				Bundle bundle=new Bundle();
				bundle.putSerializable("share_work_theme_result", result);
				themeSelectFragment.setArguments(bundle);
				
				freeSendFragment=new FreeSendFragment();
				freeSendFragment.setAuthorizeManager(authorizeManager);
				freeSendFragment.setListener(this);
				Bundle bundle2=new Bundle();
				bundle2.putInt("share_work_from_type", fromType);
				bundle2.putSerializable("share_work_item", intent.getSerializableExtra("share_work_item"));
				// The first theme in the list becomes the send page's default.
				bundle2.putSerializable("share_work_default_theme", (Serializable) result.mFreeSendThemeList.get(0));
				bundle2.putBoolean("share_work_is_playing", isPlay);
				bundle2.putString("share_work_pcm_path", intent.getStringExtra("share_work_pcm_path"));
				bundle2.putSerializable("share_work_pcm_param", intent.getSerializableExtra("share_work_pcm_param"));
				bundle2.putString("from_type", themeReview);
				bundle2.putString("from_oid", themeKey);
				bundle2.putString("from_onm", themeName);
				freeSendFragment.setArguments(bundle2);
				
			}
		}
		if(themeSelectFragment==null||freeSendFragment==null)
		{
			finish();
		}
		else
		{
			fragmentManager = getSupportFragmentManager();
			fragmentManager.addOnBackStackChangedListener(this);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// Both fragments are added with the picker hidden and outside the back stack, so the
			// stack starts empty.
			transaction.add(R.id.fragment_container, themeSelectFragment, "fragment1");
			transaction.add(R.id.fragment_container, freeSendFragment, "fragment2");
			transaction.hide(themeSelectFragment).show(freeSendFragment).commit();
		}
	}
	
	
	@Override
	public void onFragmentSelected(int ikey) {
		// Nothing to switch when onCreate finished early and left the fragments null.
		if(themeSelectFragment==null||freeSendFragment==null)
			return;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		switch (ikey) {
		case 0:
			transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
			// Pops every back-stack entry, undoing the picker transactions pushed by case 1,
			// before the send page is shown again.
			fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			if(!freeSendFragment.isAdded()){
				transaction.hide(themeSelectFragment).add(R.id.fragment_container, freeSendFragment).commit();
			}else{
				transaction.hide(themeSelectFragment).show(freeSendFragment).commit();
			}

			break;

		case 1:
			transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
			if(!themeSelectFragment.isAdded()){
				transaction.hide(freeSendFragment).add(R.id.fragment_container, themeSelectFragment);
				// Pushed on the back stack so a back press or the pop in case 0 returns to the
				// send page.
				transaction.addToBackStack(null);
				transaction.commit();
			}else{
				transaction.hide(freeSendFragment).show(themeSelectFragment);
				transaction.addToBackStack(null);
				transaction.commit();
			}

			break;
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Only one fragment gets the page-start call; the picker comes first whenever it is not
		// hidden.
		if(themeSelectFragment!=null&&!themeSelectFragment.isHidden())
		{
			themeSelectFragment.flowerCollectorPageStart();
		}
		else if(freeSendFragment!=null&&!freeSendFragment.isHidden())
		{
			freeSendFragment.flowerCollectorPageStart();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Mirrors onResume so the same fragment's page tracking is ended.
		if(themeSelectFragment!=null&&!themeSelectFragment.isHidden())
		{
			themeSelectFragment.flowerCollectorPageEnd();
		}
		else if(freeSendFragment!=null&&!freeSendFragment.isHidden())
		{
			freeSendFragment.flowerCollectorPageEnd();
		}
	}


	
	@Override
	public void onThemeSelected(RingItem ringItem) {
		if(freeSendFragment!=null)
		{
			freeSendFragment.loadSdCardImage(ringItem, false);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back on the visible send page is left to that fragment, whose return value decides
		// whether the key is consumed.
		if(keyCode == KeyEvent.KEYCODE_BACK&&freeSendFragment!=null&&freeSendFragment.isVisible())
		{
			return freeSendFragment.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		authorizeManager.onActivityResult(requestCode, resultCode, data);
		// The send fragment receives only the listed request codes, and only with RESULT_OK; the
		// authorize manager gets every result.
		if(resultCode==RESULT_OK&&(requestCode == 10001 || requestCode == 501 || requestCode == 503 ||
				requestCode == 502||requestCode== 10010)&&freeSendFragment!=null)
		{
			freeSendFragment.onActivityResult(requestCode, resultCode, data);
		}
	}


	@Override
	public void onBackStackChanged() {
		// Any picker request is cancelled once the picker is hidden, such as after the stack is
		// popped.
		if(themeSelectFragment!=null&&themeSelectFragment.isHidden())
		{
			themeSelectFragment.cancelRequest();
		}
		// After every stack change each fragment's tracking is started or ended by its current
		// visibility.
		if(themeSelectFragment!=null)
		{
			if(themeSelectFragment.isHidden())
			{
				themeSelectFragment.flowerCollectorPageEnd();
			}
			else
			{
				themeSelectFragment.flowerCollectorPageStart();
			}
		}
		if(freeSendFragment!=null)
		{
			if(freeSendFragment.isHidden())
			{
				freeSendFragment.flowerCollectorPageEnd();
			}
			else
			{
				freeSendFragment.flowerCollectorPageStart();
			}
		}
	}
	
	
}
