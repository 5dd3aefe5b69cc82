package com.baidu.swan.apps.core.streamload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.searchbox.elasticthread.ExecutorUtilsExt;
import com.baidu.swan.apps.util.typedbox.TypedCallback;
import com.baidu.swan.utils.SwanAppFileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 封装输入流类，支持输入流共享
 */
public class SharedInputStream extends InputStream {

    public static final int EOF = -1;

    /**
     * Lazily allocated one-byte buffer that read() reuses.
     */
    private byte[] mByte;

    /**
     * @param src 源
     * @param consumer 消费返回的输入流
     * @return 共享输入流
     */
    public static InputStream get(InputStream src, TypedCallback<InputStream> consumer) {
        return new InputStreamImpl(src, consumer);
    }

    {
        mByte = null;
    }

    /**
     * Gives the read end of a pipe to the consumer on its own thread. The owning stream
     * writes each chunk it reads into the write end. Writes block when the pipe buffer is full
     * until the consumer reads, so the consumer must keep draining. Both ends are closed even if
     * the consumer throws.
     */
    public static final class StreamPipeLine implements Runnable {

        public final transient PipedInputStream mSrc;
        public final transient PipedOutputStream mDst;

        public final transient TypedCallback<InputStream> mConsumer;

        /**
         * Set when the owning stream is closed before its end, so the consumer's read fails
         * instead of ending on a cut-short copy.
         */
        public volatile boolean mClosedEarly;

        public StreamPipeLine(@NonNull TypedCallback<InputStream> consumer) {
            mConsumer = consumer;
            mSrc = new PipedInputStream() {
                @Override
                public int read(byte[] bytes, int offset, int length) throws IOException {
                    int readCnt = super.read(bytes, offset, length);
                    if (readCnt == EOF && mClosedEarly) {
                        throw new IOException("source closed before its end");
                    }
                    return readCnt;
                }
            };
            mDst = new PipedOutputStream();
            try {
                // Rethrown unchecked so the constructor needs no throws clause.
                mSrc.connect(mDst);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void run() {
            try {
                mConsumer.onCallback(mSrc);
            } finally {
                SwanAppFileUtils.closeSafely(mDst);
                SwanAppFileUtils.closeSafely(mSrc);
            }
        }
    }

    public static class InputStreamImpl extends SharedInputStream {

        public final InputStream mSrc;

        @Nullable
        private List<StreamPipeLine> mPipeLineList;

        /**
         * A null consumer gives a plain pass-through with no pipe. Otherwise the consumer is
         * started before any read, so it is already waiting for data.
         */
        public InputStreamImpl(InputStream src, TypedCallback<InputStream> consumer) {
            mSrc = src;
            if (consumer != null) {
                mPipeLineList = new ArrayList<>(1);
                StreamPipeLine streamPipeLine = new StreamPipeLine(consumer);
                mPipeLineList.add(streamPipeLine);
                onAsyncExecute(streamPipeLine, toString());
            }
        }

        @Override
        public void close() throws IOException {
            mSrc.close();
            // The list is still there only when the source was not read to its end.
            if (mPipeLineList != null) {
                for (StreamPipeLine pipeLine : mPipeLineList) {
                    pipeLine.mClosedEarly = true;
                }
            }
            closePipeLineList();
        }

        public void closePipeLineList() throws IOException {
            if (mPipeLineList == null) {
                return;
            }
            for (StreamPipeLine pipeLine : mPipeLineList) {
                pipeLine.mDst.close();
            }
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            // A zero-length read returns 0 without touching the source, as InputStream requires.
            if (length == 0) {
                return 0;
            }
            return transfer(buffer, offset, length);
        }

        public int transfer(byte[] buffer, int offset, int length) throws IOException {
            int readCnt = mSrc.read(buffer, offset, length);

            List<StreamPipeLine> pipeLineList = mPipeLineList;
            if (pipeLineList == null) {
                return readCnt;
            }

            // At EOF the pipes are closed so the consumers' readAllBytes returns. Without this it
            // would block forever. The list is dropped so a later close is not taken as an early one.
            if (readCnt == EOF) {
                closePipeLineList();
                mPipeLineList = null;
                return readCnt;
            }

            // Forwards only the readCnt bytes actually read, from the same offset.
            for (StreamPipeLine pipeLine : pipeLineList) {
                try {
                    pipeLine.mDst.write(buffer, offset, readCnt);
                } catch (IOException e) {
                    // The consumer has stopped reading; the caller's own read goes on.
                }
            }
            return readCnt;
        }
    }

    public void onAsyncExecute(@NonNull Runnable command, @NonNull String tag) {
        new Thread(command, tag).start();
    }

    @Override
    public int read() throws IOException {
        if (mByte == null) {
            mByte = new byte[1];
        }
        // Goes through the bulk read so the byte is also forwarded. The value is masked to 0–255,
        // and -1 means EOF.
        return read(mByte) == 1 ? (mByte[0] & 0xff) : EOF;
    }
}
