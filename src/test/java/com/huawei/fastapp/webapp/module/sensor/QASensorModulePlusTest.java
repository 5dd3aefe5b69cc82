/*
 * Adds a gyroscope to the shadow sensor manager of the harness's application, then subscribes
 * through the module and checks the listener count. It pushes one reading through the shadow,
 * reads the cb1 answer, then unsubscribes and checks that no listener is left.
 */
package com.huawei.fastapp.webapp.module.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.huawei.fastapp.webapp.WebAppScript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The web app's system.sensorplus: subscribeGyroscope hands the app each gyroscope reading (x, y, z) until it
 * unsubscribes, and then stops listening.
 */
@RunWith(RobolectricTestRunner.class)
public class QASensorModulePlusTest {
    @Test
    public void gyroscopeReadingsReachTheAppUntilItUnsubscribes() throws Exception {
        try (WebAppScript script = new WebAppScript()) {
            SensorManager sensors = (SensorManager) script.activity.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
            // Added before subscribing, so a lookup of the gyroscope by the module finds it.
            Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
            ShadowSensorManager shadow = shadowOf(sensors);
            shadow.addSensor(gyroscope);

            script.call("system.sensorplus", "subscribeGyroscope", "[\"cb1\"]");
            // Exactly one listener after a single subscribe.
            assertEquals(1, shadow.getListeners().size());
            shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope)
                .setValues(new float[] {0.5f, 0f, -0.5f}).setTimestamp(1).build());
            // The values 0.5, 0 and -0.5 come back as x, y and z in the answer for cb1.
            String reading = script.answer("cb1");
            assertTrue(String.valueOf(reading), reading != null && reading.contains("\"x\":0.5")
                && reading.contains("\"z\":-0.5"));

            script.call("system.sensorplus", "unsubscribeGyroscope", "[]");
            // Unsubscribing removes the module's listener from the manager.
            assertTrue(shadow.getListeners().isEmpty());
        }
    }
}
