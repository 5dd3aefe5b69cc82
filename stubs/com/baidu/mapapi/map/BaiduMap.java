// Stand-in for the Baidu map SDK's map controller (outside code). The native map renderer is not rebuilt: this keeps
// the camera state, the elements, the own-location layer and the listeners of one MapView, projects with Web Mercator
// and reports changes and taps as the SDK does; no tiles are drawn and no indoor maps exist.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NONE = 3;
    static final float MAX_ZOOM = 21.0F;
    static final float MIN_ZOOM = 4.0F;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnBaseIndoorMapListener {
        void onBaseIndoorMapMode(boolean inIndoorMode, MapBaseIndoorMapInfo info);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus status = new MapStatus(0.0F, new LatLng(39.914935D, 116.403119D), 0.0F, 12.0F, null, null);
    private float maxZoom = MAX_ZOOM;
    private float minZoom = MIN_ZOOM;
    private boolean loaded;
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private MyLocationConfiguration locationConfiguration;
    private boolean indoorEnabled;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private Point compassPosition;
    private OnMapLoadedCallback loadedCallback;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusChangeListener;
    private OnBaseIndoorMapListener indoorMapListener;

    BaiduMap(MapView mapView, BaiduMapOptions options) {
        this.mapView = mapView;
        if (options != null) {
            if (options.mapStatus != null) {
                status = options.mapStatus.over(status);
            }
            uiSettings.compassEnabled = options.compassEnabled;
            uiSettings.rotateGesturesEnabled = options.rotateGesturesEnabled;
            uiSettings.scrollGesturesEnabled = options.scrollGesturesEnabled;
            uiSettings.zoomGesturesEnabled = options.zoomGesturesEnabled;
            uiSettings.overlookingGesturesEnabled = options.overlookingGesturesEnabled;
        }
    }

    /** The current status, with the box that the view shows (null before the view has a size). */
    public final MapStatus getMapStatus() {
        int width = mapView.getWidth();
        int height = mapView.getHeight();
        if (width <= 0 || height <= 0) {
            return status;
        }
        Projection projection = new Projection(status, width, height);
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(projection.fromScreenLocation(new Point(0, 0)))
                .include(projection.fromScreenLocation(new Point(width, 0)))
                .include(projection.fromScreenLocation(new Point(0, height)))
                .include(projection.fromScreenLocation(new Point(width, height)))
                .build();
        return status.withBound(bounds);
    }

    public final void setMapStatus(MapStatusUpdate update) {
        changeStatus(update, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
    }

    /** Applied at once (no animation is drawn). */
    public final void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
    }

    /**
     * durationMs is ignored and the change is applied at once, while the Baidu SDK animates the
     * map over that many milliseconds.
     */
    public final void animateMapStatus(MapStatusUpdate update, int durationMs) {
        changeStatus(update, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
    }

    final void changeStatus(MapStatusUpdate update, int reason) {
        if (update == null) {
            return;
        }
        MapStatus next = update.apply(status, mapView.getWidth(), mapView.getHeight());
        float zoom = Math.max(minZoom, Math.min(maxZoom, next.zoom));
        next = new MapStatus(next.rotate, next.target, next.overlook, zoom, next.targetScreen, null);
        OnMapStatusChangeListener listener = statusChangeListener;
        if (listener != null) {
            MapStatus start = getMapStatus();
            listener.onMapStatusChangeStart(start);
            listener.onMapStatusChangeStart(start, reason);
        }
        status = next;
        mapView.requestLayout();
        mapView.invalidate();
        if (listener != null) {
            MapStatus current = getMapStatus();
            listener.onMapStatusChange(current);
            listener.onMapStatusChangeFinish(current);
        }
    }

    /** Moves the map by a drag of (dx, dy) pixels; the start and end of the drag are reported around it. */
    final void scrollBy(float dx, float dy, boolean first) {
        Projection projection = getProjection();
        Point center = status.targetScreen != null ? status.targetScreen
                : new Point(mapView.getWidth() / 2, mapView.getHeight() / 2);
        LatLng target = projection.fromScreenLocation(new Point(Math.round(center.x - dx), Math.round(center.y - dy)));
        if (first && statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(getMapStatus());
            statusChangeListener.onMapStatusChangeStart(getMapStatus(), OnMapStatusChangeListener.REASON_GESTURE);
        }
        status = new MapStatus(status.rotate, target, status.overlook, status.zoom, status.targetScreen, null);
        mapView.requestLayout();
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(getMapStatus());
        }
    }

    final void scrollEnd() {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeFinish(getMapStatus());
        }
    }

    public final Projection getProjection() {
        return new Projection(status, mapView.getWidth(), mapView.getHeight());
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        overlaysChanged();
        return overlay;
    }

    public final List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        if (options != null) {
            for (OverlayOptions option : options) {
                Overlay overlay = addOverlay(option);
                if (overlay != null) {
                    added.add(overlay);
                }
            }
        }
        return added;
    }

    final void removeOverlay(Overlay overlay) {
        if (overlays.remove(overlay)) {
            overlay.map = null;
            overlaysChanged();
        }
    }

    final void overlaysChanged() {
        mapView.invalidate();
    }

    /** Removes every element. */
    public final void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        overlaysChanged();
    }

    /** The visible marker drawn topmost at a screen pixel, or null. */
    final Marker markerAt(int x, int y) {
        Projection projection = getProjection();
        Marker hit = null;
        for (Overlay overlay : overlays) {
            if (!(overlay instanceof Marker) || !overlay.visible) {
                continue;
            }
            Marker marker = (Marker) overlay;
            Bitmap icon = marker.icon == null ? null : marker.icon.getBitmap();
            Point at = marker.isFixed() ? marker.fixedScreenPosition : projection.toScreenLocation(marker.position);
            if (icon == null || at == null) {
                continue;
            }
            float left = at.x - icon.getWidth() * marker.anchorX;
            float top = at.y - icon.getHeight() * marker.anchorY;
            if (x >= left && x <= left + icon.getWidth() && y >= top && y <= top + icon.getHeight()
                    && (hit == null || marker.zIndex >= hit.zIndex)) {
                hit = marker;
            }
        }
        return hit;
    }

    /** A tap: the marker under it first, else the map point. */
    final void tap(int x, int y) {
        Marker marker = markerAt(x, y);
        if (marker != null && markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return;
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(getProjection().fromScreenLocation(new Point(x, y)));
        }
    }

    final void onLayout() {
        if (!loaded && mapView.getWidth() > 0 && mapView.getHeight() > 0) {
            loaded = true;
            if (loadedCallback != null) {
                loadedCallback.onMapLoaded();
            }
        }
    }

    public final void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        this.loadedCallback = callback;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public final void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.statusChangeListener = listener;
    }

    /**
     * The listener is only stored and never called, because this stub's map never enters indoor
     * mode; the Baidu SDK calls it when the map enters or leaves an indoor building.
     */
    public final void setOnBaseIndoorMapListener(OnBaseIndoorMapListener listener) {
        this.indoorMapListener = listener;
    }

    public final void setMaxAndMinZoomLevel(float max, float min) {
        if (max < min || max > MAX_ZOOM || min < MIN_ZOOM) {
            return;
        }
        this.maxZoom = max;
        this.minZoom = min;
    }

    public final float getMaxZoomLevel() {
        return maxZoom;
    }

    public final float getMinZoomLevel() {
        return minZoom;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
        mapView.invalidate();
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public final void setMyLocationData(MyLocationData data) {
        this.locationData = data;
        if (data != null && locationConfiguration != null
                && locationConfiguration.locationMode != MyLocationConfiguration.LocationMode.NORMAL) {
            setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(data.latitude, data.longitude)));
        }
    }

    public final MyLocationData getLocationData() {
        return locationData;
    }

    public final void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        this.locationConfiguration = configuration;
    }

    public final MyLocationConfiguration getLocationConfiguration() {
        return locationConfiguration;
    }

    /** MAP_TYPE_NORMAL, MAP_TYPE_SATELLITE or MAP_TYPE_NONE (kept; no tiles are drawn here). */
    public final void setMapType(int type) {
        if (type == MAP_TYPE_NORMAL || type == MAP_TYPE_SATELLITE || type == MAP_TYPE_NONE) {
            this.mapType = type;
        }
    }

    public final int getMapType() {
        return mapType;
    }

    /**
     * Only the flag is kept and no traffic layer is drawn, while the Baidu SDK shows live traffic
     * on the map when this is on.
     */
    public final void setTrafficEnabled(boolean enabled) {
        this.trafficEnabled = enabled;
    }

    public final boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public final void setCompassPosition(Point point) {
        this.compassPosition = point;
    }

    public final Point getCompassPosition() {
        return compassPosition;
    }

    /** Indoor maps need the SDK's building data, which is not here: the map never enters indoor mode. */
    public final void setIndoorEnable(boolean enabled) {
        this.indoorEnabled = enabled;
    }

    public final boolean isBaseIndoorMapMode() {
        return false;
    }

    /** No building is focused (no indoor data): FLOOR_INFO_ERROR for a missing floor or building, else FOCUSED_ID_ERROR. */
    public final MapBaseIndoorMapInfo.SwitchFloorError switchBaseIndoorMapFloor(String floorId, String buildingId) {
        if (floorId == null || floorId.isEmpty() || buildingId == null || buildingId.isEmpty()) {
            return MapBaseIndoorMapInfo.SwitchFloorError.FLOOR_INFO_ERROR;
        }
        return MapBaseIndoorMapInfo.SwitchFloorError.FOCUSED_ID_ERROR;
    }

    /** The map view drawn into a bitmap; null before it has a size. */
    public final void snapshot(SnapshotReadyCallback callback) {
        if (callback == null) {
            return;
        }
        int width = mapView.getWidth();
        int height = mapView.getHeight();
        if (width <= 0 || height <= 0) {
            callback.onSnapshotReady(null);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mapView.draw(new Canvas(bitmap));
        callback.onSnapshotReady(bitmap);
    }
}
