/*
 * Trial-mode flag source, queried through AscfQuickAppAdapter.isEngineTrialMode.
 */
package com.huawei.ascf.framework.control.entry;

import com.huawei.ascf.common.proguard.KeepNotProguard;

@KeepNotProguard
public interface IAscfEngineTrialMode {
    boolean isTrialMode();
}
