package com.huawei.appgallery.aguikit.widget.color;

/**
 * 提供异步接口
 *
 */
public interface IBackListener {

    /**
     * 提取主题色成功回调
     *
     * @param color color
     */
    void onSuccess(int color);
}
