/*
 * Turns server configuration items into public fields that the rest of the client reads; each item
 * is a JSON object with a "key" and a "val" that holds JSON text. parser is called once per item
 * and dispatches on the key string, parsing val and routing it to a private helper or to inline
 * code; unknown keys and items without "key" are ignored. Fields start at defaults and keep them
 * when a key is missing or its value is rejected. Some lists are replaced on each matching item,
 * while the QQ, tel, SMS down-number, IMSI, business-code and free-flow lists only grow, so a
 * repeated key appends. getVoicerPic and isShowUnsubscribe read the parsed state.
 */
package com.iflytek.http.protocol.queryconfigs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.callshow.base.CallShowConfig;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.loadconfig.FreeFlowItem;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.NumberUtils;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class QueryConfigsResult extends BasePageResult {

	private static final long serialVersionUID = -7775875145431709237L;

	/**
	 * Default home page id, and also the first entry of VALID_PAGEID, so the default always passes
	 * isPageIdValid.
	 */
	public static final String DEF_PAGE_ID = "00";

	/**
	 * Whitelist checked by isPageIdValid; a client:page:default id outside these eight values
	 * leaves mFirstPageId unchanged.
	 */
	public static final String[] VALID_PAGEID = { DEF_PAGE_ID, "01", "02", "03", "10", "20", "30", "40" };

	public String mCallShow;

	/** 文字转秀点的最大文字长度 */
	public int mTTsMaxLen = 300;

	/** 首页的页面ID */
	public String mFirstPageId = DEF_PAGE_ID;

	/** 反馈的链接，用于反馈求助等进行跳转 */
	public QueryConfigsResult$FeedBackConfig mFeedBackConfig;

	/** 无效彩铃的提示文字 */
	public String mInvalidRingTip = MyApplication.getInstance().getString(R.string.invalid_ring_tip);

	/** 本地推送的信息 */
	public QueryConfigsResult$LocalPushConfig mLocalPushConfig;

	/**
	 * Null until a client:voice:tpl:default item arrives, then replaced as a whole; getVoicerPic
	 * treats null and empty alike.
	 */
	public ArrayList mVoicerInfos;

	/**
	 * Starts empty and is never cleared here; parseQQList caps it at two entries across all calls.
	 */
	public ArrayList mQQList = new ArrayList();

	/**
	 * Starts empty and is never cleared here; parseCallerList caps it at two entries across all
	 * calls.
	 */
	public ArrayList mCallerList = new ArrayList();

	/**
	 * Separators are replaced only by a non-empty sep value, so the default survives an empty
	 * string.
	 */
	public String mQQSep = "、";

	public String mCallerSep = "、";

	/**
	 * Null until client:feedback:diy:cancel supplies a text array; it then holds at most six
	 * reasons.
	 */
	public ArrayList mUnsubscribeReasons;
	public String mUnsubscribeSep = "，";
	public String mUnsubscribeEnd = "。";
	/**
	 * Null means the switch was never configured, which isShowUnsubscribe reads as show.
	 */
	public String mUnsubScribeSwitch = null;

	public String mVoiceDerError;
	/**
	 * Null until a detail array arrives; mVoiceDerError is set independently from deftext.
	 */
	public ArrayList mVoiceErrors;

	/**
	 * Raw list string from client:search:voice:enginelist, stored as text without further parsing.
	 */
	public String mVoiceType = "0";

	/**
	 * Null until their share-text keys arrive; each matching item replaces the list rather than
	 * appending to it.
	 */
	public ArrayList mTTsShareTips;
	public ArrayList mRecordShareTips;

	public ArrayList mLocalMusicTips;

	/**
	 * Null until configured; it then holds at most three reasons.
	 */
	public ArrayList mSearchReasons;
	public String mSearchSep = "，";
	public String mSearchEnd = "。";
	/**
	 * Grows with every client:imsi:getpno item; empty strings are skipped.
	 */
	public ArrayList mGetCallerImsiList = new ArrayList();
	/**
	 * Changed only by parseIsSecondConfirmOnOpenBiz, and only when the val has an "on" key.
	 */
	public boolean mIsNeedConfirmOnOpenBiz = false;
	/**
	 * mBizCodeInfos and mFlowItems only grow; each non-null element of a detail or freeflow array
	 * adds one entry.
	 */
	public ArrayList mBizCodeInfos = new ArrayList();
	public ArrayList mFlowItems = new ArrayList();
	/**
	 * Appended to by parseSmsDownNoList without a cap or a duplicate check.
	 */
	public ArrayList mSmsDownNoList = new ArrayList();
	public String mSmsUpNo;
	public String mTextSearchHint;

	public float mFlowerCoinRate = 2;// 鲜花兑换币的比率，默认2

	/**
	 * Null until c:imgcode carries an odiy array; mPicCodeLvl takes lvl with 0 passed as the parse
	 * fallback.
	 */
	public ArrayList mOrderDiyRandomPicCodeOpt;
	public int mPicCodeLvl = 0;
	/**
	 * Zero until c:cache:timeout:ordertask supplies a value, and 0 is also the parse fallback.
	 */
	public int mOrderTasktime;

	/**
	 * Null until a c:ringshow:extend item arrives; each such item builds a fresh object.
	 */
	public QueryConfigsResult$RingShowDisplayInfo mDisplayInfo;

	/**
	 * Linear search that returns the imgurl of the first voicer whose id equals preId. It returns
	 * null for an empty preId, an unset or empty list, or no match; with voicers "a" and "b",
	 * getVoicerPic("b") returns b's imgurl.
	 */
	public String getVoicerPic(String preId) {
		if (StringUtils.isEmpty((CharSequence) preId) || mVoicerInfos == null || mVoicerInfos.isEmpty()) {
			return null;
		}

		Iterator iterator = mVoicerInfos.iterator();
		while (iterator.hasNext()) {
			// The cast holds because, in this class, the list is only filled by the
			// client:voice:tpl:default branch, which inserts VoicerInfo objects.
			QueryConfigsResult$VoicerInfo voicerInfo = (QueryConfigsResult$VoicerInfo) iterator.next();
			if (preId.equals(voicerInfo.id)) {
				return voicerInfo.imgurl;
			}
		}
		return null;
	}

	/**
	 * Handles one configuration item. Keys compare case-sensitively except c:prop, which uses
	 * equalsIgnoreCase. Most branches act only when "val" is present, while the two
	 * feedback-reason branches pass the whole item and check val inside their helper.
	 */
	public void parser(JSONObject itemJson)
	{
		if(itemJson.containsKey("key"))
		{
			String key=itemJson.getString("key");
//			1、客户端首页配置
//			key=client:page:default
//			val={"id": "00" //00代表默认首页}
			if("client:page:default".equals(key))
			{
				if(itemJson.containsKey("val"))
				{
					String val=itemJson.getString("val");
					parseFirstPageConfig(val);
				}
			}
//			2、意见反馈入口配置
//			key=client:page:feedback:link
//			val={"text":"1","texturl":"1","opentype":"0"} 
//			text表示入口名称字符串;texturl表示链接地址;opentype表示打开方式
			else if("client:page:feedback:link".equals(key))
			{
				if(itemJson.containsKey("val"))
				{
					String val=itemJson.getString("val");
					parseFeedBackConfig(val);
				}
			}
//			3、设置个性来电推送参数
//			key=client:push:alarm
//			val={"text":"通知消息","interval":"1","isalarm":"0","id":""}
//			text:消息内容
//			interval:不直接通知次数
//			isalarm:是否提醒，0-不提醒，1-提醒
//			id:推送消息id
			else if("client:push:alarm".equals(key))
			{
				if(itemJson.containsKey("val"))
				{
					String val=itemJson.getString("val");
					parseLocalPushConfig(val);
				}
			}
//			4、用户中心语音编辑区分享时候的文案提示
//			key=client:share:tts:text
//			val={"text":[......]}
			else if("client:share:tts:text".equals(key))
			{
				if(itemJson.containsKey("val"))
				{
					String val=itemJson.getString("val");
					// val is itself JSON text, so it is parsed a second time. A missing text array
					// leaves mTTsShareTips as it was, while a present one replaces it and drops
					// null entries.
					JSONObject obj=JSONObject.parseObject(val);
					JSONArray TTsJsonArr =obj.getJSONArray("text");
					if(TTsJsonArr!=null)
					{
						Iterator iter=TTsJsonArr.iterator();
						mTTsShareTips=new ArrayList();
						while(iter.hasNext())
						{
							String timeStr =(String)iter.next();
							if (timeStr != null)
							{
								mTTsShareTips.add(timeStr);
							}
						}
					}
				}
			}
//			5、用户中心录音区分享时候的文案提示
//			key=client:share:voicechange:text
//			val={"text":[......]}
			else if("client:share:voicechange:text".equals(key))
			{
				if(itemJson.containsKey("val"))
				{
					String val=itemJson.getString("val");
					// Same pattern as the TTS share tips, but it targets mRecordShareTips.
					JSONObject obj=JSONObject.parseObject(val);
					JSONArray jsonArr =obj.getJSONArray("text");
					if(jsonArr!=null)
					{
						Iterator iter=jsonArr.iterator();
						mRecordShareTips=new ArrayList();
						while(iter.hasNext())
						{
							String timeStr =(String)iter.next();
							if (timeStr != null)
							{
								mRecordShareTips.add(timeStr);
							}
						}
					}
				}
			}
//			6、用户中心本地编辑区分享时候的文案提示
//			key=client:share:edit:text
//			val={"text":[......]}
			else if("client:share:edit:text".equals(key))
			{
				if(itemJson.containsKey("val"))
				{
					String val=itemJson.getString("val");
					// Same pattern again, but it targets mLocalMusicTips.
					JSONObject obj=JSONObject.parseObject(val);
					JSONArray jsonArr =obj.getJSONArray("text");
					if(jsonArr!=null)
					{
						Iterator iter=jsonArr.iterator();
						mLocalMusicTips=new ArrayList();
						while(iter.hasNext())
						{
							String timeStr =(String)iter.next();
							if (timeStr != null)
							{
								mLocalMusicTips.add(timeStr);
							}
						}
					}
				}
			}
//			7、发音人信息
//			key=client:voice:tpl:default
//			val=[]
			else if("client:voice:tpl:default".equals(key))
			{
				if(itemJson.containsKey("val"))
				{
					String val=itemJson.getString("val");
					// Here val is a top-level array, unlike the object-valued keys; every element
					// becomes a VoicerInfo in a freshly created list.
					JSONArray detailjson= JSONObject.parseArray(val);
					if(detailjson!=null)
					{
						Iterator iter=detailjson.iterator();
						mVoicerInfos=new ArrayList();
						while(iter.hasNext())
						{
							JSONObject json=(JSONObject)iter.next();
							QueryConfigsResult$VoicerInfo voicerInfo=new QueryConfigsResult$VoicerInfo(json);
							mVoicerInfos.add(voicerInfo);
						}
					}
				}
			}
//			8、“文字转秀点”功能的文字长度限制
//			key=client:limit:tts:text
//			limit的值做为限制文字长度值。
//			val={"limit":100}
			else if("client:limit:tts:text".equals(key))
			{
				if(itemJson.containsKey("val"))
				{
					String val=itemJson.getString("val");
					// parseTTSLimit accepts only a positive limit, so 0 or a non-number keeps the
					// current mTTsMaxLen (300 by default).
					parseTTSLimit(val);
				}
			}
//			9、QQ群号
//			key=client:service:qq
//			val={"qq":[......],"sep":"、"}
			else if("client:service:qq".equals(key))
			{
				if(itemJson.containsKey("val"))
				{
					String val=itemJson.getString("val");
					parseQQList(val);
				}
			}
//			10、热线电话
//			key=client:service:tel
//			val={"tel":[......],"sep":"、"}
			else if("client:service:tel".equals(key))
			{
				if(itemJson.containsKey("val"))
				{
					String val=itemJson.getString("val");
					parseCallerList(val);
				}
			}
//			11、无效彩铃的提示
//			key=client:tips:opless:works
//			val={"text":"1"}
//			text表示无效彩铃的提示
			else if("client:tips:opless:works".equals(key))
			{
				if(itemJson.containsKey("val"))
				{
					String val=itemJson.getString("val");
					parseInvalidRingTip(val);
				}
			}
//			12、取消秀点反馈
//			key=client:feedback:diy:cancel
//			val={"text":[......],"sep":"，","end":"。"}
			else if("client:feedback:diy:cancel".equals(key))
			{
				// The whole item is passed because parseUnsubscribeReason reads and checks val
				// itself.
				parseUnsubscribeReason(itemJson);
			}
//			13、搜索结果不匹配反馈
//			key=client:feedback:search:notmatch
//			val={"text":[...],"sep":"，","end":"。"}
			else if("client:feedback:search:notmatch".equals(key))
			{
				parseSearchReason(itemJson);
			}
//			14、是否显示取消秀点的开关
//			key=client:switch:canceldiy
//			val={"on":"1"}
//			on表示是否显示取消秀点，1-显示。
			else if("client:switch:canceldiy".equals(key))
			{
				if(itemJson.containsKey("val"))
				{
					String val=itemJson.getString("val");
					parseUnsubscribeSwitch(val);
				}
			}
//			15、搜索错误语音提示文字
//			key=client:tips:error:search
//			val = {"detail":[...],"deftext":"默认错误提示语音"}
//			detail:错误码列表
//			deftext:默认错误提示。
			else if("client:tips:error:search".equals(key))
			{
				if(itemJson.containsKey("val"))
				{
					String val=itemJson.getString("val");
					JSONObject obj=JSONObject.parseObject(val);
					parseVoiceError(obj);
				}
			}
//			16、搜索引擎配置
//			key=client:search:voice:enginelist
//			val={"list":"0"}
//			list表示搜索引擎
			else if("client:search:voice:enginelist".equals(key))
			{
				if(itemJson.containsKey("val"))
				{
					String val=itemJson.getString("val");
					JSONObject obj=JSONObject.parseObject(val);
					// A missing list key leaves mVoiceType at its previous value, which is "0" by
					// default.
					if(obj.containsKey("list"))
					{
						String str =obj.getString("list");
						mVoiceType=str;
					}
				}
			}
//			17、操作个性彩铃二次确认开关
//			key=client:switch:opendiy:secondconfirm
//			val={"on":"1"} 1-开
			else if("client:switch:opendiy:secondconfirm".equals(key))
			{
				if(itemJson.containsKey("val"))
				{
					String val=itemJson.getString("val");
					parseIsSecondConfirmOnOpenBiz(val);
				}
			}
//			18、支持自动获取主叫号码的imsi列表
//			key=client:imsi:getpno
//			val={"value":[...]}
			else if("client:imsi:getpno".equals(key))
			{
				if(itemJson.containsKey("val"))
				{
					String val=itemJson.getString("val");
					JSONObject obj=JSONObject.parseObject(val);
					parseAutoGetCallerImsi(obj);
				}
			}
//			19、业务代码短信规则
//			key=client:sms:code:rule
//			val={"detail":[...]}
			else if("client:sms:code:rule".equals(key))
			{
				if(itemJson.containsKey("val"))
				{
					String val=itemJson.getString("val");
					JSONObject obj=JSONObject.parseObject(val);
					parseOperateSmsRule(obj);
				}
			}
//			20、免流配置
//			key=client:freeflow
//			val={"freeflow":[...]}
			else if("client:freeflow".equals(key))
			{
				if(itemJson.containsKey("val"))
				{
					String val=itemJson.getString("val");
					JSONObject obj=JSONObject.parseObject(val);
					parseFreeFlow(obj);
				}
			}
//			21、上行短信端口
//			key=client:sms:upno
//			val={"smsup":""}
			else if("client:sms:upno".equals(key))
			{
				if(itemJson.containsKey("val"))
				{
					String val=itemJson.getString("val");
					JSONObject obj=JSONObject.parseObject(val);
					parseSmsUpNo(obj);
				}
			}
//			22、下行短信号码列表
//			key=client:sms:downno
//			val={"smsdownno":[...]}
			else if("client:sms:downno".equals(key))
			{
				if(itemJson.containsKey("val"))
				{
					String val=itemJson.getString("val");
					parseSmsDownNoList(val);
				}
			}
//			23、搜索框默认提示文字设置
//			key=client:search:texthint
			else if("client:search:texthint".equals(key))
			{
				if(itemJson.containsKey("val"))
				{
					String val=itemJson.getString("val");
					JSONObject jsonobject = JSONObject.parseObject(val);
					if(jsonobject.containsKey("searchhint"))
					{
						mTextSearchHint=jsonobject.getString("searchhint");
					}
				}
			}
//			24、来电秀开关
//			key=c:switch:callershow
//			val={"on":""}
			else if("c:switch:callershow".equals(key))
			{
				if(itemJson.containsKey("val"))
				{
					String val=itemJson.getString("val");
					JSONObject jsonobject = JSONObject.parseObject(val);
					if(jsonobject.containsKey("on"))
					{
						// The switch goes straight to CallShowConfig instead of being kept in this
						// object, so it takes effect outside this result.
						CallShowConfig.setOn(jsonobject.getString("on"));
					}
				}
			}
//			25、订制铃声任务缓存时间
//			key=c:cache:timeout:ordertask
//			val={"value":""}
			else if("c:cache:timeout:ordertask".equals(key))
			{
				if(itemJson.containsKey("val"))
				{
					String val=itemJson.getString("val");
					JSONObject jsonobject = JSONObject.parseObject(val);
					if(jsonobject.containsKey("value"))
					{
						mOrderTasktime=NumberUtils.parseInt(jsonobject.getString("value"),0);
					}
				}
			}
//			26、鲜花兑换比率（取第一项的price，默认2)
//			key=c:prop
//			val=[{"price":"2",...},...]
			else if("c:prop".equalsIgnoreCase(key))
			{
				// The key match above ignores case, so C:PROP also lands in this branch.
				if(itemJson.containsKey("val"))
				{
					String val=itemJson.getString("val");
					JSONArray jsonArray=JSON.parseArray(val);
					if(jsonArray!=null)
					{
						Iterator iter = jsonArray.iterator();
						// Only the first array element is read; [{"price":"3"},{"price":"5"}]
						// gives a rate of 3.0.
						if (iter.hasNext())
						{
							JSONObject jsonobj = (JSONObject) iter.next();
							if (jsonobj.containsKey("price"))
							{
								String flowerCoinRate=jsonobj.getString("price");
								if(StringUtils.isNotEmpty((CharSequence)flowerCoinRate))
								{
									try
									{
										mFlowerCoinRate=Float.parseFloat(flowerCoinRate);
										// Returning leaves parser at once. No code follows the
										// branch chain, so this only skips the reset to 2 below.
										return;
									}catch(Exception e){
									}
								}
								// Reached when price is empty or Float.parseFloat throws, for
								// example on "abc". The rate goes back to 2 even if an earlier
								// item had set another value.
								mFlowerCoinRate=2;
							}
						}
					}
				}
			}
//			27、获取秀点信息扩展
//			key= c:ringshow:extend
//			val={"shurl":"","refreshtips":["","",""],"addshowdefimg":["","","",""],"sendflweffectstime":2000,"mtip":""}
			else if("c:ringshow:extend".equals(key))
			{
				if(itemJson.containsKey("val"))
				{
					String val=itemJson.getString("val");
					JSONObject logindatajson = JSON.parseObject(val);
					// The constructor reads only the keys that are present; absent ones keep the
					// display-info defaults.
					mDisplayInfo=new QueryConfigsResult$RingShowDisplayInfo(logindatajson);
				}
			}
//			28、订制铃声随机码的控制
//			key= c:imgcode
//			val={"lvl":2,"odiy":["0","1"]}
			else if("c:imgcode".equals(key))
			{
				if(itemJson.containsKey("val"))
				{
					String val=itemJson.getString("val");
					JSONObject jsonobject = JSON.parseObject(val);
					if(jsonobject.containsKey("odiy"))
					{
						JSONArray jsonArr = jsonobject.getJSONArray("odiy");
						if(jsonArr!=null)
						{
							Iterator iter = jsonArr.iterator();
							// A new list replaces the old one only when odiy is a present array,
							// and null elements are dropped.
							mOrderDiyRandomPicCodeOpt= new ArrayList();
							while (iter.hasNext())
							{
								String tmp = (String) iter.next();
								if (tmp != null) {
									mOrderDiyRandomPicCodeOpt.add(tmp);
								}
							}
						}
					}
					// lvl is read independently of odiy, so either can update without the other.
					if(jsonobject.containsKey("lvl"))
					{
						mPicCodeLvl=NumberUtils.parseInt(jsonobject.getString("lvl"),0);
					}
				}
			}
		}
	}
	
	/**
	 * Appends every non-null string of the smsdownno array. The list is never cleared here, so
	 * repeated items add duplicates.
	 */
	private void parseSmsDownNoList(String itemStr) {
		JSONObject itemjson = JSONObject.parseObject(itemStr);
		if(itemjson.containsKey("smsdownno"))
		{
			JSONArray jsonArr = itemjson.getJSONArray("smsdownno");
			if(jsonArr!=null)
			{
				Iterator iter = jsonArr.iterator();
				while (iter.hasNext())
				{
					String tmp = (String) iter.next();
					if (tmp != null) {
						mSmsDownNoList.add(tmp);
					}
				}
			}
		}
	}
	
	/**
	 * Copies smsup as-is whenever the key exists, without an emptiness check.
	 */
	private void parseSmsUpNo(JSONObject smsObj) {
		if(smsObj.containsKey("smsup"))
		{
			mSmsUpNo = smsObj.getString("smsup");
		}
	}

	/**
	 * deftext and detail are handled independently, so either can update without the other. A
	 * detail array replaces mVoiceErrors with one VoiceError per element.
	 */
	private void parseVoiceError(JSONObject obj) {
		if(obj.containsKey("deftext"))
		{
			mVoiceDerError=obj.getString("deftext");
		}
		if(obj.containsKey("detail"))
		{
			JSONArray detailjsonArr = obj.getJSONArray("detail");
			if(detailjsonArr!=null)
			{
				mVoiceErrors=new ArrayList();
				Iterator iter = detailjsonArr.iterator();
				while(iter.hasNext())
				{
					JSONObject detailjson =(JSONObject) iter.next();
					QueryConfigsResult$VoiceError voiceerro = new QueryConfigsResult$VoiceError(detailjson);
					mVoiceErrors.add(voiceerro);
				}
			}
		}
	}

	/**
	 * Reads val itself and keeps at most six non-null reasons in a fresh list; with eight non-null
	 * texts, only the first six are stored.
	 */
	private void parseUnsubscribeReason(JSONObject itemjson) {

		if (itemjson.containsKey("val")) {
			String val = itemjson.getString("val");
			JSONObject jsonobject = JSONObject.parseObject(val);
			JSONArray jsonarr = jsonobject.getJSONArray("text");
			if (jsonarr != null) {
				Iterator iter = jsonarr.iterator();
				mUnsubscribeReasons = new ArrayList();
				// The size check runs before next(), so iteration stops once six reasons are held,
				// without consuming the rest.
				while (iter.hasNext() && mUnsubscribeReasons.size() < 6) {
					String reason = (String) iter.next();

					if (reason == null) {
						continue;
					}

					mUnsubscribeReasons.add(reason);
				}
			}

			// sep and end override the defaults only when non-empty, so "" keeps "，" and "。".
			if (jsonobject.containsKey("sep") && StringUtils.isNotEmpty((CharSequence) jsonobject.getString("sep"))) {
				mUnsubscribeSep = jsonobject.getString("sep");
			}

			if (jsonobject.containsKey("end") && StringUtils.isNotEmpty((CharSequence) jsonobject.getString("end"))) {
				mUnsubscribeEnd = jsonobject.getString("end");
			}
		}
	}

	/**
	 * Same flow as parseUnsubscribeReason but with a cap of three; texts [a, null, b, c, d] store
	 * a, b, c.
	 */
	private void parseSearchReason(JSONObject itemjson) {
		if (itemjson.containsKey("val")) {
			String val = itemjson.getString("val");
			JSONObject jsonobject = JSONObject.parseObject(val);
			JSONArray jsonarr = jsonobject.getJSONArray("text");
			if (jsonarr != null) {
				Iterator iter = jsonarr.iterator();
				mSearchReasons = new ArrayList();
				while (iter.hasNext() && mSearchReasons.size() < 3) {
					String reason = (String) iter.next();

					if (reason == null) {
						continue;
					}

					mSearchReasons.add(reason);
				}
			}
			if (jsonobject.containsKey("sep") && StringUtils.isNotEmpty((CharSequence) jsonobject.getString("sep"))) {
				mSearchSep = jsonobject.getString("sep");
			}
			if (jsonobject.containsKey("end") && StringUtils.isNotEmpty((CharSequence) jsonobject.getString("end"))) {
				mSearchEnd = jsonobject.getString("end");
			}
		}
	}

	/**
	 * The default tip from the app's string resources is replaced only by a non-empty text.
	 */
	private void parseInvalidRingTip(String itemStr) {
		JSONObject itemjson = JSONObject.parseObject(itemStr);
		if (itemjson.containsKey("text")) {
			String invalidTip = itemjson.getString("text");
			if (StringUtils.isNotEmpty((CharSequence) invalidTip)) {
				mInvalidRingTip = invalidTip;
			}
		}
	}

	/**
	 * Adds non-empty numbers until mQQList holds two. Because the list is never reset, the cap
	 * spans calls; ["", "111", "222", "333"] on an empty list stores 111 and 222.
	 */
	private void parseQQList(String itemStr) {
		JSONObject itemjson = JSONObject.parseObject(itemStr);
		if (itemjson.containsKey("qq")) {
			JSONArray jsonarr = itemjson.getJSONArray("qq");
			if (jsonarr != null) {
				Iterator iter = jsonarr.iterator();
				while (iter.hasNext() && mQQList.size() < 2) {
					String qquin = (String) iter.next();
					if (StringUtils.isNotEmpty((CharSequence) qquin)) {
						mQQList.add(qquin);
					}
				}
			}
		}

		if (itemjson.containsKey("sep")) {
			String qqsep = itemjson.getString("sep");
			if (StringUtils.isNotEmpty((CharSequence) qqsep)) {
				mQQSep = qqsep;
			}
		}
	}

	/**
	 * Mirrors parseQQList for hotline numbers, with the same two-entry cap shared across calls.
	 */
	private void parseCallerList(String itemStr) {
		JSONObject itemjson = JSONObject.parseObject(itemStr);
		if (itemjson.containsKey("tel")) {
			JSONArray jsonarr = itemjson.getJSONArray("tel");
			if (jsonarr != null) {
				Iterator iter = jsonarr.iterator();
				while (iter.hasNext() && mCallerList.size() < 2) {
					String qquin = (String) iter.next();
					if (StringUtils.isNotEmpty((CharSequence) qquin)) {
						mCallerList.add(qquin);
					}
				}
			}
		}

		if (itemjson.containsKey("sep")) {
			String qqsep = itemjson.getString("sep");
			if (StringUtils.isNotEmpty((CharSequence) qqsep)) {
				mCallerSep = qqsep;
			}
		}
	}

	/**
	 * Always creates a new LocalPushConfig, so an item without any known key still replaces the
	 * previous config with an empty one. interval uses 0 as the parse fallback, and isalarm is
	 * true only for "1", ignoring case.
	 */
	private void parseLocalPushConfig(String val) {
		JSONObject jsonobject = JSONObject.parseObject(val);
		mLocalPushConfig = new QueryConfigsResult$LocalPushConfig();
		if (jsonobject.containsKey("text")) {
			mLocalPushConfig.text = jsonobject.getString("text");
		}
		if (jsonobject.containsKey("interval")) {
			String interval = jsonobject.getString("interval");
			mLocalPushConfig.interval = NumberUtils.parseInt(interval, 0);
		}
		if (jsonobject.containsKey("isalarm")) {
			String isalarm = jsonobject.getString("isalarm");
			mLocalPushConfig.isalarm = isalarm.equalsIgnoreCase("1");
		}
		if (jsonobject.containsKey("id")) {
			mLocalPushConfig.id = jsonobject.getString("id");
		}
	}

	private void parseTTSLimit(String itemStr) {
		JSONObject itemjson = JSONObject.parseObject(itemStr);
		if (itemjson.containsKey("limit")) {
			String limit = itemjson.getString("limit");
			if (StringUtils.isNotEmpty((CharSequence) limit)) {
				// The limit is trimmed before parsing, so " 100 " becomes 100; zero or negative
				// results leave the current value.
				int limitNum = NumberUtils.parseInt(limit.trim(), 0);
				if (limitNum > 0) {
					mTTsMaxLen = limitNum;
				}
			}
		}
	}

	/**
	 * Builds a fresh FeedBackConfig on every call; its opentype later decides isOpenInnerWeb.
	 */
	private void parseFeedBackConfig(String logindatajsonStr) {
		JSONObject jsonobject = JSONObject.parseObject(logindatajsonStr);

		mFeedBackConfig = new QueryConfigsResult$FeedBackConfig();
		if (jsonobject.containsKey("text")) {
			mFeedBackConfig.text = jsonobject.getString("text");
		}
		if (jsonobject.containsKey("texturl")) {
			mFeedBackConfig.texturl = jsonobject.getString("texturl");
		}
		if (jsonobject.containsKey("opentype")) {
			mFeedBackConfig.opentype = jsonobject.getString("opentype");
		}
	}

	/**
	 * The id must be non-empty and one of VALID_PAGEID; "05" is rejected and the default "00"
	 * stays.
	 */
	private void parseFirstPageConfig(String logindatajsonStr) {
		JSONObject jsonobject = JSONObject.parseObject(logindatajsonStr);
		if (jsonobject.containsKey("id")) {
			String id = jsonobject.getString("id");
			if (StringUtils.isNotEmpty((CharSequence) id) && isPageIdValid(id))
			{
				mFirstPageId = id;
			}
		}
	}

	/**
	 * 检验id是否合法
	 */
	public static boolean isPageIdValid(String id) {
		// Linear scan over the whitelist; a null id gives false because String.equals(null) is
		// false.
		boolean isValid = false;
		for (int i = 0; i < VALID_PAGEID.length; i++) {
			if (VALID_PAGEID[i].equals(id)) {
				isValid = true;
				break;
			}
		}
		return isValid;
	}

	/**
	 * Stores the raw "on" string, which isShowUnsubscribe interprets later.
	 */
	private void parseUnsubscribeSwitch(String itemStr) {
		JSONObject json = JSONObject.parseObject(itemStr);
		if (json.containsKey("on")) {
			mUnsubScribeSwitch = json.getString("on");
		}
	}

	public boolean isShowUnsubscribe()
	{

		// Null (never configured) or exactly "1" shows the entry. "0", "" or a differently cased
		// value hide it, because the comparison is case-sensitive.
		boolean isShow = (null == mUnsubScribeSwitch || mUnsubScribeSwitch.equals("1")) ? true : false;

		return isShow;
	}

	/**
	 * A missing "on" leaves the flag unchanged. "1" in any case sets true, and any other value,
	 * including an empty one, sets false.
	 */
	private void parseIsSecondConfirmOnOpenBiz(String itemStr) {
		JSONObject json = JSONObject.parseObject(itemStr);
		if(json.containsKey("on"))
		{
			String on=json.getString("on");
			if(StringUtils.isNotEmpty((CharSequence) on))
			{
				mIsNeedConfirmOnOpenBiz=on.equalsIgnoreCase("1")?true:false;
			}else{
				mIsNeedConfirmOnOpenBiz=false;
			}
		}
	}
	
	/**
	 * Appends non-empty IMSI strings; nothing is removed, so repeated items accumulate.
	 */
	private void parseAutoGetCallerImsi(JSONObject json){
		if(json.containsKey("value")){
			JSONArray jsonArr = json.getJSONArray("value");
			if(jsonArr!=null)
			{
				Iterator iter = jsonArr.iterator();
				while(iter.hasNext())
				{
					String slice =(String)iter.next();
					if (StringUtils.isNotEmpty((CharSequence)slice))
					{
						mGetCallerImsiList.add(slice);
					}
				}
			}
		}
	}
	/**
	 * Appends one BizCodeInfo per non-null detail object and keeps earlier entries.
	 */
	private void parseOperateSmsRule(JSONObject json){
		if(json.containsKey("detail"))
		{
			JSONArray jsonArr = json.getJSONArray("detail");
			if(jsonArr!=null)
			{
				Iterator iter = jsonArr.iterator();
				while(iter.hasNext())
				{
					JSONObject obj =(JSONObject)iter.next();
					if (obj != null)
					{
						mBizCodeInfos.add(new QueryConfigsResult$BizCodeInfo(obj));
					}
				}
			}
		}
	}
	
	
	/**
	 * Appends one FreeFlowItem per non-null freeflow object and keeps earlier entries.
	 */
	private void parseFreeFlow(JSONObject json){
		if(json.containsKey("freeflow"))
		{
			JSONArray jsonArr = json.getJSONArray("freeflow");
			if(jsonArr!=null)
			{
				Iterator iter = jsonArr.iterator();
				while(iter.hasNext())
				{
					JSONObject obj =(JSONObject)iter.next();
					if (obj != null)
					{
						mFlowItems.add(new FreeFlowItem(obj));
					}
				}
			}
		}
	}
}
