/*
 * Declares the two callbacks for an app upgrade: one when the upgrade check runs and one with a
 * status code for its result. DefaultUpgradeApi is named as the default implementation.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;
import com.huawei.appgallery.foundation.application.pkgmanage.model.update.ApkUpgradeInfo;

@DefaultImpl(DefaultUpgradeApi.class)
public interface ApkUpgradeApi extends IApi {

    void onUpgradeCheck(ApkUpgradeInfo data, Object obj);

    void onUpgradeResult(int statusCode, ApkUpgradeInfo data, Object obj);

}
