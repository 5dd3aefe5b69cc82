package com.huawei.fastapp.webapp.module.audio.backgroundaudioservice;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.webapp.module.audio.AudioListener;
import com.huawei.fastapp.webapp.module.audio.MediaPlayerHelper;
import com.huawei.quickapp.framework.QASDKInstance;

/**
 * background audio playback service
 */
public class BackgroundAudio extends Service {
    public static final String TAG = "BackgroundAudio";

    /**
     * Holds the source last given to playSource. Null means the next playSource is treated as a
     * first play.
     */
    public String currentPath = null;
    public MediaPlayerHelper playerHelper = null;
    public StopServiceListener stopListener;

    /**
     * Listener notified when the service is stopped by the cancel action
     */
    public interface StopServiceListener {
        /**
         * Stop service
         */
        void onServiceStop();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new AudioBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onStartCommand repeats this lazy creation because the cancel action sets playerHelper to
        // null. Global mute is cleared whenever a new helper is made.
        if (playerHelper == null) {
            playerHelper = new MediaPlayerHelper(this);
            MediaPlayerHelper.setGlobalMute(false);
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order is stop, release, cancel the notification, then drop the helper. Binder
        // calls check for null, so afterwards they return 0 or false.
        this.stopForeground(true);
        if (playerHelper != null) {
            playerHelper.stop();
            playerHelper.release();
            playerHelper.cancelNotification();
            playerHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        if (playerHelper == null) {
            playerHelper = new MediaPlayerHelper(this);
            MediaPlayerHelper.setGlobalMute(false);
        }
        if (intent != null) {
            // Intents carrying the test extra are ignored. Intents without an action do nothing
            // beyond creating the helper.
            if (!SystemUtils3.hasTestExtra(intent) && (intent.getAction() != null)) {
                String action = intent.getAction();
                switch (action) {
                    case "fastapp.module.audio.ACTION_MEDIA_PLAY_PAUSE":
                        playerHelper.togglePlayPause();
                        break;
                    case "fastapp.module.audio.ACTION_MEDIA_PREVIOUS":
                        playerHelper.previous();
                        break;
                    case "fastapp.module.audio.ACTION_MEDIA_NEXT":
                        playerHelper.next();
                        break;
                    case "fastapp.module.audio.ACTION_MEDIA_PAUSE":
                        playerHelper.pause(false);
                        break;
                    // Tears down like onDestroy, but without stop(), as release() already sends the
                    // stop notification, and notifies the stop listener before stopSelf. The
                    // listener is notified only if one has been set.
                    case "fastapp.module.audio.ACTION_MEDIA_CANCEL":
                        playerHelper.release();
                        playerHelper.cancelNotification();
                        playerHelper = null;
                        if (stopListener != null) {
                            stopListener.onServiceStop();
                        }
                        this.stopSelf();
                        break;
                    default:
                        break;
                }
            }
        }
        // The system will not recreate this service by itself after killing it.
        return START_NOT_STICKY;
    }

    /**
     * set stop service listener
     *
     * @param stopListener stopServiceListener
     */
    public void setStopServiceListener(StopServiceListener stopListener) {
        this.stopListener = stopListener;
    }

    /**
     * Binder giving clients control over the playback of this service.
     */
    public class AudioBinder extends Binder {
        /**
         * Set by pauseByUser and cleared by resume. The progress timer is restarted only while
         * this is true.
         */
        public boolean pausedByUser = false;

        /**
         * Get the buffered position from the player
         *
         * @return buffered position, 0 without a player
         */
        public int getDuration() {
            return playerHelper == null ? 0 : playerHelper.getBufferedPosition();
        }

        /**
         * Get the current playback location
         *
         * @return Current playback location, 0 without a player
         */
        public int getCurrentPosition() {
            return playerHelper == null ? 0 : playerHelper.getCurrentPosition();
        }

        /**
         * Get the media duration from the player
         *
         * @return Media duration, 0 without a player
         */
        public int getBufferedPosition() {
            return playerHelper == null ? 0 : playerHelper.getDuration();
        }

        public boolean isPaused(){
            return playerHelper == null ? false : playerHelper.isPausing();
        }

        /**
         * Get the playback state
         *
         * @return Playing state : true, pause : false
         */
        public boolean isPlaying() {
            return playerHelper != null && playerHelper.isPlaying();
        }

        /**
         * pause the music
         */
        public void pause() {
            if (playerHelper != null) {
                playerHelper.pause(true);
            }
        }

        /**
         * start play
         */
        public void play() {
            if (playerHelper != null) {
                playerHelper.resume();
            }
        }

        /**
         * Restart the progress timer if playback was paused by the user
         */
        public void resume() {
            // Without a prior pauseByUser this is a no-op, so repeated calls do not restart the
            // timer again.
            if (!pausedByUser) {
                return;
            }
            pausedByUser = false;
            if (playerHelper != null) {
                playerHelper.startProgressTimer();
            }
        }

        /**
         * seek to position
         *
         * @param position the position to seek
         */
        public void seekTo(int position) {
            if (playerHelper != null) {
                playerHelper.seekTo(position);
            }
        }

        /**
         * Set the music title
         *
         * @param title Music title
         */
        public void setTitle(String title) {
            if ((playerHelper != null) && (title != null)) {
                playerHelper.setArtist(title);
            }
        }

        /**
         * set the music author
         * @param artist Music author
         */
        public void setArtist(String artist) {
            if ((playerHelper != null) && (artist != null)) {
                playerHelper.setImageUrl(artist);
            }
        }

        /**
         * set the album photo url
         *
         * @param album Album photo url
         */
        public void setAlbum(String album) {
            if ((playerHelper != null) && (album != null)) {
                playerHelper.setAlbum(album);
            }
        }

        public void attachInstance(QASDKInstance instance) {
        }

        /**
         * listen to the audio of the event
         *
         * @param listener audio listener
         */
        public void setAudioListener(AudioListener listener) {
            if (playerHelper != null) {
                playerHelper.setPlayerCallback(listener);
            }
        }

        /**
         * Pass a time in seconds to the player in milliseconds
         *
         * @param time time in seconds
         */
        public void setTimerSeconds(int time) {
            if (playerHelper == null) {
                return;
            }
            // Example: 90 seconds gives 90000 ms. Values above 2147483 overflow int.
            playerHelper.setSeekPosition(time * 1000);
        }

        /**
         * A callback for service stop.
         *
         * @param listener Listener to send out events
         */
        public void setStopServiceListener2(StopServiceListener listener) {
            setStopServiceListener(listener);
        }

        /**
         * set play mode
         * @param mode play mode
         */
        public void setMode(String mode) {
            if ((playerHelper != null) && (mode != null)) {
                playerHelper.setTitle(mode);
            }
        }

        /**
         * play a audio source
         *
         * @param src url or path
         */
        public void playSource(String src) {
            // A null src or a missing helper does nothing. A src equal to currentPath only
            // resumes.
            if ((playerHelper != null)) {
                if ((src != null)) {
                    // Start playing a different path
                    if (currentPath != null && !currentPath.equals(src)) {
                        playerHelper.stop();
                        currentPath = src;
                        playerHelper.setSource(src);
                        playerHelper.resume();
                        return;
                    }

                    // first play
                    if (currentPath == null) {
                        currentPath = src;
                        playerHelper.setSource(src);
                        playerHelper.resume();
                    }
                    playerHelper.resume();
                }

            }
        }

        /**
         * Stop playback and clear the current path
         */
        public void stopAndClear() {
            // Cleared even without a helper, so the next playSource sets the source afresh.
            currentPath = null;
            if (playerHelper != null) {
                playerHelper.stop();
            }
        }

        /**
         * pause by user, cancel the player's timers
         */
        public void pauseByUser() {
            // The flag is set even without a helper, so a later resume still clears it.
            pausedByUser = true;
            if (playerHelper != null) {
                playerHelper.cancelTimers();
            }
        }
    }
}
