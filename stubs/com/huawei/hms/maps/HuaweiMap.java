// Stand-in for the map kit's map object: keeps the camera, overlays and listeners the app sets (no map data is drawn).
package com.huawei.hms.maps;

import android.location.Location;
import android.view.View;

import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.Circle;
import com.huawei.hms.maps.model.CircleOptions;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.MapStyleOptions;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.MarkerOptions;
import com.huawei.hms.maps.model.MyLocationStyle;
import com.huawei.hms.maps.model.PointOfInterest;
import com.huawei.hms.maps.model.Polygon;
import com.huawei.hms.maps.model.PolygonOptions;
import com.huawei.hms.maps.model.Polyline;
import com.huawei.hms.maps.model.PolylineOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class HuaweiMap {
    public static final int MAP_TYPE_NONE = 0;

    public static final int MAP_TYPE_NORMAL = 1;

    private static final float MIN_ZOOM = 3.0f;

    private static final float MAX_ZOOM = 20.0f;

    private final AtomicInteger nextId = new AtomicInteger();

    final List<Marker> markers = new CopyOnWriteArrayList<>();

    final List<Polyline> polylines = new CopyOnWriteArrayList<>();

    final List<Polygon> polygons = new CopyOnWriteArrayList<>();

    final List<Circle> circles = new CopyOnWriteArrayList<>();

    private final UiSettings uiSettings = new UiSettings();

    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);

    private float minZoom = MIN_ZOOM;

    private float maxZoom = MAX_ZOOM;

    private int viewWidth;

    private int viewHeight;

    private final int[] padding = new int[4];

    private int mapType = MAP_TYPE_NORMAL;

    private boolean myLocationEnabled;

    private boolean trafficEnabled;

    private boolean buildingsEnabled = true;

    private boolean markersClustering = true;

    private LocationSource locationSource;

    private Location myLocation;

    private MyLocationStyle myLocationStyle;

    private MapStyleOptions mapStyle;

    private InfoWindowAdapter infoWindowAdapter;

    private OnMapClickListener onMapClickListener;

    private OnMarkerClickListener onMarkerClickListener;

    private OnPoiClickListener onPoiClickListener;

    private OnCameraMoveStartedListener onCameraMoveStartedListener;

    private OnCameraIdleListener onCameraIdleListener;

    private OnInfoWindowClickListener onInfoWindowClickListener;

    private OnMyLocationButtonClickListener onMyLocationButtonClickListener;

    private Runnable redraw;

    public HuaweiMap() {
    }

    /** The stand-in map keeps its state itself; a renderer delegate, where one is given, is the subclass's. */
    protected HuaweiMap(Object delegate) {
    }

    void attach(int width, int height, Runnable redraw) {
        viewWidth = width;
        viewHeight = height;
        this.redraw = redraw;
    }

    private void changed() {
        if (redraw != null) {
            redraw.run();
        }
    }

    private String newId(String kind) {
        return kind + nextId.incrementAndGet();
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }

    public List<Polygon> getPolygons() {
        return polygons;
    }

    public List<Circle> getCircles() {
        return circles;
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    private void setCamera(CameraPosition next, int reason) {
        if (onCameraMoveStartedListener != null) {
            onCameraMoveStartedListener.onCameraMoveStarted(reason);
        }
        float zoom = Math.max(minZoom, Math.min(maxZoom, next.zoom));
        camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        changed();
        if (onCameraIdleListener != null) {
            onCameraIdleListener.onCameraIdle();
        }
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.applyTo(camera, viewWidth, viewHeight), OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** The stand-in has no tween: the camera lands at once and the callback hears the finish. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public Projection getProjection() {
        return new Projection(camera, viewWidth, viewHeight);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public void setMinZoomPreference(float zoom) {
        minZoom = Math.max(MIN_ZOOM, zoom);
    }

    public void setMaxZoomPreference(float zoom) {
        maxZoom = Math.min(MAX_ZOOM, zoom);
    }

    /**
     * The padding is only stored: neither getProjection, camera moves nor bounds fitting read it,
     * whereas the map kit insets the camera centre and its controls by this padding.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        changed();
    }

    /**
     * Any non-null style is accepted and reported as applied without being parsed, whereas the map
     * kit returns false for a style it cannot parse.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        mapStyle = style;
        return style != null;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * With no location source set, this only flips the flag and no fix ever arrives, whereas the
     * map kit then locates the device with its own provider.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(location -> {
                    myLocation = location;
                    changed();
                });
            } else {
                locationSource.deactivate();
            }
        }
    }

    public void setLocationSource(LocationSource source) {
        if (locationSource != null && myLocationEnabled) {
            locationSource.deactivate();
        }
        locationSource = source;
        setMyLocationEnabled(myLocationEnabled);
    }

    public Location getMyLocation() {
        return myLocation;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public void setMarkersClustering(boolean clustering) {
        markersClustering = clustering;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(newId("marker"), options, markers);
        markers.add(marker);
        changed();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(newId("polyline"), options, polylines);
        polylines.add(polyline);
        changed();
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(newId("polygon"), options, polygons);
        polygons.add(polygon);
        changed();
        return polygon;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(newId("circle"), options, circles);
        circles.add(circle);
        changed();
        return circle;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        polygons.clear();
        circles.clear();
        changed();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnPoiClickListener(OnPoiClickListener listener) {
        onPoiClickListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        onMyLocationButtonClickListener = listener;
    }

    /** A tap on the map view at (x, y): the nearest clickable marker within the touch slop, else the map itself. */
    boolean dispatchTap(float x, float y, float slop) {
        Projection projection = getProjection();
        Marker hit = null;
        double best = slop * slop;
        for (Marker marker : markers) {
            if (!marker.isVisible() || !marker.isClickable() || marker.getPosition() == null) {
                continue;
            }
            android.graphics.Point p = projection.toScreenLocation(marker.getPosition());
            double distSq = (p.x - x) * (p.x - x) + (p.y - y) * (p.y - y);
            if (distSq <= best) {
                best = distSq;
                hit = marker;
            }
        }
        if (hit != null) {
            // A tap on a marker whose info window is open counts as a tap on the window, whereas
            // in the map kit only a tap on the window itself reaches this listener and a tap on
            // the marker goes to the marker listener.
            if (hit.isInfoWindowShown() && onInfoWindowClickListener != null) {
                onInfoWindowClickListener.onInfoWindowClick(hit);
                return true;
            }
            if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(hit)) {
                hit.showInfoWindow();
                changed();
            }
            return true;
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(projection.fromScreenLocation(
                new android.graphics.Point((int) x, (int) y)));
        }
        return true;
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPoiClickListener {
        void onPoiClick(PointOfInterest poi);
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;

        int REASON_API_ANIMATION = 2;

        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface InfoWindowAdapter {
        View getInfoContents(Marker marker);

        View getInfoWindow(Marker marker);
    }
}
