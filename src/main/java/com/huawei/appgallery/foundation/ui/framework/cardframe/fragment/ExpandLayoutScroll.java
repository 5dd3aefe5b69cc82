/*
 * Answers the scroll layout's is-child-on-top check by passing it to a nested scroll listener. The
 * listener is held through a weak reference, so the checker does not keep it alive. Once the
 * listener is collected, or was null, the answer is false.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.fragment;

import com.huawei.appgallery.foundation.ui.framework.listener.INestedScrollListener;
import com.huawei.appmarket.framework.widget.ExpandScrollLayout;

import java.lang.ref.WeakReference;

public class ExpandLayoutScroll implements ExpandScrollLayout.ChildTopChecker {
    private WeakReference<INestedScrollListener> scrollListenerRef;

    public ExpandLayoutScroll(INestedScrollListener scrollListener) {
        this.scrollListenerRef = new WeakReference<>(scrollListener);
    }

    @Override
    public boolean isChildOnTop() {
        WeakReference<INestedScrollListener> weakReference = this.scrollListenerRef;
        if (weakReference != null) {
            INestedScrollListener scrollListener = weakReference.get();
            if (scrollListener != null) {
                return scrollListener.isChildOnTop();
            }
            return false;
        }
        return false;
    }
}
