package com.huawei.appgallery.serverreqkit.api.listener;

import android.os.AsyncTask;

import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.task.ServerTask;

/**
 * App商店中心的服务代理接口
 */
public interface IServerAgent {

    /**
     * 异步发起对服务器的请求
     *
     * @param request 请求参数
     * @param callBack 请求结果回调监听器
     * @return 处理任务
     */
    ServerTask invokeServer(BaseRequestBean request, IServerCallBack callBack);

    /**
     * 发起对服务器的请求
     *
     * @param request 请求参数
     * @return 响应结果
     */
    ResponseBean invokeServer(BaseRequestBean request);

    /**
     * 异步发起对服务器的请求
     *
     * @param request 请求参数
     * @param callBack 请求结果回调监听器
     * @return 处理任务
     */
    ServerTask invokeServerForList(BaseRequestBean request, IServerCallBack callBack);

    /**
     * 检查任务是否还在执行
     *
     * @param task 任务
     * @return true: 任务还在执行; false：任务不在执行
     */
    boolean isTaskRunning(AsyncTask task);

    /**
     * 请求是否同时发起客户端带的版本信息
     *
     * @param callType 请求类型
     * @return true: 请求可以发起客户端带的版本信息; false：请求不可以发起客户端带的版本信息
     */
    boolean callFrontReqSync(int callType);

    /**
     * 设置请求结果监听
     *
     * @param listener 请求结果监听
     */
    void setServerResultListener(Class<? extends IServerResultListener> listener);

    void clearCache();
}
