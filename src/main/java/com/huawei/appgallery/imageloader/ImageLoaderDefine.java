/*
 * Module provider for the image loader that does no setup and keeps the base class's API
 * registration.
 */
package com.huawei.appgallery.imageloader;

import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProvider;

/**
 * 图片加载模块注册
 */
public class ImageLoaderDefine  extends ModuleProvider {

    @Override
    public void initialize() {
    }

    @Override
    public ApiSet register() {
        return super.register();
    }
}
