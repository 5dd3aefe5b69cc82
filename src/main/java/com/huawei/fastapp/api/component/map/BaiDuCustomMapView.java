/*
 * Hosts a Baidu map inside a gesture-aware frame layout and carries out the camera, marker, shape,
 * ground-overlay, control, location-layer and indoor-map calls that the MapController interface
 * defines for a quick-app map component. The constructor initialises the SDK and builds the
 * MapView through initMap, and almost every public method calls initMap again as a guard before it
 * touches baiduMap. Work that needs a laid-out map is parked in the pending fields while the
 * MapView has zero width or height, and onMapLoaded replays it: pending markers, controls and
 * fit-to-points bounds. Marker metadata is written into each marker's extraInfo bundle by
 * buildMarkerOptions and read back by onMarkerClick, findMarker and the callout code. Every
 * overlay and child view this class creates is kept in a list, so the clear and destroy methods
 * can remove it again, and map events go out through mapEventListener.
 */
package com.huawei.fastapp.api.component.map;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.GroundOverlay;
import com.baidu.mapapi.map.GroundOverlayOptions;
import com.baidu.mapapi.map.MapBaseIndoorMapInfo;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.fastapp.api.component.gesture.GestureLeafFrameLayout;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.MathUtils2;
import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.MapEventCallback;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.CssBoxParser;
import com.huawei.fastapp.GeoLocationInfo;
import com.huawei.fastapp.BaiduMapUtils2;
import com.huawei.fastapp.PackageUtils4;
import com.huawei.fastapp.StyleValueUtils;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.ui.component.IDrawBitmapView;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.ComponentHost;
import com.huawei.quickapp.framework.utils.QAResourceUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself in initMap as the SDK's load, map-click, marker-click and status-change
 * listener, so those callbacks in this class run against the single baiduMap it created.
 */
public class BaiDuCustomMapView extends GestureLeafFrameLayout
        implements MapController,
            BaiduMap.OnMapLoadedCallback,
            BaiduMap.OnMarkerClickListener,
            BaiduMap.OnMapClickListener,
            BaiduMap.OnMapStatusChangeListener,
            ComponentHost,
            IDrawBitmapView {
    public static final String TAG = "BaiDuCustomMapView";
    public static final int DEFAULT_FLAG = 0;
    public QAComponent component;
    /**
     * Set to true by setCenter, and set back to false only by setGesturesEnabled(true, true);
     * while it is true, location fixes update the location layer but do not recentre the camera.
     */
    public boolean programmaticMove;
    public MapView mapView;
    public LocationHelper locationHelper;
    /**
     * Controls handed to setControls while the MapView still had zero size; onMapLoaded passes
     * them to setControls again and then drops the list.
     */
    public List<Controls> pendingControls;
    /**
     * The three shape lists start as null and are created by the first add call of their kind; the
     * removal methods check for null before iterating.
     */
    public ArrayList<Overlay> polylineOverlays;
    public ArrayList<Overlay> polygonOverlays;
    public ArrayList<Overlay> circleOverlays;
    /**
     * Last fix from LocationHelper; orientation updates are ignored until the first fix arrives,
     * because MyLocationData needs a position.
     */
    public LatLng currentLocation;
    /**
     * Markers deferred by addMarkers because the MapView had no size yet; this replaces any
     * earlier deferred list and is not merged with it.
     */
    public List<MarkerOption> pendingMarkers;
    public MyOrientationListener orientationListener;
    /**
     * Bounds computed by includePointsWithPadding before layout; onMapLoaded fits the camera to
     * them once, without the padding that was requested.
     */
    public LatLngBounds pendingBounds;
    public BitmapDescriptor locationIcon;
    /**
     * Viewport bounds captured when a status change starts; while non-null, onMapStatusChange
     * stays silent and onMapStatusChangeFinish sends the single report.
     */
    public LatLngBounds pendingStatusBounds;
    public boolean statusChanging;
    /**
     * Minimum platform version of the running package, read once from a FastSDKInstance and
     * cached; it decides the unit used for label font sizes.
     */
    public Integer sdkVersion;
    /**
     * Offset between the component's scale and the SDK zoom level, computed once by
     * initScaleFactor from the display's scaled density.
     */
    public float scaleFactor;
    public BaiduMap baiduMap;
    public MapEventCallback mapEventListener;
    /**
     * Cause code passed to getGestureName in status reports; it stays -1 until the first finished
     * status change sets it to 1, 2 or 3.
     */
    public int regionChangeFlag = -1;
    public LatLng defaultCenter = new LatLng(39.906901D, 116.397972D);
    public String coordType = "gcj02";
    public String layoutDirection = "auto";
    /**
     * Colours for the location accuracy circle; the matching boolean records whether a caller
     * supplied one, because -1 is itself the valid colour opaque white and cannot serve as an
     * unset marker.
     */
    public int locationFillColor = -1;
    public int locationStrokeColor = -1;
    public boolean locationFillColorSet = false;
    public boolean locationStrokeColorSet = false;
    /**
     * Whether the compass should show once the map has loaded; initMap hides the compass, and
     * onMapLoaded turns it back on when this flag is true.
     */
    public boolean compassEnabled = true;
    /**
     * Zoom and rotation last applied or seen, with -1 meaning not yet known;
     * updateRegionChangeFlag compares the live status with them to classify a change.
     */
    public float lastZoom = -1.0F;
    public float lastRotate = -1.0F;
    /**
     * Set only when getMap returned a map; once true, initMap returns at once and never builds a
     * second MapView.
     */
    public boolean mapInitialized = false;
    public boolean indoorEnabled = false;
    /**
     * Becomes true in onMapLoaded, and only when a listener is present at that moment; setPivot
     * does nothing until it is set.
     */
    public boolean mapLoaded = false;
    /**
     * ImageViews added for on-map controls; startLocation and destroy remove them from the
     * MapView.
     */
    public List<ImageView> controlImages = new Vector<>();
    /**
     * Overlays returned for markers, searched by findMarker and re-projected after each finished
     * status change.
     */
    public List<Overlay> markerOverlays = new Vector<>();
    /**
     * Marker options built from local icons, queued so that addMarkers can submit them in one
     * addOverlays call and then clear the queue.
     */
    public List<OverlayOptions> pendingOverlayOptions = new Vector<>();
    /**
     * Ground overlays currently on the map; addGroundOverlay refuses to add more once six are
     * held.
     */
    public List<GroundOverlay> groundOverlays = new Vector<>();
    /**
     * Callout views opened by marker clicks; a map click or clearOverlays removes them.
     */
    public ArrayList<View> calloutViews = new ArrayList<>();
    /**
     * RelativeLayouts holding marker labels, kept so layout-direction changes and clearOverlays
     * can reach them.
     */
    public ArrayList<View> markerLayouts = new ArrayList<>();
    /**
     * Callouts whose display mode is "always", added when their marker is built and kept until
     * clearOverlays.
     */
    public ArrayList<View> infoWindowViews = new ArrayList<>();
    public Context context;
    public CoordinateConverter coordinateConverter;
    public int defaultFillColor;
    public int defaultStrokeColor;
    /**
     * Heading from the orientation listener, copied into every MyLocationData so that position and
     * heading updates agree.
     */
    public float locationDirection;
    public QASDKInstance sdkInstance;

    /**
     * Runs the single-argument constructor first, so the map is already built before sdkInstance
     * is stored; the constructor chain therefore runs without an instance, and only later calls
     * read it.
     */
    public BaiDuCustomMapView(Context context, QASDKInstance sdkInstance) {
        this(context);
        this.sdkInstance = sdkInstance;
    }

    /**
     * Privacy consent and SDK initialisation happen only for the three host package names checked
     * below; any other package goes on without initialising the SDK.
     */
    public BaiDuCustomMapView(Context context) {
        super(context);
        this.context = context;
        String packageName = context.getApplicationContext().getPackageName();
        if ("com.huawei.fastapp.dev".equalsIgnoreCase(packageName)) {
            SDKInitializer.setAgreePrivacy(this.context.getApplicationContext(), true);
            SDKInitializer.initialize(this.context.getApplicationContext());
        } else if (PackageUtils4.HOST_PACKAGE.equalsIgnoreCase(packageName)) {
            SDKInitializer.setAgreePrivacy(this.context.getApplicationContext(), true);
            SDKInitializer.initialize(this.context.getApplicationContext());
        } else if ("com.hihonor.fastapp".equalsIgnoreCase(packageName)) {
            SDKInitializer.setAgreePrivacy(this.context.getApplicationContext(), true);
            SDKInitializer.initialize(this.context.getApplicationContext());
        } else {
            new StringBuilder("Other case packageName : ").append(packageName);
        }
        // Every LatLng handed to the SDK is taken as GCJ-02; points a caller marks as "wgs84" are
        // converted through convertCoord before use.
        SDKInitializer.setCoordType(CoordType.GCJ02);
        this.coordinateConverter = new CoordinateConverter();
        // The fill and stroke defaults are the same translucent colour, so an accuracy circle with
        // no colours set has a border that matches its fill.
        this.defaultFillColor = QAResourceUtils.getColor("rgba(135, 206, 235, 0.15)");
        this.defaultStrokeColor = this.defaultFillColor;
        this.locationDirection = 0.0F;
        // The scale factor must exist before initMap runs, because initMap converts the starting
        // scale of 11 into a zoom level with toZoomLevel.
        this.initScaleFactor(context);
        this.initMap();
    }

    /**
     * Sets scaleFactor to log2(9 / scaledDensity); with a scaledDensity of 2.25, 9 / 2.25 = 4 and
     * log2(4) = 2. When divideDecimal returns null, the field keeps its default value of 0.
     */
    public final void initScaleFactor(Context context) {
        BigDecimal decimal = MathUtils2.divideDecimal(9.0F, context.getResources().getDisplayMetrics().scaledDensity);
        if (decimal != null) {
            this.scaleFactor = MathUtils2.divide(Math.log(decimal.doubleValue()), Math.log(2.0D));
        }
    }

    /**
     * Safe to call repeatedly: after one success it returns true at once. When getMap returns null
     * it returns false, and the next call builds a fresh MapView and tries again.
     */
    private boolean initMap() {
        if (this.mapInitialized) {
            return true;
        }
        BaiduMapOptions options = new BaiduMapOptions();
        options.scaleControlEnabled(false);
        options.zoomControlsEnabled(false);
        this.mapView = new MapView(this.context, options);
        // Below API 29, the map's SurfaceView is placed above the window and given a translucent
        // pixel format (-3 is PixelFormat.TRANSLUCENT), so it draws over content behind it.
        if (Build.VERSION.SDK_INT < 29 && this.mapView.getChildAt(0) instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView) this.mapView.getChildAt(0);
            if (surfaceView != null) {
                surfaceView.setZOrderOnTop(true);
                surfaceView.setZOrderMediaOverlay(true);
                surfaceView.getHolder().setFormat(-3);
            }
        }

        this.baiduMap = this.mapView.getMap();
        if (this.baiduMap == null) {
            this.mapInitialized = false;
            return this.mapInitialized;
        }
        this.mapInitialized = true;
        // The MapView fills this layout and is centred in it; 17 is Gravity.CENTER.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.gravity = 17;
        this.mapView.setLayoutParams(layoutParams);
        // Forwards each touch to the MapView and then to the component gesture handler; the
        // non-short-circuit | means the gesture handler always sees the event, even when the map
        // has already handled it.
        this.mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean handled;
                if (BaiDuCustomMapView.this.mapView != null) {
                    handled = BaiDuCustomMapView.this.mapView.onTouchEvent(event);
                } else {
                    handled = true;
                }

                ComponentTouchListener gesture = BaiDuCustomMapView.this.getGesture();
                return gesture != null ? handled | gesture.onTouch(event) : handled;
            }
        });
        this.addView(this.mapView);
        this.baiduMap.setOnMapLoadedCallback(this);
        this.baiduMap.setOnMapClickListener(this);
        this.baiduMap.setOnMarkerClickListener(this);
        this.baiduMap.setOnMapStatusChangeListener(this);
        // The starting camera is defaultCenter at scale 11; setting it first and then animating it
        // gives the map a defined status before the first frame is drawn.
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(this.defaultCenter).zoom(this.toZoomLevel(11.0F)).build());
        this.baiduMap.setMapStatus(update);
        this.baiduMap.animateMapStatus(update);
        // The location and orientation helpers are created only after a map exists, so
        // setGesturesEnabled can use them once initMap has returned true.
        this.locationHelper = new LocationHelper(this.context.getApplicationContext());
        this.orientationListener = new MyOrientationListener(this.context);
        // Gestures start enabled except tilt, and the compass stays hidden until onMapLoaded.
        UiSettings uiSettings = this.baiduMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setAllGesturesEnabled(true);
            uiSettings.setOverlookingGesturesEnabled(false);
            uiSettings.setCompassEnabled(false);
        }

        return this.mapInitialized;
    }

    /**
     * The callout's tag holds the marker id as a String, set by the caller; a click passes that id
     * to onSearchText, and a tag of any other type is ignored.
     */
    private void setCalloutClickListener(@NonNull View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                if (BaiDuCustomMapView.this.mapEventListener != null) {
                    Object tag = clicked.getTag();
                    if (tag instanceof String) {
                        BaiDuCustomMapView.this.mapEventListener.onSearchText((String) tag);
                    }
                }
            }
        });
        view.setClickable(true);
    }

    @Override
    public void setComponent(QAComponent component) {
        this.component = component;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Takes the given view out of the MapView's children; a view that is not a child is not
     * affected.
     */
    @Override
    public void attachView(View view) {
        if (!this.initMap()) {
            return;
        }

        this.mapView.removeView(view);
    }

    @Override
    public void addCustomMarker(CustomMarker marker) {
        if (!this.initMap()) {
            return;
        }

        if (marker == null) {
            return;
        }
        View hostView = marker.getHostView();
        GeoLocationInfo markerOption = marker.getCustomMarkerOption();
        if (hostView != null && markerOption != null) {
            MapViewLayoutParams params = BaiduMapUtils2.createMapViewLayoutParams(markerOption, this.coordinateConverter);
            this.mapView.addView(hostView, params);
        }
    }

    /**
     * True when the context is not an Activity or its Activity is destroyed or finishing; the
     * Glide callbacks check it so that late image loads are dropped after the host is gone.
     */
    public final boolean isHostDestroyedState() {
        Context hostContext = this.context;
        return hostContext == null || !(hostContext instanceof Activity) || ((Activity) hostContext).isDestroyed()
                || ((Activity) this.context).isFinishing();
    }

    /**
     * Keeps the current target and rotation when a status exists and animates only the zoom.
     * lastZoom is recorded here so updateRegionChangeFlag measures later changes against the
     * requested zoom.
     */
    @Override
    public void setScale(float scale) {
        if (!this.initMap()) {
            return;
        }

        MapStatus.Builder builder = new MapStatus.Builder();
        float zoom = this.toZoomLevel(scale);
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(this.baiduMap.getMapStatus() == null
                ? builder.zoom(zoom).build()
                : builder.target(this.baiduMap.getMapStatus().target).zoom(zoom)
                        .rotate(this.baiduMap.getMapStatus().rotate).build());
        this.baiduMap.animateMapStatus(update);
        this.lastZoom = zoom;
    }

    /**
     * Returns -1 when no map could be created; otherwise it converts the live zoom back into the
     * component's scale.
     */
    @Override
    public float getMapScale() {
        if (!this.initMap()) {
            return -1.0F;
        }

        return this.toApiScale(this.baiduMap.getMapStatus().zoom);
    }

    @Override
    public void setRegionChangeFlag(int flag) {
        this.regionChangeFlag = flag;
    }

    /**
     * Coordinates are converted only when the component's coordType is "wgs84" and the caller has
     * not already converted them; the location callback passes true because its fix is used
     * unchanged.
     */
    @Override
    public void setCenter(double latitude, double longitude, boolean alreadyConverted) {
        if (!this.initMap()) {
            return;
        }

        LatLng target;
        if (this.coordType.equalsIgnoreCase("wgs84") && !alreadyConverted) {
            target = this.convertCoord(this.toCoordParams(latitude, longitude));
        } else {
            target = new LatLng(latitude, longitude);
        }

        // Marking the move as programmatic stops later location fixes from pulling the camera back
        // onto the device position.
        this.programmaticMove = true;
        MapStatus.Builder builder = new MapStatus.Builder();
        // Zoom and rotation are carried over so that only the target changes, and setMapStatus
        // moves the camera without animation.
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(this.baiduMap.getMapStatus() == null
                ? builder.target(target).build()
                : builder.target(target).zoom(this.baiduMap.getMapStatus().zoom)
                        .rotate(this.baiduMap.getMapStatus().rotate).build());
        this.baiduMap.setMapStatus(update);
    }

    /**
     * Sets the SDK zoom range, then pulls the current zoom into that range; it does nothing before
     * the map has loaded.
     */
    @Override
    public void setPivot(float maxScale, float minScale) {
        if (!this.initMap()) {
            return;
        }

        if (!this.mapLoaded) {
            return;
        }

        float maxZoom = this.toZoomLevel(maxScale);
        float minZoom = this.toZoomLevel(minScale);
        this.baiduMap.setMaxAndMinZoomLevel(maxZoom, minZoom);
        if (this.baiduMap.getMapStatus() != null) {
            float zoom = this.baiduMap.getMapStatus().zoom;
            // The two steps clamp the current zoom into [minZoom, maxZoom]: with max 18 and min 5,
            // a zoom of 20 becomes 18, a zoom of 3 becomes 5, and a zoom of 10 stays 10. The
            // negated comparisons keep the code path for NaN values.
            if (!(zoom > maxZoom)) {
                maxZoom = zoom;
            }

            if (!(maxZoom < minZoom)) {
                minZoom = maxZoom;
            }

            MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                    .target(this.baiduMap.getMapStatus().target).zoom(minZoom)
                    .rotate(this.baiduMap.getMapStatus().rotate).build());
            this.baiduMap.setMapStatus(update);
            this.baiduMap.animateMapStatus(update);
            // lastZoom follows the clamped value so that the next finished status change is not
            // reported as a zoom caused by the user.
            this.lastZoom = minZoom;
        }
    }

    /**
     * Returns the camera target as "latitude" and "longitude"; an uninitialised map, a missing
     * status or a missing target each give an empty map.
     */
    @Override
    public HashMap<String, Object> getCenterLocation() {
        if (!this.initMap()) {
            return new HashMap<>(0);
        }

        if (this.baiduMap.getMapStatus() == null) {
            return new HashMap<>(0);
        }
        LatLng target = this.baiduMap.getMapStatus().target;
        if (target == null) {
            return new HashMap<>(0);
        }
        double latitude = target.latitude;
        double longitude = target.longitude;
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("latitude", latitude);
        map.put("longitude", longitude);
        return map;
    }

    /**
     * Changes only the bearing and keeps target and zoom when a status is available; lastRotate is
     * updated so the change is not later reported as a user rotation.
     */
    @Override
    public void setRotate(float rotate) {
        if (!this.initMap()) {
            return;
        }

        MapStatus.Builder builder = new MapStatus.Builder();
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(this.baiduMap.getMapStatus() == null
                ? builder.rotate(rotate).build()
                : builder.target(this.baiduMap.getMapStatus().target).zoom(this.baiduMap.getMapStatus().zoom)
                        .rotate(rotate).build());
        this.baiduMap.setMapStatus(update);
        this.lastRotate = rotate;
    }

    @Override
    public float getRotate() {
        if (!this.initMap()) {
            return -1.0F;
        }

        return this.baiduMap.getMapStatus() != null ? this.baiduMap.getMapStatus().rotate : -1.0F;
    }

    /**
     * Null or empty input is ignored; otherwise the camera is fitted to the points with no
     * padding, and the status returned by the fit is discarded.
     */
    @Override
    public void addPoints(List<Point> points) {
        if (points == null) {
            return;
        }
        if (points.size() == 0) {
            return;
        }

        this.includePointsWithPadding(points, "");
    }

    /**
     * Returns ERROR without touching the camera when the option or its point list is null or
     * empty.
     */
    @Override
    public MapStatus2 includePoints(IncludePointsOption option) {
        if (option != null && option.getPoints() != null && option.getPoints().size() != 0) {
            return this.includePointsWithPadding(option.getPoints(), option.getPadding());
        } else {
            return MapStatus2.ERROR;
        }
    }

    /**
     * Reports whether the SDK's location layer is turned on, and false when no map exists.
     */
    @Override
    public boolean getShowMyLocation() {
        return this.initMap() ? this.baiduMap.isMyLocationEnabled() : false;
    }

    /**
     * Removes every circle overlay from the map and empties circleOverlays; a null or empty list
     * leaves everything unchanged.
     */
    @Override
    public void stopLocation() {
        if (!this.initMap()) {
            return;
        }

        if (this.circleOverlays == null) {
            return;
        }
        if (this.circleOverlays.isEmpty()) {
            return;
        }
        for (Overlay overlay : this.circleOverlays) {
            overlay.remove();
        }

        this.circleOverlays.clear();
    }

    /**
     * Removes every control ImageView from the MapView and then empties controlImages; with no
     * controls it returns at once.
     */
    @Override
    public void startLocation() {
        if (this.controlImages.isEmpty()) {
            return;
        }
        if (this.mapView != null) {
            for (ImageView imageView : this.controlImages) {
                this.mapView.removeView(imageView);
            }
        }

        this.controlImages.clear();
    }

    /**
     * Adds at most the first 500 markers. Icons from URLs load asynchronously and are added one by
     * one when ready; icons from local paths are queued and submitted together in one addOverlays
     * call below.
     */
    @Override
    public void addMarkers(List<MarkerOption> markers) {
        if (!this.initMap()) {
            return;
        }

        if (markers != null && !markers.isEmpty()) {
            // A zero-size MapView means layout has not happened, so the whole list is stored in
            // pendingMarkers for onMapLoaded.
            if (this.mapView.getWidth() != 0 && this.mapView.getHeight() != 0) {
                int count = Math.min(markers.size(), 500);

                for (int index = 0; index < count; ++index) {
                    this.addMarkerIcon(markers.get(index));
                }

                // When every icon was remote or skipped, nothing is queued and the batch call is
                // not made.
                if (this.pendingOverlayOptions.isEmpty()) {
                    return;
                }
                this.markerOverlays.addAll(this.baiduMap.addOverlays(this.pendingOverlayOptions));
                this.pendingOverlayOptions.clear();
            } else {
                this.pendingMarkers = markers;
            }
        }
    }

    /**
     * Markers without an icon path are skipped. One Bundle is shared by the whole chain:
     * scaleMarkerIcon writes the final icon width and height into it, and buildMarkerOptions reads
     * the height back.
     */
    public final void addMarkerIcon(final MarkerOption option) {
        if (option == null) {
            return;
        }
        String iconPath = option.getIconPath();
        if (TextUtils.isEmpty(iconPath)) {
            return;
        }
        final Bundle bundle = new Bundle();
        if (BaiduMapUtils2.isValidUrl(iconPath)) {
            this.loadBitmap(iconPath, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    // The load may finish after the host Activity is gone; in that case the bitmap
                    // is dropped and no marker is added.
                    if (BaiDuCustomMapView.this.isHostDestroyedState()) {
                        return;
                    }
                    BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                    descriptor = BaiDuCustomMapView.this.scaleMarkerIcon(descriptor, option, bundle);
                    if (descriptor != null) {
                        // Remote icons arrive after addMarkers has already flushed its batch, so
                        // they go straight onto the map rather than into the queue.
                        BaiDuCustomMapView.this.addMarkerToMap(descriptor, option, bundle);
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                }
            });
        } else {
            // Local paths are resolved against the app package first; an empty result or a null
            // descriptor means no marker for this option.
            String resolvedPath = this.resolveIconPath(iconPath);
            if (TextUtils.isEmpty(resolvedPath)) {
                return;
            }
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromPath(resolvedPath);
            if (descriptor == null) {
                return;
            }
            descriptor = this.scaleMarkerIcon(descriptor, option, bundle);
            if (descriptor != null) {
                this.addMarkerOverlay(descriptor, option, bundle);
            }
        }
    }

    /**
     * Binds the request to this view through Glide. Hardware bitmaps are disabled, so the result
     * can be copied with Bitmap.createBitmap and handed to the map SDK as ordinary pixel data.
     */
    public final void loadBitmap(String url, SimpleTarget<Bitmap> target) {
        Glide.with(this).setDefaultRequestOptions(new RequestOptions().disallowHardwareConfig()).asBitmap().load(url)
                .into(target);
    }

    /**
     * Resizes the icon to the option's width and height and records the final size in the bundle.
     * Negative sizes count as unset; when both are unset the icon stays as it is.
     */
    public final BitmapDescriptor scaleMarkerIcon(BitmapDescriptor descriptor, MarkerOption option, Bundle bundle) {
        float targetWidth = this.parseDimension(option.getWidth(), 0.0F);
        float targetHeight = this.parseDimension(option.getHeight(), 0.0F);
        if (targetWidth < 0.0F) {
            targetWidth = 0.0F;
        }

        if (targetHeight < 0.0F) {
            targetHeight = 0.0F;
        }

        int width = descriptor.getBitmap().getWidth();
        int height = descriptor.getBitmap().getHeight();
        if (targetWidth <= 0.0F && targetHeight <= 0.0F) {
            bundle.putInt("width", width);
            bundle.putInt("height", height);
            return descriptor;
        }
        // Scale ratios per axis: a 40x20 icon with width 80 and no height gives scaleX 2 and
        // scaleY 0, and createScaleMatrix reuses 2 for the missing axis, producing an 80x40 icon.
        Matrix matrix = this.createScaleMatrix(targetWidth / width, targetHeight / height);
        Bitmap scaled = null;

        // Any failure while creating the scaled bitmap, including errors such as running out of
        // memory, leaves scaled null, so the unscaled icon and its size are used.
        try {
            scaled = Bitmap.createBitmap(descriptor.getBitmap(), 0, 0, width, height, matrix, true);
        } catch (Exception | Error e) {
        }

        if (scaled != null) {
            bundle.putInt("width", scaled.getWidth());
            bundle.putInt("height", scaled.getHeight());
            return BitmapDescriptorFactory.fromBitmap(scaled);
        }
        bundle.putInt("width", descriptor.getBitmap().getWidth());
        bundle.putInt("height", descriptor.getBitmap().getHeight());
        return descriptor;
    }

    /**
     * Both ratios zero gives an identity matrix; both positive scales each axis on its own.
     */
    public final Matrix createScaleMatrix(float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        if (scaleX == 0.0F && scaleY == 0.0F) {
            matrix.postScale(1.0F, 1.0F);
        } else if (scaleX > 0.0F && scaleY > 0.0F) {
            matrix.postScale(scaleX, scaleY);
        } else {
            // Only one side is given: keep the aspect ratio with that side's scale.
            float scale = scaleX > 0.0F ? scaleX : scaleY;
            // With ratios 2 and 0 this becomes postScale(2, 2); with 0 and 0.5 it becomes
            // postScale(0.5, 0.5).
            matrix.postScale(scaleX == 0.0F ? scale : scaleX, scaleY == 0.0F ? scale : scaleY);
        }

        return matrix;
    }

    /**
     * Only queues the built options; they reach the map when addMarkers submits
     * pendingOverlayOptions.
     */
    public final void addMarkerOverlay(BitmapDescriptor descriptor, MarkerOption option, Bundle bundle) {
        if (option == null) {
            return;
        }
        this.pendingOverlayOptions.add(this.buildMarkerOptions(descriptor, option, bundle));
    }

    /**
     * Adds the marker to the map immediately and tracks the returned overlay, for icons that load
     * after the batch has already been sent.
     */
    public final void addMarkerToMap(BitmapDescriptor descriptor, MarkerOption option, Bundle bundle) {
        if (option == null) {
            return;
        }
        MarkerOptions options = this.buildMarkerOptions(descriptor, option, bundle);
        this.markerOverlays.add(this.baiduMap.addOverlay(options));
    }

    /**
     * Turns one MarkerOption into SDK options. As side effects it adds the marker's callout and
     * label views to the MapView, and it fills an extraInfo bundle that later click and lookup
     * code depends on.
     */
    public final MarkerOptions buildMarkerOptions(BitmapDescriptor descriptor, MarkerOption option, Bundle bundle) {
        MarkerOptions options = new MarkerOptions();
        options.icon(descriptor);
        LatLng position;
        if ("wgs84".equalsIgnoreCase(option.getCoordType())) {
            position = this.convertCoord(this.toCoordParams(option.getLatitude(), option.getLongitude()));
        } else {
            position = new LatLng(option.getLatitude(), option.getLongitude());
        }

        // When the helper returns a screen point, the marker is pinned to that pixel position: its
        // geographic position becomes whatever lies under that pixel, and onMapStatusChangeFinish
        // re-projects it after each camera move.
        android.graphics.Point screenPoint = BaiduMapUtils2.computeMarkerPoint(option, 0.0F, 0.0F);
        if (screenPoint != null) {
            Projection projection = this.baiduMap.getProjection();
            if (projection != null) {
                position = projection.fromScreenLocation(screenPoint);
            }

            options.perspective(false);
            options.fixedScreenPosition(screenPoint);
        }

        options.position(position);
        int rotate = option.getRotate();
        // Only angles strictly between 0 and 360 are applied; 0, 360 and values outside that range
        // leave the marker unrotated.
        if (rotate > 0 && rotate < 360) {
            options.rotate(rotate);
        }

        MarkerAnchor anchor = option.getAnchor();
        float defaultAlpha = 1.0F;
        float anchorY;
        if (anchor != null) {
            float anchorX = (float) anchor.getX();
            anchorY = (float) anchor.getY();
            // Anchor components outside [0, 1] are replaced by the bottom-centre defaults (0.5,
            // 1). With no anchor at all the SDK default anchor is kept, and anchorY is still taken
            // as 1 for the callout offset.
            if ((double) anchorX < 0.0D || (double) anchorX > 1.0D) {
                anchorX = 0.5F;
            }

            if ((double) anchorY < 0.0D || (double) anchorY > 1.0D) {
                anchorY = 1.0F;
            }

            options.anchor(anchorX, anchorY);
        } else {
            anchorY = 1.0F;
        }

        options.visible(true);
        float opacity = option.getOpacity();
        // Opacity outside [0, 1] falls back to fully opaque, so -0.2 or 1.5 both give alpha 1.
        options.alpha(!(opacity < 0.0F) && !(opacity > 1.0F) ? opacity : defaultAlpha);
        options.zIndex(option.getzIndex());
        options.title(option.getTitle());
        int markerId = option.getId();
        // The height is the scaled icon height written by scaleMarkerIcon; a bundle without it
        // yields 0, which puts the callout on the anchor point.
        int height = bundle.getInt("height");
        // Keys written here are read back by onMarkerClick and getMarkerId; the screen point is
        // null for markers not pinned to the screen.
        Bundle extraInfo = new Bundle();
        extraInfo.putInt("height", height);
        extraInfo.putFloat("markerAnchorY", anchorY);
        extraInfo.putInt("markerId", markerId);
        extraInfo.putParcelable("point", screenPoint);
        // The callout is lifted by the part of the icon above the anchor: a 40-pixel icon with
        // anchorY 1 lifts it 40 pixels, and with anchorY 0.5 it lifts it 20. addInfoWindow also
        // stores the display mode and callout JSON in extraInfo before the bundle is attached.
        this.addInfoWindow(option.getCallOut(), height * anchorY, position, screenPoint, extraInfo);
        this.addMarkerLabel(option, position, screenPoint);
        options.extraInfo(extraInfo);
        return options;
    }

    /**
     * Builds the marker's text label as a TextView inside a RelativeLayout placed as a MapView
     * child; it is tracked in markerLayouts so layout-direction changes and clearOverlays can
     * reach it.
     */
    public final void addMarkerLabel(MarkerOption option, LatLng position, android.graphics.Point screenPoint) {
        MarkerLabel label = option.getLabel();
        if (label == null) {
            return;
        }
        String content = label.getContent();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        String fontSize = label.getFontSize();
        float defaultFontSize = 30.0F;
        float textSize = this.parseDimension(fontSize, defaultFontSize);
        RelativeLayout layout = new RelativeLayout(this.context);
        TextView textView = new TextView(this.context);
        layout.addView(textView);
        textView.setText(content);
        textView.setTextDirection(this.parseTextDirection(this.layoutDirection));
        // The version is read once and cached; when the instance is not a FastSDKInstance it stays
        // null, and sizes are always set in the default unit.
        if (this.sdkVersion == null && this.sdkInstance instanceof FastSDKInstance) {
            this.sdkVersion = ((FastSDKInstance) this.sdkInstance).getPackageInfo().getMinPlatformVersion();
        }

        // From platform version 1065 on, the font size is already in pixels.
        if (this.sdkVersion != null && this.sdkVersion.intValue() >= 1065) {
            // The first argument 0 is TypedValue.COMPLEX_UNIT_PX; a parsed size of zero or less
            // falls back to 30 in either unit.
            textView.setTextSize(0, textSize <= 0.0F ? defaultFontSize : textSize);
        } else {
            textView.setTextSize(textSize <= 0.0F ? defaultFontSize : textSize);
        }

        textView.setTextColor(this.parseColor(label.getColor(), "#000000"));
        String padding = label.getPadding();
        // Padding is applied only when the parser returns exactly four values, used in setPadding
        // order: left, top, right, bottom.
        int[] paddings = CssBoxParser.parseBoxValues(this.sdkInstance, padding);
        if (paddings.length == 4) {
            textView.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
        }

        textView.setEllipsize(TextUtils.TruncateAt.END);
        // The horizontal gravity from textAlign is combined with 16, which is
        // Gravity.CENTER_VERTICAL.
        textView.setGravity(BaiduMapUtils2.getGravity(label.getTextAlign()) | 16);
        GradientDrawable background = new GradientDrawable();
        // The background defaults to transparent, and a negative corner radius is clamped to 0.
        background.setColor(this.parseColor(label.getBackgroundColor(), "#00ffffff"));
        float borderRadius = this.parseDimension(label.getBorderRadius(), 0.0F);
        background.setCornerRadius(borderRadius < 0.0F ? 0.0F : borderRadius);
        layout.setBackground(background);
        // Anchor offsets are rounded to whole pixels, with 0 when the value cannot be parsed.
        int xOffset = BaiduMapUtils2.parseRoundedFloat(label.getAnchorX(), 0);
        int yOffset = BaiduMapUtils2.parseRoundedFloat(label.getAnchorY(), 0);
        HashMap<String, Integer> alignment = new HashMap<>(4);
        alignment.put("alignX", 1);
        alignment.put("alignY", 8);
        alignment.put("xOffset", xOffset);
        alignment.put("yOffset", yOffset);
        MapViewLayoutParams params;
        // Labels for markers pinned to the screen are placed at the same screen point; all others
        // follow the geographic position.
        if (screenPoint == null) {
            params = BaiduMapUtils2.createOverlayLayoutParams(position, null, layout, alignment);
        } else {
            params = BaiduMapUtils2.createOverlayLayoutParams(null, screenPoint, layout, alignment);
        }

        this.mapView.addView(layout, params);
        this.markerLayouts.add(layout);
    }

    /**
     * Empty input, or input the colour parser rejects with IllegalArgumentException, gives the
     * default colour; surrounding whitespace is trimmed before parsing.
     */
    public final int parseColor(String color, String defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return QAResourceUtils.getColor(defaultColor.trim());
        }
        try {
            return QAResourceUtils.getColor(color.trim());
        } catch (IllegalArgumentException e) {
            return QAResourceUtils.getColor(defaultColor.trim());
        }
    }

    /**
     * Both parsers take the sdkInstance, so unit conversion of CSS-like lengths follows the
     * running app's settings.
     */
    public final float parseDimension(String value, float defaultValue) {
        return CssBoxParser.getFloatAttr(this.sdkInstance, value, defaultValue);
    }

    public final int parseIntSize(String value, int defaultValue) {
        return CssBoxParser.getIntAttr(this.sdkInstance, value, defaultValue);
    }

    /**
     * Maps "rtl" to View.TEXT_DIRECTION_RTL (4), "ltr" to TEXT_DIRECTION_LTR (3), and anything
     * else, including the default "auto", to TEXT_DIRECTION_LOCALE (5).
     */
    public final int parseTextDirection(String direction) {
        return "rtl".equals(direction) ? 4 : ("ltr".equals(direction) ? 3 : 5);
    }

    /**
     * Returns null for malformed JSON or for an empty "content"; every other missing field falls
     * back to a default, for example display "byclick" and fontSize "30px".
     */
    public final MarkerCallOut parseMarkerCallout(String json) {
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }

        String content = object.optString("content", "");
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        MarkerCallOut callOut = new MarkerCallOut();
        callOut.setContent(content);
        callOut.setColor(object.optString("color", "#000000"));
        callOut.setFontSize(object.optString("fontSize", "30px"));
        callOut.setBorderRadius(object.optString("borderRadius", "0px"));
        callOut.setPadding(object.optString("padding", "0px"));
        callOut.setBackgroundColor(object.optString("backgroundColor", "#ffffff"));
        callOut.setDisplay(object.optString("display", "byclick"));
        callOut.setTextAlign(object.optString("textAlign", "center"));
        callOut.setConvertHtml(object.optBoolean("convertHtml", false));
        return callOut;
    }

    /**
     * Callouts with display "always" are built now and kept in infoWindowViews. Any other mode
     * only records the JSON, so onMarkerClick can build the callout when the marker is tapped.
     */
    public final void addInfoWindow(String callout, float offsetY, LatLng position, android.graphics.Point screenPoint,
            Bundle bundle) {
        if (TextUtils.isEmpty(callout)) {
            return;
        }

        MarkerCallOut callOut = this.parseMarkerCallout(callout);
        if (callOut == null) {
            return;
        }
        int markerId = bundle.getInt("markerId");
        if ("always".equalsIgnoreCase(callOut.getDisplay())) {
            View infoWindow = callOut.initInfoWindow(this.sdkInstance, this.parseTextDirection(this.layoutDirection));
            if (infoWindow == null) {
                return;
            }
            // The marker id in the tag is what setCalloutClickListener hands to onSearchText.
            infoWindow.setTag(String.valueOf(markerId));
            this.setCalloutClickListener(infoWindow);
            HashMap<String, Integer> alignment = new HashMap<>(4);
            alignment.put("alignX", 4);
            alignment.put("alignY", 16);
            alignment.put("xOffset", 0);
            // A negative y offset moves the callout upward by the icon height above the anchor;
            // the float offset is truncated, so 39.6 becomes -39.
            alignment.put("yOffset", (int) (-offsetY));
            MapViewLayoutParams params;
            if (screenPoint == null) {
                params = BaiduMapUtils2.createOverlayLayoutParams(position, null, infoWindow, alignment);
            } else {
                params = BaiduMapUtils2.createOverlayLayoutParams(null, screenPoint, infoWindow, alignment);
            }

            this.mapView.addView(infoWindow, params);
            this.infoWindowViews.add(infoWindow);
        }

        // Written for "always" callouts too, so that onMarkerClick sees the mode and does not open
        // a second copy of the callout.
        bundle.putString("display", callOut.getDisplay());
        bundle.putString("markerCallout", callout);
    }

    /**
     * Each option with at least one point becomes one polyline overlay; options with no points are
     * skipped. Widths of zero or less, or unparseable widths, fall back to 10.
     */
    @Override
    public void addPolylines(List<PolylineOption> polylines) {
        if (!this.initMap()) {
            return;
        }
        if (polylines == null) {
            return;
        }
        if (polylines.size() == 0) {
            return;
        }

        for (PolylineOption option : polylines) {
            if (option == null || option.getPoints() == null || option.getPoints().size() <= 0) {
                continue;
            }
            List<LatLng> points = new ArrayList<>();
            for (Point point : option.getPoints()) {
                LatLng latLng;
                // Each point carries its own coordinate type; only "wgs84" points are converted,
                // and any other value is used as map coordinates.
                if ("wgs84".equalsIgnoreCase(point.getCoordType())) {
                    latLng = this.convertCoord(this.toCoordParams(point.getLatitude(), point.getLongitude()));
                } else {
                    latLng = new LatLng(point.getLatitude(), point.getLongitude());
                }

                points.add(latLng);
            }

            int defaultWidth = 10;
            String widthValue = option.getWidth();
            int parsedWidth = this.parseIntSize(widthValue, defaultWidth);
            int width = parsedWidth > 0 ? parsedWidth : defaultWidth;
            PolylineOptions options = new PolylineOptions().points(points).dottedLine(option.isDotted())
                    .color(this.parseColor(option.getColor(), "#666666")).width(width).zIndex(option.getzIndex());
            // Arrow lines get an icon texture; if no suitable texture can be made, the line keeps
            // its plain colour and dash style.
            if (option.isArrowLine()) {
                String arrowIconPath = option.getArrowIconPath();
                options = this.applyArrowTexture(options, arrowIconPath, width);
            }

            // The list is created even when the SDK returns null, but only non-null overlays are
            // tracked for later removal.
            Overlay overlay = this.baiduMap.addOverlay(options);
            if (this.polylineOverlays == null) {
                this.polylineOverlays = new ArrayList<>();
            }

            if (overlay != null) {
                this.polylineOverlays.add(overlay);
            }
        }
    }

    /**
     * Scales the arrow icon to power-of-two dimensions, with the width derived from the line
     * width, and installs it as the line's only texture. A missing icon, a zero-height icon or a
     * failed scale returns the options unchanged.
     */
    public final PolylineOptions applyArrowTexture(@NonNull PolylineOptions options, String iconPath, int lineWidth) {
        Bitmap bitmap = this.loadIconBitmap(iconPath);
        if (bitmap == null) {
            return options;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (height <= 0) {
            return options;
        }
        // The texture must have power-of-two dimensions.
        int targetWidth = CssBoxParser.nextPowerOfTwo(lineWidth);
        int targetHeight = CssBoxParser.nextPowerOfTwo(height);
        // Ratios come from the target sizes: if nextPowerOfTwo gives 16 for a 10-pixel line and
        // the icon is 8 pixels wide, scaleX is 2 and the texture becomes 16 pixels wide.
        float scaleX = targetWidth * 1.0F / width;
        float scaleY = targetHeight * 1.0F / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX == 0.0F ? 1.0F : scaleX, scaleY != 0.0F ? scaleY : 1.0F);
        Bitmap texture = null;

        try {
            texture = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        } catch (Exception | Error e) {
        }

        // The texture is used only when the scaled bitmap really has power-of-two sides; index 0
        // selects it for every segment.
        if (texture != null && CssBoxParser.isPowerOfTwo(texture.getWidth())
                && CssBoxParser.isPowerOfTwo(texture.getHeight())) {
            ArrayList<BitmapDescriptor> textures = new ArrayList<>();
            textures.add(BitmapDescriptorFactory.fromBitmap(texture));
            List<Integer> textureIndexes = new ArrayList<>();
            textureIndexes.add(0);
            options.customTextureList(textures).textureIndex(textureIndexes);
            options.dottedLine(true);
        }

        return options;
    }

    /**
     * Loads the icon from the resolved app path. An empty path, an unresolvable path or a failed
     * decode falls back to a drawable bundled in the app's resources, and null is returned if that
     * drawable is not a BitmapDrawable.
     */
    public final Bitmap loadIconBitmap(String iconPath) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(iconPath)) {
            String resolvedPath = this.resolveIconPath(iconPath);
            if (!TextUtils.isEmpty(resolvedPath)) {
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromPath(resolvedPath);
                if (descriptor != null) {
                    bitmap = descriptor.getBitmap();
                }
            }
        }

        if (bitmap == null && this.getResources() != null) {
            Drawable drawable = this.getResources().getDrawable(1896350249);
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
        }
        return bitmap;
    }

    /**
     * Turns a component-relative icon path into a file path through the sdkInstance; callers treat
     * an empty result as "no image".
     */
    public final String resolveIconPath(String iconPath) {
        return BaiduMapUtils2.resolveImagePath(this.sdkInstance, iconPath);
    }

    /**
     * Builds one filled polygon per option. Null points are dropped, and options left with fewer
     * than three valid points are skipped because they cannot enclose an area.
     */
    @Override
    public void addPolygons(List<PolygonOption> polygons) {
        if (!this.initMap()) {
            return;
        }
        if (polygons == null) {
            return;
        }
        if (polygons.size() == 0) {
            return;
        }

        for (PolygonOption option : polygons) {
            if (option == null || option.getPoints() == null || option.getPoints().isEmpty()) {
                continue;
            }

            List<LatLng> points = new ArrayList<>();
            for (Point point : option.getPoints()) {
                if (point != null) {
                    LatLng latLng;
                    if ("wgs84".equalsIgnoreCase(point.getCoordType())) {
                        latLng = this.convertCoord(this.toCoordParams(point.getLatitude(), point.getLongitude()));
                    } else {
                        latLng = new LatLng(point.getLatitude(), point.getLongitude());
                    }

                    points.add(latLng);
                }
            }

            if (points.size() <= 2) {
                continue;
            }

            // Stroke widths of zero or less fall back to 5; fill and stroke both default to
            // "#666666" when their colours are missing or invalid.
            int defaultStrokeWidth = 5;
            String strokeWidthValue = option.getStrokeWidth();
            int parsedStrokeWidth = this.parseIntSize(strokeWidthValue, defaultStrokeWidth);
            int strokeWidth = parsedStrokeWidth > 0 ? parsedStrokeWidth : defaultStrokeWidth;
            PolygonOptions options = new PolygonOptions().points(points)
                    .stroke(new Stroke(strokeWidth, this.parseColor(option.getStrokeColor(), "#666666")))
                    .fillColor(this.parseColor(option.getFillColor(), "#666666")).zIndex(option.getzIndex());
            Overlay overlay = this.baiduMap.addOverlay(options);
            if (this.polygonOverlays == null) {
                this.polygonOverlays = new ArrayList<>();
            }

            if (overlay != null) {
                this.polygonOverlays.add(overlay);
            }
        }
    }

    /**
     * Circles with a radius of zero or less are skipped. The centre follows the option's own
     * coordinate type, and every created circle is tracked in circleOverlays.
     */
    @Override
    public void addCircles(List<CircleOption> circles) {
        if (!this.initMap()) {
            return;
        }
        if (circles != null && !circles.isEmpty()) {
            for (CircleOption option : circles) {
                if (option == null || option.getRadius() <= 0) {
                    continue;
                }

                LatLng center;
                if ("wgs84".equalsIgnoreCase(option.getCoordType())) {
                    center = this.convertCoord(this.toCoordParams(option.getLatitude(), option.getLongitude()));
                } else {
                    center = new LatLng(option.getLatitude(), option.getLongitude());
                }

                int borderColor = this.parseColor(option.getBorderColor(), "#666666");
                String borderWidthValue = option.getBorderWidth();
                // Only negative border widths fall back to 5, so an explicit 0 draws the circle
                // without a border.
                int borderWidth = this.parseIntSize(borderWidthValue, 5);
                if (borderWidth < 0) {
                    borderWidth = 5;
                }

                Stroke stroke = new Stroke(borderWidth, borderColor);
                CircleOptions options = new CircleOptions().center(center).radius(option.getRadius()).stroke(stroke)
                        .fillColor(this.parseColor(option.getFillColor(), "#666666")).zIndex(option.getzIndex());
                Overlay overlay = this.baiduMap.addOverlay(options);
                if (this.circleOverlays == null) {
                    this.circleOverlays = new ArrayList<>();
                }

                if (overlay != null) {
                    this.circleOverlays.add(overlay);
                }
            }
        }
    }

    /**
     * Null or empty lists are ignored; otherwise loading happens in loadGroundOverlays, which also
     * empties the caller's list.
     */
    @Override
    public void addGroundOverlays(List<GroundOverlayParam> params) {
        if (!this.initMap()) {
            return;
        }
        if (params == null) {
            return;
        }
        if (params.isEmpty()) {
            return;
        }

        this.loadGroundOverlays(params);
    }

    /**
     * Considers at most the first six entries. An entry is skipped when its icon or either corner
     * is missing, or when the corners differ by less than 1e-7 degrees in latitude or longitude,
     * because such bounds have no area.
     */
    public final void loadGroundOverlays(List<GroundOverlayParam> params) {
        int count = Math.min(params.size(), 6);

        for (int index = 0; index < count; ++index) {
            GroundOverlayParam param = params.get(index);
            if (param == null || param.getIconPath() == null) {
                continue;
            }
            final GroundOverlayOptions options = new GroundOverlayOptions();
            if (param.getSouthWest() == null || param.getNorthEast() == null) {
                continue;
            }
            LatLng southWest = this.convertPointToLatLng(param.getSouthWest());
            LatLng northEast = this.convertPointToLatLng(param.getNorthEast());
            if (Math.abs(northEast.latitude - southWest.latitude) < 1.0E-7D
                    || Math.abs(northEast.longitude - southWest.longitude) < 1.0E-7D) {
                continue;
            }

            // The bounds are built from both corners whatever their order, so swapped north-east
            // and south-west points still describe the same rectangle.
            LatLngBounds bounds = new LatLngBounds.Builder().include(northEast).include(southWest).build();
            options.positionFromBounds(bounds);
            options.visible(param.isVisible());
            options.zIndex(param.getzIndex());
            float opacity = param.getOpacity();
            // Opacity outside [0, 1] becomes 1 before it is passed to the SDK's transparency
            // setting.
            if (opacity < 0.0F || opacity > 1.0F) {
                opacity = 1.0F;
            }
            options.transparency(opacity);
            String iconPath = param.getIconPath();
            if (BaiduMapUtils2.isValidUrl(iconPath)) {
                // The options object is captured by the callback and completed with the image only
                // when the download finishes, so remote images may appear after local ones added
                // later in the loop.
                this.loadBitmap(iconPath, new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        if (!BaiDuCustomMapView.this.isHostDestroyedState()) {
                            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                            options.image(descriptor);
                            BaiDuCustomMapView.this.addGroundOverlay(options);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        FastLogUtils.iF(BaiDuCustomMapView.TAG, "load drawable fail");
                    }
                });
            } else {
                String resolvedPath = this.resolveIconPath(iconPath);
                if (!TextUtils.isEmpty(resolvedPath)) {
                    BitmapDescriptor descriptor = BitmapDescriptorFactory.fromPath(resolvedPath);
                    if (descriptor != null) {
                        options.image(descriptor);
                        this.addGroundOverlay(options);
                    }
                }
            }
        }

        // Empties the caller's list once every entry has been processed; pending downloads keep
        // working because they hold their own options.
        params.clear();
    }

    /**
     * Enforces the limit of six ground overlays on the map, including those whose image arrives
     * late; only results that are GroundOverlay instances are tracked.
     */
    public final void addGroundOverlay(GroundOverlayOptions options) {
        if (this.groundOverlays.size() >= 6) {
            return;
        }
        Overlay overlay = this.baiduMap.addOverlay(options);
        if (overlay instanceof GroundOverlay) {
            this.groundOverlays.add((GroundOverlay) overlay);
        }
    }

    /**
     * A null coordinate type counts as map coordinates, because the comparison is made on the
     * literal "wgs84".
     */
    public final LatLng convertPointToLatLng(Point point) {
        LatLng latLng;
        if ("wgs84".equalsIgnoreCase(point.getCoordType())) {
            CoordParams params = this.toCoordParams(point.getLatitude(), point.getLongitude());
            latLng = this.convertCoord(params);
        } else {
            latLng = new LatLng(point.getLatitude(), point.getLongitude());
        }

        return latLng;
    }

    /**
     * Removes every tracked ground overlay from the map and empties groundOverlays.
     */
    @Override
    public void clearMarkers() {
        if (this.groundOverlays.isEmpty()) {
            return;
        }
        for (GroundOverlay overlay : this.groundOverlays) {
            overlay.remove();
        }

        this.groundOverlays.clear();
    }

    /**
     * Removes marker overlays together with click-opened callouts, always-shown callouts and
     * labels. When no marker overlay is tracked, the method returns before touching any of those
     * views.
     */
    @Override
    public void clearOverlays() {
        if (this.markerOverlays.isEmpty()) {
            return;
        }
        for (Overlay overlay : this.markerOverlays) {
            if (overlay != null) {
                overlay.remove();
            }
        }

        this.markerOverlays.clear();
        if (this.mapView != null) {
            for (View view : this.calloutViews) {
                this.mapView.removeView(view);
            }

            for (View view : this.infoWindowViews) {
                this.mapView.removeView(view);
            }

            for (View view : this.markerLayouts) {
                this.mapView.removeView(view);
            }
        }

        this.infoWindowViews.clear();
        this.markerLayouts.clear();
        this.calloutViews.clear();
    }

    @Override
    public void onAttachedToWindow() {
        // The MapView's resume and pause follow this view's window attachment, so rendering stops
        // while the component is detached.
        super.onAttachedToWindow();
        if (this.mapView != null) {
            this.mapView.onResume();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.mapView != null) {
            this.mapView.onPause();
        }
    }

    /**
     * Removes ground overlays, markers with their views, circles, control images, polylines and
     * polygons, in that order, before the MapView is destroyed and released.
     */
    @Override
    public void destroy() {
        this.clearMarkers();
        this.clearOverlays();
        this.stopLocation();
        this.startLocation();
        this.pauseMap();
        this.resumeMap();
        if (this.mapView != null) {
            this.mapView.onDestroy();
            // After this, mapView is null while mapInitialized stays true, so a later initMap call
            // does not rebuild the map.
            this.mapView = null;
        }

        if (this.locationHelper != null) {
            this.locationHelper.stopLocation();
        }

        if (this.orientationListener != null) {
            this.orientationListener.unregister();
        }

        this.removeAllViews();
    }

    /**
     * Removes every polyline overlay from the map and empties polylineOverlays when the list
     * exists.
     */
    @Override
    public void pauseMap() {
        if (this.polylineOverlays != null && !this.polylineOverlays.isEmpty()) {
            for (Overlay overlay : this.polylineOverlays) {
                overlay.remove();
            }

            this.polylineOverlays.clear();
        }
    }

    /**
     * Removes every polygon overlay from the map and empties polygonOverlays when the list exists.
     */
    @Override
    public void resumeMap() {
        if (this.polygonOverlays != null && !this.polygonOverlays.isEmpty()) {
            for (Overlay overlay : this.polygonOverlays) {
                overlay.remove();
            }

            this.polygonOverlays.clear();
        }
    }

    /**
     * The SDK's snapshot bitmap is passed unchanged to the listener in the SDK's callback.
     */
    @Override
    public void takeSnapshot(final MapComponent.SnapshotListener listener) {
        this.baiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                listener.onSnapshotReady(bitmap);
            }
        });
    }

    @Override
    public void setMapType(String mapType) {
    }

    @Override
    public void setMapStyle(String mapStyle) {
    }

    @Override
    public void setMapAppid(String appId) {
    }

    /**
     * Accepts only "gcj02" and "wgs84", ignoring case, and keeps the previous value for anything
     * else. It affects setCenter, while markers and shapes use the coordinate type carried by each
     * item.
     */
    @Override
    public void setCoordType(String type) {
        if ("gcj02".equalsIgnoreCase(type)) {
            this.coordType = "gcj02";
        } else if ("wgs84".equalsIgnoreCase(type)) {
            this.coordType = "wgs84";
        }
    }

    @Override
    public String getCoordType() {
        return this.coordType;
    }

    @Override
    public void setGesturesEnabled(boolean enabled, boolean keepCenter) {
        if (!this.initMap()) {
            return;
        }
        if (enabled) {
            // Without keepCenter, the location layer is configured with the stored colours and
            // icon. A colour field never set selects the default.
            if (!keepCenter) {
                // Each colour comes from its stored value only if a setter supplied one; for
                // example, after setLocationFillColor alone, the stroke still uses
                // defaultStrokeColor.
                int fillColor = this.locationFillColorSet ? this.locationFillColor : this.defaultFillColor;
                int strokeColor = this.locationStrokeColorSet ? this.locationStrokeColor : this.defaultStrokeColor;
                MyLocationConfiguration configuration = new MyLocationConfiguration(
                        MyLocationConfiguration.LocationMode.NORMAL, true, this.locationIcon, fillColor, strokeColor);
                this.baiduMap.setMyLocationConfiguration(configuration);
                this.baiduMap.setMyLocationEnabled(true);
            } else {
                // With keepCenter true, the layer is not reconfigured, and the next location fix
                // recentres the camera because programmaticMove is cleared.
                this.programmaticMove = false;
            }

            // Each fix is stored as currentLocation and shown with a fixed accuracy of 500 and the
            // last known heading; it is passed to setCenter as already converted, unless a
            // programmatic move is active.
            this.locationHelper.startLocation(new LocationHelper.LocationCallback2() {
                @Override
                public void onLocation(LatLng location) {
                    if (location != null) {
                        BaiDuCustomMapView.this.currentLocation = location;
                        MyLocationData data = new MyLocationData.Builder().accuracy(500.0F)
                                .latitude(BaiDuCustomMapView.this.currentLocation.latitude)
                                .longitude(BaiDuCustomMapView.this.currentLocation.longitude)
                                .direction(BaiDuCustomMapView.this.locationDirection).build();
                        if (BaiDuCustomMapView.this.baiduMap.getMapStatus() != null) {
                            BaiDuCustomMapView.this.baiduMap.setMyLocationData(data);
                            if (!BaiDuCustomMapView.this.programmaticMove) {
                                BaiDuCustomMapView.this.setCenter(BaiDuCustomMapView.this.currentLocation.latitude,
                                        BaiDuCustomMapView.this.currentLocation.longitude, true);
                            }
                        }
                    }
                }
            });
            // Heading changes redraw the location marker at the last fix; they are ignored until a
            // fix exists and do not move the camera.
            this.orientationListener.setListener(new MyOrientationListener.OrientationCallback() {
                @Override
                public void onOrientationChanged(float direction) {
                    if (BaiDuCustomMapView.this.currentLocation == null) {
                        return;
                    }
                    BaiDuCustomMapView.this.locationDirection = direction;
                    MyLocationData data = new MyLocationData.Builder().accuracy(500.0F)
                            .latitude(BaiDuCustomMapView.this.currentLocation.latitude)
                            .longitude(BaiDuCustomMapView.this.currentLocation.longitude)
                            .direction(BaiDuCustomMapView.this.locationDirection).build();
                    if (BaiDuCustomMapView.this.baiduMap.getMapStatus() != null) {
                        BaiDuCustomMapView.this.baiduMap.setMyLocationData(data);
                    }
                }
            });
            this.orientationListener.register();
        } else {
            // Turning off hides the location layer and stops both location and orientation
            // updates; the last fix stays in currentLocation.
            this.baiduMap.setMyLocationEnabled(false);
            this.locationHelper.stopLocation();
            this.orientationListener.unregister();
        }
    }

    /**
     * Turns the map's scroll (pan) gestures on or off.
     */
    @Override
    public void setIndoorEnabled(boolean enabled) {
        if (!this.initMap()) {
            return;
        }

        UiSettings uiSettings = this.baiduMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setScrollGesturesEnabled(enabled);
        }
    }

    /**
     * Shows or hides the compass, and remembers the choice so onMapLoaded can apply it again,
     * because initMap hides the compass at start.
     */
    @Override
    public void setRotateEnabled(boolean enabled) {
        if (!this.initMap()) {
            return;
        }

        UiSettings uiSettings = this.baiduMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setCompassEnabled(enabled);
            this.compassEnabled = enabled;
        }
    }

    /**
     * Turns the tilt (overlook) gesture on or off.
     */
    @Override
    public void setScaleControlEnabled(boolean enabled) {
        if (!this.initMap()) {
            return;
        }

        UiSettings uiSettings = this.baiduMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setOverlookingGesturesEnabled(enabled);
        }
    }

    @Override
    public void setTrafficEnabled(boolean enabled) {
    }

    /**
     * Turns pinch-zoom gestures on or off.
     */
    @Override
    public void enableZoom(boolean enabled) {
        if (!this.initMap()) {
            return;
        }

        UiSettings uiSettings = this.baiduMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setZoomGesturesEnabled(enabled);
        }
    }

    /**
     * Shows or hides the MapView's zoom buttons.
     */
    @Override
    public void setScrollEnabled(boolean enabled) {
        if (!this.initMap()) {
            return;
        }

        this.mapView.showZoomControls(enabled);
    }

    /**
     * Moves the MapView's scale control to the given pixel position.
     */
    @Override
    public void setZoomPosition(int x, int y) {
        if (!this.initMap()) {
            return;
        }

        this.mapView.setScaleControlPosition(new android.graphics.Point(x, y));
    }

    /**
     * Turns rotate gestures on or off.
     */
    @Override
    public void setCompassEnabled(boolean enabled) {
        if (!this.initMap()) {
            return;
        }

        UiSettings uiSettings = this.baiduMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setRotateGesturesEnabled(enabled);
        }
    }

    /**
     * Moves the compass to the given pixel position on the map.
     */
    @Override
    public void setCompassPosition(int x, int y) {
        if (!this.initMap()) {
            return;
        }

        this.baiduMap.setCompassPosition(new android.graphics.Point(x, y));
    }

    /**
     * Moves the MapView's zoom buttons to the given pixel position.
     */
    @Override
    public void setScalePosition(int x, int y) {
        if (!this.initMap()) {
            return;
        }

        this.mapView.setZoomControlsPosition(new android.graphics.Point(x, y));
    }

    /**
     * Shows or hides the MapView's scale control.
     */
    @Override
    public void setShowMyLocation(boolean show) {
        if (!this.initMap()) {
            return;
        }

        this.mapView.showScaleControl(show);
    }

    @Override
    public void setMapAdaptorClient(MapEventCallback listener) {
        this.mapEventListener = listener;
    }

    /**
     * Acts only when the requested state differs from the last one set. The indoor listener is
     * registered when turning on and left in place when turning off, and it reports indoor info
     * only when both the mode and the info are present.
     */
    @Override
    public void setIndoorMap(boolean enabled) {
        if (this.baiduMap == null) {
            return;
        }

        if (this.indoorEnabled != enabled) {
            this.baiduMap.setIndoorEnable(enabled);
            this.indoorEnabled = enabled;
            if (enabled) {
                this.baiduMap.setOnBaseIndoorMapListener(new BaiduMap.OnBaseIndoorMapListener() {
                    @Override
                    public void onBaseIndoorMapMode(boolean inIndoorMode, MapBaseIndoorMapInfo info) {
                        if (inIndoorMode && info != null) {
                            BaiDuCustomMapView.this.fireIndoorModeChange(true, info);
                        } else {
                            BaiDuCustomMapView.this.fireIndoorModeChange(false, null);
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean getIndoorMap() {
        return this.baiduMap != null ? this.baiduMap.isBaseIndoorMapMode() : false;
    }

    /**
     * Converts the SDK's floor-switch result into a payload; when the conversion yields null, the
     * callback is not invoked.
     */
    @Override
    public void switchIndoorFloor(String floorId, String buildingId, JSCallback callback) {
        if (this.baiduMap == null) {
            return;
        }

        Result.Payload payload = BaiduMapUtils2.toResultPayload(
                this.baiduMap.switchBaseIndoorMapFloor(floorId, buildingId));
        if (payload == null) {
            return;
        }

        callback.invoke(payload);
    }

    /**
     * The direction is stored for callouts and labels created later, and is also pushed to
     * existing callouts that are CalloutViews and to the children of each label layout.
     */
    @Override
    public void setLayoutDirection(String direction) {
        this.layoutDirection = direction;
        if (this.infoWindowViews != null) {
            for (View view : this.infoWindowViews) {
                if (view instanceof CalloutView) {
                    ((CalloutView) view).setTextLayoutDirection(direction);
                }
            }

            for (View view : this.calloutViews) {
                if (view instanceof CalloutView) {
                    ((CalloutView) view).setTextLayoutDirection(direction);
                }
            }
        }

        if (this.markerLayouts != null) {
            for (View view : this.markerLayouts) {
                if (view instanceof RelativeLayout) {
                    this.applyLayoutTextDirection((RelativeLayout) view, direction);
                }
            }
        }
    }

    /**
     * Sets the text direction on every direct child of the layout, which for label layouts is the
     * single TextView.
     */
    public final void applyLayoutTextDirection(RelativeLayout layout, String direction) {
        if (layout == null) {
            return;
        }
        int childCount = layout.getChildCount();
        int textDirection = this.parseTextDirection(direction);

        for (int index = 0; index < childCount; ++index) {
            layout.getChildAt(index).setTextDirection(textDirection);
        }
    }

    /**
     * An empty colour keeps the previous choice; a value the parser rejects falls back to
     * defaultFillColor. The stored colour is also used by the next setGesturesEnabled(true,
     * false).
     */
    @Override
    public void setLocationFillColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            this.locationFillColor = QAResourceUtils.getColor(color, this.defaultFillColor);
            this.locationFillColorSet = true;
        }

        if (!this.initMap()) {
            return;
        }
        // Writes the colour into the configuration object the map currently reports, only when a
        // colour has been set at some point.
        MyLocationConfiguration configuration = this.baiduMap.getLocationConfiguration();
        if (configuration != null && this.locationFillColorSet) {
            configuration.accuracyCircleFillColor = this.locationFillColor;
        }
    }

    /**
     * Same rules as the fill colour, for the border of the accuracy circle, with
     * defaultStrokeColor as the fallback.
     */
    @Override
    public void setLocationStrokeColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            this.locationStrokeColor = QAResourceUtils.getColor(color, this.defaultStrokeColor);
            this.locationStrokeColorSet = true;
        }

        if (!this.initMap()) {
            return;
        }
        MyLocationConfiguration configuration = this.baiduMap.getLocationConfiguration();
        if (configuration != null && this.locationStrokeColorSet) {
            configuration.accuracyCircleStrokeColor = this.locationStrokeColor;
        }
    }

    /**
     * A new icon is applied by building a new configuration that copies mode, direction and
     * colours, because the icon is passed only through the constructor. A path that does not
     * resolve leaves the earlier icon in use.
     */
    @Override
    public void setLocationIconPath(String iconPath) {
        if (!TextUtils.isEmpty(iconPath)) {
            this.setLocationIconFromPath(iconPath);
        }

        if (!this.initMap()) {
            return;
        }
        MyLocationConfiguration configuration = this.baiduMap.getLocationConfiguration();
        if (configuration != null && this.locationIcon != null) {
            MyLocationConfiguration updated = new MyLocationConfiguration(configuration.locationMode,
                    configuration.enableDirection, this.locationIcon, configuration.accuracyCircleFillColor,
                    configuration.accuracyCircleStrokeColor);
            this.baiduMap.setMyLocationConfiguration(updated);
        }
    }

    /**
     * Sets locationIcon only when the path resolves and decodes; otherwise the previous icon
     * remains.
     */
    public final void setLocationIconFromPath(String iconPath) {
        String resolvedPath = this.resolveIconPath(iconPath);
        if (TextUtils.isEmpty(resolvedPath)) {
            return;
        }

        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromPath(resolvedPath);
        if (descriptor != null) {
            this.locationIcon = descriptor;
        }
    }

    /**
     * Converts a point given as WGS-84 into the map's coordinates using the converter shared by
     * this view.
     */
    @Override
    public LatLng convertCoord(@NonNull CoordParams params) {
        return BaiduMapUtils2.convertCoordinate(params, this.coordinateConverter);
    }

    /**
     * Records the loaded zoom and rotation as the baseline for region-change classification, and
     * turns the compass on when it was requested.
     */
    @Override
    public void onMapLoaded() {
        if (this.initMap()) {
            this.lastZoom = this.baiduMap.getMapStatus().zoom;
            this.lastRotate = this.baiduMap.getMapStatus().rotate;
            UiSettings uiSettings = this.baiduMap.getUiSettings();
            if (uiSettings != null && this.compassEnabled) {
                uiSettings.setCompassEnabled(true);
            }
        }

        // The listener is notified through onClose, and mapLoaded is set only here; without a
        // listener at load time, setPivot keeps doing nothing.
        if (this.mapEventListener != null) {
            this.mapEventListener.onClose();
            this.mapLoaded = true;
        }

        // Replays work deferred while the view had no size: fit-to-points bounds, then controls,
        // then markers, each cleared after use so it runs once.
        if (this.pendingBounds != null && this.initMap()) {
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(this.pendingBounds);
            this.baiduMap.setMapStatus(update);
            this.baiduMap.animateMapStatus(update);
            this.pendingBounds = null;
        }

        if (this.pendingControls != null) {
            this.setControls(this.pendingControls);
            this.pendingControls.clear();
            this.pendingControls = null;
        }

        if (this.pendingMarkers != null) {
            this.addMarkers(this.pendingMarkers);
            this.pendingMarkers.clear();
            this.pendingMarkers = null;
        }
    }

    /**
     * Marks that a change has begun and keeps its starting bounds; a start without a status leaves
     * pendingStatusBounds unchanged.
     */
    @Override
    public void onMapStatusChangeStart(MapStatus status) {
        this.statusChanging = true;
        if (status != null) {
            this.pendingStatusBounds = status.bound;
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status, int reason) {
    }

    /**
     * Reports intermediate changes only when no start has been recorded; changes that began with a
     * start callback are reported once at the finish.
     */
    @Override
    public void onMapStatusChange(MapStatus status) {
        if (this.pendingStatusBounds != null) {
            return;
        }
        if (this.statusChanging) {
            return;
        }
        notifyMapStatus(status);
    }

    /**
     * Sends one report for a start–finish pair, with the cause worked out just before, then clears
     * both markers of the change in progress.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        if (this.pendingStatusBounds != null && this.statusChanging) {
            this.updateRegionChangeFlag();
            notifyMapStatus(status);
            this.pendingStatusBounds = null;
            this.statusChanging = false;
        }

        // Markers pinned to a screen position get their geographic position recalculated for the
        // new viewport after every finished change.
        if (this.markerOverlays != null && this.markerOverlays.size() > 0) {
            for (Overlay overlay : this.markerOverlays) {
                refreshMarkerPosition(overlay);
            }
        }
    }

    /**
     * Classifies the finished change by comparing with the last known zoom and rotation: 2 for
     * zoom, 3 for rotation, otherwise 1. Zoom takes priority, so when both changed, lastRotate is
     * not updated.
     */
    public final void updateRegionChangeFlag() {
        if (!this.initMap()) {
            return;
        }

        float zoom = this.baiduMap.getMapStatus().zoom;
        float rotate = this.baiduMap.getMapStatus().rotate;
        // With lastZoom 12 and a live zoom of 13 the flag is 2 and lastZoom becomes 13;
        // differences of 1e-7 or less count as no change.
        if (Math.abs(zoom - this.lastZoom) > 1.0E-7D) {
            this.lastZoom = zoom;
            this.setRegionChangeFlag(2);
        } else if (Math.abs(rotate - this.lastRotate) > 1.0E-7D) {
            this.lastRotate = rotate;
            this.setRegionChangeFlag(3);
        } else {
            this.setRegionChangeFlag(1);
        }
    }

    /**
     * Sends the viewport corners with the cause name to the listener; a null status or null bounds
     * sends nothing.
     */
    public final void notifyMapStatus(MapStatus status) {
        if (this.mapEventListener != null) {
            if (status == null) {
                return;
            }
            LatLngBounds bounds = status.bound;
            if (bounds == null) {
                return;
            }

            HashMap<String, Object> params = new HashMap<>(3);
            params.put("northeast", bounds.northeast);
            params.put("southwest", bounds.southwest);
            params.put("causeBy", BaiduMapUtils2.getGestureName(this.regionChangeFlag));
            this.mapEventListener.onParams(params);
        }
    }

    /**
     * Passes the tapped position to the listener, then closes every callout opened by a marker
     * click; always-shown callouts stay.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (this.mapEventListener != null) {
            this.mapEventListener.onMapClick(latLng);
        }

        for (View view : this.calloutViews) {
            this.mapView.removeView(view);
        }

        this.calloutViews.clear();
    }

    /**
     * Passes POI taps through to the listener without other handling.
     */
    @Override
    public void onMapPoiClick(MapPoi poi) {
        if (this.mapEventListener != null) {
            this.mapEventListener.onPoiClick(poi);
        }
    }

    /**
     * Reads the marker's metadata with defaults for missing keys: id -1, display "byclick", height
     * 0, anchorY 1. The return value consumes the click only when a listener is present.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker == null) {
            return false;
        }

        String display = "byclick";
        String callout = null;
        android.graphics.Point screenPoint = null;
        int markerId = -1;
        float anchorY = 1.0F;
        float height = 0.0F;
        Bundle extraInfo = marker.getExtraInfo();
        if (extraInfo != null) {
            if (extraInfo.containsKey("markerId")) {
                markerId = extraInfo.getInt("markerId");
            }

            if (extraInfo.containsKey("display")) {
                display = extraInfo.getString("display");
            }

            if (extraInfo.containsKey("markerCallout")) {
                callout = extraInfo.getString("markerCallout");
            }

            if (extraInfo.containsKey("height")) {
                height = (float) extraInfo.getInt("height");
            }

            if (extraInfo.containsKey("markerAnchorY")) {
                anchorY = extraInfo.getFloat("markerAnchorY");
            }

            if (extraInfo.containsKey("point")) {
                screenPoint = (android.graphics.Point) extraInfo.getParcelable("point");
            }
        }

        // Opens a callout only when it is not already shown permanently and callout JSON exists;
        // each tap adds another callout view, and earlier ones stay until a map click or
        // clearOverlays.
        boolean alwaysShown = "always".equalsIgnoreCase(display);
        if (!alwaysShown && !TextUtils.isEmpty(callout)) {
            LatLng position = marker.getPosition();
            this.showMarkerCallout(callout, markerId, height * anchorY, position, screenPoint);
        }

        if (this.mapEventListener != null) {
            this.mapEventListener.onMarkerClick(String.valueOf(markerId));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only markers fixed to a screen position are moved; their pixel position is mapped back to
     * geographic coordinates through the current projection.
     */
    public final void refreshMarkerPosition(Overlay overlay) {
        if (this.baiduMap == null) {
            return;
        }

        if (overlay instanceof Marker) {
            Marker marker = (Marker) overlay;
            if (!marker.isFixed()) {
                return;
            }
            android.graphics.Point fixedPosition = marker.getFixedPosition();
            Projection projection = this.baiduMap.getProjection();
            if (projection != null) {
                marker.setPosition(projection.fromScreenLocation(fixedPosition));
            }
        }
    }

    /**
     * Builds a callout the same way as always-shown callouts, but tracks it in calloutViews so a
     * map tap removes it.
     */
    public final void showMarkerCallout(String callout, int markerId, float offsetY, LatLng position,
            android.graphics.Point screenPoint) {
        MarkerCallOut callOut = this.parseMarkerCallout(callout);
        if (callOut == null) {
            return;
        }
        View infoWindow = callOut.initInfoWindow(this.sdkInstance, this.parseTextDirection(this.layoutDirection));
        if (infoWindow == null) {
            return;
        }
        infoWindow.setTag(String.valueOf(markerId));
        this.setCalloutClickListener(infoWindow);
        HashMap<String, Integer> alignment = new HashMap<>(4);
        alignment.put("alignX", 4);
        alignment.put("alignY", 16);
        alignment.put("xOffset", 0);
        alignment.put("yOffset", (int) (-offsetY));
        MapViewLayoutParams params;
        if (screenPoint == null) {
            params = BaiduMapUtils2.createOverlayLayoutParams(position, null, infoWindow, alignment);
        } else {
            params = BaiduMapUtils2.createOverlayLayoutParams(null, screenPoint, infoWindow, alignment);
        }

        this.mapView.addView(infoWindow, params);
        this.calloutViews.add(infoWindow);
    }

    /**
     * Adds one ImageView per control that has an icon. A MapView with zero size stores the whole
     * list in pendingControls for onMapLoaded.
     */
    @Override
    public void setControls(List<Controls> controlsList) {
        if (!this.initMap()) {
            return;
        }

        if (controlsList != null && !controlsList.isEmpty()) {
            if (this.mapView.getWidth() != 0 && this.mapView.getHeight() != 0) {
                for (Controls controls : controlsList) {
                    if (controls == null) {
                        continue;
                    }

                    final ControlsPosition position = controls.getPosition();
                    final String controlId = String.valueOf(controls.getId());
                    final boolean clickable = controls.isClickable();
                    String iconPath = controls.getIconPath();
                    if (TextUtils.isEmpty(iconPath)) {
                        continue;
                    }
                    if (BaiduMapUtils2.isValidUrl(iconPath)) {
                        // Remote icons arrive asynchronously; controlId and the other values are
                        // captured as finals so each callback places its own control.
                        this.loadBitmap(iconPath, new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap,
                                    @Nullable Transition<? super Bitmap> transition) {
                                if (BaiDuCustomMapView.this.isHostDestroyedState()) {
                                    return;
                                }
                                BaiDuCustomMapView.this.addControlImage(bitmap, position, controlId, clickable);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            }
                        });
                        continue;
                    }
                    String resolvedPath = this.resolveIconPath(iconPath);
                    if (TextUtils.isEmpty(resolvedPath)) {
                        continue;
                    }
                    Bitmap bitmap = null;
                    try {
                        // Local icons are decoded directly; a failed decode or an out-of-memory
                        // error skips that control.
                        bitmap = BitmapFactory.decodeFile(resolvedPath);
                    } catch (OutOfMemoryError e) {
                    }
                    if (bitmap == null) {
                        continue;
                    }
                    this.addControlImage(bitmap, position, controlId, clickable);
                }
                return;
            }
            this.pendingControls = controlsList;
        }
    }

    /**
     * A missing position is replaced by a default ControlsPosition. Width and height default to 0
     * when they cannot be parsed, and the same numbers size both the bitmap and the layout slot.
     */
    public final void addControlImage(Bitmap bitmap, ControlsPosition position, String controlId, boolean clickable) {
        if (bitmap == null) {
            return;
        }
        if (position == null) {
            position = new ControlsPosition();
        }
        int width = this.parseIntSize(position.getWidth(), 0);
        int height = this.parseIntSize(position.getHeight(), 0);
        Bitmap scaled = BaiduMapUtils2.scaleBitmap(bitmap, width, height);
        ImageView imageView = new ImageView(this.context);
        imageView.setImageBitmap(scaled);
        // Tracking the view lets startLocation and destroy remove it later. The tag carries the
        // control id, which a click passes to onSubtitleClick.
        this.controlImages.add(imageView);
        imageView.setTag(controlId);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BaiDuCustomMapView.this.mapEventListener != null) {
                    Object tag = view.getTag();
                    if (tag instanceof String || tag == null) {
                        BaiDuCustomMapView.this.mapEventListener.onSubtitleClick((String) tag);
                    }
                }
            }
        });
        imageView.setClickable(clickable);
        MapViewLayoutParams.Builder builder = new MapViewLayoutParams.Builder();
        builder.layoutMode(MapViewLayoutParams.ELayoutMode.absoluteMode);
        builder.width(width);
        builder.height(height);
        this.applyControlsLayout(position, builder, width, height);
        MapViewLayoutParams params = builder.build();
        this.mapView.addView(imageView, params);
    }

    /**
     * Positions the control in absolute mode from its CSS-like offsets. Setting both left and
     * right, setting both top and bottom, or any negative offset puts it at (0, 0).
     */
    public final void applyControlsLayout(ControlsPosition position, MapViewLayoutParams.Builder builder, int width,
            int height) {
        int left = this.parseIntSize(position.getLeft(), 0);
        int right = this.parseIntSize(position.getRight(), 0);
        int top = this.parseIntSize(position.getTop(), 0);
        int bottom = this.parseIntSize(position.getBottom(), 0);
        boolean conflicting = left != 0 && right != 0 || top != 0 && bottom != 0;
        boolean negative = left < 0 || right < 0 || top < 0 || bottom < 0;

        if (!conflicting && !negative) {
            // A right or bottom offset is measured from the opposite edge of the map.
            int offsetX = left != 0 ? left : -right;
            // With a map 1080 wide, a control 100 wide and right 20, offsetX is -20 and baseX is
            // 980, giving x 960; with no horizontal offset, x is 0.
            int offsetY = top != 0 ? top : -bottom;
            int mapWidth = this.mapView.getWidth();
            int mapHeight = this.mapView.getHeight();
            int baseX = left != 0 || offsetX == 0 ? 0 : mapWidth - width;
            int baseY = top == 0 && offsetY != 0 ? mapHeight - height : 0;
            builder.point(new android.graphics.Point(offsetX + baseX, offsetY + baseY));
            builder.align(1, 8);
        } else {
            builder.point(new android.graphics.Point(0, 0));
            builder.align(1, 8);
        }
    }

    /**
     * Returns the viewport corners as "southwest" and "northeast" Points built latitude first;
     * when the map or its bounds are unavailable, it returns an empty map.
     */
    @Override
    public HashMap<String, Point> getRegion() {
        if (this.initMap() && this.baiduMap.getMapStatus() != null && this.baiduMap.getMapStatus().bound != null) {
            LatLngBounds bounds = this.baiduMap.getMapStatus().bound;
            double northEastLongitude = bounds.northeast.longitude;
            double northEastLatitude = bounds.northeast.latitude;
            double southWestLongitude = bounds.southwest.longitude;
            double southWestLatitude = bounds.southwest.latitude;
            Point southWest = new Point(southWestLatitude, southWestLongitude);
            Point northEast = new Point(northEastLatitude, northEastLongitude);
            HashMap<String, Point> region = new HashMap<>(2);
            region.put("southwest", southWest);
            region.put("northeast", northEast);
            return region;
        }
        return new HashMap<>(0);
    }

    /**
     * Reports the live accuracy-circle colours as hex strings; an empty map means there is no map
     * or no configuration yet.
     */
    @Override
    public HashMap<String, Object> getLocationConfig() {
        if (!this.initMap()) {
            return new HashMap<>(0);
        }
        MyLocationConfiguration configuration = this.baiduMap.getLocationConfiguration();
        if (configuration == null) {
            return new HashMap<>(0);
        }
        HashMap<String, Object> config = new HashMap<>(2);
        config.put("mylocationFillColor", StyleValueUtils.colorToHex(configuration.accuracyCircleFillColor));
        config.put("mylocationStrokeColor", StyleValueUtils.colorToHex(configuration.accuracyCircleStrokeColor));
        return config;
    }

    /**
     * Reads the five gesture and compass flags from the live UI settings, so the values reflect
     * changes made by any setter.
     */
    @Override
    public HashMap<String, Object> getSettingsMap() {
        if (!this.initMap()) {
            return new HashMap<>(0);
        }

        UiSettings uiSettings = this.baiduMap.getUiSettings();
        if (uiSettings == null) {
            return new HashMap<>(0);
        }
        HashMap<String, Object> settings = new HashMap<>(5);
        settings.put("showcompass", uiSettings.isCompassEnabled());
        settings.put("enableoverlooking", uiSettings.isOverlookingGesturesEnabled());
        settings.put("enablezoom", uiSettings.isZoomGesturesEnabled());
        settings.put("enablescroll", uiSettings.isScrollGesturesEnabled());
        settings.put("enablerotate", uiSettings.isRotateGesturesEnabled());
        return settings;
    }

    @Override
    public QAComponent getComponent() {
        return this.component;
    }

    /**
     * Sends an "indoormodechange" event through the component set by setComponent, with indoor
     * details only when the map is in indoor mode.
     */
    public final void fireIndoorModeChange(boolean inIndoorMode, MapBaseIndoorMapInfo info) {
        this.getComponent().fireEvent("indoormodechange", BaiduMapUtils2.buildIndoorInfo(inIndoorMode, info));
    }

    /**
     * Returns -1 when the bundle is null or has no "markerId".
     */
    public final int getMarkerId(Bundle bundle) {
        return bundle != null && bundle.containsKey("markerId") ? bundle.getInt("markerId") : -1;
    }

    /**
     * Returns the first tracked overlay whose extraInfo carries the requested id; when ids repeat,
     * later markers with the same id are never found.
     */
    @Nullable
    public final Marker findMarker(MarkerTranslateParam param) {
        int markerId = param.getMarkerId();
        if (this.markerOverlays.isEmpty()) {
            return null;
        }

        Marker marker = null;
        for (Overlay overlay : this.markerOverlays) {
            if (overlay != null && markerId == this.getMarkerId(overlay.getExtraInfo())) {
                marker = (Marker) overlay;
                break;
            }
        }

        return marker;
    }

    /**
     * Slides a marker in a straight line to the destination over the given duration; a negative
     * duration becomes 1 ms. SUCCESS means the animation has started, not that it has finished.
     */
    @Override
    public MapStatus2 translateMarker(final MarkerTranslateParam param, @Nullable final JSCallback callback) {
        if (this.initMap() && param != null) {
            Point destinationPoint = param.getDestination();
            if (destinationPoint == null) {
                return MapStatus2.ERROR;
            }

            LatLng destination = this.convertCoordPoint(destinationPoint);
            final Marker marker = this.findMarker(param);
            if (marker == null) {
                return MapStatus2.ERROR;
            }
            LatLng start = marker.getPosition();
            final double startLatitude = start.latitude;
            final double startLongitude = start.longitude;
            final double deltaLatitude = destination.latitude - startLatitude;
            final double deltaLongitude = destination.longitude - startLongitude;
            // The automatic heading is computed once from the total displacement and is applied on
            // every frame when auto-rotate is on; otherwise the fixed rotate value is applied.
            final float autoRotate = BaiduMapUtils2.calculateRotation(deltaLatitude, deltaLongitude);
            final float rotate = param.getRotate();
            ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
            long duration;
            if (param.getDuration() < 0L) {
                duration = 1L;
            } else {
                duration = param.getDuration();
            }

            animator.setDuration(duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    if (param.isAutoRotate()) {
                        marker.setRotate(autoRotate);
                    } else {
                        marker.setRotate(rotate);
                    }

                    // Linear interpolation: from (30, 120) to (31, 121), a fraction of 0.5 puts
                    // the marker at (30.5, 120.5).
                    double latitude = startLatitude + deltaLatitude * (double) fraction;
                    double longitude = startLongitude + deltaLongitude * (double) fraction;
                    marker.setPosition(new LatLng(latitude, longitude));
                    Object animatedValue = animation.getAnimatedValue();
                    // The callback fires on the frame whose animated value equals 1, that is the
                    // final frame, and is kept alive rather than completed.
                    if (animatedValue instanceof Float
                            && MathUtils2.compare(((Float) animatedValue).floatValue(), 1.0F) == 0.0F
                            && callback != null) {
                        callback.invokeAndKeepAlive(com.huawei.fastapp.api.common.Result.builder().call("animationEnd").data().setIgnoreComplete(true));
                    }
                }
            });
            animator.start();
            return MapStatus2.SUCCESS;
        } else {
            return MapStatus2.ERROR;
        }
    }

    /**
     * Fits the camera to the points, keeping the given padding free. Before layout it stores the
     * bounds in pendingBounds and still returns SUCCESS; the padding is not kept in that case.
     */
    public final MapStatus2 includePointsWithPadding(List<Point> points, String padding) {
        if (!this.initMap()) {
            return MapStatus2.ERROR;
        }
        if (points != null && points.size() != 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Point point : points) {
                if (point == null) {
                    continue;
                }
                builder.include(this.convertCoordPoint(point));
            }

            LatLngBounds bounds = builder.build();
            if (this.mapView.getWidth() != 0 && this.mapView.getHeight() != 0) {
                MapStatusUpdate update;
                if (TextUtils.isEmpty(padding)) {
                    update = MapStatusUpdateFactory.newLatLngBounds(bounds);
                } else {
                    // Padding values come back in the order left, top, right, bottom, and the free
                    // area is the map size minus both paddings on each axis.
                    int[] paddings = CssBoxParser.parseBoxValues(this.sdkInstance, padding);
                    int width = this.mapView.getWidth();
                    int height = this.mapView.getHeight();
                    int left = paddings[0];
                    int right = paddings[2];
                    int contentWidth = width - left - right;
                    int top = paddings[1];
                    int bottom = paddings[3];
                    int contentHeight = height - top - bottom;
                    if (contentWidth > 0 && contentHeight > 0) {
                        // The centre is placed in the middle of the free area: with width 1000,
                        // left 100 and right 300, the content width is 600 and x is 500 - 100 =
                        // 400, which is 100 + 600 / 2.
                        update = MapStatusUpdateFactory.newLatLngBounds(bounds, contentWidth, contentHeight,
                                width / 2 - (right - left) / 2, height / 2 - (bottom - top) / 2);
                    } else {
                        // When the paddings leave no positive area, the fit ignores them.
                        update = MapStatusUpdateFactory.newLatLngBounds(bounds);
                    }
                }

                this.baiduMap.setMapStatus(update);
                // lastZoom follows the fitted zoom, so this move is not later reported as a zoom
                // caused by the user.
                this.lastZoom = this.baiduMap.getMapStatus().zoom;
                return MapStatus2.SUCCESS;
            } else {
                this.pendingBounds = bounds;
                return MapStatus2.SUCCESS;
            }
        } else {
            return MapStatus2.ERROR;
        }
    }

    /**
     * A null coordinate type counts as map coordinates; only "wgs84", ignoring case, is converted.
     */
    public final LatLng convertCoordPoint(Point point) {
        LatLng latLng;
        if (point.getCoordType() != null && point.getCoordType().equalsIgnoreCase("wgs84")) {
            latLng = this.convertCoord(this.toCoordParams(point.getLatitude(), point.getLongitude()));
        } else {
            latLng = new LatLng(point.getLatitude(), point.getLongitude());
        }

        return latLng;
    }

    /**
     * Packs a latitude and longitude into the parameter object that convertCoord expects.
     */
    @NonNull
    public final CoordParams toCoordParams(double latitude, double longitude) {
        return BaiduMapUtils2.createCoordParams(latitude, longitude);
    }

    // Converts a Baidu zoom level to the scale exposed by the component.
    public final float toApiScale(float zoom) {
        // Inverse of toZoomLevel: with a scaleFactor of 2, zoom 12 becomes scale 1 + 12 - 2 = 11.
        return MathUtils2.add(1.0F, zoom, -this.scaleFactor);
    }

    // Converts the component's scale to a Baidu zoom level.
    public final float toZoomLevel(float scale) {
        // With a scaleFactor of 2, the starting scale 11 becomes zoom 11 - 1 + 2 = 12.
        return MathUtils2.add(scale, -1.0F, this.scaleFactor);
    }

    /**
     * On ACTION_DOWN (0) the parent is asked not to intercept, so a scrolling container cannot
     * take over map pans; ACTION_UP (1) lets it intercept again.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == 0) {
            this.getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == 1) {
            this.getParent().requestDisallowInterceptTouchEvent(false);
        }

        return super.dispatchTouchEvent(event);
    }
}
