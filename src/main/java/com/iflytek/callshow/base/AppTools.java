/*
 * Static helpers used across the app: response-code checks, string trimming, reading properties
 * from raw resources, choosing a cache directory, toasts, flags and JSON kept in the "CallShow"
 * SharedPreferences, and loading a theme class from a downloaded package. The main path is
 * loadJarResource. It finds the downloaded file and unzips it into StyleTemp/temp under the chosen
 * cache directory. It then finds the first .jar by depth-first search, copies the package's res
 * folder into the picture cache, and loads a fixed layout class through DexClassLoader, with a
 * fallback name. Last, it deletes the unzip folder. Each helper reaches its context through the
 * CallShowApplication singleton, which must be set up before any call.
 */
package com.iflytek.callshow.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.iflytek.callshow.CallShowApplication;
import com.iflytek.callshow.app.chooseCallShow.items.CallShowItem;
import com.iflytek.callshow.request.PhonePrivilegeRequest;
import com.iflytek.callshow.utils.CacheUtil;
import com.iflytek.callshow.utils.common.FileUtil;
import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.callshow.utils.zip.UnZipUtil;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.TaskRunner;

import dalvik.system.DexClassLoader;

import in.srain.cube.request.JsonData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipException;

public class AppTools
{
	private final static String TIP_STATE = "TipState";
	private final static String OUT_PHONE_STATE = "OutPhoneState";
	private final static String COMEIN_PHONE_STATE = "ComeInPhoneState";
	private final static String FIRST_PAGE = "FirstPage";
	private final static String FIXED_CALL_SHOW = "FixedCallShow";
	/**
	 * Success only when retCode equals "0000", ignoring case.
	 */
	public static boolean checkJsonSuccess(JsonData data)
	{
		return data.optString("retCode").equalsIgnoreCase("0000");
	}
	/**
	 * Drops the last character, so "a,b," becomes "a,b"; for null or empty input the exception is
	 * caught and "" is returned.
	 */
	public static String delLastChar(String s)
	{
		String ret = "";
		try
		{
			ret = s.substring(0,s.length() - 1);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	
    /**
     * Returns defaultValue when the key is missing and null when loading fails, because value is
     * assigned only after a successful load; the stream is closed in both cases.
     */
    public static String readPropertiesValue(int resId, String key, String defaultValue)
    {
    	String value = null;
		InputStream inputStream = CallShowApplication.getInstance().getApplication().getResources().openRawResource(resId);
        Properties properties = new Properties();
        try {
        	properties.load(inputStream);
        	value = properties.getProperty(key,defaultValue);
        	
        } catch (IOException e) {
            e.printStackTrace();
            
        }finally{
        	try {
        		inputStream.close();
        	} catch (IOException e) {
        		e.printStackTrace();
        		
        	}
		}
		return value;
	}
    
    @SuppressLint("NewApi")
	public static boolean isExternalStorageRemovable() {
		return Environment.isExternalStorageRemovable();
	}
	
	@SuppressLint("NewApi") public static File getExternalCacheDir(Context context) 
	{   
		return context.getExternalCacheDir();       
	}
	/**
	 * Same choice as getDiskCacheDir: the external cache when storage is mounted or built in and
	 * the platform returns one, otherwise internal cache. For example, an unmounted removable card
	 * gives getCacheDir()/name. The directory is not created here.
	 */
	public static File getDownloadCacheDir(Context context,String name)
	{
		String cachePath;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !isExternalStorageRemovable()) 
		{
			File exFile = getExternalCacheDir(context);
			if(exFile != null)
			{
				cachePath = exFile.getPath();			
			}
			else
			{
				cachePath = context.getCacheDir().getPath();
			}
		} 
		else 
		{
			cachePath = context.getCacheDir().getPath();
		}
		return new File(cachePath + File.separator + name);
	}
	public static File getDiskCacheDir(Context context, String uniqueName)
	{ // Check if media is mounted or storage is built-in, if so, try and use external cache dir      // otherwise use internal cache dir    
		String cachePath;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !isExternalStorageRemovable()) 
		{
			File exFile = getExternalCacheDir(context);
			if(exFile != null)
			{
				cachePath = exFile.getPath();			
			}
			else
			{
				cachePath = context.getCacheDir().getPath();
			}
		} 
		else 
		{
			cachePath = context.getCacheDir().getPath();
		}
		// Only a path is returned; loadJarResource builds StyleTemp/temp beneath it.
		return new File(cachePath + File.separator + uniqueName); 
	}
	public static void toastShow(String msg)
	{
		Toast.makeText(CallShowApplication.getInstance().getApplication(), msg, Toast.LENGTH_SHORT).show();
	}
	public static void toastShowLong(String msg)
	{
		Toast.makeText(CallShowApplication.getInstance().getApplication(), msg, Toast.LENGTH_LONG).show();
	}
	public static void toastShow(int msgId)
	{
		Toast.makeText(CallShowApplication.getInstance().getApplication(), msgId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns null at the first failed step: no cached file name, an unzip error, no jar, or a
	 * failed picture copy. If neither class name resolves, it also returns null. For example, a
	 * zip holding theme/skin.jar gives a class path of StyleTemp/temp/theme/skin.jar.
	 */
	@SuppressLint("NewApi")
	public static Class loadJarResource(Context context,CallShowItem item)
	{
		Logger.log().d("thread is :" + Thread.currentThread().getId());
		Class clz = null;
		//创建缓存目录
		File cache = AppTools.getDiskCacheDir
				(CallShowApplication.getInstance().getApplication().getApplicationContext(), "StyleTemp");
		
		//解压
		String zipPath = cache.getAbsolutePath() + File.separator + "temp";
		String cachePath = CacheUtil.getFileDownloadName(item.getResourceId(),item.getPath());
		// An empty name means no downloaded file is known, so it returns before touching the disk.
		if(StringUtils.isEmpty(cachePath))
		{
			Logger.log().e("get cachepath error");
			return clz;
		}
		try
		{
			UnZipUtil.unZip(cachePath , zipPath , true);
		}
		catch(ZipException zipEx)
		{
			// Deleting a corrupt archive means a later check will not find it on disk and use it
			// again.
			Logger.log().e("ZipException do del zip");
			File zip = new File(cachePath);
			if(zip.isFile())
			{
			    zip.delete();
			}
			return clz;
		}
		catch(Exception e)
		{
			Logger.log().e("unzip : " + cachePath + " error",e);
			return clz;
		}
		//获取Class路径
		String jarName = AppTools.getJarName(zipPath);
		if(StringUtils.isEmpty(jarName))
		{
			Logger.log().e("get jarName error");
			return clz;
		}
		String dexClassPath = (zipPath + File.separator + jarName);
		String distDirectory = zipPath + File.separator + "dex";
		//拷贝图片到缓存图片目录
		String picPath = CacheUtil.getResPicDirPath(context);
		String sourcePath = zipPath + File.separator + "res" + File.separator;
		AppTools.createOptimizedDir(distDirectory);
		try
		{
			// Pictures are copied out before the class is loaded; if the copy fails, it returns
			// null with no class.
			FileUtil.copyDir(sourcePath, picPath);
		}
		catch(IOException ioEx)
		{
			Logger.log().e("copy : " + sourcePath + " error",ioEx);
			return clz;
		}
		// getDir places the optimised dex in a private app directory. With the system loader as
		// parent, the theme class can resolve framework classes but not this app's classes.
		File dexOutputDir = context.getDir("dex",0);
		DexClassLoader classLoader = new DexClassLoader(dexClassPath,dexOutputDir.getAbsolutePath(),null,ClassLoader.getSystemClassLoader());
		try
		{
			// The second name is tried only when the first is not found; if both are missing, clz
			// stays null.
			clz = classLoader.loadClass("com.iflytek.callshow.theme.CallShowLayout");
		}
		catch(ClassNotFoundException e)
		{
			try
			{
				clz = classLoader.loadClass("com.syezon.call.theme.CallShowLayout");
			}
			catch(ClassNotFoundException cnfEx)
			{
				cnfEx.printStackTrace();
				Logger.log().e("get layout error",cnfEx);
			}
		}
		// Runs whether or not a class was found, after every lookup that got this far.
		FileUtil.delFolder(zipPath);
		return clz;
	}
	
	/**
	 * Walks depth-first in listFiles order and returns the path of the first .jar relative to
	 * path, such as "theme/skin.jar". It returns "" when path is not a directory or holds no jar.
	 */
	public static String getJarName(String path)
	{
		File file = new File(path);
		if(file.exists() && file.isDirectory())
		{
			File[] files = file.listFiles();
			for(int i = 0 ; i < files.length ; i ++)
			{
				if(files[i].isDirectory())
				{
					String s = getJarName(files[i].getPath());
					if(!StringUtils.isEmpty(s))
					{
						return files[i].getName() + File.separator + s;
					}
				}
				else if(files[i].getName().endsWith(".jar"))
				{
					return files[i].getName();
				}
			}
		}
		return "";
	}
	/**
	 * mkdir creates only the last level, so the parent must already exist; an existing directory
	 * is left alone.
	 */
	public static void createOptimizedDir(String outputDir)
	{
		File oldHistoryFile = new File(outputDir);
		if(!oldHistoryFile.exists())
			oldHistoryFile.mkdir();
	}
	
	/**
	 * All flags live in the "CallShow" preferences and are written with commit, which is
	 * synchronous. Nothing here sets the no-tip flag back to false.
	 */
	public static void saveNoTipState()
	{
		SharedPreferences sharedPreferences = CallShowApplication.getInstance().getApplication().
				getSharedPreferences("CallShow", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(TIP_STATE,true);
		editor.commit();
	}
	
	public static boolean readNoTipState()
	{
		SharedPreferences sharedPreferences = CallShowApplication.getInstance().getApplication().
				getSharedPreferences("CallShow", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(TIP_STATE, false);
	}
	
	public static void saveOutPhoneState(boolean state)
	{
		SharedPreferences sharedPreferences = CallShowApplication.getInstance().getApplication().
				getSharedPreferences("CallShow", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(OUT_PHONE_STATE,state);
		editor.commit();
	}
	
	public static boolean readOutPhoneState()
	{
		SharedPreferences sharedPreferences = CallShowApplication.getInstance().getApplication().
				getSharedPreferences("CallShow", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(OUT_PHONE_STATE, false);
	}
	
	public static void saveComeInPhoneState(boolean state)
	{
		SharedPreferences sharedPreferences = CallShowApplication.getInstance().getApplication().
				getSharedPreferences("CallShow", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(COMEIN_PHONE_STATE,state);
		editor.commit();
	}
	
	public static boolean readComeInPhoneState()
	{
		SharedPreferences sharedPreferences = CallShowApplication.getInstance().getApplication().
				getSharedPreferences("CallShow", Context.MODE_PRIVATE);
		// Incoming-call display defaults to on, while outgoing (readOutPhoneState) defaults to
		// off.
		return sharedPreferences.getBoolean(COMEIN_PHONE_STATE, true);
	}
	
	public static void showPhoneDoc()
	{
		// The privilege request is sent only while the no-tip flag is unset.
		if(!readNoTipState())
		{
			PhonePrivilegeRequest.quest();
		}
	}
	
	public static void saveFirstPage(JsonData page)
	{
		SharedPreferences sharedPreferences = CallShowApplication.getInstance().getApplication().
				getSharedPreferences("CallShow", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(FIRST_PAGE,page.toString());
		editor.commit();
	}
	
	public static JsonData readFirstPage()
	{
		SharedPreferences sharedPreferences = CallShowApplication.getInstance().getApplication().
				getSharedPreferences("CallShow", Context.MODE_PRIVATE);
		// Returns whatever JsonData makes of the saved string, or of "" when nothing has been
		// saved.
		JsonData data = JsonData.create(sharedPreferences.getString(FIRST_PAGE,""));
		return data;
	}
	public static void saveDataAndFixedVer(JsonData data)
	{
		SharedPreferences sharedPreferences = CallShowApplication.getInstance().getApplication().
				getSharedPreferences("CallShow", Context.MODE_PRIVATE);
		// Stored under FIXED_CALL_SHOW; no method here reads it back.
		sharedPreferences.edit().putString(FIXED_CALL_SHOW, data.toString()).commit();
	}
	public static boolean networkIsNormal()
	{
		Context context = CallShowApplication.getInstance().getApplication();
		ConnectivityManager cwjManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// True whenever the system reports any active network.
		return (cwjManager.getActiveNetworkInfo() != null);
	}
	

	/**
	 * 检查SIM卡是否就绪
	 */
	public static boolean SIMIsNormal()
	{
		TelephonyManager mTelephonyManager =
				(TelephonyManager) CallShowApplication.getInstance().getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// Only SIM_STATE_READY counts; absent, locked or unknown states give false.
		if(mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY)
		{
			return true;
		}
		return false;
	}
	
	public static void tipUsePermission()
	{
		PackageManager pm = CallShowApplication.getInstance().getApplication().getPackageManager();   
		//通过包名检测
		pm.checkPermission(Manifest.permission.INTERNET, "packageName");   
		TaskRunner taskRunner = new TaskRunner();
		taskRunner.execute(CallShowApplication.getInstance().getApplication().getApplicationContext(),false, null); 
		TelephonyManager tm = (TelephonyManager)CallShowApplication.getInstance().getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		tm.getCallState();
	}
}
