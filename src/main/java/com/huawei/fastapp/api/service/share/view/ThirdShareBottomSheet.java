/*
 * Bottom sheet that inflates a fixed layout holding a close button and a content frame, colors the
 * frame by the system dark-theme property, and slides the frame in on its first layout. onMeasure
 * records the frame's natural height in sheetHeight and the largest such height in maxHeight.
 * onLayout then uses sheetHeight as the slide distance and pins the frame's height to maxHeight.
 * The close button finishes the host only when the context is an Activity.
 */
package com.huawei.fastapp.api.service.share.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.fastapp.ActivityUtils;

public class ThirdShareBottomSheet extends LinearLayout {
    public View closeButton;
    public FrameLayout container;

    public Context context;
    public boolean animateOnLayout;

    public int sheetHeight = 0;
    public boolean animated = false;

    public ThirdShareBottomSheet(Context context) {
        this(context, null);
    }

    public ThirdShareBottomSheet(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThirdShareBottomSheet(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // Enables the one-time slide-in in onLayout; the animated flag then keeps it from
        // repeating.
        animateOnLayout = true;
        LayoutInflater.from(context).inflate(1896678274, this, true);

        closeButton = findViewById(1896483259);
        closeButton.setVisibility(VISIBLE);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a non-Activity context, such as an application context, a click has no
                // effect.
                if (!(context(ThirdShareBottomSheet.this) instanceof Activity)) {
                    return;
                }
                ((Activity) context(ThirdShareBottomSheet.this)).finish();
            }
        });
        container = (FrameLayout) findViewById(1896483252);

        int bgColor;
        if (isDarkTheme()) {
            bgColor = context.getResources().getColor(1896221781);
        } else {
            bgColor = context.getResources().getColor(1896221780);
        }
        container.setBackgroundColor(bgColor);
    }

    public int maxHeight = 0;

    /**
     * True only when the system property reads exactly "dark"; any exception from the lookup
     * yields false, so the light color is used.
     */
    public static boolean isDarkTheme() {
        boolean isDarkText;
        try {
            // isDarkText is the flag for dark theme.
            isDarkText = "dark".equals(ActivityUtils.getSystemProperty("persist.deep.theme_0"));
        } catch (Exception e) {
            isDarkText = false;
        }
        return isDarkText;
    }

    public static Context context(ThirdShareBottomSheet bottomSheet) {
        return bottomSheet.context;
    }

    public void addContent(View contentView) {
        container.addView(contentView);
    }

    /**
     * Slides the frame down by its measured height over 200 ms; the view stays attached and is
     * only translated, not removed.
     */
    public void animateHide() {
        ObjectAnimator animation = ObjectAnimator.ofFloat(container, "TranslationY", 0, sheetHeight);
        animation.setDuration(200);
        animation.start();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!animated && animateOnLayout) {
            animated = true;
            // Android measures before layout, so sheetHeight already holds the frame height here;
            // the frame starts one full height below and slides up to 0.
            ObjectAnimator animation = ObjectAnimator.ofFloat(container, "TranslationY", sheetHeight, 0);
            animation.setDuration(200);
            animation.start();
        }
        // Zero means no nonzero height has been measured yet; after that the frame keeps its
        // tallest measured height, e.g. heights 300 then 200 leave it at 300.
        if (maxHeight != 0) {
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.height = maxHeight;
            container.setLayoutParams(params);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An UNSPECIFIED height spec lets the frame report its full content height whatever limits
        // the parent sets.
        container.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        sheetHeight = container.getMeasuredHeight();
        if (sheetHeight > maxHeight) {
            maxHeight = sheetHeight;
        }
    }
}
