package com.huawei.hmf.bridge;

import android.os.Looper;

import com.huawei.hmf.bridge.local.LocalModuleRegistry;
import com.huawei.hmf.orb.ModuleBinder;
import com.huawei.hmf.orb.ModuleRequest;
import com.huawei.hmf.orb.exception.ConnectRemoteException;
import com.huawei.hmf.result.ResultCallback;
import com.huawei.hmf.result.ResultTask;
import com.huawei.hmf.result.ResultUtils;

import java.util.concurrent.ExecutionException;

/**
 * Gives access to the module bridge and connects to modules.
 *
 */
public class ModuleConnector {
    /**
     * One shared registry for the whole process; every connect call and getModuleBridge() go
     * through it.
     */
    private static final LocalModuleRegistry registry = new LocalModuleRegistry();

    /**
     * Get {@link ModuleBridge} of this process.
     *
     * @return orb root bridge
     */
    public static ModuleBridge getModuleBridge() {
        return registry.getModuleBridge();
    }

    /**
     * Asks to connect the module.
     *
     * @param moduleRequest request of the module.
     */
    public static ModuleBinder connect(ModuleRequest moduleRequest) throws ConnectRemoteException {
        // connect blocks until the request finishes, so calling it on the main looper throws
        // rather than stalling the UI.
        if (Looper.myLooper() == Looper.getMainLooper()) throw new IllegalStateException("Can not be called on the UI thread");
        ResultTask<ModuleBinder> task;
        synchronized (ModuleConnector.class) {
            task = registry.requestModule(moduleRequest);
        }
        try {
            return ResultUtils.getResult(task);
        } catch (ExecutionException e) {
            // A ConnectRemoteException cause is rethrown unchanged; any other failure becomes
            // UnableBindService with "Unknown error".
            if (e.getCause() instanceof ConnectRemoteException) throw (ConnectRemoteException) e.getCause();
            else throw new ConnectRemoteException(ConnectRemoteException.ErrorType.UnableBindService, "Unknown error");
        } catch (InterruptedException e) {
            // Interruption while waiting is also reported as UnableBindService.
            throw new ConnectRemoteException(ConnectRemoteException.ErrorType.UnableBindService);
        }
    }

    /**
     * Asks to connect the module.
     *
     * @param moduleRequest request of the module.
     * @param callback callback for this request
     */
    public static synchronized void connectAsync(final ModuleRequest moduleRequest,
                                                 final ConnectCallback callback) {
        // Holds the class lock only while the listener is attached, not until the result arrives.
        registry.requestModule(moduleRequest).addOnCompleteListener(
                new ResultCallback<ModuleBinder>() {
                    @Override
                    public void onComplete(ResultTask<ModuleBinder> resultTask) {
                        // The callback receives exactly one outcome. On success the error is null;
                        // on failure the binder is null and the error is never null.
                        if (resultTask.isSuccessful()) {
                            callback.onResult(resultTask.getResult(), null);
                        } else {
                            ConnectRemoteException exception;
                            if (resultTask.getException() instanceof ConnectRemoteException) {
                                exception = (ConnectRemoteException) resultTask.getException();
                            } else {
                                exception = new ConnectRemoteException(ConnectRemoteException.ErrorType.UnableBindService, "Unknown error");
                            }
                            callback.onResult(null, exception);
                        }
                    }
                }
        );
    }

    /**
     * Connection callback.
     *
     */
    public interface ConnectCallback {
        /**
         * Called when connected or failed.
         *
         * @param binder binder result of connection.
         * @param error  null if no error occurs.
         */
        void onResult(ModuleBinder binder, ConnectRemoteException error);
    }
}
