/*
 * Frame layout hosting rendered content that forwards its size and configuration changes to
 * MediaQueryUtils, together with a weak reference to the owning SDK instance. It passes a flag
 * marking the first size change, so the media-query side can tell the initial layout from later
 * resizes. An orientation change since setSDKInstance clears that flag early.
 */
package com.huawei.quickapp.framework;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.quickapp.framework.mediaquery.MediaQueryUtils;

import java.lang.ref.WeakReference;

public class RenderContainer extends FrameLayout {

    /**
     * Weak so this view does not keep the instance alive; it stays null until setSDKInstance and
     * is handed to MediaQueryUtils in whatever state it is in.
     */
    protected WeakReference<QASDKInstance> mSDKInstance;

    /**
     * True until the first onSizeChanged finishes; reset to false afterwards for good.
     */
    private boolean isInit = true;

    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    public RenderContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenderContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public RenderContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public RenderContainer(Context context) {
        super(context);
    }

    public void setSDKInstance(QASDKInstance sdkInstance) {
        mSDKInstance = new WeakReference<>(sdkInstance);
        // Snapshot of the orientation at binding time; onSizeChanged compares against it and never
        // updates it.
        orientation = getOrientation();
    }


    private int getOrientation() {
        // Falls back to portrait when no instance was set, the instance was collected, or it lacks
        // a context or resources.
        if (mSDKInstance == null ||
            mSDKInstance.get() == null ||
            mSDKInstance.get().getContext() == null ||
            mSDKInstance.get().getContext().getResources() == null) {
            return Configuration.ORIENTATION_PORTRAIT;
        }
        return mSDKInstance.get().getContext().getResources().getConfiguration().orientation;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final ViewGroup parent = (ViewGroup) getParent();
        // If the orientation differs from the snapshot, even the very first size change is
        // reported with isInit false.
        if (orientation != getOrientation()) {
            isInit = false;
        }
        if (parent != null) {
            // For each dimension where the parent's layout params are WRAP_CONTENT, that constant
            // is reported instead of the measured size; for example, a wrapping parent width with
            // w = 1080 reports WRAP_CONTENT for width.
            MediaQueryUtils.viewSizeChanged(
                parent.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT ?
                    ViewGroup.LayoutParams.WRAP_CONTENT : w,
                parent.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT ?
                    ViewGroup.LayoutParams.WRAP_CONTENT : h, isInit,
                mSDKInstance);
        } else {
            MediaQueryUtils.viewSizeChanged(w, h, isInit, mSDKInstance);
        }
        // Cleared after reporting, so every later size change reports false.
        isInit = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MediaQueryUtils.onConfigurationChanged(mSDKInstance);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void dispatchWindowVisibilityChanged(int visibility) {
        super.dispatchWindowVisibilityChanged(visibility);
    }
}
