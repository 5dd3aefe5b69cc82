package com.huawei.fastapp;

import com.huawei.quickapp.framework.ui.SimpleComponentHolder;
import com.huawei.quickapp.framework.ui.component.QAComponent;

/**
 * One built-in component for the engine's registry: its tag, its holder and whether its children are
 * appended as a whole tree.
 */
public class ComponentEntry {
    private final String type;
    private final SimpleComponentHolder holder;
    private final boolean appendTree;

    public ComponentEntry(String type, Class<? extends QAComponent> clazz, boolean appendTree) {
        this(type, new SimpleComponentHolder(clazz), appendTree);
    }

    public ComponentEntry(String type, SimpleComponentHolder holder, boolean appendTree) {
        this.type = type;
        this.holder = holder;
        this.appendTree = appendTree;
    }

    public String getType() {
        return type;
    }

    public SimpleComponentHolder getHolder() {
        return holder;
    }

    public boolean isAppendTree() {
        return appendTree;
    }
}
