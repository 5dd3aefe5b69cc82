/*
 * Leaf node of the virtual tree that ties a string ref to its component, owning document and
 * parent group; REF_DOC and REF_BODY are the refs kept for the root and body.
 */
package com.taobao.weex.dom;

import com.taobao.weex.ui.component.WXComponent;

public class VElement {
    public static final String REF_BODY = "-2";
    public static final String REF_DOC = "-1";
    protected String mRef;
    protected VDocument mDoc;
    protected VGroup mParent;
    WXComponent mComponent;

    public VElement(VDocument doc, String ref, WXComponent comp) {
        mDoc = doc;
        mRef = ref;
        mComponent = comp;
    }

    public WXComponent getComponent() {
        return mComponent;
    }

    public VGroup getParent() {
        return mParent;
    }

    public String getRef() {
        return mRef;
    }
}
