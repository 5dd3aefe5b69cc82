/*
 * Draws a bitmap as a CSS-style background inside a host view, applying a background size, a
 * background position and a repeat mode, clipped to the rounded border shape. The setters store
 * the strings, parse the size through CssSize and the position through CssPosition, and call
 * invalidateSelf. The public draw needs a host view and a parsed size; until both exist it falls
 * back to stretching the bitmap with BitmapDrawable. Otherwise it computes the scaled tile size,
 * the tile's top-left point and the repeat flags, clips the canvas, and tiles either straight onto
 * the canvas or through an offscreen cache bitmap when many tiles are needed. CssPosition keeps
 * its computed point until the position string or the sizes change.
 */
package com.huawei.quickapp.framework.ui.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.huawei.fastapp.utils.FloatCalculator;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Spacing;
import com.huawei.quickapp.framework.ui.view.border.BorderRadius;
import com.huawei.quickapp.framework.utils.DrawableUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Tiling only happens after setHostView and setBackgroundSize have both been called; before that
 * every draw stretches the bitmap over the drawable bounds.
 */
public class SizeBackgroundDrawable extends BitmapDrawable {

    private static final String TAG = "SizeBackgroundDrawable";

    //cache memory size(bytes)(10M)
    private static final int MAX_MEMERY_CACHE = 10000000;
    // Maximum number of loops
    private static final int MAX_LOOP_TIMES = 1000;
    // Maximum Supported Bitmap Size: 100M
    private static final int MAX_BITMAP_SIZE = 1024 * 1024 * 100;

    /**
     * Passed to size and position parsing, where design values are converted to real pixels and
     * the platform level is checked for the default size.
     */
    private QASDKInstance qaSDKInstance;

    /**
     * x/y: Specifies the x/y position of the background image. face to surface box。
     */
    private CssPosition mPosition = new CssPosition(null);
    /**
     * Only "no-repeat", "repeat-x" and "repeat-y" narrow the tiling in draw(Canvas); any other
     * value, including this default, repeats on both axes.
     */
    private String mBackgroundRepeat = "repeat";
    /**
     * x y Indicates the width and height of the background image. Face to surface box。
     */
    private CssSize mSize;

    /**
     * Combined with mBorderWidth and the drawable bounds by DrawableUtils.getPath to build the
     * clip path applied before tiling.
     */
    private BorderRadius mBorderRadiusCache;
    /**
     * Last string given to setBackgroundPosition, compared so an unchanged value is not parsed
     * again. The start value yields the same point as the null params in mPosition, (0,0): "0% 0%"
     * normalizes to [left, 0%, top, 0%], so skipping it the first time changes nothing.
     */
    private String mBackgroundPosition = "0% 0%";
    private Spacing mBorderWidth;
    /**
     * Its width and height form the positioning area for size and position; it is never
     * invalidated or measured here, only read on each draw.
     */
    private View mHostView;
    /**
     * Size string after the empty-value default is applied, so an empty input and its default
     * compare equal and are not parsed twice.
     */
    private String mBackgroundSize;

    public SizeBackgroundDrawable(Resources res, Bitmap bitmap, QASDKInstance qaSDKInstance) {
        super(res, bitmap);
        this.qaSDKInstance = qaSDKInstance;
    }

    /**
     * Create a Bitmap, or null if creation fails.
     */
    private static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        // Any Throwable, including OutOfMemoryError or an IllegalArgumentException for a zero
        // dimension, leaves the result null, which makes drawOnCanvas draw tiles directly.
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (Throwable e) {
            // creation failed, caller draws without cache
        }

        return bitmap;
    }

    /**
     * @param canvas
     *            Canvas to draw
     * @param size
     *            Size of the zoomed background
     * @param lefTopPoint
     *            Coordinates of the upper-left fulcrum of the image
     * @param hRepeat
     *            True indicates that x is enabled to repeat.
     * @param vRepeat
     *            True indicates that repetition is enabled on Y.
     */
    private void draw(Canvas canvas, CssSize.Size size, Point lefTopPoint, boolean hRepeat, boolean vRepeat) {
        // Fractional scaled sizes are truncated, so a scaled width of 0.6 becomes 0 and the bitmap
        // is stretched over the bounds instead of tiled.
        int width = (int) size.w;
        int height = (int) size.h;
        // Gravity is written only when it differs, so repeated fallback draws leave the drawable
        // state untouched.
        if (width <= 0 || height <= 0) {
            if (getGravity() != (Gravity.FILL_HORIZONTAL | Gravity.FILL_VERTICAL)) {
                setGravity(Gravity.FILL_HORIZONTAL | Gravity.FILL_VERTICAL);
            }
            super.draw(canvas);
            return;
        }
        // save and restore bracket the clip so it does not affect later drawing on the same
        // canvas.
        canvas.save();
        // A null path leaves the tiles unclipped.
        Path clipPath = DrawableUtils.getPath(mBorderRadiusCache, getBounds(), mBorderWidth);
        if (null != clipPath) {
            canvas.clipPath(clipPath);
        }
        drawOnCanvas(canvas, lefTopPoint, hRepeat, vRepeat, width, height);
        canvas.restore();
    }

    /**
     * Draw the bitmap tile by tile directly into the incoming canvas, without a cache.
     */
    private void drawBackgroundDirectly(Canvas canvas, boolean hRepeat,
            boolean vRepeat, int resampledBitmapWidth, int resampledBitmapHeight, Bitmap bitmap,
            int viewWidth, int viewHeight, Rect left, Rect top, int drawPosition, int startY) {
        int drawPosition1;
        // Columns start at drawPosition, which drawOnCanvas moved into (-width, 0] when repeating,
        // so the first tile may begin left of the view and cover its left edge. With a tile 100
        // wide and drawPosition -70, columns start at -70, 30, 130 and so on until the view width.
        for (drawPosition1 = drawPosition; drawPosition1 < viewWidth; drawPosition1 += resampledBitmapWidth) {
            int i = startY;
            for (; i < viewHeight; i += resampledBitmapHeight) {
                // left stays the whole source bitmap while top keeps the scaled tile size and only
                // moves, so every tile is the full bitmap scaled to width by height.
                top.offsetTo(drawPosition1, i);
                // The bitmap does not change inside the loops, so a bitmap larger than 100 MiB
                // ends drawing before any tile and only logs to the IDE.
                if (bitmap.getByteCount() > MAX_BITMAP_SIZE) {
                    FastLogUtils.print2Ide(Log.ERROR, "background bitmap is too large to draw");
                    return;
                }
                canvas.drawBitmap(bitmap, left, top, getPaint());
                // Without vertical repeat each column gets just the tile at startY.
                if (!vRepeat) {
                    break;
                }
            }
            // Without horizontal repeat only the first column is drawn.
            if (!hRepeat) {
                return;
            }
        }
    }

    /**
     * Fill the cache bitmap with repeated tiles, then draw the cache onto the canvas.
     *
     * @param targetBitmap cache bitmap, recycled afterwards
     */
    private void drawBackgroundWithCache(Canvas canvas, boolean hRepeat,
            boolean vRepeat, int resampledBitmapWidth, int resampledBitmapHeight, Bitmap bitmap,
            int viewWidth, int viewHeight, Rect left, Rect top, int drawPosition, int startY,
            Bitmap targetBitmap) {
        // The first scaled tile is drawn at the cache origin; every later copy reads back from the
        // cache itself.
        Canvas cacheCanvas = new Canvas(targetBitmap);
        top.offsetTo(0, 0);
        cacheCanvas.drawBitmap(bitmap, left, top, getPaint());
        // Fill cache horizontally
        if (hRepeat) {
            // From here resampledBitmapWidth is the full cache width, so the vertical pass below
            // copies whole filled rows instead of a single tile.
            resampledBitmapWidth = cacheCanvas.getWidth();
            Rect copyLeft = new Rect(top);
            Rect copyRight = new Rect(copyLeft);
            // The copied strip doubles each step because copyLeft.left stays 0: with a 50-pixel
            // tile in a 400-pixel cache it copies 50, then 100, then 200, then 400 pixels, and
            // parts landing beyond the cache edge are clipped by the canvas.
            while (copyLeft.right <= resampledBitmapWidth) {
                copyRight.left = copyLeft.right;
                copyRight.right = copyRight.left + (copyLeft.right - copyLeft.left);
                cacheCanvas.drawBitmap(targetBitmap, copyLeft, copyRight, getPaint());
                copyLeft.right = copyRight.right;
            }
        }
        // Fill the cache vertically
        if (vRepeat) {
            // Same doubling as the horizontal pass, on height: each copy stacks the filled band
            // directly below itself until the band reaches past the cache height.
            int cacheHeight = cacheCanvas.getHeight();
            // Without horizontal repeat this band is one tile wide; with it, the band is the whole
            // cache width.
            Rect copyLeft = new Rect(0, 0, resampledBitmapWidth, resampledBitmapHeight);
            Rect copyRight = new Rect(copyLeft);
            while (copyLeft.bottom <= cacheHeight) {
                copyRight.top = copyLeft.bottom;
                copyRight.bottom = copyRight.top + (copyLeft.bottom - copyLeft.top);
                cacheCanvas.drawBitmap(targetBitmap, copyLeft, copyRight, getPaint());
                copyLeft.bottom = copyRight.bottom;
            }
        }
        // Draw cache onto canvas
        drawCacheToCanvas(canvas, hRepeat, vRepeat, viewWidth, viewHeight, top, drawPosition,
                startY, targetBitmap);

        //recycle bitmap to save memory.
        targetBitmap.recycle();
    }

    /**
     * draw cache onto canvas
     *
     * @param canvas canvas to draw on
     * @param hRepeat should be draw horizontally
     * @param vRepeat should be draw vertically
     * @param viewWidth width of view to draw on
     * @param viewHeight height of view to draw on
     * @param right destination rect moved along with the drawing position
     * @param drawPosition x position on view, where draw start
     * @param startY y position on view, where draw start
     * @param targetBitmap cache bitmap to draw
     */
    private void drawCacheToCanvas(Canvas canvas, boolean hRepeat,
            boolean vRepeat, int viewWidth, int viewHeight, Rect right, int drawPosition,
            int startY, Bitmap targetBitmap) {
        // The cache is drawn at its own unscaled size, so each step advances by the whole cache
        // width or height and covers several tiles per draw call.
        int cacheWidth = targetBitmap.getWidth();
        int cacheHeight = targetBitmap.getHeight();
        int firstX= drawPosition;
        int firstY = startY;
        // Uses the same start point and repeat rules as drawBackgroundDirectly, so both paths
        // place tiles on the same grid.
        while (firstX < viewWidth) {
            int i = firstY;
            while (i < viewHeight) {
                right.offsetTo(firstX, i);
                canvas.drawBitmap(targetBitmap, firstX, i, getPaint());
                if (!vRepeat) {
                    break;
                }
                i += cacheHeight;
            }
            if (!hRepeat) {
                return;
            }
            firstX += cacheWidth;
        }
    }

    /**
     * @param canvas
     *            Canvas to draw
     * @param lefTopPoint
     *            Coordinates of the upper-left fulcrum of the image
     * @param hRepeat
     *            True indicates that x is enabled to repeat.
     * @param vRepeat
     *            True indicates that repetition is enabled on Y.
     * @param width
     *            Background width after scaling
     * @param height
     *            The height of the background after scaling
     */
    private void drawOnCanvas(Canvas canvas, Point lefTopPoint, boolean hRepeat, boolean vRepeat, int width,
                              int height) {

        Bitmap bitmap = getBitmap();
        int intrinsicWidth = getIntrinsicWidth();
        int intrinsicHeight = getIntrinsicHeight();
        int drawPosition = lefTopPoint.x;
        int startY = lefTopPoint.y;
        // The canvas size, not the host view size, bounds the tiling loops.
        int viewWidth = canvas.getWidth();
        int viewHeight = canvas.getHeight();
        // left is the source rectangle covering the whole bitmap at intrinsic size; top is the
        // destination rectangle for one scaled tile.
        Rect left = new Rect(0, 0, intrinsicWidth, intrinsicHeight);
        Rect top = new Rect(0, 0, width, height);

        // Moves the start into (-width, 0] so tiling also covers the area before the positioned
        // tile. With width 100, a start of 30 becomes 30 % 100 - 100 = -70, and -250 becomes -50
        // because Java's remainder keeps the sign.
        if (hRepeat) {
            if (drawPosition <= 0) {
                drawPosition = drawPosition % width;
            } else {
                drawPosition = (drawPosition % width) - width;
            }
        }
        // Same normalization vertically, giving a start in (-height, 0].
        if (vRepeat) {
            if (startY <= 0) {
                startY = startY % height;
            } else {
                startY = (startY % height) - height;
            }
        }
        //calculate required memory size.
        long reusableBitmapMemorySize = 0;
        // The cache is considered only when one tile is smaller than these limits on both axes.
        int maximumBitmapWidth = canvas.getMaximumBitmapWidth();
        int maximumBitmapHeight = canvas.getMaximumBitmapHeight();
        // Two extra tiles cover partial tiles at both edges: a view 1080 wide with tiles 100 wide
        // gives 1080 / 100 + 2 = 12 columns.
        int repeatXCount = hRepeat ? (viewWidth / width + 2) : 1;
        int repeatYCount = vRepeat ? (viewHeight / height + 2) : 1;

        Bitmap targetBitmap = null;
        // Total tiles to draw; the cache is tried only above 1000 tiles and when one tile has
        // fewer than 2,500,000 pixels.
        long loopTimes = (repeatXCount * repeatYCount);
        //need to create cache?
        //check parameters
        if (loopTimes > MAX_LOOP_TIMES
                && width * height < MAX_MEMERY_CACHE / 4 //Compare speed with memory
                && width < maximumBitmapWidth && height < maximumBitmapHeight) {

            // The budget grows with each full thousand tiles, then is capped at 2,500,000: a 10 by
            // 10 tile needing 3000 tiles gives 100 * (3000 / 1000) = 300. Without horizontal
            // repeat the next line yields width, capped to one column by repeatXCount, which is 1.
            reusableBitmapMemorySize = width * height * (loopTimes / MAX_LOOP_TIMES);
            reusableBitmapMemorySize = Math.min(reusableBitmapMemorySize, MAX_MEMERY_CACHE / 4);
            //single width
            int bitmapWidth = hRepeat ? (int)(reusableBitmapMemorySize / height) : width;
            //To prevent overflow
            bitmapWidth = Math.min(bitmapWidth, repeatXCount);
            // Rows come from the budget divided by bitmapWidth * width * height; when this rounds
            // to 0 the cache bitmap has zero height, createBitmap returns null and the tiles are
            // drawn directly.
            int bitmapHeight = vRepeat ? (int)(reusableBitmapMemorySize / (bitmapWidth * width * height)) : height;

            //To prevent overflow
            bitmapHeight = Math.min(bitmapHeight, repeatYCount);
            //create cache bitmap
            targetBitmap = createBitmap(width * bitmapWidth, height * bitmapHeight, Bitmap.Config.ARGB_8888);
        }

        // Null means the cache was skipped or could not be allocated; the cache path recycles its
        // bitmap after drawing, so each draw allocates a new one.
        if (targetBitmap != null) {
            drawBackgroundWithCache(canvas, hRepeat, vRepeat, width, height,
                    bitmap, viewWidth, viewHeight, left, top, drawPosition, startY, targetBitmap);
        } else {
            drawBackgroundDirectly(canvas, hRepeat, vRepeat, width, height,
                    bitmap, viewWidth, viewHeight, left, top, drawPosition, startY);
        }
    }

    public void setBackgroundPosition(String backgroundPosition) {
        // TextUtils.equals also handles null; updateParam drops the cached point so the next draw
        // recomputes it.
        if (!TextUtils.equals(backgroundPosition, mBackgroundPosition)) {
            mBackgroundPosition = backgroundPosition;
            mPosition.updateParam(backgroundPosition);
            invalidateSelf();
        }
    }

    public void setBackgroundRepeat(String backgroundRepeat) {
        if (!TextUtils.equals(mBackgroundRepeat, backgroundRepeat)) {
            mBackgroundRepeat = backgroundRepeat;
            invalidateSelf();
        }
    }

    public void setBackgroundSize(String backgroundSize) {
        // Null or empty input gets a default: "auto auto", the bitmap's natural size, when
        // FastSDKInstance.isLevelSupported accepts level 1080, otherwise "100% 100%", which
        // stretches the bitmap over the host.
        if (TextUtils.isEmpty(backgroundSize)) {
            if (FastSDKInstance.isLevelSupported(qaSDKInstance, 1080)) {
                backgroundSize = "auto auto";
            } else {
                backgroundSize = "100% 100%";
            }
        }
        if (!TextUtils.equals(backgroundSize, mBackgroundSize)) {
            mBackgroundSize = backgroundSize;
            // After the default above the string is never null, so parse returns a non-null
            // CssSize and draw can tile.
            mSize = CssSize.parse(qaSDKInstance, backgroundSize);
            invalidateSelf();
        }
    }

    /**
     * Both border setters invalidate because the clip path is rebuilt from them on each draw.
     */
    public void setBorderRadiusCache(BorderRadius c) {
        mBorderRadiusCache = c;
        invalidateSelf();
    }

    public void setBorderWidth(Spacing mergedBorderWidth) {
        mBorderWidth = mergedBorderWidth;
        invalidateSelf();
    }

    /**
     * Does not invalidate; the new host's size is read on the next draw.
     */
    public void setHostView(View view) {
        mHostView = view;
    }

    @Override
    public void draw(Canvas canvas) {
        // Without a parsed size or a host view there is no positioning area, so the bitmap is
        // stretched as a plain BitmapDrawable.
        if (mSize == null || mHostView == null) {
            if (getGravity() != (Gravity.FILL_HORIZONTAL|Gravity.FILL_VERTICAL)) {
                setGravity(Gravity.FILL_HORIZONTAL | Gravity.FILL_VERTICAL);
            }
            super.draw(canvas);
            return;
        }
        int hostWidth = mHostView.getWidth();
        int hostHeight = mHostView.getHeight();
        int bmWidth = getIntrinsicWidth();
        int bmHeight = getIntrinsicHeight();

        // Zero host or bitmap sizes would make the ratio divisions in caculateSize meaningless, so
        // these also fall back to stretching.
        if (hostWidth <= 0 || hostHeight <= 0 || bmWidth <= 0 || bmHeight <= 0) {
            if (getGravity() != (Gravity.FILL_HORIZONTAL|Gravity.FILL_VERTICAL)) {
                setGravity(Gravity.FILL_HORIZONTAL | Gravity.FILL_VERTICAL);
            }
            super.draw(canvas);
            return;
        }
        // The position is computed from the scaled, truncated tile size, so a percentage aligns
        // the tile itself: 50% centers a 100-pixel tile in a 300-pixel host at 100.
        CssSize.Size size = mSize.caculateSize(qaSDKInstance, bmWidth, bmHeight, hostWidth, hostHeight);
        Point point = mPosition.caculatePosition(qaSDKInstance, (int)size.w, (int)size.h, hostWidth, hostHeight);
        // "repeat-x" clears only vRepeat, "repeat-y" only hRepeat, "no-repeat" both.
        boolean hRepeat = !"no-repeat".equals(mBackgroundRepeat) && !"repeat-y".equals(mBackgroundRepeat);
        boolean vRepeat = !"no-repeat".equals(mBackgroundRepeat) && !"repeat-x".equals(mBackgroundRepeat);

        draw(canvas, size, point, hRepeat, vRepeat);
    }

    /**
     * Turns a background-position string into the top-left point of the scaled background inside
     * the host. The int fields hold the sizes of the last computation; together with leftTopPoint
     * they decide whether the cached point can be returned.
     */
    public static class CssPosition {
        int bmHeight;
        int bmWidth;

        int hostHeight;
        int hostWidth;

        String params;
        /**
         * Null forces the next caculatePosition call to recompute.
         */
        Point leftTopPoint = null;

        public CssPosition(String param) {
            this.params = param;
        }


        /**
         * Convert params to standard key1 v1 key2 v2
         */
        private static String[] normalize(String params) {
            // Builds exactly four entries, [keyword, offset, keyword, offset], where the offset is
            // a value, "0px", or "" meaning none. "center" becomes [center, "", center, ""] after
            // padding, and "10px" alone becomes [left, 10px, center, ""].
            List<String> list = new ArrayList<String>();
            if (params == null) {
                return new String[0];
            }
            String param = params.toLowerCase(Locale.US);
            boolean isIllegalParam = false;
            String[] items = param.trim().split("\\s+");
            int i = 0;
            // i advances on padding iterations too, so after the loop it counts consumed items
            // plus padding steps.
            for (; list.size() < 4; ++i) {
                if (i < items.length) {
                    if (!isRelative(items[i]) && !isValue(items[i])) {
                        isIllegalParam = true;
                        break;
                    }
                    if (isRelative(items[i])) {
                        appendRelativePram(list, items[i], items.length);
                    } else {
                        appendValueParam(list, items[i], items.length);
                    }
                } else {
                    appendNextWithNoneParam(list);
                }
            }

            // i below the item count means items remained after four entries were filled, as in
            // "left 10px top 5px 3px".
            if (!isIllegalParam && i < items.length) { // There are too many parameters.
                isIllegalParam = true;
            }

            String[] res = new String[4];
            if (isIllegalParam) { // If there is something wrong, no handling is needed.
                return new String[0];
            }
            // Puts the horizontal pair first: "top left" gives [top, 0px, left, 0px], which is
            // swapped to [left, 0px, top, 0px].
            if (isVertical(list.get(0)) || isHorizontal(list.get(2))) {
                res[0] = list.get(2);
                res[1] = list.get(3);
                res[2] = list.get(0);
                res[3] = list.get(1);
            } else {
                res[0] = list.get(0);
                res[1] = list.get(1);
                res[2] = list.get(2);
                res[3] = list.get(3);
            }
            // Rejects pairs that still sit on the wrong axis after the swap, such as "top bottom",
            // which becomes [bottom, 0px, top, 0px].
            if (isVertical(res[0]) || isHorizontal(res[2])) {
                return new String[0];
            }
            return res;
        }

        /**
         * Determines whether a string can be converted to a value,
         * I.E.: px.meter Or% Representation.
         */
        public static boolean isValue(String param) {
            // Accepts an optional minus, an optional fraction, and px or % in any case, such as
            // "12", "-.5px" or "50%"; "px" alone or "1e3" fail.
            return param != null && param.matches("^-?([\\d]*\\.)?[\\d]+((?i)px|%)?$");
        }

        public static boolean isRelative(String param) {
            return isDirection(param) || "center".equals(param);
        }


        /**
         * Parse the string to double. If resolution fails, defValue is used.
         *
         * @param value string to parse
         * @param defValue default value
         * @return parsed value or defValue
         */
        public static double parseNumber(String value, double defValue) {
            // Malformed or null text makes Double.parseDouble throw, and then defValue is
            // returned.
            try {
                return Double.parseDouble(value);
            } catch (Exception e) {
                // return the default value.
            }
            return defValue;
        }

        public static boolean isDirection(String param) {
            return isHorizontal(param) || isVertical(param);
        }

        public static boolean isVertical(String s) {
            return "top".equals(s) || "bottom".equals(s);
        }

        public static boolean isHorizontal(String s) {
            return "left".equals(s) || "right".equals(s);
        }

        /**
         * With exactly two items each value gets an implied keyword, so "10px 20px" becomes [left,
         * 10px, top, 20px]. Otherwise a value at the start opens the horizontal pair, a value
         * after a value opens the vertical pair with "top", and a value after a keyword is that
         * keyword's offset.
         */
        private static void appendValueParam(List<String> res, String param, int maxLen) {
            if (maxLen == 2) { // In normal mode, the length of height and width is 2.
                res.add(res.size() < 2 ? "left" : "top");
                res.add(param);
                return;
            }
            if (res.size() == 0) {
                res.add("left");
                res.add(param);
            } else if (isValue(res.get(res.size() - 1))) {
                res.add("top");
                res.add(param);
            } else {
                res.add(param);
            }
        }

        /**
         * With two items a keyword is paired at once with "0px", or with "" for center. Otherwise,
         * a keyword following another keyword first gives that keyword its missing offset, ""
         * after center and "0px" after a direction, so "left top 5px" becomes [left, 0px, top,
         * 5px].
         */
        private static void appendRelativePram(List<String> res, String param, int maxLen) {
            if (maxLen == 2) {
                res.add(param);
                res.add("center".equals(param) ? "" : "0px");
                return;
            }

            if (res.size() == 0 || isValue(res.get(res.size() - 1))) {
                res.add(param);
            } else if ("center".equals(res.get(res.size() - 1))) {
                res.add("");
                res.add(param);
            } else {
                res.add("0px");
                res.add(param);
            }
        }

        /**
         * Pads one entry per call: "left" on an empty list, "0px" after a direction, "" after
         * center, and "center" after an offset to open a centered vertical pair.
         */
        private static void appendNextWithNoneParam(List<String> res) {
            if (res.size() == 0) {
                res.add("left");
            } else if (isDirection(res.get(res.size() - 1))) {
                res.add("0px");
            }  else {
                if ("center".equals(res.get(res.size() - 1))) {
                    res.add("");
                } else {
                    res.add("center");
                }
            }
        }

        public Point caculatePosition(QASDKInstance qaSDKInstance, int bmWidth, int bmHeight, int hostWidth, int hostHeight) {
            // Both flags are true when the sizes equal those of the previous call; with a cached
            // point the stored result is returned without parsing.
            boolean bmSizeChanged = this.bmWidth == bmWidth && this.bmHeight == bmHeight;
            boolean hostSizeChanged = this.hostWidth == hostWidth && this.hostHeight == hostHeight;
            if (leftTopPoint != null && bmSizeChanged && hostSizeChanged) {
                return leftTopPoint;
            }

            this.bmWidth = bmWidth;
            this.bmHeight = bmHeight;
            this.hostWidth = hostWidth;
            this.hostHeight = hostHeight;

            // No position string means the tile sits at the host's top-left corner.
            if (TextUtils.isEmpty(params)) {
                leftTopPoint = new Point(0, 0);
                return leftTopPoint;
            }

            String[] pos = normalize(params);
            if (pos.length < 4) {
                leftTopPoint = new Point(0, 0);
                return leftTopPoint;
            }
            Point point = new Point();
            // The start point is centered, which keywords without an offset ("center" or "") keep:
            // a 100-pixel tile in a 300-pixel host gives x = 100, and a tile larger than the host
            // gives a negative coordinate.
            point.x = (hostWidth - bmWidth) / 2;
            point.y = (hostHeight - bmHeight) / 2;
            //array：[hRelative, hOffset, vRelative, vOffset]
            if (caculateValue(qaSDKInstance, pos[0], pos[1], point) && caculateValue(qaSDKInstance, pos[2], pos[3], point)) {
                leftTopPoint = point;
                return point;
            }
            leftTopPoint = new Point(0, 0);
            return leftTopPoint;
        }

        /**
         * @param hRelative :（left，top，right，bottom）
         * @param hOffset see isValue().
         * @param value convert value.
         * @return success(true). fail(false)
         */
        public boolean caculateValue(QASDKInstance qaSDKInstance, String hRelative, String hOffset, Point value) {
            // An empty offset means the keyword stands alone; any other non-value offset fails.
            if (TextUtils.isEmpty(hOffset)) {
                if (!disposeEmptyValue(hRelative, value)) {
                    return false;
                }
            } else if (isValue(hOffset)){
                if (!disposeValus(qaSDKInstance, hRelative, hOffset, value)) {
                    return false;
                }
            } else {
                //param isn't value.
                return false;
            }
            return true;
        }

        /**
         * Set param.
         *
         * @param value new position params
         */
        public void updateParam(String value) {
            // Drops the cached point so the next caculatePosition recomputes it even if the sizes
            // match.
            params = value;
            leftTopPoint = null;
        }

        /**
         * Offsets from right or bottom are measured from the far edge. With a 300-pixel host, a
         * 100-pixel tile and an offset of 20 after conversion, "right" gives x = 300 - 100 - 20 =
         * 180. A "center" keyword with a numeric offset reaches the default branch and fails.
         */
        private boolean disposeValus(QASDKInstance qaSDKInstance, String hRelative, String hOffset, Point value) {
            //px or unitless value, otherwise percentage.
            double horizontalOffset = 0;
            hOffset = hOffset.toLowerCase(Locale.US);
            // Unitless numbers are treated like px, and both are converted by
            // QAViewUtils.getRealPxByWidth.
            if (hOffset.endsWith("px") || hOffset.matches("^\\-{0,1}([\\d]*\\.){0,1}[\\d]+$")) {
                horizontalOffset = QAViewUtils.getRealPxByWidth(qaSDKInstance,
                                (float)parseNumber(hOffset.replaceAll("px$", ""), 0));
                switch (hRelative) {
                    case "top":
                        value.y = (int) horizontalOffset;
                        break;
                    case "bottom":
                        value.y = (int) (hostHeight - bmHeight - horizontalOffset);
                        break;
                    case "left":
                        value.x = (int) horizontalOffset;
                        break;
                    case "right":
                        value.x = (int) (hostWidth - bmWidth - horizontalOffset);
                        break;
                    default:
                        //caculate error.
                        return false;
                }
            } else if (hOffset.endsWith("%")) {
                // Percentages map onto the free space, host minus tile, so 0% is flush with the
                // near edge and 100% with the far edge: with 200 pixels free, "left 25%" gives 50
                // and "right 25%" gives 150.
                horizontalOffset = parseNumber(hOffset.replaceAll("%$", ""), 0);
                switch (hRelative) {
                    case "top":
                        value.y = (int) (horizontalOffset * (hostHeight - bmHeight) / 100.0);
                        break;
                    case "bottom":
                        value.y = (int) ((hostHeight - bmHeight) * (1 - horizontalOffset / 100.0));
                        break;
                    case "left":
                        value.x = (int) (horizontalOffset * (hostWidth - bmWidth) / 100.0);
                        break;
                    case "right":
                        value.x = (int) ((hostWidth - bmWidth) * (1 - horizontalOffset / 100.0));
                        break;
                    default:
                        //caculate error.
                        return false;
                }
            } else {
                //hOffset is not numeric string.
                return false; // fail.
            }
            return true;
        }

        /**
         * A direction alone snaps the tile to that edge; center, "" and anything else keep the
         * centered start, and the result is always true.
         */
        private boolean disposeEmptyValue(String hRelative, Point value) {
            switch (hRelative) {
                case "top":
                    value.y = 0;
                    break;
                case "bottom":
                    value.y = hostHeight - bmHeight;
                    break;
                case "left":
                    value.x = 0;
                    break;
                case "right":
                    value.x = hostWidth - bmWidth;
                    break;
                default:
                    // e.g. center: keep the centered value.
                    break;
            }
            return true;
        }
    }


    /**
     * backgroundSize.eg:100% 100% / 1px 2px
     */
    public static class CssSize {
        /**
         * Set to "none" by parse for explicit width and height pairs, which caculateSize resolves
         * through getSizeWithWidthHeight.
         */
        String mode; // contain | cover | auto auto | none
        int firstUnit;

        static final int UNIT_INVALID = 0;
        static final int UNIT_PX = 1;
        static final int UNIT_PERCENT = 2;

        /**
         * A fraction for percentages (50% is stored as 0.5) or already-converted pixels for px and
         * unitless values; unused when the unit is UNIT_INVALID.
         */
        float firstValue;
        int secondUnit;
        float secondValue;

        public CssSize(String mode) {
            this.mode = mode;
        }

        /**
         * Width percentages use the host width and height percentages the host height; an invalid
         * unit gives 0, which is treated as auto.
         */
        private Size getSizeWithWidthHeight(QASDKInstance qaSDKInstance, int bmWidth, int bmHeight, int hostWidth, int hostHeight) {
            float firstSize = 0;
            if (firstUnit == UNIT_PERCENT) {
                firstSize = firstValue * hostWidth;
            } else if (firstUnit == UNIT_PX) {
                firstSize = firstValue;
            }

            float secondSize = 0;
            if (secondUnit == UNIT_PERCENT) {
                secondSize = secondValue * hostHeight;
            } else if (secondUnit == UNIT_PX) {
                secondSize = secondValue;
            }

            // Natural size in real pixels, as in "auto auto"; used for scaling and when neither
            // side is given.
            float rawWidthPx = QAViewUtils.getRealPxByWidth(qaSDKInstance, bmWidth);
            float rawHeightPx = QAViewUtils.getRealPxByWidth(qaSDKInstance, bmHeight);

            float width = rawWidthPx;
            float height = rawHeightPx;

            // A single positive side keeps the aspect ratio: a natural 100 by 50 bitmap with
            // "200px" gives 200 by 100. Both sides zero or negative keep the natural size.
            if (firstSize <= 0) { // width <= 0 means auto type, and compute width by height scale..
                if (secondSize > 0) {
                   width = secondSize / rawHeightPx * rawWidthPx; // keep scale
                   height = secondSize;
                }
            } else if (secondSize <= 0) { // first > 0, and second <= 0 means auto type.
                height = firstSize / rawWidthPx * rawHeightPx; // keep scale
                width = firstSize;
            } else {
                // first > 0 and second > 0 means width > 0, height > 0.
                width = firstSize;
                height = secondSize;
            }
            return new Size(width, height);
        }


        /**
         * Only the exact strings "contain", "cover" and "auto auto" become modes; anything else is
         * read as a width and an optional height.
         */
        public static CssSize parse(QASDKInstance qaSDKInstance, String backgroundSize) {
            if (backgroundSize == null) {
                return null;
            }

            if ("contain".equals(backgroundSize)) {
                return new CssSize("contain");
            }

            if ("cover".equals(backgroundSize)) {
                return new CssSize("cover");
            }

            if ("auto auto".equals(backgroundSize)) {
                return new CssSize("auto auto");
            }

            CssSize res = new CssSize("none");
            // Split on single spaces; a missing second part leaves the height invalid, which is
            // treated as auto.
            String[] vs = backgroundSize.split(" ");
            String firStr = vs[0];
            String secStr = vs.length < 2 ? null : vs[1];
            // Percent text is divided by 100 through FloatCalculator, so "50%" is stored as 0.5;
            // unparsable text inside "%" or "px" becomes 0 rather than invalid.
            if (firStr.endsWith("%")) {
                res.setFirst(FloatCalculator.divide(parseFloatCatchException(firStr.substring(0, firStr.indexOf("%")), 0), 100f), UNIT_PERCENT);
            } else if (firStr.endsWith("px")) {
                res.setFirst(QAViewUtils.getRealPxByWidth(qaSDKInstance, parseFloatCatchException(firStr.substring(0, firStr.indexOf("px")),0)), UNIT_PX);
            } else {
                try {
                    res.setFirst(QAViewUtils.getRealPxByWidth(qaSDKInstance, Float.parseFloat(firStr)), UNIT_PX);
                } catch (NumberFormatException nfe) {
                    res.setFirst(0, UNIT_INVALID);
                }
            }

            if (secStr != null) {
                if (secStr.endsWith("%")) {
                    res.setSecond(FloatCalculator.divide(parseFloatCatchException(secStr.substring(0, secStr.indexOf("%")), 0), 100f), UNIT_PERCENT);
                } else if(secStr.endsWith("px")) {
                    res.setSecond(QAViewUtils.getRealPxByWidth(qaSDKInstance, parseFloatCatchException(secStr.substring(0, secStr.indexOf("px")), 0)), UNIT_PX);
                } else {
                    try {
                        res.setSecond(QAViewUtils.getRealPxByWidth(qaSDKInstance, parseFloatCatchException(secStr, 0)), UNIT_PX);
                    } catch (NumberFormatException nfe) {
                        res.setSecond(0, UNIT_INVALID);
                    }
                }
            } else {
                res.setSecond(0, UNIT_INVALID);
            }
            return res;
        }

        private static float parseFloatCatchException(String s, float defaultValue) {
            try {
                return Float.parseFloat(s);
            } catch (Exception e) {
                return defaultValue;
            }
        }

        public Size caculateSize(QASDKInstance qaSDKInstance, int bmWidth, int bmHeight, int hostWidth, int hostHeight) {
            // contain fits the whole bitmap inside the host: a 200 by 100 bitmap in a 300 by 300
            // host has ratio 2 above 1, so the width stays 300 and the height becomes 150. Only
            // the intrinsic ratio is used, not converted pixels.
            if ("contain".equals(mode)) {
                float bmRatio = ((float)bmWidth) * 1.0f / bmHeight;
                float hostRatio = ((float)hostWidth) * 1.0f / hostHeight;
                float newHeight = hostHeight;
                float newWidth =  hostWidth;
                if (bmRatio <= hostRatio) { // The image ratio is less than the host ratio, indicating that in the image, the host height is equal to the height of the image file. width/height proportion of the image.
                    newWidth = bmRatio * hostHeight;
                } else { // The image ratio is greater than the host ratio, indicating that in the image, the width of the host is equal to the width of the image file. height/width proportion of the file.
                    newHeight = hostWidth / bmRatio;
                }
                return new Size(newWidth, newHeight);
            }

            if ("cover".equals(mode)) {
                float bmRatio = ((float)bmWidth) * 1.0f / bmHeight;
                float hostRatio = ((float)hostWidth) * 1.0f / hostHeight;
                // cover fills the host on both axes: the same 200 by 100 bitmap in a 300 by 300
                // host becomes 600 by 300.
                float newWidth = bmRatio <= hostRatio ? hostWidth : bmRatio * hostHeight;
                float newHeight = bmRatio <= hostRatio ? hostWidth / bmRatio : hostHeight;
                return new Size(newWidth, newHeight);
            }

            // Natural size, converted to real pixels the same way as px values.
            if ("auto auto".equals(mode)) {
                float width = QAViewUtils.getRealPxByWidth(qaSDKInstance, bmWidth);
                float height = QAViewUtils.getRealPxByWidth(qaSDKInstance, bmHeight);
                return new Size(width, height);
            }

            return getSizeWithWidthHeight(qaSDKInstance, bmWidth, bmHeight, hostWidth, hostHeight);
        }

        public void setFirst(float value, int unit) {
            this.firstValue = value;
            this.firstUnit = unit;
        }

        public void setSecond(float value, int unit) {
            this.secondValue = value;
            this.secondUnit = unit;
        }

        /**
         * Size in pixels as floats; the drawing code truncates both values to int.
         */
        public static class Size {
            public float w;
            public float h;

            public Size(float w, float h) {
                this.w = w;
                this.h = h;
            }
        }
    }
}
