/*
 * A FrameLayout that reports its own scroll-offset changes to one optional ScrollChangeListener,
 * so outside code can react when this container scrolls.
 */
package com.huawei.fastapp.webapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.ScrollChangeListener;

public class WebviewContainerView extends FrameLayout {

    /**
     * Only one listener is held; each setOnScrollChangeListener call replaces the previous one,
     * and null turns forwarding off.
     */
    public ScrollChangeListener scrollListener;

    public WebviewContainerView(@NonNull Context context) {
        super(context);
    }

    public WebviewContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WebviewContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WebviewContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Forwarding happens after the framework's handling and passes the same new and old
        // offsets unchanged.
        if(scrollListener!=null){
            scrollListener.onScrollChanged(l,t,oldl,oldt);
        }
    }

    public void setOnScrollChangeListener(ScrollChangeListener scrollListener) {
        this.scrollListener = scrollListener;
    }

}
