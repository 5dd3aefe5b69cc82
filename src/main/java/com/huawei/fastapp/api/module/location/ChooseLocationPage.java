/*
 * Builds a place-picking screen: a map with a fixed center marker and a locate button sits above a
 * list of nearby places, and the chosen place goes back to the calling activity. Once content is
 * added, the page either centers the map on coordinates passed as JSON in the intent's "data"
 * extra or starts device locating. Each resolved point, finished map pan or location fix calls
 * reverseGeocode, whose result refills the adapter. The flags needLocate, isInitialSearch and
 * shouldNotSearchAddress decide which of these events may start a search, and doOnDestroy tears
 * down the map, geocoder and location client.
 */
package com.huawei.fastapp.api.module.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.R;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapcomplatform.comapi.util.PermissionCheck;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.BaiduMapUtils;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.LocatingStateTracker;
import com.huawei.fastapp.LocationView;
import com.huawei.fastapp.api.module.geolocation.location.LocationBean;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.utils.QAViewUtils;
import com.huawei.uikit.phone.hwsearchview.widget.HwSearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the page view, the location listener's callback target and the list's click listener,
 * so all three event sources update the same fields.
 */
public class ChooseLocationPage implements LocationView, LocationResultListener.LocationCallback2,
    ChooseLocationAdapter.OnLocationClickListener {
    public static final String TAG = "a";

    public ChooseLocationAdapter adapter;

    public FrameLayout container;

    public RecyclerView recyclerView;

    public MapView mapView;

    /**
     * Overwritten by each POI of the latest reverse geocode, so the last POI's city wins; null
     * until a result with POIs arrives, and passed to the search page as "cityInfo".
     */
    public String cityName = null;

    /**
     * True only while the first fix is awaited after starting with no intent target and an
     * existing client; finished map pans in that window do not geocode, and onLocationReceived
     * clears it.
     */
    public boolean needLocate = false;

    // Set while the initial reverse geocode may still be waiting for the map permission check.
    public boolean isInitialSearch = false;

    /**
     * Raised by onItemClick before moving the map, so the next onMapStatusChangeFinish is skipped
     * once and the tapped list stays as it is.
     */
    public boolean shouldNotSearchAddress = false;

    /**
     * Replaced on every reverseGeocode call after the previous instance is destroyed.
     */
    public GeoCoder geoCoder;

    /**
     * Taken from the intent coordinates, or from the first fix if still null; later fixes never
     * overwrite it.
     */
    public LatLng currentLatLng;

    /**
     * Stays null if construction in initLocationClient throws, in which case startLocating and
     * stopLocating do nothing.
     */
    public LocationClient locationClient;

    /**
     * Checked on the main thread by the permission poll's posted task so that a late success does
     * not geocode after teardown.
     */
    private boolean isDestroyed = false;

    /**
     * Splits the height between map area and list with weights 3 and 4 over zero heights, so the
     * map gets 3/7 and the list 4/7. Returns null when the map cannot be created. bindViews needs
     * the activity to already hold the toolbar, close button and search view.
     */
    public final View createContentView(Activity activity, Intent intent) {
        LinearLayout rootLayout = new LinearLayout(activity);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        container = new FrameLayout(activity);
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0, 3.0f);
        rootLayout.addView(container, params);

        mapView = createMapView(activity);
        // Returning here leaves adapter, recyclerView and locationClient null.
        if (mapView == null) {
            return null;
        }
        FrameLayout.LayoutParams mapViewParam =
            new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(mapView, mapViewParam);

        // The marker stays centered over the map, which is the point a finished pan geocodes
        // through status.target.
        ImageView centerMarker = new ImageView(activity);
        int markerIcon = 1896350217;
        centerMarker.setImageResource(markerIcon);
        FrameLayout.LayoutParams markerParams =
            new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        markerParams.gravity = Gravity.CENTER;
        container.addView(centerMarker, markerParams);

        ImageView locateButton = new ImageView(activity);
        locateButton.setScaleType(ImageView.ScaleType.FIT_XY);
        locateButton.setBackgroundResource(1896351577);
        locateButton.setLayoutParams(new LinearLayout.LayoutParams(
            QAViewUtils.dip2px(40), QAViewUtils.dip2px(40)));
        // The 24dp right and bottom margins are copied into MarginLayoutParams and then into
        // FrameLayout params, so they apply together with END|BOTTOM gravity.
        ViewGroup.MarginLayoutParams originPara = new ViewGroup.MarginLayoutParams(locateButton.getLayoutParams());
        originPara.rightMargin =
            QAViewUtils.dip2px(24);
        originPara.bottomMargin =
            QAViewUtils.dip2px(24);
        FrameLayout.LayoutParams locateParam = new FrameLayout.LayoutParams(originPara);
        locateParam.gravity = Gravity.END | Gravity.BOTTOM;
        container.addView(locateButton, locateParam);

        locateButton.setOnClickListener(v -> startLocating());

        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        adapter = new ChooseLocationAdapter(activity, mapView);
        adapter.setOnLocationClickListener(this);
        recyclerView.setAdapter(adapter);

        LinearLayout.LayoutParams recyclerParams =
            new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0, 4.0f);
        rootLayout.addView(recyclerView, recyclerParams);
        bindViews(activity);

        // initializeChooseLocationConfig baidu map
        initLocationClient(activity);
        return rootLayout;
    }

    @Override
    public View doOnCreateView(Activity activity, Intent intent) {
        return createContentView(activity, intent);
    }

    @Override
    public void doOnDestroy() {
        // Raised first so a permission poll that succeeds later skips its geocode.
        isDestroyed = true;
        if (mapView != null) {
            mapView.getMap().setMyLocationEnabled(false);
            mapView.onDestroy();
        }

        if (geoCoder != null) {
            geoCoder.destroy();
        }
        stopLocating();
    }

    @Override
    public void doOnPause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void doOnResume() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void doAfterAddContent(Activity activity, Intent intent) {
        OpenLocationBean target = parseLocationIntent(intent);
        // Raised before any search so that the first geocode answering PERMISSION_UNFINISHED falls
        // back to device locating.
        isInitialSearch = true;
        if (target == null) {
            startLocating();
            if (locationClient != null) {
                // needLocate is only raised when a client exists; otherwise map pans keep
                // geocoding.
                needLocate = true;
            }
        } else {
            showLocationOnMap(target);
            // currentLatLng was set by parseLocationIntent; if the map permission is not yet
            // granted, the poll runs off the main thread.
            if (PermissionCheck.getPermissionResult() == 0) {
                reverseGeocode(currentLatLng);
            } else {
                ExecutorHolder
                    .getExecutor()
                    .execute(new PermissionPollTask(currentLatLng));
            }

        }
    }

    @Override
    public void setCallBack(JSCallback callback) {

    }

    /**
     * Starts the SDK permission check, then polls its result up to 20 times with 50 ms sleeps,
     * about one second in all. On success it posts the geocode to the main looper and stops; after
     * 20 misses it only logs. An interrupted sleep is ignored and polling goes on.
     */
    public class PermissionPollTask implements Runnable {
        public LatLng point;

        public PermissionPollTask(LatLng point) {
            this.point = point;
        }

        @Override
        public void run() {
            PermissionCheck.permissionCheck();
            for (int i = 20; i > 0; i--) {
                if (PermissionCheck.getPermissionResult() == 0) {
                    // Logs the remaining count; for example 17 means the check passed on the
                    // fourth poll.
                    FastLogUtils.d(TAG, "remaining max " + i);
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (!isDestroyed) {
                            reverseGeocode(point);
                        }
                    });
                    return;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // ignore
                }
            }

            FastLogUtils.eF(TAG, "checkPermission out of time");
        }
    }

    /**
     * Turns off the scale and zoom controls. Returns null when the view has no map, which makes
     * createContentView return null.
     */
    private MapView createMapView(Context context) {
        BaiduMapOptions options = new BaiduMapOptions();
        options.scaleControlEnabled(false);
        options.zoomControlsEnabled(false);
        MapView mapView = new MapView(context, options);

        mapView.onCreate(context, null);

        if (mapView.getMap() == null) {
            return null;
        }
        return mapView;
    }

    /**
     * The pan listener is registered before the client is built, so pans still geocode even when
     * client creation fails and returns early.
     */
    private void initLocationClient(Activity activity) {
        BaiduMap baiduMap = mapView.getMap();

        baiduMap
            .setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                @Override
                public void onMapStatusChangeStart(MapStatus status) {
                }

                @Override
                public void onMapStatusChangeStart(MapStatus status, int reason) {
                }

                @Override
                public void onMapStatusChange(MapStatus status) {
                }

                // Each finished pan or zoom geocodes the new center, except once after a list tap
                // and while the first fix is awaited.
                @Override
                public void onMapStatusChangeFinish(MapStatus status) {
                    if (shouldNotSearchAddress) {
                        shouldNotSearchAddress = false;
                        return;
                    }
                    if (!needLocate) {
                        reverseGeocode(status.target);
                    }
                }
            });

        try {
            // Set location privacy agreement.
            LocationClient.setAgreePrivacy(true);
            this.locationClient = new LocationClient(activity);
        } catch (Exception exception) {
            FastLogUtils.eF(TAG, "initializeChooseLocationConfig error " + exception.getMessage());
            return;
        }

        LocationClientOption mOption = new LocationClientOption();
        // Use GPS.
        mOption.setOpenGps(true);
        // Request the list of nearby POIs.
        mOption.setIsNeedLocationPoiList(true);
        // If you want to get the position description information.
        mOption.setIsNeedLocationDescribe(true);
        // Update interval(ms).
        mOption.setScanSpan(1000);
        // Return coordinates in the gcj02 system.
        mOption.setCoorType("gcj02");
        locationClient.setLocOption(mOption);
        // The listener turns fixes into onLocationReceived calls on this page.
        LocationResultListener listener = new LocationResultListener();
        listener.setCallback(this);
        locationClient.registerLocationListener(listener);

        LocatingStateTracker.INSTANCE.registerClientCallback(this.locationClient, listener);
    }

    /**
     * Starts an asynchronous reverse geocode of latLng on a fresh GeoCoder. Its listener converts
     * the returned POIs into LocationBean items and replaces the adapter data.
     */
    public final void reverseGeocode(LatLng latLng) {
        // Get the address based on the latitude and longitude coordinates.
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        geoCoder = GeoCoder.newInstance();

        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(latLng);
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                FastLogUtils.d(TAG, "Get reversed geo code result. =" + result.error);
                // Only during the initial search does this error switch to device locating, and
                // only once; clearing isInitialSearch makes later such results go through normal
                // handling.
                if (result.error == SearchResult.ERRORNO.PERMISSION_UNFINISHED
                        && isInitialSearch) {
                    startLocating();
                    isInitialSearch = false;
                    return;
                }

                List<LocationBean> locationBeans = new ArrayList<>(10);
                List<PoiInfo> lists = result.getPoiList();
                // An empty result hides the list only when it has no items yet, so the items from
                // an earlier search stay visible.
                if (lists == null || lists.size() == 0) {
                    if (recyclerView != null) {
                        List<LocationBean> items = adapter.getItems();
                        if (items == null || items.isEmpty()) {
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                    return;
                }
                for (PoiInfo poiInfo : lists) {
                    LocationBean locationBean = new LocationBean();
                    locationBean.setName(poiInfo.name);
                    locationBean.setAddress(poiInfo.address);
                    locationBean.setLatitude(poiInfo.location.latitude);
                    locationBean.setLongitude(poiInfo.location.longitude);
                    cityName = poiInfo.city;
                    locationBeans.add(locationBean);
                }
                // Shows the list again if an earlier empty result hid it.
                if (recyclerView.getVisibility() == View.GONE) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                adapter.setData(locationBeans);
            }
        });
        geoCoder.reverseGeoCode(reverseGeoCodeOption);
    }

    /**
     * Finds the toolbar, close button and search view by id in the activity; each must be present,
     * since the results are used without null checks except for the inner text field.
     */
    public final void bindViews(Activity activity) {
        // Adjust toolbar background color.
        LinearLayout toolbarLayout = activity.findViewById(1896482514);
        toolbarLayout.setBackgroundColor(activity.getResources().getColor(1896219840));

        ImageView close = activity.findViewById(1896481440);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With items, the adapter's selected item is returned under "data" with RESULT_OK.
                // With no adapter or no items, RESULT_OK is still returned, but without data.
                if (adapter != null && adapter.getItemCount() != 0) {
                    LocationBean locationBean = adapter.getSelectedItem();
                    FastLogUtils.d(TAG,
                        "Address: " + locationBean.getAddress() + ", Name: " + locationBean.getName());
                    Intent intent = new Intent();
                    intent.putExtra("data", locationBean);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                    return;
                }
                Intent intent = new Intent();
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });

        HwSearchView searchView = activity.findViewById(1896483367);
        // The text field cannot take focus and is hidden from accessibility, so the search view's
        // content description carries the hint and a tap opens the search page instead of inline
        // typing.
        EditText searchTextView = searchView.findViewById(R.id.search_src_text);
        if (searchTextView != null) {
            searchTextView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        searchView.setQueryHint(activity.getResources().getString(1897005568));
        searchView.setContentDescription(activity.getResources().getString(1897005568));

        // Adjust searchView padding.
        LinearLayout searchPart = searchView.findViewById(1896482115);
        searchPart.setPadding(Math.round(activity.getResources().getDimension(1896286251)), 0,
            Math.round(activity.getResources().getDimension(1896286251)), 0);

        // Back image closes the page.
        ImageView backImage = searchView.findViewById(1896482112);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        if (searchTextView != null) {
            searchTextView.setFocusable(false);
            searchTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSearchPage(activity);
                }
            });
        }
    }

    /**
     * Launch search page.
     *
     * @param activity Current Activity.
     */
    public final void openSearchPage(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SearchActivity.class);
        intent.putExtra("cityInfo", cityName);

        // Started for a result with request code 1000 through ActivityNavigator.
        ActivityNavigator.startActivityForResultForeground(activity, intent, "locationStartSearchPages", "",
            1000);
    }

    /**
     * Marks the tapped item as selected and centers the map on it. shouldNotSearchAddress keeps
     * the resulting pan from replacing the list.
     */
    @Override
    public void onItemClick(LocationBean item, int position) {
        try {
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
            if (mapView != null) {
                shouldNotSearchAddress = true;
                BaiduMapUtils.moveMapTo(mapView, new OpenLocationBean(item));
            }
        } catch (NumberFormatException exception) {
        }
    }

    @Override
    public void onPoiResults(List<LocationBean> locationBeans) {
        FastLogUtils.d(TAG, "Received poi search data, it's size: " + locationBeans.size());
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setData(locationBeans);
    }

    /**
     * Null is ignored; otherwise the point is geocoded and the map moves there.
     */
    @Override
    public void onLocationChanged(LocationBean location) {
        if (location == null) {
            return;
        }
        reverseGeocode(new LatLng(location.getLatitude(), location.getLongitude()));
        OpenLocationBean target = new OpenLocationBean(location);
        BaiduMapUtils.moveMapTo(mapView, target);
    }

    /**
     * Stops the client on the first fix, so only one fix is used per locate request despite the
     * 1000 ms scan span. The method moves the map, records currentLatLng only if unset, geocodes
     * the fix and clears needLocate so that later pans geocode again.
     */
    @Override
    public void onLocationReceived(LocationBean locationBean) {
        stopLocating();
        OpenLocationBean target = new OpenLocationBean(locationBean);
        BaiduMapUtils.moveMapTo(mapView, target);
        double latitude = locationBean.getLatitude();
        double longitude = locationBean.getLongitude();
        if (currentLatLng == null) {
            currentLatLng = new LatLng(latitude, longitude);
        }
        reverseGeocode(new LatLng(latitude, longitude));
        needLocate = false;
    }

    private void showLocationOnMap(OpenLocationBean target) {
        if (mapView == null) {
            return;
        }
        BaiduMapUtils.moveMapTo(mapView, target);
    }

    /**
     * Returns a target only when "latitude" and "longitude" both exist with non-empty values. Any
     * parse or number failure returns null, and doAfterAddContent then falls back to locating. As
     * a side effect it sets currentLatLng. For example, coordType "gcj02" keeps the values as
     * given, while a missing coordType sends them through gpsToBd09.
     */
    private OpenLocationBean parseLocationIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(intent.getStringExtra("data"));
            if (jsonObject != null) {
                String coordType = jsonObject.getString("coordType");
                if (jsonObject.containsKey("latitude") && jsonObject.containsKey("longitude")
                    && !TextUtils.isEmpty(jsonObject.getString("longitude"))
                    && !TextUtils.isEmpty(jsonObject.getString("latitude"))) {
                    double latitude = jsonObject.getDouble("latitude");
                    double longitude = jsonObject.getDouble("longitude");

                    // Convert coordinates that are not given in "gcj02".
                    if (TextUtils.isEmpty(coordType) || !coordType.equals("gcj02")) {
                        LatLng latLng = BaiduMapUtils.gpsToBd09(latitude, longitude);
                        latitude = latLng.latitude;
                        longitude = latLng.longitude;
                    }
                    OpenLocationBean openLocationBean = new OpenLocationBean();
                    openLocationBean.setLongitude(longitude);
                    openLocationBean.setLatitude(latitude);
                    currentLatLng = new LatLng(latitude, longitude);
                    return openLocationBean;
                }
            }
        } catch (Exception e) {
            // No corresponding location data is found.
        }
        return null;
    }

    /**
     * Does nothing without a client; otherwise it starts the client and registers it with
     * LocatingStateTracker, and stopLocating reverses both steps.
     */
    private void startLocating() {
        if (locationClient != null) {
            locationClient.start();
            LocatingStateTracker.INSTANCE.registerClient(locationClient);
        }
    }

    private void stopLocating() {
        if (locationClient != null) {
            locationClient.stop();
            LocatingStateTracker.INSTANCE.unregisterClient(locationClient);
        }
    }
}
