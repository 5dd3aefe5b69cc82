/*
 * Subclass of ModuleProvider that declares no members of its own.
 */
package com.huawei.appgallery.account.base;

import com.huawei.hmf.services.ModuleProvider;

public class AccountBaseDefine extends ModuleProvider {
}
