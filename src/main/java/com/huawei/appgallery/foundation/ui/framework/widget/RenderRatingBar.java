/*
 * Recolors a RatingBar's stars from a CSS rule. When the rule supplies a single "fontColor",
 * onRenderReady tints one star drawable resource twice: once with the full color and once through
 * ColorUtil.getColor(color, 0.3f). It rasterizes each tint with drawableToBitmap.
 * buildRatingBarDrawables then turns three bitmaps into a three-layer LayerDrawable of tiled,
 * rounded shapes tagged with the ids RatingBar looks up, and that drawable becomes the progress
 * drawable. Nothing is kept between calls, so each render builds new bitmaps and drawables.
 */
package com.huawei.appgallery.foundation.ui.framework.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RatingBar;

import com.huawei.appgallery.foundation.tools.color.ColorUtil;
import com.huawei.appgallery.foundation.tools.drawable.DrawableTools;
import com.huawei.appgallery.foundation.ui.css.CSSRule;
import com.huawei.appgallery.foundation.ui.css.CSSViewProxy;
import com.huawei.appgallery.foundation.ui.css.RenderListener;
import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSMonoColor;
import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSValue;

public class RenderRatingBar extends RatingBar implements RenderListener {

    /**
     * Number of layers: background, secondary progress and progress. buildRatingBarDrawables reads
     * this many entries from its bitmap array.
     */
    private static final int LAYER_NUM = 3;

    public RenderRatingBar(Context context) {
        super(context);
    }

    public RenderRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenderRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RenderRatingBar(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Builds one layer per bitmap in the order of ids, so the array must hold at least LAYER_NUM
     * bitmaps, with the background first and the progress last.
     */
    private Drawable buildRatingBarDrawables(Bitmap[] bitmaps) {
        int background = android.R.id.background;
        int secondId = android.R.id.secondaryProgress;
        int progressId = android.R.id.progress;
        int[] ids = new int[]{background, secondId, progressId};
        float r1 = 5f;
        float r2 = 5f;
        float r3 = 5f;
        float r4 = 5f;
        float r5 = 5f;
        float r6 = 5f;
        float r7 = 5f;
        float r8 = 5f;
        // Eight corner radii given as x/y pairs, 5 px on each of the four corners, shared by every
        // layer.
        float[] rec = new float[]{r1, r2, r3, r4, r5, r6, r7, r8};
        Drawable[] layers = new Drawable[LAYER_NUM];
        for (int i = 0; i < LAYER_NUM; i++) {
            Shape mShape = new RoundRectShape(rec, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(mShape);
            // REPEAT along x tiles the single star across the bar's width, one copy per star.
            // CLAMP along y repeats the edge pixels if the bar is taller than the bitmap.
            BitmapShader bitmapShader = new BitmapShader(bitmaps[i], Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            Paint paint = shapeDrawable.getPaint();
            paint.setShader(bitmapShader);

            // Left gravity with horizontal clipping reveals the layer from the left in proportion
            // to its level; for example, level 5000 of 10000 shows the left half.
            ClipDrawable clipDrawable = new ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            // The background layer stays unclipped, so every empty star is drawn beneath the
            // progress layers.
            if (i == 0) {
                layers[i] = shapeDrawable;
            } else {
                layers[i] = clipDrawable;
            }
        }
        LayerDrawable layerDrawable = new LayerDrawable(layers);

        // ProgressBar finds the secondary and progress layers by these ids when it sets their clip
        // levels.
        for (int i = 0; i < LAYER_NUM; i++) {
            layerDrawable.setId(i, ids[i]);
        }
        return layerDrawable;
    }

    /**
     * Draws the drawable once at its intrinsic size. The intrinsic width and height must be
     * positive, because Bitmap.createBitmap rejects zero or negative sizes.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // A drawable that is not fully opaque gets ARGB_8888 so the transparent pixels around the
        // star are kept; an opaque one uses the smaller RGB_565.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Applies the rule's "fontColor" only when it is a CSSMonoColor. Any other value, or a missing
     * style declaration, leaves the current stars unchanged, and the method returns false on every
     * path.
     */
    @Override
    public boolean onRenderReady(CSSViewProxy viewProxy) {

        CSSRule cssRule = viewProxy.getRule();
        if (cssRule.getStyleDeclaration() == null) {
            return false;
        }
        CSSValue colorValue = cssRule.getStyleDeclaration().getPropertyValue("fontColor");
        if (colorValue != null && colorValue instanceof CSSMonoColor) {
            int color = ((CSSMonoColor) colorValue).getColor();

            // Both tints start from the same drawable resource, so empty and filled stars share
            // shape and size and the tiled layers line up.
            Drawable hollowDrawable = DrawableTools.getTintDrawable(getResources().getDrawable(1896351824),
                    ColorUtil.getColor(color, 0.3f));
            Drawable progressDrawable = DrawableTools.getTintDrawable(getResources().getDrawable(1896351824), color);

            Bitmap hollowBitmap = drawableToBitmap(hollowDrawable);
            Bitmap secondaryBitmap = drawableToBitmap(hollowDrawable);
            Bitmap progressBitmap = drawableToBitmap(progressDrawable);

            // Background and secondary progress use the faded star, progress uses the full-color star
            Drawable finalDrawable = buildRatingBarDrawables(new Bitmap[]{hollowBitmap, secondaryBitmap, progressBitmap});
            // Replaces any earlier progress drawable, so a re-render with a new color simply
            // rebuilds all three layers.
            setProgressDrawable(finalDrawable);
        }

        return false;
    }
}
