/*
 * Virtual tree node that holds ordered child elements and mirrors each add and remove onto its
 * WXVContainer component. After each change it calls the document's hooks, so the ref index covers
 * the whole subtree.
 */
package com.taobao.weex.dom;

import com.taobao.weex.ui.component.WXVContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VGroup extends VElement {

    private List<VElement> mChildren = new ArrayList<>();
    protected WXVContainer mContainer;

    public VGroup(VDocument doc, String ref, WXVContainer comp) {
        super(doc, ref, comp);
        mContainer = comp;
    }

    public void addChild(VElement child, int index) {
        // An index that is negative or not below the size appends; with 3 children, index 3 or -1
        // appends, while the container still receives the original index.
        if (index >= 0 && index < mChildren.size()) {
            mChildren.add(index, child);
        } else {
            mChildren.add(child);
        }
        child.mParent = this;
        mContainer.addChild(child.mComponent, index);
        onAddElement(child);
    }

    public void addChild(VElement child) {
        addChild(child, mChildren.size());
    }

    public List<VElement> getChildren() {
        return mChildren;
    }

    protected void onAddElement(VElement element) {
        mDoc.onAddElement(element);
    }

    protected void onDeleteElement(VElement element) {
        mDoc.onDeleteElement(element);
    }

    public void removeChild(VElement elm) {
        Iterator<VElement> it = mChildren.iterator();
        while (it.hasNext()) {
            VElement element = it.next();
            // Matches by ref, not by identity, and removes only the first match; container removal
            // and the index update run even when no child matched.
            if (element.mRef.equals(elm.mRef)) {
                it.remove();
                break;
            }
        }
        mContainer.removeChild(elm.getComponent());
        elm.mParent = null;
        onDeleteElement(elm);
    }

}
