/*
 * Draws image files onto a caller-supplied Canvas and computes arc geometry for arc-to calls.
 * drawImage first asks the AscfDrawCache for a bitmap keyed by path and destination size. On a
 * miss it decodes the file, draws it through drawBitmapToCanvas and offers it to the cache.
 * DrawImageParams carries every input for one draw, and its type selects how the source and
 * destination rectangles are built. arcTo hands the circle fitting to CircleBean and packs the
 * bounding rectangle and angles into an ArcToResult.
 */
package com.huawei.ascf.components.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.Utils;
import com.huawei.ascf.framework.app.AppInstance;

public class CanvasHelper {

    /**
     * One cache per helper instance; bitmaps decoded by drawImage are offered to it and reused by
     * later calls with the same path and destination size.
     */
    private AscfDrawCache drawCache;

    public CanvasHelper() {
        AscfTrace.d("CanvasHelper","entry canvasHelper");
        drawCache = new AscfDrawCache();
    }

    /**
     * Returns true once a bitmap is obtained and passed to drawBitmapToCanvas, even if that method
     * returns early on a null canvas, a null appInstance or an unknown type; false only when the
     * file cannot be decoded.
     */
    public boolean drawImage(DrawImageParams drawImageParams) {
        Bitmap bitmap = null;
        bitmap = drawCache.get(drawImageParams.imagePath, drawImageParams.destWidth, drawImageParams.destHeight);
        // A cache hit is drawn directly and is not offered to the cache again.
        if (bitmap != null) {
            drawBitmapToCanvas(drawImageParams, bitmap);
            return true;
        }
        // An OutOfMemoryError during decoding is logged and leaves bitmap null, so the call falls
        // through to return false.
        try {
            bitmap = BitmapFactory.decodeFile(drawImageParams.imagePath);
        } catch (OutOfMemoryError error) {
            AscfTrace.e("CanvasHelper", "drawImage decodeFile OutOfMemoryError");
        }

        if (bitmap == null) {
            return false;
        }

        drawBitmapToCanvas(drawImageParams, bitmap);
        // Caching comes after drawing, so a bitmap that cacheBitmap recycles has already been
        // used.
        cacheBitmap(drawImageParams.imagePath, bitmap, drawImageParams.destWidth, drawImageParams.destHeight);
        return true;
    }

    /**
     * When the cache does not accept the bitmap (add returns false), it is recycled here because
     * this class keeps no other reference to it.
     */
    private void cacheBitmap(String imagePath, Bitmap bitmap, Float dw, Float dh) {
        if (!drawCache.add(imagePath, bitmap, dw, dh)) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Builds the destination rectangle, and for type 9 also the source rectangle, then draws; with
     * fromRect null, Canvas.drawBitmap uses the whole bitmap. Any type other than 3, 5 or 9,
     * including the default 0, is logged and skipped.
     */
    private void drawBitmapToCanvas(DrawImageParams drawImageParams, Bitmap bitmap) {
        RectF toRectF = null;
        Rect fromRect = null;
        if (drawImageParams.appInstance == null) {
            AscfTrace.d("CanvasHelper", "params.appInstance is null");
            return;
        }
        Context context = drawImageParams.appInstance.getContext();
        // Type 3 ignores destWidth and destHeight: the size is the bitmap's own width and height
        // passed through Utils.dpToPx, anchored at destX, destY.
        if (drawImageParams.getType() == 3) {
            float scaledWidth = Utils.dpToPx(context, bitmap.getWidth());
            float scaledHeight = Utils.dpToPx(context, bitmap.getHeight());
            toRectF = new RectF(drawImageParams.destX, drawImageParams.destY,
                    drawImageParams.destX + scaledWidth,
                    drawImageParams.destY + scaledHeight);

        } else {
            // Type 5 stretches the whole bitmap into the box at destX, destY with size destWidth
            // by destHeight.
            if (drawImageParams.getType() == 5) {
                toRectF = new RectF(drawImageParams.destX, drawImageParams.destY,
                        drawImageParams.destX + drawImageParams.getDestWidth(),
                        drawImageParams.destY + drawImageParams.getDestHeight());

            } else if (drawImageParams.getType() == 9) {
                // Type 9 crops, and each edge is truncated to int after the addition: srcX 10.7
                // with srcWidth 20.6 gives left 10 and right (int) 31.3 = 31.
                fromRect = new Rect((int) drawImageParams.srcX, (int) drawImageParams.srcY,
                        (int) (drawImageParams.srcX + drawImageParams.getSrcWidth()),
                        (int) (drawImageParams.srcY + drawImageParams.getSrcHeight()));
                toRectF = new RectF(drawImageParams.destX, drawImageParams.destY,
                        drawImageParams.destX + drawImageParams.getDestWidth(),
                        drawImageParams.destY + drawImageParams.getDestHeight());
            } else {
                AscfTrace.d("CanvasHelper", "UnExpected type");
                return;
            }
        }
        // The canvas is checked only after the rectangles are built; a null canvas returns
        // silently.
        if (drawImageParams.canvas == null) {
            AscfTrace.d("CanvasHelper", "params.canvas is null");
            return;
        }
        drawImageParams.canvas.drawBitmap(bitmap, fromRect, toRectF, drawImageParams.paint);
    }

    /**
     * points must hold at least six values, read as x1, y1, x2, y2, x3, y3. The rectangle bounds
     * the fitted circle: centre (50, 40) with radius 10 gives left 40, top 30, right 60, bottom
     * 50.
     */
    public ArcToResult arcTo(float[] points, float radius) {
        CircleBean circle = new CircleBean();
        circle.setRadius(radius);
        circle.computeCircleFromPoints(points[0], points[1], points[2],
                points[3], points[4], points[5]);

        RectF rectF = new RectF(circle.getCenterX() - circle.getRadius(),
                                circle.getCenterY() - circle.getRadius(),
                                circle.getCenterX() + circle.getRadius(),
                                circle.getCenterY() + circle.getRadius());
        return new ArcToResult(rectF, (float)circle.getStartAngle(), (float)circle.getSweepAngle());
    }

    /**
     * Mutable input for drawImage. canvas, paint and appInstance have setters only and are read
     * directly by the enclosing class. type defaults to 0, which drawBitmapToCanvas rejects, so
     * nothing is drawn unless setType is called.
     */
    public static class DrawImageParams {
        private float destX;
        private float destY;
        private float srcX;
        private float srcY;
        private float srcWidth;
        private float srcHeight;
        private float destWidth;
        private float destHeight;
        private String imagePath;
        private Paint paint;
        private Canvas canvas;
        private AppInstance appInstance;
        private int type;

        public void setCanvas(Canvas canvas) {
            this.canvas = canvas;
        }

        public float getDestY() {
            return destY;
        }

        public String getImagePath() {
            return imagePath;
        }

        public float getSrcX() {
            return srcX;
        }

        public float getSrcY() {
            return srcY;
        }

        public void setDestWidth(float destWidth) {
            this.destWidth = destWidth;
        }

        public void setSrcHeight(float srcHeight) {
            this.srcHeight = srcHeight;
        }

        public void setSrcWidth(float srcWidth) {
            this.srcWidth = srcWidth;
        }

        public float getSrcHeight() {
            return srcHeight;
        }

        public float getSrcWidth() {
            return srcWidth;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setDestY(float destY) {
            this.destY = destY;
        }

        public void setSrcX(float srcX) {
            this.srcX = srcX;
        }

        public void setSrcY(float srcY) {
            this.srcY = srcY;
        }

        public void setDestHeight(float destHeight) {
            this.destHeight = destHeight;
        }

        public int getType() {
            return type;
        }

        public float getDestHeight() {
            return destHeight;
        }

        public float getDestWidth() {
            return destWidth;
        }

        public void setPaint(Paint paint) {
            this.paint = paint;
        }

        public float getDestX() {
            return destX;
        }

        public void setDestX(float destX) {
            this.destX = destX;
        }

        public void setAppInstance(AppInstance appInstance) {
            this.appInstance = appInstance;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Holds the result of arcTo: the circle's bounding rectangle, plus start and sweep angles in
     * degrees narrowed from double to float.
     */
    public static class ArcToResult {
        private RectF rect;
        private float startAngle;
        private float sweepAngle;

        public ArcToResult(RectF rectF, float startAngle, float sweepAngle) {
            this.rect = rectF;
            this.startAngle = startAngle;
            this.sweepAngle = sweepAngle;
        }

        public RectF getRect() {
            return rect;
        }

        public float getStartAngle() {
            return startAngle;
        }

        public float getSweepAngle() {
            return sweepAngle;
        }
    }
}
