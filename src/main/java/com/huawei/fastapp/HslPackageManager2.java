/*
 * Client for a package-management service in the com.huawei.hsl package, reached by binding with
 * an explicit component and the appMarket action. A single lazily created instance holds the
 * binder proxy. Each remote method first calls connect, which binds when no proxy is held and
 * waits briefly under a lock until HslServiceConnection stores the proxy and notifies. Install and
 * update copy a local file into shared memory and pass a duplicated descriptor across the binder.
 * Remote failures are logged and become false, null or an empty list; a failed or timed-out bind
 * throws BindServiceException.
 */
package com.huawei.fastapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hsl.exception.BindServiceException;
import com.huawei.hsl.market.entity.HslPackageInfo;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HslPackageManager2 {

    public static final String TAG = "HslPackageManager";

    public static final String HSL_PACKAGE = "com.huawei.hsl";

    public static final String HSL_SERVICE = HSL_PACKAGE + ".market.service.HslPackageManagerService";

    public static final String HSL_SERVICE_ACTION = "appMarket";

    /**
     * System property read by isSupported; a device lacking it reports false.
     */
    public static final String HSL_ENABLE = "hw_sc.hsl_enable";

    /**
     * Chunk size for copying a package file into shared memory: 10 × 1024 = 10240 bytes per read.
     */
    public static final int BUFFER_SIZE = 10 * 1024;

    /**
     * Milliseconds that connect waits for a service callback after binding before giving up.
     */
    public static final int TIME_OUT = 200;

    /**
     * Static and overwritten on every getInstance call, so binding uses the most recently passed
     * context for the single instance.
     */
    public static Context context;

    /**
     * 获取CPU数目
     */
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * 核心线程数量
     */
    public static final int CORE_THREAD_NUM = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * 最大线程数量
     */
    public static final int MAX_THREAD_NUM = 32;
    /**
     * 线程闲置存活时间
     */
    public static final int KEEP_ALIVE = 60;
    /**
     * 线程池的任务缓存队列的大小
     */
    public static final int QUEUE_SIZE = 128;

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully constructed
     * instance to other threads.
     */
    public static volatile HslPackageManager2 instance;

    /**
     * Guards binding, and pairs the wait in connect with the notifyAll in each connection
     * callback.
     */
    public final Object lock = new Object();

    public final ServiceConnection hslConnection = new HslServiceConnection();

    /**
     * Runs the service connection callbacks and is passed to bindService. The core size is max(2,
     * min(CPUs − 1, 4)): 8 CPUs give min(7, 4) = 4, and 2 CPUs give max(2, 1) = 2. Because the
     * queue holds 128 tasks, threads beyond the core count, up to 32, start only once it is full.
     */
    public ThreadPoolExecutor threadPoolExecutor;

    /**
     * volatile because callbacks on pool threads write it, while connect's fast path and every
     * remote call read it without the lock.
     */
    public volatile HslPackageManager service;

    public HslPackageManager2() {
        LinkedBlockingDeque<Runnable> workQueue = new LinkedBlockingDeque<>(QUEUE_SIZE);
        threadPoolExecutor = new ThreadPoolExecutor(CORE_THREAD_NUM, MAX_THREAD_NUM, KEEP_ALIVE, TimeUnit.SECONDS, workQueue);
        // Core threads also exit after 60 idle seconds, so an idle manager holds no threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
    }

    public static HslPackageManager2 getInstance(Context context2) {
        Log.i(TAG, "Get Hsl Package Manager.");
        // The context is replaced even when the instance already exists.
        context = context2;
        if (instance == null) {
            synchronized (HslPackageManager2.class) {
                if (instance == null) {
                    instance = new HslPackageManager2();
                }
            }
        }
        return instance;
    }

    public final boolean bindHslService() {
        Log.i(TAG, "bind Service Thread=" + Thread.currentThread().getName());
        Intent bindIntent = new Intent();
        bindIntent.setAction(HSL_SERVICE_ACTION);
        bindIntent.setComponent(new ComponentName(HSL_PACKAGE, HSL_SERVICE));
        boolean bindRes;
        if (context != null) {
            Log.i(TAG, "bind Service.");
            // This Executor overload of bindService delivers connection callbacks on the pool
            // rather than the main thread. A caller blocked in connect, even on the main thread,
            // can therefore still be woken.
            bindRes = context.bindService(bindIntent, Context.BIND_AUTO_CREATE, threadPoolExecutor, hslConnection);

            Log.i(TAG, "bind service res " + bindRes);
        } else {
            bindRes = false;
            Log.e(TAG, "Please call getInstance first and context can not be null");
        }
        return bindRes;
    }

    public HslPackageInfo getPackageInfo(String pkgName) throws BindServiceException {
        Log.i(TAG, "get HslPackageInfo.");
        connect();
        // Stays null when no proxy is held or the remote call fails.
        HslPackageInfo info = null;
        try {
            if (this.service != null) {
                info = this.service.getPackageInfo(pkgName);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Get Hsl Package Info failed.");
        }
        Log.i(TAG, "Get Hsl Package Info.");
        return info;
    }

    public List<HslPackageInfo> getPackageList(int supportedHSLVerCode) throws BindServiceException {
        Log.i(TAG, "Get Hsl Package List.");
        connect();
        // Starts as an empty list, so callers get an empty list rather than null when no proxy is
        // held or the call fails.
        List<HslPackageInfo> hslPackageInfos = new ArrayList<>();
        try {
            if (this.service != null) {
                hslPackageInfos = this.service.getPackageList(supportedHSLVerCode);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Get Hsl Package List failed.");
        }
        Log.i(TAG, "Get Hsl Package List end.");
        return hslPackageInfos;
    }

    public String getSystemVersion() throws BindServiceException {
        // Stays null when no proxy is held or the remote call fails.
        String version = null;
        connect();
        try {
            if (this.service != null) {
                version = this.service.getVersion();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "get Hsl System Version exception");
        }
        Log.i(TAG, "get Hsl System Version");
        return version;
    }

    public boolean installPackage(String rpmFilePath, IHslInstallBack installListener, String activeText)
            throws BindServiceException {
        Log.i(TAG, "install package.");
        connect();
        boolean result = false;
        int readLength;

        File sourceFile = new File(rpmFilePath);

        // A missing path or a directory skips the copy, and the method returns false.
        if (sourceFile.exists() && sourceFile.isFile()) {
            MemoryFile memoryFile = null;
            ParcelFileDescriptor parcelFileDescriptor = null;
            try (FileInputStream inputStream = new FileInputStream(sourceFile)) {
                // The region is sized to the whole file length, cast to int, and the loop below
                // fills it from offset 0.
                memoryFile = new MemoryFile(null, (int) sourceFile.length());

                byte[] buffer = new byte[BUFFER_SIZE];
                int fileLength = 0;
                // Each chunk is written at the running offset: a 25,000-byte file is read as
                // 10240, 10240 and 4520 bytes, written at offsets 0, 10240 and 20480.
                while ((readLength = inputStream.read(buffer)) != -1) {
                    memoryFile.writeBytes(buffer, 0, fileLength, readLength);
                    fileLength += readLength;
                }
                FileDescriptor fd = MemoryFileUtil.getFileDescriptor(memoryFile);
                // dup yields a separate descriptor that can be sent over the binder; it and the
                // memory file are both closed in finally, however the try exits.
                parcelFileDescriptor = ParcelFileDescriptor.dup(fd);
                // Keeps the text after the last separator; with no separator, lastIndexOf returns
                // −1 and the whole path is used.
                String rpmFileName = rpmFilePath.substring(rpmFilePath.lastIndexOf(File.separator) + 1);
                Log.i(TAG, "to install rpmFileName:" + rpmFileName);
                if (this.service != null) {
                    // The result is the service's answer; the listener and activeText are passed
                    // to the service unchanged.
                    result = this.service.installWithCallback(parcelFileDescriptor, rpmFileName, installListener, activeText);
                }
                Log.i(TAG, "installPackage " + rpmFileName + result + " .");
            } catch (RemoteException | IOException exception) {
                Log.e(TAG, "installPackage exception.");
            } finally {
                closeHandles(memoryFile, parcelFileDescriptor);
            }
        } else {
            Log.e(TAG, "rpm File is not exists or is not a file.");
        }

        return result;
    }

    public boolean isSupported() throws BindServiceException {
        Log.i(TAG, "is Support Hsl.");
        try {
            // Reads the system property directly, with a default of false, and does not bind the
            // service.
            return com.huawei.android.os.SystemPropertiesEx.getBoolean(HSL_ENABLE,false);
        } catch (NoClassDefFoundError n) {
            Log.e(TAG, "is support hsl error.");
            return false;
        }
    }

    public boolean launchApp(String pkg) throws BindServiceException {
        Log.i(TAG, "launch App " + pkg);
        connect();
        try {
            if (this.service != null) {
                // The result is whatever hasPackage reports for the package; false when no proxy
                // is held or the call fails.
                return this.service.hasPackage(pkg);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "launchApp failed " + pkg);
        }
        return false;
    }

    public final void connect() throws BindServiceException {
        Log.i(TAG, "try connect.");
        // Fast path without the lock: the volatile read sees a proxy stored by any callback
        // thread.
        if (this.service != null) {

            Log.i(TAG, "connection is already prepared.");

            return;
        }
        try {
            // Because the lock is held from bindService until wait, a callback, which also needs
            // the lock, cannot notify before this thread is waiting, so the signal is not lost.
            synchronized (this.lock) {

                Log.i(TAG, "before call bindService.");

                if (!this.bindHslService()) {
                    Log.e(TAG, "bind service failed.");
                    throw new BindServiceException("bind service exception.");
                }

                Log.i(TAG, "after call bindService, before wait.");

                // wait releases the lock and returns either on notifyAll from a callback or after
                // 200 ms; in both cases the proxy is checked below.
                this.lock.wait(TIME_OUT);

                Log.i(TAG, "after wait.");
            }
        } catch (InterruptedException e) {
            Log.e(TAG, "Thread was interrupted, bind service failed.");
            // An interrupt is reported as a bind failure.
            throw new BindServiceException("bind service exception.");
        }
        // Covers a timeout, a died or null binding and a disconnect, all of which leave the proxy
        // null.
        if (this.service == null) {

            Log.e(TAG, "connection is not already.");
            throw new BindServiceException("bind service exception.");
        }

        Log.i(TAG, "connection is already prepared.");

    }

    public boolean uninstallPackage(String packageName, ListenerCallback listenerCallback) throws BindServiceException {
        connect();
        try {
            if (this.service != null) {
                // Returns what registerCallback reports for the package and callback; false when
                // no proxy is held or the call fails.
                return this.service.registerCallback(packageName, listenerCallback);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Uninstall " + packageName + " exception.");
        }
        Log.i(TAG, "uninstall Package " + packageName + ".");
        return false;
    }

    public boolean updatePackage(String rpmFilePath, String packageName) throws BindServiceException {
        Log.i(TAG, "update package.");
        connect();

        boolean result = false;

        File sourceFile = new File(rpmFilePath);

        // Same shared-memory copy as installPackage, but the descriptor goes to
        // installFromDescriptor with the target package name, and a missing file returns false
        // without logging.
        if (sourceFile.exists() && sourceFile.isFile()) {
            MemoryFile memoryFile = null;
            ParcelFileDescriptor parcelFileDescriptor = null;
            try (FileInputStream inputStream = new FileInputStream(sourceFile)) {
                memoryFile = new MemoryFile(null, (int) sourceFile.length());

                byte[] buffer = new byte[BUFFER_SIZE];
                int readLength;
                int fileLength = 0;
                while ((readLength = inputStream.read(buffer)) != -1) {
                    memoryFile.writeBytes(buffer, 0, fileLength, readLength);
                    fileLength += readLength;
                }
                FileDescriptor fd = MemoryFileUtil.getFileDescriptor(memoryFile);
                parcelFileDescriptor = ParcelFileDescriptor.dup(fd);
                String rpmFileName = rpmFilePath.substring(rpmFilePath.lastIndexOf(File.separator) + 1);
                Log.i(TAG, "to update: " + rpmFileName);
                if (this.service != null) {
                    result = this.service.installFromDescriptor(parcelFileDescriptor, rpmFileName, packageName);
                }
                Log.i(TAG, "updatePackage " + rpmFileName + result + " .");
            } catch (RemoteException | IOException exception) {
                Log.e(TAG, "updatePackage exception.");
            } finally {
                closeHandles(memoryFile, parcelFileDescriptor);
            }
        }
        return result;
    }

    /**
     * Either handle may be null; a failure while closing the descriptor is logged and not
     * rethrown.
     */
    private static void closeHandles(MemoryFile memoryFile, ParcelFileDescriptor parcelFileDescriptor) {
        if (memoryFile != null) {
            memoryFile.close();
        }
        if (parcelFileDescriptor != null) {
            try {
                parcelFileDescriptor.close();
            } catch (IOException e) {
                Log.e(TAG, "close descriptor exception.");
            }
        }
    }

    /**
     * Each callback sets the proxy and calls notifyAll under the lock, so a thread waiting in
     * connect wakes whether binding succeeded or failed.
     */
    public class HslServiceConnection implements ServiceConnection {

        @Override
        public void onBindingDied(ComponentName componentName) {
            synchronized (lock) {
                // Clearing the proxy makes the next connect bind again.
                service = null;
                lock.notifyAll();
            }
            Log.i(TAG, "Service onBindingDied.");
        }

        @Override
        public void onNullBinding(ComponentName componentName) {
            synchronized (lock) {
                service = null;
                lock.notifyAll();
            }
            Log.i(TAG, "Service onNullBinding.");
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            synchronized (lock) {
                // asInterface wraps the raw binder in the service's interface proxy.
                HslPackageManager2.this.service = HslPackageManager.Stub.asInterface(service);
                lock.notifyAll();
            }

            Log.i(TAG, "Service Connected. Time = " + System.currentTimeMillis());
            Log.i(TAG, "Service Connected. Thread=" + Thread.currentThread().getName());
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            synchronized (lock) {
                service = null;
                lock.notifyAll();
            }
            Log.i(TAG, "Service Disconnected.");
        }
    }
}
