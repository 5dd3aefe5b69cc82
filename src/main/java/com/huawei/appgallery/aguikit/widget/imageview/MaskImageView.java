/*
 * An ImageView that draws a touch-feedback overlay over its content. The overlay is chosen in
 * setTouchFeedbackDrawable from the round kind and corner type. Those come from XML attributes at
 * construction, or from init(int, int) and the setters. The drawable is resolved when the view is
 * attached to a window. It follows the view's drawable state through drawableStateChanged and is
 * drawn across the full view in dispatchDraw. Changing the round kind or corner type later only
 * stores the value until setTouchFeedbackDrawable runs again.
 */
package com.huawei.appgallery.aguikit.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.AGUiKitLog;

/**
 * 圆角方形按键
 *
 */
@SuppressWarnings("NullAway")
public class MaskImageView extends ImageView {
    /**
     * 圆角(左上和右上)
     */
    public static final int TOP_LEFT_RIGHT_ROUND = 3;
    /**
     * 圆角(全部)
     */
    public static final int ALLROUND = 1;
    /**
     * 直角
     */
    public static final int NORMAL = 0;
    /**
     * 应用图标圆角
     */
    public static final int CORNER_TYPE_APPICON = 0x05;
    /**
     * 大尺寸圆角
     */
    public static final int CORNER_TYPE_BIGGER = 0x04;
    /**
     * 中尺寸圆角
     */
    public static final int CORNER_TYPE_BIG = 0x02;
    /**
     * 小尺寸圆角
     */
    public static final int CORNER_TYPE_SMALLER = 0x03;
    /**
     * 小尺寸圆角
     */
    private static final int CORNER_TYPE_SMALL = 0x00;
    /**
     * 中尺码圆角
     */
    private static final int CORNER_TYPE_MEDIUM = 0x01;
    private static final String TAG = "MaskImageView";

    /**
     * 圆角样式,默认是直角
     */
    protected int mRoundKind = NORMAL;

    /**
     * Null until setTouchFeedbackDrawable runs; a subclass may leave it null, and both drawing and
     * state forwarding then skip it.
     */
    protected Drawable touchFeedbackDrawable;

    private Context mContext;
    /**
     * The default 0 selects the small rounded mask when the round kind is ALLROUND.
     */
    private int cornerType = CORNER_TYPE_SMALL;

    public MaskImageView(Context context) {
        super(context);
        this.mContext = context;
        init(null);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(attrs);
    }

    public MaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(attrs);
    }

    /**
     * init MaskImage
     *
     * @param attrs AttributeSet
     */
    private void init(AttributeSet attrs) {
        // Being clickable gives the view pressed states, which drawableStateChanged forwards to
        // the overlay.
        setClickable(true);

        if (attrs != null) {
            // Values are read by position in the mask_view array: entry 1 is the round kind and
            // entry 0 the corner type. The defaults keep a square corner and the small type.
            TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.mask_view);

            try {
                mRoundKind = ta.getInt(1, NORMAL);

                cornerType = ta.getInt(0, CORNER_TYPE_SMALL);
            } catch (Exception ex) {
                AGUiKitLog.LOG.e(TAG, ex.toString());
            } finally {
                ta.recycle();
            }
        }
    }

    /**
     * templateViewType is stored as the round kind. Nothing is redrawn or reloaded here.
     */
    public void init(int cornerType, int templateViewType) {
        setCornerType(cornerType);
        setmRoundKind(templateViewType);
    }

    public void setCornerType(int cornerType) {
        this.cornerType = cornerType;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The overlay is painted after the normal drawing, so it sits on top of the image.
        super.dispatchDraw(canvas);

        // no feedback drawable, return directly
        if (touchFeedbackDrawable == null) {
            return;
        }

        // In edit mode do nothing
        if (isInEditMode()) {
            return;
        }

        // Bounds are reset on every draw to the current size, so the overlay follows any resize.
        touchFeedbackDrawable.setBounds(0, 0, getWidth(), getHeight());
        touchFeedbackDrawable.draw(canvas);
    }

    @Override
    public void drawableStateChanged() {
        // inform our Drawable of state changes so that it can update its state
        if (touchFeedbackDrawable != null) {
            // The overlay takes the view's current state, and invalidate repaints so the change
            // shows.
            touchFeedbackDrawable.setState(getDrawableState());
            invalidate();
        }
        super.drawableStateChanged();
    }

    /**
     * Same effect as setmRoundKind, but also returns the value it stored.
     */
    public int setRoundKind(int mRoundKind) {
        return this.mRoundKind = mRoundKind;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // In edit mode do nothing
        if (isInEditMode()) {
            return;
        }

        // The overlay is chosen at attach time, so a round kind or corner type set before
        // attaching is used.
        setTouchFeedbackDrawable();
    }

    public void setmRoundKind(int mRoundKind) {
        this.mRoundKind = mRoundKind;
    }

    /**
     * setTouchFeedbackDrawable
     */
    public void setTouchFeedbackDrawable() {
        // Only ALLROUND gives rounded masks. For example, round kind 1 with corner type 4 loads
        // the bigger mask, and type 5 the app-icon mask. An unknown type, NORMAL or
        // TOP_LEFT_RIGHT_ROUND gets the square mask.
        if (ALLROUND == mRoundKind) {
            if (cornerType == CORNER_TYPE_SMALL) {
                touchFeedbackDrawable =
                        this.getResources().getDrawable(R.drawable.aguikit_mask_round_small);
            } else if (cornerType == CORNER_TYPE_MEDIUM) {
                touchFeedbackDrawable =
                        this.getResources().getDrawable(R.drawable.aguikit_mask_round_medium);
            } else if (cornerType == CORNER_TYPE_BIG) {
                touchFeedbackDrawable =
                        this.getResources().getDrawable(R.drawable.aguikit_mask_round_big);
            } else if (cornerType == CORNER_TYPE_SMALLER) {
                touchFeedbackDrawable =
                        this.getResources().getDrawable(R.drawable.aguikit_mask_round_smaller);
            } else if (cornerType == CORNER_TYPE_BIGGER) {
                touchFeedbackDrawable =
                        this.getResources().getDrawable(R.drawable.aguikit_mask_round_bigger);
            } else if (cornerType == CORNER_TYPE_APPICON) {
                touchFeedbackDrawable =
                        this.getResources().getDrawable(R.drawable.aguikit_mask_round_appicon);
            } else {
                touchFeedbackDrawable =
                        this.getResources().getDrawable(R.drawable.aguikit_mask_square);
            }
        } else {
            touchFeedbackDrawable = this.getResources().getDrawable(R.drawable.aguikit_mask_square);
        }
    }
}
