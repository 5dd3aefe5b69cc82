/*
 * Static glue between the host app and the ASCF framework: it initializes the framework, registers
 * this package's implementations of the framework's callback interfaces, and wraps
 * AscfDataProvider queries. setAscfProxy does the full setup, initAscf does only initialization
 * plus logger and reporter, and injectCustomImpl re-injects just the storage and push-subscription
 * implementations. The asynchronous queries put an empty map or list in place of a null provider
 * answer, so their callbacks never receive null. Package-info conversion is a Gson JSON round
 * trip, which carries over fields whose names match between the two classes.
 */
package com.huawei.fastapp.ascf;

import android.content.Context;

import com.google.gson.Gson;
import com.huawei.ascf.common.widget.CollectionManager;
import com.huawei.ascf.common.widget.PanelHandleManager;
import com.huawei.ascf.framework.control.entry.AscfDataProvider;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.control.entry.AscfQuickAppAdapter;
import com.huawei.ascf.framework.crash.AscfCrashCallbackManager;
import com.huawei.ascf.framework.crash.AscfCrashHandler;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class AscfHelper {
    private static final String TAG = "AscfHelper";

    /**
     * The provider is called with the app id derived from the package name, not with the package
     * name itself; source is passed through as given.
     */
    public static void deleteAscfApp(Context context, String packageName, String source) {
        AscfDataProvider.deleteAscfApp(AtomicServiceUtils.pkgNameToAppId(packageName), context, source);
    }

    private static void setCollectionManager() {
        CollectionManager.setCollectCallback(new AscfQuickCollectImpl());
    }

    /**
     * AscfFramework.init runs before anything is registered. Then adapter implementations, the
     * panel and crash callbacks, the logger, the reporter and the collection callback are set;
     * initAscf is the lighter path that sets only the logger and reporter.
     */
    public static void setAscfProxy(Context context, String packageName) {
        AscfFramework.init(context, packageName);
        AscfQuickAppAdapter.getInstance().injectAscfQuickAppStorageImpl(new AscfQuickAppStorageImpl());
        AscfQuickAppAdapter.getInstance().injectAscfQuickAppCheckUpdateImpl(new AscfQuickAppCheckUpdateImpl());
        AscfQuickAppAdapter.getInstance().injectAscfQuickAppUpgradeImpl(new AscfQuickAppUpgradeImpl());
        AscfQuickAppAdapter.getInstance().injectAscfQuickAppGrsImpl(new AscfQuickAppGrsImpl());
        AscfQuickAppAdapter.getInstance().injectAscfPushMsgSubscriptionImpl(new AscfPushMsgSubscriptionImpl());
        AscfQuickAppAdapter.getInstance().injectAscfEngineTrialModeImpl(new AscfEngineTrialModeImpl());
        AscfQuickAppAdapter.getInstance()
            .injectLoaderExemptionManagerImpl(new AscfLoaderExemptionManager());
        AscfQuickAppAdapter.getInstance().injectAscfQuickAppCommonImpl(new AscfQuickAppCommonImpl());

        PanelHandleManager.setPanelCallback(new PanelCallbackImpl());
        // The handler registered here is what notifyCrash reaches through the same manager
        // singleton.
        AscfCrashCallbackManager.getInstance().registerCrashCallback(new AscfCrashHandler());

        AscfFramework.setLogger(new AscfQuickCustomLogger());
        AscfFramework.setReporter(new AscfQuickReporter());
        setCollectionManager();
    }

    public static void initAscf(Context context, String packageName) {
        AscfFramework.init(context, packageName);
        AscfFramework.setLogger(new AscfQuickCustomLogger());
        AscfFramework.setReporter(new AscfQuickReporter());
    }

    /**
     * Forwards the throwable to the crash callback manager; the AscfCrashHandler added in
     * setAscfProxy is the handler this class registers there.
     */
    public static void notifyCrash(Throwable throwable) {
        AscfCrashCallbackManager.getInstance().notifyCrash(throwable);
    }

    /**
     * Injects only the storage and push-subscription implementations, a subset of setAscfProxy,
     * and does not initialize the framework.
     */
    public static void injectCustomImpl() {
        AscfQuickAppAdapter.getInstance().injectAscfQuickAppStorageImpl(new AscfQuickAppStorageImpl());
        AscfQuickAppAdapter.getInstance().injectAscfPushMsgSubscriptionImpl(new AscfPushMsgSubscriptionImpl());
    }

    public static void getAppliedPermissionsMap(String packageName,
        Consumer<Map<String, List<String>>> callback) {
        // A null result from the provider becomes an empty HashMap, so the callback always gets a
        // map.
        AscfDataProvider.getAppliedPermissionsMap(packageName, res -> {
            if (res == null) {
                res = new HashMap<>();
            }
            callback.accept(res);
        });
    }

    public static void getHistoryPkgInfo(String packageName, Consumer<List<String>> callback) {
        // Each non-null entry is serialized to a JSON string with Gson, and null entries or null
        // serializations are dropped, so the output can be shorter than the input; e.g. [info,
        // null] yields a list with one JSON string.
        AscfDataProvider.queryHistoryPkgInfo(packageName, res -> {
            if (res == null) {
                callback.accept(new ArrayList<>());
                return;
            }
            List<String> resultPkgInfoList = new ArrayList<>();
            Gson gson = new Gson();
            for (Object pkgInfo : res) {
                if (pkgInfo == null) {
                    continue;
                }
                String jsonStr = gson.toJson(pkgInfo);
                if (jsonStr == null) {
                    continue;
                }
                resultPkgInfoList.add(jsonStr);
            }
            callback.accept(resultPkgInfoList);
        });
    }

    public static AtomicServicePackageInfo convertToAscfPkgInfo(PkgInfo info) {
        return convertPkgInfo(info, AtomicServicePackageInfo.class);
    }

    public static PkgInfo convertToPkgInfo(AtomicServicePackageInfo info) {
        return convertPkgInfo(info, PkgInfo.class);
    }

    /**
     * Serializes info with Gson and parses the JSON into clazz, so only fields with matching names
     * carry over. Returns null for null input and whenever serialization or parsing throws.
     */
    public static <T, R> R convertPkgInfo(T info, Class<R> clazz) {
        if (info == null) {
            return null;
        }
        try {
            Gson gson = new Gson();
            String jsonStr = gson.toJson(info);
            return gson.fromJson(jsonStr, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Failures are only logged, so the caller gets no signal that the update did not happen.
     */
    public static void batchUpdateAscfApp(List<String> pkgInfoList) {
        try {
            AscfDataProvider.batchUpdateAscfApp(pkgInfoList);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder("batchUpdateAscfApp failed! ");
            sb.append(e);
            FastLogUtils.eF(TAG, sb.toString());
        }
    }
}
