package com.iflytek.ui;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** Finds the device's own IPv4 address on its network interfaces and keeps it in ipAddress. */
class IpQueryRunnable implements Runnable {

	/** The address found last, or null. */
	static volatile String ipAddress;

	private final KuringBgHttpRequestManager mManager;

	IpQueryRunnable(KuringBgHttpRequestManager manager) {
		mManager = manager;
	}

	@Override
	public void run() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						ipAddress = address.getHostAddress();
						return;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
