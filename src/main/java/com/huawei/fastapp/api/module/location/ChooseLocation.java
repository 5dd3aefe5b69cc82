/*
 * Runs a place-picker screen: a map with a fixed centre pin and a my-location button sits above a
 * list of nearby places, and the search bar and confirm button come from the host activity's
 * layout. The host calls doOnCreateView and then doAfterAddContent. If the intent carries
 * coordinates, the map moves there and reverse-geocodes them; if not, a location client is started
 * and onLocationReceived does the move and the geocode. Each non-empty reverse-geocode result
 * replaces the adapter's list, and panning the map geocodes the new centre. The locatePending and
 * suppressMapChange flags decide when a pan is ignored, and doOnDestroy releases the map, the
 * geocoder, the client and the receiver.
 */
package com.huawei.fastapp.api.module.location;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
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
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapcomplatform.comapi.util.PermissionCheck;
import com.huawei.fastapp.api.module.geolocation.location.LocationBean;
import com.huawei.fastapp.extension.map.R;
import com.huawei.fastapp.LocatingStatusManager;
import com.huawei.fastapp.CoordConverter;
import com.huawei.fastapp.PoiLocationListener;
import com.huawei.fastapp.OpenLocationModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.CardNodeLocator;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.utils.QAViewUtils;
import com.huawei.uikit.phone.hwsearchview.widget.HwSearchView;

import java.util.ArrayList;
import java.util.List;

public class ChooseLocation implements OpenLocationModule, PoiLocationListener.PoiLocationCallback,
    ChooseLocationAdapter.ItemSelectListener {
    public static final String TAG = ChooseLocation.class.getSimpleName();

    public MapView mapView;

    public FrameLayout mapContainer;

    public RecyclerView poiRecyclerView;

    /**
     * Stays null when LocationClient construction throws in initLocationClient, and then
     * startLocating and stopLocating do nothing.
     */
    public LocationClient locationClient;

    /**
     * Non-null exactly while the receiver is registered; registerBaiduReceiver and
     * unregisterBaiduReceiver test it to avoid registering or unregistering twice.
     */
    public SDKReceiver sdkReceiver;

    /**
     * Set only by registerBaiduReceiver, so it stays null unless the intent-coordinate path ran;
     * doOnDestroy then skips unregistering.
     */
    public Context appContext;

    public ChooseLocationAdapter adapter;

    public GeoCoder geoCoder;

    /**
     * Set from the parsed intent coordinates or, if still null, from the first location fix; later
     * fixes never overwrite it.
     */
    public LatLng currentLatLng;

    /**
     * Holds the city of the last POI in the most recent non-empty reverse-geocode result and is
     * passed to the search screen; it is null until such a result arrives.
     */
    public String city = null;

    /**
     * While true, finished map pans do not trigger reverse geocoding, so the pending device fix
     * decides the first list; onLocationReceived clears it.
     */
    public boolean locatePending = false;

    /**
     * One-shot flag: the next map-status-finish callback only resets it and returns, so a move
     * made by selecting a list item does not re-query and replace the list.
     */
    public boolean suppressMapChange = false;

    /**
     * Reacts only to the two permission-check action strings registered in registerBaiduReceiver;
     * on success it repeats the reverse geocode at currentLatLng.
     */
    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents and intents rejected by CardNodeLocator.isUnsafeIntent are dropped
            // before the action is read.
            if (intent == null || CardNodeLocator.isUnsafeIntent(intent)) {
                return;
            }
            String action = intent.getAction();
            FastLogUtils.e(TAG, "BaiDuSDKReceiver action = " + action);
            if ("permission check error".equals(action)) {
                // nothing to do when the permission check fails
            } else if ("permission check ok".equals(action)) {
                reverseGeocodeAt(currentLatLng);
            }
        }
    }

    /**
     * Used by the my-location button; unlike the no-coordinates path it does not set
     * locatePending, so pans keep geocoding while this fix is pending.
     */
    private void triggerStartLocating() {
        startLocating();
    }

    @Override
    public void setCallBack(JSCallback jsCallback) {
        // do nothing
    }

    @Override
    public View doOnCreateView(Activity activity, Intent intent) {
        // May return null when the map cannot be created, and then no search bar or location
        // client is set up.
        return createContentView(activity, intent);
    }

    @Override
    public void doAfterAddContent(Activity activity, Intent intent) {
        OpenLocationBean locationInfo = parseOpenLocationIntent(intent);
        if (locationInfo == null) {
            FastLogUtils.e("LocationModule", "Parse attribute failed.");
            // With no usable coordinates the screen falls back to the device position;
            // locatePending is set only if a client exists, otherwise pans would never geocode.
            startLocating();
            if (locationClient != null) {
                locatePending = true;
            }
        } else {
            moveMapToLocation(locationInfo);
            // The receiver is registered before PermissionCheck.permissionCheck() runs, so a
            // permission broadcast that follows can reach SDKReceiver; currentLatLng was already
            // set by parseOpenLocationIntent.
            registerBaiduReceiver(activity);
            PermissionCheck.permissionCheck();
            reverseGeocodeAt(currentLatLng);
        }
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
    public void doOnDestroy() {
        if (mapView != null) {
            // The my-location layer is turned off before the MapView is destroyed.
            mapView.getMap().setMyLocationEnabled(false);
            mapView.onDestroy();
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        // Stops any running fix and unregisters the receiver through appContext, which is a no-op
        // when the receiver was never registered.
        stopLocating();
        unregisterBaiduReceiver(appContext);
    }

    /**
     * Create content view which contains Map view and other ui components.
     */
    private View createContentView(Activity activity, Intent intent) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        mapContainer = new FrameLayout(activity);
        // With weights 3 and 4, the map gets 3/7 of the height and the list 4/7; when the list is
        // GONE, the map takes the whole height.
        content.addView(mapContainer, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, 0, 3.0f));
        mapView = createMapView(activity);
        if (mapView == null) {
            return null;
        }
        mapContainer.addView(mapView, new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // A fixed marker at the map centre; pans geocode status.target, the point under this
        // marker.
        ImageView centerBtn = new ImageView(activity);
        centerBtn.setImageResource(R.drawable.choose_location_center_location);
        FrameLayout.LayoutParams centerBtnParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        centerBtnParams.gravity = Gravity.CENTER;
        mapContainer.addView(centerBtn, centerBtnParams);
        ImageView locationButton = new ImageView(activity);
        locationButton.setScaleType(ImageView.ScaleType.FIT_XY);
        locationButton.setBackgroundResource(R.drawable.location_mylocation);
        // A 40dp square button placed 24dp from the bottom-right corner of the map.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            new LinearLayout.LayoutParams(QAViewUtils.dip2px(40), QAViewUtils.dip2px(40)));
        layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        layoutParams.rightMargin = QAViewUtils.dip2px(24);
        layoutParams.bottomMargin = QAViewUtils.dip2px(24);
        mapContainer.addView(locationButton, layoutParams);
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                triggerStartLocating();
            }
        });
        poiRecyclerView = new RecyclerView(activity);
        poiRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new ChooseLocationAdapter(activity, mapView);
        adapter.setItemSelectListener(this);
        poiRecyclerView.setAdapter(adapter);
        content.addView(poiRecyclerView, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, 0, 4.0f));

        // Must run after the map exists: initLocationClient installs its listener on
        // mapView.getMap().
        initSearchBar(activity);
        initLocationClient(activity);
        return content;
    }

    private void initSearchBar(Activity activity) {
        // The search bar views are looked up in the activity, so its layout must already contain
        // these IDs, or the unchecked calls below throw.
        LinearLayout searchBar = activity.findViewById(R.id.locationSearchContainer);
        searchBar.setBackgroundColor(
            activity.getResources().getColor(R.color.emui_white));
        ImageView confirmButton = activity.findViewById(R.id.confirmBtn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no adapter or an empty list, the screen still finishes with RESULT_OK, but
                // the intent carries no "data" extra.
                if (adapter == null || adapter.getItemCount() == 0) {
                    Intent intent = new Intent();
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                    return;
                }
                // The adapter's selected place is returned under the "data" extra.
                LocationBean location = adapter.getSelectedLocation();
                FastLogUtils.i("LocationModule",
                    "Address: " + location.getAddress() + ", Name: " + location.getName());
                Intent intent = new Intent();
                intent.putExtra("data", location);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
        HwSearchView searchView = activity.findViewById(R.id.svHwSearchView);
        EditText editText = searchView.findViewById(R.id.search_src_text);
        if (editText != null) {
            // The inner text field is hidden from accessibility; the search view itself carries
            // the content description set below.
            editText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        searchView.setQueryHint(activity.getResources().getString(
            R.string.choose_location_search));
        searchView.setContentDescription(activity.getResources().getString(
            R.string.choose_location_search));
        LinearLayout searchEditFrame = searchView.findViewById(
            R.id.hwsearchview_search_bar);
        searchEditFrame.setPadding(
            Math.round(activity.getResources().getDimension(R.dimen.padding_s)),
            0,
            Math.round(activity.getResources().getDimension(R.dimen.padding_s)),
            0
        );
        ImageView backButton = searchView.findViewById(R.id.hwsearchview_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        if (editText != null) {
            // The field is made non-focusable, so a tap opens SearchActivity instead of allowing
            // typing here.
            editText.setFocusable(false);
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSearchActivity(activity);
                }
            });
        }
    }

    private void initLocationClient(Activity activity) {
        // Only the finish callback acts; the start and in-progress callbacks are left empty.
        mapView.getMap().setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            // do nothing
            @Override
            public void onMapStatusChangeStart(MapStatus status) {
            }

            // Here we implement reverse geocode in center map callback
            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                // Consumes the flag set by onItemSelected, so exactly one finished move is
                // ignored.
                if (suppressMapChange) {
                    suppressMapChange = false;
                    return;
                }
                if (!locatePending) {
                    reverseGeocodeAt(status.target);
                }
            }

            // do nothing
            @Override
            public void onMapStatusChange(MapStatus status) {
            }

            // do nothing
            @Override
            public void onMapStatusChangeStart(MapStatus status, int reason) {
            }
        });
        try {
            // Privacy consent is set before the client is constructed. If construction throws,
            // locationClient stays null and locating does nothing.
            LocationClient.setAgreePrivacy(true);
            locationClient = new LocationClient(activity);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "initializeChooseLocationConfig error " + e.getMessage());
            return;
        }
        // A 1000 ms scan span asks for repeated fixes, but onLocationReceived stops the client on
        // the first one. The coordinate type is gcj02, the same system parseOpenLocationIntent
        // converts into.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setIsNeedLocationPoiList(true);
        option.setIsNeedLocationDescribe(true);
        option.setScanSpan(1000);
        option.setCoorType("gcj02");
        locationClient.setLocOption(option);
        PoiLocationListener listener = new PoiLocationListener();
        listener.setCallback(this);
        locationClient.registerLocationListener(listener);

        // Registering the client and listener lets LocatingStatusManager track them alongside
        // markStarted and markStopped.
        LocatingStatusManager.INSTANCE.registerClient(locationClient, listener);
    }

    /**
     * Builds the map with scale and zoom controls hidden, and returns null when getMap() is null
     * so callers can abort view creation.
     */
    private MapView createMapView(Context applicationContext) {
        // disable controls
        BaiduMapOptions options = new BaiduMapOptions();
        options.scaleControlEnabled(false);
        options.zoomControlsEnabled(false);
        MapView mapView = new MapView(applicationContext, options);
        mapView.onCreate(applicationContext, null);
        if (mapView.getMap() == null) {
            FastLogUtils.e("LocationModule", "could not get map, init fail");
            return null;
        }
        return mapView;
    }

    private void moveMapToLocation(OpenLocationBean location) {
        if (mapView == null) {
            return;
        }
        CoordConverter.moveMapTo(mapView, location);
    }

    /**
     * Expects a JSON object in the "data" extra with non-empty latitude and longitude. For
     * example, {"latitude":"39.9","longitude":"116.4"} has no coordType, so it is converted to
     * gcj02; with "coordType":"gcj02" it is kept as is. Malformed JSON or non-numeric values are
     * caught and give null, which makes doAfterAddContent fall back to locating.
     */
    private OpenLocationBean parseOpenLocationIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        try {
            String data = intent.getStringExtra("data");
            JSONObject object = JSON.parseObject(data);
            if (object == null) {
                return null;
            }
            String coordType = object.getString("coordType");
            if (!object.containsKey("latitude") || !object.containsKey("longitude")
                || TextUtils.isEmpty(object.getString("longitude"))
                || TextUtils.isEmpty(object.getString("latitude"))) {
                return null;
            }
            double lat = object.getDouble("latitude");
            double lng = object.getDouble("longitude");
            if (TextUtils.isEmpty(coordType) || !coordType.equals("gcj02")) {
                LatLng convertedCoords = CoordConverter.convertToGcj02(lat, lng);
                lat = convertedCoords.latitude;
                lng = convertedCoords.longitude;
            }
            OpenLocationBean target = new OpenLocationBean();
            target.setLongitude(lng);
            target.setLatitude(lat);
            // Side effect: currentLatLng is what doAfterAddContent and SDKReceiver geocode next.
            currentLatLng = new LatLng(lat, lng);
            return target;
        } catch (Exception e) {
            FastLogUtils.e(TAG, "exception");
        }
        return null;
    }

    /**
     * Registering is idempotent: a second call only logs while sdkReceiver is non-null.
     */
    private void registerBaiduReceiver(Context context) {
        if (context == null) {
            FastLogUtils.d(TAG, "registerBaiDuReceiver context is null");
            return;
        }
        if (sdkReceiver != null) {
            FastLogUtils.d(TAG, "baidu receiver has registered");
            return;
        }
        appContext = context;
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("permission check ok");
        sdkReceiver = new SDKReceiver();
        context.registerReceiver(sdkReceiver, iFilter);
    }

    private void unregisterBaiduReceiver(Context context) {
        if (context == null) {
            FastLogUtils.d(TAG, "unRegisterBaiDuReceiver context is null");
            return;
        }
        if (sdkReceiver == null) {
            FastLogUtils.d(TAG, "baidu receiver has not registered");
            return;
        }
        // sdkReceiver is cleared afterwards, so a repeated destroy does not unregister twice.
        context.unregisterReceiver(sdkReceiver);
        sdkReceiver = null;
    }

    /**
     * All reverse-geocode requests share one GeoCoder, and each call replaces its result listener
     * with an identical one, so results from any request update the same adapter.
     */
    private void reverseGeocodeAt(LatLng target) {
        // The GeoCoder is created on the first call and reused afterwards.
        if (geoCoder == null) {
            geoCoder = GeoCoder.newInstance();
        }
        ReverseGeoCodeOption option = new ReverseGeoCodeOption();
        option.location(target);
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // do nothing
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                FastLogUtils.i("LocationModule", "Get reversed geo code result. =" + result.error);
                List<LocationBean> poiList = new ArrayList<>(10);

                List<PoiInfo> poiInfos = result.getPoiList();
                // An empty result keeps any list already shown and hides the list only when the
                // adapter holds no data yet.
                if (poiInfos == null || poiInfos.size() == 0) {
                    if (poiRecyclerView != null) {
                        List<LocationBean> repository = adapter.getData();
                        if (repository == null || repository.isEmpty()) {
                            poiRecyclerView.setVisibility(View.GONE);
                        }
                    }
                    FastLogUtils.e("LocationModule", "GetReverseGeoCodeResult returns nothing.");
                    return;
                }

                // Each POI becomes a LocationBean carrying its own coordinates; city is
                // overwritten on each pass, so the last POI's city wins.
                for (int i = 0; i < poiInfos.size(); i++) {
                    PoiInfo info = poiInfos.get(i);
                    LocationBean location = new LocationBean();
                    location.setName(info.name);
                    location.setAddress(info.address);
                    location.setLatitude(info.location.latitude);
                    location.setLongitude(info.location.longitude);
                    city = info.city;
                    poiList.add(location);
                }

                if (poiRecyclerView == null) {
                    return;
                }
                // Shows the list again if an earlier empty result hid it.
                if (poiRecyclerView.getVisibility() == View.GONE) {
                    poiRecyclerView.setVisibility(View.VISIBLE);
                }
                // Replacing the data discards the previous list.
                adapter.setData(poiList);
            }
        });
        geoCoder.reverseGeoCode(option);
    }

    private void startLocating() {
        FastLogUtils.i("LocationModule", "Function: startLocating.");
        // When construction failed, locating silently does nothing and no fix ever arrives.
        if (locationClient != null) {
            locationClient.start();
            LocatingStatusManager.INSTANCE.markStarted(locationClient);
        }
    }

    private void startSearchActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SearchActivity.class);
        // city may still be null if no reverse geocode has returned POIs yet.
        intent.putExtra("cityInfo", city);
        activity.startActivityForResult(intent, 1000);
    }

    private void stopLocating() {
        FastLogUtils.i("LocationModule", "Function: stopLocating.");
        if (locationClient != null) {
            locationClient.stop();
            LocatingStatusManager.INSTANCE.markStopped(locationClient);
        }
    }

    /**
     * Search results replace the list and force it visible; this assumes createContentView already
     * built the list and the adapter.
     */
    @Override
    public void onPoiListReceived(List<LocationBean> data) {
        // Poi search result.
        FastLogUtils.i("LocationModule", "Received poi search data, it's size: " + data.size());
        poiRecyclerView.setVisibility(View.VISIBLE);
        adapter.setData(data);
    }

    /**
     * The client is stopped first, so only this fix is handled despite the 1000 ms scan span. The
     * map moves to the fix and its surroundings are geocoded, and only then is locatePending
     * cleared so later pans geocode again.
     */
    @Override
    public void onLocationReceived(LocationBean location) {
        // locate result.
        stopLocating();
        OpenLocationBean target = new OpenLocationBean(location);
        CoordConverter.moveMapTo(mapView, target);
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        if (currentLatLng == null) {
            currentLatLng = new LatLng(lat, lng);
        }
        reverseGeocodeAt(new LatLng(lat, lng));
        locatePending = false;
    }

    /**
     * The selection is marked and redrawn, and suppressMapChange is set just before moving, so the
     * camera move does not re-geocode and wipe out the list holding the selection.
     */
    @Override
    public void onItemSelected(LocationBean location, int position) {
        try {
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
            if (mapView != null) {
                suppressMapChange = true;
                CoordConverter.moveMapTo(mapView, new OpenLocationBean(location));
            }
        } catch (NumberFormatException e) {
            FastLogUtils.e(TAG, "NumberFormatException");
        }
    }

    /**
     * A null location is ignored; otherwise the list is refreshed around the chosen point and the
     * map moves there.
     */
    @Override
    public void onLocationSelected(LocationBean location) {
        if (location == null) {
            return;
        }
        reverseGeocodeAt(new LatLng(location.getLatitude(), location.getLongitude()));
        OpenLocationBean target = new OpenLocationBean(location);
        CoordConverter.moveMapTo(mapView, target);
    }
}
