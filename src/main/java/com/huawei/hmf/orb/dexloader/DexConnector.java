/*
 * Connects to a module by loading its dex code into this process. connect registers the caller's
 * callback and schedules loadApp, which runs under the DexConnector class lock. loadApp either
 * loads the dex or reuses the class loader of an earlier connector for the same package, builds a
 * TargetContext, and then notifies every registered callback. A failure is stored in mException,
 * reported to all callbacks, and replayed to callbacks added later; close removes the connector
 * from the shared per-package map and reports disconnection.
 */
package com.huawei.hmf.orb.dexloader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hmf.orb.ConnectionCallbacks;
import com.huawei.hmf.orb.RemoteConnector;
import com.huawei.hmf.orb.RemoteRepositoryFactory;
import com.huawei.hmf.orb.dexloader.internal.DexRepository;
import com.huawei.hmf.orb.dexloader.internal.DexUtils;
import com.huawei.hmf.orb.exception.ConnectRemoteException;
import com.huawei.hmf.services.ApiSet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * DexConnector, connects to a module by loading its dex through a ModuleLoader.
 */
public class DexConnector implements RemoteConnector {

    /**
     * A single worker thread, so connection tasks posted from the main thread run one at a time,
     * in submission order.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * Package name to connectors that have loaded it. Later connectors reuse the first one's class
     * loader, so a package is loaded once per process. Access is guarded by the DexConnector class lock.
     */
    private static Map<String, List<DexConnector>> mDexConnectedMap = new HashMap<>();

    private boolean isConnected;

    // Record clients temporarily.
    private List<ConnectionCallbacks> mConnectionCallbacksList = new CopyOnWriteArrayList<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The last connection failure; it is cleared at the start of each connect attempt and replayed
     * to callbacks added while it is set.
     */
    private ConnectRemoteException mException;

    private ModuleLoader mModuleLoader;

    private ClassLoader mDexClassLoader;

    private Context mContext;

    private String mPackageName;

    private String mId;

    private TargetContext mTargetContext;

    public DexConnector(Context context, ModuleLoader moduleLoader) {
        mModuleLoader = moduleLoader;
        mContext = context;
        mPackageName = mModuleLoader.getName();
        // The hash code tells apart connectors for the same package, giving ids such as
        // "name/12345".
        mId = mPackageName + "/" + this.hashCode();
    }

    private void loadApp()
        throws IllegalAccessException, NoSuchFieldException, ClassNotFoundException, ConnectRemoteException {
        synchronized (DexConnector.class) {
            List<DexConnector> dexConnectors = mDexConnectedMap.get(mPackageName);
            // A connector that is already connected skips loading but still notifies its callbacks
            // again below.
            if (!isConnected) {
                if (dexConnectors == null) {
                    dexConnectors = new ArrayList<>();
                    mDexConnectedMap.put(mPackageName, dexConnectors);
                }
                try {
                    // Only when the package's list is empty is the dex loaded; otherwise the class
                    // loader of the connector at index 0 is reused. Once close has emptied the
                    // list, the next connect loads the dex again.
                    mDexClassLoader = dexConnectors.size() == 0
                        ? loadDex()
                        : dexConnectors.get(0).getDexClassLoader();
                    Context targetContext = mModuleLoader.createContext(mContext);
                    mTargetContext = new TargetContext(mContext, targetContext);
                } catch (PackageManager.NameNotFoundException e) {
                    throw new ConnectRemoteException(ConnectRemoteException.Status.NotFoundService,
                        "Not Found Service with package name " + mPackageName);
                }
                // The connector joins the list only after loading has succeeded, so a failed
                // attempt never becomes the source of a shared class loader.
                isConnected = true;
                dexConnectors.add(this);
            }
        }
        // Callbacks run outside the class lock, on whichever thread ran the connect task.
        for (ConnectionCallbacks entry : mConnectionCallbacksList) {
            entry.onConnected();
        }
    }

    /**
     * Load DexFile.
     *
     * @return classloader
     * @throws IllegalAccessException IllegalAccessException
     * @throws NoSuchFieldException   NoSuchFieldException
     * @throws ClassNotFoundException ClassNotFoundException
     */
    private ClassLoader loadDex()
        throws IllegalAccessException, NoSuchFieldException, ClassNotFoundException,
        PackageManager.NameNotFoundException {
        // The code_cache folder under the app's files directory is handed to DexUtils.loadDex as
        // the output path.
        File output = new File(mContext.getFilesDir(), "code_cache");
        if (!output.exists()) {
            output.mkdir();
        }
        String absolutePath = output.getAbsolutePath();
        return DexUtils.loadDex(mContext, mModuleLoader, absolutePath);
    }



    @Override
    public void addConnectionCallbacks(ConnectionCallbacks callbacks) {
        // While a failure is stored, the callback is told immediately and not kept, so it will not
        // hear of a later successful connect.
        if (callbacks != null && mException != null) {
            callbacks.onConnectionFailed(mException);
        } else {
            mConnectionCallbacksList.add(callbacks);
        }
    }

    @Override
    public void close() {
        if (isConnected()) {
            // The flag is cleared before the lock is taken, so isConnected reports false as soon
            // as closing begins.
            isConnected = false;
            synchronized (DexConnector.class) {
                List<DexConnector> dexConnectors = mDexConnectedMap.get(mPackageName);
                if (dexConnectors != null) {
                    dexConnectors.remove(this);
                }
            }
            // Listeners stay registered after close, so a later connect notifies them again.
            for (ConnectionCallbacks entry : mConnectionCallbacksList) {
                entry.onDisconnected();
            }
        }
    }

    @Override
    public void connect(final ConnectionCallbacks callback) throws ConnectRemoteException {

        boolean flag = false;
        // A repeated connect retargets the existing forwarding wrapper to the new callback; a new
        // wrapper is added only when none is in the list.
        for (ConnectionCallbacks connectionCallbacks : mConnectionCallbacksList) {
            if (connectionCallbacks instanceof ConnectionCallbacksForConnect) {
                ((ConnectionCallbacksForConnect) connectionCallbacks).setCallbacks(callback);
                flag = true;
                break;
            }
        }
        if (!flag) {
            mConnectionCallbacksList.add(new ConnectionCallbacksForConnect(callback));
        }

        // Use the message queue to execute connections.
        postTask(new Runnable() {
            @Override
            public void run() {
                // Clearing the stored failure first keeps a stale error from being replayed if
                // this attempt succeeds.
                mException = null;
                try {
                    loadApp();
                } catch (ConnectRemoteException e) {
                    mException = e;
                } catch (Exception e) {
                    // Any other failure, such as a reflection or class-loading error during the
                    // dex load, is reported as NotFoundRepository with the original message.
                    mException = new ConnectRemoteException(ConnectRemoteException.Status.NotFoundRepository,
                        e.getMessage());
                } finally {
                    if (mException != null) {
                        // Every callback hears of the failure, and then the connect wrappers are
                        // dropped. CopyOnWriteArrayList allows removal during iteration because
                        // each loop walks a snapshot.
                        for (ConnectionCallbacks connectionCallbacks : mConnectionCallbacksList) {
                            connectionCallbacks.onConnectionFailed(mException);
                        }
                        for (ConnectionCallbacks connectionCallbacks : mConnectionCallbacksList) {
                            if (connectionCallbacks instanceof ConnectionCallbacksForConnect) {
                                mConnectionCallbacksList.remove(connectionCallbacks);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public Map<String, ApiSet> getApiSet() {
        return null;
    }

    public ClassLoader getDexClassLoader() {
        return mDexClassLoader;
    }

    @Override
    public String getID() {
        return mId;
    }

    @Override
    public RemoteRepositoryFactory getRepositoryFactory() {
        return DexRepository.FACTORY;
    }

    public TargetContext getTargetContext() {
        return mTargetContext;
    }

    @Override
    public boolean isConnected() {
        return isConnected;
    }

    @Override
    public RemoteConnector newInstance() {
        return null;
    }

    /**
     * Runs the task on the executor when called from the main thread, otherwise runs it directly.
     *
     * @param task Task to be executed
     */
    public void postTask(final Runnable task) {
        // On the main thread, the task is first posted to the main handler and then handed to the
        // single worker, so the load never blocks the main thread. On any other thread, it runs
        // synchronously inside the caller's connect.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    executor.submit(task);
                }
            });
        } else {
            task.run();
        }
    }

    @Override
    public void removeConnectionCallbacks(ConnectionCallbacks callbacks) {
        mConnectionCallbacksList.remove(callbacks);
    }
}
