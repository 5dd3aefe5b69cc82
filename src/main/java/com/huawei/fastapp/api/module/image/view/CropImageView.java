/*
 * Shows an image with a movable crop box and cuts the selected region out of the bitmap. Crop
 * bounds live in the CropEdge enum constants, so the value is shared by every instance, not kept
 * per view. onLayout measures where the image is drawn on screen, keeps that in cropRect and
 * places or rescales the crop box inside it. onDraw paints the border, a dark veil outside the box
 * and corner marks. Touch events find the grabbed handle via EdgeSnapUtil, keep a finger offset
 * and move that handle with cropRect as the bounds. getCroppedImage maps the on-screen box back to
 * bitmap pixels using the same cropRect.
 */
package com.huawei.fastapp.api.module.image.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.module.image.edge.CropEdge;
import com.huawei.fastapp.api.module.image.handle.CropHandle;
import com.huawei.fastapp.DensityUtils;
import com.huawei.fastapp.api.module.image.util.EdgeSnapUtil;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.FloatCalculator;

import java.io.ByteArrayOutputStream;

/**
 * CropImageView
 *
 */
@SuppressLint("AppCompatCustomView")
public class CropImageView extends ImageView {
    private static final int EDGE_TOUCH_SIZE = 30;
    private static final int CORNER_SIZE = 30;
    /**
     * Handle grabbed on ACTION_DOWN; null means no drag is in progress, and moves are ignored.
     */
    private CropHandle touchedEdge;
    private float cornerLength;
    private float borderStrokeWidth;
    private float cornerStrokeWidth;
    private float cornerInset;
    /**
     * Holds the on-screen image bounds from getBitmapRect, not the crop box itself; null until the
     * first layout.
     */
    private RectF cropRect = null;
    private Paint borderPaint, shadowPaint, cornerPaint;
    /**
     * Gap from the finger to the grabbed handle, filled by computeEdgeOffset and added to each
     * move position.
     */
    private PointF touchOffset = new PointF();
    /**
     * Displayed image size in pixels, set as a side effect of getBitmapRect and read by
     * fitCropRect.
     */
    private int bitmapWidth;
    private int bitmapHeight;
    private Context context;

    /**
     * CropImageView
     *
     * @param context context
     */
    public CropImageView(Context context) {
        super(context);
        this.context = context;
        initPaints(context);
    }

    /**
     * CropImageView
     *
     * @param context context
     * @param attrs   attrs
     */
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints(context);
    }

    private void initPaints(@NonNull Context context) {
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DensityUtils.dpToPx(context, 1));
        borderPaint.setColor(Color.parseColor("#FFFFFFFF"));
        // Alpha 70 of 255 keeps the white border faint.
        borderPaint.setAlpha(70);

        shadowPaint = new Paint();
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStrokeWidth(DensityUtils.dpToPx(context, 1));
        shadowPaint.setColor(Color.parseColor("#AAFFFFFF"));

        cornerPaint = new Paint();
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(DensityUtils.dpToPx(context, 2));
        cornerPaint.setColor(Color.WHITE);

        // Used as the touch threshold for grabbing corners and edges, not as a drawn length.
        cornerLength = DensityUtils.dpToPx(context, 24.0f);
        borderStrokeWidth = DensityUtils.dpToPx(context, 1.0f);
        cornerStrokeWidth = DensityUtils.dpToPx(context, 2.0f);
        cornerInset = DensityUtils.dpToPx(context, 12.0f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The previous image bounds are kept so an existing crop box can be carried over
        // proportionally.
        RectF oldImageRect = cropRect;
        // getBitmapRect must run before fitCropRect, since it updates bitmapWidth and
        // bitmapHeight.
        cropRect = getBitmapRect();
        RectF newCropBounds = new RectF();
        // With no previous bounds, or previous bounds of zero size, a fresh box is centred on the
        // image.
        if (oldImageRect == null || oldImageRect.isEmpty()) {
            newCropBounds.set(fitCropRect(cropRect));
        } else {
            float oldCropLeft = CropEdge.LEFT.getValue();
            float oldCropTop = CropEdge.TOP.getValue();
            float oldCropRight = CropEdge.RIGHT.getValue();
            float oldCropBottom = CropEdge.BOTTOM.getValue();
            // Each edge keeps its offset from the matching image edge, scaled by the size change.
            // With an old image from 0 to 100, crop left 20 and a new image from 0 to 200, the new
            // left is 0 + (20/100)*200 = 40.
            newCropBounds.left = cropRect.left + (((oldCropLeft - oldImageRect.left) / oldImageRect.width()) *
                cropRect.width());
            newCropBounds.right = cropRect.right + (((oldCropRight - oldImageRect.right) / oldImageRect.width()) *
                cropRect.width());
            newCropBounds.top = cropRect.top + (((oldCropTop - oldImageRect.top) / oldImageRect.height()) *
                cropRect.height());
            newCropBounds.bottom = cropRect.bottom + (((oldCropBottom - oldImageRect.bottom) / oldImageRect.height()) *
                cropRect.height());
        }
        applyCropRect(newCropBounds);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private RectF fitCropRect(RectF imageRect) {
        // Aims for a 240dp square centred on the image rect.
        float initLeft = ((imageRect.width() - DensityUtils.dpToPx(context, 240.0f)) / 2.0f) + imageRect.left;
        float initRight = initLeft + DensityUtils.dpToPx(context, 240.0f);
        float initTop = ((imageRect.height() - DensityUtils.dpToPx(context, 240.0f)) / 2.0f) + imageRect.top;
        float initBottom = initTop + DensityUtils.dpToPx(context, 240.0f);
        // If the square is wider than the displayed image, it shrinks to the image width, centred
        // in the view. Both halves use int division, so odd sizes round down.
        if (Math.abs(initLeft - initRight) > bitmapWidth && bitmapWidth != 0 && getWidth() != 0) {
            initLeft = (getWidth() / 2) - (bitmapWidth / 2);
            initRight = (getWidth() / 2) + (bitmapWidth / 2);
        }
        if (Math.abs(initTop - initBottom) > bitmapHeight && bitmapHeight != 0 && getHeight() != 0) {
            initTop = (getHeight() / 2) - (bitmapHeight / 2);
            initBottom = (getHeight() / 2) + (bitmapHeight / 2);
        }
        return new RectF(initLeft, initTop, initRight, initBottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGuideBorder(canvas);
        // Drawing order gives border, then the veil outside the box, then the corner marks on top.
        drawShadow(canvas);
        drawCornerHandles(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.onTouchDown(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lets the parent intercept touches again once the drag ends or is cancelled.
                getParent().requestDisallowInterceptTouchEvent(false);
                this.onTouchUp();
                return true;
            case MotionEvent.ACTION_MOVE:
                this.onTouchMove(event.getX(), event.getY());
                // Stops parent views such as scroll containers from taking the gesture while the
                // box is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            default:
                return false;
        }
    }

    private void drawShadow(Canvas canvas) {
        float cropLeft = CropEdge.LEFT.getValue();
        float cropTop = CropEdge.TOP.getValue();
        float cropRight = CropEdge.RIGHT.getValue();
        float cropBottom = CropEdge.BOTTOM.getValue();
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(70, 0, 0, 0));
        RectF bitmapRect = getBitmapRect();
        canvas.save();
        // Clipping with DIFFERENCE leaves the box itself out, so the fill darkens only the image
        // area outside it.
        canvas.clipRect(cropLeft, cropTop, cropRight, cropBottom, Region.Op.DIFFERENCE);
        drawCornerHandles(canvas);
        canvas.drawRect(bitmapRect, paint);
        canvas.restore();
    }

    /**
     * getCroppedImage
     *
     * @return Bitmap
     */
    public Bitmap getCroppedImage() {
        Drawable drawable = getDrawable();
        if (drawable == null || !(drawable instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap originalBitmap = ((BitmapDrawable) drawable).getBitmap();
        float cropLeft = CropEdge.LEFT.getValue();
        float cropTop = CropEdge.TOP.getValue();
        float cropRight = CropEdge.RIGHT.getValue();
        float cropBottom = CropEdge.BOTTOM.getValue();
        // On-screen crop positions are turned into bitmap pixels by their fraction of cropRect.
        // With cropRect 500 wide, a bitmap 1000 wide and crop left 100 and right 300, cropX is 200
        // and cropWidth is 400.
        int cropX = (int) ((cropLeft - cropRect.left) / cropRect.width() * originalBitmap.getWidth());
        int cropWidth = (int) ((cropRight - cropLeft) / cropRect.width() * originalBitmap.getWidth());
        int cropY = (int) ((cropTop - cropRect.top) / cropRect.height() * originalBitmap.getHeight());
        int cropHeight = (int) ((cropBottom - cropTop) / cropRect.height() * originalBitmap.getHeight());
        // A collapsed or inverted box yields null instead of a bitmap.
        if (cropWidth <= 0 || cropHeight <= 0) {
            return null;
        }
        return Bitmap.createBitmap(originalBitmap, cropX, cropY, cropWidth, cropHeight);
    }

    private RectF getBitmapRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return new RectF();
        }
        float[] matrixValues = new float[9];
        // Android matrix values: index 0 and 4 are the x and y scale, index 2 and 5 the x and y
        // translation.
        getImageMatrix().getValues(matrixValues);
        float scaleX = matrixValues[0];
        float scaleY = matrixValues[4];
        float transX = matrixValues[2];
        float transY = matrixValues[5];
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        int displayWidth = Math.round(drawableWidth * scaleX);
        int displayHeight = Math.round(drawableHeight * scaleY);
        bitmapWidth = displayWidth;
        bitmapHeight = displayHeight;
        // The displayed image is clipped to the view, so bounds never extend past the view edges
        // even when the image is drawn larger.
        float left = Math.max(transX, 0.0f);
        float right = Math.min(left + displayWidth, getWidth());
        float top = Math.max(transY, 0.0f);
        float bottom = Math.min(top + displayHeight, getHeight());
        return new RectF(left, top, right, bottom);
    }

    private void applyCropRect(@NonNull RectF rect) {
        // Writing into the CropEdge constants updates the crop box that drawing, touch handling
        // and cropping all read.
        CropEdge.LEFT.setValue(rect.left);
        CropEdge.TOP.setValue(rect.top);
        CropEdge.RIGHT.setValue(rect.right);
        CropEdge.BOTTOM.setValue(rect.bottom);
    }

    private void drawGuideBorder(@NonNull Canvas canvas) {
        float left = CropEdge.LEFT.getValue();
        float top = CropEdge.TOP.getValue();
        float right = CropEdge.RIGHT.getValue();
        float bottom = CropEdge.BOTTOM.getValue();
        canvas.drawRect(left, top, right, bottom, this.borderPaint);
    }

    /**
     * rotateImage
     */
    public synchronized void rotateImage() {
        try {
            Drawable drawable = getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                Matrix matrix = new Matrix();
                matrix.postRotate(90.0f);
                Bitmap b = ((BitmapDrawable) drawable).getBitmap();
                // The bitmap is turned 90 degrees, which swaps width and height, and is filtered
                // while drawing.
                Bitmap rotatedBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
                Bitmap compressedBitmap;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Rotated images larger than 1 MiB of pixel data are re-encoded as JPEG at quality
                // 80 and decoded again before display. Smaller ones are shown as rotated.
                if (rotatedBitmap.getByteCount() > 1024 * 1024) {
                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                    byte[] byteArray = stream.toByteArray();
                    compressedBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    setImageBitmap(compressedBitmap);
                    return;
                }
                setImageBitmap(rotatedBitmap);
            }
        } catch (Exception e) {
            FastAppLog.error("rotateImageView fail");
        }
    }

    private void drawCornerHandles(@NonNull Canvas canvas) {
        float left = CropEdge.LEFT.getValue();
        float top = CropEdge.TOP.getValue();
        float right = CropEdge.RIGHT.getValue();
        float bottom = CropEdge.BOTTOM.getValue();
        // Offsets the thicker corner strokes so their outer side lines up with the thin border.
        // With strokes of 2dp and 1dp this is 0.5dp, and cornerExtension is 1.5dp, letting each
        // mark overlap the corner point.
        float outlineToEdgeX = FloatCalculator.divide(FloatCalculator.subtract(this.cornerStrokeWidth,
            this.borderStrokeWidth), 2.0f);
        float cornerExtension = FloatCalculator.subtract(this.cornerStrokeWidth,
            FloatCalculator.divide(this.borderStrokeWidth, 2.0f));
        float leftOutside = left - outlineToEdgeX;
        float topOutside = top - outlineToEdgeX;
        float leftCorner = left + this.cornerInset;
        // Each corner gets two lines reaching cornerInset along its edges: the top-left vertical
        // and horizontal come first, then top-right, bottom-left and bottom-right.
        canvas.drawLine(leftOutside, top - cornerExtension, leftOutside, top + this.cornerInset, this.cornerPaint);
        canvas.drawLine(left - cornerExtension, topOutside, leftCorner, topOutside, this.cornerPaint);
        float rightOutside = outlineToEdgeX + right;
        float topCorner = top + this.cornerInset;
        canvas.drawLine(rightOutside, top - cornerExtension, rightOutside, topCorner, this.cornerPaint);
        float rightCorner = right + cornerExtension;
        canvas.drawLine(rightCorner, topOutside, right - this.cornerInset, topOutside, this.cornerPaint);
        float bottomOutside = cornerExtension + bottom;
        float rightInset = right - this.cornerInset;
        canvas.drawLine(leftOutside, bottomOutside, leftOutside, bottom - this.cornerInset, this.cornerPaint);
        float bottomOutside2 = outlineToEdgeX + bottom;
        canvas.drawLine(left - cornerExtension, bottomOutside2, left + this.cornerInset, bottomOutside2,
            this.cornerPaint);
        canvas.drawLine(rightOutside, bottomOutside, rightOutside, bottom - this.cornerInset, this.cornerPaint);
        canvas.drawLine(rightCorner, bottomOutside2, rightInset, bottomOutside2, this.cornerPaint);
    }

    private void onTouchDown(float x, float y) {
        float left = CropEdge.LEFT.getValue();
        float top = CropEdge.TOP.getValue();
        float right = CropEdge.RIGHT.getValue();
        float bottom = CropEdge.BOTTOM.getValue();
        // cornerLength is the grab distance, so a touch up to 24dp from a corner or edge still
        // picks it.
        touchedEdge = EdgeSnapUtil.findNearestEdge(x, y, left, top, right, bottom, this.cornerLength);
        if (touchedEdge != null) {
            EdgeSnapUtil.computeEdgeOffset(this.touchedEdge, x, y, left, top, right, bottom, this.touchOffset);
            // Redraw happens only when a handle was grabbed; a touch elsewhere changes nothing.
            invalidate();
        }
    }

    private void onTouchUp() {
        if (this.touchedEdge != null) {
            // Clearing the handle ends the drag, so moves before the next ACTION_DOWN are ignored.
            this.touchedEdge = null;
            invalidate();
        }
    }

    private void onTouchMove(float x, float y) {
        if (touchedEdge == null) {
            return;
        }
        // Adding the stored offset moves the grabbed handle by the finger's motion instead of
        // snapping it under the finger.
        float newTouchX = x + touchOffset.x;
        float newTouchY = y + touchOffset.y;
        // Before the first layout there are no image bounds to pass, so the handle is not moved.
        if (null != cropRect) {
            touchedEdge.move(newTouchX, newTouchY, cropRect);
        }
        invalidate();
    }
}
