/*
 * Records audio either through MediaRecorder for encoded formats or through AudioRecord for "pcm"
 * and "wav", where a single background writer appends raw 16-bit PCM to the output file. setFormat
 * chooses the path, and createOutputFile sets the file that the writer, the frame reader and the
 * result builder all use, so it is expected to run before startRecording2. onStateChanged drives a
 * main-thread task that, once a second, cuts the growing file into fixed-size Base64 frames sent
 * as "frameRecorded" events. On "stopped" it either answers the stored callback with the path, or
 * flushes the frames, converts to WAV when needed and sends a result with path, duration and size.
 */
package com.huawei.ascf.api.media.recorder;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.IOUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFile;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileOutputStream;
import com.huawei.ascf.framework.runtime.bridge.event.CallbackListenerOption;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class RecorderSession {
    private static final String TAG = "RecorderSession";

    /**
     * Maps a state string to the JS listener name given to callJsListenerWithObject; the
     * constructor registers "frameRecorded".
     */
    private final Map<String, String> eventNames = new HashMap<>();

    protected AppInstance appInstance;

    private MediaRecorder mediaRecorder = null;

    private AudioRecord audioRecord = null;

    private ICallback callback = null;

    private File outputFile;

    private String audioFormat;

    private String filePath = "";

    private ExecutorService executor;

    private Future<?> recordTask;

    /**
     * Volatile because startWriting and stopWriting set it on the caller's thread while writePcm's
     * loop reads it on the executor thread.
     */
    private volatile boolean recording;

    /**
     * Minimum AudioRecord buffer for the chosen rate and channels; writePcm reads this many bytes
     * per call, while the AudioRecord itself gets twice this capacity.
     */
    private int bufferSize;

    // channelCount和sampleRate是读pcm计算时长需要用到的参数
    private int channelCount;

    /**
     * Together with channelCount, gives bytes per second for raw durations and the WAV header;
     * both stay 0 until startRecording2 runs.
     */
    private int sampleRate;

    /**
     * Frame size in bytes; 0 turns frame events off, and any positive value makes createOutputFile
     * build chunkTask.
     */
    private int frameSize = 0;

    /**
     * Number of frames already emitted, so frame k starts at byte k * frameSize of the output
     * file.
     */
    private int frameIndex = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private Runnable chunkTask;

    /**
     * True only after setFormat("pcm") or setFormat("wav"); it selects the AudioRecord branch in
     * pause, resume, release and duration.
     */
    private boolean isRawFormat = false;

    public RecorderSession(AppInstance appInstance) {
        this.appInstance = appInstance;
        // With a single thread, a writer submitted on resume waits until the previous writer's
        // loop has ended, so two writers never append at once.
        this.executor = Executors.newSingleThreadExecutor();
        putEventName("frameRecorded", "RecorderOnFrameRecorded");
    }

    /**
     * Opens the file in append mode so that a resume after a pause continues the same file, using
     * a sandbox stream when the file belongs to the sandbox. The loop ends when recording is
     * cleared or read returns a negative error code, and the stream is closed in every case.
     */
    private void writePcm() {
        FileOutputStream fos = null;
        try {
            if (outputFile instanceof SandboxFile) {
                fos = new SandboxFileOutputStream((SandboxFile) outputFile, true);
            } else if (SandboxFileHelper.isSandboxFile(outputFile)) {
                fos = new SandboxFileOutputStream(SandboxFile.fromFile(outputFile), true);
            } else {
                fos = new FileOutputStream(outputFile, true);
            }
            byte[] buffer = new byte[bufferSize];
            int read;
            while (recording) {
                read = audioRecord.read(buffer, 0, buffer.length);
                if (read < 0) {
                    break;
                }
                fos.write(buffer, 0, read);
            }
        } catch (IOException e) {
            AscfTrace.e(TAG, "startWritePCM -> write error, message: " + e.getMessage());
        } finally {
            IOUtil.closeQuietly(fos);
        }
    }

    private void startWriting() {
        recording = true;
        recordTask = executor.submit(this::writePcm);
    }

    /**
     * Clearing the flag lets the loop exit after its current read; cancel(true) also interrupts
     * the task if it is still running.
     */
    private void stopWriting() {
        recording = false;
        if (recordTask != null) {
            recordTask.cancel(true);
        }
    }

    /**
     * 获取录音对象，若未初始化，则创建录音对象并抛出异常
     *
     * @return 已初始化的录音对象
     */
    public MediaRecorder getRecorder() {
        // Creates the MediaRecorder but still throws, so the first call fails and only later calls
        // return the new instance.
        if (mediaRecorder == null) {
            initRecorder();
            throw ErrorCode.COMMON_ERROR.createException("AVRecorder is not initialized");
        }
        return mediaRecorder;
    }

    /**
     * A null format clears the raw flag and leaves audioFormat unchanged; the return value tells
     * the caller whether the AudioRecord path was chosen.
     */
    public boolean setFormat(String format) {
        if (format == null) {
            this.isRawFormat = false;
        } else if (format.equals("pcm") || format.equals("wav")) {
            this.isRawFormat = true;
            this.audioFormat = format;
        } else {
            this.isRawFormat = false;
            this.audioFormat = format;
        }
        return isRawFormat;
    }

    public void initRecorder() {
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
        }
    }

    public boolean isRecorderInitialized() {
        return mediaRecorder != null;
    }

    public boolean hasCallback() {
        return callback != null;
    }

    public void pause2() {
        // The writer flag is cleared before the AudioRecord is stopped.
        if (isRawFormat) {
            stopWriting();
            audioRecord.stop();
        } else {
            getRecorder().pause();
        }
    }

    public void clearCallback() {
        callback = null;
    }

    public void stopRecorder() {
        // 如果定时任务存在，停止任务
        if (frameSize > 0) {
            handler.removeCallbacks(chunkTask);
            frameSize = 0;
        }
        releaseRecorder();
    }

    public void resume2() {
        // Restarts capture and then submits a new writer that appends to the same file.
        if (isRawFormat) {
            audioRecord.startRecording();
            startWriting();
        } else {
            getRecorder().resume();
        }
    }

    /**
     * 释放资源并停止线程池
     */
    public void shutdown() {
        // After executor.shutdown the executor accepts no new tasks, so startWriting cannot be
        // used on this session again.
        stopWriting();
        if (executor != null) {
            executor.shutdown();
        }
    }

    /**
     * 结束录音并释放相关音频资源
     */
    public void releaseRecorder() {
        // The raw branch releases the AudioRecord, so another recording needs startRecording2 to
        // build a new one; MediaRecorder is only reset and can be configured again.
        if (isRawFormat) {
            stopWriting();
            audioRecord.stop();
            audioRecord.release();
        } else {
            MediaRecorder recorder = getRecorder();
            recorder.stop();
            recorder.reset();
        }
    }

    public void startRecording2(int audioSource, int sampleRate, int channelCount, AudioParamsParse audioParamsParse) {
        // The permission check comes before the AudioRecord is built, and on failure it throws
        // PERMISSION_DENIED_ERROR without creating one; the rate and channel count are kept for
        // durations and the WAV header.
        int channelConfig = audioParamsParse.getChannels(channelCount);
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        if (ContextCompat.checkSelfPermission(appInstance.getContext(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            throw ErrorCode.PERMISSION_DENIED_ERROR.createException("has no permission");
        }
        audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT,
                bufferSize * 2);
        audioRecord.startRecording();
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        startWriting();
    }

    /**
     * 删除当前的输出文件
     */
    public void deleteFile() {
        if (outputFile != null) {
            outputFile.delete();
        }
    }

    public void putEventName(String state, String eventType) {
        if (state != null && eventType != null) {
            eventNames.put(state, eventType);
        } else {
            AscfTrace.d(TAG, "state or eventType is null");
        }
    }

    public void removeEventName(String state) {
        if (state != null && eventNames.get(state) != null) {
            // The key is kept with an empty name rather than removed, so triggerEvent for this
            // state then passes "".
            eventNames.put(state, "");
        }
    }

    /**
     * 构造recorder返回的结果
     *
     * @return recorder返回的结果
     */
    public JSONObject buildResultJson() {
        // outputFile is cleared at the end so that a later createOutputFile does not delete the
        // finished recording; fileSize is included only while outputFile is still set.
        JSONObject objectStart = JsonUtil.set(new JSONObject(), "tempFilePath", SandboxFileHelper.toSandboxPath(filePath));
        JsonUtil.set(objectStart, "duration", getAudioDuration(filePath));
        if (outputFile != null) {
            JsonUtil.set(objectStart, "fileSize", outputFile.length());
        }
        this.outputFile = null;
        return objectStart;
    }

    /**
     * 根据录音事件状态返回事件
     *
     * @param state 状态字段
     */
    public void onStateChanged(String state) throws JSONException, IOException {
        JSONObject object = new JSONObject();
        // "started" posts chunkTask at once, "resume" neither posts nor removes it, and every
        // other state removes it.
        if (frameSize > 0) {
            if (Objects.equals(state, "started")) {
                handler.post(chunkTask);
            } else if (!Objects.equals(state, "resume")) {
                handler.removeCallbacks(chunkTask);
            }
        }
        if (Objects.equals(state, "stopped")) {
            // With a pending callback, only the path is returned and the method ends with no
            // flush, no WAV conversion and no event.
            if (callback != null) {
                JSONObject objectStop = JsonUtil.set(new JSONObject(), "tempFilePath", SandboxFileHelper.toSandboxPath(filePath));
                callback.onSuccess(objectStop);
                this.clearCallback();
                outputFile = null;
                return;
            }
            // 刷新缓冲区
            if (frameSize > 0) {
                // The flush runs before convertToWav, so the frames carry raw PCM without the
                // 44-byte header.
                this.flushFrames(true);
            }
            if ("wav".equals(audioFormat)) {
                convertToWav();
            }
            object = this.buildResultJson();
        }
        // States other than "stopped" send an empty object.
        triggerEvent(state, object);
    }

    /**
     * 创建输出文件
     *
     * @param directory 存放文件的目录
     * @param format    文件格式
     * @return 创建的输出文件
     */
    public File createOutputFile(String directory, String format) {
        // An output file that buildResultJson never claimed is deleted before a new one is made.
        if (outputFile != null) {
            deleteFile();
        }
        // For example, directory "/a" and format "wav" give "/a/recording<millis>.wav".
        filePath = directory + "/recording" + System.currentTimeMillis() + "." + format;
        File file = new File(filePath);
        if (SandboxFileHelper.isSandboxFile(file)) {
            outputFile = SandboxFile.fromFile(file);
        } else {
            outputFile = file;
        }
        frameIndex = 0;
        // chunkTask is built only if setFrameSize already ran with a positive value.
        if (frameSize > 0) {
            chunkTask = new Runnable() {
                @Override
                public void run() {
                    flushFrames(false);
                    // Reposts itself, so frames are flushed once every 1000 ms until
                    // removeCallbacks.
                    handler.postDelayed(this, 1000);
                }
            };
        }
        return outputFile;
    }

    /**
     * fileSize and emittedSize are snapshots, so bytes written during the loop wait for the next
     * tick. Example: frameSize 1024, frameIndex 2, fileSize 5000 gives emitted 2048 and
     * (5000-2048)/1024 = 2 full frames, leaving frameIndex at 4. On stop, the tail 5000-4096 = 904
     * bytes goes out as the last frame, which is empty if the file ends on a frame boundary.
     */
    public void flushFrames(boolean isStop) {
        long fileSize = this.outputFile.length();
        // 已发送的数据量，在循环开始前确定
        long emittedSize = (long) frameIndex * frameSize;
        if (fileSize >= frameSize + emittedSize) {
            for (int i = 0; i < (fileSize - emittedSize) / frameSize; i++) {
                emitFrame(frameSize, false);
            }
        }
        if (isStop) {
            emitFrame((int) (fileSize - (long) frameSize * frameIndex), true);
        }
    }

    /**
     * 发射每帧数据
     *
     * @param size        帧数据大小
     * @param isLastFrame 是否为最后一帧
     */
    public void emitFrame(int size, boolean isLastFrame) {
        // Seeks to the current frame's offset, then advances frameIndex; the data is
        // Base64-encoded without line breaks, and IO or JSON errors are only logged.
        try (RandomAccessFile raf = new RandomAccessFile(outputFile, "r")) {
            raf.seek((long) frameIndex++ * frameSize);
            byte[] buffer = new byte[size];
            raf.read(buffer);
            JSONObject object = new JSONObject();
            object.put("frameBuffer", Base64.encodeToString(buffer, Base64.NO_WRAP));
            object.put("isLastFrame", isLastFrame);
            triggerEvent("frameRecorded", object);
        } catch (IOException | JSONException e) {
            AscfTrace.e(TAG, "onChunkSizeReached -> onChunkSizeReached error, message: " + e.getMessage());
        }
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    public void setFrameSize(float frameSize) {
        // The argument is in kilobytes and is rounded to whole bytes, for example 1.5 gives 1536.
        this.frameSize = Math.round(frameSize * 1024);
    }

    /**
     * 触发事件的监听器
     *
     * @param state  事件状态
     * @param object 事件参数
     */
    public void triggerEvent(String state, JSONObject object) {
        try {
            CallbackListenerOption option = new CallbackListenerOption();
            // 设置callback可以调用多次以支持onStart与onStop等
            option.setKeepAlive(true);
            // A state with no registered name is looked up as null.
            appInstance.getAppService().callJsListenerWithObject(eventNames.get(state), object, option);
        } catch (AscfException e) {
            AscfTrace.e(TAG, "triggerEventListener -> triggerEventListener error, message: " + e.getMessage());
        }
    }

    /**
     * 获取音频媒体的时长
     */
    public long getAudioDuration(String filePath) {
        // For raw files the duration is bytes * 1000 / bytesPerSecond; for example, 16000 Hz mono
        // gives 32000 B/s, so 64000 bytes is 2000 ms. When the rate is still 0, or for encoded
        // files, MediaMetadataRetriever reads the duration in ms, and a missing value or any
        // exception gives 0.
        long bytesPerSecond = channelCount * sampleRate * 2L;
        if (isRawFormat && bytesPerSecond != 0) {
            return outputFile.length() * 1000 / bytesPerSecond;
        } else {
            try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
                retriever.setDataSource(filePath);
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (duration != null) {
                    return Long.parseLong(duration);
                } else {
                    return 0;
                }
            } catch (Exception e) {
                AscfTrace.e(TAG, "getAudioDuration", e);
                return 0;
            }
        }
    }

    /**
     * Writes the header sized from the PCM length, then copies the PCM behind it at offset 44,
     * swaps the temp file in for the original and rebuilds outputFile from filePath so the sandbox
     * wrapping matches; a failed delete or rename is logged.
     */
    private void convertToWav() throws IOException {
        // 创建临时文件名，用于保存转换后的WAV文件
        File tempFile = new File(outputFile.getCanonicalPath() + ".tmp");

        // 打开PCM文件和临时WAV文件的文件流
        try (FileChannel inputChannel = new FileInputStream(outputFile).getChannel();
            FileChannel outputChannel = new FileOutputStream(tempFile).getChannel()) {
            // 构建WAV文件头信息
            byte[] header = buildWavHeader(outputFile.length(), sampleRate, channelCount);

            // 将WAV文件头信息写入临时WAV文件
            outputChannel.write(ByteBuffer.wrap(header));

            // 流式输出PCM数据到WAV文件
            outputChannel.transferFrom(inputChannel, 44, inputChannel.size());
        }

        // 删除原始PCM文件，并将临时WAV文件重命名为原始文件名
        if (outputFile.delete()) {
            if (!tempFile.renameTo(outputFile)) {
                AscfTrace.e(TAG, "Failed to rename temporary file to original file name");
                return;
            }
            File file = new File(filePath);
            if (SandboxFileHelper.isSandboxFile(file)) {
                outputFile = SandboxFile.fromFile(file);
            } else {
                outputFile = file;
            }
        } else {
            AscfTrace.e(TAG, "Failed to delete original PCM file");
        }
    }

    /**
     * Builds the 44-byte little-endian header for 16-bit PCM: the RIFF size is 36 + data length,
     * the byte rate is rate * channels * 2 (44100 stereo gives 176400) and the block align is
     * channels * 2. Lengths keep only their low 32 bits.
     */
    public static byte[] buildWavHeader(long totalDataLen, int sampleRate, int channels) {
        int byteRate = sampleRate * channels * 2;
        byte[] header = new byte[44];
        writeString(header, 0, "RIFF");
        writeLong(header, 4, 36 + totalDataLen);
        writeString(header, 8, "WAVE");
        writeString(header, 12, "fmt ");
        writeLong(header, 16, 16); // Subchunk1Size
        writeShort(header, 20, (short) 1); // AudioFormat
        writeShort(header, 22, (short) channels);
        writeLong(header, 24, sampleRate);
        writeLong(header, 28, byteRate);
        writeShort(header, 32, (short) (channels * 2)); // BlockAlign
        writeShort(header, 34, (short) 16); // BitsPerSample
        writeString(header, 36, "data");
        writeLong(header, 40, totalDataLen);
        return header;
    }

    /**
     * Writes one byte per character, keeping the low 8 bits, which fits the ASCII chunk tags.
     */
    private static void writeString(byte[] dst, int pos, String s) {
        for (int i = 0; i < s.length(); i++) {
            dst[pos + i] = (byte) s.charAt(i);
        }
    }

    /**
     * Stores the low four bytes least significant first, for example 176400 = 0x0002B110 becomes
     * 10 B1 02 00.
     */
    private static void writeLong(byte[] dst, int pos, long value) {
        dst[pos] = (byte) (value & 0xff);
        dst[pos + 1] = (byte) ((value >> 8) & 0xff);
        dst[pos + 2] = (byte) ((value >> 16) & 0xff);
        dst[pos + 3] = (byte) ((value >> 24) & 0xff);
    }

    /**
     * Stores two bytes, least significant first.
     */
    private static void writeShort(byte[] dst, int pos, short value) {
        dst[pos] = (byte) (value & 0xff);
        dst[pos + 1] = (byte) ((value >> 8) & 0xff);
    }
}
