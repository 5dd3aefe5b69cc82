/*
 * Forwards the result of a Material text-appearance font load to an ApplyCallback, using the
 * fallback typeface given at construction when retrieval fails. Once cancel has been called,
 * neither outcome reaches the callback.
 */
package com.huawei.fastapp;

import android.graphics.Typeface;

import androidx.annotation.RestrictTo;

import com.google.android.material.resources.TextAppearanceFontCallback;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class FontLoadCallback extends TextAppearanceFontCallback {
    public final ApplyCallback callback;
    public final Typeface typeface;
    /**
     * Set by cancel and checked by applyTypeface; it is never reset, so cancellation is permanent.
     */
    public boolean cancelled;

    public FontLoadCallback(ApplyCallback callback, Typeface fallbackTypeface) {
        this.typeface = fallbackTypeface;
        this.callback = callback;
    }

    // On failure the fallback typeface is applied instead
    @Override
    public void onFontRetrievalFailed(int reason) {
        applyTypeface(typeface);
    }

    @Override
    public void onFontRetrieved(Typeface typeface, boolean fromCache) {
        applyTypeface(typeface);
    }

    public void cancel() {
        cancelled = true;
    }

    public final void applyTypeface(Typeface result) {
        if (!cancelled) {
            callback.onTypefaceApplied(result);
        }
    }

    public interface ApplyCallback {
        void onTypefaceApplied(Typeface typeface);
    }
}
