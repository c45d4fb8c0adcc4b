/*
 * Opens a previewed call-show theme by turning its downloaded package into a layout class and
 * handing that class to ProxyActivity. The item arrives as a serialized intent extra, and a
 * cancellable loading dialog is shown at once. A package already on disk is loaded on the thread
 * pool; otherwise an immediate download is started, and its listener loads the package on success.
 * On success the class goes into ProxyActivity's static field before ProxyActivity is started and
 * this activity finishes. On failure the activity finishes with a toast and the temporary unzip
 * folder is deleted.
 */
package com.iflytek.callshow.app.preview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.iflytek.callshow.CallShowApplication;
import com.iflytek.callshow.app.chooseCallShow.items.CallShowItem;
import com.iflytek.callshow.base.AppTools;
import com.iflytek.callshow.base.DialogFactory;
import com.iflytek.callshow.utils.CacheUtil;
import com.iflytek.callshow.utils.DownloadUtil;
import com.iflytek.callshow.utils.ResourceUtil;
import com.iflytek.callshow.utils.common.FileUtil;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PreviewActivity extends Activity
{
	public static final String CALL_SHOW_ITEM_TAG="CallShowItemTag";
	private CallShowItem item = null;
	/**
	 * Serves the cached-package load in onCreate; shut down in onDestroy so no further tasks are
	 * accepted once the activity is gone.
	 */
	ExecutorService executorService = Executors.newFixedThreadPool(10);
	/**
	 * The item travels as a Serializable under CALL_SHOW_ITEM_TAG, the same key onCreate reads
	 * back; the caller's flags are added unchanged.
	 */
	public static void startActivity(Context context,int flags,CallShowItem item)
	{
		Intent i = new Intent(context,PreviewActivity.class);
		i.addFlags(flags);
		Bundle mbundle = new Bundle();     
		mbundle.putSerializable(CALL_SHOW_ITEM_TAG,item);
		i.putExtras(mbundle);
		context.startActivity(i);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		item = (CallShowItem)intent.getSerializableExtra(CALL_SHOW_ITEM_TAG);
		
		// A non-empty path means the package is already stored, so the download is skipped.
		String cachePath = CacheUtil.checkResourceIsExist(item);
		// Cancelling the dialog only finishes the activity and does not stop a load already
		// running; loadResource checks isFinishing before it starts the next screen.
		DialogFactory.showCanCancelProcessDialog(this, ResourceUtil.getString(R.string.loading_theme), 
				new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						finish();
					}
				});
		if(!StringUtils.isEmpty(cachePath))
		{
			executorService.submit(new Runnable()
			{
				@Override
				public void run()
				{
					loadResource();
				}
			});
		}
		else
		{
			DownloadUtil.globalInstance().downloadImmd(item.getPath(), item.getResourceId(), downloadListener);
		}
	}
	
	/**
	 * Both outcomes close the waiting dialog: success does so through loadResource, and failure
	 * does so directly before finishing with a network error toast.
	 */
	private DownloadUtil.DownloadListener downloadListener = new DownloadUtil.DownloadListener()
	{
		@Override
		public void downloadSuccess()
		{
			loadResource();
		}
		@Override
		public void downloadFailed()
		{
			DialogFactory.dismissWaitingDlg();
			finish();
			AppTools.toastShow(ResourceUtil.getString(R.string.preview_failed_network));
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	@Override
	protected void onDestroy() {
		executorService.shutdown();
		super.onDestroy();
	}
	
	/**
	 * Returns nothing: a null class ends the preview with an error, and a found class opens
	 * ProxyActivity only if this activity is still live.
	 */
	final void loadResource()
	{
		Class clz = AppTools.loadJarResource(this, item);
		DialogFactory.dismissWaitingDlg();
		if(clz == null)
		{
			finish();
			AppTools.toastShow(ResourceUtil.getString(R.string.preview_failed_noneError));
			// Removes the StyleTemp/temp folder that loadJarResource unzips into, so files from
			// the failed attempt are not left behind.
			File cache = AppTools.getDiskCacheDir
					(CallShowApplication.getInstance().getApplication().getApplicationContext(), "StyleTemp");
			String zipPath = cache.getAbsolutePath() + File.separator + "temp";
			FileUtil.delFolder(zipPath);
			return;
		}
		else
		{
			if(!isFinishing())
			{
				finish();
				// Must be set before startActivity, because ProxyActivity.onCreate reads this
				// static field to build its layout.
				ProxyActivity.callShowClass = clz;
				ProxyActivity.startActivity(this, item);
			}
		}
	}
}
