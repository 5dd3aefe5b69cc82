/*
 * Lets an implementing object get and set its associated QAComponent.
 */
package com.huawei.quickapp.framework.ui.view;

import com.huawei.quickapp.framework.ui.component.QAComponent;

public interface ComponentHost {
    QAComponent getComponent();
    void setComponent(QAComponent component);
}
