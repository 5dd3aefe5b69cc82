/*
 * Module provider subclass that adds only the constant name UserAuth.
 */
package com.huawei.appgallery.account.userauth;

import com.huawei.hmf.services.ModuleProvider;

public class UserAuthDefine extends ModuleProvider {
    public static final String NAME = "UserAuth";
}
