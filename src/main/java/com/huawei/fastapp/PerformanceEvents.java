/*
 * Declares fixed string keys, one per measured stage. Code that records or compares these keys
 * sees the string value, not the field name, so changing a value changes the key.
 */
package com.huawei.fastapp;

/**
 * Some constants needed for performance calculation.
 */
public interface PerformanceEvents {
    String ACTIVITY_CREATE = "ActivityCreate";
    String QUERY_APP_INFO = "QueryAppInfo";
    String RPK_LOAD = "RpkLoad";
    String RPK_DOWNLOAD = "RpkDownload";
    String RENDER = "Render";
    String REMOTE_QUERY_INFO = "RemoteQueryInfo";
    String REMOTE_DOWNLOAD = "RemoteDownload";
    String RPK_CANCELED = "RpkCanceled";
    String REMOTE_WRITE_FILE = "RemoteWriteFile";
    String REMOTE_INSTALL = "RemoteInstall";

    String REMOTE_TASK = "RemoteTask";
    String ALL_TASK_COST = "AllTaskCost";
    String SPLASH_AD_PREPROCESS = "SplashAdPreprocess";
    String SPLASH_AD_REQUEST = "SplashAdRequest";
    String SPLASH_AD_SHOW = "SplashAdShow";
    String WAIT_FOR_SPLASH_AD = "WaitForSplashAd";
    /**
     * Unlike the other keys, this one starts with a lower-case letter.
     */
    String START_ALL_TIME_COST = "startAllTimeCost";
}
