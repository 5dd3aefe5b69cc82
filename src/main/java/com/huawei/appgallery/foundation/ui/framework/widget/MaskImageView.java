/*
 * Image view that draws a state-dependent overlay on top of its content to give touch feedback
 * that matches its corner style. The round kind and corner type come from XML attributes in
 * init(AttributeSet), or from init(int, int) and the setters. When the view is attached to a
 * window, setTouchFeedbackDrawable picks a selector from these values; drawableStateChanged then
 * passes the view's drawable state to that selector, and dispatchDraw paints it over the whole
 * view. Setters called after attachment do not change the overlay until the view is attached
 * again.
 */
package com.huawei.appgallery.foundation.ui.framework.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.huawei.appmarket.hiappbase.R;
import com.huawei.fastapp.FastAppLogger;

/**
 * 带有圆角的ImageView类，用于展示带有圆角效果的图标等。
 *
 */
public class MaskImageView extends ImageView {

    // 无圆角
    public static final int NORMAL = 0;
    // 全部圆角，针对任务卡片之类使用，与应用名称等交界处圆角
    public static final int ALLROUND = 1;
    // 顶部左右圆角，针对详情页面截屏图使用
    public static final int TOP_LEFT_RIGHT_ROUND = 3;
    // 圆角类型小: 等同于三处大圆角
    private static final int CORNER_TYPE_SMALL = 0;
    // 圆角类型3处中圆角
    private static final int CORNER_TYPE_MEDIUM = 1;
    // 圆角类型三处大圆角
    public static final int CORNER_TYPE_BIG = 2;
    // 圆角类型三处较小圆角
    public static final int CORNER_TYPE_SMALLER = 3;
    // 圆角类型三处极大圆角
    public static final int CORNER_TYPE_BIGGER = 4;
    private static final String TAG = "MaskImageView";
    /**
     * Null until onAttachedToWindow runs outside edit mode; dispatchDraw and drawableStateChanged
     * skip it while it is null.
     */
    protected Drawable touchFeedbackDrawable;
    /**
     * Only ALLROUND (1) selects a corner-specific overlay. Every other value, including
     * TOP_LEFT_RIGHT_ROUND, uses the normal selector.
     */
    protected int mRoundKind = 0;

    private Context mContext;
    /**
     * Read only when mRoundKind is ALLROUND.
     */
    private int cornerType = CORNER_TYPE_SMALL;

    public MaskImageView(Context context) {
        super(context);
        mContext = context;
        init(null);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs);
    }

    public MaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The overlay is drawn after the superclass content so it sits on top, stretched to the
        // full width and height of the view.
        super.dispatchDraw(canvas);
        if (touchFeedbackDrawable == null) {
            return;
        }

        if (isInEditMode()) {
            return;
        }

        touchFeedbackDrawable.setBounds(0, 0, getWidth(), getHeight());
        touchFeedbackDrawable.draw(canvas);
    }

    /**
     * init the View
     * @param corner_type corner type
     * @param round_type round type
     */
    public void init(int corner_type, int round_type) {
        // Only stores both values; the overlay is chosen from them at the next attach.
        setCornerType(corner_type);
        setmRoundKind(round_type);
    }

    @Override
    protected void drawableStateChanged() {
        if (touchFeedbackDrawable != null) {
            // Copying the state and invalidating lets the selector change its image when the view
            // is pressed. With no overlay, only the superclass handling runs.
            touchFeedbackDrawable.setState(getDrawableState());
            invalidate();
        }
        super.drawableStateChanged();
    }

    /**
     * init view
     * @param attrs attributes
     */
    void init(AttributeSet attrs) {
        // Made clickable so the view receives the press states that drive the overlay.
        setClickable(true);
        if (attrs != null) {
            // The defaults are round type NORMAL and corner type CORNER_TYPE_SMALL. A read error
            // is logged, any value already read is kept, and the array is still recycled.
            TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.mask_view);
            try {
                mRoundKind = array.getInt(R.styleable.mask_view_round_type, NORMAL);
                cornerType = array.getInt(R.styleable.mask_view_corner_type, CORNER_TYPE_SMALL);
            } catch (Exception e) {
                FastAppLogger.e(TAG, e.toString());
            } finally {
                array.recycle();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The layout preview gets no overlay, so dispatchDraw draws nothing extra there.
        if (isInEditMode()) {
            return;
        }
        setTouchFeedbackDrawable();
    }

    public void setCornerType(int cornerType) {
        this.cornerType = cornerType;
    }

    /**
     * set kind of round
     * @param roundKind roundKind
     * @return roundKind
     */
    public int setRoundKind(int roundKind) {
        // Returns the value passed in unchanged; setmRoundKind stores the same field without
        // returning anything.
        mRoundKind = roundKind;
        return roundKind;
    }

    /**
     * 为遮罩的ImageView添加点击后的背景图片
     */
    protected void setTouchFeedbackDrawable() {
        Resources resources = getResources();
        int selectorId;
        // Example: a round kind of 1 with corner type 2 gives the app icon all-round selector. A
        // round kind of 0 or 3 gives the normal selector whatever the corner type, and a corner
        // type outside 0 to 4 also falls back to it.
        if (ALLROUND == mRoundKind) {
            if (cornerType == CORNER_TYPE_SMALL) {
                selectorId = R.drawable.mask_image_allround_selector;
            } else if (cornerType == CORNER_TYPE_MEDIUM) {
                selectorId = R.drawable.mask_image_allround_medium_selector;
            } else if (cornerType == CORNER_TYPE_BIG) {
                selectorId = R.drawable.mask_image_appicon_allround_selector;
            } else if (cornerType == CORNER_TYPE_SMALLER) {
                selectorId = R.drawable.mask_image_allround_smaller_selector;
            } else if (cornerType == CORNER_TYPE_BIGGER) {
                selectorId = R.drawable.mask_image_appicon_bigger_selector;
            } else {
                selectorId = R.drawable.mask_image_normal_selector;
            }
        } else {
            selectorId = R.drawable.mask_image_normal_selector;
        }
        // Uses the Resources.getDrawable overload without a theme, so the selector is resolved
        // without the view's theme.
        touchFeedbackDrawable = resources.getDrawable(selectorId);
    }

    public void setmRoundKind(int mRoundKind) {
        this.mRoundKind = mRoundKind;
    }

}
