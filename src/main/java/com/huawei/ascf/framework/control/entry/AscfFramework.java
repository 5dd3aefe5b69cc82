/*
 * Process-wide bootstrap: init stores the application Context, initializes MMKV, schedules
 * one-time container setup on a worker thread when running in a container process, and starts
 * AscfService when the process name equals the application package name. Container setup (Fresco,
 * global fastjson2 settings, and a background credential fetch plus Verify.init) is guarded by the
 * volatile hasContainerInit flag and the synchronized containerInit, so init and
 * ensureContainerInitDone may race and setup still runs once. The static fields are shared by
 * every caller, and getContext returns null until a non-null Context has been supplied. The
 * remaining methods forward to logging, analytics, settings and container-launch helpers.
 */
package com.huawei.ascf.framework.control.entry;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONFactory;
import com.alibaba.fastjson2.JSONReader;
import com.alibaba.fastjson2.JSONWriter;
import com.alibaba.fastjson2.PropertyNamingStrategy;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.huawei.ascf.common.hapsigntool.Verify;
import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ActivityUtil;
import com.huawei.ascf.common.utils.ProcessUtil;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.capability.hmsservices.ucs.AscfUCSManager;
import com.huawei.ascf.framework.capability.settings.SettingsUtils;
import com.huawei.ascf.framework.capability.settings.entity.AppInfo;
import com.huawei.ascf.framework.control.container.ContainerManager;
import com.huawei.ascf.framework.control.hianalytics.AscfAnalytics;
import com.huawei.ascf.test.data.PkgData;
import com.tencent.mmkv.MMKV;

import java.util.function.Function;

/**
 * ascf启动入口类
 */
@KeepNotProguard
public class AscfFramework {
    /**
     * Delay in milliseconds after init before isHotStart is set to true.
     */
    private static final long DELAY_3000 = 3000;

    private static final String TAG = "AscfFramework";

    // 华为WebView支持的最小版本
    private static final int MIN_HUAWEI_SUPPORT_WEBVIEW_VERSION = 8;

    // 非华为WebView支持的最小版本
    private static final int MIN_OTHER_SUPPORT_WEBVIEW_VERSION = 71;

    /**
     * Holds the application Context taken from the first non-null Context passed to init or
     * ensureContainerInitDone; later calls never replace it.
     */
    private static Context sContext;

    /**
     * Set to true on the main thread DELAY_3000 ms after each init call and never reset to false.
     */
    private static boolean isHotStart;

    /**
     * Read without the lock as a fast path by init and ensureContainerInitDone, and rechecked
     * inside the synchronized containerInit so setup runs once.
     */
    private static volatile boolean hasContainerInit;

    /**
     * May be null; getPresetPkg then returns null for every appId.
     */
    @Nullable
    private static volatile Function<String, PkgData> presetPkgGetter;

    /**
     * Runs credential fetching and Verify.init on a worker thread, so containerInit returns and
     * hasContainerInit becomes true before these finish.
     */
    private static void asyncContainerInit() {
        ThreadUtil.execute(() -> {
            AscfTrace.i(TAG, "asyncContainerInit start");
            AscfUCSManager.getInstance().getCredential();
            Verify.init();
            AscfTrace.i(TAG, "asyncContainerInit finish");
        });
    }

    private static synchronized void containerInit() {
        if (hasContainerInit) {
            return;
        }
        AscfTrace.i(TAG, "containerInit start");
        // fresco图片加载框架初始化
        Fresco.initialize(sContext);
        asyncContainerInit();
        fastjsonConfig();
        // Set only after Fresco and fastjson are configured, so a thread that sees true through
        // the volatile read can use them; the background work from asyncContainerInit may still be
        // running.
        hasContainerInit = true;
        AscfTrace.i(TAG, "containerInit finish");
    }

    /**
     * 多进程场景下，所有进程需要保证容器初始化完成
     *
     * @param context Context
     */
    public static void ensureContainerInitDone(Context context) {
        if (hasContainerInit) {
            return;
        }
        // The given Context is used only if none is stored yet; with neither, the method returns
        // without setting up the container.
        if (sContext == null) {
            if (context == null) {
                return;
            }
            sContext = context.getApplicationContext();
        }
        containerInit();
    }

    /**
     * These settings are global to fastjson2 in this process, so they change parsing and writing
     * for every caller, not just this framework.
     */
    private static void fastjsonConfig() {
        JSON.config(JSONReader.Feature.SupportSmartMatch);
        JSON.config(JSONReader.Feature.AllowUnQuotedFieldNames);
        JSON.config(JSONReader.Feature.IgnoreSetNullValue);
        JSON.config(JSONWriter.Feature.WriteNullListAsEmpty);
        JSONFactory.getDefaultObjectWriterProvider().setNamingStrategy(PropertyNamingStrategy.CamelCase1x);
        JSONFactory.setUseJacksonAnnotation(false);
    }

    /**
     * 获取context成员
     *
     * @return Context
     */
    public static Context getContext() {
        return sContext;
    }

    /**
     * 返回容器进程是否热启状态
     *
     * @return true-热启, false-非热启
     */
    public static boolean getIsHotStart() {
        return isHotStart;
    }

    /**
     * 获取预置包内容
     *
     * @param appId 应用ID
     * @return 预置包数据
     */
    @Nullable
    public static PkgData getPresetPkg(String appId) {
        return presetPkgGetter != null ? presetPkgGetter.apply(appId) : null;
    }

    /**
     * 初始化容器能力
     *
     * @param context     Application
     * @param processName 宿主进程名
     */
    public static void init(Context context, String processName) {
        // Without a Context nothing is initialized, including MMKV and the hot-start timer.
        if (context == null) {
            AscfTrace.e(TAG, "init with null context");

            return;
        }
        AscfTrace.i(TAG, "init");

        if (sContext == null) {
            sContext = context.getApplicationContext();
        }

        // 初始化MMKV
        MMKV.initialize(sContext);

        // 初始化容器
        if (ProcessUtil.isContainerProcess(processName) && !hasContainerInit) {
            // Container setup runs on a worker thread, so init returns before Fresco is ready;
            // code that needs it first should call ensureContainerInitDone, which waits on the
            // same lock or runs setup itself.
            ThreadUtil.execute(() -> {
                containerInit();
            });
        }

        // 启动3000ms后标记为热启
        new Handler(Looper.getMainLooper()).postDelayed(() -> isHotStart = true, DELAY_3000);

        prepareForAscfProcess(processName);
    }

    /**
     * 判断当前WebView是否满足ASCF要求
     *
     * @return true: 满足
     */
    public static boolean isWebViewValid() {
        // Returns false when the system reports no WebView package.
        PackageInfo packageInfo = WebView.getCurrentWebViewPackage();
        if (packageInfo == null) {
            AscfTrace.e(TAG, "isWebViewValid packageInfo is null");

            return false;
        }

        String webViewVer = packageInfo.versionName;
        AscfTrace.i(TAG, "isWebViewValid webViewVer = " + webViewVer);

        // Only the text before the first dot is parsed, so "72.0.3626.121" gives 72.
        int majorVersion = Integer.parseInt(webViewVer.split("\\.")[0]);

        String packageName = packageInfo.packageName;
        // Packages with the prefix tested here need a major version above 8 (9 passes, 8 fails);
        // any other package needs above 71 (72 passes, 71 fails).
        if (packageName != null && packageName.startsWith("com.huawei.")) {
            return majorVersion > MIN_HUAWEI_SUPPORT_WEBVIEW_VERSION;
        }

        return majorVersion > MIN_OTHER_SUPPORT_WEBVIEW_VERSION;
    }

    /**
     * 为ASCF单独进程进行初始化工作
     *
     * @param processName 进程名
     */
    public static void prepareForAscfProcess(String processName) {
        if (sContext == null) {
            AscfTrace.e(TAG, "sContext is null");
            return;
        }

        // Only a process whose name equals the application package name, the name Android gives
        // the default process, starts AscfService; any other process name returns here.
        if (!sContext.getPackageName().equals(processName)) {
            return;
        }

        // 启动ASCF服务
        AscfService.start(sContext);
    }

    /**
     * 设置日志实现类
     *
     * @param logger AscfLogger
     */
    public static void setLogger(AscfLogger logger) {
        AscfTrace.setLogger(logger);
    }

    /**
     * 设置预置包获取器
     *
     * @param getter 预置包获取器
     */
    public static void setPresetPkgGetter(Function<String, PkgData> getter) {
        // The getter is stored as given and called on each getPresetPkg; passing null makes
        // getPresetPkg return null.
        presetPkgGetter = getter;
    }

    /**
     * 设置数据上报实现类
     *
     * @param reporter AscfReporter
     */
    public static void setReporter(AscfReporter reporter) {
        AscfAnalytics.setReporter(reporter);
    }

    /**
     * 启动指定应用页面pkg（不指定则为主页）
     *
     * @param context Context
     * @param appId 应用ID
     * @param intent Intent
     */
    public static void startLoadPackage(Context context, String appId, @Nullable Intent intent) {
        // ContainerManager builds the launch Intent from the appId and the optional caller Intent
        // before it is started.
        Intent applyIntent = ContainerManager.applyIntent(context, appId, intent);
        ActivityUtil.startActivity(context, applyIntent);
    }

    /**
     * 启动前测应用pkg的设置页
     *
     * @param context Context
     * @param appId 应用ID
     * @param appInfo 应用信息
     */
    public static void startSettingActivity(Context context, String appId, AppInfo appInfo) {
        // appInfo carries the app id; the user is the signed-in account (SettingLaunchInfo.getUserId)
        SettingsUtils.openSettingsActivity(context, true, null, appInfo);
    }
}
