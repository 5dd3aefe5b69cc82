/*
 * Runs the open-location flow for an applet. openLocation checks the optional latitude and
 * longitude, then looks up the applet's stored location scope; it either goes ahead or shows a
 * scope dialog whose buttons record a grant result and then fail or resume. checkAndOpenLocation
 * needs location services and both location permissions before it starts LocationActivity for a
 * result through the caller's ICallback; without the permissions it launches
 * PermissionRequestActivity instead. All state is static and shared across calls: a cached
 * LocationManager, the dialog on screen, a lazily created permission checker, a pending-request
 * count and the last grant result.
 */
package com.huawei.fastapp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.modules.applet_scope.bean.AppletScopeBean;
import com.huawei.fastapp.api.module.location.LocationActivity;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.finclip.util.PermissionRequestActivity;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Choose location helper impl
 */
public class ChooseLocationHelper {
    public static final String KEY_DATA = "data";

    public static final String KEY_TYPE = "type";

    public static final String KEY_LATITUDE = "latitude";

    public static final String KEY_LONGITUDE = "longitude";

    public static final int MIN_LATITUDE = -90;

    public static final int MAX_LATITUDE = 90;

    public static final int MIN_LONGITUDE = -180;

    public static final int MAX_LONGITUDE = 180;

    public static final String TAG;

    static {
        TAG = "t25";
    }

    /**
     * Sent as the type extra whenever LocationActivity is started.
     */
    public static final int TYPE_CHOOSE = 2;

    /**
     * Request code passed with the LocationActivity intent through the caller's ICallback.
     */
    public static final int REQUEST_CODE = 100;

    /**
     * Fetched on the first isLocationEnabled call and reused after that; it stays null if the
     * service is not a LocationManager, and the lookup is then tried again on the next call.
     */
    public static LocationManager locationManager;

    /**
     * The scope dialog that openLocation is showing, or null; dismissLocationDialog clears it.
     */
    public static Dialog locationDialog;

    public static String getTag() {
        return TAG;
    }

    public static LocationPermissionChecker permissionChecker;

    /**
     * Counts permission requests started by checkAndOpenLocation; while it is above zero,
     * checkNoPermissionGuide shows no guide.
     */
    public static int pendingRequests;

    /**
     * Last value recorded by a scope dialog button (1, 2 or 3) and passed to
     * PermissionRequestActivity as the grantResult extra; it is 0 until a button sets it.
     */
    public static int grantResult;

    public static int setGrantResult(int grantResult) {
        ChooseLocationHelper.grantResult = grantResult;
        return ChooseLocationHelper.grantResult;
    }

    @NonNull
    public static LocationPermissionChecker getPermissionChecker() {
        // Creates the checker on first use and returns the same instance after that.
        if (permissionChecker == null) {
            permissionChecker = new LocationPermissionChecker();
        }

        return permissionChecker;
    }

    public static void addPendingRequests(int delta) {
        // Accepts any delta; the count is not clamped.
        pendingRequests += delta;
    }

    public static boolean hasLocationScope(Context context, String appId) {
        if (TextUtils.isEmpty(appId)) {
            FastLogUtils.eF(TAG, "checkDynamicPermission failed, appId is empty");
            return false;
        }

        // An empty scope list means no location grant was stored for this applet.
        List<AppletScopeBean> scopeList
                = FinClipHelper.getInstance().getScopeList(context, appId,
                FinClipHelper.getInstance().isFinAppProcess(context));
        if (scopeList.isEmpty()) {
            return false;
        }
        // For example, a background-location scope marked allow-when-using returns true, while a
        // location scope that is neither allowed nor allowed-when-using is skipped; if nothing
        // matches, the result is false.
        for (AppletScopeBean scope : scopeList) {
            // An allowed location scope grants access
            if ((scope.isLocationScope() || scope.isLocationBackgroundScope())
                    && (scope.isAllow() || scope.isAllowWhenUsing())) {
                return true;
            }
        }

        return false;
    }

    public static boolean isLocationEnabled(Context context) {
        if (locationManager == null) {
            Object locationService = context.getSystemService(Context.LOCATION_SERVICE);
            if (locationService instanceof LocationManager) {
                locationManager = (LocationManager) locationService;
            }
        }

        if (locationManager == null) {
            return false;
        }

        boolean isGPSProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetWorkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider is enough: with GPS off and the network provider on, location counts as
        // enabled.
        return isGPSProvider || isNetWorkProvider;
    }

    public static boolean isLocationServiceAvailable(Context context) {
        // On API level 22 and below the provider switches are not checked, and the service counts
        // as available.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return true;
        } else {
            return isLocationEnabled(context);
        }
    }

    public static boolean hasLocationPermissions(Context context) {
        // Both fine and coarse permissions are required; holding only coarse gives false.
        return PermissionUtils2.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionUtils2.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static void guideLocationSwitch(Context context) {
        // Guides are shown only from an Activity context; any other context is ignored.
        if (!(context instanceof Activity)) {
            return;
        }

        if (getPermissionChecker().shouldGuideSwitch(context)) {
            LocationGuide.showSwitchGuide(context);
        }
    }

    public static void checkNoPermissionGuide(Context context) {
        StringBuilder pendingRsqLog = new StringBuilder();
        pendingRsqLog.append("checkNoPermissionNeedGuide------->").append(pendingRequests);
        // No guide is shown while a permission request from checkAndOpenLocation is still counted.
        if (pendingRequests > 0) {
            return;
        }
        List<String> locationPermissions = Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean isAllDenied = getPermissionChecker().isAllDenied(context, locationPermissions);
        if (isAllDenied) {
            LocationGuide.showPermissionGuide(context);
        }
    }

    public static void startLocationActivity(final Context context, final JSONObject data,
            final ICallback callback) {
        // The callback is what starts the activity, so without one the call returns and nothing is
        // launched.
        if (callback == null) {
            return;
        }

        Intent locationIntent = new Intent();
        locationIntent.setClass(context, LocationActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            locationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (data != null) {
            locationIntent.putExtra(KEY_DATA, data.toString());
        }
        locationIntent.putExtra(KEY_TYPE, TYPE_CHOOSE);
        callback.startActivityForResult(locationIntent, REQUEST_CODE);

        StringBuilder locationLog = new StringBuilder();
        locationLog.append("startActivityForResult, intent: ").append(locationIntent);
    }

    public static void openLocation(final Context context, final FinAppInfo appInfo, final JSONObject data,
            final ICallback callback) {
        // Checks run in this order: missing app info fails with 200, out-of-range coordinates fail
        // with 202, and only then is the stored scope consulted.
        if (appInfo == null) {
            CallbackUtils.onFail(200, "appletInfo is null", callback);
            return;
        }

        if (!validateLocationParams(data, callback)) {
            return;
        }

        if (hasLocationScope(context, appInfo.getAppId())) {
            checkAndOpenLocation(context, data, callback);
            return;
        }

        DialogInterface.OnDismissListener dismissListener = ChooseLocationHelper::onDialogDismiss;

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int viewId = view.getId();
                // Each of the three known view ids records a different grant result. The first
                // fails the request with 201; the other two dismiss the dialog and resume the
                // flow; any other id only reads the tag.
                if (viewId == 1896481990) {
                    FastLogUtils.iF(getTag(), "choose location request,user reject");
                    dismissDialog();
                    setGrantResult(2);
                    CallbackUtils.onFail(201, "user reject", callback);
                } else if (viewId == 1896483152) {
                    getTag();
                    setGrantResult(3);
                    dismissDialog();
                    resumeOpenLocation(context, data, callback);
                } else if (viewId == 1896481075) {
                    getTag();
                    // The grant result is stored before resuming, so a PermissionRequestActivity
                    // launched by the resumed flow gets the new value.
                    setGrantResult(1);
                    dismissDialog();
                    resumeOpenLocation(context, data, callback);
                } else {
                    getTag();
                }
            }
        };

        String dialogMsg = ScopeTexts.getDescription("scope.userLocation");
        locationDialog = ScopeDialogs.create(context, appInfo.getAppTitle(),
                dialogMsg, clickListener, dismissListener);
        // If no dialog can be created, the flow fails with 200 and nothing is shown.
        if (locationDialog == null) {
            CallbackUtils.onFail(200, "locationDialog is null", callback);
            return;
        }
        locationDialog.show();
    }

    public static void resumeOpenLocation(Context context, JSONObject data, ICallback callback) {
        checkAndOpenLocation(context, data, callback);
    }

    public static void checkAndOpenLocation(Context context, JSONObject data, ICallback callback) {
        // The service switch is checked before permissions, so with services off the caller gets
        // 200 even when permissions are held.
        if (isLocationServiceAvailable(context)) {
            if (hasLocationPermissions(context)) {
                startLocationActivity(context, data, callback);
            } else {
                // Counted before launch, so checkNoPermissionGuide holds back its guide while this
                // request is outstanding.
                addPendingRequests(1);
                Intent intent = new Intent(context, PermissionRequestActivity.class);
                // SINGLE_TOP reuses a PermissionRequestActivity that is already on top instead of
                // stacking another.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("grantResult", grantResult);
                // A context that is not an Activity starts it in a new task.
                ActivityLauncher2.safeStartActivity(context, intent);
            }
        } else {
            guideLocationSwitch(context);
            CallbackUtils.onFail(200, "location switch closed", callback);
        }
    }

    /**
     * Dismiss listener for the scope dialog. It does nothing, so only dismissLocationDialog clears
     * the dialog field.
     */
    public static void onDialogDismiss(DialogInterface dialogInterface) {
    }

    public static void dismissDialog() {
        dismissLocationDialog();
    }

    public static boolean validateLocationParams(JSONObject data, ICallback callback) {
        // Null data has no coordinates to check, so it passes.
        if (data == null) {
            return true;
        }

        try {
            // Bounds are inclusive, and each key is checked only when present: latitude 90 passes,
            // 90.5 fails with 202, and a lone longitude of -180 passes.
            if (data.has(KEY_LATITUDE)) {
                double latitude = data.getDouble(KEY_LATITUDE);
                if (latitude < MIN_LATITUDE || latitude > MAX_LATITUDE) {
                    FastLogUtils.eF("openLocation center value not in the range " + "latitude[-90~90]");
                    CallbackUtils.onFail(202, "input parameter error", callback);
                    return false;
                }
            }

            if (data.has(KEY_LONGITUDE)) {
                double longitude = data.getDouble(KEY_LONGITUDE);
                if (longitude < MIN_LONGITUDE || longitude > MAX_LONGITUDE) {
                    FastLogUtils.eF("openLocation center value not in the range " + "longitude[-180~180]");
                    CallbackUtils.onFail(202, "input parameter error", callback);
                    return false;
                }
            }
        } catch (JSONException jsonException) {
            // A value that is present but not numeric makes getDouble throw, which also fails with
            // 202.
            StringBuilder jsonExceptionLog = new StringBuilder();
            jsonExceptionLog.append("JSONException at chooseLocation:").append(jsonException.getMessage());
            FastLogUtils.eF(TAG, jsonExceptionLog.toString());
            CallbackUtils.onFail(202, "input parameter error", callback);
            return false;
        }

        return true;
    }

    public static void dismissLocationDialog() {
        if (locationDialog != null) {
            locationDialog.dismiss();
            // Clearing the field makes a second call do nothing.
            locationDialog = null;
        }
    }
}
