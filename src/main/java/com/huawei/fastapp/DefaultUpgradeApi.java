/*
 * Implements ApkUpgradeApi with both callbacks, upgrade result and upgrade check, left empty, so
 * every notification is ignored.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.application.pkgmanage.model.update.ApkUpgradeInfo;

public class DefaultUpgradeApi implements ApkUpgradeApi {
    @Override
    public void onUpgradeResult(int upgradeStatus, ApkUpgradeInfo upgradeInfo, Object param) {

    }

    @Override
    public void onUpgradeCheck(ApkUpgradeInfo upgradeInfo, Object param) {

    }
}
