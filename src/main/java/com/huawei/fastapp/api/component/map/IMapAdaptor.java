/*
 * Defines the contract a concrete map view must meet so the map component can drive it. WXMapView
 * builds one adaptor, pushes properties and overlays into it, and forwards lifecycle calls to it.
 * The adaptor reports taps, region changes and load events back through the client given to
 * setMapAdaptorClient.
 */
package com.huawei.fastapp.api.component.map;

import android.support.annotation.Nullable;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.List;

public interface IMapAdaptor {
    /**
     * Outcome of overlay and query operations; WXMapView logs an error whenever a call returns
     * anything other than SUCCESS.
     */
    enum RetCode {
        ERROR, SUCCESS
    }

    View getView();

    RetCode addMarkers(List<MarkerOption>markerOptions);

    int getMarkerCount();

    RetCode addPolylines(List<PolylineOption> polylineOptions);

    RetCode fitPoints(List<Point> includePoints);

    RetCode includePoints(IncludePointsOption option);

    RetCode addControls(List<Controls> controlsList);

    RetCode addCircles(List<CircleOption> circleOptions);

    RetCode addGroundOverlays(List<GroundOverlayParam> groundOverlayParams);

    Point getCenterLocation();

    float getMapScale();

    HashMap<String, Point> getRegion();

    String getCoordType();

    LatLng convertCoord(CoordParams coordParams);

    RetCode translateMarker(MarkerTranslateParam markerTranslateParam, @Nullable JSCallback callback);

    void onResume();

    void clearMarkers();

    void clearCircles();

    void clearControls();

    void clearOverlays();

    void onPause();

    void destroy();

    /**
     * WXMapView calls this only after both values parse and fall within latitude -90..90 and
     * longitude -180..180, bounds inclusive.
     */
    void setMapCenter(double locationLatitude, double locationLongitude);

    /**
     * WXMapView clamps the value to 4..20 before calling this.
     */
    void setScale(float scale);

    /**
     * WXMapView clamps the value to 0..360 before calling this.
     */
    void setRotate(float rotate);

    void setMapType(String mapType);

    void setZoomEnabled(boolean enabled);

    void setLocationIconPath(String path);

    void setLocationStrokeColor(String color);

    void setLocationFillColor(String color);

    void setShowMyLocation(boolean show, boolean forceLocate);

    void setMapTitle(String title);

    void setCoordType(String coordType);

    void setMapAdaptorClient(MapAdaptorClient client);

    void setMapAppid(String mapAppid);

}
