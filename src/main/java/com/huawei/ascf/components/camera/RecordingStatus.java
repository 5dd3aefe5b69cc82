/*
 * Process-wide singleton that tracks whether anything is recording. Recording counts as true while
 * at least one holder is registered, and listeners are called only when that state flips.
 */
package com.huawei.ascf.components.camera;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecordingStatus {
    public static final RecordingStatus instance = new RecordingStatus();

    private final List<Object> holders = new ArrayList<>(1);
    private final List<IRecordingListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * 录音状态
     */
    private boolean recording;

    private RecordingStatus() {

    }

    /**
     * 清楚需要Holder
     *
     * @param holder 需要删除的对象持有者
     */
    public void removeHolder(Object holder) {
        synchronized (holders) {
            holders.remove(holder);
            notifyIfChanged();
        }
    }

    /**
     * 是否有持有者
     *
     * @return 是否录音
     */
    public boolean hasHolders() {
        synchronized (holders) {
            return !holders.isEmpty();
        }
    }

    /**
     * 添加持有者
     *
     * @param holder holder
     */
    public void addHolder(Object holder) {
        synchronized (holders) {
            // Duplicate holders are ignored, so a single removeHolder releases a holder no matter
            // how often it was added.
            if (!holders.contains(holder)) {
                holders.add(holder);
                notifyIfChanged();
            }
        }
    }

    /**
     * 录音状态变化时通知监听者
     */
    private void notifyIfChanged() {
        // Always runs inside the holders lock, so listener callbacks happen while that lock is
        // held.
        boolean recording = hasHolders();
        if (recording != this.recording) {
            for (IRecordingListener listener : this.listeners) {
                if (listener != null) {
                    listener.onRecordingChanged(recording);
                }
            }
            this.recording = recording;
        }
    }

    public interface IRecordingListener {
        void onRecordingChanged(boolean recording);
    }
}
