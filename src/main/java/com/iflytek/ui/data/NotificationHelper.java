package com.iflytek.ui.data;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.iflytek.bli.AppConfigHolder;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.ringdiyclient.phonerings.R;

/**
 * Shows push messages in the status bar, tagged "push" with one id per message. A tap or a
 * dismissal is sent, with the message as extra "msg", to the push transit receiver.
 */
public class NotificationHelper {

	static final String TAG = "push";
	private static final String CHANNEL_ID = "push_messages";
	private static final String TRANSIT_RECEIVER = "com.iflytek.push.PushMessageTransitReceiver";
	// the actions the transit receiver answers
	private static final String CLICK_ACTION = "com.iflytek.android.pushservice.action.notification.CLICK_"
			+ AppConfigHolder.getInstance().actionSuffix;
	private static final String DELETE_ACTION = "com.iflytek.android.pushservice.action.notification.DELETE_"
			+ AppConfigHolder.getInstance().actionSuffix;

	public static void showPushMessage(Context context, BaiduPushMessage msg) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			if (nm.getNotificationChannel(CHANNEL_ID) == null) {
				nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
						context.getString(R.string.push_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
			}
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		int id = msg.mID.hashCode();
		builder.setSmallIcon(R.drawable.push_notification_icon)
				.setContentTitle(msg.getTitle())
				.setContentText(msg.getDescription())
				.setAutoCancel(true)
				.setContentIntent(transitIntent(context, CLICK_ACTION, msg, id))
				.setDeleteIntent(transitIntent(context, DELETE_ACTION, msg, id));
		nm.notify(TAG, id, builder.build());
	}

	/** Takes every push message off the status bar. */
	public static void clearNotifications(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		for (StatusBarNotification n : nm.getActiveNotifications()) {
			if (TAG.equals(n.getTag())) {
				nm.cancel(TAG, n.getId());
			}
		}
	}

	private static PendingIntent transitIntent(Context context, String action, BaiduPushMessage msg, int id) {
		Intent intent = new Intent(action);
		intent.setClassName(context.getPackageName(), TRANSIT_RECEIVER);
		intent.putExtra("msg", msg);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= 23) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		// click and delete of one message need distinct request codes, or one replaces the other
		return PendingIntent.getBroadcast(context, action == CLICK_ACTION ? id * 2 : id * 2 + 1, intent, flags);
	}
}
