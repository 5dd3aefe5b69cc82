package com.huawei.hmf.repository;

import android.os.Looper;

import com.huawei.hmf.orb.RemoteConnector;
import com.huawei.hmf.orb.RemoteRepository;
import com.huawei.hmf.orb.exception.ConnectRemoteException;
import com.huawei.hmf.repository.impl.ComponentRepositoryImpl;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;

import java.util.concurrent.ExecutionException;

/**
 * Static facade over one shared ComponentRepositoryImpl.
 */
public class ComponentRepository {
    private static final ComponentRepositoryImpl IMPL = new ComponentRepositoryImpl();

    /**
     * Return the local Repository instance.
     *
     * @return local repository instance
     */
    public static Repository getRepository() {
        return IMPL.getRepository();
    }

    /**
     * Return repository synchronously, get remote repository from Repository Services.
     *
     * @param remoteConnector remote connector
     * @return remote repository
     * @throws ConnectRemoteException if the remote repository can not be connected
     */
    public synchronized static RemoteRepository getRepository(RemoteConnector remoteConnector)
        throws ConnectRemoteException {
        // Tasks.await blocks the caller, so a call from the main looper is refused with
        // IllegalStateException.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Can not be called on the UI thread");
        }
        try {
            return Tasks.await(IMPL.getRepositoryTask(remoteConnector));
        } catch (ExecutionException executionException) {
            // A ConnectRemoteException from the task is rethrown unchanged. Any other cause
            // becomes UnableBindService with "Unknown error".
            if (executionException.getCause() instanceof ConnectRemoteException) {
                throw (ConnectRemoteException) executionException.getCause();
            } else {
                throw new ConnectRemoteException(ConnectRemoteException.Status.UnableBindService,
                    "Unknown error");
            }
        } catch (InterruptedException e) {
            // An interrupted wait is reported as UnableBindService too.
            throw new ConnectRemoteException(ConnectRemoteException.Status.UnableBindService);
        }
    }

    /**
     * Return repository asynchronously, get remote repository from Repository Services
     *
     * @param remoteConnector remote connector
     * @param onCompleted     asynchronous callback
     */
    public synchronized static void getRepository(RemoteConnector remoteConnector,
                                                  final OnCompleted onCompleted) {
        // Returns without waiting. onCompleted gets either the repository with a null error, or
        // null with a ConnectRemoteException, where unknown causes are mapped to
        // UnableBindService.
        IMPL.getRepositoryTask(remoteConnector).addOnCompleteListener(
            new OnCompleteListener<RemoteRepository>() {
                @Override
                public void onComplete(Task<RemoteRepository> task) {
                    if (task.isSuccessful()) {
                        onCompleted.onResult(task.getResult(), null);
                    } else {
                        ConnectRemoteException e;
                        if (task.getException() instanceof ConnectRemoteException) {
                            e = (ConnectRemoteException) task.getException();
                        } else {
                            e = new ConnectRemoteException(ConnectRemoteException.Status.UnableBindService,
                                "Unknown error");
                        }
                        onCompleted.onResult(null, e);
                    }
                }
            });
    }

    /**
     * OnCompleted
     */
    public interface OnCompleted {
        /**
         * Asynchronous callback
         *
         * @param remoteRepository an remote repository
         * @param error            connect remote exception
         */
        void onResult(RemoteRepository remoteRepository, ConnectRemoteException error);
    }
}
