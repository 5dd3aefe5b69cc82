/*
 * Hosts a map page whose content and behaviour come from a LocationPresenter chosen by an integer
 * type in the launching intent. Callers launch it through start or startWithCallback, which put
 * the JSON parameters under "data" and the type under "type". onCreate then initialises the map
 * SDK, sets the coordinate type and builds the presenter's view into the container layout. The
 * JavaScript callback is held in a static field, so it is shared by every instance and holds
 * whatever the most recent startWithCallback stored. Lifecycle events, and locations returned from
 * a child activity, are forwarded to the presenter.
 */
package com.huawei.fastapp.api.module.geolocation.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.baidu.mapcom.CoordType;
import com.baidu.mapcom.SDKInitializer;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.Logger2;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

/**
 * this activity will be show the choose/open a map.
 */
public final class LocationActivity extends Activity {
    private static final String TAG = "LocationModule";

    /**
     * request code.
     */
    public static final int REQUEST_CODE = 1000;

    /**
     * Static so the callback lasts from startWithCallback until the new activity reads it in
     * initLocationView; a later plain start leaves the previous value in place.
     */
    private static JSCallback callback;

    private LocationPresenter presenter;

    /**
     * Start the location activity.
     *
     * @param ins weex instance.
     * @param params trans parameters.
     * @param type location type.
     * @param code request code
     */
    public static void start(WXSDKInstance ins, String params, int type, int code) {
        Context context = ins.getContext();
        Logger2.debug(TAG, "JsonString: " + params + "; type: " + type);
        Intent intent = new Intent(context, LocationActivity.class);
        intent.putExtra("data", params);
        intent.putExtra("type", type);

        // Only an Activity context can start an activity for a result, so with any other context
        // the launch is skipped silently.
        if (context instanceof Activity) {
            Activity ac = (Activity) context;
            ac.startActivityForResult(intent, code);
        }
    }

    /**
     *
     * Start location activity with callback.
     *
     * @param ins ins.
     * @param params params.
     * @param type type.
     * @param code code.
     * @param callback callback.
     */
    public static void startWithCallback(WXSDKInstance ins, String params, int type, int code,
            JSCallback callback) {
        // Must be stored before start, because the launched activity reads this field while it
        // sets itself up.
        LocationActivity.callback = callback;
        start(ins, params, type, code);
    }

    /**
     * set location view layout and listener.
     */
    private void initLocationView() {
        Intent intent = getIntent();
        String location;

        // With no usable intent the container stays empty and the activity remains open.
        if (intent == null || IntentUtils.isInvalid(intent)) {
            location = "Get intent is null, will ignore the operations below.";
            Logger2.error(TAG, location);
            return;
        }

        int type = intent.getIntExtra("type", 0);

        // Type 1 draws content behind a transparent status bar; every other type uses the shared
        // status bar setup.
        if (1 == type) {
            setTransparentStatusBar(this);
        } else {
            LocationUtils.initStatusBar(this);
        }

        // The presenter is created by reflection through its accessible no-argument constructor; a
        // null class or a failed construction leaves presenter null, so no view is added.
        Class cls = LocationUtils.getPresenterClass(type);

        if (null != cls) {
            try {
                presenter = (LocationPresenter) cls.newInstance();
            } catch (IllegalAccessException | InstantiationException e) {
                location = "Create instance failed, " + e.getMessage();
                Logger2.error(TAG, location);
            }

            if (null != presenter) {
                // The callback is handed over before createView and initialize, so the presenter
                // holds it from the start.
                presenter.setCallback(callback);
                View view = presenter.createView(this, intent);

                // A null view means the presenter could not build its page, so the activity closes
                // instead of showing an empty screen.
                if (null == view) {
                    finish();
                    return;
                }

                LinearLayout ll = findViewById(R.id.ll_location_container);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                ll.addView(view, lp);
                // initialize runs only after the view has been attached to the container.
                presenter.initialize(this, intent);
            }
        } else {
            location = "Didn't find the instance of type: " + type;
            Logger2.error(TAG, location);
        }
    }

    private void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            int systemUiVisibility = 0;

            // On Lollipop and later the layout extends under the system bars and both bars are
            // made transparent; on KitKat only the translucent status and fullscreen window flags
            // are set; below KitKat nothing changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                window.getDecorView().setSystemUiVisibility(
                        window.getDecorView().getSystemUiVisibility() | systemUiVisibility);
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
            } else {
                systemUiVisibility |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                systemUiVisibility |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                WindowManager.LayoutParams winParams = window.getAttributes();
                winParams.flags |= systemUiVisibility;
                window.setAttributes(winParams);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String message;

        // Cancelled or failed child results are dropped before the request code is even checked.
        if (resultCode != RESULT_OK) {
            message = "Result code is not OK.";
            Logger2.error(TAG, message);
            return;
        }

        if (data == null || IntentUtils.isInvalid(data)) {
            message = "Data is null.";
            Logger2.error(TAG, message);
            return;
        }

        // Only results for REQUEST_CODE are read, as a LocationBean under "data"; a missing extra
        // passes null to onLocationChosen, and any exception is only logged.
        if (REQUEST_CODE == requestCode && null != presenter) {
            try {
                LocationBean location = data.getParcelableExtra("data");
                presenter.onLocationChosen(location);
            } catch (Exception e) {
                Logger2.error("get value from intent exception");
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        String pkgName;

        final String huaweiPkgName = "com.huawei.fastapp";
        final String huaweiPkgNameDev = "com.huawei.fastapp.dev";
        final String huaweiOtherPkgName = "com.hihonor.fastapp";

        // Apply the EMUI theme when it is available.
        int baiduStyleId = Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui", null, null);

        // getIdentifier returns 0 when the system has no such style, so the default theme is kept.
        if (0 != baiduStyleId) {
            setTheme(baiduStyleId);
        }

        // The map SDK is initialised and told the host package only for the three listed package
        // names; any other package is logged and the SDK is left uninitialised.
        pkgName = getApplicationContext().getPackageName();
        if (huaweiPkgNameDev.equalsIgnoreCase(pkgName)) {
            SDKInitializer.initialize(getApplicationContext());
            SDKInitializer.setQuickAppPackageName(huaweiPkgNameDev);
        } else if (huaweiPkgName.equalsIgnoreCase(pkgName)) {
            SDKInitializer.initialize(getApplicationContext());
            SDKInitializer.setQuickAppPackageName(huaweiPkgName);
        } else if (huaweiOtherPkgName.equalsIgnoreCase(pkgName)) {
            SDKInitializer.initialize(getApplicationContext());
            SDKInitializer.setQuickAppPackageName(huaweiOtherPkgName);
        } else {
            Logger2.error("Other case packageName : " + pkgName);
        }

        // Coordinates use GCJ-02, set before initLocationView so the presenter's map is created
        // with it.
        SDKInitializer.setCoordType(CoordType.GCJ02);
        initLocationView();
    }

    @Override
    protected void onDestroy() {
        // Each lifecycle call reaches the presenter before the framework's own handling; presenter
        // is null when setup failed, hence the checks.
        if (null != presenter) {
            presenter.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (presenter != null) {
            presenter.onPause();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        if (presenter != null) {
            presenter.onResume();
        }

        super.onResume();
    }
}
