package com.huawei.hms.maps;

import android.text.TextUtils;
import android.util.Pair;

import com.huawei.hms.maps.adv.control.NaviMapRenderController;
import com.huawei.hms.maps.adv.model.Bubble;
import com.huawei.hms.maps.adv.model.BubbleImpl;
import com.huawei.hms.maps.adv.model.BubbleOptions;
import com.huawei.hms.maps.adv.model.CompassMarkerOption;
import com.huawei.hms.maps.adv.model.CustomLayerOption;
import com.huawei.hms.maps.adv.model.FreeCameraPosition;
import com.huawei.hms.maps.adv.model.GetTileRequest;
import com.huawei.hms.maps.adv.model.GuideArrowOptions;
import com.huawei.hms.maps.adv.model.LaneGuide;
import com.huawei.hms.maps.adv.model.LaneGuideOptions;
import com.huawei.hms.maps.adv.model.MoveParameter;
import com.huawei.hms.maps.adv.model.NavigateArrow;
import com.huawei.hms.maps.adv.model.NavigateArrowOptions;
import com.huawei.hms.maps.adv.model.PointAnnotation;
import com.huawei.hms.maps.adv.model.PointAnnotationImpl;
import com.huawei.hms.maps.adv.model.PointAnnotationOptions;
import com.huawei.hms.maps.adv.model.Result;
import com.huawei.hms.maps.adv.model.RouteLine;
import com.huawei.hms.maps.adv.model.RouteLineOptions;
import com.huawei.hms.maps.adv.model.TileId;
import com.huawei.hms.maps.adv.model.TrafficPoi;
import com.huawei.hms.maps.adv.model.incidentdetail.dto.IncidentDetail;
import com.huawei.hms.maps.adv.model.navi.GuideInfo;
import com.huawei.hms.maps.adv.model.navi.listener.IOnAddLaneGuideListener;
import com.huawei.hms.maps.internal.ICancelableCallback;
import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.CompassMarker;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.LatLngBounds;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.MarkerEx;
import com.huawei.hms.maps.provider.client.tile.dto.GetTileRequestDTO;
import com.huawei.hms.maps.provider.inhuawei.ICompassMarkerDelegate;
import com.huawei.hms.maps.provider.inhuawei.IHuaweiMapDelegate;
import com.huawei.hms.maps.provider.inhuawei.ILaneGuideDelegate;
import com.huawei.hms.maps.provider.inhuawei.IMarkerDelegate;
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
import com.huawei.hms.maps.provider.util.LogManagerUtil;
import com.huawei.hms.maps.provider.util.TileProviderManager;
import com.huawei.hms.maps.utils.LogM;
import com.huawei.map.mapapi.HWMap;

import java.io.File;
import java.util.List;

/**
 * Extended map facade over IHuaweiMapDelegate. Almost every method catches Exception from the
 * delegate and logs it, so callers get a default instead of an exception: false, null, 0 or -1
 * depending on the return type. The constant groups are plain ints that share values:
 * NAVI_STYLE_NONE, PORTRAIT_NORMAL_DRIVE and MAP_STYLE_NORMAL are all 0. Passing a value from the
 * wrong group compiles and is not rejected here. In the screen-layout group, portrait values are
 * even and each landscape value is its portrait counterpart plus one: 0/1, 2/3, 4/5.
 */
public class HuaweiMapEx extends HuaweiMap {

    /**
     * No navigation style
     */
    public static final int NAVI_STYLE_NONE = 0;

    /**
     * Normal Driving Mode (Day)
     */
    public static final int NAVI_STYLE_NORMAL = 1;

    /**
     * Normal Driving Mode (Night)
     */
    public static final int NAVI_STYLE_NIGHT = 2;

    /**
     * Lane-level Navigation Mode (Day)
     */
    public static final int NAVI_LANE_STYLE_NORMAL = 3;

    /**
     * Lane-level navigation mode (night)
     */
    public static final int NAVI_LANE_STYLE_NIGHT = 4;

    /**
     * Full-screen lane-level navigation mode (day)
     */
    public static final int NAVI_LANE_FULLSCREEN_STYLE_NORMAL = 5;

    /**
     * Full-screen lane-level navigation mode (night)
     */
    public static final int NAVI_LANE_FULLSCREEN_STYLE_NIGHT = 6;

    /**
     * 4K HUD navigation mode (daytime)
     */
    public static final int NAVI_LANE_4K_STYLE_NORMAL = 7;
    
    /**
     * 4K HUD navigation mode (night)
     */
    public static final int NAVI_LANE_4K_STYLE_NIGHT = 8;
    
    /**
     * 4K HUD navigation mode (common HUD)
     */
    public static final int NAVI_LANE_4K_STYLE_HUD = 9;

    /**
     * Normal Vertical Screen Drive
     */
    public static final int PORTRAIT_NORMAL_DRIVE = 0;

    /**
     * vertical-screen lane-level navigation
     */
    public static final int PORTRAIT_4K_LANE = 2;

    /**
     * vertical-screen general navigation (4K)
     */
    public static final int PORTRAIT_4K_NORMAL = 4;

    /**
     * Normal horizontal-screen drive
     */
    public static final int LANDSCAPE_NORMAL_DRIVE = 1;

    /**
     * horizontal-screen lane-level navigation
     */
    public static final int LANDSCAPE_4K_LANE = 3;

    /**
     * horizontal-screen general navigation (4K)
     */
    public static final int LANDSCAPE_4K_NORMAL = 5;

    /**
     * Normal map mode (daytime)
     */
    public static final int MAP_STYLE_NORMAL = 0;

    /**
     * Normal map mode (night)
     */
    public static final int MAP_STYLE_NIGHT = 1;

    /**
     * simple map mode (daytime)
     */
    public static final int MAP_STYLE_SIMPLE = 2;

    /**
     * Concise map mode (night)
     */
    public static final int MAP_STYLE_SIMPLE_NIGHT = 3;

    /**
     * Both fields are assigned only in the constructor. delegate is protected so subclasses can
     * reach the same delegate that the superclass was built with.
     */
    protected IHuaweiMapDelegate delegate;
    /**
     * Holds lane-level navigation state. clearHdmiLane, setLaneData, setNavLocation, getNaviType,
     * getLaneGuide and the add-lane-guide listener all go through this field.
     */
    private NaviMapRenderController naviRenderController;

    /**
     * Listener for lane guide rendering results
     */
    public interface OnRenderLaneGuideListener {
        /**
         * Called with the render result of a lane guide added through addLaneGuide.
         */
        void onRenderLaneGuide(boolean result);
    }

    public interface onAddLaneGuideListener {
        /**
         * added callback
         *
         * @param result added results
         */
        void onResult(int result);
    }

    /**
     * Listener for map style loading.
     */
    public interface OnMapStyleListener {
        /**
         * on Load
         *
         * @param loadState load state
         */
        void onLoad(int loadState);
    }

    /**
     * Listener for traffic data.
     */
    public interface OnTrafficDataListener {
        /**
         * traffic data
         *
         * @param i traffic data state
         */
        void onTrafficData(boolean i);
    }

    /**
     * Listener interface for clicking a traffic incident icon.
     */
    public interface OnTrafficPoiClickListener {
        /**
         * TrafficPoi click
         *
         * @param trafficPoi traffic icon property
         */
        void onTrafficPoiClick(TrafficPoi trafficPoi);
    }

    /**
     * Registered through setFeatureCompleteListener together with the underground and seed values.
     */
    public interface OnFeatureCompleteListener {
        /**
         * complete callback
         */
        void onFeatureComplete();
    }

    /**
     * Listener for the map style download status
     */
    public interface OnMapStyleStatusListener {

        /**
         * status callback
         *
         * @param status status
         */
        void mapStyleStatus(int status);
    }

    /**
     * The boolean return is passed back unchanged to the delegate as the click result.
     */
    public interface OnLaneGuideClickListener {
        /**
         * click
         *
         * @param laneGuide laneguide result
         * @return whether to consume event
         */
        boolean onLaneGuideClick(LaneGuide laneGuide);
    }

    /**
     * Map error report listener
     */
    public interface ErrorReportListener {
        /**
         * error reporting
         *
         * @param errorCode error code
         * @param errorMsg  Error information
         */
        void onErrorReport(int errorCode, String errorMsg);
    }

    /**
     * Bubble click event listener
     */
    public interface OnBubbleClickListener{
        /**
         * onBubble Click
         *
         * @param bubble the clicked bubble
         */
        void onBubbleClick(Bubble bubble);
    }

    /**
     * Point annotation click event listener
     */
    public interface OnPointAnnotationClickListener {
        /**
         * Called when a point annotation is clicked
         *
         * @param pointAnnotation the clicked point annotation
         */
        void onPointAnnotationClick(PointAnnotation pointAnnotation);
    }

    /**
     * Route line click event listener
     */
    public interface OnRouteLineClickListener {
        /**
         * Called when a route line is clicked
         *
         * @param routeLine the clicked route line
         */
        void onRouteLineClick(RouteLine routeLine);
    }

    /**
     * Package-private, so maps are created from within this package around an existing delegate.
     */
    HuaweiMapEx(IHuaweiMapDelegate delegate) {
        super(delegate);
        this.delegate = delegate;
        // The controller receives this map, which means the lane data, nav location, navi type and
        // lane guide methods go through it rather than calling the delegate directly.
        this.naviRenderController = new NaviMapRenderController(this);
    }

    public void moveCamera(FreeCameraPosition update) {
        try {
            delegate.moveCamera(update);
        } catch (Exception e) {
            LogM.d("HuaweiMap", "moveCamera RemoteException: " + e.toString());
        }
    }

    public void moveCameraFrame(MoveParameter parameter) {
        try {
            delegate.moveCameraFrame(parameter);
        } catch (Exception e) {
            LogM.e("HuaweiMap", "moveCamera RemoteException: " + e.toString());
        }
    }

    /**
     * Sets whether the logo is shown
     * @param visible whether the logo is visible
     */
    public void showLogo(boolean visible){
        try {
            delegate.showLogo(visible);
        }catch (Exception e){
            LogM.d("HuaweiMap", "showLogo RemoteException: " + e.toString());
        }
    }

    /**
     * Sets whether the data version is displayed
     * @param visible Whether to display the data version
     */
    public void showDataVersion(boolean visible) {
        try {
            delegate.showDataVersion(visible);
        }catch (Exception e){
            LogM.e("HuaweiMap", "showDataVersion exception: " + e.toString());
        }
    }

    /**
     * Download the map style
     * @param listener style status callback
     */
    public void downloadMapStyle(OnMapStyleStatusListener listener) {
        try {
            // listener must not be null. It is dereferenced only when a status arrives, which
            // happens outside this try, so a null fails later rather than here.
            delegate.downloadMapStyle(new IOnMapStyleStatusListener() {
                @Override
                public void mapStyleStatus(int status) {
                    listener.mapStyleStatus(status);
                }
            });
        }catch (Exception e){
            LogM.e("HuaweiMap", "downloadMapStyle exception: " + e.toString());
        }
    }

    /**
     * Set the view type; at most three characters are accepted
     * @param viewType view type
     */
    public void setViewType(String viewType) {
        try {
            // Strings longer than three characters are rejected and not forwarded: "ABCD" is
            // dropped, while "ABC" and "" are passed on. A null viewType throws on length(), and
            // the catch below logs it.
            if (viewType.length() > 3) {
                LogM.e("HuaweiMap", "setViewType should not be more then three!");
                return;
            }
            delegate.setViewType(viewType);
        }catch (Exception e){
            LogM.d("HuaweiMap", "setViewType RemoteException: " + e.toString());
        }
    }

    /**
     * Obtain the view type
     *
     * @return view type, or null on failure
     */
    public String getViewType() {
        // Stays null if the delegate call fails.
        String result = null;
        try {
            result = delegate.getViewType();
        } catch (Exception e) {
            LogM.d("HuaweiMap", "getViewType RemoteException: " + e.toString());
        }
        return result;
    }

    /**
     * Empty database
     */
    public void delDatabase() {
        try {
            delegate.delDatabase();
        }catch (Exception e){
            LogM.d("HuaweiMap", "delDatabase RemoteException: " + e.toString());
        }
    }

    /**
     * the database state
     *
     * @param enabled enable / disable
     */
    public void setDatabaseEnabled(boolean enabled) {
        try {
            delegate.setDatabaseEnabled(enabled);
        }catch (Exception e){
            LogM.d("HuaweiMap", "setDatabaseEnabled RemoteException: " + e.toString());
        }
    }

    /**
     * set the area in which bubbles are shown
     *
     * @param left   padding left
     * @param top    padding top
     * @param right  padding right
     * @param bottom padding bottom
     */
    public void setBubbleViewArea(int left, int top, int right, int bottom) {
        try {
            delegate.setBubbleViewArea(left, top, right, bottom);
        }catch (Exception e){
            LogM.d("HuaweiMap", "setBubbleViewArea RemoteException: " + e.toString());
        }
    }

    /**
     * set the directory for offline files
     *
     * @param path directory path
     */
    public void setOfflineFileDir(String path) {
        try {
            delegate.setOfflineFileDir(path);
        }catch (Exception e){
            LogM.d("HuaweiMap", "setOfflineFileDir RemoteException: " + e.toString());
        }
    }

    /**
     * enable or disable the offline map
     *
     * @param enabled enable / disable
     */
    public void setOfflineMapEnabled(boolean enabled) {
        try {
            delegate.setOfflineMapEnabled(enabled);
        }catch (Exception e){
            LogM.d("HuaweiMap", "setOfflineMapEnabled RemoteException: " + e.toString());
        }
    }

    /**
     * enable or disable the online map
     *
     * @param  enabled enabled or disabled
     *
     */
    public void setOnlineMapEnabled(boolean enabled) {
        try {
            delegate.setOnlineMapEnabled(enabled);
        }catch (Exception e){
            LogM.d("HuaweiMap", "onlineMapEnabled RemoteException: " + e.toString());
        }
    }

    /**
     * enable or disable weakening of navigation bypass roads
     *
     * @param velocityUpLimit enable / disable
     */
    public void setNaviBypassWeakenEnable(boolean velocityUpLimit) {
        try {
            delegate.setNaviBypassWeakenEnable(velocityUpLimit);
        }catch (Exception e){
            LogM.d("HuaweiMap", "naviBypassWeakenEnable RemoteException: " + e.toString());
        }
    }



    /**
     * set whether the scale is visible
     *
     * @param visible scale visibility
     */
    public void setScaleVisible(boolean visible) {
        try {
            delegate.setScaleVisible(visible);
        }catch (Exception e){
            LogM.d("HuaweiMap", "setScaleVisible RemoteException: " + e.toString());
        }
    }

    /**
     * set Scale Unit, only 0 and 1 are accepted
     *
     * @param unit types
     */
    public void setScaleUnit(int unit) {
        try {
            // Only 0 and 1 are forwarded. Any other unit is logged and dropped without changing
            // the scale.
            if (unit == 0 || unit == 1) {
                delegate.setScaleUnit(unit);
            } else {
                LogM.d("HuaweiMap", "setScaleUnit param type is invalid");
            }
        }catch (Exception e){
            LogM.d("HuaweiMap", "setScaleUnit RemoteException: " + e.toString());
        }
    }

    /**
     * set Scale Density
     *
     * @param density densityscale
     */
    public void setScaleDensity(float density) {
        try {
            delegate.setScaleDensity(density);
        }catch (Exception e){
            LogM.e("HuaweiMap", "setScaleDensity RemoteException: " + e.toString());
        }
    }

    /**
     * set Scale Gravity
     *
     * @param gravity orientation.
     */
    public void setScaleGravity(int gravity) {
        try {
            delegate.setScaleGravity(gravity);
        }catch (Exception e){
            LogM.d("HuaweiMap", "setScaleGravity RemoteException: " + e.toString());
        }
    }

    /**
     * Set the coordinates of the scale
     *
     * @param x x coordinate
     * @param y y coordinate
     */
    public void setScaleLocation(int x, int y) {
        try {
            delegate.setScaleLocation(x, y);
        }catch (Exception e){
            LogM.d("HuaweiMap", "setScaleLocation RemoteException: " + e.toString());
        }
    }

    /**
     * set the sky image.
     *
     * @param style sky image
     */
    public void setSkyImage(String style) {
        try {
            delegate.setSkyImage(style);
        }catch (Exception e){
            LogM.e("HuaweiMap", "set sky image exception: " + e.toString());
        }
    }

    /**
     * set the auto zoom levels
     */
    public boolean setAutoZoomLevel(int threshold, float zoomIn, float zoomOut) {
        try {
            // Returns false on failure, just as when the delegate rejects the levels.
            return delegate.setAutoZoomLevel(threshold, zoomIn, zoomOut);
        } catch (Exception e) {
            LogM.d("HuaweiMap", "setAutoZoomLevel RemoteException: " + e.toString());
            return false;
        }
    }

    /**
     *
     * set Automatic Zoom Function
     *
     * @param autoZoom autoZoom
     */
    public void setAutoZoom(boolean autoZoom) {
        try {
            delegate.setAutoZoom(autoZoom);
        }catch (Exception e){
            LogM.d("HuaweiMap", "setAutoZoom RemoteException: " + e.toString());
        }
    }

    /**
     * set data reuse for the given type
     *
     * @param type type
     */
    public boolean setDataReuse(int type, List<Integer> data) {
        try {
            // Returns false on failure. data is forwarded without any check.
            return delegate.setDataReuse(type, data);
        } catch (Exception e) {
            LogM.d("HuaweiMap", "setDataReuse RemoteException: " + e.toString());
            return false;
        }
    }

    /**
     * set the minimum tilt for auto zoom.
     *
     * @param tilt tilt
     */
    public boolean setAutoZoomMinTilt(int linkId ,float tilt) {
        try {
            // Returns false on failure. linkId and tilt are forwarded unchanged.
            return delegate.setAutoZoomMinTilt(linkId , tilt);
        } catch (Exception e) {
            LogM.d("HuaweiMap", "setAutoZoomMinTilt RemoteException: " + e.toString());
            return false;
        }
    }

    /**
     * Set the camera position used by auto zoom
     */
    public void setAutoZoomCameraPosition(int y, int width) {
        try {
            delegate.setAutoZoomCameraPosition(y, width);
        }catch (Exception e){
            LogM.d("HuaweiMap", "setAutoZoomCameraPosition RemoteException: " + e.toString());
        }
    }

    /**
     * Set up Automatic Zoom Control Area.
     *
     * @param mode mode
     */
    public void setAutoZoomControlArea(int mode, int left, int top, int right) {
        try {
            delegate.setAutoZoomControlArea(mode, left, top, right);
        }catch (Exception e){
            LogM.d("HuaweiMap", "setAutoZoomControlArea RemoteException: " + e.toString());
        }
    }

    /**
     * switch Lamp Function
     *
     * @param shutoff stop
     */
    public void setLampDisabled(boolean shutoff) {
        try {
            delegate.setLampDisabled(shutoff);
        }catch (Exception e){
            LogM.e("HuaweiMap", "setLampDisabled RemoteException: " + e.toString());
        }
    }

    /**
     * set an auto zoom crossing point with its type.
     */
    public void setAutoZoomCrossingPointsWithType(int time, LatLng carMap, int nMarginY) {
        try {
            delegate.setAutoZoomCrossingPointsWithType(time, carMap, nMarginY);
        }catch (Exception e){
            LogM.d("HuaweiMap", "setAutoZoomCrossingPointsWithType RemoteException: " + e.toString());
        }
    }

    /**
     * Clear lane-level data.
     */
    public void clearHdmiLane() {
        // Goes through the render controller, not the delegate, and has no try. Exceptions from
        // the controller reach the caller.
        naviRenderController.clear();
    }

    /**
     * set the lane guidance data
     *
     * @param left guide info
     */
    public void setLaneData(GuideInfo left) {
        naviRenderController.setLaneData(left);
    }

    /**
     * Whether to display lane lines
     *
     * @param show Whether to display lane lines
     */
    public void setLaneEnabled(boolean show, int position) {
        try {
            delegate.setLaneEnabled(show, position);
        }catch (Exception e){
            LogM.i("HuaweiMap", "setLaneEnabled RemoteException: " + e.toString());
        }
    }

    /**
     * set the navigation style, see the NAVI_* constants
     *
     * @param isNight style
     */
    public boolean setNaviStyle(int isNight) {
        // Stays false if the delegate call fails, just as for a rejected style.
        boolean result = false;
        try {
            result = delegate.setNaviStyle(isNight);
        } catch (Exception e) {
            LogM.d("HuaweiMap", "setNaviStyle RemoteException: " + e.toString());
        }
        return result;
    }

    /**
     * Obtain the navigation style
     */
    public int getNaviStyle() {
        // On failure this returns 0, the same value as NAVI_STYLE_NONE. A failed read cannot be
        // told apart from "no navigation style".
        int result = 0;
        try {
            result = delegate.getNaviStyle();
        } catch (Exception e) {
            LogM.d("HuaweiMap", "getMapType RemoteException: " + e.toString());
        }
        return result;
    }

    /**
     * Set whether 3D terrain is rendered
     *
     * @param enable true enable false disable
     */
    public void render3DTerrain(boolean enable) {
        try {
            delegate.render3DTerrain(enable);
        }catch (Exception e){
            LogM.e("HuaweiMap", "RemoteException: " + e.toString());
        }
    }

    /**
     * Set the display priority of 3D landmarks
     *
     * @param priority priority
     */
    public void set3DLandmarkDisplayPriority(int priority) {
        try {
            delegate.set3DLandmarkDisplayPriority(priority);
        }catch (Exception e){
            LogM.d("HuaweiMap", "set3DLandmarkDisplayPriority RemoteException: " + e.toString());
        }
    }

    /**
     * Set whether to display 3D building shadow
     *
     * @param isShow    true Display false Do not display
     */
    public boolean setShadowSwitchTilt(boolean isShow){
        try {
            // Falls through to false below on failure.
            return delegate.setShadowSwitchTilt(isShow);
        }catch (Exception e){
            LogM.d("HuaweiMap", "setShadowSwitchTilt RemoteException: " + e.toString());
        }
        return false;
    }

    /**
     * Setting Three-Dimensional Buildings
     *
     * @param enable isEnable
     */
    public void set3dBuildingEnabled(boolean enable) {
        try {
            delegate.set3dBuildingEnabled(enable);
        }catch(Exception e){
            LogM.d("HuaweiMap", "set3dBuildingEnabled RemoteException: " + e.toString());
        }
    }

    /**
     * Set whether zooming uses a fixed point
     */
    public void setZoomByFixedPoint(boolean zoomLevel, int format, int height) {
        try {
            delegate.setZoomByFixedPoint(zoomLevel, format, height);
        }catch (Exception e){
            LogM.d("HuaweiMap", "setZoomByFixedPoint RemoteException: " + e.toString());
        }
    }

    public boolean isConstructBuilding() {
        // Stays false if the delegate call fails, so a failure reads as "not constructing".
        boolean isConstruct = false;
        try{
            isConstruct = delegate.isConstructBuilding();
        }catch (Exception e){
            LogM.d("HuaweiMap", "isConstructBuilding RemoteException: " + e.toString());
        }
        return isConstruct;
    }

    /**
     * set whether tilt updates are applied
     *
     * @param north enable / disable
     */
    public void setTiltUpdate(boolean north) {
        try {
            delegate.setTiltUpdate(north);
        }catch (Exception e){
            LogM.d("HuaweiMap", "setTiltUpdate RemoteException: " + e.toString());
        }
    }

    /**
     * Set the navigation location on the render controller.
     */
    public void setNavLocation(int naviLatLng, int naviLon, float naviAngle) {
        naviRenderController.setNavLocation(naviLatLng, naviLon, naviAngle);
    }

    /**
     * Set the navigation type
     *
     * @param type type of navigation
     */
    public void setNaviType(int type) {
        try {
            delegate.setNaviType(type);
        }catch (Exception e){
            LogM.d("HuaweiMap", "setNaviType RemoteException: " + e.toString());
        }
    }

    /**
     * Obtain the navigation type from the render controller
     */
    public int getNaviType() {
        return naviRenderController.getNaviType();
    }

    /**
     * set Lane Guide Click Listener
     *
     * @param listener Clicking the Laneguide event
     */
    public void setLaneGuideClickListener(OnLaneGuideClickListener listener) {
        LogM.d("HuaweiMap", "setLaneGuideClickListener: ");
        try {
            // A null listener returns before the delegate is called. A null therefore cannot
            // replace a listener registered earlier; that listener stays as it was.
            if (listener == null) {
                LogM.w("HuaweiMap", "laneGuideClick listener is null");
                return;
            }
            delegate.setLaneGuideClickListener(new IOnLaneGuideClickListener() {

                @Override
                public boolean onLaneGuideClick(LaneGuide laneGuide) {
                    return listener.onLaneGuideClick(laneGuide);
                }
            });
        }catch(Exception e){
            LogM.e("HuaweiMap", "setLaneGuideClickListener exception: " + e.toString());
        }
    }

    /**
     * Release the laneguide listener
     */
    public void releaseLaneGuideListener() {
        // Clears the same lane data as clearHdmiLane and then releases the controller's listener.
        // Neither step is guarded by a try.
        naviRenderController.clear();
        naviRenderController.releaseListener();
    }

    /**
     * set Error Listener
     *
     * @param listener Error event registration interface
     */
    public void setErrorReportListener(ErrorReportListener listener) {
        LogM.d("HuaweiMap", "setErrorReportListener: ");
        try {
            // A null listener returns before the delegate is called, leaving any earlier
            // registration untouched.
            if(listener == null){
                LogM.w("HuaweiMap", "Error report listener is null");
                return;
            }
            delegate.setErrorReportListener(new IOnErrorReportListener() {
                @Override
                public void onErrorReport(int errid, String message) {
                    listener.onErrorReport(errid, message);
                }
            });
        }catch (Exception e){
            LogM.e("HuaweiMap", "setErrorReportListener exception: " + e.toString());
        }
    }

    /**
     * Enable or disable on-request rendering
     * @param debugEnable enable / disable
     */
    public void setRequestRenderEnabled(boolean debugEnable){
        try {
            delegate.setRequestRenderEnabled(debugEnable);
        }catch (Exception e){
            LogM.e("HuaweiMap", "setRequestRenderEnabled RemoteException: " + e.toString());
        }
    }

    /**
     * set Log File Path
     *
     * @param dir Log File Path
     */
    public void setLogFileDir(String dir) {
        try {
            delegate.setLogFileDir(dir);
        }catch (Exception e){
            LogM.d("HuaweiMap", "setStyleDir RemoteException: " + e.toString());
        }
    }

    /**
     * set the log directory for the log manager and the map
     *
     * @param dir Log File Path
     */
    public void setLogFileDirs(String dir) {
        try {
            // The log manager is configured first, then the map. setLogFileDir catches its own
            // exceptions, so the outer catch only sees failures from LogManagerUtil.
            LogManagerUtil.setLogDir(dir);
            setLogFileDir(dir);
        }catch (Exception e){
            LogM.d("HuaweiMap", "setLogFileDirs RemoteException: " + e.toString());
        }
    }

    /**
     * print to console
     *
     * @param isPrint is/not
     */
    public void setLogPrintConsoles(boolean isPrint) {
        try {
            delegate.setLogPrintConsoles(isPrint);
        }catch (Exception e){
            LogM.d("HuaweiMap", "setStyleDir RemoteException: " + e.toString());
        }
    }

    /**
     * set Resource Root Directory
     *
     * @param path Resource Root Directory
     */
    public void setStyleDir(String path) {
        try {
            delegate.setStyleDir(path);
        }catch (Exception e){
            LogM.d("HuaweiMap", "setStyleDir RemoteException: " + e.toString());
        }
    }

    /**
     * set the 3D terrain scale.
     *
     * @param type scale
     */
    public void terrain3DScale(float type) {
        try {
            delegate.terrain3DScale(type);
        }catch(Exception e) {
            LogM.e("HuaweiMap", "RemoteException: " + e.toString());
        }
    }

    /**
     * set whether to enable sphere
     *
     * @param enable enable/disable
     */
    public boolean setSphere(boolean enable){
        LogM.d("HuaweiMap", "setSphere: " + enable);
        try {
            // Returns false on failure, just as when the delegate refuses the change.
            return delegate.setSphere(enable);
        }catch (Exception e){
            LogM.e("HuaweiMap", "setSphere exception: " + e.toString());
            return false;
        }
    }

    /**
     * confirm isSphere
     */
    public boolean isSphere(){
        LogM.d("HuaweiMap", "isSphere: ");
        try {
            // Returns false on failure, so a failure reads as "not a sphere".
            return delegate.isSphere();
        }catch (Exception e){
            LogM.e("HuaweiMap", "setSphere exception: " + e.toString());
            return false;
        }
    }

    public List<TileId> getCurrentScreenTileIds() {
        LogM.d("HuaweiMap", "getCurrentScreenTileIds: ");
        // Returns null, not an empty list, when the delegate call fails.
        List<TileId> tileIds = null;
        try {
            tileIds = delegate.getCurrentScreenTileIds();
        } catch (Exception e) {
            LogM.e("HuaweiMap", "getCurrentScreenTileIds exception: " + e.toString());
        }
        return tileIds;
    }

    /**
     * Argument order is longitude first, then latitude, the reverse of LatLng. zoom selects the
     * tile level.
     */
    public TileId getTileIdFromLonLat(double lon, double lat, int zoom) {
        LogM.d("HuaweiMap", "getTileIdFromLonLat: ");
        TileId tileId = null;
        try {
            // Returns null when the delegate call fails.
            tileId = delegate.getTileIdFromLonLat(lon, lat, zoom);
        } catch (Exception e) {
            LogM.e("HuaweiMap", "getTileIdFromLonLat exception: " + e.toString());
        }
        return tileId;
    }

    /**
     * set Grs Country Code
     *
     * @param countryCode country code
     */
    public void setGrsCountryCode(String countryCode){
        LogM.d("HuaweiMap", "setGrsCountryCode: " + countryCode);
        try {
            delegate.setGrsCountryCode(countryCode);
        }catch (Exception e){
            LogM.e("HuaweiMap", "setGrsCountryCode exception: " + e.toString());
        }
    }

    /**
     * set the navigation change rule
     */
    public void setNaviChangeRule(int naviChangeRule,float characterCode){
        LogM.d("HuaweiMap", "setNaviChangeRule: "+naviChangeRule);
        try {
            delegate.setNaviChangeRule(naviChangeRule,characterCode);
        }catch (Exception e){
            LogM.e("HuaweiMap", "setNaviChangeRule exception: " + e.toString());
        }
    }
    /**
     * Deletion of Offline Map Data
     *
     * @param filePath Resource Address
     */
    public void deleteOfflineTiles(String filePath){
        try {
            delegate.deleteOfflineTiles(filePath);
        }catch (Exception e){
            LogM.e("HuaweiMap", "showDataVersion exception: " + e.toString());
        }
    }

    public void deleteTiles(String[] tileIds){
        try {
            delegate.deleteTiles(tileIds);
        }catch (Exception e){
            LogM.d("HuaweiMap", "deleteTiles RemoteException: " + e.toString());
        }
    }

    /**
     * Delete an offline map file
     *
     * @param filePath Resource Address
     */
    public boolean offlineFileDelete(String filePath){
        try {
            // Returns false on failure, just as when the file could not be deleted.
            return delegate.offlineFileDelete(filePath);
        }catch (Exception e){
            LogM.d("HuaweiMap", "offlineFileDelete RemoteException: " + e.toString());
            return false;
        }
    }

    /**
     * Notify that an offline map file is ready
     *
     * @param filePath Resource Address
     */
    public void offlineFileReady(String filePath){
        try {
            delegate.offlineFileReady(filePath);
        }catch (Exception e){
            LogM.d("HuaweiMap", "offlineFileReady RemoteException: " + e.toString());
        }
    }

    /**
     * Show Traffic State Icon
     *
     * @param trafficStates States, at most 10
     * @param checked IsDisplay
     */
    public void setTrafficStateDisplay(int[] trafficStates , boolean checked){
        try {
            // More than 10 entries drops the whole call; the array is not truncated. A null array
            // throws on length and is logged by the catch.
            if(trafficStates.length > 10){
                LogM.i("HuaweiMap" , "The number of transmissions cannot exceed 10");
                return;
            }
            delegate.setTrafficStateDisplay(trafficStates , checked);
        }catch (Exception e){
            LogM.d("HuaweiMap", "setTrafficStateDisplay RemoteException: " + e.toString());
        }}

    /**
     * Show Road Event Icon
     *
     * @param trafficStates States, at most 20
     * @param checked IsDisplay
     */
    public void setTrafficIncidentDisplay(int[] trafficStates , boolean checked){
        try {
            // The limit here is 20 entries, double that of the two sibling methods. Anything
            // longer is dropped entirely.
            if(trafficStates.length > 20){
                LogM.i("HuaweiMap" , "The number of transmissions cannot exceed 20");
                return;
            }
            delegate.setTrafficIncidentDisplay(trafficStates , checked);
        }catch (Exception e){
            LogM.d("HuaweiMap", "setTrafficIncidentDisplay RemoteException: " + e.toString());
        }}

    /**
     * Show Road Event Icon
     *
     * @param trafficStates States, at most 10
     * @param checked IsDisplay
     * @param trafficIncidentRank type
     */
    public void setTrafficIncidentDisplayByEventCode(int trafficIncidentRank, int[] trafficStates , boolean checked){
        try {
            // More than 10 entries drops the whole call, including trafficIncidentRank.
            if(trafficStates.length > 10){
                LogM.i("HuaweiMap" , "The number of transmissions cannot exceed 10");
                return;
            }
            delegate.setTrafficIncidentDisplayByEventCode(trafficIncidentRank, trafficStates , checked);
        }catch (Exception e){
            LogM.d("HuaweiMap", "setTrafficIncidentDisplayByEventCode RemoteException: " + e.toString());
        }
    }

    public int[] getTrafficIncidentDisplay() {
        try {
            // Returns null on failure, so callers must handle null as well as an empty array.
            return delegate.getTrafficIncidentDisplay();
        } catch (Exception e) {
            LogM.d("HuaweiMap", "getTrafficIncidentDisplay RemoteException: " + e.toString());
        }
        return null;
    }

    public int[] getTrafficStateDisplay() {
        try {
            // Returns null on failure, so callers must handle null as well as an empty array.
            return delegate.getTrafficStateDisplay();
        } catch (Exception e) {
            LogM.d("HuaweiMap", "getTrafficStateDisplay RemoteException: " + e.toString());
        }
        return null;
    }

    public Result<List<String>> getTrafficCountry() {
        try {
            // Returns null on failure, not a Result instance.
            return delegate.getTrafficCountry();
        } catch (Exception e) {
            LogM.d("HuaweiMap", "getTrafficCountry RemoteException: " + e.toString());
        }
        return null;
    }

    public Result<IncidentDetail> getTrafficEventDetail(String eventId, String country) {
        try {
            // Returns null on failure, not a Result instance.
            return delegate.getTrafficEventDetail(eventId, country);
        } catch (Exception e) {
            LogM.d("HuaweiMap", "getTrafficEventDetail RemoteException: " + e.toString());
        }
        return null;
    }

    /**
     * Listening to traffic information
     *
     * @param listener Traffic Information Listener
     */
    public void setOnTrafficDataListener(OnTrafficDataListener listener) {
        try {
            // A wrapper is always registered, even for a null listener. In that case incoming
            // traffic data is received and dropped.
            IOnTrafficDataListener mOnTrafficDataListener = new IOnTrafficDataListener() {
                @Override
                public void onTrafficData(boolean b) {
                    if (listener != null) {
                        listener.onTrafficData(b);
                    }
                }
            };
            delegate.setOnTrafficDataListener(mOnTrafficDataListener);
        } catch (Exception e) {
            LogM.d("HuaweiMap", "setOnTrafficDataListener RemoteException: " + e.toString());
        }
    }

    /**
     * set Traffic Poi Click Listener
     *
     * @param listener Traffic Icon Click Interface
     */
    public void setOnTrafficPoiClickListener(OnTrafficPoiClickListener listener) {
        try {
            // A wrapper is always registered, even for a null listener, in which case clicks are
            // dropped.
            IOnTrafficPoiClickListener mOnTrafficPoiClickListener = new IOnTrafficPoiClickListener() {
                @Override
                public void onTrafficPoiClick(TrafficPoi trafficPoi) {
                    if (listener != null) {
                        listener.onTrafficPoiClick(trafficPoi);
                    }
                }
            };
            delegate.setOnTrafficPoiClickListener(mOnTrafficPoiClickListener);
        } catch (Exception e) {
            LogM.d("HuaweiMap", "setOnTrafficPoiClickListener RemoteException: " + e.toString());
        }
    }

    /**
     * Set the listener called when features complete
     *
     * @param listener feature complete listener
     */
    public void setFeatureCompleteListener(OnFeatureCompleteListener listener, int underground, int seed) {
        try {
            // A wrapper is always registered, even for a null listener. underground and seed are
            // forwarded unchanged.
            IOnFeatureCompleteListener mOnFeatureCompleteListener = new IOnFeatureCompleteListener() {
                @Override
                public void onFeatureComplete() {
                    if (listener != null) {
                        listener.onFeatureComplete();
                    }
                }
            };
            delegate.setFeatureCompleteListener(mOnFeatureCompleteListener, underground, seed);
        } catch (Exception e) {
            LogM.d("HuaweiMap", "setFeatureCompleteListener RemoteException: " + e.toString());
        }
    }

    /**
     * set whether to enable animation
     */
    public void setStyleChangeAnimationEnable(boolean switchOff){
        LogM.d("HuaweiMap", "setStyleChangeAnimationEnable: " + switchOff);
        try {
            delegate.setStyleChangeAnimationEnable(switchOff);
        }catch (Exception e){
            LogM.e("HuaweiMap", "setStyleChangeAnimationEnable exception: " + e.toString());
        }
    }

    /**
     * set the normal map style, see the MAP_STYLE_* constants
     *
     * @param style style
     */
    public boolean setNormalMapStyle(int style){
        try {
            return delegate.setNormalMapStyle(style);
        }catch (Exception e){
            LogM.d("HuaweiMap", "setNormalMapStyle RemoteException: " + e.toString());
            return false;
        }
    }

    /**
     * Get the normal map style.
     */
    public int getNormalMapStyle(){
        try {
            return delegate.getNormalMapStyle();
        }catch (Exception e){
            LogM.d("HuaweiMap", "getNormalMapStyle RemoteException: " + e.toString());
            // On failure this returns 0, the same value as MAP_STYLE_NORMAL. A failed read looks
            // like the normal daytime style.
            return 0;
        }
    }

    /**
     * Retry authentication when called with a true status and mode 0
     *
     * @param switchOff network status
     * @param debugEnable mode
     */
    public void setNetworkStatusMode(boolean switchOff, int debugEnable){
        // Re-authentication runs only when switchOff is true and debugEnable is 0. Every other
        // combination returns without touching the delegate.
        if(debugEnable == 0 && switchOff){
            try {
                delegate.retryToAuthenticate();
            } catch (Throwable e) {
                LogM.e("HuaweiMap", "setNetworkStatusMode retryAuth error");
            }
        }
    }

    /**
     * Setting Debugging Switches
     *
     * @param debugEnable isOpen
     */
    public void debugLog(boolean debugEnable){
        try {
            delegate.debugLog(debugEnable);
        }catch (Exception e){
            LogM.d("HuaweiMap", "debugLog RemoteException: " + e.toString());
        }
    }

    /**
     * Set the tile request listener; only type 2 (satellite) is handled
     *
     * @param mapTilesType type
     * @param tileRequestListener listener
     */
    public void setTileRequestListener(int mapTilesType, TileRequestListener tileRequestListener) {
        // Only map tile type 2 is handled. Every other value falls to the default branch and
        // returns silently, with no listener registered and nothing logged.
        switch (mapTilesType) {
            // Only this case registers a tile listener.
            case 2:
                try {
                    TileProviderManager.TileRequestListener listener = new TileProviderManager.TileRequestListener() {

                        @Override
                        public boolean getTile(GetTileRequestDTO mapTileRequest,
                            TileProviderManager.TileRequestCallback callback) {
                            // Adapts the provider callback to the public TileRequestCallback
                            // interface. Bytes and request id are passed through unchanged in both
                            // directions.
                            TileRequestCallback reportCallback = new TileRequestCallback() {
                                @Override
                                public void onResponse(byte[] bytes, int requestId) {
                                    callback.onResponse(bytes, requestId);
                                }

                                @Override
                                public void onFailure(int requestId) {
                                    callback.onFailure(requestId);
                                }
                            };
                            // A new GetTileRequest is built on every call. The object passed to
                            // cancelTile is therefore never the same instance that getTile
                            // received, so listeners must match requests by content, such as the
                            // tile id, not by identity.
                            return tileRequestListener.getTile(buildTileRequest(mapTileRequest), reportCallback);
                        }

                        @Override
                        public boolean cancelTile(GetTileRequestDTO mapTileRequest) {
                            return tileRequestListener.cancelTile(buildTileRequest(mapTileRequest));
                        }
                    };
                    // Satellite mode is enabled on the delegate before the listener is registered.
                    // If that call throws, the catch skips the registration, so no listener is
                    // ever installed without the mode being set.
                    delegate.setMapTypeSatelliteEnable();
                    // Registration goes through a static call on TileProviderManager, not through
                    // this map's delegate.
                    TileProviderManager.setTileRequestListener(listener);
                }catch (Exception e){
                    LogM.d("HuaweiMap", "debugLog RemoteException: " + e.toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Setting Custom Layer
     *
     * @param customLayerOption setCustomLayer
     * @param  customLayerCallBack Listener
     */
    public void addCustomLayer(CustomLayerOption customLayerOption, CustomLayerCallBack customLayerCallBack){
        try {
            // This method always passes -1 as the layer id. addPublicLayer is the variant that
            // takes the id from the caller.
            delegate.addCustomLayer(-1,customLayerOption, customLayerCallBack);
        }catch (Exception e){
            LogM.e("HuaweiMap", "RemoteException: " + e.toString());
        }
    }


    /**
     * Same delegate call as addCustomLayer, except that the caller supplies the layer id.
     */
    public void addPublicLayer(int id,CustomLayerOption customLayerOption, CustomLayerCallBack customLayerCallBack){
        try {
            delegate.addCustomLayer(id,customLayerOption, customLayerCallBack);
        }catch (Exception e){
            LogM.e("HuaweiMap", "RemoteException: " + e.toString());
        }
    }


    /**
     * Add a guide arrow
     *
     * @param guideArrowOptions guide arrow options
     */
    public boolean addGuideArrow(GuideArrowOptions guideArrowOptions) {
        try {
            // Returns false on failure, just as when the arrow was not added.
            return delegate.addGuideArrow(guideArrowOptions);
        } catch (Exception e) {
            LogM.d("HuaweiMap", "clearGuideArrow RemoteException: " + e.toString());
        }
        return false;
    }

    /**
     * Clear a guide arrow.
     *
     * @param layerId layer id
     */
    public void clearGuideArrow(int layerId) {
        try {
            delegate.clearGuideArrow(layerId);
        } catch (Exception e) {
            LogM.d("HuaweiMap", "clearGuideArrow RemoteException: " + e.toString());
        }
    }

    /**
     * set whether buildings are rounded
     *
     * @param enable enable/disable
     */
    public void setBuildingRounding(boolean enable){
        try {
            delegate.setBuildingRounding(enable);
        }catch (Exception e){
            LogM.d("HuaweiMap", "setBuildingRounding RemoteException: " + e.toString());
        }
    }

    /**
     * set ViewPoint
     *
     * @param width width, must be larger than 0
     * @return whether the view point was applied
     */
    public boolean setViewPoint(int width){
        try {
            // width must be strictly positive. 0 and negative values return false without reaching
            // the delegate.
            if(width > 0){
                return delegate.setViewPoint(width);
            }else {
                LogM.i("HuaweiMap", "width cannot be less than 0");
                return false;
            }
        }catch (Exception e){
            LogM.d("HuaweiMap", "setViewPoint RemoteException: " + e.toString());
        }
        return false;
    }

    /**
     * Set whether 3D building shadows are shown
     *
     * @param langsw isShadow
     * @return whether the switch was applied
     */
    public boolean setShadowSwitch(boolean langsw){
        try {
            // Returns false on failure, just as when the switch was refused.
            return delegate.setShadowSwitch(langsw);
        }catch (Exception e){
            LogM.d("HuaweiMap", "setShadowSwitch RemoteException: " + e.toString());
        }
        return false;
    }

    /**
     * Set whether building animation is enabled
     *
     * @param enable is BuildingAnimation
     */
    public void setBuildingAnimationEnabled(boolean enable){
        try {
            delegate.setBuildingAnimationEnabled(enable);
        }catch (Exception e){
            LogM.e("HuaweiMap", "setBuildingAnimationEnabled RemoteException: " + e.toString());
        }
    }

    /**
     * Animate the camera together with a marker and a route line.
     */
    public void setMarkerAndLineWithAnimateCamera(CameraUpdate update, long duration, MarkerEx carMarker, RouteLine route, int markerId){
        try {
            // carMarker must not be null: its id is read inside the try, so a null is only logged.
            // markerId is passed separately from the car marker's own id.
            delegate.setMarkerAndLineWithAnimateCamera(update, duration,carMarker.getId(),route, markerId);
        }catch (Exception e){
            LogM.d("HuaweiMap", "setMarkerAndLineWithAnimateCamera RemoteException: " + e.toString());
        }
    }

    /**
     * Animate the camera together with a marker
     *
     * @param durationMs durationMs
     */
    public void animateCameraWithMarker(CameraUpdate update, long durationMs,Marker marker){
        try {
            // Only a positive duration animates. 0 or a negative value is logged and ignored. A
            // null marker fails at getId inside the try and is only logged.
            if(durationMs > 0) {
                delegate.animateCameraWithMarker(update, durationMs,marker.getId());
            }else{
                LogM.i("HuaweiMap", "duration cannot be less than 0");
            }
        }catch (Exception e){
            LogM.d("HuaweiMap", "animateCameraWithMarker RemoteException: " + e.toString());
        }
    }

    /**
     * Enable or disable a hybrid database
     *
     * @param queryState enable / disable
     */
    public void setHybricDatabaseEnabled(int index ,boolean queryState){
        try {
            delegate.setHybricDatabaseEnabled(index ,queryState);
        }catch (Exception e){
            LogM.d("HuaweiMap", "setHybricDatabaseEnabled RemoteException: " + e.toString());
        }
    }

    /**
     * Set the version of a hybrid database
     *
     * @param version value
     */
    public void setHybricDatabaseVersion(int index ,String version){
        try {
            delegate.setHybricDatabaseVersion(index ,version);
        }catch (Exception e){
            LogM.d("HuaweiMap", "setHybricDatabaseVersion RemoteException: " + e.toString());
        }
    }

    /**
     * Set Network Mode Type.
     *
     * @param type type
     */
    public void setNetworkMode(int type){
        try {
            delegate.setNetworkMode(type);
        }catch (Exception e){
            LogM.e("HuaweiMap", "setNetworkMode RemoteException: " + e.toString());
        }
    }

    /**
     * Animate the camera with a fly animation
     *
     * @param update target camera position
     * @param durationMs duration, must be larger than 0
     * @param factor fly animation value
     * @param isFinish Callbacks
     */
    public void animateCameraByFly(CameraPosition update, long durationMs, float factor, final CancelableCallback isFinish){
        try {
            // A non-positive duration skips the animation entirely. The callback is then never
            // invoked, neither onFinish nor onCancel.
            if(durationMs > 0){
                ICancelableCallback.Stub cancelableCallback = new ICancelableCallback.Stub() {

                    @Override
                    public void onFinish() {
                        // isFinish may be null. The animation still runs and its end events are
                        // dropped.
                        if (isFinish != null) {
                            isFinish.onFinish();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (isFinish != null) {
                            isFinish.onCancel();
                        }
                    }
                };
                // This overload also forwards factor; the three-argument overload below does not.
                delegate.animateCameraByFly(update,durationMs, factor, cancelableCallback);
            }else{
                LogM.i("HuaweiMap", "durationMs cannot be less than 0");
            }
        } catch (Exception e) {
            LogM.d("HuaweiMap", "animateCameraByFly RemoteException: " + e.toString());
        }
    }

    /**
     * Animate the camera to bounds around a center
     *
     * @param update bounds
     * @param position center
     * @param durationMs Execution time, in milliseconds
     */
    public void animateCameraWithBoundsCenter(LatLngBounds update, LatLng position, int durationMs){
        try {
            // durationMs is an int here, unlike the long used by the other animation methods.
            // Non-positive values are ignored.
            if (durationMs > 0) {
                delegate.animateCameraWithBoundsCenter(update, position, durationMs);
            }else{
                LogM.i("HuaweiMap", "duration cannot be less than 0");
            }
        } catch (Exception e) {
            LogM.d("HuaweiMap", "animateCameraWithBoundsCenter RemoteException: " + e.toString());
        }
    }

    /**
     * Animate the camera with a marker bound to the lane guide state
     *
     * @param cameraPosition target camera position
     * @param durationMs duration
     * @param marker marker
     * @param profile lane guide
     * @return result, -1 on failure
     */
    public int animateCameraWithMarkerBoundToLaneGuideState(CameraPosition cameraPosition, long durationMs, Marker marker, LaneGuide profile){
        try {
            // marker must not be null. Its id, not the marker object, is what the delegate
            // receives.
            return delegate.animateCameraWithMarkerBoundToLaneGuideState(cameraPosition, durationMs, marker.getId() ,profile);
        } catch (Exception e) {
            LogM.d("HuaweiMap", "animateCameraWithMarkerBoundToLaneGuideState RemoteException: " + e.toString());
        }
        // -1 is returned whenever the call fails, including when marker is null, because getId is
        // evaluated inside the try.
        return -1;
    }

    /**
     * set Shielding Tile.
     *
     * @param shieldedTileIds shielded tile ids
     */
    public void setShieldedTileIds(String []shieldedTileIds){
        // Unlike the other delegate calls in this class, this one has no try block. Any exception
        // from the delegate reaches the caller.
        delegate.setShieldedTileIds(shieldedTileIds);
    }

    public void setDensityRatio(float renderThreadPriority){
        try {
            delegate.setDensityRatio(renderThreadPriority);
        }catch (Exception e){
            LogM.e("HuaweiMap", "setDensityRatio RemoteException: " + e.toString());
        }
    }

    public void setDensity(float density){
        try {
            // Only a strictly positive density is forwarded. 0 and negative values are logged and
            // dropped.
            if (density > 0) {
                delegate.setDensity(density);
            }else {
                LogM.e("HuaweiMap", "the density should be larger than 0");
            }
        }catch (Exception e){
            LogM.e("HuaweiMap", "setDensity RemoteException: " + e.toString());
        }
    }

    public void updateNaviBypassWeaken(List<String> navByPass, List<String> radioGroup, List<Pair<String, LatLng[]>> flag) {
        try {
            delegate.updateNaviBypassWeaken(navByPass, radioGroup, flag);
        } catch (Exception e) {
            LogM.e("HuaweiMap", "updateNaviBypassWeaken exception: " + e.toString());
        }
    }
    /**
     * Public tile hook used only for satellite tiles (type 2). Both methods receive requests
     * already converted from the provider DTO.
     */
    public interface TileRequestListener {

        /**
         * get Tile
         *
         * @param getTileRequest getTileRequest
         * @param callback callback
         */
        boolean getTile(GetTileRequest getTileRequest,TileRequestCallback callback);

        /**
         * cancel Tile
         *
         * @param getTileRequest getTileRequest
         */
        boolean cancelTile(GetTileRequest getTileRequest);
    }

    /**
     * Only the language, the tile id and the political view are copied from the DTO. Any other
     * field of the request does not reach the public listener.
     */
    private GetTileRequest buildTileRequest(GetTileRequestDTO getTileRequestDTO) {
        GetTileRequest getTileRequest = new GetTileRequest();
        getTileRequest.setLanguage(getTileRequestDTO.getLanguage());
        // The tile id is the three coordinates joined by underscores, with z truncated to int
        // first. For example, a DTO with x 3, y 5 and z 7.9 gives "3_5_7". x and y are appended in
        // their own string form.
        getTileRequest.setTileId(getTileRequestDTO.getX()+"_"+getTileRequestDTO.getY()+"_"+(int) getTileRequestDTO.getZ());
        getTileRequest.setPoliticalView(getTileRequestDTO.getP());
        return getTileRequest;
    }

    /**
     * Callback for a tile request
     */
    public interface TileRequestCallback {

        /**
         * response
         *
         * @param tileRaw raw tile data
         * @param requestId requestId
         */
        void onResponse(byte[] tileRaw, int requestId);

        /**
         * failure
         *
         * @param requestId requestId
         */
        void onFailure(int requestId);
    }

    /**
     * Setting laneguide
     *
     * @param laneGuideOptions laneguide options
     * @param listener adding laneguide listener
     * @return laneguide
     */
    public LaneGuide addLaneGuide(LaneGuideOptions laneGuideOptions, final OnRenderLaneGuideListener listener) {
        LaneGuide profile = null;
        try {
            // listener may be null. The render result is then discarded, but the lane guide is
            // still added.
            ILaneGuideDelegate delegateHw = delegate.addLaneGuide(laneGuideOptions, new IOnRenderLaneGuideListener() {
                @Override
                public void onRenderLaneGuide(boolean isOnRender) {
                    if (listener != null) {
                        listener.onRenderLaneGuide(isOnRender);
                    }
                }
            });
            // Returns null, not a LaneGuide, when the delegate call throws.
            profile = new LaneGuide(delegateHw);
        } catch (Exception e) {
            LogM.e("HuaweiMap", "addLaneGuide RemoteException: " + e.toString());
        }
        return profile;
    }

    /**
     * Delegates with a null render listener, so the render result is discarded.
     */
    public LaneGuide addLaneGuide(LaneGuideOptions options) {
        return addLaneGuide(options,null);
    }

    /**
     * Set Add Laneguide Listener
     *
     * @param listener called with the result of adding a laneguide
     */
    public void setOnAddLaneGuideListener(final onAddLaneGuideListener listener) {
        // A null listener returns before reaching the render controller, so any earlier
        // registration there stays in place.
        if (listener == null) {
            LogM.w("HuaweiMap", "onAddLaneGuideListener is null");
            return;
        }
        try {
            naviRenderController.setOnAddLaneGuideListener(new IOnAddLaneGuideListener() {
                @Override
                public void onResult(int result) {
                    listener.onResult(result);
                }
            });
        }catch (Exception e){
            LogM.e("HuaweiMap", "setOnAddLaneGuideListener exception: " + e.toString());
        }
    }

    /**
     * set a custom view
     *
     * @param view view
     */
    public void setCustomView(String view) {
        try {
            delegate.setCustomView(view);
        }catch (Exception e){
            LogM.e("HuaweiMap", "setViewType RemoteException: " + e.toString());
        }
    }


    /**
     * Set Map Weather Layer
     *
     * @param callback weatherLayerCallback
     */
    public void addWeatherLayer(final WeatherLayerCallback callback) {
        try {
            delegate.addWeatherLayer(callback);
        }catch (Exception e){
            LogM.e("HuaweiMap", "add weather layer exception: " + e.toString());
        }
    }

    /**
     * Set the map style loading listener
     *
     * @param  listener map style listener
     */
    public void setOnMapStyleListener(final OnMapStyleListener listener) {
        LogM.d("HuaweiMap", "setOnMapStyleListener: ");
        try {
            // A null listener returns before the delegate is called, leaving any earlier
            // registration untouched.
            if(listener == null){
                LogM.w("HuaweiMap", "MayStyle listener is null");
                return;
            }
            delegate.setMapStyleListener(new IOnMapStyleListener() {
                @Override
                public void onLoad(int styleState) {
                    listener.onLoad(styleState);
                }
            });
        }catch (Exception e){
            LogM.e("HuaweiMap", "setOnMapStyleListener exception: " + e.toString());
        }
    }

    /**
     * Update the map style
     */
    public void onUpdateMapStyle(){
        try {
            delegate.onUpdateMapStyle();
        }catch (Exception e){
            LogM.d("HuaweiMap", "onUpdateMapStyle RemoteException: " + e.toString());
        }
    }

    /**
     * Getting Laneguide
     *
     * @return laneguide
     */
    public LaneGuide getLaneGuide() {
        return naviRenderController.getLaneGuide();
    }

    /**
     * Initialize the log configuration and, if requested, the engine log folder
     *
     */
    public void initLogConfigs(int debug, String options, int lineSize, boolean listener) {
        try {
            LogManagerUtil.initLogConfigs(debug, options, lineSize, listener);
            // The engine log folder is set up only when listener is true and options is neither
            // null nor empty. LogManagerUtil is initialised above in every case. For a base of
            // "logs", the engine path becomes "logs/mapEngine".
            if (listener && !TextUtils.isEmpty(options)) {
                String mapLogPath = options + "/mapEngine";
                File mapLogFile = new File(mapLogPath);
                if (!mapLogFile.exists()) {
                    // mkdirs also creates missing parent directories. If it returns false, the
                    // method returns without pointing the map at the folder.
                    boolean mkDirs = mapLogFile.mkdirs();
                    if (!mkDirs) {
                        LogM.e("HuaweiMap", "create engine logFolder fail");
                        return;
                    }
                } else {
                    // An existing folder is reused as it is. Execution falls through to
                    // setLogFileDir just as after a successful creation.
                    LogM.e("HuaweiMap", "create engine logFolder success");
                }
                setLogFileDir(mapLogPath);
            }
        } catch (Exception e) {
            LogM.d("HuaweiMap", "initLog RemoteException: " + e.toString());

        }
    }

    public HWMap getHwMap() {
        try {
            // Returns null when the delegate call fails.
            return delegate.getHwMap();
        }catch (Exception e){
            LogM.d("HuaweiMap", "get HwMap RemoteException: " + e.toString());
            return null;
        }
    }

    public void setNaviLocationWithAnimateCameraLaneGuide(CameraPosition update, long durationMs,
        Marker carMarker, LaneGuide laneGuid, float updateSettings) {
        LogM.d("HuaweiMap", "setNaviLocationWithAnimateCameraLaneGuide: " + durationMs + " " + updateSettings);
        try {
            // Both carMarker and laneGuid must be non-null. Their ids are read inside the try, and
            // a null is only logged.
            delegate.setNaviLocationWithAnimateCameraLaneGuide(update, durationMs,
                carMarker.getId(), laneGuid.getId(), updateSettings);
        } catch (Exception e) {
            LogM.e("HuaweiMap", "setNaviLocationWithAnimateCameraLaneGuide: " + e.toString());
        }
    }

    /**
     * set Point Annotation Click Listener
     *
     * @param listener point annotation click listener
     */
    public void setOnPointAnnotationClickListener(final OnPointAnnotationClickListener listener){
        try {
            // Unlike the lane guide and error listeners, a null listener is not ignored here. It
            // is passed to the delegate as null.
            IOnPointAnnotationClickListener pointAnnotationClickListener = listener == null ? null : new IOnPointAnnotationClickListener() {
                @Override
                public void onPointAnnotationClick(PointAnnotationImpl pointAnnotationImpl) {
                    // A new PointAnnotation wrapper is created on every click. Two clicks on the
                    // same annotation yield distinct instances, so == comparison across clicks
                    // will not match.
                    PointAnnotation pointAnnotation = new PointAnnotation(pointAnnotationImpl);
                    if (listener != null) {
                        listener.onPointAnnotationClick(pointAnnotation);
                    }
                }
            };

            delegate.onPointAnnotationClickListener(pointAnnotationClickListener);
        }catch(Exception e){
            LogM.e("HuaweiMap","RemoteException: " + e.toString());
        }
    }

    /**
     * set Bubble Onclick Listener
     *
     * @param listener bubble click listener
     */
    public void setOnBubbleClickListener(final OnBubbleClickListener listener) {
        try {
            // A null listener is passed to the delegate as null rather than being ignored.
            IOnBubbleClickListener bubbleClickListener = listener == null ? null : new IOnBubbleClickListener() {
                @Override
                public void onBubbleClick(BubbleImpl bubbleImpl) {
                    // A new Bubble wrapper is created per click, so instances from separate clicks
                    // are never identical.
                    Bubble bubble = new Bubble(bubbleImpl);
                    if (listener != null) {
                        listener.onBubbleClick(bubble);
                    }
                }
            };

            delegate.onBubbleClickListener(bubbleClickListener);
        }catch(Exception e){
            LogM.e("HuaweiMap","RemoteException: " + e.toString());
        }
    }

    /**
     * add Bubble
     *
     * @param BubbleOption bubble options
     */
    public Bubble addBubble(BubbleOptions BubbleOption){
        Bubble Bubble = null;
        try {
            // Returns null, not a Bubble, when the delegate call throws.
            BubbleImpl bubbleImpl = delegate.addBubble(BubbleOption);
            Bubble = new Bubble(bubbleImpl);
        }catch(Exception e){
            LogM.e("HuaweiMap","RemoteException: " + e.toString());
        }
        return Bubble;
    }

    /**
     * add Point Annotation
     *
     * @param pointOption Options
     */
    public PointAnnotation addPointAnnotation(PointAnnotationOptions pointOption){
        PointAnnotation pointAnnotation = null;
        try {
            // Returns null, not a PointAnnotation, when the delegate call throws.
            PointAnnotationImpl pointAnnotationImpl = delegate.addPointAnnotation(pointOption);
            pointAnnotation  = new PointAnnotation(pointAnnotationImpl);
        }catch(Exception e){
            LogM.e("HuaweiMap","RemoteException: " + e.toString());
        }
        return pointAnnotation;
    }

    /**
     * Add a compass marker
     *
     * @param debug compass marker options
     */
    public CompassMarker addCompassMarker(CompassMarkerOption debug){
        CompassMarker compassMarker = null;
        try {
            // Returns null, not a CompassMarker, when the delegate call throws.
            ICompassMarkerDelegate compassMarkerDelegate = delegate.addCompassMarker(debug);
            compassMarker = new CompassMarker(compassMarkerDelegate);
        }catch (Exception e){
            LogM.d("HuaweiMap", "addCompassMarker RemoteException: " + e.toString());
        }
        return compassMarker;
    }

    public NavigateArrow addNavigateArrow(NavigateArrowOptions debug){
        NavigateArrow naviArrow = null;
        try {
            // Returns null, not a NavigateArrow, when the delegate call throws.
            naviArrow = new NavigateArrow(delegate.addNavigateArrow(debug));
        }catch (Exception e){
            LogM.d("HuaweiMap", "addNavigateArrow RemoteException: " + e.toString());
        }
        return naviArrow;
    }

    /**
     * Add a route line
     *
     * @param routeLineOptions route line options
     * @return Drawing results
     */
    public RouteLine addRouteLine(RouteLineOptions routeLineOptions){
        RouteLine processedRouteLine = null;
        try {
                // Returns null, not a RouteLine, when the delegate call throws.
                IRoutelineDelegate rawRouteLineDelegate = delegate.addRouteLine(routeLineOptions);
                processedRouteLine = new RouteLine(rawRouteLineDelegate);
            }catch (Exception e){
            LogM.d("HuaweiMap", "addRouteLine RemoteException: " + e.toString());
        }
        return processedRouteLine;
    }

    /**
     * Set the route line click listener
     *
     * @param listener route line click listener
     */
    public void setOnRouteLineClickListener(final OnRouteLineClickListener listener){
        LogM.d("HuaweiMap", "setOnRouteLineClickListener: ");
        try {
            // A null listener is passed to the delegate as null rather than being ignored.
            IOnRouteLineClickListener lineClickListener = listener == null ? null : new IOnRouteLineClickListener() {
                @Override
                public void onRouteLineClick(IRoutelineDelegate iRoutelineDelegate) {
                    LogM.i("HuaweiMap", "onRouteLineClick first: ");
                    // A new RouteLine wrapper is created per click. It is not the instance
                    // returned by addRouteLine.
                    RouteLine routeLine = new RouteLine(iRoutelineDelegate);
                    if(listener != null) {
                        listener.onRouteLineClick(routeLine);
                    }
                }
            };
            delegate.setRouteLineClickListener(lineClickListener);
        }catch (Exception e){
            LogM.e("HuaweiMap", "RemoteException: " + e.toString());
        }
    }

    /**
     * Animate the camera with a fly animation
     *
     * @param cameraUpdate target camera position
     * @param durationMs Execution time
     */
    public void animateCameraByFly(CameraPosition cameraUpdate, long durationMs, final CancelableCallback cancelableCallback){
        try {
            // A non-positive duration returns early and the callback is never invoked.
            if (durationMs <= 0) {
                LogM.i("HuaweiMap", "durationMs cannot be less than 0");
                return;
            }

            ICancelableCallback.Stub callback = new ICancelableCallback.Stub() {
                @Override
                public void onCancel() {
                    if (cancelableCallback != null) {
                        cancelableCallback.onCancel();
                    }
                }

                @Override
                public void onFinish() {
                    if (cancelableCallback != null) {
                        cancelableCallback.onFinish();
                    }
                }
            };
            // Unlike the overload above, no factor is passed to the delegate.
            delegate.animateCameraByFly(cameraUpdate, durationMs, callback);
        } catch (Exception e) {
            LogM.d("HuaweiMap", "animateCameraByFly RemoteException: " + e.toString());
        }
    }

    /**
     * Obtain the extended UI settings
     */
    public UiSettingsEx getUiSettingsEx() {
        UiSettingsEx uiSettingsEx = null;
        try {
            // Returns null when the UI settings cannot be obtained.
            uiSettingsEx = new UiSettingsEx(delegate.getUiSettings());
        }catch(Exception e){
            LogM.e("HuaweiMap", "RemoteException: " + e.toString());
        }
        return uiSettingsEx;
    }

    public MarkerEx addMarker(MarkerOptionsEx markerOptions) {
        MarkerEx markerEx = null;
        try {
            // Uses addMarkerEx, so the result is a MarkerEx built from this options type. Returns
            // null on failure.
            IMarkerDelegate iMarkerDelegate = delegate.addMarkerEx(markerOptions);
            markerEx = new MarkerEx(iMarkerDelegate);
        }catch(Exception e){
            LogM.e("HuaweiMap","RemoteException: " + e.toString());
        }
        return markerEx;
    }

}
