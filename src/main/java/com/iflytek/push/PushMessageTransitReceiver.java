/*
 * Handles taps on and dismissals of push notifications, as broadcasts whose action strings carry a
 * per-app suffix. A tap reports click statistics, clears the shown notifications, drops the tapped
 * message from the persisted notification list and then opens a screen chosen by the message
 * sub-type. Whenever the app's manager service is not running, the tap starts the splash screen
 * and hands it the message instead. Otherwise startNotificationClient usually runs first and the
 * target activity is started as a new task. A dismissal only reports statistics.
 */
package com.iflytek.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.iflytek.bli.AppConfigHolder;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.player.PlayerService;
import com.iflytek.playnotification.NotificationStartClientActivity;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.KuRingDetailActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MessageActivity;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.WebViewActivity;
import com.iflytek.ui.act.ExclusiveMainPageActivity;
import com.iflytek.ui.act.SeekRingDetailActivity;
import com.iflytek.ui.create.CreateWorkActivity;
import com.iflytek.ui.data.NotificationHelper;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.helper.UrlHelper;
import com.iflytek.ui.search.SearchResultActivity;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.ServiceUtil;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.WebUtil;

import java.util.ArrayList;

public class PushMessageTransitReceiver extends BroadcastReceiver {
	/**
	 * The suffix is read from AppConfigHolder once, when the class is initialised, so both action
	 * strings stay fixed for the life of the process and must match the actions put on the
	 * notification intents.
	 */
	public static final String CLICK_ACTION = "com.iflytek.android.pushservice.action.notification.CLICK_"+AppConfigHolder.getInstance().actionSuffix; 
	public static final String DELETE_ACTION = "com.iflytek.android.pushservice.action.notification.DELETE_"+AppConfigHolder.getInstance().actionSuffix; 

	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
        // The action is compared against the constants rather than the other way round, so a
        // broadcast with a null action falls through both branches and is ignored.
        if(CLICK_ACTION.equals(action)){
        	BaiduPushMessage msg = (BaiduPushMessage) intent.getSerializableExtra("msg");
        	// A message without an ID is ignored completely: no statistics, no clearing of
        	// notifications and no navigation.
        	if(msg != null && StringUtils.isNotEmpty(msg.mID)) {
        		PlayerService.handlePushClick(context);
                NotificationHelper.clearNotifications(context);
        		
        		// Only notification messages get the click report and sub-type dispatch; system
        		// user messages take the branch further down, and any other kind is only logged.
        		if(msg.isNotification()) {
        			// The fourth argument tells push channels apart: "2" when isGetuiMsg() is
        			// true, "1" otherwise. The third argument is "3" for a click here and "8" for
        			// a dismissal further down.
        			if(msg.isGetuiMsg()){
        				StatHelper.getInstance().reportPushEvent(msg.mID, msg.mTitle, "3", "2");
        			}else {
        				StatHelper.getInstance().reportPushEvent(msg.mID, msg.mTitle, "3", "1");
        			}
        			PushMessageReceiver.statPushEvent("msg_open", msg.mID, msg.mTitle);
        			
        			// 点击过之后从缓存中移除掉已经显示过的消息
        			String msgID = msg.mID;
        			// The inner empty check repeats this one, so the cache work runs exactly when
        			// context is non-null and the ID is non-empty.
        			if(context != null && !StringUtils.isEmpty(msgID)) {
        				if(!StringUtils.isEmpty(msgID)) {
        					// The cache entry is used only when it is an ArrayListPushHelper; any
        					// other object, or none, is treated like an empty list and nothing is
        					// written.
        					Object cached = CacheForEverHelper.get("key_notification");
        					ArrayList list;
        					if(cached != null && cached instanceof CacheForEverHelper.ArrayListPushHelper) {
        						list = ((CacheForEverHelper.ArrayListPushHelper) cached).mList;
        					} else {
        						list = null;
        					}
        					if(list != null && !list.isEmpty()) {
        						int size = list.size();
        						// Only the first entry whose ID matches is removed. The loop
        						// breaks right after remove(i), so the stale size and shifted
        						// indices are never used again. Example: list IDs [a, b, c] with
        						// msgID b removes index 1, stores [a, c] and stops.
        						for(int i = 0; i < size; i++) {
        							if(msgID.equals(((BaiduPushMessage) list.get(i)).mID)) {
        								list.remove(i);
        								// The shortened list is wrapped again and written back
        								// under the same key so the removal persists.
        								CacheForEverHelper.put("key_notification",
        										new CacheForEverHelper.ArrayListPushHelper(list), -1);
        								break;
        							}
        						}
        					}
        				}
        				// This broadcast is sent even when the ID was not in the cache, so
        				// listeners are told on every valid click.
        				context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RM));
        			}
        			
        			String msgSubType= msg.mMsgSubType;
                    LogUtil.log("", "msg.mBurl : "+msg.mBurl);
                    // Sub-type "1" needs only metadata: its URL, passed through
                    // UrlHelper.getPlayUrl, becomes the link of an AppItem named after the app.
                    // The item is queued with KuRingManagerService, and a toast tells the user it
                    // was queued.
                    if("1".equals(msgSubType)) {//1.应用(*.apk)升级  触发应用更新
                      if(msg.mMetaData != null) {
    					AppItem app = new AppItem();
    					app.mAppId = "0"; 
    					app.mLinkUrl = UrlHelper.getPlayUrl(context, msg.mMetaData.mUrl); 
    					app.mAppName = context.getString(R.string.app_name);
    					app.mAppDesc = app.mAppName+"升级";

    					KuRingManagerService.addDownloadTask(context, app);
    					
    					Toast.makeText(context, "该应用已加入下载队列", Toast.LENGTH_LONG).show();
                      }
                    }else if("2".equals(msgSubType)) {
                        // Sub-type "2" only runs startNotificationClient and opens no further
                        // screen.
                        startNotificationClient(context);
                    }else if("3".equals(msgSubType)) {//打开链接
                    	if(msg.mMetaData != null){
	        				String url = msg.mMetaData.mUrl;
		        			if(!StringUtils.isEmpty(url)) {
		        				WebUtil.openUrl(context, url);
		        			}
                    	}
                    }else if("4".equals(msgSubType)){//打开内部Web
                    	if(msg.mMetaData != null){
    	        			String url = msg.mMetaData.mUrl;
    		        		if(!StringUtils.isEmpty(url)){
    		        			// From here on, most branches repeat one pattern. If the manager
    		        			// service is not running, the splash screen gets the whole message
    		        			// so the app can start first. Otherwise startNotificationClient
    		        			// runs and then the target activity opens.
    		        			if(!isKuRingServiceRunning(context)) {
    		        				startSplashWithMessage(context, msg);
    		                    } else {
    		                    	startNotificationClient(context);
    		                    	Intent intent2 = new Intent(context, WebViewActivity.class);
    		        				intent2.putExtra("url", url);
    		        				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		        				context.startActivity(intent2);
    		                    }
    		        		}
                    	}
                    }else if("5".equals(msgSubType)){//打开征集详情页
                    	// Sub-type "5" requires a metadata ID and sends it in a Bundle under
                    	// "come_from_seekringtab", together with the message's mBurl as the
                    	// request URL.
                    	if(msg.mMetaData != null && !StringUtils.isEmpty(msg.mMetaData.mID)){
                    		if(!isKuRingServiceRunning(context)) {
                    			startSplashWithMessage(context, msg);
                            } else {
                            	startNotificationClient(context);
                            	Intent mIntent = new Intent(context, SeekRingDetailActivity.class);
                    			Bundle params = new Bundle();
                    			params.putString("askring_id", msg.mMetaData.mID);
                    			params.putString("from_type", "from_type_msg");
                    			params.putString("formsg_requesturl", msg.mBurl);
                    			mIntent.putExtra("come_from_seekringtab", params);
                    			params.putString("tag_loc", "消息");
                    			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    			context.startActivity(mIntent);
                            }
                    	}
                    }else if("6".equals(msgSubType) || "7".equals(msgSubType)){
                    	if(msg.mMetaData != null) {
							String resID = msg.mMetaData.mID;
							if(!StringUtils.isEmpty(resID)){
								if(!isKuRingServiceRunning(context)) {
									startSplashWithMessage(context, msg);
			                    } else {
			                    	startNotificationClient(context);
			                    	Intent detailIntent = new Intent(context, KuRingDetailActivity.class);
			                        Bundle params = new Bundle();
			                        params.putString("kuring_res_id", resID);
			                        params.putString("kuring_res_type", "3");
			                        params.putString("kuring_request_url", msg.mBurl);
			                        //详情页来源(消息)
			                        params.putString("from_pid", "7");
			            			params.putString("from_pname", "消息");  
			            			params.putString("tag_loc", "消息");
			                        detailIntent.putExtra("key_item", params);
			                        detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			                        context.startActivity(detailIntent);
			                    }
				            }
                    	}
                    	
                    }else if("8".equals(msgSubType)){
                    	if(msg.mMetaData != null && !StringUtils.isEmpty(msg.mMetaData.mID)){
                    		if (!isKuRingServiceRunning(context)) {
                    			startSplashWithMessage(context, msg);
                            } else {
                            	startNotificationClient(context);
                            	Intent detailIntent = new Intent(context,KuRingDetailActivity.class);
							    Bundle params = new Bundle();
							    params.putString("kuring_res_id",msg.mMetaData.mID);
							    params.putString("kuring_res_type","2");
		                        params.putString("kuring_request_url", msg.mBurl);
							    //详情页来源(消息)
		                        params.putString("from_pid", "7");
		            			params.putString("from_pname", "消息");  
		            			params.putString("tag_loc", "消息");
							    detailIntent.putExtra("key_item",params);
							    detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                        context.startActivity(detailIntent);
                            }
                    	}
                    }else if("9".equals(msgSubType)){//铃声详情页
                    	if(msg.mMetaData != null && !StringUtils.isEmpty(msg.mMetaData.mID)){
                    		if (!isKuRingServiceRunning(context)) {
                            	startSplashWithMessage(context, msg);
                            } else {
	                        	startNotificationClient(context);
	                        	Intent mIntent = new Intent(context, RingDetailActivity.class);
	                            mIntent.putExtra("workid", msg.mMetaData.mID);
	                            mIntent.putExtra("from_type", "msg");
	                            mIntent.putExtra("formsg_requesturl", msg.mBurl);
	                            mIntent.putExtra("reqforcomment", false);
	                            // The message ID fills both the second and fifth StatInfo
	                            // arguments, with NewStat's message location type and ring object
	                            // type.
	                            mIntent.putExtra("statinfo", new StatInfo("消息", msg.mID, msg.getTitle(),NewStat.LOCTYPE_MSG,msg.mID,NewStat.OBJTYPE_RING,0));
	                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            context.startActivity(mIntent);
                            }
                    	}                                      	
                    }else if("10".equals(msgSubType)){
                    	// Sub-type "10" is keyed on a non-empty metadata URL, not on an ID. It
                    	// passes the message title and description and the metadata ID under
                    	// "actid" to KuRingCordovaActivity.
                    	if(msg.mMetaData != null && !StringUtils.isEmpty(msg.mMetaData.mUrl)){
                    		if(!isKuRingServiceRunning(context)){
                                startSplashWithMessage(context, msg);
                       }else {
                   	        startNotificationClient(context);
                   	        Intent intent3 = new Intent(context, KuRingCordovaActivity.class);
       					    intent3.putExtra("link_url", msg.mMetaData.mUrl);
       					    intent3.putExtra("title", msg.mTitle);
					        intent3.putExtra("sub_title", msg.mDescription);
	       					intent3.putExtra("actid", msg.mMetaData.mID);
				            intent3.putExtra("tag_loc", "消息");
                            intent3.putExtra("reqforcomment", false);
	       					intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	       					context.startActivity(intent3);                   	        
                   }
                    	}
                   
                    }else if("11".equals(msgSubType)){//专属详情页
                    	if(msg.mMetaData != null){
                    		String exclusiveID = msg.mMetaData.mID;
                    		// Sub-type "11" needs a non-empty metadata ID, which goes to the
                    		// exclusive page as "excid".
                    		if(!StringUtils.isEmpty(exclusiveID)){
                    			if (!isKuRingServiceRunning(context)) {
                    				startSplashWithMessage(context, msg);
                                } else {
      	                        	startNotificationClient(context);
      	                        	
      	                        	Intent mIntent = new Intent(context, ExclusiveMainPageActivity.class);
      	                        	mIntent.putExtra("excid", exclusiveID);
      	                            mIntent.putExtra("formsg_requesturl", msg.mBurl);
      	                            mIntent.putExtra("from_type", "fromtype_msg");
      	                            mIntent.putExtra("tag_loc", "消息");
      	                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      	                            
      	                            context.startActivity(mIntent);
      	                        }
                    		}
                    	}
                    }else if ("12".equalsIgnoreCase(msgSubType)) { // 12.进入“铃声制作”页面
            			if (!isKuRingServiceRunning(context)) {
            				startSplashWithMessage(context, msg);
                        } else {
            				Intent mIntent = new Intent(context, CreateWorkActivity.class);
            				Bundle b = new Bundle();
            				// The create page is told it was entered from the splash path, even
            				// though this intent comes from a notification click.
            				b.putBoolean("key_enter_from_splash", true);
            				mIntent.putExtra("tts_bundle_param", b);
            				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            				context.startActivity(mIntent);
                        }
            		} else if ("13".equalsIgnoreCase(msgSubType)) { // 13.进入搜索页面
            			if (!isKuRingServiceRunning(context)) {
            				startSplashWithMessage(context, msg);
                        } else {
            				Intent mIntent = new Intent(context, TextSearchActivity.class);
            				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            				context.startActivity(mIntent);
                        }
            		} else if ("14".equalsIgnoreCase(msgSubType)) { // 14.进入搜索结果页
            			if (!isKuRingServiceRunning(context)) {
            				startSplashWithMessage(context, msg);
                        } else {
            				Intent mIntent = new Intent(context, SearchResultActivity.class);
            				// Only this branch reads metadata null-safely: without metadata the
            				// search text extra is null, but the page still opens.
            				mIntent.putExtra("msg_key", msg.mMetaData != null ? msg.mMetaData.mTxt : null);
            				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            				mIntent.putExtra("request_url", msg.mBurl);
            				context.startActivity(mIntent);
                        }
            		}
        		} else if(msg.isSystemUserMessage()){
        			String userID = msg.mUserID;
        			if(!StringUtils.isEmpty(userID)){
        				StatHelper.getInstance().analyseUserOptStat("消息", msg.mID, msg.getDescription(), NewStat.LOCTYPE_USERNOTIFI, msg.mMsgSubType, NewStat.OBJTYPE_USERNOTIFI, "31", 0, null);
        				if (!isKuRingServiceRunning(context)) {
        					startSplashWithMessage(context, msg);
                        } else {
                        	startNotificationClient(context);
                        	Intent mIntent = new Intent(context,MessageActivity.class);
                            mIntent.putExtra("tag_loc", "消息");
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mIntent.putExtra("userid", userID);
                            context.startActivity(mIntent);
						}       		
        			}
        		} else {
        			// Messages that are neither notifications nor system user messages are only
        			// logged and open nothing.
        			LogUtil.log("pushdev", "不支持的类型");
        		}
        	}
        }else if(DELETE_ACTION.equals(action)){
        	// Dismissal reports do not require a message ID, unlike clicks; only the notification
        	// check applies.
        	BaiduPushMessage msg = (BaiduPushMessage) intent.getSerializableExtra("msg");
        	if(msg != null && msg.isNotification()) {
        		if(msg.isGetuiMsg()) {
        			StatHelper.getInstance().reportPushEvent(msg.mID, msg.mTitle, "8", "2");
        		}else {
        			StatHelper.getInstance().reportPushEvent(msg.mID, msg.mTitle, "8", "1");
        		}
                PushMessageReceiver.statPushEvent("msg_clear", msg.mID, msg.mTitle);
        	}
        }
	}
	
	/**
	 * Runs before most direct navigations. The activity started here is separate from the target
	 * screen, and it is started first.
	 */
	private static void startNotificationClient(Context context) {
        Intent intent = new Intent(context, NotificationStartClientActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
	
	// 客户端未运行时经闪屏页启动并带上消息
    private static void startSplashWithMessage(Context context, BaiduPushMessage msg) {
        // The intent has the launcher's MAIN action and category, and the splash activity is named
        // by a string. setFlags replaces any earlier flags and leaves only NEW_TASK, which
        // starting from a receiver's context needs. The message itself travels as a serializable
        // extra.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(context.getPackageName(), "com.iflytek.ui.SplashActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         intent.putExtra("from_msg_start_msg", msg);
        context.startActivity(intent);
    }
	 
	/**
	 * The manager service is looked up by its class name in this app's package, through the
	 * application context. A renamed service class would make this check fail, so every click
	 * would take the splash path.
	 */
	private static boolean isKuRingServiceRunning(Context context) {
        return ServiceUtil.isServiceRunning(context.getApplicationContext(), "com.iflytek.ui.KuRingManagerService", context.getPackageName());
    }
}
