package com.huawei.qcardsupport;

import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProvider;
import com.huawei.qcardsupport.qcard.QCardSupport;

/**
 * QCard module provider
 *
 */
public class QCardModuleProvider extends ModuleProvider {

    @Override
    public void initialize() {
    }

    /**
     * The setup call comes before super.register(), so it has run before the API set is returned.
     */
    @Override
    public ApiSet register() {
        // run the one-time QCard setup when the module registers
        QCardSupport.getInstance(getContext()).runOnce();
        return super.register();
    }
}
