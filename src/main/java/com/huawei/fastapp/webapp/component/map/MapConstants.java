/*
 * Collects the string keys that the map components share: component attribute names, event names
 * passed through callbacks, JSON payload keys and provider identifiers. Many attributes appear
 * twice, once in camel case and once in lower case only. The comment above each one ties that
 * spelling to particular map providers, so a lookup must use the spelling its provider expects.
 * Several event names are declared under two constants with identical values. Every member is a
 * public static final String, and the class holds no state.
 */
package com.huawei.fastapp.webapp.component.map;

public class MapConstants {

    /**
     * 经纬度的编码机制通常是 gcj02 / bd09 / bd09ll
     */
    public static final String COORD_TYPE = "coordtype";

    /**
     * 显示定位小蓝点时的填充颜色。(baidu地图)
     */
    public static final String MY_LOCATION_FILL_COLOR = "mylocationFillColor";

    /**
     * 显示定位小蓝点时的描边颜色。(baidu地图)
     */
    public static final String MY_LOCATION_STROKE_COLOR = "mylocationStrokeColor";

    /**
     * 定位图标(baidu地图/tencent地图)
     */
    public static final String MY_LOCATION_ICON_PATH = "mylocationIconPath";

    /**
     * 是否显示指南针(baidu地图/tencent地图)
     */
    public static final String SHOW_COMPASS = "showCompass";

    /**
     * 是否显示指南针(gaode地图)
     */
    public static final String SHOW_COMPASS_LOWER = "showcompass";
    /**
     * 是否可以设置俯视角度(gaode地图)
     */
    public static final String ENABLE_OVERLOOKING_LOWER = "enableoverlooking";
    /**
     * 是否支持缩放手势(gaode地图)
     */
    public static final String ENABLE_ZOOM_LOWER = "enablezoom";
    /**
     * 是否支持拖动手势(tencent地图)
     */
    public static final String ENABLE_SCROLL_LOWER = "enablescroll";
    /**
     * 是否支持旋转手势(tencent地图)
     */
    public static final String ENABLE_ROTATE_LOWER = "enablerotate";

    /**
     * 是否支持拖动手势(baidu地图/gaode地图)
     */
    public static final String ENABLE_SCROLL = "enableScroll";

    /**
     * 是否支持旋转手势(baidu地图/gaode地图)
     */
    public static final String ENABLE_ROTATE = "enableRotate";

    /**
     * 是否可以设置俯视角度(baidu地图/tencent地图)
     */
    public static final String ENABLE_OVERLOOKING = "enableOverlooking";

    /**
     * 是否支持缩放手势(baidu地图/tencent地图)
     */
    public static final String ENABLE_ZOOM = "enableZoom";

    /**
     * 是否显示卫星图(baidu地图)
     */
    public static final String ENABLE_SATELLITE = "enableSatellite";

    /**
     * 是否显示实时交通
     */
    public static final String ENABLE_TRAFFIC = "enableTraffic";

    /**
     * 是否显示卫星图(tencent地图)
     */
    public static final String ENABLE_SATELLITE_LOWER = "enablesatellite";

    /**
     * 是否显示实时交通(tencent地图)
     */
    public static final String ENABLE_TRAFFIC_LOWER = "enabletraffic";

    /**
     * 多边形polygons(tencent地图)
     */
    public static final String POLYGONS = "polygons";

    /**
     * subkey(tencent地图)
     */
    public static final String SUBKEY = "subkey";

    /**
     * 地图绘制在地点标注之上或之下(tencent地图)
     */
    public static final String LAYER_STYLE = "layerStyle";

    /**
     * 是否显示3D效果(tencent地图)
     */
    public static final String ENABLE_3D = "enable3D";

    /**
     * setting(tencent地图)
     */
    public static final String SETTING = "setting";
    /**
     * 点击返回按钮，或捏合退出地图所触发的回调(tencent地图)
     */
    public static final String CLICK_BACK_ITEM = "clickbackitem";

    /**
     * js事件回调，应用切前台事件
     */
    public static final String EVENT_APP_DID_BECOME_ACTIVE = "WXApplicationDidBecomeActiveEvent";

    /**
     * js事件回调，应用切后台事件
     */
    public static final String EVENT_APP_WILL_RESIGN_ACTIVE = "WXApplicationWillResignActiveEvent";

    /**
     * 使用高德地图服务的标识(gaode地图)
     */
    public static final String PROVIDER_GAODE = "gaode";

    /**
     * 返回(厂商地图公用)
     */
    public static final String RETURN = "return";

    /**
     * KeyBoard关键字
     */
    public static final String KEYBOARD = "keyboard";

    /**
     * 点击菜单按钮时触发(gaode地图)
     */
    public static final String ON_MENU_PRESS = "onMenuPress";

    /**
     * 点击标记点时触发
     */
    public static final String MARKER_TAP = "markertap";

    /**
     * 点击标记点气泡时触发
     */
    public static final String CALLOUT_TAP = "callouttap";

    /**
     * 点击控制点时触发
     */
    public static final String CONTROL_TAP = "controltap";

    /**
     * 视野发生变化时触发
     */
    public static final String REGION_CHANGE = "regionchange";
    /**
     * 点击地图时触发
     */
    public static final String TAP = "tap";
    /**
     * 滑块滑动开始
     */
    public static final String START_TRACKING_TOUCH = "startTrackingTouch";
    /**
     * 滑块滑动结束
     */
    public static final String STOP_TRACKING_TOUCH = "stopTrackingTouch";

    public static final String POI_ID = "poiId";
    public static final String POI_NAME = "poiName";

    public static final String NAME = "name";
    /**
     * MARKER_TAP_EVENT, CONTROL_TAP_EVENT and CALLOUT_TAP_EVENT hold the same strings as
     * MARKER_TAP, CONTROL_TAP and CALLOUT_TAP above, so an event name matches under either
     * constant.
     */
    public static final String MARKER_TAP_EVENT = "markertap";
    public static final String CONTROL_TAP_EVENT = "controltap";
    public static final String LABEL_TAP = "labeltap";
    public static final String CALLOUT_TAP_EVENT = "callouttap";

    public static final String UPDATED = "updated";
    /**
     * REGION_CHANGE_EVENT equals REGION_CHANGE, and TAP_EVENT below equals TAP.
     */
    public static final String REGION_CHANGE_EVENT = "regionchange";
    public static final String POI_TAP = "poitap";

    public static final String TAP_EVENT = "tap";

    public static final String DATA = "data";
    public static final String DETAIL = "detail";

    /**
     * Provider identifiers alongside PROVIDER_GAODE above, each a distinct lower-case string.
     */
    public static final String PROVIDER_LIMAN = "liman";
    public static final String PROVIDER_LIMAN_INDOOR = "liman_indoor";
    public static final String PROVIDER_BAIDU = "baidu";
    public static final String PROVIDER_TENGXUN = "tengxun";

    /**
     * SOUTHWEST and NORTHEAST name the two corners of a bounding region; POLYLINE and POLYLINES
     * are the singular and plural forms of one key.
     */
    public static final String SOUTHWEST = "southwest";
    public static final String NORTHEAST = "northeast";
    public static final String POLYLINE = "polyline";
    public static final String POLYLINES = "polylines";

    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    /**
     * SHOW_LOCATION and SHOW_LOCATION_LOWER differ only in case, as do INCLUDE_POINTS and
     * INCLUDE_POINTS_LOWER below, following the camel-case and lower-case pairs above.
     */
    public static final String SHOW_LOCATION = "showLocation";
    public static final String SHOW_LOCATION_LOWER = "showlocation";
    public static final String SHOW_MY_LOCATION = "showmylocation";
    public static final String GROUND_OVERLAYS = "groundoverlays";
    public static final String ROTATE = "rotate";
    public static final String OVERLOOKING = "overlooking";
    public static final String SHOW_SCALE = "showScale";
    public static final String INCLUDE_POINTS = "includePoints";
    public static final String INCLUDE_POINTS_LOWER = "includepoints";
    public static final String CONTROLS = "controls";
    public static final String CIRCLES = "circles";
    public static final String SCALE = "scale";
    public static final String MARKERS = "markers";
    public static final String COVERS = "covers";
    public static final String SKEW = "skew";

}
