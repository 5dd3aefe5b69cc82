/*
 * Wraps a MapView and its asynchronously delivered map, and turns component props and map events
 * into map calls and JSON events. Setters store each requested value in a field and apply it only
 * when the map exists. Overlays set before that are parked in pending fields, and applyMapSettings
 * replays everything once onMapReady hands over the map. Markers are tracked in several maps keyed
 * by the SDK marker id and by the option id, and their labels are drawn as point annotations.
 * Clicks, camera moves and corrected prop values are sent to viewListener.onEvent as named events
 * with JSON payloads.
 */
package com.huawei.ascf.components.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.ascf.api.location.LocationSdkRepository;
import com.huawei.ascf.api.location.LocationUtils;
import com.huawei.ascf.api.location.MapLocationSourceHelper;
import com.huawei.ascf.api.location.sdkservice.ILocatable;
import com.huawei.ascf.api.location.sdkservice.LocationSDKCallBack;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.CollectionUtil;
import com.huawei.ascf.common.utils.ColorUtil;
import com.huawei.ascf.common.utils.DensityUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.NumberUtil;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.common.utils.UIUtil;
import com.huawei.ascf.components.map.entity.CommonLatLng;
import com.huawei.ascf.components.map.entity.MarkerCallOut;
import com.huawei.ascf.components.map.entity.PolylineEx;
import com.huawei.ascf.components.map.options.CircleOption;
import com.huawei.ascf.components.map.options.MarkerOption;
import com.huawei.ascf.components.map.options.PolygonOption;
import com.huawei.ascf.components.map.options.PolylineOption;
import com.huawei.ascf.components.stackcomponents.Attributes;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.control.permission.PermissionApplyService;
import com.huawei.hms.location.HWLocation;
import com.huawei.hms.maps.CameraUpdate;
import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.HuaweiMapEx;
import com.huawei.hms.maps.MapView;
import com.huawei.hms.maps.MapsInitializer;
import com.huawei.hms.maps.OnMapReadyCallback;
import com.huawei.hms.maps.adv.model.PointAnnotation;
import com.huawei.hms.maps.adv.model.PointAnnotationOptions;
import com.huawei.hms.maps.adv.model.RouteLine;
import com.huawei.hms.maps.adv.model.Title;
import com.huawei.hms.maps.model.BitmapDescriptor;
import com.huawei.hms.maps.model.BitmapDescriptorFactory;
import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.Circle;
import com.huawei.hms.maps.model.CircleOptions;
import com.huawei.hms.maps.model.Dash;
import com.huawei.hms.maps.model.Gap;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.MarkerOptions;
import com.huawei.hms.maps.model.PatternItem;
import com.huawei.hms.maps.model.PointOfInterest;
import com.huawei.hms.maps.model.Polygon;
import com.huawei.hms.maps.model.PolygonOptions;
import com.huawei.hms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The listener interfaces are only registered in applyMapSettings, so no click or camera callback
 * reaches this object before onMapReady. Every event ends in the viewListener passed to the
 * constructor.
 */
public class MapWrapper implements OnMapReadyCallback,
    HuaweiMap.OnMapClickListener, HuaweiMap.OnPoiClickListener, HuaweiMap.OnCameraMoveStartedListener, HuaweiMap.OnCameraIdleListener,
    HuaweiMap.OnMarkerClickListener, IMapAdapter, HuaweiMap.OnInfoWindowClickListener, HuaweiMapEx.OnPointAnnotationClickListener, HuaweiMapEx.OnRouteLineClickListener {
    private static final String TAG = MapWrapper.class.getSimpleName();

    /**
     * A camera snapshot filled by updateCameraInfo on the first idle after the map is ready and
     * after each idle caused by a drag. getCameraInfo returns this same instance, which is changed
     * in place, so anyone holding it sees later updates.
     */
    public static class MapCameraBirthInfo {
        LatLng target;
        float zoom;
        float tilt;
        float bearing;
    }

    /**
     * Label font styles for point annotation titles. parseFontStyle matches the enum name
     * case-insensitively, so "bold_italic" gives BOLD_ITALIC and its value 3 goes to
     * Title.setStyle. Unknown names fall back to style 0.
     */
    private enum FontStyle {
        REGULAR(0),
        BOLD(1),
        ITALIC(2),
        BOLD_ITALIC(3),
        MEDIUM(4),
        MEDIUM_ITALIC(5);

        FontStyle(int value) {
            this.value = value;
        }

        private final int value;

        public int getValue() {
            return value;
        }
    }
    /**
     * The requested camera target. buildCameraJson also overwrites it with the current camera
     * target each time an event reports the camera, so getCenter returns the last reported
     * position rather than the last value passed to setCenter.
     */
    private LatLng center = MapConstant.DEFAULT_CENTER;

    private float bearing = 0f;

    private float tilt = 0f;

    /**
     * The initial zoom, applied together with center, tilt and bearing in the first camera move of
     * applyMapSettings.
     */
    private float zoom = 16f;

    /**
     * setMaxZoom and setMinZoom keep both bounds within 2 to 20 and keep minZoom no greater than
     * maxZoom.
     */
    private float maxZoom = 20f;

    private float minZoom = 2f;

    /**
     * Passed to MapUtils.setPoiVisibility by setIndoorEnabled, and replayed from this field once
     * the map is ready.
     */
    private boolean indoorEnabled = true;

    /**
     * Maps {@link Marker} id to {@link MarkerOption} id.
     */
    private final HashMap<String, Number> markerIds = new HashMap<>();

    /**
     * Maps {@link Marker} id to {@link MarkerOption} object.
     */
    private final HashMap<String, MarkerOption> markerOptions = new HashMap<>();

    /**
     * Maps the option id to its live Marker. createMarker uses it to decide between updating a
     * marker and creating one. Lookups use HashMap equality, so the boxed Number type of an id
     * must match the type used when it was stored.
     */
    private final HashMap<Number, Marker> markersById = new HashMap<>();

    /**
     * Every marker this wrapper has placed on the map. Vector makes single calls synchronized, but
     * iteration in clearMarkers and removeMarker is not guarded by a lock.
     */
    private final List<Marker> markers = new Vector<>();

    /**
     * Every point annotation created for marker labels, removed one by one by removeAnnotations
     * and all at once by clearAnnotations.
     */
    private final List<PointAnnotation> annotations = new Vector<>();

    /**
     * Maps the int value of an option id to the ids of the annotations drawn for that marker's
     * labels. removeAnnotations uses it to pick which entries of annotations to remove.
     */
    private final SparseArray<List<String>> annotationIds = new SparseArray<>();

    /** key 点标注的id ， value markerId */
    private final Map<String, Number> annotationMarkerIds = new HashMap<>();

    /**
     * Created lazily on the first circle added. It stays null until then, which is why
     * clearCircles checks for null.
     */
    private ArrayList<Circle> circles;

    private ArrayList<Polygon> polygons;

    /**
     * Replaced as a whole by setPolylines with the list of lines kept or created in that call.
     */
    private ArrayList<PolylineEx> polylines;

    private boolean compassEnabled = true;

    private boolean scaleVisible = true;

    private boolean zoomGesturesEnabled = true;

    private boolean scrollGesturesEnabled = true;

    private boolean rotateGesturesEnabled = true;

    /**
     * Written only while the map is null. After onMapReady, setMyLocationEnabled acts on the map
     * directly and leaves this field unchanged.
     */
    private boolean myLocationEnabled = false;

    private boolean tiltGesturesEnabled = false;

    private boolean trafficEnabled = false;

    private boolean buildingsEnabled = false;

    /**
     * A single instance for the wrapper's lifetime. Only its fields are reassigned.
     */
    private final MapCameraBirthInfo cameraInfo = new MapCameraBirthInfo();

    /**
     * Whether the initial camera parameters have been synced to the Map.
     *
     * <p>It is expected that it will be synced in onCameraIdle.
     */
    private boolean initialCameraPending = true;

    /**
     * Whether infoWindow are now show.
     */
    private boolean infoWindowVisible = false;

    /**
     * Ability to distinguish user gestures and user location movement
     */
    private boolean gestureOccurred = false;

    /**
     * The name that MapConstant.actionNames gives the reason of the current camera move, set in
     * onCameraMoveStarted. It is cleared by fireRegionChangeEnd or resetCameraState. A null value
     * at idle means no move start was recorded.
     */
    private String updateReason;

    /**
     * A timestamped name given to locator.startLocation for the current location session, and
     * exposed by getLocationSource.
     */
    private String locationSourceName;

    /**
     * Null until onMapReady. Every setter and overlay method checks it before touching the map.
     */
    private HuaweiMap map = null;

    private MapView mapView;

    private final AppInstance appInstance;

    private final Context context;

    private final IMapViewListener viewListener;

    /**
     * Obtained from the repository under the key "HMS". updateMyLocation starts location updates
     * through it after permission is granted.
     */
    private final ILocatable locator;

    /**
     * Installed as the map's location source when the first fix arrives. Fixes are pushed into its
     * listener by hand in updateMyLocation.
     */
    private final MapLocationSourceHelper locationSourceHelper;

    /**
     * Clusters markers whose options ask to join a cluster. It is refreshed after marker batches
     * and at the end of camera moves.
     */
    private MarkerClusterManager clusterManager;

    // initial markers could come before the map is set because of the asynchronicity of
    // OnMapReadyCallback
    private List<MarkerOption> pendingMarkers;

    /**
     * Holds the caller's own list by reference. After replay, applyMapSettings calls clear() on
     * it, so the caller's list ends up empty too.
     */
    private List<CircleOption> pendingCircles;

    private List<PolylineOption> pendingPolylines;

    /**
     * Holds the caller's array by reference. After replay, applyMapSettings fills it with nulls.
     */
    private PolygonOption[] pendingPolygons;

    /**
     * Recorded together with pendingLayers by setLayers. The layers are replayed only when both
     * are set, and both are dropped after onMapReady either way.
     */
    private MapComponent pendingComponent;

    private JSONArray pendingLayers;

    /**
     * viewListener is declared as MapComponent here, and onMarkerClick casts it back to that type
     * for the cluster manager. Creating the map view at the end starts the asynchronous map load,
     * so the constructor returns before any map exists.
     */
    public MapWrapper(AppInstance appInstance, MapComponent viewListener) {
        this.appInstance = appInstance;
        this.context = appInstance.getContext();
        this.viewListener = viewListener;
        this.clusterManager = new MarkerClusterManager(context);
        this.locator = LocationSdkRepository.getInstance().getLocatable("HMS");
        this.locationSourceHelper = new MapLocationSourceHelper();
        initMapView();
    }

    /**
     * MapsInitializer runs before the MapView is built. onCreate(null) starts it with no saved
     * state, and getMapAsync registers this object to receive onMapReady.
     */
    private void initMapView() {
        MapsInitializer.initialize(context);
        this.mapView = new MapView(context);
        mapView.onCreate(null);
        mapView.getMapAsync(this);
    }

    /**
     * Called only from onMapReady. The order is: position the camera, register listeners, replay
     * pending overlays, then replay the stored UI flags. Each replay goes through the public
     * setters, which now see a non-null map.
     */
    private void applyMapSettings() {
        // init map params
        if (map == null) {
            AscfTrace.w(TAG, "mapInit failed, instance is null");
            return;
        }
        // target, zoom, tilt and bearing are applied in one camera update
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition.builder().target(
                center).zoom(zoom).tilt(tilt).bearing(bearing).build());
        // moveCamera jumps straight to the stored camera with no animation, unlike setCenter,
        // setZoom, setTilt and setBearing, which animate for 1000 ms.
        map.moveCamera(cameraUpdate);

        // set listener
        map.setOnMapClickListener(this);
        map.setOnMarkerClickListener(this);
        map.setOnPoiClickListener(this);
        map.setOnCameraMoveStartedListener(this);
        map.setOnCameraIdleListener(this);
        map.setOnInfoWindowClickListener(this);
        // Route line and point annotation clicks come through the extended map interface, so they
        // are registered on the cast instance.
        HuaweiMapEx mapEx = (HuaweiMapEx) map;
        if (mapEx != null) {
            mapEx.setOnRouteLineClickListener(this);
            mapEx.setOnPointAnnotationClickListener(this);
        }

        // apply properties
        if (pendingMarkers != null) {
            // Pending markers are replayed with CLEAR_ALL whatever clear type was asked for before
            // the map was ready. The list is then emptied and the field dropped, so later calls do
            // not replay it again.
            setMarkers(pendingMarkers, ClearType.CLEAR_ALL);
            pendingMarkers.clear();
            pendingMarkers = null;
        }

        if (pendingCircles != null) {
            setCircles(pendingCircles);
            pendingCircles.clear();
            pendingCircles = null;
        }

        if (pendingPolylines != null) {
            setPolylines(pendingPolylines);
            pendingPolylines.clear();
            pendingPolylines = null;
        }

        if (pendingPolygons != null) {
            setPolygons(pendingPolygons);
            Arrays.fill(pendingPolygons, null);
            pendingPolygons = null;
        }

        // Layers need both the component and the array recorded by setLayers. Both fields are
        // reset below even when only one was set.
        if (pendingComponent != null && pendingLayers != null) {
            setLayers(pendingLayers, pendingComponent);
        }

        if (pendingComponent != null) {
            pendingComponent = null;
        }
        if (pendingLayers != null) {
            pendingLayers = null;
        }

        // Stored flags are pushed to the map now. setMyLocationEnabled with true enqueues a
        // permission request at this point. setMinZoom runs before setMaxZoom, and each checks the
        // value against the other's stored bound, which already satisfy min ≤ max, so the replay
        // is not rejected.
        setScaleVisible2(scaleVisible);
        setCompassEnabled2(compassEnabled);
        setRotateGesturesEnabled2(rotateGesturesEnabled);
        setScrollGesturesEnabled2(scrollGesturesEnabled);
        setZoomGesturesEnabled2(zoomGesturesEnabled);
        setMyLocationEnabled(myLocationEnabled);
        setMinZoom(minZoom);
        setMaxZoom(maxZoom);
        setTrafficEnabled(trafficEnabled);
        setIndoorEnabled(indoorEnabled);
        setTiltGesturesEnabled2(tiltGesturesEnabled);
        setBuildingsEnabled(buildingsEnabled);
    }

    /**
     * 回调mapUpdate方法通知初始化完成
     */
    private void notifyMapUpdated() {
        // Sends "updated" with a null payload. It is called after onMapReady and after each
        // marker, circle, polygon or polyline batch that reaches the map.
        if (viewListener != null) {
            viewListener.onEvent("updated", null);
            AscfTrace.i(TAG, "onUpdate -> mapUpdate call");
        }
    }

    /**
     * camera move idle
     */
    @Override
    public void onCameraIdle() {
        // Idle callbacks only arrive after the map is set, but the null check also guards the
        // calls to map.getCameraPosition below.
        if (map == null) {
            return;
        }

        // The first idle after the map is ready records the camera once, whatever caused the move.
        if (initialCameraPending) {
            updateCameraInfo(map.getCameraPosition());
            initialCameraPending = false;
        }

        // Camera moves caused by a drag also refresh cameraInfo. Moves from scale or from
        // programmatic updates do not.
        if (TextUtils.equals(updateReason, "drag")) {
            updateCameraInfo(map.getCameraPosition());
        }

        // No recorded move start: no event is sent, but the state is reset, which also refreshes
        // clusters.
        if (updateReason == null) {
            AscfTrace.d(TAG, "onCameraMoveIdle -> cameraMoveIdle call fail, no updateReason");
            resetCameraState();
            return;
        }

        // The full idle plus regionchange "end" pair is sent unless a gesture happened earlier and
        // this move is a programmatic "update". For example, after a drag, fireRegionChangeEnd
        // clears updateReason but leaves gestureOccurred true. The next setCenter then starts an
        // "update" move that sends no "begin" and ends in the else branch, which sends only
        // cameraIdle and clears gestureOccurred.
        if (!gestureOccurred || !TextUtils.equals(updateReason, "update")) {
            // Make sure that camera move end event is FiredEvent
            fireCameraIdle();
            // fireRegionChangeEnd reads the projection and camera. Any failure there is logged so
            // that cameraIdle, already sent, is not undone.
            try {
                fireRegionChangeEnd();
            } catch (Exception e) {
                AscfTrace.e(TAG, "onCameraMoveIdle -> onCameraMoveIdle call error, message: " + e.getMessage());
            }
        } else {
            AscfTrace.i(TAG, "onCameraMoveIdle -> ignore update event after drag or scale");
            // Make sure that camera move end event is FiredEvent
            fireCameraIdle();
            resetCameraState();
        }
    }

    /**
     * Clears the move state and refreshes clusters. It is the only place other than field
     * initialisation that clears gestureOccurred.
     */
    private void resetCameraState() {
        updateReason = null;
        gestureOccurred = false;
        clusterManager.updateClusters(map);
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        try {
            updateReason = MapConstant.actionNames.getOrDefault(reason, "update");

            if (TextUtils.equals(updateReason, "drag") || TextUtils.equals(updateReason, "scale")) {
                gestureOccurred = true;
                fireRegionChangeBegin(updateReason);
            } else if (TextUtils.equals(updateReason, "update") && !gestureOccurred) {
                fireRegionChangeBegin(updateReason);
            }
        } catch (Exception e) {
            AscfTrace.e(TAG, "onCameraMoveStart -> cameraMoveStart call error, message: " + e.getMessage());
        }
    }

    /**
     * infoWindow click event
     *
     * @param infoWindow InfoWindow
     */
    @Override
    public void onInfoWindowClick(Marker infoWindow) {
        // The payload carries "id" only when the clicked marker has a stored option. A window from
        // an unknown marker still sends "callouttap" with an empty object.
        if (viewListener != null) {
            if (infoWindow == null) {
                return;
            }
            JSONObject markerMap = new JSONObject();
            String markerId = infoWindow.getId();
            if (markerId != null && markerOptions.get(markerId) != null) {
                JsonUtil.set(markerMap, "id", markerIds.get(markerId));
            }
            viewListener.onEvent("callouttap", markerMap);
            AscfTrace.i(TAG, "onMarkerClick -> marker Click call");
        }
    }

    /**
     * Add a feature
     *
     * @param markerOption markerOption
     */
    public void addMarker(MarkerOption markerOption, createMarkerStateCallback idle) {
        // Creates or updates a single marker. Unlike setMarkers, it neither refreshes clusters nor
        // sends "updated". The callback gets the icon load result through MapUtils.loadMarkerIcon.
        createMarker(markerOption, idle);
    }

    /**
     * Remove a feature
     *
     * @param markerId marker id
     */
    public void removeMarker(Number markerId) {
        // Takes the marker out of the cluster manager and the id maps, then removes it from the
        // map. The search stops at the first marker whose stored option id is equal.
        // Objects.equals compares boxed types too, so an Integer id does not match a Long id with
        // the same value. The marker's label annotations are removed last.
        clusterManager.removeMarker(map, markerId);
        markersById.remove(markerId.intValue());
        Iterator<Marker> markers = this.markers.iterator();
        while (markers.hasNext()) {
            Marker entry = markers.next();
            if (Objects.equals(markerIds.get(entry.getId()), markerId)) {
                // Remove the marker from the map.
                markerOptions.remove(entry.getId());
                markerIds.remove(entry.getId());
                entry.remove();
                // Remove the marker from the list of markers.
                markers.remove();
                break;
            }
        }

        removeAnnotations(markerId.intValue());
    }

    /**
     * Permission callback from setMyLocationEnabled. When permission is granted and the location
     * layer is not yet on, a location session is started. The map's location setup waits for the
     * first fix.
     */
    private void updateMyLocation(Boolean accept) {
        AscfTrace.i(TAG, "updateShowMyLocation permission checkResult: " + accept);
        if (accept) {
            if (!map.isMyLocationEnabled()) {
                // appendTimestamp makes the source name unique per session, and getLocationSource
                // exposes it.
                locationSourceName = LocationUtils.appendTimestamp("mapComponentLocSrc");
                locator.startLocation(context, locationSourceName, new LocationSDKCallBack() {
                    @Override
                    public void onLocationError(String s) {
                        AscfTrace.e(TAG, "map component MyLocationButtonEnable fail " + s);
                    }

                    @Override
                    public void onLocationReceived(HWLocation location) {
                        // Location callbacks may arrive off the main thread, so map calls are
                        // posted to the UI thread. Every fix installs the source, enables the
                        // layer and the button again, then forwards the fix.
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (location == null) {
                                    AscfTrace.e(TAG, "map component mapLocationSource receive location is null");
                                }
                                Location loc = LocationUtils.toAndroidLocation(location);
                                map.setLocationSource(locationSourceHelper);
                                map.setMyLocationEnabled(true);
                                map.getUiSettings().setMyLocationButtonEnabled(true);
                                // The map sets the helper's listener once it activates the
                                // location source, so it can still be null when the first fix
                                // arrives.
                                if (locationSourceHelper.getListener() != null) {
                                    locationSourceHelper.getListener().onLocationChanged(loc);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Remove markers
     */
    public void clearMarkers() {
        // Removes every marker from the map, then empties all marker bookkeeping, the label
        // annotations and the cluster manager, so no id can point to a removed marker.
        for (Marker marker : markers) {
            if (marker != null) {
                marker.remove();
            }
        }
        markers.clear();
        markerOptions.clear();
        markerIds.clear();
        markersById.clear();
        clearAnnotations();
        clusterManager.clear(map);
    }

    /**
     * 删除掉所有的annotation
     */
    public void clearAnnotations() {
        // If either collection is empty there is nothing consistent to remove, and the method
        // returns without touching the other one.
        if (annotations.isEmpty() || annotationIds.size() == 0) {
            return;
        }
        for (PointAnnotation annotation : annotations) {
            if (annotation != null) {
                annotation.remove();
            }
        }
        annotations.clear();
        annotationIds.clear();
    }

    public HuaweiMap getMap() {
        return this.map;
    }

    public ILocatable getLocator() {
        return this.locator;
    }

    /**
     * Returns the live list, not a copy. Changes made by callers affect this wrapper's tracking.
     */
    public List<Marker> getMarkers() {
        return markers;
    }

    /**
     * The same pattern as the other UI setters: store the flag so applyMapSettings can replay it,
     * then apply it at once when the map exists.
     */
    public void setZoomGesturesEnabled2(Boolean zoomGesturesEnabled) {
        this.zoomGesturesEnabled = zoomGesturesEnabled;
        if (map == null) {
            return;
        }
        map.getUiSettings().setZoomGesturesEnabled(zoomGesturesEnabled);
    }

    public String getLocationSource() {
        return this.locationSourceName;
    }

    public MapView getMapView() {
        return this.mapView;
    }

    public void setScaleVisible2(Boolean scaleVisible) {
        this.scaleVisible = scaleVisible;
        if (map == null) {
            return;
        }
        map.getUiSettings().setScaleVisible(scaleVisible);
    }

    /**
     * Removes each circle from the map but keeps the list object, which setCircles fills again.
     */
    public void clearCircles() {
        if (circles != null && !circles.isEmpty()) {
            for (Circle circle : circles) {
                circle.remove();
            }
            circles.clear();
        }
    }

    public void clearPolygons() {
        if (polygons != null && !polygons.isEmpty()) {
            for (Polygon polygon : polygons) {
                polygon.remove();
            }
            polygons.clear();
        }
    }

    public void clearPolylines() {
        if (polylines != null && !polylines.isEmpty()) {
            for (PolylineEx polylineEx : polylines) {
                polylineEx.remove();
            }
            polylines.clear();
        }
    }

    public LatLng getCenter() {
        return this.center;
    }

    /**
     * @param tilt tilt
     */
    public void setTilt(float tilt) {
        // Only tilt changes. Target, zoom and bearing are read from the current camera so the
        // animation does not undo other camera changes. There is no completion callback, so the
        // actual tilt is never reported back.
        this.tilt = tilt;
        if (this.map == null) {
            return;
        }
        LatLng target = this.map.getCameraPosition().target;
        float zoom = this.map.getCameraPosition().zoom;
        float bearing = this.map.getCameraPosition().bearing;
        CameraUpdate cameraUpdate =
            CameraUpdateFactory.newCameraPosition(
                CameraPosition.builder().target(target).zoom(zoom).tilt(this.tilt).bearing(bearing).build());
        this.map.animateCamera(cameraUpdate, 1000, null);
    }

    public void setCompassEnabled2(Boolean compassEnabled) {
        this.compassEnabled = compassEnabled;
        if (map == null) {
            return;
        }
        map.getUiSettings().setCompassEnabled(compassEnabled);
    }

    public void setRotateGesturesEnabled2(Boolean rotateGesturesEnabled) {
        this.rotateGesturesEnabled = rotateGesturesEnabled;
        if (this.map == null) {
            return;
        }
        this.map.getUiSettings().setRotateGesturesEnabled(rotateGesturesEnabled);
    }

    public void setScrollGesturesEnabled2(Boolean scrollGesturesEnabled) {
        this.scrollGesturesEnabled = scrollGesturesEnabled;
        if (this.map == null) {
            return;
        }
        this.map.getUiSettings().setScrollGesturesEnabled(scrollGesturesEnabled);
    }

    /**
     * Before the map exists the flag is only stored. Afterwards, false turns the layer off at
     * once, while true goes through the "scope.userLocation" permission queue and continues in
     * updateMyLocation with the result.
     */
    public void setMyLocationEnabled(Boolean myLocationEnabled) {
        if (this.map == null) {
            this.myLocationEnabled = myLocationEnabled;
            return;
        }

        if (!myLocationEnabled) {
            this.map.setMyLocationEnabled(false);
        } else {
            PermissionApplyService.getInstance().enqueuePermissionRequest("scope.userLocation", appInstance,
                (result) -> updateMyLocation(result));
        }
    }

    /**
     * @param bearing heading
     */
    public void setBearing(float bearing) {
        // The requested bearing is normalised before it is stored. If the 1000 ms animation is
        // cancelled, the bearing actually reached is stored and sent as a "rotate"
        // synchronizeProps event. On finish, it is sent only when the actual bearing differs from
        // the request by more than NumberUtil.isFloatEqual allows.
        this.bearing = MapUtils.normalizeDegrees(bearing);
        if (this.map == null) {
            return;
        }
        LatLng target = this.map.getCameraPosition().target;
        float zoom = this.map.getCameraPosition().zoom;
        float tilt = this.map.getCameraPosition().tilt;
        CameraUpdate cameraUpdate =
            CameraUpdateFactory.newCameraPosition(
                CameraPosition.builder().target(target).zoom(zoom).tilt(tilt).bearing(this.bearing).build());
        this.map.animateCamera(cameraUpdate, 1000, new HuaweiMap.CancelableCallback() {
            @Override
            public void onCancel() {
                MapWrapper.this.bearing = map.getCameraPosition().bearing;
                fireSynchronizeProps("rotate", MapWrapper.this.bearing);
            }

            @Override
            public void onFinish() {
                float actualRotate = map.getCameraPosition().bearing;

                // Sync the bearing when it differs from the requested one
                if (!NumberUtil.isFloatEqual(MapWrapper.this.bearing, actualRotate)) {
                    MapWrapper.this.bearing = actualRotate;
                    fireSynchronizeProps("rotate", MapWrapper.this.bearing);
                }
            }
        });
    }

    /**
     * @param zoom 缩放比例
     */
    public void setZoom(float zoom) {
        // zoomTo changes only zoom. The value is not clamped here, but the map's min and max zoom
        // preferences limit where it ends.
        this.zoom = zoom;
        if (this.map == null) {
            return;
        }
        map.animateCamera(CameraUpdateFactory.zoomTo(zoom), 1000, null);
    }

    /**
     * Builds the regionchange "end" payload: the move cause, the camera from buildCameraJson
     * (which also updates center), the visible region's farRight as northeast and nearLeft as
     * southwest, and the zoom as scale. It then clears updateReason but leaves gestureOccurred
     * set, and refreshes clusters.
     */
    private void fireRegionChangeEnd() {
        JSONObject jsonObj = new JSONObject();
        VisibleRegion bounds = map.getProjection().getVisibleRegion();

        JsonUtil.set(jsonObj, "causedBy", updateReason);
        JsonUtil.set(jsonObj, "centerLocation", buildCameraJson());
        JsonUtil.set(jsonObj, "type", "end");
        JsonUtil.set(jsonObj, "scale", map.getCameraPosition().zoom);
        JSONObject northEast = new JSONObject();
        JsonUtil.set(northEast, "northeast", toLatLngJson(bounds.farRight));
        JsonUtil.set(northEast, "southwest", toLatLngJson(bounds.nearLeft));
        JsonUtil.set(jsonObj, "region", northEast);
        JsonUtil.set(jsonObj, "scale", map.getCameraPosition().zoom);
        JSONObject msgObj = new JSONObject();
        JsonUtil.set(msgObj, "value", jsonObj);
        viewListener.onEvent("regionchange", msgObj);
        this.updateReason = null;
        AscfTrace.i(TAG, "onCameraMoveIdle -> cameraMoveIdle call");
        clusterManager.updateClusters(map);
    }

    /**
     * A point as the {latitude, longitude} object that MapModule.getRegion also reports.
     */
    private static JSONObject toLatLngJson(LatLng latLng) {
        JSONObject json = new JSONObject();
        JsonUtil.set(json, "latitude", latLng.latitude);
        JsonUtil.set(json, "longitude", latLng.longitude);
        return json;
    }

    public MapCameraBirthInfo getCameraInfo() {
        return cameraInfo;
    }

    /**
     * Updates the POI visibility on the map.
     */
    public void setIndoorEnabled(Boolean enabled) {
        // Stores the flag and forwards it to MapUtils.setPoiVisibility once the map exists.
        this.indoorEnabled = enabled;
        if (map == null) {
            return;
        }
        MapUtils.setPoiVisibility(map, enabled);
    }

    static String getTag() {
        return TAG;
    }

    /*
     * 获取Marker
     */
    public Marker getMarker(Number markerId) {
        // Returns null for unknown ids. Because this is a HashMap lookup, the boxed type of
        // markerId must match the type stored by updateMarkerProperties.
        return markersById.get(markerId);
    }

    /**
     * Change whether enable cluster.
     * @param enabled Change whether enable cluster.
     * @param distance distance
     */
    public void setClusterVisible(boolean enabled, int distance) {
        // The radius is set before the enabled flag through the chained call on the cluster
        // manager.
        clusterManager.setClusterRadius(distance).setClusterEnabled(enabled);
    }

    /**
     * Enable or disable the traffic layer.
     */
    public void setTrafficEnabled(Boolean trafficEnabled) {
        this.trafficEnabled = trafficEnabled;
        if (map == null) {
            return;
        }
        this.map.setTrafficEnabled(trafficEnabled);
    }

    /**
     * Calls with empty args are ignored. Only "markerClusterClick" is handled, by passing its args
     * to the cluster manager. Other methods are only logged.
     */
    public void handleApiCall(String method, String args) {
        if (TextUtils.isEmpty(args)) {
            return;
        }
        AscfTrace.i(TAG, "onAPICaller:" + method);
        if (TextUtils.equals(method, "markerClusterClick")) {
            clusterManager.registerEventHandler(method, args);
        }
    }

    /**
     * Used on click. Passing true as fromMarkerId shows the window even when a batch has already
     * shown one. Unknown markers leave markerMap empty.
     */
    private void fillMarkerInfo(Marker marker, String markerId, JSONObject markerMap) {
        if (markerOptions.get(markerId) != null) {
            JsonUtil.set(markerMap, "markerId", markerIds.get(markerId));
            showMarkerInfoWindow(marker, markerOptions.get(markerId), true);
        }
    }

    /**
     * The new center is kept for replay before the map exists. Afterwards it is animated to over
     * 1000 ms with zoom, tilt and bearing unchanged.
     */
    public void setCenter(double latitude, double longitude) {
        this.center = new LatLng(latitude, longitude);
        if (this.map == null) {
            return;
        }
        this.map.animateCamera(CameraUpdateFactory.newLatLng(center), 1000, null);
    }

    /*
     * map click
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // A null position still sends "tap", with an empty value object.
        if (viewListener != null) {
            JSONObject value = new JSONObject();
            if (latLng != null) {
                JsonUtil.set(value, "latitude", latLng.latitude);
                JsonUtil.set(value, "longitude", latLng.longitude);
            }
            JSONObject pointEventMap = new JSONObject();
            JsonUtil.set(pointEventMap, "value", value);
            viewListener.onEvent("tap", pointEventMap);
        }
    }

    /*
     * determine if a feature is currently present
     *
     * @return Nullable
     */
    @Nullable
    private MarkerOption findMarkerOption(String markerId) {
        // Returns the option last stored for an SDK marker id, or null. updateMarkerProperties
        // uses it to compare the old option with the new one.
        if (markerId == null) {
            return null;
        }
        return markerOptions.get(markerId);
    }

    /*
     * Map normal callback
     */
    @Override
    public void onMapReady(HuaweiMap huaweiMap) {
        // Stores the map first, because everything called below checks it. In dark mode the
        // extended interface gets normal map style 1. The built-in marker clustering is turned off
        // so that MarkerClusterManager alone groups markers. After that the stored state is
        // replayed and "updated" is sent.
        AscfTrace.i(TAG, "onMapReady");
        this.map = huaweiMap;
        HuaweiMapEx huaweiMapEx = (HuaweiMapEx) this.map;
        if (UIUtil.isDarkMode() && huaweiMapEx != null) {
            huaweiMapEx.setNormalMapStyle(1);
        }

        // 关闭默认聚合策略
        map.setMarkersClustering(false);
        applyMapSettings();
        notifyMapUpdated();
    }

    /*
     * marker click
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the click. Early returns give false so the map keeps its default
        // handling. Markers without a stored option still reach the cluster manager and send
        // "markertap" with an empty value.
        if (viewListener == null || marker == null) {
            return false;
        }
        JSONObject markerMap = new JSONObject();
        String markerId = marker.getId();
        if (markerId == null) {
            return false;
        }
        fillMarkerInfo(marker, markerId, markerMap);
        // pass Marker to marker cluster manager
        clusterManager.onMarkerClick(appInstance, marker, (MapComponent) viewListener);
        JSONObject eventMap = new JSONObject();
        JsonUtil.set(eventMap, "value", markerMap);
        viewListener.onEvent("markertap", eventMap);
        AscfTrace.i(TAG, "onMarkerClick -> marker Click call");
        return true;
    }

    /*
     * poi click
     */
    @Override
    public void onPoiClick(PointOfInterest poi) {
        // A null POI still sends "poitap", with an empty value.
        if (viewListener != null) {
            JSONObject pointMap = new JSONObject();
            JSONObject value = new JSONObject();
            if (poi != null) {
                JsonUtil.set(value, "latitude", poi.latLng.latitude);
                JsonUtil.set(value, "longitude", poi.latLng.longitude);
                JsonUtil.set(value, "name", poi.name);
            }
            JsonUtil.set(pointMap, "value", value);
            viewListener.onEvent("poitap", pointMap);
            AscfTrace.i(TAG, "onPoiClick -> poi Click call");
        }
    }

    /**
     * point annotation click
     */
    @Override
    public void onPointAnnotationClick(PointAnnotation pointAnnotation) {
        // The clicked annotation is traced back to its marker through annotationMarkerIds. For an
        // unknown annotation the lookup is null, and JSONObject.put with a null value leaves
        // "markerId" out of the payload.
        JSONObject pointMap = new JSONObject();
        try {
            JSONObject value = new JSONObject();
            value.put("markerId", annotationMarkerIds.get(pointAnnotation.getId()));
            pointMap.put("value", value);
            viewListener.onEvent("labeltap", pointMap);
        } catch (Exception e) {
            AscfTrace.e(TAG, "onPointAnnotationClick", e);
        }
    }

    @Override
    public void onRouteLineClick(RouteLine routeLine) {
        JSONObject params = new JSONObject();
        viewListener.onEvent("polylinetap", params);
    }

    /**
     * remove the point annotations of a marker
     */
    public void removeAnnotations(Number markerId) {
        // Removes only the annotations recorded for this marker's labels. Every annotation is
        // checked against the marker's id list, and each match is removed from the map and from
        // the list. The marker's entry in annotationIds is dropped when a match is found.
        if (annotations.isEmpty() || annotationIds.size() == 0) {
            return;
        }
        List<String> list = annotationIds.get(markerId.intValue());
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        Iterator<PointAnnotation> iterator = annotations.iterator();
        while (iterator.hasNext()) {
            PointAnnotation annotation = iterator.next();
            if (list.contains(annotation.getId())) {
                annotation.remove();
                iterator.remove();
                annotationIds.remove((Integer) markerId);
            }
        }
    }

    /**
     * fireRegionChangeBegin
     */
    private void fireRegionChangeBegin(String type) {
        // Payload shape: {"value": {"type": "begin", "causedBy": type}}, sent as "regionchange" to
        // pair with the "end" event from fireRegionChangeEnd.
        JSONObject msgMap = new JSONObject();
        JsonUtil.set(msgMap, "type", "begin");
        JsonUtil.set(msgMap, "causedBy", type);
        JSONObject msgObj = new JSONObject();
        JsonUtil.set(msgObj, "value", msgMap);
        viewListener.onEvent("regionchange", msgObj);
        AscfTrace.i(TAG, "onCameraMoveStart -> cameraMoveStart call");
    }

    /**
     * buildCameraJson can give null when the map is missing. Any failure is only logged, so the
     * camera idle handling goes on.
     */
    private void fireCameraIdle() {
        try {
            JSONObject map = new JSONObject();
            JsonUtil.set(map, "value", buildCameraJson());
            viewListener.onEvent("cameraIdle", map);
            AscfTrace.i(TAG, "fireViewIdleEvent call");
        } catch (Exception e) {
            AscfTrace.i(TAG, "fireViewIdleEvent call error, message: " + e.getMessage());
        }
    }

    @Nullable
    private Marker addMarkerToMap(@NonNull MarkerOption markerOption, MarkerOptions markerBuilder) {
        AscfTrace.d(TAG, "markerOption: " + JsonUtil.toJsonStr(markerOption));
        if (map == null) {
            AscfTrace.e(TAG, "addMarker error : map is not initial");
            return null;
        }
        final Marker marker = map.addMarker(markerBuilder);
        if (marker == null) {
            AscfTrace.e(TAG, "addMarker error : map is not initial");
            return null;
        }
        mapView.post(() -> updateMarker(marker, markerOption));
        return marker;
    }

    /**
     * Has a side effect: center is overwritten with the current camera target. Zoom, bearing and
     * tilt are reported as "scale", "rotate" and "skew". Returns null when the map is missing.
     */
    private JSONObject buildCameraJson() {
        if (this.map == null) {
            return null;
        }
        JSONObject cameraPosition = new JSONObject();
        CameraPosition cameraPos = map.getCameraPosition();
        LatLng target = cameraPos.target;
        center = target;
        JSONObject centerLocation = new JSONObject();
        JsonUtil.set(centerLocation, "latitude", target.latitude);
        JsonUtil.set(centerLocation, "longitude", target.longitude);
        JsonUtil.set(cameraPosition, "target", centerLocation);
        JsonUtil.set(cameraPosition, "scale", cameraPos.zoom);
        JsonUtil.set(cameraPosition, "rotate", cameraPos.bearing);
        JsonUtil.set(cameraPosition, "skew", cameraPos.tilt);
        return cameraPosition;
    }

    /**
     * Always passes false, so on creation the window is shown only while no other window from the
     * current batch is showing.
     */
    private void updateMarker(Marker marker, MarkerOption markerOption) {
        showMarkerInfoWindow(marker, markerOption, false);
    }

    /*
     * create a marker
     */
    private void createMarker(MarkerOption markerOption, @Nullable createMarkerStateCallback createMarkerState) {
        // A known option id updates the existing marker and shows its window now. A new marker is
        // added hidden at its position, and applyMarkerIcon makes it visible once its icon is set.
        // Its window is shown through the task posted by addMarkerToMap.
        if (markerOption == null) {
            return;
        }

        Marker marker = getMarker(markerOption.getId());
        if (marker != null) {
            updateMarkerProperties(marker, markerOption, createMarkerState);
            showMarkerInfoWindow(marker, markerOption, false);
        } else {
            MarkerOptions markerBuilder = new MarkerOptions();
            markerBuilder.position(new LatLng(markerOption.getLatitude(), markerOption.getLongitude()));
            markerBuilder.visible(false);
            marker = addMarkerToMap(markerOption, markerBuilder);
            if (marker == null) {
                AscfTrace.e(TAG, "createMarker error");
                return;
            }
            updateMarkerProperties(marker, markerOption, createMarkerState);
        }
    }

    /**
     * An empty or null list clears every marker and drops pending ones, even before the map
     * exists. Before the map is ready the list is parked and clearType is ignored. CLEAR_ALL
     * removes everything first. CLEAR_NOT_EXIST removes only ids missing from the new list: with
     * 1, 2, 3 on the map and new ids 2 and 4, it removes 1 and 3, updates 2 and creates 4. Any
     * other type keeps all existing markers.
     */
    public void setMarkers(List<MarkerOption> markers, ClearType clearType) {
        if (CollectionUtil.isEmpty(markers)) {
            clearMarkers();
            pendingMarkers = null;
            return;
        }

        if (map == null) {
            pendingMarkers = markers;
            return;
        }
        if (clearType == ClearType.CLEAR_ALL) {
            clearMarkers();
        }
        if (clearType == ClearType.CLEAR_NOT_EXIST) {
            Set<Number> markerNewIds = new HashSet<>();
            for (MarkerOption markerOption : markers) {
                markerNewIds.add(markerOption.getId());
            }
            // The ids are copied first because removeMarker changes markerIds during the loop.
            List<Number> oldIds = new ArrayList<>(markerIds.values());
            for (Number oldId : oldIds) {
                if (!markerNewIds.contains(oldId)) {
                    removeMarker(oldId);
                }
            }
        }
        // Reset per batch, so the first marker with a callout or title shows its window and the
        // rest of the batch stay hidden.
        infoWindowVisible = false;
        for (int i = 0; i < markers.size(); i++) {
            MarkerOption markerOption = markers.get(i);
            createMarker(markerOption, null);
        }

        clusterManager.updateClusters(map);
        notifyMapUpdated();
    }

    /**
     * Rotation outside 0 to 360 becomes 0, otherwise it is rounded, so 45.6 becomes 46. Alpha
     * outside 0 to 1 becomes 1. The anchor defaults to (0.5, 1), and each axis falls back on its
     * own, so x 1.5 and y 0.2 give (0.5, 0.2). The option is stored only after these steps, and
     * markers that ask to join a cluster are added to the cluster manager.
     */
    private void updateMarkerProperties(@NonNull Marker marker, @NonNull MarkerOption markerOption,
        @Nullable createMarkerStateCallback createMarkerState) {
        // build new lat long double
        final LatLng latLng = new LatLng(markerOption.getLatitude(), markerOption.getLongitude());
        if (!latLng.equals(marker.getPosition())) {
            marker.setPosition(latLng);
        }
        // rotate angle
        double rotate = markerOption.getRotate();
        marker.setRotation(Math.round(rotate >= 0 && rotate <= 360 ? markerOption.getRotate() : 0));
        // transparency
        double alpha = markerOption.getAlpha();
        marker.setAlpha((float) (alpha >= 0 && alpha <= 1 ? markerOption.getAlpha() : 1));
        marker.setZIndex(markerOption.getzIndex());
        marker.setTitle(markerOption.getTitle());
        marker.setClickable(markerOption.getClickable());
        // read anchor
        JSONObject anchor = markerOption.getAnchor();
        if (anchor != null) {
            Object xRawObj = JsonUtil.get(anchor, "x");
            Object yRawObj = JsonUtil.get(anchor, "y");
            float xRaw = MapUtils.toAnchorFloat(xRawObj, 0.5f);
            float yRaw = MapUtils.toAnchorFloat(yRawObj, 1f);
            float x = xRaw > 1 || xRaw < 0 ? 0.5f : xRaw;
            float y = yRaw > 1 || yRaw < 0 ? 1f : yRaw;
            marker.setMarkerAnchor(x, y);
        }

        // This lookup must run before markerOptions.put below so it sees the previous option. The
        // icon is reloaded unless that option has the same icon path, original height and original
        // width. For a new marker there is no old option, so the icon always loads.
        final MarkerOption oldOption = findMarkerOption(marker.getId());
        if (!(oldOption != null
            && TextUtils.equals(oldOption.getIconPath(), markerOption.getIconPath())
            && oldOption.getOriginalHeight() == markerOption.getOriginalHeight()
            && oldOption.getOriginalWidth() == markerOption.getOriginalWidth())) {
            loadMarkerIcon(markerOption, marker, createMarkerState);
        }

        // 设置label
        applyMarkerLabel(markerOption);

        // store marker info
        markersById.put(markerOption.getId(), marker);
        markerIds.put(marker.getId(), markerOption.getId());
        markerOptions.put(marker.getId(), markerOption);
        if (!markers.contains(marker)) {
            markers.add(marker);
        }

        // if need to join cluster, add the marker to cluster manager
        if (markerOption.getJoinCluster()) {
            clusterManager.addMarker(marker, markerOption.getId());
        }
    }

    public void setTiltGesturesEnabled2(Boolean tiltGesturesEnabled) {
        this.tiltGesturesEnabled = tiltGesturesEnabled;
        if (map == null) {
            return;
        }
        map.getUiSettings().setTiltGesturesEnabled(tiltGesturesEnabled);
    }

    /*
     * load marker icon
     */
    private void loadMarkerIcon(MarkerOption markerOption, Marker marker,
        @Nullable createMarkerStateCallback createMarkerState) {
        // MapUtils.loadMarkerIcon gets the path, the option and the state callback. The bitmap it
        // produces reaches applyMarkerIcon through the lambda.
        MapUtils.loadMarkerIcon(markerOption.getIconPath(), markerOption, createMarkerState, (bitmap) ->
            applyMarkerIcon(marker, markerOption, bitmap));
    }

    /*
     * apply marker icon
     */
    private void applyMarkerIcon(Marker marker, MarkerOption markerOption, Bitmap bitmap) {
        // A null bitmap gives the default marker icon. When the option has no size, the bitmap's
        // pixel size is stored on it, and applyMarkerLabel later uses that size for label
        // annotations. Turning visibility on here is what shows markers that createMarker added
        // hidden.
        BitmapDescriptor iconDescriptor = null;
        if (bitmap != null) {
            iconDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        }
        if (iconDescriptor != null) {
            marker.setIcon(iconDescriptor);
        } else {
            marker.setIcon(BitmapDescriptorFactory.defaultMarker());
        }
        // 使用实际大小来设置size
        if (markerOption.getMarkerSize(context) == null && bitmap != null) {
            markerOption.setMarkerSize(
                MarkerOption.MarkerSize.create(bitmap.getWidth(), bitmap.getHeight()));
        }
        if (!marker.isVisible()) {
            marker.setVisible(true);
        }
    }

    /*
     * use the annotation cover the label
     */
    private void applyMarkerLabel(MarkerOption markerOption) {
        // An empty label array removes the marker's annotations. Otherwise any existing
        // annotations are removed first, so the labels are replaced rather than stacked. Both
        // branches end by adding the new labels.
        JSONArray jsonLabels = markerOption.getLabel();
        LatLng latLng = new LatLng(markerOption.getLatitude(), markerOption.getLongitude());
        MarkerOption.MarkerSize markerSize = markerOption.getMarkerSize(context);
        if (JsonUtil.isEmpty(jsonLabels)) {
            // remove all annotations when empty
            removeAnnotations(markerOption.getId());
            return;
        }
        if (annotationIds.indexOfKey(markerOption.getId()) != -1) {
            removeAnnotations(markerOption.getId());
            addAnnotations(jsonLabels, latLng, markerOption.getzIndex(), markerOption.getId(),
                markerSize);
        } else {
            addAnnotations(jsonLabels, latLng, markerOption.getzIndex(), markerOption.getId(),
                markerSize);
        }
    }

    /**
     * show marker info Window
     *
     * @param marker       marker
     * @param markerOption markerOption
     * @param fromMarkerId Whether to click on the marker
     */
    public void showMarkerInfoWindow(Marker marker, MarkerOption markerOption, Boolean fromMarkerId) {
        // Control whether customized InfoWindow is required
        if (fromMarkerId || !infoWindowVisible) {
            if (markerOption.getCallout() != null) {
                MarkerCallOut callout = parseCallout(markerOption.getCallout());
                if (!fromMarkerId) {
                    infoWindowVisible = true;
                }
                map.setInfoWindowAdapter(new HuaweiMap.InfoWindowAdapter() {
                    @Override
                    public View getInfoContents(Marker marker) {
                        return null;
                    }

                    @Override
                    public View getInfoWindow(Marker marker) {
                        return callout.initInfoWindow(context);
                    }
                });
                // Set the location of the info window relative to its associated marker
                if (Objects.equals(callout.getTextAlign(), "End")) {
                    marker.setInfoWindowAnchor(1f, 0);
                } else if (Objects.equals(callout.getTextAlign(), "Start")) {
                    marker.setInfoWindowAnchor(0, 0);
                } else {
                    marker.setInfoWindowAnchor(0.5f, 0);
                }
                marker.showInfoWindow();
            } else if (!TextUtils.isEmpty(markerOption.getTitle())) {
                marker.setTitle(markerOption.getTitle());
                map.setInfoWindowAdapter(null);
                marker.showInfoWindow();
                if (!fromMarkerId) {
                    infoWindowVisible = true;
                }
            } else {
                marker.hideInfoWindow();
            }
        } else {
            marker.hideInfoWindow();
        }
    }

    /**
     * The "borderWidth" key's value, converted to pixels, reaches setBorderWidth, and the
     * "borderRadius" key's value reaches setBorderRadius. Negative padding becomes 0 before the dp
     * conversion. Font size defaults to 15 when missing or unparsable. The "weight" key defaults
     * to "Normal". Colour defaults are white background, black text and white border.
     */
    private MarkerCallOut parseCallout(JSONObject callout) {
        String content = JsonUtil.getBeforeNullCheck(callout, "content", "", String.class);
        Object borderRadius = JsonUtil.get(callout, "borderWidth");
        borderRadius = DensityUtil.dpToPx(this.context, Attributes.toPixels(this.context, borderRadius,
            0f));
        Object padding = JsonUtil.get(callout, "padding");
        padding = Attributes.toPixels(this.context, padding, 0f);
        padding = (float) padding < 0 ? 0f : padding;
        padding = DensityUtil.dpToPx(this.context, (float) padding);
        Object width = JsonUtil.get(callout, "borderRadius");
        width = DensityUtil.dpToPx(this.context, Attributes.toPixels(this.context, width, 0f));
        String fontStyle = JsonUtil.getBeforeNullCheck(callout, "fontStyle", "Normal", String.class);
        MarkerCallOut markerCallOut = new MarkerCallOut();
        markerCallOut.setContent(content);
        Object fontSize = callout.opt("fontSize");
        if (JsonUtil.isNull(fontSize)) {
            fontSize = 15f;
        } else if (fontSize instanceof String) {
            fontSize = Attributes.parseStringNumber((String) fontSize, 15);
        } else {
            fontSize = JsonUtil.getExceptTypeVal(callout, "fontSize", 15f, Number.class);
        }
        markerCallOut.setFontSize(((Number) fontSize).floatValue());
        Object color = JsonUtil.get(callout, "weight");
        markerCallOut.setWeight(Attributes.toStringOrDefault(color, "Normal"));
        markerCallOut.setFontStyle(fontStyle);
        markerCallOut.setBorderRadius((float) width);
        markerCallOut.setPadding((float) padding);
        markerCallOut.setTextAlign(JsonUtil.getBeforeNullCheck(callout, "textAlign", "center", String.class));
        markerCallOut.setBorderWidth((float) borderRadius);
        String bgColor = JsonUtil.getBeforeNullCheck(callout, "bgColor", "#ffffff", String.class);
        color = JsonUtil.getBeforeNullCheck(callout, "color", "#000000", String.class);
        String borderColor = JsonUtil.getBeforeNullCheck(callout, "borderColor", "#ffffff", String.class);
        markerCallOut.setBackgroundColor(bgColor);
        markerCallOut.setColor((String) color);
        markerCallOut.setBoderColor(borderColor);
        return markerCallOut;
    }

    /**
     * add circles
     *
     * @param circles circles
     */
    public void setCircles(List<CircleOption> circles) {
        // An empty or null list removes all circles. Before the map is ready the list is parked.
        // Null items and items with radius ≤ 0 are skipped. Stroke colour defaults to black, fill
        // to transparent, and a stroke width ≤ 0 to 3.
        if (circles == null || circles.isEmpty()) {
            clearCircles();
            return;
        }
        if (map == null) {
            pendingCircles = circles;
            return;
        }

        // clear existed circles
        clearCircles();
        for (CircleOption item : circles) {
            if (item == null) {
                continue;
            }
            double latitude = item.getLatitude();
            double longitude = item.getLongitude();
            if (item.getRadius() <= 0) {
                continue;
            }
            LatLng center = new LatLng(latitude, longitude);
            int strokeColor = MapUtils.parseColor(item.getColor(), Color.BLACK);
            int fillColor = MapUtils.parseColor(item.getFillColor(), Color.TRANSPARENT);
            int strokeWidth = item.getStrokeWidth();
            if (strokeWidth <= 0) {
                strokeWidth = 3;
            }
            CircleOptions circleBuilder = new CircleOptions().center(center).radius(item.getRadius())
                .strokeColor(strokeColor).strokeWidth(strokeWidth).fillColor(fillColor)
                .zIndex(item.getzIndex());
            Circle addCircle = map.addCircle(circleBuilder);
            // The list is created inside the loop, so it stays null when every item was skipped.
            if (this.circles == null) {
                this.circles = new ArrayList<>();
            }
            if (addCircle != null) {
                this.circles.add(addCircle);
            }
        }
        notifyMapUpdated();
    }

    /**
     * add Polygons
     */
    public void setPolygons(PolygonOption[] polygons) {
        // An empty array removes all polygons, and before the map is ready it is parked. A polygon
        // is drawn only when it has at least three non-null points. A stroke width ≤ 0 becomes 4,
        // otherwise it is tripled, so 2 gives 6.
        if (polygons == null || polygons.length == 0) {
            clearPolygons();
            return;
        }
        if (map == null) {
            this.pendingPolygons = polygons;
            return;
        }

        // clear existed polygons
        clearPolygons();
        for (PolygonOption polygonOption : polygons) {
            if (polygonOption == null || polygonOption.getPoints() == null || polygonOption.getPoints().length == 0) {
                continue;
            }
            List<LatLng> points = new ArrayList<>();
            for (CommonLatLng item : polygonOption.getPoints()) {
                if (item == null) {
                    continue;
                }
                LatLng latLng = new LatLng(item.getLatitude(), item.getLongitude());
                points.add(latLng);
            }
            if (points.size() >= 3) {
                // build polygon option; the raw ids are the default stroke and fill color resources
                int strokeWidth = polygonOption.getStrokeWidth() <= 0 ? 4 : polygonOption.getStrokeWidth() * 3;
                PolygonOptions polygonBuilder = new PolygonOptions()
                    .addAll(points)
                    .strokeWidth(strokeWidth)
                    .strokeColor(MapUtils.parseColor(polygonOption.getStrokeColor(), context.getColor(1896218914)))
                    .fillColor(MapUtils.parseColor(polygonOption.getFillColor(), context.getColor(1896218913)))
                    .zIndex(polygonOption.getzIndex())
                    .strokePattern(createStrokePattern(polygonOption.getDashArray()));
                Polygon addPolygon = map.addPolygon(polygonBuilder);
                if (this.polygons == null) {
                    this.polygons = new ArrayList<>();
                }
                if (addPolygon != null) {
                    this.polygons.add(addPolygon);
                }
            }
        }

        notifyMapUpdated();
    }

    /**
     * Uses the first two dashArray values as dash length and gap in dp, so [10, 5] gives a 10 dp
     * dash and a 5 dp gap, converted to pixels. With fewer than two values both are 0. If reading
     * them fails, whatever was read before the failure is kept.
     */
    private List<PatternItem> createStrokePattern(Number[] dashArray) {
        Context context = AscfFramework.getContext();
        float length = 0;
        float blank = 0;
        if (dashArray != null && dashArray.length >= 2) {
            try {
                length = dashArray[0].floatValue();
                blank = dashArray[1].floatValue();
            } catch (Exception e) {
                AscfTrace.e(TAG, "getPatterns", e);
            }
        }
        List<PatternItem> patterns = new ArrayList<>();
        patterns.add(new Dash(DensityUtil.dpToPx(context, length)));
        patterns.add(new Gap(DensityUtil.dpToPx(context, blank)));
        return patterns;
    }

    /**
     * 缩小最大比例尺值
     *
     * @param maxZoom 缩放比例
     */
    public void setMaxZoom(float maxZoom) {
        // A value below minZoom is rejected, and the stored maxZoom is sent back as "maxScale".
        // Because minZoom is at least 2, anything below 2 is rejected before the clamp. Accepted
        // values are capped at 20, so 25 becomes 20.
        if (maxZoom < minZoom) {
            fireSynchronizeProps("maxScale", this.maxZoom);
            return;
        }

        if (maxZoom <= 2) {
            this.maxZoom = 2;
        } else {
            this.maxZoom = Math.min(maxZoom, 20);
        }

        if (this.map == null) {
            return;
        }

        this.map.setMaxZoomPreference(this.maxZoom);
    }

    /**
     * 缩小最小比例尺值
     *
     * @param minZoom 缩放比例
     */
    public void setMinZoom(float minZoom) {
        // A value above maxZoom is rejected, and the stored minZoom is sent back as "minScale".
        // Because maxZoom is at most 20, the cap below never lowers an accepted value. Values up
        // to 2 are raised to 2, so 0 becomes 2.
        if (minZoom > maxZoom) {
            fireSynchronizeProps("minScale", this.minZoom);
            return;
        }

        if (minZoom <= 2) {
            this.minZoom = 2;
        } else {
            this.minZoom = Math.min(minZoom, 20);
        }

        if (this.map == null) {
            return;
        }
        this.map.setMinZoomPreference(this.minZoom);
    }

    /**
     * Copies all four camera fields into the shared snapshot. A null position leaves the previous
     * snapshot unchanged.
     */
    public void updateCameraInfo(CameraPosition cameraPos) {
        if (cameraPos == null) {
            return;
        }
        cameraInfo.target = cameraPos.target;
        cameraInfo.zoom = cameraPos.zoom;
        cameraInfo.tilt = cameraPos.tilt;
        cameraInfo.bearing = cameraPos.bearing;
    }

    /**
     * Sends a corrected prop value back as {"value": {"name": key, "val": val}} under
     * "synchronizeProps". Failures are only logged.
     */
    private void fireSynchronizeProps(String key, Object val) {
        try {
            JSONObject msgMap = new JSONObject();
            JSONObject msgObj = new JSONObject();
            JsonUtil.set(msgMap, "name", key);
            JsonUtil.set(msgMap, "val", val);
            JsonUtil.set(msgObj, "value", msgMap);
            viewListener.onEvent("synchronizeProps", msgObj);
            AscfTrace.i(TAG, "fireSynchronizePropsEvent call");
        } catch (Exception e) {
            AscfTrace.i(TAG, "fireSynchronizePropsEvent call error, message: " + e.getMessage());
        }
    }

    /**
     * Enable or disable the buildings layer.
     */
    public void setBuildingsEnabled(Boolean enabled) {
        // Stored for replay, then forwarded to the map's buildings layer once the map exists.
        this.buildingsEnabled = enabled;
        if (map == null) {
            return;
        }
        this.map.setBuildingsEnabled(enabled);
    }

    /**
     * Returns null when nothing matches, and callers treat that as style 0. equalsIgnoreCase gives
     * false for a null name.
     */
    private FontStyle parseFontStyle(String name) {
        FontStyle[] fontStyles = FontStyle.values();
        for (FontStyle fontStyle : fontStyles) {
            if (fontStyle.name().equalsIgnoreCase(name)) {
                return fontStyle;
            }
        }
        return null;
    }

    /**
     * Each label becomes one point annotation at the marker's position, with the marker's zIndex
     * truncated to int (2.7 gives 2). An Integer font size below 0, or any other type, gives 15.
     * Stroke width must be 1 to 10, otherwise 2. A parsed colour of 0 counts as a failure and
     * gives a white stroke or black text. When the marker size is valid, a blank bitmap of that
     * size, transparent as new ARGB_8888 bitmaps are, becomes the icon.
     */
    private void addAnnotations(JSONArray labels, LatLng latLng, float zIndex,
        Number markerId, @Nullable MarkerOption.MarkerSize markerSize) {
        if (JsonUtil.isEmpty(labels)) {
            return;
        }
        for (int i = 0; i < labels.length(); i++) {
            JSONObject jsonObject = labels.optJSONObject(i);
            PointAnnotationOptions builder = new PointAnnotationOptions();
            Title title = new Title();

            builder.position(latLng).zIndex((int) zIndex);
            title.setContent(jsonObject.optString("content"));

            Object fontSizeObj = jsonObject.opt("fontSize");
            if (fontSizeObj instanceof Integer) {
                int fontSize = (int) fontSizeObj >= 0 ? (int) fontSizeObj : 15;
                title.setSize(fontSize);
            } else if (fontSizeObj instanceof String) {
                // String sizes are parsed with 15 as the fallback, and unlike Integer values they
                // are not checked for being negative.
                fontSizeObj = Attributes.parseStringNumber((String) fontSizeObj, 15);
                title.setSize((int) fontSizeObj);
            } else {
                title.setSize(15);
                AscfTrace.d(TAG, "fontSize need int type");
            }

            Object strokeWidthObj = jsonObject.opt("strokeWidth");
            if (strokeWidthObj instanceof Integer) {
                int strokeWidth = (int) strokeWidthObj;
                if (strokeWidth > 0 && strokeWidth <= 10) {
                    title.setStrokeWidth(strokeWidth);
                } else {
                    title.setStrokeWidth(2);
                    AscfTrace.d(TAG, "strokeWidth need 0 < strokeWidth <= 10");
                }
            } else if (strokeWidthObj instanceof String) {
                strokeWidthObj = Attributes.parseStringNumber((String) strokeWidthObj, 2);
                strokeWidthObj = (int) strokeWidthObj <= 0 || (int) strokeWidthObj > 10 ? 2 : strokeWidthObj;
                title.setStrokeWidth((int) strokeWidthObj);
            } else {
                title.setStrokeWidth(2);
                AscfTrace.d(TAG, "strokeWidth need int type");
            }

            Object fontStyleObj = jsonObject.opt("fontStyle");
            if (fontStyleObj instanceof String) {
                FontStyle fontStyle = parseFontStyle((String) fontStyleObj);
                if (fontStyle != null) {
                    title.setStyle(fontStyle.getValue());
                } else {
                    title.setStyle(0);
                    AscfTrace.d(TAG, "fontStyle value is invalid: " + fontStyleObj);
                }
            } else {
                title.setStyle(0);
                AscfTrace.d(TAG, "fontStyle need string type");
            }

            Object strokeColorObj = jsonObject.opt("strokeColor");
            if (strokeColorObj instanceof String) {
                String strokeColor = ColorUtil.toHexColor((String) strokeColorObj);
                if (!TextUtils.isEmpty(strokeColor)) {
                    int color = ColorUtil.safeParseColor(strokeColor);
                    if (color != 0) {
                        title.setStrokeColor(color);
                    } else {
                        title.setStrokeColor(Color.WHITE);
                    }
                } else {
                    title.setStrokeColor(Color.WHITE);
                }
            } else {
                title.setStrokeColor(Color.WHITE);
                AscfTrace.d(TAG, "strokeColor need string type");
            }

            Object colorObj = jsonObject.opt("color");
            if (colorObj instanceof String) {
                String color = ColorUtil.toHexColor((String) colorObj);
                if (!TextUtils.isEmpty(color)) {
                    int colorInt = ColorUtil.safeParseColor(color);
                    if (colorInt != 0) {
                        title.setColor(colorInt);
                    } else {
                        title.setColor(Color.BLACK);
                    }
                } else {
                    title.setColor(Color.BLACK);
                }
            } else {
                title.setColor(Color.BLACK);
                AscfTrace.d(TAG, "color need string type");
            }

            if (markerSize != null && markerSize.isValid()) {
                Bitmap iconBmp =
                    Bitmap.createBitmap(markerSize.width, markerSize.height,
                        Bitmap.Config.ARGB_8888);
                builder.icon(BitmapDescriptorFactory.fromBitmap(iconBmp));
            }

            builder.title(title);
            builder.visible(true);
            builder.forcedVisible(true);
            // Annotations are created only through the extended map interface. Each id is recorded
            // under its marker in annotationIds and mapped back to the marker in
            // annotationMarkerIds for click events.
            if (map instanceof HuaweiMapEx) {
                PointAnnotation pointAnnotation = ((HuaweiMapEx) map).addPointAnnotation(builder);
                annotations.add(pointAnnotation);
                List<String> annotationId = annotationIds.get(markerId.intValue());
                if (annotationId == null) {
                    annotationId = new ArrayList<>();
                }
                annotationId.add(pointAnnotation.getId());
                annotationMarkerIds.put(pointAnnotation.getId(), markerId);
                annotationIds.put(markerId.intValue(), annotationId);
            }
        }
    }

    public void setPolylines(List<PolylineOption> advPolylineOptionsList) {
        if (advPolylineOptionsList == null || advPolylineOptionsList.isEmpty()) {
            clearPolylines();
            return;
        }
        if (map == null) {
            this.pendingPolylines = advPolylineOptionsList;
            return;
        }
        if (polylines == null) {
            polylines = new ArrayList<>();
        }
        // Existing polylines that are not reused are removed afterwards.
        List<PolylineEx> polylineToRemove = new ArrayList<>(polylines);
        ArrayList<PolylineEx> toAdd = new ArrayList<>();
        for (int i = 0; i < advPolylineOptionsList.size(); ++i) {
            PolylineOption polylineOption = advPolylineOptionsList.get(i);
            if (polylineOption == null) {
                // Skip this invalid polylineEx object.
                continue;
            }
            PolylineEx line = findPolyline(polylineOption);
            if (line != null) {
                // Skip this existing line; prevent repeated painting.
                polylineToRemove.remove(line);
                line.apply(polylineOption);
                toAdd.add(line);
            } else {
                PolylineEx advPolylineOptions = MapUtils.createPolyline(polylineOption, map);
                if (advPolylineOptions != null) {
                    toAdd.add(advPolylineOptions);
                }
            }
        }
        // delete data
        for (PolylineEx line : polylineToRemove) {
            line.remove();
        }
        polylines = toAdd;
        notifyMapUpdated();
    }

    /**
     * Before the map is ready, both arguments are stored for applyMapSettings. Afterwards,
     * MapUtils.includePoints gets the component, the layers and the map view's context, with null
     * for the other two arguments.
     */
    public void setLayers(JSONArray layers, MapComponent mapComponent) {
        if (map == null) {
            pendingComponent = mapComponent;
            pendingLayers = layers;
            return;
        }
        MapUtils.includePoints(mapComponent, layers, null, getMapView().getContext(), null);
    }

    /**
     * findPolyline
     */
    @Nullable
    private PolylineEx findPolyline(PolylineOption polylineOption) {
        // Returns the first line whose non -1 id equals the option's id, or, for a line with id
        // -1, the first one with the same points. Lines with an id therefore never match by points
        // alone.
        PolylineEx polylineResult = null;
        for (int i = 0; i < polylines.size(); i++) {
            PolylineEx polyline = polylines.get(i);
            if (polyline != null) {
                if ((polylineOption.getId() != -1
                    && polylineOption.getId() == polyline.getId())
                    || (polyline.isSamePoints(polylineOption.getPoints())
                    && polyline.getId() == -1)) {
                    polylineResult = polyline;
                    break;
                }
            }
        }
        return polylineResult;
    }

    /**
     * Reports the outcome of loading a marker icon. It is passed unchanged to
     * MapUtils.loadMarkerIcon and may be null, as it is for every marker created by setMarkers.
     */
    public interface createMarkerStateCallback {
        void onResult(boolean isError);

        void onError(ErrorCode errorCode, String reason, boolean b);
    }
}
