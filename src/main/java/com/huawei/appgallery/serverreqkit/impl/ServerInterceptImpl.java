/*
 * Keeps intercept listeners per request instance, keyed by identity hash code, plus one default
 * listener. setInterceptListener registers or clears a listener and sweeps entries whose request
 * was collected. ServerAgentImpl calls removeInterceptor when a response arrives, consuming the
 * registration. The owners map holds a weak reference to each key's request, so a hash collision
 * between live requests is detected rather than handing one request's listener to another.
 */
package com.huawei.appgallery.serverreqkit.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.intercept.IServerIntercept;
import com.huawei.appgallery.serverreqkit.api.intercept.IServerInterceptListener;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@ApiDefine(uri = IServerIntercept.class)
@Singleton
public class ServerInterceptImpl implements IServerIntercept {

    private static final String TAG = "ServerInterceptImpl";

    /**
     * Keyed by System.identityHashCode of the request; each key is paired with the same key in
     * owners.
     */
    private static Map<Integer, IServerInterceptListener> interceptors = new ConcurrentHashMap<>();

    /**
     * The request instance that owns each key in interceptors, held weakly.
     */
    private static Map<Integer, WeakReference<RequestBean>> owners = new ConcurrentHashMap<>();

    /**
     * Static and shared by every request; returned whenever no matching per-request listener
     * exists, and may be null.
     */
    private static IServerInterceptListener defaultInterceptor = null;


    private static void setDefaultInterceptor(IServerInterceptListener listener) {
        ServerInterceptImpl.defaultInterceptor = listener;
    }

    @Nullable
    public static IServerInterceptListener removeInterceptor(@NonNull RequestBean request) {
        // Identity hash codes can collide, so the key alone is not trusted; the owner reference is
        // compared by identity.
        int key = System.identityHashCode(request);
        WeakReference<RequestBean> owner = owners.get(key);
        RequestBean ownerRequest = owner == null ? null : owner.get();
        // The key belongs to another live request: its entry is left in place and this request
        // gets only the default.
        if (ownerRequest != null && ownerRequest != request) {
            return defaultInterceptor;
        }
        // The owner is this request or already collected, so both entries go. For a collected
        // owner, the stale listener is dropped and the default is returned.
        owners.remove(key);
        IServerInterceptListener listener = interceptors.remove(key);
        if (listener != null && ownerRequest == request) {
            ServerReqKitLog.LOG.i(TAG, "removeInterceptor, method = "
                + request.getMethod_() + ", id = " + key + ", listener = " + listener);
            return listener;
        }
        return defaultInterceptor;
    }

    /**
     * The sweep runs before registering, so entries of collected requests are purged on each call
     * rather than accumulating.
     */
    @Override
    public void setInterceptListener(@NonNull RequestBean request, @Nullable IServerInterceptListener listener) {
        int key = System.identityHashCode(request);
        ServerReqKitLog.LOG.i(TAG, "setInterceptListener, method = "
                + request.getMethod_() + ", id = " + key + ", listener = " + listener);
        for (Map.Entry<Integer, WeakReference<RequestBean>> entry : owners.entrySet()) {
            // Conditional remove(key, value) skips an entry that another thread has just replaced
            // with a live request.
            if (entry.getValue().get() == null && owners.remove(entry.getKey(), entry.getValue())) {
                interceptors.remove(entry.getKey());
            }
        }
        // A null listener unregisters the request instead of storing null, which ConcurrentHashMap
        // would reject.
        if (listener != null) {
            owners.put(key, new WeakReference<>(request));
            interceptors.put(key, listener);
        } else {
            owners.remove(key);
            interceptors.remove(key);
        }
    }

    @Override
    public void setDefaultInterceptListener(@Nullable IServerInterceptListener listener) {
        ServerReqKitLog.LOG.i(TAG, "setDefaultInterceptListener: "+ listener);
        setDefaultInterceptor(listener);
    }

}
