/*
 * Host-side proxy that binds to a remote sandbox service and forwards each sandbox operation to it
 * over the ISandbox binder interface. connectSandbox issues the bind, and the ServiceConnection
 * passes the binder to onSandboxConnected. That method stores it, registers hostBinder with the
 * remote, and wakes threads parked in waitForConnection on the shared LOCK. Most forwarding
 * methods wrap their remote call in a Callable given to SandboxExecutor.callWithRetry: they first
 * wait up to TIMEOUT_MS for a live binder, then return -1, false or null when none is bound. The
 * fields sandbox, sandboxConnected, disconnecting and bindGeneration are shared between caller
 * threads and binder callbacks, and they decide whether a remote death kills this process or
 * counts as an intentional unbind.
 */
package com.huawei.fastapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hbs2.sandbox.HbsSegment;
import com.huawei.hbs2.sandbox.JSObject;
import com.huawei.quickapp.framework.bridge.JSMonitor;
import com.huawei.quickapp.framework.bridge.QAJSObject;
import com.huawei.quickapp.framework.bridge.QAParams;
import com.huawei.quickapp.framework.utils.QALogUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;

/**
 * The implementation of {@link ISandbox} on the host side, it is a wrapper class
 * to invoke the remote sandbox process via AIDL interface.
 */
public class HbsV8SandboxProxy extends ISandbox.Stub implements HbsV8Sandbox {
    public static final String TAG = "HbsV8SandboxProxy";

    /**
     * Upper bound in milliseconds, 10 seconds, on the total time waitForConnection blocks for one
     * call, measured against SystemClock.elapsedRealtime.
     */
    public static final long TIMEOUT_MS = 10_000L;

    /**
     * Static, so every proxy instance shares this one monitor. onSandboxConnected notifies on it
     * and waitForConnection waits on it, so a wakeup may come from another instance and a waiter
     * has to recheck its own binder.
     */
    public static final Object LOCK = new Object();

    /**
     * Component bound by connectSandbox. Once set, connectSandbox refuses any other component, and
     * restartSandbox rebinds to this same one.
     */
    public ComponentName sandboxService;

    /**
     * Remote interface, set in onSandboxConnected and cleared by onSandboxDisconnected or a remote
     * death. It is volatile because binder callbacks write it while caller threads read it. The
     * forwarders read it again after waitForConnection, so it can be null by then.
     */
    public volatile ISandbox sandbox;

    /**
     * Held weakly so the proxy does not keep the caller's Context alive; once it has been
     * collected, binding, unbinding and restarting are skipped with at most a log.
     */
    public WeakReference<Context> contextRef = new WeakReference<>(null);

    /**
     * True while an unbind is intentional, and handleRemoteCrash skips killing the process while
     * it is set. connectSandbox and restartSandbox clear it before binding, so a death of the new
     * binding is treated as a crash.
     */
    public volatile boolean disconnecting = false;

    /**
     * Advanced on every intentional unbind. A death recipient only acts for the binding it was
     * linked under.
     */
    private volatile int bindGeneration = 0;

    /**
     * Receives the binder for every bind this proxy issues, from connectSandbox as well as from
     * restartSandbox.
     */
    public final ServiceConnection connection = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder service) {
            QALogUtils.d(TAG, "onServiceConnected name = " + name);

            // Kill the current process when the remote sandbox dies unexpectedly
            try {
                // Captured once per connection. disconnectSandbox increments bindGeneration, so a
                // death notice from a binding that was dropped on purpose no longer matches.
                // Example: connected at generation 0, then unbound (now 1), then the old process
                // dies: 0 != 1, so no kill.
                final int generation = HbsV8SandboxProxy.this.bindGeneration;
                // The recipient runs when the remote process dies; flags are 0.
                service.linkToDeath(() -> {
                    if (generation == HbsV8SandboxProxy.this.bindGeneration) {
                        handleRemoteCrash();
                    }
                }, 0);
            } catch (RemoteException e) {
                // linkToDeath throws when the remote is already dead. The error is only logged and
                // onSandboxConnected still runs, with no death recipient linked for this binder.
                QALogUtils.e(TAG, "onServiceConnected, RemoteException" + e.getMessage());
            }

            // asInterface wraps the raw binder as ISandbox, returning the local object instead
            // when the service runs in this same process.
            onSandboxConnected(ISandbox.Stub.asInterface(service));
        }

        // Clears connection state through onSandboxDisconnected; the only process kill in this
        // class comes from the death recipient above.
        public void onServiceDisconnected(ComponentName name) {
            onSandboxDisconnected();
        }

        // Reached only for a death whose generation still matches. It clears the binder and the
        // connected flag first, then kills this process unless an intentional disconnect is in
        // progress, so the host does not keep running without its sandbox after an unplanned
        // death.
        public final void handleRemoteCrash() {
            QALogUtils.e(TAG, "remote service crashed.");
            HbsV8SandboxProxy.this.sandbox = null;
            HbsV8SandboxProxy.this.sandboxConnected = false;
            if (!HbsV8SandboxProxy.this.disconnecting) {
                FastLogUtils.iF(TAG, "peer service was died, kill current process.");
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    };

    /**
     * Local binder handed to the remote in onSandboxConnected on every connection.
     */
    public final HbsV8HostBinder hostBinder = new HbsV8HostBinder();

    /**
     * Holds the result of bindService, so true means a bind was accepted and is still held, not
     * that the binder has arrived; the binder itself is tracked by sandbox. connectSandbox,
     * disconnectSandbox and isInitialized branch on it.
     */
    public volatile boolean sandboxConnected = false;

    /**
     * Only requests a bind and returns before the service connects; callers that need the binder
     * block later in waitForConnection. A proxy serves one component, and a call naming another
     * component after the first is refused with a log.
     */
    public void connectSandbox(@NonNull Context context, @NonNull ComponentName serviceName) {
        QALogUtils.w(TAG, "connectSandbox service is " + serviceName);
        // A bind is already held, so binding again would register the same connection a second
        // time.
        if (sandboxConnected) {
            QALogUtils.w(TAG, "connectSandbox isSandboxConnected:" + sandboxConnected);
            return;
        }

        // While sandboxService is null, equals returns false and isDifferentService is true, but
        // the null check below lets that first call through.
        boolean isDifferentService = !serviceName.equals(this.sandboxService);
        if (sandboxService != null && isDifferentService) {
            QALogUtils.w(TAG, "Please create a new proxy instance for a different sandbox");
            return;
        }

        this.sandboxService = serviceName;

        // The context is replaced on each call that passes the guards and is used right away for
        // the bind.
        contextRef = new WeakReference<>(context);
        Intent intent = new Intent().setComponent(this.sandboxService);
        Context ctx = contextRef.get();

        disconnecting = false;
        if (ctx != null) {
            // BIND_AUTO_CREATE starts the service if it is not running; BIND_IMPORTANT asks the
            // system to treat the service as important as this client.
            sandboxConnected = ctx.bindService(intent, connection,
                    Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
            QALogUtils.w(TAG, "connectSandbox isSandboxConnected =  " + sandboxConnected);
        }
    }

    /**
     * Drops the current binding on purpose so that its later death does not kill this process; the
     * sandbox field is not cleared here.
     */
    public void disconnectSandbox() {
        QALogUtils.w(TAG, "disconnectSandbox...");
        // Ensures that disconnection is performed only once before or after connection.
        if (!sandboxConnected) {
            QALogUtils.w(TAG, "disconnectSandbox, sandbox is disconnected");
            return;
        }
        sandboxConnected = false;
        JSMonitor.getInstance().stopTrack();

        // Both are set before unbindService: disconnecting stops the kill in handleRemoteCrash,
        // and the increment makes death recipients linked under earlier connections ignore a
        // death.
        disconnecting = true;
        bindGeneration++;

        Context context = contextRef.get();
        if (context != null) {
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                FastLogUtils.eF(TAG, "disconnect sandbox failed. service is already disconnect.");
            }
        }
    }

    /**
     * Live only when a binder is held and pingBinder succeeds; pingBinder returns false once the
     * remote process is gone.
     */
    public final boolean isSandboxAlive() {
        return this.sandbox != null && this.sandbox.asBinder().pingBinder();
    }

    /**
     * Runs on each connect. After the binder is stored, setHostBinder registers hostBinder with
     * the remote. hasFramework then goes through callWithRetry and waitForConnection, which return
     * at once because the binder now answers a ping, and its result is discarded. notifyAll wakes
     * every waiting thread. A RemoteException from setHostBinder leads to restartSandbox without
     * notifying, so waiters stay parked until their timeout or a later connect.
     */
    public void onSandboxConnected(ISandbox sandboxService) {
        try {
            QALogUtils.i(TAG, "onSandboxConnected");
            this.sandbox = sandboxService;
            sandboxService.setHostBinder(this.hostBinder);
            hasFramework();

            synchronized (LOCK) {
                LOCK.notifyAll();
            }
        } catch (RemoteException e) {
            QALogUtils.e(TAG, "onSandboxConnected error:" + e.getMessage());
            restartSandbox();
        }
    }

    /**
     * The remote's setHostPid is wrapped in a Throwable catch because the remote may already be
     * gone. The finally block resets the flag and binder and stops JSMonitor tracking even when
     * that call throws.
     */
    public final void onSandboxDisconnected() {
        QALogUtils.i(TAG, "onSandboxDisconnected");
        try {
            if (sandbox != null) {
                sandbox.setHostPid(android.os.Process.myPid());
            }
        } catch (Throwable t) {
            QALogUtils.e(TAG, "onSandboxDisconnected exception:" + t.getMessage());
        } finally {
            sandboxConnected = false;
            sandbox = null;
            if (null != JSMonitor.getInstance()) {
                JSMonitor.getInstance().stopTrack();
            }
        }
    }

    /**
     * Rebinds to the same component. It needs sandboxService from an earlier connectSandbox and a
     * context that is still reachable; otherwise it only logs. onSandboxConnected calls it on
     * failure and waitForConnection on timeout.
     */
    public final void restartSandbox() {
        if (sandboxService == null) {
            QALogUtils.e(TAG, "restartSandbox, sandboxServiceName cannot be null");
            return;
        }

        Context context = contextRef.get();
        if (context == null) {
            QALogUtils.e(TAG, "restartSandbox, context is null");
            return;
        }

        // release current sandbox service first
        disconnectSandbox();

        // disconnectSandbox may have left disconnecting true; clearing it means a crash of the new
        // binding kills the process as usual.
        disconnecting = false;
        // (Re)connect a new sandbox service
        Intent intent = new Intent().setComponent(sandboxService);
        // After disconnectSandbox this flag is false whether or not a bind was held, so a fresh
        // bind is issued unless another thread bound in between; the new binder arrives later
        // through onServiceConnected.
        if (!sandboxConnected) {
            sandboxConnected = context.bindService(intent, connection,
                Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
            QALogUtils.w(TAG, "restartSandbox isSandboxConnected =  " + sandboxConnected);
        }
    }

    /**
     * Host-side no-op. The pid travels the other way: onSandboxDisconnected calls setHostPid on
     * the remote.
     */
    @Override
    public void setHostPid(int pid) {
        // do nothing
    }

    /**
     * Forwards with no waitForConnection and no null check, so it expects a bound binder. With
     * none, the callable throws NullPointerException and callWithRetry handles the result, given
     * -1 as the other integer forwarders are.
     */
    @Override
    public int callJsFunction(final long contextId, final String functionKey, final String functionName, final String args, final long paramIndex) {
        return SandboxExecutor.callWithRetry(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return HbsV8SandboxProxy.this.sandbox.callJsFunction(contextId, functionKey, functionName, args, paramIndex);
            }
        }, -1);
    }

    @Override
    public void setArgsSegment(final HbsSegment segment) {
        // Waits for the connection but does not check for null, so a binder cleared after the wait
        // makes the callable throw NullPointerException. execJS, execJsX and sendSegments call it
        // for each segment before the call that uses them.
        SandboxExecutor.callWithRetry(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                HbsV8SandboxProxy.this.waitForConnection();
                HbsV8SandboxProxy.this.sandbox.setArgsSegment(segment);
                return null;
            }
        },null);
    }

    @Override
    public long createContext() throws RemoteException {
        // Pattern shared by most forwarders below. The callable waits for a live binder, rereads
        // the field, and forwards; if the field was cleared meanwhile, it logs and returns the
        // same fallback handed to callWithRetry. A wait timeout ends the callable with
        // TimeoutException after a rebind was requested.
        return SandboxExecutor.callWithRetry(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                HbsV8SandboxProxy.this.waitForConnection();
                if (HbsV8SandboxProxy.this.sandbox != null) {
                    return HbsV8SandboxProxy.this.sandbox.createContext();
                }

                QALogUtils.e(TAG, "createContext hbsV8Sandbox is null ");
                return -1L;
            }
        }, -1L);
    }

    @Override
    public long createContextX(final long runtimeId) throws RemoteException {
        return SandboxExecutor.callWithRetry(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                HbsV8SandboxProxy.this.waitForConnection();
                if (HbsV8SandboxProxy.this.sandbox != null) {
                    return HbsV8SandboxProxy.this.sandbox.createContextX(runtimeId);
                }

                QALogUtils.e(TAG, "createContextX hbsV8Sandbox is null ");
                return -1L;
            }
        }, -1L);
    }

    @Override
    public boolean destroyFramework() {
        return SandboxExecutor.callWithRetry(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                HbsV8SandboxProxy.this.waitForConnection();
                if (HbsV8SandboxProxy.this.sandbox != null) {
                    return HbsV8SandboxProxy.this.sandbox.destroyFramework();
                }

                QALogUtils.e(TAG, "destroyFramework hbsV8Sandbox is null ");
                return false;
            }
        }, false);
    }

    @Override
    public int execJsFunction(final String functionKey, final String functionName, final String args, final long paramIndex) {
        // Like callJsFunction, forwards without waiting. execJS reaches it after its
        // setArgsSegment calls, each of which first waited for the binder.
        return SandboxExecutor.callWithRetry(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return HbsV8SandboxProxy.this.sandbox.execJsFunction(functionKey, functionName, args, paramIndex);
            }
        }, -1);
    }

    @Override
    public boolean initFramework(final String framework, final QAParams params) {
        return SandboxExecutor.callWithRetry(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                HbsV8SandboxProxy.this.waitForConnection();
                if (HbsV8SandboxProxy.this.sandbox != null) {
                    // A null or empty framework is forwarded as null without compressing. A
                    // non-empty one whose compressed form is empty is rejected with false, and the
                    // remote is not called.
                    String compressFramework = null;
                    if (!TextUtils.isEmpty(framework)) {
                        compressFramework = SandboxExecutor.compress(framework);
                        if (TextUtils.isEmpty(compressFramework)) {
                            QALogUtils.e(TAG, "framework is empty, cannot load.");
                            return false;
                        }
                    }

                    return HbsV8SandboxProxy.this.sandbox.initFramework(compressFramework, params);
                }

                QALogUtils.e(TAG, "initFramework hbsV8Sandbox is null ");
                return false;
            }
        }, false);
    }

    @Override
    public boolean initFrameworkX(final long runtimeId, final String framework) throws RemoteException {
        return SandboxExecutor.callWithRetry(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                HbsV8SandboxProxy.this.waitForConnection();
                if (HbsV8SandboxProxy.this.sandbox != null) {
                    // Unlike initFramework, compresses without first checking for empty input; an
                    // empty result returns false without calling the remote.
                    String compressFramework = SandboxExecutor.compress(framework);
                    if (!TextUtils.isEmpty(compressFramework)) {
                        return HbsV8SandboxProxy.this.sandbox.initFrameworkX(runtimeId, compressFramework);
                    }
                } else {
                    QALogUtils.e(TAG, "initFrameworkX hbsV8Sandbox is null ");
                }
                return false;
            }
        }, false);
    }

    @Override
    public void initGlobal(final long runtimeId, final QAParams params) throws RemoteException {
        SandboxExecutor.callWithRetry(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                HbsV8SandboxProxy.this.waitForConnection();
                if (HbsV8SandboxProxy.this.sandbox != null) {
                    HbsV8SandboxProxy.this.sandbox.initGlobal(runtimeId, params);
                } else {
                    QALogUtils.e(TAG, "initGlobal hbsV8Sandbox is null ");
                }
                return null;
            }
        },null);
    }

    @Override
    public long createRuntime() throws RemoteException {
        return SandboxExecutor.callWithRetry(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                HbsV8SandboxProxy.this.waitForConnection();
                if (HbsV8SandboxProxy.this.sandbox != null) {
                    return HbsV8SandboxProxy.this.sandbox.createRuntime();
                }

                QALogUtils.e(TAG, "createRuntime hbsV8Sandbox is null ");
                return -1L;
            }
        }, -1L);
    }

    @Override
    public boolean registerComponents(final long contextId, final QAJSObject[] objs) throws RemoteException {
        return SandboxExecutor.callWithRetry(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                HbsV8SandboxProxy.this.waitForConnection();
                if (HbsV8SandboxProxy.this.sandbox != null) {
                    return HbsV8SandboxProxy.this.sandbox.registerComponents(contextId, objs);
                }

                QALogUtils.e(TAG, "registerComponents hbsV8Sandbox is null ");
                return false;
            }
        }, false);
    }

    @Override
    public boolean registerModules(final long contextId, final QAJSObject[] objs) throws RemoteException {
        return SandboxExecutor.callWithRetry(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                HbsV8SandboxProxy.this.waitForConnection();
                if (HbsV8SandboxProxy.this.sandbox != null) {
                    return HbsV8SandboxProxy.this.sandbox.registerModules(contextId, objs);
                }

                QALogUtils.e(TAG, "registerModules hbsV8Sandbox is null ");
                return false;
            }
        }, false);
    }

    @Override
    public void releaseContext(final long contextId) throws RemoteException {
        SandboxExecutor.callWithRetry(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                HbsV8SandboxProxy.this.waitForConnection();
                if (HbsV8SandboxProxy.this.sandbox != null) {
                    HbsV8SandboxProxy.this.sandbox.releaseContext(contextId);
                } else {
                    QALogUtils.e(TAG, "releaseContext hbsV8Sandbox is null ");
                }
                return null;
            }
        }, null);
    }

    @Override
    public void releaseContextX(final long runtimeId) throws RemoteException {
        SandboxExecutor.callWithRetry(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                HbsV8SandboxProxy.this.waitForConnection();
                if (HbsV8SandboxProxy.this.sandbox != null) {
                    HbsV8SandboxProxy.this.sandbox.releaseContextX(runtimeId);
                }  else {
                    QALogUtils.e(TAG, "releaseContextX hbsV8Sandbox is null ");
                }
                return null;
            }
        }, null);
    }

    @Override
    public void releaseRuntime(final long runtimeId) throws RemoteException {
        SandboxExecutor.callWithRetry(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                HbsV8SandboxProxy.this.waitForConnection();
                if (HbsV8SandboxProxy.this.sandbox != null) {
                    HbsV8SandboxProxy.this.sandbox.releaseRuntime(runtimeId);
                } else {
                    QALogUtils.e(TAG, "releaseRuntime hbsV8Sandbox is null ");
                }
                return null;
            }
        },null);
    }

    @Override
    public void takeHeapSnapshot(final String fileSnapshotPath) {
        SandboxExecutor.callWithRetry(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                HbsV8SandboxProxy.this.waitForConnection();
                if (HbsV8SandboxProxy.this.sandbox != null) {
                    HbsV8SandboxProxy.this.sandbox.takeHeapSnapshot(fileSnapshotPath);
                } else {
                    QALogUtils.e(TAG, "takeHeapSnapshot hbsV8Sandbox is null ");
                }
                return null;
            }
        },null);
    }

    @Override
    public void forceMajorGC() {
        SandboxExecutor.callWithRetry(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                HbsV8SandboxProxy.this.waitForConnection();
                if (HbsV8SandboxProxy.this.sandbox != null) {
                    HbsV8SandboxProxy.this.sandbox.forceMajorGC();
                } else {
                    QALogUtils.e(TAG, "forceMajorGC hbsV8Sandbox is null ");
                }
                return null;
            }
        },null);
    }

    @Override
    public void forceMajorGCX(final long runtimeId) throws RemoteException {
        SandboxExecutor.callWithRetry(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                HbsV8SandboxProxy.this.waitForConnection();
                if (HbsV8SandboxProxy.this.sandbox != null) {
                    HbsV8SandboxProxy.this.sandbox.forceMajorGCX(runtimeId);
                } else {
                    QALogUtils.e(TAG, "forceMajorGCX hbsV8Sandbox is null ");
                }
                return null;
            }
        },null);
    }

    @Override
    public void forceMinorGC() {
        SandboxExecutor.callWithRetry(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                HbsV8SandboxProxy.this.waitForConnection();
                if (HbsV8SandboxProxy.this.sandbox != null) {
                    HbsV8SandboxProxy.this.sandbox.forceMinorGC();
                } else {
                    QALogUtils.e(TAG, "forceMinorGC hbsV8Sandbox is null ");
                }
                return null;
            }
        },null);
    }

    @Override
    public int getUsedHeapSize() {
        return SandboxExecutor.callWithRetry(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                HbsV8SandboxProxy.this.waitForConnection();
                if (HbsV8SandboxProxy.this.sandbox != null) {
                    // Returns -1 when no binder is bound, so callers can tell it apart from a real
                    // size.
                    return HbsV8SandboxProxy.this.sandbox.getUsedHeapSize();
                }

                QALogUtils.e(TAG, "getUsedHeapSize hbsV8Sandbox is null ");
                return -1;
            }
        }, -1);
    }

    @Override
    public int getUsedHeapSizeX(final long runtimeId) throws RemoteException {
        return SandboxExecutor.callWithRetry(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                HbsV8SandboxProxy.this.waitForConnection();
                if (HbsV8SandboxProxy.this.sandbox != null) {
                    return HbsV8SandboxProxy.this.sandbox.getUsedHeapSizeX(runtimeId);
                }

                QALogUtils.e(TAG, "getUsedHeapSizeX hbsV8Sandbox is null ");
                return -1;
            }
        }, -1);
    }

    @Override
    public int execJSService(final String script) throws RemoteException {
        return SandboxExecutor.callWithRetry(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                HbsV8SandboxProxy.this.waitForConnection();
                if (HbsV8SandboxProxy.this.sandbox != null) {
                    return HbsV8SandboxProxy.this.sandbox.execJSService(script);
                }

                QALogUtils.e(TAG, "execJSService hbsV8Sandbox is null ");
                return -1;
            }
        }, -1);
    }

    @Override
    public int execJS(final String functionKey, final String functionName, final String args, final QAJSObject[] objs) {
        // Small argument arrays go in one binder call. When SandboxExecutor.isArrayOversized
        // reports the array too large, the arguments are sent ahead as segments and the call then
        // refers to them by id.
        if (!SandboxExecutor.isArrayOversized(objs)) {
            return SandboxExecutor.callWithRetry(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    HbsV8SandboxProxy.this.waitForConnection();
                    if (HbsV8SandboxProxy.this.sandbox != null) {
                        return HbsV8SandboxProxy.this.sandbox.execJS(functionKey, functionName, args, objs);
                    }

                    QALogUtils.e(TAG, "execJS hbsV8Sandbox is null ");
                    return -1;
                }
            }, -1);
        } else {
            try {
                // SegmentMerger is a raw type built with the constants 102400 and 0, so the cast
                // to Iterable<HbsSegment> is unchecked. Each segment goes through setArgsSegment,
                // which waits for the connection on its own.
                SegmentMerger merger = new SegmentMerger<>(objs, 102400, 0);
                for (HbsSegment segment : (Iterable<HbsSegment>) merger) {
                    setArgsSegment(segment);
                }
                // The merger id is passed as paramIndex, tying this call to the segments just
                // sent. An IllegalArgumentException raised in this block returns -1.
                return execJsFunction(functionKey, functionName, args, merger.getId());
            } catch (IllegalArgumentException e) {
                QALogUtils.e(TAG, "execJS Segments: " + e.getMessage());
                return -1;
            }
        }
    }

    @Override
    public int execJsX(final long runtimeId, final String functionKey, final String functionName, final String args, final QAJSObject[] objs) {
        if (!SandboxExecutor.isArrayOversized(objs)) {
            return SandboxExecutor.callWithRetry(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    HbsV8SandboxProxy.this.waitForConnection();
                    if (HbsV8SandboxProxy.this.sandbox != null) {
                        return HbsV8SandboxProxy.this.sandbox.execJsX(runtimeId, functionKey, functionName, args, objs);
                    }

                    QALogUtils.e(TAG, "execJsX hbsV8Sandbox is null ");
                    return -1;
                }
            }, -1);
        } else {
            try {
                SegmentMerger merger = new SegmentMerger<>(objs, 102400, 0);
                for (HbsSegment segment : (Iterable<HbsSegment>) merger) {
                    setArgsSegment(segment);
                }
                // The oversized path passes runtimeId in callJsFunction's contextId position,
                // together with the merger id as paramIndex.
                return callJsFunction(runtimeId, functionKey, functionName, args, merger.getId());
            } catch (IllegalArgumentException e) {
                QALogUtils.e(TAG, "execJSX Segments: " + e.getMessage());
                return -1;
            }
        }
    }

    @Override
    public boolean runScriptFile(final String url, final ParcelFileDescriptor pfd, final QAJSObject[] params) {
        return SandboxExecutor.callWithRetry(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                HbsV8SandboxProxy.this.waitForConnection();
                if (HbsV8SandboxProxy.this.sandbox != null) {
                    return HbsV8SandboxProxy.this.sandbox.runScriptFile(url, pfd, params);
                }

                QALogUtils.e(TAG, "create instance hbsV8Sandbox is null ");
                return false;
            }
        }, false);
    }

    @Override
    public JSObject executeScript(final String script, final long runtimeId) throws RemoteException {
        // Returns null when the binder was cleared during the wait, so a null result alone does
        // not show whether the script ran.
        return SandboxExecutor.callWithRetry(new Callable<JSObject>() {
            @Override
            public JSObject call() throws Exception {
                HbsV8SandboxProxy.this.waitForConnection();
                if (HbsV8SandboxProxy.this.sandbox != null) {
                    return HbsV8SandboxProxy.this.sandbox.executeScript(script, runtimeId);
                }

                QALogUtils.e(TAG, "executeScript hbsV8Sandbox is null ");
                return null;
            }
        }, null);
    }

    @Override
    public void setLogLevel(final String level) throws RemoteException {
        SandboxExecutor.callWithRetry(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                HbsV8SandboxProxy.this.waitForConnection();
                // No null check after the wait: a binder cleared in between makes this callable
                // throw NullPointerException.
                HbsV8SandboxProxy.this.sandbox.setLogLevel(level);
                return null;
            }
        },null);
    }

    @Override
    public boolean terminateJS(final String functionKey) {
        return SandboxExecutor.callWithRetry(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                HbsV8SandboxProxy.this.waitForConnection();
                if (HbsV8SandboxProxy.this.sandbox != null) {
                    return HbsV8SandboxProxy.this.sandbox.terminateJS(functionKey);
                }

                QALogUtils.e(TAG, "terminateJS hbsV8Sandbox is null ");
                return false;
            }
        }, false);
    }

    @Override
    public boolean notifyDateTimeConfigurationChange() {
        return SandboxExecutor.callWithRetry(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                HbsV8SandboxProxy.this.waitForConnection();
                if (HbsV8SandboxProxy.this.sandbox != null) {
                    return HbsV8SandboxProxy.this.sandbox.notifyDateTimeConfigurationChange();
                }

                QALogUtils.e(TAG, "notifyDateTimeConfigurationChange hbsV8Sandbox is null ");
                return false;
            }
        }, false);
    }

    @Override
    public boolean notifyDateTimeConfigurationChangeX(final long runtimeId) throws RemoteException {
        return SandboxExecutor.callWithRetry(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                HbsV8SandboxProxy.this.waitForConnection();
                if (HbsV8SandboxProxy.this.sandbox != null) {
                    return HbsV8SandboxProxy.this.sandbox.notifyDateTimeConfigurationChangeX(runtimeId);
                }

                QALogUtils.e(TAG, "notifyDateTimeConfigurationChangeX hbsV8Sandbox is null ");
                return false;
            }
        }, false);
    }

    /**
     * Sends one object as segments ahead of a later call and returns the merger id for that call
     * to pass. Unlike execJS, nothing here catches an IllegalArgumentException.
     */
    public long sendSegments(QAJSObject object) {
        SegmentMerger merger = new SegmentMerger<>(object, 102400, 0);
        for (HbsSegment segment : (Iterable<HbsSegment>) merger) {
            setArgsSegment(segment);
        }
        return merger.getId();
    }

    @Override
    public boolean isInitialized() {
        // With no bind held, reports true without contacting the remote, so an unbound proxy
        // counts as initialized and no wait is started.
        if (!sandboxConnected) {
            QALogUtils.i(TAG, "HbsV8SandboxProxy:releaseSandbox: sandbox is not connected, return.");
            return true;
        }
        return SandboxExecutor.callWithRetry(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                HbsV8SandboxProxy.this.waitForConnection();
                if (HbsV8SandboxProxy.this.sandbox != null) {
                    return HbsV8SandboxProxy.this.sandbox.isInitialized();
                }

                QALogUtils.e(TAG, "releaseSandbox hbsV8Sandbox is null.");
                return false;
            }
        }, false);
    }

    @Override
    public void setHostBinder(final IBinder hostBinder) {
        // onSandboxConnected does not use this forwarder; it calls the remote's setHostBinder
        // directly with hostBinder.
        SandboxExecutor.callWithRetry(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                HbsV8SandboxProxy.this.waitForConnection();
                if (HbsV8SandboxProxy.this.sandbox != null) {
                    HbsV8SandboxProxy.this.sandbox.setHostBinder(hostBinder);
                } else {
                    QALogUtils.e(TAG, "bindHostConnection hbsV8Sandbox is null ");
                }
                return null;
            }
        },null);
    }

    @Override
    public void resetHost() {
        SandboxExecutor.callWithRetry(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                HbsV8SandboxProxy.this.waitForConnection();
                if (HbsV8SandboxProxy.this.sandbox != null) {
                    HbsV8SandboxProxy.this.sandbox.resetHost();
                } else {
                    QALogUtils.e(TAG, "unbindHostConnection hbsV8Sandbox is null ");
                }
                return null;
            }
        },null);
    }

    @Override
    public boolean hasFramework() {
        // Also called from onSandboxConnected right after the binder is stored; there
        // waitForConnection returns at once and the result is discarded.
        return SandboxExecutor.callWithRetry(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                HbsV8SandboxProxy.this.waitForConnection();
                if (HbsV8SandboxProxy.this.sandbox != null) {
                    return HbsV8SandboxProxy.this.sandbox.hasFramework();
                }

                QALogUtils.e(TAG, "acquireSandbox hbsV8Sandbox is null ");
                return false;
            }
        }, false);
    }

    /**
     * Blocks the calling thread until the remote binder is set and answers a ping, waiting at most
     * TIMEOUT_MS in total. The wakeup comes from onSandboxConnected. Because LOCK is shared and
     * wait can return early, the state is checked again after waking rather than trusting the
     * notify. On timeout it requests a fresh bind and throws, so the surrounding callable ends
     * with TimeoutException instead of using a null sandbox.
     */
    public final void waitForConnection() throws InterruptedException, TimeoutException {
        // Fast path with no locking when the binder already answers a ping.
        if (isSandboxAlive()) {
            return;
        }

        synchronized (LOCK) {
            // The deadline uses elapsedRealtime, which only moves forward, so wall-clock changes
            // neither stretch nor cut the wait. Example: a notify at 3,000 ms from another
            // instance leaves remaining at 7,000, and the loop waits again.
            long deadline = SystemClock.elapsedRealtime() + TIMEOUT_MS;
            long remaining = TIMEOUT_MS;
            while (remaining > 0 && !isSandboxAlive()) {
                // wait releases LOCK while parked, which lets onSandboxConnected enter its
                // synchronized block to notify.
                LOCK.wait(remaining);
                remaining = deadline - SystemClock.elapsedRealtime();
            }

            if (isSandboxAlive()) {
                return;
            }

            // 走到这里说明等待了TIMEOUT_MS时间还是没连接上
            // restart sandbox
            restartSandbox();
            throw new TimeoutException("Sandbox Connection Timeout!");
        }
    }
}
