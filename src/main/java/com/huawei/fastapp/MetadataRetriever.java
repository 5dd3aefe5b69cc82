/*
 * Retrieves a media item's metadata into a ListenableFuture by driving a media source on its own
 * HandlerThread. Each retrieval builds a RetrieverTask whose RetrieverCallback handles four
 * messages: prepare the source, poll every 100 ms, continue loading when the period asks, and
 * release. SourceCaller creates a single period when the first timeline arrives. PeriodCallback
 * then completes the future and posts the release, while an exception during polling instead fails
 * the future and releases.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.annotation.VisibleForTesting;
import androidx.media3.common.j;
import androidx.media3.common.q;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.l;
import androidx.media3.exoplayer.source.m;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

/**
 * A utility for retrieving {@link Metadata2} from a media item.
 */
@UnstableApi
public final class MetadataRetriever {
    /**
     * Retrieves the {@link Metadata2} for a given media item.
     *
     * @param context   A {@link Context}.
     * @param mediaItem The media item for which to retrieve metadata.
     * @return A {@link ListenableFuture} to obtain the result of the metadata retrieval.
     */
    public static ListenableFuture<Metadata2> retrieveMetadata(Context context, j mediaItem) {
        // Uses Clock.DEFAULT. The overload that takes a clock lets tests supply how the handler is
        // created.
        return retrieveMetadata(context, mediaItem, Clock.DEFAULT);
    }

    @VisibleForTesting
    public static ListenableFuture<Metadata2> retrieveMetadata(
        Context context, j mediaItem, Clock clock) {
        // The factory is built with extractor flags 6 and is then used exactly like a
        // caller-supplied factory.
        ExtractorFactoryOptions extractorFactoryOptions = new ExtractorFactoryOptions().setFlags(6);
        return retrieveMetadataFromFactory(
            new DefaultMediaSourceFactory(context, extractorFactoryOptions), mediaItem, clock);
    }

    /**
     * Retrieves the {@link Metadata2} for a given media item.
     *
     * @param mediaSourceFactory The media source factory to extract metadata from.
     * @param mediaItem          The media item for which to retrieve metadata.
     * @return A {@link ListenableFuture} to obtain the result of the metadata retrieval.
     */
    public static ListenableFuture<Metadata2> retrieveMetadataFromFactory(
        m.a_2 mediaSourceFactory,
        j mediaItem) {
        return retrieveMetadataFromFactory(mediaSourceFactory, mediaItem, Clock.DEFAULT);
    }

    public static ListenableFuture<Metadata2> retrieveMetadataFromFactory(
        m.a_2 mediaSourceFactory, j mediaItem, Clock clock) {
        // Each call builds a fresh task with its own thread, so separate retrievals share no
        // state.
        return new RetrieverTask(mediaSourceFactory, clock).startRetrieval(mediaItem);
    }

    public static final class RetrieverTask {
        public static final int MSG_PREPARE_SOURCE = 0;
        public static final int MSG_CHECK_PERIOD = 1;
        public static final int MSG_CONTINUE_LOADING = 2;
        public static final int MSG_RELEASE = 3;

        public final m.a_2 mediaSourceFactory;
        public final HandlerThread handlerThread;
        public final HandlerWrapper handlerWrapper;
        public final SettableFuture<Metadata2> future;

        public RetrieverTask(m.a_2 mediaSourceFactory, Clock clock) {
            this.mediaSourceFactory = mediaSourceFactory;
            // The thread is started in the constructor so that its looper exists for
            // createHandler. It quits only on MSG_RELEASE.
            handlerThread = new HandlerThread("ExoPlayer:MetadataRetriever");
            handlerThread.start();
            handlerWrapper = clock.createHandler(handlerThread.getLooper(), new RetrieverCallback());
            future = SettableFuture.create();
        }

        public ListenableFuture<Metadata2> startRetrieval(j mediaItem) {
            // Preparation runs on the handler thread. The future is returned immediately and is
            // completed later from that thread.
            handlerWrapper.obtainMessage(MSG_PREPARE_SOURCE, mediaItem).sendToTarget();
            return future;
        }

        public final class RetrieverCallback implements Handler.Callback {
            /**
             * Delay between MSG_CHECK_PERIOD passes, in milliseconds.
             */
            public static final int CONTINUE_LOADING_DELAY_MS = 100;

            public final SourceCaller sourceCaller;

            public m mediaSource;
            public l mediaPeriod;

            public RetrieverCallback() {
                sourceCaller = new SourceCaller();
            }

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_PREPARE_SOURCE:
                        j mediaItem = (j) msg.obj;
                        // Builds the source from the item with the factory's d, registers
                        // sourceCaller through R, and then starts the polling loop.
                        mediaSource = mediaSourceFactory.d(mediaItem);
                        mediaSource.R(sourceCaller, /* mediaTransferListener= */ null,
                            PlayerId.UNSET);
                        handlerWrapper.sendEmptyMessage(MSG_CHECK_PERIOD);
                        return true;
                    case MSG_CHECK_PERIOD:
                        try {
                            // Calls x on the source until SourceCaller has created the period, and
                            // q on the period after that. Each pass reschedules itself 100 ms
                            // later, so the loop runs until MSG_RELEASE clears the queue. An
                            // exception fails the future and posts the release.
                            if (mediaPeriod == null) {
                                Assertions2.checkNotNull(mediaSource).x();
                            } else {
                                mediaPeriod.q();
                            }
                            handlerWrapper.sendEmptyMessageDelayed(MSG_CHECK_PERIOD, CONTINUE_LOADING_DELAY_MS);
                        } catch (Exception e) {
                            future.setException(e);
                            handlerWrapper.obtainMessage(MSG_RELEASE).sendToTarget();
                        }
                        return true;
                    case MSG_CONTINUE_LOADING:
                        // Sent by PeriodCallback.l, and calls c(0L) on the period.
                        Assertions2.checkNotNull(this.mediaPeriod).c(0L);
                        return true;
                    case MSG_RELEASE:
                        // Passes the period to r if one was created and passes sourceCaller to u.
                        // It then removes all pending messages, including the next poll, and quits
                        // the thread.
                        if (mediaPeriod != null) {
                            Assertions2.checkNotNull(mediaSource).r(mediaPeriod);
                        }
                        Assertions2.checkNotNull(mediaSource).u(sourceCaller);
                        handlerWrapper.removeCallbacksAndMessages(null);
                        handlerThread.quit();
                        return true;
                    default:
                        return false;
                }
            }

            public final class SourceCaller implements m.c {
                public final PeriodCallback periodCallback;
                public final Allocator2 allocator;
                public boolean sourcePrepared;

                public SourceCaller() {
                    periodCallback = new PeriodCallback();
                    // The pool is constructed with true and 65536 and is shared by the one period
                    // this caller creates.
                    allocator = new ByteBufferPool(true, 65536);
                }

                @Override
                public void N(m mediaSource, q timeline) {
                    // Later timeline updates are ignored. Only the first creates the period, for
                    // period index 0 at start position 0, and calls r on it with periodCallback.
                    if (sourcePrepared) {
                        return;
                    }
                    sourcePrepared = true;
                    mediaPeriod =
                        mediaSource.z(
                            new m.b(timeline.t(/* periodIndex= */ 0)),
                            allocator,
                            /* startPositionUs= */ 0L);
                    mediaPeriod.r(periodCallback, /* positionUs= */ 0L);
                }

                public final class PeriodCallback implements l.a_2 {
                    @Override
                    public void l(l mediaPeriod) {
                        // Only posts a message, so the c(0L) call happens in handleMessage on the
                        // handler thread.
                        handlerWrapper.obtainMessage(MSG_CONTINUE_LOADING).sendToTarget();
                    }

                    @Override
                    public void h(l mediaPeriod) {
                        // Completes the future with the period's n() result and schedules the
                        // release.
                        future.set(mediaPeriod.n());
                        handlerWrapper.obtainMessage(MSG_RELEASE).sendToTarget();
                    }
                }
            }

        }
    }
}
