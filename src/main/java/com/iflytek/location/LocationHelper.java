/*
 * Follows the network provider's location: start seeds location with the last known fix, then
 * registers for updates at least a minute and 100 metres apart, delivered on the main looper; stop
 * unregisters. mStarted makes stop remove updates only after a registration succeeded. The field
 * is volatile so other threads can read the newest fix.
 */
package com.iflytek.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/** Follows the device's network location while started; location holds the latest fix. */
public class LocationHelper implements LocationListener {

	public volatile Location location;

	private boolean mStarted;

	public void init() {
		location = null;
		mStarted = false;
	}

	public void start(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location last = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (last != null) {
				location = last;
			}
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000L, 100f, this, Looper.getMainLooper());
			mStarted = true;
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	public void stop(Context context) {
		if (mStarted) {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			lm.removeUpdates(this);
			mStarted = false;
		}
	}

	@Override
	public void onLocationChanged(Location l) {
		location = l;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
