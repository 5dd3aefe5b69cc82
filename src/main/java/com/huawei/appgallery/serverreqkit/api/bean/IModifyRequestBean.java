/*
 * Callback pair that takes a request bean, and later that request together with its response bean.
 */
package com.huawei.appgallery.serverreqkit.api.bean;

public interface IModifyRequestBean {
    void onPrepareRequest(RequestBean requestBean);

    void onPostResponse(RequestBean requestBean, ResponseBean responseBean);
}
