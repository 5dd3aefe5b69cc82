package com.huawei.quickapp.framework.adapter;

/**
 * Loads the drawables of components; set through InitConfig.
 */
public interface IDrawableLoader {
}
