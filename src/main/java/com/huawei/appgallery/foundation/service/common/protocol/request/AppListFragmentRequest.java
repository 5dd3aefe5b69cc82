/*
 * Holds the extra settings of a list fragment request on top of BaseListFragmentRequest, each kept
 * in a field with a plain getter and setter that does no checks.
 */
package com.huawei.appgallery.foundation.service.common.protocol.request;

import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.BaseListFragmentRequest;

public class AppListFragmentRequest extends BaseListFragmentRequest {
    private String aId;
    /**
     * Stays false until setSingleFragment(true) is called.
     */
    private boolean isSingleFragment;
    /**
     * Null until set, since no default text is filled in here.
     */
    private String noDataText;

    public String getAId() {
        return this.aId;
    }

    public String getNoDataText() {
        return this.noDataText;
    }

    public boolean isSingleFragment() {
        return this.isSingleFragment;
    }

    public void setAId(String aId) {
        this.aId = aId;
    }

    public void setNoDataText(String noDataText) {
        this.noDataText = noDataText;
    }

    public void setSingleFragment(boolean isSingleFragment) {
        this.isSingleFragment = isSingleFragment;
    }
}
