/*
 * Wraps a ScrollView that holds at most one child, which is stretched to fill it. Scroll changes
 * are turned into onReachTop, onReachBottom or onPageScroll events sent over the bridge to the
 * root node, and each one also schedules the root's deferred appearance pass. Binding an appear or
 * disappear watch registers an AppearanceHelper in the root's map and triggers the same pass. The
 * vertical offset is saved and restored under scroll_y.
 */
package com.huawei.quickapp.framework.ui.component;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.ui.view.ScrollView;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.util.HashMap;
import java.util.Map;

public class Scroller extends QAVContainer<com.huawei.quickapp.framework.ui.view.ScrollView> implements MixScrollable, ScrollView.ScrollViewListener {
    private static final String TAG = "Scroller";
    /**
     * Key under which onSaveInstanceState stores the raw scroll offset and onRestoreInstanceState
     * reads it back.
     */
    private static final String SCROLL_Y = "scroll_y";

    private ScrollView scrollView;

    public Scroller(QASDKInstance instance, String ref, QAVContainer parent) {
        super(instance, ref, parent);
    }

    /**
     * Type 0 means appear and 1 means disappear, as the bind methods pass them. With no host view
     * nothing is registered. Otherwise the helper for the ref is created if absent, its watch for
     * that type is set or cleared, and a root appearance pass is scheduled.
     */
    private void bindEvents(int type, QAComponent component, boolean add) {
        Map<String, AppearanceHelper> fireComps = getRootComponent().getAppearanceComponents();
        if (component.getHostView() == null) {
            return;
        }
        AppearanceHelper helper = ActivityUtils.castTo(fireComps.get(component.getRef()), AppearanceHelper.class, true);
        if (helper == null) {
            helper = new AppearanceHelper(component);
            fireComps.put(component.getRef(), helper);
        }

        ActivityUtils.castTo(helper, AppearanceHelper.class, false).setWatchEvent(type, add);

        handleAppearEvent();
    }

    private void handleAppearEvent() {
        getRootComponent().handleAppearEvent();
    }

    @Override
    public void addChild(QAComponent child, int index) {
        // A second child throws, keeping the single-child rule of a scroll view.
        if (getChildCount() > 0) {
            throw new IllegalStateException("ScrollView can host only one direct child");
        }
        super.addChild(child, index);
    }

    @Override
    public void addView(View view, int index) {
        // The child is forced to match the scroller in both directions and is given the card-root
        // id.
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            view.setLayoutParams(layoutParams);
            view.setId(R.id.qk_scroller_cardroot);
        }
        super.addView(view, index);
    }

    @Override
    public void bindAppearEvent(QAComponent c) {
        bindEvents(0, c, true);
    }

    @Override
    public void bindDisappearEvent(QAComponent c) {
        bindEvents(1, c, true);
    }

    @Override
    public ScrollView createViewImpl() {
        scrollView = new ScrollView(mContext);
        scrollView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.addScrollViewListener(this);
        ViewTreeObserver viewTreeObserver = scrollView.getViewTreeObserver();
        // Runs once: on the first global layout it triggers an appearance pass, removes itself and
        // calls calculateScrollableY.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                handleAppearEvent();
                if (scrollView != null) {
                    scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    scrollView.calculateScrollableY();
                }
            }
        });
        return scrollView;
    }

    /**
     * Emits one event per call, based on t converted to quick app pixels: onReachTop at 0,
     * onReachBottom when it equals getMaxScrollableY, and otherwise onPageScroll with params
     * {scrollTop}. For example, a converted 120 with a maximum of 800 sends onPageScroll with
     * scrollTop 120.
     */
    public void onPageScrollChange(com.huawei.quickapp.framework.ui.view.ScrollView scrollView, int l, int t, int oldLeft, int oldTop) {
        if (scrollView.getChildAt(0) == null) {
            return;
        }
        int maxScrollableY = scrollView.getMaxScrollableY();
        int scrollY = (int) QAViewUtils.getQuickAppPxByReal(getInstance(), t);
        if (scrollY == 0) {
            onScrollEventChanged("onReachTop", null);
        } else if (scrollY == maxScrollableY) {
            onScrollEventChanged("onReachBottom", null);
        } else {
            JSONObject json = new JSONObject();
            json.put("scrollTop", scrollY);

            Map<String, Object> params = new HashMap<>();
            params.put("params", json);
            onScrollEventChanged("onPageScroll", params);
        }
    }

    @Override
    public void onRestoreInstanceState(Map saved) {
        // Restores only when the key is present and the host view exists.
        if (saved != null && saved.get(SCROLL_Y) != null && mHost != null) {
            ((ScrollView) mHost).setScrollY(ActivityUtils.castTo(saved.get(SCROLL_Y), Integer.class, true).intValue());
        }
    }

    @Override
    public void onSaveInstanceState(Map savedState) {
        if (mHost != null) {
            savedState.put(SCROLL_Y, ((ScrollView) mHost).getScrollY());
        }
    }

    @Override
    public void onScrollChanged(ScrollView scrollView, int l, int t, int oldLeft, int oldTop) {
        // Every scroll both reports the page event and schedules an appearance pass.
        onPageScrollChange(scrollView, l, t, oldLeft, oldTop);
        handleAppearEvent();
    }

    public void onScrollEventChanged(final String event, final Map params) {
        // Events target the node "_root" of the parent's instance.
        QABridgeManager.getInstance().fireEventOnNode(getParent().getInstanceId(),
                "_root", null, event, params, null);
    }

    @Override
    public void unbindAppearEvent(QAComponent c) {
        bindEvents(0, c, false);
    }

    @Override
    public void unbindDisappearEvent(QAComponent c) {
        bindEvents(1, c, false);
    }
}
