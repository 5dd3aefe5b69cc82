/*
 * Provides an overlay FrameLayout that inflates a layout with an icon and a text line. setLoading
 * toggles the overlay between visible with the icon rotating and gone with the rotation cleared.
 * Every setLoading call also forces the view's layout params to match its parent in both width and
 * height. Because the view is clickable, it consumes touches on itself while visible.
 */
package com.baidu.poly.widget.toast;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.poly.R;

public class ToastLoadingView extends FrameLayout {

    private ImageView loadingView;
    private TextView textView;
    private boolean mIsLoading;
    /**
     * Loaded once in initView and reused each time loading starts.
     */
    private Animation rotateAnimation;

    public ToastLoadingView(Context context) {
        this(context,null);
    }

    public ToastLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToastLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.poly_sdk_toast_loading_view, this, true);
        loadingView = findViewById(R.id.poly_sdk_toast_loading_icon);
        textView = findViewById(R.id.poly_sdk_toast_text);

        // loading动画
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.poly_sdk_loading_animation_toast);

        // Being clickable makes taps on the visible overlay stop here instead of reaching the
        // views beneath it.
        setClickable(true);
    }

    private void modifyLayoutParams() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Before the view has a parent, its layout params are null, so new params are set.
        // Otherwise the existing object is changed in place and takes effect on the next layout
        // pass.
        if (layoutParams == null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            setLayoutParams(params);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    public boolean getIsLoading() {
        return mIsLoading;
    }

    public void setLoading(boolean isLoading) {
        // fullLoading view高度占满
        modifyLayoutParams();
        // The flag is recorded even when the state is unchanged, so getIsLoading reports the last
        // requested state.
        mIsLoading = isLoading;
        if (isLoading) {
            setVisibility(View.VISIBLE);
            loadingView.startAnimation(rotateAnimation);
        } else {
            // The rotation is cleared before the view is hidden, so no animation keeps running on
            // a view that is gone.
            loadingView.clearAnimation();
            setVisibility(View.GONE);
        }
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
