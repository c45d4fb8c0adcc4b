/*
 * Holds platform identifiers, per-platform credentials, content length limits and WeChat result
 * codes for the share module. The SHARE_ITEM strings name a platform in every callback and in the
 * handler messages. The credential fields are mutable statics that start empty, and invokers and
 * tasks read them when a client is built, so the matching init method must run before authorizing
 * or sharing on that platform.
 */
package com.iflytek.share;

public class ShareConstants {
	/**
	 * 分享到微信好友
	 */
	public static final String SHARE_ITEM_WEIXIN_FRIENDS = "weixin_friends";
	/**
	 * 分享到微信朋友圈
	 */
	public static final String SHARE_ITEM_WEIXIN_CIRCLE = "weixin_circle";
	/**
	 * 分享到qq
	 */
	public static final String SHARE_ITEM_QQ = "qq";
	/**
	 * 分享到腾讯微博
	 */
	public static final String SHARE_ITEM_TENCENT_WEIBO = "tencent_weibo";
	/**
	 * 分享到新浪微博
	 */
	public static final String SHARE_ITEM_SINA_WEIBO = "sina_weibo";
	/**
	 * 分享到人人
	 */
	public static final String SHARE_ITEM_RENREN = "renren";
	/**
	 * 分享到开心
	 */
	public static final String SHARE_ITEM_KAIXIN = "kaixin";
	
	/**
	 * 微信
	 */
	public static final int WEIXIN_SHARE_FRIENDS = 1;
	/**
	 * These two ints tell WeChat sharing apart, friends versus circle. They are separate from the
	 * SHARE_ITEM strings.
	 */
	public static final int WEIXIN_SHARE_CIRCLE = 2;
	
	/**
	 * 新浪微博常量
	 */
	public static String SINA_APP_KEY = "";
	/**
	 * These fields are not final; initSinaWeiboConfig overwrites them, and the next Weibo
	 * authorize or info call picks up the new values.
	 */
	public static String SINA_APP_SECRET = "";
	public static String SINA_REDIRECT_URL = "";
	/**
	 * 腾讯微博常量
	 */
	public static String TENCENT_APP_KEY = "";
	public static String TENCENT_APP_SECRET = "";
	public static String TENCENT_REDIRECT_URL = "";
	
	/**
	 * 人人常量
	 */
	public static String RENREN_API_KEY = "";
	public static String RENREN_APP_SECRET = "";
	public static String RENREN_APP_ID = "";
	
	/**
	 * 开心常量
	 */
	public static String KAIXIN_API_KEY = "";
	public static String KAIXIN_SECRET_KEY = "";
	public static String KAIXIN_AUTHORIZE_CALLBACK_URL = "";
	
	/**
	 *QQ常量
	 */
	public static String QQ_APP_ID= ""; 
	
	/**
	 * 微信常量
	 */
	public static String WEIXIN_APP_ID= "";
	public static String WEIXIN_APP_KEY= "";
	
	/**
	 * 各个分享平台的内容长度限制
	 */
	public static final int WEIBOCONTENT_MAXNUMBER = 140;
	/**
	 * Per-platform maximum length of share text: 140 for Weibo, 240 for a Renren status, 255 for a
	 * Renren photo description, 260 for Kaixin.
	 */
	public static final int RENRENCONTENT_MAXNUMBER = 240;
	public static final int RENRENPHOTODES_MAXNUMBER = 255;
	public static final int KAIXINCONTENT_MAXNUMBER = 260;
	
	/**
	 * 微信分享状态码
	 */
	public final static int WEIXINSHARE_USER_CANCEL = -1;		//用户取消
	/**
	 * 0 is the only success code. Every failure reason is negative, and -3 is not defined.
	 */
	public final static int WEIXINSHARE_OK = 0;				//成功
	public final static int WEIXINSHARE_FAILED = -2;			//失败
	public final static int WEIXINSHARE_UNINSTALL = -4;		//没有安装微信客户端
	public final static int WEIXINSHARE_VERSION_LIMIT = -5;	//微信版本限制
	public final static int WEIXINSHARE_NOSHARECONTENT = -6;//分享内容为空
	
	/**
	 * 初始化新浪微博常量
	 */
	public static void initSinaWeiboConfig(String sinaAppKey,String sinaAppSecret,String sinaRedirectUrl) {
		SINA_APP_KEY = sinaAppKey;
		SINA_APP_SECRET = sinaAppSecret;
		SINA_REDIRECT_URL = sinaRedirectUrl;
	}
	
	/**
	 * 初始化腾讯微博常量
	 */
	public static void initTencentWeiboConfig(String tencentAppKey,String tencentAppSecret,String tencentRedirectUrl) {
		TENCENT_APP_KEY = tencentAppKey;
		TENCENT_APP_SECRET = tencentAppSecret;
		TENCENT_REDIRECT_URL = tencentRedirectUrl;
	}
	
	/**
	 * 初始化人人常量
	 */
	public static void initRenrenConfig(String renrenApiKey,String renrenAppSecret,String renrenAppId) {
		// Renren clients copy these values when they are built, so a client that already exists
		// keeps the old credentials until it is rebuilt.
		RENREN_API_KEY = renrenApiKey;
		RENREN_APP_SECRET = renrenAppSecret;
		RENREN_APP_ID = renrenAppId;
	}
	
	/**
	 * 初始化开心常量
	 */
	public static void initKaixinConfig(String kaixinApiKey,String kaixinSecretKey,String kaixinAuthorizeCallbackUrl) {
		KAIXIN_API_KEY = kaixinApiKey;
		KAIXIN_SECRET_KEY = kaixinSecretKey;
		KAIXIN_AUTHORIZE_CALLBACK_URL = kaixinAuthorizeCallbackUrl;
	}
	
	
	/**
	 * 初始化微信常量
	 */
	public static void initWeixinConfig(String weixinAppId,String weixinAppKey) {
		WEIXIN_APP_ID = weixinAppId;
		WEIXIN_APP_KEY = weixinAppKey;
	}
	
	/**
	 * 初始化qq常量
	 */
	public static void initQQConfig(String qqAppId) {
		// QQ needs only an app id, so it has one setter argument, unlike the three-value
		// platforms.
		QQ_APP_ID =qqAppId;
	}
}
