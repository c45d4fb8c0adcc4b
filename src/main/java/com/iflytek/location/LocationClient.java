package com.iflytek.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * Locates with the phone's own location service: the last known place of the network or GPS
 * provider, turned into province and city by the geocoder, on a worker thread. Without a place or
 * a geocoder answer the listener hears an empty result.
 */
public class LocationClient implements LocationProvider {

	private LocationListener mListener;
	private Handler mHandler;
	private volatile int mRequest;

	@Override
	public void init() {
		mHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void setListener(LocationListener listener) {
		mListener = listener;
	}

	@Override
	public void requestLocation(Context context) {
		final Context app = context.getApplicationContext();
		final int request = ++mRequest;
		new Thread("locate") {
			@Override
			public void run() {
				final LocationInfo info = locate(app);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (request == mRequest && mListener != null) {
							mListener.onLocationResult(info);
						}
					}
				});
			}
		}.start();
	}

	@Override
	public void stopLocating(Context context) {
		mRequest++;
	}

	static LocationInfo locate(Context context) {
		LocationInfo info = new LocationInfo();
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location place = null;
			for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
				if (place == null && lm != null && lm.isProviderEnabled(provider)) {
					place = lm.getLastKnownLocation(provider);
				}
			}
			if (place != null && Geocoder.isPresent()) {
				List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(place.getLatitude(),
						place.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					info.province = found.get(0).getAdminArea();
					info.city = found.get(0).getLocality();
				}
			}
		} catch (Exception e) {
			// no permission or no geocoder answer: nothing found
		}
		return info;
	}
}
