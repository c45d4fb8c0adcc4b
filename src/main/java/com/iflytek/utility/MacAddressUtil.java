package com.iflytek.utility;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** Reads the device's Wi-Fi MAC address. */
public class MacAddressUtil {

	/** The Wi-Fi MAC address, or null when the Wi-Fi service or its connection info is unavailable. */
	public static String getMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
			return info != null ? info.getMacAddress() : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
