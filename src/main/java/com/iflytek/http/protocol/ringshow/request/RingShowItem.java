/*
 * Represents one user post, built from a JSON object whose short keys map to user, work and post
 * fields, each copied only when present. Labels are parsed into RingShowLabel objects and
 * background images into URL strings. Helper methods turn string fields into flags: VIP and
 * activity status both compare against "1", and gender maps onto Gender values. getLabelsStr joins
 * label names with "|". mIsLoc and mReleaseStatus are not read from JSON.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.ui.helper.ViewHelper.Gender;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * @Description: 晒客列表item
 * 
 */
public class RingShowItem implements Serializable{

	private static final long serialVersionUID = 4159619930481847876L;
	/**
	 * 编号 
	 */
	public String id;
	
	/**
	 * 用户编号
	 */
	public String userId;
	
	/**
	 * 用户名称
	 */
	public String userName;
	
	/**
	 * 用户头像
	 */
	public String userPic;
	
	/**
	 * 用户性别 
	 */
	public String userSex;
	
	/**
	 * 用户性别的整数值
	 */
	public int userSexInt;
	
	/**
	 * 1 VIP用户   0 非Vip用户
	 */
	public String userVip;
	
	/**
	 * 作品编号 
	 */
	public String wkNo;
	
	/**
	 * 作品名称
	 */
	public String wkName;
	
	/**
	 * 真实作品名称
	 */
	public String rsName;
	
	/**
	 * 作品源
	 */
	public String wkSrc;
	
	/**
	 * 晒客内容
	 */
	public String content;
	
	/**
	 * 鲜花数量
	 */
	public String flowers;
	
	/**
	 * 手机机型，此处显示透传过来的pmodel，原值显示
	 */
	public String phoneDes;
	
	/**
	 * 发布坐标 
	 */
	public String loc;
	
	/**
	 * 发布时间
	 */
	public String createTime;
	
	/**
	 * 0 不是活动  1是活动 
	 */
	public String isact;
	
	/**
	 * 晒客标签
	 */
	public ArrayList labels;
	
	/**
	 * 晒客背景图片
	 */
	public ArrayList bgImgs;
	
	/**
	 * The JSON constructor never sets this, so it starts false.
	 */
	public boolean mIsLoc = false;
	
	public static final String VIP_N = "0";
	
	public static final String VIP_Y = "1";
	
	/**
	 * These three values are the states mReleaseStatus can hold.
	 */
	public static final int RELEASESTATUS_ING = 0;
	
	public static final int RELEASESTATUS_FAILED = 1;
	
	public static final int RELEASESTATUS_SUCCESS = 2;
	
	/**
	 * Items from either constructor start in the success state.
	 */
	public int mReleaseStatus=RELEASESTATUS_SUCCESS;
	
	public RingShowItem(){
		
	}
	
	public RingShowItem(JSONObject obj){
		if(obj.containsKey("id"))
			this.id = obj.getString("id");
		
		if(obj.containsKey("usid"))
			this.userId = obj.getString("usid");
		
		if(obj.containsKey("usnm"))
			this.userName = obj.getString("usnm");
		
		if(obj.containsKey("uspic"))
			this.userPic = obj.getString("uspic");
		
		if(obj.containsKey("ussex")){
			this.userSex = obj.getString("ussex");
			// The numeric copy falls back to 0 when the text does not parse, and also stays 0 when
			// the key is absent.
			this.userSexInt = NumberUtils.parseInt(this.userSex,0);
		}
		if(obj.containsKey("usvip"))
			this.userVip = obj.getString("usvip");
		
		if(obj.containsKey("wkno"))
			this.wkNo = obj.getString("wkno");
		
		if(obj.containsKey("wknm"))
			this.wkName = obj.getString("wknm");
		
		if(obj.containsKey("rsname"))
			this.rsName = obj.getString("rsname");
		
		if(obj.containsKey("wksrc"))
			this.wkSrc = obj.getString("wksrc");
		
		if(obj.containsKey("cnt"))
			this.content = obj.getString("cnt");
		
		if(obj.containsKey("fnum"))
			this.flowers = obj.getString("fnum");
		
		if(obj.containsKey("pmodel"))
			this.phoneDes = obj.getString("pmodel");
		
		if(obj.containsKey("loc"))
			this.loc = obj.getString("loc");
		
		if(obj.containsKey("ctime"))
			this.createTime = obj.getString("ctime");
		
		if(obj.containsKey("isact"))
			this.isact = obj.getString("isact");
		
		if(obj.containsKey("labs")){
			JSONArray array = obj.getJSONArray("labs");
			if(array != null){
				// Elements must be JSON objects; null ones are skipped. The raw list is why
				// getLabelsStr casts each entry back to RingShowLabel.
				this.labels = new ArrayList();
				Iterator iter = array.iterator();
				while(iter.hasNext()){
					JSONObject item = (JSONObject) iter.next();
					if(item != null){
						RingShowLabel label = new RingShowLabel(item);
						this.labels.add(label);
					}
				}
			}
		}
		
		if(obj.containsKey("bims")){
			
			JSONArray array = obj.getJSONArray("bims");
			if(array != null){
				this.bgImgs = new ArrayList();
				Iterator iter = array.iterator();
				while(iter.hasNext()){
					// Elements must be strings, and empty ones are skipped. bgImgs can therefore
					// be an empty list rather than null, and bgIsEmpty treats both as empty.
					String item = (String) iter.next();
					if(StringUtils.isNotEmpty(item))
						this.bgImgs.add(item);
				}
			}
		}
	}
	
	public boolean isUserVip(){
		return VIP_Y.equals(this.userVip);
	}
	
	public boolean isAct(){
		// VIP_Y ("1") also serves as the marker for an activity post, matching the isact values 0
		// and 1.
		return VIP_Y.equals(this.isact);
	}
	
	public Gender getGender(){
		// A null or unrecognised userSex yields Gender.None.
		if(Gender.Male.value.equals(userSex)){
			return Gender.Male;
		}else if(Gender.Female.value.equals(userSex)){
			return Gender.Female;
		}
		return Gender.None;
	}
	
	public boolean bgIsEmpty(){
		return bgImgs == null ? true : bgImgs.isEmpty();
	}
	
	public String getLabelsStr(){
		// Returns null when there are no labels. Otherwise it builds names separated by "|": for
		// example, labels A, B, C give "A|B|C". Null entries add nothing, so a null last entry
		// leaves a trailing separator, as [A, null] gives "A|".
		String result = null;
		if(labels != null && labels.size() > 0){
			result = "";
			for(int i = 0; i < labels.size(); i++){
				RingShowLabel item = (RingShowLabel) labels.get(i);
				if(item != null){
					if(i == labels.size() - 1){
						result = result + item.name;
					}else{
						result = result + item.name +"|";
					}
				}
			}
		}
		return result;
	}
}
