/*
 * Initializes FLPNodeSupport with the provider's context during module registration, then returns
 * the default API set.
 */
package com.huawei.pnodesupport;

import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProvider;
import com.huawei.pnodesupport.api.FLPNodeSupport;

/**
 * hmf模块注册时初始化FLPNodeSupport
 */
public class PNodeSupportModuleProvider extends ModuleProvider {
    @Override
    public ApiSet register() {
        FLPNodeSupport.init(getContext());
        return super.register();
    }

    /**
     * Empty; all setup happens in register().
     */
    @Override
    public void initialize() {
    }
}
