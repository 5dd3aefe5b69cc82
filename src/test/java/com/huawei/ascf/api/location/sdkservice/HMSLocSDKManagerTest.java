package com.huawei.ascf.api.location.sdkservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.huawei.ascf.api.ApiError;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.api.location.LocatingStatusManager;
import com.huawei.ascf.common.db.AppDatabase;
import com.huawei.ascf.common.db.AscfDbServiceManager;
import com.huawei.ascf.common.db.permission.PermEntity;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.control.container.entry.AscfContainerActivity1;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.control.permission.PermissionApplyService;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.framework.pkg.privacy.PrivacyManager;
import com.huawei.ascf.framework.runtime.AscfRuntime;
import com.huawei.ascf.framework.runtime.MethodManager;
import com.huawei.ascf.framework.runtime.bridge.event.Event;
import com.huawei.ascf.testing.ShadowMMKV;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An atomic service's system.location getLocation, dispatched by the runtime's method manager as a script's call is:
 * the location module asks the HMS location manager, which checks the scope, the device's location switch and then
 * takes one fix from the location kit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class HMSLocSDKManagerTest {
    private final List<String> answers = new CopyOnWriteArrayList<>();

    private final ICallback callback = new ICallback() {
        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
        }

        @Override
        public void onSuccess(JSONObject data) {
            answers.add("success " + data);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onFail(String code, String data, ApiError apiError) {
            answers.add("fail " + apiError.getCode() + " " + apiError.getMessage());
        }
    };

    private Application app;

    private LocationManager locationManager;

    private MethodManager methodManager;

    @Before
    public void setUp() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // the manager's kit client is made once per process, from that process's application
        ReflectionHelpers.setField(HMSLocSDKManager.getInstance(), "fusedClient", null);
        ReflectionHelpers.setStaticField(AscfDbServiceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PermissionApplyService.class, "instance", null);
        AscfFramework.init(app, app.getPackageName());
        // what AscfContainerActivity does for the service it loads
        AscfContainerActivity1 container = Robolectric.buildActivity(AscfContainerActivity1.class).get();
        AppInstance appInstance = AppInstanceManager.createInstance(container, "demo");
        PkgInfo pkgInfo = new PkgInfo();
        pkgInfo.setAscfAppId("demo");
        pkgInfo.setPkgName("com.atomicservice.demo");
        appInstance.setPkgInfo(pkgInfo);
        AscfRuntime runtime = new AscfRuntime(container);
        appInstance.setRuntime(runtime);
        runtime.init(appInstance, "demo");
        AppInstanceManager.userId = "u1";
        methodManager = runtime.getApisManager().getMethodManager();
        // the user has allowed the service its location scope, the system the permissions, and agreed to its privacy
        PermEntity allowed = new PermEntity.Builder("com.atomicservice.demo").permission("scope.userLocation")
                .userId(AppInstanceManager.getAccountId()).applyResult("1").build();
        AppDatabase database = ReflectionHelpers.getField(AscfDbServiceManager.getInstance(), "mAppDatabase");
        Thread worker = new Thread(() -> database.permDao().insert(allowed));
        worker.start();
        worker.join();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ReflectionHelpers.callInstanceMethod(appInstance.getPrivacyManager(), "setState",
                ReflectionHelpers.ClassParameter.from(PrivacyManager.PrivacyState.class,
                        PrivacyManager.PrivacyState.AGREED));
    }

    @After
    public void tearDown() throws InterruptedException {
        ReflectionHelpers.setField(HMSLocSDKManager.getInstance(), "fusedClient", null);
        // the fix's request, which the status manager would drop 5 s later
        ((Map<?, ?>) ReflectionHelpers.getField(LocatingStatusManager.instance, "clientListeners")).clear();
        AppDatabase database = ReflectionHelpers.getField(AscfDbServiceManager.getInstance(), "mAppDatabase");
        Thread worker = new Thread(() -> database.permDao().deleteByPkgName("com.atomicservice.demo"));
        worker.start();
        worker.join();
        AppInstanceManager.removeInstance(AppInstanceManager.getInstance("demo"));
        AppInstanceManager.userId = null;
    }

    /** The script's call; while no answer has come back, the device's GPS reports the given fix. */
    private String getLocation(Location fix) throws InterruptedException {
        methodManager.invoke(new Event("getLocation", "system.location", "[{\"type\":\"wgs84\"}]", null), callback);
        for (int i = 0; i < 50 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(locationManager).simulateLocation(fix);
            Thread.sleep(100);
        }
        return answers.isEmpty() ? null : answers.get(0);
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
