/*
 * Binds a view to a CSS rule. render wraps the given view, or the bound one, with the stored rule
 * through CSSView and returns the proxy for chaining.
 */
package com.huawei.appgallery.foundation.ui.css;

import android.view.View;

/**
 * CSS代理器
 */
public class CSSViewProxy {

    private View view;

    private CSSRule rule;

    public CSSViewProxy(View view, CSSRule rule) {

        this.view = view;
        this.rule = rule;
    }

    public CSSViewProxy render(View view) {

        CSSView.wrap(view, rule).render(false);
        return this;
    }

    public CSSViewProxy render() {

        return render(view);
    }

    public CSSRule getRule() {
        return rule;
    }

    public View getView() {
        return view;
    }
}
