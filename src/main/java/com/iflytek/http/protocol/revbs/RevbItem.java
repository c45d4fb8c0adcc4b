/*
 * Describes one selectable entry (id, name, images, description, sample audio), built either from
 * a JSON object or from a list in an XML resource. The JSON constructor copies only the keys that
 * are present, so missing ones stay 0 or null. parse walks the pull-parser events, starting a new
 * entry at each item start tag and filling the newest entry from the tags that follow. It returns
 * when the list end tag is reached and closes the parser on every exit.
 */
package com.iflytek.http.protocol.revbs;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.utility.NumberUtils;
import com.iflytek.xml.XmlUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RevbItem implements Serializable{
	private static final long serialVersionUID = 8360219027313109685L;
	public int id; //编号
	public String name; //名字
	public String simg; //小图
	public String desc;	//描述
	public String sampleaudio; //样片音频地址
	public String bimg; //大图
	public String picname;	//本地图片名，只从xml资源中读取
	
	/**
	 * Neither constructor nor parse sets this, so every new entry starts unselected.
	 */
	public boolean mSelect = false;			//是否已经被选中
	
	public RevbItem(){
		
	}
	
	public RevbItem(JSONObject obj){
		if(obj.containsKey("id")){
			// Uses 0 as the fallback value passed to NumberUtils.parseInt for an id string that
			// does not parse.
			this.id = NumberUtils.parseInt(obj.getString("id"),0);
		}
		if(obj.containsKey("name")){
			this.name = obj.getString("name");
		}
		if(obj.containsKey("desc")){
			this.desc = obj.getString("desc");
		}
		if(obj.containsKey("bimg")){
			this.bimg = obj.getString("bimg");
		}
		if(obj.containsKey("simg")){
			this.simg = obj.getString("simg");
		}
		if(obj.containsKey("sampleaudio")){
			this.sampleaudio = obj.getString("sampleaudio");
		}
	}
	
	/**
	 * 从xml资源中解析列表，遇到list结束标签即返回
	 * @param id xml资源编号
	 * @param context
	 * @return 解析出的列表
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static List<RevbItem> parse(int id, Context context)
			throws IOException, XmlPullParserException {
		List<RevbItem> list = new ArrayList<RevbItem>();
		RevbItem item = null;
		// The finally block closes this parser on both returns and on any thrown exception.
		XmlResourceParser parser = context.getResources().getXml(id);
		try {
		int eventType = parser.getEventType();
		// 不到最后不停止
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// For events other than tags this name can be null; equalsIgnoreCase with a null
			// argument returns false, so such events match no branch.
			String tagName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("item".equalsIgnoreCase(tagName)) {
					item = new RevbItem();
					list.add(item);
				} else if ("name".equalsIgnoreCase(tagName)) {
					// Child tags write into the most recently started entry, so they must appear
					// after an item start tag.
					item.name = XmlUtils.readText(parser, tagName);
				} else if ("id".equalsIgnoreCase(tagName)) {
					item.id = NumberUtils.parseInt(XmlUtils.readText(parser, tagName), 0);
				} else if ("picname".equalsIgnoreCase(tagName)) {
					item.picname = XmlUtils.readText(parser, tagName);
				}else if ("desc".equalsIgnoreCase(tagName)) {
					item.desc = XmlUtils.readText(parser, tagName);
				}else if ("bimg".equalsIgnoreCase(tagName)) {
					item.bimg = XmlUtils.readText(parser, tagName);
				}else if ("simg".equalsIgnoreCase(tagName)) {
					item.simg = XmlUtils.readText(parser, tagName);
				}else if ("sampleaudio".equalsIgnoreCase(tagName)) {
					item.sampleaudio = XmlUtils.readText(parser, tagName);
				}
				break;
			case XmlPullParser.END_TAG:
				if ("list".equalsIgnoreCase(tagName)) {
					// Anything after the closing list tag is not read.
					return list;
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		// Reached only when the document ends without a list end tag.
		return list;
		} finally {
			parser.close();
		}
	}
	
	
}
