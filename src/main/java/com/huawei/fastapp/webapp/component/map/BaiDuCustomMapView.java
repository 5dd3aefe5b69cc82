/*
 * Wraps a Baidu TextureMapView in a FrameLayout and turns MapController calls from a quick-app map
 * component into Baidu map operations: markers with callouts and labels, polylines, polygons,
 * circles, ground overlays, control images, location display and camera changes. The constructor
 * initializes the SDK and calls ensureMapInitialized, which creates the map, registers this object
 * as load, click, marker and status listener, and moves the camera to a default center. Work that
 * needs a laid-out view (bounds, markers, controls) is held in pending fields and replayed by
 * onMapLoaded. Map events flow back through mapAdaptorClient and the component's fireEvent. Each
 * overlay kind is kept in its own list so a matching method can remove it, and destroy calls all
 * six of those removers.
 */
package com.huawei.fastapp.webapp.component.map;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.GroundOverlay;
import com.baidu.mapapi.map.GroundOverlayOptions;
import com.baidu.mapapi.map.MapBaseIndoorMapInfo;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextureMapView;
import com.huawei.fastapp.api.component.map.ControlsPosition;
import com.huawei.fastapp.api.component.map.MarkerAnchor;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.fastapp.api.component.map.LocationHelper;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.HostComponent;
import com.huawei.fastapp.MapEventCallback;
import com.huawei.fastapp.SubPackageUtils;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.ParamUtils;
import com.huawei.fastapp.CssBoxParser;
import com.huawei.fastapp.PackageUtils4;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.ComponentHost;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Acts both as the view and as the listener for its own Baidu map; the listener interfaces are
 * registered on baiduMap inside ensureMapInitialized, so no map callback reaches this object
 * before a map has been created.
 */
public class BaiDuCustomMapView extends FrameLayout
        implements com.huawei.fastapp.webapp.component.map.MapController, BaiduMap.OnMapLoadedCallback,
        BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener, BaiduMap.OnMapStatusChangeListener,
        ComponentHost {
    /**
     * 系统标签
     */
    public static final String TAG = BaiDuCustomMapView.class.getSimpleName();
    /**
     * 标注移动动画结束事件
     */
    public static final String ANIMATION_END_EVENT = "animationEnd";

    /**
     * Marker属性-显示
     */
    public static final String DISPLAY_KEY = "display";

    /**
     * Marker属性-ID
     */
    public static final String MARKER_ID_KEY = "markerId";

    /**
     * Marker属性-宽
     */
    public static final String WIDTH_KEY = "width";

    /**
     * Marker属性-高
     */
    public static final String HEIGHT_KEY = "height";

    /**
     * 白色颜色值
     */
    public static final String WHITE_COLOR = "#ffffff";

    /**
     * 透明颜色值
     */
    public static final String TRANSPARENT_WHITE = "#ffffff00";
    /**
     * 黑色颜色值
     */
    public static final String BLACK_COLOR = "#000000";
    /**
     * 灰色颜色值
     */
    public static final String GRAY_COLOR = "#808080";
    /**
     * 透明颜色值
     */
    public static final String TRANSPARENT_BORDER_COLOR = "#ffffff00";

    /**
     * 浮点数比较精度
     */
    public static final double EPSILON = 0.0000001;

    /**
     * 默认的线段颜色值
     */
    public static final String DEFAULT_LINE_COLOR = "#666666";

    /**
     * 默认的文字RGBA颜色值
     */
    public static final String DEFAULT_TEXT_COLOR = "#000000";

    /**
     * 西南点
     */
    public static final String SOUTHWEST_KEY = "southwest";

    /**
     * 东北点
     */
    public static final String NORTHEAST_KEY = "northeast";

    /**
     * 数字格式规则
     */
    public static final String NUMBER_PATTERN_REGEX = "^[+|-]?[0-9]*([0-9]\\.[0-9]+)?$";

    /**
     * Key in the indoormodechange event payload; its value is true when indoor mode was entered
     * and false when it was left.
     */
    public static final String IS_ENTER_KEY = "isEnter";

    /**
     * Key under which fireIndoorModeChange puts a JSON object holding curFloor, poiId and
     * floorNames.
     */
    public static final String INDOOR_INFO_KEY = "indoorInfo"; // 室内地图信息

    /**
     * Key for the cause string in region change payloads: begin events carry gesture, update or
     * unknow, and end events carry drag, scale, rotate, update or unknown, spelled exactly so.
     */
    public static final String CAUSE_BY_KEY = "causeBy"; // 移动类型

    /**
     * Key whose value is begin or end in every region change payload sent to mapAdaptorClient.
     */
    public static final String TYPE_KEY = "type";

    /**
     * Zero origin used as the default for dimension parsing and as the start of layout offsets;
     * ZERO_OFFSET and ZERO_PADDING are the float forms.
     */
    public static final int ZERO_X = 0;
    public static final int ZERO_Y = 0;
    public static final float ZERO_OFFSET = 0.0f;
    public static final float ZERO_PADDING = 0.0f;

    /**
     * Text size in pixels used for callouts, title callouts and labels whenever no positive font
     * size is given.
     */
    public static final float DEFAULT_FONT_SIZE = 30f;
    /**
     * Accuracy passed to every MyLocationData built by the location and orientation callbacks in
     * setGesturesEnabled.
     */
    public static final int DEFAULT_ACCURACY = 500; // 定位精度

    /**
     * 气泡底部相对标注高度的额外间距
     */
    public static final int CALLOUT_PADDING_OFFSET = 20;

    /**
     * 最多可添加的地面覆盖物数量
     */
    public static final int MAX_GROUND_OVERLAYS = 6;

    /**
     * Callout display value that makes addMarkerCallout attach the bubble immediately; any other
     * value, including null, leaves the bubble for showCalloutsForMarker to attach on marker
     * click. Compared ignoring case.
     */
    public static final String ALWAYS = "always";

    /**
     * Display value onMarkerClick assumes when a marker's extra bundle has no display entry.
     */
    public static final String BY_CLICK = "byclick";

    /**
     * Coordinate type name; points tagged with it, compared ignoring case, are passed through
     * convertCoord before the SDK sees them.
     */
    public static final String WGS84 = "wgs84";

    /**
     * Start value of coordType and the only target type convertCoord accepts.
     */
    public static final String GCJ02 = "gcj02";

    /**
     * Keys of the map returned by getCenterLocation.
     */
    public static final String LATITUDE_KEY = "latitude";

    public static final String LONGITUDE_KEY = "longitude";

    /**
     * Context the view was built with; isActivityGone requires it to be a live Activity before any
     * async image result is applied, and callout creation does nothing when it is null.
     */
    public Context context;

    /**
     * Set only by the two-argument constructor; resolveImagePath returns null unless this is a
     * FastSDKInstance, so with the one-argument constructor local icon paths never resolve.
     */
    public QASDKInstance sdkInstance;

    /**
     * Owning component, set through setComponent; fireIndoorModeChange fires its event through it,
     * so that call needs this to be set.
     */
    public QAComponent component;

    /**
     * 经纬度类型，默认为gcj02
     */
    public String coordType = "gcj02";

    /**
     * 百度地图
     */
    public BaiduMap baiduMap;
    /**
     * One shared converter; convertCoord reconfigures its source type and input coordinate on
     * every call, so it always holds the state of the last conversion.
     */
    public CoordinateConverter coordinateConverter;

    /**
     * Causes stored in regionChangeType and mapped to strings by dispatchMapStatusEnd: 0 and 4 map
     * to update, 1 to drag, 2 to scale and 3 to rotate; other values give unknown.
     */
    public static final int REGION_CHANGE_NONE = 0;
    public static final int REGION_CHANGE_SCALE = 2;
    public static final int REGION_CHANGE_ROTATE = 3;
    /**
     * 上次地图变化类型
     */
    public int regionChangeType = -1;
    /**
     * Zoom, rotation and overlook seen at the last change; updateRegionChangeType compares the
     * current status with them within EPSILON. They stay -1 until onMapLoaded reads real values,
     * and the setters of each property also update them.
     */
    public float lastZoom = -1;
    public float lastRotate = -1;
    public float lastOverlook = -1;
    /**
     * Mode passed to buildLayoutParams for callouts; every mode except 2 gets the same alignment,
     * so only the label mode 2 is laid out differently.
     */
    public static final int CALLOUT_MODE_ABSOLUTE = 1;

    /**
     * Custom accuracy circle fill colour, used only once locationFillColorSet is true; the -1
     * start value is never applied.
     */
    public int locationFillColor = -1;

    /**
     * Custom accuracy circle stroke colour, used only once locationStrokeColorSet is true.
     */
    public int locationStrokeColor = -1;

    /**
     * True after setLocationFillColor received a non-empty value; while false, setGesturesEnabled
     * uses defaultLocationFillColor instead.
     */
    private boolean locationFillColorSet = false;

    /**
     * True after setLocationStrokeColor received a non-empty value; while false,
     * setGesturesEnabled uses defaultLocationStrokeColor instead.
     */
    private boolean locationStrokeColorSet = false;

    /**
     * Both defaults hold the same translucent colour, parsed once in the constructor from
     * rgba(135, 206, 235, 0.15), and also serve as fallbacks when a custom colour fails to parse.
     */
    public int defaultLocationFillColor;

    public int defaultLocationStrokeColor;

    /**
     * Custom location icon set by setLocationIconFromPath; it stays null until a path resolves to
     * a loadable bitmap, and is reused by every later setGesturesEnabled.
     */
    public BitmapDescriptor locationIcon;

    /**
     * 百度画图图形控件
     */
    public TextureMapView textureMapView;

    /**
     * 默认中心点经纬度
     */
    public LatLng defaultCenter = new LatLng(39.906901, 116.397972);

    /**
     * 缺省的线段宽度
     */
    public static final int DEFAULT_POLYLINE_WIDTH = 3;

    /**
     * 缺省的面边界宽度
     */
    public static final int DEFAULT_POLYGON_STROKE_WIDTH = 2;

    /**
     * 最大可批量绑定的Marker数量
     */
    public static final int MAX_BATCH_SIZE = 500;

    /**
     * 地图事件回调客户端
     */
    public MapEventCallback mapAdaptorClient;

    /**
     * 是否已经完成地图的初始化
     */
    public boolean mapInitialized = false;

    /**
     * 定位帮助类
     */
    public LocationHelper locationHelper;

    /**
     * 罗盘帮助类
     */
    public MyOrientationListener orientationListener;

    /**
     * 定位点
     */
    public LatLng lastLocation;

    /**
     * 上次方向
     */
    public float lastDirection = 0;

    /**
     * 标识室内地图是否开启
     */
    public boolean indoorMapEnabled = false;

    /**
     * True between onMapStatusChangeStart and onMapStatusChangeFinish; while false,
     * onMapStatusChange reports each status change as an end event by itself.
     */
    public boolean regionChanging = false;

    /**
     * 控件图片
     */
    public List<ImageView> imageViews = new Vector<ImageView>();

    /**
     * Overlays added by drawPolylines and addPolyline; created lazily on first add, so it can be
     * null, and startLocation removes and clears them.
     */
    public ArrayList<Overlay> polylineOverlays;

    /**
     * Overlays added by drawPolygons; created lazily, so it can be null, and stopLocation removes
     * and clears them.
     */
    public ArrayList<Overlay> polygonOverlays;

    /**
     * Overlays added by drawCircles; created lazily, so it can be null, and zoomOut removes and
     * clears them.
     */
    public ArrayList<Overlay> circleOverlays;

    /**
     * 标识指南针是否显示
     */
    public boolean compassEnabled = true;

    /**
     * Marker overlays on the map, searched by findMarkerById and removed by initMap; filled in one
     * batch from pendingOverlayOptions for local icons, or one at a time as web icons finish
     * loading.
     */
    public List<Overlay> markerOverlays = new Vector<>();

    /**
     * Marker options built for local icons during one addMarkers call and added to the map
     * together by a single addOverlays call at its end, then cleared.
     */
    public List<OverlayOptions> pendingOverlayOptions = new Vector<>();

    /**
     * Ground overlays on the map, capped at MAX_GROUND_OVERLAYS by addGroundOverlayToMap and
     * removed by clear.
     */
    public List<GroundOverlay> groundOverlays = new Vector<>();
    /**
     * 保存点击后才显示的callout项
     */

    public ArrayList<View> clickCallouts = new ArrayList<>();

    /**
     * label项
     */
    public ArrayList<View> labelViews = new ArrayList<>();

    /**
     * 保存绝对定位的callout项
     */

    public ArrayList<View> pointCallouts = new ArrayList<>();

    /**
     * Every callout and title view created, whatever its display mode, so initMap can detach them
     * all; clickCallouts and pointCallouts hold subsets of these same views.
     */
    public ArrayList<View> calloutViews = new ArrayList<>();

    /**
     * 标识是否已主动设置地图中心
     */
    public boolean programmaticMove;

    /**
     * Compiled lazily from NUMBER_PATTERN_REGEX on the first parseNumber call and reused
     * afterwards.
     */
    public Pattern numberPattern;

    public MapBaseIndoorMapInfo indoorMapInfo;

    /**
     * 保存等待调用的bounds
     */
    public LatLngBounds pendingBounds;

    /**
     * 保存等待调用的标注
     */
    public List<MarkerOption> pendingMarkers;

    /**
     * 保存等待添加的控件
     */
    public List<Controls> pendingControls;

    /**
     * Constructor for a view that belongs to a quick-app instance; the instance is what lets
     * resolveImagePath turn local icon paths into files.
     */
    public BaiDuCustomMapView(Context context, QASDKInstance instance) {
        this(context);
        sdkInstance = instance;
    }

    /**
     * Grants privacy consent and initializes the Baidu SDK only for three host package names; for
     * any other package the SDK is not initialized here, yet the map is still created by
     * ensureMapInitialized.
     */
    public BaiDuCustomMapView(Context context) {
        super(context);
        this.context = context;

        String packageName = context.getApplicationContext().getPackageName();

        if ("com.huawei.fastapp.dev".equalsIgnoreCase(packageName)) {
            SDKInitializer.setAgreePrivacy(this.context.getApplicationContext(), true);
            SDKInitializer.initialize(this.context.getApplicationContext());
        } else if (PackageUtils4.HOST_PACKAGE.equalsIgnoreCase(packageName)) {
            SDKInitializer.setAgreePrivacy(this.context.getApplicationContext(), true);
            SDKInitializer.initialize(this.context.getApplicationContext());
        } else if ("com.hihonor.fastapp".equalsIgnoreCase(packageName)) {
            SDKInitializer.setAgreePrivacy(this.context.getApplicationContext(), true);
            SDKInitializer.initialize(this.context.getApplicationContext());
        } else {
            new StringBuilder().append("Other case packageName : ").append(packageName);
        }

        // Sets the SDK-wide coordinate type to GCJ02; throughout this class points not tagged
        // wgs84 are handed to the SDK without conversion.
        SDKInitializer.setCoordType(CoordType.GCJ02);

        coordinateConverter = new CoordinateConverter();

        // Fill and stroke defaults share one parsed value.
        defaultLocationFillColor = defaultLocationStrokeColor = ParamUtils.getColor("rgba(135, 206, 235, 0.15)");

        // Builds the map right away so later calls find baiduMap ready; if creation fails, each
        // MapController entry point retries through ensureMapInitialized.
        ensureMapInitialized();
    }

    /**
     * Parses a length into pixels after rewriting an rpk suffix to px; defaultValue is handed to
     * ParamUtils as the fallback.
     */
    private float parseDimension(String value, float defaultValue) {
        String realValue = convertRpkToPx(value);
        return ParamUtils.getPixelSize(getContext(), realValue, defaultValue);
    }

    /**
     * Same conversion as parseDimension, rounded to the nearest int; for example 2.5 pixels
     * becomes 3.
     */
    private int parseDimensionInt(String value, int defaultValue) {
        String realValue = convertRpkToPx(value);
        return Math.round(ParamUtils.getPixelSize(getContext(), realValue, defaultValue));
    }

    /**
     * Uses ParamUtils.getDimension instead of getPixelSize before rounding; drawPolygons uses it
     * for stroke widths.
     */
    public final int parseDimensionRounded(String value, int defaultValue) {
        String realValue = convertRpkToPx(value);
        return Math.round(ParamUtils.getDimension(getContext(), realValue, defaultValue));
    }

    /**
     * A null or empty value yields the parsed default; otherwise the trimmed value is parsed with
     * the parsed default as fallback.
     */
    private int parseColor(String value, String defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return ParamUtils.getColor(defaultValue);
        }

        return ParamUtils.parseColor(value.trim(), ParamUtils.getColor(defaultValue));
    }

    /**
     * Resizes a marker icon to the option's width and height and records the final pixel size in
     * bundle under WIDTH_KEY and HEIGHT_KEY, which buildMarkerOptions later reads to lift
     * callouts. A missing dimension keeps its source scale: a 40x20 icon with width 80 and no
     * height gets scaleWidth 2 and scaleHeight 0, turned into 1, so 80x20. Negative sizes count as
     * zero; when both are zero or scaling fails, the source descriptor is returned with its own
     * size recorded.
     */
    public final BitmapDescriptor scaleMarkerIcon(BitmapDescriptor source, MarkerOption option, Bundle bundle) {
        float width = parseDimension(option.getWidth(), 0);
        float height = parseDimension(option.getHeight(), 0);
        if (width < 0) {
            width = 0;
        }
        if (height < 0) {
            height = 0;
        }
        if (width > 0 || height > 0) {
            int sourceWidth = source.getBitmap().getWidth();
            int sourceHeight = source.getBitmap().getHeight();
            float scaleWidth = width / sourceWidth;
            float scaleHeight = height / sourceHeight;
            Matrix matrix = new Matrix();
            if (scaleWidth == 0) {
                scaleWidth = 1.0f;
            }
            if (scaleHeight == 0) {
                scaleHeight = 1.0f;
            }
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap result = null;
            // Both Exception and Error are caught so that an oversized bitmap, which can raise
            // OutOfMemoryError, falls back to the unscaled icon instead of ending the call.
            try {
                result = Bitmap.createBitmap(source.getBitmap(), 0, 0, sourceWidth, sourceHeight, matrix, true);
            } catch (Exception e1) {
                result = null;
            } catch (Error error) {
                result = null;
            }
            if (result != null) {
                bundle.putInt(WIDTH_KEY, result.getWidth());
                bundle.putInt(HEIGHT_KEY, result.getHeight());
                return BitmapDescriptorFactory.fromBitmap(result);
            } else {
                bundle.putInt(WIDTH_KEY, source.getBitmap().getWidth());
                bundle.putInt(HEIGHT_KEY, source.getBitmap().getHeight());
                return source;
            }
        } else {
            bundle.putInt(WIDTH_KEY, source.getBitmap().getWidth());
            bundle.putInt(HEIGHT_KEY, source.getBitmap().getHeight());
            return source;
        }
    }

    /**
     * Maps textAlign to a horizontal gravity: center to CENTER, right to END, and left, empty or
     * any other text to START; callers combine the result with CENTER_VERTICAL.
     */
    public final int parseTextGravity(String align) {
        if (TextUtils.isEmpty(align)) {
            return Gravity.START;
        }
        switch (align) {
            case "center":
                return Gravity.CENTER;
            case "right":
                return Gravity.END;
            case "left":
            default:
                return Gravity.START;
        }
    }

    /**
     * Rewrites a value ending in rpk, in any letter case and ignoring surrounding spaces, to the
     * same number with px; for example " 12RPK " becomes "12px". Null, empty and other values come
     * back untouched.
     */
    public final String convertRpkToPx(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }

        String lower = value.toLowerCase(Locale.ROOT).trim();
        if (!lower.endsWith("rpk")) {
            return value;
        }

        String trimmed = value.trim();
        return trimmed.substring(0, trimmed.length() - 3) + "px";
    }

    /**
     * Turns left, right, top and bottom offsets into an absolute point for a control image. Only
     * one of each pair may be non-zero; a right or bottom offset is measured from the far edge
     * using the map and image sizes. Example: map 1000 wide, image 100 wide and right 20 give
     * offsetX -20 plus extraX 900, so x is 880. Conflicting pairs or any negative value put the
     * control at 0,0.
     */
    public final void applyControlsPosition(ControlsPosition control, MapViewLayoutParams.Builder builder,
            int imageWidth, int imageHeight) {
        int left = parseDimensionInt(control.getLeft(), ZERO_X);
        int right = parseDimensionInt(control.getRight(), ZERO_X);
        int top = parseDimensionInt(control.getTop(), ZERO_Y);
        int bottom = parseDimensionInt(control.getBottom(), ZERO_Y);
        // 同时设置了左右或上下，或存在负值时，控件放在左上角
        boolean conflict = (left != 0 && right != 0) || (top != 0 && bottom != 0);
        boolean negative = left < 0 || right < 0 || top < 0 || bottom < 0;
        if (!conflict && !negative) {
            int offsetX = left != ZERO_X ? left : -right;
            int offsetY = top != ZERO_Y ? top : -bottom;
            int mapWidth = textureMapView.getWidth();
            int mapHeight = textureMapView.getHeight();
            int extraX = ZERO_X;
            int extraY = ZERO_Y;
            if (0 == left && offsetX != 0) {
                extraX = mapWidth - imageWidth;
            }

            if (0 == top && offsetY != 0) {
                extraY = mapHeight - imageHeight;
            }

            builder.point(new android.graphics.Point(offsetX + extraX, offsetY + extraY));
            // Both branches apply the same alignment, so only the point differs between them.
            builder.align(1, 8);
            return;
        }

        builder.point(new android.graphics.Point(0, 0));
        builder.align(1, 8);
    }

    /**
     * 创建Callout气泡
     *
     * @param callout 气泡配置
     * @param popTag 标注ID
     * @param markerHeight 标注高度
     * @return View
     */
    public final View createCalloutView(MarkerCallOut callout, String popTag, float markerHeight) {
        // A missing callout, empty content or a null context yields null, which every caller
        // treats as no bubble.
        if (callout == null || TextUtils.isEmpty(callout.getContent()) || context == null) {
            return null;
        }

        int backgroundColor = parseColor(callout.getBackgroundColor(), "#ffffff");
        float borderRadius = parseDimension(callout.getBorderRadius(), ZERO_OFFSET);
        float borderWidth = parseDimension(callout.getBorderWidth(), 3);
        int borderColor = parseColor(callout.getBorderColor(), GRAY_COLOR);

        int fontColor = parseColor(callout.getColor(), BLACK_COLOR);

        // Style values handed to CalloutView under these key names, including the spelling
        // backGroundColor; markerHeight carries the icon height scaled by the anchor.
        HashMap<String, Object> params = new HashMap<>();
        params.put("borderRadius", borderRadius);
        params.put("borderWidth", borderWidth);
        params.put("borderColor", borderColor);
        params.put("backGroundColor", backgroundColor);
        params.put("markerHeight", markerHeight);

        CalloutView calloutView = new CalloutView(context, params);

        TextView calloutTextView = new TextView(context);

        String htmlContent = callout.getContent();
        // HTML is rendered only when convertHtml is set and the content contains a literal <html>
        // tag; otherwise any markup is shown as plain text.
        boolean isHtmlFormat = htmlContent.contains("<html>");
        if (callout.getConvertHtml() && isHtmlFormat) {
            calloutTextView.setText(Html.fromHtml(htmlContent));
        } else {
            calloutTextView.setText(htmlContent);
        }

        float textSize = parseDimension(callout.getFontSize(), DEFAULT_FONT_SIZE);
        // A zero or negative parsed size, as well as a missing one, falls back to
        // DEFAULT_FONT_SIZE.
        if (textSize <= 0) {
            textSize = DEFAULT_FONT_SIZE;
        }
        calloutTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The bubble padding is the border width truncated to int on three sides, while the bottom
        // padding is the marker height plus CALLOUT_PADDING_OFFSET; for a marker height of 48.6
        // the bottom padding is 68.
        float paddingPx = borderWidth;
        int padding = (int) paddingPx;
        calloutView.setPadding(padding, padding, padding, (int) (markerHeight + CALLOUT_PADDING_OFFSET));
        calloutTextView.setTextColor(fontColor);
        // Text padding is applied only when the parser returns exactly four values, fed to
        // setPadding as left, top, right and bottom in that array order.
        int[] textPadding = CssBoxParser.parseBoxValuesWithoutInstance(callout.getPadding());
        if (textPadding.length == 4) {
            calloutTextView.setPadding(textPadding[0], textPadding[1], textPadding[2], textPadding[3]);
        }
        calloutTextView.setEllipsize(TextUtils.TruncateAt.END);
        int horizontalGravity = parseTextGravity(callout.getTextAlign());
        int gravity = Gravity.CENTER_VERTICAL | horizontalGravity;
        calloutTextView.setGravity(gravity);

        // This tag is what showCalloutsForMarker matches against the clicked marker's id and what
        // the click listener reports to the client.
        if (popTag != null) {
            calloutTextView.setTag(popTag);
        }

        calloutTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mapAdaptorClient != null && view.getTag() != null
                        && view.getTag() instanceof String) {
                    mapAdaptorClient.onCalloutClick(ActivityUtils.castTo(view.getTag(), String.class, false));
                }
            }
        });

        calloutTextView.setClickable(true);
        calloutView.addView(calloutTextView);
        return calloutView;
    }

    /**
     * 创建标注标题
     *
     * @param text         文本
     * @param markerHeight 标注高度
     * @param popTag       标注ID
     * @param absoluteP    屏幕绝对位置，为空时按地图坐标显示
     */
    public final void addTitleCallout(String text, float markerHeight, String popTag,
            android.graphics.Point absoluteP) {
        if (TextUtils.isEmpty(text) || context == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>(1);
        params.put("markerHeight", markerHeight);
        CalloutView pop = new CalloutView(context, params);

        pop.setPadding(ZERO_X, ZERO_Y, ZERO_X, (int) (markerHeight + CALLOUT_PADDING_OFFSET));

        TextView calloutTextView = new TextView(context);
        calloutTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_FONT_SIZE);
        calloutTextView.setText(text);

        if (popTag != null) {
            calloutTextView.setTag(popTag);
        }
        calloutTextView.setTextColor(Color.BLACK);
        pop.addView(calloutTextView);

        // Title views are stored only for markers without an absolute position, and they are not
        // attached here; showCalloutsForMarker attaches them when the marker is clicked.
        if (absoluteP == null) {
            clickCallouts.add(pop);
            calloutViews.add(pop);
        }
    }

    /**
     * Async image callbacks check this before touching the map, so results arriving for a
     * non-Activity context or after the Activity is finishing or destroyed are ignored.
     */
    private boolean isActivityGone() {
        return context == null || !(context instanceof Activity) || ((Activity) context).isDestroyed()
                || ((Activity) context).isFinishing();
    }

    private void setRegionChangeType(int type) {
        regionChangeType = type;
    }

    /**
     * Sends a begin event; the codes are internal, 6 giving gesture and 7 update, chosen by
     * onMapStatusChangeStart and setRegionChangeFlag, and any other code gives unknow. Nothing is
     * sent without a client.
     */
    public final void dispatchMapStatusBegin(int reason) {
        if (mapAdaptorClient == null) {
            return;
        }
        JSONObject data = new JSONObject();
        data.put(TYPE_KEY, "begin");

        switch (reason) {
            case 6:
                data.put(CAUSE_BY_KEY, "gesture");
                break;

            case 7:
                data.put(CAUSE_BY_KEY, "update");
                break;

            default:
                data.put(CAUSE_BY_KEY, "unknow");
                break;
        }
        mapAdaptorClient.onRegionChange(data);
    }

    /**
     * Sends an end event with a cause taken from regionChangeType and the current SDK rotation
     * under detail.rotate; nothing is sent when the client, the status or its visible bounds are
     * missing.
     */
    private void dispatchMapStatusEnd(MapStatus status) {
        if (mapAdaptorClient == null || status == null || status.bound == null) {
            return;
        }

        JSONObject data = new JSONObject();
        data.put(TYPE_KEY, "end");

        switch (regionChangeType) {
            case REGION_CHANGE_NONE: {
                data.put(CAUSE_BY_KEY, "update");
                break;
            }
            case 1:
                data.put(CAUSE_BY_KEY, "drag");
                break;

            case REGION_CHANGE_SCALE:
                data.put(CAUSE_BY_KEY, "scale");
                break;

            case REGION_CHANGE_ROTATE:
                data.put(CAUSE_BY_KEY, "rotate");
                break;

            case 4:
                data.put(CAUSE_BY_KEY, "update");
                break;

            default:
                data.put(CAUSE_BY_KEY, "unknown");
                break;
        }

        JSONObject detail = new JSONObject();
        detail.put("rotate", status.rotate);
        data.put("detail", detail);
        mapAdaptorClient.onRegionChange(data);
    }

    /**
     * Creates the map on the first call and returns the cached flag afterwards. If getMap returns
     * null the flag stays false and the next call builds a new TextureMapView, so every public
     * entry point can retry. On success the view fills this layout, all four listeners are wired,
     * the camera moves to defaultCenter at zoom 11, and the location and orientation helpers are
     * created.
     */
    public boolean ensureMapInitialized() {
        if (mapInitialized) {
            return true;
        }
        BaiduMapOptions mapOption = new BaiduMapOptions();
        // Scale and zoom controls start hidden; setCompassEnabled can show the scale control
        // later.
        mapOption.scaleControlEnabled(false);
        mapOption.zoomControlsEnabled(false);
        textureMapView = new TextureMapView(context, mapOption);

        // No saved state bundle is passed, so every map starts from the status set below.
        textureMapView.onCreate(context, null);
        baiduMap = textureMapView.getMap();
        if (null == baiduMap) {
            mapInitialized = false;
            return mapInitialized;
        }

        mapInitialized = true;
        FrameLayout.LayoutParams frameLayoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayoutParams.gravity = Gravity.CENTER;

        textureMapView.setLayoutParams(frameLayoutParams);

        this.addView(textureMapView);

        // 设置地图加载完成的回调
        baiduMap.setOnMapLoadedCallback(this);
        // 设置地图的点击回调
        baiduMap.setOnMapClickListener(this);
        // 设置地图的Marker回调
        baiduMap.setOnMarkerClickListener(this);
        // 设置地图状态改变的回调
        baiduMap.setOnMapStatusChangeListener(this);

        // 设置地图移动的中心
        MapStatusUpdate update =
                MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(defaultCenter).zoom(11).build());
        baiduMap.setMapStatus(update);

        locationHelper = new LocationHelper(context.getApplicationContext());

        orientationListener = new MyOrientationListener(context);

        // All gestures are on except overlooking, and the compass stays off until onMapLoaded
        // turns it on if compassEnabled is still true.
        UiSettings uiSettings = baiduMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setAllGesturesEnabled(true);
            uiSettings.setOverlookingGesturesEnabled(false);
            uiSettings.setCompassEnabled(false);
        }

        return mapInitialized;
    }

    /**
     * Moves the camera so all non-null points fit, optionally inside a padding box. If the map
     * view has no size yet, the bounds are saved in pendingBounds and applied by onMapLoaded
     * without the padding. Returns ERROR for an uninitialized map or an empty list, SUCCESS
     * otherwise, even when the move is deferred.
     */
    public final MapController.MapResult includePoints(List<Point> points, String padding) {
        if (!ensureMapInitialized()) {
            return MapController.MapResult.ERROR;
        }
        if (points == null || points.size() == 0) {
            return MapController.MapResult.ERROR;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Point point : points) {
            if (point == null) {
                continue;
            }
            builder.include(toLatLng(point));
        }

        LatLngBounds bounds = builder.build();
        if (textureMapView.getWidth() != 0 && textureMapView.getHeight() != 0) {
            MapStatusUpdate update;
            if (TextUtils.isEmpty(padding)) {
                update = MapStatusUpdateFactory.newLatLngBounds(bounds);
            } else {
                // Indices 0 and 2 shrink the width, 1 and 3 the height, and their differences
                // shift the center. Example: a 1000x800 view with values 100, 50, 300, 50 gives a
                // 600x700 region and offsets 500 - 100 = 400 and 400 - 0 = 400.
                int[] values = CssBoxParser.parseBoxValuesWithoutInstance(padding);
                int toolkitWidth = textureMapView.getWidth();
                int toolkitHeight = textureMapView.getHeight();
                int regionWidth = toolkitWidth - values[0] - values[2];
                int regionHeight = toolkitHeight - values[1] - values[3];
                int offsetX = toolkitWidth / 2 - (values[2] - values[0]) / 2;
                int offsetY = toolkitHeight / 2 - (values[3] - values[1]) / 2;
                // When the padding leaves no positive region, the bounds are fitted to the whole
                // view instead.
                if (regionWidth > 0 && regionHeight > 0) {
                    update = MapStatusUpdateFactory
                            .newLatLngBounds(bounds, regionWidth, regionHeight, offsetX, offsetY);
                } else {
                    update = MapStatusUpdateFactory.newLatLngBounds(bounds);
                }
            }
            // 根据提供的经纬度范围移动视角
            baiduMap.setMapStatus(update);

            // lastZoom is set to the zoom read right after the move, which feeds the scale check
            // in updateRegionChangeType.
            lastZoom = baiduMap.getMapStatus().zoom;
        } else {
            pendingBounds = bounds;
        }
        return MapController.MapResult.SUCCESS;
    }

    /**
     * Runs when the map has loaded: seeds the last zoom, rotation and overlook, applies the
     * compass setting, notifies the client and then replays bounds, controls and markers that
     * arrived before the view had a size, in that order.
     */
    @Override
    public void onMapLoaded() {
        if (ensureMapInitialized()) {
            lastZoom = baiduMap.getMapStatus().zoom;
            lastRotate = baiduMap.getMapStatus().rotate;
            lastOverlook = baiduMap.getMapStatus().overlook;
            UiSettings uiSettings = baiduMap.getUiSettings();
            if (uiSettings != null) {
                if (compassEnabled) {
                    uiSettings.setCompassEnabled(true);
                }
            }
        }

        if (null != mapAdaptorClient) {
            mapAdaptorClient.onMapLoaded();
        }

        if (pendingBounds != null && ensureMapInitialized()) {
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(pendingBounds);
            // 根据提供的经纬度范围移动视角
            baiduMap.setMapStatus(update);

            pendingBounds = null;
        }

        if (pendingControls != null) {
            setControls(pendingControls);
            pendingControls.clear();
            pendingControls = null;
        }

        if (pendingMarkers != null) {
            addMarkers(pendingMarkers);
            pendingMarkers.clear();
            pendingMarkers = null;
        }
    }

    /**
     * Only the overload with a reason reports anything; this one does nothing.
     */
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    /**
     * Marks a change in progress, sends the begin event, and hides callouts pinned to absolute
     * screen positions while the map moves; onMapStatusChangeFinish shows them again.
     */
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
        regionChanging = true;
        // 手势或接口动画引起的变化上报为手势，其余上报为更新
        if (reason != 1 && reason != 2) {
            dispatchMapStatusBegin(7);
        } else {
            dispatchMapStatusBegin(6);
        }

        if (pointCallouts.size() > 0) {
            for (View callout : pointCallouts) {
                callout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Classifies a finished change by checking zoom, then rotation, then overlook against the last
     * seen values, so a change that both zooms and rotates counts as scale and only lastZoom is
     * refreshed. When none moved by more than EPSILON the change is a drag, type 1; an overlook
     * change is type 4.
     */
    private void updateRegionChangeType() {
        if (!ensureMapInitialized()) {
            return;
        }

        float zoom = baiduMap.getMapStatus().zoom;
        float rotate = baiduMap.getMapStatus().rotate;
        float overlook = baiduMap.getMapStatus().overlook;

        if (Math.abs(zoom - lastZoom) > EPSILON) {
            lastZoom = zoom;
            setRegionChangeType(REGION_CHANGE_SCALE);
        } else if (Math.abs(rotate - lastRotate) > EPSILON) {
            lastRotate = rotate;
            setRegionChangeType(REGION_CHANGE_ROTATE);
        } else if (Math.abs(overlook - lastOverlook) > EPSILON) {
            lastOverlook = overlook;
            // 俯视角变化
            setRegionChangeType(4);
        } else {
            // 拖动
            setRegionChangeType(1);
        }
    }

    /**
     * Outside a start and finish pair, each status change is reported as an end event right away,
     * with whatever cause regionChangeType last held.
     */
    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        if (!regionChanging) {
            dispatchMapStatusEnd(mapStatus);
        }
    }

    /**
     * Only a change that began through onMapStatusChangeStart is classified and reported here, and
     * the flag is cleared afterwards; pinned callouts are shown again in every case.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        if (regionChanging) {
            updateRegionChangeType();
            dispatchMapStatusEnd(mapStatus);
            regionChanging = false;
        }

        if (pointCallouts.size() > 0) {
            for (View callout : pointCallouts) {
                callout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds conversion parameters holding only latitude and longitude; the from and to types are
     * not set here, and convertCoord returns null unless they read wgs84 and gcj02.
     */
    @NonNull
    public final CoordParams newCoordParams(double lat, double lng) {
        CoordParams coordParams = new CoordParams();
        coordParams.setLatitude(lat);
        coordParams.setLongitude(lng);
        return coordParams;
    }

    /**
     * Returns the current zoom level, or -1 when no map could be created.
     */
    @Override
    public float getMapScale() {
        if (!ensureMapInitialized()) {
            return -1F;
        }
        return baiduMap.getMapStatus().zoom;
    }

    /**
     * Reported as an absolute value, so the sign of the SDK overlook angle is dropped; -1 without
     * a map.
     */
    @Override
    public float getOverlooking() {
        if (!ensureMapInitialized()) {
            return -1F;
        }
        return Math.abs(baiduMap.getMapStatus().overlook);
    }

    /**
     * Forwards the click, then detaches every click-mode callout currently attached to the map
     * view, so tapping the map closes open bubbles. The views stay in clickCallouts and can be
     * attached again by showCalloutsForMarker.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (mapAdaptorClient != null) {
            mapAdaptorClient.onMapClick(latLng);
        }

        for (View baseMarker : clickCallouts) {
            for (int i = 0; i < textureMapView.getChildCount(); i++) {
                if (textureMapView.getChildAt(i) == baseMarker) {
                    baseMarker.setVisibility(GONE);
                    // 移除马克点的气泡布局
                    textureMapView.removeView(baseMarker);
                }
            }
        }
    }

    @Override
    public void onMapPoiClick(MapPoi poi) {
        if (mapAdaptorClient != null) {
            mapAdaptorClient.onPoiClick(poi);
        }
    }

    /**
     * Reads the marker id and display mode from the marker's extra bundle, defaulting display to
     * BY_CLICK. A marker without an id is reported as the string null and the click is not
     * consumed. For a marker not fixed to the screen, matching click callouts are attached and the
     * click is consumed when a client exists; fixed markers are neither reported nor consumed.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (null == marker) {
            return false;
        }
        Bundle bundle = marker.getExtraInfo();
        String popTag = null;
        String display = BY_CLICK;
        if (bundle != null) {
            if (bundle.containsKey(MARKER_ID_KEY)) {
                popTag = bundle.getString(MARKER_ID_KEY);
            }
            if (bundle.containsKey(DISPLAY_KEY)) {
                display = bundle.getString(DISPLAY_KEY);
            }
        }

        // 如果没有popTag则返回默认值
        if (popTag == null) {
            mapAdaptorClient.onMarkerClick("null");
            return false;
        }

        if (!marker.isFixed()) {
            // 重新显示气泡框
            showCalloutsForMarker(popTag, display, marker.getPosition());

            if (mapAdaptorClient != null) {
                mapAdaptorClient.onMarkerClick(popTag);
                return true;
            }
        }
        return false;
    }

    /**
     * Attaches, at the marker position, each click callout whose text view tag equals popTag
     * ignoring case. Display always returns at once because addMarkerCallout attached those
     * bubbles already. The method stops entirely at the first matching callout that is already
     * attached, so an open bubble is not added twice.
     */
    public final void showCalloutsForMarker(String popTag, String display, LatLng markerPosition) {
        if (ALWAYS.equalsIgnoreCase(display)) {
            return;
        }

        if (markerPosition == null) {
            return;
        }

        for (View calloutView : clickCallouts) {
            View contentView = null;
            // Only CalloutView wrappers with exactly one child count; createCalloutView and
            // addTitleCallout both produce that shape, with the tagged TextView as the child.
            if (calloutView instanceof CalloutView && ((CalloutView) calloutView).getChildCount() == 1) {
                contentView = ((CalloutView) calloutView).getChildAt(0);
            }

            if (contentView == null || contentView.getTag() == null || !(contentView.getTag() instanceof String)) {
                continue;
            }

            String contentPopTag = ActivityUtils.castTo(contentView.getTag(), String.class, false);
            if (!contentPopTag.equalsIgnoreCase(popTag)) {
                continue;
            }

            // 气泡已显示时不再处理
            for (int j = 0; j < textureMapView.getChildCount(); j++) {
                if (textureMapView.getChildAt(j) == calloutView) {
                    return;
                }
            }

            calloutView.setVisibility(View.VISIBLE);
            MapViewLayoutParams layoutParams = buildLayoutParams(markerPosition, null, calloutView,
                    CALLOUT_MODE_ABSOLUTE);
            textureMapView.addView(calloutView, layoutParams);
        }
    }

    /**
     * Linear search of markerOverlays for the first overlay whose extra bundle holds the requested
     * id, cast to Marker; null when the id is missing, no markers exist or none matches.
     */
    @Nullable
    public final Marker findMarkerById(MarkerTranslateParam param) {
        String markerId = ParamUtils.getString(param.getMarkerId(), null);
        if (markerId == null) {
            return null;
        }

        if (markerOverlays.isEmpty()) {
            return null;
        }

        Marker marker = null;
        for (Overlay overlay : markerOverlays) {
            if (overlay == null) {
                continue;
            }
            Bundle extraInfo = overlay.getExtraInfo();
            String tmpId = getMarkerIdFromBundle(extraInfo);
            if (markerId.equals(tmpId)) {
                marker = (Marker) overlay;
                break;
            }
        }
        return marker;
    }

    /**
     * Null for a null bundle or a bundle without MARKER_ID_KEY.
     */
    public final String getMarkerIdFromBundle(Bundle extraInfo) {
        String tmpId = null;
        if (extraInfo != null) {
            if (extraInfo.containsKey(MARKER_ID_KEY)) {
                tmpId = extraInfo.getString(MARKER_ID_KEY);
            }
        }
        return tmpId;
    }

    /**
     * Animates a marker in a straight line from its current position to the destination by scaling
     * the latitude and longitude gaps with the animation fraction. The heading, set on every
     * frame, is the computeBearing of the movement when autoRotate holds, else the normalized
     * rotate parameter. The callback receives animationEnd on the frame whose value reaches 1 and
     * is kept alive for later calls.
     */
    @Override
    public MapController.MapResult translateMarker(MarkerTranslateParam param, @Nullable final JSCallback callback) {
        if (!ensureMapInitialized()) {
            return MapController.MapResult.ERROR;
        }
        if (param == null) {
            return MapController.MapResult.ERROR;
        }

        Point destination = param.getDestination();
        if (destination == null) {
            return MapController.MapResult.ERROR;
        }

        final LatLng toLatLng = toLatLng(destination);
        final Marker marker = findMarkerById(param);
        if (marker == null) {
            return MapController.MapResult.ERROR;
        }

        LatLng fromLatLng = marker.getPosition();
        final double fromLatitude = fromLatLng.latitude;
        final double fromLongitude = fromLatLng.longitude;
        // Example: from 30.0, 120.0 to 30.5, 119.5 the gaps are 0.5 and -0.5, so at fraction 0.4
        // the marker sits at 30.2, 119.8.
        final double gapLatitude = toLatLng.latitude - fromLatLng.latitude;
        final double gapLongitude = toLatLng.longitude - fromLatLng.longitude;
        final float bearing = computeBearing(gapLatitude, gapLongitude);
        BigDecimal rotateDecimal = parseNumber(param.getRotate());
        // The rotate parameter passes through normalizeAngle, so 90 becomes 270 and a missing
        // value becomes 360 before setRotate.
        final float rotate = normalizeAngle(rotateDecimal != null ? rotateDecimal.floatValue() : 0);
        final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        BigDecimal durationDecimal = parseNumber(param.getDuration());
        // A non-numeric or missing duration gives 1000 ms; a fractional one is truncated, so
        // 1500.7 runs 1500 ms.
        final long duration = durationDecimal != null ? durationDecimal.longValue() : 1000;
        final boolean autoRotate = ParamUtils.isNotFalse(param.getAutoRotate(), "false");
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float per = animation.getAnimatedFraction();
                if (autoRotate) {
                    marker.setRotate(bearing);
                } else {
                    marker.setRotate(rotate);
                }
                marker.setPosition(new LatLng(fromLatitude + gapLatitude * per, fromLongitude + gapLongitude * per));
                if (((Float) animation.getAnimatedValue()) == 1 && callback != null) {
                    callback.invokeAndKeepAlive(com.huawei.fastapp.api.common.Result.builder().call(ANIMATION_END_EVENT).data());
                }
            }
        });
        animator.start();
        return MapController.MapResult.SUCCESS;
    }

    @Override
    public QAComponent getComponent() {
        return component;
    }

    @Override
    public String getCoordType() {
        return coordType;
    }

    @Override
    public boolean getIndoorMap() {
        // Whether the map is currently in base indoor mode; false without a map.
        return baiduMap != null ? baiduMap.isBaseIndoorMapMode() : false;
    }

    @Override
    public float getRotate() {
        if (!ensureMapInitialized()) {
            return -1F;
        }
        // Reported as 360 minus the SDK rotation, the inverse of setRotate: an SDK value of 30
        // reads back as 330.
        return 360 - baiduMap.getMapStatus().rotate;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * This setter and the next three accept a value and do nothing in this view.
     */
    @Override
    public void setMapAppid(String arg0) {
    }

    @Override
    public void setLocationType(String arg0) {
    }

    @Override
    public void setMapType(String arg0) {
    }

    @Override
    public void setMyLocationEnabled(boolean arg0) {
    }

    /**
     * Sends a begin event with the update cause and stores the given type, which later end events
     * map to a cause string.
     */
    @Override
    public void setRegionChangeFlag(int arg0) {
        dispatchMapStatusBegin(7);
        setRegionChangeType(arg0);
    }

    /**
     * 清除所有标注及其气泡、标签
     */
    @Override
    public void initMap() {
        // Returns at once when no markers exist, leaving any callout, title or label views in
        // place.
        if (markerOverlays.isEmpty()) {
            return;
        }

        for (Overlay overlay : markerOverlays) {
            if (overlay == null) {
                continue;
            }
            overlay.remove();
        }

        markerOverlays.clear();
        if (textureMapView != null) {
            for (View view : calloutViews) {
                textureMapView.removeView(view);
            }
            for (View view : labelViews) {
                textureMapView.removeView(view);
            }
        }
        calloutViews.clear();
        labelViews.clear();
        clickCallouts.clear();
        pointCallouts.clear();
    }

    /**
     * Animates the camera to a point while keeping zoom and rotation. The point is converted only
     * when coordType is wgs84 and isPureLatlng is false; the location callback passes true.
     * Setting programmaticMove here stops later location fixes from recentring the map.
     */
    @Override
    public void setCenter(double lat, double lng, boolean isPureLatlng) {
        if (!ensureMapInitialized()) {
            return;
        }
        LatLng target;
        if (coordType.equalsIgnoreCase(WGS84) && !isPureLatlng) {
            target = convertCoord(newCoordParams(lat, lng));
        } else {
            target = new LatLng(lat, lng);
        }

        programmaticMove = true;
        MapStatus.Builder builder = new MapStatus.Builder();
        MapStatusUpdate update;
        if (baiduMap.getMapStatus() == null) {
            update = MapStatusUpdateFactory.newMapStatus(builder.target(target).build());
        } else {
            update = MapStatusUpdateFactory
                    .newMapStatus(builder.target(target).zoom(baiduMap.getMapStatus().zoom)
                            .rotate(baiduMap.getMapStatus().rotate).build());
        }

        baiduMap.animateMapStatus(update);
    }

    /**
     * Accepts only gcj02 or wgs84 in any letter case; any other value, or null, keeps the current
     * type.
     */
    @Override
    public void setCoordType(String arg0) {
        if (arg0 != null) {
            if (arg0.equalsIgnoreCase(GCJ02)) {
                coordType = GCJ02;
                return;
            }
            if (arg0.equalsIgnoreCase(WGS84)) {
                coordType = WGS84;
            }
        }
    }

    @Override
    public void setIndoorMap(boolean flag) {
        // Returns when the requested state matches the current one, so the SDK call and the
        // listener setup run only on a change.
        if (baiduMap == null || (indoorMapEnabled == flag)) {
            return;
        }

        baiduMap.setIndoorEnable(flag);
        indoorMapEnabled = flag;

        if (flag) {
            // Enabling also installs a listener that reports entering indoor mode with floor
            // details and leaving it with empty fields.
            baiduMap.setOnBaseIndoorMapListener(new BaiduMap.OnBaseIndoorMapListener() {
                @Override
                public void onBaseIndoorMapMode(boolean on, MapBaseIndoorMapInfo info) {
                    if (on && info != null) {
                        fireIndoorModeChange(true, info);
                    } else {
                        fireIndoorModeChange(false, null);
                    }
                }
            });
        }
    }

    /**
     * Builds the event with isEnter and an indoorInfo object; on leave each indoor field is an
     * empty string. A JSON error keeps whatever was already filled in. Needs setComponent to have
     * been called.
     */
    private void fireIndoorModeChange(boolean isEnter, MapBaseIndoorMapInfo info) {
        Map<String, Object> params = new HashMap<>();
        params.put(IS_ENTER_KEY, isEnter);
        JSONObject indoorInfo = new JSONObject();
        try {
            if (isEnter && info != null) {
                indoorInfo.put("curFloor", info.getCurFloor());
                indoorInfo.put("poiId", info.getID());
                indoorInfo.put("floorNames", info.getFloors());
            } else {
                indoorInfo.put("curFloor", "");
                indoorInfo.put("poiId", "");
                indoorInfo.put("floorNames", "");
            }
        } catch (JSONException e) {
            // 忽略，按已填入的信息上报
        }
        params.put(INDOOR_INFO_KEY, indoorInfo);
        getComponent().fireEvent("indoormodechange", params);
    }

    /**
     * Until a colour is set, setGesturesEnabled substitutes the default colour. The value
     * is also written into the current location configuration, if there is one.
     */
    @Override
    public void setLocationFillColor(String arg0) {
        if (!TextUtils.isEmpty(arg0)) {
            locationFillColor = ParamUtils.parseColor(arg0, defaultLocationFillColor);
            locationFillColorSet = true;
        }

        // The colour is stored even without a map, so a later setGesturesEnabled still uses it.
        if (!ensureMapInitialized()) {
            return;
        }

        MyLocationConfiguration lc = baiduMap.getLocationConfiguration();
        if (lc != null) {
            if (locationFillColorSet) {
                lc.accuracyCircleFillColor = locationFillColor;
            }
        }
    }

    /**
     * Unlike the colour setters, this replaces the whole location configuration, copying mode,
     * direction flag and circle colours from the current one and swapping in the new icon. Without
     * a current configuration nothing changes on the map, but the icon is kept for
     * setGesturesEnabled.
     */
    @Override
    public void setLocationIconPath(String arg0) {
        if (!TextUtils.isEmpty(arg0)) {
            setLocationIconFromPath(arg0);
        }

        if (!ensureMapInitialized()) {
            return;
        }

        MyLocationConfiguration lc = baiduMap.getLocationConfiguration();
        if (lc != null) {
            if (locationIcon != null) {
                MyLocationConfiguration newConfig =
                        new MyLocationConfiguration(lc.locationMode, lc.enableDirection, locationIcon,
                                lc.accuracyCircleFillColor, lc.accuracyCircleStrokeColor);
                baiduMap.setMyLocationConfiguration(newConfig);
            }
        }
    }

    @Override
    public void setLocationStrokeColor(String arg0) {
        if (!TextUtils.isEmpty(arg0)) {
            locationStrokeColor = ParamUtils.parseColor(arg0, defaultLocationStrokeColor);
            locationStrokeColorSet = true;
        }

        if (!ensureMapInitialized()) {
            return;
        }

        MyLocationConfiguration lc = baiduMap.getLocationConfiguration();
        if (lc != null) {
            if (locationStrokeColorSet) {
                lc.accuracyCircleStrokeColor = locationStrokeColor;
            }
        }
    }

    /**
     * The previous icon is kept when the path does not resolve or cannot be loaded.
     */
    private void setLocationIconFromPath(String iconPath) {
        String path = resolveImagePath(iconPath);
        if (!TextUtils.isEmpty(path)) {
            BitmapDescriptor icon = BitmapDescriptorFactory.fromPath(path);
            if (icon == null) {
                return;
            }

            locationIcon = icon;
        }
    }

    @Override
    public void setMapAdaptorClient(MapEventCallback client) {
        this.mapAdaptorClient = client;
    }

    /**
     * Applies the overlook angle while keeping target, rotation and zoom, then records it so
     * updateRegionChangeType sees no overlook difference afterwards.
     */
    @Override
    public void setOverlooking(float angle) {
        if (!ensureMapInitialized()) {
            return;
        }

        MapStatus.Builder builder = new MapStatus.Builder();
        MapStatusUpdate update;
        if (baiduMap.getMapStatus() == null) {
            update = MapStatusUpdateFactory.newMapStatus(builder.overlook(angle).build());
        } else {
            update = MapStatusUpdateFactory.newMapStatus(builder.target(baiduMap.getMapStatus().target)
                    .overlook(angle)
                    .rotate(baiduMap.getMapStatus().rotate)
                    .zoom(baiduMap.getMapStatus().zoom)
                    .build());
        }
        baiduMap.setMapStatus(update);
        lastOverlook = angle;
    }

    /**
     * Switches scroll gestures on the map's UiSettings.
     */
    @Override
    public void setOverlookEnabled(boolean enable) {
        if (!ensureMapInitialized()) {
            return;
        }
        UiSettings uiSettings = baiduMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setScrollGesturesEnabled(enable);
        }
    }

    /**
     * Switches overlooking gestures, which ensureMapInitialized turned off.
     */
    @Override
    public void setBuildingsEnabled(boolean enable) {
        if (!ensureMapInitialized()) {
            return;
        }
        UiSettings uiSettings = baiduMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setOverlookingGesturesEnabled(enable);
        }
    }

    /**
     * Switches rotate gestures on the map's UiSettings.
     */
    @Override
    public void setTrafficEnabled(boolean enable) {
        if (!ensureMapInitialized()) {
            return;
        }
        UiSettings uiSettings = baiduMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setRotateGesturesEnabled(enable);
        }
    }

    /**
     * Applies 360 minus the given angle while keeping target, overlook and zoom; 90 becomes 270 in
     * the SDK and getRotate reads back 90. lastRotate holds the converted SDK value.
     */
    @Override
    public void setRotate(float angle) {
        angle = 360 - angle;
        if (!ensureMapInitialized()) {
            return;
        }

        MapStatus.Builder builder = new MapStatus.Builder();
        MapStatusUpdate update;
        if (baiduMap.getMapStatus() == null) {
            update = MapStatusUpdateFactory.newMapStatus(builder.rotate(angle).build());
        } else {
            update = MapStatusUpdateFactory.newMapStatus(builder.target(baiduMap.getMapStatus().target)
                    .overlook(baiduMap.getMapStatus().overlook)
                    .rotate(angle)
                    .zoom(baiduMap.getMapStatus().zoom)
                    .build());
        }
        baiduMap.setMapStatus(update);
        lastRotate = angle;
    }

    /**
     * Shows or hides the compass and records the choice so onMapLoaded applies it again; the
     * choice is recorded only when UiSettings exists.
     */
    @Override
    public void setRotateEnabled(boolean enable) {
        if (!ensureMapInitialized()) {
            return;
        }

        UiSettings uiSettings = baiduMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setCompassEnabled(enable);
            // 标识指南针是否开启
            compassEnabled = enable;
        }
    }

    /**
     * Sets the zoom while keeping target, overlook and rotation, and records it so
     * updateRegionChangeType sees no zoom difference afterwards.
     */
    @Override
    public void setScale(float arg0) {
        if (!ensureMapInitialized()) {
            return;
        }

        MapStatus.Builder builder = new MapStatus.Builder();
        MapStatusUpdate update;
        if (baiduMap.getMapStatus() == null) {
            update = MapStatusUpdateFactory.newMapStatus(builder.zoom(arg0).build());
        } else {
            update = MapStatusUpdateFactory.newMapStatus(builder.target(baiduMap.getMapStatus().target)
                    .zoom(arg0)
                    .overlook(baiduMap.getMapStatus().overlook)
                    .rotate(baiduMap.getMapStatus().rotate)
                    .build());
        }

        baiduMap.setMapStatus(update);
        lastZoom = arg0;
    }

    /**
     * Switches between the two map types named in the branch comments.
     */
    @Override
    public void setScrollEnabled(boolean enable) {
        if (enable) {
            // 卫星地图
            baiduMap.setMapType(2);
        } else {
            // 普通地图
            baiduMap.setMapType(1);
        }
    }

    /**
     * Shows or hides the scale control on the map view.
     */
    @Override
    public void setCompassEnabled(boolean show) {
        textureMapView.showScaleControl(show);
    }

    /**
     * Turns the traffic layer on or off.
     */
    @Override
    public void setShowScale(boolean show) {
        baiduMap.setTrafficEnabled(show);
    }

    /**
     * Returns the center of the visible bounds under latitude and longitude keys; null when no
     * map, status or bounds exist.
     */
    @Override
    public HashMap<String, Object> getCenterLocation() {
        if (!ensureMapInitialized()) {
            return null;
        }

        if (baiduMap.getMapStatus() == null) {
            return null;
        }

        LatLngBounds bounds = baiduMap.getMapStatus().bound;
        if (bounds == null) {
            return null;
        }

        LatLng center = bounds.getCenter();

        double resultLatitude = center.latitude;
        double resultLongitude = center.longitude;
        HashMap<String, Object> data = new HashMap<>();
        data.put(LATITUDE_KEY, resultLatitude);
        data.put(LONGITUDE_KEY, resultLongitude);
        return data;
    }

    /**
     * Returns the visible bounds' corners under southwest and northeast, each Point built with
     * latitude first; null when no map, status or bounds exist.
     */
    @Override
    public HashMap<String, Point> getRegion() {
        if (!ensureMapInitialized()) {
            return null;
        }

        if (baiduMap.getMapStatus() == null) {
            return null;
        }

        LatLngBounds latLngBounds = baiduMap.getMapStatus().bound;
        if (latLngBounds == null) {
            return null;
        }

        double northeastLongitude = latLngBounds.northeast.longitude;
        double northeastLatitude = latLngBounds.northeast.latitude;

        double southwestLongitude = latLngBounds.southwest.longitude;
        double southwestLatitude = latLngBounds.southwest.latitude;
        HashMap<String, Point> result = new HashMap<>();
        Point southwest = new Point(southwestLatitude, southwestLongitude);
        Point northeast = new Point(northeastLatitude, northeastLongitude);
        result.put(SOUTHWEST_KEY, southwest);
        result.put(NORTHEAST_KEY, northeast);
        return result;
    }

    /**
     * Switches the indoor floor of the given building and reports the result: success, or failure
     * codes 1 to 4 for floor info error, floor overflow, focused id error and switch error. Other
     * results invoke no callback, and nothing happens without a map.
     */
    @Override
    public void queryLocation(String poiId, String focusedLevel, final JSCallback callback) {
        if (baiduMap == null) {
            return;
        }

        MapBaseIndoorMapInfo.SwitchFloorError result = baiduMap.switchBaseIndoorMapFloor(poiId, focusedLevel);
        switch (result) {
            case SWITCH_OK:
                callback.invoke(Result.builder().success());
                break;

            case FLOOR_INFO_ERROR:
                callback.invoke(Result.builder().fail("floor info error", 1));
                break;

            case FLOOR_OVERLFLOW:
                callback.invoke(Result.builder().fail("floor overflow", 2));
                break;

            case FOCUSED_ID_ERROR:
                callback.invoke(Result.builder().fail("focused ID error", 3));
                break;

            case SWITCH_ERROR:
                callback.invoke(Result.builder().fail("switch error", 4));
                break;

            default:
                break;
        }
    }

    /**
     * Detaches every control image added by addControlImage and forgets them.
     */
    @Override
    public void zoomIn() {
        if (imageViews.isEmpty()) {
            return;
        }

        if (textureMapView != null) {
            for (ImageView item : imageViews) {
                textureMapView.removeView(item);
            }
        }
        imageViews.clear();
    }

    /**
     * Removes every circle added by drawCircles and clears the list.
     */
    @Override
    public void zoomOut() {
        if (!ensureMapInitialized()) {
            return;
        }

        if (circleOverlays == null || circleOverlays.isEmpty()) {
            return;
        }

        for (Overlay item : circleOverlays) {
            item.remove();
        }
        circleOverlays.clear();
    }

    /**
     * Removes every polyline added by drawPolylines and addPolyline and clears the list.
     */
    @Override
    public void startLocation() {
        if (polylineOverlays == null || polylineOverlays.isEmpty()) {
            return;
        }

        for (Overlay item : polylineOverlays) {
            item.remove();
        }
        polylineOverlays.clear();
    }

    /**
     * Removes every polygon added by drawPolygons and clears the list.
     */
    @Override
    public void stopLocation() {
        if (polygonOverlays == null || polygonOverlays.isEmpty()) {
            return;
        }

        for (Overlay item : polygonOverlays) {
            item.remove();
        }
        polygonOverlays.clear();
    }

    /**
     * Removes every ground overlay and clears the list, freeing all MAX_GROUND_OVERLAYS slots.
     */
    @Override
    public void clear() {
        if (groundOverlays.isEmpty()) {
            return;
        }

        for (GroundOverlay item : groundOverlays) {
            item.remove();
        }
        groundOverlays.clear();
    }

    @Override
    public void setComponent(QAComponent arg0) {
        this.component = arg0;
    }

    /**
     * Switches zoom gestures on the map's UiSettings.
     */
    @Override
    public void enableZoom(boolean enableZoom) {
        if (!ensureMapInitialized()) {
            return;
        }

        UiSettings uiSettings = baiduMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setZoomGesturesEnabled(enableZoom);
        }
    }

    /**
     * Starts or stops location display. Enabling with pending false installs a fresh configuration
     * with the custom icon and colours, defaults for unset colours, and turns the layer on;
     * pending true only clears programmaticMove so the next fix recentres the map. Both paths then
     * start location updates and the orientation listener, which feed MyLocationData with the last
     * fix and heading. Disabling turns the layer off and stops both sources.
     */
    @Override
    public void setGesturesEnabled(boolean enabled, boolean pending) {
        if (!ensureMapInitialized()) {
            return;
        }
        if (enabled) {
            if (!pending) {
                int fillColor = locationFillColor;
                int strokeColor = locationStrokeColor;
                // When no colour was set, the default translucent sky blue is used.
                if (!locationFillColorSet) {
                    fillColor = defaultLocationFillColor;
                }
                if (!locationStrokeColorSet) {
                    strokeColor = defaultLocationStrokeColor;
                }

                MyLocationConfiguration configuration = new MyLocationConfiguration(
                        MyLocationConfiguration.LocationMode.NORMAL, true, locationIcon, fillColor, strokeColor);
                baiduMap.setMyLocationConfiguration(configuration);
                baiduMap.setMyLocationEnabled(true);
            } else {
                programmaticMove = false;
            }
            // 定位回调
            locationHelper.startLocation(new LocationHelper.LocationCallback2() {
                @Override
                public void onLocation(LatLng latlng) {
                    // Each fix is remembered for later heading updates; the map recentres only
                    // while programmaticMove is false, and setCenter sets it, so only the first
                    // fix after it was cleared recentres.
                    if (latlng != null) {
                        lastLocation = latlng;
                        MyLocationData locationData = new MyLocationData.Builder().accuracy(DEFAULT_ACCURACY) // 定位精度
                                .latitude(lastLocation.latitude) // 设置纬度
                                .longitude(lastLocation.longitude) // 设置经度
                                .direction(lastDirection) // 设置方向
                                .build();
                        if (baiduMap.getMapStatus() != null) {
                            baiduMap.setMyLocationData(locationData);
                            if (!programmaticMove) {
                                setCenter(lastLocation.latitude, lastLocation.longitude, true);
                            }
                        }
                    }
                }
            });
            orientationListener.setListener(new MyOrientationListener.OnAngleChangedListener() {
                @Override
                public void onAngleChanged(float angle) {
                    // Heading updates are ignored, and lastDirection left unchanged, until a first
                    // fix exists, because MyLocationData needs a position.
                    if (lastLocation != null) {
                        lastDirection = angle;
                        MyLocationData locationData = new MyLocationData.Builder().accuracy(DEFAULT_ACCURACY)
                                .latitude(lastLocation.latitude)
                                .longitude(lastLocation.longitude)
                                .direction(lastDirection)
                                .build();

                        if (baiduMap.getMapStatus() != null) {
                            baiduMap.setMyLocationData(locationData);
                        }
                    }
                }
            });
            // 开始监听方向
            orientationListener.start();
        } else {
            baiduMap.setMyLocationEnabled(false);
            locationHelper.stopLocation();
            orientationListener.stop();
        }
    }

    /**
     * Fits the camera to the points with no padding; nothing is drawn.
     */
    @Override
    public void drawPoints(List<Point> points) {
        if (points == null || points.size() == 0) {
            return;
        }
        includePoints(points, "");
    }

    /**
     * Each polyline with points is first tried as a textured line through addPolyline; only when
     * that returns false is a plain line built with dotted style, colour, width and z-index, plus
     * an arrow texture when arrowLine is set. Null options and empty point lists are skipped, and
     * wgs84 points are converted.
     */
    @Override
    public void drawPolylines(List<PolylineOption> lineOptions) {
        if (!ensureMapInitialized()) {
            return;
        }

        if (lineOptions == null || lineOptions.size() == 0) {
            return;
        }

        for (PolylineOption lineOption : lineOptions) {
            if (lineOption == null) {
                continue;
            }

            if (lineOption.getPoints() == null || lineOption.getPoints().size() <= 0) {
                continue;
            }

            // addPolyline adds the overlay itself when it succeeds, so the loop moves on.
            if (addPolyline(lineOption)) {
                continue;
            }

            List<LatLng> points = new ArrayList<>();
            for (Point item : lineOption.getPoints()) {
                if (item == null) {
                    continue;
                }
                LatLng point;
                if ("wgs84".equalsIgnoreCase(item.getCoordType())) {
                    point = convertCoord(newCoordParams(item.getLatitude(), item.getLongitude()));
                } else {
                    point = new LatLng(item.getLatitude(), item.getLongitude());
                }
                points.add(point);
            }

            String width = lineOption.getWidth();
            int intWidth = parseDimensionInt(width, DEFAULT_POLYLINE_WIDTH);
            // A zero or negative parsed width falls back to DEFAULT_POLYLINE_WIDTH.
            int polylineWidth = intWidth > 0 ? intWidth : DEFAULT_POLYLINE_WIDTH;

            OverlayOptions polyline = new PolylineOptions().points(points)
                    .dottedLine(ParamUtils.isNotFalse(lineOption.getDottedLine(), "false"))
                    .color(parseColor(lineOption.getColor(), DEFAULT_LINE_COLOR))
                    .width(polylineWidth)
                    .zIndex(lineOption.getzIndex());

            if (ParamUtils.isNotFalse(lineOption.getArrowLine(), "false")) {
                polyline = applyArrowTexture((PolylineOptions) polyline, lineOption.getArrowIconPath(), polylineWidth);
            }

            Overlay bdPolylineOverlay = baiduMap.addOverlay(polyline);
            if (polylineOverlays == null) {
                polylineOverlays = new ArrayList<Overlay>();
            }
            if (bdPolylineOverlay != null) {
                polylineOverlays.add(bdPolylineOverlay);
            }
        }
    }

    /**
     * Converts the points and adds a textured polyline; returns false only when
     * buildTexturedPolyline gives null, which sends drawPolylines down the plain path.
     */
    public final boolean addPolyline(PolylineOption lineOption) {
        List<LatLng> points = new ArrayList<>();
        for (Point item : lineOption.getPoints()) {
            if (item == null) {
                continue;
            }
            LatLng point;
            if ("wgs84".equalsIgnoreCase(item.getCoordType())) {
                point = convertCoord(newCoordParams(item.getLatitude(), item.getLongitude()));
            } else {
                point = new LatLng(item.getLatitude(), item.getLongitude());
            }
            points.add(point);
        }

        PolylineOptions polyline = buildTexturedPolyline(points, lineOption);
        if (polyline == null) {
            return false;
        }

        Overlay bdPolylineOverlay = baiduMap.addOverlay(polyline);
        if (polylineOverlays == null) {
            polylineOverlays = new ArrayList<Overlay>();
        }
        if (bdPolylineOverlay != null) {
            polylineOverlays.add(bdPolylineOverlay);
        }
        return true;
    }

    /**
     * Paints a single texture for the line: width is the next power of two of the line width,
     * height the next power of two of twice the width with a floor of 128, so width 10 asks for a
     * height of 128 since 20 is below it. drawDottedBorder and drawArrowHead fill it, scale maps
     * line pixels to texture pixels, and every point uses texture index 0.
     */
    public final PolylineOptions buildTexturedPolyline(List<LatLng> points, PolylineOption lineOption) {
        String width = lineOption.getWidth();
        int intWidth = parseDimensionInt(width, DEFAULT_POLYLINE_WIDTH);
        int polylineWidth = intWidth > 0 ? intWidth : DEFAULT_POLYLINE_WIDTH;
        int bitmapHeight = polylineWidth * 2;
        if (bitmapHeight < 128) {
            bitmapHeight = 128;
        }

        int bitmapWidth = CssBoxParser.nextPowerOfTwo(polylineWidth);
        bitmapHeight = CssBoxParser.nextPowerOfTwo(bitmapHeight);
        Bitmap bitmap = createEmptyBitmap(bitmapWidth, bitmapHeight);

        Canvas canvas = new Canvas(bitmap);
        float scale = bitmapWidth / (float) polylineWidth;
        drawDottedBorder(lineOption, canvas, bitmapWidth, bitmapHeight, scale);
        drawArrowHead(lineOption, canvas, bitmapWidth, bitmapHeight);

        // Both sides must be powers of two; otherwise null is returned and drawPolylines uses the
        // untextured path.
        if (!CssBoxParser.isPowerOfTwo(bitmap.getWidth()) || !CssBoxParser.isPowerOfTwo(bitmap.getHeight())) {
            return null;
        }

        List<BitmapDescriptor> textureList = new ArrayList<>();
        textureList.add(BitmapDescriptorFactory.fromBitmap(bitmap));

        List<Integer> indexList = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            indexList.add(0);
        }

        return new PolylineOptions()
                .points(points)
                .textureIndex(indexList)
                .customTextureList(textureList)
                .dottedLine(true)
                .color(parseColor(lineOption.getColor(), DEFAULT_LINE_COLOR))
                .width(polylineWidth)
                .zIndex(lineOption.getzIndex());
    }

    /**
     * Blank ARGB_8888 bitmap, or null when creation throws an Exception.
     */
    public final Bitmap createEmptyBitmap(int widthPx, int heightPx) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        return bitmap;
    }

    /**
     * Paints the line body in the line colour between two border strips in the border colour,
     * which defaults to transparent. The border width is scaled into texture pixels and capped at
     * half the texture width minus 1. Example: texture width 16, border 3 and scale 1.6 give 4.8,
     * so the body spans 4.8 to 11.2. Dotted lines leave 8 pixels blank at the top and 16 at the
     * bottom.
     */
    public final void drawDottedBorder(PolylineOption lineOption, Canvas canvas, float bitmapWidth,
            float bitmapHeight, float scale) {
        float borderWidth = parseDimension(lineOption.getBorderWidth(), DEFAULT_POLYLINE_WIDTH) * scale;
        float maxBorderWidth = (bitmapWidth / 2.0f) - 1.0f;
        if (borderWidth > maxBorderWidth) {
            borderWidth = maxBorderWidth;
        }

        boolean dottedLine = ParamUtils.isNotFalse(lineOption.getDottedLine(), "false");
        float blank = dottedLine ? 16.0f : 0;
        float top = blank / 2.0f;
        float bottom = bitmapHeight - blank;
        float right = bitmapWidth - borderWidth;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(parseColor(lineOption.getColor(), DEFAULT_LINE_COLOR));
        canvas.drawRect(new RectF(borderWidth, top, right, bottom), paint);

        paint.setColor(parseColor(lineOption.getBorderColor(), TRANSPARENT_BORDER_COLOR));
        canvas.drawRect(new RectF(0, top, borderWidth, bottom), paint);
        canvas.drawRect(new RectF(right, top, bitmapWidth, bottom), paint);
    }

    /**
     * Draws the arrow icon only for solid arrow lines; dotted or non-arrow lines are left as
     * painted. The icon is stretched between arrowWidth and the texture width minus arrowWidth at
     * its own height: a 16-wide texture gives arrowWidth min(4, 7) = 4, so x from 4 to 12.
     */
    public final void drawArrowHead(PolylineOption lineOption, Canvas canvas, float bitmapWidth,
            float bitmapHeight) {
        boolean arrowLine = ParamUtils.isNotFalse(lineOption.getArrowLine(), "false");
        boolean dottedLine = ParamUtils.isNotFalse(lineOption.getDottedLine(), "false");
        if (!arrowLine || dottedLine) {
            return;
        }

        String arrowIconPath = lineOption.getArrowIconPath();
        Bitmap arrowBitmap = loadBitmap(arrowIconPath);
        if (arrowBitmap == null) {
            return;
        }

        float arrowWidth = Math.min(4.0f, (bitmapWidth - 2.0f) / 2.0f);
        if (arrowWidth < 0) {
            arrowWidth = 0;
        }

        float arrowHeight = arrowBitmap.getHeight();
        float arrowLeft = (bitmapWidth - 2.0f * arrowWidth) + arrowWidth;
        android.graphics.Rect src = null;
        RectF dest = new RectF(arrowWidth, 0, arrowLeft, arrowHeight);
        canvas.drawBitmap(arrowBitmap, src, dest, null);
    }

    /**
     * Gives a plain polyline the arrow icon as its single texture, scaled to the next power of two
     * of the line width and of the icon height, and turns dottedLine on with it. The texture is
     * installed only when both sides come out as powers of two; any failure returns the options
     * unchanged.
     */
    private PolylineOptions applyArrowTexture(@NonNull PolylineOptions baseOptions, String arrowIconPath,
            int polylineWidth) {
        Bitmap arrowBitmap = loadBitmap(arrowIconPath);
        if (arrowBitmap == null) {
            return baseOptions;
        }

        int w = arrowBitmap.getWidth();
        int h = arrowBitmap.getHeight();
        if (h <= 0) {
            return baseOptions;
        }

        int bitmapWidth = CssBoxParser.nextPowerOfTwo(polylineWidth);
        int bitmapHeight = CssBoxParser.nextPowerOfTwo(h);
        float scaleW = bitmapWidth / (float) w;
        float scaleH = bitmapHeight / (float) h;
        Matrix matrix = new Matrix();
        if (scaleW == 0) {
            scaleW = 1.0F;
        }
        if (scaleH == 0) {
            scaleH = 1.0F;
        }
        matrix.postScale(scaleW, scaleH);

        Bitmap resizedBitmap = null;
        try {
            resizedBitmap = Bitmap.createBitmap(arrowBitmap, 0, 0, w, h, matrix, true);
        } catch (Exception e) {
            resizedBitmap = null;
        } catch (Error error) {
            resizedBitmap = null;
        }

        if (resizedBitmap != null) {
            int bmpWidth = resizedBitmap.getWidth();
            int bmpHeight = resizedBitmap.getHeight();
            if (CssBoxParser.isPowerOfTwo(bmpWidth) && CssBoxParser.isPowerOfTwo(bmpHeight)) {
                List<BitmapDescriptor> textureList = new ArrayList<>();
                textureList.add(BitmapDescriptorFactory.fromBitmap(resizedBitmap));
                List<Integer> indexList = new ArrayList<>();
                indexList.add(0);
                baseOptions.customTextureList(textureList).textureIndex(indexList);
                baseOptions.dottedLine(true);
            }
        }
        return baseOptions;
    }

    /**
     * Loads an icon through resolveImagePath; when no path is given or loading fails, falls back
     * to a bitmap drawable from the app resources, and can still return null.
     */
    private Bitmap loadBitmap(String icon) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(icon)) {
            String path = resolveImagePath(icon);
            if (!TextUtils.isEmpty(path)) {
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromPath(path);
                if (descriptor != null) {
                    bitmap = descriptor.getBitmap();
                }
            }
        }

        // 加载失败时使用内置的默认图片
        if (bitmap == null && getResources() != null) {
            Drawable drawable = getResources().getDrawable(1896352104);
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
        }
        return bitmap;
    }

    /**
     * Draws each circle whose latitude and longitude parse as numbers and whose radius is
     * positive; others are skipped. Stroke and fill default to black, and a negative stroke width
     * falls back to DEFAULT_POLYLINE_WIDTH while zero is kept.
     */
    @Override
    public void drawCircles(List<CircleOption> circleOptions) {
        if (!ensureMapInitialized()) {
            return;
        }

        if (circleOptions == null || circleOptions.isEmpty()) {
            return;
        }

        for (CircleOption circleOption : circleOptions) {
            if (circleOption == null) {
                continue;
            }

            BigDecimal latitudeDecimal = parseNumber(circleOption.getLatitude());
            BigDecimal longitudeDecimal = parseNumber(circleOption.getLongitude());
            if (latitudeDecimal == null || longitudeDecimal == null) {
                continue;
            }

            if (circleOption.getRadius() > 0) {
                LatLng circleCenter;
                if ("wgs84".equalsIgnoreCase(circleOption.getCoordType())) {
                    circleCenter = convertCoord(newCoordParams(latitudeDecimal.doubleValue(),
                            longitudeDecimal.doubleValue()));
                } else {
                    circleCenter = new LatLng(latitudeDecimal.doubleValue(), longitudeDecimal.doubleValue());
                }

                int strokeColor = parseColor(circleOption.getColor(), BLACK_COLOR);
                int strokeWidth = parseDimensionInt(circleOption.getStrokeWidth(), DEFAULT_POLYLINE_WIDTH);
                if (strokeWidth < 0) {
                    strokeWidth = DEFAULT_POLYLINE_WIDTH;
                }
                Stroke stroke = new Stroke(strokeWidth, strokeColor);
                Overlay circleOverlay = baiduMap
                        .addOverlay(new CircleOptions().center(circleCenter)
                                .radius(circleOption.getRadius())
                                .stroke(stroke)
                                .fillColor(parseColor(circleOption.getFillColor(), BLACK_COLOR))
                                .zIndex(circleOption.getzIndex()));
                if (circleOverlays == null) {
                    circleOverlays = new ArrayList<Overlay>();
                }
                if (circleOverlay != null) {
                    circleOverlays.add(circleOverlay);
                }
            }
        }
    }

    /**
     * 在地图上批量绘制多边形，包含填充。少于三个点的多边形不绘制。
     *
     * @param polygonOptions 需要绘制的多边形的数组
     */
    @Override
    public void drawPolygons(List<PolygonOption> polygonOptions) {
        if (!ensureMapInitialized()) {
            return;
        }

        if (polygonOptions == null || polygonOptions.size() == 0) {
            return;
        }

        for (PolygonOption polygonOption : polygonOptions) {
            if (polygonOption == null) {
                continue;
            }

            if (polygonOption.getPoints() == null || polygonOption.getPoints().isEmpty()) {
                continue;
            }
            List<LatLng> points = new ArrayList<>();
            for (Point item : polygonOption.getPoints()) {
                if (item == null) {
                    continue;
                }
                LatLng point;
                if ("wgs84".equalsIgnoreCase(item.getCoordType())) {
                    point = convertCoord(newCoordParams(item.getLatitude(), item.getLongitude()));
                } else {
                    point = new LatLng(item.getLatitude(), item.getLongitude());
                }

                points.add(point);
            }
            // The count is taken after dropping null points, so three entries with one null are
            // skipped.
            if (points.size() <= 2) {
                continue;
            }

            // Zero or negative stroke widths fall back to 2; fill defaults to transparent and
            // stroke to black.
            int strokeWidth = parseDimensionRounded(polygonOption.getStrokeWidth(), DEFAULT_POLYGON_STROKE_WIDTH);
            if (strokeWidth <= 0) {
                strokeWidth = DEFAULT_POLYGON_STROKE_WIDTH;
            }
            OverlayOptions ooPolygon = new PolygonOptions().points(points)
                    .stroke(new Stroke(strokeWidth, parseColor(polygonOption.getStrokeColor(), BLACK_COLOR)))
                    .fillColor(parseColor(polygonOption.getFillColor(), TRANSPARENT_BORDER_COLOR))
                    .zIndex(polygonOption.getzIndex());
            Overlay bdPolylineOverlay = baiduMap.addOverlay(ooPolygon);
            if (polygonOverlays == null) {
                polygonOverlays = new ArrayList<Overlay>();
            }
            if (bdPolylineOverlay != null) {
                polygonOverlays.add(bdPolylineOverlay);
            }
        }
    }

    /**
     * Adds at most MAX_BATCH_SIZE markers, so of 700 entries only the first 500 are used. With no
     * view size yet the list is saved and replayed by onMapLoaded. Local icons are queued in
     * pendingOverlayOptions and added in one batch at the end; web icons arrive later and are
     * added one by one by addMarkerToMap.
     */
    @Override
    public void addMarkers(List<MarkerOption> markers) {
        if (!ensureMapInitialized()) {
            return;
        }

        if (markers == null || markers.isEmpty()) {
            return;
        }

        if (textureMapView.getWidth() == 0 || textureMapView.getHeight() == 0) {
            pendingMarkers = markers;
            return;
        }
        int count = markers.size() > MAX_BATCH_SIZE ? MAX_BATCH_SIZE : markers.size();
        for (int i = 0; i < count; i++) {
            MarkerOption markerOption = markers.get(i);
            addMarkerFromOption(markerOption);
        }

        if (pendingOverlayOptions.isEmpty()) {
            return;
        }

        List<Overlay> tmp1 = baiduMap.addOverlays(pendingOverlayOptions);
        // The returned overlays are kept so findMarkerById and initMap can reach them.
        markerOverlays.addAll(tmp1);
        pendingOverlayOptions.clear();
    }

    /**
     * Returns a fixed screen point for a marker, or null when it should follow the map. The offset
     * wins per axis over the row value, and both coordinates must stay positive after adding
     * offsetX and offsetY. Example: offset 0,50 with row 30,40 gives 30,50; null comes back when
     * neither pair is positive on both axes.
     */
    public final android.graphics.Point computeOffsetPoint(MarkerOption markerOption, float offsetX,
            float offsetY) {
        int inputOffsetX = markerOption.getOffsetX();
        int inputOffsetY = markerOption.getOffsetY();
        int rowX = markerOption.getRowX();
        int rowY = markerOption.getRowY();
        if ((inputOffsetX <= 0 || inputOffsetY <= 0) && (rowX <= 0 || rowY <= 0)) {
            return null;
        }

        int computeOffsetX = inputOffsetX > 0 ? inputOffsetX : rowX;
        int computeOffsetY = inputOffsetY > 0 ? inputOffsetY : rowY;
        int windowX = (int) (computeOffsetX + offsetX);
        int windowY = (int) (computeOffsetY + offsetY);

        if (windowX <= 0 || windowY <= 0) {
            return null;
        }

        android.graphics.Point absoluteP = new android.graphics.Point();
        absoluteP.set(windowX, windowY);
        return absoluteP;
    }

    /**
     * Checks icon and coordinates, writes the parsed coordinates back into the option, then loads
     * a web icon asynchronously or reads a local one. A local icon is queued for the batch in
     * addMarkers, a web icon goes straight to the map when loaded, and a failed load drops the
     * marker.
     */
    public final void addMarkerFromOption(MarkerOption markerOption) {
        if (markerOption == null) {
            return;
        }
        String iconPath = markerOption.getIconPath();
        if (TextUtils.isEmpty(iconPath)) {
            return;
        }

        BigDecimal latDecimal = parseNumber(markerOption.getLatitude());
        BigDecimal longDecimal = parseNumber(markerOption.getLongitude());
        if (latDecimal == null || longDecimal == null) {
            return;
        }

        markerOption.setLatnum(latDecimal.doubleValue());
        markerOption.setLongnum(longDecimal.doubleValue());
        // One bundle per marker carries the scaled icon size from scaleMarkerIcon to
        // buildMarkerOptions.
        final Bundle bundle = new Bundle();
        final MarkerOption option = markerOption;
        if (isWebUrl(iconPath)) {
            loadBitmapAsync(iconPath, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (isActivityGone()) {
                        return;
                    }

                    BitmapDescriptor source = BitmapDescriptorFactory.fromBitmap(resource);
                    BitmapDescriptor sizedBitmap = scaleMarkerIcon(source, option, bundle);

                    if (sizedBitmap != null) {
                        addMarkerToMap(sizedBitmap, option, bundle);
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                }
            });
        } else {
            String path = resolveImagePath(iconPath);
            if (TextUtils.isEmpty(path)) {
                return;
            }

            BitmapDescriptor source = BitmapDescriptorFactory.fromPath(path);
            if (source == null) {
                return;
            }

            BitmapDescriptor sizedBitmap = scaleMarkerIcon(source, markerOption, bundle);
            if (sizedBitmap != null) {
                addMarkerOverlay(sizedBitmap, markerOption, bundle);
            }
        }
    }

    public final void addMarkerOverlay(BitmapDescriptor sizedBitmap, MarkerOption option, Bundle bundle) {
        if (option == null) {
            return;
        }
        OverlayOptions overlayOptions = buildMarkerOptions(sizedBitmap, option, bundle);
        pendingOverlayOptions.add(overlayOptions);
    }

    public final void addMarkerToMap(BitmapDescriptor sizedBitmap, MarkerOption option, Bundle bundle) {
        if (option == null) {
            return;
        }

        OverlayOptions markerOptions = buildMarkerOptions(sizedBitmap, option, bundle);
        Overlay bdMarkerOverlay = baiduMap.addOverlay(markerOptions);
        markerOverlays.add(bdMarkerOverlay);
    }

    /**
     * Builds the SDK marker and, as side effects, creates its callout or title view and its label.
     * Coordinates are converted for wgs84, and a computed offset point fixes the marker on screen
     * without perspective. Rotation is negated and truncated to int, alpha outside 0 to 1 becomes
     * 1, and the extra bundle gets the id plus, with a callout, the display mode read by
     * onMarkerClick.
     */
    public final MarkerOptions buildMarkerOptions(BitmapDescriptor sizedBitmap, MarkerOption option,
            Bundle bundle) {
        final MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(sizedBitmap);
        LatLng latLng;
        if ("wgs84".equalsIgnoreCase(option.getCoordType())) {
            latLng = convertCoord(newCoordParams(option.getLatnum(), option.getLongnum()));
        } else {
            latLng = new LatLng(option.getLatnum(), option.getLongnum());
        }
        markerOptions.position(latLng);

        android.graphics.Point offsetPoint = computeOffsetPoint(option, ZERO_X, ZERO_Y);
        if (offsetPoint != null) {
            markerOptions.fixedScreenPosition(offsetPoint);
            markerOptions.perspective(false);
        }
        // 标注旋转角度取反
        BigDecimal rotateDecimal = parseNumber(option.getRotate());
        if (rotateDecimal != null) {
            markerOptions.rotate(0 - rotateDecimal.intValue());
        }
        markerOptions.visible(true);

        float alpha = option.getAlpha();
        if (alpha < 0 || alpha > 1) {
            alpha = 1;
        }
        markerOptions.alpha(alpha);
        BigDecimal zIndexDecimal = parseNumber(option.getzIndex());
        if (zIndexDecimal != null) {
            markerOptions.zIndex(zIndexDecimal.intValue());
        }
        markerOptions.title(option.getTitle()); // 直接添加title

        // Height recorded by scaleMarkerIcon; 0 when the bundle lacks it, as Bundle.getInt returns
        // for a missing key.
        int bmpHeight = bundle.getInt(HEIGHT_KEY);

        // 把标注的id加入到bundle中
        Bundle markerBundle = new Bundle();
        String popTag = ParamUtils.getString(option.getId(), null);
        markerBundle.putString(MARKER_ID_KEY, popTag);

        MarkerCallOut callout = option.getCallOut();
        // The anchor Y scales the callout lift: a 60-pixel icon anchored at 0.5 lifts the callout
        // by 30, while the title callout always uses the full height.
        float anchorY = applyAnchor(markerOptions, option.getAnchor());

        if (callout != null) {
            String display = callout.getDisplay();
            addMarkerCallout(option, bmpHeight * anchorY, latLng, offsetPoint, display);
            markerBundle.putString(DISPLAY_KEY, display);
        } else {
            addTitleCallout(option.getTitle(), bmpHeight, popTag, offsetPoint);
        }
        addMarkerLabel(option, offsetPoint, popTag);
        markerOptions.extraInfo(markerBundle);
        return markerOptions;
    }

    /**
     * Builds a text label with background, border and padding, attaches it to the map view and
     * tags it with the marker id for label clicks. The border is drawn only when its width is at
     * least 1. With a fixed marker the label goes to an absolute point shifted by the label
     * anchor; otherwise the pixel anchor becomes a latitude and longitude shift based on the
     * visible span.
     */
    public final void addMarkerLabel(MarkerOption markerOption, android.graphics.Point offsetPoint,
            final String popTag) {
        MarkerLabel markerLabel = markerOption.getLabel();
        if (markerLabel == null) {
            return;
        }

        String content = markerLabel.getContent();
        if (TextUtils.isEmpty(content)) {
            return;
        }

        float fontSize = parseDimension(markerLabel.getFontSize(), DEFAULT_FONT_SIZE);
        RelativeLayout labelView = new RelativeLayout(context);
        TextView labelTextView = new TextView(context);
        labelView.addView(labelTextView);
        labelTextView.setText(content);
        labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize <= 0 ? DEFAULT_FONT_SIZE : fontSize);
        int fontColor = parseColor(markerLabel.getColor(), BLACK_COLOR);
        labelTextView.setTextColor(fontColor);
        int[] textPadding = CssBoxParser.parseBoxValuesWithoutInstance(markerLabel.getPadding());
        if (textPadding.length == 4) {
            labelTextView.setPadding(textPadding[0], textPadding[1], textPadding[2], textPadding[3]);
        }
        labelTextView.setEllipsize(TextUtils.TruncateAt.END);
        int horizontalGravity = parseTextGravity(markerLabel.getTextAlign());
        int gravity = Gravity.CENTER_VERTICAL | horizontalGravity;
        labelTextView.setGravity(gravity);

        GradientDrawable drawable = new GradientDrawable();
        float labelBorderWidth = parseDimension(markerLabel.getBorderWidth(), DEFAULT_POLYLINE_WIDTH);
        if (labelBorderWidth >= 1) {
            int labelBorderColor = parseColor(markerLabel.getBorderColor(), TRANSPARENT_BORDER_COLOR);
            drawable.setStroke((int) labelBorderWidth, labelBorderColor);
        }

        int labelBackgroundColor = parseColor(markerLabel.getBackgroundColor(), TRANSPARENT_BORDER_COLOR);
        drawable.setColor(labelBackgroundColor);
        float labelBorderRadius = parseDimension(markerLabel.getBorderRadius(), ZERO_OFFSET);
        labelBorderRadius = labelBorderRadius < 0 ? 0.0f : labelBorderRadius;
        drawable.setCornerRadius(labelBorderRadius);
        labelView.setBackground(drawable);

        int toolkitWidth = textureMapView.getWidth();
        int toolkitHeight = textureMapView.getHeight();

        final int mapHeight = toolkitHeight;
        final int mapWidth = toolkitWidth;
        final LatLngBounds bounds = baiduMap.getMapStatus().bound;
        final double latR = bounds.northeast.latitude - bounds.southwest.latitude;
        final double lonR = bounds.northeast.longitude - bounds.southwest.longitude;

        final float offsetXDesign = parseDimension(markerLabel.getAnchorX(), ZERO_OFFSET);
        final float offsetYDesign = parseDimension(markerLabel.getAnchorY(), ZERO_OFFSET);
        // Returns before attaching when the map has no size, since the span division below would
        // divide by zero.
        if (mapWidth == 0 || mapHeight == 0) {
            return;
        }

        if (offsetPoint != null) {
            android.graphics.Point absoluteP = computeOffsetPoint(markerOption, offsetXDesign, offsetYDesign);
            if (absoluteP != null) {
                MapViewLayoutParams layoutParams = buildLayoutParams(null, absoluteP, labelView, 2);
                textureMapView.addView(labelView, layoutParams);
                labelViews.add(labelView);
            }
        } else {
            // 按地图可视范围把像素偏移换算为经纬度偏移
            final double offsetXReal = offsetXDesign * (lonR / mapWidth);
            final double offsetYReal = offsetYDesign * (latR / mapHeight);
            // Example: a view 1000 pixels wide showing 0.1 degrees of longitude gives 0.0001
            // degrees per pixel, so anchorX 50 moves the label 0.005 degrees east; latitude uses
            // the height the same way, so a positive anchorY moves it north.
            final double latReal = markerOption.getLatnum() + offsetYReal;
            final double lonReal = markerOption.getLongnum() + offsetXReal;

            LatLng latLng = new LatLng(latReal, lonReal);
            MapViewLayoutParams layoutParams =
                    buildLayoutParams(latLng, null,
                            labelView,
                            2);
            textureMapView.addView(labelView, layoutParams);

            labelViews.add(labelView);
        }

        if (popTag != null) {
            labelView.setTag(popTag);
        }

        labelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mapAdaptorClient != null) {

                    Object object = view.getTag();
                    if (object instanceof String) {
                        mapAdaptorClient.onLabelClick((String) object);
                    }
                }
            }
        });
    }

    /**
     * Places a callout one of three ways: at the marker's fixed screen point, also listed in
     * pointCallouts so it hides during map moves; at the marker position at once for display
     * always; or held in clickCallouts for showCalloutsForMarker. Every created callout is also
     * kept in calloutViews.
     */
    public final void addMarkerCallout(MarkerOption markerOption, float bmpHeight, LatLng latLng,
            android.graphics.Point offsetPoint, String display) {
        // 创建callout
        View calloutView = createCalloutView(markerOption.getCallOut(), ParamUtils.getString(markerOption.getId(), null),
                bmpHeight);
        if (calloutView == null) {
            return;
        }
        // 如果存在offset属性，直接在计算的屏幕坐标上增加布局
        if (offsetPoint != null) {
            MapViewLayoutParams layoutParams = buildLayoutParams(null, offsetPoint,
                    calloutView,
                    CALLOUT_MODE_ABSOLUTE);
            textureMapView.addView(calloutView, layoutParams);
            pointCallouts.add(calloutView);
            calloutViews.add(calloutView);
            return;
        }

        if (ALWAYS.equalsIgnoreCase(display)) {
            MapViewLayoutParams layoutParams = buildLayoutParams(latLng, null,
                    calloutView,
                    CALLOUT_MODE_ABSOLUTE);
            textureMapView.addView(calloutView, layoutParams);
            calloutViews.add(calloutView);
            return;
        }
        // 把自身气泡view保存在list列表中
        clickCallouts.add(calloutView);
        calloutViews.add(calloutView);
    }

    /**
     * Defaults are 0.5 and 1, and values outside 0 to 1 fall back per axis. The anchor is set on
     * the options only when an anchor object is given, and the Y value is returned either way for
     * callout placement.
     */
    public final float applyAnchor(MarkerOptions markerOptions, MarkerAnchor anchor) {
        float anchorX = 0.5f;
        float anchorY = 1.0f;
        if (anchor != null) {
            Object xValue = anchor.getX();
            Object yValue = anchor.getY();
            BigDecimal anchorXDecimal = parseNumber(xValue);
            if (anchorXDecimal != null) {
                anchorX = anchorXDecimal.floatValue();
            }

            if (anchorX < 0 || anchorX > 1) {
                anchorX = 0.5f;
            }

            BigDecimal anchorYDecimal = parseNumber(yValue);
            if (anchorYDecimal != null) {
                anchorY = anchorYDecimal.floatValue();
            }

            if (anchorY < 0 || anchorY > 1) {
                anchorY = 1;
            }
            markerOptions.anchor(anchorX, anchorY);
        }
        return anchorY;
    }

    /**
     * Returns a BigDecimal for trimmed text matching NUMBER_PATTERN_REGEX, else null; non-strings
     * go through toString first. A lone + or - is rejected before the pattern is tried. Examples:
     * " 12.5 " gives 12.5, while ".5" and "abc" give null because the pattern needs a digit before
     * any decimal point.
     */
    public final BigDecimal parseNumber(Object value) {
        BigDecimal decimal = null;
        if (value == null) {
            return null;
        }
        String text = (value instanceof String ? (String) value : value.toString()).trim();
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // 单独的正负号不是数字
        if (!text.startsWith("+") && !text.startsWith("-") || text.length() >= 2) {
            if (numberPattern == null) {
                numberPattern = Pattern.compile(NUMBER_PATTERN_REGEX);
            }
            return numberPattern.matcher(text).find() ? new BigDecimal(text) : decimal;
        }
        return null;
    }

    /**
     * Removes ground overlays, markers with their views, circles, control images, polylines and
     * polygons, then destroys the map view and stops location and orientation updates.
     * textureMapView is null afterwards, so later methods that read it find no view.
     */
    @Override
    public void destroy() {
        clear();
        initMap();
        zoomOut();
        zoomIn();
        startLocation();
        stopLocation();
        if (textureMapView != null) {
            textureMapView.onDestroy();
            textureMapView = null;
        }

        if (locationHelper != null) {
            locationHelper.stopLocation();
        }

        if (orientationListener != null) {
            orientationListener.stop();
        }

        this.removeAllViews();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 触摸地图时禁止父布局拦截事件
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Forwards the host pause to the map view; does nothing after destroy.
     */
    @Override
    public void pause() {
        if (textureMapView != null) {
            textureMapView.onPause();
        }
    }

    /**
     * Forwards the host resume to the map view; does nothing after destroy.
     */
    @Override
    public void resume() {
        if (textureMapView != null) {
            textureMapView.onResume();
        }
    }

    /**
     * Matches the trimmed, lower-cased text against the platform WEB_URL pattern; callers treat
     * any non-matching text as a local resource path.
     */
    public final boolean isWebUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            return Patterns.WEB_URL.matcher(url.trim().toLowerCase(Locale.US)).matches();
        }
        return false;
    }

    /**
     * Turns a project icon path into a file path through the SDK instance, first via FileUtils2
     * and then by rewriting the URI as an image. Returns null when sdkInstance is not a
     * FastSDKInstance. In the APK loader with a host component, a subpackage check can print a
     * message to the IDE log, and resolution carries on either way.
     */
    private String resolveImagePath(String iconPath) {
        if (sdkInstance instanceof FastSDKInstance) {
            if (QAEnvironment.isApkLoader()) {
                if (sdkInstance instanceof HostComponent) {
                    String pageName = ((HostComponent) sdkInstance)
                        .getLifecycleListener().getCurrentPage().pagePath;
                    if (SubPackageUtils.canAccessResource(sdkInstance, pageName,
                       iconPath.substring(1)
                    )) {
                        FastLogUtils.print2Ide(Log.ERROR, "Project resource " + iconPath
                            + " and page are not in the same subpackage.");
                    }
                }
            }
            String path = FileUtils2.resolveUri(sdkInstance, iconPath);
            if (!TextUtils.isEmpty(path)) {
                return path;
            }
            Uri uri = Uri.parse(iconPath);
            uri = sdkInstance.rewriteUri(uri, "image");
            return uri.getPath();
        }

        return null;
    }

    /**
     * Loads the URL as a bitmap with hardware bitmaps disallowed, so the SDK and the scaling code
     * receive a bitmap whose pixels can be read; Glide.with(this) ties the request to this view.
     */
    private void loadBitmapAsync(String url, SimpleTarget<Bitmap> callback) {
        RequestOptions options = new RequestOptions().disallowHardwareConfig();
        Glide.with(this)
                .setDefaultRequestOptions(options)
                .asBitmap()
                .load(url)
                .into(callback);
    }

    /**
     * Returns null unless the params read wgs84 to gcj02. Otherwise it runs two conversions on the
     * shared converter: the point is converted from GPS, that result is converted again with
     * BD09LL as the source type, and the second result is returned.
     */
    @Override
    public LatLng convertCoord(CoordParams params) {
        if (!params.getFromType().equalsIgnoreCase(WGS84)) {
            return null;
        }
        if (!params.getToType().equalsIgnoreCase(GCJ02)) {
            return null;
        }
        coordinateConverter.from(CoordinateConverter.CoordType.GPS);
        coordinateConverter.coord(new LatLng(params.getLatitude(), params.getLongitude()));
        LatLng latLng = coordinateConverter.convert();
        coordinateConverter.from(CoordinateConverter.CoordType.BD09LL).coord(latLng);
        LatLng transLatlng = coordinateConverter.convert();
        return transLatlng;
    }

    /**
     * Takes at most MAX_GROUND_OVERLAYS entries and skips those without an icon or corners, or
     * with a latitude or longitude span below EPSILON. Opacity outside 0 to 1 becomes 1 and is
     * passed as transparency. Web images are added when loaded, local ones at once, and the
     * caller's list is emptied at the end.
     */
    private void addGroundOverlays2(List<GroundOverlayParam> groundOverlayParam) {
        int count = groundOverlayParam.size() > MAX_GROUND_OVERLAYS ? MAX_GROUND_OVERLAYS : groundOverlayParam.size();
        for (int i = 0; i < count; i++) {
            final GroundOverlayParam item = groundOverlayParam.get(i);
            if (item == null || item.getIconPath() == null) {
                continue;
            }

            final GroundOverlayOptions options = new GroundOverlayOptions();
            if (item.getSouthWest() == null || item.getNorthEast() == null) {
                continue;
            }
            LatLng southWestPosition = toLatLngOrConvert(item.getSouthWest());
            LatLng northEastPosition = toLatLngOrConvert(item.getNorthEast());
            // Corners with the same latitude, or below the same longitude check, would give a
            // zero-size overlay and are skipped.
            if (Math.abs(northEastPosition.latitude - southWestPosition.latitude) < EPSILON) {
                continue;
            }

            if (Math.abs(northEastPosition.longitude - southWestPosition.longitude) < EPSILON) {
                continue;
            }

            options.positionFromBounds(new LatLngBounds.Builder().include(northEastPosition)
                    .include(southWestPosition)
                    .build());
            options.visible(item.isVisible());
            options.zIndex(item.getzIndex());
            float opacity = item.getOpacity();
            if (opacity < 0 || opacity > 1) {
                opacity = 1.0f;
            }
            options.transparency(opacity);

            String path = item.getIconPath();
            if (isWebUrl(path)) {
                loadBitmapAsync(path, new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,
                            @Nullable Transition<? super Bitmap> transition) {
                        if (isActivityGone()) {
                            return;
                        }

                        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(resource);
                        options.image(descriptor);
                        addGroundOverlayToMap(options);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    }
                });
                continue;
            }

            String realPath = resolveImagePath(path);
            if (TextUtils.isEmpty(realPath)) {
                continue;
            }

            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromPath(realPath);
            if (descriptor != null) {
                options.image(descriptor);
                addGroundOverlayToMap(options);
            }
        }
        groundOverlayParam.clear();
    }

    /**
     * The cap is checked again here because web images finish later and can arrive after local
     * ones have taken all six slots.
     */
    private void addGroundOverlayToMap(GroundOverlayOptions options) {
        if (groundOverlays.size() < MAX_GROUND_OVERLAYS) {
            Overlay overlay = baiduMap.addOverlay(options);
            if (overlay != null && overlay instanceof GroundOverlay) {
                groundOverlays.add((GroundOverlay) overlay);
            }
        }
    }

    /**
     * Unlike toLatLng, a null coordinate type is handled here because the constant is the receiver
     * of equalsIgnoreCase.
     */
    public final LatLng toLatLngOrConvert(Point point) {
        LatLng latLng;
        if ("wgs84".equalsIgnoreCase(point.getCoordType())) {
            latLng = convertCoord(newCoordParams(point.getLatitude(), point.getLongitude()));
        } else {
            latLng = new LatLng(point.getLatitude(), point.getLongitude());
        }
        return latLng;
    }

    @Override
    public void addGroundOverlays(List<GroundOverlayParam> groundOverlayParam) {
        if (!ensureMapInitialized()) {
            return;
        }

        if (groundOverlayParam == null || groundOverlayParam.isEmpty()) {
            return;
        }

        addGroundOverlays2(groundOverlayParam);
    }

    /**
     * Rejects empty input, then delegates to the list form with the option's padding string.
     */
    @Override
    public MapController.MapResult includePoints(IncludePointsOption options) {
        if (options == null || options.getPoints() == null || options.getPoints().size() == 0) {
            return MapController.MapResult.ERROR;
        }

        String includePadding = options.getPadding();
        List<Point> points = options.getPoints();
        return includePoints(points, includePadding);
    }

    /**
     * Adds each control that has an icon as an ImageView over the map; web icons load
     * asynchronously, local ones are decoded from file, and an out-of-memory decode skips that
     * control. With no view size yet the whole list is deferred to onMapLoaded.
     */
    @Override
    public void setControls(List<Controls> controllerInfos) {
        if (ensureMapInitialized() && controllerInfos != null && !controllerInfos.isEmpty()) {
            if (textureMapView.getWidth() == 0 || textureMapView.getHeight() == 0) {
                pendingControls = controllerInfos;
                return;
            }

            for (final Controls controller : controllerInfos) {
                if (controller == null) {
                    continue;
                }

                final ControlsPosition position = controller.getPosition();
                final String popTag = ParamUtils.getString(controller.getId(), null);
                final boolean clickable = controller.isClickable();
                final String iconPath = controller.getIconPath();
                if (TextUtils.isEmpty(iconPath)) {
                    continue;
                }

                if (isWebUrl(iconPath)) {
                    loadBitmapAsync(iconPath, new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource,
                                @Nullable Transition<? super Bitmap> transition) {
                            if (isActivityGone()) {
                                return;
                            }

                            addControlImage(resource, position, popTag, clickable);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        }
                    });
                    continue;
                }

                String path = resolveImagePath(iconPath);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                Bitmap imgSrc;
                try {
                    imgSrc = BitmapFactory.decodeFile(path);
                } catch (OutOfMemoryError e) {
                    imgSrc = null;
                }

                if (imgSrc == null) {
                    continue;
                }
                addControlImage(imgSrc, position, popTag, clickable);
            }
        }
    }

    /**
     * Scales the bitmap to the requested width and height, each falling back to the bitmap's own
     * size when not positive, positions it through applyControlsPosition and attaches it in
     * absolute mode. Example: a 64x64 icon with width 32 and no height becomes 32x64. The view is
     * tracked in imageViews for zoomIn and reports clicks with its id.
     */
    public final void addControlImage(Bitmap imgSrc, ControlsPosition position, final String popTag,
            boolean clickable) {
        if (imgSrc == null) {
            return;
        }

        MapViewLayoutParams.Builder builder = new MapViewLayoutParams.Builder();
        builder.layoutMode(MapViewLayoutParams.ELayoutMode.absoluteMode);
        if (position == null) {
            position = new ControlsPosition();
        }

        final int imageWidth = parseDimensionInt(position.getWidth(), ZERO_X);
        final int imageHeight = parseDimensionInt(position.getHeight(), ZERO_Y);
        final int rawWidth = imgSrc.getWidth();
        final int rawHeight = imgSrc.getHeight();
        final int width = imageWidth > 0 ? imageWidth : rawWidth;
        final int height = imageHeight > 0 ? imageHeight : rawHeight;

        ImageView imageView = new ImageView(context);
        Matrix matrix = new Matrix();
        // 计算缩放倍率
        float scaleWidth = ((float) width / rawWidth);
        float scaleHeight = ((float) height / rawHeight);
        // 图片缩放
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizedBitmap = null;
        try {
            resizedBitmap = Bitmap.createBitmap(imgSrc, ZERO_X, ZERO_Y, rawWidth, rawHeight, matrix, true);
        } catch (Exception e) {
            resizedBitmap = null;
        } catch (Error error) {
            resizedBitmap = null;
        }

        final Bitmap bitmap = resizedBitmap != null ? resizedBitmap : imgSrc;
        imageView.setImageBitmap(bitmap);

        builder.width(width);
        builder.height(height);
        applyControlsPosition(position, builder, width, height);
        MapViewLayoutParams layoutParams = builder.build();

        imageViews.add(imageView);
        if (popTag != null) {
            imageView.setTag(popTag);
        }
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mapAdaptorClient != null && view.getTag() != null
                        && view.getTag() instanceof String) {
                    mapAdaptorClient.onControlClick(ActivityUtils.castTo(view.getTag(), String.class, false));
                }
            }
        });
        imageView.setClickable(clickable);
        textureMapView.addView(imageView, layoutParams);
    }

    /**
     * Reduces the angle modulo 360 and flips it: a positive or zero remainder maps to 360 minus
     * it, a negative one to its absolute value. Examples: 90 gives 270, -90 gives 90, 450 gives
     * 270 and 0 gives 360.
     */
    public final float normalizeAngle(float angle) {
        float result = angle % 360.0f;
        if (result < 0) {
            return 0 - result;
        }
        return 360 - result;
    }

    /**
     * Gives the heading that translateMarker passes to Marker.setRotate. Worked cases for
     * (latitude delta, longitude delta): (1, 1) gives 315, (-1, -1) gives 135, (-1, 1) gives 225,
     * (0, 1) gives 270, (0, -1) gives 90 and (-1, 0) gives 180. No movement, or a rise in latitude
     * only, gives 0.
     */
    public final float computeBearing(double deltaLatitude, double deltaLongitude) {
        boolean isNoDeltaPoint = deltaLatitude == 0 && deltaLongitude == 0 ? true : false;
        boolean isEastPoint = (deltaLatitude > 0 && deltaLongitude == 0) ? true : false;
        boolean isNorthPoint = (deltaLatitude == 0 && deltaLongitude > 0) ? true : false;
        if (isNoDeltaPoint || isEastPoint) {
            return 0;
        }

        if (isNorthPoint) {
            return 90 * 3;
        }

        // For westward movement the result is 90 plus the arctangent of the latitude over
        // longitude ratio; the pair (1, -1) gives 90 - 45 = 45.
        if ((deltaLongitude < 0 && deltaLatitude < 0) || (deltaLatitude > 0 && deltaLongitude < 0)) {
            return 90 + (float) Math.toDegrees(Math.atan(deltaLatitude / deltaLongitude));
        }

        if (deltaLatitude > 0 && deltaLongitude > 0) {
            return 90 * 3 + (float) Math.toDegrees(Math.atan(deltaLatitude / deltaLongitude));
        }

        if (deltaLongitude < 0 && deltaLatitude == 0) {
            return 90;
        }

        // Uses the same formula as the north-east branch; the pair (-1, 2) gives 270 - 26.57,
        // about 243.4.
        if (deltaLatitude < 0 && deltaLongitude > 0) {
            return 90 * 3 + (float) Math.toDegrees(Math.atan(deltaLatitude / deltaLongitude));
        }

        if (deltaLatitude < 0 && deltaLongitude == 0) {
            return 90 * 2;
        }

        return 0;
    }

    /**
     * Converts wgs84 points; any other or missing type is used as given.
     */
    public final LatLng toLatLng(Point moveItem) {
        if (moveItem.getCoordType() != null && moveItem.getCoordType().equalsIgnoreCase(WGS84)) {
            return convertCoord(newCoordParams(moveItem.getLatitude(), moveItem.getLongitude()));
        }

        return new LatLng(moveItem.getLatitude(), moveItem.getLongitude());
    }

    /**
     * Positions a view at an absolute screen point or at a map coordinate, preferring the point
     * when both are given. Width and height come from the view's current size, which is 0 for a
     * view that has not been laid out yet.
     */
    public final MapViewLayoutParams buildLayoutParams(LatLng latLng, android.graphics.Point absoluteP, View view,
            int addViewMode) {
        int ScreenLocation = 4;
        int VerticalLocation = 16;
        MapViewLayoutParams.Builder layoutBuilder = new MapViewLayoutParams.Builder();
        // 模式2（标签）左上对齐，其余底部居中对齐
        if (addViewMode != 2) {
            ScreenLocation = 4;
            VerticalLocation = 16;
        } else {
            ScreenLocation = 1;
            VerticalLocation = 8;
        }

        if (absoluteP != null) {
            return layoutBuilder.layoutMode(MapViewLayoutParams.ELayoutMode.absoluteMode)
                    .point(absoluteP)
                    .align(ScreenLocation, VerticalLocation)
                    .width(view.getWidth())
                    .height(view.getHeight())
                    .build();
        }
        return layoutBuilder.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
                .position(latLng)
                .align(ScreenLocation, VerticalLocation)
                .width(view.getWidth())
                .height(view.getHeight())
                .build();
    }
}
