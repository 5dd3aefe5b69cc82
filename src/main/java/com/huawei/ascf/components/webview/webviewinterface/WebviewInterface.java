package com.huawei.ascf.components.webview.webviewinterface;

import android.webkit.WebResourceRequest;

/**
 * webview适配层暴露给webview外部更新状态的接口
 *
 */
public interface WebviewInterface {
    /**
     * webview页面加载开始
     *
     * @param url 页面url
     */
    void onPageStarted(String url);

    /**
     * 是否跳转指定Url
     *
     * @param url 将要跳转的Url
     * @param request 请求
     * @return 是否跳转
     */
    boolean shouldOverrideUrl(String url, WebResourceRequest request);

    /**
     * webview页面加载完成
     *
     * @param url 页面url
     */
    void onPageFinished(String url);
}
