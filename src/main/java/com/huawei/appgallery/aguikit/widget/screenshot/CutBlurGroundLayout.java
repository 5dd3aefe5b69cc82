/*
 * Masks a LinearLayout to a rounded rectangle with 24dp top corners and square bottom corners, and
 * gives it a background cut from a shared blurred screenshot. On each real size change it makes
 * sure ResourceUtil holds a blurred mask bitmap, building one from a screenshot if none exists. It
 * then asks ResourceUtil to set the slice under this view as the background and rebuilds the clip
 * path inside the padding. draw and dispatchDraw both render into an offscreen layer and then
 * erase the pixels outside that path.
 */
package com.huawei.appgallery.aguikit.widget.screenshot;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.appgallery.aguikit.AGUiKitLog;
import com.huawei.appgallery.ui.dialog.util.DialogUtil;
import com.huawei.fastapp.DisplayUtils;

public class CutBlurGroundLayout extends LinearLayout {

    private static final String TAG = "CutBlurGroundLayout";

    private Paint mPaint;
    private RectF mLayer;
    private float[] mRadius;
    private Path mClipPath = new Path();
    private Path outClipPath;

    public CutBlurGroundLayout(Context context) {
        this(context, null);
    }

    public CutBlurGroundLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutBlurGroundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float attr = DisplayUtils.dpToPx(getContext(), 24);
        // Path.addRoundRect reads x/y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so only the top two corners are rounded.
        mRadius = new float[] { attr, attr, attr, attr, 0.0f, 0.0f, 0.0f, 0.0f };
        mPaint = new Paint();
        // -1 is opaque white; the DST modes used later only look at this paint's alpha.
        mPaint.setColor(-1);
        mPaint.setAntiAlias(true);
        mLayer = new RectF();
        outClipPath = new Path();
    }

    @Override public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An unchanged size means the background and clip path already fit, so the screenshot work
        // is skipped.
        if (h == oldh && w == oldw) {
            AGUiKitLog.LOG.d(TAG, "The layout height and width remains unchanged.");
            return;
        }
        try {
            BitmapDrawable blurBitmap = ResourceUtil.getMaskBlurBitmap();
            if (blurBitmap == null) {
                ResourceUtil.setScreenShot(getContext());
                blurBitmap = ResourceUtil.getMaskBlurBitmap();
            }
            View rootView = null;
            // The activity's decor view is preferred, so the view position is mapped against the
            // whole window; the view's own root is the fallback.
            Activity activity = DialogUtil.getActivity(getContext());
            if (activity != null && activity.getWindow() != null) {
                rootView = activity.getWindow().getDecorView();
            } else {
                rootView = getRootView();
            }
            if (rootView != null) {
                ResourceUtil.setViewPageBlurView(getContext(), this, blurBitmap, rootView, false);
            }
        } catch (RuntimeException e) {
            AGUiKitLog.LOG.d(TAG, "trying to use a recycled bitmap");
        }

        // The layer covers the full view, while the clip path is inset by the padding, so padding
        // areas are erased.
        mLayer.set(0.0f, 0.0f, w, h);
        RectF mSrcRectF = new RectF();
        mSrcRectF.left = (float) this.getPaddingLeft();
        mSrcRectF.top = (float) this.getPaddingTop();
        mSrcRectF.right = (float) (w - this.getPaddingRight());
        mSrcRectF.bottom = (float) (h - this.getPaddingBottom());
        mClipPath.reset();
        mClipPath.addRoundRect(mSrcRectF, mRadius, Path.Direction.CW);
    }

    @Override public int getSuggestedMinimumHeight() {
        return this.getMinimumHeight();
    }

    private void clipContent(Canvas canvas) {
        // Up to API 27, DST_IN keeps only the destination under the rounded path. Newer levels use
        // DST_OUT with the full rectangle minus that path. Both leave only the content inside the
        // path.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawPath(mClipPath, mPaint);
        } else {
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            outClipPath.reset();
            outClipPath.addRect(0.0F, 0.0F, (float) ((int) mLayer.width()), (float) ((int) mLayer.height()),
                    Path.Direction.CW);
            outClipPath.op(mClipPath, Path.Op.DIFFERENCE);
            canvas.drawPath(outClipPath, mPaint);
        }
    }

    @Override public void dispatchDraw(Canvas canvas) {
        // The offscreen layer makes the xfermode erase only this view's pixels; restore then
        // composites the result.
        canvas.saveLayer(mLayer, null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        clipContent(canvas);
        canvas.restore();
    }

    @Override public void draw(Canvas canvas) {
        // draw also paints the background, so the blurred background gets the same rounded clip.
        canvas.saveLayer(mLayer, null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        clipContent(canvas);
        canvas.restore();
    }
}
