package com.huawei.hihealthkit.data.store;

import android.os.Bundle;

/**
 * 获取运动实时回调
 */

public interface HiSportDataCallback {

    /**
     * 开启监听结果回调
     */
    void onResult(int requestCode);

    /**
     * 运动实时数据回调
     */
    void onDataChanged(int dataType,Bundle data);

    /**
     * 运动摘要数据回调
     */
    void onSummary(int dataType,Bundle data);

    /**
     * 运动结束回调
     */
    void onFinished(int reason);



}
