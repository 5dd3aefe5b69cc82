package com.huawei.fastapp.api.module.animation;

import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.ui.component.QAComponent;

/**
 * add {@link #setComponent(QAComponent component)} method to any Module that depends on Component
 */
public abstract class FastComponentModule extends QAModule {
    /**
     * Hands the module its component. Modules that depend on a component do their setup here.
     */
    public abstract void setComponent(QAComponent component);
}
