/*
 * Process-wide singleton holding the protocol handler and two registered protocol versions, one
 * for the China area and one for everywhere else. getProtocolVersion picks between them by calling
 * HomeCountryUtils.isChinaArea on each call.
 */
package com.huawei.appgallery.agreement.protocolImpl.bridge;

import androidx.annotation.NonNull;

import com.huawei.appgallery.agreement.protocolImpl.protocol.dialog.impl.ProtocolImpl;
import com.huawei.appgallery.agreement.protocolImpl.utils.HomeCountryUtils;

public class ProtocolMsgCenter {
    private static ProtocolMsgCenter instance;
    private static final Object LOCK = new Object();

    private IProtocol handler = null;
    private String protocolVesion = "";
    private String protocolOverseaVersion = "";

    /**
     * Creation is guarded by LOCK, so concurrent first calls share one instance.
     */
    public static ProtocolMsgCenter getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ProtocolMsgCenter();
            }
            return instance;
        }

    }

    /**
     * Null is ignored and the previous value is kept; registerOversea follows the same rule.
     */
    public void register(String version) {
        if (version != null) {
            protocolVesion = version;
        }
    }

    public void registerOversea(String version) {
        if (version != null) {
            protocolOverseaVersion = version;
        }
    }

    @NonNull
    public IProtocol getIProtocolHandler() {
        // Created on first use and reused afterwards.
        if (handler == null) {
            handler = new ProtocolImpl();
        }
        return handler;
    }


    @NonNull
    public String getProtocolVersion() {
        // Evaluated on every call, so a change of area switches which version is returned.
        if (HomeCountryUtils.isChinaArea()) {
            return protocolVesion;
        } else {
            return protocolOverseaVersion;
        }
    }
}
