/*
 * Shows a full-screen preview of a call-show layout class that was loaded at runtime, and lets the
 * user set it up or share it. The class comes in through the static callShowClass, which
 * PreviewActivity sets, and the item comes in as an intent extra. CallShowLayoutManage builds the
 * view from that class, and this activity fills it with a sample location and name. When the root
 * is a RelativeLayout, a top bar is added with return, set-up and share buttons. Pressing set-up
 * stores the item, gives the class to the application, switches the button to its in-use look and
 * posts a change event. The activity is registered on the application event bus from onCreate to
 * onDestroy, and it answers PhonePrivilegeEvent by opening the privilege screen.
 */
package com.iflytek.callshow.app.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.internal.ViewCompat;
import com.iflytek.callshow.CallShowApplication;
import com.iflytek.callshow.app.chooseCallShow.ChooseCallShowDB;
import com.iflytek.callshow.app.chooseCallShow.items.CallShowItem;
import com.iflytek.callshow.app.chooseCallShow.items.CallShowItemChangeEvent;
import com.iflytek.callshow.base.AppTools;
import com.iflytek.callshow.event.PhonePrivilegeEvent;
import com.iflytek.callshow.privilege.PhonePrivilegeActivity;
import com.iflytek.callshow.utils.Constants;
import com.iflytek.callshow.utils.ResourceUtil;
import com.iflytek.callshow.utils.ShareUtil;
import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.Ext;
import com.iflytek.stat.NewStat;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.helper.StatHelper;

import in.srain.cube.util.LocalDisplay;

import java.lang.reflect.Method;
import java.util.List;

public class ProxyActivity extends Activity
{
	private static final String CALLSHOW_ITEM = "CallShowItem";
	/**
	 * Static handoff from PreviewActivity, which overwrites it on each successful load; it stays
	 * set after this activity ends.
	 */
	public static Class callShowClass = null;
	/**
	 * mLoc, mLocId, mLocName and mLocType are passed unchanged with every statistic this screen
	 * reports; the id is always null.
	 */
	private static final String mLoc = "我的|来电秀|预览";
	private static final String mLocId = null;
	private static final String mLocName = "来电秀预览";
	private static final String mLocType = NewStat.LOCTYPE_CALLSHOW;
	View callshowView = null;
	private AssetManager mAssetManager = null;
	private Resources mResources = null;
	private Resources.Theme mTheme = null;
	CallShowItem callShowItem = null;
	private CallShowLayoutManage callShowLayoutManage = null;
	private ImageView returnBtn = null;
	ImageView selectedStateImage = null;
	TextView setupBtn = null;
	private ImageView shareBtn = null;
	
	/**
	 * Callers supply only the object name, an operation id ("1" when the screen opens, "16" on
	 * set-up), a duration and an extra.
	 */
	final void analyseUserOptStat(String objName, String userOptId, int duration, Ext extra)
	{
		StatHelper.getInstance().analyseUserOptStat(mLoc,mLocId, mLocName, mLocType, objName, NewStat.OBJTYPE_CALLSHOW, userOptId, duration, extra);
	}
	
	/**
	 * Back closes the preview only while the layout reports STATE_CONNECTOUT; in every other state
	 * it returns false so normal key handling goes on.
	 */
	private View.OnKeyListener onKeyListener = new View.OnKeyListener()
	{
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
        	if (keyCode == KeyEvent.KEYCODE_BACK )
        	{
        		String state = callShowLayoutManage.getStateName();
        		if (Constants.STATE_CONNECTOUT.equals(state) )
        		{
        			finish();
        			return true;
        		}
        	}
        	return false;
        }
	};
    
	/**
	 * REORDER_TO_FRONT brings a running instance forward rather than starting another one, so
	 * onCreate does not run again for that instance.
	 */
	public static void startActivity(Context context,CallShowItem item)
	{
		Intent i = new Intent(context, ProxyActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		Bundle mbundle = new Bundle();     
		mbundle.putSerializable(CALLSHOW_ITEM,item);
		i.putExtras(mbundle);
		context.startActivity(i);
	}
    
    @Override
	protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Intent intent = getIntent();
		callShowItem = (CallShowItem)intent.getSerializableExtra(CALLSHOW_ITEM);
		// A null view ends the activity before setContentView, so the sample data, top bar, key
		// listener, event-bus registration and open statistic are all skipped.
		callShowLayoutManage = new CallShowLayoutManage(callShowClass,true);
		callshowView = callShowLayoutManage.getCallShowView();
		if(callshowView == null)
		{
			Logger.log().e("callshowview is null... error");
			finish();
			return;
		}
		setContentView(callshowView);
		// Placeholder caller details from string resources fill the preview; the second argument
		// to setName is empty.
		String location = ResourceUtil.getString(R.string.anhui_hefei);
		callShowLayoutManage.setLocation(location);
		String name = ResourceUtil.getString(R.string.kuyin_calling);
		callShowLayoutManage.setName(name,"");
		setTopView();
		callshowView.setOnKeyListener(onKeyListener);
		// Pairs with unregister in onDestroy; while registered, PhonePrivilegeEvent reaches
		// onEventMainThread.
		CallShowApplication.getInstance().getEventBus().register(this);
        
		analyseUserOptStat(callShowItem.getName(), "1", 0, null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// The page timing started here under the class name is ended in onPause under the same
		// name.
		FlowerCollector.onResume(this);
		FlowerCollector.onPageStart(this.getClass().getName());
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		FlowerCollector.onPageEnd(this.getClass().getName());
        FlowerCollector.onPause(this);
    }
    
    @Override
	protected void onDestroy()
    {
    	CallShowApplication.getInstance().getEventBus().unregister(this);
    	super.onDestroy();
    }
    
    /**
     * Builds a Resources and a Theme over a new AssetManager, copying display metrics,
     * configuration and the current theme; after it runs, getAssets and getResources return these
     * replacements.
     */
    @SuppressWarnings("unused")
	protected void loadResources()
	{
		try
        {
            AssetManager assetManager = AssetManager.class.newInstance();
            Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", new Class[] {String.class});
            addAssetPath.invoke(assetManager, "");
            mAssetManager = assetManager;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
		
        Resources superRes = super.getResources();
        mResources = new Resources(mAssetManager,
                                   superRes.getDisplayMetrics(),
                                   superRes.getConfiguration());
		mTheme = mResources.newTheme();
        mTheme.setTo(super.getTheme());
    }

	@Override
	public AssetManager getAssets() 
	{
        // Until loadResources sets a replacement, both getters return the activity's own objects.
        return mAssetManager == null ?  super.getAssets() : mAssetManager;
	}
	
    @Override
    public Resources getResources() 
	{
	   return mResources == null ? super.getResources() : mResources;
	}
    
    public void setTopView()
    {
    	// The bar is 48dp high; it is added only if the layout root is a RelativeLayout, so with
    	// any other root none of the buttons are found or wired.
    	View topView = LayoutInflater.from(this).inflate(R.layout.setup_callshow_dialog, null);
    	Logger.log().d("TopView Height : " + LocalDisplay.dp2px(48));
    	topView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(48)));
    	if(callshowView != null && callshowView instanceof RelativeLayout)
    	{
    		((RelativeLayout)callshowView).addView(topView);
    		returnBtn = (ImageView)topView.findViewById(R.id.returnBtn);
    		returnBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					finish();
				}
			});
    		
    		setupBtn = (TextView)topView.findViewById(R.id.setupBtn);
    		selectedStateImage = (ImageView)topView.findViewById(R.id.selectedStateImage);
    		// Only the first stored entry is treated as the current call show; if its resource id
    		// matches the previewed item, the bar opens in the disabled in-use state.
    		List<CallShowItem> callShowList = ChooseCallShowDB.getInstance().getSetupCallShowList();
    		if(callShowList != null && callShowList.size() > 0)
    		{
    			CallShowItem nowCallShowItem = callShowList.get(0);
    			if(callShowItem.getResourceId() == nowCallShowItem.getResourceId())
    			{
    				selectedStateImage.setVisibility(View.VISIBLE);
    				setupBtn.setText(ResourceUtil.getString(R.string.useing));
    				ViewCompat.setBackground(setupBtn, null);
    				setupBtn.setEnabled(false);
    			}
    		}
    		setupBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The order is: store the item, switch the application's class, update the
					// button, log operation "16", run tipUsePermission, post a change event with
					// true, then showPhoneDoc, which requests the privilege document unless the
					// no-tip flag is saved.
					if(callShowItem != null)
					{
						ChooseCallShowDB.getInstance().addCallShowItem(callShowItem);
						CallShowApplication.getInstance().updateSetupClass(callShowClass);
						selectedStateImage.setVisibility(View.VISIBLE);
						ViewCompat.setBackground(setupBtn, null);
						setupBtn.setText(ResourceUtil.getString(R.string.useing));
						setupBtn.setEnabled(false);
						analyseUserOptStat(callShowItem.getName(), "16", 0, null);
						AppTools.tipUsePermission();
						CallShowApplication.getInstance().getEventBus().post(new CallShowItemChangeEvent(true));
						AppTools.showPhoneDoc();
					}
				}
    		});
    		shareBtn = (ImageView)topView.findViewById(R.id.shareBtn);
    		shareBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Shares a title built around the item's name, the shared content string, and
					// the item's path and preview URL.
					ShareUtil.initDialog(ProxyActivity.this, "预览" + callShowItem.getName() + "来电秀", ResourceUtil.getString(R.string.share_content), callShowItem.getPath(), callShowItem.getPreUrl());
				}
			});
    	}
    }
    
    /**
     * Called through the event-bus registration made in onCreate; it passes the event's settingDoc
     * to the privilege screen.
     */
    public void onEventMainThread(PhonePrivilegeEvent event)
	{
		PhonePrivilegeActivity.startActivity(this, event.settingDoc);
	}
}
