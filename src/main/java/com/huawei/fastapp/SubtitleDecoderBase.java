/*
 * Runs subtitle decoding inside a BufferedDecoder with two input and two output buffers, leaving
 * the format-specific parsing to decodeSubtitle. decodeInto takes the bytes from each input buffer
 * and stores the decoded Subtitle, with the input's timestamps, in the output buffer. A decode
 * failure comes back as a return value rather than being thrown.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.extractor.text.SubtitleDecoderException;

import java.nio.ByteBuffer;

/**
 * 简单的基本字幕解码器。
 */
@UnstableApi
public abstract class SubtitleDecoderBase
    extends BufferedDecoder<SubtitleInput, SubtitleOutput, SubtitleDecoderException>
    implements SubtitleDecoderApi {
    public final String decoderName;

    /**
     * @param name 解码器的名称。
     */
    public SubtitleDecoderBase(String name) {
        super(new SubtitleInput[2], new SubtitleOutput[2]);
        this.decoderName = name;
        // Each input buffer's initial size is 1024 bytes.
        setInitialInputBufferSize(1024);
    }

    @Override
    public final String getName() {
        return decoderName;
    }

    @Override
    public void setPositionUs(long positionUs) {
        // Do nothing
    }

    @Override
    public final SubtitleInput createInputBuffer() {
        return new SubtitleInput();
    }

    @Override
    public final SubtitleOutput createOutputBuffer() {
        return
            new SubtitleOutput() {
                @Override
                public void release() {
                    // Releasing an output buffer hands it back to this decoder through
                    // releaseOutputBuffer instead of discarding it.
                    SubtitleDecoderBase.this.releaseOutputBuffer(this);
                }
            };
    }

    @Override
    public final SubtitleDecoderException createDecodeException(Throwable error) {
        return new SubtitleDecoderException("Unexpected decode error", error);
    }

    @Nullable
    @Override
    public final SubtitleDecoderException decodeInto(
        SubtitleInput inputBuffer, SubtitleOutput outputBuffer,
        boolean reset) {
        try {
            ByteBuffer inputData = Assertions.checkNotNull(inputBuffer.data);
            // Passes the whole backing array with the limit as the size, so the buffer must be
            // array-backed and only bytes before the limit count.
            Subtitle subtitle = decodeSubtitle(inputData.array(), inputData.limit(), reset);
            outputBuffer.setContent(inputBuffer.timeUs, subtitle, inputBuffer.subsampleOffsetUs);
            // 表示这是一个真正的（即非虚拟）输出缓冲区。
            outputBuffer.shouldBeSkipped = false;
            return null;
        } catch (SubtitleDecoderException e) {
            // Only SubtitleDecoderException is caught and returned; any other exception propagates
            // to the caller.
            return e;
        }
    }

    /**
     * 将字幕数据解码为 {@link Subtitle}.
     *
     * @param data 包含要解析的字幕数据的数组。
     * @param size data数组中可供解析的元素数。
     * @param reset 是否重置。
     *
     * @return 解码后的 {@link Subtitle}。
     * @throws SubtitleDecoderException 如果解码失败。
     */
    public abstract Subtitle decodeSubtitle(byte[] data, int size, boolean reset)
        throws SubtitleDecoderException;
}
