/*
 * Photo view that keeps an extra DraweeHolder beside the one its parent manages. It forwards
 * attach, detach, temporary-detach and touch events to that holder, and it counts the holder's
 * top-level drawable as its own. loadPhotoWithProgress shows an optional progress bar and hides it
 * once the final result arrives, whether the load succeeded or failed.
 */
package com.huawei.fastapp.api.module.media.imgviewer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.huawei.fastapp.ImageLoadCallback;
import com.huawei.fastapp.api.module.media.fresophotoview.FrescoPhotoView;

public class FastPhotoView extends FrescoPhotoView {

    /**
     * Built once in initDraweeHolder from a default hierarchy; the lifecycle and touch overrides
     * dereference it without a null check.
     */
    public DraweeHolder<GenericDraweeHierarchy> draweeHolder;

    public FastPhotoView(Context context) {
        // The one- and two-argument constructors chain down to the three-argument one, so every
        // path calls initDraweeHolder.
        this(context, null);
    }

    public FastPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDraweeHolder();
    }

    public final void initDraweeHolder() {
        // The holder is created only once, but each call still sets a transparent background.
        if (draweeHolder == null) {
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
            GenericDraweeHierarchy draweeHierarchy = builder.build();
            draweeHolder = DraweeHolder.create(draweeHierarchy, getContext());
        }
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void loadPhotoWithProgress(final String imageId, final ResizeOptions resizeOptions,
                                      final ProgressBar progressBar) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        loadPhoto(imageId, new ImageLoadCallback() {
            @Override
            public void onResult(boolean resultCode, String uri) {
                // onResult runs for both success and failure, so the bar hides either way;
                // intermediate images leave it shown.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The holder attaches after the parent's attach and detaches after the parent's detach.
        draweeHolder.onAttach();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        draweeHolder.onDetach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        // Temporary detach is paired the same way as a full one, so the holder's attached state
        // follows the view's.
        draweeHolder.onAttach();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        draweeHolder.onDetach();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The holder sees the event first; if it consumes it, the parent's onTouchEvent is
        // skipped.
        return draweeHolder.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public boolean verifyDrawable(Drawable drawable) {
        // The view's own drawables and the holder's top-level drawable are reported as
        // belonging to this view.
        return super.verifyDrawable(drawable)
                || drawable == draweeHolder.getHierarchy().getTopLevelDrawable();
    }
}
