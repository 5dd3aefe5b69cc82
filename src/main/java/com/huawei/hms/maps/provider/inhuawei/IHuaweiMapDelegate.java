package com.huawei.hms.maps.provider.inhuawei;

import android.util.Pair;

import com.huawei.hms.maps.CameraUpdate;
import com.huawei.hms.maps.MapLaneGuide;
import com.huawei.hms.maps.UiSettings;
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
import com.huawei.hms.maps.bcp;
import com.huawei.hms.maps.internal.ICancelableCallback;
import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.LatLngBounds;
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

import java.util.List;

/**
 * The renderer behind HuaweiMapEx: every extended map call of HuaweiMapEx goes to one method here.
 * Derived from HuaweiMapEx, BubbleImpl and ILaneGuideDelegate's calls on it.
 */
public interface IHuaweiMapDelegate {
    // camera
    void moveCamera(FreeCameraPosition position);
    void moveCameraFrame(MoveParameter parameter);
    void animateCameraByFly(CameraPosition position, long durationMs, float factor, ICancelableCallback callback);
    void animateCameraByFly(CameraPosition position, long durationMs, ICancelableCallback callback);
    void animateCameraWithBoundsCenter(LatLngBounds bounds, LatLng center, int durationMs);
    void animateCameraWithMarker(CameraUpdate update, long durationMs, String markerId);
    int animateCameraWithMarkerBoundToLaneGuideState(CameraPosition position, long durationMs, String markerId, LaneGuide laneGuide);
    void setMarkerAndLineWithAnimateCamera(CameraUpdate update, long durationMs, String carMarkerId, RouteLine route, int markerId);
    void setNaviLocationWithAnimateCameraLaneGuide(CameraPosition position, long durationMs, String carMarkerId, String laneGuideId, float angle);
    void setZoomByFixedPoint(boolean zoomLevel, int format, int height);
    void setTiltUpdate(boolean north);
    boolean setViewPoint(int width);
    UiSettings getUiSettings();
    HWMap getHwMap();

    // display switches
    void showLogo(boolean visible);
    void showDataVersion(boolean visible);
    void setViewType(String viewType);
    String getViewType();
    void setScaleVisible(boolean visible);
    void setScaleUnit(int unit);
    void setScaleDensity(float density);
    void setScaleGravity(int gravity);
    void setScaleLocation(int x, int y);
    void setSkyImage(String style);
    void setLampDisabled(boolean shutoff);
    boolean setShadowSwitchTilt(boolean show);
    boolean setShadowSwitch(boolean show);
    boolean isConstructBuilding();
    void setBuildingRounding(boolean enable);
    void setBuildingAnimationEnabled(boolean enable);
    void set3dBuildingEnabled(boolean enable);
    void set3DLandmarkDisplayPriority(int priority);
    void render3DTerrain(boolean enable);
    void terrain3DScale(float scale);
    boolean setSphere(boolean enable);
    boolean isSphere();
    void setRequestRenderEnabled(boolean enable);
    void setDensityRatio(float ratio);
    void setDensity(float density);
    void setCustomView(String view);
    void setStyleChangeAnimationEnable(boolean switchOff);
    boolean setNormalMapStyle(int style);
    int getNormalMapStyle();
    void setStyleDir(String path);
    void downloadMapStyle(IOnMapStyleStatusListener listener);
    void setMapStyleListener(IOnMapStyleListener listener);
    void onUpdateMapStyle();
    void setMapTypeSatelliteEnable();

    // auto zoom
    boolean setAutoZoomLevel(int threshold, float zoomIn, float zoomOut);
    void setAutoZoom(boolean autoZoom);
    boolean setDataReuse(int type, List<Integer> data);
    boolean setAutoZoomMinTilt(int linkId, float tilt);
    void setAutoZoomCameraPosition(int y, int width);
    void setAutoZoomControlArea(int mode, int left, int top, int right);
    void setAutoZoomCrossingPointsWithType(int time, LatLng carPosition, int marginY);

    // navigation
    void setLaneEnabled(boolean show, int position);
    boolean setNaviStyle(int style);
    int getNaviStyle();
    void setNaviType(int type);
    void setNaviBypassWeakenEnable(boolean enable);
    void updateNaviBypassWeaken(List<String> navByPass, List<String> radioGroup, List<Pair<String, LatLng[]>> flag);
    void setNaviChangeRule(int naviChangeRule, float characterCode);
    ILaneGuideDelegate addLaneGuide(LaneGuideOptions options, IOnRenderLaneGuideListener listener);
    void removeLaneGuide(MapLaneGuide laneGuide);
    void setLaneGuideClickListener(IOnLaneGuideClickListener listener);
    boolean addGuideArrow(GuideArrowOptions options);
    void clearGuideArrow(int layerId);

    // data, offline and network
    void delDatabase();
    void setDatabaseEnabled(boolean enabled);
    void setHybricDatabaseEnabled(int index, boolean queryState);
    void setHybricDatabaseVersion(int index, String version);
    void setOfflineFileDir(String path);
    void setOfflineMapEnabled(boolean enabled);
    void setOnlineMapEnabled(boolean enabled);
    void deleteOfflineTiles(String filePath);
    void deleteTiles(String[] tileIds);
    boolean offlineFileDelete(String filePath);
    void offlineFileReady(String filePath);
    void setShieldedTileIds(String[] tileIds);
    List<TileId> getCurrentScreenTileIds();
    TileId getTileIdFromLonLat(double lon, double lat, int zoom);
    void setGrsCountryCode(String countryCode);
    void setNetworkMode(int type);
    void retryToAuthenticate();
    void setLogFileDir(String dir);
    void setLogPrintConsoles(boolean print);
    void debugLog(boolean enable);
    void setErrorReportListener(IOnErrorReportListener listener);

    // traffic
    void setTrafficStateDisplay(int[] states, boolean checked);
    void setTrafficIncidentDisplay(int[] states, boolean checked);
    void setTrafficIncidentDisplayByEventCode(int rank, int[] states, boolean checked);
    int[] getTrafficIncidentDisplay();
    int[] getTrafficStateDisplay();
    Result<List<String>> getTrafficCountry();
    Result<IncidentDetail> getTrafficEventDetail(String eventId, String country);
    void setOnTrafficDataListener(IOnTrafficDataListener listener);
    void setOnTrafficPoiClickListener(IOnTrafficPoiClickListener listener);
    void setFeatureCompleteListener(IOnFeatureCompleteListener listener, int underground, int seed);

    // overlays
    void setBubbleViewArea(int left, int top, int right, int bottom);
    BubbleImpl addBubble(BubbleOptions options);
    void removeCustomPoi(bcp bubble);
    void onBubbleClickListener(IOnBubbleClickListener listener);
    PointAnnotationImpl addPointAnnotation(PointAnnotationOptions options);
    void onPointAnnotationClickListener(IOnPointAnnotationClickListener listener);
    ICompassMarkerDelegate addCompassMarker(CompassMarkerOption option);
    INavigateArrowDelegate addNavigateArrow(NavigateArrowOptions options);
    IRoutelineDelegate addRouteLine(RouteLineOptions options);
    void setRouteLineClickListener(IOnRouteLineClickListener listener);
    IMarkerDelegate addMarkerEx(MarkerOptionsEx options);
    void addCustomLayer(int id, CustomLayerOption option, CustomLayerCallBack callBack);
    void addWeatherLayer(WeatherLayerCallback callback);
}
