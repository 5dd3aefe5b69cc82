package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks whether the microphone is in use: each recorder (MediaRecorder or AudioRecord) between its
 * start and stop, and the voice recognizer while it listens. The menu's status icons and the
 * record modules listen for the change between idle and recording, as with CameraStateMonitor.
 */
public class AudioFocusController {
    public static final AudioFocusController INSTANCE = new AudioFocusController();

    private final List<Object> recorders = new ArrayList<>();

    private final List<MenuStateListener> listeners = new CopyOnWriteArrayList<>();

    private boolean voiceRecording;

    private boolean recording;

    public static AudioFocusController getInstance() {
        return INSTANCE;
    }

    public void onRecordStart(Object recorder) {
        if (recorder == null) {
            return;
        }
        synchronized (recorders) {
            if (!recorders.contains(recorder)) {
                recorders.add(recorder);
            }
            notifyRecordingChanged();
        }
    }

    public void onRecordStop(Object recorder) {
        synchronized (recorders) {
            if (recorders.remove(recorder)) {
                notifyRecordingChanged();
            }
        }
    }

    public void recordStart(Object recorder) {
        onRecordStart(recorder);
    }

    public void recordEnd(Object recorder) {
        onRecordStop(recorder);
    }

    /**
     * The voice recognizer records without a recorder object of its own.
     */
    public void setRecordingState(boolean isRecording) {
        synchronized (recorders) {
            voiceRecording = isRecording;
            notifyRecordingChanged();
        }
    }

    public boolean isRecording() {
        synchronized (recorders) {
            return voiceRecording || !recorders.isEmpty();
        }
    }

    /**
     * Listeners hear only the change between idle and recording; a second recorder does not notify.
     */
    private void notifyRecordingChanged() {
        boolean newRecording = isRecording();
        if (newRecording != recording) {
            recording = newRecording;
            for (MenuStateListener listener : listeners) {
                listener.recording(newRecording);
            }
        }
    }

    public void addListener(MenuStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MenuStateListener listener) {
        listeners.remove(listener);
    }

    public interface MenuStateListener {
        void recording(boolean isRecording);
    }
}
