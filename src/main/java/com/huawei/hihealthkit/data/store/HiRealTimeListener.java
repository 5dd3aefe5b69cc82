package com.huawei.hihealthkit.data.store;

/**
 * 获取实时数据(组)停止或失败的回调
 */
public interface HiRealTimeListener {

    /**
     * 开启监听结果回调
     *
     * @param code 结果码
     */
    void onResult(int code);

    /**
     * 数据访问回调
     *
     * @param code 结果码
     * @param realTimeData 实时数据
     */
    void onChange(int code, String realTimeData);

    /**
     * 实时数据回调失败
     *
     * @param code 失败原因
     * @param message 提示信息
     */
    void onFailed(int code, String message);

    /**
     * 实时数据停止
     *
     * @param requestCode 停止原因
     */
    void onStopped(int requestCode);
}
