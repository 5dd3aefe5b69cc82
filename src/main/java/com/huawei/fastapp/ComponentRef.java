/*
 * Immutable triple that ties a QAComponent to a children flag and an index; the constructor sets
 * all three fields once.
 */
package com.huawei.fastapp;

import com.huawei.quickapp.framework.ui.component.QAComponent;

public class ComponentRef {
    public final QAComponent component;
    public final boolean hasChildren;
    public final int index;

    public ComponentRef(QAComponent c, boolean hasChildren, int index) {
        this.component = c;
        this.hasChildren = hasChildren;
        this.index = index;
    }
}
