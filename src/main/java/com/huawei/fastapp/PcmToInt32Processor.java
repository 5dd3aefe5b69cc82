/*
 * An audio processor that turns 24-bit or 32-bit integer PCM into float samples. onConfigure
 * accepts those encodings and reports a float output format with the same rate and channel count.
 * queueInput then reads each little-endian integer sample, scales it into roughly -1.0 to 1.0, and
 * writes the float's bits into a new output buffer.
 */
package com.huawei.fastapp;

import androidx.media3.common.audio.AudioProcessor;
import androidx.media3.common.audio.BaseAudioProcessor;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class PcmToInt32Processor extends BaseAudioProcessor {

    public static final int NAN_FLOAT_BITS = Float.floatToIntBits(Float.NaN);

    /**
     * Dividing by Integer.MAX_VALUE maps the full int range onto about -1.0 to 1.0;
     * Integer.MIN_VALUE lands just below -1.0.
     */
    public static final double INT_TO_FLOAT_SCALE = 1.0d / Integer.MAX_VALUE;

    @Override
    @CanIgnoreReturnValue
    public AudioProcessor.AudioFormat onConfigure(AudioProcessor.AudioFormat inputAudioFormat) throws AudioProcessor.UnhandledAudioFormatException {
        // 24-bit and 32-bit PCM input is reported as converting to encoding 4, keeping rate and
        // channels. Input already in encoding 4 passes through. Other input is rejected.
        int encoding = inputAudioFormat.encoding;
        if (encoding != 536870912 && encoding != 805306368 && encoding != 4) {
            throw new AudioProcessor.UnhandledAudioFormatException(inputAudioFormat);
        }
        // 4 is the float PCM encoding
        if (encoding != 4) {
            return new AudioProcessor.AudioFormat(
                    inputAudioFormat.sampleRate, inputAudioFormat.channelCount, 4);
        }
        // Returning NOT_SET tells BaseAudioProcessor the processor is inactive for float input, so
        // no conversion happens.
        return AudioProcessor.AudioFormat.NOT_SET;
    }

    @Override
    public void queueInput(ByteBuffer inputBuffer) {
        ByteBuffer buffer;
        int position = inputBuffer.position();
        int limit = inputBuffer.limit();
        int size = limit - position;
        int i;
        switch (inputAudioFormat.encoding) {
            // 24-bit PCM
            case 536870912:
                // Every 3 input bytes become one 4-byte float, so 6 bytes need an 8-byte output
                // buffer.
                buffer = replaceOutputBuffer((size / 3) * 4);
                for (i = position; i < limit; i += 3) {
                    // The three bytes are placed in the top 24 bits of the int so the sample spans
                    // the full int range; bytes 00 00 40 give 0x40000000, which scales to about
                    // 0.5.
                    putFloatSample(((inputBuffer.get(i) & 255) << 8) | ((inputBuffer.get(i + 1) & 255) << 16) | ((inputBuffer.get(i + 2) & 255) << 24), buffer);
                }
                break;
            // 32-bit PCM
            case 805306368:
                buffer = replaceOutputBuffer(size);
                for (i = position; i < limit; i += 4) {
                    // Four little-endian bytes form the sample; byte i is the lowest and byte i +
                    // 3 the highest.
                    putFloatSample((inputBuffer.get(i) & 255) | ((inputBuffer.get(i + 1) & 255) << 8) | ((inputBuffer.get(i + 2) & 255) << 16) | ((inputBuffer.get(i + 3) & 255) << 24), buffer);
                }
                break;
            default:
                throw new IllegalStateException();
        }
        ((Buffer) inputBuffer).position(inputBuffer.limit());
        ((Buffer) buffer).flip();
    }

    public static void putFloatSample(int pcmSample, ByteBuffer buffer) {
        int floatBits = Float.floatToIntBits((float) (((double) pcmSample) * INT_TO_FLOAT_SCALE));
        // A NaN result would be written as 0.0 instead.
        if (floatBits == NAN_FLOAT_BITS) {
            floatBits = Float.floatToIntBits(0.0f);
        }
        buffer.putInt(floatBits);
    }
}
