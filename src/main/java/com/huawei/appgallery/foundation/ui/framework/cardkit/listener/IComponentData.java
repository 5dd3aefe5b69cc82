/*
 * Base class for component data that is serialized as JSON, carrying one network-transmitted
 * animation flag.
 */
package com.huawei.appgallery.foundation.ui.framework.cardkit.listener;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

/**
 * 组件数据基类
 *
 */
public abstract class IComponentData extends JsonBean {
    public static final int ANIMATION_DISABLE = 0;
    public static final int ANIMATION_ENABLE = 1;
    /**
     * Meant to hold ANIMATION_DISABLE (0) or ANIMATION_ENABLE (1); the setter accepts any int and
     * does not check it.
     */
    @NetworkTransmission
    /** 是否使用动画 */
    private int animation;

    public int getAnimation() {
        return animation;
    }

    public void setAnimation(int animation) {
        this.animation = animation;
    }
}
