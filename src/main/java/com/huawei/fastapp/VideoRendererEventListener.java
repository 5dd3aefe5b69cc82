/*
 * Declares the callbacks a video renderer reports, plus VideoEventDispatcher, which forwards each
 * event to one listener on a handler's thread. Each public dispatcher method posts a lambda to the
 * handler, and that lambda calls the matching notify method, which calls the listener. A
 * dispatcher built without a listener keeps a null handler, so every public method then does
 * nothing.
 */
package com.huawei.fastapp;

import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.DecoderReuseEvaluation;

/** Listener of video renderer events. */
@UnstableApi
public interface VideoRendererEventListener {

    void onVideoEnabled(DecoderCounters decoderCounters);

    void onVideoDecoderInitialized(
            String decoderName, long initializedTimestampMs, long initializationDurationMs);

    /**
     * Receives the new format together with the decoder reuse evaluation, which may be null.
     */
    void onVideoInputFormatChanged(
            androidx.media3.common.g format, @Nullable DecoderReuseEvaluation decoderReuseEvaluation);

    /**
     * The dispatcher calls this older form right before the two-argument form for the same format.
     */
    @Deprecated
    void onVideoInputFormatChangedDeprecated(androidx.media3.common.g format);

    /**
     * Receives a sum of offsets over frameCount frames. Dividing gives the mean, so 30,000 µs over
     * 10 frames is 3,000 µs per frame.
     */
    void onFrameProcessingOffset(long totalProcessingOffsetUs, int frameCount);

    void onVideoDecoderReleased(String decoderName);

    void onVideoDisabled(DecoderCounters counters);

    void onDroppedFrames(int count, long elapsedMs);

    /**
     * When sent by the dispatcher, renderTimeMs is a SystemClock.elapsedRealtime() value.
     */
    void onRenderedFirstFrame(Object output, long renderTimeMs);

    void onVideoSizeChanged(androidx.media3.common.u videoSize);

    void onVideoCodecError(Exception videoCodecError);

    /** Dispatches events to a {@link VideoRendererEventListener}. */
    final class VideoEventDispatcher {

        @Nullable public final Handler handler;
        @Nullable public final VideoRendererEventListener listener;

        /**
         * Creates a new event dispatcher.
         *
         * @param handler A handler for dispatching events, or null if creating a dummy instance.
         * @param listener The listener to which events should be dispatched, or null if creating a
         *     dummy instance.
         */
        public VideoEventDispatcher(
                @Nullable Handler handler, @Nullable VideoRendererEventListener listener) {
            // The handler goes through checkNotNull only when a listener is given. Without a
            // listener it is dropped, which turns every post into a no-op.
            this.handler = listener != null ? Assertions2.checkNotNull(handler) : null;
            this.listener = listener;
        }

        /** Invokes {@link VideoRendererEventListener#onVideoEnabled(DecoderCounters)}. */
        public void enabled(DecoderCounters decoderCounters) {
            if (handler != null) {
                // The listener runs on the handler's thread in posting order, not on the caller's
                // thread.
                handler.post(() -> notifyVideoEnabled(decoderCounters));
            }
        }

        /** Invokes {@link VideoRendererEventListener#onVideoDecoderInitialized}. */
        public void decoderInitialized(
                String decoderName, long initializedTimestampMs, long initializationDurationMs) {
            if (handler != null) {
                handler.post(
                        () ->
                                notifyVideoDecoderInitialized(
                                        decoderName, initializedTimestampMs, initializationDurationMs));
            }
        }

        /**
         * Invokes {@link VideoRendererEventListener#onVideoInputFormatChangedDeprecated} and
         * {@link VideoRendererEventListener#onVideoInputFormatChanged}.
         */
        public void inputFormatChanged(
                androidx.media3.common.g format, @Nullable DecoderReuseEvaluation decoderReuseEvaluation) {
            if (handler != null) {
                handler.post(() -> notifyVideoInputFormatChanged(format, decoderReuseEvaluation));
            }
        }

        /**
         * Invokes {@link VideoRendererEventListener#onFrameProcessingOffset(long, int)}.
         *
         * @param totalProcessingOffsetUs The sum of the video frame processing offsets.
         * @param frameCount The number of frames included in the {@code totalProcessingOffsetUs} sum.
         */
        public void reportVideoFrameProcessingOffset(long totalProcessingOffsetUs, int frameCount) {
            if (handler != null) {
                handler.post(
                        () -> notifyFrameProcessingOffset(totalProcessingOffsetUs, frameCount));
            }
        }

        /** Invokes {@link VideoRendererEventListener#onRenderedFirstFrame}. */
        public void renderedFirstFrame(Object output) {
            if (handler != null) {
                // The time is read before posting, so it records when the frame was reported, not
                // when the handler ran the callback.
                long renderTimeMs = SystemClock.elapsedRealtime();
                handler.post(() -> notifyRenderedFirstFrame(output, renderTimeMs));
            }
        }

        /** Invokes {@link VideoRendererEventListener#onVideoSizeChanged}. */
        public void videoSizeChanged(androidx.media3.common.u videoSize) {
            if (handler != null) {
                handler.post(() -> notifyVideoSizeChanged(videoSize));
            }
        }

        /** Invokes {@link VideoRendererEventListener#onDroppedFrames(int, long)}. */
        public void droppedFrames(int count, long elapsedMs) {
            if (handler != null) {
                handler.post(() -> notifyDroppedFrames(count, elapsedMs));
            }
        }

        /** Invokes {@link VideoRendererEventListener#onVideoCodecError(Exception)}. */
        public void videoCodecError(Exception videoCodecError) {
            if (handler != null) {
                handler.post(() -> notifyVideoCodecError(videoCodecError));
            }
        }

        /** Invokes {@link VideoRendererEventListener#onVideoDecoderReleased(String)}. */
        public void decoderReleased(String decoderName) {
            if (handler != null) {
                handler.post(() -> notifyVideoDecoderReleased(decoderName));
            }
        }

        /** Invokes {@link VideoRendererEventListener#onVideoDisabled(DecoderCounters)}. */
        public void disabled(DecoderCounters decoderCounters) {
            // Counters are updated on the caller's thread before posting, and again in
            // notifyVideoDisabled on the handler's thread.
            decoderCounters.ensureUpdated();
            if (handler != null) {
                handler.post(() -> notifyVideoDisabled(decoderCounters));
            }
        }

        public final void notifyVideoEnabled(DecoderCounters decoderCounters) {
            // The notify methods are reached through posted lambdas, which exist only when handler
            // and therefore listener are non-null; castNonNull relies on that.
            ArrayUtils3.castNonNull(listener).onVideoEnabled(decoderCounters);
        }

        public final void notifyVideoDecoderInitialized(
                String decoderName, long initializedTimestampMs, long initializationDurationMs) {
            ArrayUtils3.castNonNull(listener)
                    .onVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
        }

        public final void notifyVideoInputFormatChanged(
                androidx.media3.common.g format, DecoderReuseEvaluation decoderReuseEvaluation) {
            // The deprecated callback runs first and the two-argument one second, both with the
            // same format.
            ArrayUtils3.castNonNull(listener).onVideoInputFormatChangedDeprecated(format);
            ArrayUtils3.castNonNull(listener).onVideoInputFormatChanged(format, decoderReuseEvaluation);
        }

        public final void notifyFrameProcessingOffset(long totalProcessingOffsetUs, int frameCount) {
            ArrayUtils3.castNonNull(listener).onFrameProcessingOffset(totalProcessingOffsetUs, frameCount);
        }

        public final void notifyRenderedFirstFrame(Object output, long renderTimeMs) {
            ArrayUtils3.castNonNull(listener).onRenderedFirstFrame(output, renderTimeMs);
        }

        public final void notifyVideoSizeChanged(androidx.media3.common.u videoSize) {
            ArrayUtils3.castNonNull(listener).onVideoSizeChanged(videoSize);
        }

        public final void notifyDroppedFrames(int count, long elapsedMs) {
            ArrayUtils3.castNonNull(listener).onDroppedFrames(count, elapsedMs);
        }

        public final void notifyVideoCodecError(Exception videoCodecError) {
            ArrayUtils3.castNonNull(listener).onVideoCodecError(videoCodecError);
        }

        public final void notifyVideoDecoderReleased(String decoderName) {
            ArrayUtils3.castNonNull(listener).onVideoDecoderReleased(decoderName);
        }

        public final void notifyVideoDisabled(DecoderCounters decoderCounters) {
            // Updates the counters again on the handler's thread just before the listener reads
            // them.
            decoderCounters.ensureUpdated();
            ArrayUtils3.castNonNull(listener).onVideoDisabled(decoderCounters);
        }
    }
}
