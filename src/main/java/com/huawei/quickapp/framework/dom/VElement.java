/*
 * Virtual DOM node linking a ref string to its QAComponent, its VDocument and its parent VGroup;
 * REF_DOC and REF_BODY are the fixed refs of the document root and the body.
 */
package com.huawei.quickapp.framework.dom;

import com.huawei.quickapp.framework.ui.component.QAComponent;

public class VElement {

    public static final String REF_DOC = "-1";
    public static final String REF_BODY = "-2";

    QAComponent mComponent;
    protected VDocument mDoc;
    protected String mRef;
    /**
     * Set by VGroup.addChild and cleared by VGroup.removeChild.
     */
    protected VGroup mParent;

    public VElement(VDocument doc, String ref, QAComponent component) {
        mDoc = doc;
        mRef = ref;
        mComponent = component;
    }

    public QAComponent getComponent() {
        return mComponent;
    }

    public VGroup getParent() {
        return mParent;
    }

    public String getRef() {
        return mRef;
    }
}
