/*
 * Builds a JSON configuration object (ui mode, layout direction, font scale, device and window
 * metrics, plus entries from the SDK's UI configuration) and pushes it into an
 * expression-evaluating view model under the root path "configuration". init must run before
 * updateConfiguration for screen metrics to be gathered, because that branch needs context and
 * also reads fastSDKInstance. The update that creates deviceInfo also registers this object as a
 * layout-change listener on the container view and as a design-width listener. Those callbacks
 * later patch the window and logical sizes inside the shared configData and write them into the
 * view model.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.quickcard.action.ActionException;
import com.huawei.fastsdk.IUiConfiguration;
import com.huawei.quickapp.framework.utils.IDesignWidthChangeListener;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 配置信息监听管理
 */
public class FastAppConfigManager implements View.OnLayoutChangeListener, IDesignWidthChangeListener {
    public static final String LOG_TAG = "ConfigurationManager";

    public Context context;

    public FastSDKInstance fastSDKInstance;

    public ExpressionEngine3 viewModel;

    /**
     * Shared mutable state: updateConfiguration fills it, and both listener callbacks edit its
     * nested deviceInfo object in place.
     */
    public JSONObject configData = new JSONObject();

    /**
     * Window size last pushed by onLayoutChange; starts at 0 and is updated only after the view
     * model confirms it holds configuration.deviceInfo, so a push skipped for that reason is tried
     * again on the next layout pass.
     */
    public int lastWeexWidth = 0;

    public int lastWeexHeight = 0;

    public FastAppConfigManager(ExpressionEngine3 viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Depth-first walk that adds one path per non-Map value, made of the prefix plus the keys
     * leading to it. Example: prefix [configuration] with {uiMode: dark, deviceInfo: {screenWidth:
     * 1080}} yields [configuration, uiMode] and [configuration, deviceInfo, screenWidth]. A nested
     * empty map contributes nothing, and each entry gets its own new list so sibling paths share
     * no storage.
     */
    public final void collectLeafKeys(Map jsonObject, List<String> currentPath, Set<List<String>> leafKeys) {
        Iterator<Map.Entry<String, Object>> iter = jsonObject.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Object> entry = iter.next();
            Object value = entry.getValue();
            List<String> path = new ArrayList<>(currentPath.size() + 1);
            path.addAll(currentPath);
            path.add(entry.getKey());
            if (value instanceof Map) {
                collectLeafKeys((Map) value, path, leafKeys);
            } else {
                leafKeys.add(path);
            }
        }
    }

    public JSONObject getConfigData() {
        return configData;
    }

    /**
     * Rebuilds the configuration from the Android Configuration, pushes the whole object to the
     * view model and notifies every leaf path. Publishing is skipped when there is no view
     * model.
     */
    public void updateConfiguration(Configuration newConfig) {
        // Only an explicit RTL value changes the result; inherit, locale and any other value keep
        // the "ltr" default.
        int direction = newConfig.getLayoutDirection();
        String layoutDirection = "ltr";
        switch (direction) {
            case View.LAYOUT_DIRECTION_RTL:
                layoutDirection = "rtl";
                break;
            case View.LAYOUT_DIRECTION_LTR:
                layoutDirection = "ltr";
                break;
            case View.LAYOUT_DIRECTION_INHERIT:
            case View.LAYOUT_DIRECTION_LOCALE:
            default:
                break;
        }

        int nightModeFlags = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        String systemUiMode = nightModeFlags == Configuration.UI_MODE_NIGHT_YES ? "dark" : "light";
        String uiMode;
        // From Android 9 the night bits of uiMode decide dark or light; below that the mode comes
        // from the theme setting instead, and systemUiMode goes unused.
        if (ActivityUtils.isAboveAndroid9()) {
            uiMode = systemUiMode;
        } else {
            // 低版本根据设置判断深色模式
            uiMode = ActivityUtils.isDarkThemeSetting() ? "dark" : "light";
        }
        configData.put("uiMode", uiMode);
        configData.put("layoutDirection", layoutDirection);

        // 配置了context才取屏幕相关信息
        if (context != null) {
            // Stored at the top level first because fillDeviceInfo copies it from configData into
            // deviceInfo, so it must be set before that call.
            configData.put("fontScale", newConfig.fontScale);
            // 设备信息
            JSONObject deviceInfo = getConfigData().getJSONObject("deviceInfo");
            boolean hasObserver = viewModel != null;

            // A fresh deviceInfo and the listener registration happen when deviceInfo is absent or
            // there is no view model. Remove-then-add keeps the container from holding this
            // listener twice when this branch runs again, and the unregister-then-register pair
            // does the same for design-width events.
            if ((deviceInfo == null) || !hasObserver) {
                View containerView = fastSDKInstance.getContainerView();
                if (containerView != null) {
                    containerView.removeOnLayoutChangeListener(this);
                    containerView.addOnLayoutChangeListener(this);
                }
                QAViewUtils.unRegisterDesignWidthChangeEvent(fastSDKInstance.getInstanceId(), this);
                // 设计宽度监听
                QAViewUtils.registerDesignWidthChangeEvent(fastSDKInstance.getInstanceId(), this);
                deviceInfo = new JSONObject();
                getConfigData().put("deviceInfo", deviceInfo);
            }
            // An existing deviceInfo is refilled in place, so the object the callbacks edit stays
            // the one inside configData.
            fillDeviceInfo(deviceInfo);
        }

        // 合并Fast SDK配置信息
        if (fastSDKInstance != null) {
            try {
                IUiConfiguration uiConfiguration = fastSDKInstance.getUiConfiguration();
                if (uiConfiguration != null) {
                    Map<String, Object> configMap = uiConfiguration.getConfig();
                    if (configMap != null) {
                        // Runs after the built-in keys, so an SDK entry with the same key (for
                        // example uiMode) replaces the computed value; any exception here is
                        // swallowed and leaves what was already put.
                        configData.putAll(configMap);
                    }
                }
            } catch (Exception ignore) {
                // 忽略
            }
        }

        if (viewModel != null) {
            viewModel.setConfiguration(configData);
        }
        // Notifies every leaf path under configuration, not only the keys that changed; nothing is
        // sent when viewModel is null.
        publishVariables(viewModel);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        updateConfiguration(newConfig);
    }

    /**
     * 初始化相关参数
     */
    public void init(FastSDKInstance fastSDKInstance, Context context) {
        this.context = context;
        this.fastSDKInstance = fastSDKInstance;
    }

    /**
     * Collects every leaf path of configData under the "configuration" prefix and hands them to
     * the view model in one notifyDataChanged call; returns at once when the view model is null.
     */
    public final void publishVariables(ExpressionEngine3 viewModel) {
        if (viewModel == null) {
            return;
        }

        Set<List<String>> leafKeys = new HashSet<>();

        List<String> currentPath = new ArrayList<>(1);
        currentPath.add("configuration");
        collectLeafKeys(getConfigData(), currentPath, leafKeys);

        viewModel.notifyDataChanged(leafKeys);
    }

    /**
     * 填充设备信息
     */
    public final void fillDeviceInfo(JSONObject deviceInfo) {
        // Reads fontScale back from configData, where updateConfiguration stored it just before;
        // the time zone value may be null.
        deviceInfo.put("timeZone", DeviceInfoUtil2.getGmtOffsetOrNull());
        deviceInfo.put("fontScale", getConfigData().getFloatValue("fontScale"));
        // 屏幕density
        deviceInfo.put("screenDensity", ActivityUtils.getScreenDensity(context));

        // 屏幕物理长度单位px
        int screenWidth = QAViewUtils.getDeviceScreenWidth(context);
        deviceInfo.put("screenWidth", screenWidth);
        int screenHeight = QAViewUtils.getScreenHeight(context);
        deviceInfo.put("screenHeight", screenHeight);

        // 容器物理宽度单位px
        int windowWidth = fastSDKInstance.getWeexWidth();
        deviceInfo.put("windowWidth", windowWidth);
        int windowHeight = fastSDKInstance.getWeexHeight();
        deviceInfo.put("windowHeight", windowHeight);

        // 屏幕逻辑width/height
        deviceInfo.put("screenLogicWidth",
                QAViewUtils.getWebPxByWidth(fastSDKInstance, screenWidth));
        // Heights are converted with the same width-based conversion as widths, here and in both
        // callbacks.
        deviceInfo.put("screenLogicHeight",
                QAViewUtils.getWebPxByWidth(fastSDKInstance, screenHeight));

        // 容器逻辑宽度
        deviceInfo.put("windowLogicWidth",
                QAViewUtils.getWebPxByWidth(fastSDKInstance, windowWidth));
        deviceInfo.put("windowLogicHeight",
                QAViewUtils.getWebPxByWidth(fastSDKInstance, windowHeight));
        deviceInfo.put("deviceType", ActivityUtils.getDeviceCharacteristics());
    }

    @Override
    public void onDesignWidthChange(String oldDesignWidth, String newDesignWidth) {
        // 设备信息
        JSONObject deviceInfo = getConfigData().getJSONObject("deviceInfo");
        // Nothing to patch until updateConfiguration has created deviceInfo.
        if (deviceInfo == null) {
            return;
        }

        // 屏幕物理长度单位px
        int screenWidth = QAViewUtils.getDeviceScreenWidth(context);
        int screenHeight = QAViewUtils.getScreenHeight(context);
        // 容器物理宽度单位px
        int windowWidth = fastSDKInstance.getWeexWidth();
        int windowHeight = fastSDKInstance.getWeexHeight();

        // 屏幕逻辑width/height
        float screenLogicWidth = QAViewUtils.getWebPxByWidth(fastSDKInstance, screenWidth);
        float screenLogicHeight = QAViewUtils.getWebPxByWidth(fastSDKInstance, screenHeight);
        // 容器逻辑宽度
        float windowLogicWidth = QAViewUtils.getWebPxByWidth(fastSDKInstance, windowWidth);
        float windowLogicHeight = QAViewUtils.getWebPxByWidth(fastSDKInstance, windowHeight);

        deviceInfo.put("screenLogicWidth", screenLogicWidth);
        deviceInfo.put("screenLogicHeight", screenLogicHeight);
        deviceInfo.put("windowLogicWidth", windowLogicWidth);
        deviceInfo.put("windowLogicHeight", windowLogicHeight);

        ExpressionEngine3 viewModel = this.viewModel;
        if (viewModel == null) {
            return;
        }

        // The ternary yields null when the view model lacks configuration, so the assignments
        // below are only tried when configuration.deviceInfo exists there.
        String expression = "${configuration?configuration.deviceInfo:null}";
        Object deviceInfoObject = viewModel.evaluateExpression(expression);
        if (deviceInfoObject == null) {
            return;
        }

        try {
            // Float values are concatenated into assignment expressions; an ActionException from
            // any of them abandons the remaining ones.
            viewModel.executeExpression("${configuration.deviceInfo.screenLogicWidth = "
                    + screenLogicWidth + "}", true);
            viewModel.executeExpression("${configuration.deviceInfo.screenLogicHeight = "
                    + screenLogicHeight + "}", true);
            viewModel.executeExpression("${configuration.deviceInfo.windowLogicWidth = "
                    + windowLogicWidth + "}", true);
            viewModel.executeExpression("${configuration.deviceInfo.windowLogicHeight = "
                    + windowLogicHeight + "}", true);
        } catch (ActionException e) {
            // 忽略
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        if (fastSDKInstance == null) {
            return;
        }

        // 容器物理宽度单位px
        int currWeexWidth = fastSDKInstance.getWeexWidth();
        int currWeexHeight = fastSDKInstance.getWeexHeight();

        // Example: after a push at 1080x2000, another layout pass at 1080x2000 returns here, while
        // 1080x1800 goes on to update deviceInfo.
        if ((lastWeexWidth == currWeexWidth) && (lastWeexHeight == currWeexHeight)) {
            // 窗口大小无变化
            return;
        }

        // 设备信息
        JSONObject deviceInfo = getConfigData().getJSONObject("deviceInfo");
        if (deviceInfo == null) {
            return;
        }

        // 容器逻辑宽度
        float winLogicWidth = QAViewUtils.getWebPxByWidth(fastSDKInstance, currWeexWidth);
        float winLogicHeight = QAViewUtils.getWebPxByWidth(fastSDKInstance, currWeexHeight);

        deviceInfo.put("windowWidth", currWeexWidth);
        deviceInfo.put("windowHeight", currWeexHeight);
        deviceInfo.put("windowLogicWidth", winLogicWidth);
        deviceInfo.put("windowLogicHeight", winLogicHeight);

        ExpressionEngine3 viewModel = this.viewModel;
        if (viewModel == null) {
            return;
        }

        String expression = "${configuration?configuration.deviceInfo:null}";
        Object deviceInfoObject = viewModel.evaluateExpression(expression);
        if (deviceInfoObject == null) {
            return;
        }
        // Recorded only once the view model holds deviceInfo, so the change is pushed on a later
        // pass if it was not accepted this time.
        lastWeexWidth = currWeexWidth;
        lastWeexHeight = currWeexHeight;

        // The notification is posted to the view's message queue instead of being sent inside the
        // layout callback; only the four window keys are announced, since the screen values are
        // not touched here.
        v.post(new Runnable() {
            @Override
            public void run() {
                Set<List<String>> leafKeys = new HashSet<>();
                leafKeys.add(Arrays.asList("configuration", "deviceInfo", "windowWidth"));
                leafKeys.add(Arrays.asList("configuration", "deviceInfo", "windowHeight"));
                leafKeys.add(Arrays.asList("configuration", "deviceInfo", "windowLogicWidth"));
                leafKeys.add(Arrays.asList("configuration", "deviceInfo", "windowLogicHeight"));
                viewModel.notifyDataChanged(leafKeys);
            }
        });
    }

}
