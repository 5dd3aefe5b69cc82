/*
 * TbisModuleLoader loads this generated class by name and calls registry() once. Its name must
 * equal the bootstrap's module name so that TBModuleService finds the module in the component
 * repository.
 */
package com.huawei.hmf.md.tbis;

import com.huawei.fastapp.IAccountManager;
import com.huawei.hmf.orb.tbis.TBModuleRegistry;

/**
 * Publishes IAccountManager under Account, the binding of AccountModuleBootstrap.
 */
public final class AccountRegistry extends TBModuleRegistry {
    @Override
    public final void registry() {
        // The alias may be null because TBModuleRegistry.add stores only the name and the type.
        add("IAccountManager", IAccountManager.class, null);
    }

    public static final String name() {
        return "Account";
    }

    @Override
    public final String getName() {
        return name();
    }
}
