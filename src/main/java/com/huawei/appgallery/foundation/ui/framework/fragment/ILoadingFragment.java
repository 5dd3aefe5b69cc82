/*
 * Contract for a fragment that shows a loading state, changes its visibility and ends loading with
 * an error message or a return code.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment;

public interface ILoadingFragment {

    void setVisibility(int visibility);

    void stopLoading(String errorMsg, boolean showTestNearNodata);

    void stopLoading(int rtnCode, boolean showTestNearNodata);
}
