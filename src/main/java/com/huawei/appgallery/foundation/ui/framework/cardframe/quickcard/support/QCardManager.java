/*
 * Sets up the fast SDK engine and downloads and preloads quick-card templates. initFastSDK points
 * the card server at the store address, switches to quick-card mode when needed, registers the two
 * card actions and starts engine initialization. The shared fastSdkInited flag becomes true only
 * when the engine reports result code 0. preloadCardTemplate depends on that flag, attempting
 * initialization inline while it is false, and reports download failures and errors through
 * QCardReportHelper.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.support;

import android.app.Application;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.gcd.DispatchUtil;
import com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.action.HorizontalExposureAction;
import com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.action.SearchContentAction;
import com.huawei.appgallery.serverreqkit.api.bean.ServerAddrConfig;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.SystemUtils2;
import com.huawei.fastengine.fastview.CardRepositoryBuilder;
import com.huawei.fastengine.fastview.FastSDKEngine;
import com.huawei.fastengine.internal.DistributeType;
import com.huawei.fastengine.internal.FastSdkLoader;
import com.huawei.fastsdk.CardServerConfig;
import com.huawei.fastsdk.ICardRepository;

public class QCardManager {

    /**
     * First element of the downloadCard result pair that counts as a successful download.
     */
    private static final int DOWNLOAD_SUCCESS = 0;

    private static final String TAG = "QCardManager";

    /**
     * Quick-card switch, on by default; this class only stores and returns it, and neither init
     * nor preload reads it.
     */
    private static boolean quickCardEnabled = true;

    /**
     * Volatile so that the unlocked checks in asyncInitFastSDK and preloadCardTemplate see the
     * value written from the initialize callback.
     */
    private static volatile boolean fastSdkInited = false;


    /**
     * init fast sdk
     */
    public static void asyncInitFastSDK() {
        // Early return that skips dispatching once init has succeeded; initFastSDK checks the flag
        // again under the class lock.
        if (fastSdkInited) {
            return;
        }

        // Initialization runs on a global concurrent queue, so this method returns before the
        // engine is ready.
        DispatchUtil.dispatchGlobalConcurrent(QCardManager::initFastSDK);
    }

    /**
     * init fast sdk
     */
    public static synchronized void initFastSDK() {
        if (fastSdkInited) {
            return;
        }

        try {
            //fast服务地址设置
            CardServerConfig.setUrl(ServerAddrConfig.getAddr("server.store"));
            // Quick-card mode is switched on only when the loader's host mode is not already
            // QuickCard.
            if (DistributeType.HostMode != FastSdkLoader.HostMode.QuickCard) {
                FastSDKEngine.setQuickCardMode();
            }
            // Actions are registered before initialize, under the same names their getName methods
            // return.
            FastSDKEngine.registerActions(SearchContentAction.NAME, SearchContentAction.class);
            FastSDKEngine.registerActions(HorizontalExposureAction.SLIDING_EXPOSURE, HorizontalExposureAction.class);
            // fastSdkInited is set only inside this callback: true for code 0, false for any other
            // code.
            FastSDKEngine.initialize((Application) ApplicationWrapper.getInstance().getContext(), initResultCode -> {
                if (initResultCode == 0) {
                    fastSdkInited = true;
                    AppLogger.info(TAG, "fastView initialize success");
                } else {
                    // On failure the report notes whether this app's own package is the top
                    // activity, giving a description such as "Foreground init failed. reason 3".
                    boolean isOnForeground = SystemUtils2.isTopActivity(ApplicationWrapper.getInstance().getContext(), ApplicationWrapper.getInstance().getContext().getPackageName());
                    QCardReportHelper.reportAbnormalEvent(AppStoreType.getDefaultServiceType() + "", "", QCardReportHelper.Reason.INIT, (isOnForeground ? "Foreground" : "Background") + " init failed. reason " + initResultCode);
                    fastSdkInited = false;
                    AppLogger.warn(TAG, "fastView initialize fail, res:" + initResultCode);
                }
            });
        } catch (Throwable error) {
            // Any Throwable is reported with its toString and leaves the flag false; the log keeps
            // only the class name.
            QCardReportHelper.reportAbnormalEvent(AppStoreType.getDefaultServiceType() + "", "", QCardReportHelper.Reason.INIT, error.toString());
            fastSdkInited = false;
            AppLogger.warn(TAG, "fastView initialize error:" + error.getClass().getSimpleName());
        }
    }

    /**
     * 快应用开关
     */
    public static boolean isQuickCardEnabled() {
        return quickCardEnabled;
    }

    /**
     * set quick switch.
     */
    public static void setQuickCardEnabled(boolean quickCardEnabled) {
        QCardManager.quickCardEnabled = quickCardEnabled;
    }

    /**
     * preload card template
     *
     * @param quickCardUri QuickCard URI
     * @return true: preload success false: fail
     */
    public static boolean preloadCardTemplate(String quickCardUri) {
        if (TextUtils.isEmpty(quickCardUri)) {
            AppLogger.warn(TAG, "quickCardUri is null");
            return false;
        }

        // If the SDK is not yet initialized, initialization is attempted synchronously on the
        // calling thread; otherwise only the card server URL is refreshed.
        if (!fastSdkInited) {
            initFastSDK();
        } else {
            CardServerConfig.setUrl(ServerAddrConfig.getAddr("server.store"));
        }

        // Still false if initialization failed or its callback has not yet run; preload then
        // returns false, and a later call can try again.
        if (!fastSdkInited) {
            return false;
        }

        boolean ret = false;
        try {
            ICardRepository cardRepository = new CardRepositoryBuilder().build();
            if (cardRepository == null) {
                AppLogger.warn(TAG, "cardRepository is null");
                return false;
            }

            // Only a non-null pair whose code is 0 counts as success; the template is then
            // preloaded and true is returned at once.
            Pair<Integer, String> result = cardRepository.downloadCard(quickCardUri);
            if (result != null) {
                AppLogger.info(TAG, "downloadCard result:" + result.first + "-" + result.second);
                ret = result.first == DOWNLOAD_SUCCESS;
                if (ret) {
                    cardRepository.preloadCard(quickCardUri);
                    return ret;
                }
            }
            // Reached for a null result or a nonzero code, which are reported as a template
            // download render failure before false is returned.
            AppLogger.warn(TAG, "downloadCard fail, result is null or fail");
            QCardReportHelper.reportRenderFailEvent(AppStoreType.getDefaultServiceType() + "", quickCardUri, QCardReportHelper.Reason.TEMPLATE_DOWNLOAD);
        } catch (Throwable error) {
            ret = false;
            // Exceptions from building the repository, downloading or preloading are reported as
            // abnormal events with the card URI, and the method returns false.
            QCardReportHelper.reportAbnormalEvent(AppStoreType.getDefaultServiceType() + "", quickCardUri, QCardReportHelper.Reason.TEMPLATE_DOWNLOAD, error.toString());
            AppLogger.warn(TAG, "downloadCard error:" + error.getClass().getSimpleName());
        }

        return ret;
    }

}
