/*
 * A LinearLayout that wraps an inflated header layout, holding a content area and a loading text
 * line. The height of that inner layout can be set directly and read back as the visible height.
 * Both constructors inflate the layout and register a one-shot global layout callback, which tells
 * an optional listener that the first layout pass has ended. Visibility changes apply to both the
 * content area and the view itself.
 */
package com.huawei.appmarket.service.infoflow.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.AppLogger;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class HeaderView extends LinearLayout {

    public static final String TAG = "HeaderView";

    public LinearLayout rootLayout;

    public LinearLayout headerContent;

    public HwTextView loadingTextView;

    public OnLayoutEndListener layoutEndListener;

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HeaderView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Runs from both constructors, so every instance has rootLayout, headerContent and
     * loadingTextView set before any other method is called.
     */
    public final void initView(Context context) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(
            1896678297, null);
        headerContent = (LinearLayout) rootLayout.findViewById(1896482079);
        loadingTextView = (HwTextView) rootLayout.findViewById(1896482081);
        ScreenUiHelper.setViewLayoutScreenMargin(loadingTextView);
        // Adding rootLayout with LinearLayout params is what lets setVisibleHeight cast its params
        // to LinearLayout.LayoutParams.
        addView(rootLayout, lp);
        ViewTreeObserver vto = getViewTreeObserver();
        if (vto != null) {
            // Notify the listener once, after the first layout pass
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver observer = getViewTreeObserver();
                    if (observer != null) {
                        // The callback unregisters itself on its first run, so a listener set
                        // after the first layout is never notified.
                        observer.removeOnGlobalLayoutListener(this);
                    }
                    if (layoutEndListener != null) {
                        layoutEndListener.onLayoutEnd();
                    }
                }
            });
        }
    }

    /**
     * Negative heights are logged and clamped, so -20 becomes 0 and the header collapses rather
     * than taking a negative layout height.
     */
    public void setVisibleHeight(int height) {
        if (height < 0) {
            AppLogger.warn(TAG, "setVisibleHeight, height = " + height);
            height = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
        lp.height = height;
        rootLayout.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        // Returns the raw layout-param value, which stays WRAP_CONTENT (-2) until setVisibleHeight
        // is first called.
        return rootLayout.getLayoutParams().height;
    }

    public View getHeaderContent() {
        return this.headerContent;
    }

    @Override
    public void setVisibility(int visibility) {
        // The content area is hidden explicitly as well as this view, so the content stays hidden
        // even while the view is shown again.
        headerContent.setVisibility(visibility);
        super.setVisibility(visibility);
    }

    public interface OnLayoutEndListener {
        void onLayoutEnd();
    }

    public void setILayoutEndListener(OnLayoutEndListener listener) {
        this.layoutEndListener = listener;
    }

    public void setLoadingTextVisible(int visibility) {
        if (loadingTextView != null) {
            loadingTextView.setVisibility(visibility);
        }
    }

    /**
     * Empty tips are ignored and leave the current text and visibility as they are. Non-empty tips
     * also make the loading text visible.
     */
    public void setLoadingTips(String loadingTips) {
        if (TextUtils.isEmpty(loadingTips) || loadingTextView == null) {
            return;
        }
        loadingTextView.setText(loadingTips);
        if (loadingTextView.getVisibility() != View.VISIBLE) {
            loadingTextView.setVisibility(View.VISIBLE);
        }
    }
}
