/*
 * Pairs a transition name with the view it labels, the element type that
 * CardSharedElement.getShareElements returns. Both fields start null and change only through the
 * setters.
 */
package com.huawei.appgallery.foundation.ui.framework.cardkit.listener;

import android.view.View;

public class ShareElementInfo {
    private String transitionName;

    private View transitionView;

    public String getTransitionName() {
        return transitionName;
    }

    public View getTransitionView() {
        return transitionView;
    }

    public void setTransitionName(String transitionName) {
        this.transitionName = transitionName;
    }

    public void setTransitionView(View transitionView) {
        this.transitionView = transitionView;
    }
}
