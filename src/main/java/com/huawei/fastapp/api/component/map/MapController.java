package com.huawei.fastapp.api.component.map;

import android.view.View;

import androidx.annotation.Nullable;

import com.baidu.mapapi.model.LatLng;
import com.huawei.fastapp.MapEventCallback;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.util.HashMap;
import java.util.List;

/**
 * Map Control Interface.
 */
public interface MapController {
    // Region change flags.
    int REGION_CHANGE_NONE = 0;
    /**
     * Bit flags for setRegionChangeFlag. BEGIN (1) reports the start of a region change, and NONE
     * (0) reports nothing.
     */
    int REGION_CHANGE_BEGIN = 1;
    /**
     * COMPLETE (2) reports the end of a region change.
     */
    int REGION_CHANGE_COMPLETE = 2;
    /**
     * BOTH is BEGIN | COMPLETE: 1 | 2 = 3, so it reports both the start and the end.
     */
    int REGION_CHANGE_BOTH = 3;

    /**
     * Result of a map operation.
     */
    enum MapStatus2 {
        /**
         * Operation failed.
         */
        ERROR,
        /**
         * Operation succeeded.
         */
        SUCCESS
    }

    /**
     * Get the host view.
     *
     * @return View
     */
    View getView();

    /**
     * Call on activity pause.
     */
    void pauseMap();

    /**
     * Call on activity resume.
     */
    void resumeMap();

    /**
     * Set the map type.
     *
     * @param type
     */
    void setMapType(String type);

    /**
     * Set the map style.
     *
     * @param style
     */
    void setMapStyle(String style);

    /**
     * Gets whether the indoor map is shown.
     *
     * @return true if shown
     */
    boolean getIndoorMap();

    /**
     * Handling the camera navigation logic, setCenter.
     *
     * @param latitudeFloat  latitudeFloat
     * @param longitudeFloat longitudeFloat
     * @param animation      animation
     */
    void setCenter(double latitudeFloat, double longitudeFloat, boolean animation);

    /**
     * Gets the map setting.
     *
     * @return map setting
     */
    HashMap<String, Object> getSettingsMap();

    /**
     * Stop map location.
     */
    void stopLocation();

    /**
     * Start map location.
     */
    void startLocation();

    /**
     * Clear markers.
     */
    void clearMarkers();

    /**
     * Enable zoom.
     *
     * @param enableZoom
     */
    void enableZoom(boolean enableZoom);

    /**
     * set ground overlay of map.
     *
     * @param overlays
     */
    void addGroundOverlays(List<GroundOverlayParam> overlays);

    /**
     * Set the map controls.
     *
     * @param controlList map control list
     */
    void setControls(List<Controls> controlList);

    /**
     * Enable or disable indoor maps.
     *
     * @param indoorEnable indoorEnable
     */
    void setIndoorEnabled(boolean indoorEnable);

    /**
     * Set local icon of map current location.
     *
     * @param path local icon path of map current location.
     */
    void setLocationIconPath(String path);

    /**
     * Set stroke color of location icon.
     *
     * @param strokeColor color string of stroke.
     */
    void setLocationStrokeColor(String strokeColor);

    /**
     * Set fill color of location icon.
     *
     * @param fillColor color string of fill color.
     */
    void setLocationFillColor(String fillColor);

    /**
     * Set it true if you want to show your location in map.
     *
     * @param showMyLocation
     */
    void setShowMyLocation(boolean showMyLocation);

    /**
     * Get show my location.
     *
     * @return whether or not to show my location.
     */
    boolean getShowMyLocation();

    /**
     * Get location config.
     *
     * @return current location config, contains path, strokeColor, fillColor, show.
     */
    HashMap<String, Object> getLocationConfig();

    /**
     * whether to show traffic conditions.
     *
     * @param trafficEnable
     */
    void setTrafficEnabled(boolean trafficEnable);

    /**
     * Set rotate gesture on map.
     *
     * @param rotateGesturesEnabled
     */
    void setRotateEnabled(boolean rotateGesturesEnabled);

    /**
     * Set scroll gesture enable.
     *
     * @param scrollGesturesEnabled
     */
    void setScrollEnabled(boolean scrollGesturesEnabled);

    /**
     * Draw points.
     *
     * @param points
     */
    void addPoints(List<Point> points);

    /**
     * Set compass on map.
     *
     * @param compassEnabled
     */
    void setCompassEnabled(boolean compassEnabled);

    /**
     * Whether to show the scale control.
     *
     * @param scaleCrontrolsEnabled
     */
    void setScaleControlEnabled(boolean scaleCrontrolsEnabled);

    /**
     * Set scale in map.
     *
     * @param scale
     */
    void setScale(float scale);

    /**
     * Get the current map zoom level.
     *
     * @return current zoom level
     */
    float getMapScale();

    /**
     * Set whether gestures are enabled.
     *
     * @param gestureScrollByX
     * @param gestureScrollByY
     */
    void setGesturesEnabled(boolean gestureScrollByX, boolean gestureScrollByY);

    /**
     * Get map center on location.
     *
     * @return center location
     */
    HashMap<String, Object> getCenterLocation();

    /**
     * Draw lines.
     *
     * @param polylines
     */
    void addPolylines(final List<PolylineOption> polylines);

    /**
     * Call on activity destroy, to clear map resource.
     */
    void destroy();

    /**
     * Gets the current map coordinate type.
     *
     * @return getCoordType
     */
    String getCoordType();

    /**
     * Set which region change events are reported.
     *
     * @param flag (BEGIN & COMPLETE).
     */
    void setRegionChangeFlag(int flag);

    /**
     * Set the offset of compass.
     *
     * @param offsetX offset of x axis
     * @param offsetY offset of y axis
     */
    void setCompassPosition(int offsetX, int offsetY);

    /**
     * Set the offset of scale.
     *
     * @param offsetX offset of x axis
     * @param offsetY offset of y axis
     */
    void setScalePosition(int offsetX, int offsetY);

    /**
     * Set the offset of zoom.
     *
     * @param offsetX offset of x axis
     * @param offsetY offset of y axis
     */
    void setZoomPosition(int offsetX, int offsetY);

    /**
     * get the region of map.
     *
     * @return region
     */
    HashMap<String, Point> getRegion();

    /**
     * Draw markers.
     *
     * @param markers
     */
    void addMarkers(List<MarkerOption> markers);

    /**
     * Add to the map.
     *
     * @param circles
     */
    void addCircles(List<CircleOption> circles);

    /**
     * Add to the map.
     *
     * @param polygons
     */
    void addPolygons(final List<PolygonOption> polygons);

    /**
     * Take a snapshot of the map.
     *
     * @param listener
     */
    void takeSnapshot(MapComponent.SnapshotListener listener);

    /**
     * Translates a specified latite-longitude based on specified type to another type.
     *
     * @param params
     * @return coordinate
     */
    LatLng convertCoord(CoordParams params);

    /**
     * Attach a view to the map.
     *
     * @param view
     */
    void attachView(View view);

    /**
     * Map adaptor client for component used.
     *
     * @param client
     */
    void setMapAdaptorClient(final MapEventCallback client);

    /**
     * set map appid for authorization.
     *
     * @param appid
     */
    void setMapAppid(String appid);

    /**
     * Set coordinate type.
     *
     * @param coordType
     */
    void setCoordType(String coordType);

    /**
     * Indoor map setting.
     *
     * @param showIndoorMap
     */
    void setIndoorMap(boolean showIndoorMap);

    /**
     * add custom marker.
     *
     * @param marker add custom marker
     */
    void addCustomMarker(CustomMarker marker);

    /**
     * Switch floor of indoor map.
     *
     * @param activeFloor active floor.
     * @param poiid       active floor id.
     * @param callback    The operation result of base floor has already changed.
     */
    void switchIndoorFloor(final String activeFloor, final String poiid, final JSCallback callback);

    /**
     * Translate the marker.
     *
     * @param params   Translating marker params.
     * @param callback return the result of translating.
     * @return MapStatus.
     */
    MapController.MapStatus2 translateMarker(MarkerTranslateParam params, @Nullable JSCallback callback);

    /**
     * map call setLayoutDirection.
     *
     * @param direction layout Direction.
     */
    void setLayoutDirection(String direction);

    /**
     * get the rotate of map.
     *
     * @return old rotate
     */
    float getRotate();

    /**
     * This function controls the rotation angle of map.
     *
     * @param rotate controls the rotation angle of map.
     */
    void setRotate(float rotate);

    /**
     * Set the anchor position for the rotation of map.
     *
     * @param pivotX Set the anchor position on the X axis for the rotation of map.
     * @param pivotY Set the anchor position on the Y axis for the rotation of map.
     */
    void setPivot(float pivotX, float pivotY);

    /**
     * Adjust the map so that the given points are included.
     *
     * @param params points to include.
     * @return MapStatus.
     */
    MapController.MapStatus2 includePoints(IncludePointsOption params);

    /**
     * Clear overlays from the map.
     */
    void clearOverlays();
}
