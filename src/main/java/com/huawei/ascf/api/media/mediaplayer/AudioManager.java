/*
 * Plays the audio of video decoders, with one AudioTrack and one feeder thread per source id.
 * addSource registers the decoder, creates a 44.1 kHz stereo 16-bit streaming track and starts a
 * thread that pulls decoded frames and writes them into the track; play and stopTrack then start
 * and stop that track. The three maps all use the source id as key, and removeSource tears an id
 * down in order: stop the track, stop the thread, then release the track. One lock guards
 * registration, removal and the current id.
 */
package com.huawei.ascf.api.media.mediaplayer;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import com.huawei.ascf.api.media.videodecoder.FrameAudioDataEntity;
import com.huawei.ascf.api.media.videodecoder.VideoDecoder;
import com.huawei.ascf.common.trace.AscfTrace;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 媒体音频播放器模块
 *
 */
public class AudioManager {
    /**
     * Guards add, remove, releaseAll and updates of currentAudioId; the maps are concurrent, so
     * lookups in play and stopTrack take no lock.
     */
    private final Object lock = new Object(); // 全局锁

    private final Map<String, VideoDecoder> decoders = new ConcurrentHashMap<>();

    private final Map<String, AudioTrack> audioTracks = new ConcurrentHashMap<>();

    private final Map<String, Thread> playThreads = new ConcurrentHashMap<>();

    /**
     * Last source added or started; cleared when that source is removed.
     */
    private String currentAudioId = null; // 当前播放的音频 ID

    private void stopThread(String id) {
        Thread thread = playThreads.get(id);
        if (thread != null) {
            // feedAudio breaks on InterruptedException, so the interrupt ends the feeder at its
            // next sleep; the join waits at most one second, after which removal goes on
            // regardless.
            thread.interrupt(); // 使用 interrupt 停止线程
            try {
                thread.join(1000); // 等待线程结束，最多等待 1 秒
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt(); // 恢复中断状态
            }
        }
    }

    /**
     * 移除音频源
     *
     * @param id 音频源唯一标识符
     */
    public void removeSource(String id) {
        if (id == null || id.isEmpty()) {
            return;
        }
        synchronized (lock) {
            // The track is stopped and its thread joined before the track is released, so unless
            // the one-second join times out the feeder is no longer writing when release runs.
            stopTrack(id);
            stopThread(id);
            // 移除资源
            decoders.remove(id);
            AudioTrack removedTrack = audioTracks.remove(id);
            if (removedTrack != null) {
                removedTrack.release();
            }
            // The thread entry is removed only after the join, and feedAudio's loop also ends once
            // its lookup of the id finds nothing.
            playThreads.remove(id);
            // 如果当前播放的音频被移除，清空 currentAudioId
            if (currentAudioId != null && currentAudioId.equals(id)) {
                currentAudioId = null;
            }
        }
    }

    public boolean stopTrack(String id) {
        AudioTrack audioTrack = audioTracks.get(id);
        if (audioTrack != null) {
            try {
                // Only a playing track counts: a paused or stopped track returns false, as does an
                // unknown id.
                if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    audioTrack.stop();
                    return true;
                }
            } catch (IllegalStateException e) {
                AscfTrace.e("AudioManager", "IllegalStateException when stopping audio: " + e.getMessage());
            }
        }
        return false;
    }

    public boolean addSource(String id, VideoDecoder decoder) {
        if (id == null || id.isEmpty() || decoder == null) {
            AscfTrace.e("AudioManager", "Invalid input: id=" + id + ", decoder=" + decoder);
            return false;
        }

        synchronized (lock) {
            // 避免重复添加
            if (decoders.containsKey(id)) {
                AscfTrace.w("AudioManager", "Audio source already exists for id: " + id);
                return false;
            }
            decoders.put(id, decoder);
            // Adding makes the new source current; startPlayback creates the track but does not
            // start output, which waits for play.
            currentAudioId = id;
            // 初始化 AudioTrack
            startPlayback(id, decoder);
            return true;
        }
    }

    private void startPlayback(String id, VideoDecoder decoder) {
        int sampleRate = 44100; // 示例采样率
        int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        // With these settings each sample frame takes 4 bytes; the minimum buffer size reported
        // for them is used directly as the track buffer.
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);

        AudioTrack audioTrack = new AudioTrack(
                new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build(),
                new AudioFormat.Builder()
                        .setSampleRate(sampleRate)
                        .setChannelMask(channelConfig)
                        .setEncoding(audioFormat)
                        .build(),
                bufferSize,
                AudioTrack.MODE_STREAM,
                android.media.AudioManager.AUDIO_SESSION_ID_GENERATE);

        // 将 AudioTrack 放入 Map 中
        audioTracks.put(id, audioTrack);

        // 启动新的播放线程
        Thread thread = new Thread(() -> feedAudio(id, decoder, audioTrack));
        playThreads.put(id, thread);
        thread.start();
    }

    public boolean play(String sourceId) {
        AudioTrack track = audioTracks.get(sourceId);
        // A track whose construction did not initialise is reported as a failure instead of
        // throwing.
        if (track != null && track.getState() == AudioTrack.STATE_INITIALIZED) {
            try {
                track.play();
                synchronized (lock) {
                    currentAudioId = sourceId; // 更新当前播放音频 ID
                }
                AscfTrace.d("AudioManager", "AudioPlay: started for id: " + sourceId);
                return true;
            } catch (IllegalStateException e) {
                AscfTrace.e("AudioManager", "Failed to play audio: " + e.getMessage());
                return false;
            }
        } else {
            AscfTrace.e("AudioManager", "AudioTrack not initialized for id: " + sourceId);
            return false;
        }
    }

    public void releaseAll() {
        synchronized (lock) {
            // 停止并释放所有播放线程和资源
            for (String id : decoders.keySet()) {
                // removeSource takes the same lock again, which Java monitors allow, and
                // ConcurrentHashMap's key view tolerates removal during iteration.
                removeSource(id);
            }
            decoders.clear();
            audioTracks.clear();
            playThreads.clear();
            currentAudioId = null;
        }
    }

    private void feedAudio(String audioId, VideoDecoder decoder, AudioTrack audioTrack) {
        // 从解码器获取音频数据并写入 AudioTrack
        for (Thread playThread = playThreads.get(audioId); playThread != null && playThread.isAlive(); playThread = playThreads.get(audioId)) { // 播放线程仍登记且存活时继续
            FrameAudioDataEntity audioFrame = decoder.nextAudioFrame(); // 获取解码后的音频帧
            if (audioFrame != null) {
                byte[] audioData = audioFrame.getData(); // 获取音频数据
                if (audioData != null && audioData.length > 0) {
                    audioTrack.write(audioData, 0, audioData.length); // 写入 AudioTrack
                }
            } else {
                // A null frame is logged and polled again after the sleep, so a decoder with no
                // data keeps the thread waking every 10 ms.
                AscfTrace.w("AudioManager", "audioFrame is null");
            }
            try {
                // The 10 ms pause limits the loop to at most about 100 frames per second.
                Thread.sleep(10); // 控制发送频率
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt(); // 恢复中断状态
                break; // 退出循环
            }
        }

    }
}
