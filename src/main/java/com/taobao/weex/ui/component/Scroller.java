/*
 * Scrollable container holding a single child that fills its ScrollView, and the bridge between
 * scrolling and appear/disappear tracking. Binding or unbinding an appear (0) or disappear (1)
 * event sets a watch flag on an AppearanceHelper kept in the root's map under the component's ref,
 * then asks the root to recheck visibility; that check is also requested after the first global
 * layout and on each scroll change. The vertical scroll offset is saved to and restored from the
 * instance-state map.
 */
package com.taobao.weex.ui.component;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.IntentUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.view.ScrollView;

import java.util.Map;

public class Scroller extends WXVContainer<ScrollView> implements MixScrollable, ScrollView.ScrollViewListener {
    private static final String SCROLL_Y = "scroll_y";
    private ScrollView scrollView;

    public Scroller(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
    }

    @Override
    public void addChild(WXComponent child, int index) {
        // Any call while a child already exists throws IllegalStateException, so at most one child
        // is ever added.
        if (getChildCount() > 0) {
            throw new IllegalStateException("ScrollView can host only one direct child");
        }

        super.addChild(child, index);
    }

    @Override
    public void addView(View child, int index) {
        // Forces the child to fill the scroll view on both axes, reusing its own params object
        // when it has one, and gives it the yoga_root id.
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        child.setLayoutParams(params);
        child.setId(R.id.yoga_root);
        super.addView(child, index);
    }

    @Override
    protected ScrollView createViewImpl() {
        scrollView = new ScrollView(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        scrollView.setLayoutParams(layoutParams);
        scrollView.addScrollViewListener(this);
        // One-shot listener: the first global layout triggers an appear check so components
        // visible from the start are reported without scrolling, then it removes itself.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                handleAppearEvent();
                if (Scroller.this.scrollView != null) {
                    Scroller.this.scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        return scrollView;
    }

    @Override
    public void bindAppearEvent(WXComponent component) {
        bindEvents(0, component, true);
    }

    @Override
    public void bindDisappearEvent(WXComponent component) {
        bindEvents(1, component, true);
    }

    /**
     * event selects appear (0) or disappear (1), and isWatch turns watching on or off; unbinding
     * goes through the same path with false.
     */
    private void bindEvents(int event, WXComponent component, boolean isWatch) {
        Map<String, AppearanceHelper> callback = getRootComponent().getAppearanceComponents();
        // A component with no host view yet is not registered, so binding before its view exists
        // has no effect.
        if (component.getHostView() == null) {
            return;
        }

        // The helper is looked up by ref and created only when missing, so the appear and
        // disappear bindings of one component share one helper.
        AppearanceHelper helper = IntentUtils.cast(callback.get(component.getRef()), AppearanceHelper.class, true);
        if (helper == null) {
            helper = new AppearanceHelper(component);
            callback.put(component.getRef(), helper);
        }
        AppearanceHelper helper1 = IntentUtils.cast(helper, AppearanceHelper.class, false);
        helper1.setWatchEvent(event, isWatch);
        // Every binding change reschedules the root's visibility check.
        handleAppearEvent();
    }

    private void handleAppearEvent() {
        getRootComponent().handleAppearEvent();
    }

    @Override
    protected void onSaveInstanceState(Map map) {
        // Saves the vertical offset under scroll_y; nothing is saved before the host view exists.
        if (mHost != null) {
            map.put(SCROLL_Y, mHost.getScrollY());
        }
    }

    @Override
    protected void onRestoreInstanceState(Map map) {
        // Restores only when a saved offset is present in the map.
        if (map != null && map.get(SCROLL_Y) != null) {
            mHost.setScrollY(IntentUtils.cast(map.get(SCROLL_Y), Integer.class, true));
        }
    }

    @Override
    public void unbindAppearEvent(WXComponent component) {
        bindEvents(0, component, false);
    }

    @Override
    public void unbindDisappearEvent(WXComponent component) {
        bindEvents(1, component, false);
    }

    @Override
    public void onScrollChanged(ScrollView v, int l, int t, int oldL, int oldT) {
        handleAppearEvent();
    }
}
