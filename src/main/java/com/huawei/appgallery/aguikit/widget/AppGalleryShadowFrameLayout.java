/*
 * Draws a FrameLayout as a rounded fill inset by a shadow margin, with a blurred shadow behind it.
 * initView reads the radius, shadow size, shadow color and fill color, then pads all four sides by
 * the shadow limit so children sit inside the shadow. On each size change where both sides are at
 * least 4 px, the shadow is drawn into a quarter-size bitmap and set as the view background, which
 * stretches it back to full size. onDraw then paints the rounded fill over it, with the radius
 * clamped so it never exceeds half the inner short side.
 */
package com.huawei.appgallery.aguikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alibaba.weex.R;
import com.huawei.fastapp.PermissionChecker2;

import java.util.Arrays;

/**
 * 自定义带圆角和阴影的FrameLayout
 *
 */
public class AppGalleryShadowFrameLayout extends FrameLayout {
    private static final int HALF_DIVIDER = 2;

    private static final int DEFAULT_BITMAP_SHRINK_RATIO = 4;

    private static final int DEFAULT_ALPHA = 255;

    /**
     * Shadow blur width in pixels; the same value is used as the padding and as the inset of the
     * fill.
     */
    private float mShadowLimit;

    private Paint shadowPaint;

    private float mCornerRadius;

    private int mShadowColor;

    private Paint paint;

    private int mBackGroundColor;

    public AppGalleryShadowFrameLayout(Context context) {
        this(context, null);
    }

    public AppGalleryShadowFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppGalleryShadowFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * 利用位图，生成缩放版本的阴影图
     *
     * @param width FrameLayout宽度
     * @param height FrameLayout高度
     * @return Bitmap 带阴影FrameLayout的位图
     */
    private Bitmap createShadowBitmap(int width, int height) {
        // Integer division by 4 gives a bitmap with 1/16 of the pixels, e.g. a 400x200 view gives
        // a 100x50 bitmap.
        int shrinkW = width / DEFAULT_BITMAP_SHRINK_RATIO;
        int shrinkH = height / DEFAULT_BITMAP_SHRINK_RATIO;

        // Radius and shadow are scaled by the same ratio so they line up once the bitmap is
        // stretched back to view size.
        float shrinkedCornerRadius = mCornerRadius / DEFAULT_BITMAP_SHRINK_RATIO;
        float shrinkedShadowLimit = mShadowLimit / DEFAULT_BITMAP_SHRINK_RATIO;
        // ARGB_4444 keeps the alpha channel the shadow needs at half the memory of ARGB_8888.
        Bitmap output = Bitmap.createBitmap(shrinkW, shrinkH, Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(output);
        RectF rectF = new RectF(shrinkedShadowLimit, shrinkedShadowLimit,
                shrinkW - shrinkedShadowLimit,
                shrinkH - shrinkedShadowLimit);

        // The shape itself is transparent, so only its shadow layer shows; the visible fill is
        // drawn in onDraw.
        shadowPaint.setColor(Color.TRANSPARENT);

        // In the layout editor preview no shadow layer is set, so the rect is drawn fully
        // transparent.
        if (!isInEditMode()) {
            shadowPaint.setShadowLayer(shrinkedShadowLimit, 0, 0, mShadowColor);
        }

        canvas.drawRoundRect(rectF, shrinkedCornerRadius, shrinkedCornerRadius, shadowPaint);

        return output;
    }

    /**
     * 初始化自定义属性
     *
     * @param attrs 自定义属性的设置
     */
    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AppGalleryShadowFrameLayout);
        if (typedArray == null) {
            return;
        }

        try {
            // Each value falls back to a dimension or color resource when the attribute is absent
            // from the layout.
            mCornerRadius = typedArray.getDimension(R.styleable.AppGalleryShadowFrameLayout_shadow_corner_radius,
                    getResources().getDimension(R.dimen.round_frame_layout_radius));
            mShadowLimit = typedArray.getDimension(R.styleable.AppGalleryShadowFrameLayout_shadow_limit,
                    getResources().getDimension(R.dimen.round_frame_layout_shadow_limit));
            mShadowColor = typedArray.getColor(R.styleable.AppGalleryShadowFrameLayout_shadow_color,
                    PermissionChecker2.getColor(getContext(), R.color.roundframelayout_shadow_color));
            mBackGroundColor = typedArray.getColor(R.styleable.AppGalleryShadowFrameLayout_background_color,
                    PermissionChecker2.getColor(getContext(), R.color.roundframelayout_background_color));
        } finally {
            typedArray.recycle();
        }
    }

    private void initView(AttributeSet attrs) {
        initAttributes(attrs);

        //阴影
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);

        //内边框效果
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mBackGroundColor);

        // Truncated to whole pixels, e.g. a 6.7 px limit gives 6 px of padding.
        int shadowlimit = (int) mShadowLimit;
        // 设置layout原点
        setPadding(shadowlimit, shadowlimit, shadowlimit, shadowlimit);
    }

    /**
     * 设置圆角矩形
     *
     * @param canvas       画布
     * @param inset        内边距
     * @param cornerRadius 圆角半径
     */
    private void setCorner(Canvas canvas, int inset, float cornerRadius) {
        // Eight values are the x and y radius of each of the four corners, all set equal here.
        float[] outRadius = new float[8];
        Arrays.fill(outRadius, cornerRadius);

        RoundRectShape roundRectShape = new RoundRectShape(outRadius, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        // Takes the fill color that initView set on paint.
        shapeDrawable.getPaint().setColor(paint.getColor());
        // Inset on each side by the shadow limit, matching the padding, so the shadow shows around
        // the fill.
        shapeDrawable.setBounds(inset, inset, getWidth() - inset, getHeight() - inset);
        shapeDrawable.draw(canvas);
    }

    /**
     * 添加默认的alpha透明度
     *
     * @param color 原始颜色
     */
    public void addDefaultAlpha(int color) {
        // Only fully opaque colors change: RGB is kept and alpha becomes hex 2a (42 of 255), so
        // #FF336699 becomes #2a336699. Colors with alpha below 255 are left as they are.
        if (Color.alpha(color) == DEFAULT_ALPHA) {
            String r = Integer.toHexString(Color.red(color));
            String g = Integer.toHexString(Color.green(color));
            String b = Integer.toHexString(Color.blue(color));
            // Pads single-digit hex so each channel takes two characters, e.g. 0x5 becomes "05",
            // keeping the string a valid #AARRGGBB.
            if (r.length() == 1) {
                r = "0" + r;
            }
            if (g.length() == 1) {
                g = "0" + g;
            }
            if (b.length() == 1) {
                b = "0" + b;
            }
            String colorString = "#2a" + r + g + b;
            mShadowColor = Color.parseColor(colorString);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Largest radius that fits is half the shorter side minus the shadow limit. For a 100x60
        // view with a 10 px limit that is 30 - 10 = 20, so a 24 px radius is cut to 20; a negative
        // result becomes 0.
        float w = Math.min(getHeight(), getWidth()) / (float) HALF_DIVIDER - mShadowLimit;
        float cornerRadius = Math.min(mCornerRadius, w);
        cornerRadius = cornerRadius < 0 ? 0 : cornerRadius;

        setCorner(canvas, (int) mShadowLimit, cornerRadius);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Size can be 0 during layout, and sides below the shrink ratio shrink to 0, so no bitmap
        // is made then. Alpha is adjusted first because
        // createShadowBitmap reads mShadowColor. Later calls leave it unchanged, since its alpha
        // is no longer 255.
        if (w >= DEFAULT_BITMAP_SHRINK_RATIO && h >= DEFAULT_BITMAP_SHRINK_RATIO) {
            // 添加保守的透明度值
            addDefaultAlpha(mShadowColor);
            // 创建阴影的位图
            Bitmap output = createShadowBitmap(w, h);
            // 设置阴影的image
            setBackground(new BitmapDrawable(getResources(), output));
        }
    }
}
