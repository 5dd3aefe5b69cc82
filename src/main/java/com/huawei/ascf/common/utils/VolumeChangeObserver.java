/*
 * Watches system volume-change broadcasts and reports the current music stream volume to a single
 * listener. register() attaches a receiver for the volume-changed action. Each matching broadcast
 * is routed back to this observer, which reads the volume and calls the listener. The receiver
 * holds the observer only weakly. unregister() detaches the receiver and drops the listener.
 * Broadcasts that arrive while no listener is set are ignored.
 */
package com.huawei.ascf.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import androidx.annotation.NonNull;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;

import java.lang.ref.WeakReference;

/**
 * VolumeChangeObserver
 */
public class VolumeChangeObserver {
    private static final String TAG = VolumeChangeObserver.class.getSimpleName();
    private final Context context;
    private final AudioManager audioManager;
    private VolumeBroadcastReceiver receiver;
    private VolumeChangeListener listener;
    /**
     * Makes unregister() a no-op before register() has been called or after an unregister has
     * succeeded.
     */
    private boolean registered = false;

    /**
     * VolumeChangeListener
     */
    public interface VolumeChangeListener {
        /**
         * onVolumeChanged
         *
         * @param volume
         */
        void onVolumeChanged(int volume);
    }

    public int getVolume() {
        // Returns -1 when no AudioManager was obtained, and the receiver then skips the
        // notification.
        return audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : -1;
    }

    public VolumeChangeListener getListener() {
        return listener;
    }

    public VolumeChangeObserver(@NonNull Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * registerReceiver
     */
    public void register() {
        receiver = new VolumeBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        context.registerReceiver(receiver, filter);
        registered = true;
    }

    /**
     * unregisterReceiver
     */
    public void unregister() {
        if (!registered) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
            // The listener and flag are cleared only when unregistering succeeds; if it throws,
            // both stay set and the failure is only logged.
            listener = null;
            registered = false;
        } catch (Exception ex) {
            AscfTrace.e(TAG, "unregisterReceiver occurred exception");
        }


    }

    /**
     * setVolumeChangeListener
     *
     * @param listener
     */
    public void setListener(VolumeChangeListener listener) {
        this.listener = listener;
    }



    private static class VolumeBroadcastReceiver extends SafeBroadcastReceiver {
        /**
         * Held weakly so a registered receiver does not keep the observer alive; once the observer
         * is collected, broadcasts are dropped.
         */
        private final WeakReference<VolumeChangeObserver> observerRef;

        public VolumeBroadcastReceiver(VolumeChangeObserver delegate) {
            this.observerRef = new WeakReference(delegate);
        }

        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
                int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
                // Only music-stream changes pass; a broadcast without the stream extra reads -1
                // and is ignored.
                if (streamType == AudioManager.STREAM_MUSIC) {
                    VolumeChangeObserver delegate = (VolumeChangeObserver)this.observerRef.get();
                    if (delegate == null) {
                        return;
                    }

                    VolumeChangeListener listener = delegate.getListener();
                    if (listener == null) {
                        return;
                    }

                    int volume = delegate.getVolume();
                    if (volume < 0) {
                        return;
                    }

                    listener.onVolumeChanged(volume);
                }
            }

        }
    }
}
