package com.huawei.fastapp.api.component;

import com.taobao.weex.ui.component.WXComponent;

/**
 * Pairs a component with its position and enabled flag. All three are final and set only by the
 * constructor.
 */
public class ComponentBinding {
    /**
     * 组件.
     */
    public final WXComponent component;

    /**
     * 序列.
     */
    public final int position;

    /**
     * 组件是否可用.
     */
    public final boolean enabled;

    /**
     * 赋值.
     * @param component 组件
     * @param enabled 是否可用
     * @param position 位置
     */
    public ComponentBinding(WXComponent component, boolean enabled, int position) {
        this.component = component;
        this.enabled = enabled;
        this.position = position;
    }
}
