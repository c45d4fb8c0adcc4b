/*
 * Hosts DiyThemeDetailFragment for either a theme or an activity item carried in the
 * "diy_theme_bundle" intent extra. getFragment reads that bundle, keeps the theme or, if there is
 * none, the activity item, and hands the whole bundle to the fragment. diyTheme and diyAct are
 * assigned only in getFragment, so onCreate can set the title only if getFragment has run by the
 * time super.onCreate returns. A return from CreateWorkActivity (request 100) either refreshes the
 * fragment or opens a new detail page and finishes this one. The new page is for a different saved
 * theme or item; with neither returned, the user's own main page opens instead.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.http.protocol.diysquare.DiyAct;
import com.iflytek.http.protocol.diysquare.DiyTheme;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.create.BaseDiyTitleFragmentActivity;
import com.iflytek.ui.create.CreateWorkActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.DiyThemeDetailFragment;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;

/**
 * 
 * @ClassName: DiyThemeDetailActivity 
 * @Description: 主题/活动详情页
 */
public class DiyThemeDetailActivity extends BaseDiyTitleFragmentActivity {

	private DiyTheme diyTheme;
	private DiyAct diyAct;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(diyTheme != null){
			mTitleTv.setText(diyTheme.name);
		}
		else if(diyAct != null){
			mTitleTv.setText(diyAct.mName);
		}
		// The right button, which would open CreateWorkActivity, starts hidden.
		setRightBtnVisible(false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.diy_fragment_longtitle_activity;
	}

	@Override
	protected BaseFragment getFragment(Intent intent) {
		Intent tIntent = getIntent();
		if(tIntent == null)
			finish();
		Bundle themeBundle = tIntent.getBundleExtra("diy_theme_bundle");
		if(themeBundle == null)
			finish();
		try {
		Serializable dt = themeBundle.getSerializable("diy_theme");
		Serializable da = themeBundle.getSerializable("diy_act");
		if(dt == null && da == null)
			finish();
		// The theme wins when both entries are present; the activity item is used only when no
		// theme was stored.
		if(dt != null){
			diyTheme = (DiyTheme)dt;
		}
		else if(da != null){
			diyAct = (DiyAct)da;						
		}
		} catch (Exception e) {
			// A bundle entry of an unexpected class makes the cast throw and the activity is
			// finished; the fragment is still built from the same bundle.
			finish();
		}

		BaseFragment fragment = new DiyThemeDetailFragment();
		// The fragment gets the same bundle, so it reads the "diy_theme" or "diy_act" entry
		// itself.
		fragment.setArguments(themeBundle);
		return fragment;
	}
	
	@Override
	public String getMenuTitle() {
		return "";
	}

	@Override
	public void onClickRightBtn() {
		Intent intent = new Intent(this,CreateWorkActivity.class);
		// Both current values go to CreateWorkActivity, one of them possibly null; the same keys
		// are read back in onActivityResult.
		intent.putExtra("key_save_act", diyAct);
		intent.putExtra("key_save_theme", diyTheme);
		startActivityForResult(intent, 100, R.anim.push_left_in, R.anim.push_right_out);
	}

	public final void setTitleVisibility(int vis) {
		mTitleLayout.setVisibility(vis);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press while the fragment is full screen switches to portrait and consumes the key
		// instead of leaving the page.
		if(keyCode == KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN && mFragment instanceof DiyThemeDetailFragment){
			DiyThemeDetailFragment fragment = (DiyThemeDetailFragment)mFragment;
			if(fragment.isFullScreen()){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 100&&resultCode == RESULT_OK){
			LogUtil.log("dev_tag", "上一个详情页关闭...");
			if(data!=null){
				DiyTheme saveTheme = (DiyTheme)data.getSerializableExtra("key_save_theme");
				if(saveTheme != null){
					// A saved theme with the same id as the shown theme only refreshes the
					// fragment's work list; a different id opens a fresh detail page for it.
					if(diyTheme != null&&StringUtils.isNotEmpty(diyTheme.id)&&diyTheme.id.equals(saveTheme.id)){
						((DiyThemeDetailFragment) mFragment).refreshNewWork();
					}
					else{
						
						Intent intent = new Intent(this, DiyThemeDetailActivity.class);
						// FLAG_ACTIVITY_PREVIOUS_IS_TOP together with finish() right after makes
						// the new page replace this one.
						intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
						Bundle bundle = new Bundle();
						bundle.putSerializable("diy_theme", saveTheme);
						intent.putExtra("diy_theme_bundle", bundle);
						startActivity(intent, R.anim.push_left_in,
								R.anim.push_right_out);
						finish();
					}
				}
				else{
					DiyAct saveAct = (DiyAct)data.getSerializableExtra("key_save_act");
					if(saveAct != null){
						// Activity items are matched by mThemeId, so a saved item with the same
						// non-empty mThemeId refreshes in place.
						if(diyAct != null&&StringUtils.isNotEmpty(diyAct.mThemeId)&&diyAct.mThemeId.equals(saveAct.mThemeId)){
							((DiyThemeDetailFragment) mFragment).refreshNewWork();
						}
						else{
							Intent intent = new Intent(this, DiyThemeDetailActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
							Bundle bundle = new Bundle();
							bundle.putSerializable("diy_act",saveAct);
							intent.putExtra("diy_theme_bundle", bundle);
							startActivity(intent, R.anim.push_left_in,
									R.anim.push_right_out);
							finish();
						}
					}
					else{
						// With neither a theme nor an item returned, a logged-in user is taken to
						// their own main page ("isme" true) and this page closes; when not logged
						// in nothing happens.
						ConfigInfo info = AppContext.getInstance().getConfigInfo();
						if(info != null && info.isLogin()){	
							AccountInfo bindinfo = info.getAccountInfo();
							Intent intent = new Intent(this, UserMainPageActivity.class);
							intent.putExtra("bindinfo", bindinfo);
							intent.putExtra("isme", true);
							startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
							finish();
						}
					}
				}
			}
		}
		// The superclass runs after this handling, for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
