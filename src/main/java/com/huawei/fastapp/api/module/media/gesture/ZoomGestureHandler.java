/*
 * Makes a Fresco SimpleDraweeView zoomable and pannable through one shared drawMatrix. The handler
 * installs itself as the view's touch listener and passes every event to a ScaleDetector and a
 * GestureDetectorCompat. Those detectors are handed this object, and its scaleBy, onDrag, onFling
 * and onDoubleTap methods post changes onto the matrix. After each change, clampToBounds maps the
 * fitted image bounds through the matrix, centres the image or pulls it back to the content edges,
 * and records which edge is touching; onDrag uses those flags to decide whether the parent may
 * intercept the touch. setViewSize must run first, because no clamping happens while both sizes
 * are still -1.
 */
package com.huawei.fastapp.api.module.media.gesture;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.FloatCalculator;

import java.lang.ref.WeakReference;

public class ZoomGestureHandler implements View.OnTouchListener, ZoomControl, GestureCallback {
    public static final int EDGE_START = 0;
    public static final int EDGE_END = 1;
    private static final String TAG = "TouchDisporter";
    /**
     * EDGE_NONE means the image overflows both sides on that axis; EDGE_FIT means it is no larger
     * than the content area and is centred.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_FIT = 2;
    private ScaleDetector scaleDetector;
    private GestureDetectorCompat gestureDetector;
    /**
     * Chooses which axis onDrag checks before releasing the parent: 0 checks horizontal edges, 1
     * checks vertical edges.
     */
    private int scrollType = 0; // 滑动类型
    /**
     * Scratch buffer that every getMatrixValue call overwrites.
     */
    private final float[] matrixValues = new float[9];

    private final RectF displayRect = new RectF();
    // 放大放缩动画
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private float minScale = 1.0F;
    // midScale 必须是最大值和最小值中间
    private float midScale = 1.75F;
    private float maxScale = 3.0F;
    // 放大放缩动画执行时间
    private long animDuration = 200L;
    /**
     * Held weakly so the handler does not keep the view alive; each method that needs the view
     * returns early when it is gone.
     */
    private WeakReference<SimpleDraweeView> viewRef;
    // 缩放边界检测判定标志
    private boolean edgeReached = false;
    // 滑动超出是否允许父节点判定是否拦截处理
    private boolean allowParentIntercept = true;
    /**
     * 横向滑动边界判定标志
     */
    private int horizontalEdge = EDGE_FIT;

    /**
     * 竖向滑动边界判定标志
     */
    private int verticalEdge = EDGE_FIT;
    private OnViewTapListener scaleListener;
    private FlingRunnable flingAnimator;
    /**
     * The only transform; gestures post onto it, while zoomToPoint replaces it outright with
     * setScale.
     */
    private final Matrix drawMatrix = new Matrix();
    // -1 表示视图大小尚未设置
    private int viewHeight = -1;
    private int viewWidth = -1;
    private View.OnLongClickListener longClickListener;

    /**
     * FIT_CENTER is forced so the bounds reported by the hierarchy are the fitted, centred image.
     * Setting this object as the touch listener replaces any listener the view already had.
     */
    public ZoomGestureHandler(SimpleDraweeView view) {
        viewRef = new WeakReference<>(view);
        view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        view.setOnTouchListener(this);
        scaleDetector = new ScaleDetector(view.getContext(), this);
        gestureDetector = new GestureDetectorCompat(view.getContext(), new GestureListener(this));
        gestureDetector.setOnDoubleTapListener(new DoubleTapListener(this));
    }

    @Nullable
    public SimpleDraweeView getView() {
        return viewRef.get();
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public long getAnimDuration() {
        return animDuration;
    }

    @Override
    public float getMinScale() {
        return minScale;
    }

    @Override
    public float getMidScale() {
        return midScale;
    }

    @Override
    public float getMaxScale() {
        return maxScale;
    }

    @Override
    public float getCurrentScale() {
        // Taking sqrt(MSCALE_X² + MSKEW_Y²) gives the scale even if the matrix also rotates; with
        // a plain scale of 2 it is sqrt(4 + 0) = 2.
        return (float) Math
                .sqrt(Math.pow(getMatrixValue(drawMatrix, Matrix.MSCALE_X), 2.0)
                        + Math.pow(getMatrixValue(drawMatrix, Matrix.MSKEW_Y), 2.0));
    }

    @Override
    public void zoomTo(float scale) {
        zoomToCenter(scale, false);
    }

    @Override
    public void zoomToCenter(float scale, boolean anim) {
        final SimpleDraweeView view = getView();
        if (null == view) {
            return;
        }
        // The focal point is half the full view size, so padding is included.
        zoomToPoint(scale, FloatCalculator.divide(view.getWidth(), 2.0F),
                FloatCalculator.divide(view.getHeight(), 2.0F), anim);
    }

    @Override
    public void zoomToPoint(float scale, float focalX, float focalY, boolean anim) {
        final SimpleDraweeView view = getView();
        if (null == view) {
            return;
        }
        // 检测放大比例范围
        if (!(scale >= minScale && scale <= maxScale)) {
            return;
        }
        if (anim) {
            view.post(new ZoomAnimation(this, getCurrentScale(), scale, focalX, focalY));
        } else {
            // setScale discards any earlier translation; refresh then clamps the result back into
            // bounds.
            drawMatrix.setScale(scale, scale, focalX, focalY);
            refresh();
        }
    }

    @Override
    public void setScrollType(int scrollType) {
        this.scrollType = scrollType;
    }

    public View.OnLongClickListener getLongClickListener() {
        return longClickListener;
    }

    @Override
    public void setLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    @Override
    public void setScaleListener(OnViewTapListener onViewTapListener) {
        this.scaleListener = onViewTapListener;
    }

    @Override
    public OnViewTapListener getScaleListener() {
        return this.scaleListener;
    }

    @Override
    public void setViewSize(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        // 真实视图大小变化, 相应的参照为之变化
        resetIfSizeSet();
    }

    private int getContentWidth() {
        final SimpleDraweeView view = getView();
        if (null != view) {
            return view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        } else {
            return 0;
        }
    }

    private int getContentHeight() {
        final SimpleDraweeView view = getView();
        if (null != view) {
            return view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        } else {
            return 0;
        }
    }

    /**
     * The shared matrixValues array is overwritten on each call, so read the value before calling
     * again.
     */
    private float getMatrixValue(Matrix drawMatrix, int index) {
        drawMatrix.getValues(matrixValues);
        return matrixValues[index];
    }

    public Matrix getDrawMatrix() {
        // 获取变换矩阵
        return this.drawMatrix;
    }

    /**
     * 起到平移作用
     *
     * @param dx 左右偏移
     * @param dy 上下偏移
     */
    void translateBy(float dx, float dy) {
        drawMatrix.postTranslate(dx, dy);
    }

    /**
     * Clamping first moves the matrix, so this getter has a side effect. It returns the shared
     * displayRect, or null before a size is set.
     */
    public RectF getDisplayRect() {
        clampToBounds();
        return computeDisplayRect(getDrawMatrix());
    }

    public void refresh() {
        final SimpleDraweeView view = getView();
        if (null == view) {
            return;
        }
        // clampToBounds returns true whenever a rect exists, so the view is redrawn on every
        // refresh once its size is known.
        if (clampToBounds()) {
            view.invalidate();
        }
    }

    public boolean clampToBounds() {
        boolean ans = false;
        RectF rect = computeDisplayRect(getDrawMatrix());
        if (null == rect) {
            return ans;
        }
        final float height = rect.height();
        final float width = rect.width();
        float deltaX = 0;
        float deltaY = 0;

        final int viewHeight = getContentHeight();
        if (height <= viewHeight) {
            // Example: content height 1000, mapped image height 600 with top 100, gives deltaY =
            // 200 - 100 = 100, which moves the top to 200 and centres the image.
            deltaY = (viewHeight - height) / 2.0F - rect.top;
            verticalEdge = EDGE_FIT;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
            verticalEdge = EDGE_START;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
            verticalEdge = EDGE_END;
        } else {
            // Both edges lie outside the view, so no vertical shift is needed.
            verticalEdge = EDGE_NONE;
        }

        final int viewWidth = getContentWidth();
        if (width <= viewWidth) {
            // 横向内容吻合视窗大小时做处理固定处理
            deltaX = (viewWidth - width) / 2.0F - rect.left;
            horizontalEdge = EDGE_FIT;
        } else if (rect.left > 0) {
            // 如果内容左侧空白x轴, 那么图片需要左移补充(反向移动)
            deltaX = -rect.left;
            horizontalEdge = EDGE_START;
        } else if (rect.right < viewWidth) {
            // 如果内容右侧偏移超出视窗x轴值, 那么图片需要右移补充
            deltaX = viewWidth - rect.right;
            horizontalEdge = EDGE_END;
        } else {
            horizontalEdge = EDGE_NONE;
        }
        // True is returned even when both deltas are zero.
        ans = true;
        translateBy(deltaX, deltaY);
        return ans;
    }

    private RectF computeDisplayRect(Matrix m) {
        SimpleDraweeView view = getView();
        // Either dimension being set is enough to pass. getActualImageBounds fills displayRect
        // with the fitted image bounds, which the matrix then maps into screen space.
        if (null != view && (viewHeight != -1 || viewWidth != -1)) {
            displayRect.set(0, 0, viewWidth, viewHeight);
            view.getHierarchy().getActualImageBounds(displayRect);
            m.mapRect(displayRect);
            return displayRect;
        }
        return null;
    }

    private void resetIfSizeSet() {
        if (viewHeight != -1 || viewWidth != -1) {
            // 视窗大小已设置时, 重置矩阵并重新绘制
            resetMatrix();
        }
    }

    /**
     * Returns to identity, then clamps so the fitted image starts centred.
     */
    private void resetMatrix() {
        drawMatrix.reset();
        // 加载初始化时做一遍边缘偏移矫正
        clampToBounds();
        final SimpleDraweeView view = getView();
        if (null == view) {
            return;
        }
        view.invalidate();
    }

    /**
     * Animates back only when the current scale is below minScale, so a double tap at or above
     * minScale changes nothing. The focus is the centre of the clamped image.
     */
    private void snapToMinScale() {
        SimpleDraweeView view = getView();
        if (null == view) {
            return;
        }

        float currentScale = getCurrentScale();
        if (currentScale < minScale) {
            final RectF rect = getDisplayRect();
            if (null == rect) {
                return;
            }
            view.post(
                    new ZoomAnimation(this, currentScale, minScale, rect.centerX(), rect.centerY()));
        }
    }

    @Override
    public void scaleBy(float scale, float x, float y) {
        float ans = getCurrentScale();
        // The limit is checked on the scale before the step. A step by 1.2 from 2.9 therefore
        // reaches 3.48, and further enlarging steps are refused until a factor below 1 brings the
        // scale back under 3. No lower limit is applied here.
        if (ans < maxScale || scale < 1f) {
            drawMatrix.postScale(scale, scale, x, y);
            refresh();
        }
    }

    @Override
    public void onDoubleTap() {
        snapToMinScale();
    }

    @Override
    public void onDrag(float dx, float dy) {
        final SimpleDraweeView view = getView();
        if (null == view) {
            return;
        }
        // Drags are ignored while a pinch is in progress.
        if (scaleDetector.isScaling()) {
            return;
        }
        drawMatrix.postTranslate(dx, dy);
        refresh();
        ViewParent tmp = view.getParent();
        if (null == tmp) {
            return;
        }
        // This is evaluated after refresh, so the edge flags describe the clamped position from
        // this drag.
        boolean disallow = !allowParentIntercept
                || scaleDetector.isScaling() || edgeReached;
        // In horizontal mode the parent may take over when the image fits, or when the finger
        // moves by at least 1px away from an edge that is already pinned. For example, dx >= 1
        // while the left edge is pinned at EDGE_START.
        boolean handle = scrollType == 0 && (horizontalEdge == EDGE_FIT
                || (horizontalEdge == EDGE_START && dx >= 1f)
                || (horizontalEdge == EDGE_END && dx <= -1f));
        if (disallow) {
            tmp.requestDisallowInterceptTouchEvent(true);
        } else if (handle) {
            tmp.requestDisallowInterceptTouchEvent(false);
        } else if (scrollType == 1) {
            // 竖向滑动场景下必须 viewPager匹配
            if (verticalEdge == EDGE_FIT
                    || (verticalEdge == EDGE_START && dy >= 1f)
                    || (verticalEdge == EDGE_END && dy <= -1f)) {
                tmp.requestDisallowInterceptTouchEvent(false);
            }
        } else {
            // In other cases the parent keeps the disallow state set on ACTION_DOWN.
            FastAppLog.debug(TAG, "Other cases.");
        }
    }

    protected void stopAnimation() {
        cancelAnimation();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        SimpleDraweeView view = getView();
        if (null == view) {
            return;
        }
        // The runnable is stored so that cancelAnimation can stop it when the next finger goes
        // down.
        flingAnimator = new FlingRunnable(view.getContext(), this);
        // Fling bounds are the padded content size, and the velocities are truncated to whole
        // pixels per second.
        flingAnimator.start(getContentWidth(), getContentHeight(), (int) velocityX,
                (int) velocityY);
        view.post(flingAnimator);
    }

    private void cancelAnimation() {
        if (null != flingAnimator) {
            flingAnimator.cancel();
            flingAnimator = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            // The parent is blocked from intercepting at the start of a touch so the first moves
            // reach the detectors; onDrag may release it later. Cancelling here also stops any
            // running fling under the finger.
            case MotionEvent.ACTION_DOWN: {
                ViewParent parent = v.getParent();
                if (null != parent) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }

                cancelAnimation();
                break;

            }

            case MotionEvent.ACTION_CANCEL:
            // When the gesture ends, the parent may intercept again.
            case MotionEvent.ACTION_UP: {
                ViewParent parent = v.getParent();
                if (null != parent) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
            }
            default:
                break;
        }

        // State is sampled before and after the event, so a scale or pan that ends on this event
        // still counts.
        boolean isScalingPrev = scaleDetector.isScaling();
        boolean isDraggingPrev = scaleDetector.isPanning();
        boolean ret = scaleDetector.onTouchEvent(event);

        boolean isScaling = isScalingPrev || scaleDetector.isScaling();
        boolean isDragging = isDraggingPrev || scaleDetector.isPanning();
        // edgeReached is true only when the event was neither scaling nor panning before or after
        // it.
        edgeReached = !isScaling && !isDragging;

        // The scale detector has already consumed the event, so both detectors always see it; a
        // true result from the gesture detector wins.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        return ret;
    }


    /**
     * Runs on the next animation frame from API 16 onward; older versions fall back to a fixed 16
     * ms delay.
     */
    void postOnAnimation(View view, Runnable runnable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.postOnAnimation(runnable);
        } else {
            view.postDelayed(runnable, 16L);
        }
    }
}
