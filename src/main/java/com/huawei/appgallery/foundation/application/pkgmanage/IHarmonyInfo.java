/*
 * Declares two boolean checks on a package or bundle name. The DefaultImpl annotation names
 * DefaultHarmonyInfoImpl, which answers false to both.
 */
package com.huawei.appgallery.foundation.application.pkgmanage;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

@DefaultImpl(DefaultHarmonyInfoImpl.class)
public interface IHarmonyInfo extends IApi {

    /**
     * 简单判断鸿蒙应用(跨平台)
     */
    boolean isHarmonyApp(@NonNull String packageName);

    boolean isMultiFrameworkBundle(String packageName);
}
