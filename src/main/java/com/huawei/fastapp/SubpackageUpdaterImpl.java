/*
 * Forwards subpackage and game-plugin load requests to a remote update service reached over a
 * binder, and relays the service's error, progress and loaded events to listeners stored by name.
 * handleUpdate either hands a request to a single-thread executor or, while no service is
 * connected, queues it and asks the distribute client for a connection. onServiceConnected stores
 * the proxy, links a death recipient, registers the update callback and then drains the queue.
 * Remote calls go through runSafely, which catches every Throwable and can turn a failure into
 * onError for one listener or for all of them. remoteService, the listener map and the pending
 * queue are shared across the caller, executor and binder callback threads.
 */
package com.huawei.fastapp;

import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.fastapp.distribute.DistributeClient;
import com.huawei.quickapp.framework.utils.QALogUtils;
import com.huawei.quickgame.module.update.SubpackageUpdaterListener;
import com.huawei.quickgame.module.update.bean.SubPackageUpdateBean;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SubpackageUpdaterImpl
 *
 */
public class SubpackageUpdaterImpl implements SubpackageUpdater {
    public static final String LOG_TAG = "SubpackageUpdaterImpl";

    /**
     * Volatile so that assignments made in the connection and binder-death callbacks are seen by
     * callers and by the executor thread.
     */
    public volatile RemoteUpdateService remoteService = null;

    public BinderDeathRecipient deathRecipient = null;

    public UpdateCallback updateCallback = null;

    /**
     * registerListener stores listeners under bundleName, unregisterCallback removes them by
     * packageName, and dispatches look them up by subpackage name.
     */
    public final ConcurrentHashMap<String, SubpackageUpdaterListener> listeners = new ConcurrentHashMap<>();

    /**
     * A single worker thread runs loads one at a time, in the order they were submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public final ConcurrentLinkedQueue<SubPackageUpdateBean> pendingUpdates = new ConcurrentLinkedQueue<>();

    @Override
    /**
     * register listener
     */
    public void registerListener(String bundleName, SubpackageUpdaterListener listener) {
        listeners.put(bundleName, listener);
    }

    @Override
    /**
     * handle subpackage update
     */
    public void handleUpdate(SubPackageUpdateBean bean) {
        // When connected, the load runs on the executor at once. Otherwise the bean waits in
        // pendingUpdates until onServiceConnected drains it, and a connection callback is added
        // for its package.
        if (remoteService != null) {
            submitUpdate(bean);
        } else {
            pendingUpdates.add(bean);
            bindService(bean.getPackageName());
        }
    }

    @Override
    /**
     * clear all data
     */
    public void clearAll() {
        pendingUpdates.clear();
        listeners.clear();
    }

    @Override
    /**
     * unregister callback
     */
    public void unregisterCallback(String packageName) {
        listeners.remove(packageName);
        // The listener is removed first so it gets no more events. notifyError is false, so a
        // failed remote unregister reaches no listener.
        runSafely(() -> unregisterCallbackInternal(packageName),
            new RequestParams("registerCallback", null, false));
    }

    @Override
    /**
     * check support subpackage
     */
    public boolean checkSubpackage(String subpackageName, boolean hasSubpackage) {
        return FlagChecks.isAllowed(this, subpackageName, hasSubpackage);
    }

    public final void submitUpdate(SubPackageUpdateBean bean) {
        executor.execute(() -> loadSubpackage(bean));
    }

    public final void bindService(String packageName) {
        DistributeClient.getInstance().addConnectionCallback(
            iBinder -> onServiceConnected(packageName, iBinder));
    }

    public final void loadSubpackage(final SubPackageUpdateBean bean) {
        runSafely(() -> loadSubpackageInternal(bean),
            new RequestParams("loadSubpackage", bean.getSubpackageName(), true));
    }

    /**
     * If the service is gone by the time the task runs, the bean is dropped without any call. Game
     * plugins use loadGamePlugin, which takes no rpk type.
     */
    public final Void loadSubpackageInternal(SubPackageUpdateBean bean) throws Exception {
        if (remoteService != null) {
            if (bean.isGamePlugin()) {
                remoteService.loadGamePlugin(bean.getPackageName(), bean.getSubpackageName());
            } else {
                remoteService.loadSubpackage(bean.getPackageName(), bean.getSubpackageName(), bean.getRpkType());
            }
        }
        return null;
    }

    /**
     * Every Throwable is caught and the result is discarded. With notifyError set, a null or empty
     * subpackageName reports to every listener, and any other name reports only to that listener.
     * For example, a failed loadSubpackage for "sub1" calls onError("sub1") once, while a failed
     * registerCallback reaches all listeners.
     */
    public final <T> void runSafely(Callable<T> callable, RequestParams params) {
        try {
            callable.call();
        } catch (Throwable throwable) {
            new StringBuilder().append(params.methodName)
                    .append(" submitIpcRequestSafely, Throwable error:")
                    .append(throwable.getMessage());
            if (params.notifyError) {
                if (TextUtils.isEmpty(params.subpackageName)) {
                    dispatchErrorToAll();
                } else {
                    dispatchError(params.subpackageName);
                }
            }
        }
    }

    public final void onServiceConnected(String packageName, IBinder iBinder) {
        // With no binder, every listener gets onError and the queued updates stay in
        // pendingUpdates.
        if (iBinder == null) {
            dispatchErrorToAll();
            return;
        } else {
            remoteService = RemoteUpdateService.RemoteUpdateStub.asInterface(iBinder);
        }
        // The death recipient and update callback are created once and reused on later
        // reconnections. Both hold only a weak reference to this updater.
        if (deathRecipient == null) {
            deathRecipient = new BinderDeathRecipient(this);
        }
        try {
            // linkToDeath throws RemoteException when the remote process is already dead; the
            // proxy is cleared so later updates queue again.
            iBinder.linkToDeath(deathRecipient, 0);
        } catch (RemoteException e) {
            // the service has already died, so handle it as a disconnection
            remoteService = null;
            dispatchErrorToAll();
            return;
        }
        if (updateCallback == null) {
            updateCallback = new UpdaterCallback(this);
        }
        // The callback is registered on this thread before the queue is drained, so the queued
        // loads run after registration has been attempted.
        runSafely(() -> registerCallbackInternal(packageName),
            new RequestParams("registerCallback", null, true));
        flushPendingUpdates();
    }

    public final Void registerCallbackInternal(String packageName) throws Exception {
        // Called only from onServiceConnected, right after remoteService has been assigned.
        remoteService.registerCallback(packageName, updateCallback);
        return null;
    }

    public final Void unregisterCallbackInternal(String packageName) throws Exception {
        if (remoteService != null) {
            remoteService.unregisterCallback(packageName);
        }
        return null;
    }

    public final void flushPendingUpdates() {
        SubPackageUpdateBean bean;
        // Polls until the queue is empty, so beans added during the drain are also submitted.
        while ((bean = pendingUpdates.poll()) != null) {
            submitUpdate(bean);
        }
    }

    public final void dispatchError(String subpackageName) {
        SubpackageUpdaterListener listener = listeners.get(subpackageName);
        if (listener != null) {
            listener.onError(subpackageName);
        }
    }

    public final void dispatchProgress(String subpackageName, int process, int size, int total) {
        SubpackageUpdaterListener listener = listeners.get(subpackageName);
        if (listener != null) {
            listener.onProgress(subpackageName, process, size, total);
        }
    }

    public final void dispatchLoaded(String subpackageName) {
        SubpackageUpdaterListener listener = listeners.get(subpackageName);
        if (listener != null) {
            listener.onLoaded(subpackageName);
        }
    }

    public final void dispatchErrorToAll() {
        // ConcurrentHashMap iteration does not throw if listeners are added or removed during the
        // loop.
        for (Map.Entry<String, SubpackageUpdaterListener> entity : listeners.entrySet()) {
            SubpackageUpdaterListener listener = entity.getValue();
            if (listener != null) {
                listener.onError(entity.getKey());
            }
        }
    }

    public static class RequestParams {
        public String methodName;

        public String subpackageName;

        public boolean notifyError;

        public RequestParams(String methodName, String subpackageName, boolean notifyError) {
            this.methodName = methodName;
            this.subpackageName = subpackageName;
            this.notifyError = notifyError;
        }
    }

    /**
     * Registered with the binder; it holds the updater weakly, so it does not keep the updater
     * alive.
     */
    public static class BinderDeathRecipient implements IBinder.DeathRecipient {
        public final WeakReference<SubpackageUpdaterImpl> updaterRef;

        public BinderDeathRecipient(SubpackageUpdaterImpl installer) {
            updaterRef = new WeakReference<>(installer);
        }

        @Override
        public void binderDied() {
            QALogUtils.e(LOG_TAG, "binderDied, service has died");
            SubpackageUpdaterImpl updater = updaterRef.get();
            if (updater != null) {
                // All listeners are told of the failure before the proxy is cleared; after that,
                // handleUpdate queues requests and asks for a new connection.
                updater.dispatchErrorToAll();
                updater.remoteService = null;
            }
        }
    }

    /**
     * Receives the service's events and forwards each to the listener registered under the same
     * name. Events are dropped once the updater has been garbage-collected.
     */
    public static class UpdaterCallback extends UpdateCallback.SubPackageUpdaterCallback {
        public final WeakReference<SubpackageUpdaterImpl> updaterRef;

        public UpdaterCallback(SubpackageUpdaterImpl installer) {
            updaterRef = new WeakReference<>(installer);
        }

        @Override
        public void onError(String subpackageName) throws RemoteException {
            SubpackageUpdaterImpl updater = updaterRef.get();
            if (updater != null) {
                updater.dispatchError(subpackageName);
            }
        }

        @Override
        public void onProgress(String subpackageName, int process, int size, int total)
            throws RemoteException {
            SubpackageUpdaterImpl updater = updaterRef.get();
            if (updater != null) {
                updater.dispatchProgress(subpackageName, process, size, total);
            }
        }

        @Override
        public void onLoaded(String subpackageName) throws RemoteException {
            SubpackageUpdaterImpl updater = updaterRef.get();
            if (updater != null) {
                updater.dispatchLoaded(subpackageName);
            }
        }
    }
}
