/*
 * Paints a bitmap as a CSS-style background with size, position, repeat and rounded-border
 * clipping. When a size spec and a host view are both set, draw gets the tile size from CssSize
 * and the first tile's top-left corner from CssPosition, both measured against the host view's
 * dimensions. It then clips to the border path and tiles the bitmap across the canvas. When many
 * tiles are needed and the tile is small, a temporary bitmap is filled by repeated doubling copies
 * and stamped onto the canvas; otherwise tiles are drawn one by one. If the size spec or host view
 * is missing, or any size is zero, it falls back to BitmapDrawable drawing with FILL gravity. The
 * setters store new values and call invalidateSelf, except setHostView, and CssPosition caches its
 * last computed point.
 */
package com.taobao.weex.ui.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.FloatCalculator;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.flex.Spacing;
import com.taobao.weex.utils.DrawableUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Extends BitmapDrawable to set
 * the CSS3 background-size And background-position and border-width .
 */

public class SizeBackgroundDrawable extends BitmapDrawable {
  /**
   * Log tag, also used by the nested CssPosition class for its debug and error messages.
   */
  private final static String TAG = "SizeBackgroundDrawable";
  private static final int MAX_MEMERY_CACHE = 10000000;
  // The max tile count in Java call
  private static final int MAX_LOOP_TIMES = 1000;

  /**
   * With the default "repeat", both axes tile until setBackgroundRepeat changes it.
   */
  private String mBackgroundRepeat = "repeat";
  /**
   * mPosition starts with null params, so until setBackgroundPosition is called the computed
   * offset is (0, 0).
   */
  private String mBackgroundPosition =  "0% 0%";
  private String mBackgroundSize;
  /**
   * Stays null until setBackgroundSize is called; while it is null, draw uses the plain
   * BitmapDrawable path.
   */
  private CssSize mSize;
  private CssPosition mPosition = new CssPosition(null);

  /**
   * Per-corner radii and a single radius, both passed to DrawableUtils.getPath together with the
   * border widths to build the clip path.
   */
  private float[] mBorderCornerRadii;
  private float mBorderRadius = Float.NaN;
  private Spacing mBorderWidth;
  /**
   * Its width and height are the area used for size and position; it must be set before the custom
   * drawing path is used.
   */
  private View mHostView;
  private WXSDKInstance wxsdkInstance;

  public SizeBackgroundDrawable(Resources res, Bitmap bitmap, WXSDKInstance wxSDKInstance) {
    super(res, bitmap);
    this.wxsdkInstance = wxSDKInstance;
  }

  @Override
  public void draw(Canvas canvas) {
    // Custom sizing needs both a parsed size and a host view to measure against.
    if (mSize != null && mHostView != null) {
      int width = mHostView.getWidth();
      int height = mHostView.getHeight();
      int bmWidth = getIntrinsicWidth();
      int bmHeight = getIntrinsicHeight();
      // Zero sizes would make the aspect ratios in caculateSize divide by zero, so these cases
      // stretch the bitmap instead.
      if((width > 0 && height > 0) && (bmWidth > 0 && bmHeight > 0)) {
        CssSize.Size bmSize = mSize.caculateSize(wxsdkInstance, bmWidth, bmHeight, width, height);
        Point bmPosition = mPosition.caculatePosition(wxsdkInstance, (int) bmSize.w,
                (int) bmSize.h, width, height);

        // Horizontal repeat is on unless the mode is "no-repeat" or "repeat-y", and vertical
        // repeat is on unless it is "no-repeat" or "repeat-x". For example, "repeat-x" gives
        // (true, false), and an unknown or null mode gives (true, true).
        draw(canvas, bmSize, bmPosition, !"no-repeat".equals
                (mBackgroundRepeat) && !"repeat-y".equals
                (mBackgroundRepeat), !"no-repeat".equals
                (mBackgroundRepeat) && !"repeat-x".equals
                (mBackgroundRepeat));
      } else {
        // FILL gravity makes BitmapDrawable stretch the bitmap over its bounds.
        if (getGravity() != Gravity.FILL) {
          setGravity(Gravity.FILL);
        }
        super.draw(canvas);
      }
    } else {
      if (getGravity() != Gravity.FILL) {
        setGravity(Gravity.FILL);
      }
      super.draw(canvas);
    }
  }

  /**
   * Clips to the rounded border and tiles the bitmap. Sizes are truncated to int, so a computed
   * size below one pixel becomes 0 and takes the stretch fallback.
   */
  private void draw(Canvas canvas, CssSize.Size bmSize, Point bmPosition, boolean hRepeat, boolean vRepeat) {
    int tileWidth = (int) bmSize.w;
    int tileHeight = (int) bmSize.h;
    if(tileWidth > 0 && tileHeight > 0) {
      // The save/restore pair keeps the clip from affecting later drawing on the same canvas.
      canvas.save();
      Path pathForBorderRadius = DrawableUtils.getPath(
              mBorderCornerRadii,
              mBorderRadius,
              getBounds(),
              mBorderWidth);
      // A null path means no clipping is applied.
      if (pathForBorderRadius != null) {
        canvas.clipPath(pathForBorderRadius);
      }
      drawOnCanvas(canvas, bmPosition, hRepeat, vRepeat, tileWidth, tileHeight);
      canvas.restore();
    } else {
      if (getGravity() != Gravity.FILL) {
        setGravity(Gravity.FILL);
      }
      super.draw(canvas);
    }
  }

  private void drawOnCanvas(Canvas canvas, Point bmPosition, boolean hRepeat, boolean vRepeat, int
          tileWidth, int tileHeight) {
    Bitmap bm = getBitmap();
    int bmWidth = getIntrinsicWidth();
    int bmHeight = getIntrinsicHeight();
    int startLeft = bmPosition.x;
    int startTop = bmPosition.y;

    // Tiles cover the whole canvas, not only the host view's size.
    int boundWidth = canvas.getWidth();
    int boundHeight = canvas.getHeight();

    // The full bitmap is scaled into a tile of the computed size; dest is moved to each tile's
    // position later.
    Rect src = new Rect(0, 0, bmWidth, bmHeight);
    Rect dest = new Rect(0, 0, tileWidth, tileHeight);

    // Moves the start into the range (-tileWidth, 0] so tiling begins at or left of the edge and
    // stays aligned with the requested offset. For example, with startLeft 30 and tileWidth 100:
    // 30 % 100 - 100 = -70, giving tiles at -70, 30, 130. With -250 the result is -50.
    if (hRepeat) {
      if (startLeft <= 0) {
        startLeft %= tileWidth;
      } else {
        startLeft = startLeft % tileWidth - tileWidth;
      }
    }
    if (vRepeat) {
      if (startTop <= 0) {
        startTop %= tileHeight;
      } else {
        startTop = startTop % tileHeight - tileHeight;
      }
    }

    int maxBitmapWidth  = canvas.getMaximumBitmapWidth();
    int maxBitmapHeight = canvas.getMaximumBitmapHeight();

    // repeats in horizontal axis
    int hr = hRepeat ? boundWidth / tileWidth + 2 : 1;
    // repeats in vertical axis
    int vr = vRepeat ? boundHeight / tileHeight + 2 : 1;

    // Stays null when the cache conditions fail or the allocation fails, so direct drawing is
    // used.
    Bitmap cache = null;

    // cache only when many tiles are painted and a single tile is small enough
    if ((hr * vr * 1L > MAX_LOOP_TIMES)
            && ((tileWidth * tileHeight * 1L) < 2500000)
            && (tileWidth  < maxBitmapWidth)
            && (tileHeight < maxBitmapHeight)) {
      // once-expand to max limit that cost
      long mSize = Math.min(
              hr * vr * 1L / MAX_LOOP_TIMES * tileWidth * tileHeight,
              2500000L);

      // mSize is at least one tile's area, because hr*vr/1000 is at least 1, so cWidth is at least
      // 1 and the division on the next line cannot divide by zero. Example, horizontal repeat
      // only: tile 1x1, canvas width 2000, hr=2002, vr=1, mSize=2, cWidth=min(2,2002)=2,
      // cHeight=1. If cHeight comes out as 0, createBitmap returns null and drawing goes direct.
      int cWidth = Math.min(hRepeat ? (int) (mSize / tileHeight) : tileWidth, hr);
      int cHeight = Math.min(vRepeat ? (int) (mSize / (cWidth * tileWidth * tileHeight)) : tileHeight, vr);

      // The cache holds cWidth by cHeight whole tiles, so stepping by its size keeps tiles
      // aligned.
      cache = createBitmap(cWidth * tileWidth, cHeight * tileHeight, Bitmap.Config.ARGB_8888);
    }

    // paint from the cache when it could be created, otherwise tile by tile
    if (cache != null) {
      drawBackgroundWithCache(canvas, hRepeat, vRepeat, tileWidth, tileHeight, bm, boundWidth,
              boundHeight, src, dest, startLeft, startTop, cache);
    } else {
      drawBackgroundDirectly(canvas, hRepeat, vRepeat, tileWidth, tileHeight, bm, boundWidth,
              boundHeight, src, dest, startLeft, startTop);
    }
  }

  /**
   * Builds one block of tiles in the cache, stamps it across the canvas, then frees it.
   */
  private void drawBackgroundWithCache(Canvas canvas, boolean hRepeat, boolean vRepeat, int
          tileWidth, int tileHeight, Bitmap bm, int boundWidth, int boundHeight, Rect src, Rect
          dest, int startLeft, int startTop, Bitmap cache) {
    // expand little area to fill the huge view
    Canvas c = new Canvas(cache);
    // Draws the first tile at the cache's top-left corner.
    dest.offsetTo(0,0);
    c.drawBitmap(bm, src, dest, getPaint());

    // double h expand
    // 1 -> 2 -> 4 ; 4 -> 4 ; 3 -> 4 -> 4
    if (hRepeat) {
      // The doubling copy is limited by the cache width; the cache canvas clips anything drawn
      // past its edge.
      int boundSize = c.getWidth();
      // the whole expanded row is copied by the vertical expansion below
      tileWidth = boundSize;
      // previewRect covers the filled region [0, right). Each pass copies it to [right, 2*right),
      // doubling the run. Example with a 30px cache and 10px tiles: right 10, then 20, then 40
      // (the copy is clipped at 30), and the loop stops.
      Rect previewRect = new Rect(dest);
      Rect nextRect = new Rect(previewRect);

      while (previewRect.right <= boundSize) {
        nextRect.left  = previewRect.right;
        nextRect.right = nextRect.left + (previewRect.right - previewRect.left);

        // Copies from the cache onto itself through its own canvas.
        c.drawBitmap(cache, previewRect, nextRect, getPaint());

        previewRect.right = nextRect.right;
      }
    }

    // double v expand
    // 1 -> 2 -> 4 ; 4 -> 4 ; 3 -> 4 -> 4
    if (vRepeat) {
      // tileWidth now equals the full cache width when horizontal repeat is on, so whole rows are
      // doubled downward.
      int boundSize = c.getHeight();
      Rect previewRect = new Rect(0, 0, tileWidth, tileHeight);
      Rect nextRect = new Rect(previewRect);

      while (previewRect.bottom <= boundSize) {
        nextRect.top    = previewRect.bottom;
        nextRect.bottom = nextRect.top  + (previewRect.bottom - previewRect.top );

        c.drawBitmap(cache, previewRect, nextRect, getPaint());

        previewRect.bottom = nextRect.bottom;
      }
    }

    // Coordinates are relative to the canvas, starting at the aligned startLeft/startTop.
    drawCacheToCanvas(canvas, hRepeat, vRepeat, boundWidth, boundHeight, dest, startLeft, startTop, cache);

    // Freed right after use; no cache is kept between draws.
    cache.recycle();
  }

  /**
   * Draws each tile with its own drawBitmap call. On an axis that does not repeat, the inner or
   * outer loop breaks after one pass, so only the tile at the start coordinate is drawn on that
   * axis.
   */
  private void drawBackgroundDirectly(Canvas canvas, boolean hRepeat, boolean vRepeat, int tileWidth, int tileHeight, Bitmap bm, int boundWidth, int boundHeight, Rect src, Rect dest, int startLeft, int startTop) {
    // one time drawing
    for (int left = startLeft; left < boundWidth;) {
      for (int top = startTop; top < boundHeight;) {
        dest.offsetTo(left, top);
        canvas.drawBitmap(bm, src, dest, getPaint());

        if (!vRepeat) break;
        top += tileHeight;
      }
      if (!hRepeat) break;
      left += tileWidth;
    }
  }

  private void drawCacheToCanvas(Canvas canvas, boolean hRepeat, boolean vRepeat, int boundWidth,
                                 int boundHeight, Rect dest, int startLeft, int startTop,
                                 Bitmap cache) {
    // Steps by the full cache size, which is a whole multiple of the tile size.
    int stepX = cache.getWidth();
    int stepY = cache.getHeight();
    // fill canvas by cache target
    for (int left = startLeft; left < boundWidth;) {
      for (int top = startTop; top < boundHeight;) {
        dest.offsetTo(left, top);

        canvas.drawBitmap(cache, left, top, getPaint());

        if (!vRepeat) break;
        top += stepY;
      }

      if (!hRepeat) break;
      left += stepX;
    }
  }

  /**
   * Always creates an ARGB_8888 bitmap; returns null when it can't be allocated.
   */
  private static Bitmap createBitmap(final int bitmapWidth, final int bitmapHeight, final Bitmap.Config config) {
    // Throwable also catches OutOfMemoryError and the IllegalArgumentException raised for a zero
    // width or height.
    try {
      return Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
    } catch (Throwable t) {
      return null;
    }
  }

  /**
   * An empty size means "100% 100%", which stretches the bitmap to the host view. The spec is only
   * reparsed when the string changes.
   */
  public void setBackgroundSize(String size) {
    if (TextUtils.isEmpty(size)) {
      size = "100% 100%";
    }
    if (!TextUtils.equals(size, mBackgroundSize)) {
      mBackgroundSize = size;
      mSize = CssSize.parse(wxsdkInstance ,size);
      invalidateSelf();
    }
  }

  /**
   * Any string is stored as is; draw only compares it against "no-repeat", "repeat-x" and
   * "repeat-y".
   */
  public void setBackgroundRepeat(String repeat) {
    if (!TextUtils.equals(mBackgroundRepeat, repeat)) {
      mBackgroundRepeat = repeat;
      invalidateSelf();
    }
  }

  /**
   * updateParam also drops the cached point, so the next draw recomputes the position.
   */
  public void setBackgroundPosition(String position) {
    if (!TextUtils.equals(position, mBackgroundPosition)) {
      mBackgroundPosition = position;
      mPosition.updateParam(mBackgroundPosition);
      invalidateSelf();
    }
  }

  /**
   * Does not invalidate; the new view is used on the next draw.
   */
  public void setHostView(View mHostView) {
    this.mHostView = mHostView;
  }

  public void setPath(final float[] borders, final float border) {
    mBorderCornerRadii = borders;
    mBorderRadius = border;
    invalidateSelf();
  }

  public void setBorderWidth(final Spacing mBorderWidth) {
    this.mBorderWidth = mBorderWidth;
    invalidateSelf();
  }

  /**
   * Parsed background-size. mode is "contain", "cover" or "none". For "none", each value is a
   * fraction when its unit is UNIT_PERCENT and real pixels when it is UNIT_PX.
   */
  static class CssSize {
    static final int UNIT_INVALID = 0;
    static final int UNIT_PX = 1;
    static final int UNIT_PERCENT = 2;
    String mode = "none";
    float firstValue;
    int firstUnit;
    float secondValue;
    int secondUnit;

    CssSize(String mode) {
      this.mode = mode;
    }

    void setFirst(float value, int unit) {
      firstValue = value;
      firstUnit = unit;
    }

    void setSecond(float value, int unit) {
      secondValue = value;
      secondUnit = unit;
    }

    /**
     * "contain" fits the whole bitmap inside the host, and "cover" fills the host completely; both
     * keep the aspect ratio. Example: a 200x100 bitmap (rate 2) in a 300x300 host (rate 1) gives
     * 300x150 for contain and 600x300 for cover.
     */
    Size caculateSize(WXSDKInstance instance, int bitmapWidth, int bitmapHeight, int width, int height) {
      if ("contain".equals(mode)) {
        float bmRate = bitmapWidth * 1.0f / bitmapHeight;
        float hsRate = width * 1.0f / height;
        float w = bmRate <= hsRate ? height * bmRate : width;
        float h = bmRate <= hsRate ? height : width / bmRate;
        return new Size(w, h);
      } else if ("cover".equals(mode)) {
        float bmRate = bitmapWidth * 1.0f / bitmapHeight;
        float hsRate = width * 1.0f / height;
        float w = bmRate <= hsRate ? width : height * bmRate;
        float h = bmRate <= hsRate ? width / bmRate : height;
        return new Size(w, h);
      } else {
        return getSizeWithWidthHeight(instance, bitmapWidth, bitmapHeight, width, height);
      }
    }

    /**
     * A side with an invalid unit or a value of 0 or less is derived from the other side using the
     * bitmap's aspect ratio. If both sides are missing, the bitmap's own size is used after
     * conversion with getRealPxByWidth. Example: "50%" with host width 400 gives w=200 and
     * h=200/bmWidth*bmHeight.
     */
    private Size getSizeWithWidthHeight(WXSDKInstance instance, int bitmapWidth, int bitmapHeight,
                                        int width, int height) {
      float w = firstUnit == UNIT_PERCENT ? width * firstValue :
              firstUnit == UNIT_PX ? firstValue : 0;
      float h = secondUnit == UNIT_PERCENT ? height * secondValue :
              secondUnit == UNIT_PX ? secondValue : 0;
      float bmWidth = WXViewUtils.getRealPxByWidth(instance, bitmapWidth);
      float bmHeight = WXViewUtils.getRealPxByWidth(instance, bitmapHeight);

      if (w <= 0) {
        if (h <= 0) {
          w = bmWidth;
          h = bmHeight;
        } else {
          w = h / bmHeight * bmWidth;
        }
      } else {
        if (h <= 0) {
          h = w / bmWidth * bmHeight;
        }
      }
      return new Size(w, h);
    }

    /**
     * Only exact "contain" and "cover" are keywords. Otherwise the string is split on single
     * spaces and only the first two tokens are used as width and height.
     */
    static CssSize parse(WXSDKInstance instance, String size) {
      if (size == null) {
        return null;
      }
      if ("contain".equals(size)) {
        return new CssSize("contain");
      }

      if ("cover".equals(size)) {
        return new CssSize("cover");
      }
      CssSize cssSize = new CssSize("none");

      String[] sizes = size.split(" ");
      String wid = sizes[0];
      String hei = sizes.length >= 2 ? sizes[1] : null;

      // For example, "50%" becomes 0.5 with UNIT_PERCENT; an unparsable number before "%" gives 0.
      if (wid.endsWith("%")) {
        float result = FloatCalculator.divide(
                parseFloatCatchException(wid.substring(0, wid.indexOf("%")), 0),
                100f);
        cssSize.setFirst(result, UNIT_PERCENT);
      } else if (wid.endsWith("px")) {
        float result = parseFloatCatchException(wid.substring(0, wid.indexOf("px")), 0);
        cssSize.setFirst(WXViewUtils.getRealPxByWidth(instance, result), UNIT_PX);
      } else {
        try {
          cssSize.setFirst(WXViewUtils.getRealPxByWidth(instance, Float.parseFloat(wid)), UNIT_PX);
        } catch (NumberFormatException e) {
          cssSize.setFirst(0, UNIT_INVALID);
        }
      }

      // A missing height is UNIT_INVALID, which getSizeWithWidthHeight treats as 0, so the height
      // is derived to keep the aspect ratio.
      if (hei != null) {
        if (hei.endsWith("%")) {
          float result = FloatCalculator.divide(
                  parseFloatCatchException(hei.substring(0, hei.indexOf("%")), 0),
                  100f);
          cssSize.setSecond(result, UNIT_PERCENT);
        } else if (hei.endsWith("px")) {
          float result = parseFloatCatchException(hei.substring(0, hei.indexOf("px")), 0);
          cssSize.setSecond(WXViewUtils.getRealPxByWidth(instance, result), UNIT_PX);
        } else {
          try {
            cssSize.setSecond(
                    WXViewUtils.getRealPxByWidth(instance, parseFloatCatchException(hei, 0)),
                    UNIT_PX);
          } catch (NumberFormatException e) {
            cssSize.setSecond(0, UNIT_INVALID);
          }
        }
      } else {
        cssSize.setSecond(0, UNIT_INVALID);
      }
      return cssSize;
    }

    /**
     * Returns the default value on any parse exception.
     */
    private static float parseFloatCatchException(String floatString, float defaultValue) {
      float displayViewAreaRate = defaultValue;
      try {
        displayViewAreaRate = Float.parseFloat(floatString);
      } catch (Exception e) {
      }
      return displayViewAreaRate;
    }

    static class Size {
      public float w;
      public float h;

      Size(float w, float h) {
        this.w = w;
        this.h = h;
      }
    }

  }

  /**
   * Parsed background-position. leftTopPoint caches the last result together with the bitmap and
   * host sizes it was computed for.
   */
  static class CssPosition {
    String params;
    Point leftTopPoint = null;
    int bmWidth;
    int bmHeight;
    int hostWidth;
    int hostHeight;

    CssPosition(String position) {
      this.params = position;
    }

    /**
     * Clearing the cached point forces a recompute on the next call.
     */
    void updateParam(String position) {
      params = position;
      leftTopPoint = null;
    }

    /**
     * Turns up to four tokens into [horizontal keyword, value, vertical keyword, value] and
     * returns an empty array when the input cannot be parsed. Examples: "right 10px" becomes
     * [right, 0px, top, 10px]; "center" becomes [center, "", center, ""].
     */
    private static String[] normalize(String bgPosition) {
      boolean success = true;
      List<String> des = new ArrayList<>();
      if (bgPosition == null) {
        return new String[0];
      }
      String[] ps = bgPosition.toLowerCase(Locale.US).trim()
              .split("\\s+");
      int i = 0;
      // Runs until four entries exist, padding with defaults once the tokens run out.
      for (; des.size() < 4; i++) {
        if (i < ps.length) {
          if (isRelative(ps[i]) || isValue(ps[i])) {
            if (isRelative(ps[i])) {
              appendRelativePram(des, ps[i], ps.length);
            } else {
              appendValueParam(des, ps[i], ps.length);
            }
          } else {
            success = false;
            break;
          }
        } else {
          // appendTheOtherNoValue;
          appendNextWithNoneParam(des);
        }
      }

      // tokens left over after four entries were filled
      if (i < ps.length) {
        // Any token still unread after four entries means the input is invalid.
        success = false;
      }

      if (!success) {
        return new String[0];
      }
      String[] result = new String[4];
      // Puts the horizontal pair first. For example, "top left" yields [top, 0px, left, 0px],
      // which is swapped to [left, 0px, top, 0px].
      if (isVertical(des.get(0))
              || isHorizontal(des.get(2))) {
        result[0] = des.get(2);
        result[1] = des.get(3);
        result[2] = des.get(0);
        result[3] = des.get(1);
      } else {
        result[0] = des.get(0);
        result[1] = des.get(1);
        result[2] = des.get(2);
        result[3] = des.get(3);
      }
      // Orders that still conflict after the swap, such as two vertical keywords, are rejected.
      if (isVertical(result[0]) || isHorizontal(result[2])) {
        return new String[0];
      }
      return result;
    }

    /**
     * In a two-token input, a bare value gets "left" in the first slot or "top" in the second. For
     * example, "10px 20%" becomes [left, 10px, top, 20%]. Otherwise, a value that follows another
     * value gets "top" added before it.
     */
    private static void appendValueParam(List<String> result, String p, int len) {
      if (len == 2) {
        result.add(result.size() < 2 ? "left" : "top");
        result.add(p);
      } else {
        if (result.size() == 0){
          result.add("left");
          result.add(p);
        } else {
          if (isValue(result.get(result.size() - 1))) {
            result.add("top");
            result.add(p);
          } else {
            result.add(p);
          }
        }
      }
    }

    /**
     * In a two-token input, a keyword is paired with "0px", or with "" after "center". Otherwise,
     * a keyword that follows another keyword first gets that keyword's value ("" or "0px")
     * inserted.
     */
    private static void appendRelativePram(List<String> result, String p, int len) {
      if (len == 2) {
        result.add(p);
        result.add("center".equals(p) ? "" : "0px");
      } else {
        if (result.size() == 0 || isValue(result.get(result.size() - 1))) {
          result.add(p);
        } else {
          if ("center".equals(result.get(result.size() - 1))) {
            result.add("");
          } else {
            result.add("0px");
          }
          result.add(p);
        }
      }
    }

    /**
     * Padding: "left" for an empty list, "0px" after a direction, "" after "center", and "center"
     * after any value.
     */
    private static void appendNextWithNoneParam(List<String> result) {
      if (result.size() == 0) {
        result.add("left");
      } else if (isDirection(result.get(result.size() - 1))) {
        result.add("0px");
      } else if ("center".equals(result.get(result.size() - 1))) {
        result.add("");
      } else {
        result.add("center");
      }
    }

    /**
     * Returns the cached point when called with the same sizes. Otherwise the point starts
     * centered, and each of the two pairs overwrites x or y; a "center" pair keeps the centered
     * default. Example: host 300, bitmap 100, center gives x=100. If either pair fails, the result
     * is (0, 0).
     */
    Point caculatePosition(WXSDKInstance instance ,int bmWidth, int bmHeight, int hostWidth, int hostHeight) {
      if (leftTopPoint != null && this.bmWidth == bmWidth && this.bmHeight == bmHeight
              && this.hostWidth == hostWidth && this.hostHeight == hostHeight) {
        return leftTopPoint;
      }

      this.bmWidth = bmWidth;
      this.bmHeight = bmHeight;
      this.hostWidth = hostWidth;
      this.hostHeight = hostHeight;
      if (TextUtils.isEmpty(params)) {
        leftTopPoint = new Point(0, 0);
        return leftTopPoint;
      }
      String[] position = normalize(params);
      if (position == null || position.length < 4) {
        leftTopPoint = new Point(0, 0);
        return leftTopPoint;
      }

      Point api = new Point();
      api.x = (hostWidth - bmWidth) / 2;
      api.y = (hostHeight - bmHeight) / 2;
      if (!caculateValue(instance, position[0], position[1], api) ||
              !caculateValue(instance, position[2], position[3], api)) {
        api.x = 0;
        api.y = 0;
      }

      leftTopPoint = api;
      return leftTopPoint;
    }

    /**
     * An empty value goes to disposeEmptyValue and a numeric value to disposeValus; any other
     * value fails.
     */
    boolean caculateValue(WXSDKInstance instance, String direction, String value, Point api) {
      if (TextUtils.isEmpty(value)) {
        if (disposeEmptyValue(direction, api)) {
          return true;
        }
      } else if (isValue(value)) {
        if (disposeValus(instance, direction, value, api)) {
          return true;
        }
      } else {
        // 其他
        FastAppLog.debug(TAG, "Other cases.");
      }
      return false;
    }

    /**
     * Right and bottom are measured from the far edge. Examples with host 300 and bitmap 100:
     * "right 10px" with 10 real px gives x=190; "left 25%" gives 50; "right 25%" gives
     * 0.75*200=150. An unknown direction returns false.
     */
    private boolean disposeValus(WXSDKInstance instance, String direction, String value, Point api) {
      String lowValue = value.toLowerCase(Locale.US);
      double stand = 0;
      if (lowValue.endsWith("px")
              || lowValue.matches("^\\-{0,1}([\\d]*\\.){0,1}[\\d]+$")) {
        stand = WXViewUtils.getRealPxByWidth(instance, (float)parseNumber(lowValue.replaceAll("px$", ""), 0));
        switch (direction) {
          case "left":
            api.x = (int) stand;
            break;
          case "top":
            api.y = (int) stand;
            break;
          case "right":
            api.x = (int) (hostWidth - bmWidth - stand);
            break;
          case "bottom":
            api.y = (int) (hostHeight - bmHeight - stand);
            break;
          default:
            return false;
        }
        return true;
      } else if(lowValue.endsWith("%")) {
        stand = parseNumber(lowValue.replaceAll("%$", ""), 0);

        switch (direction) {
          case "left":
            api.x = (int) (stand * (hostWidth - bmWidth) / 100);
            break;
          case "top":
            api.y = (int) (stand * (hostHeight - bmHeight) / 100);
            break;
          case "right":
            api.x = (int) ((1 - stand / 100) * (hostWidth - bmWidth));
            break;
          case "bottom":
            api.y = (int) ((1 - stand / 100) * (hostHeight - bmHeight));
            break;
          default:
            return false;
        }
        return true;
      } else {
        FastAppLog.debug(TAG, "Other cases.");
      }
      return false;
    }

    /**
     * "center" keeps the centered default. Every direction returns true, including unknown ones,
     * which change nothing.
     */
    private boolean disposeEmptyValue(String direction, Point api) {
      switch (direction) {
        case "left":
          api.x = 0;
          break;
        case "top":
          api.y = 0;
          break;
        case "right":
          api.x = hostWidth - bmWidth;
          break;
        case "bottom":
          api.y = hostHeight - bmHeight;
          break;
        case "center":
          break;
        default:
          return true;
      }

      return true;
    }

    /**
     * Matches an optional minus sign, an optional decimal part, digits, and an optional "px" in
     * any case or "%".
     */
    static boolean isValue(String value) {
      return value != null && value.matches("^\\-{0,1}([\\d]*\\.){0,1}[\\d]+(([pP][xX])|%){0,1}$");
    }

    static boolean isRelative(String key) {
      return isDirection(key) || "center".equals(key);
    }

    static boolean isDirection(String key) {
      return isHorizontal(key) || isVertical(key);
    }

    static boolean isHorizontal(String value) {
      return "left".equals(value) || "right".equals(value);
    }

    static boolean isVertical(String value) {
      return "top".equals(value) || "bottom".equals(value);
    }

    /**
     * Logs and returns def when the text is not a number.
     */
    static double parseNumber(String text, double def) {
      double retval = def;
      try {
        retval = Double.parseDouble(text);
      } catch (Exception e) {
        FastAppLog.error(TAG, "parse fail");
      }
      return retval;
    }

  }
}
