/*
 * Starts the accelerometer and compass through system.sensor on a RunningService's container and
 * checks on the shadowed SensorManager that the two keep separate listeners, so both stops are
 * needed to leave none.
 */
package com.huawei.ascf.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.huawei.ascf.testing.RunningService;
import com.huawei.ascf.testing.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;

/**
 * The sensors that a service's script starts through system.sensor, as SensorUtils registers them on the container.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class SensorUtilsTest {
    /**
     * Supplies the container and the call helper; tearDown stops it, so no service outlives the
     * test.
     */
    private final RunningService service = new RunningService();

    @After
    public void tearDown() throws InterruptedException {
        service.stop();
    }

    @Test
    public void accelerometerAndCompassStartedTogetherEachStopTheirOwnListener() throws Exception {
        SensorManager sensors = (SensorManager) service.container.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's SensorManager starts with no sensors, so both are added before the start
        // calls.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        assertEquals("success null", service.call("system.sensor", "startAccelerometer", "[{}]"));
        assertEquals("success null", service.call("system.sensor", "startCompass", "[]"));
        // the compass does not end the accelerometer's listener
        assertEquals(2, shadowOf(sensors).getListeners().size());
        assertEquals("success null", service.call("system.sensor", "stopAccelerometer", "[]"));
        assertEquals("success null", service.call("system.sensor", "stopCompass", "[]"));
        // With both stopped, no listener stays registered.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
