package com.huawei.ascf.api.location.sdkservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.huawei.ascf.api.location.LocatingStatusManager;
import com.huawei.ascf.testing.RunningService;
import com.huawei.ascf.testing.ShadowMMKV;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * An atomic service's system.location getLocation, dispatched by the runtime's method manager as a script's call is:
 * the location module asks the HMS location manager, which checks the scope, the device's location switch and then
 * takes one fix from the location kit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class HMSLocSDKManagerTest {
    private final RunningService service = new RunningService();

    private final LocationManager locationManager =
            (LocationManager) service.app.getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void setUp() throws InterruptedException {
        // the manager's kit client is made once per process, from that process's application
        ReflectionHelpers.setField(HMSLocSDKManager.getInstance(), "fusedClient", null);
        service.allow("scope.userLocation", Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() throws InterruptedException {
        ReflectionHelpers.setField(HMSLocSDKManager.getInstance(), "fusedClient", null);
        // the fix's request, which the status manager would drop 5 s later
        ((Map<?, ?>) ReflectionHelpers.getField(LocatingStatusManager.instance, "clientListeners")).clear();
        service.stop();
    }

    /** The script's call; while no answer has come back, the device's GPS reports the given fix. */
    private String getLocation(Location fix) throws InterruptedException {
        service.invoke("system.location", "getLocation", "[{\"type\":\"wgs84\"}]");
        return service.await(() -> {
            shadowOf(locationManager).simulateLocation(fix);
            return !service.answers.isEmpty();
        }) ? service.answers.get(0) : null;
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void getLocationAnswersTheDevicesFix() throws Exception {
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        String answer = getLocation(fix(30.2431, 120.1507));
        assertTrue(answer, answer.startsWith("success "));
        JSONObject position = new JSONObject(answer.substring("success ".length()));
        assertEquals(30.2431, position.getDouble("latitude"), 1e-9);
        assertEquals(120.1507, position.getDouble("longitude"), 1e-9);
        assertEquals(5.0, position.getDouble("accuracy"), 1e-6);
    }

    @Test
    public void locationSwitchOffIsTheLocationError() throws Exception {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertEquals("fail 80000201 device location switch Status is off.", getLocation(fix(30.2431, 120.1507)));
    }
}
