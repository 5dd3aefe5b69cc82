package com.huawei.fastapp.webapp.component.webview.callback;

/**
 * Lets a web view decide, URL by URL, whether to intercept a request, and reports back once the
 * URL has been handled.
 */
public interface UrlCallback {

    /**
     * 判断url是否需要拦截并处理
     *
     * @param url url
     * @return true拦截
     */
    boolean shouldHandle(String url);

    /**
     * 处理完成之后的回调
     *
     * @param url url
     */
    void onHandled(String url);
}
