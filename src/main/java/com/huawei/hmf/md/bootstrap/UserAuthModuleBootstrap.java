/*
 * Registers the UserAuth module with a Repository. register pairs five provider classes with the
 * fully qualified names of the interfaces they serve and builds them into an ApiSet. It passes
 * that set, a UserAuthDefine and the name from name() to ModuleProviderWrapper.bootstrap.
 * UserAuthRegistry returns the same module name and lists the same five interfaces.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.appgallery.account.userauth.UserAuthDefine;
import com.huawei.appgallery.account.userauth.impl.AuthProvider;
import com.huawei.appgallery.account.userauth.impl.session.InternalSessionProvider;
import com.huawei.appgallery.account.userauth.impl.session.SessionProvider;
import com.huawei.appgallery.account.userauth.impl.token.TokenProvider;
import com.huawei.appgallery.account.userauth.impl.userinfo.UserInfoProvider;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

public final class UserAuthModuleBootstrap {
    public static final String name() {
        return "UserAuth";
    }

    public static final void register(Repository repository) {
        ApiSet.Builder builder = ApiSet.builder();

        builder.add(SessionProvider.class, "com.huawei.appgallery.account.userauth.api.session.ISessionProvider");
        builder.add(TokenProvider.class, "com.huawei.appgallery.account.userauth.api.token.ITokenProvider");
        builder.add(AuthProvider.class, "com.huawei.appgallery.account.userauth.api.IAuthProvider");
        // The last two keys come from the internalapi packages rather than api. The compiler does
        // not check these strings, so they must follow those interfaces if their packages change.
        builder.add(InternalSessionProvider.class, "com.huawei.appgallery.account.userauth.internalapi.session.IInternalSessionProvider");
        builder.add(UserInfoProvider.class, "com.huawei.appgallery.account.userauth.internalapi.userinfo.IUserInfoProvider");

        ApiSet apiSet = builder.build();

        UserAuthDefine userAuthDefine = new UserAuthDefine();

        new ModuleProviderWrapper(userAuthDefine, 5).bootstrap(repository, name(), apiSet);
    }
}
