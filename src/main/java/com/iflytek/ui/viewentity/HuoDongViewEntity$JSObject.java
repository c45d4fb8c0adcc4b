package com.iflytek.ui.viewentity;

import android.content.Intent;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.AppContext;
import com.iflytek.utility.StringUtils;

public class HuoDongViewEntity$JSObject {
    final HuoDongViewEntity owner;
    
    public HuoDongViewEntity$JSObject(HuoDongViewEntity owner) {
        this.owner = owner;
    }
    
     public void makeRing(String workId){
   	 }
   	 
   	 public void shareWork(final String title, final String desc, final String link, final String imgUrl, final String type, final String dataUrl){
   		owner.mUIHandler.post(new HuoDongViewEntity$JSObject$1(this, link, type, desc, title, imgUrl, dataUrl));
   	 }
   	 
   	 /**
   		 * 分享歌曲
   		 * @param shareUrl
   		 * @param content
   		 */
   		public void shareWork(final String shareUrl, final String content){
   			  owner.mUIHandler.post(new HuoDongViewEntity$JSObject$2(this, shareUrl, content));
   		}
   		
   		/**
   		 * 设为彩铃
   		 * @param workId
   		 */
   		public void setRing(String workId){
   			if(StringUtils.isEmpty(workId)){
   				return;
   			}
   			Intent intent = new Intent(owner.mContext, RingDetailActivity.class);
   			intent.putExtra("workid", workId);
   			owner.mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
   		}
   	 
   	 /**
   	 * 获取登录userId，未登录时返回null
   	 */
   	public String getLogin(){
   		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
           if (configInfo != null && configInfo.isLogin()) {
           	return configInfo.getUserId();
           }else{
           	return null;
           }
    }
}
