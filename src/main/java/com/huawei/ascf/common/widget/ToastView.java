/*
 * A vertical, centered overlay that inflates an icon, a loading spinner and a text view, and
 * starts hidden. setImage picks what the top of the overlay shows from one string, and setMask
 * decides whether the overlay swallows touches. Hiding goes through hideRunnable on a main-thread
 * Handler, and cancelHide removes any pending run of it; detaching from the window cancels it too.
 */
package com.huawei.ascf.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

/**
 * 浮层
 *
 */
public class ToastView extends LinearLayout {
    private ImageView imageView;
    private ProgressBar progressBar;
    private TextView textView;
    private Handler handler;

    private final Runnable hideRunnable = this::hide;

    public ToastView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public ToastView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ToastView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Returns true for every event, so the overlay consumes each touch and views behind it do not
     * receive it.
     */
    private static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }

    /**
     * 设置浮层图片
     *
     * @param image 图片
     */
    private void setImage(String image) {
        // Null or empty hides both icon and spinner; "success" shows the bundled drawable;
        // "loading" shows only the spinner; any other text is handed to Glide as the image source.
        if (TextUtils.isEmpty(image)) {
            imageView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else if ("success".equals(image)) {
            imageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            imageView.setImageResource(R.drawable.ic_toast_success);
        } else if ("loading".equals(image)) {
            imageView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            Glide.with(imageView).load(image).into(imageView);
        }
    }

    /**
     * 设置Mask，用来拦截点击事件
     *
     * @param mask boolean
     */
    private void setMask(boolean mask) {
        if (mask) {
            // A method reference to consumeTouch; passing null removes the listener so touches
            // pass through again.
            this.setOnTouchListener(ToastView::consumeTouch);
        } else {
            this.setOnTouchListener(null);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        cancelHide();
        super.onDetachedFromWindow();
    }

    private void initViews(Context context) {
        setVisibility(GONE);

        this.setGravity(Gravity.CENTER);
        this.setOrientation(LinearLayout.VERTICAL);

        View.inflate(context, R.layout.layout_toast_view, this);
        imageView = findViewById(R.id.toast_view_icon);
        progressBar = findViewById(R.id.toast_view_loading);
        textView = findViewById(R.id.toast_view_text);
        // Bound to the main looper, so callbacks posted to it, such as hideRunnable, run on the UI
        // thread whatever thread posts them.
        handler = new Handler(Looper.getMainLooper());
    }

    private void hide() {
        this.setVisibility(GONE);
    }

    public void cancelHide() {
        if (handler != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }
}
