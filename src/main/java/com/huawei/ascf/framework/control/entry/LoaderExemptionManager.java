/*
 * Loader-package checks injected into AscfQuickAppAdapter, which wraps isLoaderPkg with a false
 * default.
 */
package com.huawei.ascf.framework.control.entry;

import com.huawei.ascf.common.proguard.KeepNotProguard;

@KeepNotProguard
public interface LoaderExemptionManager {
    /**
     * 加载器豁免名单
     *
     * @return boolean
     */
    boolean isLoaderExempt();
    boolean isLoaderPkg();
}
