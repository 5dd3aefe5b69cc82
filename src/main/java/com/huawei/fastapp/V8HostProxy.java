/*
 * Forwards each HbsV8Host call to a remote host binder that may not be connected yet. Every
 * forwarded call runs inside SandboxExecutor.callWithRetry and first blocks in waitForHost, which
 * sleeps on CONNECT_LOCK until onHostConnected stores a live binder and notifies, or until the
 * connect timeout passes. onHostDied, run by the death recipient, clears the host so later calls
 * wait again. When SandboxExecutor.exceedsSizeLimit is true for a payload, SegmentMerger splits
 * it, the pieces are sent as attachSegment calls, and the main call then passes the merger id to a
 * host method that takes segments.
 */
package com.huawei.fastapp;

import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.huawei.hbs2.sandbox.HbsArrayBuffer;
import com.huawei.hbs2.sandbox.HbsSegment;
import com.huawei.quickapp.framework.bridge.QAJSObject;
import com.huawei.quickapp.framework.utils.QALogUtils;

import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;

public class V8HostProxy extends HbsV8Host.Stub {
    public static final String TAG = "HbsV8HostProxy";
    /**
     * Total wait budget for each waitForHost call, 10 000 ms, measured against
     * SystemClock.elapsedRealtime.
     */
    public static final long CONNECT_TIMEOUT_MS = 10000;
    /**
     * The size argument given to every SegmentMerger created here when splitting large strings,
     * byte arrays or buffers.
     */
    public static final int CHUNK_SIZE = 102400;
    /**
     * Static, so one monitor serves every instance: onHostConnected on any proxy wakes the waiters
     * of all proxies, and each waiter then checks its own host.
     */
    public static final Object CONNECT_LOCK = new Object();
    /**
     * Null before the first connection and after binder death; volatile so a value set on a binder
     * thread is seen by calling threads without locking.
     */
    public volatile HbsV8Host host;

    @Override
    public void attachFd(final ParcelFileDescriptor pfd) throws RemoteException {
        // The second argument is null for the void methods, "" in getHostInfo and false in
        // reportStackTrace, matching each method's return type.
        SandboxExecutor.callWithRetry(new Callable() {
            @Override // java.util.concurrent.Callable
            public Void call() throws Exception {
                V8HostProxy.this.waitForHost();
                V8HostProxy.this.host.attachFd(pfd);
                return null;
            }
        }, (Object) null);
    }

    public void onHostConnected(@NonNull IBinder iBinder) {
        try {
            // The death recipient is linked before host is stored. If linking throws, the error is
            // only logged and the host is still stored, and isHostAlive then decides through
            // pingBinder whether it is usable.
            iBinder.linkToDeath(new IBinder.DeathRecipient() {
                @Override // android.os.IBinder.DeathRecipient
                public void binderDied() {
                    V8HostProxy.this.onHostDied();
                }
            }, 0);
        } catch (RemoteException e) {
            QALogUtils.e(TAG, "onHostConnected error:" + e.getMessage());
        }
        // Assigned before notifyAll so that woken waiters see the new host when they recheck
        // isHostAlive.
        this.host = HbsV8Host.Stub.asInterface(iBinder);
        Object lock = CONNECT_LOCK;
        synchronized (lock) {
            // notifyAll must be called while holding the monitor, or Java throws
            // IllegalMonitorStateException.
            lock.notifyAll();
        }
    }

    public void onHostDied() {
        // With host null, isHostAlive is false, so the next forwarded call waits in waitForHost
        // for a reconnect.
        this.host = null;
    }

    /**
     * Waits up to CONNECT_TIMEOUT_MS in total, waiting again after a wakeup that finds no live
     * host. If the host is still not alive then, it throws TimeoutException.
     */
    public final void waitForHost() throws InterruptedException, TimeoutException {
        // Fast path that skips the lock when a live host is already present.
        if (!isHostAlive()) {
            Object lock = CONNECT_LOCK;
            synchronized (lock) {
                long deadline = SystemClock.elapsedRealtime() + CONNECT_TIMEOUT_MS;
                long remaining = CONNECT_TIMEOUT_MS;
                // The remaining > 0 test matters because wait(0) would wait with no limit; for
                // example, a wakeup at 3 000 ms with no live host leaves remaining near 7 000 for
                // the next wait.
                while (remaining > 0 && !isHostAlive()) {
                    lock.wait(remaining);
                    remaining = deadline - SystemClock.elapsedRealtime();
                }
                if (!isHostAlive()) {
                    throw new TimeoutException("Host Connection Timeout!");
                }
            }
        }
    }

    @Override
    public void attachSegment(final HbsSegment segment) {
        SandboxExecutor.callWithRetry(new Callable() {
            @Override // java.util.concurrent.Callable
            public Void call() throws Exception {
                V8HostProxy.this.waitForHost();
                V8HostProxy.this.host.attachSegment(segment);
                return null;
            }
        }, (Object) null);
    }

    @Override
    public void setJsVersion(final String version) {
        SandboxExecutor.callWithRetry(new Callable() {
            @Override // java.util.concurrent.Callable
            public Void call() throws Exception {
                V8HostProxy.this.waitForHost();
                V8HostProxy.this.host.setJsVersion(version);
                return null;
            }
        }, (Object) null);
    }

    @Override
    public void callAddElement(final String instanceId, final String parentId, final String reference, final String index, final String element) {
        SandboxExecutor.callWithRetry(new Callable() {
            @Override // java.util.concurrent.Callable
            public Void call() throws Exception {
                V8HostProxy.this.waitForHost();
                // Only the reference string is size-checked; instanceId, parentId, index and
                // element are always sent inline.
                if (SandboxExecutor.exceedsSizeLimit(reference.length())) {
                    SegmentMerger segmentMerger = new SegmentMerger(reference, V8HostProxy.CHUNK_SIZE, 0);
                    Iterator it = segmentMerger.iterator();
                    while (it.hasNext()) {
                        // These segments go straight to the host inside this same retried call,
                        // all before the call that refers to them by id.
                        V8HostProxy.this.host.attachSegment((HbsSegment) it.next());
                    }
                    // The merger id takes the long slot of addElementAt in place of the reference
                    // text.
                    V8HostProxy.this.host.addElementAt(instanceId, parentId, segmentMerger.getId(), index, element);
                } else {
                    V8HostProxy.this.host.callAddElement(instanceId, parentId, reference, index, element);
                }
                return null;
            }
        }, (Object) null);
    }

    @Override
    public void reportJSException(final String instanceId, final String code, final String extra) {
        SandboxExecutor.callWithRetry(new Callable() {
            @Override // java.util.concurrent.Callable
            public Void call() throws Exception {
                V8HostProxy.this.waitForHost();
                V8HostProxy.this.host.reportJSException(instanceId, code, extra);
                return null;
            }
        }, (Object) null);
    }

    @Override
    public void callNative(final String instanceId, final String cmd, final String args) {
        SandboxExecutor.callWithRetry(new Callable() {
            @Override // java.util.concurrent.Callable
            public Void call() throws Exception {
                V8HostProxy.this.waitForHost();
                // Only cmd is size-checked; a large cmd is attached as segments, and then
                // releaseSegment is called with the merger id and args in place of callNative.
                if (SandboxExecutor.exceedsSizeLimit(cmd.length())) {
                    SegmentMerger segmentMerger = new SegmentMerger(cmd, V8HostProxy.CHUNK_SIZE, 0);
                    Iterator it = segmentMerger.iterator();
                    while (it.hasNext()) {
                        V8HostProxy.this.host.attachSegment((HbsSegment) it.next());
                    }
                    V8HostProxy.this.host.releaseSegment(instanceId, segmentMerger.getId(), args);
                } else {
                    V8HostProxy.this.host.callNative(instanceId, cmd, args);
                }
                return null;
            }
        }, (Object) null);
    }

    @Override
    public void destroyInstance(final String instanceId) {
        SandboxExecutor.callWithRetry(new Callable() {
            @Override // java.util.concurrent.Callable
            public Void call() throws Exception {
                V8HostProxy.this.waitForHost();
                V8HostProxy.this.host.destroyInstance(instanceId);
                return null;
            }
        }, (Object) null);
    }

    @Override
    public void addElementAt(final String instanceId, final String parentId, final long size, final String index, final String element) throws RemoteException {
        // Forwards directly with no size check; this is the same host method callAddElement uses
        // for large references.
        SandboxExecutor.callWithRetry(new Callable() {
            @Override // java.util.concurrent.Callable
            public Void call() throws Exception {
                V8HostProxy.this.waitForHost();
                V8HostProxy.this.host.addElementAt(instanceId, parentId, size, index, element);
                return null;
            }
        }, (Object) null);
    }

    @Override
    public void releaseSegment(final String iid, final long segId, final String callback) throws RemoteException {
        SandboxExecutor.callWithRetry(new Callable() {
            @Override // java.util.concurrent.Callable
            public Void call() throws Exception {
                V8HostProxy.this.waitForHost();
                // Forwarded as is; callNative reaches this host method for large commands.
                V8HostProxy.this.host.releaseSegment(iid, segId, callback);
                return null;
            }
        }, (Object) null);
    }

    @Override
    public void callNativeComponent(final String instanceId, final String moduleName, final String methodName, final byte[] data, final byte[] callback) {
        SandboxExecutor.callWithRetry(new Callable() {
            @Override // java.util.concurrent.Callable
            public Void call() throws Exception {
                V8HostProxy.this.waitForHost();
                if (SandboxExecutor.exceedsSizeLimit(data.length)) {
                    SegmentMerger segmentMerger = new SegmentMerger(data, V8HostProxy.CHUNK_SIZE, 0);
                    Iterator it = segmentMerger.iterator();
                    while (it.hasNext()) {
                        // Here segments go through this proxy's own attachSegment, so each one
                        // gets its own callWithRetry and waitForHost, nested inside the outer
                        // retried call.
                        V8HostProxy.this.attachSegment((HbsSegment) it.next());
                    }
                    // The callback bytes are sent inline whatever their size.
                    V8HostProxy.this.host.callNativeComponentSegment(instanceId, moduleName, methodName, segmentMerger.getId(), callback);
                } else {
                    V8HostProxy.this.host.callNativeComponent(instanceId, moduleName, methodName, data, callback);
                }
                return null;
            }
        }, (Object) null);
    }

    @Override
    public void callNativeComponentSegment(final String instanceId, final String moduleName, final String methodName, final long segmentId, final byte[] callback) throws RemoteException {
        SandboxExecutor.callWithRetry(new Callable() {
            @Override // java.util.concurrent.Callable
            public Void call() throws Exception {
                V8HostProxy.this.waitForHost();
                V8HostProxy.this.host.callNativeComponentSegment(instanceId, moduleName, methodName, segmentId, callback);
                return null;
            }
        }, (Object) null);
    }

    public final boolean isHostAlive() {
        // Needs both a stored proxy and a successful pingBinder, so a host whose process has gone
        // counts as not alive even before onHostDied clears it.
        return this.host != null && this.host.asBinder().pingBinder();
    }

    @Override
    public String getHostInfo() {
        return (String) SandboxExecutor.callWithRetry(new Callable<String>() {
            @Override // java.util.concurrent.Callable
            public String call() throws Exception {
                V8HostProxy.this.waitForHost();
                // The result of callWithRetry is cast to String; "" is the value supplied for this
                // call.
                return V8HostProxy.this.host.getHostInfo();
            }
        }, "");
    }

    @Override
    public QAJSObject invokeModule(final String instanceId, final String moduleName, final String methodName, final byte[] params, final byte[] callback, final HbsArrayBuffer buffer) {
        // With no buffer, params are size-checked and may be split into segments inside the
        // retried call; with a buffer, the buffer is always split and params go inline.
        if (buffer == null) {
            return (QAJSObject) SandboxExecutor.callWithRetry(new Callable<QAJSObject>() {
                @Override // java.util.concurrent.Callable
                public QAJSObject call() throws Exception {
                    V8HostProxy.this.waitForHost();
                    QAJSObject invokeModule;
                    if (SandboxExecutor.exceedsSizeLimit(params.length)) {
                        SegmentMerger segmentMerger = new SegmentMerger(params, V8HostProxy.CHUNK_SIZE, 0);
                        Iterator it = segmentMerger.iterator();
                        while (it.hasNext()) {
                            V8HostProxy.this.attachSegment((HbsSegment) it.next());
                        }
                        // The merger id fills the long slot of invokeModuleBuffer, and its buffer
                        // argument is null.
                        invokeModule = V8HostProxy.this.host.invokeModuleBuffer(instanceId, moduleName, methodName, segmentMerger.getId(), callback, null);
                    } else {
                        invokeModule = V8HostProxy.this.host.invokeModule(instanceId, moduleName, methodName, params, callback, null);
                    }
                    // A null result, and any result whose type is not 6, is returned unchanged.
                    if (invokeModule == null || invokeModule.type != 6) {
                        return invokeModule;
                    }
                    // type 6 results carry the id of an object held on the host side
                    return (QAJSObject) HbsObjectRegistry.takeObject(((Long) invokeModule.data).longValue());
                }
            }, null);
        }
        // This branch runs outside any retry wrapper; each attachSegment retries on its own, and
        // then invokeModuleSegment carries the merger id.
        SegmentMerger segmentMerger = new SegmentMerger(buffer, CHUNK_SIZE, 0);
        Iterator it = segmentMerger.iterator();
        while (it.hasNext()) {
            attachSegment((HbsSegment) it.next());
        }
        return invokeModuleSegment(instanceId, moduleName, methodName, params, callback, segmentMerger.getId());
    }

    @Override
    public QAJSObject invokeModuleSegment(final String instanceId, final String moduleName, final String methodName, final byte[] params, final byte[] callback, final long buffer) {
        return (QAJSObject) SandboxExecutor.callWithRetry(new Callable<QAJSObject>() {
            @Override // java.util.concurrent.Callable
            public QAJSObject call() throws Exception {
                V8HostProxy.this.waitForHost();
                // Forwarded unchanged; buffer here is already a segment id, not data.
                return V8HostProxy.this.host.invokeModuleSegment(instanceId, moduleName, methodName, params, callback, buffer);
            }
        }, null);
    }

    @Override
    public QAJSObject invokeModuleBuffer(final String instanceId, final String moduleName, final String methodName, final long size, final byte[] params, final HbsArrayBuffer buffer) throws RemoteException {
        return (QAJSObject) SandboxExecutor.callWithRetry(new Callable<QAJSObject>() {
            @Override // java.util.concurrent.Callable
            public QAJSObject call() throws Exception {
                V8HostProxy.this.waitForHost();
                // Forwarded unchanged, including the buffer object, with no size check.
                return V8HostProxy.this.host.invokeModuleBuffer(instanceId, moduleName, methodName, size, params, buffer);
            }
        }, null);
    }

    @Override
    public boolean reportStackTrace(final String instanceId, final String args) {
        // The Boolean from callWithRetry is unboxed; false is the value supplied for this call.
        return ((Boolean) SandboxExecutor.callWithRetry(new Callable() {
            @Override // java.util.concurrent.Callable
            public Boolean call() throws Exception {
                V8HostProxy.this.waitForHost();
                return Boolean.valueOf(V8HostProxy.this.host.reportStackTrace(instanceId, args));
            }
        }, false)).booleanValue();
    }

    @Override
    public void invokeCallback(final String instanceId, final String path, final String params) {
        SandboxExecutor.callWithRetry(new Callable() {
            @Override // java.util.concurrent.Callable
            public Void call() throws Exception {
                V8HostProxy.this.waitForHost();
                // Forwarded with no size check on any argument.
                V8HostProxy.this.host.invokeCallback(instanceId, path, params);
                return null;
            }
        }, (Object) null);
    }
}
