package com.huawei.appgallery.serverreqkit.api.listener;

import androidx.annotation.WorkerThread;

import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;

/**
 * 请求结果监听
 */
public interface IResponseProcessor {
    /**
     * 处理请求的返回结果
     * @param request 请求对象
     * @param response 返回结果
     */
    @WorkerThread
    void onProcess(RequestBean request, ResponseBean response);
}
