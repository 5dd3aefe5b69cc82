/*
 * Lazily created singleton that owns the active Bluetooth broadcast receivers, keyed by BTReceiver
 * so each kind is registered at most once. registerReceiver builds the receiver for a key and
 * wires in the shared discovery listener, scan callback or state holder. putReceiver then stores
 * it only if registration with the framework context succeeds. unregisterReceiver, unregisterAll
 * and release undo this, and release also drops the singleton.
 */
package com.huawei.ascf.api.bluetooth.listener.btreceiver;

import com.huawei.ascf.api.bluetooth.BLEManage;
import com.huawei.ascf.api.bluetooth.listener.BLEScanCallback;
import com.huawei.ascf.api.bluetooth.listener.bleinterface.IBLEDiscoveryListener;
import com.huawei.ascf.api.bluetooth.listener.callback.BLEBTDeviceModelListListener;
import com.huawei.ascf.api.bluetooth.listener.callback.OnFoundBleCallback;
import com.huawei.ascf.api.bluetooth.stateholder.BTStateHolder;
import com.huawei.ascf.api.bluetooth.util.BTUtil;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.control.entry.AscfFramework;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class BTReceiverManager {
    /**
     * 广播
     */
    private Map<BTReceiver, BaseReceiver> receivers = new ConcurrentHashMap<>();
    /**
     * Shared by both device-found receivers; rebuilt whenever the local one is absent.
     */
    private IBLEDiscoveryListener discoveryListener;
    private BTStateHolder stateHolder = BTStateHolder.getInstance();
    /**
     * Fetched once, when the manager is constructed.
     */
    private BLEScanCallback scanCallback = BLEManage.getInstance().getScanCallback(AscfFramework.getContext());
    /**
     * Stays set after the receiver is unregistered, because removeReceiver does not clear it.
     */
    private GattUpdateReceiver gattUpdateReceiver;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile BTReceiverManager instance;

    private BTReceiverManager() {
    }

    public static BTReceiverManager getInstance() {
        if (null == instance) {
            synchronized (BTReceiverManager.class) {
                if (null == instance) {
                    instance = new BTReceiverManager();
                }
            }
        }
        return instance;
    }

    public boolean isUnregistered(BTReceiver receiver) {
        return !receivers.containsKey(receiver);
    }

    public GattUpdateReceiver getGattUpdateReceiver() {
        return gattUpdateReceiver;
    }

    public void unregisterReceiver(BTReceiver receiver) {
        AscfTrace.i("BTReceiverManager", "unregisterReceiver:" + receiver);
        if (!receivers.containsKey(receiver)) {
            return;
        }
        removeReceiver(receiver);
    }

    private synchronized void putReceiver(BTReceiver type, BaseReceiver receiver) {
        // On failure nothing is stored, so a later registerReceiver for the same key tries again.
        if (!receiver.register(AscfFramework.getContext())){
            return;
        }
        receivers.put(type, receiver);
    }

    public void registerReceiver(BTReceiver type) {
        // Nothing is registered without a current app instance, since the discovery listener is
        // built from it.
        AppInstance currentInstance = AppInstanceManager.getCurrentInstance();
        if (null == currentInstance) {
            return;
        }
        // Creates a new listener on every call while the local device-found receiver is absent,
        // even for unrelated types. Once that receiver is registered, later receivers reuse the
        // listener it was given.
        if (!receivers.containsKey(BTReceiver.DEVICE_FOUNT_LOCAL_RECEIVER)) {
            discoveryListener = new BLEBTDeviceModelListListener(new OnFoundBleCallback(currentInstance), stateHolder);
        }
        AscfTrace.i("BTReceiverManager", "registerReceiver:" + type);
        switch (type) {
            case DEVICE_FOUNT_LOCAL_RECEIVER:
                // Each branch returns early for a key already present, so repeated calls do
                // nothing.
                if (receivers.containsKey(type)) {
                    return;
                }
                putReceiver(type, new BTDeviceFountLocalReceiver(discoveryListener));
                break;
            case SHOULD_SCAN_GLOBAL_RECEIVER:
                if (receivers.containsKey(type)) {
                    return;
                }
                putReceiver(type, new BTShouldScanGlobalReceiver(scanCallback, stateHolder));
                break;
            case ADAPTER_STATE_GLOBAL_RECEIVER:
                if (receivers.containsKey(type)) {
                    return;
                }
                putReceiver(type, new BTAdapterStateGlobalReceiver(BTUtil.getBluetoothAdapter()));
                break;
            case DEVICE_FOUNT_GLOBAL_RECEIVER:
                if (receivers.containsKey(type)) {
                    return;
                }
                putReceiver(type, new BTDeviceFountGlobalReceiver(discoveryListener));
                break;
            case SCAN_STATE_LOCAL_RECEIVER:
                if (receivers.containsKey(type)) {
                    return;
                }
                putReceiver(type, new BTScanStateLocalReceiver());
                break;
            case GATT_UPDATE_RECEIVER:
                if (receivers.containsKey(type)) {
                    return;
                }
                // Assigned before registration, so the field holds this receiver even if register
                // fails.
                gattUpdateReceiver = new GattUpdateReceiver(scanCallback, stateHolder);
                putReceiver(type, gattUpdateReceiver);
                break;
            default:
                AscfTrace.e("BTReceiverManager", "other case.");
                break;
        }
    }

    public synchronized void release() {
        unregisterAll();
        // The next getInstance builds a new manager; references held elsewhere still point to this
        // one.
        instance = null;
    }

    public synchronized void unregisterAll() {
        // Removing during iteration is allowed because ConcurrentHashMap key-set iterators are
        // weakly consistent and do not throw ConcurrentModificationException.
        for (BTReceiver key : receivers.keySet()) {
            removeReceiver(key);
        }
    }

    private synchronized void removeReceiver(BTReceiver key) {
        if (!receivers.containsKey(key)) {
            return;
        }
        BaseReceiver receiver = receivers.get(key);
        Objects.requireNonNull(receiver);
        // Unregisters before removing the key, so isUnregistered stays false until this call
        // returns.
        receiver.unregister(AscfFramework.getContext());
        receivers.remove(key);
    }
}
