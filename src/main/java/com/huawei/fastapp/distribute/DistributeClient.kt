/*
 * Keeps a bound connection to DistributeService and forwards rpk downloads, download listeners and
 * process binders to it through IDistributeService. While remoteService is null, each forwarding
 * method queues a retry of itself in pendingTasks under lock and starts a bind. onServiceConnected
 * then runs that queue and hands the service binder to waiting BinderCallbacks. Binding, unbinding
 * and listener bookkeeping run on a main-looper Handler. When the listener map is empty, an unbind
 * that also stops the service is scheduled for one minute later.
 */
package com.huawei.fastapp.distribute

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Process
import android.os.RemoteException
import com.huawei.fastapp.AppContextHolder2
import com.huawei.fastapp.DownloadCallback2
import com.huawei.fastapp.FastAppManager
import com.huawei.fastapp.IDistributeClient
import com.huawei.fastapp.IDistributeService
import com.huawei.fastapp.MaintainDataReporter
import com.huawei.fastapp.distribute.bean.RpkDownloadRequest
import com.huawei.fastapp.distribute.service.DistributeService
import com.huawei.fastapp.utils.FastLogUtils
import java.io.PrintWriter
import java.io.StringWriter
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Owns the connection state machine in the field state: 0 means unbound, 1 means bind requested
 * and 2 means connected.
 */
class DistributeClient(private val context: Context) : IDistributeClient {
    /**
     * Receives the result of getServiceBinder(2), which may be null, either at once or after the
     * connection comes up.
     */
    interface BinderCallback {
        fun onBinderReady(binder: IBinder?)
    }

    /**
     * @property requestId Request ID used by Rpk
     * @property listener RPK download listener
     */
    private data class ListenerWrapper(val requestId: String, val listener: DownloadCallback2)

    companion object {
        const val TAG = "DistributeClient"
        private const val MSG_BIND_SERVICE = 1
        private const val MSG_UNBIND_SERVICE = 2
        private const val MSG_IDLE_UNBIND_SERVICE = 3
        /**
         * Idle delay of 60000 ms before an empty listener map leads to an unbind.
         */
        private const val BIND_TIMEOUT_MILLIS = (60 * 1000).toLong()

        /**
         * Get an DistributeClient instance
         * @return DistributedClient
         */
        @JvmStatic
        val instance: DistributeClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            // Built lazily from the application object held by FastAppManager, so the binding does
            // not hold any single component.
            DistributeClient(FastAppManager.getInstance().application)
        }
    }

    /**
     * Kept so the death recipient can be unlinked on disconnect or unbind.
     */
    private var serviceBinder: IBinder? = null

    /**
     * Zero-length array used only as the monitor guarding pendingTasks and the connection callback
     * hand-off.
     */
    private val lock = ByteArray(0)

    var state = 0

    /**
     * Routes the three message codes to bind, plain unbind and idle unbind; an idle unbind also
     * stops the service.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            FastLogUtils.iF(TAG, "distribute handle message, what:" + msg.what)
            when (msg.what) {
                MSG_BIND_SERVICE -> bindService()
                MSG_UNBIND_SERVICE -> unbindServiceInternal()
                MSG_IDLE_UNBIND_SERVICE -> unbindServiceInternal(true)
            }
        }
    }

    /**
     * Source of the numeric suffix for share keys; incrementAndGet makes the first key end in 1.
     */
    private val requestCounter = AtomicInteger()

    @Volatile
    private var remoteService: IDistributeService? = null

    /**
     * Retries recorded while no remote service exists; they are run and cleared in
     * onServiceConnected.
     */
    private val pendingTasks: MutableList<Runnable> = ArrayList()

    /**
     * Maps share key to the request id and listener registered under it.
     */
    private val listeners: ConcurrentHashMap<String, ListenerWrapper> = ConcurrentHashMap()

    /**
     * Removes every listener whose request id equals the exiting call id, on the main thread
     * directly or by posting. scheduleIdleUnbind below runs immediately, so it sees the map as it
     * is before a posted removal has run.
     */
    private val appExitCallback: AppContextHolder2.AppExitListener = AppContextHolder2.AppExitListener { callId ->
        FastLogUtils.iF(TAG, "app $callId exit called.")
        val task = Runnable {
            val iterator = listeners.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                if (entry.value.requestId == callId) {
                    unRegisterTransferDataListener(entry.key)
                    iterator.remove()
                }
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run()
        } else {
            handler.post(task)
        }
        scheduleIdleUnbind()
    }

    val connectionCallbacks = mutableListOf<BinderCallback>()

    /**
     * Death notifications arrive on a binder thread; handleBinderDeath moves the work to the
     * handler.
     */
    private val deathRecipient: IBinder.DeathRecipient = IBinder.DeathRecipient { handleBinderDeath() }

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            FastLogUtils.iF(TAG, "onServiceConnected.")
            remoteService = IDistributeService.Stub.asInterface(service)
            state = 2
            serviceBinder = service
            try {
                // linkToDeath throws RemoteException if the binder has already died; that case is
                // only logged.
                serviceBinder!!.linkToDeath(deathRecipient, 0)
            } catch (e: RemoteException) {
                FastLogUtils.eF(TAG, "onServiceConnected: get an remote exception:" + e.message)
            }
            // remoteService is already set here, so each queued retry calls the service instead of
            // queueing itself again.
            synchronized(lock) {
                pendingTasks.forEach { it.run() }
                if (connectionCallbacks.isNotEmpty()) {
                    val binder = remoteService?.getServiceBinder(2)
                    connectionCallbacks.forEach { it.onBinderReady(binder) }
                    connectionCallbacks.clear()
                }
                // Cleared only after all tasks ran, so a queued task that fails by throwing leaves
                // the remaining ones queued.
                pendingTasks.clear()
            }
            removeAppExitCallback()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            FastLogUtils.iF(TAG, "onServiceDisconnected.")
            // Returns early when the connection is already torn down, as after
            // unbindServiceInternal or a repeated death notice, so teardown runs once per
            // connection.
            if (state == 0) return
            state = 0
            remoteService = null
            try {
                if (serviceBinder != null) {
                    serviceBinder!!.unlinkToDeath(deathRecipient, 0)
                }
                serviceBinder = null
            } catch (e: Exception) {
                FastLogUtils.eF(TAG, "onServiceDisconnect exception:" + e.message)
            }
        }
    }

    /**
     * Register a rpk download listener.
     *
     * A listener that is already registered keeps its share key.
     */
    fun registerListener(requestId: String?, listener: DownloadCallback2) {
        // Null or empty request ids are ignored without registering anything.
        if (requestId.isNullOrEmpty()) {
            return
        }
        handler.post {
            // Reuses the key of a listener that is already registered, so registering it again
            // under another request id replaces the wrapper but keeps the same share key.
            var shareKey = findListenerKey(listener)
            /* a new listener for request */
            if (shareKey.isEmpty()) {
                shareKey = generateShareKey()
            }
            listeners[shareKey] = ListenerWrapper(requestId, listener)
            /* register share data listener */
            registerTransferDataListener(shareKey, requestId, listener)
            /* try to unbind service when there are no listeners registered */
            scheduleIdleUnbind()
        }
    }

    /**
     * Any pending idle unbind is cancelled first, so each call restarts the one-minute wait; the
     * wait is re-armed only if no listeners remain.
     */
    private fun scheduleIdleUnbind() {
        handler.removeMessages(MSG_IDLE_UNBIND_SERVICE)
        if (listeners.size == 0) {
            // check after 1 minutes
            handler.sendEmptyMessageDelayed(MSG_IDLE_UNBIND_SERVICE, BIND_TIMEOUT_MILLIS)
        }
    }

    /**
     * @param isCallByIdle when true, the DistributeService is also stopped
     */
    private fun unbindServiceInternal(isCallByIdle: Boolean = false) {
        FastLogUtils.iF(TAG, "start to unbind service.")
        // Runs only on the handler thread; other threads send MSG_UNBIND_SERVICE, which calls this
        // with isCallByIdle false.
        if (Looper.myLooper() == handler.looper) {
            // Only a connected client (state 2) is unbound.
            if (state != 2) return
            // Cancels the download for each remaining share key and empties the map before
            // releasing the binding.
            var iterator = listeners.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                remoteService?.cancelDownload(entry.key)
                iterator.remove()
            }
            state = 0
            context.unbindService(serviceConnection)
            // serviceBinder is set whenever state is 2, which the check above ensures.
            serviceBinder!!.unlinkToDeath(deathRecipient, 0)
            serviceBinder = null
            if (isCallByIdle) {
                context.stopService(Intent(context, DistributeService::class.java))
            }
            remoteService = null
        } else {
            handler.sendEmptyMessage(MSG_UNBIND_SERVICE)
        }
    }

    private fun generateShareKey(): String {
        // For pid 1234 and a counter at 0, this yields "Share:1234_1".
        return "Share:" + Process.myPid() + "_" + requestCounter.incrementAndGet()
    }

    /**
     * Linear scan by listener equality; an empty string means the listener is not registered.
     */
    private fun findListenerKey(listener: DownloadCallback2): String {
        for (entry in listeners.entries) {
            if (entry.value.listener == listener) {
                return entry.key
            }
        }
        return ""
    }

    /**
     * Returns 1 after a fresh bind request, 2 if already connected, and 0 if starting failed. Off
     * the handler thread it returns the state as it was before the posted bind runs.
     */
    fun bindService(): Int {
        FastLogUtils.iF(TAG, "start to bind service.")
        if (Looper.myLooper() == handler.looper) {
            try {
                if (state == 0) {
                    state = 1
                    val intent = Intent(context, DistributeService::class.java)
                    // Starting the service as well as binding keeps it running past unbindService
                    // until the idle path calls stopService.
                    context.startService(intent)
                    context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
                }
            } catch (e: Exception) {
                FastLogUtils.eF(TAG, "cannot start service for " + e.message + ".")
                state = 0
            }
            return state
        } else {
            handler.sendEmptyMessage(MSG_BIND_SERVICE)
            return state
        }
    }

    /**
     * Post to unbind the server
     */
    fun postUnbindService() {
        handler.post { unbindServiceInternal(true) }
    }

    /**
     * Post to unregister rpk download listener.
     */
    fun postUnregisterListener(listener: DownloadCallback2) {
        // A listener that is not found is ignored.
        handler.post {
            val callKey = findListenerKey(listener)
            if (callKey.isEmpty()) {
                return@post
            }
            // While disconnected, the map entry stays until the queued retry runs after
            // connection.
            unRegisterTransferDataListener(callKey)
            scheduleIdleUnbind()
        }
    }

    fun registerTransferDataListener(shareCallId: String, proxyCallId: String, listener: DownloadCallback2) {
        FastLogUtils.iF(TAG, "register rpk share data listener: id:" + shareCallId + " requestId:" + proxyCallId)
        // Queues a retry of this same call and requests a bind; the retry runs in
        // onServiceConnected.
        if (remoteService == null) {
            synchronized(lock) {
                pendingTasks.add(Runnable { registerTransferDataListener(shareCallId, proxyCallId, listener) })
                bindService()
                return
            }
        }

        try {
            remoteService?.registerCallback(shareCallId, proxyCallId, listener)
        } catch (e: Exception) {
            FastLogUtils.eF(TAG, "cannot registerTransferDataListener message :" + e.message)
        }
    }


    fun unRegisterTransferDataListener(shareCallId: String) {
        FastLogUtils.iF(TAG, "unRegisterTransferDataListener")
        if (remoteService == null) {
            synchronized(lock) {
                pendingTasks.add(Runnable { unRegisterTransferDataListener(shareCallId) })
                bindService()
                return
            }
        }
        try {
            // The map entry is removed before the remote cancel, so it is gone even if
            // cancelDownload throws.
            listeners.remove(shareCallId)
            remoteService?.cancelDownload(shareCallId)
        } catch (e: Exception) {
            FastLogUtils.eF(TAG, "cannot un register share listener for message :" + e.message)
        }
    }

    fun addConnectionCallback(callback: BinderCallback) {
        // When connected, the callback is answered synchronously; otherwise it waits in
        // connectionCallbacks until onServiceConnected.
        if (remoteService != null && state == 2) {
            callback.onBinderReady(remoteService?.getServiceBinder(2))
        } else {
            connectionCallbacks.add(callback)
            bindService()
        }
    }

    fun sendDummyProcessMessage(pid: Int, token: IBinder?) {
        FastLogUtils.iF(TAG, "sendDummyProcessMessage")
        // Queued like the other forwarding calls when there is no service yet.
        if (remoteService == null) {
            synchronized(lock) {
                pendingTasks.add(Runnable { sendDummyProcessMessage(pid, token) })
                bindService()
                return
            }
        }

        try {
            remoteService?.registerBinder(pid, token)
        } catch (e: RemoteException) {
            FastLogUtils.eF(TAG, "cannot send dummy process message :" + e.message)
        }
        // Reached only when the service was present, so the idle timer is re-evaluated after each
        // registration.
        scheduleIdleUnbind()
    }

    /**
     * Returns the bindService state when the request is queued, 0 when the remote call throws, and
     * 1 once the request is handed to the service.
     */
    fun startRemoteDownload(request: RpkDownloadRequest): Int {
        FastLogUtils.iF(TAG, "receive rpk download request:" + request)
        if (remoteService == null) {
            synchronized(lock) {
                pendingTasks.add(Runnable { startRemoteDownload(request) })
                val ret = bindService()
                return ret
            }
        }

        try {
            remoteService?.startDownload(request)
        } catch (e: RemoteException) {
            // The full stack trace is captured as text and sent with the maintenance event; the
            // log gets only the message.
            val s = StringWriter()
            e.printStackTrace(PrintWriter(s))
            FastLogUtils.eF(TAG, "start remote download failed remoteException: " + e.message)
            MaintainDataReporter.getInstance().reportCustomEvent(context, "DistributeClientRemoteException", s.toString())
            return 0
        } catch (e: Exception) {
            val s = StringWriter()
            e.printStackTrace(PrintWriter(s))
            FastLogUtils.eF(TAG, "start remote download failed: " + e.message)
            MaintainDataReporter.getInstance().reportCustomEvent(context, "DistributeClientException", s.toString())
            return 0
        }
        scheduleIdleUnbind()
        return 1
    }

    private fun removeAppExitCallback() {
        AppContextHolder2.instance.removeAppExitListener(appExitCallback)
    }

    /**
     * Posts to the handler so disconnect handling runs on the main looper like the other state
     * changes.
     */
    private fun handleBinderDeath() {
        FastLogUtils.iF(TAG, "remote service binder dead happened")
        handler.post {
            serviceConnection.onServiceDisconnected(null)
        }
    }
}
