/*
 * Answers the framework's loader-exemption queries from the runtime environment and a
 * multi-process MMKV store. Outside the APK-loader environment both methods report false. Inside
 * it, a package is exempt when the APK is debuggable or the stored flag is true.
 */
package com.huawei.fastapp.ascf;

import com.huawei.ascf.framework.control.entry.LoaderExemptionManager;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QAEnvironment;
import com.tencent.mmkv.MMKV;

/**
 * 供ASCF判断当前包是否为免更新包
 */
public class AscfLoaderExemptionManager implements LoaderExemptionManager {

    /**
     * MMKV instance id; it is opened in multi-process mode, so the flag read here can come from
     * another process.
     */
    public static final String ASCF_DOMAIN_MMKV_KEY = "quick_app_ascf_domain";

    private static final String KEY_LOADER_EXEMPTION = "key_loader_exemption_menu";

    private static final String TAG = "AscfLoaderExemptionManager";

    @Override
    public boolean isLoaderExempt() {
        if (!QAEnvironment.isApkLoader()) {
            FastLogUtils.iF(TAG, "not loader environment, is LoaderExempt: false");
            return false;
        }
        MMKV kv = MMKV.mmkvWithID(ASCF_DOMAIN_MMKV_KEY, MMKV.MULTI_PROCESS_MODE);
        boolean isLoaderExempt = kv.decodeBool(KEY_LOADER_EXEMPTION, false);
        FastLogUtils.iF(TAG, "get isLoaderExempt result: " + isLoaderExempt);
        // A debuggable APK is exempt even when the flag is false or unset (the default read is
        // false); the log line above shows only the stored flag.
        return QAEnvironment.isApkDebugable() || isLoaderExempt;
    }

    @Override
    public boolean isLoaderPkg() {
        return QAEnvironment.isApkLoader();
    }
}
