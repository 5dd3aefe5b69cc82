/*
 * Draws the scanning overlay over the camera preview: using the framing rectangle from the camera
 * manager, it darkens everything outside that rectangle and then either draws 6 px corner brackets
 * around it or, once a result bitmap is set, a translucent copy of that bitmap inside it. Nothing
 * is drawn until setCameraManager has been called and the manager returns a framing rectangle. The
 * result bitmap is the state that setters and onDraw share, and each setter calls invalidate so
 * the next draw reflects it.
 */
package com.huawei.qrcode.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.huawei.qrcode.camera.CameraManager2;
import com.huawei.qrcode.util.ResourceHelper;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder corners and
 * a mask outside the framing rectangle, or the result bitmap once one is set.
 *
 */
public final class ViewfinderView extends View {

    /**
     * Alpha used when drawing the result bitmap.
     */
    private static final int MASK_ALPHA = 160;

    private final Paint paint;

    /**
     * While non-null, onDraw paints the mask with resultColor and draws this bitmap instead of the
     * corners.
     */
    private Bitmap resultBitmap;

    private final int maskColor;

    private final int resultColor;

    private CameraManager2 cameraManager;

    private final int cornerColor;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Resources resources = getResources();
        maskColor = resources.getColor(ResourceHelper.getColorId(getContext(), "scanqrcode_sdk_viewfinder_mask"));
        resultColor = resources.getColor(ResourceHelper.getColorId(getContext(), "scanqrcode_sdk_result_view"));
        cornerColor = resources.getColor(ResourceHelper.getColorId(getContext(), "scanqrcode_sdk_viewfinder_five"));
    }

    /**
     * Must be set before anything appears, because onDraw returns early while this is null.
     */
    public void setCameraManager(CameraManager2 cameraManager) {
        this.cameraManager = cameraManager;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        if (frame == null) {
            return;
        }

        // The mask covers the whole canvas outside the frame; the +1 on frame.right and
        // frame.bottom keeps those edges inside the frame, so with frame.bottom = 500 the bottom
        // band starts at y = 501.
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // top part
        canvas.drawRect(0, 0, width, frame.top, paint);
        // left part
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1,
                paint);
        // right part
        canvas.drawRect(frame.right + 1, frame.top, width,
                frame.bottom + 1, paint);
        // bottom part
        canvas.drawRect(0, frame.bottom + 1, width,
                height, paint);
        if (resultBitmap != null) {
            // Draw the semi-transparent result bitmap over the scanning rectangle
            paint.setAlpha(MASK_ALPHA);
            // The bitmap's top-left corner is placed at the frame's top-left with no scaling.
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {
            // lineOff is both the bracket thickness and how far the bracket sits outside the
            // frame, lineLength is the arm length, and rightOff adds one unit on the right and
            // bottom to match the mask's inclusive edges.
            int lineOff = 6;
            int rightOff = 1;
            int lineLength = 66;

            // Draw the frame corners
            paint.setColor(cornerColor);
            // Top-left vertical arm: with frame.left = 100 and frame.top = 200 it spans x 94 to
            // 100 and y 194 to 260.
            canvas.drawRect(frame.left - lineOff, frame.top - lineOff,
                    frame.left - lineOff + lineOff,
                    frame.top - lineOff + lineLength, paint);
            canvas.drawRect(frame.left - lineOff, frame.top - lineOff,
                    frame.left - lineOff + lineLength,
                    frame.top - lineOff + lineOff, paint);
            // The right-hand arms run from frame.right to frame.right + 7, one unit wider than the
            // left-hand arms because of rightOff.
            canvas.drawRect(frame.right - lineOff + lineOff,
                    frame.top - lineOff,
                    frame.right + rightOff + lineOff,
                    frame.top - lineOff + lineLength, paint);
            canvas.drawRect(frame.right - lineLength + lineOff,
                    frame.top - lineOff, frame.right + lineOff,
                    frame.top - lineOff + lineOff, paint);

            // Bottom vertical arms run from frame.bottom - 59 to frame.bottom + 7, which keeps
            // their length at 66 like the top ones.
            canvas.drawRect(frame.left - lineOff,
                    frame.bottom - lineLength + rightOff + lineOff,
                    frame.left - lineOff + lineOff,
                    frame.bottom + rightOff + lineOff, paint);
            canvas.drawRect(frame.left - lineOff,
                    frame.bottom - lineOff + lineOff,
                    frame.left - lineOff + lineLength,
                    frame.bottom + rightOff + lineOff, paint);

            canvas.drawRect(frame.right - lineOff + lineOff,
                    frame.bottom - lineLength + rightOff + lineOff,
                    frame.right + rightOff + lineOff,
                    frame.bottom + rightOff + lineOff, paint);
            canvas.drawRect(frame.right - lineLength + lineOff,
                    frame.bottom - lineOff + lineOff,
                    frame.right + lineOff,
                    frame.bottom + rightOff + lineOff, paint);
        }

    }

    public void clearResultBitmap() {
        // The field is cleared before recycling so that a draw after this call cannot reach the
        // recycled bitmap, whose pixels must not be used again.
        Bitmap tmpBitmap = resultBitmap;
        resultBitmap = null;
        if(tmpBitmap != null) {
            tmpBitmap.recycle();
        }
        invalidate();
    }

    public void setResultBitmap(Bitmap barcode) {
        // The view takes over the bitmap, and clearResultBitmap later recycles it.
        this.resultBitmap = barcode;
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        // no impl.
    }

}
