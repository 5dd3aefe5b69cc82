/*
 * Answers server-address lookups from one configured address and implements SiteConnection on top
 * of that. Every lookup, direct or queued on a shared background thread, re-reads the address,
 * registers it for both server keys under site 0, sets the ready flag and tells the connection
 * listener the result code. The ready flag and home country are shared between callers and the
 * lookup thread.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.serverreqkit.api.bean.ServerAddrConfig;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The store's server-address lookup (GRS). A lookup reads the store server's address from the
 * setting "store_server_url" (the system property store.server.url overrides the resource) and
 * registers it in ServerAddrConfig as the store and UC server, which ServerUrlLoader then reads.
 */
public class GrsProcessor implements SiteConnection {
    public static final String SETTING_PROPERTY = "store.server.url";

    public static final int ERROR_NO_ADDRESS = 1;

    private static final String TAG = "GrsProcessor";

    /**
     * One static thread serves every instance, so queued lookups run one at a time in submission
     * order and never overlap.
     */
    private static final ExecutorService LOOKUP = Executors.newSingleThreadExecutor();

    private volatile String homeCountry;

    private volatile boolean ready;

    private ConnectionListener connectionListener;

    /** The address the setting names, or "" when none is set. */
    public static String getConfiguredAddr() {
        String addr = System.getProperty(SETTING_PROPERTY);
        if (TextUtils.isEmpty(addr)) {
            // Without an application context there is no resource to read, so the address counts
            // as unset.
            Context context = ApplicationWrapper.getInstance() == null ? null
                    : ApplicationWrapper.getInstance().getContext();
            addr = context == null ? "" : context.getString(R.string.store_server_url);
        }
        if (TextUtils.isEmpty(addr)) {
            return "";
        }
        // A trailing slash is added once so callers can append paths: "a/b" becomes "a/b/", while
        // "a/b/" stays as it is.
        return addr.endsWith("/") ? addr : addr + "/";
    }

    public String getHomeCountry() {
        return homeCountry;
    }

    public boolean isGrsEnabled() {
        return true;
    }

    /** One server serves every country, so every country maps to the unsuffixed site. */
    public int getHomeCountryCode(String country) {
        return 0;
    }

    public boolean getGrsUrls() {
        GrsRequest request = new GrsRequest();
        request.setHomeCountry(homeCountry);
        return getGrsUrlsByParam(request);
    }

    public boolean getGrsUrlsByParam(GrsRequest request) {
        String addr = getConfiguredAddr();
        // With no address, nothing is registered, any earlier readiness is withdrawn, and the
        // failure goes both to the listener (code 1) and out through the false return.
        if (TextUtils.isEmpty(addr)) {
            AppLogger.e(TAG, "no store server address is set");
            ready = false;
            notifyConnect(ERROR_NO_ADDRESS);
            return false;
        }
        // Always 0 here, so both keys are registered for the same site whatever country the
        // request names.
        int siteId = getHomeCountryCode(request.getHomeCountry());
        for (String key : new String[] {ServerAddrConfig.SERVER_STORE, ServerAddrConfig.SERVER_UC}) {
            ServerAddrConfig.ServerAddr serverAddr = new ServerAddrConfig.ServerAddr();
            serverAddr.setAddr(addr);
            ServerAddrConfig.registerServerAddr(key, serverAddr, siteId);
        }
        // Only a query of type 0 with a non-empty country updates the home country; later
        // parameterless lookups reuse it.
        if (request.getQueryType() == 0 && !TextUtils.isEmpty(request.getHomeCountry())) {
            homeCountry = request.getHomeCountry();
        }
        ready = true;
        notifyConnect(0);
        return true;
    }

    public void getGrsUrlsAsync(GrsCallback callback) {
        GrsRequest request = new GrsRequest();
        request.setHomeCountry(homeCountry);
        getGrsUrlsAsync(request, callback);
    }

    public void getGrsUrlsAsync(final GrsRequest request, final GrsCallback callback) {
        // The callback runs on the lookup thread, after the listener has already been told the
        // result.
        LOOKUP.execute(() -> {
            if (getGrsUrlsByParam(request)) {
                callback.onSuccess();
            } else {
                callback.onFailed(ERROR_NO_ADDRESS);
            }
        });
    }

    private void notifyConnect(int errorCode) {
        ConnectionListener listener = connectionListener;
        if (listener != null) {
            listener.onConnect(errorCode);
        }
    }

    @Override
    public int parseCode(String errorCode) {
        try {
            return Integer.parseInt(errorCode);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public boolean canOpen(GrsRequest request) {
        return !TextUtils.isEmpty(getConfiguredAddr());
    }

    @Override
    public void open(GrsRequest request, GrsCallback callback) {
        getGrsUrlsAsync(request, callback);
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public boolean isConnected() {
        return ready;
    }

    @Override
    public void setStatusListener(GrsCallback callback) {
        // A ready processor answers at once on the caller's thread; otherwise a lookup is queued
        // and answers later from the lookup thread.
        if (ready) {
            callback.onSuccess();
        } else {
            getGrsUrlsAsync(callback);
        }
    }

    @Override
    public String getSiteName() {
        return homeCountry;
    }

    @Override
    public int getSiteId() {
        return getHomeCountryCode(homeCountry);
    }

    @Override
    public void setCallback(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    @Override
    public void release() {
        // Addresses already registered in ServerAddrConfig stay there; only the flag and listener
        // reset, so isReady stays false until another lookup succeeds.
        ready = false;
        connectionListener = null;
    }
}
