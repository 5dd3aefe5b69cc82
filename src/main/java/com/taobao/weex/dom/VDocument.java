/*
 * Acts as the root VGroup of an instance's virtual tree and keeps a flat index from ref to every
 * attached element. VGroup forwards adds and removes to onAddElement and onDeleteElement here,
 * which walk the whole subtree so that ref lookups stay in step with the tree.
 */
package com.taobao.weex.dom;

import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

public class VDocument extends VGroup {

    private Map<String, VElement> mTree = new HashMap<>();

    public VDocument(WXVContainer component) {
        super(null, VElement.REF_DOC, component);
        // The document cannot pass itself to super, so mDoc is set here; the VGroup hooks go
        // through mDoc.
        this.mDoc = this;
        mTree.put(getRef(), this);
    }

    public void destroy() {
        mContainer.destroy();
    }

    public VElement getElementByRef(String ref) {
        return mTree.get(ref);
    }

    @Override
    protected void onAddElement(VElement element) {
        mTree.put(element.getRef(), element);
        if (element instanceof VGroup) {
            for (VElement child : ((VGroup) element).getChildren()) {
                onAddElement(child);
            }
        }
    }

    @Override
    protected void onDeleteElement(VElement element) {
        mTree.remove(element.getRef());
        if (element instanceof VGroup) {
            for (VElement child : ((VGroup) element).getChildren()) {
                onDeleteElement(child);
            }
        }
    }

}
