/*
 * Draws the image drawable clipped to a rounded rectangle whose eight radius values are held in
 * mRoundFloat, then paints a touch-effect drawable over the whole view. onDraw does not use the
 * ImageView drawing: it turns the drawable into a bitmap, wraps it in a BitmapShader that
 * setUpShader scales to cover the view, and fills the rounded path with that shader. Radii come
 * from XML attributes in the constructor or from the radius setters, each of which replaces the
 * whole array and invalidates. The overlay's state follows the view's drawable state through
 * drawableStateChanged.
 */
package com.huawei.appgallery.foundation.ui.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;

import com.alibaba.weex.R;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.FormatUtils;
import com.huawei.fastapp.Logger;

public class LineImageView extends ImageView {

    private static final int DEFAULT_DIMENSIONS = 1;

    private static final String TAG = "LineImageView";

    /**
     * Reused across draws; setUpShader overwrites it with setScale each time.
     */
    private final Matrix mMatrix = new Matrix();

    // 图片的画笔
    private Paint mBitmapPaint = new Paint();

    // 圆角的半径
    private float[] mRoundFloat;

    // 用于定义的圆角矩形
    private RectF mRoundRect;

    // 裁剪圆角效果画布
    private Path mRoundPath;

    /**
     * Overlay drawn above the image in dispatchDraw; a null value turns it off.
     */
    protected Drawable touchEffectDrawable;

    public LineImageView(Context context) {
        this(context, null);
    }

    public LineImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBitmapPaint.setAntiAlias(true);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.round_image_view, defStyleAttr, 0);
            try {
                int defaultCornerRadius = 0;
                if (typedArray.hasValue(1)) {
                    defaultCornerRadius = typedArray.getDimensionPixelSize(1, 0);
                }
                // 左上角圆角半径
                int cornerTopLeftRadius = typedArray.getDimensionPixelSize(3, defaultCornerRadius);
                // 右上角圆角半径
                int cornerTopRightRadius = typedArray.getDimensionPixelSize(5, defaultCornerRadius);
                // 左下角圆角半径
                int cornerBottomLeftRadius = typedArray.getDimensionPixelSize(2, defaultCornerRadius);
                // 右下角圆角半径
                int cornerBottomRightRadius = typedArray.getDimensionPixelSize(4, defaultCornerRadius);

                touchEffectDrawable = typedArray.hasValue(8)
                        ? typedArray.getDrawable(8)
                        : getResources().getDrawable(R.drawable.round_touch_effect_drawable);

                final boolean isSingleSide = typedArray.hasValue(9)
                        && typedArray.getBoolean(9, false);

                mRoundPath = new Path();
                mRoundRect = new RectF();
                // Single-side mode rounds only the two top corners, both with the default radius,
                // and ignores the per-corner values.
                if (isSingleSide) {
                    mRoundFloat = new float[]{defaultCornerRadius, defaultCornerRadius,
                            defaultCornerRadius, defaultCornerRadius, 0, 0, 0, 0};
                } else {
                    // Path.addRoundRect reads x/y radius pairs in the order top-left, top-right,
                    // bottom-right, bottom-left, hence this order.
                    mRoundFloat = new float[] {cornerTopLeftRadius, cornerTopLeftRadius,
                            cornerTopRightRadius, cornerTopRightRadius, cornerBottomRightRadius,
                            cornerBottomRightRadius, cornerBottomLeftRadius,
                            cornerBottomLeftRadius};
                }
            } catch (RuntimeException e) {
                Logger.e(TAG, "CropRightRoundImageView init(AttributeSet attrs) " + e.getMessage());
            } finally {
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }
        }
    }


    // Bitmap构造Shader
    private void setUpShader() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Bitmap bitmap = drawableToBitamp(drawable);
        if (bitmap == null) {
            return;
        }
        // 构造着色器
        BitmapShader mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        // 拿到bitmap宽
        int bitmapWidth = bitmap.getWidth();
        // 拿到bitmap高
        int bitmapHeight = bitmap.getHeight();
        // 拿到控件宽
        int draWidth = getWidth();
        // 拿到控件高
        int drawHeight = getHeight();
        // 缩放比例
        float scale = Math.max(draWidth * 1.0f / bitmapWidth, drawHeight * 1.0f / bitmapHeight);
        // Shader的变换矩阵设置缩放比例;
        mMatrix.setScale(scale, scale);
        // The larger ratio makes the bitmap cover both dimensions: a 200x100 view over a 100x100
        // bitmap gives ratios 2.0 and 1.0, so scale 2.0 draws it at 200x200 and the lower 100 px
        // fall outside the path. The matrix has no translation, so the overflow is always cut from
        // the right or bottom edge.
        mBitmapShader.setLocalMatrix(mMatrix);
        // 设置着色器
        mBitmapPaint.setShader(mBitmapShader);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // dispatchDraw runs after onDraw, so the overlay lies over the rounded image; the
        // layout-editor preview skips it.
        if (touchEffectDrawable != null && !isInEditMode()) {
            touchEffectDrawable.setBounds(0, 0, getWidth(), getHeight());
            touchEffectDrawable.draw(canvas);
        }
    }

    public int dp2px(int dp) {
        // The result is truncated by the cast: at density 1.5, 5 dp gives 7.5 and becomes 7 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public void drawableStateChanged() {
        if (touchEffectDrawable != null) {
            // Pushing the view's pressed or focused state into the overlay and redrawing is what
            // makes the touch effect react.
            touchEffectDrawable.setState(getDrawableState());
            invalidate();
        }
        super.drawableStateChanged();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // getDrawable():拿到用户设置的图片
        // 其本质返回成员变量mDrawable
        // 在setImageResource() / setImageBitamp() 等设置图片的函数中对mDrawable赋值
        if (getDrawable() == null) {
            return;
        }
        setUpShader();

        mRoundPath.reset();
        // The rect is rebuilt on each draw from the current size, so the path follows resizes.
        mRoundRect.set(0, 0, getWidth(), getHeight());
        mRoundPath.addRoundRect(mRoundRect, mRoundFloat, Path.Direction.CW);

        // Since super.onDraw is not called, scaleType and image matrix settings have no effect;
        // this path fill is the only image output.
        canvas.drawPath(mRoundPath, mBitmapPaint);
    }

    public void setBorderRadius(int borderRadius) {
        // Takes dp, unlike setCornerRadiusDimen, which takes a dimension resource that
        // getDimension already converts to pixels.
        float borderRadiusPx = dp2px(borderRadius);
        mRoundFloat = new float[]{borderRadiusPx, borderRadiusPx,
                borderRadiusPx, borderRadiusPx, borderRadiusPx, borderRadiusPx,
                borderRadiusPx, borderRadiusPx,};
        invalidate();
    }

    public void setCornerRadiusDimen(@DimenRes int cornerRadius) {
        float cornerRadiusValue = getResources().getDimension(cornerRadius);
        mRoundFloat = new float[]{cornerRadiusValue, cornerRadiusValue,
                cornerRadiusValue, cornerRadiusValue, cornerRadiusValue, cornerRadiusValue,
                cornerRadiusValue, cornerRadiusValue};
        invalidate();
    }

    public void setTopLeftBorderRadius(@DimenRes int cornerRadius) {
        float cornerRadiusValue = getResources().getDimension(cornerRadius);
        // On tablets the radius goes to the top-right pair instead of the top-left;
        // setTopRightBorderRadius swaps the same way.
        if (FormatUtils.isTablet(ApplicationWrapper.getInstance().getContext())) {
            mRoundFloat = new float[]{0, 0, cornerRadiusValue, cornerRadiusValue, 0, 0, 
                    0, 0};
        } else {
            mRoundFloat = new float[]{cornerRadiusValue, cornerRadiusValue, 0, 0, 0, 0, 0, 0};
        }
        invalidate();
    }

    public void setTopRightBorderRadius(@DimenRes int cornerRadius) {
        float cornerRadiusValue = getResources().getDimension(cornerRadius);
        if (FormatUtils.isTablet(ApplicationWrapper.getInstance().getContext())) {
            mRoundFloat = new float[]{cornerRadiusValue, cornerRadiusValue, 0, 0, 0, 0, 
                    0, 0};
        } else {
            mRoundFloat = new float[]{0, 0, cornerRadiusValue, cornerRadiusValue, 0, 0, 
                    0, 0};
        }
        invalidate();
    }

    // 将Drawable转换为Bitmap
    private Bitmap drawableToBitamp(Drawable drawable) {
        // 简单且安全的类型转换
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return bitmapDrawable.getBitmap();
        }

        // 新建Bitmap对象
        // Config：创建bitmap的配置
        int width = DEFAULT_DIMENSIONS;
        // Drawables without an intrinsic size, such as a ColorDrawable reporting -1, fall back to
        // a 1x1 px bitmap, which the shader scale then stretches to fill the view.
        if (drawable.getIntrinsicWidth() > 0) {
            width = drawable.getIntrinsicWidth();
        }

        int hight = DEFAULT_DIMENSIONS;
        if (drawable.getIntrinsicHeight() > 0) {
            hight = drawable.getIntrinsicHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(width, hight, Bitmap.Config.ARGB_8888);
        // 设置bitmap的界限
        // 构建Canvas类并关联Bitmap对象
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable paints into whatever bounds it already
        // had.
        drawable.setBounds(0, 0, width, hight);
        // Canvas绘制图片（图片关联Bitmap）
        drawable.draw(canvas);
        return bitmap;
    }

    public void setTouchEffectDrawable(@DrawableRes int drawableId) {
        // Only replaces the overlay; its state is not synced and the view is not invalidated here,
        // so the new drawable shows after the next state change or redraw.
        touchEffectDrawable = getResources().getDrawable(drawableId);
    }
}
