/*
 * Handles the location dialog's choice. Item 0 flips whether location is shown, saves the choice,
 * starts or stops locating, and updates the label. Any other item only resets the arrow.
 */
package com.iflytek.ui.ringshow;

import android.content.DialogInterface;

import com.iflytek.ringdiyclient.phonerings.R;

/** Turns showing the location on (locating starts) or off; the choice is kept for the next show. */
class LocationSelectListener implements DialogInterface.OnClickListener {

	private final ReleaseRingShowActivity activity;

	LocationSelectListener(ReleaseRingShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The arrow is reset before the check, so it returns to its resting image whatever item
		// was chosen.
		activity.locationArrow.setImageResource(R.drawable.ic_arrow);
		if (which != 0) {
			return;
		}
		activity.locationEnabled = !activity.locationEnabled;
		ReleaseRingShowActivity.saveLocationEnabled(activity.locationEnabled);
		if (activity.locationEnabled) {
			activity.locationProvider.requestLocation(activity);
		} else {
			activity.locationProvider.stopLocating(activity);
		}
		activity.updateLocationText(activity.locationEnabled);
	}
}
