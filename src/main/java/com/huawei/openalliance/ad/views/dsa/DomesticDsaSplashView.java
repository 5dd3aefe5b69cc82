/*
 * Extends DomesticDsaView so that, after the parent's Code(Context) has run, the view held in B
 * gets an equal margin on all four sides and an elevation. Both values come from fixed constants
 * passed through w.V with the context. The four constructors only forward to the parent.
 */
package com.huawei.openalliance.ad.views.dsa;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.huawei.openalliance.ad.utils.w;

/**
 * Splash variant of {@link DomesticDsaView} that adds margins and elevation to the DSA view.
 */
public class DomesticDsaSplashView extends DomesticDsaView {

    /**
     * Given to w.V once, and the single result is used for the left, top, right and bottom
     * margins.
     */
    private static final int MARGIN_DP = 12;

    private static final int ELEVATION_DP = 5;

    public DomesticDsaSplashView(Context context) {
        super(context);
    }

    public DomesticDsaSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DomesticDsaSplashView(Context context,
            AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DomesticDsaSplashView(Context context,
            AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public void Code(Context context) {
        // The parent's setup runs first, and B is only adjusted after it; when B is null the extra
        // styling is skipped.
        super.Code(context);
        if (B != null) {
            // The cast requires B's layout params to be LinearLayout.LayoutParams, so any other
            // params type throws ClassCastException here.
            final LinearLayout.LayoutParams tvDsaLayoutParams =
                    (LinearLayout.LayoutParams) B.getLayoutParams();
            int margin = w.V(getContext(),
                    MARGIN_DP);
            tvDsaLayoutParams.setMargins(margin, margin, margin, margin);
            // Setting the params again makes the changed margins take effect.
            B.setLayoutParams(tvDsaLayoutParams);
            B.setElevation(w.V(getContext(),
                    ELEVATION_DP));
        }
    }
}
