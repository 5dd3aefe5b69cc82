/*
 * Groups server tasks by session ID so that a cache-read task and the network tasks of the same
 * session settle together. execute registers this object as each task's listener and queues
 * cache-type tasks in the session list. For other task types, execute first re-runs a head task
 * that is marked for retry. onPostExecute then uses the cache task's outcome to decide which
 * queued tasks to notify, and with what response code. The sessionCache map and currentTaskRef are
 * shared by all these paths, while getCachePath and clearCache manage an on-disk httpCache
 * directory apart from them.
 */
package com.huawei.appgallery.serverreqkit.impl.cache;

import com.huawei.appgallery.log.LogAdaptor;
import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.task.ServerTask;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.FileUtil2;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Executor;

public class ServerTaskCache implements ServerTask.TaskListener {
    private static final String HTTP_CACHE_DIR = "httpCache";
    private static final String TAG = "ServerAgentImpl";

    /**
     * Maps each session ID to its queued tasks. The retry logic treats the head of a list as the
     * session's cache task. A session is removed after a successful network response, after a
     * failure with no cache data, and on cancellation.
     */
    private Map<String, LinkedList<ServerTask>> sessionCache = new HashMap<>();
    /**
     * Weak reference to the task most recently passed to execute, so removeSession can spare that
     * task from cancellation without keeping it reachable.
     */
    private WeakReference<ServerTask> currentTaskRef;

    /**
     * Resolves the directory through getCachePath, which creates httpCache if it is absent, then
     * deletes it with all its contents; the next getCachePath call creates it again.
     */
    public static void clearCache() {
        File file = new File(getCachePath());
        FileUtil2.deleteRecursively(file);
        ServerReqKitLog.LOG.i(TAG, "clear all http cache completed");
    }

    /**
     * Cancels every task already queued for the session and empties the list, so the cache-type
     * task being added starts a fresh list.
     */
    private void clearTimeoutTask(LinkedList<ServerTask> linkedList, String sessionId, String method) {
        LogAdaptor serverReqKitLog = ServerReqKitLog.LOG;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("clearTimeoutTask, method:");
        stringBuilder.append(method);
        serverReqKitLog.i(TAG, stringBuilder.toString());
        Iterator it = linkedList.iterator();
        while (it.hasNext()) {
            ((ServerTask) it.next()).cancelTask(true);
        }
        linkedList.clear();
    }

    /**
     * Builds the canonical path of an httpCache folder under getCacheDir, or under a files path
     * built from the package name when getCacheDir returns null, and ends it with a separator. For
     * a cache directory /a/cache, the result is the canonical form of /a/cache/httpCache followed
     * by the separator.
     */
    public static String getCachePath() {
        String separator = File.separator;
        String cacheRoot;
        String filesPath = String.format("/data/data/%s/files", new Object[]{ApplicationWrapper.d().b().getPackageName()});
        File cacheDir = ApplicationWrapper.d().b().getCacheDir();
        if (cacheDir != null) {
            cacheRoot = cacheDir.getPath();
        } else {
            cacheRoot = filesPath;
        }
        File file = new File(cacheRoot + separator + HTTP_CACHE_DIR + separator);
        // mkdir creates only the last level; a failure is only logged and the path is still
        // returned.
        if (!(file.exists() || file.mkdir())) {
            ServerReqKitLog.LOG.e(TAG, "cacheRoot mkdir failed!");
        }
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(file.getCanonicalPath());
            stringBuilder.append(separator);
            return stringBuilder.toString();
        } catch (IOException e) {
            ServerReqKitLog.LOG.e(TAG, "can not getCanonicalPath");
            // An empty string tells callers the canonical path could not be resolved; no exception
            // escapes.
            return "";
        }
    }

    /**
     * Settles a finished cache-type task in one of three ways. The choice depends on whether the
     * network response succeeded (response code 0 and rtnCode_ 0) and whether the cache read
     * succeeded.
     */
    private void processRequestCacheTask(ServerTask serverTask, String sessionId, LinkedList<ServerTask> linkedList) {
        if (serverTask.getResponse().getResponseCode() == 0 && serverTask.getResponse().getRtnCode_() == 0) {
            LogAdaptor serverReqKitLog = ServerReqKitLog.LOG;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("processTask, RequestCacheTask responseCode is ok, notifyAll, method:");
            stringBuilder.append(serverTask.getRequest().getMethod_());
            serverReqKitLog.i(TAG, stringBuilder.toString());
            // The session leaves the map before anyone is notified, so the session's next tasks
            // start a new list.
            this.sessionCache.remove(sessionId);
            if (serverTask.isReadCacheSucc()) {
                // Marks the network data as an update to a result already delivered from cache.
                serverTask.getResponse().setResponseType(ResponseBean.ResponseDataType.UPDATE_CACHE);
            }
            // Notifies every queued task, including network tasks that processRequestNetworkTask
            // appended to wait for this outcome.
            Iterator it = linkedList.iterator();
            while (it.hasNext()) {
                ((ServerTask) it.next()).notifyResult();
            }
            linkedList.clear();
        } else if (serverTask.isReadCacheSucc()) {
            LogAdaptor serverReqKitLog2 = ServerReqKitLog.LOG;
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append("processTask, RequestCacheTask responseCode is not ok, read cache succ, method:");
            stringBuilder2.append(serverTask.getRequest().getMethod_());
            serverReqKitLog2.w(TAG, stringBuilder2.toString());
            // The head is taken as the cache task itself and is notified with its cache data;
            // every other queued task is then notified with response code 1.
            ServerTask serverTask2 = (ServerTask) linkedList.removeFirst();
            if (serverTask2 != null) {
                serverTask2.notifyResult();
                serverReqKitLog2.i(TAG, "processTask, firstTask.notifyResult()");
            }
            Iterator it2 = linkedList.iterator();
            while (it2.hasNext()) {
                ServerTask serverTask3 = (ServerTask) it2.next();
                serverTask3.getResponse().setResponseCode(1);
                serverTask3.notifyResult();
            }
            // keep the failed cache task at the head so the next network request re-executes it
            serverTask.setNeedRetry(true);
            // The session stays mapped holding only this task. processRequestNetworkTask therefore
            // rejects network results, and excutePendingTask re-runs a copy of this task on the
            // session's next non-cache request.
            linkedList.clear();
            linkedList.addFirst(serverTask);
        } else {
            // With neither network nor cache data, the session is dropped and every other queued
            // task gets response code 1; the cache task keeps its own code.
            this.sessionCache.remove(sessionId);
            LogAdaptor serverReqKitLog3 = ServerReqKitLog.LOG;
            StringBuilder stringBuilder3 = new StringBuilder();
            stringBuilder3.append("processTask, RequestCacheTask responseCode is not ok, read cache failed, method:");
            stringBuilder3.append(serverTask.getRequest().getMethod_());
            serverReqKitLog3.e(TAG, stringBuilder3.toString());
            Iterator it3 = linkedList.iterator();
            while (it3.hasNext()) {
                ServerTask serverTask4 = (ServerTask) it3.next();
                if (serverTask4 != serverTask) {
                    serverTask4.getResponse().setResponseCode(1);
                }
                serverTask4.notifyResult();
            }
            linkedList.clear();
        }
    }

    /**
     * Handles a finished non-cache task whose session still has queued tasks. If the head task
     * awaits retry, the result is turned into an error (code 1) and delivered at once. Otherwise
     * the task is appended, and it is notified only when processRequestCacheTask settles the
     * session.
     */
    private void processRequestNetworkTask(ServerTask serverTask, String sessionId, LinkedList<ServerTask> linkedList) {
        ServerTask serverTask2 = (ServerTask) linkedList.getFirst();
        if (serverTask2 == null) {
            serverTask.notifyResult();
        } else if (serverTask2.isNeedRetry()) {
            // remove has an effect only if this task was appended earlier; otherwise the list
            // keeps just the retry task.
            linkedList.remove(serverTask);
            LogAdaptor serverReqKitLog = ServerReqKitLog.LOG;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("processTask, RequestNetworkTask, cacheTask need retry, set curTask error, task num:");
            stringBuilder.append(linkedList.size());
            stringBuilder.append(", method:");
            stringBuilder.append(serverTask.getRequest().getMethod_());
            serverReqKitLog.e(TAG, stringBuilder.toString());
            serverTask.getResponse().setResponseCode(1);
            serverTask.notifyResult();
        } else {
            cacheSessionTask(serverTask);
            LogAdaptor serverReqKitLog2 = ServerReqKitLog.LOG;
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append("processTask, RequestNetworkTask, cache task, process task num:");
            stringBuilder2.append(linkedList.size());
            stringBuilder2.append(", method:");
            stringBuilder2.append(serverTask.getRequest().getMethod_());
            serverReqKitLog2.i(TAG, stringBuilder2.toString());
        }
    }

    /**
     * Runs after every task finishes. A task with no queued list is notified with its result
     * unchanged, and that includes any task with a null session ID, because cacheSessionTask never
     * stores one. Otherwise the request type picks cache or network handling.
     */
    private void processTask(ServerTask serverTask) {
        LinkedList linkedList = this.sessionCache.get(serverTask.getSessionID());
        if (linkedList != null && linkedList.size() > 0) {
            if (serverTask.getRequest().getRequestType() == RequestBean.RequestDataType.REQUEST_CACHE) {
                processRequestCacheTask(serverTask, serverTask.getSessionID(), linkedList);
            } else {
                processRequestNetworkTask(serverTask, serverTask.getSessionID(), linkedList);
            }
        } else {
            LogAdaptor serverReqKitLog = ServerReqKitLog.LOG;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("processTask, sessionCache is null, method:");
            stringBuilder.append(serverTask.getRequest().getMethod_());
            stringBuilder.append(", requestType:");
            stringBuilder.append(serverTask.getRequest().getRequestType());
            stringBuilder.append(", responseType:");
            stringBuilder.append(serverTask.getResponse().getResponseType());
            serverReqKitLog.i(TAG, stringBuilder.toString());
            serverTask.notifyResult();
        }
    }

    /**
     * Drops the session and cancels each queued task except the one held in currentTaskRef,
     * compared by identity. After the weak reference is cleared, get() returns null and every task
     * is cancelled.
     */
    private void removeSession(String sessionId) {
        LinkedList linkedList = this.sessionCache.remove(sessionId);
        if (linkedList != null && linkedList.size() > 0) {
            Iterator it = linkedList.iterator();
            while (it.hasNext()) {
                ServerTask serverTask = (ServerTask) it.next();
                WeakReference weakReference = this.currentTaskRef;
                if (weakReference == null || weakReference.get() != serverTask) {
                    ServerReqKitLog.LOG.i(TAG, "removeSession");
                    serverTask.cancelTask(true);
                } else {
                    ServerReqKitLog.LOG.i(TAG, "currentTask == serverTask , not cancel");
                }
            }
        }
    }

    /**
     * Appends the task to its session list, creating the list on first use; a task with a null
     * session ID is never queued. A cache-type task first cancels and clears what the session
     * held.
     */
    public void cacheSessionTask(ServerTask serverTask) {
        if (serverTask.getSessionID() != null) {
            LinkedList linkedList = this.sessionCache.get(serverTask.getSessionID());
            if (linkedList == null) {
                linkedList = new LinkedList();
                this.sessionCache.put(serverTask.getSessionID(), linkedList);
            }
            if (serverTask.getRequest().getRequestType() == RequestBean.RequestDataType.REQUEST_CACHE && linkedList.size() > 0) {
                clearTimeoutTask(linkedList, serverTask.getSessionID(), serverTask.getRequest().getMethod_());
            }
            linkedList.addLast(serverTask);
            LogAdaptor serverReqKitLog = ServerReqKitLog.LOG;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("cacheSessionTask, sessionCacheSize:");
            stringBuilder.append(this.sessionCache.size());
            stringBuilder.append(", method:");
            stringBuilder.append(serverTask.getRequest().getMethod_());
            stringBuilder.append(", requestType:");
            stringBuilder.append(serverTask.getRequest().getRequestType());
            serverReqKitLog.i(TAG, stringBuilder.toString());
        }
    }

    /**
     * When the session's head task is marked for retry, replaces it with a copy and runs that copy
     * on the executor, so the list holds the running instance. An unknown session, or a head that
     * needs no retry, is left alone.
     */
    public void excutePendingTask(Executor executor, ServerTask serverTask) {
        LinkedList linkedList = this.sessionCache.get(serverTask.getSessionID());
        if (linkedList != null && linkedList.size() > 0) {
            ServerTask serverTask2 = (ServerTask) linkedList.getFirst();
            if (serverTask2 != null && serverTask2.isNeedRetry()) {
                ServerTask copy = serverTask2.copy();
                linkedList.removeFirst();
                linkedList.addFirst(copy);
                copy.executeOnExecutor(executor, new RequestBean[]{copy.getRequest()});
                LogAdaptor serverReqKitLog = ServerReqKitLog.LOG;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("checkAndReExecute, reExecute, method:");
                stringBuilder.append(serverTask.getRequest().getMethod_());
                stringBuilder.append(", requestType:");
                stringBuilder.append(serverTask.getRequest().getRequestType());
                serverReqKitLog.i(TAG, stringBuilder.toString());
            }
        }
    }

    /**
     * The order matters: queueing or retry happens before the task starts, and the listener is set
     * before execute so that onPostExecute and onCancelled reach this object.
     */
    public final void execute(Executor executor, ServerTask serverTask) {
        // Recorded first, so a cancellation that tears down this session spares the task now being
        // started.
        this.currentTaskRef = new WeakReference(serverTask);
        if (serverTask.getRequest().getRequestType() == RequestBean.RequestDataType.REQUEST_CACHE) {
            cacheSessionTask(serverTask);
        } else {
            excutePendingTask(executor, serverTask);
        }
        serverTask.setOnPostExecuteListener(this);
        serverTask.execute(executor);
    }

    /**
     * Cancelling any task that has a session ID cancels its whole session; an
     * UnsupportedOperationException raised there is logged and not rethrown.
     */
    @Override
    public void onCancelled(ServerTask serverTask) {
        try {
            if (serverTask.getSessionID() != null) {
                ServerReqKitLog.LOG.i(TAG, "onCancelled, remove task");
                removeSession(serverTask.getSessionID());
            }
        } catch (UnsupportedOperationException e) {
            LogAdaptor serverReqKitLog = ServerReqKitLog.LOG;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("onCancelled error, method:");
            stringBuilder.append(serverTask.getRequest().getMethod_());
            serverReqKitLog.e(TAG, stringBuilder.toString(), e);
        }
    }

    /**
     * Any exception from processTask is logged without its details and is not rethrown to the task
     * that called the listener.
     */
    @Override
    public void onPostExecute(ServerTask serverTask) {
        try {
            processTask(serverTask);
        } catch (Exception e) {
            ServerReqKitLog.LOG.e(TAG, "onPostExecute processTask error");
        }
    }

    /**
     * Counts sessions in the map, not individual queued tasks.
     */
    public int size() {
        return this.sessionCache.size();
    }
}
