/*
 * Runs a decoder on its own thread, passing fixed pools of input and output buffers between a
 * caller and that thread. The caller takes a free input with dequeueInputBuffer, fills it and
 * returns it with queueInputBuffer. The thread pairs each queued input with a free output, calls
 * the subclass decode and queues the result for dequeueOutputBuffer. One lock guards the pools,
 * queues and flags. A decode error is stored, ends the thread and is rethrown by later caller
 * calls, and release stops the thread and joins it.
 */
package com.huawei.fastapp;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.decoder.DecoderException;
import androidx.media3.decoder.DecoderInputBuffer;

import java.util.ArrayDeque;

@UnstableApi
public abstract class SimpleDecoder    
    <I extends DecoderInputBuffer, O extends TimedBuffer, E extends DecoderException> 
    implements Decoder<I, O, E> {

    public final Object lock;
    
    public final Thread decodeThread;
    public final ArrayDeque<I> queuedInputBuffers;
    public final ArrayDeque<O> queuedOutputBuffers;
    /**
     * Both arrays are used as stacks: entries below the matching count are free, and the count is
     * the next slot to pop or push.
     */
    public final I[] availableInputBuffers;
    public final O[] availableOutputBuffers;
    
    public int availableInputBufferCount;
    public int availableOutputBufferCount;
    /**
     * This is the single input handed out by dequeueInputBuffer and not yet queued, so at most one
     * exists at a time.
     */
    @Nullable public I pendingInputBuffer;
    @Nullable public E decodeException;
    /**
     * Set by flush and consumed by the decode thread, so the next subclass decode gets reset true
     * and an output finished while it is set is discarded.
     */
    public boolean flushed;
    public boolean released;
    /**
     * Counts decode-only outputs dropped since the last delivered one. The delivered buffer
     * carries the count, so two drops followed by a normal output give it 2.
     */
    public int skippedOutputBufferCount;

    public SimpleDecoder(I[] inputBuffers, O[] outputBuffers) {
        lock = new Object();
        queuedInputBuffers = new ArrayDeque<>();
        queuedOutputBuffers = new ArrayDeque<>();
        availableInputBuffers = inputBuffers;
        availableInputBufferCount = inputBuffers.length;
        for (int i = 0; i < availableInputBufferCount; i++) {
            // createInputBuffer and createOutputBuffer run inside this constructor, before any
            // subclass constructor body.
            this.availableInputBuffers[i] = createInputBuffer();
        }
        availableOutputBuffers = outputBuffers;
        availableOutputBufferCount = outputBuffers.length;
        for (int i = 0; i < availableOutputBufferCount; i++) {
            this.availableOutputBuffers[i] = createOutputBuffer();
        }
        decodeThread =
                new Thread("ExoPlayer:SimpleDecoder") {
                    @Override
                    public void run() {
                        SimpleDecoder.this.run();
                    }
                };
        decodeThread.start();
    }

    @Override
    @Nullable
    public final I dequeueInputBuffer() throws E {
        synchronized (lock) {
            maybeThrowException();
            // A second dequeue before queueInputBuffer fails this check, and null is returned
            // while every input buffer is in use.
            Assertions2.checkState(pendingInputBuffer == null);
            pendingInputBuffer =
                    availableInputBufferCount == 0 ? null : availableInputBuffers[--availableInputBufferCount];
            return pendingInputBuffer;
        }
    }

    @Override
    public final void queueInputBuffer(I inputBuffer) throws E {
        synchronized (lock) {
            maybeThrowException();
            Assertions2.checkArgument(inputBuffer == pendingInputBuffer);
            queuedInputBuffers.addLast(inputBuffer);
            // Wakes the decode thread only if a free output buffer is also available.
            maybeNotifyDecodeLoop();
            pendingInputBuffer = null;
        }
    }

    @Override
    @Nullable
    public final O dequeueOutputBuffer() throws E {
        synchronized (lock) {
            maybeThrowException();
            return queuedOutputBuffers.isEmpty() ? null : queuedOutputBuffers.removeFirst();
        }
    }

    @CallSuper
    @Override
    public void release() {
        synchronized (lock) {
            released = true;
            // The notify wakes the thread so it sees released and returns. join then blocks until
            // it exits, and an interrupt during the wait is restored on this thread.
            lock.notify();
        }
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public final void flush() {
        synchronized (lock) {
            flushed = true;
            skippedOutputBufferCount = 0;
            if (pendingInputBuffer != null) {
                releaseInputBuffer(pendingInputBuffer);
                pendingInputBuffer = null;
            }
            // Queued inputs go back to the free stack undecoded, and queued outputs are cleared.
            while (!queuedInputBuffers.isEmpty()) {
                releaseInputBuffer(queuedInputBuffers.removeFirst());
            }
            while (!queuedOutputBuffers.isEmpty()) {
                queuedOutputBuffers.removeFirst().clear();
            }
        }
    }

    public final void setInitialInputBufferSize(int size) {
        // Valid only while no input buffer is dequeued, queued or being decoded.
        Assertions2.checkState(availableInputBufferCount == availableInputBuffers.length);
        for (I inputBuffer : availableInputBuffers) {
            inputBuffer.q(size);
        }
    }
    public abstract I createInputBuffer();

    public abstract O createOutputBuffer();

    public abstract E createUnexpectedDecodeException(Throwable error);

    @Nullable
    public abstract E decode(I inputBuffer, O outputBuffer, boolean reset);

    @CallSuper
    public void releaseOutputBuffer(O outputBuffer) {
        synchronized (lock) {
            recycleOutputBuffer(outputBuffer);
            // A returned output may be what lets a queued input be decoded.
            maybeNotifyDecodeLoop();
        }
    }

    public final void maybeNotifyDecodeLoop() {
        if (canDecodeBuffer()) {
            // notify needs the lock held, and each caller here calls this inside
            // synchronized(lock).
            lock.notify();
        }
    }

    // 解码线程循环，直到释放或出错
    public final void run() {
        try {
            while (decode()) {
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public final boolean decode() throws InterruptedException {
        I inputBuffer;
        O outputBuffer;
        boolean resetDecoder;
        synchronized (lock) {
            while (!released && !canDecodeBuffer()) {
                lock.wait();
            }
            if (released) {
                return false;
            }
            // Both buffers are claimed and flushed is read under the lock, then decoding runs
            // without the lock so the caller can keep queueing.
            inputBuffer = queuedInputBuffers.removeFirst();
            outputBuffer = availableOutputBuffers[--availableOutputBufferCount];
            resetDecoder = flushed;
            flushed = false;
        }

        // When k() is true the output only gets flag 4 and skips the subclass decode.
        if (inputBuffer.k()) {
            outputBuffer.addFlag(4);
        } else {
            if (inputBuffer.j()) {
                outputBuffer.addFlag(Integer.MIN_VALUE);
            }
            if (inputBuffer.l()) {
                outputBuffer.addFlag(134217728);
            }
            @Nullable E decodeException;
            try {
                decodeException = decode(inputBuffer, outputBuffer, resetDecoder);
            } catch (RuntimeException e) {
                // Runtime errors and out-of-memory errors become the decoder's exception type and
                // are stored like a returned one.
                decodeException = createUnexpectedDecodeException(e);
            } catch (OutOfMemoryError e) {
                decodeException = createUnexpectedDecodeException(e);
            }
            if (decodeException != null) {
                synchronized (lock) {
                    this.decodeException = decodeException;
                }
                // Returning false ends run, and the stored exception is thrown by the next caller
                // method.
                return false;
            }
        }

        synchronized (lock) {
            // A flush during decoding makes this output stale, so it is cleared instead of queued.
            if (flushed) {
                outputBuffer.clear();
            } else if (outputBuffer.isDecodeOnly()) {
                skippedOutputBufferCount++;
                outputBuffer.clear();
            } else {
                outputBuffer.skippedOutputBufferCount = skippedOutputBufferCount;
                skippedOutputBufferCount = 0;
                queuedOutputBuffers.addLast(outputBuffer);
            }
            releaseInputBuffer(inputBuffer);
        }

        return true;
    }

    public final void releaseInputBuffer(I inputBuffer) {
        inputBuffer.f();
        availableInputBuffers[availableInputBufferCount++] = inputBuffer;
    }

    public final void recycleOutputBuffer(O outputBuffer) {
        outputBuffer.reset();
        availableOutputBuffers[availableOutputBufferCount++] = outputBuffer;
    }

    public final boolean canDecodeBuffer() {
        return !queuedInputBuffers.isEmpty() && availableOutputBufferCount > 0;
    }

    public final void maybeThrowException() throws E {
        if (decodeException != null) {
            throw decodeException;
        }
    }
}
