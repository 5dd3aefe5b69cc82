/*
 * Tracks the MediaRecorder objects in use and tells listeners when the process moves between
 * recording and not recording. addRecorder and removeRecorder change the recorder list under its
 * lock, then call notifyRecordingChanged. That method compares the current state with the last
 * state reported and calls every listener only when it changes.
 */
package com.huawei.fastapp.runtime;

import android.media.MediaRecorder;

import java.util.ArrayList;
import java.util.List;

/**
 * Check if a fastapp is recording audio.
 */
public class RecordingMonitor {

    public static final RecordingMonitor INSTANCE = new RecordingMonitor();

    private final List<MediaRecorder> recorders = new ArrayList<>(1);

    private final List<RecordingListener> listeners = new ArrayList<>(1);

    private boolean recording;

    private RecordingMonitor() {
    }

    public void addListener(RecordingListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(RecordingListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public boolean isRecording() {
        synchronized (recorders) {
            return !recorders.isEmpty();
        }
    }

    public void addRecorder(MediaRecorder recorder) {
        synchronized (recorders) {
            // A recorder already in the list is ignored, so it counts once.
            if (!recorders.contains(recorder)) {
                recorders.add(recorder);
                notifyRecordingChanged();
            }
        }
    }

    public void removeRecorder(MediaRecorder recorder) {
        synchronized (recorders) {
            recorders.remove(recorder);
            notifyRecordingChanged();
        }
    }

    private void notifyRecordingChanged() {
        boolean curr = isRecording();
        // Example: adding r1 then r2 reports true once, removing r1 reports nothing, and removing
        // r2 reports false.
        if (curr != recording) {
            synchronized (listeners) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onRecordingChanged(curr);
                }
                // Set after the loop, so the next call compares against the state just reported.
                recording = curr;
            }
        }
    }

    public interface RecordingListener {
        void onRecordingChanged(boolean recording);
    }
}
