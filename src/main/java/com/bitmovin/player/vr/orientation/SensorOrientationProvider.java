package com.bitmovin.player.vr.orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.bitmovin.player.config.vr.ViewingDirection;

/**
 * Turns the viewing direction with the device, by adding up the gyroscope's rotation rates while
 * enabled. The rotation about the device's x axis turns the pitch, about its y axis the yaw and
 * about its z axis the roll. Disabling keeps the direction reached so far.
 */
public class SensorOrientationProvider implements OrientationProvider, SensorEventListener {

    private static final double NANOS_PER_SECOND = 1e9;

    private final SensorManager sensorManager;
    private final Sensor gyroscope;
    private final MutableViewingDirection direction = new MutableViewingDirection(0, 0, 0);
    private boolean enabled;
    /**
     * Timestamp of the previous event, 0 before the first event since enabling.
     */
    private long lastTimestamp;

    /**
     * @throws UnsupportedOperationException if the device has no gyroscope
     */
    public SensorOrientationProvider(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (gyroscope == null) {
            throw new UnsupportedOperationException("no gyroscope");
        }
    }

    @Override
    public void enable() {
        if (!enabled) {
            enabled = true;
            lastTimestamp = 0;
            sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void disable() {
        if (enabled) {
            enabled = false;
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public ViewingDirection getViewingDirection() {
        return direction;
    }

    /**
     * The rates are in radians per second; each is applied for the time since the previous event.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (lastTimestamp != 0) {
            double seconds = (event.timestamp - lastTimestamp) / NANOS_PER_SECOND;
            direction.add(
                    Math.toDegrees(event.values[0] * seconds),
                    Math.toDegrees(event.values[2] * seconds),
                    Math.toDegrees(event.values[1] * seconds));
        }
        lastTimestamp = event.timestamp;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
