/*
 * Decides whether the call show feature may run on this device. It combines three checks: the API
 * level must fall in a fixed range, the model must match a resource list exactly or start with a
 * listed prefix, and a persisted "on" switch must equal "1". The device checks are computed once
 * at class load into static finals. The switch is read from the callshow_config store in the
 * static block and rewritten by setOn.
 */
package com.iflytek.callshow.base;

import android.os.Build;

import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.callshow.utils.string.StringUtil;
import com.iflytek.config.ConfigEditor;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.StringUtils;

public class CallShowConfig {
	private static final String CONFIG_NAME = "callshow_config";
	private static final boolean isSupportModel= isSupportModel();
	private static final boolean ignoreOn = false;
	
	private static String on;
	private static final boolean isSupportSDK = isSupportSDKVersion();
	
	private static final boolean ANY_MODEL = false;
	
	static{
		ConfigEditor config = new ConfigEditor();
		config.open(CONFIG_NAME);
		// Read once per process, so later changes reach memory only through setOn.
		on = config.preferences.getString("on", null);
		
		Logger.log().i("CallShow isSupportModel:" + isSupportModel + " on:"+ on + " model:" + Build.MODEL);
	}
	
	/**
	 * Updates the in-memory switch first so isSupportCallShow sees it at once, then commits it to
	 * the same store the static block reads.
	 */
	public static void setOn(String on) {
		CallShowConfig.on = on;
		
		ConfigEditor config = new ConfigEditor();
		config.open(CONFIG_NAME);
		config.editor.putString("on", CallShowConfig.on);
		config.editor.commit();
		config.close();
		
		Logger.log().i("CallShow service config on:" + CallShowConfig.on);
	}
	
	/**
	 * 是否第一次安装
	 */
	public static boolean isFirstInstall(){
		boolean isFirstInstall = false;
		ConfigEditor config = new ConfigEditor();
		config.open(CONFIG_NAME);
		// The first call that finds no firstInstall key returns true and puts the key, so later
		// calls see it and return false.
		if(config.contains("firstInstall")){
			config.close();
		}else{
			isFirstInstall = true;
			config.put("firstInstall", false);
			config.close();
		}
		return isFirstInstall;
	}
	
	/**
	 * 是否支持呼叫秀功能，综合呼叫秀设备型号、sdk版本 和 总开关
	 */
	public static boolean isSupportCallShow(){
		return isSupportInitCallShow() && isOn();
	}
	
	
	private static boolean isOn(){
		return ignoreOn || "1".equals(on);
	}
	
	
	/**
	 * 当前版本是否支持呼叫秀，目前采用sdk版本判断，只要是4.0-4.4 版本支持
	 */
	private static boolean isSupportSDKVersion() {
		// Accepts API levels 14 through 20 inclusive; 13 or 21 fails.
		return android.os.Build.VERSION.SDK_INT >= 14 &&
				android.os.Build.VERSION.SDK_INT <= 20;
	}
	
	/**
	 * 呼叫秀设备型号和sdk版本是否都支持，不考虑开关
	 */
	public static boolean isSupportInitCallShow(){
		return isSupportSDK && isSupportModel;
	}
	
	/**
	 * 是否支持当前设备型号
	 */
	private static boolean isSupportModel(){
		if(ANY_MODEL)
			return true;
		if(StringUtils.isNotEmpty(Build.MODEL)){
			// The exact match ignores case, while the prefix loop below is case-sensitive.
			String modles[] = MyApplication.getInstance().getResources().getStringArray(R.array.callshow_modles);
			for(String modle:modles){
				if(android.os.Build.MODEL.equalsIgnoreCase(modle))
					return true;
			}
			String huaweiprefx[] = MyApplication.getInstance().getResources().getStringArray(R.array.huawei_prefx);
			for(String prefx:huaweiprefx){
				if(Build.MODEL.startsWith(prefx))
					return true;
			}
			return false;
		}
		return false;
	}
	
	/**
	 * 获取修正的手机名称
	 */
	public static String getFixedPhoneName(){
		String keys [] = MyApplication.getInstance().getResources().getStringArray(R.array.callshow_modles);
		for(String modle:keys){
			// Unlike isSupportModel, this reads BaseData.pHONE_MODEL and compares
			// case-sensitively, and any prefix match maps to one fixed model name.
			if(StringUtil.equals(modle, BaseData.pHONE_MODEL))
				return modle;
		}
		if(! StringUtil.isBlank(BaseData.pHONE_MODEL)){
			String huaweiprefx[] = MyApplication.getInstance().getResources().getStringArray(R.array.huawei_prefx);
			for(String prefx:huaweiprefx){
				if(BaseData.pHONE_MODEL.startsWith(prefx)){
					return "HUAWEI MT7-TL10";
				}
			}
			return BaseData.pHONE_MODEL;
		}
		
		// Reached only when the model is null or blank and matched no list entry.
		return "";
	}
	
}
