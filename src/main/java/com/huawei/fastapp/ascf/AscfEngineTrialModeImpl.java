package com.huawei.fastapp.ascf;

import com.huawei.ascf.framework.control.entry.IAscfEngineTrialMode;
import com.huawei.fastapp.core.FastAppCore;

/**
 * Answers the framework's trial-mode query by delegating to the FastAppCore provider for the
 * proxy's application.
 */
public class AscfEngineTrialModeImpl implements IAscfEngineTrialMode {
    @Override
    public boolean isTrialMode() {
        return FastAppCore.getInstance().getTrialModeProvider()
            .isTrialMode(AtomicServiceProxyImpl.getInstance().getApplication());
    }
}
