/*
 * Mutable holder that keeps a DOM action together with the document, action applier, SDK instance
 * and insert index it is applied with, so they can be passed as one unit. Fields are public and
 * also reachable through getters and setters, and the constructor sets none of them.
 */
package com.huawei.fastapp;

import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.VDocument;
import com.huawei.quickapp.framework.dom.VDomActionApplier;
import com.huawei.quickapp.framework.dom.action.FastDomAction;

/**
 * "action -> document &  actionApplier
 * instance insertIndex" 的关系保持一致
 *
 */
public class DomActionHolder {

    public FastDomAction action;
    public VDocument document;
    public VDomActionApplier actionApplier;
    /**
     * Stays -1 until setInsertIndex assigns a value; the holder never validates it.
     */
    public int insertIndex = -1;
    public QASDKInstance instance;

    public FastDomAction getAction() {
        return action;
    }

    public VDocument getDocument() {
        return document;
    }

    public VDomActionApplier getActionApplier() {
        return actionApplier;
    }

    public int getInsertIndex() {
        return insertIndex;
    }

    public QASDKInstance getInstance() {
        return instance;
    }

    public void setAction(FastDomAction action) {
        this.action = action;
    }

    public void setDocument(VDocument document) {
        this.document = document;
    }

    public void setActionApplier(VDomActionApplier actionApplier) {
        this.actionApplier = actionApplier;
    }

    public void setInsertIndex(int insertIndex) {
        this.insertIndex = insertIndex;
    }

    public void setInstance(QASDKInstance instance) {
        this.instance = instance;
    }
}
