package com.iflytek.location;

/** Hears the outcome of a location request; result holds no place when locating failed. */
public interface LocationListener {

	void onLocationResult(LocationInfo result);
}
