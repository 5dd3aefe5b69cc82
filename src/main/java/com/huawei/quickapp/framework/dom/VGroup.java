/*
 * Virtual DOM node that holds child elements and mirrors each add and remove into its QAVContainer
 * component and the owning document.
 */
package com.huawei.quickapp.framework.dom;

import com.huawei.quickapp.framework.ui.component.QAVContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VGroup extends VElement {
    protected QAVContainer mContainer;
    private List<VElement> mChildren;

    public VGroup(VDocument doc, String ref, QAVContainer container) {
        super(doc, ref, container);
        mChildren = new ArrayList<>();
        mContainer = container;
    }

    public void addChild(VElement child, int index) {
        // An index below zero, or at or past the size, appends, but the container still gets the
        // original index; for example, with 3 children and index 5 the list appends at 3 while the
        // container is given 5.
        if (index < 0 || index >= mChildren.size()) {
            mChildren.add(child);
        } else {
            mChildren.add(index, child);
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

    public void onAddElement(VElement element) {
        mDoc.onAddElement(element);
    }

    public void onDeleteElement(VElement element) {
        mDoc.onDeleteElement(element);
    }

    public void removeChild(VElement child) {
        Iterator<VElement> iterator = mChildren.iterator();
        while (iterator.hasNext()) {
            VElement next = iterator.next();
            // Matches by ref, not by identity, and removes only the first match; the container
            // removal and document notification below run even when no child matched.
            if (next.mRef.equals(child.mRef)) {
                iterator.remove();
                break;
            }
        }

        mContainer.removeChild(child.mComponent);
        child.mParent = null;

        onDeleteElement(child);
    }
}
