package com.huawei.fastapp;

import android.graphics.BlendMode;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * PaintCompat Utils on devices with different OS versions.
 *
 */
public final class PaintCompat {
    /**
     * One pair per thread is reused across calls, so bounds checks allocate nothing after the
     * first and threads never share a pair.
     */
    public static final ThreadLocal<ParseResult<Rect, Rect>> RECT_POOL = new ThreadLocal<>();
    public static final String WIDTH_PROBE = "m";
    /**
     * Two chars long; the getTextBounds call below passes 0 and 2 and relies on this.
     */
    public static final String GLYPH_PROBE = "\uDB3F\uDFFD";

    /**
     * Checks whether the font contains glyphs for text or not.
     *
     * @param paint Paint
     * @param text text to check
     * @return whether the glyphs exist
     */
    public static boolean hasGlyphCompat(@NonNull Paint paint, @NonNull String text) {
        // API 23 and above ask Paint directly. Below that, width heuristics decide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Api23Impl.hasGlyph(paint, text);
        }

        final int length = text.length();
        // A single whitespace char counts as present even though it may draw nothing.
        if (length == 1 && Character.isWhitespace(text.charAt(0))) {
            return true;
        }

        final float missingGlyphWidth = paint.measureText(GLYPH_PROBE);
        final float emWidth = paint.measureText(WIDTH_PROBE);
        final float textWidth = paint.measureText(text);

        // Zero width means nothing was drawn.
        if (textWidth == 0) {
            return false;
        }

        // If one em is 10, text wider than 20 cannot be a single ligature glyph.
        if (text.codePointCount(0, text.length()) > 1) {
            // multiple codepoints (probably ligature)
            if (textWidth > emWidth * 2) {
                // we have more than one glyph, so we have no ligature
                return false;
            }

            // we don't know if it is ligature or not
            float sumOfGlyphsWidth = 0;
            int i = 0;
            while (i < length) {
                final int codePoint = text.codePointAt(i);
                final int nextIndex = i + Character.charCount(codePoint);
                sumOfGlyphsWidth += paint.measureText(text, i, nextIndex);
                i = nextIndex;
            }

            // A ligature should be narrower than its parts drawn separately. A width that is not
            // narrower means no ligature formed.
            if (textWidth >= sumOfGlyphsWidth) {
                // the width is greater or equal than sum of all glyphs
                return false;
            }
        }

        // A width that differs from the probe's means a real glyph. Equal widths fall through to a
        // bounds comparison.
        if (textWidth != missingGlyphWidth) {
            return true;
        }

        final ParseResult<Rect, Rect> obtainedRectPair = obtainRectPair();
        paint.getTextBounds(GLYPH_PROBE, 0, 2, obtainedRectPair.success);
        paint.getTextBounds(text, 0, length, obtainedRectPair.value);
        return !obtainedRectPair.success.equals(obtainedRectPair.value);
    }

    public static ParseResult<Rect, Rect> obtainRectPair() {
        final ParseResult<Rect, Rect> pair = RECT_POOL.get();
        if (pair == null) {
            final ParseResult<Rect, Rect> newPair = new ParseResult<>(new Rect(), new Rect());
            RECT_POOL.set(newPair);
            return newPair;
        } else {
            // A reused pair is cleared so stale bounds never reach the comparison.
            pair.success.setEmpty();
            pair.value.setEmpty();
            return pair;
        }
    }

    /**
     * To set the distribution mode of the source and target overlapping images
     * when rendering.
     *
     * @param paint Paint
     * @param mode maybe null
     * @return boolean
     */
    public static boolean setXfermodeCompat(@NonNull Paint paint, @Nullable BlendModeType mode) {
        // API 29 and above use BlendMode and always return true; null clears the mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Api29Impl.setBlendModeCompat(paint, mode != null ? BlendModeMapper.Api29Impl.toBlendMode(mode) : null);
            return true;
        }

        if (mode != null) {
            final PorterDuff.Mode wrappedMode = BlendModeMapper.toPorterDuffMode(mode);
            final PorterDuffXfermode xfermode =
                    wrappedMode != null ? new PorterDuffXfermode(wrappedMode) : null;
            paint.setXfermode(xfermode);
            // A mode with no PorterDuff equivalent clears the xfermode and returns false.
            return wrappedMode != null;
        } else {
            paint.setXfermode(null);
            return true;
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    public static class Api29Impl {
        @DoNotInline
        public static void setBlendModeCompat(Paint paint, Object blendModeObj) {
            // blendModeObj must be a BlendMode or null, or the cast throws.
            paint.setBlendMode((BlendMode) blendModeObj);
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    public static class Api23Impl {
        @DoNotInline
        public static boolean hasGlyph(Paint paint, String glyph) {
            return paint.hasGlyph(glyph);
        }
    }
}
