/*
 * String constants naming the view types that can be pooled.
 */
package com.huawei.quickapp.framework.ui;

public interface PooledViewType {

    String DIV = "div";

    String IMAGE = "image";

    String LIST = "list";

    String STACK = "stack";

    String TAB_CONTENT = "tab-content";

    String TAB_BAR = "tab-bar";

}
