package com.taobao.weex.ui.component;

/**
 * Listener for dom added or removed.
 */
public interface OnDomTreeChangeListener {

    /**
     * add is true when the component joins the tree, false on removal.
     */
    public void onDomTreeChange(WXComponent component, boolean add);
}
