/*
 * Builds and drives a location picker screen: a map with a fixed center pin above a list of nearby
 * places, where the user picks a place and confirms it back to the calling Activity. createView
 * must run first, since it creates the map, the list adapter and the LocationClient that later
 * calls use. A location comes either from the intent's JSON or from a device fix through
 * LocationResultListener, and in both paths the point is reverse geocoded and the returned POIs
 * fill the adapter. When the map stops moving, its new center is reverse geocoded too, unless
 * suppressMapMove is set while waiting for a first fix.
 */
package com.huawei.fastapp.api.module.geolocation.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapcom.map.BaiduMap;
import com.baidu.mapcom.map.BaiduMapOptions;
import com.baidu.mapcom.map.MapStatus;
import com.baidu.mapcom.map.MapView;
import com.baidu.mapcom.model.LatLng;
import com.baidu.mapcom.search.core.PoiInfo;
import com.baidu.mapcom.search.geocode.GeoCodeResult;
import com.baidu.mapcom.search.geocode.GeoCoder;
import com.baidu.mapcom.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapcom.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapcom.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapcomplatform.comapi.util.PermissionCheck;
import com.huawei.fastapp.LocatingStateTracker;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXViewUtils;

import huawei.widget.HwSearchView;

import java.util.ArrayList;
import java.util.List;

public class LocationPickerView implements LocationAdapter.OnLocationItemClickListener,
        LocationResultListener.LocationCallback2, LocationView {
    private MapView mapView;
    private LocationAdapter adapter;
    private LocationClient locationClient;
    private GeoCoder geoCoder;
    private RecyclerView listView;
    private FrameLayout container;
    /**
     * Point taken from the intent, or the first device fix when none was given; used for the
     * reverse geocode requests in updateIntent.
     */
    private LatLng selectedLatLng;
    /**
     * City of the last POI from the latest non-empty reverse geocode result; null until one
     * arrives, and passed to the search screen.
     */
    private String cityName = null;
    /**
     * While true, finished map moves do not trigger reverse geocoding; it is set while waiting for
     * a first fix and cleared in onLocationReceived2.
     */
    private boolean suppressMapMove = false;

    private static final String TAG = "a";

    @Override
    public View createView(Activity context, Intent intent) {
        return buildView(context, intent);
    }

    @Override
    public void updateIntent(Activity context, Intent intent) {
        OpenLocationBean openLocationBean = parseIntent(intent);
        // Without a usable point from the intent, fall back to a device fix. The flag is set only
        // when a client exists, so map moves keep updating the list if locating cannot start.
        if (openLocationBean == null) {
            FastAppLog.error("LocationModule", "Parse attribute failed.");
            startLocating();
            if (locationClient != null) {
                suppressMapMove = true;
            }
        } else {
            updateMapLocation(openLocationBean);
            // Reverse geocoding is requested now and again whenever the map SDK reports a
            // permission check with error code 0; selectedLatLng was already set by parseIntent.
            PermissionCheck.registerPermissionCheckResultListener(
                    new PermissionCheck.PermissionCheckResultListener() {
                        @Override
                        public void onGetPermissionCheckResult(int errorCode) {
                            if (errorCode == 0) {
                                reverseGeocode(selectedLatLng);
                            }
                        }
                    });
            reverseGeocode(selectedLatLng);
        }
    }

    private void updateMapLocation(OpenLocationBean openLocationBean) {
        if (mapView == null) {
            return;
        }
        LocationUtils.centerMap(mapView, openLocationBean);
    }

    @Override
    public void resume() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void pause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void destroy() {
        // Turns off the my-location layer before destroying the map, then releases the last
        // GeoCoder and stops the location client along with its tracker entry.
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
    public void onLocationReceived(LocationBean bean) {
        // Unlike onLocationReceived2, this path keeps the client running and leaves selectedLatLng
        // and suppressMapMove unchanged.
        if (bean == null) {
            return;
        }

        reverseGeocode(new LatLng(bean.getLatitude(), bean.getLongitude()));
        OpenLocationBean openLocationBean = new OpenLocationBean(bean);
        LocationUtils.centerMap(mapView, openLocationBean);
    }

    @Override
    public void onLocationReceived2(LocationBean bean) {
        // Stopping on the first fix makes locating one-shot, even though the client is set to
        // report every second.
        stopLocating();
        OpenLocationBean openLocationBean = new OpenLocationBean(bean);
        LocationUtils.centerMap(mapView, openLocationBean);
        double newLatitude = bean.getLatitude();
        double newLongitude = bean.getLongitude();
        // Only a fix that arrives while no point is stored fills selectedLatLng, so a point from
        // the intent is not overwritten.
        if (selectedLatLng == null) {
            selectedLatLng = new LatLng(newLatitude, newLongitude);
        }
        reverseGeocode(new LatLng(newLatitude, newLongitude));
        // Cleared after centering so that later map moves by the user refresh the list again.
        suppressMapMove = false;
    }

    @Override
    public void onPoiListReceived(List<LocationBean> locationList) {
        FastAppLog.info("LocationModule",
                "Received poi search data, it's size: " + locationList.size());
        adapter.setLocations(locationList);
    }

    @Override
    public void onItemClick(LocationBean spotInfo, int position) {
        try {
            // The adapter does not redraw on setSelectedPosition, so the full refresh here moves
            // the highlight to the tapped row.
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
            if (mapView != null) {
                LocationUtils.centerMap(mapView,
                        new OpenLocationBean(spotInfo));
            }
        } catch (NumberFormatException e) {
            FastAppLog.error(TAG, "NumberFormatException");
        }
    }

    /**
     * Reads the JSON string in the data extra and returns null when the extra, either coordinate
     * key or either coordinate value is missing or empty, or when parsing throws. A successful
     * parse also stores the point in selectedLatLng as a side effect.
     */
    private OpenLocationBean parseIntent(Intent intent) {
        if (intent == null) {
            return null;
        }

        try {
            String data = intent.getStringExtra("data");
            JSONObject jsonObject = JSON.parseObject(data);
            if (jsonObject == null) {
                return null;
            }
            String coordType = jsonObject.getString("coordType");

            if (jsonObject.containsKey("latitude") && jsonObject.containsKey("longitude")) {
                if (TextUtils.isEmpty(jsonObject.getString("longitude"))
                        || TextUtils.isEmpty(jsonObject.getString("latitude"))) {
                    return null;
                }
                double latitudeVal = jsonObject.getDouble("latitude");
                double longitudeVal = jsonObject.getDouble("longitude");

                // Coordinates not given as gcj02 are converted first
                if (TextUtils.isEmpty(coordType) || !coordType.equals("gcj02")) {
                    // For example, latitude 30.5 and longitude 114.3 with coordType gcj02 pass
                    // unchanged, while the same values with no coordType go through
                    // convertGpsToBd09 and its result replaces both. This local name shadows the
                    // field, which is assigned further down.
                    LatLng selectedLatLng = LocationUtils.convertGpsToBd09(latitudeVal, longitudeVal);
                    latitudeVal = selectedLatLng.latitude;
                    longitudeVal = selectedLatLng.longitude;
                }

                OpenLocationBean openLocationBean
                        = new OpenLocationBean();
                openLocationBean.setLongitude(longitudeVal);
                openLocationBean.setLatitude(latitudeVal);
                selectedLatLng = new LatLng(latitudeVal, longitudeVal);
                return openLocationBean;
            }
        } catch (Exception e) {
            FastAppLog.error(TAG, "exception");
        }

        return null;
    }

    private View buildView(Activity context, Intent intent) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        container = new FrameLayout(context);

        // Weights 3 and 4 with zero height split the vertical space, giving the map 3/7 of it and
        // the list 4/7.
        LinearLayout.LayoutParams mapParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0, 3);
        root.addView(container, mapParams);

        mapView = createMapView(context);

        // If the SDK gives no map, no view is returned and the list, buttons and location client
        // are never set up, so later calls find them null.
        if (mapView == null) {
            return null;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        container.addView(mapView, params);

        // The pin stays centered over the map, so the map center is the point that gets reverse
        // geocoded after each move.
        ImageView point = new ImageView(context);
        point.setImageResource(R.drawable.choose_location_center_location);
        FrameLayout.LayoutParams pointParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        pointParams.gravity = Gravity.CENTER;
        container.addView(point, pointParams);

        ImageView locationBtn = new ImageView(context);
        locationBtn.setScaleType(ImageView.ScaleType.FIT_XY);
        locationBtn.setBackgroundResource(R.drawable.location_mylocation);
        locationBtn.setLayoutParams(
                new LinearLayout.LayoutParams(WXViewUtils.dip2px(40), WXViewUtils.dip2px(40)));
        // The 40dp size is copied into margin params so that 24dp right and bottom margins can be
        // added, then wrapped into FrameLayout params to pin the button to the bottom end corner.
        final ViewGroup.MarginLayoutParams locationBtnParams =
                new ViewGroup.MarginLayoutParams(locationBtn.getLayoutParams());
        locationBtnParams.rightMargin = WXViewUtils.dip2px(24);
        locationBtnParams.bottomMargin = WXViewUtils.dip2px(24);
        FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(locationBtnParams);
        btnParams.gravity = Gravity.END | Gravity.BOTTOM;
        container.addView(locationBtn, btnParams);

        locationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLocating();
            }
        });

        listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new LocationAdapter(context, mapView);
        adapter.setItemClickListener(this);
        listView.setAdapter(adapter);

        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0, 4);
        root.addView(listView, listParams);

        // Both run after the adapter and map exist: bindViews wires the confirm button to the
        // adapter, and initLocation attaches a listener to the map.
        bindViews(context);
        initLocation(context);

        return root;
    }

    private void initLocation(Activity activity) {
        locationClient = new LocationClient(activity);
        LocationClientOption locationOption = new LocationClientOption();
        locationOption.setOpenGps(true);
        locationOption.setIsNeedLocationPoiList(true);
        locationOption.setIsNeedLocationDescribe(true);
        locationOption.setScanSpan(1000);
        // The client reports in gcj02, the same system that parseIntent leaves unconverted, every
        // 1000 ms until it is stopped.
        locationOption.setCoorType("gcj02");
        locationClient.setLocOption(locationOption);

        LocationResultListener locationResultListener = new LocationResultListener();
        locationResultListener.setCallback(this);
        locationClient.registerLocationListener(locationResultListener);
        // The tracker keeps the client together with its listener; startLocating and stopLocating
        // then register and unregister the client with it around each run.
        LocatingStateTracker.INSTANCE.registerClientCallback(locationClient,
                locationResultListener);

        mapView.getMap().setOnMapStatusChangeListener(
                new BaiduMap.OnMapStatusChangeListener() {
                    @Override
                    public void onMapStatusChangeStart(MapStatus status) {

                    }

                    @Override
                    public void onMapStatusChangeStart(MapStatus status, int reason) {

                    }

                    @Override
                    public void onMapStatusChange(MapStatus status) {
                    }

                    @Override
                    public void onMapStatusChangeFinish(MapStatus status) {
                        // status.target is the map center under the pin; each finished move
                        // replaces the list and resets the selection to the first row.
                        if (!suppressMapMove) {
                            reverseGeocode(status.target);
                        }
                    }
                });
    }

    private MapView createMapView(Context context) {
        BaiduMapOptions baiduMapOptions = new BaiduMapOptions();
        baiduMapOptions.scaleControlEnabled(false);
        baiduMapOptions.zoomControlsEnabled(false);
        MapView mapView = new MapView(context, baiduMapOptions);
        mapView.onCreate(context, null);
        // A null map after onCreate is treated as a failed init, and buildView then returns no
        // view.
        if (mapView.getMap() == null) {
            FastAppLog.error("LocationModule", "could not get map, init fail");
            return null;
        }

        return mapView;
    }

    private void startLocating() {
        FastAppLog.info("LocationModule", "Function: startLocating.");
        // Does nothing when buildView never created a client.
        if (locationClient != null) {
            locationClient.start();
            LocatingStateTracker.INSTANCE.registerClient(locationClient);
        }
    }

    private void stopLocating() {
        FastAppLog.info("LocationModule", "Function: stopLocating.");
        if (locationClient != null) {
            locationClient.stop();
            LocatingStateTracker.INSTANCE.unregisterClient(locationClient);
        }
    }

    private void bindViews(final Activity activity) {
        // These views are looked up in the Activity's own layout, not in the view built here, so
        // that layout must already contain them.
        ImageView confirmBtn = activity.findViewById(R.id.confirmBtn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list there is nothing to return, so the tap is ignored.
                if (adapter == null || adapter.getItemCount() == 0) {
                    return;
                }

                LocationBean selectedLocation = adapter.getSelectedLocation();
                FastAppLog.info(
                        "LocationModule",
                        "Address: " + selectedLocation.getAddress()
                                + ", Name: " + selectedLocation.getName());
                Intent newIntent = new Intent();
                // The chosen LocationBean goes back under the data key, the same key the incoming
                // intent used for its JSON.
                newIntent.putExtra("data", selectedLocation);
                activity.setResult(Activity.RESULT_OK, newIntent);
                activity.finish();
            }
        });

        HwSearchView searchView = activity.findViewById(R.id.svHwSearchView);
        EditText searchEditText = searchView.findViewById(R.id.search_src_text);
        // The text field is hidden from accessibility, while the search view itself carries the
        // description.
        if (searchEditText != null) {
            searchEditText.setImportantForAccessibility(
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        searchView.setQueryHint(activity.getResources().getString(R.string.choose_location_search));
        searchView.setContentDescription(
                activity.getResources().getString(R.string.choose_location_search));
        LinearLayout searchBar = searchView.findViewById(R.id.search_bar);
        searchBar.setPadding(
                Math.round(
                        activity.getResources().getDimension(R.dimen.padding_s)),
                0,
                Math.round(
                        activity.getResources().getDimension(R.dimen.padding_s)),
                        0
        );

        final ImageView backButton = searchView.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        final EditText editText = searchEditText;
        if (editText != null) {
            // Not focusable, so tapping it opens SearchActivity instead of letting the user type
            // here.
            editText.setFocusable(false);
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSearch(activity);
                }
            });
        }
    }

    private void openSearch(final Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SearchActivity.class);
        // cityName may still be null if no reverse geocode has returned POIs yet; 1000 is the
        // request code the Activity sees in its result.
        intent.putExtra("cityInfo", cityName);
        activity.startActivityForResult(intent, 1000);
    }

    private void reverseGeocode(LatLng latLng) {
        // Destroying the previous GeoCoder keeps a single live instance, which destroy() releases
        // at the end.
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        geoCoder = GeoCoder.newInstance();
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(latLng);
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) { }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                FastAppLog.info("LocationModule", "Get reversed geo code result. =" + result.error);
                List<LocationBean> locations = new ArrayList<>(10);
                List<PoiInfo> poiList = result.getPoiList();
                // An empty answer hides the list only when it already shows nothing, so earlier
                // results stay visible after a move to an empty area.
                if (poiList == null || poiList.size() == 0) {
                    if (listView != null) {
                        List<LocationBean> currentList = adapter.getLocations();
                        if (currentList == null || currentList.isEmpty()) {
                            listView.setVisibility(View.GONE);
                        }
                    }
                    FastAppLog.error("LocationModule", "GetReverseGeoCodeResult returns nothing.");
                    return;
                }

                for (PoiInfo poiInfo : poiList) {
                    LocationBean locationBean = new LocationBean();
                    locationBean.setName(poiInfo.name);
                    locationBean.setAddress(poiInfo.address);
                    locationBean.setLatitude(poiInfo.location.latitude);
                    locationBean.setLongitude(poiInfo.location.longitude);
                    // Overwritten on each POI, so the city of the last POI in the list is the one
                    // kept.
                    cityName = poiInfo.city;
                    locations.add(locationBean);
                }

                if (listView.getVisibility() == View.GONE) {
                    listView.setVisibility(View.VISIBLE);
                }

                // setLocations replaces the rows and moves the highlight back to the first one.
                adapter.setLocations(locations);
            }
        });

        geoCoder.reverseGeoCode(reverseGeoCodeOption);
    }

    @Override
    public void setCallback(JSCallback callback) {
    }
}
