/*
 * Builds media-query data for a quick-app instance, such as view size, aspect ratio, orientation,
 * theme, density, device size and access type, and pushes it to the JS side through
 * QABridgeManager. viewSizeChanged builds its map with getStringObjectMap, which fills in the size
 * fields and then calls getDeviceInfo. It sends the map twice: as a call to the system.mediaquery
 * module's onSizeChanged method, and as a viewsizechanged event on the root component.
 * onConfigurationChanged sends only the current theme flag, as an onConfigurationChanged event.
 * When the instance's design width is "device-width" or "-1", pixel sizes are converted to dp, and
 * "unit" is set to "dp" for apps whose minimum platform version is 1079 or higher.
 */
package com.huawei.quickapp.framework.mediaquery;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.mediaquery.accesstype.AccessTypeManager;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.utils.QALogUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/** 屏幕相关工具类 */
public class MediaQueryUtils {
  private static final String TAG = "MediaQueryUtils";
  private static final String VIEW_SIZE_CHANGED = "viewsizechanged";

  private static final String MEDIA_QUERY = "system.mediaquery";
  private static final String ORIENTATION = "orientation";
  private static final String UNDEFINED = "undefined";
  private static final String LANDSCAPE = "landscape";
  private static final String PORTRAIT = "portrait";
  private static final String ACCESSTYPE = "accessType";
  private static final String THEME = "systemTheme";
  private static final String THEMEMODE = "themeMode";
  private static final String ASPECTRATIO = "aspectRatio";
  private static final String WIDTH = "width";
  private static final String HEIGHT = "height";
  private static final String DEVICEWIDTH = "deviceWidth";
  private static final String DEVICEHEIGHT = "deviceHeight";
  private static final String RESOLUTION = "resolution";
  private static final String ISINIT = "isInit";

  private static final String CONFIG_CHANGE = "onConfigurationChanged";
  private static final String MEDIA_QUERY_METHOD = "onSizeChanged";
  private static final int THEME_LIGHT = 0;
  private static final int THEME_DARK = 1;
  private static final String DEVICE_WIDTH = "device-width";
  private static final String DEVICE_WIDTH_OTHER = "-1";

  /**
   * Returns 1 for dark and 0 for light. Above Android P it reads the night bits of uiMode;
   * otherwise it asks ActivityUtils. A null context or any exception yields light.
   */
  private static int getDarkThemeFlag(Context context) {
    if (context == null) {
      return THEME_LIGHT;
    }
    try {
      return Build.VERSION.SDK_INT > Build.VERSION_CODES.P
          ? isQVersionDark(context)
          : ActivityUtils.isDarkThemeSetting() ? THEME_DARK : THEME_LIGHT;
    } catch (Exception e) {
      return THEME_LIGHT;
    }
  }

  /**
   * 获取设备信息并设置回调参数，包括方向、dark模式、分辨率、设备宽高
   *
   * @param sdkInstance 应用instacne对象
   * @param params 信息打包对象
   */
  public static void getDeviceInfo(QASDKInstance sdkInstance, JSONObject params) {
    if (params == null) {
      QALogUtils.e(TAG, "data is null");
      return;
    }
    // Without an instance or context, orientation stays undefined, so the map gets "undefined" and
    // no systemTheme key.
    int orientation = Configuration.ORIENTATION_UNDEFINED;
    if (sdkInstance != null && sdkInstance.getContext() != null) {
      params.put(THEME, getDarkThemeFlag(sdkInstance.getContext()));
      orientation = sdkInstance.getContext().getResources().getConfiguration().orientation;
    }

    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      params.put(ORIENTATION, PORTRAIT);
    } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      params.put(ORIENTATION, LANDSCAPE);
    } else {
      params.put(ORIENTATION, UNDEFINED);
    }

    // Device size comes from the context returned by QAEnvironment.getApplication, not from the
    // instance context. If that context or its resources are null, the resolution and device size
    // keys are left out.
    DisplayMetrics displayMetrics = getDisplayMetrics(QAEnvironment.getApplication());
    if (displayMetrics != null) {
      int deviceWidth = displayMetrics.widthPixels;
      int deviceHeight = displayMetrics.heightPixels;
      params.put(RESOLUTION, displayMetrics.density);
      // The dp conversion happens only when an instance is given, so a null instance leaves the
      // device size in pixels.
      if (sdkInstance != null
          && isDeviceWidth(QAViewUtils.getDesignWidth(sdkInstance.getInstanceId()))) {
        deviceWidth = QAViewUtils.px2dip(deviceWidth);
        deviceHeight = QAViewUtils.px2dip(deviceHeight);
        final FastAppInfo3 appInfo = AppContext2.contextHolder.getAppInfo();
        if ((appInfo != null) && appInfo.getMinPlatformVersion() >= 1079) {
          params.put("unit", "dp");
        }
      }
      params.put(DEVICEWIDTH, deviceWidth);
      params.put(DEVICEHEIGHT, deviceHeight);
    }
    // The access type is added on every non-null call, even when display metrics are missing.
    params.put(ACCESSTYPE, AccessTypeManager.getAccessTypeManager().getAccessType());
  }

  private static DisplayMetrics getDisplayMetrics(Context context) {
    if (context == null || context.getResources() == null) {
      return null;
    }
    return context.getResources().getDisplayMetrics();
  }

  /**
   * 获取设备信息并设置回调参数，包括方向、dark模式、分辨率、设备宽高
   *
   * @param width 设备宽
   * @param height 设备高
   * @param sdkInstance 应用instacne对象
   */
  @NonNull
  public static Map<String, Object> getStringObjectMap(
      int width, int height, QASDKInstance sdkInstance) {
    Map<String, Object> params = new HashMap<String, Object>();
    // sdkInstance must be non-null here, because its instance id is read without a check. The
    // width and height are converted before the ratio is taken, so the ratio uses the values that
    // are reported.
    if (isDeviceWidth(QAViewUtils.getDesignWidth(sdkInstance.getInstanceId()))) {
      width = QAViewUtils.px2dip(width);
      height = QAViewUtils.px2dip(height);
      final FastAppInfo3 appInfo = AppContext2.contextHolder.getAppInfo();
      if ((appInfo != null) && appInfo.getMinPlatformVersion() >= 1079) {
        params.put("unit", "dp");
      }
    }
    params.put(WIDTH, width);
    params.put(HEIGHT, height);
    // Example: width 360 and height 640 give 0.5625. A height of 0 gives 1.0, which avoids
    // dividing by zero.
    params.put(ASPECTRATIO, height != 0 ? ((float) width / (float) height) : 1.0f);
    // Resolves to the Map overload. Its keys do not overlap width, height or aspectRatio, so
    // nothing set above is overwritten.
    MediaQueryUtils.getDeviceInfo(sdkInstance, params);
    return params;
  }

  private static boolean isDeviceWidth(String designWidth) {
    // Either design-width value switches the sizes to dp. Any other value, including null, keeps
    // pixels.
    return DEVICE_WIDTH.equals(designWidth) || DEVICE_WIDTH_OTHER.equals(designWidth);
  }

  private static int isQVersionDark(Context context) {
    int color = THEME_LIGHT;
    if (context == null) {
      return color;
    }

    int darkModeFlag = context.getResources().getConfiguration().uiMode;
    int maskFlag = Configuration.UI_MODE_NIGHT_MASK;
    if ((darkModeFlag & maskFlag) == Configuration.UI_MODE_NIGHT_NO) {
      color = THEME_LIGHT;
    } else if ((darkModeFlag & maskFlag) == Configuration.UI_MODE_NIGHT_YES) {
      color = THEME_DARK;
    }
    return color;
  }

  public static void onConfigurationChanged(WeakReference<QASDKInstance> weak) {
    // A cleared reference yields null, which the overload logs and ignores.
    QASDKInstance sdkInstance = weak.get();
    MediaQueryUtils.onConfigurationChanged(sdkInstance);
  }

  /**
   * 通知页面视图宽度变化
   *
   * @param width 视图宽
   * @param height 视图高
   * @param isInit 是否初始化, true,初始化时发送；false宽或者高变化时发送
   * @param weak 应用instance对象
   */
  public static void viewSizeChanged(
      int width, int height, boolean isInit, WeakReference<QASDKInstance> weak) {
    // Each missing piece, whether the reference, the instance or the root component, logs an error
    // and stops before anything is sent to JS.
    if (weak == null) {
      QALogUtils.e(TAG, "viewSizeChanged sdkInstance is null");
      return;
    }

    final QASDKInstance instance = weak.get();
    if (instance == null) {
      QALogUtils.e(TAG, "viewSizeChanged instance is null");
      return;
    }

    final QAComponent rootComp = instance.getRootComponent();
    if (rootComp == null) {
      QALogUtils.e(TAG, "viewSizeChanged rootComp is null");
      return;
    }
    Map<String, Object> param = MediaQueryUtils.getStringObjectMap(width, height, instance);
    param.put(ISINIT, isInit);
    // The map is wrapped as the single argument of the JS module method call.
    JSONArray jsonArray = new JSONArray();
    jsonArray.add(param);
    QABridgeManager.getInstance()
        .callModuleMethod(instance.getInstanceId(), MEDIA_QUERY, MEDIA_QUERY_METHOD, jsonArray);

    // The event carries the same map object, including isInit, so both receivers see identical
    // data.
    QABridgeManager.getInstance()
        .fireEventOnNode(instance.getInstanceId(), rootComp.getRef(), null, VIEW_SIZE_CHANGED, param, null);
  }

  /**
   * view资源变更时通知前端
   *
   * @param sdkInstance 应用instance对象
   */
  public static void onConfigurationChanged(QASDKInstance sdkInstance) {
    if (sdkInstance == null || sdkInstance.getContext() == null) {
      QALogUtils.e(TAG, "onConfigurationChanged instance is null");
      return;
    }

    final QAComponent rootComp = sdkInstance.getRootComponent();
    if (rootComp == null) {
      QALogUtils.e(TAG, "onConfigurationChanged rootComp is null");
      return;
    }

    // Only the theme is reported. Orientation and size changes reach JS through viewSizeChanged
    // instead.
    int theme = getDarkThemeFlag(sdkInstance.getContext());

    // The event payload is shaped like {"params":{"type":"themeMode"},"systemTheme":0 or 1}.
    final JSONObject paramType = new JSONObject();
    paramType.put("type", THEMEMODE);
    Map<String, Object> param = new HashMap<String, Object>();
    param.put("params", paramType);
    param.put(THEME, theme);
    QABridgeManager.getInstance()
        .fireEventOnNode(
            sdkInstance.getInstanceId(), rootComp.getRef(), null, CONFIG_CHANGE, param, null);
  }

  /**
   * 获取设备信息并设置回调参数，包括方向、dark模式、分辨率、设备宽高
   *
   * @param sdkInstance 应用instacne对象
   * @param params 信息打包对象
   */
  public static void getDeviceInfo(QASDKInstance sdkInstance, Map<String, Object> params) {
    // Fills the map the same way as the JSONObject overload. The difference is that the
    // design-width check reads sdkInstance's id without a null check, so a null instance is only
    // accepted when display metrics are unavailable.
    if (params == null) {
      QALogUtils.e(TAG, "data is null");
      return;
    }
    int orientation = Configuration.ORIENTATION_UNDEFINED;
    if (sdkInstance != null && sdkInstance.getContext() != null) {
      params.put(THEME, getDarkThemeFlag(sdkInstance.getContext()));
      orientation = sdkInstance.getContext().getResources().getConfiguration().orientation;
    }

    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      params.put(ORIENTATION, PORTRAIT);
    } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      params.put(ORIENTATION, LANDSCAPE);
    } else {
      params.put(ORIENTATION, UNDEFINED);
    }

    DisplayMetrics displayMetrics = getDisplayMetrics(QAEnvironment.getApplication());
    if (displayMetrics != null) {
      int deviceWidth = displayMetrics.widthPixels;
      int deviceHeight = displayMetrics.heightPixels;
      params.put(RESOLUTION, displayMetrics.density);
      // When the design width matches, the device size is converted to dp in the same way the view
      // size is converted in getStringObjectMap.
      if (isDeviceWidth(QAViewUtils.getDesignWidth(sdkInstance.getInstanceId()))) {
        deviceWidth = QAViewUtils.px2dip(deviceWidth);
        deviceHeight = QAViewUtils.px2dip(deviceHeight);
        final FastAppInfo3 appInfo = AppContext2.contextHolder.getAppInfo();
        if ((appInfo != null) && appInfo.getMinPlatformVersion() >= 1079) {
          params.put("unit", "dp");
        }
      }
      params.put(DEVICEWIDTH, deviceWidth);
      params.put(DEVICEHEIGHT, deviceHeight);
    }
    params.put(ACCESSTYPE, AccessTypeManager.getAccessTypeManager().getAccessType());
  }
}
