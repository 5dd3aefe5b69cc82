/*
 * Hosts a location screen whose UI and behavior come from a LocationView presenter chosen by the
 * integer "type" extra. launch starts this activity for a result from the calling page.
 * startWithCallback first stores the JS callback in a static field, which initContentView later
 * hands to the presenter. onCreate prepares the map SDK and its libraries before building content.
 * Lifecycle events, and results from a child activity started with REQUEST_CODE, are forwarded to
 * the presenter, and when no presenter class exists for the type the screen stays empty.
 */
package com.huawei.fastapp.api.module.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.huawei.fastapp.api.component.gesture.GestureLeafFrameLayout;
import com.huawei.fastapp.api.module.geolocation.location.LocationBean;
import com.huawei.fastapp.FullScreenUtils;
import com.huawei.fastapp.api.module.geolocation.location.LocationUtils;
import com.huawei.fastapp.JumpConstants;
import com.huawei.fastapp.LocationView;
import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.BaiduMapUtils;
import com.huawei.fastapp.PackageUtils4;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * The type Location activity.
 */
public final class LocationActivity extends Activity {
    /**
     * The Constant REQUEST_CODE to start Choose Location activity.
     */
    public static final int REQUEST_CODE = 1000;
    public static final String TAG = "LocationActivity";
    /**
     * This field is static so it carries over from startWithCallback to the new activity instance.
     * Only startWithCallback writes it, so a plain launch reuses whatever callback was stored
     * last.
     */
    public static JSCallback callback;
    public LocationView presenter;


    /**
     * start Choose Location activity with a callback
     *
     * @param instance   A QASDKInstance
     * @param jsonString A information string
     * @param type       A type
     * @param reqCode    A request code
     * @param callback   A callback instance
     */
    public static void startWithCallback(QASDKInstance instance, String jsonString, int type, int reqCode,
                                         JSCallback callback) {
        // The callback is stored before launching, because the new activity reads the static field
        // during onCreate.
        LocationActivity.callback = callback;
        launch(instance, jsonString, type, reqCode);
    }

    public static void launch(QASDKInstance instance, String jsonString, int type, int reqCode) {
        Context context = instance.getContext();
        Intent intent = new Intent(context, LocationActivity.class);
        intent.putExtra("data", jsonString);
        intent.putExtra("type", type);
        // Only an Activity context can start an activity for a result; with any other context
        // nothing is launched and no error is reported.
        if (context instanceof Activity) {
            String packageName = JumpConstants.getPagePath2(instance);
            ActivityStarter.startActivityForResultForeground((Activity) context, intent,
                "startLocation", packageName, reqCode);
        }
    }

    /**
     * Builds a full-size frame that shows the given string resource as centered text.
     * initContentView uses it in place of the presenter's content when the map libraries are not
     * loaded.
     */
    public final FrameLayout createErrorView(int msg) {
        GestureLeafFrameLayout layout = new GestureLeafFrameLayout(this);
        TextView textView = new TextView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        textView.setLayoutParams(layoutParams);
        textView.setText(msg);
        textView.setGravity(Gravity.CENTER);
        layout.addView(textView);
        ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(-1, -1);
        layout.setLayoutParams(layoutParams1);
        return layout;
    }

    /**
     * Lays the content out behind a transparent status bar and hides that bar with the fullscreen
     * flag. The new system UI flags are OR-ed into the existing ones, so no current flags are
     * lost.
     */
    public final void setupWindow(Activity activity) {
        final Window window = activity.getWindow();
        window.getDecorView()
            .setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(getResources().getColor(1896219840));
    }

    public final void initContentView() {
        Intent intent = new SafeIntent(getIntent());
        // An intent carrying the test extra skips all setup, leaving only the base layout.
        if (SystemUtils3.hasTestExtra(intent)) {
            return;
        }
        final int type = intent.getIntExtra("type", 0);
        // Type 1 gets the fullscreen window from setupWindow. Every other type, including the
        // default 0 used when the extra is absent, gets only a transparent status bar.
        switch (type) {
            case 1: {
                setupWindow(this);
                break;
            }
            default: {
                FullScreenUtils.setTransparentStatusBar(this);
                break;
            }
        }
        Class<?> clazz = BaiduMapUtils.findActivityClass(type);
        if (clazz == null) {
            return;
        }
        try {
            // The presenter is created through the no-argument constructor of the class found for
            // the type.
            presenter = (LocationView) clazz.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            // presenter stays null and nothing is shown
        }
        if (presenter != null) {
            // The callback is set before any view is created, so the presenter can use it from
            // doOnCreateView onward.
            presenter.setCallBack(callback);
            View content;
            // When the map libraries did not load, doOnCreateView is never called and the error
            // view is shown instead; doAfterAddContent still runs afterwards.
            if (!LocationUtils.isMapLoaded()) {
                content = createErrorView(1897005789);
            } else {
                content = presenter.doOnCreateView(this, intent);
            }
            if (content == null) {
                // A presenter may return null to close the page without adding any content.
                finish();
                return;
            }
            LinearLayout contentTarget = (LinearLayout) findViewById(1896482470);
            contentTarget.addView(content, new LinearLayout.LayoutParams(-1, -1));
            // Runs only after the content is attached to the container, which it fills.
            presenter.doAfterAddContent(this, intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed child results are dropped before any data is read.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data != null && !SystemUtils3.hasTestExtra(data)) {
            if (requestCode == REQUEST_CODE && presenter != null) {
                try {
                    // get selected location
                    LocationBean bean = data.getParcelableExtra("data");
                    presenter.onLocationChanged(bean);
                } catch (Exception e) {
                    // ignored
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(1896677438);
        // Looks up a system theme by name. An identifier of 0 means this device does not have it,
        // and the default theme stays.
        int emuiStyle = Resources.getSystem()
            .getIdentifier("androidhwext:style/Theme.Emui", null, null);
        if (emuiStyle != 0) {
            setTheme(emuiStyle);
        }

        String packageName = getApplicationContext().getPackageName();
        // The map SDK's privacy agreement and initialization run only for the three host package
        // names checked here. Any other host skips them but still sets the coordinate type and
        // loads the libraries.
        if ("com.huawei.fastapp.dev".equalsIgnoreCase(packageName)) {
            SDKInitializer.setAgreePrivacy(getApplicationContext(), true);
            SDKInitializer.initialize(getApplicationContext());
        } else if (PackageUtils4.HOST_PACKAGE.equalsIgnoreCase(packageName)) {
            SDKInitializer.setAgreePrivacy(getApplicationContext(), true);
            SDKInitializer.initialize(getApplicationContext());
        } else if ("com.hihonor.fastapp".equalsIgnoreCase(packageName)) {
            SDKInitializer.setAgreePrivacy(getApplicationContext(), true);
            SDKInitializer.initialize(getApplicationContext());
        }
        // Sets GCJ-02 coordinates for the whole map SDK before any map content is created.
        SDKInitializer.setCoordType(CoordType.GCJ02);
        // Libraries load before initContentView, because it checks LocationUtils.isMapLoaded to
        // choose between the map content and the error view.
        LocationUtils.loadMapLibraries(TAG);
        initContentView();
    }


    @Override
    public void onDestroy() {
        // Each lifecycle hook checks for a presenter, because presenter stays null when no class
        // matched the type or instantiation failed.
        if (presenter != null) {
            presenter.doOnDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (presenter != null) {
            presenter.doOnPause();
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        if (presenter != null) {
            presenter.doOnResume();
        }
        super.onResume();
    }
}
