/*
 * Reports whether the device lists at least one light sensor, by asking the SensorManager from the
 * given Context for sensors of TYPE_LIGHT.
 */
package com.welvivel.sportstimerfree.zmlibrary;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public class SensorHelper {

    public SensorHelper() {
    }

    public static boolean isLightSensorSupported(Context ctx) {

        boolean supported = false;
        SensorManager sensorManager = (SensorManager)ctx.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager.getSensorList(Sensor.TYPE_LIGHT).size()>0) {
            supported = true;
        }
        return supported;
    }
}
