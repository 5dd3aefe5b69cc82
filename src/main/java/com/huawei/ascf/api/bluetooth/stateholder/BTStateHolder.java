/*
 * Process-wide singleton that holds Bluetooth flags (availability, discovery, init, BLE scanning,
 * location, permission, listening) and an integer state. The setters for listening, availability,
 * discovery and init also forward the value to an adapter observer model; the other flags are only
 * stored here. requestState hands the callback to that same observer. After release, the
 * observer-backed setters and requestState log an error and return, and the next getInstance call
 * builds a fresh holder with every flag false.
 */
package com.huawei.ascf.api.bluetooth.stateholder;

import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.api.bluetooth.bluetoothmodule.BTAdapterStatefulModel;
import com.huawei.ascf.common.trace.AscfTrace;

/**
 * BTStateHolder responsible for holding BT state.
 */
public class BTStateHolder {
    private static final String TAG = "BTStateHolder";
    /**
     * Volatile so that double-checked locking in getInstance publishes a fully built holder to
     * other threads; release sets it back to null.
     */
    private static volatile BTStateHolder instance;
    private boolean btAvailable = false;
    private boolean discovering = false;
    private boolean isInit = false;
    /**
     * Opaque integer written by setState and read by getState; this class never interprets its
     * value.
     */
    private int state = 0;
    private boolean isBLEScanning = false;
    private boolean isScaning = false;
    private boolean adapterReady = false;
    private boolean isLocationEnabled = false;
    private boolean permissionGranted = false;
    private boolean isListeningState = false;
    /**
     * Observer that the listening, availability, discovery and init setters forward to; it is
     * created with the holder and cleared by release.
     */
    private BTAdapterStatefulModel mAdapterObserver = new BTAdapterStatefulModel();

    private BTStateHolder() {
    }

    /**
     * Double-checked locking: the outer null check keeps the common path lock-free, and the inner
     * check under the class lock stops two racing threads from each creating a holder.
     */
    public static BTStateHolder getInstance() {
        if (instance == null) {
            synchronized (BTStateHolder.class) {
                if (instance == null) {
                    instance = new BTStateHolder();
                }
            }
        }
        return instance;
    }

    /**
     * setAdapterStateListening
     *
     * @param isListening isListening
     */
    public void setAdapterStateListening(boolean isListening) {
        if (mAdapterObserver == null) {
            AscfTrace.e(TAG, "call setAdapterStateListenerState error: mAdapterObserver is null");
            return;
        }
        // The local flag is written only after the observer check passes, so after release neither
        // the flag nor the observer changes.
        isListeningState = isListening;
        mAdapterObserver.setListening(isListening);
    }

    public int getState() {
        return state;
    }

    /**
     * setScanEnabled
     *
     * @param isScaning is scaning
     */
    public synchronized void setScanEnabled(boolean isScaning) {
        this.isScaning = isScaning;
    }

    /**
     * isBleScanning
     *
     * @return is scaning
     */
    public boolean isBleScanning() {
        return isBLEScanning;
    }

    /**
     * setBtAvailable
     *
     * @param bluetoothOn bluetooth on
     */
    public synchronized void setBtAvailable(boolean bluetoothOn) {
        if (mAdapterObserver == null) {
            AscfTrace.e(TAG, "call setBtAvailable error: mAdapterObserver is null");
            return;
        }
        btAvailable = bluetoothOn;
        mAdapterObserver.setAvailable(bluetoothOn);
    }

    public boolean isLocationEnabled() {
        return isLocationEnabled;
    }

    /**
     * setDiscovering
     *
     * @param isDiscovering is Discovering
     */
    public synchronized void setDiscovering(boolean isDiscovering) {
        if (mAdapterObserver == null) {
            AscfTrace.e(TAG, "call setDiscovering error: mAdapterObserver is null");
            return;
        }
        discovering = isDiscovering;
        mAdapterObserver.setDiscovering(isDiscovering);
    }

    /**
     * setInitialized
     *
     * @param init init
     */
    public void setInitialized(boolean init) {
        if (mAdapterObserver == null) {
            AscfTrace.e(TAG, "call setIsInit error: mAdapterObserver is null");
            return;
        }
        isInit = init;
        // The init flag is forwarded as the observer's adapter-enabled value, so the two move
        // together.
        mAdapterObserver.setAdapterEnabled(isInit);
    }

    /**
     * setBleScanning
     *
     * @param isScanning is scanning
     */
    public synchronized void setBleScanning(boolean isScanning) {
        // Logged on every call so scan start and stop transitions show up in traces.
        AscfTrace.i(TAG, "setBLEScanning:" + isScanning);
        isBLEScanning = isScanning;
    }

    public boolean isAdapterReady() {
        return adapterReady;
    }

    public void setPermissionGranted(boolean hasPermission) {
        permissionGranted = hasPermission;
    }

    /**
     * setLocationEnabled
     *
     * @param locationEnabled is location enabled
     */
    public synchronized void setLocationEnabled(boolean locationEnabled) {
        isLocationEnabled = locationEnabled;
    }

    public void setState(int newState) {
        this.state = newState;
    }

    public boolean isPermissionGranted() {
        return permissionGranted;
    }

    public boolean isInitialized() {
        return isInit;
    }

    /**
     * release
     */
    public void release() {
        // with mAdapterObserver null, later state calls are ignored
        mAdapterObserver = null;
        // Callers that still hold this object keep its stale flags, while later getInstance calls
        // receive a new holder with a new observer.
        instance = null;
    }

    public void setAdapterReady(boolean adapterReady) {
        this.adapterReady = adapterReady;
    }

    /**
     * requestState
     *
     * @param callback callback
     */
    public void requestState(ICallback callback) {
        if (mAdapterObserver == null) {
            AscfTrace.e(TAG, "call callbackGetState error: mAdapterObserver is null");
            return;
        }
        // The observer answers the callback; after release this method returns without ever
        // invoking the callback.
        mAdapterObserver.getState(callback);
    }
}
