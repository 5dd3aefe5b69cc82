/*
 * Runs an Android bound service that loads a packaged app and renders it in a plugin SDK instance,
 * talking to a main-process client through Messengers. onBind reads the load parameters from the
 * intent, binds to HbsWebAppService, starts loading through updateManager with a listener, starts
 * HbsWebAppService and creates the plugin instance. When loading succeeds, the listener applies
 * design widths and goes through loadPage2 to renderPage2. The handler takes replies and device
 * results from the main process, while the plugin listener sends requests back. The main process
 * must first send message 1 to supply mainProcessMessenger; until then every outgoing message is
 * dropped.
 */
package com.huawei.fastapp.app.plugin;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.RenderStatsReporter;
import com.huawei.fastapp.app.TransferCallback;
import com.huawei.fastapp.app.bean.AppInfo;
import com.huawei.fastapp.app.bean.DesignConfig;
import com.huawei.fastapp.app.bean.DisplayConfig;
import com.huawei.fastapp.app.bean.PackageMeta;
import com.huawei.fastapp.app.bean.RpkBundle;
import com.huawei.fastapp.app.bean.RpkLoadInfo;
import com.huawei.fastapp.app.bi.BiEventReporter;
import com.huawei.fastapp.app.checkrpkupdate.CheckUpdate;
import com.huawei.fastapp.app.checkrpkupdate.RpkUpdateCallbacks.RpkUpdateListener;
import com.huawei.fastapp.app.checkrpkupdate.RpkUpdateCallbacks.UpdateResult;
import com.huawei.fastapp.app.prefetch.ShareDataListener;
import com.huawei.fastapp.app.processManager.ProcessManagerListener;
import com.huawei.fastapp.app.utils.CollectionUtils;
import com.huawei.fastapp.app.utils.JsonUtils;
import com.huawei.fastapp.core.FastRenderContainer;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.core.InstanceRegistry;
import com.huawei.fastapp.plugin.PlatformMessage;
import com.huawei.fastapp.plugin.PluginMessage;
import com.huawei.fastapp.plugin.PluginSdkInstance;
import com.huawei.fastapp.plugin.PluginSdkInstance.PluginListener.BaseCallback;
import com.huawei.fastapp.plugin.PluginSdkInstance.PluginListener.PermissionCallback;
import com.huawei.fastapp.plugin.PluginSdkInstance.PluginListener.PrivacyAgreementCallback;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.fastapp.utils.PackageNameUtils;
import com.huawei.hbs2.framework.HbsCallbackInterface.HbsCallback;
import com.huawei.hbs2.framework.HbsServiceInterface;
import com.huawei.hbs2.framework.HbsWebAppService;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.Trace;
import com.taobao.weex.utils.WXFileUtils;
import com.taobao.weex.utils.WXJsonUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as both the render listener of the plugin instance it creates and the bound service that a
 * main-process client talks to. Load state (rpkLoadInfo, rpkBundle, rpkPackageInfo) and the
 * current pluginSdkInstance are shared by onBind, the load listener, the handler and the render
 * path.
 */
public class RpkLoaderServiceEntry extends Service implements IWXRenderListener, ProcessManagerListener {

    private static final String TAG = "RpkLoaderServiceEntry";

    /**
     * Replaced on every createWeexInstance2 call and nulled by destroyWeexInstance. Handler cases
     * 4, 8 and 10 push results into whichever instance is current.
     */
    private PluginSdkInstance pluginSdkInstance;

    /**
     * Set only in onLoadSuccess, so getRpkPath returns null and renderPage2 has no bundle path
     * before the first successful load.
     */
    private RpkBundle rpkBundle;

    /**
     * App metadata from the last successful load; null before it, which renderPage2 and onUnbind
     * check for.
     */
    private AppInfo rpkPackageInfo;
    /**
     * Filled from the bind intent in onBind, then updated in place by onRpkUrlUpdated before
     * HbsWebAppService is restarted with it.
     */
    protected RpkLoadInfo rpkLoadInfo = new RpkLoadInfo();

    /**
     * Taken from replyTo of message 1. Every send to the main process checks it for null and skips
     * the send while it is unset.
     */
    private Messenger mainProcessMessenger;

    /**
     * Used as the key passed to PluginRouter to choose the permission activity, and reported with
     * render stats.
     */
    protected String currentProcess;

    /**
     * Keyed by the callback's hashCode, which also travels to the permission activity as
     * callbackId. Handler case 6 removes the entry when the result comes back, so a repeated
     * result for the same id finds nothing and is only logged.
     */
    private HashMap<Integer, PluginSdkInstance.PluginListener.BaseCallback> permissionCallbacks = new HashMap<>();

    /**
     * Drives the package load in onBind, feeds the ShareDataListener of the service connection,
     * and holds the update result and prepared listener set in checkUpdate.
     */
    private TransferCallback updateManager = new TransferCallback();

    /**
     * Static, so one binder object is shared by every instance of this service in the process; it
     * is sent to the framework service under the process id.
     */
    private static final IBinder localBinder = new Binder();

    /**
     * When true, renderPage2 also loads app.js and registers a separate app-level instance.
     */
    boolean useAppJs = true;


    // Handles messages sent from the main process
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            Logger2.debug(TAG, "handleMessage(),msg.what = " + msg.what);
            // Dispatches on message codes from the main process; each case reads its own bundle
            // keys.
            switch (msg.what) {
                case 1:
                    // This reply channel is what every later message to the main process is sent
                    // through.
                    mainProcessMessenger = msg.replyTo;
                    break;
                case 4:
                    // Carries a serialized PluginMessage under "msg". Deserialization errors are
                    // caught and logged so a bad bundle cannot crash the handler.
                    Bundle data = msg.getData();
                    if (data != null) {
                        try {
                            Serializable msgData = data.getSerializable("msg");
                            if (msgData != null && msgData instanceof PluginMessage && pluginSdkInstance != null) {
                                pluginSdkInstance.sendPlatformMessage3((PluginMessage) msgData);
                            }
                        } catch (Exception e) {
                            Logger2.error(TAG, "get value from intent exception");
                        }
                    }
                    break;
                case 10:
                    // The location result comes as a JSON string under "locationParam" and is
                    // parsed before it is handed to the plugin instance.
                    Bundle locationData = msg.getData();
                    if (locationData != null) {
                        String locationParam = locationData.getString("locationParam");
                        pluginSdkInstance.sendLocationResult2(JSON.parseObject(locationParam));
                    }
                    break;
                case 6:
                    // Result of a permission or privacy-agreement activity started by the plugin
                    // listener; callbackId matches the hashCode stored when the request was made.
                    Bundle permissionData = msg.getData();
                    if (permissionData == null) {
                        Logger2.error(TAG, "permissionData is null");
                        return;
                    }

                    int callbackId = permissionData.getInt("callbackId");
                    Logger2.debug(TAG, "callbackId : " + callbackId);
                    // Removing rather than reading makes each callback fire at most once.
                    BaseCallback pluginPermissionCallback = permissionCallbacks.remove(callbackId);
                    if (pluginPermissionCallback == null) {
                        Logger2.error(TAG, "pluginPermissionCallback is null");
                        return;
                    }
                    Logger2.debug(TAG, "onPermissionCallback:" + pluginPermissionCallback);
                    // A permission callback gets the whole bundle, callbackId included; a
                    // privacy-agreement callback gets it with callbackId removed. Both branches
                    // return, so super.handleMessage is skipped for them.
                    if (pluginPermissionCallback instanceof PermissionCallback) {
                        ((PermissionCallback) pluginPermissionCallback).onPermissionResult(permissionData);
                        return;
                    } else if (pluginPermissionCallback instanceof PrivacyAgreementCallback) {
                        permissionData.remove("callbackId");
                        ((PrivacyAgreementCallback) pluginPermissionCallback).onPrivacyAgreementResult(permissionData);
                        return;
                    } else {
                        Logger2.info(TAG, "unCatched case");
                    }
                    break;
                case 8:
                    // The wifi scan result is parsed from the JSON string under "wifiParam".
                    Bundle wifiScanData = msg.getData();
                    if (wifiScanData != null) {
                        String wifiScanParam = wifiScanData.getString("wifiParam");
                        pluginSdkInstance.sendWifiScanResult2(JSON.parseObject(wifiScanParam));
                    }
                    break;
                default:
                    break;
            }
            // The base Handler implementation does nothing, so this only runs after the cases that
            // break.
            super.handleMessage(msg);

        }
    };

    /**
     * Its binder is what onBind returns, so the bound client's messages all arrive at handler.
     */
    private Messenger messenger = new Messenger(handler);

    /**
     * Binds to HbsWebAppService for one key, registers the share-data callback and announces this
     * process. The key given to the constructor is the package name that connectToService2
     * receives, even though the field is called appId.
     */
    private class HbsServiceConnection implements ServiceConnection {
        private final String appId;
        private HbsServiceInterface hbsService;
        private HbsCallback callback = null;

        private HbsServiceConnection(String appID) {
            this.appId = appID;
        }

        /**
         * Needs a connected service, so it logs and returns when onServiceConnected has not yet
         * set hbsService.
         */
        private void unregisterCallback() {
            if (this.hbsService == null) {
                Logger2.error(TAG, "unregisterCallback error : service is null");
                return;
            }
            try {
                this.hbsService.unregisterCallback(appId);
            } catch (RemoteException e) {
                Logger2.error(TAG, "unregisterCallback  error  uid:" + appId);
            }
        }

        /**
         * Must be called before binding, because onServiceConnected registers whatever callback is
         * stored here; connectToService2 does this just before bindService.
         */
        private void setCallback(HbsCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder binder) {
            Trace.beginSection("onServiceConnected");
            Logger2.info(TAG, "onServiceConnected");
            hbsService = HbsServiceInterface.HbsServiceStub.asInterface(binder);
            if (hbsService == null) {
                Logger2.error(TAG, "onServiceConnected fail: service binder pool is null");
                return;
            }

            try {
                Logger2.debug(TAG, "registerCallback:" + appId + "," + callback.toString());
                hbsService.registerCallback(appId, callback);
                // publish the messenger proxy for the service
                IBinder serviceMessengerBinder = hbsService.queryBinder(1);
                if (serviceMessengerBinder == null) {
                    Logger2.error(TAG, "onServiceConnected fail: service messenger binder is null");
                    return;
                }
                bound = true;
                serviceMessenger = new Messenger(serviceMessengerBinder);
                Message msgToService = Message.obtain();
                Bundle msgData = new Bundle();
                msgData.putString("AppID", appId);
                msgData.putInt("Pid", android.os.Process.myPid());
                // Bundle.putBinder exists only from API level 18, so older devices send the
                // message without the binder.
                if (Build.VERSION.SDK_INT >= 18) {
                    // The binder is stored under the process id as a string, for example pid 4321
                    // becomes key "4321".
                    msgData.putBinder(String.valueOf(android.os.Process.myPid()), localBinder);
                }
                msgToService.setData(msgData);
                msgToService.what = 2051;
                serviceMessenger.send(msgToService);
            } catch (RemoteException e) {
                Logger2.error(TAG, "Activity.onServiceConnected: fail to send message to service " + e.getMessage());
            }
            Trace.endSection();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            Logger2.info(TAG, "disconnect to the service");
            serviceMessenger = null;
            bound = false;
            try {
                hbsService.unregisterCallback(appId);
            } catch (RemoteException e) {
                Logger2.error(TAG, "onServiceDisconnected exception:" + e.getMessage());
            }
        }
    }

    /**
     * messenger to send messages to the web service
     */
    protected Messenger serviceMessenger = null;

    /**
     * At most one connection is kept: connectToService2 unbinds and replaces it, and
     * disconnectService clears it.
     */
    private ServiceConnection serviceConnection = null;
    private boolean bound = false;

    @Override
    public void onCreate() {
        Logger2.debug(TAG, "onCreate()");
        super.onCreate();
    }

    @Override
    public @Nullable
    IBinder onBind(Intent intent) {
        Logger2.debug(TAG, "[KPI]onBind()");
        // A missing intent or one that IntentUtils rejects still gets the messenger, but nothing
        // is loaded.
        if (intent == null || IntentUtils.isIllegal(intent)) {
            return messenger.getBinder();
        }
        String scene = intent.getStringExtra("scene");
        // For the "dynamic_permission" scene the bind gets no binder at all and no load starts.
        if ("dynamic_permission".equals(scene)) {
            return null;
        }

        String appID = intent.getStringExtra("rpk_load_app_id");
        String packageName = intent.getStringExtra("rpk_load_package");
        // The connection and its share-data callback are set up before loading starts.
        connectToService2(packageName);
        String source = intent.getStringExtra("rpk_load_source");
        // A missing source becomes an empty string so the BI reporter and later intents never get
        // null.
        source = source == null ? "" : source;
        String path = intent.getStringExtra("rpk_load_path");
        String hash = intent.getStringExtra("rpk_load_hash");
        rpkLoadInfo.setAppId(appID);
        rpkLoadInfo.setPackageUrl(path);
        rpkLoadInfo.setSource(source);
        rpkLoadInfo.setHash(hash);
        rpkLoadInfo.setLoadType(0);
        rpkLoadInfo.setPackageName(packageName);
        rpkLoadInfo.setLoaded(true);
        // Status is 0 when no package path came with the intent and -1 when one did.
        rpkLoadInfo.setLoadStatus(TextUtils.isEmpty(path) ? 0 : -1);

        // 初始化启动来源值
        String rpkSource = source;
        BiEventReporter.getInstance().setSource(rpkSource);
        // Receives the stages of the load that updateManager drives; several callbacks only log.
        TransferCallback.UpdateListener listener = new TransferCallback.UpdateListener() {
            @Override
            public int onRpkUrlUpdated(String packageUrl, String appId, String hash) {
                Logger2.debug(TAG, "onRpkUrlUpdated()");
                rpkLoadInfo.setPackageUrl(packageUrl);
                rpkLoadInfo.setAppId(appId);
                rpkLoadInfo.setHash(hash);
                startHbsService2(rpkLoadInfo);
                return 0;
            }

            @Override
            public void onUnZipResult(Boolean result) {
                Logger2.debug(TAG, "unZipResult()," + result);
            }

            @Override
            public void onSignatureUpdated(String signature) {
                Logger2.debug(TAG, "updateSignature()");

                FastSDKInstance fastSDKInstance = getPluginSdkInstance();
                if (fastSDKInstance != null) {
                    fastSDKInstance.getAppInfo().setSignature(signature);
                }
            }

            @Override
            public void onCertificateUpdated(String certificate) {
                Logger2.debug(TAG, "updateCertificate()");

                FastSDKInstance fastSDKInstance = getPluginSdkInstance();
                if (fastSDKInstance != null) {
                    fastSDKInstance.getAppInfo().setCertificate(certificate);
                }
            }

            @Override
            public void onGradeRestriction() {
                Logger2.debug(TAG, "onGradeRestriction()");
            }

            @Override
            public void onAppInfoLoaded(AppInfo appInfo) {
                checkUpdate(appInfo);
            }

            @Override
            public void onDisplayRender(DisplayConfig displayConfig, String rpkBundleName) {
                Logger2.debug(TAG, "onDisplayRender()");
            }

            @Override
            public void onUnzipSuccess() {
                Logger2.debug(TAG, "onUnzipSuccess()");
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onLoadSuccess(RpkBundle bundle, AppInfo appInfo) {
                FastSDKInstance fastSDKInstance = getPluginSdkInstance();
                applyDesignWidth(fastSDKInstance, bundle, appInfo);
                Logger2.debug(TAG, "[KPI]loadSuccess()");
                rpkBundle = bundle;
                rpkPackageInfo = appInfo;
                if (appInfo.getRouter() != null) {
                    loadPage2(rpkBundle, rpkPackageInfo);
                } else {
                    // Without a router the page is not rendered; the main process gets message 3,
                    // the same code onLoadFailure uses, with -1001 in arg1.
                    if (mainProcessMessenger != null) {
                        Message message = Message.obtain();
                        message.what = 3;
                        message.arg1 = -1001;
                        try {
                            mainProcessMessenger.send(message);
                        } catch (RemoteException e) {
                            Logger2.error(TAG, "RemoteException");
                        }
                    }
                }

            }

            @Override
            public void onLoadFailure(int resultCode, Object errorObject, String msg) {
                Logger2.error(TAG, "loadFailure(),errorCode = " + resultCode);
                if (mainProcessMessenger != null) {
                    Message message = Message.obtain();
                    message.what = 3;
                    message.arg1 = resultCode;
                    try {
                        mainProcessMessenger.send(message);
                    } catch (RemoteException e) {
                        Logger2.error(TAG, "RemoteException");
                    }
                }

            }
        };
        // The load and its callbacks are registered before the plugin instance is created;
        // callbacks that need the instance null-check it, and loadPage2 returns when it is
        // missing.
        updateManager.load(rpkLoadInfo, PackageNameUtils.getPackageName(this), this, listener);

        // The framework service is started with the parameters from the intent, then a fresh
        // plugin instance replaces any earlier one.
        startHbsService2(rpkLoadInfo);
        createWeexInstance2();
        return messenger.getBinder();
    }

    /**
     * Sends an explicit start intent to HbsWebAppService with the load parameters. Any failure to
     * start is caught and logged, so callers never see it.
     */
    private void startHbsService2(RpkLoadInfo loadInfo) {
        Logger2.debug(TAG, "startHbsService()," + loadInfo.toString());
        ComponentName component = new ComponentName("com.huawei.fastapp", HbsWebAppService.class.getName());
        Intent serviceIntent = new Intent();
        serviceIntent.setAction("com.huawei.hbs2.framework.START_SERVICE");
        serviceIntent.setComponent(component);
        serviceIntent.putExtra("AppID", loadInfo.getAppId());
        serviceIntent.putExtra("packageUrl", loadInfo.getPackageUrl());
        serviceIntent.putExtra("packageName", loadInfo.getPackageName());
        serviceIntent.putExtra("packageSnapshotFile", loadInfo.getSnapshotFile());
        serviceIntent.putExtra("rpk_load_hash", loadInfo.getHash());
        serviceIntent.putExtra("startHbsService", System.currentTimeMillis());
        String streamInfo = loadInfo.getStreamInfo();
        // stream_info is added only when present, and activity_id only when the package name is
        // not empty.
        if (streamInfo != null) {
            serviceIntent.putExtra("stream_info", streamInfo);
        }
        serviceIntent.putExtra("start_page", loadInfo.getStartPage());
        serviceIntent.putExtra("rpk_load_source", loadInfo.getSource());
        if (!TextUtils.isEmpty(loadInfo.getPackageName())) {
            serviceIntent.putExtra("activity_id", loadInfo.getPackageName());
        }
        try {
            startService(serviceIntent);
        } catch (Exception e) {
            Logger2.error(TAG, "RpkLoaderServiceEntry startHbsService error");
        }
    }

    /**
     * Rebinds to HbsWebAppService for the given package, replacing any earlier connection.
     */
    protected void connectToService2(String packageName) {
        Logger2.debug(TAG, "connectToService()," + packageName);
        Trace.beginSection("ActivityBindService connectToService");
        // release the bound from the service before rebind a new one
        if (serviceConnection != null) {
            try {
                unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                Logger2.error(TAG, "onServiceDisconnected exception:" + e.getMessage());
            }
            serviceConnection = null;
        }

        serviceConnection = new HbsServiceConnection(packageName);

        // register shareData
        Logger2.debug(TAG, "connectToService:registerShareDataListener");
        HbsServiceConnection con = (HbsServiceConnection) (IntentUtils.cast(serviceConnection, HbsServiceConnection.class, false));
        // The share-data callback is tied to updateManager, so data pushed by the framework
        // service reaches the running load.
        con.setCallback(new ShareDataListener(updateManager));

        Intent intent = new Intent(this, HbsWebAppService.class);
        intent.setAction("com.huawei.hbs2.framework.START_SERVICE");
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra("activity_id", packageName);
        try {
            // BIND_AUTO_CREATE starts the service if needed. bound takes bindService's result, and
            // is set again in onServiceConnected once the messenger is known.
            bound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            Logger2.info("client bind to service ret:" + bound);
        } catch (SecurityException e) {
            Logger2.error(TAG, "HbsWebAppBaseActivity.connectToService: fail to connect framework service, error: "
                + e.getMessage());
        }
        Trace.endSection();
    }

    /**
     * Unregisters the callback and unbinds, then tells the framework service through its messenger
     * with a 2053 message; each step is skipped when its object is already null.
     */
    protected void disconnectService() {
        if (serviceConnection != null) {
            Logger2.info("unregisterShareDataListener");
            ((HbsServiceConnection) (IntentUtils.cast(serviceConnection, HbsServiceConnection.class, true))).unregisterCallback();
            Logger2.debug("Activity.onStop: unbindService");
            try {
                unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                Logger2.error("onStop: illegal exception for unbindService " + e.getMessage());
            }
            serviceConnection = null;
            bound = false;
        }

        if (serviceMessenger != null) {
            Message msgToService = Message.obtain();
            msgToService.what = 2053;
            try {
                serviceMessenger.send(msgToService);
            } catch (RemoteException e) {
                Logger2.error("activity.onStop(): fail to send message: " + e.getMessage());
            }
            serviceMessenger = null;
        }
    }

    /**
     * Copies the loaded metadata into the core AppInfo the instance uses, then builds the page
     * paths and initial data. For example, an app path "/a/app", bundle path "pages/Home" and
     * component "index" give page path "/a/app/pages/Home" and script
     * "/a/app/pages/Home/index.js".
     */
    private void loadPage2(RpkBundle rpkBundle, AppInfo packageInfo) {
        Logger2.debug(TAG, "loadPage()");
        FastSDKInstance pluginSdkInstance = getPluginSdkInstance();
        // The load can finish with no plugin instance present; the page is then not loaded at all.
        if (pluginSdkInstance == null) {
            return;
        }
        com.huawei.fastapp.core.AppInfo debugAppInfo = new com.huawei.fastapp.core.AppInfo();
        debugAppInfo.setCertificate(packageInfo.getCertificate());
        debugAppInfo.setAppPath(packageInfo.getAppPath());
        debugAppInfo.setLogLevel(packageInfo.getDesignConfig().getLogLevel());
        debugAppInfo.setBackground(packageInfo.getDesignConfig().getBackground());
        debugAppInfo.setNetworkTimeout(packageInfo.getDesignConfig().getNetworkTimeout());
        debugAppInfo.setAppName(packageInfo.getAppName());
        debugAppInfo.setVersionName(packageInfo.getVersionName());
        debugAppInfo.setVersionCode(packageInfo.getVersionCode());
        debugAppInfo.setMinPlatformVersion(packageInfo.getMinPlatformVersion());
        debugAppInfo.setPackageName(packageInfo.getPackageName());
        debugAppInfo.setIcon(packageInfo.getIcon());
        debugAppInfo.setPermissionReasons(packageInfo.getPermissionReasons());
        debugAppInfo.setThemeMode(packageInfo.getDesignConfig().getThemeMode());
        debugAppInfo.setDescription(packageInfo.getDescription());
        debugAppInfo.setFeatures(packageInfo.getFeatures());
        debugAppInfo.setRouter(packageInfo.getRouter());
        debugAppInfo.setLaunchMode(packageInfo.getLaunchMode());
        debugAppInfo.setPermissionReasons(packageInfo.getPermissionReasons());
        pluginSdkInstance.setAppInfo(debugAppInfo);

        String appPath = packageInfo.getAppPath() + File.separator + rpkBundle.getPath();
        String jsPath = (appPath + File.separator + rpkBundle.getComponent()) + ".js";
        String bundleUrl = jsPath;
        pluginSdkInstance.getPageInfo().setPagePath(appPath);
        // Bundle params are merged into a fresh object, so the initial data is an empty JSON
        // object when the bundle has none.
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonData = rpkBundle.getParams();
        if (jsonData != null) {
            JsonUtils.merge(jsonObject, jsonData);
        }
        String initData = WXJsonUtils.fromObjectToJSONString(jsonObject);
        // The page script is read as text and passed as the template; its path doubles as the
        // bundle URL.
        renderPage2(WXFileUtils.loadFileOrAsset(jsPath, this), bundleUrl, initData);

    }

    /**
     * Builds the render options and starts rendering on the current plugin instance; it does
     * nothing when the instance is missing or destroyed.
     */
    protected void renderPage2(String template, String bundleUrl, String initData) {
        Logger2.debug(TAG, "renderPage()");
        FastSDKInstance pluginSdkInstance = getPluginSdkInstance();
        if (pluginSdkInstance == null || pluginSdkInstance.isDestroy()) {
            Logger2.debug(TAG, "instance is destroy,render error");
            return;
        }
        Map<String, Object> options = buildRenderOptions();
        options.put("bundleUrl", bundleUrl);
        if (useAppJs) {
            // app.js is read from the root of the app path, not the page folder, and its code goes
            // into the options as "appCode".
            String appPath = pluginSdkInstance.getAppInfo().getAppPath() + File.separator + "app.js";
            String assetAppJsCode = WXFileUtils.loadFileOrAsset(appPath, this);
            options.put("appCode", assetAppJsCode);

            AppInfo packageInfo = rpkPackageInfo;
            JSONObject globalData = packageInfo != null ? packageInfo.getDesignConfig().getGlobalData() : null;
            // global data;
            if (globalData != null) {
                options.put("appGlobalData", globalData);
            }

            // The app instance id is "1000" followed by a freshly generated id, for example "1000"
            // and "7" give "10007". The new instance shares the page instance's AppInfo and is
            // registered with the DOM manager before the page renders.
            String appInstanceId = "1000" + WXSDKManager.getInstance().generateInstanceId();
            options.put("appInstanceId", appInstanceId);
            FastSDKInstance appInstance = new FastSDKInstance(this, appInstanceId);
            appInstance.setAppInfo(pluginSdkInstance.getAppInfo());
            WXSDKManager.getInstance().getFastDomManager().registerAppInstance(appInstance);
            BiEventReporter.getInstance().setAppCodeLoadStartTime(System.currentTimeMillis() + "");
        }
        AppInfo info = rpkPackageInfo;
        // Without loaded metadata the current time in milliseconds stands in as the package name
        // value.
        options.put("packageName", info != null ? info.getPackageName() : System.currentTimeMillis());
        StringBuilder builder = new StringBuilder();
        // The code cache path is "<files dir>/v8/", with a trailing separator.
        builder.append(WXEnvironment.getFilesDir(getApplicationContext()));
        builder.append(File.separator);
        builder.append("v8");
        builder.append(File.separator);
        options.put("codeCachePath", builder.toString());
        pluginSdkInstance.setTrackComponent(true);
        // The rpk path is null if no bundle has loaded, and APPEND_ONCE is the render strategy.
        pluginSdkInstance.render(getRpkPath(), template, options, initData, WXRenderStrategy.APPEND_ONCE);
        Trace.endSection();
    }

    /**
     * Starting options for every render; renderPage2 adds its keys to this map, and subclasses can
     * override it to supply others.
     */
    protected Map<String, Object> buildRenderOptions() {
        Map<String, Object> options = new HashMap<>(1);
        options.put("appCreate", true);
        return options;
    }

    public String getRpkPath() {
        return rpkBundle != null ? rpkBundle.getPath() : null;
    }

    @Override
    public void onRenderSuccess(WXSDKInstance wxSdkInstance) {
        Logger2.debug(TAG, "onRenderSuccess" + "    rpkPackageName:" + rpkLoadInfo.getPackageName()
            + "   mCurrentProcess:" + currentProcess
            + "   getAppId:" + rpkLoadInfo.getAppId()
            + "   source:" + BiEventReporter.getInstance().getSource());
        RenderStatsReporter.getInstance().report(this, rpkLoadInfo.getPackageName(), currentProcess,
            rpkLoadInfo.getAppId(), BiEventReporter.getInstance().getSource());
        if (mainProcessMessenger != null) {
            Message message = Message.obtain();
            message.what = 2;
            try {
                mainProcessMessenger.send(message);
            } catch (RemoteException e) {
                Logger2.error(TAG, "RemoteException");
            }
        } else {
            Logger2.error(TAG, "mainProcessMessenger is null");
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance wxSdkInstance, int i, int i1) {
        Logger2.debug(TAG, "onRefreshSuccess()");
    }

    @Override
    public void onException(WXSDKInstance wxSdkInstance, String s, String s1) {
        Logger2.debug(TAG, "onException()," + "s = " + s + ", s1=" + s1);
    }

    @Override
    public void onViewCreated(WXSDKInstance wxSdkInstance, View view) {
        Logger2.debug(TAG, "onViewCreated()");
    }

    @Override
    public void onDestroy() {
        Logger2.debug(TAG, "onDestroy()");
        disconnectService();
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (rpkPackageInfo != null) {
            Logger2.debug(TAG, "onUnbind :   :" + rpkPackageInfo.getPackageName());
        }
        WXSDKInstance wxsdkInstance = getPluginSdkInstance();
        if (wxsdkInstance != null) {
            wxsdkInstance.destroy();
        }
        if (rpkPackageInfo != null) {
            InstanceRegistry.getInstance().remove(rpkPackageInfo.getPackageName());
        }
        return super.onUnbind(intent);
    }

    /**
     * Protected so subclasses can supply a different instance; every internal use goes through
     * here and null-checks the result.
     */
    protected FastSDKInstance getPluginSdkInstance() {
        return pluginSdkInstance;
    }

    /**
     * Destroys any earlier instance first, so each service holds at most one plugin instance. The
     * listener turns plugin requests into messages to the main process or into activity launches.
     */
    protected void createWeexInstance2() {
        Logger2.debug(TAG, "createWeexInstance()");
        destroyWeexInstance();
        pluginSdkInstance = new PluginSdkInstance(this, new PluginSdkInstance.PluginListener() {
            @Override
            public void onWifiScanRequest(JSONObject jsonObject) {
                Message message = Message.obtain();
                // Wifi scan requests go out as message 7 with JSON under "wifiParam", and the
                // result comes back as message 8.
                message.what = 7;
                Bundle bundle = new Bundle();
                bundle.putString("wifiParam", jsonObject.toJSONString());
                message.setData(bundle);
                if (mainProcessMessenger != null) {
                    try {
                        mainProcessMessenger.send(message);
                    } catch (RemoteException e) {
                        Logger2.debug(TAG, e);
                    }
                }
            }

            @Override
            public void onPermissionRequest(JSONObject permissionParam, PermissionCallback cb) {
                Logger2.debug(TAG, "onPluginPermissionRequest():" + permissionParam);
                if (permissionParam == null) {
                    Logger2.info(TAG, "permissionParam is null");
                    return;
                }
                // The activity is chosen by PluginRouter from currentProcess. A request with a
                // null parameter object is dropped before any activity starts.
                Class<?> toActivity = PluginRouter.getInstance().getActivityClass(currentProcess);
                Intent permissionIntent = new Intent(RpkLoaderServiceEntry.this, toActivity);
                permissionIntent.putExtra("packageName", rpkLoadInfo.getPackageName());
                permissionIntent.putExtra("businessType", "Permission");
                permissionIntent.putExtra("data", permissionParam.toJSONString());
                if (cb != null) {
                    // The hashCode key lets handler case 6 find this callback when the activity
                    // replies with the same callbackId.
                    permissionCallbacks.put(cb.hashCode(), cb);
                    Logger2.debug(TAG, "addCallback:" + cb + ":" + cb.hashCode());
                    permissionIntent.putExtra("callbackId", cb.hashCode());
                }

                // NEW_TASK is required to start an activity from a service context; MULTIPLE_TASK
                // lets it open a separate task.
                permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                startActivity(permissionIntent);
            }

            @Override
            public void onPrivacyAgreementRequest(JSONObject permissionParam, PrivacyAgreementCallback back) {
                Logger2.debug(TAG, "onPrivacyAgreementRequest:" + permissionParam);
                Class<?> toActivity = PluginRouter.getInstance().getActivityClass(currentProcess);
                Intent intent = new Intent(RpkLoaderServiceEntry.this, toActivity);
                intent.putExtra("packageName", rpkLoadInfo.getPackageName());
                // Sends the loaded app's declared permissions and reasons with the request, so it
                // relies on metadata from a finished load.
                intent.putStringArrayListExtra("usesPermission", rpkPackageInfo.getUsesPermissions());
                intent.putExtra("permissionReasons",
                    CollectionUtils.toSerializable(rpkPackageInfo.getPermissionReasons()));
                intent.putExtra("businessType", "PrivacyAgreement");
                intent.putExtra("data", permissionParam.toJSONString());
                if (back != null) {
                    permissionCallbacks.put(back.hashCode(), back);
                    Logger2.debug(TAG, "addCallback:" + back + ":" + back.hashCode());
                    intent.putExtra("callbackId", back.hashCode());
                }

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                startActivity(intent);
            }

            @Override
            public void onLocationRequest(JSONObject jsonObject) {
                Message message = Message.obtain();
                // Location requests go out as message 9 under "locationParam", and the result
                // comes back as message 10.
                message.what = 9;
                Bundle bundle = new Bundle();
                bundle.putString("locationParam", jsonObject.toJSONString());
                message.setData(bundle);
                if (mainProcessMessenger != null) {
                    try {
                        mainProcessMessenger.send(message);
                    } catch (RemoteException e) {
                        Logger2.debug(TAG, e);
                    }
                }
            }

            @Override
            public void onPluginResponse(PlatformMessage msg) {
                Logger2.debug(TAG, "onMessage()，data = " + PlatformMessage.toLogString(msg));
                Message message = Message.obtain();
                // Plugin responses go to the main process as message 5 with the PlatformMessage
                // serialized under "msg".
                message.what = 5;
                Bundle bundle = new Bundle();
                bundle.putSerializable("msg", msg);
                message.setData(bundle);
                if (mainProcessMessenger != null) {
                    try {
                        mainProcessMessenger.send(message);
                    } catch (RemoteException e) {
                        Logger2.debug(TAG, e);
                    }
                }
            }

        });
        // The render container fills its parent with a transparent background and is linked both
        // ways to the instance, which also follows its layout changes.
        FastRenderContainer fastRenderContainer = new FastRenderContainer(this);
        fastRenderContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        fastRenderContainer.setBackgroundColor(Color.TRANSPARENT);
        fastRenderContainer.setSDKInstance(pluginSdkInstance);
        fastRenderContainer.addOnLayoutChangeListener(pluginSdkInstance);
        pluginSdkInstance.setRenderContainer(fastRenderContainer);
        // Registering this service as render listener is what makes onRenderSuccess notify the
        // main process.
        pluginSdkInstance.registerRenderListener(this);
    }

    protected void destroyWeexInstance() {
        if (pluginSdkInstance != null) {
            Logger2.debug(TAG, "destoryWeexInstance()");
            // The listener is detached before destroy so the dying instance reports nothing back
            // to this service.
            pluginSdkInstance.registerRenderListener(null);
            pluginSdkInstance.destroy();
            pluginSdkInstance = null;
        }
    }

    /**
     * Sets design widths for the instance at three levels: global config, global display, and a
     * per-page display entry keyed by the bundle path. Each level uses its own width type, so
     * later calls add to earlier ones instead of replacing them. For example, a page map with key
     * "pages/Home" applies only when the bundle path is "pages/Home".
     */
    private void applyDesignWidth(final FastSDKInstance fastSDKInstance, RpkBundle rpkBundle, AppInfo packageInfo) {
        if (fastSDKInstance == null) {
            return;
        }
        DesignConfig designWidthConfig = packageInfo.getDesignConfig();
        if (designWidthConfig != null) {
            WXViewUtils.setDesignWidth(fastSDKInstance.getInstanceId(), WXViewUtils.EDesignWidthType.GLOBAL_CONFIG,
                designWidthConfig.getDesignWidth());
        }
        DisplayConfig displayConfig = packageInfo.getDisplayConfig();
        if (displayConfig != null) {
            WXViewUtils.setDesignWidth(fastSDKInstance.getInstanceId(),
                WXViewUtils.EDesignWidthType.GLOBAL_DISPLAY, displayConfig.getDesignWidth());
            Map<String, DisplayConfig> displayConfigs = displayConfig.getPageDisplayConfigs();
            if (displayConfigs != null && rpkBundle != null) {
                DisplayConfig pageDisplayConfig = displayConfigs.get(rpkBundle.getPath());
                if (pageDisplayConfig != null) {
                    WXViewUtils.setDesignWidth(fastSDKInstance.getInstanceId(),
                        WXViewUtils.EDesignWidthType.PAGE_DISPLAY, pageDisplayConfig.getDesignWidth());
                }
            }
        }

    }

    /**
     * Implemented in checkUpdate and handed to updateManager, which calls it once the update
     * result is ready.
     */
    public interface UpdatePreparedListener {
        /**
         * Called once the update check result is ready.
         */
        void onUpdatePrepared2();
    }

    /**
     * Asks CheckUpdate whether a newer package exists. When there is one, HbsWebAppService is
     * restarted with the new package data, and the update service is started only after
     * updateManager reports the update as prepared.
     */
    private void checkUpdate(AppInfo packageInfo) {
        Logger2.debug(TAG, "checkUpdate------------------------->");
        CheckUpdate.checkRpkUpdate(packageInfo, this, new RpkUpdateListener() {

            @Override
            public void onUpdate(PackageMeta packageMeta, final UpdateResult updateResult) {
                String hbsAppID = packageMeta.getAppId();
                String packageUrl = packageMeta.getPackageUrl();
                String packageName = packageMeta.getPackageName();
                String packageHash = packageMeta.getHash();
                ComponentName component = new ComponentName("com.huawei.fastapp", HbsWebAppService.class.getName());
                Intent serviceIntent = new Intent();
                serviceIntent.setAction("com.huawei.hbs2.framework.START_SERVICE");
                serviceIntent.setComponent(component);
                serviceIntent.putExtra("rpk_load_hash", packageHash);
                serviceIntent.putExtra("AppID", hbsAppID);
                serviceIntent.putExtra("packageName", packageName);
                serviceIntent.putExtra("packageUrl", packageUrl);
                serviceIntent.putExtra("startHbsService", System.currentTimeMillis());

                serviceIntent.putExtra("rpk_load_source", rpkLoadInfo.getSource());
                // The start page is empty and need_update_open_rpk is set, so this start differs
                // from the one made by startHbsService2.
                serviceIntent.putExtra("start_page", "");
                serviceIntent.putExtra("need_update_open_rpk", true);

                try {
                    startService(serviceIntent);
                } catch (Exception e) {
                    Logger2.error(TAG, "RpkLoaderServiceEntry checkUpdate StartService error");
                }

                Logger2.debug(TAG, "CheckRpkHttpParse reStartService!");
                // The result is stored before the prepared listener is set, so it is in place when
                // the update service starts.
                updateManager.setUpdateResult(updateResult);
                updateManager.setUpdatePreparedListener(new UpdatePreparedListener() {
                    @Override
                    public void onUpdatePrepared2() {
                        Logger2.debug(TAG, "onUpdatePrepared()");
                        CheckUpdate.startUpdateService(RpkLoaderServiceEntry.this);
                    }
                });
            }
        });

    }

}
