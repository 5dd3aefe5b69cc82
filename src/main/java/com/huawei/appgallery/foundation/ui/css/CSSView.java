/*
 * Applies a CSSRule tree to a view hierarchy. render walks the views depth-first. For each view
 * carrying a selector marker, it resolves that selector against the wrapped rule and hands the
 * matching rule to the adapter registered for the view's class. Views can take part through
 * listener interfaces: they can observe the start of rendering, veto their own styling, or stop
 * the descent into their children.
 */
package com.huawei.appgallery.foundation.ui.css;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.ui.css.adapter.RenderAdapterRegister;

public class CSSView {
    private View view;
    private CSSRule rule;

    /**
     * The local rule found below shadows the field. The field stays the root used for every
     * lookup.
     */
    private void renderChildView(@NonNull View view) {
        if (view instanceof IRenderStartListener) {
            ((IRenderStartListener) view).onRenderStart(rule);
        }
        String selectorText = CSSSelectorMarker.get(view);
        if (selectorText != null) {
            CSSRule rule = new CSSSelector(selectorText).getRule(this.rule);
            // Views whose selector resolves to no rule are left unstyled, but their children are
            // still visited.
            if (rule != null) {
                if (view instanceof RenderListener) {
                    // The view sees a proxy of itself and the matched rule, and it is styled only
                    // when it returns true.
                    if (((RenderListener) view).onRenderReady(new CSSViewProxy(view, rule))) {
                        renderImpl(view, rule);
                    }
                } else renderImpl(view, rule);
            }
        }
        boolean isRenderChild = true;
        // A container reporting false here keeps its whole subtree unrendered, although the
        // container itself was already styled above.
        if (view instanceof IRenderChildEnable) {
            isRenderChild = ((IRenderChildEnable) view).isRenderEnabled();
        }
        if (view instanceof ViewGroup && isRenderChild) {
            ViewGroup parent = (ViewGroup) view;
            int size = parent.getChildCount();
            for (int i = 0; i < size; i++) renderChildView(parent.getChildAt(i));
        }
    }

    private CSSView renderImpl(@NonNull View view, @NonNull CSSRule rule) {
        // The adapter is chosen by the view's runtime class and built fresh on every call.
        RenderAdapterRegister.get(view.getClass()).create(view).render(view, rule);
        return this;
    }

    public CSSView(@NonNull View view, @NonNull CSSRule rule) {
        this.view = view;
        this.rule = rule;
    }

    public static CSSView wrap(@NonNull View view, @NonNull CSSRule rule) {
        return new CSSView(view, rule);
    }
    public CSSRule getRule() {
        return rule;
    }
    public View getView() {
        return view;
    }

    public CSSView render() {
        renderChildView(view);
        return this;
    }
    public CSSView render(boolean renderChild) {
        // With false, the wrapped rule is applied directly to the root view only. There is no
        // selector lookup and no traversal of children.
        if (!renderChild) renderImpl(view, rule);
        else render();
        return this;
    }
}
