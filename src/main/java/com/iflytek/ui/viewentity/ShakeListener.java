package com.iflytek.ui.viewentity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Hears the phone being shaken through its accelerometer: a change of the acceleration beyond
 * SHAKE_THRESHOLD between two readings at least UPDATE_INTERVAL ms apart is a shake, told to the
 * OnShakeListener. Listens between start and stop.
 */
public class ShakeListener implements SensorEventListener {

	/** Change of acceleration (m/s², summed over the axes) that counts as a shake. */
	static final float SHAKE_THRESHOLD = 17f;
	static final long UPDATE_INTERVAL = 70;

	public interface OnShakeListener {
		void onShake();
	}

	private final SensorManager mSensorManager;
	private OnShakeListener mListener;
	private long mLastUpdate;
	private float mLastX;
	private float mLastY;
	private float mLastZ;
	private boolean mHasLast;

	public ShakeListener(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mListener = listener;
	}

	public void start() {
		if (mSensorManager == null) {
			return;
		}
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			mHasLast = false;
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = System.currentTimeMillis();
		if (mHasLast && now - mLastUpdate < UPDATE_INTERVAL) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		boolean shaken = mHasLast && Math.abs(x - mLastX) + Math.abs(y - mLastY) + Math.abs(z - mLastZ) > SHAKE_THRESHOLD;
		mLastUpdate = now;
		mLastX = x;
		mLastY = y;
		mLastZ = z;
		mHasLast = true;
		if (shaken && mListener != null) {
			mListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
