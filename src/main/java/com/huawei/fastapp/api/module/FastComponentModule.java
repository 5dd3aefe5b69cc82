/*
 * Base for modules that must be bound to a UI component, which subclasses receive through
 * setComponent.
 */
package com.huawei.fastapp.api.module;

import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.ui.component.QAComponent;

public abstract class FastComponentModule extends QAModule {

    /**
     * set component
     *
     * @param component component
     */
    public abstract void setComponent(QAComponent component);
}
