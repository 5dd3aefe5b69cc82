/*
 * Checks the applet's chooseLocation flow through ChooseLocationHelper and the extension API that
 * FinClipHelper registers. openLocation shows a scope dialog whose buttons either fail the
 * callback or hand it a LocationActivity intent. The registered API's onActivityResult turns the
 * picker's LocationBean into the applet's success result. Failures are checked by errno or errMsg
 * on a recording callback. Each test starts with a fresh activity, both location permissions
 * granted, GPS enabled and the helper's static LocationManager cleared, so each test can change
 * permission and provider state on its own.
 */
package com.huawei.finclip.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;

import com.huawei.fastapp.ChooseLocationHelper;
import com.huawei.fastapp.FinClipHelper;
import com.huawei.fastapp.R;
import com.huawei.fastapp.api.module.geolocation.location.LocationBean;
import com.huawei.fastapp.api.module.location.LocationActivity;
import com.huawei.finclip.util.PermissionRequestActivity;
import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.client.FinAppProcessClient;
import com.syvonix.lib.applet.interfaces.IApi;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.model.Event;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The applet's chooseLocation: the host's extension API (CustomApi, handed to the applet process by
 * FinClipHelper.registerExtensionApis) asks for the location scope, then opens the location picker.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomApiChooseLocationTest {

    /** What the engine's API callback would get: the failure, or the picker intent it starts. */
    static final class RecordingCallback implements ICallback {
        /**
         * Each field keeps only the latest value passed; started holds the intent from either
         * start method.
         */
        JSONObject success;
        JSONObject failure;
        Intent started;
        /**
         * Stays -1 unless startActivityForResult runs, so a test can tell a started picker that
         * expects a result.
         */
        int requestCode = -1;

        @Override public Event getEvent() { return null; }
        @Override public void onSuccess(JSONObject result) { success = result; }
        @Override public void onFail(JSONObject result) { failure = result; }
        /**
         * Both cancels and the argument-less failure are routed into onFail, so one null check on
         * failure shows that none of them ran.
         */
        @Override public void onFail() { onFail(null); }
        @Override public void onCancel(JSONObject result) { onFail(result); }
        @Override public void onCancel() { onFail(null); }
        @Override public void startActivity(Intent intent) { started = intent; }
        @Override public void startActivityForResult(Intent intent, int code) { started = intent; requestCode = code; }
    }

    private Activity activity;

    private FinAppInfo appInfo;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        appInfo = new FinAppInfo();
        // The nanoTime suffix gives each test's applet an id of its own.
        appInfo.setAppId("fc-location-" + System.nanoTime());
        appInfo.setAppTitle("Applet");
        // Granting both permissions lets the flow pass the permission request; the last test
        // denies them again.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE);
        // With GPS on, location counts as switched on; the switched-off case turns off both GPS
        // and network.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Clears the helper's static LocationManager so that no manager set in an earlier test
        // remains.
        ChooseLocationHelper.locationManager = null;
    }

    /**
     * Registers the host's extension APIs, asks the applet process client for that list, and
     * returns the first API that declares chooseLocation. If none declares it, the test fails.
     */
    private IApi registeredChooseLocationApi() {
        FinClipHelper.getInstance().registerExtensionApis();
        for (IApi api : FinAppProcessClient.INSTANCE.getCallback().getRegisterExtensionApis(activity)) {
            if (Arrays.asList(api.apis()).contains("chooseLocation")) {
                return api;
            }
        }
        throw new AssertionError("no chooseLocation api registered");
    }

    private Dialog openFromApplet(JSONObject params, RecordingCallback callback) {
        // The dialog is taken right after openLocation returns, which the tests rely on to reach
        // the dialog's buttons.
        ChooseLocationHelper.openLocation(activity, appInfo, params, callback);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void allowInScopeDialogOpensTheLocationPicker() throws Exception {
        RecordingCallback callback = new RecordingCallback();
        JSONObject params = new JSONObject().put("latitude", 39.9).put("longitude", 116.4);
        Dialog dialog = openFromApplet(params, callback);
        assertTrue(dialog.isShowing());

        // Allow goes straight to the picker: no failure, the helper's request code, and a
        // LocationActivity intent of TYPE_CHOOSE. That intent carries the params JSON as its data
        // extra, so latitude reads 39.9.
        dialog.findViewById(R.id.scope_location_allow).performClick();

        assertNull(callback.failure);
        assertEquals(ChooseLocationHelper.REQUEST_CODE, callback.requestCode);
        assertEquals(LocationActivity.class.getName(), callback.started.getComponent().getClassName());
        assertEquals(ChooseLocationHelper.TYPE_CHOOSE, callback.started.getIntExtra("type", 0));
        assertEquals(39.9, new JSONObject(callback.started.getStringExtra("data")).getDouble("latitude"), 0);
        // the picker is a declared screen, so the engine's callback can start it
        assertNotNull(activity.getPackageManager().resolveActivity(callback.started, 0));

        // the picker's answer reaches the applet through the registered API
        LocationBean picked = new LocationBean();
        picked.setName("Tiananmen");
        picked.setLatitude(39.9);
        RecordingCallback answer = new RecordingCallback();
        // The picked LocationBean returns under the "data" extra, and the API answers success
        // carrying its name.
        registeredChooseLocationApi().onActivityResult(ChooseLocationHelper.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("data", picked), answer);
        assertEquals("Tiananmen", answer.success.getString("name"));
    }

    @Test
    public void failuresReachTheAppletWithTheirCodes() throws Exception {
        // the host registers CustomApi for chooseLocation; with no applet running there is no app info
        IApi api = registeredChooseLocationApi();
        RecordingCallback noApplet = new RecordingCallback();
        // Invoked directly with no applet running, the API fails with errno 200.
        api.invoke("chooseLocation", new JSONObject(), noApplet);
        assertEquals(200, noApplet.failure.getInt("errno"));

        // a centre out of range is refused before any dialog
        RecordingCallback badInput = new RecordingCallback();
        // A latitude of 90.5 is beyond the valid range of -90 to 90, so the helper fails with
        // errno 202 and shows no dialog.
        ChooseLocationHelper.openLocation(activity, appInfo, new JSONObject().put("latitude", 90.5), badInput);
        assertEquals(202, badInput.failure.getInt("errno"));

        // the user rejects the scope
        RecordingCallback rejected = new RecordingCallback();
        // With null params the dialog still shows; Reject fails with errno 201 and starts nothing.
        openFromApplet(null, rejected).findViewById(R.id.scope_location_reject).performClick();
        assertEquals(201, rejected.failure.getInt("errno"));
        assertNull(rejected.started);

        // allowed, but location is switched off
        LocationManager locationManager = (LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE);
        // With both providers off, allowing while in use fails with errMsg "location switch
        // closed" and starts no picker.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        RecordingCallback switchedOff = new RecordingCallback();
        openFromApplet(null, switchedOff).findViewById(R.id.scope_location_allow_while_using).performClick();
        assertEquals("location switch closed", switchedOff.failure.getString("errMsg"));
        assertNull(switchedOff.started);
    }

    @Test
    public void pickerAnswerWithoutAPlaceFailsTheRequest() throws Exception {
        RecordingCallback answer = new RecordingCallback();
        // An OK result whose intent carries no data extra fails the request with errno 200.
        registeredChooseLocationApi().onActivityResult(ChooseLocationHelper.REQUEST_CODE, Activity.RESULT_OK,
                new Intent(), answer);
        assertEquals(200, answer.failure.getInt("errno"));
    }

    @Test
    public void withoutPermissionsAContextThatIsNoActivityAsksForThem() {
        // Denying both permissions turns the resumed flow toward the permission request.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        RecordingCallback callback = new RecordingCallback();
        // the scope was allowed; the location flow resumes with the application's context
        ChooseLocationHelper.resumeOpenLocation(activity.getApplicationContext(), null, callback);

        // The application context is not an Activity, so the helper starts
        // PermissionRequestActivity itself and leaves the callback unfailed.
        Intent asked = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), asked.getComponent().getClassName());
        assertNull(callback.failure);
    }
}
