package com.huawei.appgallery.resourceskit.api;

/**
 * A null or empty result falls back to the original resource name.
 */
public interface IOverlayMapping {

    /**
     * 把一个资源名映射为一个RRO Overlay名。
     *
     * @param suite RRO Overlay的包名后缀，参照ResourcesKit.setEnabled
     * @param key   资源名
     * @return RRO Overlay名
     * @see ResourcesKit#setEnabled(String)
     */
    String overlay(String suite, String key);
}
