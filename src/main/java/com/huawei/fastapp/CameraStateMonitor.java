/*
 * Tracks which ids are taking photos and which are recording video, and tells registered listeners
 * when either activity switches between idle and active. Sources are added or removed by id under
 * a lock on their own list. A change to a list re-derives the busy flag from whether the list is
 * empty, and listeners fire only when that flag differs from the last reported value. Listeners
 * are called while the id list's lock is held, so a listener that blocks delays other add and
 * remove calls on that list.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * 摄像头状态监听器
 *
 */
public class CameraStateMonitor {

    /**
     * Shared instance; getInstance returns this same object.
     */
    public static final CameraStateMonitor INSTANCE = new CameraStateMonitor();

    public static CameraStateMonitor getInstance() {
        return INSTANCE;
    }

    public final List<Integer> cameraIds = new ArrayList<>();
    public final List<TakingPhotoListener> takingPhotoListeners = new CopyOnWriteArrayList<>();
    /**
     * Last state sent to listeners, compared with the recomputed state so repeat notifications are
     * suppressed.
     */
    public boolean takingPhoto;

    public final void notifyTakingPhotoChanged() {
        boolean newTakingPhoto = isTakingPhoto();
        // Example: ids go from [] to [3] to [3, 5]; only the first add flips false to true and
        // notifies, the second finds true equal to true and stays silent.
        if (newTakingPhoto != takingPhoto) {
            for (TakingPhotoListener listener : takingPhotoListeners) {
                if (listener != null) {
                    listener.takingPhoto(newTakingPhoto);
                }
            }
            takingPhoto = newTakingPhoto;
        }
    }

    public boolean isTakingPhoto() {
        synchronized (cameraIds) {
            return !cameraIds.isEmpty();
        }
    }

    public void removeCameraSource(int id) {
        synchronized (cameraIds) {
            if (cameraIds.contains(id)) {
                // The Integer cast selects remove(Object), so the value id is dropped rather than
                // the element at index id.
                cameraIds.remove((Integer) id);
                notifyTakingPhotoChanged();
            }
        }
    }

    public void addCameraSource(int id) {
        synchronized (cameraIds) {
            if (!cameraIds.contains(id)) {
                cameraIds.add(id);
                notifyTakingPhotoChanged();
            }
        }
    }

    public interface TakingPhotoListener {
        void takingPhoto(boolean takingPhoto);
    }

    public void addTakingPhotoListener(@NotNull TakingPhotoListener listener) {
        // The contains check keeps a listener from being registered twice, so it is told once per
        // change.
        if (!takingPhotoListeners.contains(listener)) {
            takingPhotoListeners.add(listener);
        }
    }

    public void removeTakingPhotoListener(@NotNull TakingPhotoListener listener) {
        takingPhotoListeners.remove(listener);
    }

    /**
     * Video state mirrors the photo state with its own id list, flag, lock and listeners, so the
     * two never affect each other.
     */
    public final List<Integer> videoIds = new ArrayList<>();
    public final List<RecordVideoListener> recordVideoListeners = new CopyOnWriteArrayList<>();
    public boolean recordingVideo;

    public final void notifyRecordVideoChanged() {
        boolean newRecordingVideo = isRecordingVideo();
        if (newRecordingVideo != recordingVideo) {
            for (RecordVideoListener listener : recordVideoListeners) {
                if (listener != null) {
                    listener.recordVideo(newRecordingVideo);
                }
            }
            recordingVideo = newRecordingVideo;
        }
    }

    public boolean isRecordingVideo() {
        synchronized (videoIds) {
            return !videoIds.isEmpty();
        }
    }

    public void removeVideoSource(int id) {
        synchronized (videoIds) {
            if (videoIds.contains(id)) {
                videoIds.remove((Integer) id);
                notifyRecordVideoChanged();
            }
        }
    }

    public void addVideoSource(int id) {
        synchronized (videoIds) {
            if (!videoIds.contains(id)) {

                videoIds.add(id);

                notifyRecordVideoChanged();
            }
        }
    }

    public interface RecordVideoListener {
        void recordVideo(boolean recordingVideo);
    }

    public void addRecordVideoListener(@NotNull RecordVideoListener listener) {
        if (!recordVideoListeners.contains(listener)) {
            recordVideoListeners.add(listener);
        }
    }

    public void removeRecordVideoListener(@NotNull RecordVideoListener listener) {
        recordVideoListeners.remove(listener);
    }

}
