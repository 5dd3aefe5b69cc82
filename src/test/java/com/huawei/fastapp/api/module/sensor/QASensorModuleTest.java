package com.huawei.fastapp.api.module.sensor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.fastapp.api.permission.DynamicPermission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

/**
 * system.sensor as ApiRegistry registers it: once the user has allowed the app the sensors (the grant store), the
 * accelerometer's readings reach the script's callback until it unsubscribes, and the compass answers the heading
 * from gravity and the magnetic field; without that grant the user is asked, and a refusal registers nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class QASensorModuleTest {
    private Activity activity;

    private SensorManager sensors;

    private Sensor accelerometer;

    /** The app's page, on a device with an accelerometer. */
    private ScriptBridge launch(String packageName) throws Exception {
        ScriptBridge script = new ScriptBridge(packageName, "system.sensor", QASensorModule.class, false);
        activity = script.loader;
        sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        return script;
    }

    @Test
    public void accelerometerReadingsReachTheScriptUntilUnsubscribed() throws Exception {
        ScriptBridge script = launch("com.example.level");
        new DynamicPermission(activity).handlePermissionResult("com.example.level", "QUERY_DEVICE_SENSOR", 1);
        script.call("subscribeAccelerometer", "[\"{\\\"interval\\\":\\\"game\\\"}\", \"cb1\"]");
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
            .setValues(new float[] {0.5f, 9.5f, 1.25f}).setTimestamp(1).build());
        String reading = script.answer("cb1");
        assertTrue(reading, reading != null && reading.contains("\"x\":0.5") && reading.contains("\"y\":9.5")
            && reading.contains("\"z\":1.25"));

        script.call("unsubscribeAccelerometer", "[]");
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void withoutTheGrantTheUserIsAskedAndARefusalRegistersNothing() throws Exception {
        // another app than the one that the other test allows the sensors
        ScriptBridge script = launch("com.example.compass");

        script.call("subscribeAccelerometer", "[null, \"cb1\"]");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(shadowOf(ask).getMessage()),
            String.valueOf(shadowOf(ask).getMessage()).contains("motion, direction, light and distance sensors"));
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        String refused = script.answer("cb1");
        assertTrue(refused, refused != null && refused.contains("User rejected") && refused.contains("201"));
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void theCompassAnswersTheHeadingFromGravityAndTheField() throws Exception {
        ScriptBridge script = launch("com.example.hike");
        new DynamicPermission(activity).handlePermissionResult("com.example.hike", "QUERY_DEVICE_SENSOR", 1);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(magnetic);
        script.call("subscribeCompass", "[\"compass\"]");

        // lying flat, north to the device's right: its top points west, a quarter turn anticlockwise
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
            .setValues(new float[] {0f, 0f, 9.81f}).setTimestamp(1).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetic)
            .setValues(new float[] {20f, 0f, -40f}).setTimestamp(2).build());
        String heading = script.answer("compass");
        assertTrue(heading, heading != null && heading.contains("\"direction\":-1.57"));
    }
}
