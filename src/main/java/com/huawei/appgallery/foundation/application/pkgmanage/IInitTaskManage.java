/*
 * Declares one init step for each cached data set: installed, stopped, ignored, both update kinds,
 * downloaded APKs, game reservations, and first-received update times.
 */
package com.huawei.appgallery.foundation.application.pkgmanage;

import com.huawei.appgallery.foundation.apikit.method.module.IApi;

public interface IInitTaskManage extends IApi {

    void initInstalledData();

    void initStopedData();

    void initIgnoreData();

    void initRecomUpdateData();

    void initNotRecomUpdateData();

    void initDownloadedApkData();

    void initGameReservedData();

    void initFirstTimeReceivedUpdateTimes();
}
