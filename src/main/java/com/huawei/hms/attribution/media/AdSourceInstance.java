/*
 * registerSource only logs and queues a RegisterSourceTask on the shared SourceExecutor, returning
 * before any check or network work runs.
 */
package com.huawei.hms.attribution.media;

import android.util.Log;

public class AdSourceInstance {

    /**
     * 这是广告源注册接口。
     *
     * @param adSourceInfo SDK参数配置类
     */
    public static void registerSource(AdSourceInfo adSourceInfo) {
        Log.i("AttributionKit-Sour", "start to register adSourceInfo!");

        // 执行注册任务
        SourceExecutor.getInstance().addToQueue(new RegisterSourceTask(adSourceInfo));
    }
}
