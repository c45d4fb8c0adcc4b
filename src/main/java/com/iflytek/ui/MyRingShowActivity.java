/*
 * Builds the ring-show view entity for the logged-in user's id. It returns null when the config is
 * missing, no one is logged in or there is no user id.
 */
package com.iflytek.ui;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.MyRingShowViewEntity;

/**
 * @ClassName: MyRingShowActivity
 * @Description: 我的铃音秀 
 */
public class MyRingShowActivity extends BasePH20Activity{

	@Override
	protected BaseViewEntity initViewEntity() {
		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
		if(configInfo != null && configInfo.isLogin()){
			String uid = configInfo.getUserId();
			if(uid != null){
				return new MyRingShowViewEntity(this, getApplication(), this, uid);
			}
		}

		return null;
	}
	
}
