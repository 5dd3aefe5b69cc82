/*
 * A photo view built on FrescoPhotoView that also carries a Fresco DraweeHolder for its whole
 * lifetime. Every constructor funnels into the three-argument one, which builds the holder once
 * and clears the background to transparent. loadImage shows an optional progress bar and hides it
 * again when the load callback fires. Window attach and detach, including temporary detach, are
 * forwarded to the holder so its attached state follows the view's. Touch handling and drawable
 * verification both consult the holder besides the superclass.
 */
package com.huawei.fastapp.api.module.media.imgviewer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ProgressBar;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.huawei.fastapp.api.module.media.fresophotoview.FrescoPhotoView;
import com.huawei.fastapp.api.module.media.fresophotoview.ImageLoadListener;

public class MyPhotoView extends FrescoPhotoView{

    private DraweeHolder<GenericDraweeHierarchy> draweeHolder;

    public MyPhotoView(Context context) {
        this(context, null);
    }

    public MyPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors both end here, so init runs exactly once per
     * construction.
     */
    public MyPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init() {
        // The null check means init never replaces a holder that already exists.
        if (draweeHolder == null) {
            draweeHolder = DraweeHolder.create(new GenericDraweeHierarchyBuilder(getResources()).build(), getContext());
        }
        // A transparent background lets whatever lies behind the view show around the image.
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void loadImage(final String url, ResizeOptions resizeOptions, final ProgressBar progressBar) {
        // A null bar is allowed: the image still loads, just without a loading indicator.
        if (progressBar != null)
            progressBar.setVisibility(ProgressBar.VISIBLE);
        // The bar is hidden whatever the result flag says, so it also disappears after a failed
        // load.
        setPhotoUri(url, new ImageLoadListener() {
            @Override
            public void onLoadFinished(boolean result, String tag) {
                if (progressBar != null) {
                    progressBar.setVisibility(ProgressBar.GONE);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onAttach and onDetach are paired across the window and temporary-detach callbacks, so
        // the holder is attached exactly while the view is.
        draweeHolder.onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        draweeHolder.onDetach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        draweeHolder.onAttach();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        draweeHolder.onDetach();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The holder sees the event first, and super.onTouchEvent runs only when the holder does
        // not consume it.
        return draweeHolder.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected boolean verifyDrawable(Drawable dr) {
        // Drawables the superclass accepts count as this view's own, as does the holder's
        // top-level drawable.
        return super.verifyDrawable(dr) || dr == draweeHolder.getHierarchy().getTopLevelDrawable();
    }

}
