package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

/**
 * helper class for the tick marks of a {@link SeekBar}
 */
public class SeekBarHelper extends ProgressBarTinter {

    /**
     * current tick mark drawable
     */
    public Drawable thumb;

    /**
     * tick mark tint list
     */
    public ColorStateList tintList = null;

    /**
     * tick mark tint mode
     */
    public PorterDuff.Mode tintMode = null;

    /**
     * whether has tint list
     */
    public boolean hasTintList = false;

    /**
     * whether has tint mode
     */
    public boolean hasTintMode = false;

    /**
     * the seek bar this helper works on
     */
    public final SeekBar seekBar;

    /**
     * tick marks are drawn only when max is more than this; also the fallback half size
     */
    private static final int ONE_VALUE = 1;

    /**
     * divisor giving half of a size
     */
    private static final int DEFAULT_DIVIDEND = 2;

    /**
     * Creates a new helper class for a {@link SeekBar}.
     *
     * @param seekBar seek bar component
     */
    public SeekBarHelper(SeekBar seekBar) {
        super(seekBar);
        this.seekBar = seekBar;
    }

    /**
     * Reads the thumb, tick mark and tick mark tint attributes. The tint flags are only set after
     * setThumb has already run, so the applyTint call at the end is what applies the styled tint.
     */
    @Override
    public void applyAttributes(AttributeSet attributeSet, int defStyleAttr) {
        super.applyAttributes(attributeSet, defStyleAttr);
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(seekBar.getContext(), attributeSet,
                androidx.appcompat.R.styleable.AppCompatSeekBar, defStyleAttr, 0);

        ViewCompat.saveAttributeDataForStyleable(
                seekBar,
                seekBar.getContext(),
                androidx.appcompat.R.styleable.AppCompatSeekBar,
                attributeSet,
                a.getWrappedTypeArray(),
                defStyleAttr,
                0
        );
        final Drawable thumb = a.getDrawableIfKnown(
                androidx.appcompat.R.styleable.AppCompatSeekBar_android_thumb);
        // The seek bar's own thumb is replaced only when the attribute resolves to a drawable;
        // otherwise the existing thumb is kept.
        if (thumb != null) {
            seekBar.setThumb(thumb);
        }

        setThumb(
                a.getDrawable(androidx.appcompat.R.styleable.AppCompatSeekBar_tickMark));

        // An absent attribute leaves the current mode and flag untouched. The current tintMode is
        // passed as the fallback for a value of -1.
        if (a.hasValue(androidx.appcompat.R.styleable.AppCompatSeekBar_tickMarkTintMode)) {
            tintMode = TintModeParser.parseTintMode(
                    a.getInt(androidx.appcompat.R.styleable.AppCompatSeekBar_tickMarkTintMode, -1),
                    tintMode);
            hasTintMode = true;
        }

        if (a.hasValue(androidx.appcompat.R.styleable.AppCompatSeekBar_tickMarkTint)) {
            tintList = a.getColorStateList(androidx.appcompat.R.styleable.AppCompatSeekBar_tickMarkTint);
            hasTintList = true;
        }

        // All reads from the typed array must come before this line.
        a.recycle();

        // Needed because setThumb above ran before the tint flags were set.
        applyTint();
    }

    /**
     * apply tint to the tick mark
     */
    public final void applyTint() {
        if (thumb != null) {
            if (hasTintList || hasTintMode) {
                // mutate() keeps the tint from reaching other drawables that share this drawable's
                // constant state.
                thumb = DrawableCompat.wrap(thumb.mutate());
                if (hasTintList) {
                    DrawableCompat.setTintList(thumb, tintList);
                }
                if (hasTintMode) {
                    DrawableCompat.setTintMode(thumb, tintMode);
                }
                // The tint can vary by state, so the wrapped drawable is given the view's current
                // state again.
                if (thumb.isStateful()) {
                    thumb.setState(seekBar.getDrawableState());
                }
            }
        }
    }

    /**
     * Draws the seek bar's tick marks by drawing {@link #thumb} at each tick.
     *
     * @param canvas the {@link Canvas} to draw on
     */
    public void drawTickMarks(final Canvas canvas) {
        if (thumb != null) {
            final int count = seekBar.getMax();

            // Marks are drawn only when max is at least 2. A max of 0 or 1 draws nothing.
            if (count > ONE_VALUE) {
                final int w = thumb.getIntrinsicWidth();
                final int h = thumb.getIntrinsicHeight();
                // A negative intrinsic size (no intrinsic size) falls back to a 2x2 box. For
                // example, w = 9 gives halfW = 4 and bounds from -4 to 4.
                final int halfW = w >= 0 ? w / DEFAULT_DIVIDEND : ONE_VALUE;
                final int halfH = h >= 0 ? h / DEFAULT_DIVIDEND : ONE_VALUE;
                thumb.setBounds(-halfW, -halfH, halfW, halfH);

                // Example: width 300, paddings 10 and 10, max 4 gives spacing 70. Then max + 1 = 5
                // marks are drawn at 0, 70, 140, 210 and 280 past the left padding.
                final float spacing = (seekBar.getWidth() - seekBar.getPaddingLeft()
                        - seekBar.getPaddingRight()) / (float) count;
                // Restoring to saveCount keeps the translations from leaking into later drawing on
                // this canvas.
                final int saveCount = canvas.save();
                canvas.translate(seekBar.getPaddingLeft(), seekBar.getHeight() / DEFAULT_DIVIDEND);
                for (int i = 0; i <= count; i++) {
                    thumb.draw(canvas);
                    canvas.translate(spacing, 0);
                }
                canvas.restoreToCount(saveCount);
            }
        }
    }

    /**
     * The seek bar is invalidated only when the new state changed how the drawable looks.
     */
    public void updateDrawableState() {
        final Drawable thumb = this.thumb;
        if ((thumb != null) && thumb.isStateful()) {
            if (thumb.setState(seekBar.getDrawableState())) {
                seekBar.invalidateDrawable(thumb);
            }
        }
    }

    /**
     * @return tick mark of seek bar
     */
    @Nullable
    public Drawable getThumb() {
        return thumb;
    }

    /**
     * @return tick mark tint list
     */
    @Nullable
    public ColorStateList getTintList() {
        return tintList;
    }

    /**
     * @return tick mark tint mode
     */
    @Nullable
    public PorterDuff.Mode getTintMode() {
        return tintMode;
    }

    public void jumpThumbToCurrentState() {
        if (thumb != null) {
            thumb.jumpToCurrentState();
        }
    }

    /**
     * Clears the callback on the old drawable so that it can no longer invalidate the seek bar.
     */
    public void setThumb(@Nullable Drawable thumb) {
        if (this.thumb != null) {
            this.thumb.setCallback(null);
        }
        this.thumb = thumb;

        if (thumb != null) {
            thumb.setCallback(seekBar);
            DrawableCompat.setLayoutDirection(thumb, ViewCompat.Z(seekBar));
            if (thumb.isStateful()) {
                thumb.setState(seekBar.getDrawableState());
            }
            applyTint();
        }
        // Since we just set a new tick mark, make sure to refresh.
        seekBar.invalidate();
    }

    /**
     * Define tint color
     *
     * @param tintList {@link ColorStateList}
     */
    public void setTintList(@Nullable ColorStateList tintList) {
        // The flag is set even for null, so a null list still counts as set and is applied.
        this.tintList = tintList;
        this.hasTintList = true;

        applyTint();
    }

    /**
     * Define tint mode
     *
     * @param tintMode {@link PorterDuff.Mode}
     */
    public void setTintMode(@Nullable PorterDuff.Mode tintMode) {
        this.tintMode = tintMode;
        this.hasTintMode = true;

        applyTint();
    }
}
