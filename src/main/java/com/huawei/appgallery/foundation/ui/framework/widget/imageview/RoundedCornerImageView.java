/*
 * ImageView that loads a bitmap through Glide, clips it with EachRoundedCorners and draws a
 * touch-feedback drawable over its content. Corner radii come from XML attributes at construction
 * and can be replaced by the raduis methods. The other builder methods forward to the single
 * glideRequest or store a value. Nothing loads until into() is called, which adds the placeholder,
 * disk cache strategy and corner transformation and targets this view.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * how to use:
 * <pre>
 *     roundedCornerImageView
 *             .raduis(16, 16, 0, 0)
 *             .diskCacheStrategy(DiskCacheStrategy.NONE)
 *             .load("http://images.example/image.png")
 *             .into();
 * </pre>
 */
public class RoundedCornerImageView extends ImageView {

    private static final String TAG = "RoundedCornerImageView";

    /**
     * Created once per view in the constructor; every builder call forwards to this same request
     * rather than starting a new one.
     */
    private RequestBuilder<Bitmap> glideRequest;
    /**
     * Only feeds the XML corner defaults and raduis(int); the transformation reads the four corner
     * fields.
     */
    private int radius;
    private int cornerTopLeft;
    private int cornerTopRight;
    private int cornerBottomLeft;
    private int cornerBottomRight;
    private int resourceId;
    /**
     * Used as the disk cache strategy on every into() unless diskCacheStrategy changes it.
     */
    private DiskCacheStrategy strategy = DiskCacheStrategy.RESOURCE;

    private Drawable touchEffectDrawable;

    public RoundedCornerImageView(Context context) {
        this(context, null);
    }

    public RoundedCornerImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedCornerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        glideRequest = Glide.with(getContext()).asBitmap();
        TypedArray ta =
                context.obtainStyledAttributes(attrs, R.styleable.round_image_view, defStyleAttr, 0);
        // A missing android:radius gives 0, so corners without their own attribute stay square.
        radius = ta.hasValue(R.styleable.round_image_view_android_radius) ? ta.getDimensionPixelSize(
                R.styleable.round_image_view_android_radius,
                0) : 0;

        // Each corner attribute overrides the shared radius; with radius 8dp and only
        // cornerRadiusTopLeft set to 0, every corner but the top-left is rounded.
        cornerTopLeft =
                ta.getDimensionPixelSize(R.styleable.round_image_view_cornerRadiusTopLeft, radius);

        cornerTopRight =
                ta.getDimensionPixelSize(R.styleable.round_image_view_cornerRadiusTopRight, radius);

        cornerBottomLeft =
                ta.getDimensionPixelSize(R.styleable.round_image_view_cornerRadiusBottomLeft,
                        radius);

        cornerBottomRight =
                ta.getDimensionPixelSize(R.styleable.round_image_view_cornerRadiusBottomRight,
                        radius);

        if (ta.hasValue(R.styleable.round_image_view_touchDrawable)) {
            touchEffectDrawable = ta.getDrawable(
                    R.styleable.round_image_view_touchDrawable);
        } else {
            // Without a touchDrawable attribute the view falls back to R.drawable.touch_effection,
            // so a default overlay is used.
            touchEffectDrawable = getResources().getDrawable(R.drawable.touch_effection);
        }
        // Returns the TypedArray for reuse; no attribute can be read from ta after this.
        ta.recycle();
    }

    /**
     * Applies the stored disk cache strategy and the transformation, then starts the load into
     * this view; only into() calls it.
     */
    private void into(Transformation<Bitmap> transformation) {
        glideRequest.diskCacheStrategy(strategy)
                .transform(transformation).into(this);
    }

    public RoundedCornerImageView apply(RequestOptions options) {
        glideRequest.apply(options);
        return this;
    }

    public RoundedCornerImageView diskCacheStrategy(DiskCacheStrategy strategy) {
        this.strategy = strategy;
        return this;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Drawn after super so the overlay sits on top of the image; skipped in the layout editor.
        if (touchEffectDrawable != null && !isInEditMode()) {
            touchEffectDrawable.setBounds(0, 0, getWidth(), getHeight());
            touchEffectDrawable.draw(canvas);
        }
    }

    @Override
    public void drawableStateChanged() {
        if (touchEffectDrawable != null) {
            // Copies the view's current drawable state to the overlay and invalidates so
            // dispatchDraw repaints it in that state.
            touchEffectDrawable.setState(getDrawableState());
            invalidate();
        }

        super.drawableStateChanged();
    }

    public RoundedCornerImageView error(int resourceId) {
        glideRequest.error(resourceId);
        return this;
    }

    public RoundedCornerImageView listener(RequestListener listener) {
        glideRequest.listener(listener);
        return this;
    }

    public RoundedCornerImageView load(String url) {
        glideRequest.load(url);
        return this;
    }

    public RoundedCornerImageView load(File file) {
        glideRequest.load(file);
        return this;
    }

    public RoundedCornerImageView load(Bitmap bitmap) {
        glideRequest.load(bitmap);
        return this;
    }

    public RoundedCornerImageView load(Integer resourceId) {
        glideRequest.load(resourceId);
        return this;
    }

    public RoundedCornerImageView override(int width, int height) {
        glideRequest.override(width, height);
        return this;
    }

    /**
     * Only stored here; it reaches Glide when into() runs.
     */
    public RoundedCornerImageView placeholder(@DrawableRes int resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    public RoundedCornerImageView raduis(int radius) {
        this.radius = radius;
        raduis(radius, radius, radius, radius);
        return this;
    }

    /**
     * Arguments run top-left, top-right, bottom-left, bottom-right, unlike EachRoundedCorners,
     * which takes bottom-right before bottom-left; into() reorders them.
     */
    public RoundedCornerImageView raduis(int cornerTopLeft, int cornerTopRight,
                                         int cornerBottomLeft,
                                         int cornerBottomRight) {
        this.cornerTopLeft = cornerTopLeft;
        this.cornerTopRight = cornerTopRight;
        this.cornerBottomLeft = cornerBottomLeft;
        this.cornerBottomRight = cornerBottomRight;
        return this;
    }

    public void into() {
        // The placeholder goes in through its own RequestOptions; without a placeholder call,
        // resourceId is still 0.
        glideRequest.apply(new RequestOptions()
                .placeholder(resourceId)
        );
        // Corners are passed in the transformation's clockwise order, so raduis(16, 16, 0, 0)
        // becomes EachRoundedCorners(16, 16, 0, 0) and rounds only the top.
        into(new EachRoundedCorners(cornerTopLeft, cornerTopRight, cornerBottomRight, cornerBottomLeft));
    }
}
