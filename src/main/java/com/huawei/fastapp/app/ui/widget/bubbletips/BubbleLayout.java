/*
 * Frame layout that makes room for a pointer arrow on one side and keeps the bubble rectangle and
 * arrow point in step with size, direction and arrow position. init sets the defaults (arrow on
 * top, 8 dp arrow width) and pads the side facing the arrow; setDirection updates that padding.
 * onSizeChanged rebuilds bubbleRect and arrowPoint from the new size, shrinking the rectangle by
 * arrowWidth on the arrow side. setArrowPosition moves the arrow along an edge through
 * updatePointer, which calls updateArrowX for top/bottom arrows and updateArrowY for left/right
 * ones.
 */
package com.huawei.fastapp.app.ui.widget.bubbletips;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.huawei.fastapp.FeatureFlags3;
import com.huawei.fastapp.UiHelper;

/**
 * BubbleLayout
 */
public class BubbleLayout extends FrameLayout {
    /**
     * 箭头朝向屏幕左侧
     */
    public static final int DIRECTION_LEFT = 1;
    /**
     * 箭头朝向屏幕上侧
     */
    public static final int DIRECTION_TOP = 2;
    /**
     * 箭头朝向屏幕右侧
     */
    public static final int DIRECTION_RIGHT = 3;
    /**
     * 箭头朝向屏幕下侧
     */
    public static final int DIRECTION_BOTTOM = 4;
    public static final String TAG = "BubbleLayout";
    /**
     * 气泡矩形区域
     */
    public RectF bubbleRect;
    /**
     * 箭头位置
     */
    public int arrowPosition;
    /**
     * 箭头原点
     */
    public Point arrowPoint;
    /**
     * 箭头方向
     */
    @Direction
    public int direction;
    /**
     * 箭头宽度
     */
    public int arrowWidth;
    /**
     * Read once in init; in updateArrowX it mirrors the arrow's x offset.
     */
    public boolean isRtl;

    /**
     * 是否翻转箭头
     */
    public boolean reverse;

    /**
     * 画笔
     */
    public Paint paint;

    /**
     * BubbleLayout
     *
     * @param context context
     * @param attrs attrs
     */
    public BubbleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Only the four direction constants move the arrow; any other value leaves arrowPoint
     * unchanged.
     */
    public final void updatePointer() {
        switch (direction) {
            case DIRECTION_BOTTOM:
            case DIRECTION_TOP:
                updateArrowX();
                break;
            case DIRECTION_LEFT:
            case DIRECTION_RIGHT:
                updateArrowY();
                break;
        }
    }

    /**
     * Initialize the default value.
     *
     * @param context Context of view.
     * @param attrs Attr of view.
     */
    public final void init(Context context, AttributeSet attrs) {
        isRtl = FeatureFlags3.isBooleanEnabled(context);

        direction = DIRECTION_TOP;
        arrowWidth = UiHelper.dpToPx(context, 8);
        arrowPosition = 0;

        paint = new Paint();
        paint.setAntiAlias(true);

        bubbleRect = new RectF();
        arrowPoint = new Point();
        // Clears the will-not-draw flag that FrameLayout sets by default, so this view's own
        // drawing runs.
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // Called last, so the padding matches the default top direction.
        updatePadding();
    }

    public final void updatePadding() {
        // Padding equals desktop_tip_padding on the arrow side and zero on the others, replacing
        // any earlier padding; an unknown direction leaves padding unchanged.
        int padding = getResources().getDimensionPixelSize(R.dimen.desktop_tip_padding);
        switch (direction) {
            case DIRECTION_LEFT:
                setPadding(padding, 0, 0, 0);
                break;
            case DIRECTION_TOP:
                setPadding(0, padding, 0, 0);
                break;
            case DIRECTION_RIGHT:
                setPadding(0, 0, padding, 0);
                break;
            case DIRECTION_BOTTOM:
                setPadding(0, 0, 0, padding);
                break;
        }
    }

    /**
     * A position beyond width minus the corner radius falls back to the centre. Otherwise it is
     * measured from the left, or from the right when exactly one of reverse and isRtl is true.
     * Example: width 200, radius 16, position 50 gives x 50, or 150 when mirrored; position 190
     * exceeds 184 and gives 100.
     */
    public final void updateArrowX() {
        int distance = getResources().getDimensionPixelSize(R.dimen.desktop_tip_radius);
        // 气泡宽度
        int w = (int) bubbleRect.width();
        if (arrowPosition > w - distance) {
            arrowPoint.x = w / 2;
        } else {
            if (reverse) {
                if (isRtl) {
                    arrowPoint.x = arrowPosition;
                } else {
                    arrowPoint.x = w - arrowPosition;
                }
            } else {
                if (isRtl) {
                    arrowPoint.x = w - arrowPosition;
                } else {
                    arrowPoint.x = arrowPosition;
                }
            }
        }
    }

    /**
     * Set tip arrow position.
     *
     * @param position position
     * @param reverse 是否翻转箭头
     */
    public void setArrowPosition(int position, boolean reverse) {
        // A repeated position returns early even if reverse differs, so the earlier reverse flag
        // is kept.
        if (arrowPosition == position) {
            return;
        }

        arrowPosition = position;
        this.reverse = reverse;
        updatePointer();
        invalidate();
    }

    /**
     * Vertical counterpart of updateArrowX, where only reverse applies and RTL does not. Height
     * 120, radius 16 and position 30 give y 30, or 90 when reversed.
     */
    public final void updateArrowY() {
        int distance = getResources().getDimensionPixelSize(R.dimen.desktop_tip_radius);
        // 气泡高度
        int h = (int) bubbleRect.height();
        if (arrowPosition > h - distance) {
            arrowPoint.y = h / 2;
        } else {
            if (reverse) {
                arrowPoint.y = h - arrowPosition;
            } else {
                arrowPoint.y = arrowPosition;
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilt on each resize. Example: DIRECTION_TOP at 200x100 with arrowWidth 24 px gives
        // bubbleRect (0,24,200,100) and arrowPoint (100,24).
        switch (direction) {
            case DIRECTION_BOTTOM:
                // 箭头朝下
                bubbleRect.left = 0;
                bubbleRect.top = 0;
                bubbleRect.right = w;
                bubbleRect.bottom = h - arrowWidth;
                arrowPoint.x = w / 2;
                arrowPoint.y = h - arrowWidth;
                break;
            case DIRECTION_RIGHT:
                // 箭头朝右
                bubbleRect.left = 0;
                bubbleRect.top = 0;
                bubbleRect.right = w - arrowWidth;
                bubbleRect.bottom = h;
                arrowPoint.x = w - arrowWidth;
                arrowPoint.y = h / 2;
                break;
            case DIRECTION_TOP:
                // 箭头朝上
                bubbleRect.left = 0;
                bubbleRect.top = arrowWidth;
                bubbleRect.right = w;
                bubbleRect.bottom = h;
                arrowPoint.x = w / 2;
                arrowPoint.y = arrowWidth;
                break;
            case DIRECTION_LEFT:
                // 箭头朝左
                bubbleRect.left = arrowWidth;
                bubbleRect.top = 0;
                bubbleRect.right = w;
                bubbleRect.bottom = h;
                arrowPoint.x = arrowWidth;
                arrowPoint.y = h / 2;
                break;
            default:
                break;
        }

        // Position 0 keeps the centred default; any other stored position is applied again to the
        // new rectangle, because the updateArrow methods read bubbleRect.
        if (arrowPosition != 0) {
            updatePointer();
        }
    }

    /**
     * Set tip arrow direction.
     *
     * @param direction 箭头方向
     */
    public void setDirection(@Direction int direction) {
        // bubbleRect and arrowPoint are rebuilt in onSizeChanged, not here.
        this.direction = direction;
        updatePadding();
        invalidate();
    }

    /**
     * 箭头方向取值
     */
    public @interface Direction {

    }
}
