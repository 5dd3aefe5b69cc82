/*
 * String constants that name timing stages, such as activity creation, app-info query, package
 * download and load, rendering, remote install steps, splash-ad handling and total-cost entries.
 * Interface fields are implicitly public static final, so each is a shared constant.
 */
package com.huawei.fastapp;

public interface TaskStageNames {
    String activityCreate = "ActivityCreate";

    String queryAppInfo = "QueryAppInfo";
    String rpkLoad = "RpkLoad";
    String rpkDownload = "RpkDownload";
    String render = "Render";

    String remoteQueryInfo = "RemoteQueryInfo";
    String remoteDownload = "RemoteDownload";
    String rpkCanceled = "RpkCanceled";

    String remoteWriteFile = "RemoteWriteFile";
    String remoteInstall = "RemoteInstall";
    String remoteTask = "RemoteTask";

    String allTaskCost = "AllTaskCost";

    String splashAdPreprocess = "SplashAdPreprocess";
    String splashAdRequest = "SplashAdRequest";
    String splashAdShow = "SplashAdShow";
    String waitForSplashAd = "WaitForSplashAd";
    String startAllTimeCost = "startAllTimeCost";
}
