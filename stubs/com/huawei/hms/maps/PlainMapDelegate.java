// Stand-in for the map kit's renderer behind HuaweiMapEx (IHuaweiMapDelegate). The native renderer is not part of
// this build: this delegate keeps what callers set (switches, styles, overlays, listeners) and answers as a map
// with nothing rendered - no tiles on screen, no traffic data, no offline files, no server data.
package com.huawei.hms.maps;

import android.util.Pair;

import com.huawei.hms.maps.adv.model.BubbleImpl;
import com.huawei.hms.maps.adv.model.BubbleOptions;
import com.huawei.hms.maps.adv.model.CompassMarkerOption;
import com.huawei.hms.maps.adv.model.CustomLayerOption;
import com.huawei.hms.maps.adv.model.FreeCameraPosition;
import com.huawei.hms.maps.adv.model.GuideArrowOptions;
import com.huawei.hms.maps.adv.model.LaneGuide;
import com.huawei.hms.maps.adv.model.LaneGuideOptions;
import com.huawei.hms.maps.adv.model.MoveParameter;
import com.huawei.hms.maps.adv.model.NavigateArrowOptions;
import com.huawei.hms.maps.adv.model.PointAnnotationImpl;
import com.huawei.hms.maps.adv.model.PointAnnotationOptions;
import com.huawei.hms.maps.adv.model.Result;
import com.huawei.hms.maps.adv.model.RouteLine;
import com.huawei.hms.maps.adv.model.RouteLineOptions;
import com.huawei.hms.maps.adv.model.TileId;
import com.huawei.hms.maps.adv.model.incidentdetail.dto.IncidentDetail;
import com.huawei.hms.maps.foundation.utils.RequestBodyJsonUtil;
import com.huawei.hms.maps.internal.ICancelableCallback;
import com.huawei.hms.maps.model.BitmapDescriptor;
import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.LatLngBounds;
import com.huawei.hms.maps.provider.inhuawei.ICompassMarkerDelegate;
import com.huawei.hms.maps.provider.inhuawei.IHuaweiMapDelegate;
import com.huawei.hms.maps.provider.inhuawei.ILaneGuideDelegate;
import com.huawei.hms.maps.provider.inhuawei.IMarkerDelegate;
import com.huawei.hms.maps.provider.inhuawei.INavigateArrowDelegate;
import com.huawei.hms.maps.provider.inhuawei.IRoutelineDelegate;
import com.huawei.hms.maps.provider.inhuawei.MarkerOptionsEx;
import com.huawei.hms.maps.provider.inhuawei.listener.CustomLayerCallBack;
import com.huawei.hms.maps.provider.inhuawei.listener.IOnBubbleClickListener;
import com.huawei.hms.maps.provider.inhuawei.listener.IOnErrorReportListener;
import com.huawei.hms.maps.provider.inhuawei.listener.IOnFeatureCompleteListener;
import com.huawei.hms.maps.provider.inhuawei.listener.IOnLaneGuideClickListener;
import com.huawei.hms.maps.provider.inhuawei.listener.IOnPointAnnotationClickListener;
import com.huawei.hms.maps.provider.inhuawei.listener.IOnRouteLineClickListener;
import com.huawei.hms.maps.provider.inhuawei.listener.IOnTrafficDataListener;
import com.huawei.hms.maps.provider.inhuawei.listener.IOnTrafficPoiClickListener;
import com.huawei.hms.maps.provider.inhuawei.listener.WeatherLayerCallback;
import com.huawei.hms.maps.provider.listener.IOnMapStyleListener;
import com.huawei.hms.maps.provider.listener.IOnMapStyleStatusListener;
import com.huawei.hms.maps.provider.listener.IOnRenderLaneGuideListener;
import com.huawei.map.mapapi.HWMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PlainMapDelegate implements IHuaweiMapDelegate {
    /** Result code of a query the renderer cannot answer (no engine, no server data). */
    static final int RESULT_UNAVAILABLE = -1;
    /** Custom layer / weather layer failure: there is no renderer to add a layer to. */
    static final int LAYER_UNSUPPORTED = -1;

    /** The public map whose camera and UI settings this renderer serves (the HuaweiMapEx it backs). */
    private HuaweiMap map = new HuaweiMap();
    private final HWMap hwMap = new HWMap();
    private int nextId;

    final Map<String, Object> settings = new HashMap<>();
    final Map<String, PointAnnotationImpl> annotations = new LinkedHashMap<>();
    final Map<String, PlainRouteLine> routeLines = new LinkedHashMap<>();
    final Map<String, bcp> bubbles = new LinkedHashMap<>();
    final Map<String, MapLaneGuide> laneGuides = new LinkedHashMap<>();
    final Map<Integer, GuideArrowOptions> guideArrows = new LinkedHashMap<>();
    final Map<String, Object> overlays = new LinkedHashMap<>();
    private FreeCameraPosition freeCamera;
    private String viewType = "";
    private int naviStyle;
    private int normalMapStyle;
    private int naviType;
    private boolean sphere;
    private int[] trafficStates = new int[0];
    private int[] incidentStates = new int[0];

    IOnPointAnnotationClickListener pointAnnotationClickListener;
    IOnRouteLineClickListener routeLineClickListener;
    IOnBubbleClickListener bubbleClickListener;
    IOnLaneGuideClickListener laneGuideClickListener;
    IOnErrorReportListener errorReportListener;
    IOnTrafficDataListener trafficDataListener;
    IOnTrafficPoiClickListener trafficPoiClickListener;
    IOnFeatureCompleteListener featureCompleteListener;
    IOnMapStyleListener mapStyleListener;

    PlainMapDelegate() {
    }

    void attach(HuaweiMap owner) {
        if (owner != null) {
            this.map = owner;
        }
    }

    private synchronized String newId(String prefix) {
        return prefix + (nextId++);
    }

    private void set(String key, Object value) {
        settings.put(key, value);
    }

    private boolean flag(String key) {
        Object v = settings.get(key);
        return v instanceof Boolean && (Boolean) v;
    }

    // camera: the public map keeps the camera; the free camera and frame moves are kept here
    @Override public void moveCamera(FreeCameraPosition position) { freeCamera = position; if (position != null && position.target != null) { map.moveCamera(CameraUpdateFactory.newLatLngZoom(position.target, position.zoom)); } }
    FreeCameraPosition getFreeCamera() { return freeCamera; }
    @Override public void moveCameraFrame(MoveParameter parameter) { set("moveFrame", parameter); }
    @Override public void animateCameraByFly(CameraPosition position, long durationMs, float factor, ICancelableCallback callback) { animateCameraByFly(position, durationMs, callback); }
    /**
     * The duration is ignored (and the factor, by the overload above): the camera jumps at once
     * and the callback finishes at once, where the kit animates the camera over durationMs before
     * onFinish.
     */
    @Override public void animateCameraByFly(CameraPosition position, long durationMs, ICancelableCallback callback) {
        map.moveCamera(CameraUpdateFactory.newCameraPosition(position));
        if (callback != null) {
            callback.onFinish();
        }
    }
    @Override public void animateCameraWithBoundsCenter(LatLngBounds bounds, LatLng center, int durationMs) { if (center != null) { map.moveCamera(CameraUpdateFactory.newLatLng(center)); } }
    @Override public void animateCameraWithMarker(CameraUpdate update, long durationMs, String markerId) { map.moveCamera(update); }
    @Override public int animateCameraWithMarkerBoundToLaneGuideState(CameraPosition position, long durationMs, String markerId, LaneGuide laneGuide) {
        map.moveCamera(CameraUpdateFactory.newCameraPosition(position));
        return laneGuide != null && laneGuides.containsKey(laneGuide.getId()) ? 0 : RESULT_UNAVAILABLE;
    }
    @Override public void setMarkerAndLineWithAnimateCamera(CameraUpdate update, long durationMs, String carMarkerId, RouteLine route, int markerId) { map.moveCamera(update); }
    @Override public void setNaviLocationWithAnimateCameraLaneGuide(CameraPosition position, long durationMs, String carMarkerId, String laneGuideId, float angle) {
        map.moveCamera(CameraUpdateFactory.newCameraPosition(position));
        MapLaneGuide guide = laneGuides.get(laneGuideId);
        if (guide != null) {
            guide.setNaviLocation(angle);
        }
    }
    @Override public void setZoomByFixedPoint(boolean zoomLevel, int format, int height) { set("zoomByFixedPoint", zoomLevel); }
    @Override public void setTiltUpdate(boolean north) { set("tiltUpdate", north); }
    @Override public boolean setViewPoint(int width) { set("viewPoint", width); return true; }
    @Override public UiSettings getUiSettings() { return map.getUiSettings(); }
    @Override public HWMap getHwMap() { return hwMap; }

    // display switches
    @Override public void showLogo(boolean visible) { set("logo", visible); }
    @Override public void showDataVersion(boolean visible) { set("dataVersion", visible); }
    @Override public void setViewType(String type) { viewType = type; }
    @Override public String getViewType() { return viewType; }
    @Override public void setScaleVisible(boolean visible) { map.getUiSettings().setScaleVisible(visible); }
    @Override public void setScaleUnit(int unit) { set("scaleUnit", unit); }
    @Override public void setScaleDensity(float density) { set("scaleDensity", density); }
    @Override public void setScaleGravity(int gravity) { set("scaleGravity", gravity); }
    @Override public void setScaleLocation(int x, int y) { set("scaleLocation", new int[] {x, y}); }
    @Override public void setSkyImage(String style) { set("skyImage", style); }
    @Override public void setLampDisabled(boolean shutoff) { set("lampDisabled", shutoff); }
    @Override public boolean setShadowSwitchTilt(boolean show) { set("shadowTilt", show); return true; }
    @Override public boolean setShadowSwitch(boolean show) { set("shadow", show); return true; }
    /** No building data is loaded, so no building is under construction. */
    @Override public boolean isConstructBuilding() { return false; }
    @Override public void setBuildingRounding(boolean enable) { set("buildingRounding", enable); }
    @Override public void setBuildingAnimationEnabled(boolean enable) { set("buildingAnimation", enable); }
    @Override public void set3dBuildingEnabled(boolean enable) { set("3dBuilding", enable); }
    @Override public void set3DLandmarkDisplayPriority(int priority) { set("landmarkPriority", priority); }
    @Override public void render3DTerrain(boolean enable) { set("terrain", enable); }
    @Override public void terrain3DScale(float scale) { set("terrainScale", scale); }
    @Override public boolean setSphere(boolean enable) { sphere = enable; return true; }
    @Override public boolean isSphere() { return sphere; }
    @Override public void setRequestRenderEnabled(boolean enable) { set("requestRender", enable); }
    @Override public void setDensityRatio(float ratio) { set("densityRatio", ratio); }
    @Override public void setDensity(float density) { set("density", density); }
    @Override public void setCustomView(String view) { set("customView", view); }
    @Override public void setStyleChangeAnimationEnable(boolean switchOff) { set("styleChangeAnimation", switchOff); }
    @Override public boolean setNormalMapStyle(int style) { normalMapStyle = style; return true; }
    @Override public int getNormalMapStyle() { return normalMapStyle; }
    @Override public void setStyleDir(String path) { set("styleDir", path); }
    /** Map styles come from the map server, which is outside this app: the download reports failure. */
    @Override public void downloadMapStyle(IOnMapStyleStatusListener listener) { if (listener != null) { listener.mapStyleStatus(RESULT_UNAVAILABLE); } }
    @Override public void setMapStyleListener(IOnMapStyleListener listener) { mapStyleListener = listener; }
    @Override public void onUpdateMapStyle() { if (mapStyleListener != null) { mapStyleListener.onLoad(normalMapStyle); } }
    @Override public void setMapTypeSatelliteEnable() { set("satellite", true); }

    // auto zoom
    @Override public boolean setAutoZoomLevel(int threshold, float zoomIn, float zoomOut) { set("autoZoomLevel", new float[] {threshold, zoomIn, zoomOut}); return true; }
    @Override public void setAutoZoom(boolean autoZoom) { set("autoZoom", autoZoom); }
    @Override public boolean setDataReuse(int type, List<Integer> data) { set("dataReuse" + type, data); return true; }
    @Override public boolean setAutoZoomMinTilt(int linkId, float tilt) { set("autoZoomMinTilt" + linkId, tilt); return true; }
    @Override public void setAutoZoomCameraPosition(int y, int width) { set("autoZoomCamera", new int[] {y, width}); }
    @Override public void setAutoZoomControlArea(int mode, int left, int top, int right) { set("autoZoomArea", new int[] {mode, left, top, right}); }
    @Override public void setAutoZoomCrossingPointsWithType(int time, LatLng carPosition, int marginY) { set("autoZoomCrossing", carPosition); }

    // navigation
    @Override public void setLaneEnabled(boolean show, int position) { set("laneEnabled", show); set("lanePosition", position); }
    @Override public boolean setNaviStyle(int style) { naviStyle = style; return true; }
    @Override public int getNaviStyle() { return naviStyle; }
    @Override public void setNaviType(int type) { naviType = type; }
    int getNaviType() { return naviType; }
    @Override public void setNaviBypassWeakenEnable(boolean enable) { set("bypassWeaken", enable); }
    @Override public void updateNaviBypassWeaken(List<String> navByPass, List<String> radioGroup, List<Pair<String, LatLng[]>> flag) { set("bypass", navByPass); }
    @Override public void setNaviChangeRule(int rule, float characterCode) { set("naviChangeRule", rule); }

    @Override public ILaneGuideDelegate addLaneGuide(LaneGuideOptions options, IOnRenderLaneGuideListener listener) {
        // The kit's options reach the engine as JSON, as ILaneGuideDelegate.appendLaneSegments does.
        com.huawei.map.mapapi.model.LaneGuideOptions engineOptions = options == null ? null
            : RequestBodyJsonUtil.fromJson(RequestBodyJsonUtil.toJson(options), com.huawei.map.mapapi.model.LaneGuideOptions.class);
        if (engineOptions == null) {
            if (listener != null) {
                listener.onRenderLaneGuide(false);
            }
            return null;
        }
        MapLaneGuide guide = new MapLaneGuide(newId("laneguide"), engineOptions);
        laneGuides.put(guide.getId(), guide);
        if (listener != null) {
            listener.onRenderLaneGuide(true);
        }
        return new ILaneGuideDelegate(guide, this);
    }
    @Override public void removeLaneGuide(MapLaneGuide guide) { if (guide != null) { laneGuides.remove(guide.getId()); } }
    @Override public void setLaneGuideClickListener(IOnLaneGuideClickListener listener) { laneGuideClickListener = listener; }
    @Override public boolean addGuideArrow(GuideArrowOptions options) { if (options == null) { return false; } guideArrows.put(guideArrows.size(), options); return true; }
    @Override public void clearGuideArrow(int layerId) { guideArrows.remove(layerId); }

    // data, offline and network: no database or offline files exist without the engine
    @Override public void delDatabase() { set("database", false); }
    @Override public void setDatabaseEnabled(boolean enabled) { set("database", enabled); }
    @Override public void setHybricDatabaseEnabled(int index, boolean queryState) { set("hybridDb" + index, queryState); }
    @Override public void setHybricDatabaseVersion(int index, String version) { set("hybridDbVersion" + index, version); }
    @Override public void setOfflineFileDir(String path) { set("offlineDir", path); }
    @Override public void setOfflineMapEnabled(boolean enabled) { set("offline", enabled); }
    @Override public void setOnlineMapEnabled(boolean enabled) { set("online", enabled); }
    @Override public void deleteOfflineTiles(String filePath) { }
    @Override public void deleteTiles(String[] tileIds) { }
    @Override public boolean offlineFileDelete(String filePath) { return false; }
    @Override public void offlineFileReady(String filePath) { set("offlineFile", filePath); }
    @Override public void setShieldedTileIds(String[] tileIds) { set("shieldedTiles", tileIds == null ? null : tileIds.clone()); }
    @Override public List<TileId> getCurrentScreenTileIds() { return new ArrayList<>(); }

    /** The web-mercator tile holding lon/lat at the zoom (zoom clamped to 0..22). */
    @Override public TileId getTileIdFromLonLat(double lon, double lat, int zoom) {
        int z = Math.max(0, Math.min(22, zoom));
        int n = 1 << z;
        double clampedLat = Math.max(-85.05112878, Math.min(85.05112878, lat));
        int x = (int) Math.floor((lon + 180.0) / 360.0 * n);
        double latRad = Math.toRadians(clampedLat);
        int y = (int) Math.floor((1.0 - Math.log(Math.tan(latRad) + 1.0 / Math.cos(latRad)) / Math.PI) / 2.0 * n);
        return new TileId(Math.max(0, Math.min(n - 1, x)), Math.max(0, Math.min(n - 1, y)), z);
    }
    @Override public void setGrsCountryCode(String countryCode) { set("grsCountry", countryCode); }
    @Override public void setNetworkMode(int type) { set("networkMode", type); }
    @Override public void retryToAuthenticate() { }
    @Override public void setLogFileDir(String dir) { set("logDir", dir); }
    @Override public void setLogPrintConsoles(boolean print) { set("logConsole", print); }
    @Override public void debugLog(boolean enable) { set("debugLog", enable); }
    @Override public void setErrorReportListener(IOnErrorReportListener listener) { errorReportListener = listener; }

    // traffic: the switches are kept; traffic data comes from the map server, which is outside this app
    @Override public void setTrafficStateDisplay(int[] states, boolean checked) { trafficStates = checked && states != null ? states.clone() : new int[0]; }
    @Override public void setTrafficIncidentDisplay(int[] states, boolean checked) { incidentStates = checked && states != null ? states.clone() : new int[0]; }
    @Override public void setTrafficIncidentDisplayByEventCode(int rank, int[] states, boolean checked) { setTrafficIncidentDisplay(states, checked); set("incidentRank", rank); }
    @Override public int[] getTrafficIncidentDisplay() { return incidentStates.clone(); }
    @Override public int[] getTrafficStateDisplay() { return trafficStates.clone(); }
    @Override public Result<List<String>> getTrafficCountry() { return new Result<>(RESULT_UNAVAILABLE, Collections.<String>emptyList()); }
    @Override public Result<IncidentDetail> getTrafficEventDetail(String eventId, String country) { return new Result<>(RESULT_UNAVAILABLE, null); }
    @Override public void setOnTrafficDataListener(IOnTrafficDataListener listener) { trafficDataListener = listener; }
    @Override public void setOnTrafficPoiClickListener(IOnTrafficPoiClickListener listener) { trafficPoiClickListener = listener; }
    @Override public void setFeatureCompleteListener(IOnFeatureCompleteListener listener, int underground, int seed) { featureCompleteListener = listener; }

    // overlays
    @Override public void setBubbleViewArea(int left, int top, int right, int bottom) { set("bubbleArea", new int[] {left, top, right, bottom}); }
    @Override public BubbleImpl addBubble(BubbleOptions options) {
        bcp bubble = new bcp(newId("bubble"));
        if (options != null) {
            List<bdg> points = new ArrayList<>();
            for (LatLng p : options.getPositions()) {
                points.add(new bdg(p.latitude, p.longitude));
            }
            bubble.a(points.toArray(new bdg[0]));
            bubble.a(options.getMinZoom());
            bubble.b(options.getMaxZoom());
            bubble.a((int) options.getZIndex());
            bubble.a(options.isVisible());
        }
        bubbles.put(bubble.d(), bubble);
        return new BubbleImpl(bubble, this);
    }
    @Override public void removeCustomPoi(bcp bubble) { if (bubble != null) { bubbles.remove(bubble.d()); } }
    @Override public void onBubbleClickListener(IOnBubbleClickListener listener) { bubbleClickListener = listener; }
    @Override public PointAnnotationImpl addPointAnnotation(PointAnnotationOptions options) {
        if (options == null) {
            throw new IllegalArgumentException("PointAnnotationOptions is null");
        }
        final String id = newId("annotation");
        PointAnnotationImpl impl = new PointAnnotationImpl(id, options, () -> annotations.remove(id));
        annotations.put(id, impl);
        return impl;
    }
    @Override public void onPointAnnotationClickListener(IOnPointAnnotationClickListener listener) { pointAnnotationClickListener = listener; }
    @Override public ICompassMarkerDelegate addCompassMarker(CompassMarkerOption option) {
        PlainElement e = new PlainElement(newId("compass"), option == null ? null : option.getPosition(), option == null || option.isVisible());
        overlays.put(e.getId(), e);
        return e;
    }
    @Override public INavigateArrowDelegate addNavigateArrow(NavigateArrowOptions options) {
        PlainElement e = new PlainElement(newId("arrow"), null, options == null || options.isVisible());
        if (options != null) {
            e.setPoints(options.getPoints());
        }
        overlays.put(e.getId(), e);
        return e;
    }
    @Override public IRoutelineDelegate addRouteLine(RouteLineOptions options) {
        if (options == null) {
            throw new IllegalArgumentException("RouteLineOptions is null");
        }
        PlainRouteLine line = new PlainRouteLine(newId("routeline"), options);
        routeLines.put(line.getId(), line);
        return line;
    }
    @Override public void setRouteLineClickListener(IOnRouteLineClickListener listener) { routeLineClickListener = listener; }
    @Override public IMarkerDelegate addMarkerEx(MarkerOptionsEx options) {
        PlainElement e = new PlainElement(newId("markerEx"), options == null ? null : options.getPosition(), options == null || options.isVisible());
        if (options != null) {
            e.setRotation(options.getRotation());
            e.setZIndex(options.getZIndex());
            e.setIcon(options.getIcon());
        }
        overlays.put(e.getId(), e);
        return e;
    }
    @Override public IMarkerDelegate getMarkerImpl(MapMarker marker) {
        Object element = marker == null ? null : overlays.get(marker.getId());
        return element instanceof IMarkerDelegate ? (IMarkerDelegate) element : null;
    }
    /** Custom and weather layers need the renderer: they are reported as failed. */
    @Override public void addCustomLayer(int id, CustomLayerOption option, CustomLayerCallBack callBack) { if (callBack != null) { callBack.onFailure(LAYER_UNSUPPORTED); } }
    @Override public void addWeatherLayer(WeatherLayerCallback callback) { if (callback != null) { callback.onResult(false); } }

    /** A route line as the renderer keeps it. */
    final class PlainRouteLine implements IRoutelineDelegate {
        private final String id;
        private List<LatLng> points;
        private float width;
        private int color;
        private int strokeColor;
        private float zIndex;
        private boolean visible;
        private boolean clickable;
        private List<String> labels = new ArrayList<>();
        private List<Integer> labelsIndex = new ArrayList<>();
        private int labelsColor;
        private int labelsStrokeColor;
        private float labelsSize;

        PlainRouteLine(String id, RouteLineOptions options) {
            this.id = id;
            this.points = new ArrayList<>(options.getPoints());
            this.width = options.getWidth();
            this.color = options.getColor();
            this.strokeColor = options.getStrokeColor();
            this.zIndex = options.getZIndex();
            this.visible = options.isVisible();
            this.clickable = options.isClickable();
        }

        @Override public String getId() { return id; }
        @Override public void remove() { routeLines.remove(id); }
        @Override public List<LatLng> getPoints() { return new ArrayList<>(points); }
        @Override public void setPoints(List<LatLng> p) { points = p == null ? new ArrayList<>() : new ArrayList<>(p); }
        @Override public float getWidth() { return width; }
        @Override public void setWidth(float w) { width = w; }
        @Override public int getColor() { return color; }
        @Override public void setColor(int c) { color = c; }
        @Override public int getStrokeColor() { return strokeColor; }
        @Override public void setStrokeColor(int c) { strokeColor = c; }
        @Override public float getZIndex() { return zIndex; }
        @Override public void setZIndex(float z) { zIndex = z; }
        @Override public boolean isVisible() { return visible; }
        @Override public void setVisible(boolean v) { visible = v; }
        @Override public boolean isClickable() { return clickable; }
        @Override public void setClickable(boolean c) { clickable = c; }
        @Override public void setLabelsText(List<String> l, List<Integer> index, String language, boolean update) {
            labels = l == null ? new ArrayList<>() : new ArrayList<>(l);
            labelsIndex = index == null ? new ArrayList<>() : new ArrayList<>(index);
        }
        @Override public void setLabelsColor(int c, boolean update) { labelsColor = c; }
        @Override public void setLabelsStrokeColor(int c, boolean update) { labelsStrokeColor = c; }
        @Override public void setLabelsSize(float s, boolean update) { labelsSize = s; }
        List<String> getLabels() { return labels; }
        List<Integer> getLabelsIndex() { return labelsIndex; }
        int getLabelsColor() { return labelsColor; }
        int getLabelsStrokeColor() { return labelsStrokeColor; }
        float getLabelsSize() { return labelsSize; }
    }

    /** A compass marker, navigation arrow or extended marker as the renderer keeps it. */
    final class PlainElement implements ICompassMarkerDelegate, INavigateArrowDelegate, IMarkerDelegate {
        private final String id;
        private LatLng position;
        private List<LatLng> points = new ArrayList<>();
        private float rotation;
        private float zIndex;
        private boolean visible;
        private BitmapDescriptor icon;

        PlainElement(String id, LatLng position, boolean visible) {
            this.id = id;
            this.position = position;
            this.visible = visible;
        }

        @Override public String getId() { return id; }
        @Override public void remove() { overlays.remove(id); }
        @Override public LatLng getPosition() { return position; }
        @Override public void setPosition(LatLng p) { position = p; }
        @Override public List<LatLng> getPoints() { return new ArrayList<>(points); }
        @Override public void setPoints(List<LatLng> p) { points = p == null ? new ArrayList<>() : new ArrayList<>(p); }
        @Override public float getRotation() { return rotation; }
        @Override public void setRotation(float r) { rotation = r; }
        @Override public float getZIndex() { return zIndex; }
        @Override public void setZIndex(float z) { zIndex = z; }
        @Override public boolean isVisible() { return visible; }
        @Override public void setVisible(boolean v) { visible = v; }
        @Override public void setIcon(BitmapDescriptor i) { icon = i; }
        BitmapDescriptor getIcon() { return icon; }
    }
}
