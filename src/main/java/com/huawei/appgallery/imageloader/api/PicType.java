package com.huawei.appgallery.imageloader.api;

/**
 * 图片类型
 *
 */
public enum  PicType {
    /**
     * gif 图
     */
    PIC_TYPE_GIF,
    /**
     * 普通图
     */
    PIC_TYPE_IMG
}
