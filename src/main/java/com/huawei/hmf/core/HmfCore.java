/*
 * Offers a blocking and a callback-based way to open a Connection through one shared Connector,
 * whose registry is also exposed. Both paths start the same connector.connect task. The blocking
 * path waits on that task off the main thread and rethrows its failure, while the asynchronous
 * path reports success or failure through a ConnectCallback. A failure that is not already a
 * ConnectRemoteException is turned into one with the UnableBindService code.
 */
package com.huawei.hmf.core;

import android.os.Looper;

import com.huawei.hmf.core.connector.Connector;
import com.huawei.hmf.orb.ConnectParams;
import com.huawei.hmf.orb.Connection;
import com.huawei.hmf.orb.exception.ConnectRemoteException;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;

import java.util.concurrent.ExecutionException;

public class HmfCore {

    /**
     * One Connector is shared by every caller, and both connect methods and getRegistry go through
     * it.
     */
    private static final Connector connector = new Connector();

    public static ModuleRegistry getRegistry() {
        return connector.getRegistry();
    }

    /**
     * 绑定服务
     *
     * @param params  链接参数
     * @throws {@link ConnectRemoteException}
     */
    public static synchronized Connection connect(ConnectParams params) throws ConnectRemoteException {
        // Tasks.await blocks the calling thread until the task finishes, so a call from the main
        // looper thread is refused outright.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Can not be called on the UI thread");
        }
        try {
            return Tasks.await(connector.connect(params));
        } catch (ExecutionException e) {
            // Unwraps the task's own ConnectRemoteException so the caller sees its error code,
            // while any other cause becomes UnableBindService.
            if (e.getCause() instanceof ConnectRemoteException) {
                throw (ConnectRemoteException) e.getCause();
            }
            throw new ConnectRemoteException(ConnectRemoteException.ErrorCode.UnableBindService, "Unknown error");
        } catch (InterruptedException e) {
            throw new ConnectRemoteException(ConnectRemoteException.ErrorCode.UnableBindService);
        }
    }

    /**
     * 异步绑定服务
     *
     * @param params   链接参数
     * @param callback 结果回调
     */
    public static synchronized void connectAsync(ConnectParams params, final ConnectCallback callback) {
        connector.connect(params).addOnCompleteListener(new OnCompleteListener<Connection>() {
            @Override
            public void onComplete(Task<Connection> task) {
                if (task.isSuccessful()) {
                    callback.onConnected(task.getResult(), null);
                } else {
                    // On failure the callback gets a null connection and a non-null exception,
                    // wrapped the same way as in connect.
                    ConnectRemoteException connectRemoteException = null;
                    Exception exception = task.getException();
                    if (exception instanceof ConnectRemoteException) {
                        connectRemoteException = (ConnectRemoteException) exception;
                    } else {
                        connectRemoteException = new ConnectRemoteException(ConnectRemoteException.ErrorCode.UnableBindService, "Unknown error");
                    }
                    callback.onConnected(null, connectRemoteException);
                }
            }
        });
    }

    /**
     * 绑定结果异步回调
     */
    public interface ConnectCallback {
        void onConnected(Connection connection, ConnectRemoteException exception);
    }
}
