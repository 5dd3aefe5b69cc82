/*
 * Process-wide singleton that binds to a remote service in the com.huawei.hsl package and forwards
 * package queries, installs, updates, uninstalls and launches to it. getInstance stores the
 * context, creates the instance and its thread pool, and computes the support flags from a system
 * property, the hsl package version and the caller's user id. It then registers a package
 * broadcast receiver once. Every remote call first runs ensureConnected, which binds under
 * bindLock and waits for HslServiceConnection to set the service field and notify. Installs and
 * updates copy the file into a MemoryFile, pass a duplicated descriptor and close both afterwards,
 * while remote failures become null, an empty list or false.
 */
package com.huawei.fastapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hsl.PackageReceiver;
import com.huawei.hsl.exception.BindServiceException;
import com.huawei.hsl.market.entity.HslPackageInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Used for installing and managing rpm package through intelligent chassis remote service.
 */
public class HslPackageManager {

    public static final String TAG = "HslPackageManager";

    // Hsl service package name.
    public static final String HSL_PACKAGE = "com.huawei.hsl";

    // HSL Service full class name
    public static final String HSL_SERVICE_CLASS = "com.huawei.hsl.market.service.HslPackageManagerService";

    // action for appMarket
    public static final String APP_MARKET_ACTION = "appMarket";

    // Hsl feature is enabled.
    public static final String HSL_ENABLE_PROPERTY = "hw_sc.hsl_enable";

    /**
     * Chunk size used by copyToMemoryFile, 10 * 1024 = 10240 bytes per read.
     */
    public static final int BUFFER_SIZE = 10 * 1024;

    /**
     * Longest time ensureConnected waits on bindLock for the connection callback after a
     * successful bind request; if no connection arrives in time, the call fails with
     * BindServiceException.
     */
    public static final int BIND_WAIT_MILLIS = 200;

    /**
     * Upper bound of the pool; with a bounded queue, threads beyond the core count are only
     * started once the 128-slot queue is full.
     */
    public static final int MAX_POOL_SIZE = 32;

    /**
     * Idle time after which pool threads end; the constructor applies it to core threads too.
     */
    public static final int KEEP_ALIVE_SECONDS = 60;

    // Capacity of the executor's work queue.
    public static final int QUEUE_CAPACITY = 128;

    // Minimum Hsl version code that supports updates.
    public static final int MIN_REAL_VERSION_CODE = 12212101;

    // A real Hsl version code is at least this value (or exactly 1).
    public static final int VERSION_CODE_BASE = 10000000;

    // UserId ranges based on uid: uid / USER_ID_RANGE = userId
    public static final int USER_ID_RANGE = 100000;

    /**
     * Created lazily in getInstance with double-checked locking; volatile so other threads see the
     * fully built object.
     */
    public static volatile HslPackageManager instance;

    /**
     * Replaced by every getInstance call that passes a non-null context; bindService and receiver
     * registration read it, so it must be set before any remote call.
     */
    public static Context appContext;

    /**
     * Registered at most once, because the null check and assignment in getInstance run under the
     * class lock.
     */
    public static PackageReceiver packageReceiver;

    /**
     * Get number of Runtime available processors.
     */
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Clamps CPU_COUNT - 1 into 2..4: 8 cores give min(7, 4) = 4, 2 cores give max(2, 1) = 2, 4
     * cores give 3.
     */
    public static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));

    /**
     * Whether device can support hsl or not.
     */
    public static volatile boolean supportHsl = false;

    /**
     * Whether the installed Hsl service supports updates.
     */
    public static volatile boolean supportUpdate = false;

    /**
     * HSL remote service.
     */
    public volatile RemoteHslService service;

    /**
     * Null until hasBasicChassis first reads the property, after which it caches that value for
     * the life of the instance.
     */
    public Boolean basicChassis;

    /**
     * Monitor shared by ensureConnected, which waits on it, and the HslServiceConnection
     * callbacks, which change service and notify under it.
     */
    public final Object bindLock = new Object();

    /**
     * A single connection object is used for every bind, so all callbacks update this instance's
     * service field.
     */
    public final ServiceConnection serviceConnection = new HslServiceConnection();

    /**
     * Passed to bindService as the callback executor on Android Q and later, so connection
     * callbacks run on pool threads.
     */
    public ThreadPoolExecutor executor;

    /**
     * Builds a bounded pool; allowCoreThreadTimeOut lets even core threads exit after 60 idle
     * seconds, so an idle manager keeps no threads alive.
     */
    public HslPackageManager() {
        LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<Runnable>(QUEUE_CAPACITY);
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, queue);
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * get hsl package manager instance.
     */
    public static HslPackageManager getInstance(Context context) {
        Log.i(TAG, "Get Hsl Package Manager.");
        // A null context keeps the previously stored one, so at least one call must pass a real
        // context before binding or receiver registration can work.
        if (context != null) {
            appContext = context;
        }
        if (instance == null) {
            synchronized (HslPackageManager.class) {
                if (instance == null) {
                    instance = new HslPackageManager();
                    // Support flags are computed only when the instance is created; later
                    // getInstance calls do not refresh them unless updateSupportStatus is called
                    // directly.
                    updateSupportStatus(appContext);
                }
            }
        }
        // Checked on every call, not only at creation, so a receiver is registered as soon as any
        // call has supplied a context.
        synchronized (HslPackageManager.class) {
            if (appContext != null && packageReceiver == null) {
                Log.i(TAG, "Register receiver.");
                packageReceiver = new PackageReceiver();
                registerReceiver(appContext, packageReceiver);
            }
        }
        return instance;
    }

    /**
     * Listens for package added, removed and replaced broadcasts; the "package" data scheme is
     * required because these broadcasts carry a package: URI, and without it the filter would
     * match none of them.
     */
    public static void registerReceiver(Context context, PackageReceiver receiver) {
        Log.i(TAG, "registerReceiver.");
        if (context == null) {
            Log.e(TAG, "registerReceiver context is null");
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        context.registerReceiver(receiver, filter);
    }

    public static synchronized void updateSupportStatus(Context context) {
        Log.i(TAG, "updateSupportHslStatus.");
        boolean hslLabel = SystemPropertiesEx.getBoolean(HSL_ENABLE_PROPERTY, false);
        // Both flags are cleared first, so every early return or lookup failure below leaves them
        // false.
        supportHsl = false;
        supportUpdate = false;
        // With the property off, no context or no package manager, support stays false without
        // looking at any package.
        if (Objects.isNull(context) || !hslLabel || Objects.isNull(context.getPackageManager())) {
            Log.e(TAG, "context is null or hslLabel is false or packageManage is null");
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(HSL_PACKAGE,
                    PackageManager.GET_META_DATA | PackageManager.GET_SIGNATURES);
            // getLongVersionCode needs API 28, so devices below P return here before it is called.
            if (Objects.isNull(packageInfo) || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                Log.i(TAG, "hwhsl not found or android version is wrong.");
                return;
            }
            long versionCode = packageInfo.getLongVersionCode();
            // Accepts codes of at least 10000000 or exactly 1, e.g. 12212101 / 10000000 = 1
            // passes, while 9999999 / 10000000 = 0 is rejected unless the code is 1.
            if (versionCode / VERSION_CODE_BASE < 1 && versionCode != 1) {
                Log.i(TAG, "hsl version is " + versionCode + " . not real PCEngine.");
                return;
            }
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), 0);
            // uid / 100000 gives the Android user id, and only user 0 enables support, e.g. uid
            // 10123 gives 0 while uid 1010123 gives user 10 and leaves both flags false.
            if (info != null && info.uid / USER_ID_RANGE == 0) {
                Log.i(TAG, "info is not null and userId is 0.");
                supportHsl = true;
                // For example, version 12212101 enables updates, while 12000000 supports Hsl but
                // not updates.
                supportUpdate = versionCode >= MIN_REAL_VERSION_CODE;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Thrown by either lookup, the hsl package or this app; both flags stay false.
            Log.e(TAG, "not found hwhsl.");
        }
    }

    /**
     * bind HslPackageManagerService
     */
    public final boolean bindService() {
        // Returns whether the system accepted the bind request, not whether the connection is up;
        // ensureConnected waits for the callback separately. It refuses to bind unless appContext
        // is set and PackageInstallChecker reports the hsl package as a system app.
        Log.d(TAG, "bind Service Thread=" + Thread.currentThread().getName());
        Intent intent = new Intent();
        intent.setAction(APP_MARKET_ACTION);
        intent.setComponent(new ComponentName(HSL_PACKAGE, HSL_SERVICE_CLASS));
        if (appContext == null) {
            Log.e(TAG, "Please call getInstance first and context can not be null");
            return false;
        } else {
            boolean isSystemApp = PackageInstallChecker.isSystemApp(appContext, HSL_PACKAGE);
            Log.i(TAG, "hwhsl is system app : " + isSystemApp);
            if (!isSystemApp) {
                return false;
            }
        }

        Log.i(TAG, "bind Service.");
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The Executor overload exists from API 29 and delivers callbacks on the pool; the
            // older overload delivers them on the main thread.
            result = appContext.bindService(intent, Context.BIND_AUTO_CREATE, executor, serviceConnection);
        } else {
            result = appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        Log.i(TAG, "bind service res " + result);
        return result;
    }

    /**
     * Get package information by given package name.
     *
     * @param packageName : String
     * @return {@link HslPackageInfo}
     * @throws BindServiceException Exception occur when get package information
     */
    public HslPackageInfo getPackageInfo(String packageName) throws BindServiceException {
        Log.i(TAG, "get HslPackageInfo.");
        // BindServiceException comes only from this step; later failures yield null instead.
        ensureConnected();
        HslPackageInfo packageInfo = null;
        try {
            if (service != null) {
                packageInfo = service.getPackageInfo(packageName);
                // Also reached when the remote side returns null, since fillIdentifiers ignores
                // null.
                fillIdentifiers(packageInfo);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Get Hsl Package Info failed.");
        }
        Log.i(TAG, "Get Hsl Package Info.");
        return packageInfo;
    }

    /**
     * Get the package list information by given package list code.
     *
     * @return {@link HslPackageInfo} list, return empty list when occur Exception.
     * @throws BindServiceException Exception occur when get package list.
     */
    public List<HslPackageInfo> getPackageList(int packageListCode) throws BindServiceException {
        Log.i(TAG, "Get Hsl Package List.");
        ensureConnected();

        // Returned unchanged when service is gone or the remote call throws, so callers get an
        // empty list rather than null in those cases.
        List<HslPackageInfo> packageInfoList = new ArrayList<>();
        try {
            if (service == null) {
                return packageInfoList;
            }

            packageInfoList = service.getPackageList(packageListCode);
            // Each returned entry gets its derived identifiers set before the list goes back to
            // the caller.
            for (HslPackageInfo hslPackageInfo : packageInfoList) {
                fillIdentifiers(hslPackageInfo);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Get Hsl Package List failed.");
        }
        Log.i(TAG, "Get Hsl Package List end.");
        return packageInfoList;
    }

    /**
     * Get the Hsl system version.
     *
     * @return system version: String
     * @throws BindServiceException Exception occur when get system version
     */
    public String getSystemVersion() throws BindServiceException {
        // Yields null if the connection dropped after ensureConnected or the remote call fails.
        ensureConnected();
        String version = null;
        try {
            if (service != null) {
                version = service.getSystemVersion();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "get Hsl System Version exception");
        }
        Log.i(TAG, "get Hsl System Version");
        return version;
    }

    /**
     * Reads the stream in 10240-byte chunks and writes each at the running offset, so a 25000-byte
     * file goes in as 10240, 10240 and 4520 bytes at offsets 0, 10240 and 20480. The MemoryFile
     * must be at least as large as the stream. The returned descriptor is a dup, so the caller
     * closes it in addition to the MemoryFile, as closeShared does.
     */
    public final ParcelFileDescriptor copyToMemoryFile(FileInputStream fileInputStream, MemoryFile sharedMemory)
            throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int pos = 0;
        int len;
        while ((len = fileInputStream.read(buffer)) != -1) {
            sharedMemory.writeBytes(buffer, 0, pos, len);
            pos = pos + len;
        }
        return ParcelFileDescriptor.dup(MemoryFileUtil.getFileDescriptor(sharedMemory));
    }

    /**
     * Closes the memory file and the descriptor, each only if non-null, so it can run in finally
     * after a failure at any step; a descriptor close error is only logged.
     */
    private static void closeShared(MemoryFile sharedMemory, ParcelFileDescriptor pfd) {
        if (sharedMemory != null) {
            sharedMemory.close();
        }
        if (pfd != null) {
            try {
                pfd.close();
            } catch (IOException e) {
                Log.e(TAG, "close descriptor failed.");
            }
        }
    }

    /**
     * Confirm that the device has basic features.
     *
     * @return true when hsl label is true.
     */
    public boolean hasBasicChassis() {
        // Reads only the system property, unlike supportHsl, which also checks the package version
        // and user id; the value is computed once under this instance's lock.
        if (Objects.nonNull(basicChassis)) {
            return basicChassis;
        }
        synchronized (this) {
            if (Objects.isNull(basicChassis)) {
                basicChassis = SystemPropertiesEx.getBoolean(HSL_ENABLE_PROPERTY, false);
                Log.i(TAG, "hasBasicChassis " + basicChassis);
            }
            return basicChassis;
        }
    }

    /**
     * Install application package according to the given file path.
     *
     * @param filePath : String, path of RPM.
     * @param installCallback : {@link InstallCallback}, install result callback.
     * @param userId : userId.
     * @return the installation status of rpm file.
     * @throws BindServiceException Exception occur when install rpm file.
     */
    public boolean installPackage(String filePath, InstallCallback installCallback, String userId)
        throws BindServiceException {
        Log.i(TAG, "install package.");
        ensureConnected();

        // A missing path or a directory returns false before any shared memory is created.
        File pmFile = new File(filePath);
        boolean isSuccess = false;
        if (!pmFile.exists() || !pmFile.isFile()) {
            Log.e(TAG, "rpm File is not exists or is not a file.");
            return false;
        }

        MemoryFile sharedMemory = null;
        ParcelFileDescriptor pfd = null;
        try (FileInputStream fileInputStream = new FileInputStream(pmFile)) {
            // Sized from the file length cast to int, so the whole file is held in shared memory
            // at once.
            sharedMemory = new MemoryFile(null, (int) pmFile.length());
            pfd = copyToMemoryFile(fileInputStream, sharedMemory);
            // Only the name after the last separator is sent, e.g. /data/a/b.rpm gives b.rpm; with
            // no separator, lastIndexOf returns -1 and the whole path is used.
            int pos = filePath.lastIndexOf(File.separator);
            String rpmFileName = filePath.substring(pos + 1);
            Log.i(TAG, "to install rpmFileName.");
            if (service != null) {
                isSuccess = service.installPackage(pfd, rpmFileName, installCallback, userId);
            }
            Log.i(TAG, "installPackage " + isSuccess + " .");
        } catch (RemoteException | IOException e) {
            // Copy or remote errors are logged and the method returns false; the finally block
            // releases the memory and descriptor on every path.
            Log.e(TAG, "installPackage exception.");
        } finally {
            closeShared(sharedMemory, pfd);
        }
        return isSuccess;
    }

    /**
     * Check whether support hsl by check package.
     *
     * @return the hsl support status
     * @throws BindServiceException Exception occur when calculate support Hsl status.
     */
    public boolean isSupportHsl() throws BindServiceException {
        // Only returns the flag cached by updateSupportStatus; no binding or package lookup
        // happens here.
        Log.i(TAG, "is Support Hsl " + supportHsl);
        return supportHsl;
    }

    /**
     * Check whether can support updating the Hsl service.
     *
     * @return the support update status
     */
    public boolean isSupportUpdate() {
        // Returns the flag set by updateSupportStatus, true only for version codes of at least
        // 12212101.
        Log.i(TAG, "isSupportUpdate : " + supportUpdate);
        return supportUpdate;
    }

    /**
     * Launch application by given package name.
     *
     * @param packageName : String
     * @return true when the application is launched
     * @throws BindServiceException Exception occur when launch application
     */
    public boolean launchApp(String packageName) throws BindServiceException {
        Log.i(TAG, "launch App " + packageName);
        // Returns false if the connection dropped after this check or the remote call fails.
        ensureConnected();
        try {
            if (service != null) {
                return service.launchApp(packageName);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "launchApp failed " + packageName);
        }
        return false;
    }

    /**
     * Removes the dots from the value read through g and appends the value from h, then passes the
     * result to both p and q, e.g. com.example.app and 1.0.2 give comexampleapp1.0.2. If either
     * value is empty, info is left unchanged.
     */
    public final void fillIdentifiers(HslPackageInfo info) {
        if (Objects.isNull(info)) {
            Log.i(TAG, "hslPackageInfo is null.");
            return;
        }
        String packageName = info.g();
        String versionName = info.h();
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(versionName)) {
            return;
        }
        // The pattern escapes the dot because replaceAll takes a regex; an unescaped dot would
        // remove every character.
        String packageNameAndVersionCode = packageName.replaceAll("\\.", "") + versionName;
        info.p(packageNameAndVersionCode);
        info.q(packageNameAndVersionCode);
    }

    public final void ensureConnected() throws BindServiceException {
        Log.i(TAG, "try connect.");
        // Fast path: no binding or waiting once a connection is held.
        if (service != null) {
            Log.i(TAG, "connection is already prepared.");
            return;
        }
        try {
            // Holding bindLock across bindService and wait means a callback on another thread
            // cannot set service and notify before this thread is waiting, so the notification is
            // not lost.
            synchronized (bindLock) {
                Log.i(TAG, "before call bindService.");
                boolean res = bindService();
                if (!res) {
                    Log.e(TAG, "bind service failed.");
                    throw new BindServiceException("bind service exception.");
                }
                Log.d(TAG, "after call bindService, before wait.");
                // wait releases bindLock so the callback can run, and returns on notify, timeout
                // or spurious wakeup; the outcome is judged only by the service check below.
                bindLock.wait(BIND_WAIT_MILLIS);
                Log.d(TAG, "after wait.");
            }
        } catch (InterruptedException e) {
            // An interrupted wait is turned into BindServiceException.
            Log.e(TAG, "Thread was interrupted, bind service failed.");
            throw new BindServiceException("bind service exception.");
        }
        // Covers timeout and the disconnect callbacks, which also notify but leave service null.
        if (service == null) {
            Log.e(TAG, "connection is not already.");
            throw new BindServiceException("bind service exception.");
        }
        Log.i(TAG, "connection is already prepared.");
    }

    /**
     * uninstall application by given package name.
     *
     * @param packageName : String
     * @return true when the application is uninstalled successfully.
     * @throws BindServiceException Exception occur when remove application
     */
    public boolean uninstallPackage(String packageName, UninstallCallback callback) throws BindServiceException {
        Log.i(TAG, "uninstall Package.");
        // Returns false if the connection dropped after this check or the remote call fails.
        ensureConnected();
        try {
            if (service != null) {
                return service.uninstallPackage(packageName, callback);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Uninstall exception.");
        }
        return false;
    }

    /**
     * Update application package.
     *
     * @param filePath : String
     * @param userId : userId
     * @return true when update the application.
     * @throws BindServiceException Exception occur when update rpm file
     */
    public boolean updatePackage(String filePath, String userId) throws BindServiceException {
        Log.i(TAG, "update package.");
        // Follows the same copy-and-send path as installPackage, but without a callback; a missing
        // file returns false without logging.
        ensureConnected();

        File pmFile = new File(filePath);
        boolean isSuccess = false;
        if (!pmFile.exists() || !pmFile.isFile()) {
            return isSuccess;
        }

        MemoryFile sharedMemory = null;
        ParcelFileDescriptor pfd = null;
        try (FileInputStream fileInputStream = new FileInputStream(pmFile)) {
            sharedMemory = new MemoryFile(null, (int) pmFile.length());
            pfd = copyToMemoryFile(fileInputStream, sharedMemory);
            int pos = filePath.lastIndexOf(File.separator);
            // Only the file name after the last separator is sent, as in installPackage.
            String rpmFileName = filePath.substring(pos + 1);
            Log.i(TAG, "to update.");
            if (service != null) {
                isSuccess = service.updatePackage(pfd, rpmFileName, userId);
            }
            Log.i(TAG, "updatePackage " + isSuccess + " .");
        } catch (RemoteException | IOException e) {
            Log.e(TAG, "updatePackage exception.");
        } finally {
            // The memory file and descriptor are released whether the update succeeded, returned
            // false or threw.
            closeShared(sharedMemory, pfd);
        }
        return isSuccess;
    }

    /**
     * ServiceConnection of Hsl service.
     */
    public class HslServiceConnection implements ServiceConnection {

        /**
         * Publishes the binder proxy under bindLock and wakes any ensureConnected call waiting for
         * it.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (bindLock) {
                HslPackageManager.this.service = RemoteHslService.Stub.asInterface(service);
                bindLock.notifyAll();
            }
            Log.i(TAG, "Service Connected.");
        }

        /**
         * Clearing service makes the next remote call rebind through ensureConnected; notifyAll
         * ends a pending wait early so it fails at once instead of after the full 200 ms.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (bindLock) {
                HslPackageManager.this.service = null;
                bindLock.notifyAll();
            }
            Log.i(TAG, "Service Disconnected.");
        }

        /**
         * Handled the same way as a disconnect: service is cleared and waiters are woken.
         */
        @Override
        public void onBindingDied(ComponentName name) {
            synchronized (bindLock) {
                HslPackageManager.this.service = null;
                bindLock.notifyAll();
            }
            Log.i(TAG, "Service onBindingDied.");
        }

        /**
         * Handled the same way as a disconnect, so a waiting ensureConnected fails immediately.
         */
        @Override
        public void onNullBinding(ComponentName name) {
            synchronized (bindLock) {
                HslPackageManager.this.service = null;
                bindLock.notifyAll();
            }
            Log.i(TAG, "Service onNullBinding.");
        }
    }
}
