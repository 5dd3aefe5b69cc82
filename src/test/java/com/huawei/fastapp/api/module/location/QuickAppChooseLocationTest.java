/*
 * Both tests prepare the same ground. They grant location permissions in the shadow application,
 * report GPS as enabled, store the app's own location grant through DynamicPermission, and run
 * MapInitializer.create on the application. The choose test first sends a latitude of 95 and
 * expects 202 with nothing started, then sends a valid centre, waits for the picker and returns a
 * LocationBean under request code 100. The open test checks the intent's type and data, then
 * builds LocationActivity to read its error text.
 */
package com.huawei.fastapp.api.module.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.MapInitializer;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.fastapp.api.module.geolocation.QAGeolocationModule;
import com.huawei.fastapp.api.module.geolocation.location.LocationBean;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.quickapp.framework.bridge.QAModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A quick app's chooseLocation through system.geolocation: with the request handler that the start-up step
 * MapInitializer installs, it opens the host picker LocationActivity, and the picker's answer reaches the script as
 * chooseLocation:ok; a centre out of range is refused (202) before any picker opens. openLocation opens the same
 * screen on the given place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class QuickAppChooseLocationTest {
    @Test
    public void chooseLocationOpensTheHostPickerAndAnswersWithThePick() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION");
        LocationManager locationManager = (LocationManager) app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ScriptBridge script = new ScriptBridge("com.example.map", "system.geolocation",
            QAGeolocationModule.class, false);
        Activity activity = script.loader;
        // Records the app's own grant for com.example.map, as the permission dialog does on allow;
        // the shadow grant above covers only the system's side.
        new DynamicPermission(activity).handlePermissionResult("com.example.map", "ACCESS_FINE_LOCATION", 1);
        // Runs after the module exists, so the request handler is in place before chooseLocation
        // is called.
        new MapInitializer().create(app);

        // Latitude 95 lies outside the range of -90 to 90, so the call must be refused with 202
        // before any screen starts, which the assertNull below checks.
        script.call("chooseLocation", "[\"{\\\"latitude\\\":95,\\\"longitude\\\":120.15}\", \"cb0\"]");
        String refused = script.answer("cb0");
        assertTrue(refused, refused != null && refused.contains("202"));
        assertNull(shadowOf(app).getNextStartedActivity());

        script.call("chooseLocation", "[\"{\\\"latitude\\\":30.24,\\\"longitude\\\":120.15}\", \"cb1\"]");
        Intent picker = null;
        // The picker starts later than the call returns. Each round sleeps 50 ms and drains the
        // main looper, for at most 600 rounds (about 30 seconds), ending at the first started
        // activity.
        for (int i = 0; i < 600 && picker == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            picker = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(LocationActivity.class.getName(), picker.getComponent().getClassName());
        // Type 2 is what a choose request carries; the open test below expects 1.
        assertEquals(2, picker.getIntExtra("type", 0));
        // The requested centre travels in the data string, so the picker opens at 30.24.
        assertTrue(picker.getStringExtra("data").contains("30.24"));

        // the picker answers the module's choose request (100)
        LocationBean picked = new LocationBean();
        picked.setName("West Lake");
        picked.setLatitude(30.2431);
        // QAModuleManager routes the result to the page's instance, and the picked bean's name
        // must reach cb1 inside the chooseLocation:ok answer.
        QAModuleManager.onActivityResult(script.page.getInstanceId(), 100, Activity.RESULT_OK,
            new Intent().putExtra("data", picked));
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("chooseLocation:ok") && answer.contains("West Lake"));
    }

    @Test
    public void openLocationOpensTheHostMapOnThePlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION");
        LocationManager locationManager = (LocationManager) app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ScriptBridge script = new ScriptBridge("com.example.map", "system.geolocation",
            QAGeolocationModule.class, false);
        Activity activity = script.loader;
        new DynamicPermission(activity).handlePermissionResult("com.example.map", "ACCESS_FINE_LOCATION", 1);
        new MapInitializer().create(app);

        script.call("openLocation",
            "[\"{\\\"latitude\\\":30.24,\\\"longitude\\\":120.15,\\\"name\\\":\\\"West Lake\\\"}\", \"cb1\"]");
        Intent map = null;
        for (int i = 0; i < 600 && map == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            map = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(LocationActivity.class.getName(), map.getComponent().getClassName());
        // Type 1 marks an open request, against 2 for choose in the other test.
        assertEquals(1, map.getIntExtra("type", 0));
        assertTrue(map.getStringExtra("data").contains("West Lake"));
        // the host's map screen opens; the map SDK's library is absent here, so it shows its load error
        LocationActivity screen = Robolectric.buildActivity(LocationActivity.class, map).setup().get();
        // The error text is reached by casting two levels into the container's first child; if
        // that nesting changes, this line fails before the text is compared.
        TextView error = (TextView) ((ViewGroup) ((LinearLayout) screen.findViewById(0x710a06a6)).getChildAt(0)).getChildAt(0);
        assertEquals("The map could not be loaded", error.getText().toString());
    }
}
