/*
 * Keeps media3 players keyed by id and drives them from system audio focus. Clients bind, receive
 * a VideoBind, and use it to register players and per-player background-playback requests. Focus
 * is requested only after at least one id has asked for background playback, through onCreate,
 * onStartCommand or setRequestBackgroundPlayback. On gain, players resume or get their saved
 * volumes back; a permanent loss pauses them all; a transient loss mutes the playing ones, saving
 * their volumes in volumeMap, and also pauses them when the host is not in the foreground. The
 * maps and flags are shared by the binder calls and the focus listener.
 */
package com.huawei.ascf.api.media.service;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;

import androidx.media3.common.Player;

import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.secure.android.common.activity.SafeService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 视频后台播放服务，根据音频焦点变化控制播放器的播放、暂停与音量
 */
@KeepNotProguard
public class VideoBackgroundAudioService extends SafeService {
    private static final String TAG = "VideoBackgroundAudioService";
    /**
     * Players registered through VideoBind, keyed by player id; every focus event acts on all
     * entries.
     */
    private final ConcurrentHashMap<String, Player> playerMap = new ConcurrentHashMap<>();
    /**
     * Volume each playing player had just before setMute set it to 0, keyed by player id;
     * restoreVolume consumes the entries.
     */
    private final ConcurrentHashMap<String, Number> volumeMap = new ConcurrentHashMap<>();
    /**
     * Per-player background-playback requests; focus is requested only while at least one value is
     * true.
     */
    private final ConcurrentHashMap<String, Boolean>
        isRequestBackgroundPlaybackMap = new ConcurrentHashMap<>();
    /**
     * Set once focus is requested and cleared on permanent loss or release, so onStartCommand and
     * setRequestBackgroundPlayback request focus again only while it is false.
     */
    private boolean isAudioFocus = false;
    /**
     * True after a transient loss muted players; the next gain then restores volumes instead of
     * calling play.
     */
    private boolean isSilentMode = false;
    private AudioManager audioManager;
    private MyAudioFocusChangeListener audioFocusChangeListener;
    /**
     * Changed only through VideoBind.setForeground; when false, a transient loss also pauses
     * players.
     */
    private boolean isForeground = true;

    /**
     * Obtains the AudioManager lazily, then requests AUDIOFOCUS_GAIN on the music stream only if
     * some player has requested background playback; with an empty request map anyMatch is false
     * and no request is made. The listener is created once and kept in a field, so the later
     * abandonAudioFocus in releasePlayer receives the same instance.
     */
    private void initAudioManager() {
        if (audioManager == null && getSystemService(AUDIO_SERVICE) instanceof AudioManager) {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }
        boolean anyMatch = isRequestBackgroundPlaybackMap.values().stream().anyMatch(val -> val);
        if (audioManager != null && anyMatch) {
            // 监听音频焦点变化
            if (audioFocusChangeListener == null) {
                audioFocusChangeListener = new MyAudioFocusChangeListener();
            }
            audioManager.requestAudioFocus(audioFocusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            isAudioFocus = true;
        }
    }

    /**
     * Pauses each registered player that is currently playing and reports command 1 as available;
     * idle players are skipped.
     */
    private void pause() {
        for (Player player : playerMap.values()) {
            if (player == null || !player.isPlaying()) {
                continue;
            }
            if (player.isCommandAvailable(1)) {
                player.pause();
            }
        }
    }

    /**
     * Mirrors pause: starts each player that is not playing, again only when command 1 is
     * available.
     */
    private void play() {
        for (Player player : playerMap.values()) {
            if (player == null || player.isPlaying()) {
                continue;
            }
            if (player.isCommandAvailable(1)) {
                player.play();
            }
        }
    }

    /**
     * 释放内存
     */
    private void releasePlayer() {
        // Guarded by audioManager, so if no AudioManager was ever obtained the players stay
        // registered after release.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusChangeListener);
            audioManager = null;
            audioFocusChangeListener = null;
            playerMap.clear();
            isAudioFocus = false;
        }
        AscfTrace.i(TAG, "releasePlayer ok");
    }

    /**
     * Writes each saved volume back and drops its entry; entries whose player is no longer
     * registered, or lacks command 24, stay in volumeMap for a later gain. Removing entries while
     * iterating is allowed because ConcurrentHashMap iterators are weakly consistent.
     */
    private void restoreVolume() {
        for (Map.Entry<String, Number> entry : volumeMap.entrySet()) {
            Number volume = entry.getValue();
            String playerId = entry.getKey();
            if (volume == null) {
                continue;
            }
            Player player = playerMap.get(playerId);
            if (player != null && player.isCommandAvailable(24)) {
                // The entry is removed from the map before the saved volume is applied.
                volumeMap.remove(playerId);
                player.setVolume(volume.floatValue());
            }
        }
    }

    /**
     * Example: two players, one playing at volume 0.8 and one paused. Only the first has 0.8 saved
     * under its id and its volume set to 0; the paused one is untouched.
     */
    private void setMute() {
        for (Map.Entry<String, Player> entry : playerMap.entrySet()) {
            Player player = entry.getValue();
            String playerId = entry.getKey();
            if (player == null || !player.isPlaying()) {
                continue;
            }
            if (player.isCommandAvailable(24)) {
                volumeMap.put(playerId, player.getVolume());
                player.setVolume(0);
            }
        }
        // Outside the foreground the muted players are also paused. The next gain sees
        // isSilentMode and only restores their volumes, so it does not call play for them.
        if (!isForeground) {
            pause();
        }
        // Set even when no player was playing, so the next gain goes through restoreVolume rather
        // than play.
        isSilentMode = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new VideoBind, and all of them act on this service's shared maps and
        // flags.
        return new VideoBind();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // No binder exists yet at creation, so the request map is empty and this call only obtains
        // the AudioManager.
        initAudioManager();
        AscfTrace.i(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Abandons focus and clears the players so the listener no longer acts on them.
        releasePlayer();
        AscfTrace.d(TAG, "Service destroyed");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AscfTrace.i(TAG, "onStartCommand");
        // Focus is requested again only when not held, for example after a permanent loss cleared
        // isAudioFocus.
        if (!isAudioFocus) {
            initAudioManager();
        }
        // With START_NOT_STICKY the system does not recreate the service after killing it unless
        // start intents are pending.
        return START_NOT_STICKY;
    }

    /**
     * 服务绑定对象，用于管理播放器及后台播放状态
     */
    public class VideoBind extends Binder {
        /**
         * 存储播放对象
         *
         * @param playerId playerId
         * @param player   player
         */
        public void setPlayer(String playerId, Player player) {
            // Replaces any player already stored under the same id; registering a player does not
            // request focus by itself.
            playerMap.put(playerId, player);
            AscfTrace.i(TAG, "setPlayer ok");
        }

        /**
         * 删除播放对象
         *
         * @param playerId playerId
         */
        public void removePlayer(String playerId) {
            // The player's saved volume and background request stay in their maps.
            playerMap.remove(playerId);
            AscfTrace.i(TAG, "removePlayer ok");
        }

        public void setForeground(boolean isForeground) {
            // Only records the flag; it takes effect at the next transient focus loss, inside
            // setMute.
            if (VideoBackgroundAudioService.this.isForeground == isForeground) {
                return;
            }
            VideoBackgroundAudioService.this.isForeground = isForeground;
            AscfTrace.i(TAG, "setIsForeground ok");
        }

        public void setRequestBackgroundPlayback(String playerId, boolean state) {
            isRequestBackgroundPlaybackMap.put(playerId, state);
            AscfTrace.i(TAG, "setIsRequestBackgroundPlayback ok");
            // Focus is requested only when this call sets the flag to true while some registered
            // player is playing and focus is not held; setting it to false never abandons focus.
            if (playerMap.values().stream().anyMatch(Player::isPlaying) && state) {
                if (!isAudioFocus) {
                    initAudioManager();
                }
            }
        }

        public boolean isRequestBackgroundPlayback(String playerId) {
            // An id with no entry maps to null, which reads as false.
            return Boolean.TRUE.equals(isRequestBackgroundPlaybackMap.get(playerId));
        }

        public boolean hasNoPlayers() {
            // True when no player is registered, including after releasePlayer cleared the map.
            return playerMap.isEmpty();
        }
    }

    /**
     * AudioFocus改变监听器
     */
    private class MyAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // With no registered players every focus event is ignored, including a permanent loss,
            // so isAudioFocus keeps its value.
            if (playerMap.isEmpty()) {
                return;
            }
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // 获得焦点时的处理
                    AscfTrace.d(TAG, "onAudioFocusChange: AUDIOFOCUS_GAIN");
                    if (isSilentMode) {
                        restoreVolume();
                        isSilentMode = false;
                    } else {
                        play();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    // 失去焦点时的处理
                    AscfTrace.d(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS");
                    pause();
                    // Cleared so a later onStartCommand or background request asks for focus
                    // again.
                    isAudioFocus = false;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // 暂时失去焦点
                    AscfTrace.d(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT");
                    setMute();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // 允许降低音量的暂时失去焦点
                    AscfTrace.d(
                        TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    // Ducking is handled like a full transient loss: the volume goes to 0 rather
                    // than being lowered.
                    setMute();
                    break;
                default:
                    break;
            }
        }
    }
}
