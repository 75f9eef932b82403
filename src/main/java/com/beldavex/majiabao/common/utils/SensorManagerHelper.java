/*
 * Registers for accelerometer events as soon as it is built and turns each reading into a force in
 * multiples of gravity. A reading above the threshold fires the listener, at most once per second,
 * with the last shake time kept between readings so one shake spread over many readings is
 * reported once. start and stop add and remove the registration; without an accelerometer start
 * does nothing.
 */
package com.beldavex.majiabao.common.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** Shake detector on the accelerometer; it listens from construction until stop(). */
public class SensorManagerHelper implements SensorEventListener {

    /** Acceleration, in multiples of gravity, that counts as a shake. */
    private static final float SHAKE_THRESHOLD = 2.5f;
    /**
     * Minimum gap in milliseconds between two reported shakes.
     */
    private static final long SHAKE_INTERVAL_MS = 1000;

    public interface OnShakeListener {
        void onShake();
    }

    private final SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    private long lastShakeTime;

    public SensorManagerHelper(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        start();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    public void start() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Example: a reading of (20, 15, 0) has magnitude 25, about 2.55 g, which clears the 2.5
        // threshold; a device at rest reads about 1 g.
        double force = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        // A shake is recorded only when a listener is set, so readings before setOnShakeListener
        // do not delay the first report.
        if (force > SHAKE_THRESHOLD && now - lastShakeTime > SHAKE_INTERVAL_MS && onShakeListener != null) {
            lastShakeTime = now;
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
