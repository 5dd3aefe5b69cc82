/*
 * Holds one theme's name, background image path, colors, overlay alpha, blur radius and integer
 * extras, and builds its background drawable. getBackgroundDrawable decodes, blurs and tints the
 * image file and caches the result in a weak reference. The setters for path, blur radius and
 * alpha clear that reference, so the next call rebuilds the drawable. Extras round-trip as strings
 * of the form key$value through setExtrasFromSet and getExtraKeys, and equals and hashCode use the
 * same five fields.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * theme信息功能
 *
 */
public class ThemeInfo {
    public String name;

    /**
     * 背景图地址路径
     */
    public String filePath;

    /**
     * 0 means no explicit background; getResolvedBackgroundColor then falls back to tintColor.
     */
    @ColorInt
    public int backgroundColor = 0;

    @ColorInt
    public int tintColor = Color.parseColor("#FFD69D66");

    @IntRange(from = 0, to = 255)
    public int alpha;

    @IntRange(from = 0, to = 25)
    public int blurRadius;

    public final Map<String, Integer> extras = new HashMap<>();

    /**
     * Held weakly so the drawable can be collected; a cleared or collected reference makes
     * getBackgroundDrawable decode again.
     */
    public WeakReference<Drawable> drawableRef;

    public ThemeInfo(
            @ColorInt int backgroundColor,
            @NonNull String name,
            @NonNull String filePath,
            int alpha,
            int blurRadius) {
        this.backgroundColor = backgroundColor;
        this.name = name;
        this.filePath = filePath;
        this.alpha = alpha;
        this.blurRadius = blurRadius;
    }

    public ThemeInfo setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Clearing empties the existing reference, so a drawable set through setCachedDrawable is
     * dropped too.
     */
    public ThemeInfo setFilePath(String filePath) {
        this.filePath = filePath;
        if (this.drawableRef != null) {
            this.drawableRef.clear();
        }
        return this;
    }

    public ThemeInfo setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
        if (this.drawableRef != null) {
            this.drawableRef.clear();
        }
        return this;
    }

    public ThemeInfo setAlpha(int alpha) {
        this.alpha = alpha;
        if (this.drawableRef != null) {
            this.drawableRef.clear();
        }
        return this;
    }

    /**
     * Background and tint colors take no part in building the drawable, so the cache is kept.
     */
    public ThemeInfo setBackgroundColor(@ColorInt int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public ThemeInfo setTintColor(@ColorInt int tintColor) {
        this.tintColor = tintColor;
        return this;
    }

    @ColorInt
    public int getTintColor() {
        return this.tintColor;
    }

    @Override
    public boolean equals(Object obj) {
        // Calls equals on this theme's filePath and name, so both must be non-null here; tint
        // color and extras take no part.
        if (obj == null || !(obj instanceof ThemeInfo)) {
            return false;
        }
        // 仅作关键属性判断
        ThemeInfo other = (ThemeInfo) obj;
        return this.filePath.equals(other.filePath) && this.name.equals(other.name) && this.backgroundColor == other.backgroundColor && this.alpha == other.alpha && this.blurRadius == other.blurRadius;
    }

    public void setExtrasFromSet(Set<String> extras) {
        if (extras != null) {
            for (String extra : extras) {
                // Entries that do not split into exactly two parts on '$' are skipped; e.g.
                // "size$12" stores size=12, while "a$b$c" is ignored.
                String[] keyVal = extra.split("\\$");
                if (keyVal.length != 2) {
                    continue;
                }
                this.extras.put(keyVal[0], NumericUtils.parseInt(keyVal[1], 0));
            }
        }
    }

    public String getFilePath() {
        return filePath;
    }

    public Drawable getBackgroundDrawable() {
        // The cached drawable is returned for as long as the weak reference still holds it.
        Drawable cached = this.drawableRef != null ? this.drawableRef.get() : null;
        if (cached != null) {
            return cached;
        }

        // A decode failure falls through to the log and a null return.
        Bitmap row = BitmapFactory.decodeFile(filePath);
        if (row != null) {
            Bitmap bitmap =
                    BitmapTintUtil.blur(AppContextHolder2.getInstance().getContext(), row, this.blurRadius);

            // The source bitmap is recycled only when the radius is nonzero.
            if (this.blurRadius != 0 && !row.isRecycled()) {
                row.recycle();
            }

            // The blurred image is drawn into a new bitmap of the same size and config, and the
            // blurred bitmap is then recycled.
            final Bitmap wrapper = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            Canvas canvas = new Canvas(wrapper);
            canvas.drawBitmap(bitmap, 0F, 0F, null);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            // Covers the whole image with a fixed color whose alpha is set from alpha.
            canvas.drawColor(
                    BitmapTintUtil.applyAlpha(Color.parseColor("#FF191919"), this.alpha));

            BitmapDrawable drawableObj =
                    new BitmapDrawable(AppContextHolder2.getInstance().getContext().getResources(), wrapper);
            // Caching the new drawable lets later calls skip decoding until it is collected or a
            // setter clears it.
            this.drawableRef = new WeakReference<>(drawableObj);
            return drawableObj;
        } else {
            Logger.e("ThemeInfo.getBgDrawable failed!!! Is file:: " + this.filePath + "exists?");
        }

        return null;
    }


    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal themes hash alike.
        return Objects.hash(name, filePath, backgroundColor, alpha, blurRadius);
    }


    public int getBlurRadius() {
        return blurRadius;
    }


    public Integer getExtra(String key) {
        return extras.get(key);
    }

    public ThemeInfo setCachedDrawable(Drawable bgDrawable) {
        this.drawableRef = new WeakReference<>(bgDrawable);
        return this;
    }

    public int getAlpha() {
        return alpha;
    }

    /**
     * e.g. a backgroundColor of 0 returns tintColor; any other value is returned as is.
     */
    public int getResolvedBackgroundColor() {
        if (this.backgroundColor == 0) {
            return this.getTintColor();
        }
        return this.backgroundColor;
    }

    public String getName() {
        return this.name;
    }

    public void putExtra(String key, Integer value) {
        this.extras.put(key, value);
    }

    /**
     * Writes each extra as key$value, the form setExtrasFromSet reads; returns null rather than an
     * empty set when there are no extras.
     */
    public Set<String> getExtraKeys() {
        Set<String> res = null;
        if (this.extras.size() > 0) {
            res = new HashSet<>();
            for (Map.Entry<String, Integer> entry : this.extras.entrySet()) {
                res.add(entry.getKey() + '$' + entry.getValue());
            }
        }
        return res;
    }
}
