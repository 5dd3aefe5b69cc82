package com.huawei.appgallery.serverreqkit.api.listener;

import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;

/**
 * Per-request callback; prePostResult runs on a separate thread, so it must not touch UI state
 * directly.
 */
public interface IServerCallBack {
    /* 在服务端响应后，校验和安全签名前被调用
    此时是单独的线程中，不会阻塞主线程
    */
    void prePostResult(RequestBean request, ResponseBean response);

    //告知调用方最终处理过的结果
    void notifyResult(RequestBean request, ResponseBean response);

    //对结果处理的中间返回; 0 by default, 201 at progress 20 keeps the response out of the cache
    default int onProgressUpdate(int callMode, RequestBean request, ResponseBean response) {
        return 0;
    }
}
