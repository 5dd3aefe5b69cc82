/*
 * Keeps one process-wide registry that maps a service-zone string to a single dialog observer, and
 * sends each dialog result to every observer in it. Registering a different observer for a zone
 * replaces the one already there, and unregistering removes the zone's entry. notifyResult walks
 * the map and calls each observer while holding one shared lock, so callbacks made through this
 * class run one at a time.
 */
package com.huawei.appgallery.agreement.protocolImpl.protocol.observer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// 触发协议类型改变的触发器
public class ProtocolTriger {

    private static ProtocolTriger instance = new ProtocolTriger();

    private final ConcurrentHashMap<String, ProtocolDialogObserver> obervers;

    private final Object LOCK = new Object();

    private ProtocolTriger() {
        obervers = new ConcurrentHashMap<>();
    }

    public static ProtocolTriger getInstance() {
        return instance;
    }

    public void registerObserver(String serviceZone, ProtocolDialogObserver dialogTipsObserver) {
        ProtocolDialogObserver observer = obervers.get(serviceZone);
        // Registering the same instance again for a zone changes nothing, while a different
        // instance overwrites the earlier one.
        if (observer != null && observer == dialogTipsObserver) {
            return;
        }
        obervers.put(serviceZone, dialogTipsObserver);
    }

    public void unregisterObserver(String serviceZone) {
        obervers.remove(serviceZone);
    }

    public void notifyResult(int dialogType, boolean isDisagreeCase) {
        if (obervers == null || obervers.isEmpty()) {
            return;
        }

        // Iteration over a ConcurrentHashMap is weakly consistent, so an observer added or removed
        // during this loop may or may not receive the current result.
        for (Map.Entry<String, ProtocolDialogObserver> entry : obervers.entrySet()) {
            ProtocolDialogObserver observer = entry.getValue();
            if (observer == null) {
                continue;
            }
            // 同步各observer状态改变事件
            synchronized (LOCK) {
                observer.onDialogResult(dialogType, isDisagreeCase);
            }
        }
    }
}
