/*
 * Watches how long JS executions run and terminates any that run too long. It does this on its own
 * background thread, driven by handler messages. startTrack posts a START message that records the
 * start time and queues a check every MONITOR_INTERVAL. Each check terminates, through
 * QABridgeManager, any instance that has been running longer than ANR_TIME, and keeps checking
 * while others are still running. stopTrack posts a STOP message that drops the instance and
 * cancels pending checks, re-arming one if any instances remain. Caller-side bookkeeping
 * (currentInstanceId, operations) is guarded by the same static lock that guards singleton
 * creation.
 */
package com.huawei.quickapp.framework.bridge;

import android.os.Handler;
import android.os.Message;

import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.common.QAThread;
import com.huawei.quickapp.framework.utils.QALogUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class JSMonitor implements Handler.Callback {

    private static final String TAG = "JSMonitor";

    /**
     * These are the message codes that handleMessage dispatches on.
     */
    private static final int JS_EXECUTION_START = 0;

    private static final int JS_EXECUTION_MONITOR = 1;

    private static final int JS_EXECUTION_STOP = 2;

    private static final int JS_EXECUTION_TERMINATE = 3;

    /**
     * A run is terminated only when its elapsed time exceeds 10000 ms strictly.
     */
    private static final int ANR_TIME = 10 * 1000;

    private static final int MONITOR_INTERVAL = 1000;

    private static volatile JSMonitor mJSMonitor;

    private static final Object INSTANCE_LOCK = new Object();

    /**
     * Maps instance id to start time in milliseconds. It is used by the handler thread and cleared
     * from caller threads in stopTrack(), hence a concurrent map.
     */
    private final Map<String, Long> monitoredInstanceId = new ConcurrentHashMap<>();

    /**
     * This is a plain set, so every access goes through INSTANCE_LOCK.
     */
    private final HashSet<String> currentInstanceId = new HashSet<>();

    private Handler handler;

    /**
     * Text describing the tracked work. getAllStackTrace prefixes it to its report, and stopTrack
     * resets it to null.
     */
    private String operations = null;

    private JSMonitor() {
        // All handler messages are processed on this thread, with this object as the callback.
        QAThread bgThread = new QAThread("HbsJSMonitorThread", this);
        handler = bgThread.getHandler();
    }

    public static JSMonitor getInstance() {
        if (mJSMonitor == null) {
            synchronized (INSTANCE_LOCK) {
                if (mJSMonitor == null) {
                    mJSMonitor = new JSMonitor();
                }
            }
        }
        return mJSMonitor;
    }

    /**
     * In NORMAL run mode the check neither scans nor re-queues, so monitoring stops for every
     * instance until the next START.
     */
    private void handleJSMonitor(Message message) {
        if (QASDKEngine.getRunMode() == QASDKEngine.RunMode.NORMAL) {
            QALogUtils.d(TAG, "this is normal run mode, don't need to track js run time");
            return;
        }
        boolean hasPending = false;
        // Removing entries while iterating is allowed because ConcurrentHashMap iterators are
        // weakly consistent.
        for (Map.Entry<String, Long> info : monitoredInstanceId.entrySet()) {
            long execTime = info.getValue();
            long currentTime = System.currentTimeMillis();
            // For example, a run started at t=0 is checked at about 1000, 2000 … ms. At 10000 the
            // elapsed time is not greater than the limit, so termination happens at the check near
            // 11000.
            long diff = currentTime - execTime;
            // After termination the entry is dropped. One further check is queued if any
            // execution is still under the limit.
            if (diff > ANR_TIME) {
                QALogUtils.d(TAG, "handleJSMonitor: find a long JS execution: " + diff + " ms");
                // Terminate the long-running js.
                QABridgeManager.getInstance().terminateJS(info.getKey());
                monitoredInstanceId.remove(info.getKey());
            } else {
                hasPending = true;
            }
        }
        if (hasPending) {
            startNextMonitor();
        }
    }

    private void handleJSStart(Message message) {
        TimeInfo info = (TimeInfo) message.obj;
        if (info == null) {
            return;
        }

        // A second start for the same id overwrites its time, restarting the clock.
        monitoredInstanceId.put(info.instanceId, info.time);

        // start next monitor.
        startNextMonitor();
    }

    private void handleJSStop(Message message) {
        TimeInfo info = (TimeInfo) message.obj;
        if (info == null) {
            return;
        }
        if (handler != null) {
            // Removes every queued check, so at most one check is pending afterwards.
            handler.removeMessages(JS_EXECUTION_MONITOR);
        }
        // remove monitored instance
        if (null != info.instanceId) {
            monitoredInstanceId.remove(info.instanceId);
        }
        if (!monitoredInstanceId.isEmpty()) {
            startNextMonitor();
        }
    }

    /**
     * Terminates immediately, without any time check. It is reached through terminateJSCard.
     */
    private void handleJSTerminate(Message message) {
        Object payload = message.obj;
        if (payload == null) {
            return;
        }
        String instanceId = (String) payload;
        QABridgeManager.getInstance().terminateJS(instanceId);
    }

    /**
     * Each call queues one check after the interval. Nothing is sent when the handler is absent.
     */
    private void startNextMonitor() {
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = JS_EXECUTION_MONITOR;
            handler.sendMessageDelayed(message, MONITOR_INTERVAL);
        }
    }

    /**
     * Builds a text report: "Subject: " plus operations, then the exception text, then every live
     * thread's name and frames framed by separator lines.
     */
    public String getAllStackTrace(String exception) {
        StringBuilder sb = new StringBuilder();

        if (operations != null) {
            sb.append("Subject: ").append(operations);
        } else {
            sb.append("Subject: ");
        }

        if (exception != null) {
            sb.append(exception);
        }

        // If listing threads is refused, the report keeps only the subject and exception parts.
        try {
            Set<Map.Entry<Thread, StackTraceElement[]>> threadSet =
                    Thread.getAllStackTraces().entrySet();
            for (Map.Entry<Thread, StackTraceElement[]> e : threadSet) {
                StackTraceElement[] stackTraceElements = e.getValue();
                if (stackTraceElements == null) {
                    continue;
                }
                sb.append("==== ").append(e.getKey()
                        .getName())
                        .append(" =========================================" + System.lineSeparator());
                for (StackTraceElement stack : stackTraceElements) {
                    if (stack != null) {
                        sb.append("StrackTrace: ")
                                .append(stack.toString())
                                .append(System.lineSeparator());
                    }
                }
                sb.append("=========================================" + System.lineSeparator());
            }
        } catch (SecurityException e) {
            QALogUtils.e("[JSMonitor] getAllStackTraces is not permitted.");
        }
        return sb.toString();
    }

    /**
     * Always returns false. While JS is disabled, every message is ignored, including terminate
     * requests.
     */
    @Override
    public boolean handleMessage(Message message) {
        if (message == null) {
            return false;
        }
        if (QAEnvironment.isJSDisabled()) {
            return false;
        }
        switch (message.what) {
            case JS_EXECUTION_START:
                this.handleJSStart(message);
                break;
            case JS_EXECUTION_MONITOR:
                this.handleJSMonitor(message);
                break;
            case JS_EXECUTION_STOP:
                this.handleJSStop(message);
                break;
            case JS_EXECUTION_TERMINATE:
                this.handleJSTerminate(message);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * True from startTrack(id) until stopTrack(id) or stopTrack() for that id.
     */
    public boolean isCurrentInstanceId(String instanceId) {
        synchronized (INSTANCE_LOCK) {
            return this.currentInstanceId.contains(instanceId);
        }
    }

    /**
     * A null id or a missing handler makes this a no-op. The start time is taken here on the
     * caller thread, not when the handler runs.
     */
    public void startTrack(String instanceId, String operations) {
        synchronized (INSTANCE_LOCK) {
            if (handler == null || instanceId == null) {
                return;
            }
            this.currentInstanceId.add(instanceId);
            this.operations = operations;
            Message message = handler.obtainMessage();
            message.what = JS_EXECUTION_START;
            TimeInfo info = new TimeInfo();
            info.instanceId = instanceId;
            info.time = System.currentTimeMillis();
            message.obj = info;
            handler.sendMessage(message);
        }
    }

    /**
     * Posts a STOP that only cancels queued checks, then immediately forgets all tracked
     * instances.
     */
    public void stopTrack() {
        synchronized (INSTANCE_LOCK) {
            this.stopTrack(null);
            currentInstanceId.clear();
            monitoredInstanceId.clear();
        }
    }

    /**
     * Asks the monitor thread to terminate the instance's JS. Nothing happens if the handler or id
     * is null.
     */
    public void terminateJSCard(String instanceId) {
        if (handler != null && instanceId != null) {
            Message message = handler.obtainMessage();
            message.what = JS_EXECUTION_TERMINATE;
            message.obj = instanceId;
            handler.sendMessage(message);
        }
    }

    /**
     * The STOP message is posted even for a null id, and operations is cleared in both cases.
     */
    public void stopTrack(String instanceId) {
        synchronized (INSTANCE_LOCK) {
            if (handler != null) {
                if (instanceId != null) {
                    this.currentInstanceId.remove(instanceId);
                }
                this.operations = null;
                Message message = handler.obtainMessage();
                message.what = JS_EXECUTION_STOP;
                TimeInfo info = new TimeInfo();
                info.instanceId = instanceId;
                info.time = System.currentTimeMillis();
                message.obj = info;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Carries an id and a start time from caller threads to the monitor thread. Its private
     * constructor limits creation to JSMonitor.
     */
    public static class TimeInfo {
        public String instanceId;
        public long time;

        private TimeInfo() {
        }
    }

}
