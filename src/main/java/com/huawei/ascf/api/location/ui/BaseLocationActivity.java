package com.huawei.ascf.api.location.ui;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;

import com.huawei.ascf.api.location.LocationSdkRepository;
import com.huawei.ascf.api.location.LocationUtils;
import com.huawei.ascf.api.location.MapLocationSourceHelper;
import com.huawei.ascf.api.location.sdkservice.ILocatable;
import com.huawei.ascf.api.location.sdkservice.LocationSDKCallBack;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.common.utils.UIUtil;
import com.huawei.ascf.framework.control.container.proxy.ActivityProxy;
import com.huawei.hms.location.HWLocation;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.HuaweiMapEx;
import com.huawei.hms.maps.MapView;
import com.huawei.hms.maps.MapsInitializer;
import com.huawei.hms.maps.OnMapReadyCallback;
import com.huawei.hms.maps.model.LatLng;

import java.util.concurrent.CountDownLatch;

/**
 * Show location activities on the Map interface
 */
public class BaseLocationActivity extends ActivityProxy implements
    OnMapReadyCallback, HuaweiMap.OnCameraIdleListener, HuaweiMap.OnCameraMoveStartedListener,
    HuaweiMap.OnMyLocationButtonClickListener {
    /**
     * Key of location parameter: latitude
     */
    protected static final String KEY_LATITUDE = "latitude";

    /**
     * Key of location parameter: longitude
     */
    protected static final String KEY_LONGITUDE = "longitude";

    /**
     * Map init
     */
    private CountDownLatch latch = new CountDownLatch(2);

    /**
     * Log output tag
     */
    protected final String tag = getClass().getSimpleName();

    /**
     * HuaweiMap
     */
    protected HuaweiMap huaweiMap;

    /**
     * Map display view
     */
    protected MapView mapView;

    /**
     * button of closing the current activity page
     */
    protected ImageView closeBtn;

    /**
     * Positioning control
     */
    private final ILocatable mILocatable;

    /**
     * Tag of the running location request
     */
    private String requestTag;

    /**
     * constructor
     *
     * @param activity Activity
     */
    public BaseLocationActivity(Activity activity) {
        super(activity);
        // The locatable is looked up once per activity under the "HMS" key and kept for its whole
        // life.
        this.mILocatable = LocationSdkRepository.getInstance().getLocatable("HMS");
    }

    /**
     * Obtain the latitude and longitude information from the Intent. Verify
     *
     * @param intent Intent，Interface that needs to read values from the corresponding Intent
     * @param key Key value for obtaining Intent Information Intent
     * @return Longitude and latitude
     */
    private static double getLatLngChecked(Intent intent, String key) throws IllegalArgumentException {
        // hasExtra being true means getExtras() holds the key, so the lookup below has a bundle to
        // read from.
        if (intent == null || !intent.hasExtra(key)) {
            throw new IllegalArgumentException("getLatLngChecked Missing required extra: " + key);
        }
        Object value = intent.getExtras().get(key);
        double latLngValue;
        // Accepts any Number, or a String that parses as a double such as "39.9"; booleans and
        // other types are rejected.
        if (value instanceof Number) {
            latLngValue = ((Number) value).doubleValue();
        } else if (value instanceof String) {
            try {
                latLngValue = Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("getLatLngChecked '" + key + "' is String but cannot be parsed to "
                    + "double");
            }
        } else {
            throw new IllegalArgumentException("getLatLngChecked '" + key + "' is of unsupported type.");
        }
        // Range checks run only for the exact keys "latitude" and "longitude"; any other key
        // returns its parsed value unchecked.
        if (TextUtils.equals("latitude", key) && !LocationUtils.isValidLatitude(latLngValue)) {
            throw new IllegalArgumentException("getLatLngChecked latitude is invalid.");
        }
        if (TextUtils.equals("longitude", key) && !LocationUtils.isValidLongitude(latLngValue)) {
            throw new IllegalArgumentException("getLatLngChecked longitude is invalid.");
        }
        return latLngValue;
    }

    /**
     * Obtain the location latitude and longitude information from the Intent
     *
     * @return latLng Longitude position/do not pass or verification fail Return empty
     */
    protected LatLng getIntentLocationLatLng() {
        double latitude;
        double longitude;
        try {
            // Latitude is read first, so a bad latitude means longitude is never read. Any failure
            // on either key yields null instead of an exception.
            latitude = getLatLngChecked(getIntent(), KEY_LATITUDE);
            longitude = getLatLngChecked(getIntent(), KEY_LONGITUDE);
        } catch (IllegalArgumentException e) {
            AscfTrace.e(tag, "getOpenLocationLatLng IllegalArgumentException: " + e.getMessage());
            return null;
        }
        return new LatLng(latitude, longitude);
    }

    @Override
    public void onCameraIdle() {
    }

    @Override
    public void onCameraMoveStarted(int reason) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AscfTrace.i(tag, "onCreate.");
        // Let the default night mode follow the system.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        super.onCreate(savedInstanceState);
        // Set the status bar of the page.
        UIUtil.setStatusBarTransparent(getActivity());
        // Hide the global navigation bar at the top of the page,
        UIUtil.hideActionBar(getActivity());
        // Configure Map
        MapsInitializer.initialize(getActivity());
        // MapsInitializer.initialize has to run before this inflation, which creates the MapView.
        setContentView(1896743076);
        mapView = (MapView) findViewById(1896548267);
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle("MapViewBundleKey");
        }
        // The MapView must get onCreate before getMapAsync; with no saved state it receives null.
        mapView.onCreate(mapViewBundle);
        mapView.getMapAsync(this);
    }

    @Override
    protected void onDestroy() {
        AscfTrace.i(tag, "onDestroy.");
        if (requestTag != null) {
            mILocatable.stopLocation(requestTag);
            requestTag = null;
        }
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        AscfTrace.i(tag, "onLowMemory.");
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    /**
     * Set the status and listening callback for the current HuaweiMap object
     *
     * @param readyMap HuaweiMap
     */
    @Override
    public void onMapReady(final HuaweiMap readyMap) {
        AscfTrace.i(tag, "onMapReady.");
        final HuaweiMap map = readyMap;
        huaweiMap = map;
        // huaweiMap is set before the location request starts, so the methods below can use it.
        map.setMapType(1);
        // dark mode
        if (UIUtil.isDarkMode()) {
            // Set dark mode.
            ((HuaweiMapEx) huaweiMap).setNormalMapStyle(1);
        }
        map.getUiSettings().setScrollGesturesEnabled(true);
        map.getUiSettings().setZoomGesturesEnabled(true);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setTiltGesturesEnabled(true);
        map.getUiSettings().setRotateGesturesEnabled(false);

        // 添加默认当前位置桥梁
        String fullRequestTag = LocationUtils.appendTimestamp(tag);
        requestTag = fullRequestTag;
        mILocatable.startLocation(getActivity(), fullRequestTag, new LocationSDKCallBack() {
            @Override public void onLocationReceived(HWLocation location) {
                // The location callback may arrive off the main thread, so map changes are posted
                // to the UI thread.
                ThreadUtil.runOnUiThread(() -> applyMapLocationSource(location, map));
            }

            private void applyMapLocationSource(HWLocation location, HuaweiMap hMap) {
                // A null location is only logged; the map source is still installed and fed with
                // the converted value.
                if (location == null) {
                    AscfTrace.e(tag, "mapLocationSource receive location is null");
                }
                Location mapLocation = LocationUtils.toAndroidLocation(location);
                // Each received location creates a new helper and replaces the map's location
                // source.
                MapLocationSourceHelper helper = new MapLocationSourceHelper();
                hMap.setLocationSource(helper);
                hMap.setMyLocationEnabled(true);
                hMap.getUiSettings().setMyLocationButtonEnabled(true);
                // Feed the location from the SDK to the map's location source.
                helper.getListener().onLocationChanged(mapLocation);
            }

            @Override public void onLocationError(String message) {
                AscfTrace.e(tag, "setMapLocSource onLocationError fail " + message);
            }
        });
        closeBtn = (ImageView) findViewById(1896548266);
        // The close handler is attached only if the view was found; a null button is skipped.
        onCloseButtonClicked();
        // Show the logo of Huawei Maps, and configure the specific location information.
        setMapLogo();
        // Camera and button listeners are registered last, once style, gestures and the location
        // request are set up.
        huaweiMap.setOnCameraIdleListener(this);
        huaweiMap.setOnCameraMoveStartedListener(this);
        huaweiMap.setOnMyLocationButtonClickListener(this);
    }

    /**
     * Triggered when the user click the location button to obtain itself.
     *
     * @return Whether to continue to move the map view to the user location.
     */
    @Override
    public boolean onMyLocationButtonClick() {
        // Returning false lets the map carry out its default move to the user's location.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map view is only created in onCreate, so every lifecycle forward checks for null.
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }

    /**
     * Operation of clicking the "return" button to close the current page
     */
    private void onCloseButtonClicked() {
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Display logo in Huawei Map and configure specific information
     */
    protected void setMapLogo() {
        // The latch starts at 2, so the logo and padding are applied only from the second call
        // onwards. The latch is never reset, and every later call applies them again.
        latch.countDown();
        if (latch.getCount() <= 0) {
            if (huaweiMap != null) {
                huaweiMap.getUiSettings().setLogoPosition(Gravity.BOTTOM | Gravity.START);
                huaweiMap.getUiSettings().setLogoPadding(40, 0, 0, 120);
                // The 120 bottom map padding matches the logo's bottom padding, so the logo sits
                // inside the padded area.
                huaweiMap.setPadding(0, 0, 0, 120);
                ((HuaweiMapEx) huaweiMap).setScaleVisible(true);
                ((HuaweiMapEx) huaweiMap).setScaleLocation(10, 60);
            }
        }
    }
}
