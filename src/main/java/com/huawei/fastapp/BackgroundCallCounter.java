/*
 * Reports how many times each API was called in the background. It copies the per-API counts and
 * module names from QuickAppInfo2, clears those shared maps, and then sends one report per API
 * through BiNormAdapter. The async variant runs the same work on ExecutorHolder's executor.
 */
package com.huawei.fastapp;

import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.QASDKManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BackgroundCallCounter {
    public static final String TAG = "CountCallAPlBackgroundUtils";

    public static void reportBackgroundCallCounts(QASDKInstance qasdkInstance) {
        Map<String, Integer> countAPIMap
                = new HashMap<>(QuickAppInfo2.getInstance().getIntConfigs());
        Map<String, String> apiModuleMap
                = new HashMap<>(QuickAppInfo2.getInstance().getStringConfigs());
        // The shared maps are cleared before the adapter check, so when there is no adapter the
        // counts gathered so far are dropped, not kept for a later report.
        QuickAppInfo2.getInstance().getIntConfigs().clear();
        QuickAppInfo2.getInstance().getStringConfigs().clear();

        BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        if (biNormAdapter == null) {
            return;
        }
        Iterator<String> iterator = countAPIMap.keySet().iterator();
        while (iterator.hasNext()) {
            String apiName =  iterator.next();
            Integer count = countAPIMap.get(apiName);
            String moduleName = apiModuleMap.get(apiName);
            // Joins module and API with a dot: module "storage" and API "get" give "storage.get".
            String moduleMethod = moduleName + "." + apiName;
            biNormAdapter.reportInvokedInBgNoJudge(qasdkInstance.getContext(),
                    QuickAppInfo2.getInstance().getPackageName(),
                    moduleMethod,
                    JumpConstants.getPagePath2(qasdkInstance), count);
        }

        countAPIMap.clear();
        apiModuleMap.clear();
    }

    public static void reportBackgroundCallCountsAsync(QASDKInstance qasdkInstance) {
        ExecutorHolder.getExecutor().execute(() -> reportBackgroundCallCounts(qasdkInstance));
    }
}
