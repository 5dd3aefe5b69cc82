/*
 * Contract for views holding a component that can be read or replaced.
 */
package com.taobao.weex.ui.view;

import com.taobao.weex.ui.component.WXComponent;

public interface ComponentHost {
    WXComponent getComponent();

    void setComponent(WXComponent component);
}
