package com.huawei.fastapp;

import android.app.Activity;

/**
 * AppStateListener
 */
public interface AppStateListener {

    /**
     * 应用被创建回调方法
     * @param appContext 应用Activity上下文
     */
    void onAppCreate(Activity appContext, String packageName);

    /**
     * 应用被销毁回调方法
     * @param appContext 应用Activity上下文
     */
    void onAppDestroy(Activity appContext, String packageName);

    /** 应用进入回调方法
     * @param appContext 应用Activity上下文
     */
    void onAppEnter(Activity appContext, String packageName);

    /**
     * 应用退出回调方法
     * @param appContext 应用Activity上下文
     */
    void onAppExit(Activity appContext, String packageName);

    /**
     * 应用暂停回调方法
     * @param appContext 应用Activity上下文
     */
    void onAppPause(Activity appContext, String packageName);

    /**
     * 应用恢复回调方法
     * @param appContext 应用Activity上下文
     */
    void onAppResume(Activity appContext, String packageName);

    /**
     * 应用开始回调方法
     * @param appContext 应用Activity上下文
     */
    void onAppStart(Activity appContext, String packageName);
}
