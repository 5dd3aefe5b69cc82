/*
 * Process-wide singleton that sits in front of the script bridge and the DOM manager. A host
 * configures it once through setInitConfig, which stores the adapters and pushes version and
 * run-mode values into QAEnvironment. After that, instance lifecycles run through createInstance,
 * fireEvent, refreshInstance and destroyInstance or clearResource; each forwards to the bridge
 * manager, and creation and cleanup also go to the FastDomManager. Instance lookups check the DOM
 * manager's registry first and then a single current app instance held separately. Four adapter
 * getters lazily create a default when none was configured; the rest return whatever the config
 * supplied, possibly null.
 */
package com.huawei.quickapp.framework;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.DateUtils2;
import com.huawei.quickapp.framework.adapter.DefaultQAHttpAdapter;
import com.huawei.quickapp.framework.adapter.DefaultUriAdapter;
import com.huawei.quickapp.framework.adapter.GlideImageAdapter;
import com.huawei.quickapp.framework.adapter.IApiRegistryAdapter;
import com.huawei.quickapp.framework.adapter.ICrashInfoReporter;
import com.huawei.quickapp.framework.adapter.IDrawableLoader;
import com.huawei.quickapp.framework.adapter.IQADebugAdapter;
import com.huawei.quickapp.framework.adapter.IQAHttpAdapter;
import com.huawei.quickapp.framework.adapter.IQAImgLoaderAdapter;
import com.huawei.quickapp.framework.adapter.IQAJSExceptionAdapter;
import com.huawei.quickapp.framework.adapter.IQASoLoaderAdapter;
import com.huawei.quickapp.framework.adapter.IQAUserTrackAdapter;
import com.huawei.quickapp.framework.adapter.IServerConfigAdapter;
import com.huawei.quickapp.framework.adapter.JSExceptionAdapter;
import com.huawei.quickapp.framework.adapter.URIAdapter;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.bridge.QAModuleManager;
import com.huawei.quickapp.framework.bridge.QAValidateProcessor;
import com.taobao.weex.common.HbsMonitor;
import com.huawei.quickapp.framework.common.IActivityNavBarSetter;
import com.huawei.quickapp.framework.common.INotificationBarSetter;
import com.huawei.quickapp.framework.common.QARefreshData;
import com.huawei.quickapp.framework.common.QARuntimeException;
import com.huawei.quickapp.framework.common.QAThread;
import com.huawei.quickapp.framework.dom.FastDomManager;
import com.huawei.quickapp.framework.dom.VElement;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.utils.QALogUtils;
import com.huawei.quickapp.framework.utils.QAUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class QASDKManager {
    private static final String TAG = "QASDKManager";

    /**
     * Volatile so that the unlocked read in getInstance sees a fully constructed manager once the
     * reference is published.
     */
    private static volatile QASDKManager sManager;
    private static final Object INSTANCE_LOCK = new Object();
    /**
     * Returned by getInstanceViewPortWidth when no instance matches the given id.
     */
    private static final int DEFAULT_VIEWPORT_WIDTH = 750;
    /**
     * Taken once from the bridge singleton when the field initializes; every later bridge call on
     * this manager goes through this captured reference.
     */
    private QABridgeManager mBridgeManager = QABridgeManager.getInstance();

    private ICrashInfoReporter mCrashInfo;
    private IQAStatisticsListener mStatisticsListener;
    private INotificationBarSetter mNotificationBarSetter;
    private IActivityNavBarSetter mActivityNavBarSetter;
    private QAValidateProcessor mQAValidateProcessor;
    private IDrawableLoader mDrawableLoader;
    private FastDomManager fastDomManager;
    private QASDKInstance appInstance;
    private IQAUserTrackAdapter mIQAUserTrackAdapter;
    private IQAJSExceptionAdapter mIQAJSExceptionAdapter;
    private IQAHttpAdapter mIQAHttpAdapter;
    private IQAImgLoaderAdapter mIQAImgLoaderAdapter;
    private IApiRegistryAdapter mApiRegistryAdapter;
    private URIAdapter mURIAdapter;
    private IQASoLoaderAdapter mIQASoLoaderAdapter;

    private BiNormAdapter mBiNormAdapter;
    private IServerConfigAdapter mServerConfigAdapter;
    /**
     * Static, so ids keep rising across managers replaced by initInstance or setInstance; the
     * first id handed out is "1".
     */
    private static AtomicInteger sInstanceId = new AtomicInteger(0);

    private String mHostPackageName;
    private IQADebugAdapter mIQADebugAdapter;

    private QASDKManager() {
        fastDomManager = new FastDomManager();
    }

    /**
     * in order to get instance of sdk
     *
     * @return SDKManager
     */
    public static QASDKManager getInstance() {
        // Fast path without locking; the second null check inside the lock stops two racing
        // threads from each creating a manager.
        if (sManager != null) {
            return sManager;
        }
        synchronized (INSTANCE_LOCK) {
            if (sManager == null) {
                sManager = new QASDKManager();
            }
        }
        return sManager;
    }

    /**
     * replace the SDKManager
     */
    public static void setInstance(QASDKManager sdkManager) {
        // Plain overwrite: the DOM registry, adapters and listeners of the previous manager stay
        // with that object and are not moved to the new one.
        sManager = sdkManager;
    }

    /**
     * to destroy the dom manager
     */
    public void destroy() {
        if (fastDomManager != null) {
            fastDomManager.destroy();
        }
    }

    /**
     * 设置当前正在使用的WeexInstance
     */
    public void setAppInstance(QASDKInstance appInstance) {
        this.appInstance = appInstance;
    }

    /**
     * 清除当前正在使用的WeexInstance
     */
    public void resetAppInstance() {
        this.appInstance = null;
    }

    /**
     * create a new SDKManager
     */
    public static void initInstance() {
        // Always replaces the singleton with a fresh manager that has a new FastDomManager and no
        // adapters; the previous manager's DOM manager is not destroyed here.
        sManager = new QASDKManager();
    }

    public void setInitConfig(InitConfig config) {
        // Adapters are stored first. Any adapter the config leaves null stays null, except HTTP,
        // image, JS exception and URI, whose getters substitute a default on first access.
        setAdapter(config);
        QAEnvironment.setJsLibSdkVersion(config.getJsFrameworkVersion());
        QAEnvironment.setHostSdkVersion(config.getSDKVersion());
        QAEnvironment.setDebugServerProxyClass(config.getDebugServerProxyClass());
        QAEnvironment.setV8Options(config.getRunMode());
    }

    private void setAdapter(InitConfig config) {
        mIQADebugAdapter = config.getDebugAdapter();
        mIQAHttpAdapter = config.getHttpAdapter();
        mIQAImgLoaderAdapter = config.getImgAdapter();
        mDrawableLoader = config.getDrawableLoader();
        mIQAUserTrackAdapter = config.getUtAdapter();
        mURIAdapter = config.getURIAdapter();
        mIQAJSExceptionAdapter = config.getJSExceptionAdapter();
        mApiRegistryAdapter = config.getApiRegistryAdapter();
        mIQASoLoaderAdapter = config.getIQASoLoaderAdapter();
        mBiNormAdapter = config.getBiNormAdapter();
        mHostPackageName = config.getHostPackageName();
        mServerConfigAdapter = config.getServerConfigAdapter();
    }

    public void onSDKEngineInitialize() {
        if (mStatisticsListener != null) {
            mStatisticsListener.onSDKEngineInitialize();
        }
    }

    public void createInstance(
        QASDKInstance qaSDKInstance, JSONObject jsJsonData, final String jsonInitData) {
        // Registers with the DOM manager before the bridge creates the script instance, so the id
        // already resolves through getSDKInstance while the bridge is creating it.
        fastDomManager.registerInstance(qaSDKInstance);
        mBridgeManager.createInstance(qaSDKInstance.getInstanceId(), jsJsonData,  jsonInitData);
    }

    public void destroyFramework() {
        mBridgeManager.destroyFramework();
    }

    /**
     * init js framework.
     */
    public void initScriptsFramework() {
        mBridgeManager.initScriptsFramework();
    }

    public void destroyInstance(final String instanceId, boolean isMainThread) {
        // Clears the current-url crash entry before any validation, so this happens even when the
        // id is empty.
        setCrashInfo("wx_current_url", "");
        if (TextUtils.isEmpty(instanceId)) {
            QALogUtils.e(TAG, "destroyInstance instanceId is empty.");
            return;
        }
        // Off the UI thread this only logs and reports; destruction still goes ahead.
        isUIThread();
        mBridgeManager.destroyInstance(instanceId, isMainThread);
    }

    public void refreshInstance(final String instanceId, QARefreshData data) {
        mBridgeManager.refreshInstance(instanceId, data);
    }

    /**
     * Unlike destroyInstance, this also drops the DOM registration and the instance's modules, and
     * it performs no UI-thread check.
     */
    public void clearResource(final String instanceId, boolean mainThread) {
        fastDomManager.removeInstance(instanceId);
        mBridgeManager.destroyInstance(instanceId, mainThread);
        QAModuleManager.destroyInstanceModules(instanceId);
    }

    @Deprecated
    public void fireEvent(final String instanceId, final String ref, final String type) {
        fireEvent(instanceId, ref, type, new HashMap<String, Object>());
    }
	
	@Deprecated
	public void fireEvent(final String instanceId, final String ref, final String type ,final Map<String, Object> data) {
		fireEvent(instanceId,ref,type,data,null);
	}
	
    /**
     * 区分主线程调用和子线程调用
     */
    @Deprecated
    public void fireEvent(
        final String instanceId, final String ref,
        final String type, final Map<String, Object> data, final Map<String, Object> domChanges) {
        // The thread guard throws only in debuggable builds; in other builds events are forwarded
        // from any thread.
        boolean isApkDebuggable = QAEnvironment.isApkDebugable();
        // Compares the main looper's thread id with the caller's thread id.
        boolean isSubThread = Looper.getMainLooper().getThread().getId() != Thread.currentThread().getId();
        if (isApkDebuggable && isSubThread) {
            throw new QARuntimeException("[QASDKManager]  fireEvent error");
        }

        mBridgeManager.fireEventOnNode(instanceId, ref,null, type, data, domChanges);
    }

    /**
     * to callback the event
     */
    @Deprecated
    public void callback(final String instanceId, final String funcId, final Map<String, Object> data) {
        mBridgeManager.callback(instanceId, funcId, data);
    }

    @Deprecated
    public void callback(final String instanceId, final String funcId, final Map<String, Object> data, final boolean keepAlive) {
        mBridgeManager.callback(instanceId, funcId, data, keepAlive);
    }

    /**
     * to register the component extends from qa renderer
     */
    public void registerComponents(final List<Map<String, Object>> components) {
        mBridgeManager.registerComponents(components);
    }

    /**
     * to register the native module
     */
    public void registerModules(Map<String, Object> modules) {
        mBridgeManager.registerModules(modules);
    }

    /**
     * to restart the sdk js Framework
     */
    public void restartBridge() {
        mBridgeManager.restart();
    }

    public BiNormAdapter getmBiNormAdapter() {
        return mBiNormAdapter;
    }

    public IActivityNavBarSetter getActivityNavBarSetter() {
        return mActivityNavBarSetter;
    }

    public void setActivityNavBarSetter(IActivityNavBarSetter activityNavBarSetter) {
        this.mActivityNavBarSetter = activityNavBarSetter;
    }

    /**
     * to set the notificationbar's setter
     */
    public void setNotificationBarSetter(INotificationBarSetter notificationBarSetter) {
        this.mNotificationBarSetter = notificationBarSetter;
    }

    /**
     * to get the INotificationBarSetter
     */
    public INotificationBarSetter getNotificationBarSetter() {
        return this.mNotificationBarSetter;
    }

    /**
     * to set the crash infomation reporter
     */
    public void setCrashInfoReporter(ICrashInfoReporter crashInfo) {
        this.mCrashInfo = crashInfo;
    }

    /**
     * in order to get the viewport width of an instance
     */
    public static int getInstanceViewPortWidth(String instanceId) {
        // Goes through the singleton, so a manager installed via setInstance is the one consulted;
        // for example, an unknown id yields 750.
        QASDKInstance sdkInstance = QASDKManager.getInstance().getSDKInstance(instanceId);
        if (sdkInstance == null) {
            return DEFAULT_VIEWPORT_WIDTH;
        }
        return sdkInstance.getInstanceViewPortWidth();
    }

    /**
     * 注册统计类回调
     */
    public void registerStatisticsListener(IQAStatisticsListener listener) {
        this.mStatisticsListener = listener;
    }

    public void registerValidateProcessor(QAValidateProcessor validateProcessor) {
        this.mQAValidateProcessor = validateProcessor;
    }

    @Nullable
    public QASDKInstance getSDKInstance(String instanceId) {
        if (instanceId == null) {
            return null;
        }
        // The DOM manager's registry takes precedence; appInstance is only matched for an id that
        // is not registered there.
        QASDKInstance sdkInstance = fastDomManager.getInstance(instanceId);
        if (sdkInstance != null) {
            return sdkInstance;
        }
        // The app instance set via setAppInstance is held outside the registry and matched by
        // exact id equality.
        if (appInstance != null && instanceId.equals(appInstance.getInstanceId())) {
            return appInstance;
        }
        return null;
    }

    public QABridgeManager getQABridgeManager() {
        return mBridgeManager;
    }

    public IQAStatisticsListener getQAStatisticsListener() {
        return mStatisticsListener;
    }

    public void notifyTrimMemory() {
        mBridgeManager.notifyTrimMemory();
    }

    public void notifyDateTimeConfigurationChange() {
        mBridgeManager.notifyDateTimeConfigurationChange();
    }

    /**
     * Does nothing until setCrashInfoReporter has supplied a reporter.
     */
    public void setCrashInfo(String key, String value) {
        if (null != mCrashInfo) {
            mCrashInfo.addCrashInfo(key, value);
        }
    }

    public QAValidateProcessor getValidateProcessor() {
        return mQAValidateProcessor;
    }

    public String generateInstanceId() {
        // incrementAndGet is atomic, so concurrent callers always get distinct ids: the first call
        // returns "1", the next "2".
        return String.valueOf(sInstanceId.incrementAndGet());
    }

    public IDrawableLoader getDrawableLoader() {
        return mDrawableLoader;
    }

    public FastDomManager getFastDomManager() {
        return fastDomManager;
    }

    public QAComponent findComponent(String instanceId, String elementRef) {
        // A null or empty id or ref returns null without touching the DOM manager.
        if (TextUtils.isEmpty(instanceId) || TextUtils.isEmpty(elementRef)) {
            return null;
        }
        FastDomManager.RenderContext renderContext = getFastDomManager().getRenderContext(instanceId);
        // Also null when the instance has no render context or document yet, or when the ref
        // matches no element.
        if (renderContext != null && renderContext.getDocument() != null) {
            VElement element = renderContext.getDocument().getElementByRef(elementRef);
            if (element != null) {
                return element.getComponent();
            }
        }

        return null;
    }

    public void postOnUiThread(Runnable r, long delay) {
        // The runnable is wrapped by QAThread.secure before the DOM manager posts it with the
        // given delay.
        fastDomManager.postOnUiThread(QAThread.secure(r), delay);
    }

    public String getHeapSnapshotFileName() {
        try {
            // Builds "<canonical files dir>/<yyyy_MM_dd_HH_mm_ss>.heapsnapshot" and returns an
            // empty string if the directory cannot be created or its canonical path cannot be
            // resolved.
            File filesDir = QAEnvironment.getApplication().getFilesDir();
            String dirPath = filesDir.getCanonicalPath();
            File dir = new File(dirPath);
            if (!dir.exists()) {
                boolean mkdirs = dir.mkdirs();
                if (!mkdirs) {
                    return "";
                }
            }
            // The timestamp has one-second resolution with US locale digits, so two calls in the
            // same second produce the same file name.
            String customName = DateUtils2.getCurrentDate("yyyy_MM_dd_HH_mm_ss", Locale.US);
            String slash = File.separator;
            // Adds the separator only when it is missing, so the path never gets a doubled slash.
            if (!dirPath.endsWith(slash)) {
                dirPath = dirPath + slash;
            }
            dirPath = dirPath + customName;
            return dirPath + ".heapsnapshot";
        } catch (IOException e) {
            QALogUtils.e(TAG, "QASDKManager can not get canonical path");
        }
        return "";
    }

    /**
     * Returns nothing. Its own exception for a non-UI thread is caught by its handler, as is any
     * RuntimeException from QAUtils.isUiThread, and both are only logged and sent to HbsMonitor,
     * so callers never see the exception.
     */
    private void isUIThread() {
        try {
            boolean isUiThread = QAUtils.isUiThread();
            if (!isUiThread) {
                throw new QARuntimeException("[QASDKManager] destroyInstance error");
            }
        } catch (RuntimeException e) {
            String errorMsg = "QASDKManager: destroyInstance not on UI thread.";
            QALogUtils.e(TAG, "destroyInstance not on UI thread." + e.getMessage());
            HbsMonitor.sendLogSdkInfrastructure("destroyInstance", errorMsg);
        }

    }

    public String getHostPackageName() {
        return mHostPackageName;
    }

    public IQADebugAdapter getIQADebugAdapter() {
        return mIQADebugAdapter;
    }

    public @NonNull IQAHttpAdapter getIQAHttpAdapter() {
        // Creates and keeps a default on first access when the config supplied none, which is why
        // the return is marked non-null.
        if (this.mIQAHttpAdapter == null) {
            this.mIQAHttpAdapter = new DefaultQAHttpAdapter();
        }
        return this.mIQAHttpAdapter;
    }

    public IQAImgLoaderAdapter getIQAImgLoaderAdapter() {
        // Same lazy default as the HTTP adapter, but an error is logged whenever the default has
        // to be created.
        if (this.mIQAImgLoaderAdapter == null) {
            QALogUtils.e(TAG, "ImageAdapter is null ;create GlideImageAdapter ");
            this.mIQAImgLoaderAdapter = new GlideImageAdapter();
        }
        return this.mIQAImgLoaderAdapter;
    }

    public IQAJSExceptionAdapter getIQAJSExceptionAdapter() {
        // Lazy default; setIQAJSExceptionAdapter can replace it at any time, and passing null
        // there brings back the default on the next get.
        if (mIQAJSExceptionAdapter == null) {
            mIQAJSExceptionAdapter = new JSExceptionAdapter();
        }
        return this.mIQAJSExceptionAdapter;
    }

    public void setIQAJSExceptionAdapter(IQAJSExceptionAdapter mIQAJSExceptionAdapter) {
        this.mIQAJSExceptionAdapter = mIQAJSExceptionAdapter;
    }

    public IQASoLoaderAdapter getIQASoLoaderAdapter() {
        // No default here: returns null unless the init config provided one.
        return mIQASoLoaderAdapter;
    }

    public IServerConfigAdapter getServerConfigAdapter() {
        return mServerConfigAdapter;
    }

    public IQAUserTrackAdapter getIQAUserTrackAdapter() {
        return mIQAUserTrackAdapter;
    }

    public @NonNull URIAdapter getURIAdapter() {
        // Lazy default, so callers can rely on a non-null URI adapter even before or without
        // setInitConfig.
        if (mURIAdapter == null) {
            mURIAdapter = new DefaultUriAdapter();
        }
        return mURIAdapter;
    }

    public IApiRegistryAdapter getApiRegistryAdapter() {
        return mApiRegistryAdapter;
    }
}
