package com.syvonix.lib.applet.api;

import androidx.annotation.NonNull;

import com.syvonix.lib.applet.client.FinStoreConfig;
import com.syvonix.lib.applet.ipc.FinAppAIDLService;
import com.syvonix.lib.applet.jsbridge.ApiCollections;
import com.syvonix.lib.applet.jsbridge.IJSBridge;
import com.syvonix.lib.applet.main.host.Host;
import com.syvonix.lib.applet.model.Event;

/**
 * The API manager of one running applet (its host makes it when the applet starts): the SDK's plugin APIs are its
 * internal APIs, the host app's extension APIs its custom ones, and every answer goes back to the calling bridge's
 * JS callback.
 */
public class AppletApisManager extends BaseApisManager {

    public AppletApisManager(Host host, ApiCollections apiCollections, FinStoreConfig storeConfig) {
        super(host, apiCollections, storeConfig);
    }

    @Override
    public void initApis(ApiCollections apis) {
        registerInternalApis(apis.getInternalApis());
        registerCustomApis(apis.getCustomApis());
        setApiWhiteList(apis.getWhiteList());
    }

    /**
     * The main-process service that serves the extension APIs registered there; bound only from an applet process of
     * its own (the host disables it otherwise).
     */
    @Override
    public Class getServiceClass() {
        return FinAppAIDLService.class;
    }

    @NonNull
    @Override
    public ApiCallback createCallback(Event event, IJSBridge bridge) {
        return new ApiCallback(event, bridge) {
            @Override
            public void sendResult(IJSBridge bridge, String callbackId, String param) {
                bridge.invokeCallback(callbackId, param);
            }
        };
    }
}
