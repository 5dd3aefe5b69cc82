/*
 * Builds a map that describes the current view and device for media queries, and pushes it to the
 * script side when a view's size changes. notifyViewSizeChanged resolves the instance and its root
 * component from a weak reference, then asks buildMediaStatus for width, height and aspect ratio.
 * buildMediaStatus calls fillMediaStatus, which adds orientation, screen density, device size and
 * the access type. The same map is passed to the media query module method and used as the payload
 * of the size-change event on the root node. Sizes are converted from pixels to dip only when the
 * instance's design width is device-width.
 */
package com.huawei.hbs2.mediaquery;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.huawei.hbs2.mediaquery.accesstype.AccessType;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MediaQueryHelper {
    private static final String TAG;
    private static final String EVENT_VIEW_SIZE_CHANGED = "viewsizechanged";
    private static final String MODULE_NAME = "system.mediaquery";
    private static final String METHOD_ON_SIZE_CHANGED = "onSizeChanged";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_ASPECT_RATIO = "aspectRatio";
    private static final String KEY_ORIENTATION = "orientation";
    private static final String ORIENTATION_PORTRAIT = "portrait";
    private static final String ORIENTATION_LANDSCAPE = "landscape";
    private static final String ORIENTATION_UNDEFINED = "undefined";
    private static final String KEY_RESOLUTION = "resolution";
    private static final String KEY_DEVICE_WIDTH = "deviceWidth";
    private static final String KEY_DEVICE_HEIGHT = "deviceHeight";
    private static final String KEY_ACCESS_TYPE = "accessType";
    private static final String KEY_IS_INIT = "isInit";
    private static final String DESIGN_WIDTH_DEVICE = "device-width";

    /**
     * Each null step (the reference, the referenced instance, or its root component) only logs and
     * returns without notifying. So a collected instance, or one with no root component yet, gets
     * no size update.
     */
    public static void notifyViewSizeChanged(int width, int height, boolean isInit, WeakReference<WXSDKInstance> reference) {
        if (reference == null) {
            WXLogUtils.e(TAG, "viewSizeChanged sdkInstance is null");
        } else {
            WXSDKInstance instance = reference.get();
            if (instance == null) {
                WXLogUtils.e(TAG, "viewSizeChanged instance is null");
            } else {
                QAComponent rootComponent = instance.getRootComponent();
                if (rootComponent == null) {
                    WXLogUtils.e(TAG, "viewSizeChanged rootComp is null");
                } else {
                    // isInit is added here rather than in buildMediaStatus, so maps built directly
                    // by buildMediaStatus carry no isInit key.
                    Map<String, Object> status = buildMediaStatus(width, height, instance);
                    status.put("isInit", isInit);
                    // The module method takes its arguments as an array, so the status map is
                    // wrapped as its only element.
                    JSONArray args = new JSONArray();
                    args.add(status);
                    // Notify the media query module and fire the size change event on the root node
                    WXBridgeManager.getInstance().callModuleMethod(instance.getInstanceId(), "system.mediaquery", "onSizeChanged", args);
                    WXBridgeManager.getInstance().fireEventOnNode(instance.getInstanceId(), rootComponent.getRef(), (String)null, "viewsizechanged", status, (Map)null);
                }
            }
        }
    }

    @NonNull
    public static Map<String, Object> buildMediaStatus(int width, int height, WXSDKInstance instance) {
        Map<String, Object> status = new HashMap();
        // Width and height are converted to dip only for a device-width design; otherwise they are
        // stored as given.
        if ("device-width".equals(WXViewUtils.getDesignWidth(instance.getInstanceId()))) {
            width = WXViewUtils.px2dip(width);
            height = WXViewUtils.px2dip(height);
        }

        status.put("width", width);
        status.put("height", height);
        // The ratio uses the values after any conversion, e.g. 1080 by 1920 gives 0.5625. A zero
        // height would give an infinite or NaN float ratio, so 1.0 is reported instead.
        float aspectRatio;
        if (height != 0) {
            aspectRatio = (float)width / (float)height;
        } else {
            aspectRatio = 1.0F;
        }

        status.put("aspectRatio", aspectRatio);
        fillMediaStatus(instance, status);
        return status;
    }

    /**
     * Adds keys to the caller's map in place; a null map only logs.
     */
    public static void fillMediaStatus(WXSDKInstance instance, Map<String, Object> data) {
        if (data == null) {
            WXLogUtils.e(TAG, "data is null");
        } else {
            int orientation;
            // Orientation values 1 and 2 are the Android Configuration portrait and landscape
            // constants. Without an instance or context the value 0 falls through to undefined.
            if (instance != null && instance.getContext() != null) {
                orientation = instance.getContext().getResources().getConfiguration().orientation;
            } else {
                orientation = 0;
            }

            if (orientation == 1) {
                data.put("orientation", "portrait");
            } else if (orientation == 2) {
                data.put("orientation", "landscape");
            } else {
                data.put("orientation", "undefined");
            }

            // Density and device size come from the application's display metrics, not from the
            // view. When the metrics are unavailable, the resolution, deviceWidth and deviceHeight
            // keys are left out.
            DisplayMetrics metrics = getDisplayMetrics2(WXEnvironment.getApplication());
            if (metrics != null) {
                int widthPixels = metrics.widthPixels;
                int heightPixels = metrics.heightPixels;
                float density = metrics.density;
                data.put("resolution", density);
                if ("device-width".equals(WXViewUtils.getDesignWidth(instance.getInstanceId()))) {
                    widthPixels = WXViewUtils.px2dip(widthPixels);
                    heightPixels = WXViewUtils.px2dip(heightPixels);
                }

                data.put("deviceWidth", widthPixels);
                data.put("deviceHeight", heightPixels);
            }

            // accessType is written even when the display metrics are missing.
            data.put("accessType", AccessType.getInstance().getType());
        }
    }

    /**
     * Returns null when there is no context or no resources.
     */
    private static DisplayMetrics getDisplayMetrics2(Context context) {
        return context != null && context.getResources() != null ? context.getResources().getDisplayMetrics() : null;
    }

    static {
        TAG = "a";
    }
}
