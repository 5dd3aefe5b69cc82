package com.huawei.fastapp.api.ad;

import android.content.Context;
import android.content.res.Configuration;

/*
 * 广告展示
 *
 */
public interface AdDisplayManager {
    /**
     * 释放资源
     *
     * @param Context 上下文
     */
    void destroyAd(Context Context);

    /**
     * 播放广告
     * @param context 上下文
     * @param instanceId 实例ID
     * @param adCloseListener 广告关闭监听
     */
    void showAd(Context context,String instanceId, AdDisplayManager.AdCloseListener adCloseListener);

    /**
     * 是否存在可以播放的广告
     * @param context 上下文
     * @return true:可播放，false：不可播放
     */
    boolean isAdAvailable(Context context);

    /**
     * 屏幕自适应处理
     * @param newConfig 新的配置
     * @param instanceId 实例ID
     */
    void onConfigChanged(Configuration newConfig,String instanceId);

    /**
     * 取消广告展示弹窗，不展示广告。
     * @param instanceId 实例ID
     */
    void dismissDialog(String instanceId);

    /**
     * 广告监听器
     */
    interface AdCloseListener {
        /**
         * 广告关闭
         *
         * @param context 上下文
         */
        void onAdDismissed(Context context);
    }
}
