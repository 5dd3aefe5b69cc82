/*
 * Hosts a caller-supplied view in a bottom panel above a mask, slides the panel up once on the
 * first layout, and slides it back down on request. The constructor inflates the layout, makes a
 * tap on the mask finish the hosting Activity, and picks a dark or white panel background from a
 * system property. onMeasure measures the container with no height limit and records that height,
 * keeping the largest value seen as maxHeight. onLayout uses the recorded height as the start
 * offset of the entry animation and pins the container to maxHeight.
 */
package com.huawei.quickgame.quickmodule.api.service.share.view;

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

import com.huawei.fastapp.CommonUtils;

/**
 * 分享底部面板view
 */
public class ThirdShareBottomSheet extends LinearLayout {
    private FrameLayout container;
    private View maskView;
    private Context mContext;
    /**
     * Height the container asks for with no height limit, refreshed on every measure pass; both
     * animations use it as the off-screen offset.
     */
    private int containerHeight = 0;
    private boolean isPlayAnim;
    /**
     * Set on the first layout so the entry animation runs once per view instance, even though
     * onLayout runs many times.
     */
    private boolean hasStartAnim = false;
    // 底部面板最大高度
    private int maxHeight = 0;

    public ThirdShareBottomSheet(Context context) {
        this(context, null);
    }

    public ThirdShareBottomSheet(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThirdShareBottomSheet(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        isPlayAnim = true;
        LayoutInflater.from(context).inflate(R.layout.activity_third_share, this, true);

        maskView = (View) findViewById(R.id.mask_view);
        maskView.setVisibility(VISIBLE);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the area outside the panel closes the host only when the view was
                // created with an Activity context; otherwise the tap does nothing.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });

        container = (FrameLayout) findViewById(R.id.container);

        container.setBackgroundColor(isDarkThemeEnabled() ? context.getResources().getColor(R.color.black_bg_dark)
                : context.getResources().getColor(R.color.white));
    }

    public void initData(View view) {
        container.addView(view);
    }

    /**
     * 系统是否为深色模式
     *
     * @return 深色模式时为true
     */
    public static boolean isDarkThemeEnabled() {
        boolean result = false;
        try {
            // Any exception while reading the property leaves the result false, so the white
            // background is the fallback.
            result = "dark".equals(CommonUtils.getSystemProperty("persist.deep.theme_0"));
        } catch (Exception ex) {
        }
        return result;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (!hasStartAnim && isPlayAnim) {
            hasStartAnim = true;
            // Starts the panel shifted down by its full measured height, e.g. 600 px, and moves it
            // to 0 over 200 ms, so it appears to rise from the bottom edge.
            ObjectAnimator animator = ObjectAnimator.ofFloat(container, "TranslationY", containerHeight, 0);
            animator.setDuration(200);
            animator.start();
        }

        // 赋值最大高度到布局
        if (maxHeight != 0) {
            // Fixes the container to the largest height measured so far; because maxHeight only
            // grows, the panel keeps its height when its content gets shorter.
            ViewGroup.LayoutParams lp = container.getLayoutParams();
            lp.height = maxHeight;
            container.setLayoutParams(lp);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // An UNSPECIFIED height spec lets the container report its full content height, whatever
        // space the parent gives this view.
        int specSize = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        container.measure(widthMeasureSpec, specSize);
        containerHeight = container.getMeasuredHeight();

        // 当前View的高度，作为面板最大高度
        if (containerHeight > maxHeight) {
            maxHeight = containerHeight;
        }
    }

    public void runEndAnim() {
        // Reverse of the entry animation; it only moves the panel and does not finish the Activity
        // or remove the view.
        ObjectAnimator animator = ObjectAnimator.ofFloat(container, "TranslationY", 0, containerHeight);
        animator.setDuration(200);
        animator.start();
    }
}
