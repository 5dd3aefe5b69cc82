/*
 * Holds the four per-format recorder rule sets the factory chooses from: AAC, MP3, WAV and PCM.
 * Each sets its format id and name, maps a requested channel count to the value the recorder will
 * use, and rejects unsupported sample or bit rates by throwing the PARAMETER_ERROR exception with
 * the allowed values. Only AAC uses format id 3, which makes the base class return a different
 * container type.
 */
package com.huawei.ascf.api.media.recorder;

import android.media.AudioFormat;

import com.huawei.ascf.common.constant.ErrorCode;

import java.util.Arrays;

public class RecorderAudioParamsParse {

    public static class AACAudioParamsParse extends AudioParamsParse {

        private static final int[] supportedSampleRates = { 8000, 11025, 12000, 16000, 22050, 24000, 32000, 44100,
                48000, 64000, 88200, 96000 };

        private static final int[] supportedChannels = { 1, 2, 3, 4, 5, 6, 7, 8 };

        public AACAudioParamsParse() {
            super(3, "aac");
        }

        @Override
        public String getFormatName() {
            return "aac";
        }

        @Override
        public int getChannels(int channels) {
            // Counts 1 to 8 pass through; anything else, including 0 or a negative value, becomes
            // 2.
            if (contains(supportedChannels, channels)) {
                return channels;
            }

            return 2;
        }

        @Override
        public void checkParams(int sampleRate, int encodeBitRate) {
            if (!contains(supportedSampleRates, sampleRate)) {
                throw ErrorCode.PARAMETER_ERROR.createException(
                        "invalid sampleRate, aac sampleRate should within " + Arrays.toString(supportedSampleRates));
            }
            // Both bounds are inclusive: 32000 passes and 31999 throws.
            if (encodeBitRate < 32000 || encodeBitRate > 500000) {
                throw ErrorCode.PARAMETER_ERROR.createException(
                        "invalid encodeBitRate, aac encodeBitRate should greater than 32000 and less than 500000");
            }
        }

    }

    public static class MP3AudioParamsParse extends AudioParamsParse {

        private static final int[] supportedSampleRates = { 8000, 11025, 12000, 16000, 22050, 24000, 32000, 44100,
                48000 };

        private static final int[] supportedBitRates = new int[] { 8000, 16000, 32000, 40000, 48000, 56000, 64000, 80000,
                96000, 112000, 128000, 160000, 192000, 224000, 256000, 320000 };

        private static final int[] supportedChannels = { 1, 2 };

        public MP3AudioParamsParse() {
            // Format id 0, so getContainerType() returns 0.
            super(0, "mp3");
        }

        @Override
        public String getFormatName() {
            return "mp3";
        }

        @Override
        public int getChannels(int channels) {
            // Only mono and stereo pass; any other count falls back to 2.
            if (contains(supportedChannels, channels)) {
                return channels;
            }

            return 2;
        }

        @Override
        public void checkParams(int sampleRate, int encodeBitRate) {
            if (!contains(supportedSampleRates, sampleRate)) {
                throw ErrorCode.PARAMETER_ERROR.createException(
                        "invalid sampleRate, mp3 sampleRate should within " + Arrays.toString(supportedSampleRates));
            }
            // The bit rate must first be one of the listed values; the bands below then narrow it
            // by sample rate.
            if (!contains(supportedBitRates, encodeBitRate)) {
                throw ErrorCode.PARAMETER_ERROR.createException(
                        "invalid encodeBitRate, mp3 encodeBitRate should greater than " + Arrays.toString(supportedBitRates));
            }
            // For example, 11025 Hz with 128000 is in both lists but above 64000, so it throws;
            // 44100 Hz with 16000 throws in the last band for being under 32000.
            if (sampleRate < 16000) {
                if (encodeBitRate < 8000 || encodeBitRate > 64000) {
                    throw ErrorCode.PARAMETER_ERROR.createException("invalid encodeBitRate, mp3 encodeBitRate should greater than 8000 and less than 64000 for sampleRate less than 16000");
                }
            } else if (sampleRate <= 32000) {
                if (encodeBitRate < 8000 || encodeBitRate > 160000) {
                    throw ErrorCode.PARAMETER_ERROR.createException("invalid encodeBitRate, mp3 encodeBitRate should greater than 8000 and less than 160000 for sampleRate between 16000 and 32000");
                }
            } else {
                if (encodeBitRate < 32000 || encodeBitRate > 320000) {
                    throw ErrorCode.PARAMETER_ERROR.createException("invalid encodeBitRate, mp3 encodeBitRate should greater than 32000 and less than 320000 for sampleRate greater than 32000");
                }
            }
            
        }

    }

    public static class WAVAudioParamsParse extends AudioParamsParse {

        private static final int[] supportedSampleRates = { 8000 };

        public WAVAudioParamsParse() {
            super(0, "wav");
        }

        @Override
        public String getFormatName() {
            return "wav";
        }

        @Override
        public int getChannels(int channels) {
            // Always mono, whatever is requested.
            return 1;
        }

        @Override
        public void checkParams(int sampleRate, int encodeBitRate) {
            if (!contains(supportedSampleRates, sampleRate)) {
                throw ErrorCode.PARAMETER_ERROR.createException(
                        "invalid sampleRate, wav sampleRate should within " + Arrays.toString(supportedSampleRates));
            }
            // Together with the sample rate check, WAV accepts only 8000 Hz at exactly 64000.
            if (encodeBitRate != 64000) {
                throw ErrorCode.PARAMETER_ERROR.createException(
                        "invalid encodeBitRate, wav encodeBitRate should be " + 64000);
            }
        }

    }

    public static class PCMAudioParamsParse extends AudioParamsParse {

        private static final int[] supportedSampleRates = { 8000, 11025, 12000, 16000, 22050, 24000, 32000, 44100, 48000 };

        public PCMAudioParamsParse() {
            super(0, "pcm");
        }

        @Override
        public String getFormatName() {
            return "pcm";
        }

        @Override
        public int getChannels(int channels) {
            // Unlike the other formats, this returns an AudioFormat channel mask, not a count: 1
            // gives mono and any other value gives stereo.
            if (channels == 1) {
                return AudioFormat.CHANNEL_IN_MONO;
            }

            return AudioFormat.CHANNEL_IN_STEREO;
        }

        @Override
        public void checkParams(int sampleRate, int encodeBitRate) {
            // Only the sample rate is checked; the bit rate argument is ignored.
            if (!contains(supportedSampleRates, sampleRate)) {
                throw ErrorCode.PARAMETER_ERROR.createException(
                        "invalid sampleRate, pcm sampleRate should within " + Arrays.toString(supportedSampleRates));
            }
        }

    }

}
