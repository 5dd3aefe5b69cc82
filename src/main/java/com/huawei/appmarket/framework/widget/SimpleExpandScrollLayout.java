package com.huawei.appmarket.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * An ExpandScrollLayout whose scrolling content (a list or a pager) is handed in from code and
 * placed below the head.
 */
public class SimpleExpandScrollLayout extends ExpandScrollLayout {
    private View contentView;

    public SimpleExpandScrollLayout(Context context) {
        super(context);
    }

    public SimpleExpandScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentView(View view) {
        if (view == null || view == contentView) {
            return;
        }
        if (contentView != null) {
            removeView(contentView);
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        contentView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
