/*
 * Decodes the first video track and the first audio track of a local media file with MediaCodec,
 * using one codec and one extractor per track. Callers set the path with setDataSource2, call
 * prepare to open the enabled tracks, then pull frames with nextVideoFrame and nextAudioFrame. The
 * first pull starts background threads that copy samples from each extractor into its codec's
 * input buffers until end of stream or interruption. Each pull waits on the codec's output queue
 * and returns a copy of the decoded bytes. seekTo rebuilds codecs and extractors through prepare;
 * release frees native resources and destroy then marks the instance dead.
 */
package com.huawei.ascf.api.media.videodecoder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.huawei.ascf.common.trace.AscfTrace;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 视频解码器类，用于从本地路径解码视频帧和音频帧。
 * 输入数据在后台线程中送入解码器，解码后的帧按请求获取。
 */
public class VideoDecoder {
    private static final String TAG = "VideoDecoder";
    /**
     * 10_000 * 1000 = 10,000,000 microseconds, so each dequeueOutputBuffer call waits up to ten
     * seconds.
     */
    private static final int TIMEOUT_US = 10_000 * 1000;
    /**
     * Opened in prepare and also used by findTrack to list the tracks; the video track is selected
     * on it only when video is enabled.
     */
    private MediaExtractor videoExtractor;
    private MediaCodec videoCodec;
    private MediaFormat videoFormat;
    /**
     * A separate extractor on the same path, so audio samples are read independently of the video
     * read position.
     */
    private MediaExtractor audioExtractor;
    private MediaCodec audioCodec;
    private MediaFormat audioFormat;
    private Thread videoThread;
    private Thread audioThread;
    /**
     * Volatile because each feeder thread clears its flag in a finally block while the pull
     * methods read it on the caller's thread. False means no feeder is running, which lets
     * startThreads launch a new one.
     */
    private volatile boolean videoInputRunning;
    private volatile boolean audioInputRunning;
    private int decodedFrameCount;
    private int decodedAudioFrameCount;
    private String dataSourcePath;
    private OnDecodeCompleteListener listener;
    /**
     * Set only by destroy; after that, release, destroy and startThreads do nothing and both pull
     * methods return null.
     */
    private volatile boolean released = false;
    /**
     * Set when seekTo gets a position past the video duration; nextVideoFrame then returns null
     * until destroy clears it.
     */
    private boolean durationExceeded;
    /**
     * Kept from prepare so that seekTo can reopen the same set of tracks.
     */
    private boolean audioDisabled;
    private boolean videoDisabled;
    /**
     * Filled when the matching track is opened; stays null if the track was disabled or absent.
     */
    private VideoTrackInfo videoTrackInfo = null;
    private AudioTrackInfo audioTrackInfo = null;

    public AudioTrackInfo getAudioTrackInfo() {
        return audioTrackInfo;
    }

    public VideoTrackInfo getVideoTrackInfo() {
        return videoTrackInfo;
    }

    /**
     * Interrupts and joins both feeders before stopping the codecs they write into. Extractors are
     * released even if stopCodecs throws. The fields keep their references, and release returns
     * early only after destroy has set released.
     */
    public void release() {
        if (released) {
            AscfTrace.i(TAG, "Decoder already released, skipping release");
            return;
        }
        joinThreads(videoThread, audioThread);
        try {
            stopCodecs();
        } finally {
            releaseExtractors();
        }
    }

    /**
     * Only drops references and resets flags; it does not stop threads or free codecs. release has
     * to run before this call, because once released is true release returns early.
     */
    public void destroy() {
        if (released) {
            AscfTrace.i(TAG, "Decoder already released, skipping remove");
            return;
        }
        videoThread = null;
        audioThread = null;
        videoCodec = null;
        audioCodec = null;
        videoExtractor = null;
        audioExtractor = null;
        videoInputRunning = false;
        audioInputRunning = false;
        released = true;
        durationExceeded = false;
        AscfTrace.d(TAG, "Decoder instance removed");
    }

    /**
     * Each running flag guards its own feeder against starting twice. Threads are created only for
     * tracks whose codec was opened.
     */
    public void startThreads() {
        if (released) {
            return;
        }
        // 视频未禁用且视频解码器不为空时启动视频输入线程
        if (!videoDisabled && videoCodec != null && !videoInputRunning) {
            videoInputRunning = true;
            // A new Thread is created on each start; any earlier feeder has already left its loop,
            // since its running flag was false.
            videoThread = new Thread(() -> feedVideoInput());
            videoThread.start();
        }
        if (!audioDisabled && audioCodec != null && !audioInputRunning) {
            audioInputRunning = true;
            audioThread = new Thread(() -> feedAudioInput());
            audioThread.start();
        }
    }

    /**
     * 设置解码完成监听器
     *
     * @param listener OnDecodeCompleteListener
     */
    public void setOnDecodeCompleteListener(OnDecodeCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * 设置数据源
     *
     * @param audioFilePath 待解码文件路径
     */
    public void setDataSource2(String audioFilePath) {
        // Only stored here; prepare rejects an empty path and opens it with both extractors.
        this.dataSourcePath = audioFilePath;
    }

    /**
     * 打开视频轨道并配置编解码器。
     *
     * @param videoTrack 视频轨道信息
     * @return 媒体类型：仅视频
     * @throws IOException 如果发生IO错误
     */
    private MediaType openVideoTrack(TrackInfo videoTrack) throws IOException {
        MediaFormat format = videoTrack.format;
        videoCodec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        // No output surface is given, so decoded frames come back in byte buffers that
        // nextVideoFrame copies.
        videoCodec.configure(format, null, null, 0);
        // The track is selected on the same extractor that findTrack used, so the track index
        // matches.
        videoExtractor.selectTrack(videoTrack.trackIndex);
        videoCodec.start();
        videoTrackInfo = createVideoTrackInfo(format);
        return MediaType.VIDEO_ONLY;
    }

    /**
     * Opens a new video extractor on every call and uses it to find tracks even when video is
     * disabled. An empty path, or a file with neither track type, throws IOException. Example: on
     * a file with both tracks, audioDisabled=true returns VIDEO_ONLY, videoDisabled=true returns
     * AUDIO_ONLY, and both true returns NONE without creating any codec.
     */
    public MediaType prepare(boolean audioDisabled, boolean videoDisabled) throws IOException {
        this.audioDisabled = audioDisabled;
        this.videoDisabled = videoDisabled;
        validateDataSource();
        videoExtractor = new MediaExtractor();
        videoExtractor.setDataSource(dataSourcePath);
        TrackInfo videoTrack = findTrack("video/");
        TrackInfo audioTrack = findTrack("audio/");
        checkTracksFound(videoTrack, audioTrack);
        MediaType mediaType = MediaType.NONE;
        if (!videoDisabled && videoTrack != null) {
            mediaType = openVideoTrack(videoTrack);
        }
        if (!audioDisabled && audioTrack != null) {
            // mergeMediaType turns VIDEO_ONLY plus AUDIO_ONLY into VIDEO_AND_AUDIO; starting from
            // NONE it yields AUDIO_ONLY.
            mediaType = mergeMediaType(mediaType, openAudioTrack(audioTrack));
        }
        return mediaType;
    }

    /**
     * 创建视频轨道信息
     */
    private VideoTrackInfo createVideoTrackInfo(MediaFormat format) {
        // 获取MIME类型
        String mime = format.getString(MediaFormat.KEY_MIME);

        // 获取帧率
        float frameRate = 0;
        // Keys missing from the format leave 0 in the track info.
        if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
        }

        // 获取时长（微秒）
        long duration = 0;
        if (format.containsKey(MediaFormat.KEY_DURATION)) {
            duration = format.getLong(MediaFormat.KEY_DURATION);
        }

        // 获取比特率
        int bitRate = 0;
        if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
            bitRate = format.getInteger(MediaFormat.KEY_BIT_RATE);
        }

        // 创建并返回VideoTrackInfo实例
        return new VideoTrackInfo(mime, true, frameRate, duration, bitRate);
    }

    /**
     * Returns the first track whose MIME type starts with the prefix, so only the lowest-index
     * track of each kind is decoded; returns null when no track matches.
     */
    private TrackInfo findTrack(String mimePrefix) {
        for (int i = 0; i < videoExtractor.getTrackCount(); i++) {
            MediaFormat format = videoExtractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return new TrackInfo(i, format);
            }
        }
        return null;
    }

    /**
     * 解码下一帧视频数据
     *
     * @return FrameVideoDataEntity 视频帧数据
     */
    public FrameVideoDataEntity nextVideoFrame() {
        // Feeders start lazily, so the first pull after prepare or seekTo also starts input.
        if (!videoInputRunning) {
            startThreads();
        }
        // After a seek past the duration, durationExceeded blocks every further video pull.
        if (videoExtractor == null || videoCodec == null || released || durationExceeded) {
            AscfTrace.e(TAG, "extractor is null in decodeFrame");
            return null;
        }
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        boolean isEOF = false; // 标记是否到达流的末尾
        // Each pass waits up to TIMEOUT_US for output. A format change only records the output
        // format, which supplies width and height for later frames, and then loops again.
        while (!isEOF && !Thread.currentThread().isInterrupted()) {
            int outputBufferIndex = videoCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                videoFormat = videoCodec.getOutputFormat();
            } else if (outputBufferIndex >= 0
                && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 && bufferInfo.size == 0) {
                // An empty end-of-stream buffer is handed back to the codec and ends the loop, so
                // the call returns null.
                videoCodec.releaseOutputBuffer(outputBufferIndex, false);
                isEOF = true;
            } else if (outputBufferIndex >= 0) {
                ByteBuffer outputBuffer = videoCodec.getOutputBuffer(outputBufferIndex);
                // Exactly bufferInfo.size bytes are copied from the buffer before it goes back to
                // the codec; the FrameVideoDataEntity constructor copies them once more.
                byte[] yuvData = new byte[bufferInfo.size];
                outputBuffer.get(yuvData);
                int videoWidth = videoFormat.getInteger(MediaFormat.KEY_WIDTH);
                int videoHeight = videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
                FrameVideoDataEntity yuvDataEntity = new FrameVideoDataEntity(
                    yuvData,
                    videoWidth,
                    videoHeight,
                    bufferInfo.presentationTimeUs,
                    bufferInfo.flags != MediaCodec.BUFFER_FLAG_CODEC_CONFIG ? bufferInfo.presentationTimeUs : -1);
                videoCodec.releaseOutputBuffer(outputBufferIndex, false);
                decodedFrameCount++;
                AscfTrace.i(TAG, "Decoded frame " + decodedFrameCount);
                return yuvDataEntity;
            } else if (outputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // 处理输出缓冲区变更
                    videoCodec.getOutputBuffers();
                }
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    isEOF = true;
                }
            } else if (videoExtractor.getSampleTime() != -1) {
                // 暂无输出且仍有待读取的数据，稍后重试
                try {
                    // Output timed out but the extractor still reports a sample time other than
                    // -1, so wait 10 ms and poll again.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    AscfTrace.e(TAG, "InterruptedException occurred during Thread.sleep",
                        e);
                    // Sets the interrupt flag again so the while condition ends the loop.
                    Thread.currentThread().interrupt();
                }
            } else {
                // A timeout after the extractor is exhausted counts as completion: the listener is
                // notified and null is returned. A listener must be set before pulling.
                listener.onDecodeComplete();
                break;
            }
        }
        return null;
    }

    private void checkTracksFound(TrackInfo videoTrack, TrackInfo audioTrack) throws IOException {
        // Throws only when the file has neither track type; a disabled track still counts as
        // found.
        if (videoTrack == null && audioTrack == null) {
            throw new IOException("No video or audio track found");
        }
    }

    /**
     * 打开音频轨道并配置解码器
     *
     * @param audioTrack 音频轨道信息
     * @return 媒体类型：仅音频
     * @throws IOException IO异常
     */
    private MediaType openAudioTrack(TrackInfo audioTrack) throws IOException {
        MediaFormat format = audioTrack.format;
        audioCodec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        audioCodec.configure(format, null, null, 0);
        // Audio gets its own extractor on the same path, and only the audio track is selected on
        // it.
        audioExtractor = new MediaExtractor();
        audioExtractor.setDataSource(dataSourcePath);
        audioExtractor.selectTrack(audioTrack.trackIndex);
        audioCodec.start();
        audioTrackInfo = createAudioTrackInfo(format);
        return MediaType.AUDIO_ONLY;
    }

    /**
     * 合并媒体类型
     *
     * @param current 当前媒体类型
     * @param additional 附加媒体类型
     * @return 合并后的媒体类型
     */
    private MediaType mergeMediaType(MediaType current, MediaType additional) {
        if (current == MediaType.VIDEO_ONLY && additional == MediaType.AUDIO_ONLY) {
            return MediaType.VIDEO_AND_AUDIO;
        }
        return additional;
    }

    /**
     * 创建音频轨道信息
     *
     * @param format 音频格式
     * @return 音频轨道信息实例
     */
    private AudioTrackInfo createAudioTrackInfo(MediaFormat format) {
        // 获取MIME类型
        String mime = format.getString(MediaFormat.KEY_MIME);

        // 获取采样率
        int sampleRate = 0;
        if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        }

        // 获取时长（微秒）
        long duration = 0;
        if (format.containsKey(MediaFormat.KEY_DURATION)) {
            duration = format.getLong(MediaFormat.KEY_DURATION);
        }

        // 获取声道数
        int channelCount = 0;
        if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
            channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        }

        // 获取比特率
        int bitRate = 0;
        if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
            bitRate = format.getInteger(MediaFormat.KEY_BIT_RATE);
        }

        // 创建并返回AudioTrackInfo实例
        return new AudioTrackInfo(mime, true, sampleRate, duration, channelCount, bitRate);
    }

    /**
     * The position is in microseconds and is compared with the video track's duration. With video
     * disabled or no video track the limit is 0, so any positive position notifies the listener,
     * sets durationExceeded and leaves the decoder as it was.
     */
    public void seekTo(long positionUs) {
        if (videoExtractor == null) {
            AscfTrace.i(TAG, "extractor is null");
            return;
        }
        long duration = !videoDisabled && videoTrackInfo != null ? videoTrackInfo.getDuration() : 0;
        if (positionUs > duration) {
            listener.onDecodeComplete();
            durationExceeded = true;
            AscfTrace.e(TAG,
                "Position exceeds media duration: " + positionUs + " > " + duration);
            return;
        }
        // Feeders are stopped first so no thread is using a codec while it is stopped.
        joinThreads(videoThread, audioThread);
        try {
            stopCodecs();
        } catch (Exception e) {
            AscfTrace.e(TAG, "Error releasing codecs", e);
        }
        // Called outside the try, so the extractors are released even if stopCodecs threw.
        releaseExtractors();
        try {
            // A stopped MediaCodec needs configuring again, so prepare builds new codecs and
            // extractors before the seek. IO errors here are logged and leave no codecs or extractors.
            prepare(audioDisabled, videoDisabled);
        } catch (IOException e) {
            AscfTrace.e(TAG, "Error initializing decoder during seek", e);
            // prepare may have created a codec or extractor before failing, so these are freed and
            // all four references cleared; later pulls then return null from their null checks.
            stopCodecs();
            releaseExtractors();
            videoCodec = null;
            audioCodec = null;
            videoExtractor = null;
            audioExtractor = null;
            return;
        }
        // After prepare the video extractor exists even with video disabled, but it is seeked only
        // when video is enabled. Feeders are not restarted here: joinThreads left both running
        // flags false, so the next pull starts them.
        if (!videoDisabled) {
            // SEEK_TO_CLOSEST_SYNC moves to the sync sample nearest the position, so the first
            // decoded frame can lie before or after positionUs.
            videoExtractor.seekTo(positionUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        }
        if (!audioDisabled && audioExtractor != null) {
            audioExtractor.seekTo(positionUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        }
        AscfTrace.i(TAG, "Seek to position: " + positionUs);
    }

    /**
     * Works like nextVideoFrame but has no durationExceeded check and no separate branch for an
     * empty end-of-stream buffer. Any dequeued output buffer, including a zero-size one, is
     * returned as a frame.
     */
    public FrameAudioDataEntity nextAudioFrame() {
        if (!audioInputRunning) {
            startThreads();
        }
        if (audioCodec == null || released) {
            AscfTrace.e(TAG, "audioCodec is null in decodeAudioFrame");
            return null;
        }
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        boolean isEOF = false; // 标记是否到达流的末尾
        while (!isEOF && !Thread.currentThread().isInterrupted()) {
            int outputBufferIndex = audioCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                audioFormat = audioCodec.getOutputFormat();
            } else if (outputBufferIndex >= 0) {
                ByteBuffer outputBuffer = audioCodec.getOutputBuffer(outputBufferIndex);
                byte[] audioData = new byte[bufferInfo.size];
                outputBuffer.get(audioData);
                // Sample rate and channel count come from the latest output format, with 0 when a
                // key is absent.
                int sampleRate = audioFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)
                    ? audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                    : 0;
                int channelCount = audioFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)
                    ? audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                    : 0;
                FrameAudioDataEntity audioDataEntity = new FrameAudioDataEntity(
                    audioData,
                    sampleRate,
                    channelCount);
                audioCodec.releaseOutputBuffer(outputBufferIndex, false);
                decodedAudioFrameCount++;
                AscfTrace.i(TAG, "Decoded audio frame " + decodedAudioFrameCount);
                return audioDataEntity;
            } else if (outputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                // 检查是否到达流的末尾
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    isEOF = true;
                }
            } else if (audioExtractor.getSampleTime() != -1) {
                // 暂无输出且仍有待读取的数据，稍后重试
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    AscfTrace.e(TAG, "InterruptedException occurred during Thread.sleep",
                        e);
                    Thread.currentThread().interrupt();
                }
            } else {
                listener.onDecodeComplete();
                break;
            }
        }
        return null;
    }

    /**
     * Interrupts each thread and then waits for it, one after the other. Feeders check the
     * interrupt flag only at the top of their loop, so a join waits for the current pass to
     * finish. If the calling thread is interrupted, the error is logged and the second thread is
     * still handled.
     */
    private void joinThreads(Thread decodingThread, Thread audioDecodingThread) {
        if (decodingThread != null) {
            try {
                decodingThread.interrupt();
                decodingThread.join();
            } catch (InterruptedException e) {
                AscfTrace.e(TAG, "Error joining decodingThread", e);
            }
        }
        if (audioDecodingThread != null) {
            try {
                audioDecodingThread.interrupt();
                audioDecodingThread.join();
            } catch (InterruptedException e) {
                AscfTrace.e(TAG, "Error joining audioDecodingThread", e);
            }
        }
    }

    /**
     * Runs on videoThread. Each pass waits up to 10,000,000 µs (ten seconds) for a free input
     * buffer, fills it with the next sample and its time and flags, then advances the extractor. A
     * negative sample size means the extractor is exhausted, so an empty END_OF_STREAM buffer is
     * queued and the loop stops. Any exception is logged, and the finally block clears
     * videoInputRunning so the next pull can start a new feeder.
     */
    private void feedVideoInput() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                int videoInputIndex = videoCodec.dequeueInputBuffer(10 * 1000 * 1000);
                if (videoInputIndex >= 0) {
                    // A missing extractor ends the feeder; the finally block still clears the
                    // running flag.
                    if (videoExtractor == null) {
                        AscfTrace.e(TAG, "extractor is null in input loop");
                        return;
                    }
                    ByteBuffer inputBuffer = videoCodec.getInputBuffer(videoInputIndex);
                    int sampleSize = videoExtractor.readSampleData(inputBuffer, 0);
                    long presentationTimeUs = videoExtractor.getSampleTime();
                    int sampleFlags = videoExtractor.getSampleFlags();
                    if (sampleSize < 0) {
                        videoCodec.queueInputBuffer(
                            videoInputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        videoCodec.signalEndOfInputStream();
                        break;
                    } else {
                        videoCodec.queueInputBuffer(
                            videoInputIndex, 0, sampleSize, presentationTimeUs, sampleFlags);
                        videoExtractor.advance();
                    }
                }
            }
        } catch (Exception e) {
            AscfTrace.e(TAG, "Error in decoding loop", e);
        } finally {
            videoInputRunning = false;
        }
    }

    /**
     * Same loop as feedVideoInput, for the audio codec and audioExtractor, and it clears
     * audioInputRunning on exit.
     */
    private void feedAudioInput() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                int audioInputIndex = audioCodec.dequeueInputBuffer(10 * 1000 * 1000);
                if (audioInputIndex >= 0) {
                    if (audioExtractor == null) {
                        AscfTrace.e(TAG, "audioExtractor is null in audio input loop");
                        return;
                    }
                    ByteBuffer audioInputBuffer = audioCodec.getInputBuffer(audioInputIndex);
                    int audioSampleSize = audioExtractor.readSampleData(audioInputBuffer, 0);
                    long audioPresentationTimeUs = audioExtractor.getSampleTime();
                    int audioSampleFlags = audioExtractor.getSampleFlags();
                    if (audioSampleSize < 0) {
                        audioCodec.queueInputBuffer(
                            audioInputIndex,
                            0,
                            0,
                            0,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        audioCodec.signalEndOfInputStream();
                        break;
                    } else {
                        audioCodec.queueInputBuffer(
                            audioInputIndex,
                            0,
                            audioSampleSize,
                            audioPresentationTimeUs,
                            audioSampleFlags);
                        audioExtractor.advance();
                    }
                }
            }
        } catch (Exception e) {
            AscfTrace.e(TAG, "Error in audio decoding loop", e);
        } finally {
            audioInputRunning = false;
        }
    }

    /**
     * Stops and then releases each codec inside its own try, so an error on the video codec does
     * not keep the audio codec from being handled. The fields keep their references.
     */
    private void stopCodecs() {
        if (videoCodec != null) {
            try {
                videoCodec.stop();
                videoCodec.release();
            } catch (Exception e) {
                AscfTrace.e(TAG, "Error stopping MediaCodec", e);
            }
        }
        if (audioCodec != null) {
            try {
                audioCodec.stop();
                audioCodec.release();
            } catch (Exception e) {
                AscfTrace.e(TAG, "Error stopping audio MediaCodec", e);
            }
        }
    }

    /**
     * Each extractor is released inside its own try, so a failure on one does not prevent the
     * other from being released.
     */
    private void releaseExtractors() {
        try {
            if (videoExtractor != null) {
                try {
                    videoExtractor.release();
                } catch (Exception e) {
                    AscfTrace.e(TAG, "Error releasing MediaExtractor", e);
                }
            }
            if (audioExtractor != null) {
                try {
                    audioExtractor.release();
                } catch (Exception e) {
                    AscfTrace.e(TAG, "Error releasing audio MediaExtractor", e);
                }
            }
        } catch (Exception e) {
            AscfTrace.e(TAG, "Unexpected error during release", e);
        }
    }

    private void validateDataSource() throws IOException {
        // TextUtils.isEmpty rejects both null and empty paths.
        if (TextUtils.isEmpty(dataSourcePath)) {
            throw new IOException("audioFilePath is null or empty");
        }
    }

    /**
     * 媒体类型枚举
     */
    public enum MediaType {
        /**
         * Returned by prepare; NONE when both tracks are disabled, or when only tracks that are
         * disabled exist.
         */
        NONE,
        VIDEO_ONLY,
        AUDIO_ONLY,
        VIDEO_AND_AUDIO
    }

    /**
     * 轨道信息类
     */
    private static class TrackInfo {
        /**
         * Index of the track in the extractor that listed it; both extractors open the same path,
         * so the index is valid for either one.
         */
        final int trackIndex;
        final MediaFormat format;

        TrackInfo(int index, MediaFormat format) {
            this.trackIndex = index;
            this.format = format;
        }
    }

    /**
     * 解码完成回调接口
     */
    public interface OnDecodeCompleteListener {
        /**
         * Called on the thread running nextVideoFrame, nextAudioFrame or seekTo, when a pull finds
         * the stream exhausted or a seek passes the duration.
         */
        void onDecodeComplete();
    }
}
