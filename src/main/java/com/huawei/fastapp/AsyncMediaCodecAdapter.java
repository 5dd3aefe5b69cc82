/*
 * Moves MediaCodec input-buffer submission off the caller's thread. After start creates a Handler
 * on the given HandlerThread, each queue call copies its arguments into a MessageParams from a
 * static pool shared by all instances and posts a message. processMessage then calls the codec on
 * the handler thread and returns the params to the pool. Codec exceptions are kept in pendingError
 * instead of being thrown there, and the next queue call rethrows them on the caller's thread.
 * flush and waitUntilQueueingComplete wait for the handler thread through a barrier message and
 * the condition variable, and shutdown flushes before quitting the thread.
 */
package com.huawei.fastapp;

import android.media.MediaCodec;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;
import androidx.media3.common.util.ConditionVariable;
import androidx.media3.decoder.CryptoInfo;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/**
 * MediaCodec wrapper that can queue input buffers asynchronously.
 */
@RequiresApi(23)
public class AsyncMediaCodecAdapter {
    public static final int MSG_QUEUE_INPUT_BUFFER = 0;
    public static final int MSG_QUEUE_SECURE_INPUT_BUFFER = 1;
    public static final int MSG_SET_PARAMETERS = 2;

    // Serializes secure input buffer submissions to the codec.
    public static final Object CRYPTO_LOCK = new Object();

    /**
     * The pool is static, so all instances share pooled params; every access synchronizes on the
     * deque itself.
     */
    @GuardedBy("MESSAGE_PARAMS_INSTANCE_POOL")
    public static final ArrayDeque<MessageParams> MESSAGE_PARAMS_INSTANCE_POOL = new ArrayDeque<>();

    public final MediaCodec codec;
    public final HandlerThread handlerThread;
    public final ConditionVariable conditionVariable;
    /**
     * Holds at most the first error raised on the handler thread, because writers use
     * compareAndSet against null; reading it through maybeThrowError clears it.
     */
    public final AtomicReference<RuntimeException> pendingError;

    /**
     * Stays null until start runs, so start must come before any queue or flush call.
     */
    public Handler handler;

    public boolean started;

    public AsyncMediaCodecAdapter(MediaCodec codec, HandlerThread handlerThread) {
        this(codec, handlerThread, new ConditionVariable());
    }

    @VisibleForTesting
    public AsyncMediaCodecAdapter(MediaCodec codec, HandlerThread handlerThread,
                           ConditionVariable conditionVariable) {
        this.codec = codec;
        this.handlerThread = handlerThread;
        this.conditionVariable = conditionVariable;
        this.pendingError = new AtomicReference<>();
    }

    public void queueInputBufferAsync(int index, int offset, int size,
                                      long presentationTimeUs, int flags) {
        // Rethrow any error recorded on the handler thread.
        maybeThrowError();

        MessageParams messageParams = obtainParams();
        messageParams.set(index, offset, size, presentationTimeUs, flags);
        // The message carries the params object, and ownership passes to the handler thread, which
        // recycles it after the codec call.
        Message message = ArrayUtils3.castNonNull(handler).obtainMessage(MSG_QUEUE_INPUT_BUFFER, messageParams);
        message.sendToTarget();
    }

    public void queueSecureInputBufferAsync(
            int index, int offset, CryptoInfo info, long presentationTimeUs, int flags) {
        // Rethrow any error recorded on the handler thread.
        maybeThrowError();

        MessageParams messageParams = obtainParams();
        // Size is stored as zero because the secure path never reads params.size; the data layout
        // comes from the crypto info.
        messageParams.set(index, offset, /* size= */ 0, presentationTimeUs, flags);
        // Copies the values into the params' own MediaCodec.CryptoInfo, reusing its arrays where
        // they are long enough.
        populateCryptoInfo(info, messageParams.cryptoInfo);
        Message message = ArrayUtils3.castNonNull(handler).obtainMessage(MSG_QUEUE_SECURE_INPUT_BUFFER, messageParams);
        message.sendToTarget();
    }

    public static void populateCryptoInfo(CryptoInfo cryptoInfo, MediaCodec.CryptoInfo tmpCryptoInfo) {
        tmpCryptoInfo.numSubSamples = cryptoInfo.numSubSamples;
        tmpCryptoInfo.numBytesOfClearData = reuseOrCopyInts(cryptoInfo.numBytesOfClearData,
                tmpCryptoInfo.numBytesOfClearData);
        tmpCryptoInfo.numBytesOfEncryptedData = reuseOrCopyInts(cryptoInfo.numBytesOfEncryptedData,
                tmpCryptoInfo.numBytesOfEncryptedData);
        tmpCryptoInfo.key = Assertions2.checkNotNull(reuseOrCopyBytes(cryptoInfo.key, tmpCryptoInfo.key));
        tmpCryptoInfo.iv = Assertions2.checkNotNull(reuseOrCopyBytes(cryptoInfo.iv, tmpCryptoInfo.iv));
        tmpCryptoInfo.mode = cryptoInfo.mode;
        // setPattern and CryptoInfo.Pattern exist only from API 24, so on API 23 the encrypted and
        // clear block counts are not passed on.
        if (ArrayUtils3.SDK_INT >= 24) {
            tmpCryptoInfo.setPattern(new MediaCodec.CryptoInfo.Pattern(cryptoInfo.encryptedBlocks,
                    cryptoInfo.clearBlocks));
        }
    }

    /**
     * A null source returns dest untouched, keeping whatever it held. Otherwise dest is reused
     * only if it is at least as long as source. With a 16-byte source, a 32-byte dest gets its
     * first 16 bytes overwritten and keeps the rest, while an 8-byte dest is replaced by a new
     * 16-byte copy.
     */
    @Nullable
    public static byte[] reuseOrCopyBytes(@Nullable byte[] source, @Nullable byte[] dest) {
        if (source == null) {
            return dest;
        } else {
            if (dest == null || dest.length < source.length) {
                return Arrays.copyOf(source, source.length);
            } else {
                System.arraycopy(source, 0, dest, 0, source.length);
                return dest;
            }
        }
    }

    /**
     * Follows the same reuse rule as reuseOrCopyBytes, for int arrays.
     */
    @Nullable
    public static int[] reuseOrCopyInts(@Nullable int[] source, @Nullable int[] dest) {
        if (source == null) {
            return dest;
        } else {
            if (dest == null || dest.length < source.length) {
                return Arrays.copyOf(source, source.length);
            } else {
                System.arraycopy(source, 0, dest, 0, source.length);
                return dest;
            }
        }
    }

    /**
     * Does nothing before start or after shutdown. An interrupt during the wait is rethrown as an
     * unchecked IllegalStateException.
     */
    public void flush() {
        if (started) {
            try {
                // Drop pending messages and wait for the handler thread.
                flushPendingMessages();
            } catch (InterruptedException e) {
                // Restore the interrupted flag.
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
    }

    public void maybeThrowError() {
        // getAndSet clears the slot, so each recorded error is thrown once.
        RuntimeException exception = pendingError.getAndSet(null);
        if (exception != null) {
            throw exception;
        }
    }

    public void shutdown() {
        if (started) {
            flush();
            // Flushing first discards queued buffers and waits for the message in progress before
            // the looper is told to quit.
            handlerThread.quit();
        }
        started = false;
    }

    public void start() {
        if (!started) {
            handlerThread.start();
            handler =
                    new Handler(handlerThread.getLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            AsyncMediaCodecAdapter.this.processMessage(msg);
                        }
                    };
            started = true;
        }
    }

    /**
     * Called on the handler thread after each queue message. Params from messages dropped by
     * flushPendingMessages are never returned, so obtainParams allocates new ones when the pool
     * runs empty.
     */
    public static void recycleParams(MessageParams messageParams) {
        synchronized (MESSAGE_PARAMS_INSTANCE_POOL) {
            MESSAGE_PARAMS_INSTANCE_POOL.add(messageParams);
        }
    }

    public static MessageParams obtainParams() {
        synchronized (MESSAGE_PARAMS_INSTANCE_POOL) {
            if (!MESSAGE_PARAMS_INSTANCE_POOL.isEmpty()) {
                return MESSAGE_PARAMS_INSTANCE_POOL.removeFirst();
            } else {
                return new MessageParams();
            }
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    public void setError(RuntimeException error) {
        pendingError.set(error);
    }

    /**
     * Closing before posting makes block wait for this barrier rather than an earlier open. The
     * looper handles messages in order, so block returns only after every message posted before
     * the barrier has been processed.
     */
    public final void flushBlocking() throws InterruptedException {
        conditionVariable.close();
        Assertions2.checkNotNull(handler).obtainMessage(MSG_SET_PARAMETERS).sendToTarget();
        conditionVariable.block();
    }

    public final void flushPendingMessages() throws InterruptedException {
        // Drop pending messages, then block until the handler thread has caught up.
        Assertions2.checkNotNull(handler).removeCallbacksAndMessages(null);
        flushBlocking();
    }

    public final void processMessage(Message msg) {
        MessageParams params = null;
        switch (msg.what) {
            case MSG_QUEUE_INPUT_BUFFER:
                params = (MessageParams) msg.obj;
                doQueueInputBuffer(params.index, params.offset, params.size, params.presentationTimeUs,
                        params.flags);
                break;
            case MSG_QUEUE_SECURE_INPUT_BUFFER:
                params = (MessageParams) msg.obj;
                doQueueSecureInputBuffer(params.index, params.offset, params.cryptoInfo,
                        params.presentationTimeUs, params.flags);
                break;
            // MSG_SET_PARAMETERS serves only as the flush barrier and never touches the codec.
            case MSG_SET_PARAMETERS:
                conditionVariable.open();
                break;
            default:
                // An unknown message code is recorded as an IllegalStateException whose message is
                // the code, for example "7".
                pendingError.compareAndSet(null, new IllegalStateException(String.valueOf(msg.what)));
        }

        if (params != null) {
            recycleParams(params);
        }
    }

    public final void doQueueInputBuffer(
            int index, int offset, int size, long presentationTimeUs, int flags) {
        try {
            codec.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
        } catch (RuntimeException e) {
            pendingError.compareAndSet(null, e);
        }
    }

    public final void doQueueSecureInputBuffer(
            int index, int offset, MediaCodec.CryptoInfo info, long presentationTimeUs, int flags) {
        try {
            // CRYPTO_LOCK is static, so secure submissions from all adapter instances run one at a
            // time.
            synchronized (CRYPTO_LOCK) {
                codec.queueSecureInputBuffer(index, offset, info, presentationTimeUs, flags);
            }
        } catch (RuntimeException e) {
            pendingError.compareAndSet(null, e);
        }
    }

    /**
     * Unlike flush, this keeps pending messages and waits until all of them have reached the
     * codec.
     */
    public void waitUntilQueueingComplete() throws InterruptedException {
        flushBlocking();
    }

    public static class MessageParams {
        public int index;
        public int offset;
        public int size;
        /**
         * This object is final and survives pool round trips, which is why populateCryptoInfo
         * writes into its existing arrays.
         */
        public final MediaCodec.CryptoInfo cryptoInfo = new MediaCodec.CryptoInfo();
        public long presentationTimeUs;
        public int flags;

        public void set(
                int index, int offset, int size, long presentationTimeUs, int flags) {
            this.index = index;
            this.offset = offset;
            this.size = size;
            this.presentationTimeUs = presentationTimeUs;
            this.flags = flags;
        }
    }
}
