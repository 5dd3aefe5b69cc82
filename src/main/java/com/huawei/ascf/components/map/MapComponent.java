/*
 * Backs a map element in a component tree: it builds a map view through a wrapper, turns string
 * attributes into map settings, and exposes operations such as camera moves, marker animation,
 * path playback and center offsets, each reporting through a callback. Attribute changes go
 * through handleAttribute, which either applies a value at once or stores its text and raises a
 * flag on a MapAttributeAction. applyAttributeUpdates then reads those flags and applies the
 * stored texts, so latitude and longitude reach one combined center update. The wrapper created in
 * createView is the state every method shares. Attribute handlers skip work while it is null, but
 * the public operations use it directly and so need createView to have run first.
 */
package com.huawei.ascf.components.map;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.api.location.LocationUtils;
import com.huawei.ascf.api.location.bean.LocReqParamEntity;
import com.huawei.ascf.api.location.sdkservice.LocationSDKCallBack;
import com.huawei.ascf.api.map.MapModule;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.GPSUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.NumberUtil;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.components.map.entity.RectRegion;
import com.huawei.ascf.components.map.options.CircleOption;
import com.huawei.ascf.components.map.options.MarkerOption;
import com.huawei.ascf.components.map.options.OptionParseUtil;
import com.huawei.ascf.components.map.options.PolygonOption;
import com.huawei.ascf.components.map.options.PolylineOption;
import com.huawei.ascf.components.stackcomponents.AttributeAction;
import com.huawei.ascf.components.stackcomponents.Attributes;
import com.huawei.ascf.components.stackcomponents.Component;
import com.huawei.hms.location.HWLocation;
import com.huawei.hms.maps.CameraUpdate;
import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.MapView;
import com.huawei.hms.maps.Projection;
import com.huawei.hms.maps.model.BitmapDescriptorFactory;
import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.LatLngBounds;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.MyLocationStyle;
import com.huawei.hms.maps.model.Polyline;
import com.huawei.hms.maps.model.PolylineOptions;
import com.huawei.hms.maps.model.VisibleRegion;
import com.huawei.hms.maps.model.animation.Animation;
import com.huawei.hms.maps.model.animation.AnimationSet;
import com.huawei.hms.maps.model.animation.RotateAnimation;
import com.huawei.hms.maps.model.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapComponent extends Component<MapView> implements IMapViewListener {
    private static final String logTag = "MapComponent";


    /**
     * Created in createView and null until then, which is why each attribute handler checks it
     * before doing anything.
     */
    private MapWrapper mapWrapper;

    /**
     * Taken from the "id" attribute and sent with the insert and remove state changes; stays null
     * if no id attribute arrives before attach.
     */
    private String mapId = null;
    /**
     * Fallback animation length in milliseconds that animateMarker uses when the given duration is
     * zero or negative.
     */
    private static final Long defaultDuration = 1000L;
    /**
     * Created on the first moveAlongPath call and reused afterwards; each later call stops the
     * running playback before starting a new one.
     */
    private MapTrajectoryHelper trajectoryHelper;

    /**
     * Raw attribute texts that handleAttribute stores and applyAttributeUpdates applies, so each
     * batch applies them once after every name in it has been seen.
     */
    private String latitudeText;
    private String longitudeText;
    private String scaleText;
    private String polylineText;
    private String polygonsText;
    private String includePointsText;

    @Override
    protected AttributeAction createAttributeAction() {
        return new MapAttributeAction();
    }

    @Override
    public void destroy() {
        // Teardown runs only when a view exists; after destroying the map view it stops location
        // updates for the wrapper's location source.
        if (getView() != null) {
            getView().onDestroy();
            mapWrapper.getLocator().stopLocation(mapWrapper.getLocationSource());
        }
    }

    @Override
    protected int getHiddenVisibility() {
        // Hidden maps use GONE, so they take no layout space instead of leaving an empty gap.
        return View.GONE;
    }

    private void updateMarkers(String markersAttributes) {
        if (mapWrapper == null) {
            return;
        }
        if (TextUtils.isEmpty(markersAttributes)) {
            return;
        }
        // Unlike setMarkersAsync, which picks CLEAR_ALL or NO_CLEAR, the attribute path passes
        // CLEAR_NOT_EXIST along with the parsed list.
        List<MarkerOption> markers = OptionParseUtil.parseMarkerOptions(markersAttributes);
        mapWrapper.setMarkers(markers, ClearType.CLEAR_NOT_EXIST);

    }

    private void flushMapState() {
        // Removes every marker; setMapConfig posts this to the UI thread before it changes the
        // cluster settings.
        mapWrapper.clearMarkers();
    }

    private void updatePosition() {
        AscfTrace.d(logTag, "updatePosition latitude:  "
                + latitudeText + ", longtitude: "
                + longitudeText);
        if (mapWrapper != null) {
            try {
                boolean isLatitudeValid = true;
                boolean isLongitudeValid = true;
                // The current center supplies whichever axis has no new text, so an update to one
                // attribute keeps the other axis.
                LatLng oldLatLng = mapWrapper.getCenter();
                double latitude;
                // The text "0" or no text means keep the current coordinate, so an update that carries only
                // one real axis leaves the other axis where it is. A real zero latitude or
                // longitude therefore can't be set this way.
                if (latitudeText == null || Objects.equals(latitudeText, "0")) {
                    latitude = oldLatLng.latitude;
                } else {
                    latitude = Double.parseDouble(latitudeText);
                    if (!LocationUtils.isValidLatitude(latitude)) {
                        AscfTrace.e(logTag, "center value not in the range latitude[-90~90]");
                        isLatitudeValid = false;
                    }
                }
                double longitude;
                if (longitudeText == null || Objects.equals(longitudeText, "0")) {
                    longitude = oldLatLng.longitude;
                } else {
                    longitude = Double.parseDouble(longitudeText);
                    if (!LocationUtils.isValidLongitude(longitude)) {
                        AscfTrace.e(logTag, "center value not in the range longitude[-180~180]");
                        isLongitudeValid = false;
                    }
                }
                LatLng newLatLng = new LatLng(latitude, longitude);
                // The move happens only when both axes are in range and the point differs from the
                // current center. For example, latitude "95" fails the range check and nothing
                // moves even if longitude is fine, and an unchanged point skips setCenter.
                isLatitudeValid = isLatitudeValid && isLongitudeValid && !newLatLng.equals(oldLatLng);
                if (isLatitudeValid) {
                    mapWrapper.setCenter(latitude, longitude);
                }
            } catch (NumberFormatException nfe) {
                AscfTrace.e(logTag, "set map center fail");
            }
        }
    }


    private void updateEnablePoi(String newEnable) {
        boolean enable;
        if (mapWrapper == null) {
            AscfTrace.w(logTag, "MapView is null");
            return;
        }
        // Attributes.toBoolean is given TRUE as its default, while the traffic handler uses
        // Boolean.parseBoolean, which yields false for anything other than "true" ignoring case.
        enable = Attributes.toBoolean(newEnable, Boolean.TRUE);
        mapWrapper.setIndoorEnabled(enable);
    }


    private void updateEnableTraffic(String newEnable) {
        if (mapWrapper == null) {
            return;
        }
        boolean enable = Boolean.parseBoolean(newEnable);
        mapWrapper.setTrafficEnabled(enable);
    }

    private void updateMaxScale(String newScale) {
        if (mapWrapper == null) {
            return;
        }
        // Unlike updateScale, no fallback or clamp is applied here: the parsed value goes straight
        // to setMaxZoom, and text that isn't a number throws NumberFormatException.
        mapWrapper.setMaxZoom(Float.parseFloat(newScale));
    }

    private void updateMinScale(String newScale) {
        if (mapWrapper == null) {
            return;
        }
        mapWrapper.setMinZoom(Float.parseFloat(newScale));
    }

    private void updateRotate(String newRotate) {
        if (mapWrapper == null) {
            return;
        }
        // Empty text leaves the bearing alone, but text that can't be parsed sets the bearing to
        // 0, because rotate keeps its initial value.
        if (TextUtils.isEmpty(newRotate)) {
            return;
        }
        float rotate = 0;
        try {
            rotate = Float.parseFloat(newRotate);
        } catch (NumberFormatException nfe) {
            AscfTrace.e(logTag, "set scale fail,use default scale");
        }
        AscfTrace.d(logTag, "rotate:" + rotate);
        mapWrapper.setBearing(rotate);
    }

    private void updateScale(String newScale) {
        if (mapWrapper == null) {
            return;
        }
        // Null or unparsable text gives 16, and the result is then clamped to 3..20, the same
        // limits createView sets. For example, "25" becomes 20 and "1.5" becomes 3.
        float scale = 16.0F;
        if (newScale != null) {
            try {
                scale = Float.parseFloat(newScale);
            } catch (NumberFormatException nfe) {
                AscfTrace.e(logTag, "set scale fail,use default scale");
            }
        }
        if (scale < 3.0F) {
            scale = 3.0F;
        }
        if (scale > 20.0F) {
            scale = 20.0F;
        }
        AscfTrace.d(logTag, "scale:" + scale);
        mapWrapper.setZoom(scale);
    }

    private void updateSkew(String newSkew) {
        if (mapWrapper == null) {
            return;
        }
        // Tilt is clamped to 0..40, and null or unparsable text falls back to 16 before the clamp.
        // For example, "-5" becomes 0 and "60" becomes 40.
        float skew = 16.0F;
        if (newSkew != null) {
            try {
                skew = Float.parseFloat(newSkew);
            } catch (NumberFormatException nfe) {
                AscfTrace.e(logTag, "set scale fail,use default scale");
            }
        }
        if (skew < 0.0F) {
            skew = 0.0F;
        }
        if (skew > 40.0F) {
            skew = 40.0F;
        }
        AscfTrace.d(logTag, "skew: " + skew);
        mapWrapper.setTilt(skew);
    }


    private void updateShowScale(String newScaleVisible) {
        if (mapWrapper == null) {
            return;
        }
        // Boolean.parseBoolean enables the control only for "true" in any case; null or any other
        // text disables it. The same rule applies to the compass, rotate, zoom, scroll, traffic
        // and location handlers.
        mapWrapper.setScaleVisible2(Boolean.parseBoolean(newScaleVisible));
    }

    private void updateShowCompass(String newVisible) {
        if (mapWrapper == null) {
            return;
        }
        mapWrapper.setCompassEnabled2(Boolean.parseBoolean(newVisible));
    }

    private void updateEnableRotate(String newGesturesEnabled) {
        if (mapWrapper == null) {
            return;
        }
        boolean enable = Boolean.parseBoolean(newGesturesEnabled);
        mapWrapper.setRotateGesturesEnabled2(enable);
    }

    private void updateEnableZoom(String newZoomEnable) {
        if (mapWrapper == null) {
            return;
        }
        mapWrapper.setZoomGesturesEnabled2(Boolean.parseBoolean(newZoomEnable));
    }

    private void updateEnableScroll(String newEnable) {
        if (mapWrapper == null) {
            return;
        }
        mapWrapper.setScrollGesturesEnabled2(Boolean.parseBoolean(newEnable));
    }

    private void updateIncludePoints(String text) {
        if (mapWrapper == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            JSONArray includePoints = new JSONArray(text);
            // The whole parsed array goes to the wrapper together with this component. Invalid
            // JSON is logged and setLayers is not called.
            mapWrapper.setLayers(includePoints, this);
        } catch (JSONException e) {
            AscfTrace.e(logTag, "updateIncludePoints", e);
        }
    }

    private void updatePolygons(String newPolygons) {
        if (mapWrapper == null) {
            return;
        }
        if (TextUtils.isEmpty(newPolygons)) {
            return;
        }
        JSONArray polygonsData = null;
        try {
            polygonsData = new JSONArray(newPolygons);
        } catch (JSONException e) {
            AscfTrace.e(logTag, "updatePolygon error:", e);
        }
        // Invalid JSON or an empty array returns before setPolygons, so an empty list sent here
        // doesn't reach the wrapper.
        if (polygonsData == null || polygonsData.length() == 0) {
            return;
        }
        PolygonOption[] polygonArray = null;
        try {
            polygonArray = new PolygonOption[polygonsData.length()];
        } catch (Exception e) {
            AscfTrace.e(logTag, "updatePolyline error:", e);
        }
        if (polygonArray == null) {
            return;
        }
        // Entries that aren't JSON objects leave a null slot, so the array keeps the input's
        // length and each polygon keeps its index.
        for (int i = 0; i < polygonsData.length(); i++) {
            JSONObject option = polygonsData.optJSONObject(i); //for get,opt has default null
            if (option != null) {
                polygonArray[i] = new PolygonOption(option);
            }
        }
        mapWrapper.setPolygons(polygonArray);
    }

    private void updatePolyline(String newPolylines) {
        if (mapWrapper == null) {
            return;
        }
        if (TextUtils.isEmpty(newPolylines)) {
            return;
        }
        List<PolylineOption> list = OptionParseUtil.parsePolylineOptions(newPolylines);
        mapWrapper.setPolylines(list);
    }

    private void updateShowLocation(String newMyLocationEnabled) {
        if (mapWrapper == null) {
            return;
        }
        mapWrapper.setMyLocationEnabled(Boolean.parseBoolean(newMyLocationEnabled));
    }

    private void updateEnableOverlooking(String newTileEnable) {
        boolean enable;
        if (mapWrapper == null) {
            AscfTrace.w(logTag, "MapView is null");
            return;
        }
        enable = Attributes.toBoolean(newTileEnable, Boolean.TRUE);
        mapWrapper.setTiltGesturesEnabled2(enable);
    }


    private void updateEnableBuilding(String newEnable) {
        boolean enable;
        if (mapWrapper == null) {
            AscfTrace.w(logTag, "MapView is null");
            return;
        }
        enable = Attributes.toBoolean(newEnable, Boolean.TRUE);
        mapWrapper.setBuildingsEnabled(enable);
    }

    private void updateCircles(String jsonStr) {
        if (mapWrapper == null) {
            return;
        }
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject circle = jsonArray.getJSONObject(i);
                // A string strokeWidth is replaced by a number before parsing: "undefined" becomes
                // 3 and any other string becomes 10. Numeric widths are passed on unchanged.
                Object strokeWidthObj = JsonUtil.get(circle, "strokeWidth");
                if (strokeWidthObj instanceof String) {
                    if ("undefined".equals(strokeWidthObj)) {
                        JsonUtil.set(circle, "strokeWidth", 3);
                    } else {
                        JsonUtil.set(circle, "strokeWidth", 10);
                    }
                }
            }
            List<CircleOption> list = OptionParseUtil.parseCircleOptionArray(jsonArray);
            mapWrapper.setCircles(list);
        } catch (JSONException exception) {
            AscfTrace.e(logTag, "getCircleList jsonArrayToList error " + exception.getMessage());
        }
    }

    private void resizeLayout(int height, int width) {
        ViewGroup.LayoutParams viewParams = getView().getLayoutParams();
        // The params are rewritten only when their current size differs from getWidth3/getHeight3,
        // so an unchanged size does not request another layout.
        if (viewParams.width != (int) getWidth3() || viewParams.height != (int) getHeight3()) {
            viewParams.height = height;
            viewParams.width = width;
            getView().setLayoutParams(viewParams);
        }
    }

    public float getZoom() {
        // These getters read the live camera position of the wrapper's map and need createView to
        // have run.
        return mapWrapper.getMap().getCameraPosition().zoom;
    }

    public float getTilt() {
        return mapWrapper.getMap().getCameraPosition().tilt;
    }

    public float getBearing() {
        return mapWrapper.getMap().getCameraPosition().bearing;
    }

    @Override
    public MapView createView() {
        if (appInstance == null || appInstance.getContext() == null) {
            // Without a host context no wrapper is created, so mapWrapper stays null and every
            // attribute handler does nothing.
            return null;
        }
        nodeId = 4;
        mapWrapper = new MapWrapper(appInstance, this);
        // These zoom limits match the 3..20 clamp in updateScale.
        mapWrapper.setMinZoom(3.0F);
        mapWrapper.setMaxZoom(20.0F);
        return mapWrapper.getMapView();
    }

    public VisibleRegion getVisibleRegion2() {
        return mapWrapper.getMap().getProjection().getVisibleRegion();
    }

    // Places a marker with the given icon at the camera target; without an icon the target is reported directly
    public void addCenterMarker(String iconPath, MapModule.MapModuleCallback callback) {
        // The camera target is read once, so both the marker and the value reported to the
        // callback use the same coordinate.
        LatLng currentCenter = mapWrapper.getMap().getCameraPosition().target;
        MarkerOption option = new MarkerOption();
        option.setLatitude(currentCenter.latitude);
        option.setLongitude(currentCenter.longitude);
        if (iconPath != null) {
            option.setIconPath(iconPath);
            // The caller object passes the captured center to the callback once the wrapper
            // finishes creating the marker, or passes on the wrapper's error.
            MapWrapperCallbackCaller wrapper = new MapWrapperCallbackCaller(callback, currentCenter);
            mapWrapper.addMarker(option, wrapper);
        } else {
            callback.onLocation(currentCenter);
        }
    }

    @Override
    public void onAttached() {
        // Sends a "map" state change of kind "insert" with mapId; onDetached sends the matching
        // "remove".
        sendStateChange("map", "insert", mapId);
    }

    @Override
    public void onDetached() {
        sendStateChange("map", "remove", mapId);
    }

    public void fitRegion(RectRegion params) {
        if (params == null) {
            return;
        }
        // Top and bottom are used as latitudes and left and right as longitudes. For example, top
        // 40, bottom 39, left 116 and right 117 give southwest (39,116) and northeast (40,117),
        // fitted with zero padding.
        LatLng northeast = new LatLng(params.getTop(), params.getRight());
        LatLng southwest = new LatLng(params.getBottom(), params.getLeft());
        LatLngBounds latLngBounds = new LatLngBounds(southwest, northeast);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, 0);
        mapWrapper.getMap().moveCamera(cameraUpdate);
    }

    /**
     * Invoke the movement api function to move the center of the map
     *
     * @param latLng   Moving position
     * @param callback Move Callback Interface
     */
    public void moveToLocation(LatLng latLng, ICallback callback) {
        // The zoom is read before branching, so both the located and the given target keep the
        // current zoom level.
        float zoomLevel  = mapWrapper.getMap().getCameraPosition().zoom;
        if (latLng == null) {
            // With no target, the device location is requested; failures are reported with
            // MAP_MOVE_TO_LOCATION_ERROR, and the listener id comes from
            // LocationUtils.appendTimestamp applied to a fixed prefix.
            LocReqParamEntity reqParam = new LocReqParamEntity.Builder()
                    .setICallback(callback)
                    .setErrorCode(ErrorCode.MAP_MOVE_TO_LOCATION_ERROR)
                    .setLocReqListenerId(LocationUtils.appendTimestamp("MapContext_moveToLocation"))
                    .build();
            mapWrapper.getLocator().requestLocation(appInstance, reqParam, new LocationSDKCallBack() {
                // Kept on the anonymous callback so the runnable posted below reads the update
                // built in onLocationReceived.
                CameraUpdate cameraUpdate;

                @Override
                public void onLocationReceived(HWLocation result) {
                    if (result == null) {
                        String msg = "moveToLocation getMyLocationEmpty: hms core location sdk api response is null";
                        callback.onFail(ErrorCode.MAP_MOVE_TO_LOCATION_ERROR
                                .createApiError(msg));
                        return;
                    }
                    // Unless GPSUtil.isOutOfChina reports true, the fix is converted from WGS-84
                    // to GCJ-02 before use; otherwise the coordinates are left as received.
                    if (!GPSUtil.isOutOfChina(result.getLatitude(), result.getLongitude())) {
                        double[] newLocations =
                                GPSUtil.wgs84ToGcj02(result.getLatitude(), result.getLongitude());
                        result.setLatitude(newLocations[0]);
                        result.setLongitude(newLocations[1]);
                    }
                    LatLng newLatLng = new LatLng(result.getLatitude(), result.getLongitude());
                    cameraUpdate = CameraUpdateFactory.newLatLngZoom(newLatLng, zoomLevel);
                    // The camera move is posted to the UI thread and onSuccess follows straight
                    // away without waiting for the move to run.
                    ThreadUtil.runOnUiThread(() -> moveCameraToLocation());
                    callback.onSuccess();
                }

                private void moveCameraToLocation() {
                    mapWrapper.getMap().moveCamera(cameraUpdate);
                }

                @Override
                public void onLocationError(String errorResult) {
                    callback.onFail(ErrorCode.MAP_MOVE_TO_LOCATION_ERROR
                            .createApiError(errorResult));
                }

            });
        } else {
            // A given target also keeps the captured zoom, and success is reported right after
            // posting, as in the located case.
            ThreadUtil.runOnUiThread(() -> moveCameraToLatLng(latLng, zoomLevel));
            callback.onSuccess();
        }
    }

    private void moveCameraToLatLng(LatLng latLng, float zoomLevel) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel);
        mapWrapper.getMap().moveCamera(cameraUpdate);
    }

    /**
     * @param markerId  Index of the marker to move
     * @param destOrArr The destination of the marker
     * @param isRotate  Whether the marker also rotates
     * @param rotate    Rotation angle
     * @param duration  Animation duration
     * @param callback  Callback interface
     * @param id        animation id
     */
    public void animateMarker(int markerId, JSONObject destOrArr, boolean isRotate, Number rotate,
            Number duration, ICallback callback, String id) {
        try {
            AnimationSet animationSet =  new AnimationSet(true);
            // A missing latitude or longitude throws JSONException, which the catch below reports
            // as an invalid destination.
            LatLng latLng = new LatLng(destOrArr.getDouble("latitude"), destOrArr.getDouble("longitude"));
            List<Marker> markers = mapWrapper.getMarkers();
            // markerId is an index into the wrapper's marker list; an empty list, an index out of
            // range or a null entry fails with PARAMETER_ERROR.
            if (markers.isEmpty()) {
                callback.onFail(ErrorCode.PARAMETER_ERROR
                        .createApiError("marker cannot empty."));
                return;
            }
            if (markerId < 0 || markerId >= markers.size()) {
                callback.onFail(ErrorCode.PARAMETER_ERROR
                        .createApiError("marker cannot empty."));
                return;
            }
            Marker marker = markers.get(markerId);
            if (marker == null) {
                callback.onFail(ErrorCode.PARAMETER_ERROR
                        .createApiError("marker cannot empty."));
                return;
            } else {
                // An angle outside 0..360 becomes 0, so 400 gives 0 while 90 is kept.
                if (rotate.floatValue() < 0.0F || rotate.floatValue() > 360.0F) {
                    rotate = 0.0F;
                }
                // A duration of zero or less becomes defaultDuration, 1000 ms, for both the
                // translation and the rotation.
                if (duration.longValue() <= 0.0F) {
                    duration = defaultDuration;
                }
                TranslateAnimation translate = new TranslateAnimation(latLng);
                translate.setDuration(duration.longValue());
                translate.setInterpolator(new LinearInterpolator());
                //Animation stopped listener
                if (!id.equals("NotRun")) {
                    translate.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart() {
                        }

                        @Override
                        public void onAnimationEnd() {
                            appInstance.getAppService().callJsCallbackWithFlag(id, false);
                        }
                    });
                }
                animationSet.addAnimation(translate);
                if (isRotate) {
                    // The rotation always starts from 0 and runs for the same duration as the
                    // translation.
                    RotateAnimation rotateAnimation  = new RotateAnimation(0.0f, rotate.floatValue());
                    rotateAnimation.setDuration(duration.longValue());
                    animationSet.addAnimation(rotateAnimation);
                }
                marker.setAnimation(animationSet);
                marker.startAnimation();
            }
            // Success is reported once the animation has started, not when it ends.
            callback.onSuccess();
        } catch (JSONException e) {
            AscfTrace.e(logTag, "destination parse appears JSONException");
            callback.onFail(ErrorCode.PARAMETER_ERROR
                    .createApiError("destination is invalid."));
        }
    }

    /**
     * Set the cluster on or off and set the zoom level of the cluster to the update effect
     *
     * @param enable The enable function of the cluster
     * @param scale  The minimum scale value for cluster display
     * @param callback Callback interface
     */
    public void setMapConfig(boolean enable, int scale, ICallback callback) {
        // Markers are cleared on the UI thread, and cluster visibility is set with scale as the
        // lowest level at which clusters show.
        ThreadUtil.runOnUiThread(() -> flushMapState());
        mapWrapper.setClusterVisible(enable, scale);
        callback.onSuccess();
    }

    /**
     * Add a mark
     *
     * @param markers  The action object passed in the holder is an array object
     * @param clear    Boolean value, whether to clear the value
     * @param callback Callback interface
     */
    public void setMarkersAsync(String markers, ICallback callback, boolean clear) {
        // Parsing runs on the calling thread; the wrapper update and the callback both run on the
        // UI thread, so success comes after the markers are set.
        List<MarkerOption> parsedMarkerOptions = OptionParseUtil.parseMarkerOptions(markers);
        ThreadUtil.runOnUiThread(() -> setMarkersWithClear(parsedMarkerOptions, clear, callback));
    }


    private void setMarkersWithClear(List<MarkerOption> parsedMarkerOptions, boolean clear, ICallback callback) {
        mapWrapper.setMarkers(parsedMarkerOptions, clear ? ClearType.CLEAR_ALL : ClearType.NO_CLEAR);
        callback.onSuccess();
    }

    public void setMapProperty(String property, String value) {
        // Passes the property name and value on to the wrapper unchanged.
        mapWrapper.handleApiCall(property, value);
    }

    public void moveAlongPath(MapModule.moveAlongBean movealong, ICallback callback) {
        Number markerId = movealong.markerId;
        JSONArray path = movealong.path;
        boolean autoRotate = movealong.autoRotate;
        Number duration = movealong.duration;
        boolean isMapMoving = movealong.isMapMoving;
        String color = movealong.color;
        Number width = movealong.width;

        // The marker is looked up by id through getMarker, whereas animateMarker indexes the
        // marker list.
        Marker marker = mapWrapper.getMarker(markerId);
        if (marker == null) {
            callback.onFail(ErrorCode.PARAMETER_ERROR
                    .createApiError("marker cannot be empty"));
            return;
        }
        List<LatLng> points = MapUtils.parseLatLngList(path);
        // The path needs at least two points to form a segment; fewer points, or a path that fails
        // to parse, is rejected.
        if (points == null || points.size() < 2) {
            callback.onFail(ErrorCode.PARAMETER_ERROR
                    .createApiError("path is invalid"));
            return;
        }
        // Durations below MapConstant.DEFAULT_MAX_COUNT are replaced by
        // MapConstant.DEFAULT_TIMEOUT_MILLIS.
        if (duration.longValue() < MapConstant.DEFAULT_MAX_COUNT.longValue()) {
            duration = MapConstant.DEFAULT_TIMEOUT_MILLIS;
        }
        // 1896218912: default trajectory line colour resource
        int colorInt = MapUtils.parseColor(color, appInstance.getContext()
                .getColor(1896218912));
        // The negated >= also catches NaN, since NaN >= 0 is false, so a negative or NaN width
        // falls back to MapConstant.DEFAULT_ZOOM_LEVEL.
        if (!(width.floatValue() >= 0.0F)) {
            width = MapConstant.DEFAULT_ZOOM_LEVEL;
        }
        // These are copied into final locals so the runnable can capture them after duration and
        // width may have been reassigned above.
        final long durationMs = duration.longValue();
        final int colorInts = colorInt;
        final float widthPx = width.floatValue();
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PolylineOptions options = new PolylineOptions();
                options.color(colorInts);
                options.width(widthPx);
                // Each call adds a new empty polyline with the chosen color and width, then hands
                // it to the helper with the marker and points.
                Polyline polyline = mapWrapper.getMap().addPolyline(options);
                // An existing helper is stopped before it is reused, so only one playback runs at
                // a time.
                if (trajectoryHelper != null) {
                    trajectoryHelper.stop();
                } else {
                    trajectoryHelper = new MapTrajectoryHelper(mapWrapper.getMap());
                }
                trajectoryHelper.start(marker, polyline, points, durationMs, autoRotate, isMapMoving);
                callback.onSuccess();
            }
        });
    }


    public void getScreenLocation(double latitude, double longitude, ICallback callback) {
        Projection projection = mapWrapper.getMap().getProjection();
        if (projection == null) {
            callback.onFail(ErrorCode.COMMON_ERROR
                    .createApiError("projection is not exist"));
            return;
        }
        // The result is the pixel position of the coordinate within the map view, returned as a
        // JSON object with keys x and y.
        Point point = projection.toScreenLocation(new LatLng(latitude, longitude));
        HashMap<String, Integer> response = new HashMap<>();
        response.put("x", point.x);
        response.put("y", point.y);
        callback.onSuccess(new JSONObject(response));
    }

    public void setCenterOffset(JSONArray ratios, ICallback callback) {
        MapWrapper.MapCameraBirthInfo cameraInfo = mapWrapper.getCameraInfo();
        // The stored camera info must have a target and finite zoom, bearing and tilt, because all
        // four are reused in the new camera position.
        if (cameraInfo.target == null || Float.isNaN(cameraInfo.zoom)
                || Float.isNaN(cameraInfo.bearing) || Float.isNaN(cameraInfo.tilt)) {
            callback.onFail(ErrorCode.MAP_SET_CENTER_OFFSET.createApiError("MapCameraBirthInfo init fail."));
            return;
        }
        Projection projection = mapWrapper.getMap().getProjection();
        if (projection == null) {
            callback.onFail(ErrorCode.COMMON_ERROR.createApiError("projection is not exist"));
            return;
        }
        float mapWidth = getWidth3();
        float mapHeight = getHeight3();
        // A zero width or height is rejected, because the offsets below are fractions of these
        // sizes.
        if (NumberUtil.isFloatZero(mapWidth) || NumberUtil.isFloatZero(mapHeight)) {
            callback.onFail(ErrorCode.MAP_SET_CENTER_OFFSET
                    .createApiError("map component width or height size is abnormal"));
            return;
        }
        Point point = projection.toScreenLocation(cameraInfo.target);
        List<Number> list = new ArrayList<>();
        // Entries that aren't numbers become 0.5, the ratio that gives no offset.
        for (int i = 0; i < ratios.length(); i++) {
            if (ratios.opt(i) instanceof Number) {
                list.add((Number) ratios.opt(i));
            } else {
                list.add(0.5F); // Default value
            }
        }
        // Only the first two ratios are read after MapUtils.clampPaddingRatios: the horizontal
        // one, then the vertical one.
        list = MapUtils.clampPaddingRatios(list);
        Number marginXF = list.get(0);
        Number marginYF = list.get(1);
        // A ratio below 0.5 shifts the target by ratio times size in the positive direction; a
        // ratio of 0.5 or more shifts it by (ratio − 0.5) times size, negated. For example, with
        // width 1000, 0.3 gives +300 px, 0.7 gives −200 px and 0.5 gives 0.
        Number marginXScreen = marginXF.floatValue() * mapWidth;
        Number marginYScreen = marginYF.floatValue() * mapHeight;
        if (marginXF.floatValue() >= 0.5) {
            marginXScreen = mapWidth * (marginXF.floatValue() - 0.5) * -1.0;
        }
        if (marginYF.floatValue() >= 0.5) {
            marginYScreen = mapHeight * (marginYF.floatValue() - 0.5) * -1.0;
        }
        Number newPointX = point.x + marginXScreen.floatValue();
        Number newPointY = point.y + marginYScreen.floatValue();
        // The shifted screen point is converted back into a coordinate, and that becomes the new
        // target; zoom, bearing and tilt are kept from the camera info.
        LatLng latLng = projection.fromScreenLocation(new Point(newPointX.intValue(), newPointY.intValue()));
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder()
                        .target(latLng).zoom(cameraInfo.zoom)
                        .bearing(cameraInfo.bearing).tilt(cameraInfo.tilt)
                        .build());
        // move camera
        mapWrapper.getMap().moveCamera(cameraUpdate);
        callback.onSuccess();
    }

    public void loadLocMarkerIcon(String iconPath, ICallback callback) {
        // MapUtils.loadMarkerIcon delivers the loaded bitmap, or null, to the lambda, which
        // applies it or reports failure.
        MapUtils.loadMarkerIcon(iconPath, null, null, (bitmap) -> {
            applyLocMarkerIcon(callback, bitmap);
        });
    }


    private void applyLocMarkerIcon(ICallback callback, Bitmap bitmap) {
        // A null bitmap means the path gave no usable image and fails with
        // MAP_SET_LOC_MARKER_ICON; otherwise it becomes the my-location icon.
        if (bitmap != null) {
            MyLocationStyle myLocationStyle = new MyLocationStyle()
                    .myLocationIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
            mapWrapper.getMap().setMyLocationStyle(myLocationStyle);
            callback.onSuccess();
        } else {
            callback.onFail(ErrorCode.MAP_SET_LOC_MARKER_ICON
                    .createApiError("setLocMarkerIcon iconPath Cannot be used"));
        }
    }

    private void applyNumbers(List<Number> markerIds) {
        markerIds.forEach(number -> applyNumber(number));
    }

    public void applyNumbersAsync(@NonNull List<Number> markerIds, @NonNull ICallback callback) {
        // Removal runs on the UI thread, and success is sent without waiting for it.
        ThreadUtil.runOnUiThread(() -> applyNumbers(markerIds));
        callback.onSuccess();
    }

    private void applyNumber(Number markId) {
        // Each number is passed to removeMarker as a marker id, in list order.
        mapWrapper.removeMarker(markId);
    }

    @Override
    public void onEvent(String eventName, JSONObject trigger) {
        // Map view events go to the shared component event handling under the same name and
        // payload.
        handleEvent(eventName, trigger);
    }

    @Override
    protected boolean handleAttribute(String name, String value, AttributeAction action) {
        // Latitude, longitude, scale, polygons, includePoints and polyline are stored and flagged
        // for applyAttributeUpdates. Markers and circles are flagged but applied at once, and the
        // other handled names are applied at once. True is returned for every name, including
        // unknown ones.
        if (action instanceof MapAttributeAction) {
            MapAttributeAction map = (MapAttributeAction) action;
            switch (name) {
                case "latitude":
                    map.latitudeChanged = true;
                    this.latitudeText = value;
                    break;
                case "longitude":
                    map.longitudeChanged = true;
                    this.longitudeText = value;
                    break;
                case "scale":
                    map.scaleChanged = true;
                    this.scaleText = value;
                    break;
                case "markers":
                    map.markersChanged = true;
                    updateMarkers(value);
                    break;
                case "circles":
                    map.circlesChanged = true;
                    updateCircles(value);
                    break;
                case "polygons":
                    map.polygonsChanged = true;
                    this.polygonsText = value;
                    break;
                case "enablePoi":
                    updateEnablePoi(value);
                    break;
                case "enableTraffic":
                    updateEnableTraffic(value);
                    break;
                case "maxScale":
                    updateMaxScale(value);
                    break;
                case "minScale":
                    updateMinScale(value);
                    break;
                case "enableRotate":
                    updateEnableRotate(value);
                    break;
                case "enableZoom":
                    updateEnableZoom(value);
                    break;
                case "enableScroll":
                    updateEnableScroll(value);
                    break;
                case "enableOverlooking":
                    updateEnableOverlooking(value);
                    break;
                case "enableBuilding":
                    updateEnableBuilding(value);
                    break;
                case "rotate":
                    updateRotate(value);
                    break;
                case "skew":
                    updateSkew(value);
                    break;
                case "showLocation":
                    updateShowLocation(value);
                    break;
                case "showCompass":
                    updateShowCompass(value);
                    break;
                case "showScale":
                    updateShowScale(value);
                    break;
                case "includePoints":
                    map.includePointsChanged = true;
                    this.includePointsText = value;
                    break;
                case "polyline":
                    map.polylineChanged = true;
                    this.polylineText = value;
                    break;
                case "id":
                    // Only mapId changes here; it is read when the component is attached or
                    // detached.
                    mapId = value;
                    break;
                default:
            }
        }
        return true;
    }


    @Override
    protected void applyAttributeUpdates(AttributeAction action) {
        // Base updates run first, then the deferred map updates in a fixed order: center, zoom,
        // polylines, polygons, include points. Latitude and longitude share one updatePosition
        // call, so a batch that sets both moves the map once.
        super.applyAttributeUpdates(action);
        if (action instanceof MapAttributeAction) {
            MapAttributeAction map = (MapAttributeAction) action;
            if (map.latitudeChanged || map.longitudeChanged) {
                updatePosition();
            }
            if (map.scaleChanged) {
                updateScale(this.scaleText);
            }
            if (map.polylineChanged) {
                updatePolyline(this.polylineText);
            }
            if (map.polygonsChanged) {
                updatePolygons(this.polygonsText);
            }
            if (map.includePointsChanged) {
                updateIncludePoints(this.includePointsText);
            }
        }
    }

    @Override
    public void onSizeChanged2(FrameLayout parent, int w, int h, int oldWidth, int oldHeight) {
        super.onSizeChanged2(parent, w, h, oldWidth, oldHeight);
        if (getView() == null) {
            return;
        }
        // The resize is posted to the view, so it runs later on the UI thread with the new w and h
        // rather than inside this callback.
        getView().post(() -> resizeLayout(h, w));
    }

    /**
     * Adapts the wrapper's marker-creation callback to the module callback. On a result it reports
     * the stored target, on an error it passes on the code and message, and in both cases it
     * records the success flag.
     */
    private static class MapWrapperCallbackCaller implements MapWrapper.createMarkerStateCallback {
        public final MapModule.MapModuleCallback callback;
        public LatLng target;
        public boolean success;

        public MapWrapperCallbackCaller(MapModule.MapModuleCallback callback, LatLng target) {
            this.callback = callback;
            this.target = target;
        }

        @Override
        public void onResult(boolean success) {
            this.success = success;
            callback.onLocation(target);
        }

        @Override
        public void onError(ErrorCode errorCode, String msg, boolean success) {
            this.success = success;
            callback.onError(errorCode, msg);
        }
    }

    /**
     * Change flags for one attribute batch; reset clears every flag so nothing carries over into
     * the next batch.
     */
    private static class MapAttributeAction extends AttributeAction {

        public boolean latitudeChanged = false;
        public boolean longitudeChanged = false;
        public boolean scaleChanged = false;
        public boolean markersChanged = false;
        public boolean circlesChanged = false;
        public boolean polylineChanged = false;
        public boolean polygonsChanged = false;
        public boolean includePointsChanged = false;

        @Override
        public void reset() {
            super.reset();
            latitudeChanged = false;
            longitudeChanged = false;
            scaleChanged = false;
            markersChanged = false;
            circlesChanged = false;
            polylineChanged = false;
            polygonsChanged = false;
            includePointsChanged = false;
        }
    }
}
