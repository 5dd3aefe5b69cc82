package com.huawei.fastapp;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

/**
 * Tells the store pages whether the user turned animations off, so tab switches jump instead of
 * scroll.
 */
@DefaultImpl(AnimationServiceDefaultImpl.class)
public interface AnimationService extends IApi {
    boolean isAnimationDisabled();
}
