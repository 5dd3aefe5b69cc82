package com.huawei.quickapp.framework.bridge;

import android.os.Handler;
import android.os.Message;

import com.huawei.quickapp.framework.utils.QAJsonUtils;
import com.huawei.quickapp.framework.utils.Trace;

import java.util.ArrayList;
import java.util.Stack;

/**
 * CallJsManager, use for save callJs message into current instance-related
 */
public class CallJsManager {

    /**
     * The TAG of CallJsManager
     */
    private static final String TAG = "CallJsManager";

    /**
     * Save instance-related callJs tasks.
     */
    private final QAHashMap<String, ArrayList<QAHashMap<String, Object>>> mTasks = new QAHashMap<>();

    /**
     * Instance
     */
    private static volatile CallJsManager callJsManager;

    /**
     * Lock control instance
     */
    private static final Object INSTANCE_LOCK = new Object();

    /**
     * Lock control mTasks
     */
    private final Object lock = new Object();

    /**
     * getInstance of CallJsManager
     * @return instance
     */
    public static CallJsManager getInstance() {
        // Double-checked locking. The volatile field keeps other threads from seeing a partly
        // built instance.
        if (callJsManager == null) {
            synchronized (INSTANCE_LOCK) {
                if (callJsManager == null) {
                    callJsManager = new CallJsManager();
                }
            }
        }
        return callJsManager;
    }

    /**
     * addJsTask,
     * it will save callJs message into the instanceId-related mTask.
     * @param instanceId instanceId
     * @param message message
     */
    public void addJsTask(String instanceId, QAHashMap<String, Object> message) {
        // All reads and writes of mTasks are guarded by lock, including removal in
        // removeTaskByInstance.
        synchronized (lock) {
            ArrayList<QAHashMap<String, Object>> list = mTasks.get(instanceId);
            // The list for an instance is created on its first message. Later messages are
            // appended in arrival order.
            if (list == null) {
                list = new ArrayList<>();
                list.add(message);
                mTasks.put(instanceId, list);
            } else {
                list.add(message);
            }
        }
    }

    /**
     * invokeCallJSBatch,
     * It will retrieve the callJs message from CallJsManager and invoke the corresponding js method according to the instanceId.
     * Only one instance callJs message will be executed at a time.
     * @param msg msg
     * @param jsHandler jsHandler
     */
    public void invokeCallJSBatch(Message msg, Handler jsHandler) {
        // This check runs outside the lock, so it can race with addJsTask. A task added afterward
        // is picked up on a later call.
        if (mTasks.isEmpty()) {
            return;
        }
        Trace.beginSection("CallJSBatch(" + mTasks.getInstanceStack().size() + ")");
        Object instanceObj = msg.obj;

        ArrayList<QAHashMap<String, Object>> tasks = null;
        synchronized (lock) {
            // The stack is walked from the top, so the most recently pushed instance with pending
            // tasks is sent first. Empty or missing lists met along the way are removed as well.
            Stack<String> instanceStack = mTasks.getInstanceStack();
            int index = instanceStack.size() - 1;
            for (; index >= 0; index--) {
                instanceObj = instanceStack.get(index);
                tasks = mTasks.remove(instanceObj);
                if (tasks != null && !tasks.isEmpty()) {
                    break;
                }
            }
        }

        // If no instance has tasks, tasks stays null or empty. instanceObj then holds the last id
        // checked, or msg.obj when the stack was empty.
        Object[] tasksArray = null;
        if (tasks != null) {
            tasksArray = tasks.toArray();
        }

        Object[] extraBytes = QAJsonUtils.extractExtraBytes(tasksArray);

        // The third argument is added only when extractExtraBytes returns something.
        QAJSObject[] args;
        if (extraBytes.length <= 0) {
            args = new QAJSObject[2];
            args[0] = new QAJSObject(2, instanceObj);
            args[1] = new QAJSObject(3, QAJsonUtils.fromObjectToJSONString(tasksArray));
        } else {
            args = new QAJSObject[3];
            args[0] = new QAJSObject(2, instanceObj);
            args[1] = new QAJSObject(3, QAJsonUtils.fromObjectToJSONString(tasksArray));
            args[2] = new QAJSObject(5, extraBytes);
        }

        // Only one instance's batch is sent per call. Tasks for other instances stay in mTasks for
        // the re-posted message below.
        QABridgeManager.getInstance().invokeExecJS(String.valueOf(instanceObj), null, "callJS", args, true);

        // If the task message has not been completely executed, send a message to continue the callJs
        if (!mTasks.isEmpty() && jsHandler != null) {
            jsHandler.sendEmptyMessage(6);
        }
        Trace.endSection();
    }

    public void removeTaskByInstance(String instanceId) {
        synchronized (lock) {
            mTasks.removeFromMapAndStack(instanceId);
        }
    }
}
