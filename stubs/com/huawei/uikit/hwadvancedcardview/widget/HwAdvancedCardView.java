// Stand-in for the maker's UI kit card view (outside code): a plain FrameLayout whose shadow is the
// view's elevation.
package com.huawei.uikit.hwadvancedcardview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HwAdvancedCardView extends FrameLayout {
    private static final float[] SHADOW_ELEVATION_DP = {2.0f, 4.0f, 8.0f, 16.0f};

    private boolean shadowEnabled;

    private int shadowSize;

    private int shadowStyle;

    public HwAdvancedCardView(Context context) {
        super(context);
    }

    public HwAdvancedCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwAdvancedCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shadow off: no elevation; on: the elevation of the chosen size (0 smallest .. 3 largest).
     */
    public void setShadowEnabled(boolean enabled) {
        shadowEnabled = enabled;
        applyShadow();
    }

    public void setShadowSize(int size) {
        shadowSize = Math.max(0, Math.min(size, SHADOW_ELEVATION_DP.length - 1));
        applyShadow();
    }

    /**
     * The kit's shadow colour style; the plain view draws the system shadow for every style.
     */
    public void setShadowStyle(int style) {
        shadowStyle = style;
    }

    private void applyShadow() {
        float density = getResources().getDisplayMetrics().density;
        setElevation(shadowEnabled ? SHADOW_ELEVATION_DP[shadowSize] * density : 0.0f);
    }
}
