package com.huawei.fastapp;

import android.app.Application;

/**
 * Host-side source of region and account state. Each query takes the Application, so the interface
 * holds no context of its own.
 */
public interface RegionInfoProvider {
    /**
     * 判断当前地区是否允许
     *
     * @return 是否允许
     */
    boolean isRegionAllowed();

    /**
     * user login or not
     * 
     * @param applicationContext the application context
     * @return true, 已登陆账号 ;  false, 未登陆账号
     */
    boolean isLoggedIn(Application applicationContext);

    /**
     * 获取appKey
     * 
     * @param applicationContext the application context
     * @return appKey
     */
    String getAppKey(Application applicationContext);

    /**
     * 注册监听器
     *
     * @param application the application
     * @param listener listener
     */
    void setListener(Application application, ResultCallback6 listener);


    /**
     * 获取accountUserID
     *
     * @param applicationContext the application context
     * @return accountUserID
     */
    String getAccountUserId(Application applicationContext);

    /**
     * getAgreedServiceCountry
     *
     * @param applicationContext the application context
     * @return userCountryCode
     */
    String getAgreedServiceCountry(Application applicationContext);

    /**
     * 获取国家码
     *
     * @param applicationContext the application context
     * @return 国家码，比如：EG
     */
    String getCountryCode(Application applicationContext);
}
