/*
 * Immutable record pairing a component with an added flag and an index, all three set once in the
 * constructor.
 */
package com.taobao.weex.ui.view;

import com.taobao.weex.ui.component.WXComponent;

public class CachedWXComponent {
    public final boolean added;
    public final WXComponent component;
    public final int index;

    public CachedWXComponent(WXComponent component, boolean added, int index) {
        this.component = component;
        this.added = added;
        this.index = index;
    }
}
