/*
 * Keeps the search service's calls while the binder is connected and passes connect and disconnect
 * on to the registered callback. The callback can be set at any time and is read once per event.
 */
package com.huawei.fastapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import com.huawei.nb.searchmanager.client.connect.ServiceConnectCallback;

/**
 * The connection to the device's search service: holds the service's calls while bound (a binder
 * that answers SearchServiceApi locally) and tells the connect callback.
 */
public class SearchServiceConnection implements ServiceConnection {
    /**
     * Volatile because the binder callbacks write it while other threads may read it through
     * getSearchService.
     */
    private volatile SearchServiceApi searchService;

    private volatile ServiceConnectCallback connectCallback;

    private IBinder deathBinder;

    private Context context;

    public SearchServiceApi getSearchService() {
        return searchService;
    }

    public void setConnectCallback(ServiceConnectCallback connectCallback) {
        this.connectCallback = connectCallback;
    }

    public void setDeathBinder(IBinder deathBinder) {
        this.deathBinder = deathBinder;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // queryLocalInterface only returns an object when the binder is attached in this process
        // under that descriptor; a remote proxy yields null here.
        IInterface local = service == null ? null : service.queryLocalInterface(SearchServiceApi.DESCRIPTOR);
        searchService = local instanceof SearchServiceApi ? (SearchServiceApi) local : null;
        // Read once into a local so a concurrent setConnectCallback cannot change it between the
        // null check and the call.
        ServiceConnectCallback callback = connectCallback;
        if (callback != null) {
            if (searchService != null) {
                callback.onConnect();
            } else {
                // A binder that does not expose the interface counts as a disconnect, not a
                // connect.
                callback.onDisconnect();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        searchService = null;
        ServiceConnectCallback callback = connectCallback;
        if (callback != null) {
            callback.onDisconnect();
        }
    }
}
