package com.huawei.map;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import com.huawei.hms.maps.adv.model.animation.FontSizeAnimation;
import com.huawei.hms.maps.adv.model.animation.LineAlphaAnimation;
import com.huawei.hms.maps.adv.model.animation.LineAnimation;
import com.huawei.hms.maps.bdg;
import com.huawei.hms.maps.beg;
import com.huawei.hms.maps.bes;
import com.huawei.hms.maps.bex;
import com.huawei.hms.maps.bey;
import com.huawei.hms.maps.bez;
import com.huawei.hms.maps.bgt;
import com.huawei.hms.maps.bgu;
import com.huawei.hms.maps.bik;
import com.huawei.hms.maps.bio;
import com.huawei.hms.maps.bis;
import com.huawei.hms.maps.model.animation.AlphaAnimation;
import com.huawei.hms.maps.model.animation.Animation;
import com.huawei.hms.maps.model.animation.RotateAnimation;
import com.huawei.hms.maps.model.animation.ScaleAnimation;
import com.huawei.map.mapapi.HWMap;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Renderer that forwards calls to the native map behind mapPointer. Most public methods do
 * nothing, or return false, while that handle is still zero.
 */
public class MapController implements GLSurfaceView.Renderer{
    private static final String TAG = "MapCore";

    /**
     * The handler message code used by tileOverlayCallback.
     */
    private static final int TILE_OVERLAY = 19;
    private static final float MAX_FONT_SZ = 100;
    private static final float MIN_FONT_SZ = 0;

    /**
     * Zero means the native map is not ready; the handle is volatile so that a change made on one
     * thread is seen by others.
     */
    volatile long mapPointer;

    private HWMap.v0 vmpChangedListener;

    private bio tileOverlayListener;

    private bik.baa dataBaseChangedListener;

    private ConcurrentHashMap<Integer, bik.baf> markerPositionUpdateListeners = new ConcurrentHashMap<>();

    private boolean liteMode;

    private bgt touchInput;

    private HWMap.s0 cancelRequestListener;

    private HWMap.u0 requestListener;

    /**
     * Status returned by the version and VMP update methods when they cannot ask the listener.
     */
    private int statusFailed = 1;

    private Handler handler;

    /**
     * Trace listeners, keyed by overlay index; the first one set for an index wins.
     */
    private Map<Integer, bes.baa> traceAnimationListener = new ConcurrentHashMap<>();
    /**
     * Listeners and interpolators are held under the string keys sent to the native animation
     * calls.
     */
    private AnimationMap<Animation.AnimationListener> animationListenerMap = new AnimationMap<>();
    private AnimationMap<Interpolator> animationInterpolatorMap = new AnimationMap<>();

    /**
     * set the map in tilt.
     *
     * @param paramDouble tilt degree
     */
    public void setTilt(final double paramDouble) {
        // Lite mode is checked before the handle, so in lite mode tilt is skipped even when the
        // map is ready.
        if (liteMode) {
            bis.a(TAG, "Skip setTilt in liteMode!");
            return;
        }
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return;
        }
        nativeSetTilt(mapPointer, paramDouble);
        requestRender();
    }

    public void setTiltEased(final double tilt, final int duration) {
        if (liteMode) {
            bis.a(TAG, "Skip setTiltEased in liteMode!");
            return;
        }
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return;
        }
        nativeSetTiltEased(mapPointer, tilt, duration, 1);
        requestRender();
    }

    /**
     * Unlike setTiltGesturesEnabled, this method checks lite mode first and uses checkPointer
     * instead of returning early on a zero handle.
     */
    public void setTiltGestureEnable(boolean enable) {
        if (liteMode) {
            return;
        }
        checkPointer(mapPointer);
        nativeSetShoveEnable(mapPointer, enable);
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return;
        }
        if (liteMode) {
            return;
        }
        nativeSetShoveEnable(mapPointer, enabled);
    }

    public void setTiltUpdate(boolean enable) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return;
        }

        nativeSetTiltUpdate(mapPointer, enable);
    }

    public void setTouchResponder() {
        // Without a touch source there is nothing to attach, so no responder is installed.
        if (touchInput == null) {
            return;
        }

        touchInput.a(new bgu() {
            @Override
            public void onTouch(MotionEvent paramMotionEvent) {
                try {
                    // Touches that arrive before the native map exists are dropped.
                    if (mapPointer != 0) {
                        int type = paramMotionEvent.getAction();
                        float x = paramMotionEvent.getX();
                        float y = paramMotionEvent.getY();
                        // The y argument is the view height minus touchInput.b(), not b() itself;
                        // x and y come straight from the event.
                        nativeTouchEvent(mapPointer, type, x, y,
                                touchInput.a(), getHeight() - touchInput.b(),
                                touchInput.c());
                        requestRender();
                    }
                } catch (IllegalArgumentException e) {
                    bis.a(TAG, "e :" + e);
                }
            }
        });

    }

    public void setTraceListener(int index, bes.baa listener) {
        // Only the first listener registered for an index is kept. Later calls with the same index
        // are ignored and do not log.
        if (!traceAnimationListener.containsKey(index)) {
            traceAnimationListener.put(index, listener);
            Log.w(TAG, "traceOverlay: " + index + " setListener, size is " + traceAnimationListener
                    .size());
        }
    }

    public void setTrafficDisabled() {
        nativeDisableTraffic(mapPointer);
    }

    public void setTrafficEnabled() {
        nativeEnableTraffic(mapPointer);
    }

    public void setTrafficIncidentDisplay(int[] eventCodes, boolean flag) {
        nativeSetTrafficIncidentDisplay(mapPointer, eventCodes, flag);

    }

    public void setTrafficIncidentDisplayByEventCode(int eventCode, int[] eventLevels, boolean flag) {
        nativeSetTrafficIncidentDisplayByEventCode(mapPointer, eventCode, eventLevels, flag);
    }

    public void setTrafficStateDisplay(int[] states, boolean flag) {
        nativeSetTrafficStateDisplay(mapPointer, states, flag);
    }

    public void setUrlCancelListener(HWMap.s0 cancelRequestListener) {
        this.cancelRequestListener = cancelRequestListener;
    }

    public void setUrlRequestListener(HWMap.u0 requestListener) {
        this.requestListener = requestListener;
    }

    public void setUseOpenGLES3(boolean enable) {
        if (mapPointer == 0) {
            bis.d(TAG, "disasterRecoveryEnable mapPoiter has not initialized!");
        }
        nativeSetOpenGLVersion(mapPointer, enable);
    }

    public boolean setViewPoint(int paramInt) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        } else {
            nativeSetViewPoint(mapPointer, paramInt);
            requestRender();
            return true;
        }

    }

    public void setViewType(String paramString) {
        // A null view type, or one longer than 255 characters, is dropped without any log.
        if (mapPointer == 0 || paramString == null || paramString
                .length() > 255) {
            return;
        }
        nativeSetViewType(mapPointer, paramString);
    }

    public void setVmpChangedRequestListener(HWMap.v0 vmpChangedRequestListener) {
        this.vmpChangedListener = vmpChangedRequestListener;
    }

    public void setZoom(final double paramDouble) {
        // Zoom calls without an anchor zoom around getScreenAnchor().
        setZoom(paramDouble, getScreenAnchor());
    }

    public void setZoomByFixedPoint(final boolean isFix, final float x, final float y){
        if(touchInput == null){
            return;
        }
        float paramX = x;
        float paramY = y;
        // When isFix is false, the given x and y are ignored and the centre of the view is used
        // instead.
        if(!isFix){
            BigDecimal num = new BigDecimal(2);
            // Halves the view size to two decimals with rounding mode 4 (half-up). For example, a
            // width of 1081 gives 540.50 and a height of 1920 gives 960.00.
            paramX = new BigDecimal(getWidth()).divide(num,2,4).floatValue();
            paramY = new BigDecimal(getHeight()).divide(num,2,4).floatValue();
        }
        touchInput.a(isFix, paramX, paramY);
    }

    public void setZoomEased(double zoom, int duration) {
        setZoomEased(zoom, getScreenAnchor(), duration);
    }

    public void setZoomEasedByController(final double paramDouble, final int paramInt) {
        setZoomEasedByController(paramDouble, getScreenAnchor(), paramInt);
    }

    public void setZoomEasedByFly(final double paramDouble, final int paramInt) {
        setZoomEasedByFly(paramDouble, getScreenAnchor(), paramInt);
    }

    public boolean startAlphaAnimation(long taskId, AlphaAnimation animation, int repeatCount) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }
        // A zero duration is rejected like a null animation, so nothing is registered or started.
        if (animation == null || animation.getDuration() == 0) {
            return false;
        }
        // The listener and interpolator are stored first, and only their string keys go to the
        // native side. Native callbacks use these keys to find the Java objects.
        String listenerKey = animationListenerMap.put(animation.getListener());
        String interpolatorKey = animationInterpolatorMap.put(animation.getInterpolator());

        return nativeStartAlphaAnimation(mapPointer, taskId, animation.getFromAlpha(),
                animation.getToAlpha(), animation.getDuration(), animation.getFillMode(), animation.getRepeatMode(), animation.getRepeatCount(), listenerKey, interpolatorKey, repeatCount);
    }

    public boolean startFontSizeAnimation(long taskId, FontSizeAnimation animation, int repeatCount) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }
        if (animation == null || animation.getDuration() == 0) {
            return false;
        }
        String listenerKey = animationListenerMap.put(animation.getListener());
        String interpolatorKey = animationInterpolatorMap.put(animation.getInterpolator());
        // Font sizes are clamped to [MIN_FONT_SZ, MAX_FONT_SZ]. For example, a start of 150
        // becomes 100 and an end of -5 becomes 0.
        float fromSize = Math.min(Math.max(MIN_FONT_SZ, animation.getStartFontSz()), MAX_FONT_SZ);
        float toSize = Math.min(Math.max(MIN_FONT_SZ, animation.getEndFontSz()), MAX_FONT_SZ);
        return nativeStartFontSizeAnimation(mapPointer, taskId, fromSize,
                toSize, animation.getDuration(), animation.getFillMode(), animation.getRepeatMode(), animation.getRepeatCount(), listenerKey, interpolatorKey, repeatCount);
    }

    public boolean startMarkerFontSizeAnimation(long taskId, FontSizeAnimation animation, int repeatCount) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }
        if (animation == null || animation.getDuration() == 0) {
            return false;
        }
        String listenerKey = animationListenerMap.put(animation.getListener());
        String interpolatorKey = animationInterpolatorMap.put(animation.getInterpolator());
        float startFontSz = Math.min(Math.max(MIN_FONT_SZ, animation.getStartFontSz()), MAX_FONT_SZ);
        float endFontSz = Math.min(Math.max(MIN_FONT_SZ, animation.getEndFontSz()), MAX_FONT_SZ);
        return nativeStartMarkerFontSizeAnimation(mapPointer, taskId, startFontSz,
                endFontSz, animation.getDuration(), animation.getFillMode(), animation.getRepeatMode(), animation.getRepeatCount(), listenerKey, interpolatorKey, repeatCount);
    }

    public boolean startNaviLineAlphaAnimation(int taskId, LineAnimation animation) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }
        if (animation == null) {
            bis.d(TAG, "animation cannot be null");
            return false;
        }

        // Only a LineAlphaAnimation supplies a start alpha; any other LineAnimation starts from 0.
        float fromAlpha = 0.0f;
        if (animation instanceof LineAlphaAnimation) {
            fromAlpha = ((LineAlphaAnimation) animation).getBeginAlpha();
        }
        String listenerKey = animationListenerMap.put(animation.getListener());
        String interpolatorKey = animationInterpolatorMap.put(animation.getInnerInterpolator());
        return nativeStartNaviLineAlphaAnimation(mapPointer, taskId,  listenerKey,
                interpolatorKey, fromAlpha, (float)(animation.getDuration() / 1000.0), 6);
    }

    public boolean startNaviLineExtendAnimation(int taskId, LineAnimation animation) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }

        String listenerKey = animationListenerMap.put(animation.getListener());
        String interpolatorKey = animationInterpolatorMap.put(animation.getInnerInterpolator());
        return nativeStartNaviLineExtendAnimation(mapPointer, taskId,  listenerKey,
                interpolatorKey, (float)(animation.getDuration() / 1000.0), 6);
    }

    public boolean startPlayImageAnimation(long taskId, bex animation, int stopOptions) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }
        // An image animation also needs a non-empty a(); the paths sent to the native side come
        // from b().
        if (animation == null || animation.getDuration() == 0L || animation.a().size() == 0) {
            return false;
        }
        String listenerKey = animationListenerMap.put(animation.getListener());
        String interpolatorKey = animationInterpolatorMap.put(animation.getInterpolator());
        List<String> paths = animation.b();
        return nativeStartPlayImageAnimation(mapPointer, taskId, paths,
                animation.getDuration(), animation.getFillMode(), animation.getRepeatMode(), animation.getRepeatCount(), listenerKey, interpolatorKey, stopOptions);
    }

    public boolean startRotateAnimation(long taskId, RotateAnimation animation, int repeatCount) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }
        if (animation == null || animation.getDuration() == 0) {
            return false;
        }
        String listenerKey = animationListenerMap.put(animation.getListener());
        String interpolatorKey = animationInterpolatorMap.put(animation.getInterpolator());
        return nativeStartRotateAnimation(mapPointer, taskId, animation.getFromDegree(),
                animation.getToDegree(), animation.getDuration(), animation.getFillMode(), animation.getRepeatMode(), animation.getRepeatCount(), listenerKey, interpolatorKey, repeatCount);

    }

    public boolean startScaleAnimation(long taskId, ScaleAnimation animation, int repeatCount) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }
        if (animation == null || animation.getDuration() == 0) {
            return false;
        }
        String listenerKey = animationListenerMap.put(animation.getListener());
        String interpolatorKey = animationInterpolatorMap.put(animation.getInterpolator());
        return nativeStartScaleAnimation(mapPointer, taskId, animation.getFromX(),
                animation.getToX(), animation.getFromY(), animation.getToY(),
                animation.getDuration(), animation.getFillMode(), animation.getRepeatMode(), animation.getRepeatCount(), listenerKey, interpolatorKey, repeatCount);
    }

    public boolean startTraceAnimation(int mTraceOverlayIndex, bey trace, int reatCount) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }

        // A trace needs a non-zero duration and at least one point in b().
        if (trace == null || trace.getDuration() == 0 || trace.b().size() == 0) {
            return false;
        }
        String listenerKey = animationListenerMap.put(trace.getListener());
        String interpolatorKey = animationInterpolatorMap.put(trace.getInterpolator());
        List<bdg> points = trace.b();
        // Points are packed as longitude then latitude for each point. For example, two points
        // give [lng0, lat0, lng1, lat1], so the length is always twice the point count.
        double[] lskPoints = new double[points.size() * 2];
        int i = 0;
        for (bdg latLng : points) {
            lskPoints[i++] = latLng.longitude;
            lskPoints[i++] = latLng.latitude;
        }
        // The native side gets 0 when trace.a() is null; otherwise it gets that object's hash
        // code.
        int bitmapIdHash = trace.a() == null ? 0 : trace.a().hashCode();
        return nativeStartTraceAnimation(mapPointer, mTraceOverlayIndex, lskPoints, trace.c(), trace.getDuration(), trace.getFillMode(), trace.getRepeatMode(), trace.getRepeatCount(), listenerKey, interpolatorKey, reatCount, bitmapIdHash);
    }

    public boolean startTranslateAnimation(long taskId, bez animation, int reatCount) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }
        // A translate animation also needs a non-null target from a(); its latitude and longitude
        // are read from it.
        if (animation == null || animation.getDuration() == 0 || animation.a() == null) {
            return false;
        }
        String listenerKey = animationListenerMap.put(animation.getListener());
        String interpolatorKey = animationInterpolatorMap.put(animation.getInterpolator());
        return nativeStartTranslateAnimation(mapPointer, taskId, animation.a().latitude,
                animation.a().longitude, animation.getDuration(), animation.getFillMode(), animation.getRepeatMode(), animation.getRepeatCount(), listenerKey, interpolatorKey, reatCount);

    }

    boolean startUrlRequest(String url, long callbackPointer) {
        // Returns false when there is no URL, no native callback handle, or no request listener.
        if (url == null || callbackPointer == 0 || requestListener == null) {
            return false;
        }

        beg parameter = parseUrl(url);
        // The parsed parameter's c() is passed into the callback built for this native handle.
        return requestListener.a(parameter, getCallback(callbackPointer, parameter.c()));
    }

    boolean startUrlRequestAsync(String url, long callbackPointer) {
        if (url == null || callbackPointer == 0 || requestListener == null) {
            return false;
        }

        beg parameter = parseUrl(url);
        bis.c(TAG, "load tile step3-3 startUrlRequestAsync: parameters = " + url + ", task taskId " + callbackPointer);
        return requestListener.b(parameter, getAsyncCallback(callbackPointer));
    }

    public void stopAnimation() {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return;
        }

        nativeStopAnimation(mapPointer);
        // Message 100 is posted to the handler after the native stop call returns.
        Message.obtain(handler, 100).sendToTarget();

    }

    public void switchIndoorFloor(String floorLevel, String displayName) {
        // Only a non-empty floorLevel that isNumeric accepts reaches Long.parseLong, and only with
        // a non-empty displayName.
        if (TextUtils.isEmpty(floorLevel) || TextUtils.isEmpty(displayName) || !isNumeric(floorLevel)) {
            return;
        }
        checkPointer(mapPointer);
        nativeSwitchIndoorFloor(mapPointer, Long.parseLong(floorLevel), displayName);
        requestRender();

    }

    public boolean switchMapStyle(int styleId) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }
        // Map style and navigation style share one native call; the last argument is 0 here and 1
        // in switchNaviStyle.
        return nativeSwitchStyle(mapPointer, styleId, 0);
    }

    public boolean switchMapType(int mapType) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }
        boolean result = nativeSwitchMapType(mapPointer, mapType);
        return result;
    }

    public boolean switchNaviStyle(int styleId) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }
        return nativeSwitchStyle(mapPointer, styleId, 1);
    }

    /**
     * Sets the magnification for 3D terrain in map area.
     *
     * @param scale Magnification
     */
    public void terrain3DScale(float scale) {

        if (mapPointer == 0) {
            bis.d(TAG, "terrain3DScale mapPoiter has not initialized!");
            return;
        }
        nativeTerrain3DScale(mapPointer, scale);
    }

    // notify the main thread to refresh the tile overlay
    void tileOverlayCallback() {
        // The message is posted only while a tile overlay listener is set.
        if (tileOverlayListener != null) {
            Message.obtain(handler, TILE_OVERLAY).sendToTarget();
        }
    }

    /**
     * A null latLng returns null without calling into native code.
     */
    public Point toScreenLocation(final long mapPointer, final bdg latLng) {
        if (latLng == null) {
            return null;
        }
        double[] lskCenter = new double[2];
        lskCenter[0] = latLng.longitude;
        lskCenter[1] = latLng.latitude;
        nativeLngLatToCameraCaptureScreenPosition(mapPointer, lskCenter);
        // Screen coordinates are floored to whole pixels. For example, 12.7 becomes 12 and -0.3
        // becomes -1. This method uses the mapPointer passed in, not the field, and does not check
        // it for zero.
        return new Point((int) Math.floor(lskCenter[0]), (int) Math.floor(lskCenter[1]));
    }

    public void updateAnimationMarker(int callBackId, int dataType, int progress) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return;
        }
        nativeUpdateAnimationMarker(mapPointer, callBackId, dataType, progress);
    }

    public int updateDataVersion(String oldVersion, String newVersion, String status, String baseVmp) {
        // Every early exit, and a missing dataBaseChangedListener, yields statusFailed (1). Only
        // the listener can return another status.
        int statusValue = statusFailed;
        if (TextUtils.isEmpty(oldVersion) || TextUtils.isEmpty(newVersion) || TextUtils.isEmpty(status) || TextUtils.isEmpty(baseVmp)) {
            return statusValue;
        }
        if (dataBaseChangedListener != null) {
            return dataBaseChangedListener.a(oldVersion, newVersion, status, baseVmp);
        }
        return statusValue;
    }

    public boolean updateLaneGuideAttr(String paramString) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return false;
        }
        return nativeUpdateLaneGuideAttr(mapPointer, paramString);
    }

    /**
     * 通知NDK层刷新地图样式
     */
    public void updateMapStyle() {
        if (mapPointer == 0) {
            bis.d(TAG, "updateMapStyle mapPoiter has not initialized!");
        }
        nativeUpdateMapStyle(mapPointer);
    }

    /**
     * 用于实例化monitorMarkerOnMap时，更新MarkerOnMap坐标信息.
     *
     * @param callBackId marker对应callbackID
     * @param lonInfo    经度
     * @param latInfo    纬度
     */
    public void updateMarkerPosition(int callBackId, double lonInfo, double latInfo) {
        // The listener is looked up by callBackId; an unknown id does nothing. The new position is
        // built from lonInfo then latInfo.
        if (markerPositionUpdateListeners != null) {
            bdg latLng = new bdg(lonInfo, latInfo);
            bik.baf listener = markerPositionUpdateListeners.get(callBackId);
            if (listener != null) {
                listener.a(latLng);
            }
        }
    }

    public void updateNaviBypassWeaken(
            List<String> linkIds, List<String> states,
            List<Pair<String, bdg[]>> relatedLinks) {
        if (linkIds == null || states == null ||
                relatedLinks == null) {
            return;
        }
        // The update is refused only when both linkIds and relatedLinks are empty; an empty states
        // list alone does not stop it.
        if (linkIds.isEmpty() && relatedLinks.isEmpty()) {
            bis.d(TAG, "UpdateNaviBypassWeaken all status empty, failed to update");
            return;
        }
        List<String> linkIdList = new ArrayList<>();
        List<bdg> firstPointList = new ArrayList<>();
        List<bdg> secondPointList = new ArrayList<>();
        for (int i = 0; i < relatedLinks.size(); i++) {
            // A related link is kept only if the pair and its point array are non-null and the
            // array holds exactly two points. The three lists gain one entry each time, so they
            // stay index-aligned. Other entries are logged and dropped.
            if (relatedLinks.get(i) != null && relatedLinks.get(i).second != null && relatedLinks.get(i).second.length == 2) {
                linkIdList.add(relatedLinks.get(i).first);
                firstPointList.add(relatedLinks.get(i).second[0]);
                secondPointList.add(relatedLinks.get(i).second[1]);
            } else {
                bis.d(TAG, "UpdateNaviBypassWeaken invalid relatedLinks");
            }
        }
        nativeupdateNaviBypassWeaken(mapPointer, linkIds, states, linkIdList, firstPointList, secondPointList);
    }

    public void updateScreenType(int screenType) {
        if (mapPointer == 0) {
            bis.d(TAG, "地图未初始化完成。");
            return;
        }

        nativeUpdateScreenType(mapPointer, screenType);
    }

    public int updateTileVersion(String oldVersion, String newVersion) {
        // Empty version strings or a missing listener give statusFailed instead of calling the
        // listener.
        int statusValue = statusFailed;
        if (TextUtils.isEmpty(oldVersion) || TextUtils.isEmpty(newVersion)) {
            return statusValue;
        }
        if (dataBaseChangedListener != null) {
            return dataBaseChangedListener.a(oldVersion, newVersion);
        }
        return statusValue;
    }

    int updateVmpState(String style, String mapType, String oldVersion) {
        // All three arguments must be non-empty before the listener is asked.
        int statusValue = statusFailed;
        if (TextUtils.isEmpty(style) || TextUtils.isEmpty(mapType) || TextUtils.isEmpty(oldVersion)) {
            return statusValue;
        }

        if (dataBaseChangedListener != null) {
            return dataBaseChangedListener.a(style, mapType, oldVersion);
        }
        return statusValue;
    }

}
