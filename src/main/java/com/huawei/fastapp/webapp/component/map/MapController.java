/*
 * Defines what a map backend must provide to the map component. A caller wires in an event
 * callback with setMapAdaptorClient and calls initMap. It then pushes camera, gesture, location
 * and overlay settings through the setters and reads back scale, rotation, overlooking, centre and
 * region. getView supplies the Android view to embed, and pause, resume, clear and destroy pass
 * lifecycle events through.
 */
package com.huawei.fastapp.webapp.component.map;

import android.view.View;

import androidx.annotation.Nullable;

import com.baidu.mapapi.model.LatLng;
import com.huawei.fastapp.MapEventCallback;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.util.HashMap;
import java.util.List;

public interface MapController {

    void setControls(List<Controls> controlsList);

    void setMapAdaptorClient(MapEventCallback client);

    void initMap();

    void zoomIn();

    void zoomOut();

    void setScale(float scale);

    void setCenter(double latitude, double longitude, boolean animation);

    void setShowScale(boolean showScale);

    void startLocation();

    void stopLocation();

    void addMarkers(List<MarkerOption> markers);

    void addGroundOverlays(List<GroundOverlayParam> groundOverlayParams);
    /**
     * The JS callback is marked nullable, so an implementation has to check it before reporting
     * back, and the MapResult return still tells the caller whether the move was accepted.
     */
    MapResult translateMarker(MarkerTranslateParam param, @Nullable JSCallback callback);

    MapResult includePoints(IncludePointsOption markers);

    void setRotateEnabled(boolean rotationGestures);

    void setOverlookEnabled(boolean overlookEnabled);

    void setIndoorMap(boolean enabled);

    void setLocationIconPath(String iconPath);

    float getMapScale();

    void pause();

    void resume();

    void clear();

    void destroy();

    void enableZoom(boolean enabled);

    boolean getIndoorMap();

    int MODE_NONE = 0;
    int MODE_FOLLOW = 1;
    int MODE_COMPASS = 2;
    int MODE_FOLLOW_COMPASS = 3;
    int MODE_SATELLITE = 4;
    int MODE_TRAFFIC = 6;
    int MODE_BUILDING = 7;

    /**
     * Outcome of translateMarker and includePoints, with only two states and no error detail.
     */
    enum MapResult {
        ERROR,
        SUCCESS,
    }

    HashMap<String, Object> getCenterLocation();

    HashMap<String, Point> getRegion();

    void setScrollEnabled(boolean scrollGesturesEnabled);

    void setMapAppid(String mapAppid);

    void setMapType(String normal);

    /**
     * Sets general gestures and scrolling in one call, while setScrollEnabled changes scrolling
     * alone.
     */
    void setGesturesEnabled(boolean enabled, boolean scrollGesturesEnabled);

    void setLocationType(String locationType);

    void setTrafficEnabled(boolean showTraffic);

    void setBuildingsEnabled(boolean showBuilding);

    void setRegionChangeFlag(int flag);

    void setCompassEnabled(boolean enable);

    void setRotate(float rotate);

    float getRotate();

    void setOverlooking(float overlooking);

    float getOverlooking();

    void setCoordType(String coordType);

    String getCoordType();

    void drawPolylines(List<PolylineOption> polylineOptions);

    void drawPolygons(List<PolygonOption> polygonOptions);

    void drawCircles(List<CircleOption> circleOptions);

    void drawPoints(List<Point> points);

    void setLocationStrokeColor(String strokeColor);

    void setLocationFillColor(String fillColor);

    View getView();

    /**
     * Nothing is returned, so any result has to reach the caller through the callback.
     */
    void queryLocation(String method, String type, JSCallback callback);

    void setMyLocationEnabled(boolean myLocationButtonEnabled);

    LatLng convertCoord(CoordParams params);
}
