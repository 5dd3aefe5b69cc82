/*
 * Wires a MediaExtractor, a decoder, an encoder and a MediaMuxer into one pipeline owned by start.
 * start creates everything, runs transcodeVideo for the picture and copyAudio for the sound, and
 * releases everything in its finally block. The cancelled flag is shared with other threads:
 * cancel sets it, and both copy loops and start check it. setListener must come before start for
 * callbacks to arrive. Every way out of start's try block ends in finish, and a failure calls
 * onError first.
 */
package com.huawei.ascf.common.utils.media.transcoder.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.huawei.ascf.common.trace.AscfTrace;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Transcodes one video file: the video track is decoded onto a GL surface, drawn onto the input
 * surface of an H.264 encoder at the requested size, bit rate and frame rate, and written with the
 * untouched audio track into an MP4 file. start() runs the whole transcode on the calling thread
 * and ends with onFinish; cancel() stops it between frames.
 */
class VideoTranscodeSession {
    private static final String TAG = "VideoTranscodeSession";

    private static final String OUTPUT_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;

    /**
     * Each dequeue waits at most 10 ms, so the loop keeps moving between its three stages.
     */
    private static final long TIMEOUT_US = 10000L;

    private static final int DEFAULT_FRAME_RATE = 30;

    /**
     * Bits per second assumed for the source when its format gives no bit rate.
     */
    private static final int DEFAULT_BITRATE = 2000000;

    /**
     * Seconds between key frames in the encoded video.
     */
    private static final int I_FRAME_INTERVAL = 1;

    interface VideoTranscodeListener {
        void onProgress(float progress);

        void onError(String msg);

        /**
         * isSuccess and isCompleted are both true only after a full transcode; a cancel or a
         * failure reports false for both.
         */
        void onFinish(boolean isSuccess, boolean isCompleted, String msg);
    }

    private final VideoTranscodeOptions options;

    private VideoTranscodeListener listener;

    /**
     * Volatile, so a cancel made on another thread is seen by the running loops.
     */
    private volatile boolean cancelled;

    VideoTranscodeSession(VideoTranscodeOptions options) {
        this.options = options;
    }

    void setListener(VideoTranscodeListener listener) {
        this.listener = listener;
    }

    void cancel() {
        cancelled = true;
    }

    void start() {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        InputSurface inputSurface = null;
        OutputSurface outputSurface = null;
        MediaMuxer muxer = null;
        boolean muxerStarted = false;
        try {
            // Only the video track is selected on this extractor; the audio is read later through
            // a separate extractor.
            extractor.setDataSource(options.getSource());
            int videoTrack = findTrack(extractor, "video/");
            if (videoTrack < 0) {
                finish(false, false, "no video track");
                return;
            }
            MediaFormat inputFormat = extractor.getTrackFormat(videoTrack);
            extractor.selectTrack(videoTrack);
            // A missing duration leaves 0, which turns off progress reports.
            long durationUs = inputFormat.containsKey(MediaFormat.KEY_DURATION)
                ? inputFormat.getLong(MediaFormat.KEY_DURATION) : 0L;

            encoder = MediaCodec.createEncoderByType(OUTPUT_MIME);
            // The input surface can only be created between configure and start, hence this order.
            encoder.configure(outputFormat(inputFormat), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            inputSurface = new InputSurface(encoder.createInputSurface());
            // This is made current before the output surface is built and before any drawing. What
            // transcodeVideo draws and swaps goes to the encoder's input surface.
            inputSurface.makeCurrent();
            encoder.start();

            outputSurface = new OutputSurface();
            decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
            // Decoded frames go to the output surface instead of into byte buffers.
            decoder.configure(inputFormat, outputSurface.getSurface(), null, 0);
            decoder.start();

            muxer = new MediaMuxer(options.getDestination(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // The rotation is carried over as a hint in the container; the pixels themselves are
            // not rotated.
            if (inputFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                muxer.setOrientationHint(inputFormat.getInteger(MediaFormat.KEY_ROTATION));
            }
            // Both entries stay -1 when the source has no audio track, and then copyAudio is
            // skipped.
            int[] audio = {-1, -1};
            muxerStarted = transcodeVideo(extractor, decoder, encoder, inputSurface, outputSurface, muxer,
                durationUs, audio);
            // A cancel can end transcodeVideo early. Returning here leaves the started muxer for
            // the finally block to stop.
            if (cancelled) {
                finish(false, false, "The task is cancelled");
                return;
            }
            if (audio[1] >= 0) {
                copyAudio(audio[0], audio[1], muxer);
            }
            if (cancelled) {
                finish(false, false, "The task is cancelled");
                return;
            }
            if (muxerStarted) {
                // The flag is cleared first so the finally block does not stop the muxer a second
                // time, even when this stop throws.
                muxerStarted = false;
                muxer.stop();
            }
            finish(true, true, "success");
        } catch (Exception e) {
            AscfTrace.e(TAG, "transcode failed", e);
            if (listener != null) {
                // String.valueOf turns a null message into "null" instead of failing.
                listener.onError(String.valueOf(e.getMessage()));
            }
            finish(false, false, "transcode failed");
        } finally {
            extractor.release();
            releaseCodec(decoder);
            releaseCodec(encoder);
            if (outputSurface != null) {
                outputSurface.release();
            }
            if (inputSurface != null) {
                inputSurface.release();
            }
            if (muxer != null) {
                try {
                    // The flag is still true here after a cancel or a failure in copyAudio; the
                    // muxer is then stopped before release.
                    if (muxerStarted) {
                        muxer.stop();
                    }
                    muxer.release();
                } catch (IllegalStateException e) {
                    AscfTrace.w(TAG, "muxer release failed: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Runs extractor, decoder and encoder until the encoder has given out its last frame. The
     * muxer is started when the encoder's format is known, with the audio track added beside it;
     * audio[0] and audio[1] then hold the audio track's index in the source and in the muxer.
     */
    private boolean transcodeVideo(MediaExtractor extractor, MediaCodec decoder, MediaCodec encoder,
        InputSurface inputSurface, OutputSurface outputSurface, MediaMuxer muxer, long durationUs, int[] audio)
        throws Exception {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        boolean decoderDone = false;
        boolean muxerStarted = false;
        int videoOutTrack = -1;
        // Each turn feeds at most one sample to the decoder, drains at most one decoded frame and
        // drains at most one encoder output, so no stage holds up the others.
        while (!cancelled) {
            if (!inputDone) {
                int inIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                if (inIndex >= 0) {
                    ByteBuffer buffer = decoder.getInputBuffer(inIndex);
                    int size = extractor.readSampleData(buffer, 0);
                    // A negative size means the source track is used up. An empty buffer with the
                    // end-of-stream flag passes that on to the decoder.
                    if (size < 0) {
                        decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        decoder.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            if (!decoderDone) {
                int outIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    // Buffers with no data, such as a bare end-of-stream one, are released without
                    // rendering.
                    boolean render = info.size > 0;
                    decoder.releaseOutputBuffer(outIndex, render);
                    if (render) {
                        outputSurface.awaitFrame();
                        outputSurface.drawFrame();
                        // Presentation time goes from microseconds to nanoseconds.
                        inputSurface.setPresentationTime(info.presentationTimeUs * 1000L);
                        inputSurface.swapBuffers();
                        if (listener != null && durationUs > 0) {
                            // Progress is the percent of the source duration, capped at 99: a
                            // frame at 5 s of a 20 s video reports 25.
                            listener.onProgress(Math.min(99f, info.presentationTimeUs * 100f / durationUs));
                        }
                    }
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        decoderDone = true;
                        // The encoder takes its input from a surface, not from input buffers, so
                        // end of stream is signalled on the encoder directly.
                        encoder.signalEndOfInputStream();
                    }
                }
            }
            // This reuses info; the decoder's values were already read above.
            int encIndex = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
            // The encoder's real format, with its codec config, is known only now. Every track
            // must be added before muxer.start, so the audio track is added here as well.
            if (encIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                videoOutTrack = muxer.addTrack(encoder.getOutputFormat());
                audio[0] = findTrack(extractor, "audio/");
                if (audio[0] >= 0) {
                    audio[1] = muxer.addTrack(extractor.getTrackFormat(audio[0]));
                }
                muxer.start();
                muxerStarted = true;
            } else if (encIndex >= 0) {
                ByteBuffer encoded = encoder.getOutputBuffer(encIndex);
                boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                // Codec config buffers are skipped because the format given to addTrack already
                // holds them. Nothing is written before the muxer has started.
                if (!config && info.size > 0 && muxerStarted && encoded != null) {
                    encoded.position(info.offset).limit(info.offset + info.size);
                    muxer.writeSampleData(videoOutTrack, encoded, info);
                }
                encoder.releaseOutputBuffer(encIndex, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // The encoder's end-of-stream flag ends the loop; a cancel ends it at the next
                    // check.
                    break;
                }
            }
        }
        return muxerStarted;
    }

    /** Copies the source's audio samples into the muxer as they are. */
    private void copyAudio(int sourceTrack, int muxerTrack, MediaMuxer muxer) throws IOException {
        MediaExtractor audioExtractor = new MediaExtractor();
        try {
            audioExtractor.setDataSource(options.getSource());
            audioExtractor.selectTrack(sourceTrack);
            MediaFormat format = audioExtractor.getTrackFormat(sourceTrack);
            // The buffer is sized for the track's largest sample, or 256 KiB when the format does
            // not say.
            int capacity = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 256 * 1024;
            ByteBuffer buffer = ByteBuffer.allocate(capacity);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (!cancelled) {
                int size = audioExtractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                // Sync samples are marked as key frames in the muxer. The offset is 0 because each
                // sample is read to the start of the buffer.
                info.set(0, size, audioExtractor.getSampleTime(),
                    (audioExtractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                muxer.writeSampleData(muxerTrack, buffer, info);
                audioExtractor.advance();
            }
        } finally {
            audioExtractor.release();
        }
    }

    /** The encoder's format: the options' size or the source scaled by the resolution ratio, in even pixels. */
    private MediaFormat outputFormat(MediaFormat input) {
        int srcWidth = input.getInteger(MediaFormat.KEY_WIDTH);
        int srcHeight = input.getInteger(MediaFormat.KEY_HEIGHT);
        int width = options.getWidth();
        int height = options.getHeight();
        // Explicit width and height win only when both are positive. Otherwise the source is
        // scaled: 1920x1080 at ratio 0.5 gives 960x540.
        if (width <= 0 || height <= 0) {
            float ratio = options.getResolution() > 0 ? options.getResolution() : 1f;
            width = Math.round(srcWidth * ratio);
            height = Math.round(srcHeight * ratio);
        }
        // Clearing the lowest bit makes the sizes even, with 2 as the floor: 641 becomes 640.
        width = Math.max(2, width & ~1);
        height = Math.max(2, height & ~1);
        int bitrate = options.getBitrate();
        if (bitrate <= 0) {
            int srcBitrate = input.containsKey(MediaFormat.KEY_BIT_RATE)
                ? input.getInteger(MediaFormat.KEY_BIT_RATE) : DEFAULT_BITRATE;
            float ratio = options.getBitrateRatio() > 0 ? options.getBitrateRatio() : 1f;
            // Source bit rate times the ratio, at least 1: 4,000,000 at 0.5 gives 2,000,000.
            bitrate = Math.max(1, Math.round(srcBitrate * ratio));
        }
        // The frame rate is chosen in order: the options' rate if positive, then the source's,
        // then 30.
        int frameRate = options.getFrameRate() > 0 ? options.getFrameRate()
            : input.containsKey(MediaFormat.KEY_FRAME_RATE) ? input.getInteger(MediaFormat.KEY_FRAME_RATE)
            : DEFAULT_FRAME_RATE;
        MediaFormat format = MediaFormat.createVideoFormat(OUTPUT_MIME, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
        return format;
    }

    private static int findTrack(MediaExtractor extractor, String mimePrefix) {
        // Returns the first track whose MIME type starts with the prefix, e.g. "video/avc" for
        // "video/", or -1 when none does.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    private static void releaseCodec(MediaCodec codec) {
        if (codec == null) {
            return;
        }
        try {
            // stop throws IllegalStateException on a codec that was created but never started,
            // e.g. after a failure between the two; release still runs.
            codec.stop();
        } catch (IllegalStateException e) {
            AscfTrace.w(TAG, "codec stop: " + e.getMessage());
        }
        codec.release();
    }

    private void finish(boolean success, boolean completed, String msg) {
        if (listener != null) {
            listener.onFinish(success, completed, msg);
        }
    }
}
