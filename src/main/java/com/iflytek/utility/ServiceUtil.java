/*
 * Tells whether a service is running by scanning the activity manager's list of running services
 * for an exactly matching class name and, unless packageName is null, package.
 */
package com.iflytek.utility;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceUtil {

	/** Whether the service of that class, in that package, is among the running services. */
	public static boolean isServiceRunning(Context context, String className, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE is the largest count that can be asked for, so the list is not cut
		// short.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services == null) {
			return false;
		}
		for (ActivityManager.RunningServiceInfo info : services) {
			// A service entry with no component name is skipped rather than dereferenced.
			if (info.service != null && info.service.getClassName().equals(className)
					&& (packageName == null || packageName.equals(info.service.getPackageName()))) {
				return true;
			}
		}
		return false;
	}
}
