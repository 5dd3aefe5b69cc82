/*
 * Declares the AccountBase module. registry adds IAccountBaseManager under its simple name with a
 * null alias, and getName returns the static name().
 */
package com.huawei.hmf.md.tbis;

import com.huawei.appgallery.account.base.api.IAccountBaseManager;
import com.huawei.hmf.orb.tbis.TBModuleRegistry;

public final class AccountBaseRegistry extends TBModuleRegistry{
    @Override
    public final void registry() {
        add("IAccountBaseManager", IAccountBaseManager.class, null);
    }

    public static final String name(){
        return "AccountBase";
    }

    @Override
    public final  String getName(){
        return name();
    }
}
