/*
 * Draws an emoji span through its metadata. When EmojiCompat.b().o() returns true, it first fills
 * a rectangle as wide as the span, using a shared paint that is created lazily.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.EmojiMetadata;

/**
 * A {@link androidx.emoji2.text.EmojiCompat} span.
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@RequiresApi(19)
public final class EmojiSpan extends EmojiSpanBase {
    /**
     * Shared by all spans and created on the first call to getFallbackPaint.
     */
    @Nullable public static Paint fallbackPaint;

    public EmojiSpan(@NonNull final EmojiMetadata metadata) {
        super(metadata);
    }

    /**
     * Builds the TextPaint once, with FILL style and the color from EmojiCompat.b().e(), and
     * reuses it on later calls.
     */
    @NonNull
    public static Paint getFallbackPaint() {
        if (fallbackPaint == null) {
            fallbackPaint = new TextPaint();
            fallbackPaint.setColor(EmojiCompat.b().e());
            fallbackPaint.setStyle(Paint.Style.FILL);
        }
        return fallbackPaint;
    }

    @Override
    public void draw(
        @NonNull final Canvas canvas,
        @SuppressLint("UnknownNullness") final CharSequence text,
        @IntRange(from = 0) final int start,
        @IntRange(from = 0) final int end,
        final float x,
        final int top,
        final int y,
        final int bottom,
        @NonNull final Paint paint
    ) {
        // The rectangle runs from x to x + getWidth() horizontally and from top to bottom
        // vertically.
        if (EmojiCompat.b().o()) {
            canvas.drawRect(x, top, x + getWidth(), bottom, getFallbackPaint());
        }
        // The glyph is drawn after the rectangle, so it lands on top of it.
        getMetadata().a(canvas, x, y, paint);
    }
}
