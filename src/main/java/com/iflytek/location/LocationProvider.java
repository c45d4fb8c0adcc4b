package com.iflytek.location;

import android.content.Context;

/** Finds where the phone is, by province and city. */
public interface LocationProvider {

	void init();

	void setListener(LocationListener listener);

	/** Starts locating; the listener hears the result on the main thread. */
	void requestLocation(Context context);

	void stopLocating(Context context);
}
