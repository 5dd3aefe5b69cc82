package com.huawei.ascf.framework.control.entry;

import android.app.Activity;

import com.huawei.ascf.common.proguard.KeepNotProguard;

import java.util.function.Consumer;

/**
 * 该接口请勿混淆
 */
@KeepNotProguard
public interface IAscfQuickAppCommon {

    /**
     * 快应用打开成功时的回调
     *
     * @param appActivity Activity
     * @param cb          回调处理
     */
    void onOpenSuccess(Activity appActivity, Consumer<Boolean> cb);

    /**
     * 快应用关闭时的回调
     *
     * @param appActivity Activity
     * @param cb          回调处理
     */
    void onClose(Activity appActivity, Consumer<Boolean> cb);
}
