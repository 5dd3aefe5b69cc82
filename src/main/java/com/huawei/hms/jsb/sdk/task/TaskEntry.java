package com.huawei.hms.jsb.sdk.task;

/**
 * 待处理任务实体
 */
public class TaskEntry {
    /**
     * 桥接Id
     */
    public String bridgeId;

    /**
     * 调用的方法名称
     */
    public String method;

    /**
     * 请求入参数据
     */
    public String data;

    /**
     * 回调Id
     */
    public String callbackId;
}
