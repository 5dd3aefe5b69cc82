package com.huawei.appgallery.datastorage.database.impl;

/**
 * db 生命周期状态监听
 */
public abstract class DbLifeCallBack
{
    /**
     * 数据db创建后得回调
     * @param dbHandler
     */
    public void onDbCreate(DBHandler dbHandler)
    {

    }

    /**
     * db升级后的回调
     * @param dbHandler
     */
    public void onDbUpgrade(DBHandler dbHandler, int oldVersion, int newVersion)
    {

    }
}
