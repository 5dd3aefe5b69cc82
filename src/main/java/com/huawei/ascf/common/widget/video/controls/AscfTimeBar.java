/*
 * Adapts an AppCompatSeekBar to media3's TimeBar so player controls can drive it, mapping
 * milliseconds onto a 0..1000 progress scale. The position, buffered-position and duration setters
 * store values and redraw through updateProgress. That redraw scales the values against an
 * effective duration, which a preferred duration may shorten. User drags arrive through the
 * SeekBar change listener as startScrub, updateScrub and stopScrub calls that notify the
 * registered OnScrubListeners; while dragging, the knob follows scrubPosition instead of the
 * played position. A pending position freezes the knob at a chosen time until
 * finishPendingPosition releases it.
 */
package com.huawei.ascf.common.widget.video.controls;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.media3.common.C;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.ui.TimeBar;

import androidx.media3.common.util.Assertions;

import java.util.concurrent.CopyOnWriteArraySet;

@UnstableApi
public class AscfTimeBar extends AppCompatSeekBar implements TimeBar {
    /**
     * Copy-on-write set: duplicates are ignored and the scrub loops iterate a snapshot, so a
     * listener may remove itself during a callback.
     */
    private final CopyOnWriteArraySet<OnScrubListener> listeners;
    private long duration;
    private long position;
    private long bufferedPosition;
    private long scrubPosition;
    /**
     * C.TIME_UNSET, a negative value, means no preferred duration; setPreferredDuration maps any
     * value of zero or less to it.
     */
    private long preferredDuration = C.TIME_UNSET;
    private boolean dragging;
    /**
     * While true, setPosition drops player updates so the knob stays where setPendingPosition put
     * it.
     */
    private boolean pendingPosition;
    @Nullable
    private Drawable progressDrawable;

    public interface OnDurationApplyListener{

        void onDurationApply(long videoDurationMs,long preferredDurationMs);
    }

    private OnDurationApplyListener durationListener;

    public AscfTimeBar(Context context) {
        this(context, null);
    }

    public AscfTimeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AscfTimeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.listeners = new CopyOnWriteArraySet<>();
        this.setMin(0);
        // The 1000 matches the constants hard-coded in progressToPosition, timeToProgress and
        // drawSecondaryProgress.
        this.setMax(1000);
        this.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the scrub; setProgress calls from updateProgress also
                // reach this callback but with fromUser false.
                if (fromUser) {
                    AscfTimeBar.this.updateScrub(AscfTimeBar.this.progressToPosition(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                AscfTimeBar.this.startScrub(AscfTimeBar.this.progressToPosition(seekBar.getProgress()));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The scrub may already have ended through focus loss, disabling or an unset
                // duration, in which case no second stop is sent.
                if (AscfTimeBar.this.dragging) {
                    AscfTimeBar.this.stopScrub(false);
                }

            }
        });
    }

    @Override
    public void setPosition(long positionMs) {
        // Unchanged values cause no redraw; while a pending position is active the new value is
        // dropped, not stored, so finishPendingPosition redraws the last value accepted before it.
        if (position != positionMs && !pendingPosition) {
            this.position = positionMs;
            updateProgress();
        }
    }

    public void setPendingPosition(long positionMs) {
        pendingPosition = true;
        // Moves only the knob; the position field is left as it was.
        setProgress(timeToProgress(positionMs));
    }

    public void finishPendingPosition() {
        pendingPosition = false;
        updateProgress();
    }

    @Override
    public void setBufferedPosition(long bufferedPositionMs) {
        if (bufferedPosition == bufferedPositionMs) {
            return;
        }
        bufferedPosition = bufferedPositionMs;
        updateProgress();
    }

    @Override
    public void setDuration(long durationMs) {
        // The listener hears every call, including repeats of the current duration, because it
        // runs before the equality check.
        if (durationListener!=null){
            durationListener.onDurationApply(durationMs,preferredDuration);
        }

        if (this.duration == durationMs) {
            return;
        }

        this.duration = durationMs;
        // With an unknown duration, progressToPosition would map every drag to 0, so the drag is
        // stopped as canceled.
        if (dragging && durationMs == C.TIME_UNSET) {
            stopScrub(true);
        }
        updateProgress();
    }

    @Override
    public long getPreferredUpdateDelay() {
        int timeBarWidth = getMeasuredWidth();
        // Milliseconds per pixel, from the effective duration: 600000 ms over 600 px gives 1000
        // ms. An unmeasured width gives 100 ms, and a zero or unset duration returns
        // Long.MAX_VALUE.
        return getDuration() == 0 || getDuration() == C.TIME_UNSET
            ? Long.MAX_VALUE
            : timeBarWidth == 0 ? 100L : this.getDuration() / timeBarWidth;
    }

    @Override
    public void setKeyTimeIncrement(long time) {
        // no-op
    }

    @Override
    public void setKeyCountIncrement(int count) {
        // no-op
    }

    @Override
    public void setProgressDrawable(Drawable drawable) {
        super.setProgressDrawable(drawable);
        // Kept so drawSecondaryProgress can find the buffered and background layers.
        progressDrawable = drawable;
    }

    @Override
    public void setAdGroupTimesMs(@Nullable long[] adGroupTimesMs, @Nullable boolean[] playedAdGroups, int adGroupCount) {
        // no-op
    }

    public void setOnDurationApplyListener(OnDurationApplyListener listener){
        durationListener = listener;
    }

    /**
     * Sets the preferred duration of the time bar.
     * <p>
     * <p>If the media duration is unset, or longer than {@code preferredDurationMs}, the
     * preferred duration is used as the full length of the time bar.
     *
     * @param preferredDurationMs The preferred duration, in milliseconds; a value of zero or less
     *                            disables this feature.
     */
    public void setPreferredDuration(long preferredDurationMs) {
        if (preferredDurationMs <= 0L) {
            preferredDurationMs = C.TIME_UNSET;
        }

        preferredDuration = preferredDurationMs;
        // Passes the raw media duration and the new preferred value, even when the preferred value
        // has not changed.
        if (durationListener!=null){
            durationListener.onDurationApply(duration,preferredDuration);
        }

        updateProgress();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling mid-drag ends the scrub as canceled, while focus loss ends it as not canceled.
        if (dragging && !enabled) {
            stopScrub(true);
        }
    }

    @Override
    public void addListener(@NonNull OnScrubListener listener) {
        Assertions.checkNotNull(listener);
        listeners.add(listener);
    }

    @Override
    public void removeListener(@NonNull OnScrubListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (dragging && !gainFocus) {
            stopScrub(false);
        }
    }

    private long progressToPosition(int progress) {
        long duration = getDuration();
        if (duration == 0 || duration == C.TIME_UNSET) {
            return 0;
        }
        // Rounds to the nearest millisecond, e.g. progress 500 against a 60000 ms effective
        // duration gives 30000; the min keeps the result from passing the duration.
        long position = (long) (progress / 1000.0f * duration + 0.5);
        return Math.min(duration, position);
    }

    private void updateProgress() {
        long duration = getDuration();
        // With no usable duration the knob resets to 0 and the secondary progress is left as it
        // was.
        if (duration > 0) {
            // Update the progress knob.
            long position = this.dragging ? scrubPosition : this.position;
            // Update the buffered progress value.
            int bufferedProgress = timeToProgress(bufferedPosition);
            setProgress(timeToProgress(position));
            setSecondaryProgress(bufferedProgress);
            drawSecondaryProgress(bufferedProgress);
        } else {
            setProgress(0);
        }
    }

    private int timeToProgress(long time) {
        // Rounds to nearest and caps at 1000, so times past the effective duration fill the bar:
        // 90000 ms against 60000 ms gives 1500, capped to 1000, and 15000 ms gives 250.
        return Math.min((int) (timeToFraction(time) * 1000.0f + 0.5f), 1000);
    }

    private void drawSecondaryProgress(int progress) {
        if (progressDrawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) progressDrawable;
            Drawable secondaryProgressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
            Drawable backgroundDrawable = layerDrawable.findDrawableByLayerId(android.R.id.background);
            if (backgroundDrawable != null && secondaryProgressDrawable != null) {
                Rect previousBounds = progressDrawable.copyBounds();
                // The buffered layer takes the whole drawable's left, top and bottom, and its
                // right edge becomes the progress fraction of the background layer's width: 250 on
                // a 400 px background gives left + 100. Only a LayerDrawable with both layers is
                // touched.
                previousBounds.right = (int) (previousBounds.left + (progress / 1000.0f) * backgroundDrawable.getBounds().width());
                secondaryProgressDrawable.setBounds(previousBounds);
            }
        }
    }

    private void startScrub(long position) {
        this.scrubPosition = position;
        dragging = true;
        setPressed(true);
        ViewParent parent = getParent();
        if (parent != null){
            // Stops ancestors from intercepting the rest of the drag; stopScrub releases this.
            parent.requestDisallowInterceptTouchEvent(true);
        }

        for (OnScrubListener listener : listeners) {
            listener.onScrubStart(this, position);
        }
    }

    private void updateScrub(long position) {
        // A repeated position sends no onScrubMove.
        if (this.scrubPosition == position)
            return;
        this.scrubPosition = position;
        for (OnScrubListener listener : listeners) {
            listener.onScrubMove(this, position);
        }
    }

    private void stopScrub(boolean canceled) {
        dragging = false;
        setPressed(false);
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }

        for (OnScrubListener listener : listeners) {
            // Reports the last scrub position; canceled is true only when disabling or an unset
            // duration ended the drag.
            listener.onScrubStop(this, scrubPosition, canceled);
        }
    }

    private float timeToFraction(long time) {
        // Divides by the effective duration, which updateProgress checks is above zero before
        // calling.
        return (float) time / this.getDuration();
    }

    /**
     * Effective bar length: an unset media duration yields the preferred duration, or 0 if none is
     * set; a preferred duration shorter than the media wins; otherwise the media duration is used.
     * E.g. 600000 ms media with 60000 ms preferred gives 60000.
     */
    private long getDuration() {
        if (duration == C.TIME_UNSET) {
            return Math.max(0L, preferredDuration);
        }
        if (preferredDuration > 0 && preferredDuration < duration) {
            return preferredDuration;
        }
        return duration;
    }
}
