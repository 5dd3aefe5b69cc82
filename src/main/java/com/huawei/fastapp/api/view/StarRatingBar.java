/*
 * A RatingBar that hosts a WXComponent and stretches its star images to any size the layout gives,
 * rather than needing nine-patch images. onMeasure loads default star drawables when no star
 * bitmap is set, then sizes the view from one star's aspect ratio times the star count.
 * onSizeChanged rescales the background, progress and secondary images to the final size and
 * installs them in the progress LayerDrawable. setComponent must run before the first measure,
 * because the component is read there without a null check.
 */
package com.huawei.fastapp.api.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.widget.RatingBar;

import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.YogaUtil;
import com.taobao.weex.ui.view.ComponentHost;
import com.taobao.weex.utils.WXViewUtils;

/**
 * 相比系统原生RatingBar，区别在于支持设置任意尺寸的星形背景及进度图片，而不是只支持9-patch图片背景
 */
public class StarRatingBar extends RatingBar implements ComponentHost {
    private static final String TAG = "FastRatingBarCard";
    private static final int SCREEN_WIDTH = WXViewUtils.getScreenWidth();
    private static final int SCREEN_HEIGHT = WXViewUtils.getScreenHeight();
    private WXComponent component;
    private Drawable starBackground;
    private Drawable starForeground;
    private Drawable starSecondary;
    /**
     * Reference star image for the ratio and scale factors: the bitmap from the last setter given
     * a BitmapDrawable, or the default background loaded in onMeasure.
     */
    private Bitmap starBitmap;
    /**
     * Null when the inherited progress drawable is not a LayerDrawable, and then onSizeChanged
     * never replaces the star images.
     */
    private LayerDrawable layerDrawable;

    public StarRatingBar(Context context) {
        super(context);

        Drawable progressDrawable = getProgressDrawable();
        if (progressDrawable instanceof LayerDrawable) {
            layerDrawable = (LayerDrawable) progressDrawable;
        }
    }

    /**
     * Scales a bitmap star and tiles it across, clamping vertically, so one image fills the whole
     * row. A null drawable becomes transparent and any other non-bitmap drawable yields null. With
     * setClip the result is clipped from the start, so the progress level reveals only the rated
     * part.
     */
    private Drawable scaleDrawable(Drawable drawable, boolean setClip, float scaleX, float scaleY) {
        Drawable dstDrawable = null;
        if (null == drawable) {
            dstDrawable = new ColorDrawable(Color.TRANSPARENT);
        } else if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                            matrix, true));
            dstDrawable = bitmapDrawable;
            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT,
                    Shader.TileMode.CLAMP); // 横向平铺以绘制多颗星
            if (setClip) {
                dstDrawable = new ClipDrawable(dstDrawable,
                        Gravity.START,
                        ClipDrawable.HORIZONTAL);
            }
        } else {
            FastAppLog.debug(TAG, "Other cases.");
        }
        return dstDrawable;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        DrawableStateHelper.syncDrawableState(this, this.component);
    }

    @Override
    public WXComponent getComponent() {
        return component;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean isWidthDefined = component.isWidthDefined();
        boolean isHeightDefined = component.isHeightDefined();
        // Captured before the defaults load, so a first measure with no bitmap set takes its
        // natural size from the background's intrinsic size.
        boolean isStarBitmapAvailable = this.starBitmap != null;
        if (null == starBitmap) {
            // Defaults load only while no star bitmap is set; once a setter has supplied one,
            // layers left unset stay null and draw transparent.
            Resources res = getResources();
            starBackground = res.getDrawable(R.drawable.cp3_rate_star_big_off_emui);
            starForeground = res.getDrawable(R.drawable.cp3_rate_star_big_on_emui);
            starSecondary = res.getDrawable(R.drawable.cp3_rate_star_big_half_emui);
            if (starBackground instanceof BitmapDrawable) {
                starBitmap = ((BitmapDrawable) starBackground).getBitmap();
            }
        }

        // Width-to-height ratio of the whole row: five 40 by 40 stars give 5, so a defined width
        // of 200 yields height 40 and a defined height of 30 yields width 150.
        float ratio = getNumStars() * starBitmap.getWidth() * 1.0f / starBitmap.getHeight();
        YogaNode yogaNode = YogaUtil.getYogaNode(this);
        if (isWidthDefined) {
            if (!isHeightDefined) {
                int width = (null == yogaNode) ? getLayoutParams().width
                        : Math.round(yogaNode.getWidth().value);
                int height = Math.round(width / ratio);
                setMeasuredDimension(Math.min(width, SCREEN_WIDTH),
                        Math.min(height, SCREEN_HEIGHT));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            if (isHeightDefined) {
                int height = (null == yogaNode) ? getLayoutParams().height
                        : Math.round(yogaNode.getHeight().value);
                int width = Math.round(height * ratio);
                setMeasuredDimension(Math.min(width, SCREEN_WIDTH),
                        Math.min(height, SCREEN_HEIGHT));
            } else {
                // With neither dimension defined the row keeps its natural size, five 40 by 40
                // stars giving 200 by 40, capped at the screen size.
                int width;
                int height;
                if (isStarBitmapAvailable) {
                    width = getNumStars() * starBitmap.getWidth();
                    height = starBitmap.getHeight();
                } else {
                    width = getNumStars() * starBackground.getIntrinsicWidth();
                    height = starBackground.getIntrinsicHeight();
                }
                setMeasuredDimension(Math.min(width, SCREEN_WIDTH),
                        Math.min(height, SCREEN_HEIGHT));
            }
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldW, int oldH) {
        // A size of zero or less, or no bitmap or layer drawable, leaves the current images in
        // place.
        if (null != starBitmap && null != layerDrawable && width > 0 && height > 0) {
            // Per-star scale: a 100 by 20 view with five 40 by 40 stars gives scaleX 100 / 5 / 40
            // = 0.5 and scaleY 20 / 40 = 0.5, so each tiled star is 20 by 20.
            float scaleX = width * 1.0f / getNumStars() / starBitmap.getWidth();
            float scaleY = height * 1.0f / starBitmap.getHeight();
            layerDrawable.setDrawableByLayerId(android.R.id.background,
                    scaleDrawable(starBackground, false, scaleX, scaleY));
            layerDrawable.setDrawableByLayerId(android.R.id.progress,
                    scaleDrawable(starForeground, true, scaleX, scaleY));
            layerDrawable.setDrawableByLayerId(android.R.id.secondaryProgress,
                    scaleDrawable(starSecondary, true, scaleX, scaleY));
            layerDrawable.setBounds(0, 0, width, height);

            // 先置零再恢复，以刷新评分显示
            float rating = getRating();
            setRating(0);
            setRating(rating);
        }
    }

    @Override
    public void setComponent(WXComponent component) {
        this.component = component;
    }

    /**
     * Each setter stores its drawable and, for a BitmapDrawable, makes its bitmap the new
     * reference, so all three images should share one size. Any other drawable keeps the previous
     * reference.
     */
    public void setStarBackground(Drawable drawable) {
        this.starBackground = drawable;
        if (starBackground instanceof BitmapDrawable) {
            starBitmap = ((BitmapDrawable) starBackground).getBitmap();
        }
    }

    public void setStarForeground(Drawable drawable) {
        this.starForeground = drawable;
        if (starForeground instanceof BitmapDrawable) {
            starBitmap = ((BitmapDrawable) starForeground).getBitmap();
        }
    }

    public void setStarSecondary(Drawable drawable) {
        this.starSecondary = drawable;
        if (starSecondary instanceof BitmapDrawable) {
            starBitmap = ((BitmapDrawable) starSecondary).getBitmap();
        }
    }
}
