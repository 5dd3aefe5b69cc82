/*
 * Supports canvas drawing with arc bounds and image drawing through a decode-and-cache path.
 * drawImage looks up the path at the requested width and height in a BitmapCache and decodes the
 * file when nothing is found. It draws through drawBitmap, then stores a newly decoded bitmap, and
 * cacheBitmap recycles any bitmap the cache refuses. drawBitmap turns a DrawParams into source and
 * destination rectangles according to its type.
 */
package com.huawei.fastapp.webapp.component.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.huawei.fastapp.ArcGeometry;
import com.huawei.fastapp.BitmapCache;
import com.huawei.fastapp.HostComponent;
import com.huawei.fastapp.ParamUtils;

public class CanvasHelper {
    public static final String TAG = "CanvasHelper";

    public BitmapCache imageCache = new BitmapCache();

    /**
     * val must hold at least six numbers, passed in order to ArcGeometry.setPoints; the rect is
     * the square around its circle, e.g. centre (50,50) and radius 20 give left 30, top 30, right
     * 70, bottom 70.
     */
    public Bounds calcBounds(float[] val, float lineWeight) {
        ArcGeometry path = new ArcGeometry();
        path.setLineWidth(lineWeight);
        path.setPoints(val[0], val[1], val[2], val[3], val[4], val[5]);

        float left= path.getCenterX() - path.getRadius();
        float right = path.getCenterX() + path.getRadius();
        float top = path.getCenterY() - path.getRadius();
        float bottom = path.getCenterY() + path.getRadius();
        RectF rect = new RectF(left, top, right, bottom);
        return new Bounds(rect, (float)path.getWidth(), (float)path.getHeight());
    }

    /**
     * On success the cache owns the bitmap; on refusal it is recycled here, so callers must not
     * use it after a refused add.
     */
    public final void cacheBitmap(String path, Bitmap bitmap, Float sourceWidth, Float sourceHeight) {
        boolean inSuccess = imageCache.add(path, bitmap, sourceWidth, sourceHeight);
        if (!inSuccess) {
            // the cache did not take the bitmap, so it is released here
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    public static class Bounds {
        public RectF rect;
        public float width;
        public float height;

        public Bounds(RectF rect, float width, float height) {
            this.rect = rect;
            this.width = width;
            this.height = height;
        }

        public RectF getRect() {
            return rect;
        }

        public float getWidth() {
            return width;
        }

        public float getHeight() {
            return height;
        }
    }

    /**
     * Input bundle for drawBitmap; type decides which of the position, size and source fields are
     * read.
     */
    public static class DrawParams {
        public static final int TYPE_FIT = 3;
        public static final int TYPE_CROP = 9;
        public static final int TYPE_STRETCH = 5;

        public HostComponent instance;
        public String path;
        public Canvas canvas;
        public Paint paint;
        public float x;
        public float y;
        public float width;
        public float height;
        public float sourceX;
        public float sourceY;
        public float sourceWidth;
        public float sourceHeight;
        public int type;
    }

    /**
     * TYPE_FIT draws the whole image from x,y at dpToPx of its pixel width and height;
     * TYPE_STRETCH scales it into x,y,width,height; TYPE_CROP copies the source box, truncated to
     * ints, into that same target.
     */
    public final void drawBitmap(DrawParams params, Bitmap image) {
        if (params.instance == null) {
            return;
        }
        Context context = params.instance.getContext();
        Rect srcRect = null;
        RectF destRect = null;
        if (params.type == DrawParams.TYPE_FIT) {
            float borderWidth = ParamUtils.dpToPx(context, image.getWidth());
            float borderHeight = ParamUtils.dpToPx(context, image.getHeight());
            destRect = new RectF(params.x, params.y, params.x + borderWidth, params.y + borderHeight);
        } else if (params.type == DrawParams.TYPE_STRETCH) {
            destRect = new RectF(params.x, params.y, params.x + params.width, params.y + params.height);
        } else if (params.type == DrawParams.TYPE_CROP) {
            srcRect = new Rect((int) params.sourceX, (int) params.sourceY,
                    (int) (params.sourceX + params.sourceWidth), (int) (params.sourceY + params.sourceHeight));
            destRect = new RectF(params.x, params.y, params.x + params.width, params.y + params.height);
        }
        if (params.canvas == null) {
            return;
        }
        params.canvas.drawBitmap(image, srcRect, destRect, params.paint);
    }

    /**
     * Returns true whenever a bitmap was found or decoded and drawn; a failed decode, including a
     * caught OutOfMemoryError, returns false without drawing.
     */
    public boolean drawImage(DrawParams params) {
        boolean result = false;
        Bitmap image = imageCache.get(params.path, params.width, params.height);
        if (image != null) {
            result = true;
            drawBitmap(params, image);
        } else {
            try {
                image = BitmapFactory.decodeFile(params.path);
            } catch (OutOfMemoryError error) {
            }

            if (image == null) {
                result = false;
            } else {
                result = true;
                drawBitmap(params, image);
                // Caching comes after drawing because a refused add recycles the bitmap.
                cacheBitmap(params.path, image, params.width, params.height);
            }
        }
        return result;
    }
}
