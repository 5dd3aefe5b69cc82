/*
 * Bottom sheet for the share screen: it inflates share_bottom_sheet, holds caller views in its
 * inner container, and slides that container up from below on its first layout. onMeasure records
 * the container's full content height. onLayout uses that height both as the slide offset and,
 * through targetHeight, as the container's fixed height. Tapping the dismiss area finishes the
 * hosting Activity; slideOut only plays the reverse animation.
 */
package com.huawei.fastapp.app.share.view;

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

import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.R;

public class ShareBottomSheet extends LinearLayout {
    public View dismissView;
    public FrameLayout sheetContainer;
    public Context context;
    /**
     * Latest measured height of the container in pixels. It is written in onMeasure and used as
     * the off-screen TranslationY offset for both animations.
     */
    public int contentHeight = 0;
    /**
     * Set on the first layout so the entry animation plays at most once per view instance.
     */
    public boolean hasAnimated = false;
    public boolean shouldAnimate;
    public int targetHeight = 0;

    public ShareBottomSheet(Context context) {
        this(context, null);
    }

    public ShareBottomSheet(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareBottomSheet(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * addContent
     *
     * @param view content
     */
    public void addContent(View view) {
        sheetContainer.addView(view);
    }

    /**
     * slideOut
     */
    public void slideOut() {
        // Moves the container from its resting position down by contentHeight over 200 ms. It does
        // not hide, remove or finish anything, so callers must handle dismissal themselves.
        ObjectAnimator objectAnimator = ObjectAnimator
            .ofFloat(sheetContainer, "TranslationY", 0, contentHeight);
        objectAnimator.setDuration(200);
        objectAnimator.start();
    }

    private void initView() {
        shouldAnimate = true;
        LayoutInflater.from(context).inflate(R.layout.share_bottom_sheet, this, true);
        dismissView = findViewById(R.id.share_dismiss_view);
        dismissView.setVisibility(VISIBLE);
        dismissView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap has an effect only when the view was created with an Activity context;
                // with any other context it does nothing.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        sheetContainer = findViewById(R.id.container);
        if (FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            sheetContainer.setBackgroundColor(context.getResources().getColor(R.color.fastapp_share_sheet_color));
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // With contentHeight 600, the container starts 600 px below its place and moves to 0 over
        // 200 ms. This depends on onMeasure having already set contentHeight.
        if (!hasAnimated && shouldAnimate) {
            hasAnimated = true;
            ObjectAnimator objectAnimator = ObjectAnimator
                .ofFloat(sheetContainer, "TranslationY", contentHeight, 0);
            objectAnimator.setDuration(200);
            objectAnimator.start();
        }
        // targetHeight only grows, so the container keeps its largest measured height and does not
        // shrink when the content does. The params are set only when the height changes: setting them
        // requests another layout, and every layout would then request the next one.
        ViewGroup.LayoutParams layoutParams = sheetContainer.getLayoutParams();
        if (targetHeight != 0 && layoutParams.height != targetHeight) {
            layoutParams.height = targetHeight;
            sheetContainer.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This spec is passed as the height, so UNSPECIFIED lets the container report its full
        // content height whatever space the parent offers.
        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        sheetContainer.measure(widthMeasureSpec, widthSpec);
        int height = sheetContainer.getMeasuredHeight();
        contentHeight = height;

        if (contentHeight > targetHeight) {
            targetHeight = contentHeight;
        }
    }
}
