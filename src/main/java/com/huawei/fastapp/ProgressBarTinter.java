/*
 * Reads indeterminateDrawable and progressDrawable from a ProgressBar's layout attributes and
 * installs rebuilt copies of them. Each bitmap layer becomes a rounded ShapeDrawable painted by a
 * BitmapShader. Progress layers are also wrapped in a horizontal ClipDrawable, so the bar's level
 * decides how much of the tile shows. The rebuild recurses through wrapper and layer drawables,
 * while animation frames are rebuilt one by one. The first bitmap met on this path is kept in
 * tileBitmap.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

/**
 * ProgressBarTinter
 *
 */
public class ProgressBarTinter {
    /**
     * attributes read from the layout
     */
    public static final int[] ATTRS = new int[] {
            android.R.attr.indeterminateDrawable,
            android.R.attr.progressDrawable
    };

    /**
     * ProgressBar
     */
    public final ProgressBar progressBar;

    /**
     * first bitmap used as a progress tile
     */
    public Bitmap tileBitmap;

    /**
     * ProgressBar
     *
     * @param progressBar the progress bar to style
     */
    public ProgressBarTinter(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * RoundRectShape
     *
     * @return RoundRectShape
     */
    public final Shape createRoundRectShape() {
        // The same radius fills all eight values, an x and y pair for each of the four corners, so
        // every corner gets the same 5-pixel rounding.
        float radius = 5;
        float[] outerRadius = new float[]{radius, radius, radius, radius,
                radius, radius, radius, radius};
        // Null inset and inner radii make a solid rounded rectangle with no hole cut out.
        RoundRectShape roundRectShape = new RoundRectShape(outerRadius, null, null);
        return roundRectShape;
    }

    /**
     * Stays null until tintDrawable has processed a BitmapDrawable.
     */
    public Bitmap getTileBitmap() {
        return this.tileBitmap;
    }

    /**
     * applyAttributes
     *
     * @param attrs AttributeSet
     * @param defStyleAttr default style attr
     */
    public void applyAttributes(AttributeSet attrs, int defStyleAttr) {
        // The indexes read below follow ATTRS order: 0 is indeterminateDrawable and 1 is
        // progressDrawable.
        StyledAttributes a = StyledAttributes.obtain(progressBar.getContext(), attrs, ATTRS, defStyleAttr, 0);

        // Set indeterminateDrawable
        Drawable flatIndeterminateDrawable = a.getDrawable(0);
        if (flatIndeterminateDrawable != null) {
            progressBar.setIndeterminateDrawable(wrapAnimationDrawable(flatIndeterminateDrawable));
        }

        // Set progressDrawable
        Drawable flatProgressDrawable = a.getDrawable(1);
        if (flatProgressDrawable != null) {
            progressBar.setProgressDrawable(tintDrawable(flatProgressDrawable, false));
        }
        a.recycle();
    }

    /**
     * tintDrawable
     *
     * @param drawable Drawable
     * @param shouldBeBackground boolean
     * @return Drawable
     */
    @VisibleForTesting
    public Drawable tintDrawable(Drawable drawable, boolean shouldBeBackground) {
        // The wrapper is changed in place, so this branch falls through and returns the same
        // wrapper object.
        if (drawable instanceof WrapperDrawable) {
            WrapperDrawable wrapper = (WrapperDrawable) drawable;
            Drawable wrappedDrawable = wrapper.getWrapped();
            if (wrappedDrawable != null) {
                wrapper.setWrapped(tintDrawable(wrappedDrawable, shouldBeBackground));
            }
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            // The incoming flag is not passed down; each layer gets its own. Layers [background,
            // secondaryProgress, progress] get false, true, true, so only the two progress layers
            // are clipped.
            final int count = layerDrawable.getNumberOfLayers();
            Drawable[] outDrawables = new Drawable[count];

            for (int i = 0; i < count; i++) {
                final int id = layerDrawable.getId(i);
                outDrawables[i] = tintDrawable(layerDrawable.getDrawable(i),
                        id == android.R.id.progress || id == android.R.id.secondaryProgress);
            }

            // A new LayerDrawable is needed because the layer drawables are replaced. Ids are
            // copied so ProgressBar can still find the progress layers by id to set their levels.
            LayerDrawable newLayerDrawable = new LayerDrawable(outDrawables);
            for (int i = 0; i < count; i++) {
                newLayerDrawable.setId(i, layerDrawable.getId(i));
                // Layer gravity, size and insets can only be read and set from API 23; below that,
                // only ids carry over.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LayerDrawableApi23.copyLayerAttributes(layerDrawable, newLayerDrawable, i);
                }
            }
            return newLayerDrawable;
        } else if (drawable instanceof BitmapDrawable) {
            final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            final Bitmap tileBitmap = bitmapDrawable.getBitmap();
            // Only the first bitmap is kept; later bitmaps are rendered but do not replace it.
            if (this.tileBitmap == null) {
                this.tileBitmap = tileBitmap;
            }

            final ShapeDrawable shapeDrawable = new ShapeDrawable(createRoundRectShape());

            Drawable tintedDrawable = shapeDrawable;
            // REPEAT tiles the bitmap across the width, while CLAMP stretches its edge row down
            // the height.
            final BitmapShader bitmapShader = new BitmapShader(tileBitmap,
                    Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            shapeDrawable.getPaint().setShader(bitmapShader);
            // The source paint's color filter is copied, so any tint on the original bitmap
            // survives.
            shapeDrawable.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());

            // A left-gravity horizontal ClipDrawable shows a share of its width equal to
            // level/10000. For example, progress 30 of max 100 gives level 3000, so the left 30%
            // is drawn.
            return shouldBeBackground ? new ClipDrawable(tintedDrawable, Gravity.LEFT,
                    ClipDrawable.HORIZONTAL) : tintedDrawable;
        }
        // Drawables of any other type are returned unchanged.
        return drawable;
    }

    /**
     * wrapAnimationDrawable
     *
     * @param animationDrawable Drawable
     * @return Drawable
     */
    public final Drawable wrapAnimationDrawable(Drawable animationDrawable) {
        // If the drawable is an animation, we tint each of the frames of the animation
        if (animationDrawable instanceof AnimationDrawable) {
            // Only AnimationDrawable is rebuilt; any other indeterminate drawable is returned as
            // is.
            AnimationDrawable aDrawable = (AnimationDrawable) animationDrawable;
            final int frames = aDrawable.getNumberOfFrames();

            AnimationDrawable newDrawable = new AnimationDrawable();
            // The one-shot flag and each frame's duration are copied, so timing matches the source
            // animation.
            newDrawable.setOneShot(aDrawable.isOneShot());

            for (int i = 0; i < frames; i++) {
                Drawable frame = tintDrawable(aDrawable.getFrame(i), true);
                // Frames come back as ClipDrawables, which at level 0 draw nothing; 10000 is the
                // full level, so each frame is drawn whole.
                frame.setLevel(10000);
                newDrawable.addFrame(frame, aDrawable.getDuration(i));
            }
            // The container's level is set to 10000 as well, so the frames it shows are drawn in
            // full.
            newDrawable.setLevel(10000);
            animationDrawable = newDrawable;
        }
        return animationDrawable;
    }

    @RequiresApi(23)
    public static class LayerDrawableApi23 {
        /**
         * Copies gravity, size and all inset values of one layer index from src to dest. Both
         * drawables need a layer at that index.
         */
        public static void copyLayerAttributes(LayerDrawable src, LayerDrawable dest, int index) {
            dest.setLayerGravity(index, src.getLayerGravity(index));
            dest.setLayerWidth(index, src.getLayerWidth(index));
            dest.setLayerHeight(index, src.getLayerHeight(index));
            dest.setLayerInsetLeft(index, src.getLayerInsetLeft(index));
            dest.setLayerInsetRight(index, src.getLayerInsetRight(index));
            dest.setLayerInsetTop(index, src.getLayerInsetTop(index));
            dest.setLayerInsetBottom(index, src.getLayerInsetBottom(index));
            dest.setLayerInsetStart(index, src.getLayerInsetStart(index));
            dest.setLayerInsetEnd(index, src.getLayerInsetEnd(index));
        }
    }
}
