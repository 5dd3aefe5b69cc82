package com.huawei.ascf.components.webview.webviewinterface;

/**
 * 视频全屏插件回调接口定义
 *
 */
public interface ICustomViewHost {
}
