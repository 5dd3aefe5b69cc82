/*
 * Share bottom sheet: a translucent mask that closes the hosting Activity when tapped, above a
 * container frame that callers fill through addContent. onMeasure finds the container's natural
 * content height and keeps the largest one seen. The first onLayout slides the container up from
 * below by that height over 200 ms. Every layout after that pins the container to the largest
 * height. slideOut plays the reverse slide but neither removes the view nor finishes the Activity.
 */
package com.huawei.appmarket.service.share.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.huawei.appmarket.hiappbase.R;

/**
 * 分享自定义底部弹层
 *
 */
public class ShareBottomSheet extends LinearLayout {

    private FrameLayout container;

    /**
     * Latest natural container height; both animations use it as the slide distance.
     */
    private int measuredHeight = 0;

    /**
     * pendingEnter is only ever true; entered is what limits the enter animation to one run.
     */
    private boolean pendingEnter = true;

    private boolean entered = false;

    /**
     * Only grows, so the container never shrinks after taller content has been measured.
     */
    private int maxHeight = 0;

    private View maskView;

    private Context context;

    public ShareBottomSheet(Context context) {
        this(context, null);
    }

    public ShareBottomSheet(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareBottomSheet(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        pendingEnter = true;
        LayoutInflater.from(context).inflate(R.layout.share_bottom_sheet, this, true);
        //半透明遮罩，点击整个页面可以退出
        maskView = (View) findViewById(R.id.share_mask_view);
        maskView.setVisibility(View.VISIBLE);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when the context is not an Activity.
                if (ShareBottomSheet.this.context instanceof Activity) {
                    ((Activity) ShareBottomSheet.this.context).finish();
                }
            }
        });
        container = (FrameLayout) findViewById(R.id.share_container);
        container.setBackgroundColor(context.getResources().getColor(R.color.share_bg));
    }

    public void addContent(View view) {
        container.addView(view);
    }

    /**
     * onMeasure()在onLayout()前面执行
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // UNSPECIFIED height makes the container report its full content height regardless of the
        // parent's bounds. For example, 600 px of content inside a 400 px parent still measures
        // 600.
        container.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        measuredHeight = container.getMeasuredHeight();
        if (measuredHeight > maxHeight) {
            maxHeight = measuredHeight;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // This runs at the first layout, after onMeasure has set measuredHeight. The container
        // starts measuredHeight pixels below its place and moves up to 0.
        if (!entered && pendingEnter) {
            entered = true;
            //底部分享框滑动
            ObjectAnimator enterAnimator = ObjectAnimator.ofFloat(
                    container, "TranslationY", measuredHeight, 0);
            enterAnimator.setDuration(200);
            enterAnimator.start();
        }
        // Skipped until some measure has found a nonzero height.
        if (maxHeight != 0) {
            //调整底部分享框的高度
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.height = maxHeight;
            container.setLayoutParams(params);
        }
    }

    /**
     * 底部分享框滑动
     */
    public void slideOut() {
        //底部分享框滑动
        ObjectAnimator exitAnimator = ObjectAnimator.ofFloat(
                container, "TranslationY", 0, measuredHeight);
        exitAnimator.setDuration(200);
        exitAnimator.start();
    }
}
