/*
 * Holds one activity (id, name, description, link, background image, default image) plus its
 * default ring items, read from a JSON object. Each field is set only when its key is present.
 * defrings stays null when the key is absent or its array is null. Otherwise it becomes a list of
 * RingResItem built from every non-null element.
 */
package com.iflytek.http.protocol.ringshow.request;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 晒客活动
 * @Description: 晒客活动
 *
 */
public class RingShowAct implements Serializable {
	
	private static final long serialVersionUID = 5529468192003642192L;
	
	/**
	 * 活动编号
	 */
	public String id;
	
	/**
	 * 活动名称
	 */
	public String name;
	
	/**
	 * 活动描述
	 */
	public String desc;
	
	/**
	 * 活动链接
	 */
	public String burl;
	
	/**
	 * 活动背景图
	 */
	public String bgimg;
	
	/**
	 * 活动默认大图
	 */
	public String defimg;
	
	/**
	 * 活动默认铃声
	 */
	public ArrayList<RingResItem> defrings;
	
	public RingShowAct(){
		
	}
	
	public RingShowAct(JSONObject obj){
		if(obj.containsKey("id"))
			this.id = obj.getString("id");
		
		// The name is read from the short key "nm", not "name".
		if(obj.containsKey("nm"))
			this.name = obj.getString("nm");
		
		if(obj.containsKey("desc"))
			this.desc = obj.getString("desc");
		
		if(obj.containsKey("burl"))
			this.burl = obj.getString("burl");
		
		if(obj.containsKey("bgimg"))
			this.bgimg = obj.getString("bgimg");
		
		if(obj.containsKey("defimg"))
			this.defimg = obj.getString("defimg");
		
		if(obj.containsKey("defrings")){
			JSONArray array = obj.getJSONArray("defrings");
			if(array != null){
				this.defrings = new ArrayList();
				Iterator iter = array.iterator();
				while(iter.hasNext()){
					// Each element must be a JSON object, because any other type makes this cast
					// throw ClassCastException.
					JSONObject item = (JSONObject) iter.next();
					if(item != null){
						RingResItem cItem = new RingResItem(item);
						this.defrings.add(cItem);
					}
				}
			}
		}
			
	}
	
}
