package com.taobao.weex.dom.flex;

/**
 * The weex name of com.huawei.quickapp.framework.dom.flex.Spacing, which holds its members.
 */
public class Spacing extends com.huawei.quickapp.framework.dom.flex.Spacing {
    public Spacing() {
        super();
    }

    public Spacing(float defaultValue) {
        super(defaultValue);
    }
}
