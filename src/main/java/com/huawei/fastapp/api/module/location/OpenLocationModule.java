/*
 * Shows a requested location on a Baidu MapView and lets the user pass it on to an installed
 * navigation app. The host first calls doOnCreateView, which parses the intent's "data" JSON into
 * an OpenLocationBean and builds the map, a locate button and an info panel. It then calls
 * doAfterAddContent, which centres and marks the map and reports success to the JS callback.
 * Lifecycle calls are forwarded to the shared mapView. The locate button starts locationClient,
 * which stops after its first fix or on destroy. Tapping the panel opens a chooser dialog, and the
 * chosen entry either launches its URI or, if it has none, opens a store page.
 */
package com.huawei.fastapp.api.module.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.huawei.fastapp.api.module.geolocation.location.LocationBean;
import com.huawei.fastapp.LocatingStateTracker;
import com.huawei.fastapp.LocationView;
import com.huawei.fastapp.JsCallback;
import com.huawei.fastapp.MapAppInfo;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.AgreementUtil;
import com.huawei.fastapp.BaiduMapUtils;
import com.huawei.fastapp.PackageUtils4;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.util.ArrayList;
import java.util.List;

public class OpenLocationModule implements LocationView, LocationResultListener.LocationCallback2, MapAppChooserAdapter.ItemClickListener {
    /**
     * Checked for installation when building the chooser. It is also the app whose detail page
     * opens when no navigation app is installed.
     */
    public static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";
    public static final String TAG = "OpenLocation";
    /**
     * Receives the success result after content is added, and a failure result if launching a
     * navigation app throws.
     */
    public JSCallback callback;
    /**
     * Kept so onItemClick and the dialog's close view can dismiss the chooser. Each showMapChooser
     * call replaces it.
     */
    public AlertDialog dialog;
    /**
     * Null until createLayout runs, and stays null if map creation fails. While it is null, the
     * lifecycle forwards and updateMapLocation do nothing.
     */
    public MapView mapView;
    /**
     * Stays null if construction threw or if createLayout returned before initLocationClient.
     * startLocation and stopLocation then do nothing.
     */
    public LocationClient locationClient;

    @Override
    public void setCallBack(JSCallback jSCallback) {
        this.callback = jSCallback;
    }

    @Override
    public void doOnResume() {
        MapView mapView2 = this.mapView;
        if (mapView2 != null) {
            mapView2.onResume();
        }
    }

    @Override
    public void doOnPause() {
        MapView mapView2 = this.mapView;
        if (mapView2 != null) {
            mapView2.onPause();
        }
    }

    @Override
    public void doOnDestroy() {
        MapView mapView2 = this.mapView;
        if (mapView2 != null) {
            mapView2.onDestroy();
        }
        // Stops any running location request so the client and its tracker registration do not
        // outlive the page.
        stopLocation();
    }

    @Override
    public View doOnCreateView(Activity activity, Intent intent) {
        ((LinearLayout) activity.findViewById(1896482514)).setVisibility(8);
        OpenLocationBean parseLocationBean = parseLocationBean(intent);
        // A null intent produces no content. A malformed payload still produces a bean holding
        // whatever fields were parsed.
        if (parseLocationBean == null) {
            return null;
        }
        return createLayout(activity, parseLocationBean);
    }

    @Override
    public void doAfterAddContent(Activity activity, Intent intent) {
        // The intent is parsed again here instead of reusing the result from doOnCreateView; both
        // calls read the same "data" extra.
        OpenLocationBean parseLocationBean = parseLocationBean(intent);
        if (parseLocationBean != null) {
            updateMapLocation(parseLocationBean);
        }
        // Success is reported even when the bean was null and the map was not moved.
        if (this.callback != null) {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("errMsg", "openLocation:ok");
            this.callback.invoke(Result.builder().success(jSONObject));
        }
    }

    public final View createLayout(Activity activity, OpenLocationBean openLocationBean) {
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(1);
        FrameLayout frameLayout = new FrameLayout(activity);
        // With height 0, weight 7.5 against the info panel's weight 1.0 gives the map 7.5/8.5 of
        // the space, about 88%.
        linearLayout.addView(frameLayout, new LinearLayout.LayoutParams(-1, 0, 7.5f));
        this.mapView = createMapView(activity);
        if (this.mapView == null) {
            // Without a map nothing else is built, not even the location client.
            return null;
        }
        frameLayout.addView(this.mapView, new FrameLayout.LayoutParams(-1, -1));
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setBackgroundResource(1896351577);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(QAViewUtils.dip2px(40.0f), QAViewUtils.dip2px(40.0f)));
        // Wrapping the 40dp size in MarginLayoutParams and then FrameLayout.LayoutParams keeps the
        // size while adding 24dp right and bottom margins.
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(imageView.getLayoutParams());
        marginLayoutParams.rightMargin = QAViewUtils.dip2px(24.0f);
        marginLayoutParams.bottomMargin = QAViewUtils.dip2px(24.0f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(marginLayoutParams);
        layoutParams.gravity = 8388693;
        frameLayout.addView(imageView, layoutParams);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new location request. onLocationReceived moves the map to the fix and
                // stops the request again.
                OpenLocationModule.this.startLocation();
            }
        });
        View inflate = LayoutInflater.from(activity).inflate(1896677989, linearLayout, false);
        inflate.setBackgroundColor(activity.getResources().getColor(1896219840));
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, 0, 1.0f);
        ((TextView) inflate.findViewById(1896482224)).setText(openLocationBean.getName());
        ((TextView) inflate.findViewById(1896482223)).setText(openLocationBean.getAddress());
        // These values are captured as final locals so the click listener builds the app list from
        // this bean's converted coordinates when the panel is tapped.
        double latitude = openLocationBean.getLatitude();
        double longitude = openLocationBean.getLongitude();
        String address = openLocationBean.getAddress();
        Context context = linearLayout.getContext();
        ((LinearLayout) inflate.findViewById(1896482703)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Installed apps are checked again on every tap, so an app installed in the
                // meantime appears on the next tap.
                OpenLocationModule.this.showMapChooser(context, OpenLocationModule.this.buildMapAppList(context, latitude, longitude, address));
            }
        });
        linearLayout.addView(inflate, layoutParams2);
        initLocationClient(activity);
        return linearLayout;
    }

    public final String buildBaiduNaviUri(Context context, double latitude, double longitude, String address) {
        // Coordinates are converted with toBaiduCoordinate before going into the URI, whereas
        // buildAmapUri passes them unchanged.
        LatLng baiduCoordinate = BaiduMapUtils.toBaiduCoordinate(new LatLng(latitude, longitude));
        // The address is URI-encoded so spaces or separators in it cannot break the query. src
        // carries the host package name.
        return "baidumap://map/direction?destination=latlng:" + baiduCoordinate.latitude + "," + baiduCoordinate.longitude + "|name:" + Uri.encode(address) + "&mode=driving&src=" + context.getPackageName();
    }

    public final String buildAmapUri(double latitude, double longitude, String address) {
        return "amapuri://route/plan/?&dlat=" + latitude + "&dlon=" + longitude + "&dname=" + Uri.encode(address) + "&dev=0&t=0";
    }

    public final ArrayList<MapAppInfo> buildMapAppList(Context context, double latitude, double longitude, String address) {
        // The capacity of 2 matches the two entries that can be added below.
        ArrayList<MapAppInfo> arrayList = new ArrayList<>(2);
        if (PackageUtils4.isPackageInstalled(context, BAIDU_MAP_PACKAGE)) {
            arrayList.add(new MapAppInfo(context.getString(1897005661), buildBaiduNaviUri(context, latitude, longitude, address)));
        }
        // The order is fixed: the BAIDU_MAP_PACKAGE entry first, then this one.
        if (PackageUtils4.isPackageInstalled(context, "com.autonavi.minimap")) {
            arrayList.add(new MapAppInfo(context.getString(1897005663), buildAmapUri(latitude, longitude, address)));
        }
        if (arrayList.size() == 0) {
            FastLogUtils.iF(TAG, "BaiDu map and gaode map are not installed.");
            // If neither app is installed, a single placeholder with an empty URI is returned,
            // giving a one-row list. onItemClick treats the empty URI as a request to open the
            // store page for BAIDU_MAP_PACKAGE.
            arrayList.add(new MapAppInfo(context.getString(1897005661), ""));
        }
        return arrayList;
    }

    public final void showMapChooser(Context context, List<MapAppInfo> list) {
        View inflate = LayoutInflater.from(context).inflate(1896677990, (ViewGroup) null);
        this.dialog = DialogFactory.createBuilder(context).create();
        this.dialog.setView(inflate);
        // The dialog is shown first; the list gets its layout manager and adapter afterwards on
        // the same inflated view.
        this.dialog.show();
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(1896481546);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        MapAppChooserAdapter mapAppChooserAdapter = new MapAppChooserAdapter(context, list);
        recyclerView.setAdapter(mapAppChooserAdapter);
        // The module itself receives row taps, in onItemClick.
        mapAppChooserAdapter.setListener(this);
        ((TextView) inflate.findViewById(1896481536)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenLocationModule.this.dialog.dismiss();
            }
        });
    }

    public final void initLocationClient(Activity activity) {
        try {
            // The privacy agreement is set before the client is constructed. If either step
            // throws, the error is logged and no options or listener are applied.
            LocationClient.setAgreePrivacy(true);
            this.locationClient = new LocationClient(activity);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "initializeChooseLocationConfig error " + e.getMessage());
            return;
        }
        LocationClientOption locationClientOption = new LocationClientOption();
        locationClientOption.setOpenGps(true);
        locationClientOption.setIsNeedLocationPoiList(true);
        locationClientOption.setIsNeedLocationDescribe(true);
        // Asks for updates every 1000 ms, although onLocationReceived stops the client after the
        // first result.
        locationClientOption.setScanSpan(1000);
        locationClientOption.setCoorType("gcj02");
        this.locationClient.setLocOption(locationClientOption);
        LocationResultListener locationResultListener = new LocationResultListener();
        locationResultListener.setCallback(this);
        this.locationClient.registerLocationListener(locationResultListener);
        // The listener is registered with the shared LocatingStateTracker as well as with the
        // client. This matches registerClient and unregisterClient in start and stop.
        LocatingStateTracker.INSTANCE.registerClientCallback(this.locationClient, locationResultListener);
    }

    public final MapView createMapView(Context context) {
        BaiduMapOptions baiduMapOptions = new BaiduMapOptions();
        baiduMapOptions.scaleControlEnabled(false);
        baiduMapOptions.zoomControlsEnabled(false);
        MapView mapView2 = new MapView(context, baiduMapOptions);
        mapView2.onCreate(context, null);
        // A MapView without a map is rejected, so callers get null instead of a view that cannot
        // show a location.
        if (mapView2.getMap() == null) {
            return null;
        }
        return mapView2;
    }

    public final void updateMapLocation(OpenLocationBean openLocationBean) {
        if (this.mapView != null) {
            // The map is moved before the marker is added; both read the bean's coordinates and
            // zoom level.
            BaiduMapUtils.moveMapTo(this.mapView, openLocationBean);
            BaiduMapUtils.addMarker(this.mapView, openLocationBean);
        }
    }

    public final OpenLocationBean parseLocationBean(Intent intent) {
        JSONObject jSONObject;
        if (intent == null) {
            return null;
        }
        OpenLocationBean openLocationBean = new OpenLocationBean();
        try {
            // A missing "data" extra or invalid JSON throws inside the try block. The catch then
            // returns the bean with only the fields set so far.
            jSONObject = JSON.parseObject(intent.getStringExtra("data"));
            String string = jSONObject.getString("coordType");
            // Any value other than exactly "gcj02", including a missing one, is recorded as wgs84.
            if (TextUtils.isEmpty(string) || !string.equals("gcj02")) {
                openLocationBean.setCoordType("wgs84");
            } else {
                openLocationBean.setCoordType("gcj02");
            }
            // Each field is set only when its key is present.
            if (jSONObject.get("address") != null) {
                openLocationBean.setAddress(jSONObject.getString("address"));
            }
            if (jSONObject.get("latitude") != null) {
                openLocationBean.setLatitude(jSONObject.getDoubleValue("latitude"));
            }
            if (jSONObject.get("longitude") != null) {
                openLocationBean.setLongitude(jSONObject.getDoubleValue("longitude"));
            }
            if (jSONObject.get("name") != null) {
                openLocationBean.setName(jSONObject.getString("name"));
            }
            if (jSONObject.get("scale") != null) {
                float floatValue = jSONObject.getFloatValue("scale");
                // A scale outside 5 to 18 falls back to 18: both 20 and 3 become 18, while 12
                // stays 12. Without a scale key the zoom level is never set.
                if (floatValue > 18.0f || floatValue < 5.0f) {
                    floatValue = 18.0f;
                }
                openLocationBean.setZoomLevel(floatValue);
            }
            // Coordinates not given as gcj02 are converted before they are shown on the map
            if (TextUtils.isEmpty(string) || !string.equals("gcj02")) {
                // Conversion also runs when latitude or longitude were absent, using whatever
                // values the bean already holds.
                LatLng gpsToBd09 = BaiduMapUtils.gpsToBd09(openLocationBean.getLatitude(), openLocationBean.getLongitude());
                openLocationBean.setLatitude(gpsToBd09.latitude);
                openLocationBean.setLongitude(gpsToBd09.longitude);
            }
            return openLocationBean;
        } catch (Exception unused) {
            return openLocationBean;
        }
    }

    public final void startLocation() {
        LocationClient locationClient2 = this.locationClient;
        if (locationClient2 != null) {
            // Turns on the map's my-location display before the client starts delivering fixes.
            this.mapView.getMap().setMyLocationEnabled(true);
            locationClient2.start();
            LocatingStateTracker.INSTANCE.registerClient(locationClient2);
        }
    }

    public final void stopLocation() {
        LocationClient locationClient2 = this.locationClient;
        if (locationClient2 != null) {
            locationClient2.stop();
            LocatingStateTracker.INSTANCE.unregisterClient(locationClient2);
        }
    }

    /**
     * Intermediate updates are ignored; only onLocationReceived moves the map.
     */
    @Override
    public void onLocationChanged(LocationBean locationBean) {
    }

    @Override
    public void onLocationReceived(LocationBean locationBean) {
        // Stopping first makes each tap on the locate button a single one-shot request.
        stopLocation();
        // Wrapping the fix in an OpenLocationBean lets the same move and marker helpers serve both
        // the requested place and the user's position.
        OpenLocationBean openLocationBean = new OpenLocationBean(locationBean);
        BaiduMapUtils.moveMapTo(this.mapView, openLocationBean);
        BaiduMapUtils.addMarker(this.mapView, openLocationBean);
    }

    @Override
    public void onPoiResults(List<LocationBean> list) {
    }

    @Override
    public void onItemClick(Context context, MapAppInfo mapAppInfo) {
        // An empty URI marks the placeholder built when no navigation app is installed.
        if (TextUtils.isEmpty(mapAppInfo.getUri())) {
            // If the market package is missing, a toast is shown. Otherwise the detail page opens
            // through one of two navigators, chosen by AgreementUtil.isChinaCountry.
            if (!PackageUtils4.isPackageInstalled(context, "com.huawei.appmarket")) {
                Toast.makeText(context, 1897005471, 0).show();
            } else if (AgreementUtil.INSTANCE.isChinaCountry()) {
                ActivityNavigator.goToQuickAppCenterDetailPage(context, BAIDU_MAP_PACKAGE);
            } else {
                ActivityNavigator.goToAppDetailPage(context, BAIDU_MAP_PACKAGE);
            }
            // The dialog is dismissed in every empty-URI branch, including the toast one.
            AlertDialog alertDialog = this.dialog;
            if (alertDialog != null) {
                alertDialog.dismiss();
                return;
            }
            return;
        }
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            String name = mapAppInfo.getName();
            // Only for the entry whose name matches this string resource, the intent is pinned to
            // the host package. It also carries the current app's package name, or an empty string
            // when that is unknown.
            if (context.getString(1897005662).equals(name)) {
                String sourcePackageName = "";
                FastAppInfo3 appInfo = AppContextHolder2.INSTANCE.getCurrentAppInfo();
                if (!(appInfo == null || appInfo.getPackageName() == null)) {
                    sourcePackageName = appInfo.getPackageName();
                }
                intent.putExtra("source_app_packagename", sourcePackageName);
                intent.setPackage(context.getPackageName());
            }
            intent.setData(Uri.parse(mapAppInfo.getUri()));
            // NEW_TASK is set because the context passed in may not be an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityStarter.startContextForeground(context, intent, "openLocationByMap", "");
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
        } catch (Exception unused) {
            // Any failure to build or start the intent reports error code 1000 to the JS side and
            // leaves the dialog open.
            JsCallback jsCallback = this.callback;
            if (jsCallback != null) {
                jsCallback.invoke(Result.builder().fail("start Navigation fail", 1000));
            }
        }
    }
}
