/*
 * Exposes map operations to JavaScript under the module name "system.map", forwarding each call to
 * the MapComponent that belongs to a page. Every public method first resolves that component from
 * a page id. A missing component is reported through MapUtils.notifyComponentMissing, and
 * arguments are validated before the work is delegated to the component. Failures go back through
 * the ICallback as ErrorCode-built messages. Some methods take a typed parameter bean and others
 * read a raw JSONObject. Most wrap their body in a try/catch that turns any exception into an
 * error code specific to that method.
 */
package com.huawei.ascf.api.map;

import android.text.TextUtils;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.annotations.Param;
import com.huawei.ascf.api.ApiError;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.components.map.MapComponent;
import com.huawei.ascf.components.map.MapConstant;
import com.huawei.ascf.components.map.MapUtils;
import com.huawei.ascf.components.stackcomponents.Component;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.VisibleRegion;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@Module(name = "system.map")
public class MapModule extends BaseModule {
    private static final String TAG = "MapModule";
    /**
     * Key read from raw JSONObject parameters to find the page. optInt yields 0 when it is absent,
     * so such calls look up page "0".
     */
    private static final String TAG_PAGE = "pageId";

    public MapModule(String moduleName) {
        super(moduleName);
    }

    /**
     * Lets MapComponent.addCenterMarker deliver its result asynchronously, either as a coordinate
     * or as an error code plus message. getCenterLocation adapts it to the JS callback.
     */
    public interface MapModuleCallback {

        void onLocation(LatLng latLng);

        void onError(ErrorCode error, String message);
    }

    /**
     * Parameters for initMarkerCluster. The field initializers are the defaults, and
     * initMarkerCluster also restores the gridSize of 60 when a non-positive value arrives.
     */
    public static class InitMarkerClusterBean {
        @Param(required = false)
        Boolean zoomOnClick = true;

        @Param(required = false)
        Boolean enableDefaultStyle = true;

        @Param(required = false)
        Number gridSize = 60;

        @Param(required = false)
        Number pageId = null;
    }

    /**
     * Parameters for addMarkers. The clear flag is passed unchanged as the third argument of
     * setMarkersAsync.
     */
    public static class AddMarkersClusterBean {
        @Param(required = true)
        JSONArray markers = null;

        @Param(required = false)
        Boolean clear = false;

        @Param(required = false)
        Number pageId = null;
    }

    /**
     * Parameters for removeMarkers. Every entry of markerIds must be a number, or the whole
     * request is rejected.
     */
    public static class RemoveMarkersBean {
        @Param(required = true)
        JSONArray markerIds = null;

        @Param(required = false)
        Number pageId = null;
    }

    /**
     * Parameters for on: the event name to subscribe to and the callback identifier stored with it
     * on the component.
     */
    public static class onAPIBean {
        @Param(required = true)
        String mapContextOnEvent;

        @Param(required = true)
        String mapContextEventCallback = null;

        @Param(required = false)
        Number pageId = null;
    }

    /**
     * Parameters for moveAlong. The whole bean is handed to MapComponent.moveAlongPath, which
     * reads these public fields.
     */
    public static class moveAlongBean {
        @Param(required = true)
        public Number markerId = null;
        @Param(required = true)
        public JSONArray path = null;
        @Param(required = false)
        public Boolean autoRotate = true;
        @Param(required = true)
        public Number duration = null;

        @Param(required = false)
        public Boolean isMapMoving = false;

        @Param(required = false)
        public String color;

        @Param(required = false)
        public Number width = MapConstant.DEFAULT_ZOOM_LEVEL;

        @Param(required = false)
        public Number pageId = null;
    }

    /**
     * Parameters for toScreenLocation. The coordinates are range-checked by checkPosition before
     * conversion.
     */
    public static class toScreenLocationBean{

        @Param(required = true)
        Number latitude = null;

        @Param(required = true)
        Number longitude = null;

        @Param(required = false)
        Number pageId = null;
    }

    /**
     * Parameters for setCenterOffset. The offset must hold exactly two entries.
     */
    public static class setCenterOffsetBean{

        @Param(required = true)
        JSONArray offset = null;

        @Param(required = false)
        Number pageId = null;
    }


    /**
     * Parameters for setLocMarkerIcon. Although iconPath is optional here, setLocMarkerIcon
     * rejects a null or empty value.
     */
    public static class setLocMarkerIconBean{
        @Param(required = false)
        String iconPath = null;

        @Param(required = false)
        Number pageId = null;
    }

    @JSMethod(uiThread = false)
    public void setCenterOffset(setCenterOffsetBean param, ICallback callback) {
        try {
            // When pageId is left null, String.valueOf turns it into the text "null", which then
            // serves as the lookup key.
            final MapComponent mapComponent = getMapComponent(String.valueOf(param.pageId));
            if (mapComponent == null) {
                MapUtils.notifyComponentMissing(callback);
                return;
            }
            JSONArray offset = param.offset;
            // Only the length is checked here. For example, [0.5, 0.5] passes and [0.5] fails, and
            // the element types are left to the component.
            if (offset.length() != 2) {
                callback.onFail(ErrorCode.PARAMETER_ERROR.buildErrorMessage("offset array length must be 2"));
                return;
            }
            mapComponent.setCenterOffset(offset, callback);
        } catch (Exception e) {
            AscfTrace.e(TAG, "setCenterOffset error" + e.getMessage());
            callback.onFail(ErrorCode.MAP_SET_CENTER_OFFSET.buildErrorMessage(e.getMessage()));
        }
    }

    @JSMethod(uiThread = false)
    public void setLocMarkerIcon(setLocMarkerIconBean param, ICallback callback) {
        try {
            final MapComponent mapComponent = getMapComponent(String.valueOf(param.pageId));
            if (mapComponent == null) {
                MapUtils.notifyComponentMissing(callback);
                return;
            }
            String rawPath = param.iconPath;
            // TextUtils.isEmpty rejects both null and "", so the component never receives an empty
            // path.
            if (TextUtils.isEmpty(rawPath)) {
                callback.onFail(ErrorCode.PARAMETER_ERROR.buildErrorMessage("setLocMarkerIcon fail, iconPath cannot be empty"));
                return;
            }
            mapComponent.loadLocMarkerIcon(rawPath, callback);
        } catch (Exception e) {
            AscfTrace.e(TAG, "setLocMarkerIcon error" + e.getMessage());
            callback.onFail(ErrorCode.MAP_SET_LOC_MARKER_ICON.buildErrorMessage(e.getMessage()));
        }
    }

    /**
     * Converts latitude and longitude coordinates to screen coordinates.
     */
    @JSMethod(uiThread = false)
    public void toScreenLocation(toScreenLocationBean param, ICallback callback) {
        try {
            final MapComponent mapComponent = getMapComponent(String.valueOf(param.pageId));
            if (mapComponent == null) {
                MapUtils.notifyComponentMissing(callback);
                return;
            }
            // doubleValue works for any Number the bridge supplies, such as an Integer 30 becoming
            // 30.0.
            double latitude = param.latitude.doubleValue();
            double longitude = param.longitude.doubleValue();
            // A non-null result carries "code" and "message" entries, and they are forwarded as
            // separate arguments to onFail.
            JSONObject checkResult = checkPosition(latitude, longitude);
            if (checkResult != null) {
                callback.onFail(checkResult.optString("code"), checkResult.optString("message"));
                return;
            }
            mapComponent.getScreenLocation(latitude, longitude, callback);
        } catch (Exception e) {
            AscfTrace.e(TAG, "toScreenLocation error" + e.getMessage());
            callback.onFail(ErrorCode.MAP_TO_SCREEN_LOCATION.buildErrorMessage(e.getMessage()));
        }
    }

    /**
     * Move marker point
     */
    @JSMethod(uiThread = false)
    public void translateMarker(JSONObject param, final ICallback callback) {
        try {
            final MapComponent mapComponent = getMapComponent(param);
            if (mapComponent == null) {
                MapUtils.notifyComponentMissing(callback);
                return;
            }

            // The required check runs before any get call below. That ordering keeps get from
            // throwing for a missing markerId or autoRotate and yields a specific "is required"
            // message instead.
            JSONObject checkResult = checkRequiredParameters(param);
            if (checkResult != null) {
                callback.onFail(checkResult.optString("code"), checkResult.optString("message"));
                return;
            } else {
                // A missing or non-string animationEnd falls back to the literal "NotRun", which
                // is passed to animateMarker as is.
                Object animationEndObj = param.opt("animationEnd");
                String animationEnd;
                if (JsonUtil.isNull(animationEndObj) || !(animationEndObj instanceof String)) {
                    animationEnd = "NotRun";
                } else {
                    animationEnd = (String) animationEndObj;
                }
                Object markerIdObj = param.get("markerId");
                Object autoRotateObj = param.get("autoRotate");
                Object rotateObj = param.opt("rotate");
                Object durationObj = param.opt("duration");
                Object destinationObj = param.opt("destination");

                // All of these checks run before their results are combined, and each failing
                // check sends its own failure through the callback. When any one fails, the method
                // returns after those reports and animateMarker is never called.
                boolean markerIdValid = checkParamType(markerIdObj, "markerId", "number", callback);
                boolean autoRotateValid = checkParamType(autoRotateObj, "autoRotate", "boolean", callback);
                boolean destinationValid = checkParamType(destinationObj, "destination", "JSONObject", callback);
                boolean rotateValid = true;
                // rotate and duration are optional. Null values skip the type check and reach
                // animateMarker as null Numbers.
                if (!JsonUtil.isNull(rotateObj)) {
                    rotateValid = checkParamType(rotateObj, "rotate", "number", callback);
                }
                boolean durationValid = true;
                if (!JsonUtil.isNull(durationObj)) {
                    durationValid = checkParamType(durationObj, "duration", "number", callback);
                }
                if (markerIdValid && autoRotateValid && rotateValid && durationValid && destinationValid) {
                    Number markerId = (Number) markerIdObj;
                    Boolean autoRotate = (Boolean) autoRotateObj;
                    Number rotate = (Number) rotateObj;
                    Number duration = (Number) durationObj;
                    JSONObject destination = (JSONObject) destinationObj;
                    if (destination != null) {
                        // The destination must hold exactly the two keys latitude and longitude.
                        // For example, {"latitude":30,"longitude":120} passes, {"latitude":30}
                        // hits the first branch and {"latitude":30,"longitude":120,"x":1} hits the
                        // second.
                        if (destination.length() < 2) {
                            callback.onFail(ErrorCode.PARAMETER_ERROR.buildErrorMessage(" longitude or latitude cannot empty."));
                            return;
                        } else if (destination.length() > 2) {
                            callback.onFail(ErrorCode.PARAMETER_ERROR.buildErrorMessage("destination is invalid"));
                            return;
                        } else if (!(destination.has("latitude") && destination.has("longitude"))) {
                            callback.onFail(ErrorCode.PARAMETER_ERROR.buildErrorMessage("destination is invalid"));
                            return;
                        } else {
                            Object latitudeObj = destination.opt("latitude");
                            Object longitudeObj = destination.opt("longitude");
                            // NaN is the signal that validateAndConvertDouble has already reported
                            // the failure, so the caller only returns.
                            double latitude = validateAndConvertDouble("latitude", latitudeObj, callback);
                            if (Double.isNaN(latitude)) {
                                return;
                            }
                            double longitude = validateAndConvertDouble("longitude", longitudeObj, callback);
                            if (Double.isNaN(longitude)) {
                                return;
                            }
                            // Type checks come before range checks. A latitude of 91 therefore
                            // passes as a number but fails here with "latitude is invalid.".
                            JSONObject positionResult = checkPosition(latitude, longitude);
                            if (positionResult != null) {
                                callback.onFail(positionResult.optString("code"), positionResult.optString("message"));
                                return;
                            }
                        }
                    }
                    // markerId is truncated with intValue, so 3.7 becomes 3.
                    mapComponent.animateMarker(markerId.intValue(), destination, autoRotate, rotate, duration,
                            callback, animationEnd);
                }
            }

        } catch (Exception e) {
            AscfTrace.e(TAG, "translateMarker error" + e.getMessage());
            callback.onFail(ErrorCode.MAP_TRANSLATE_MARKER_ERROR.buildErrorMessage(e.getMessage()));
        }
    }

    /**
     * Bounds are inclusive, so latitude must lie in [-90, 90] and longitude in [-180, 180]. For
     * example, (90, 180) passes and (90.01, 0) fails on latitude. Latitude is tested first, so
     * when both are out of range only the latitude error is returned. The method returns null when
     * both are valid.
     */
    private JSONObject checkPosition(Double latitude, Double longitude) {
        if (latitude == null || latitude < -90.0 || latitude > 90.0) {
            return MapUtils.buildErrorJson("latitude is invalid.", String.valueOf(ErrorCode.PARAMETER_ERROR.getCode()));
        }
        if (longitude == null || longitude < -180.0 || longitude > 180.0) {
            return MapUtils.buildErrorJson("longitude is invalid.", String.valueOf(ErrorCode.PARAMETER_ERROR.getCode()));
        }
        return null;
    }

    /**
     * Reports a type failure through the callback itself and returns NaN as a sentinel that
     * callers test with Double.isNaN. Any Number subtype is accepted and widened to double.
     */
    private double validateAndConvertDouble(String paramName, Object value, ICallback callback) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        } else {
            callback.onFail(String.valueOf(ErrorCode.PARAMETER_ERROR.getCode()),
                    String.format("Param error, message: %s is not type number. value = %s, %s.",
                            paramName, value, value));
            return Double.NaN;
        }
    }

    /**
     * The type names "number", "boolean" and "JSONObject" select which instanceof test applies. A
     * mismatch sends a PARAMETER_ERROR via onFailNoFormatErrMsg and returns false. The default
     * branch only logs and returns false, without calling the callback.
     */
    private boolean checkParamType(Object paramValue, String paramName, String paramType, ICallback callback) {
        switch (paramType){
            case "number":
                if (!(paramValue instanceof Number)) {
                    callback.onFailNoFormatErrMsg(ErrorCode.PARAMETER_ERROR.buildErrorMessage(String.format("Param error, message: %s is not type number. value = %s, %s.",
                            paramName, paramValue, paramValue)));
                    return false;
                }
                return true;
            case "boolean":
                if (!(paramValue instanceof Boolean)) {
                    callback.onFailNoFormatErrMsg(ErrorCode.PARAMETER_ERROR.buildErrorMessage(String.format(
                            "Param error, message: autoRotate is not type boolean. value = %s, %s.", paramValue, paramValue)));
                    return false;
                }
                return true;

            case "JSONObject":
                if (!(paramValue instanceof JSONObject)) {
                    callback.onFailNoFormatErrMsg(ErrorCode.PARAMETER_ERROR.buildErrorMessage(String.format(
                            "Param error, message: destination is not type object. value = %s, %s.", paramValue, paramValue)));
                    return false;
                }
                return true;

            default:
                AscfTrace.d(TAG, "translateMarker appear other param type"+ paramValue.getClass().toString());
                return false;
        }
    }

    /**
     * Checks presence only, in the order markerId, destination, autoRotate, and returns the first
     * missing one as an error JSON. Types are checked later by checkParamType.
     */
    private JSONObject checkRequiredParameters(JSONObject param) {
        if (JsonUtil.isNull(param.opt("markerId"))) {
            return MapUtils.buildErrorJson("Param error, message: markerId is required.",
                    String.valueOf(ErrorCode.PARAMETER_ERROR.getCode()));
        }
        if (JsonUtil.isNull(param.opt("destination"))) {
            return MapUtils.buildErrorJson("Param error, message: destination is required.",
                    String.valueOf(ErrorCode.PARAMETER_ERROR.getCode()));
        }
        if (JsonUtil.isNull(param.opt("autoRotate"))) {
            return MapUtils.buildErrorJson("Param error, message: autoRotate is required.",
                    String.valueOf(ErrorCode.PARAMETER_ERROR.getCode()));
        }
        return null;
    }

    /**
     * Move a marker along the given path.
     */
    @JSMethod(uiThread = false)
    public void moveAlong(moveAlongBean param, ICallback callback){
        try {
            final MapComponent mapComponent = getMapComponent(String.valueOf(param.pageId));
            if (mapComponent == null) {
                MapUtils.notifyComponentMissing(callback);
                return;
            }
            // No validation happens here beyond locating the component. Path, duration and the
            // other fields are interpreted by moveAlongPath.
            mapComponent.moveAlongPath(param, callback);

        } catch (Exception e) {
            AscfTrace.e(TAG, "moveAlong error" + e.getMessage());
            callback.onFail(ErrorCode.MAP_MOVE_ALONG.buildErrorMessage(e.getMessage()));
        }

    }

    /**
     * Move the map to the given location; without latitude and longitude no location is passed on.
     */
    @JSMethod(uiThread = false)
    public void moveToLocation(JSONObject param, ICallback callback) {
        try {
            MapComponent mapComponent = getMapComponent(param);
            if (mapComponent == null) {
                MapUtils.notifyComponentMissing(callback);
                return;
            }
            LatLng latLng;
            // Both keys must be present for a location to be built. If either one is absent,
            // latLng stays null and the component receives null.
            if (param.has("latitude") && param.has("longitude")) {
                // get is safe here because has() confirmed both keys. The values still go through
                // the number and range checks, as in translateMarker.
                double latitude = validateAndConvertDouble("latitude", param.get("latitude"), callback);
                if (Double.isNaN(latitude)) {
                    return;
                }
                double longitude = validateAndConvertDouble("longitude", param.get("longitude"), callback);
                if (Double.isNaN(longitude)) {
                    return;
                }
                JSONObject positionResult = checkPosition(latitude, longitude);
                if (positionResult != null) {
                    callback.onFail(positionResult.optString("code"), positionResult.optString("message"));
                    return;
                }
                latLng = new LatLng(latitude, longitude);
            } else {
                latLng = null;
            }
            mapComponent.moveToLocation(latLng, callback);
        } catch (Exception e) {
            AscfTrace.e(TAG, "moveToLocation error" + e.getMessage());
            callback.onFail(ErrorCode.MAP_MOVE_TO_LOCATION_ERROR.buildErrorMessage(e.getMessage()));
        }
    }

    /**
     * API for 'on' events.
     * Currently supported event types: markerClusterClick
     */
    @JSMethod(uiThread = false)
    public void on(onAPIBean param, ICallback callback) {

        try {
            String mapContextOnEvent = param.mapContextOnEvent;
            String mapContextOnEventCallback = param.mapContextEventCallback;
            MapComponent mapComponent = getMapComponent(String.valueOf(param.pageId));

            if (mapComponent == null) {
                MapUtils.notifyComponentMissing(callback);
                return;
            }
            // markerClusterClick is the only event name accepted. Any other name is logged and
            // rejected with MAP_ON_ERROR.
            if (TextUtils.equals(mapContextOnEvent, "markerClusterClick")) {
                mapComponent.setMapProperty(mapContextOnEvent, mapContextOnEventCallback);
            } else {
                AscfTrace.e(TAG, mapContextOnEvent + "is invalid event");
                callback.onFail(ErrorCode.MAP_ON_ERROR.buildErrorMessage("on event type invalid"));
                return;
            }
        } catch (Exception e) {
            AscfTrace.e(TAG, "on error" + e.getMessage());
            callback.onFail(ErrorCode.MAP_ON_ERROR.buildErrorMessage(e.getMessage()));
        }
    }

    /**
     * remove markers from map
     */
    @JSMethod(uiThread = false)
    public void removeMarkers(RemoveMarkersBean param, ICallback callback) {
        try {
            JSONArray markerIds = param.markerIds;
            MapComponent mapComponent = getMapComponent(String.valueOf(param.pageId));
            if (mapComponent == null) {
                MapUtils.notifyComponentMissing(callback);
                return;
            }
            // A null or empty id list counts as success without touching the component.
            if (markerIds == null || markerIds.length() == 0) {
                callback.onSuccess();
                return;
            }
            List<Number> validMarkerIds = new ArrayList<>();
            // All ids are validated before any removal. For example, [1, 2, "a"] fails on "a" and
            // removes nothing.
            for (int i = 0; i < markerIds.length(); i++) {
                Object objectId = markerIds.opt(i);
                if (objectId instanceof Number) {
                    validMarkerIds.add((Number) objectId);
                } else {
                    callback.onFail(ErrorCode.PARAMETER_ERROR.buildErrorMessage("marker id need number"));
                    return;
                }
            }
            mapComponent.applyNumbersAsync(validMarkerIds, callback);
        } catch (Exception e) {
            AscfTrace.e(TAG, "removeMarkers error" + e.getMessage());
            callback.onFail(ErrorCode.MAP_REMOVE_MARKERS_ERROR.buildErrorMessage(e.getMessage()));
        }
    }

    /**
     * add markers to map
     */
    @JSMethod(uiThread = false)
    public void addMarkers(AddMarkersClusterBean param, ICallback callback) {
        // This method has no try/catch, so an exception from the lookup or from setMarkersAsync
        // propagates to the caller instead of becoming an error callback.
        JSONArray markers = param.markers;
        boolean isHeat = param.clear;
        final MapComponent mapComponent = getMapComponent(String.valueOf(param.pageId));
        if (mapComponent == null) {
            MapUtils.notifyComponentMissing(callback);
            return;
        }
        // An empty marker list reports success immediately without calling the component.
        if (JsonUtil.isEmpty(markers)) {
            callback.onSuccess();
            return;
        }
        // The markers are passed as serialized JSON text rather than as the JSONArray itself.
        mapComponent.setMarkersAsync(markers.toString(), callback, isHeat);
    }

    /**
     * query southwest and northeast latitude and longitude of current screen
     * data: southwest, northeast for sub object
     */
    @JSMethod(uiThread = false)
    public void getRegion(JSONObject param, ICallback callback) {
        try {
            Map<String, Object> dataMap = new HashMap<>();
            Map<String, Object> southwestMap = new HashMap<>();
            Map<String, Object> northeastMap = new HashMap<>();
            MapComponent mapComponent = getMapComponent(param);
            if (mapComponent == null) {
                MapUtils.notifyComponentMissing(callback);
                return;
            }
            // The visible region's nearLeft corner is reported as southwest and farRight as
            // northeast. The result looks like
            // {"southwest":{"longitude":…,"latitude":…},"northeast":{…}}.
            VisibleRegion visibleRegion = mapComponent.getVisibleRegion2();
            southwestMap.put("longitude", visibleRegion.nearLeft.longitude);
            southwestMap.put("latitude", visibleRegion.nearLeft.latitude);
            northeastMap.put("longitude", visibleRegion.farRight.longitude);
            northeastMap.put("latitude", visibleRegion.farRight.latitude);
            dataMap.put("southwest", new JSONObject(southwestMap));
            dataMap.put("northeast", new JSONObject(northeastMap));
            callback.onSuccess(new JSONObject(dataMap));
        } catch (Exception e) {
            AscfTrace.e(TAG, "getRegion error" + e.getMessage());
            callback.onFail(ErrorCode.MAP_GET_REGION_ERROR.buildErrorMessage(e.getMessage()));
        }
    }

    /**
     * getScale
     * scale: current map view level
     */
    @JSMethod(uiThread = false)
    public void getScale(JSONObject param, ICallback callback) {
        try {
            Map<String, Object> dataMap = new HashMap<>();
            MapComponent mapComponent = getMapComponent(param);
            if (mapComponent == null) {
                MapUtils.notifyComponentMissing(callback);
                return;
            }
            // The component's zoom level is returned under the key "scale".
            dataMap.put("scale", mapComponent.getZoom());
            callback.onSuccess(new JSONObject(dataMap));
        } catch (Exception e) {
            AscfTrace.e(TAG, "getScale error" + e.getMessage());
            callback.onFail(ErrorCode.MAP_GET_SCALE_ERROR.buildErrorMessage(e.getMessage()));
        }
    }

    /**
     * getSkew
     */
    @JSMethod(uiThread = false)
    public void getSkew(JSONObject param, ICallback callback) {
        try {
            Map<String, Object> dataMap = new HashMap<>();
            MapComponent mapComponent = getMapComponent(param);
            if (mapComponent == null) {
                MapUtils.notifyComponentMissing(callback);
                return;
            }
            // The camera tilt is returned under the key "skew".
            dataMap.put("skew", mapComponent.getTilt());
            callback.onSuccess(new JSONObject(dataMap));
        } catch (Exception e) {
            AscfTrace.e(TAG, "getSkew error" + e.getMessage());
            callback.onFail(ErrorCode.MAP_GET_SKEW_ERROR.buildErrorMessage(e.getMessage()));
        }
    }

    /**
     * getRotate
     */
    @JSMethod(uiThread = false)
    public void getRotate(JSONObject param, ICallback callback) {
        try {
            Map<String, Object> dataMap = new HashMap<>();
            MapComponent mapComponent = getMapComponent(param);
            if (mapComponent == null) {
                MapUtils.notifyComponentMissing(callback);
                return;
            }
            // The camera bearing is returned under the key "rotate".
            dataMap.put("rotate", mapComponent.getBearing());
            callback.onSuccess(new JSONObject(dataMap));
        } catch (Exception e) {
            AscfTrace.e(TAG, "getRotate error" + e.getMessage());
            callback.onFail(ErrorCode.MAP_GET_ROTATE_ERROR.buildErrorMessage(e.getMessage()));
        }
    }

    /**
     * init map cluster
     */
    @JSMethod(uiThread = false)
    public void initMarkerCluster(InitMarkerClusterBean param, ICallback callback) {
        // Unboxing the Boolean and Number fields assumes they are non-null, which the bean
        // initializers provide when the caller does not override them with null.
        boolean zoomOnClick = param.zoomOnClick;
        Number gridSize = param.gridSize;
        Number pageId = param.pageId;
        // The check compares the truncated value, so 0, -5 and 0.5, which truncates to 0, are all
        // replaced by 60.
        if (gridSize.intValue() <= 0) {
            gridSize = 60;
        }
        MapComponent mapComponent = getMapComponent(String.valueOf(pageId));
        if (mapComponent == null) {
            MapUtils.notifyComponentMissing(callback);
            return;
        }
        mapComponent.setMapConfig(zoomOnClick, gridSize.intValue(), callback);
    }

    /**
     * Adjust the map view so that all given points are visible.
     */
    @JSMethod(uiThread = false)
    public void includePoints(JSONObject param, ICallback callback) {
        // padding is validated before points. A request with both invalid therefore reports only
        // the padding error.
        MapComponent mapComponent = getMapComponent(param);
        Object points = param.opt("points");
        Object padding = param.opt("padding");
        // padding is optional, but when present it must be a JSON array such as [10, 20, 10, 20].
        if (!JsonUtil.isNull(padding) && !(padding instanceof JSONArray)) {
            ApiError msg = ErrorCode.PARAMETER_ERROR.buildErrorMessage(String.format(
                    "Param error, message: padding is not type number[]. value = %s, %s.", padding, padding));
            MapUtils.notifyFailNoFormat(msg, callback);
            return;
        }
        if (JsonUtil.isNull(points)) {
            MapUtils.notifyFailNoFormat(ErrorCode.PARAMETER_ERROR.buildErrorMessage("Param error, message: points is required"), callback);
            return;
        }
        if (!(points instanceof JSONArray)) {
            ApiError msg = ErrorCode.PARAMETER_ERROR.buildErrorMessage(String.format(
                    "Param error, message: points is not type object[]. value = %s, %s.", points, points));
            MapUtils.notifyFailNoFormat(msg, callback);
            return;
        }
        final List<Number> paddingVal;
        // With no padding given, null is passed on. Otherwise the array text is parsed into
        // numbers by MapUtils.parsePaddingList.
        if (padding == null) {
            paddingVal = null;
        } else {
            paddingVal = MapUtils.parsePaddingList(padding.toString());
        }
        // Locating the page's component, computing the bounds and replying through the callback
        // are all left to MapUtils.includePoints, which also receives the app context.
        MapUtils.includePoints(mapComponent, (JSONArray) points, paddingVal, mAppInstance.getContext(), callback);
    }

    /**
     * get center location of the map
     */
    @JSMethod(uiThread = false)
    public void getCenterLocation(JSONObject param, ICallback callback) {
        try {
            MapComponent mapComponent = getMapComponent(param);
            if (mapComponent == null) {
                MapUtils.notifyComponentMissing(callback);
                return;
            }
            Object rawIconPath = param.opt("iconPath");
            String iconPath;
            // iconPath is optional. A missing value passes null to addCenterMarker, while a
            // present non-string value is rejected.
            if (JsonUtil.isNull(rawIconPath)) {
                iconPath = null;
            } else if (rawIconPath instanceof String) {
                iconPath = (String) rawIconPath;
            } else {
                callback.onFail(ErrorCode.PARAMETER_ERROR.buildErrorMessage("iconPath type is not string"));
                return;
            }

            // The result arrives asynchronously through MapModuleCallback. A location is converted
            // to {"longitude":…,"latitude":…}, and an error reuses whatever ErrorCode the
            // component supplies.
            mapComponent.addCenterMarker(iconPath, new MapModuleCallback() {

                @Override
                public void onLocation(LatLng latLng) {
                    Map<String, Object> dataMap = new HashMap<>();
                    dataMap.put("longitude", latLng.longitude);
                    dataMap.put("latitude", latLng.latitude);
                    callback.onSuccess(new JSONObject(dataMap));
                }

                @Override
                public void onError(ErrorCode error, String message) {
                    callback.onFail(error.buildErrorMessage(message));
                }
            });
        } catch (Exception e) {
            AscfTrace.e(TAG, "getCenterLocation error" + e.getMessage());
            callback.onFail(ErrorCode.MAP_GET_CENTER_LOCATION_ERROR.buildErrorMessage(e.getMessage()));
        }
    }

    /**
     * A null parameter object yields no component, and the caller then reports it as missing.
     */
    private MapComponent getMapComponent(JSONObject object) {
        if (object == null) {
            return null;
        }
        return getMapComponent(String.valueOf(object.optInt(TAG_PAGE)));
    }

    /**
     * Any lookup result that is not a MapComponent, including null, is logged and treated as
     * absent.
     */
    private MapComponent getMapComponent(String pageId) {
        Component component = mAppInstance.getComponent(pageId, 4);
        if (!(component instanceof MapComponent)) {
            AscfTrace.e(TAG, "Find map component failed");
            return null;
        }
        WeakReference<MapComponent> mapRef = new WeakReference<>((MapComponent) component);
        return mapRef.get();
    }
}
