/*
 * A registry that maps package names to launch interceptor class names. LAUNCHER_MAP is filled at
 * class initialization, with a "default" entry and one entry per special package. register adds or
 * replaces entries. getLaunchInterceptor builds a new instance through the stored LauncherBean.
 * isCustomLauncher reports whether a package has its own entry. AppLauncher uses these to choose
 * between a package's own interceptor and the default one.
 */
package com.huawei.appgallery.foundation.launcher.api;

import androidx.annotation.NonNull;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.HwIdPackageResolver;
import com.huawei.fastapp.PackageNameResolver;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用启动拦截器注册管理<p/>
 */
public final class LauncherRegister {
    /**
     * 默认启动拦截器的key
     */
    public static final String DEFAULT_LAUNCHER = "default";

    /**
     * 钱包包名
     */
    public static final String PACKAGENAME_KJZF = "com.huawei.appmarket.wallet";

    /**
     * 基于卡包的wallet包名
     */
    public static final String PACKAGENAME_HWZF = "com.huawei.android.hwpay";

    /**
     * 应用市场hwid包名
     */
    public static final String PACKAGENAME_HWID = HwIdPackageResolver.resolve(ApplicationWrapper.getInstance().getContext());

    /**
     * 默认hwid包名
     */
    public static final String PACKAGENAME_HWID_DEFAULT = "com.huawei.hwid_default";

    /**
     * 远程协助包名
     */
    public static final String PACKAGENAME_REMOTE = "com.huawei.remoteassistant";

    /**
     * 系统管家包名
     */
    public static final String PACKAGENAME_SYSTEM_MANAGER = "com.huawei.systemmanager";

    /**
     * 快应用包名
     */
    public static final String FAST_APP_MANAGER = "com.huawei.fastapp";

    /**
     * 快应用启动器包名
     */
    public static final String FAST_APP_LAUNCHER = "com.huawei.fastapp_launcher";

    /**
     * scanner应用包名
     */
    public static final String PACKAGENAME_SCANNER = "com.huawei.scanner";


    public static final String ACTION_SYSTEM_MANAGER_CLEAN = "huawei.intent.action.HSM_STORAGE_CLEANER";

    /**
     * 默认应用启动拦截器
     */
    private static final String DEFAULT_INTERCEPTOR = "com.huawei.appmarket.service.launcher.AppDefaultInterceptor";

    /**
     * 系统管家应用启动拦截器
     */
    private static final String SYSTEM_MANAGER_INTERCEPTOR =
            "com.huawei.appmarket.service.launcher.SystemManagerInterceptor";

    /**
     * fastApp应用启动拦截器
     */
    private static final String FAST_APP_MANAGER_INTERCEPTOR =
            "com.huawei.appmarket.service.launcher.FastAppInterceptor";

    /**
     * 快应用启动器启动拦截器
     */
    private static final String FAST_APP_INTERCEPTOR =
            "com.huawei.appmarket.service.launcher.FastAppLauccherInterceptor";

    /**
     * 远程协助应用启动拦截器
     */
    private static final String REMOTE_INTERCEPTOR = "com.huawei.appmarket.service.launcher.RemoteAssistantInterceptor";

    /**
     * 扫描应用启动拦截器
     */
    private static final String SCANNER_INTERCEPTOR = "com.huawei.appmarket.service.launcher.ScannerAppInterceptor";

    /**
     * 卡包应用启动拦截器
     */
    private static final String WALLET_INTERCEPTOR = "com.huawei.appmarket.service.launcher.WalletAppInterceptor";

    /**
     * hwid自定义启动拦截器
     */
    private static final String PACKAGENAME_HWID_INTERCEPTOR = "com.huawei.appmarket.support.launcher.HwIDCustomInterceptor";

    /**
     * hwid默认启动拦截器
     */
    private static final String PACKAGENAME_HWID_DEFAULT_INTERCEPTOR = "com.huawei.appmarket.support.launcher.HwIDDefaultInterceptor";

    /**
     * 启动拦截器map
     */
    private static final Map<String, LauncherBean> LAUNCHER_MAP = new HashMap<String, LauncherBean>(16);

    static {
        // Some keys are passed through PackageNameResolver first, so those entries are stored
        // under the resolved name rather than the constant.
        register(DEFAULT_LAUNCHER, DEFAULT_INTERCEPTOR);
        register(PackageNameResolver.resolve(PACKAGENAME_SYSTEM_MANAGER), SYSTEM_MANAGER_INTERCEPTOR);
        register(PackageNameResolver.resolve(FAST_APP_MANAGER), FAST_APP_MANAGER_INTERCEPTOR);
        register(FAST_APP_LAUNCHER, FAST_APP_INTERCEPTOR);
        register(PACKAGENAME_REMOTE, REMOTE_INTERCEPTOR);
        register(PackageNameResolver.resolve(PACKAGENAME_SCANNER), SCANNER_INTERCEPTOR);
        register(PACKAGENAME_HWZF, WALLET_INTERCEPTOR);
        // Both packages share the same interceptor class name, but each gets its own LauncherBean.
        register(PACKAGENAME_KJZF, WALLET_INTERCEPTOR);
        register(PACKAGENAME_HWID_DEFAULT, PACKAGENAME_HWID_DEFAULT_INTERCEPTOR);
        // Registered last, and register uses put. If the resolved name equals an earlier key, this
        // entry replaces that earlier one.
        register(PACKAGENAME_HWID, PACKAGENAME_HWID_INTERCEPTOR);
    }

    public static void register(@NonNull String packageName,
                                @NonNull String launchClass) {
        // A key registered twice keeps only the later class name.
        LAUNCHER_MAP.put(packageName, new LauncherBean(launchClass));
    }

    /**
     * 获得register方法注册的拦截器<br></br>
     *
     * @param packageName 包名
     * @return Interceptor 拦截器
     */
    public static <T extends ILaunchInterceptor> T getLaunchInterceptor(@NonNull String packageName) {
        // Returns null for a package with no entry. A registered entry can still give null if its
        // class cannot be loaded or instantiated.
        LauncherBean launcherBean = LAUNCHER_MAP.get(packageName);
        if (null != launcherBean) {
            return (T) launcherBean.getLaunchInterceptor();
        }
        return null;
    }

    /**
     * 是否支持自定义启动
     *
     * @param packageName 包名
     * @return 是否是自定义拉起应用
     */
    public static boolean isCustomLauncher(@NonNull String packageName) {
        // True for every registered key, including the ones added by the static block, and only
        // checks the key, not whether the class loads.
        return LAUNCHER_MAP.containsKey(packageName);
    }
}
