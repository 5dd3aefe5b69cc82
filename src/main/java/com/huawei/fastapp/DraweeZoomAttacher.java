/*
 * Adds pinch-zoom, pan and fling to a SimpleDraweeView by keeping its own transform matrix and
 * registering itself as the view's touch listener. onTouch passes each event to a scale tracker
 * and then to a gesture detector. lineTo, smoothCurveTo and quadTo are the PathDrawer entry points
 * that translate the matrix, scale it about a focus point, and start a fling. applyMatrix and
 * resetMatrix run layoutDisplayRect after a change; it maps the image bounds through the matrix,
 * shifts the image back to center or to an edge, and records the edge reached in horizontalEdge
 * and verticalEdge. lineTo reads those edge fields to decide whether the parent may intercept, and
 * nothing is laid out until setImageSize supplies a size.
 */
package com.huawei.fastapp;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.Nullable;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.ref.WeakReference;

public class DraweeZoomAttacher implements Zoomable, View.OnTouchListener, PathDrawer {
    /**
     * Edge codes stored in horizontalEdge and verticalEdge. START means the image's leading edge
     * is pinned to the content edge, and END means its trailing edge is pinned. CENTERED means the
     * image fits and is centered, and NONE means it overflows on both sides.
     */
    public static final int EDGE_CENTERED = 2;
    public static final int EDGE_END = 1;
    public static final int EDGE_NONE = -1;
    public static final int EDGE_START = 0;
    public static final String TAG = "TouchDisporter";
    public long animationDuration = 200;
    public OverScrollerRunner flingRunner;
    public final Matrix drawMatrix = new Matrix();
    public final RectF displayRect = new RectF();
    public int horizontalEdge = 2;
    public final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    public View.OnLongClickListener longClickListener;
    public float maxScale = 3.0f;
    public float mediumScale = 1.75f;
    public float minScale = 1.0f;
    public final float[] matrixValues = new float[9];
    /**
     * Set by onTouch when the last event showed neither scaling nor dragging; lineTo then keeps
     * the parent from intercepting.
     */
    public boolean noParentIntercept = false;
    /**
     * In lineTo, 0 selects the horizontal edge checks and 1 selects the vertical ones.
     */
    public int scrollEdge = 0;
    public ScaleGestureTracker scaleDetector;
    public GestureDetectorWrapper gestureDetector;
    public int verticalEdge = 2;
    public WeakReference<SimpleDraweeView> viewRef;
    public boolean allowParentIntercept = true;
    /**
     * A value of -1 in both fields means no size is known yet; computeDisplayRect then returns
     * null and layout is skipped.
     */
    public int imageHeight = -1;
    public int imageWidth = -1;
    public ViewMoveListener tapListener;

    /**
     * Forces FIT_CENTER so the unscaled image fits the view and the matrix only adds zoom and pan
     * on top; this also replaces any touch listener already set on the view. The view is held
     * weakly, so most operations first check getView for null.
     */
    public DraweeZoomAttacher(SimpleDraweeView simpleDraweeView) {
        this.viewRef = new WeakReference<>(simpleDraweeView);
        simpleDraweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        simpleDraweeView.setOnTouchListener(this);
        this.scaleDetector = new ScaleGestureTracker(simpleDraweeView.getContext(), this);
        this.gestureDetector = new GestureDetectorWrapper(simpleDraweeView.getContext(), new LongPressListener(this));
        this.gestureDetector.setListener(new ZoomGestureListener(this));
    }

    public long getAnimationDuration() {
        return this.animationDuration;
    }

    public Interpolator getInterpolator() {
        return this.interpolator;
    }

    /**
     * Edge helpers: a drag of at least one pixel toward an edge that is already pinned lets the
     * parent take the gesture. Example: dx = 3 with horizontalEdge START makes this true.
     */
    public final boolean canPanToLeftEdge(float f) {
        return this.horizontalEdge == 0 && f >= 1.0f;
    }

    public final boolean canPanToTopEdge(float f) {
        return this.verticalEdge == 0 && f >= 1.0f;
    }

    @Override
    public void close() {
        snapBackToMinScale();
    }

    public void stopFling() {
        cancelFling();
    }

    @Override
    public void setLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.longClickListener = onLongClickListener;
    }

    public View.OnLongClickListener getLongClickListener() {
        return this.longClickListener;
    }

    public void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }

    public void panBy(float f, float f2) {
        this.drawMatrix.postTranslate(f, f2);
    }

    /**
     * Clears all zoom and pan, then re-centers through layoutDisplayRect so the image sits where
     * FIT_CENTER places it.
     */
    public final void resetMatrix() {
        this.drawMatrix.reset();
        layoutDisplayRect();
        View view = getView();
        if (view != null) {
            view.invalidate();
        }
    }

    public final void resetMatrixIfSized() {
        if (this.imageWidth != -1 || this.imageHeight != -1) {
            resetMatrix();
        }
    }

    public final boolean canPanToRightEdge(float f) {
        return this.horizontalEdge == 1 && f <= -1.0f;
    }

    public final boolean canPanToBottomEdge(float f) {
        return this.verticalEdge == 1 && f <= -1.0f;
    }

    @Override
    public void zoomToPoint(float f, float f2, float f3, boolean z) {
        View view = getView();
        if (view != null && f >= this.minScale && f <= this.maxScale) {
            if (z) {
                view.post(new ScaleAnimationRunnable(this, getScale(), f, f2, f3));
                return;
            }
            this.drawMatrix.setScale(f, f, f2, f3);
            applyMatrix();
        }
    }

    @Override
    public void zoomToCenter(float f, boolean z) {
        View view = getView();
        if (view != null) {
            zoomToPoint(f, ArithmeticHelper.divide(view.getWidth(), 2.0f), ArithmeticHelper.divide(view.getHeight(), 2.0f), z);
        }
    }

    @Override
    public float getMaxScale() {
        return this.maxScale;
    }

    @Override
    public void setScrollEdge(int i) {
        this.scrollEdge = i;
    }

    @Override
    public float getMediumScale() {
        return this.mediumScale;
    }

    @Override
    public float getMinScale() {
        return this.minScale;
    }

    @Override
    public void setImageSize(int i, int i2) {
        this.imageWidth = i;
        this.imageHeight = i2;
        resetMatrixIfSized();
    }

    @Override
    public void lineTo(float f, float f2) {
        View view = getView();
        if (view != null && !this.scaleDetector.isScaling()) {
            this.drawMatrix.postTranslate(f, f2);
            applyMatrix();
            ViewParent parent = view.getParent();
            if (parent != null) {
                boolean z = false;
                // z2 means the parent must not intercept, either because interception is disabled
                // or because noParentIntercept is set. z means that on the horizontal axis the
                // parent may intercept, when the image is centered or the drag pulls past a pinned
                // left or right edge. Example: with scrollEdge 0, horizontalEdge END and dx -2,
                // canPanToRightEdge is true, so the parent can take the swipe.
                boolean z2 = !this.allowParentIntercept || this.scaleDetector.isScaling() || this.noParentIntercept;
                if (this.scrollEdge == 0) {
                    if (this.horizontalEdge != 2 && !canPanToLeftEdge(f) && !canPanToRightEdge(f)) {
                        z = false;
                    } else {
                        z = true;
                    }
                }
                if (z2) {
                    parent.requestDisallowInterceptTouchEvent(true);
                } else if (z) {
                    parent.requestDisallowInterceptTouchEvent(false);
                } else if (this.scrollEdge == 1 && (this.verticalEdge == 2 || canPanToTopEdge(f2) || canPanToBottomEdge(f2))) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
            }
        }
    }

    @Override
    public void smoothCurveTo(float f, float f2, float f3) {
        // While the scale is below maxScale, any step is applied about the focus point; at or
        // above maxScale, only shrinking factors below 1 pass. A single step can therefore carry
        // the scale past maxScale, but growth stops after it. There is no lower bound here; close
        // animates back to minScale.
        if (getScale() < this.maxScale || f < 1.0f) {
            this.drawMatrix.postScale(f, f, f2, f3);
            applyMatrix();
        }
    }

    @Override
    public float getScale() {
        // The scale is the length of the matrix's first column, made of values 0 and 3 (MSCALE_X
        // and MSKEW_Y). Example: values 0.6 and 0.8 give a scale of 1.0.
        return (float) Math.sqrt(Math.pow((double) getMatrixValue(this.drawMatrix, 0), 2.0d) + Math.pow((double) getMatrixValue(this.drawMatrix, 3), 2.0d));
    }

    @Override
    public void quadTo(float f, float f2, float f3, float f4) {
        View view = getView();
        if (view != null) {
            this.flingRunner = new OverScrollerRunner(view.getContext(), this);
            this.flingRunner.fling(getContentWidth(), getContentHeight(), (int) f3, (int) f4);
            view.post(this.flingRunner);
        }
    }

    @Override
    public void setTapListener(ViewMoveListener viewMoveListener) {
        this.tapListener = viewMoveListener;
    }

    @Override
    public ViewMoveListener getTapListener() {
        return this.tapListener;
    }

    public final void cancelFling() {
        OverScrollerRunner overScrollerRunner = this.flingRunner;
        if (overScrollerRunner != null) {
            overScrollerRunner.cancel();
            this.flingRunner = null;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean z;
        int actionMasked = motionEvent.getActionMasked();
        // On ACTION_DOWN the parent is told not to intercept and any running fling stops; on
        // ACTION_UP or ACTION_CANCEL interception is allowed again. The scaling and dragging
        // states are sampled both before and after the tracker sees the event, so a gesture that
        // ends on this event still counts.
        if (actionMasked != 0) {
            if (actionMasked == 1 || actionMasked == 3) {
                ViewParent parent = view.getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
            }
        } else {
            ViewParent parent2 = view.getParent();
            if (parent2 != null) {
                parent2.requestDisallowInterceptTouchEvent(true);
            }
            cancelFling();
        }
        boolean isScaling = this.scaleDetector.isScaling();
        boolean isDragging = this.scaleDetector.isDragging();
        boolean onTouchEvent = this.scaleDetector.onTouchEvent(motionEvent);
        if (isScaling || this.scaleDetector.isScaling()) {
            z = true;
        } else {
            z = false;
        }
        boolean z2 = true;
        if (!(isDragging || this.scaleDetector.isDragging())) {
            z2 = false;
        }
        this.noParentIntercept = true ^ (z2 || z);
        // A true result from the gesture detector is returned; otherwise the scale tracker's
        // result is returned.
        if (this.gestureDetector.onTouchEvent(motionEvent)) {
            return true;
        }
        return onTouchEvent;
    }

    public void applyMatrix() {
        View view = getView();
        if (view != null && layoutDisplayRect()) {
            view.invalidate();
        }
    }

    /**
     * Returns false when there is no display rect. On each axis, a rect that fits is centered.
     * Example: height 400 in content height 1000 with top 100 shifts by (1000 - 400) / 2 - 100 =
     * 200. A taller rect with a gap above it shifts up by top, and one with a gap below it shifts
     * down to meet the bottom edge.
     */
    public boolean layoutDisplayRect() {
        RectF computeDisplayRect = computeDisplayRect(getDrawMatrix());
        if (computeDisplayRect == null) {
            return false;
        }
        float height = computeDisplayRect.height();
        float width = computeDisplayRect.width();
        float f = 0.0f;
        int contentHeight = getContentHeight();
        if (height <= ((float) contentHeight)) {
            f = (((float) contentHeight) - height) / 2.0f - computeDisplayRect.top;
            this.verticalEdge = 2;
        } else {
            float f2 = computeDisplayRect.top;
            if (f2 > 0.0f) {
                f = -f2;
                this.verticalEdge = 0;
            } else {
                float f3 = computeDisplayRect.bottom;
                if (f3 < ((float) contentHeight)) {
                    f = ((float) contentHeight) - f3;
                    this.verticalEdge = 1;
                } else {
                    this.verticalEdge = -1;
                }
            }
        }
        float f4 = 0.0f;
        int contentWidth = getContentWidth();
        if (width <= ((float) contentWidth)) {
            f4 = (((float) contentWidth) - width) / 2.0f - computeDisplayRect.left;
            this.horizontalEdge = 2;
        } else {
            float f5 = computeDisplayRect.left;
            if (f5 > 0.0f) {
                f4 = -f5;
                this.horizontalEdge = 0;
            } else {
                float f6 = computeDisplayRect.right;
                if (f6 < ((float) contentWidth)) {
                    f4 = ((float) contentWidth) - f6;
                    this.horizontalEdge = 1;
                } else {
                    this.horizontalEdge = -1;
                }
            }
        }
        panBy(f4, f);
        return true;
    }

    /**
     * Animates only when the scale is below minScale, going from the current scale back to
     * minScale about the image's center.
     */
    public final void snapBackToMinScale() {
        View view = getView();
        if (view != null && getScale() < this.minScale) {
            RectF displayRect2 = getDisplayRect();
            if (displayRect2 != null) {
                view.post(new ScaleAnimationRunnable(this, getScale(), this.minScale, displayRect2.centerX(), displayRect2.centerY()));
            }
        }
    }

    /**
     * Runs layout first, so the returned rect already includes the centering or edge shift. The
     * returned object is the shared displayRect field, so its values change on the next call.
     */
    public RectF getDisplayRect() {
        layoutDisplayRect();
        return computeDisplayRect(getDrawMatrix());
    }

    @Override
    public void setScale(float f) {
        zoomToCenter(f, false);
    }

    /**
     * Everything happens in the shared displayRect: it is set from the image size, filled by the
     * hierarchy's getActualImageBounds, and then mapped through the given matrix. Only one of the
     * two image dimensions needs to be set for this path to run.
     */
    public final RectF computeDisplayRect(Matrix matrix) {
        DraweeView view = getView();
        if (view != null) {
            int i = this.imageWidth;
            if (i != -1 || this.imageHeight != -1) {
                this.displayRect.set(0.0f, 0.0f, (float) i, (float) this.imageHeight);
                ((GenericDraweeHierarchy) view.getHierarchy()).getActualImageBounds(this.displayRect);
                matrix.mapRect(this.displayRect);
                return this.displayRect;
            }
        }
        return null;
    }

    public Matrix getDrawMatrix() {
        return this.drawMatrix;
    }

    @Nullable
    public SimpleDraweeView getView() {
        return this.viewRef.get();
    }

    /**
     * Copies all nine matrix values into the shared array on each call and returns the one at
     * index i.
     */
    public final float getMatrixValue(Matrix matrix, int i) {
        matrix.getValues(this.matrixValues);
        return this.matrixValues[i];
    }

    /**
     * The content size is the view size minus its padding, or 0 once the view has been released.
     */
    public final int getContentHeight() {
        View view = getView();
        if (view != null) {
            return (view.getHeight() - view.getPaddingTop()) - view.getPaddingBottom();
        }
        return 0;
    }

    public final int getContentWidth() {
        View view = getView();
        if (view != null) {
            return (view.getWidth() - view.getPaddingLeft()) - view.getPaddingRight();
        }
        return 0;
    }
}
