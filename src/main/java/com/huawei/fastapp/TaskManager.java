/*
 * Process-wide registry of AgdConnectionListener tasks in a plain HashMap keyed by each task's
 * hashCode. dispatchTask registers the task, then either asks AgdConnectManager to connect with it
 * or, if already connected, calls onCancel on it. removeTask and clearTasks drop entries.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.Nullable;

import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.GEPLog;

import java.util.HashMap;
import java.util.Map;

public class TaskManager {

    public final Map<Integer, AgdConnectionListener> tasks = new HashMap<>();

    public static TaskManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns null both for an unknown key and for a key stored with a null listener.
     */
    @Nullable
    public AgdConnectionListener getTask(int hashCode) {
        if (!tasks.containsKey(hashCode)) {
            GEPLog.w("BridgeMap", "key don't contain");
            return null;
        }

        return tasks.get(hashCode);
    }

    public void clearTasks() {
        tasks.clear();
    }

    /**
     * The first registration wins: an existing key is logged and left unchanged, and a null
     * listener can be stored.
     */
    public void addTask(int hashCode, @Nullable AgdConnectionListener agdTask) {
        if (tasks.containsKey(hashCode)) {
            GEPLog.w("BridgeMap", "key is already exited");
            return;
        }

        tasks.put(hashCode, agdTask);
    }

    public static class InstanceHolder {
        public static final TaskManager INSTANCE = new TaskManager();
    }

    public void submitTask(AgdConnectionListener agdTask) {
        dispatchTask(agdTask, ApplicationContextHolder.getInstance().getAppContext());
    }

    public void dispatchTask(AgdConnectionListener agdTask, Context context) {
        if (agdTask == null) {
            GEPLog.w("AgdTaskManager", "task is null");
            return;
        }

        // The task is registered before the connection attempt. A different task with the same
        // hash code does not replace the registered one.
        addTask(agdTask.hashCode(), agdTask);

        // Only a disconnected manager starts a connection with the task. When a connection already
        // exists, the task gets onCancel, and it stays registered.
        if (!AgdConnectManager.getInstance().isConnected()) {
            AgdConnectManager.getInstance().connectInternal(agdTask, context);
        } else {
            agdTask.onCancel();
        }
    }

    /**
     * A missing key is a no-op.
     */
    public void removeTask(int hashCode) {
        if (!tasks.containsKey(hashCode)) {
            return;
        }
        tasks.remove(hashCode);
    }
}
