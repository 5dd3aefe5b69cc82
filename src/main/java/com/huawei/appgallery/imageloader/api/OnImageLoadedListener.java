package com.huawei.appgallery.imageloader.api;

/**
 * 图片加载状态监听 用于异步加载图片成功后回调上层应用对图片的进行处理
 *
 */
public interface OnImageLoadedListener {
    /**
     * 图片加载成功调用该函数
     * @param target : 加载成功的图片对象 .
     */
    public void onImageLoaded(Object target);
}
