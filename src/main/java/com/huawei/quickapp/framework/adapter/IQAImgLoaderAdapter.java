package com.huawei.quickapp.framework.adapter;

/**
 * Loads the images of components; set through InitConfig.
 */
public interface IQAImgLoaderAdapter {
}
