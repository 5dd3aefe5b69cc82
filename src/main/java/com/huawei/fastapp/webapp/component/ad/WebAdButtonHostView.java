package com.huawei.fastapp.webapp.component.ad;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Host view of the ad button component: a frame that holds its one WebAdButtonView, filling it.
 */
public class WebAdButtonHostView extends FrameLayout {
    private WebAdButtonView adButtonView;

    public WebAdButtonHostView(Context context) {
        super(context);
    }

    public void setAdButtonView(WebAdButtonView view) {
        removeAllViews();
        adButtonView = view;
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
