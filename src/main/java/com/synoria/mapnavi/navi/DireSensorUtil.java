/*
 * Reports the device heading, corrected for screen rotation, to one DirectionListener at most
 * about ten times a second. The constructor looks up the orientation sensor and sets hasSensor
 * false if it or the SensorManager is missing. registerSensorListener then starts updates and
 * unregisterSensorListener stops them. The context must be an Activity, because onSensorChanged
 * casts it to read the display rotation.
 */
package com.synoria.mapnavi.navi;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;

public class DireSensorUtil implements SensorEventListener{

	private Sensor sensor;
	private SensorManager sm;
	private DirectionListener listener;
	private Context context;
	public DireSensorUtil(Context context) {
		this.context = context;
		// 取得传感器管理器
		sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (sm == null) {
			hasSensor = false;
			return;
		}

		// 取得方向传感器
		sensor = sm.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if (sensor == null) {
			hasSensor = false;
			return;
		}
	}

	public void registerSensorListener(DirectionListener listener) {
		if (!hasSensor)
			return;

		this.listener = listener;
		// unregisterSensorListener cleared it, so a registration after it asks for it again.
		if (sensor == null)
			sensor = sm.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);

	}

	public void unregisterSensorListener() {
		listener = null;
		if (!hasSensor)
			return;
		sm.unregisterListener(this, sensor);
		sensor = null;
	}

	// 是否检测到传感器
	private boolean hasSensor = true;

	public interface DirectionListener {

		/**
		 * 
		 * @param angle
		 *            传感器获取的角度
		 */
		public void onDirection(int angle, float pitch_angle);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private long lastTime;

	@Override
	public void onSensorChanged(SensorEvent event) {
		context.getResources().getConfiguration();
		int sensorType = event.sensor.getType();
		float angle = event.values[0];
		float pitch_angle = event.values[1];

		if (sensorType == Sensor.TYPE_ORIENTATION) {

			long currTime = System.currentTimeMillis();
			// lastTime starts at zero, so the first event passes; later ones arriving within 100
			// ms of the last handled event are dropped.
			if (currTime - lastTime < 100)
				return;

			lastTime = currTime;

			Display display = ((Activity) context).getWindowManager()
					.getDefaultDisplay();
			int rotation = display.getRotation();
			// Adds the screen rotation to the heading; for example, 300 degrees under ROTATION_90
			// becomes 390 % 360 = 30.
			switch (rotation) {
			case Surface.ROTATION_0:
				break;
			case Surface.ROTATION_90:
				angle = (angle + 90) % 360;
				break;
			case Surface.ROTATION_180:
				angle = (angle + 180) % 360;
				break;
			case Surface.ROTATION_270:
				angle = (angle + 270) % 360;
				break;
			}

			angle = normalizeDegree(angle);
			if (listener != null) {
				listener.onDirection((int) angle, pitch_angle);
			}
		}
	}

	private float normalizeDegree(float degree) {
		// Java's float % keeps the dividend's sign, so adding 720 first maps values from -720 up
		// into 0 to 360, as -30 becomes 690 % 360 = 330.
		return (degree + 720f) % 360;
	}
}
