/*
 * Boots the quick-app engine inside a host application and hands out render instances. Each init
 * overload runs initCommon, which does run-mode setup, starts Fresco and SoLoader under
 * process-wide static flags, loads native libraries, disables a fixed list and caller lists of
 * components and modules, and sets global registry flags. The overload then builds an InitConfig,
 * starts QASDKEngine, blocks until the engine reports it has flushed, and warms caches. With a
 * dynamic module and useDefaultLg false, module resources are layered over the app, and
 * createFastSDKInstance reuses that choice through mInitNew and sourceDir. init must run before
 * createFastSDKInstance.
 */
package com.huawei.fastsdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.parser.ParserConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.DirectorySoSource;
import com.facebook.soloader.SoLoader;
import com.huawei.fastapp.ActionRegistry;
import com.huawei.fastapp.ApiRegistry;
import com.huawei.fastapp.BuildConfig3;
import com.huawei.fastapp.ClientConfig;
import com.huawei.fastapp.ColorParser;
import com.huawei.fastapp.ContextWrapperCompat;
import com.huawei.fastapp.EngineBootstrap;
import com.huawei.fastapp.ExpressionEngine2;
import com.huawei.fastapp.Ipv6PreferringDns;
import com.huawei.fastapp.QuickAppSoLoaderAdapter;
import com.huawei.fastapp.api.module.cardmessage.CardMessageModule;
import com.huawei.fastapp.api.view.image.FlexImageView;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.core.NetworkMonitor;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.fastsdk.impl.FastSDKInstanceWrapper;
import com.huawei.fastsdk.impl.RootView;
import com.huawei.fastsdk.quickcard.QuickCardRepositoryImpl;
import com.huawei.quickapp.framework.InitConfig;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.common.QAException;
import com.huawei.quickapp.framework.ui.view.FastYogaLayout;
import com.huawei.quickapp.framework.ui.view.ScrollView;
import com.huawei.quickapp.framework.utils.QALogUtils;
import com.huawei.quickapp.framework.utils.QAResourceUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class FastSDKProxy implements IFastSDKProxy {
    private static final String TAG = "FastSDKProxy";

    /**
     * Compared with the value from getHostType in initCommon and in the init overloads; on a match
     * HostUtil.setAppType(2) is called.
     */
    private static final String APPLICATION_ID_CAR = "com.huawei.fastappauto";

    /**
     * 卡片运行模式；
     * sdkRunMode = 1: 混合运行模式（包括js引擎和卡片运行）
     */
    private int sdkRunMode = 0;

    /**
     * Modes 1 and 2 both run EngineBootstrap.prepare and ExpressionEngine2.init. JS is disabled
     * for mode 2, or when the engine flavor is "quickcard", so a mode-0 host with that flavor
     * loses JS without the expression-engine setup.
     */
    private void ensureRunMode(Application application) {
        Log.i("FastSDK", "sdk runMode " + sdkRunMode);
        if(isQuickCardOnlyMode() || isMixedMode()) {
            EngineBootstrap.prepare();
            ExpressionEngine2.init();
        }

        if(isQuickCardOnlyMode() || "quickcard".equals(getSDKFlavor(application))) {
            QAEnvironment.disableJS();
        }
    }

    /**
     * 卡片运行模式；
     */
    @Override
    public void setRunMode(int mode) {
        // The value is only stored. It takes effect at the next init through ensureRunMode, and in
        // createFastSDKInstance, where mode 2 caches the layered Resources. Values other than 1
        // and 2 behave like 0.
        sdkRunMode = mode;
    }

    /**
     * preloadTask passes each entry to ColorParser.parse and discards the result.
     */
    private static final String[] PRE_PARSED_COLOR = new String[]{"#007DFF", "rgba(0,0,0,0.9)", "#1A1A1A", "rgba(0,0,0,0.6)", "#666666", "rgba(0,0,0,0.38)",
        "#B3B3B3", "#00AAEE", "#41BA41", "#8CD600", "#FA2A2D", "#FF7500", "#FFBF00", "#0D9FFB",
        "rgba(255,255,255,0.66)", "rgba(255,255,255,0.5)", "rgba(255,255,255,0.38)", "#3F97E9", "rgba(255,255,255,0.86)",
        "rgba(255,255,255,0.6)", "#007AAC", "#007900", "#4E7800", "#E64548", "#BA5500", "#8C6800"};

    /**
     * Cache subdirectory that initFastEngineSoPath uses instead of the supplied directory when
     * is32BitHostIn64BitDevice returns true.
     */
    public static final String HOST_32_BIT_SO_FILES_DIR = "agcs_sdk_lib";
    /**
     * Loaded after the Fresco libraries in loadingDynamicSO; a failure to load one of these is
     * ignored and the loop goes on.
     */
    private static final String[] DYNAMIC_LOAD_SO_ARRAY = new String[]{"colorpickerforfastapp", "static-webp"};

    /**
     * If any of these fails to load, Fresco is shut down, mShouldInitFresco is set again and an
     * UnsatisfiedLinkError is thrown, which aborts initCommon.
     */
    private static final String[] FRESCO_LOAD_SO_ARRAY = new String[]{"gifimage", "imagepipeline",
            "native-imagetranscoder", "native-filters"};

    /**
     * Static, so it is shared by every instance in the process. It is set when the native library
     * directory changes and cleared only after SoLoader setup succeeds.
     */
    private static boolean mShouldInitSoloader = false;

    /**
     * Starts true, so Fresco is initialized on the first initCommon in the process, and again only
     * after a Fresco native library has failed to load.
     */
    private static boolean mShouldInitFresco = true;

    /**
     * Read only when FastSDKFrescoUtils.initialize runs, so setMaxFrescoMemoryCacheSize must be
     * called before the first init to matter; it stays zero until set.
     */
    private int maxFrescoCacheSize;

    /**
     * Module resources from the layered init path, reused by createFastSDKInstance in mode 2. Null
     * if the archive could not be parsed.
     */
    private Resources fastAppResources;

    /**
     * Set only by the layered init path. With a non-empty sourceDir it makes createFastSDKInstance
     * wrap contexts with module resources.
     */
    private boolean mInitNew = false;
    /**
     * Null until the first initCommon. initFastEngineSoPath may replace it with the cache path, so
     * a later init with the original directory no longer matches and SoLoader setup runs again.
     */
    private String mNativeLibraryDir = null;
    /**
     * Set whenever the ApplicationInfo overload gets a module, also on the useDefaultLg path,
     * where mInitNew stays false and the value is not used.
     */
    private String sourceDir = null;
    /**
     * Set by initCommon and used by preloadTask and getCardRepository; it is null before the first
     * init.
     */
    private Application application;

    static { reWriteHostClassLoader(); }

    /**
     * Reads the public static APPLICATION_ID field of BuildConfig3 by reflection. It returns an
     * empty result if the field is missing, is not a String, or reflection throws.
     */
    private String getHostType() {
        String appId = "";
        try {
            Class cls = BuildConfig3.class;
            Field filed = cls.getField("APPLICATION_ID");
            Object value = filed.get(null);
            Log.i(TAG,"APPLICATION_ID:" + value);
            if(value instanceof String) {
                appId = (String)value;
            }
        }catch (Exception e){
            Log.w(TAG,"get sdk APPLICATION_ID exception.");
        }
        return appId;
    }

    /**
     * Returns the package's nativeLibraryDir, or an empty result when the package is not installed
     * or the lookup throws. Callers only test it for "arm64", so an empty result counts as 32-bit.
     */
    private String getNativeLibraryDir(Context context, String packageName) {
        String nativeLibraryDir = "";
        try {
            nativeLibraryDir = context.getPackageManager().
                                getApplicationInfo(packageName,
                                        PackageManager.GET_META_DATA).nativeLibraryDir;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("FastSDK", "getNativeLibraryDir| NameNotFoundException: " + packageName);
        } catch (RuntimeException e) {
            Log.e("FastSDK", "RuntimeException" + e.getMessage());
        }
        return nativeLibraryDir;
    }

    /**
     * Loads and initializes the engine BuildConfig class through the application's class loader
     * and reads FLAVOR. Any failure gives an empty result, which never equals "quickcard", so JS
     * stays allowed.
     */
    private String getSDKFlavor(Application application) {
        String flavor = "";
        try {
            Class cls = Class.forName("com.huawei.fastengine.BuildConfig", true, application.getClassLoader());
            Field filed = cls.getField("FLAVOR");
            Object value = filed.get(null);
            Log.i("FastSdkLoader","fastengine flavor " + value);
            if(value instanceof String) {
                flavor = (String)value;
            }
        }catch (Exception e){
            Log.w("FastSdkLoader","get sdk flavor exception.");
        }
        return flavor;
    }

    private void initCommon(Application application, String nativeLibraryDir, ArrayList<String> restrictedComponentList,
                            ArrayList<String> restrictedModuleList, boolean isNeedInitFresco) {
        this.application = application;
        // A first call, or a different directory, sets SoLoader setup to run. Repeating init with
        // the same path skips it, unless an earlier setup failed and left the static flag set.
        if (this.mNativeLibraryDir == null || !this.mNativeLibraryDir.equals(nativeLibraryDir)) {
            this.mNativeLibraryDir = nativeLibraryDir;
            setmShouldInitSoloader(true);
        }

        // Reads sdkRunMode as it stands now, so setRunMode must be called before init.
        ensureRunMode(application); //运行模式相关处理

        /**
         * init fresco
         */
        if (mShouldInitFresco) {
            // Fresco is set up before loadingDynamicSO, because a failed Fresco library load below
            // shuts Fresco down and sets the flag so the next init repeats this step.
            Log.e("FastSDK", "mShouldInitFresco " + mShouldInitFresco);
            FastSDKFrescoUtils.initialize(application, isNeedInitFresco, maxFrescoCacheSize);
            setmShouldInitFresco(false);
        }

        // Installs the image view factory as the connection factory in the registry's global
        // config before any component is created.
        ClientConfig config = new ClientConfig.ClientConfigBuilder()
                .setConnectionFactory(FlexImageView.VIEW_FACTORY).build();
        ComponentModuleRegistry.getInstance().applyConfig(config);

        if (mShouldInitSoloader) {
            Log.i("FastSDK", "InitSoloader ");
            try {
                initFastEngineSoPath(application);
            } catch (Exception e) {
                // Any exception from SoLoader setup is turned into an UnsatisfiedLinkError without
                // its cause. initFastEngineSoPath leaves the flag set, so the next init tries
                // again.
                throw new UnsatisfiedLinkError();
            }
        }
        // Runs even when SoLoader setup was skipped. It returns at once when no native library
        // directory is known.
        loadingDynamicSO();
        // The fixed list is applied first and the caller lists add to it; nothing in this class
        // enables a disabled entry again.
        restrictAPI();
        restrictComponentAPI(restrictedComponentList);
        restrictModuleAPI(restrictedModuleList);
        // card.message is registered in modes 0 and 1 but not in mode 2.
        if (!isQuickCardOnlyMode()) {
            registerSDKOnlyModuleAPI();
        }
        ComponentModuleRegistry.setExecutionMode(ComponentModuleRegistry.ExecutionMode.RESTRICTION);

        String type = getHostType();
        if(APPLICATION_ID_CAR.equals(type)){
            HostUtil.setAppType(2);
        }

        // The engine flavor string, possibly empty, is passed on as the registry run mode.
        ComponentModuleRegistry.setRunMode(getSDKFlavor(application));
        // enable network monitor for SDK
        NetworkMonitor.getInstance().init(application);

        QALogUtils.setDebugToolClass("com.huawei.fastsdk.SDKJsLogUtils");

        // enable bridge snapshot
        QAEnvironment.enableV8Snapshot();
        Ipv6PreferringDns.setIpv6Enabled(true);
    }

    /**
     * With a supplied directory, it swaps in the cache directory joined with
     * HOST_32_BIT_SO_FILES_DIR for a 32-bit host next to a 64-bit engine. With no directory, it
     * uses the app's own nativeLibraryDir. The source is prepended so SoLoader searches it first.
     * On failure the flag stays set and the exception is rethrown.
     */
    private void initFastEngineSoPath(Application application) throws Exception {
        try {
            SoLoader.init(application, false);
            if (!TextUtils.isEmpty(mNativeLibraryDir)) {
                if (is32BitHostIn64BitDevice(application)) {
                    mNativeLibraryDir = application.getCacheDir() +
                            File.separator + HOST_32_BIT_SO_FILES_DIR;
                }
                SoLoader.prependSoSource(new DirectorySoSource(new File(mNativeLibraryDir), 1));
            } else {
                String nativeLibraryDir = application.getApplicationInfo().nativeLibraryDir;
                SoLoader.prependSoSource(new DirectorySoSource(new File(nativeLibraryDir), 1));
            }
            setmShouldInitSoloader(false);
        } catch (Exception exception) {
            Log.e("FastSDK", "init fast engine so path exception.");
            setmShouldInitSoloader(true);
            throw exception;
        }
    }

    /**
     * Example: engine libraries under an arm64 path and host libraries under an arm path give
     * true. Both arm64, both 32-bit, or an engine package that is not installed (empty result)
     * give false.
     */
    private boolean is32BitHostIn64BitDevice(Context context) {
        boolean is64bitEngine = getNativeLibraryDir(context, "com.huawei.fastapp").contains("arm64");
        boolean is64bitClient = getNativeLibraryDir(context, context.getPackageName()).contains("arm64");
        boolean is32bitClientIn64bitDevice = !is64bitClient && is64bitEngine;
        return is32bitClientIn64bitDevice;
    }

    private boolean isMixedMode() {
        return sdkRunMode == 1;
    }

    private boolean isQuickCardOnlyMode() {
        return sdkRunMode == 2;
    }

    /**
     * Native libraries are loaded only when a library directory was recorded. The Fresco libraries
     * must all load, and the extra libraries may fail.
     */
    private void loadingDynamicSO() {
        if (TextUtils.isEmpty(mNativeLibraryDir)) {
            return;
        }

        for (String libraryName : FRESCO_LOAD_SO_ARRAY) {

            try {
                new StringBuilder()
                        .append("FRESCO_LOAD_SO_ARRAY.load")
                        .append(libraryName);
                SoLoader.loadLibrary(libraryName);
            } catch (UnsatisfiedLinkError e) {
                // Shutting Fresco down and setting the flag lets the next init start Fresco again
                // before it retries these loads.
                Fresco.shutDown();
                setmShouldInitFresco(true);
                throw new UnsatisfiedLinkError();
            }
        }

        for (String libraryName : DYNAMIC_LOAD_SO_ARRAY) {
            try {
                new StringBuilder()
                        .append("DYNAMIC_LOAD_SO_ARRAY.load")
                        .append(libraryName);
                SoLoader.loadLibrary(libraryName);
            } catch (UnsatisfiedLinkError e) {

            }
        }
    }

    /**
     * Application whose getResources and getAssets come from the dynamic module when one is given,
     * and from the base app otherwise. Other Context calls go to the base through
     * attachBaseContext. It is only passed to QASDKEngine.initialize.
     */
    public static class LayerAppliction extends Application {

        private final Resources mClientResources;
        private final Resources mDynamicModuleResource;

        public LayerAppliction(Application base, Resources resources) {
            // Attaching the base first makes every Context method that is not overridden delegate
            // to the host application.
            attachBaseContext(base);
            this.mClientResources = base.getResources();
            this.mDynamicModuleResource = resources;
        }

        @Override
        public AssetManager getAssets() {
            // Taken from getResources, so assets always follow the same choice of module or client
            // resources.
            return getResources().getAssets();
        }
        @Override
        public  final Resources getResources() {
            new StringBuilder()
                    .append("LayerContext getResources: ")
                    .append(this.mDynamicModuleResource == null);
            // Null module resources, as when newLayerResources failed, fall back to the client's
            // own resources.
            return (this.mDynamicModuleResource == null) ?
                    this.mClientResources : this.mDynamicModuleResource;
        }
    }

    /**
     * Parses the APK at dexPath without installing it and builds Resources for it through the
     * PackageManager. It returns null if the archive cannot be parsed or its resources cannot be
     * opened, and callers must allow for null.
     */
    private Resources newLayerResources(Context base, String dexPath){
        PackageInfo pdi = base.getPackageManager().getPackageArchiveInfo(dexPath,PackageManager.GET_META_DATA);
        if (pdi == null) {
            return null;
        } else {
            ApplicationInfo info = pdi.applicationInfo;
            // ApplicationInfo from archive parsing has no source paths, so both are pointed at the
            // file for getResourcesForApplication to open it.
            info.publicSourceDir = dexPath;
            info.sourceDir = dexPath;
            try {
                Resources resources = base.getPackageManager().getResourcesForApplication(pdi.applicationInfo);
                return resources;
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
    }

    /**
     * Warms the resource lookup, color parsing and two layout classes on the application set by
     * initCommon. Any Throwable is caught, so a warm-up failure never fails init.
     */
    private void preloadTask(){
        try {
            QAResourceUtils.getColor("red");
            for(String color : PRE_PARSED_COLOR) {
                ColorParser.parse(color);
            }
            new FastYogaLayout(application);
            new ScrollView(application);
        }catch (Throwable e){
            //ignore
        }
    }

    /**
     * 从宿主父 ClassLoader 的类集合中移除 com.alibaba.fastjson 开头的类名
     */
    private static void reWriteHostClassLoader() {
        long start = System.currentTimeMillis();
        // Only a PathClassLoader with a non-null parent is handled; otherwise the method does
        // nothing.
        ClassLoader myLoader = FastSDKProxy.class.getClassLoader();
        if (myLoader instanceof PathClassLoader) {
            final ClassLoader systemClassLoader = ((PathClassLoader) myLoader).getParent();
            if (systemClassLoader == null) {
                return;
            }
            Class<?> systemParentClass = systemClassLoader.getClass();
            Field classSetField = null;
            try {
                // Uses a field named CLASS_SET if the parent's class declares one. Otherwise it
                // takes the first declared field whose type is exactly Set.
                Field systemClassSetField = systemParentClass.getDeclaredField("CLASS_SET");
                classSetField = systemClassSetField;
            } catch (NoSuchFieldException e) {
                Field[] tempFields = systemParentClass.getDeclaredFields();
                for (Field field : tempFields) {
                    if (field.getType() == Set.class) {
                        classSetField = field;
                        break;
                    }
                }
            }

            // The type is checked again because a field found by name need not be a Set.
            if (classSetField != null && classSetField.getType() == Set.class) {
                try {
                    final Field finalField = classSetField;
                    AccessController.doPrivileged(new PrivilegedAction<Object>() {
                        public Object run() {
                            finalField.setAccessible(true);
                            return null;
                        }
                    });
                    // The receiver argument is ignored when reading a static field, so passing the
                    // loader instance works for both static and instance fields. The unchecked cast
                    // assumes the set holds names.
                    Set<String> classSet = (Set<String>) classSetField.get(systemClassLoader);
                    if (classSet == null) {
                        return;
                    }
                    // Removing through the iterator lets entries go while the set is walked,
                    // without a ConcurrentModificationException.
                    for (Iterator<String> it = classSet.iterator(); it.hasNext(); ) {
                        String className = it.next();
                        if (className.startsWith("com.alibaba.fastjson")) {
                            it.remove();
                        }
                    }
                    // Access is reset only after a normal walk; an IllegalAccessException returns
                    // early and also skips the timing log.
                    AccessController.doPrivileged(new PrivilegedAction<Object>() {
                        public Object run() {
                            finalField.setAccessible(false);
                            return null;
                        }
                    });
                } catch (IllegalAccessException e) {
                    return;
                }

                // Logged only when a Set field was found and read without an
                // IllegalAccessException.
                long end = System.currentTimeMillis();
                Log.i(TAG, "FastSDKProxy: initializer: takes:" + (end - start));
            }
        }
    }

    /**
     * If registration throws QAException, the error is ignored and card.message is simply not
     * available.
     */
    private void registerSDKOnlyModuleAPI() {
        try {
            ComponentModuleRegistry.registerModule("card.message", CardMessageModule.class);
        } catch (QAException e) {
            //pass
        }
    }

    /**
     * Applied on every init, before the caller lists, so these components and modules are disabled
     * whatever the host passes.
     */
    private void restrictAPI() {
        ComponentModuleRegistry.disableComponent("refresh");
        ComponentModuleRegistry.disableComponent("richtext");
        ComponentModuleRegistry.disableComponent("tabs");
        ComponentModuleRegistry.disableComponent("tab-bar");
        ComponentModuleRegistry.disableComponent("tab-content");
        ComponentModuleRegistry.disableComponent("a");
        ComponentModuleRegistry.disableModule("system.webview");
        ComponentModuleRegistry.disableModule("system.sensor");
        ComponentModuleRegistry.disableModule("system.media");
        ComponentModuleRegistry.disableModule("service.wxpay");
        ComponentModuleRegistry.disableModule("system.notification");
        ComponentModuleRegistry.disableModule("service.alipay");
        ComponentModuleRegistry.disableModule("service.pay");
        ComponentModuleRegistry.disableModule("service.push");
        ComponentModuleRegistry.disableModule("system.share");
        ComponentModuleRegistry.disableModule("system.request");
        ComponentModuleRegistry.disableModule("system.file");
        ComponentModuleRegistry.disableModule("system.record");
        ComponentModuleRegistry.disableModule("system.sms");
        ComponentModuleRegistry.disableModule("system.wifi");
        ComponentModuleRegistry.disableModule("system.contact");
        ComponentModuleRegistry.disableModule("system.ai");
    }

    /**
     * A null or empty list does nothing; each name goes to disableComponent unchanged.
     */
    private void restrictComponentAPI(ArrayList<String> restrictedComponentList) {
        String component;
        if (restrictedComponentList != null && restrictedComponentList.size() > 0) {
            for (int i = 0; i < restrictedComponentList.size(); ++i) {
                component = restrictedComponentList.get(i);
                new StringBuilder()
                        .append("restrictComponentAPI apiName ")
                        .append(component);
                ComponentModuleRegistry.disableComponent(component);
            }
        }
    }

    /**
     * A null or empty list does nothing; each name goes to disableModule unchanged.
     */
    private void restrictModuleAPI(ArrayList<String> restrictedModuleList) {
        String module;
        if (restrictedModuleList != null && restrictedModuleList.size() > 0) {
            for (int i = 0; i < restrictedModuleList.size(); ++i) {
                module = restrictedModuleList.get(i);
                new StringBuilder()
                        .append("restrictModuleAPI apiName ")
                        .append(module);
                ComponentModuleRegistry.disableModule(module);
            }
        }
    }

    /**
     * Static setters: the flag they change is shared by all FastSDKProxy instances in the process.
     */
    private static void setmShouldInitFresco(boolean shouldInitFresco) {
        mShouldInitFresco = shouldInitFresco;
    }

    private static void setmShouldInitSoloader(boolean shouldInitSoloader) {
        mShouldInitSoloader = shouldInitSoloader;
    }

    /**
     * Same as the five-argument init with isNeedInitFresco set to false.
     */
    @Override
    public void init(Application application, String nativeLibraryDir,
                     ArrayList<String> restrictedComponentList, ArrayList<String> restrictedModuleList) {
        init(application, nativeLibraryDir, restrictedComponentList, restrictedModuleList, false);
    }

    @Override
    public void init(Application application, String nativeLibraryDir,
                     ArrayList<String> restrictedComponentList, ArrayList<String> restrictedModuleList, boolean isNeedInitFresco) {
        // fastjson safe mode is turned on globally before any engine parsing, which turns off
        // autoType class resolution for the whole process.
        ParserConfig.getGlobalInstance().setSafeMode(true);
        ComponentModuleRegistry.ExecutionMode restriction
                = ComponentModuleRegistry.ExecutionMode.RESTRICTION;
        // The restriction mode is given to the engine here and again in InitConfig below, before
        // and after initCommon.
        QASDKEngine.setRunMode(restriction.toString());
        initCommon(application, nativeLibraryDir, restrictedComponentList, restrictedModuleList, isNeedInitFresco);

        String type = getHostType();
        if(APPLICATION_ID_CAR.equals(type)){
            HostUtil.setAppType(2);
        }

        // The engine flavor is read again, so a "quickcard" build gets an ApiRegistry that does
        // not allow JS.
        boolean allowJS = !"quickcard".equals(getSDKFlavor(application));
        ApiRegistry apiRegistryAdapter = new ApiRegistry(true, allowJS);
        InitConfig config = new InitConfig.Builder()
                .setJsFrameworkVersion("0.20.6")
                .setSDKVersion("0.9.4")
                .setSoLoader(new QuickAppSoLoaderAdapter())
                .setApiRegistryAdapter(apiRegistryAdapter)
                .setRunMode(restriction.toString())
                .build();
        QASDKEngine.initialize(application, config);

        // Blocks the calling thread until the engine reports it has flushed, so preloadTask and
        // the throwaway instance run against a ready engine.
        waitForEngineFlushDone();
        preloadTask();

        // A throwaway instance is created and destroyed at once, so the instance lifecycle runs
        // once during init instead of at the first real instance.
        FastSDKInstance dummyLifeCycle = new FastSDKInstance(application);
        dummyLifeCycle.destroy();
    }

    /**
     * The while loop re-checks isFlushed after each wakeup. An interrupt does not end the wait: it
     * is noted and the thread's interrupt status is set again after the lock is released.
     */
    private void waitForEngineFlushDone() {
        boolean interrupted = false;
        synchronized (QASDKEngine.M_FLUSH_LOCK) {
            while (!QASDKEngine.isFlushed()) {
                try {
                    QASDKEngine.M_FLUSH_LOCK.wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                    new StringBuilder()
                            .append("waitForEngineFlushDone exception:")
                            .append(e.getMessage());
                }
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * With no module info, runs plain init with an empty directory. With useDefaultLg true, runs
     * plain init with the module's native directory. Otherwise it layers the module's resources
     * over the application for the engine and for later instances.
     */
    @Override
    public void init(Application application, ApplicationInfo dynamicModuleInfo,
                     ArrayList<String> restrictedComponentList, ArrayList<String> restrictedModuleList,
                     boolean isNeedInitFresco, boolean useDefaultLg) {
        if (dynamicModuleInfo == null) {
            // An empty directory makes initFastEngineSoPath use the app's own libraries and makes
            // loadingDynamicSO skip its loads.
            init(application, "", restrictedComponentList, restrictedModuleList, isNeedInitFresco);
        } else {
            String nativeLibraryDir = dynamicModuleInfo.nativeLibraryDir;
            sourceDir = dynamicModuleInfo.sourceDir;
            if (useDefaultLg) {
                init(application, nativeLibraryDir, restrictedComponentList, restrictedModuleList, isNeedInitFresco);
            } else {
                ParserConfig.getGlobalInstance().setSafeMode(true);
                // Set before engine start so that any createFastSDKInstance call after this init
                // uses the layered path.
                mInitNew = true;
                ComponentModuleRegistry.ExecutionMode restriction
                        = ComponentModuleRegistry.ExecutionMode.RESTRICTION;
                QASDKEngine.setRunMode(restriction.toString());
                initCommon(application, nativeLibraryDir, restrictedComponentList, restrictedModuleList, isNeedInitFresco);

                String type = getHostType();
                if(APPLICATION_ID_CAR.equals(type)){
                    HostUtil.setAppType(2);
                }

                boolean allowJS = !"quickcard".equals(getSDKFlavor(application));
                InitConfig config = new InitConfig.Builder()
                        .setJsFrameworkVersion("0.20.6")
                        .setSDKVersion("0.9.4")
                        .setSoLoader(new QuickAppSoLoaderAdapter())
                        .setApiRegistryAdapter(new ApiRegistry(true, allowJS))
                        .setRunMode(restriction.toString())
                        .build();

                // Built on the application's PackageManager from sourceDir. Null makes
                // LayerAppliction fall back to the client's resources.
                fastAppResources = newLayerResources(application, sourceDir);
                // Only the engine gets the layered application; the throwaway instance below is
                // built on the plain application.
                QASDKEngine.initialize(new LayerAppliction(application, fastAppResources), config);

                waitForEngineFlushDone();
                preloadTask();

                FastSDKInstance dummyLifeCycle = new FastSDKInstance(application);
                dummyLifeCycle.destroy();
            }
        }
    }

    @Override
    public IFastSDKInstance createFastSDKInstance(Context context) {
        new StringBuilder()
                .append("LayerContext mInitNew ")
                .append(mInitNew);
        IFastSDKInstance fastSDKInstance;
        // Instances use the layered path only after the layered init, and only with a non-empty
        // sourceDir; otherwise the caller's context is used unchanged.
        if (mInitNew && !TextUtils.isEmpty(sourceDir)) {
            ContextWrapperCompat contextWrapper = null;
            // Mode 2 builds the module Resources once and caches them in fastAppResources. Other
            // modes parse the APK again on every call.
            if(isQuickCardOnlyMode()) {
                if(fastAppResources == null) {
                    fastAppResources = newLayerResources(context, sourceDir);
                }
                contextWrapper = new ContextWrapperCompat(context, fastAppResources);
            } else {
                contextWrapper = new ContextWrapperCompat(context,
                        newLayerResources(context, sourceDir));
            }

            // The RootView is built on the same wrapper, so views inside it resolve the module's
            // resources.
            fastSDKInstance = new FastSDKInstanceWrapper(contextWrapper);
            ((FastSDKInstanceWrapper) fastSDKInstance).setRenderContainer(
                    new RootView(contextWrapper));
        } else {
            fastSDKInstance = new FastSDKInstanceWrapper(context);
            ((FastSDKInstanceWrapper) fastSDKInstance).setRenderContainer(new RootView(context));
        }
        return fastSDKInstance;
    }

    @Override
    public void destroy(boolean needAnrDetector) {
        // Passes straight to the engine; nothing in this class resets its own flags here, so
        // static Fresco and SoLoader state remains for a later init.
        QASDKEngine.destroy(needAnrDetector);
    }

    @Override
    public void setMaxFrescoMemoryCacheSize(int maxBytesForMemoryCache) {
        // Stored only; it matters only if set before the Fresco initialization in initCommon.
        maxFrescoCacheSize = maxBytesForMemoryCache;
    }

    @Override
    public void clearFrescoMemoryCache() {
        FastSDKFrescoUtils.clearMemoryCache();
    }

    @Override
    public void setViewWidth(int px) {
        Log.i("FastSDK", "setViewWidth " + px);
        // The width in pixels is passed to QAViewUtils as the standard width, as given.
        QAViewUtils.setStandardWidth(px);
    }

    @Override
    public ICardRepository getCardRepository() {
        // A new repository is built on each call, on the application from the last init; before
        // init that application is null.
        return new QuickCardRepositoryImpl(application);
    }

    @Override
    public void registerActions(Map<String, Class<? extends AbsQuickCardAction>> actionMap) {
        // The map goes straight to ActionRegistry.register.
        ActionRegistry.register(actionMap);
    }
}
