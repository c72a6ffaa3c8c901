/*
 * Detects shakes from the accelerometer. start registers this object with the SensorManager at the
 * game rate, and stop unregisters it. onSensorChanged accepts a sample only when at least 70 ms
 * have passed since the last accepted one. It compares the new reading with the stored last
 * readings and calls onShake when the scaled change reaches the threshold. The last-reading fields
 * and the last update time are the only state carried between samples.
 */
package com.melvania.zz.zhuichatactivity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听：监听加速度传感器，两次检测间加速度变化足够大时回调 onShake
 */
public class ShakeListener implements SensorEventListener {

	// 速度阈值，摇晃速度达到该值后产生作用
	private static final int SPEED_SHRESHOLD = 3000;
	// 两次检测的时间间隔（毫秒）
	private static final int UPTATE_INTERVAL_TIME = 70;

	private SensorManager sensorManager;
	private Sensor sensor;
	private OnShakeListener onShakeListener;
	private Context mContext;
	// 上次的加速度
	private float lastX;
	private float lastY;
	private float lastZ;
	// 上次检测时间
	private long lastUpdateTime;

	public ShakeListener(Context c) {
		mContext = c;
	}

	/** 开始检测 */
	public void start() {
		sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			// If no SensorManager exists, sensor stays null and registration is skipped, so start
			// quietly does nothing.
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/** 停止检测 */
	public void stop() {
		// Before start has run, sensorManager is null and this call does nothing.
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentUpdateTime = System.currentTimeMillis();
		// lastUpdateTime starts at 0, so the first sample's interval is the full epoch time. That
		// makes its speed near zero even though its deltas equal the whole reading.
		long timeInterval = currentUpdateTime - lastUpdateTime;
		if (timeInterval < UPTATE_INTERVAL_TIME) {
			return;
		}
		lastUpdateTime = currentUpdateTime;

		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;

		lastX = x;
		lastY = y;
		lastZ = z;

		// The length of the change vector is divided by the elapsed milliseconds and multiplied by
		// 10000. For example, deltas (3,4,0) over 100 ms give 5/100*10000 = 500, below 3000; over
		// 70 ms the vector length must reach 21 to trigger.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
		// Each accepted sample can fire onShake, so a long shake produces repeated callbacks at
		// most one per 70 ms.
		if (speed >= SPEED_SHRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/** 摇晃回调 */
	public interface OnShakeListener {
		void onShake();
	}
}
