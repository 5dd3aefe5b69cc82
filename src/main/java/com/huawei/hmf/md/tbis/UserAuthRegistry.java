/*
 * Declares the UserAuth module. registry adds the five interfaces that UserAuthModuleBootstrap
 * binds, each keyed by its simple name with a null alias. getName returns the same module name as
 * that bootstrap class.
 */
package com.huawei.hmf.md.tbis;

import com.huawei.appgallery.account.userauth.api.IAuthProvider;
import com.huawei.appgallery.account.userauth.api.session.ISessionProvider;
import com.huawei.appgallery.account.userauth.api.token.ITokenProvider;
import com.huawei.appgallery.account.userauth.internalapi.session.IInternalSessionProvider;
import com.huawei.appgallery.account.userauth.internalapi.userinfo.IUserInfoProvider;
import com.huawei.hmf.orb.tbis.TBModuleRegistry;

public final class UserAuthRegistry extends TBModuleRegistry{
    @Override
    public final void registry() {
        add("ISessionProvider", ISessionProvider.class, null);
        add("ITokenProvider", ITokenProvider.class, null);
        add("IAuthProvider", IAuthProvider.class, null);
        // The internalapi interfaces are added the same way as the public api ones, with no alias.
        add("IInternalSessionProvider", IInternalSessionProvider.class, null);
        add("IUserInfoProvider", IUserInfoProvider.class, null);
    }

    public static final String name(){
        return "UserAuth";
    }

    @Override
    public final  String getName(){
        return name();
    }
}
