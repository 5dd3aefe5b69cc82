/*
 * Shows centered brightness, volume and seek indicators over a video surface while gestures run,
 * and applies a finished seek gesture to a media3 Player. Touch events go first to the attached
 * AscfVideoGestureController, which calls back into the GestureIndicator methods here. Each change
 * or preview call hides the other indicators, then fills in its own and shows it, and onGestureEnd
 * schedules that indicator's hide 800 ms later. Hide runnables live in pendingCallbacks, keyed by
 * gesture type, and the same instances are used both to post and to cancel delayed hides. Seek
 * progress, while previewing and on commit, is reported to an optional OnProgressGestureListener.
 */
package com.huawei.ascf.common.widget.video.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;

import com.huawei.ascf.common.trace.AscfTrace;
import androidx.media3.common.util.Util;

import java.util.Formatter;
import java.util.Locale;

@OptIn(markerClass = UnstableApi.class)
public class AscfGestureIndicator extends FrameLayout implements AscfVideoGestureController.GestureIndicator {

    private static final String logTag = "AscfGestureIndicator";
    private final BrightnessIndicatorViewHolder brightnessHolder;
    private final VolumeIndicatorViewHolder volumeHolder;
    private final ProgressIndicatorViewHolder progressHolder;

    /**
     * Holds one hide Runnable per gesture type, created once in the constructor; because the same
     * instance is posted in onGestureEnd and passed to removeCallbacks in dismissOthers, a pending
     * delayed hide can be cancelled.
     */
    private final SparseArray<Runnable> pendingCallbacks = new SparseArray<>();
    private OnProgressGestureListener listener;
    /**
     * Set through attachTo; dispatchTouchEvent dereferences it without a check, so attachTo must
     * run before the first touch reaches this view.
     */
    private AscfVideoGestureController gestureController;

    public AscfGestureIndicator(@NonNull Context context) {
        this(context, null);
    }

    public AscfGestureIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AscfGestureIndicator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        brightnessHolder = new BrightnessIndicatorViewHolder(inflater);
        volumeHolder = new VolumeIndicatorViewHolder(inflater);
        progressHolder = new ProgressIndicatorViewHolder(inflater);

        // Add the indicator views to this layout asynchronously.
        post(this::attachIndicators);

        // Gesture types: 1 brightness, 2 volume, 3 progress.
        pendingCallbacks.put(1, brightnessHolder::hide);
        pendingCallbacks.put(2, volumeHolder::hide);
        pendingCallbacks.put(3, progressHolder::hide);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the controller consumes the event by returning true, child views never see it;
        // otherwise normal dispatch runs.
        if (gestureController.handleTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public View getGestureView() {
        return this;
    }

    public void setOnProgressGestureListener(OnProgressGestureListener listener) {
        this.listener = listener;
    }

    /**
     * Runs from the message queue after construction; each holder adds its view centered and
     * immediately hides it, so all three indicators start out GONE.
     */
    private void attachIndicators() {
        brightnessHolder.attachTo(this);
        volumeHolder.attachTo(this);
        progressHolder.attachTo(this);
    }

    /**
     * Hides every indicator except the one of type toDismiss, and for that one cancels any delayed
     * hide left over from an earlier onGestureEnd so it stays visible while the new gesture runs.
     * With toDismiss 2 (volume), brightness and progress are hidden at once and volume's pending
     * hide is removed; -1 would hide all three.
     */
    private void dismissOthers(int toDismiss) {
        for (int i = 0, size = pendingCallbacks.size(); i < size; i++) {
            int gestureType = pendingCallbacks.keyAt(i);
            Runnable runnable = pendingCallbacks.get(gestureType);
            if (runnable == null) {
                continue;
            }
            if (toDismiss == -1 || gestureType != toDismiss) {
                runnable.run();
            } else {
                removeCallbacks(runnable);
            }
        }
    }

    @Override
    public void onSeekPreview(long currentTimeMs, long totalDurationMs) {
        dismissOthers(3);
        progressHolder.setCurrentTime(currentTimeMs);
        progressHolder.setTotalTime(totalDurationMs);
        // Fraction of the total, e.g. 30000 of 120000 ms gives 0.25, which setProgress turns into
        // a quarter of the bar's max.
        progressHolder.setProgress((float) currentTimeMs / totalDurationMs);
        progressHolder.show();
        if (listener != null) {
            // The false flag marks this as a preview, not a committed seek.
            listener.onProgressGesture(currentTimeMs, totalDurationMs, false);
        }
    }

    @Override
    public void onSeekCommit(@NonNull Player player, long positionMs, long durationMs) {
        long currentDuration = player.getDuration();
        // A negative player duration, such as C.TIME_UNSET while the length is unknown, skips the
        // seek entirely, but the listener is still called with responseEvent true.
        if (currentDuration < 0) {
            if (listener != null) {
                listener.onProgressGesture(positionMs, durationMs, true);
            }
            AscfTrace.w(logTag, "onProgressGestureConfirmed currentDuration is negative");
            return;
        }
        boolean canSeek = player.isCurrentMediaItemSeekable();
        if (listener != null) {
            listener.onProgressGesture(positionMs, durationMs, canSeek);
        }
        if (canSeek) {
            // Clamps to the player's duration: a gesture target of 130000 ms on a 120000 ms item
            // seeks to 120000.
            player.seekTo(Math.min(positionMs, currentDuration));
        } else {
            AscfTrace.w(logTag, "onProgressGestureConfirmed currentMediaItem is not seekable");
        }
    }

    @Override
    public void onBrightnessChanged(float brightness) {
        dismissOthers(1);
        brightnessHolder.setBrightness(brightness);
        brightnessHolder.show();
    }

    @Override
    public void onVolumeChanged(float volume) {
        dismissOthers(2);
        volumeHolder.setVolume(volume);
        volumeHolder.show();
    }

    @Override
    public void onGestureEnd(int gestureType) {
        Runnable runnable = pendingCallbacks.get(gestureType);
        if (runnable == null) {
            return;
        }
        // The hide lingers 800 ms after the gesture ends; an unknown gesture type has no entry and
        // is ignored. A new gesture of the same type cancels this hide through dismissOthers.
        postDelayed(runnable, 800);
    }

    @Override
    public void attachTo(AscfVideoGestureController gestureController) {
        this.gestureController = gestureController;
    }

    public interface OnProgressGestureListener {

        /**
         * responseEvent is false during preview; on commit it is true when the duration is unknown
         * and otherwise equals whether the current item is seekable.
         */
        void onProgressGesture(long positionMs,long durationMs,boolean responseEvent);
    }

    private abstract static class ViewHolder {

        protected View view;

        /**
         * A root is passed, so inflate attaches the layout to the throwaway FrameLayout and
         * returns that FrameLayout; view is therefore the wrapper that later gets added, shown and
         * hidden, and findViewById searches inside it.
         */
        public ViewHolder(LayoutInflater inflater, @LayoutRes int resId) {
            view = inflater.inflate(
                resId,
                new FrameLayout(inflater.getContext())
            );
        }

        public void hide() {
            view.setVisibility(View.GONE);
        }

        public void show() {
            view.setVisibility(View.VISIBLE);
        }

        /**
         * Call once per holder: addView rejects a view that already has a parent.
         */
        public void attachTo(ViewGroup parent) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.gravity = Gravity.CENTER;
            parent.addView(view, params);
            hide();
        }
    }

    private static class BrightnessIndicatorViewHolder extends ViewHolder {

        private final CircleProgressView circleView;

        public BrightnessIndicatorViewHolder(LayoutInflater inflater) {
            super(inflater, R.layout.ascf_circular_progress_view);
            circleView = view.findViewById(R.id.media_circular_progress_view);
        }

        public void setBrightness(float brightness) {
            // brightness is read as a 0..1 fraction of the ring's max; e.g. 0.42 with a max of 100
            // gives 42, truncated rather than rounded.
            circleView.setProgress((int) (brightness * circleView.getMax()));
        }
    }

    private static class VolumeIndicatorViewHolder extends ViewHolder {

        private final CircleProgressView circleView;
        private final AppCompatImageView icon;

        public VolumeIndicatorViewHolder(LayoutInflater inflater) {
            super(inflater, R.layout.ascf_volume_indicator_layout);
            circleView = view.findViewById(R.id.media_circular_progress_view);
            icon = view.findViewById(R.id.media_volume_image_view);
        }

        public void setVolume(float volume) {
            // A volume of zero or below picks the muted icon; the ring uses the same truncating
            // fraction-of-max scaling as brightness.
            icon.setImageResource(volume <= 0 ? R.drawable.ascf_ic_volume_off_hint : R.drawable.ascf_ic_volume_on_hint);
            circleView.setProgress((int) (volume * circleView.getMax()));
        }
    }

    private static class ProgressIndicatorViewHolder extends ViewHolder {

        /**
         * One builder and formatter serve both time labels; each getStringForTime result goes into
         * its TextView before the next call reuses them.
         */
        private final StringBuilder timeBuilder;
        private final Formatter formatter;
        private final TextView currentTimeView;
        private final TextView totalTimeView;
        private final ProgressBar progressBar;

        public ProgressIndicatorViewHolder(LayoutInflater inflater) {
            super(inflater, R.layout.ascf_linear_progress_view);
            timeBuilder = new StringBuilder();
            formatter = new Formatter(timeBuilder, Locale.getDefault());
            currentTimeView = view.findViewById(R.id.media_linear_current_time_view);
            totalTimeView = view.findViewById(R.id.media_linear_total_time_view);
            progressBar = view.findViewById(R.id.media_linear_progress_view);
        }

        public void setCurrentTime(long currentTimeMs) {
            currentTimeView.setText(Util.getStringForTime(timeBuilder, formatter, currentTimeMs));
        }

        public void setTotalTime(long totalTimeMs) {
            totalTimeView.setText(Util.getStringForTime(timeBuilder, formatter, totalTimeMs));
        }

        private void setProgress(float progress) {
            // Rounds to nearest: 0.4567 with a max of 1000 gives 457.2, stored as 457.
            progressBar.setProgress((int) (progress * progressBar.getMax() + 0.5));
        }
    }
}
