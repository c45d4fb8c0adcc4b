/*
 * Runs in the background and listens for call state changes through TelephonyManager. On ringing,
 * or when a call ends, it shows the call show view as a system top window with a close button.
 * Other code starts it through the static startService methods, which can also replay the current
 * call state with a phone number. stopService sends a stop action to the running service instead
 * of stopping it directly. showActivity loads the layout class from CallShowApplication, fills in
 * the number, starts a lookup and records a usage stat, and a shared static Timer can dismiss the
 * window after a delay.
 */
package com.iflytek.callshow.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iflytek.callshow.CallShowApplication;
import com.iflytek.callshow.app.preview.CallShowLayoutManage;
import com.iflytek.callshow.app.preview.CallShowObserver;
import com.iflytek.callshow.base.CallShowConfig;
import com.iflytek.callshow.utils.SystemAlertWindowManager;
import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.stat.NewStat;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.utility.StringUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CallShowService extends Service {

    private static final String STOP_ACTION = "stop_service";

    private TelephonyManager telephonyManager;
    /**
     * Previous state seen by the listener, needed to tell a call ending (OFFHOOK then IDLE) from
     * an IDLE that follows only ringing.
     */
    int lastPhoneState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Shared by every instance and by the static timer methods, and cancelled in onDestroy.
     */
    private static Timer phoneStateTimer = new Timer();
    static TimerTask timerTask = null;

    private PhoneStateListener listener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
        	try {
        		
        		boolean toShow = false;
        		boolean isComingIn = false;
           	    Logger.log().e("onCallStateChanged:" + state);
        		// Example: RINGING shows the incoming view, and OFFHOOK shows nothing. The IDLE
        		// after OFFHOOK shows the view with isComingIn false. A missed call, RINGING then
        		// IDLE, shows nothing at its end because lastPhoneState is RINGING.
        		if (state == TelephonyManager.CALL_STATE_RINGING){
        			isComingIn = true;
        			toShow = true;
        		}else if(state == TelephonyManager.CALL_STATE_IDLE && lastPhoneState == TelephonyManager.CALL_STATE_OFFHOOK) {
        			isComingIn = false;
        			toShow = true;
        		}
        		
        		// The first-install check runs only when a show is due, so the first such call
        		// after install consumes it and shows nothing.
        		if(toShow && ! CallShowConfig.isFirstInstall()){
        		    Logger.log().i("CallShowService isComingIn:" + isComingIn );
        			CallShowService.showActivity(isComingIn, incomingNumber);
        		}
        		
				// Skipped when anything above throws, so the old state is kept for the next
				// callback.
				lastPhoneState = state;
        	} catch (Exception e) {
        		// 来电秀展示失败时忽略，不影响通话
        	}
        }
    };

    public static void startService(Context context, boolean isInCall, String phone) {
        Intent intent = new Intent(context, CallShowService.class);
        // Extras are added only for a non-empty number, and onStartCommand replays the call state
        // only when the phone extra is present.
        if(StringUtils.isNotEmpty(phone)){
        	intent.putExtra("phone", phone);
            intent.putExtra("in_call", isInCall);
        }
        context.startService(intent);

        Logger.log().d("isIncoming:" + isInCall + " phoneNum:" + phone);
    }

    public static void startService(Context context) {
        Intent intent = new Intent(context, CallShowService.class);
        context.startService(intent);
    }

    public static void stopService(Context context) {
        Intent intent = new Intent(context, CallShowService.class);
        // The stop goes through onStartCommand: the service sees STOP_ACTION and calls stopSelf.
        intent.setAction(STOP_ACTION);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //获取电话服务, 并设置电话切换状态监听
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        Logger.log().i("启动监听 telephonyManager LISTEN_CALL_STATE");
        // The listener stays registered for the life of the service and is removed in onDestroy
        // with LISTEN_NONE.
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onDestroy() {
    	// Cancelling the shared timer drops any pending dismissal of the top window.
    	phoneStateTimer.cancel();
        if (telephonyManager != null) {
        	Logger.log().i(" 取消 启动监听 telephonyManager");
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent passes this check and the state replay below, so only the call state is
        // logged.
        if(intent != null && STOP_ACTION.equals(intent.getAction())){
            stopSelf();
            return START_NOT_STICKY;
        }

        if(telephonyManager != null){
            int callState = telephonyManager.getCallState();
            if(  intent != null && intent.hasExtra("phone")){
                String phoneNum = intent.getStringExtra("phone");

                // Feeds the current state into the same listener, so starting with a number while
                // ringing shows the incoming view at once, and lastPhoneState advances as if the
                // system had reported it.
                listener.onCallStateChanged(callState, phoneNum);
            }
            Logger.log().e("CallShow callState:" + callState);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public static boolean isServiceRunning(Context context, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 30 running services are examined, and a match needs the exact class name.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(30);
        if (serviceList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    public static void showActivity(boolean IsComeIn, String PhoneNumber)
    {
    	Logger.log().d("showActivity IsComeIn : "+IsComeIn );
    	// A null class triggers one reload; if that fails, the method returns with nothing shown
    	// and no stat recorded.
    	Class useLoadClass = CallShowApplication.getInstance().getUseLoadClass();
    	if(useLoadClass == null){
    		if(CallShowApplication.getInstance().reloadUseResource()){
    			//reloadUseResource成功后获取新的资源
        		useLoadClass = CallShowApplication.getInstance().getUseLoadClass();
        		Logger.log().i("reloadUseResource success");
    		}else{
    			return;
    		}
    	}
    	Logger.log().d("showActivity over 1");
    	CallShowLayoutManage callShowLayoutManage = new CallShowLayoutManage(useLoadClass,IsComeIn);
    	Logger.log().d("showActivity over 2");

        // The view is wrapped with a close button before being added as a top window from the
        // application context.
        View viewCallShow = addCloseBtn(callShowLayoutManage.getCallShowView());
        SystemAlertWindowManager.showTopWindow(CallShowApplication.getInstance().getApplication().getApplicationContext(), viewCallShow);
    	Logger.log().d("showActivity over 3");

    	callShowLayoutManage.setOnCallListener(new CallShowObserver());
    	Logger.log().d("PhoneNumber : "+PhoneNumber);

    	// The displayed name starts as the raw number, and the lookup below is skipped for a null
    	// or empty number.
    	callShowLayoutManage.setName(PhoneNumber, "");
    	if(StringUtils.isNotEmpty(PhoneNumber)){
    		callShowLayoutManage.startSearch(PhoneNumber);
    	}
    	Logger.log().d("showActivity over");
    	// Only the stat label differs by direction; both branches pass the same resource type.
    	if(IsComeIn){
    	   analyseUserOptStat("来电秀", "33");
    	}else{
    		analyseUserOptStat("去电秀", "33");
    	}
    }

    private static View addCloseBtn(View viewCallShow) {
        FrameLayout frameLayout = new FrameLayout(viewCallShow.getContext());
        // The call show view fills the frame, and the close button is added after it so it draws
        // on top, at the top right with sizes and margins from dimension resources.
        ViewGroup.LayoutParams frLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.addView(viewCallShow, frLp);
        View view = View.inflate(viewCallShow.getContext(), R.layout.close_callshow_btn, null);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewHelper.getDimensionPixelSize(R.dimen.call_show_close_width),
                ViewHelper.getDimensionPixelSize(R.dimen.call_show_close_height));
        flp.topMargin = ViewHelper.getDimensionPixelSize(R.dimen.call_show_close_margin_top);
        flp.rightMargin = ViewHelper.getDimensionPixelSize(R.dimen.call_show_close_margin_right);
        flp.gravity = Gravity.TOP | Gravity.RIGHT;
        frameLayout.addView(view, flp);


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing only dismisses the top window; the service keeps listening for later
                // calls.
                SystemAlertWindowManager.dismiss();

            }
        });
        return frameLayout;
    }


    static void analyseUserOptStat(String actionName, String resType) {
        StatHelper.getInstance().analyseUserOptStat("", "", "", NewStat.LOCTYPE_CALLSHOW, actionName,
                NewStat.OBJTYPE_CALLSHOW, resType, 0, null);
    }

    public static void startPhoneStateTimer() {
        // Schedules only while timerTask is null; the task runs once after 3000 ms and dismisses
        // the top window.
        if(timerTask == null) {
            timerTask = getTimerTask();
            phoneStateTimer.schedule(timerTask, 3000);
        }
    }

    private static TimerTask getTimerTask() {
        return new TimerTask() {
            @Override
            public void run()  {
                Logger.log().d("PhoneState notify.run in");

                SystemAlertWindowManager.dismiss();
            }
        };
    }
}
