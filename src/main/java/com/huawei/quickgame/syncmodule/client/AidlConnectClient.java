/*
 * Binds to an Android service through an Intent and exposes it as T, turning calls on T into
 * asynchronous work that runs once the binding completes. initProxy builds a dynamic proxy from
 * the subclass's type argument. Each proxy call goes through connectAndRun, which starts binding
 * if needed and queues invokeOnService on a pool or handler thread. There, waitForConnection
 * blocks until the ServiceConnection callback passes the binder to createService and setService.
 * Binder death, service disconnection and close all end in disconnect, which unbinds and releases
 * the handler thread.
 */
package com.huawei.quickgame.syncmodule.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.huawei.fastapp.ThreadPools2;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.Closeable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

public abstract class AidlConnectClient<T> implements Closeable {
    /**
     * run calls on the shared thread pool
     */
    public static final int MODE_CALLER_THREAD = 1;
    /**
     * run calls on a dedicated handler thread
     */
    public static final int MODE_WORKER_THREAD = 2;
    /**
     * local service not connected, no binding.
     */
    public static final int STATE_DISCONNECTED = 0;
    /**
     * binding to the service.
     */
    public static final int STATE_BINDING = 1;
    /**
     * local service connected
     */
    public static final int STATE_CONNECTED = 2;

    public static final String TAG = "AidlConnectClient";
    // must ensure visibility
    public volatile int state = STATE_DISCONNECTED;
    public volatile T service;
    public final Object lock = new Object();

    /**
     * The T that users call: the dynamic proxy from initProxy, or, if none was built, the raw
     * service set by setService.
     */
    public T proxy;

    public final IBinder.DeathRecipient deathRecipient = () -> onBinderDied();

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            // The binder is stored before linking so disconnect can unlink and drop it; a failed
            // link is only logged and the service is still installed.
            AidlConnectClient.this.binder = binder;

            try {
                binder.linkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
                FastLogUtils.eF(TAG, "onServiceConnected: get an remote exception:" + e.getMessage());
            }
            // setService then wakes any thread blocked in waitForConnection.
            T newService = createService(binder);
            setService(newService);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            onBinderDied();
        }
    };

    public Context context;
    public final Intent intent;

    @ExecutionMode
    public final int executionMode;
    @IntDef(value = {MODE_CALLER_THREAD, MODE_WORKER_THREAD})
    public @interface ExecutionMode {};

    public volatile Looper looper;
    public volatile Handler handler;

    public IBinder binder;

    public AidlConnectClient(@NonNull Context context, @NonNull Intent intent) {
        this(context, intent, MODE_CALLER_THREAD);
    }

    public AidlConnectClient(@NonNull Context context, @NonNull Intent intent, @ExecutionMode int executionMode) {
        this.context = context;
        this.intent = intent;
        this.executionMode = executionMode;
        // Runs in the constructor, so the subclass's type argument must be resolvable when the
        // object is created.
        initProxy();
    }

    public abstract T createService(IBinder binder);

    public final void initProxy() {
        // Only the direct superclass's type arguments are read, so a subclass declared as
        // extending AidlConnectClient<SomeInterface> gets a proxy for SomeInterface, while a raw
        // subclass gets none here.
        Type type = this.getClass().getGenericSuperclass();
        Type[] parameterizedType = new Type[0];
        if (type instanceof ParameterizedType) {
            parameterizedType = ((ParameterizedType) type).getActualTypeArguments();
        }
        if (parameterizedType == null || parameterizedType.length == 0) {
            return;
        }

        Class<?> proxyClass = (Class<?>) parameterizedType[0];

        // every call on the proxy is forwarded to the bound service once connected
        Object proxyInstance = Proxy.newProxyInstance(proxyClass.getClassLoader(), new Class[]{proxyClass},
                (proxy, method, args) -> {
                    // The proxy returns null at once and the real call runs later on the service
                    // thread, so return values of T's methods never reach the caller.
                    connectAndRun(() -> invokeOnService(method, args));
                    return null;
                });

        if (proxyClass.isInstance(proxyInstance)) {
            proxy = (T) proxyInstance;
        }
    }

    public final boolean isDisconnected() {
        return state == STATE_DISCONNECTED;
    }

    /**
     * Runs on the service thread: waits for a connection or a disconnect, reports error -8 through
     * onError if no service arrived, and otherwise calls the method on the real service.
     */
    public final void invokeOnService(Method method, Object[] args) {
        try {
            waitForConnection();
            if (service == null) {
                onBindFailed();
                return;
            }
            method.invoke(service, args);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // the call is dropped
        }
    }

    public void onError(int errorCode, String message) {
        String logMsg = "onError：" + message + " code=" + errorCode;
    }

    /**
     * Worker mode runs actions one after another on a single, lazily created handler thread;
     * caller mode hands each action to the shared ThreadPools2 executor.
     */
    public void runOnServiceThread(@NonNull Runnable action) {
        if (executionMode == MODE_WORKER_THREAD) {
            ensureLooper();
            handler.post(action);
        } else {
            ThreadPools2.getExecutor().execute(action);
        }
    }

    /**
     * Quitting the looper ends the handler thread; a later call in worker mode creates a new one
     * through ensureLooper.
     */
    public final void releaseLooper() {
        if (looper != null) {
            looper.quit();
        }
        looper = null;
        handler = null;
    }

    public final void setService(T newService) {
        synchronized (lock) {
            state = STATE_CONNECTED;
            service = newService;
            // Without a dynamic proxy the raw service becomes the proxy, so users still get a T;
            // disconnect clears the proxy only in this case.
            if (proxy == null) {
                proxy = service;
            }
            lock.notifyAll();
        }
    }

    public final void waitForConnection() {
        synchronized (lock) {
            // Leaves once a service is set or the state returns to DISCONNECTED; the 5000 ms
            // timeout makes each wait recheck, so while the state stays BINDING the thread keeps
            // waiting.
            while (service == null && !isDisconnected()) {
                try {
                    lock.wait(5000);
                } catch (InterruptedException e) {
                    // check the state again
                }
            }
        }
    }

    public final void onBindFailed() {
        onError(-8, "bind failed.");
    }

    public final void onBinderDied() {
        disconnect(true);
    }

    public final void onBinderDead() {
        onError(-5, "Receive binder dead event.");
    }

    // should be call in sync code block
    public final void bindAidlService() {
        // Binding starts only from DISCONNECTED, so calls made while BINDING or CONNECTED do
        // nothing.
        if (context == null || intent == null || state != STATE_DISCONNECTED) {
            return;
        }

        state = STATE_BINDING;
        // BIND_AUTO_CREATE starts the service if needed; the result arrives later through
        // serviceConnection on the main thread.
        boolean isSuccess = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        if (!isSuccess) {
            // 此处服务不存在，应该更新状态，便于之后重试连接.
            state = STATE_DISCONNECTED;
        }
    }

    @Override
    public void close() {
        disconnect(false);
    }

    /**
     * With notifyDeath set, error -5 is reported through onError before teardown; teardown runs
     * only while not yet disconnected, but the looper is released on every call.
     */
    public final void disconnect(boolean notifyDeath) {
        synchronized (lock) {
            if (notifyDeath) {
                onBinderDead();
            }
            if (!isDisconnected()) {
                state = STATE_DISCONNECTED;
                // A dynamic proxy stays usable across reconnects and is kept; only a raw service
                // used as the proxy is cleared.
                if (proxy == service) {
                    proxy = null;
                }
                service = null;
                // Wakes waiters so their invokeOnService finds no service and reports error -8.
                lock.notifyAll();
                if (context != null) {
                    context.unbindService(serviceConnection);
                }
                if (binder != null) {
                    try {
                        binder.unlinkToDeath(deathRecipient, 0);
                    } catch (Exception e) {
                    }
                    binder = null;
                }
            }
            // Quitting here also drops any actions still queued on the handler thread.
            releaseLooper();
        }
    }

    public final void connectAndRun(@NonNull Runnable action) {
        synchronized (lock) {
            // Holding the lock across binding and queueing keeps concurrent callers from binding
            // twice or starting two handler threads.
            if (isDisconnected()) {
                bindAidlService();
            }
            runOnServiceThread(action);
        }
    }

    public final void ensureLooper() {
        // Creates the handler thread on first use; when reached through connectAndRun this runs
        // under lock.
        if (looper == null) {
            HandlerThread serviceThread = new HandlerThread("StartEngineServiceThread");
            serviceThread.start();
            looper = serviceThread.getLooper();
            handler = new Handler(looper);
        }
    }
}
