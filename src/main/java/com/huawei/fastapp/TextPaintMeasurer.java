/*
 * Keeps a TextPaint configured from a TextAppearance and caches one measured width. The width is
 * recomputed only while textDirty is set. setFont and the asynchronous font callbacks set it, and
 * measureWidthCached clears it. The listener is held through a weak reference and told of font
 * changes through Callback2.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.lang.ref.WeakReference;

/**
 * Measures text with a {@link TextPaint} and caches the measured width until the text is marked dirty.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class TextPaintMeasurer {
    @NonNull
    public final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    @Nullable
    public TextAppearance font;
    /**
     * Font failures and asynchronously loaded typefaces both mark the width stale and notify the
     * listener; a typeface resolved synchronously is ignored here.
     */
    public final FontCallbackBase fontCallback =
        new FontCallbackBase() {
            @Override
            public void onFontFailed(int errorCode) {
                textDirty = true;
                Callback2 callback = callbackRef.get();
                if (callback != null) {
                    callback.onFontUpdated();
                }
            }

            @Override
            public void onTypefaceLoaded(@NonNull Typeface typeface, boolean fontResolvedSynchronously) {
                if (fontResolvedSynchronously) {
                    return;
                }

                textDirty = true;
                Callback2 callback = callbackRef.get();
                if (callback != null) {
                    callback.onFontUpdated();
                }
            }
        };
    /**
     * Starts true so the first measureWidthCached call always measures.
     */
    public boolean textDirty = true;
    public float measuredWidth;
    /**
     * Weak so the measurer does not keep its listener alive. Every use checks get() for null
     * because the listener may have been collected.
     */
    @Nullable
    public WeakReference<Callback2> callbackRef = new WeakReference<>(null);

    public TextPaintMeasurer(@Nullable Callback2 callback) {
        setCallback(callback);
    }

    /**
     * Measures the whole sequence; null yields 0 rather than an exception.
     */
    public final float measureText(@Nullable CharSequence text) {
        if (text == null) {
            return 0f;
        }
        return paint.measureText(text, 0, text.length());
    }

    /**
     * Returns the current text appearance.
     *
     * @return text font
     */
    @Nullable
    public TextAppearance getFont() {
        return font;
    }

    @NonNull
    public TextPaint getPaint() {
        return paint;
    }

    /**
     * Returns the cached width while not dirty, whatever text is passed, so callers must call
     * setTextDirty(true) when the text changes.
     */
    public float measureWidthCached(String text) {
        if (!textDirty) {
            return measuredWidth;
        }

        measuredWidth = measureText(text);
        textDirty = false;
        return measuredWidth;
    }

    /**
     * Whether the text has to be measured again.
     *
     * @return boolean
     */
    public boolean isTextDirty() {
        return textDirty;
    }

    public void setCallback(@Nullable Callback2 callback2) {
        this.callbackRef = new WeakReference<>(callback2);
    }

    public void setFont(@Nullable TextAppearance font, Context context) {
        // Identity check: setting the same instance again does nothing, not even a notification.
        if (this.font == font) {
            return;
        }

        this.font = font;

        if (font != null) {
            // o and n get the same callback; the listener's drawable state is copied into the
            // paint between the two calls.
            font.o(context, paint, fontCallback);
            Callback2 callback2 = callbackRef.get();
            if (callback2 != null) {
                this.paint.drawableState = callback2.getState();
            }

            font.n(context, paint, fontCallback);
            textDirty = true;
        }

        // Also runs when font is null, so clearing the font notifies the listener without marking
        // the width dirty.
        Callback2 callback2 = callbackRef.get();
        if (callback2 != null) {
            callback2.onFontUpdated();
            callback2.onStateChange(callback2.getState());
        }
    }

    public void setTextDirty(boolean textDirty) {
        this.textDirty = textDirty;
    }

    /**
     * Applies the current font to the textPaint.
     */
    public void applyFont(Context context) {
        // font must already be set; with a null font this throws NullPointerException.
        font.n(context, paint, fontCallback);
    }

    /**
     * Callback interface for {@link TextPaintMeasurer}.
     */
    public interface Callback2 {

        /**
         * The font changed, requiring an update.
         */
        void onFontUpdated();

        /**
         * Returns the current drawable state.
         */
        @NonNull
        int[] getState();

        /**
         * Called with the drawable state after the font changed.
         */
        boolean onStateChange(int[] state);
    }
}
