package com.huawei.hihealthkit.data.store;

import android.os.Bundle;

/**
 * 获取实时数据(组)成功或失败的回调
 */
public interface HiRealTimeCallback {
    /**
     * 注册 HiRealTimeCallback 的结果
     * 
     * @param code 结果码
     * @param message 提示信息
     */
    void onResult(int code, String message);

    /**
     * 实时数据变化回调
     * 
     * @param data 实时数据
     */
    void onDataChanged(Bundle data);

    /**
     * 实时数据快照回调
     * 
     * @param data 实时数据快照
     */
    void onSnapshot(Bundle data);

    /**
     * 实时数据取消回调
     * 
     * @param reason 取消原因
     * @param message 提示信息
     */
    void onError(int reason, String message);
}
