/*
 * Reports whether the engine runs in trial mode by asking RunModeManager2 about the application
 * held by the AtomicServiceProxyImpl singleton.
 */
package com.huawei.fastapp.ascf;

import com.huawei.ascf.framework.control.entry.IAscfEngineTrialMode;
import com.huawei.fastapp.RunModeManager2;

public class AscfEngineTrialModeImpl implements IAscfEngineTrialMode {
    @Override
    public boolean isTrialMode() {
        return RunModeManager2.getInstance().isTrialMode(AtomicServiceProxyImpl.getInstance().getApplication());
    }
}
