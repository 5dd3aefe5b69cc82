package com.huawei.appgallery.serverreqkit.api.listener;

import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;

/**
 * 服务的结果监听
 */
public interface IServerResultListener {
    /**
     * 处理请求失败的结果
     * @param request 请求对象
     * @param result 结果对象
     */
    void onServerFailed(RequestBean request, ResponseBean result);
}
