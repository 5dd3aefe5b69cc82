/*
 * Exposes Bluetooth to quick-app script as the system.bluetooth module: adapter open, close and
 * state, classic discovery, BLE scanning, GATT connect and disconnect, characteristic read, write
 * and notify, connected-device lookup and battery queries. Most entry points first save their
 * arguments in fields and their callback in callbackMap under an integer key. They then pass the
 * app-level nearby-devices check, and a handle method runs the system runtime-permission check.
 * When a check fails, a permission request is issued with that same integer as request code, and
 * onRequestPermissionsResult routes the grant back to a matching onRequest method, which resumes
 * from the saved fields. Broadcast receivers for adapter state, found devices and GATT updates are
 * created lazily, kept in fields, and torn down by listener callbacks, stopScanExecute or
 * destroyRes.
 */
package com.huawei.fastapp.api.module.bluetooth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.PermissionChecker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.BluetoothDeviceListener;
import com.huawei.fastapp.BluetoothGattManager;
import com.huawei.fastapp.BluetoothUtil;
import com.huawei.fastapp.CharacteristicCallbackListener;
import com.huawei.fastapp.CharacteristicWriteListener;
import com.huawei.fastapp.CloseConnectionListener;
import com.huawei.fastapp.ConnectCallback;
import com.huawei.fastapp.DeviceConnectionListener;
import com.huawei.fastapp.DeviceJsonConverter;
import com.huawei.fastapp.DynamicPermissionListener;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.ForegroundStartChecker;
import com.huawei.fastapp.JsCallbackHandler;
import com.huawei.fastapp.JsResultCallback;
import com.huawei.fastapp.JsRuntime;
import com.huawei.fastapp.JsRuntimeManager;
import com.huawei.fastapp.KeyValueItem2;
import com.huawei.fastapp.LabeledFlag;
import com.huawei.fastapp.LifecycleCallback;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.PackageInfoUtils;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.QuickAppInfo2;
import com.huawei.fastapp.Settings2;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.ValueCallback4;
import com.huawei.fastapp.WebSocketMessage;
import com.huawei.fastapp.api.module.bluetooth.listener.BLEScanCallback;
import com.huawei.fastapp.api.module.bluetooth.listener.blereceiver.BTBroadcastReceiver;
import com.huawei.fastapp.api.module.bluetooth.listener.blereceiver.BTFoundBroadcastReceiver;
import com.huawei.fastapp.api.module.bluetooth.listener.blereceiver.BTPreBroadcastReceiver;
import com.huawei.fastapp.api.module.bluetooth.listener.blereceiver.BluetoothStateReceiver;
import com.huawei.fastapp.api.module.bluetooth.listener.blereceiver.GattUpdateReceiver;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSField;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Registered in batch mode; every JSMethod below is called from script with a callback, and the
 * four JSField listeners reach this class through their setters.
 */
@Module(name = "system.bluetooth", registerType = BatchMode.BATCH)
public class BlueTooth extends QAModule {

    private static final String TAG = "BlueTooth";

    /**
     * Upper bound in bytes for one characteristic write: procWriteBLECharacteristicValue accepts a
     * 20-byte value and rejects a 21-byte one with 10008 "value is too long" before any state is
     * saved.
     */
    private static final int BLE_SEND_LIMIT = 20;

    /**
     * Keys of the four entries that getDevicesBattery writes into both its batteryValue and
     * chargeState objects, each paired with the static int field of the same name on the reflected
     * battery-info class.
     */
    private static final String TYPE_NORMAL_DEVICE = "1";

    private static final String TYPE_TWS_DEVICE_LEFT = "2";

    private static final String TYPE_TWS_DEVICE_RIGHT = "3";

    private static final String TYPE_CHARGER = "4";

    /**
     * Callback of the latest openBluetoothAdapterExecute; onActivityResult answers it when the
     * enable dialog is cancelled or the adapter is still off afterwards.
     */
    private JSCallback mOpenAdapterCallback = null;

    /**
     * Filled lazily by isBluetoothAdatperAvailable through isBluetoothOpen; stopScan,
     * discoveryFinished, onActivityResult and the close path read it directly and expect an
     * earlier isBluetoothOpen call to have set it.
     */
    private BluetoothAdapter mBluetoothAdapter = null;

    /**
     * Created by the first bluetoothDevicesDiscoverylocationExecute with that call's services,
     * interval and callback, and kept for later calls.
     */
    private BluetoothDeviceListener mStartLocationListener = null;

    /**
     * Non-null while an open request waits for the adapter state broadcast; closeBT reads it to
     * answer 10001 "please wait" instead of bluetooth-off, and openBluetoothListenerCallback and
     * onActivityResult clear it.
     */
    private ValueCallback4 mOpenBluetoothListener = null;

    /**
     * Non-null while a close request waits for the state broadcast; cleared by
     * closeBluetoothListenerCallback and by the immediate-answer paths of
     * closeBluetoothAdapterExecute.
     */
    private ValueCallback4 mCloseBluetoothListener = null;

    /**
     * One slot shared by connect (a ConnectCallback) and disconnect (a CloseConnectionListener);
     * it is handed to mGattUpdateReceiver and set back to null when a connect succeeds, when
     * connectDevice or disconnectDevice returns false, or when the GATT manager fails to
     * initialize.
     */
    private LifecycleCallback mBLEStartConnectListener = null;

    /**
     * DeviceConnectionListener built by onBLEConnectionStateChangeExecute from the first script
     * connection-state listener; later listeners do not replace it.
     */
    private LifecycleCallback mBLEConnectStateListener = null;

    /**
     * Listener of the running getDevices discovery; each new FoundDevicesListener brings an empty
     * device list so one discovery does not see another's results.
     */
    private FoundDevicesListener mBLEBTFoundListener = null;

    /**
     * Built from the first characteristic-value listener; CharacteristicChangedListener drops
     * every event while this is still null.
     */
    private LifecycleCallback mBLECharacteristicValueListener = null;

    /**
     * Listener for the script device-found callback, rebuilt by onBluetoothDeviceFound and cleared
     * by stopScanExecute.
     */
    private DeviceModelListListener mBLEBTDeviceModelListListener = null;

    /**
     * Created by the first characteristic write with that write's callback, then reused by later
     * writes.
     */
    private CharacteristicWriteListener mBLECharacteristicWriteStatusListener = null;

    /**
     * Created by the first connect with that connect's callback and timeout handler, then passed
     * to every later connectDevice call.
     */
    private JsResultCallback mBTConnectStateListener = null;

    /**
     * CharacteristicChangedListener handed to each GattUpdateReceiver built after it exists.
     */
    private BluetoothDeviceListener mOnBLECharacteristicChangedListener = null;

    /**
     * Non-null from the first scan start until stopScanExecute; stopScan does nothing while it is
     * null, so it also serves as the marker of a scan to stop.
     */
    private BLEScanCallback mBLEScanCallback = null;

    /**
     * Device id to its discovered GATT services. serviceDiscoveredListenerCallback adds entries,
     * and a disconnect event or a successful disconnectDevice removes them. The read, write,
     * notify and service queries all resolve through this map, so a device without an entry gets
     * 10002 "no device".
     */
    private HashMap<String, List<BluetoothGattService>> mBluetoothGattServiceLists =
        new HashMap<String, List<BluetoothGattService>>();

    /**
     * Set true just before startScan and false in stopScanExecute, and mirrored into
     * BluetoothUtil.setScanning each time; getBTAdapterState reports discovering when either this
     * or classic discovery is active.
     */
    private boolean mIsBLEScanning = false;

    /**
     * One system receiver for ACTION_STATE_CHANGED shared by open, close and scan; the call that
     * creates it picks the listener, and any other call made while it exists reuses it with that
     * first listener.
     */
    private BluetoothStateReceiver mBluetoothStateReceiver = null;

    /**
     * System receiver for adapter state and classic discovery start and finish, feeding the script
     * adapter-state listener.
     */
    private BTBroadcastReceiver mBTBroadcastReceiver = null;

    /**
     * Local-broadcast receiver for the BLE scan start and finish actions, feeding the same
     * adapter-state listener.
     */
    private BTPreBroadcastReceiver mBTPreStateChangeReceiver = null;

    /**
     * Non-null while a getDevices discovery collects results; a second getDevices in that time
     * fails with "bluetooth is searching", and discoveryFinished unregisters it.
     */
    private BTFoundBroadcastReceiver mGetDevicesReceiver = null;

    /**
     * System ACTION_FOUND receiver for the script device-found listener; stopScanExecute and
     * destroyRes unregister it.
     */
    private BTBroadcastReceiver mDevicesFoundReceiver = null;

    /**
     * Local-broadcast receiver for BLE found-device events, paired with mDevicesFoundReceiver.
     */
    private BTPreBroadcastReceiver mBTPreDevicesFoundReceiver = null;

    /**
     * Single local receiver for GATT events; connect, close, write, notify and the two script
     * listeners each fill their own slot in it, mostly only when that slot is empty.
     */
    private GattUpdateReceiver mGattUpdateReceiver = null;

    /**
     * Devices reported during the current scan; buildDeviceFromScan and buildDeviceFromIntent
     * receive it when building new entries, and it is cleared with the JSON array on scan stop or
     * a finish event.
     */
    private List<WebSocketMessage> mBTdeviceModelList = null;

    /**
     * JSON form of mBTdeviceModelList, grown in step with it; every report sends the whole array
     * accumulated so far.
     */
    private JSONArray mBTdeviceModelJsonarray = null;

    /**
     * Service ids of connected devices; index i here, in mDeviceMainDeviceIdList and in
     * mDeviceMainNameList describes one device, as filled by putMainList.
     */
    private List<String> mDeviceMainServiceIdList = null;

    private List<String> mDeviceMainDeviceIdList = null;

    private List<String> mDeviceMainNameList = null;

    /**
     * Main-looper handler for the connect timeout, created by initTimeout on the first connect
     * with a positive timeout and kept afterwards.
     */
    private Handler handler = null;

    /**
     * Timeout task posted on handler by createBLEConnectionExecute and removed by its callback
     * handler when the connection reports back first.
     */
    private Runnable runnable = null;

    /**
     * Discovery arguments saved by startDevicesDiscovery so that the permission callbacks and
     * onRequestDiscovery can resume with them.
     */
    private String[] mServices;

    /**
     * JSON keys read by startDevicesDiscovery and getConnectedDevices.
     */
    private String services = "services";

    private String allowDuplicatesKey = "allowDuplicatesKey";

    private String interval = "interval";

    private boolean mAllowDuplicatesKey;

    private int mInterval;

    /**
     * Callback of the latest startDevicesDiscovery; all discovery permission paths answer it.
     */
    private JSCallback mDiscoveryCallback = null;

    /**
     * True once open succeeded or the adapter was already on, false after the close listener sees
     * the adapter off; with the adapter off, startBluetoothDevicesDiscoverySuccess answers
     * not-available when true and bluetooth-off when false.
     */
    private boolean mIsInit = false;

    /**
     * Pending callbacks keyed by the same integer used as their permission request code, so
     * onRequestPermissionsResult and the DynamicPermissionListener objects can find them; a newer
     * call with the same key replaces the older callback.
     */
    private Map<Integer, JSCallback> callbackMap = new HashMap<Integer, JSCallback>();

    /**
     * operateAdapter of the latest openAdapter or closeAdapter call, read again when a deferred
     * permission grant resumes either one.
     */
    private boolean mOperateAdapter = false;

    /**
     * Device, service and characteristic ids, written value, connect timeout and notify state of
     * the latest call, read back by the permission listeners and onRequest methods.
     */
    private String mDeviceId = "";

    private String mServiceId = "";

    private String mCharacteristicId = "";

    private byte[] mValue = null;

    /**
     * Service list of the latest getConnectedDevices, read again after a deferred permission
     * grant.
     */
    private String[] mAarServices;

    private int mTimeout;

    private boolean mState;

    /**
     * Answers the app location-permission request made for discovery: a grant resumes
     * handleDiscovery with the saved arguments, a denial cancels mDiscoveryCallback.
     */
    DynamicPermissionListener mConnectPerCallBack = new DynamicPermissionListener() {
        @Override
        public void onRequestDynamicPermissionResult(boolean permissionGranted) {
            if (permissionGranted) {
                handleDiscovery(mServices, mAllowDuplicatesKey, mInterval, mDiscoveryCallback);
            } else {
                BluetoothUtil.getInstance().resultCancelled(mDiscoveryCallback);
            }
        }
    };

    /**
     * Answers the app-level nearby-devices request made by startDevicesDiscovery on Android 12 and
     * above; a grant continues into handleNearBy and its system-permission and location checks.
     */
    DynamicPermissionListener mBTPerCallBack = new DynamicPermissionListener() {
        @Override
        public void onRequestDynamicPermissionResult(boolean permissionGranted) {
            if (permissionGranted) {
                handleNearBy();
            } else {
                BluetoothUtil.getInstance().resultCancelled(mDiscoveryCallback);
            }
        }
    };

    /**
     * This listener and the ones after it answer the app-level nearby-devices request started by
     * their matching entry point. On a grant each re-enters its handle method with the fields that
     * entry point saved; on a denial each cancels the callback stored under its key.
     */
    DynamicPermissionListener mOpenBTPerCallBack = new DynamicPermissionListener() {
        @Override
        public void onRequestDynamicPermissionResult(boolean permissionGranted) {
            Integer callBackType = 44;
            if (permissionGranted) {
                handleOpenBT(mOperateAdapter, callbackMap.get(callBackType));
            } else {
                BluetoothUtil.getInstance().resultCancelled(callbackMap.get(callBackType));
            }
        }
    };

    DynamicPermissionListener mCloseBTPerCallBack = new DynamicPermissionListener() {
        @Override
        public void onRequestDynamicPermissionResult(boolean permissionGranted) {
            Integer callBackType = 45;
            if (permissionGranted) {
                handleCloseBT(mOperateAdapter, callbackMap.get(callBackType));
            } else {
                BluetoothUtil.getInstance().resultCancelled(callbackMap.get(callBackType));
            }
        }
    };

    DynamicPermissionListener mGetAdapterStatePerCallBack = new DynamicPermissionListener() {
        @Override
        public void onRequestDynamicPermissionResult(boolean permissionGranted) {
            Integer callBackType = 46;
            if (permissionGranted) {
                handleGetAdapterState(callbackMap.get(callBackType));
            } else {
                BluetoothUtil.getInstance().resultCancelled(callbackMap.get(callBackType));
            }
        }
    };

    DynamicPermissionListener mSetAdapterStatePerCallBack = new DynamicPermissionListener() {
        @Override
        public void onRequestDynamicPermissionResult(boolean permissionGranted) {
            Integer callBackType = 47;
            if (permissionGranted) {
                handleSetAdapterState(callbackMap.get(callBackType));
            } else {
                BluetoothUtil.getInstance().resultCancelled(callbackMap.get(callBackType));
            }
        }
    };

    DynamicPermissionListener mGetDevicesPerCallBack = new DynamicPermissionListener() {
        @Override
        public void onRequestDynamicPermissionResult(boolean permissionGranted) {
            Integer callBackType = 49;
            if (permissionGranted) {
                handleGetDevices(callbackMap.get(callBackType));
            } else {
                BluetoothUtil.getInstance().resultCancelled(callbackMap.get(callBackType));
            }
        }
    };

    /**
     * Resumes a connect with the saved mDeviceId and mTimeout, so a second connect started before
     * this answer would change the values it uses.
     */
    DynamicPermissionListener mBLEConnectionPerCallBack = new DynamicPermissionListener() {
        @Override
        public void onRequestDynamicPermissionResult(boolean permissionGranted) {
            Integer callBackType = 50;
            if (permissionGranted) {
                handleBLEConnection(mDeviceId, mTimeout, callbackMap.get(callBackType));
            } else {
                BluetoothUtil.getInstance().resultCancelled(callbackMap.get(callBackType));
            }
        }
    };

    DynamicPermissionListener mCloseBLEPerCallBack = new DynamicPermissionListener() {
        @Override
        public void onRequestDynamicPermissionResult(boolean permissionGranted) {
            Integer callBackType = 51;
            if (permissionGranted) {
                handleCloseBLE(mDeviceId, callbackMap.get(callBackType));
            } else {
                BluetoothUtil.getInstance().resultCancelled(callbackMap.get(callBackType));
            }
        }
    };

    DynamicPermissionListener mReadCharacteristicPerCallBack = new DynamicPermissionListener() {
        @Override
        public void onRequestDynamicPermissionResult(boolean permissionGranted) {
            Integer callBackType = 52;
            if (permissionGranted) {
                handleReadBLECharacteristic(mDeviceId, mServiceId, mCharacteristicId, callbackMap.get(callBackType));
            } else {
                BluetoothUtil.getInstance().resultCancelled(callbackMap.get(callBackType));
            }
        }
    };

    DynamicPermissionListener mWriteCharacteristicPerCallBack = new DynamicPermissionListener() {
        @Override
        public void onRequestDynamicPermissionResult(boolean permissionGranted) {
            Integer callBackType = 53;
            if (permissionGranted) {
                handleWriteCharacteristic(mDeviceId, mServiceId, mCharacteristicId, mValue, callbackMap.get(callBackType));
            } else {
                BluetoothUtil.getInstance().resultCancelled(callbackMap.get(callBackType));
            }
        }
    };

    DynamicPermissionListener mNotifyCharacteristicPerCallBack = new DynamicPermissionListener() {
        @Override
        public void onRequestDynamicPermissionResult(boolean permissionGranted) {
            Integer callBackType = 54;
            if (permissionGranted) {
                handleNotifyCharacteristic(mDeviceId, mServiceId, mCharacteristicId, mState, callbackMap.get(callBackType));
            } else {
                BluetoothUtil.getInstance().resultCancelled(callbackMap.get(callBackType));
            }
        }
    };

    /**
     * Resumes getConnectedDevices with the saved mAarServices list.
     */
    DynamicPermissionListener mGetConnectDevicePerCallBack = new DynamicPermissionListener() {
        @Override
        public void onRequestDynamicPermissionResult(boolean permissionGranted) {
            Integer callBackType = 55;
            if (permissionGranted) {
                handleGetConnectDevice(callbackMap.get(callBackType), mAarServices);
            } else {
                BluetoothUtil.getInstance().resultCancelled(callbackMap.get(callBackType));
            }
        }
    };

    /**
     * Script-side listeners; destroyRes and the clearing branch of each setter send them a destroy
     * result and drop them.
     */
    @JSField(target = "system.bluetooth", targetType = TargetType.MODULE, uiThread = true)
    private JSCallback onadapterstatechange;

    @JSField(target = "system.bluetooth", targetType = TargetType.MODULE, uiThread = true)
    private JSCallback ondevicefound;

    @JSField(target = "system.bluetooth", targetType = TargetType.MODULE, uiThread = true)
    private JSCallback onblecharacteristicvaluechange;

    @JSField(target = "system.bluetooth", targetType = TargetType.MODULE, uiThread = true)
    private JSCallback onbleconnectionstatechange;

    private boolean mBTGranted = true;

    /**
     * Returns null rather than the stored listener; this getter and the three below it behave the
     * same way.
     */
    public JSCallback getOnadapterstatechange() {
        return null;
    }

    /**
     * Unlike the other three setters, this one goes through both permission gates; the callback is
     * stored under 47 first so that the deferred grant paths can find it again.
     */
    public void setOnadapterstatechange(JSCallback onadapterstatechange) {
        callbackMap.put(47, onadapterstatechange);
        if (!checkQuickAppPermissions()) {
            BluetoothUtil.getInstance().requestNearbyDevicesPermission(mSetAdapterStatePerCallBack, mQASDKInstance);
        } else {
            handleSetAdapterState(onadapterstatechange);
        }
    }

    /**
     * A null listener does nothing. An empty callback id means script removed its listener: the
     * previous one gets a destroy result and is dropped. Any other id registers the receivers
     * through onBluetoothAdapterStateChange.
     */
    private void setAdapterState(JSCallback onadapterstatechange) {
        if (null != onadapterstatechange) {
            if (TextUtils.isEmpty(onadapterstatechange.getCallbackId())) {
                FastLogUtils.print2Ide(Log.ERROR, "setOnadapterstatechange isEmpty");
                if (null != this.onadapterstatechange) {
                    this.onadapterstatechange.invoke(Result.builder().destroy());
                    this.onadapterstatechange = null;
                }
            } else {
                onBluetoothAdapterStateChange(onadapterstatechange);
            }
        }
    }

    public JSCallback getOnbleconnectionstatechange() {
        return null;
    }

    /**
     * Same clear-or-register rule as setAdapterState, but without any permission check.
     */
    public void setOnbleconnectionstatechange(JSCallback onbleconnectionstatechange) {
        if (null != onbleconnectionstatechange) {
            if (TextUtils.isEmpty(onbleconnectionstatechange.getCallbackId())) {
                FastLogUtils.print2Ide(Log.ERROR, "setOnbleconnectionstatechange isEmpty");
                if (null != this.onbleconnectionstatechange) {
                    this.onbleconnectionstatechange.invoke(Result.builder().destroy());
                    this.onbleconnectionstatechange = null;
                }
            } else {
                onBLEConnectionStateChange(onbleconnectionstatechange);
            }
        }
    }

    public JSCallback getOndevicefound() {
        return null;
    }

    /**
     * Clearing the device-found listener also stops an active BLE scan before the old listener is
     * sent its destroy result.
     */
    public void setOndevicefound(JSCallback ondevicefound) {
        if (null != ondevicefound) {
            if (TextUtils.isEmpty(ondevicefound.getCallbackId())) {
                FastLogUtils.print2Ide(Log.ERROR, "setOndevicefound isEmpty");
                stopScan();
                if (null != this.ondevicefound) {
                    this.ondevicefound.invoke(Result.builder().destroy());
                    this.ondevicefound = null;
                }
            } else {
                onBluetoothDeviceFound(ondevicefound);
            }
        }
    }

    public JSCallback getOnblecharacteristicvaluechange() {
        return null;
    }

    /**
     * Same clear-or-register rule; registration goes through onBLECharacteristicValueChange.
     */
    public void setOnblecharacteristicvaluechange(JSCallback onblecharacteristicvaluechange) {
        if (null != onblecharacteristicvaluechange) {
            if (TextUtils.isEmpty(onblecharacteristicvaluechange.getCallbackId())) {
                FastLogUtils.print2Ide(Log.ERROR, "setOnblecharacteristicvaluechange isEmpty");
                if (null != this.onblecharacteristicvaluechange) {
                    this.onblecharacteristicvaluechange.invoke(Result.builder().destroy());
                    this.onblecharacteristicvaluechange = null;
                }
            } else {
                onBLECharacteristicValueChange(onblecharacteristicvaluechange);
            }
        }
    }

    /**
     * A null callback ends the call at once. The foreground check then decides: a null verdict is
     * only logged, false answers USER_REJECT 201, and true continues. A missing or non-object
     * argument leaves operateAdapter false.
     */
    @JSMethod(target = "system.bluetooth", targetType = TargetType.MODULE, uiThread = false)
    public void closeAdapter(Object jsonObject, @Nullable JSCallback callback) {
        if (null == callback) {
            return;
        }

        ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance, 2, "BlueTooth.closeAdapter", true,
            isGranted -> {
                if (null == isGranted) {
                    FastLogUtils.eF(TAG, "closeAdapter para error.");
                    return;
                }

                if (!isGranted) {
                    FastLogUtils.iF(TAG, "closeAdapter background restrict.");
                    callback.invoke(Result.builder().fail("USER_REJECT", 201));
                    return;
                }

                boolean operateAdapter = false;

                if (null != jsonObject) {
                    if (jsonObject instanceof JSONObject) {
                        JSONObject jsonData = (JSONObject)jsonObject;
                        try {
                            // An object without operateAdapter leaves it false; a value that is no
                            // boolean throws and is answered as invalidParam.
                            operateAdapter = jsonData.getBooleanValue("operateAdapter");
                        } catch (Exception e) {
                            FastLogUtils.print2Ide(Log.ERROR, "operateAdapter JSONException.");
                            BluetoothUtil.getInstance().resultFail(callback, 10008, "invalidParam");
                            return;
                        }
                    }
                }

                // Saved before the permission checks because mCloseBTPerCallBack and
                // onRequestCloseBT resume from callbackMap key 45 and mOperateAdapter.
                callbackMap.put(45, callback);
                mOperateAdapter = operateAdapter;
                if (!checkQuickAppPermissions()) {
                    BluetoothUtil.getInstance().requestNearbyDevicesPermission(mCloseBTPerCallBack, mQASDKInstance);
                } else {
                    handleCloseBT(mOperateAdapter, callback);
                }
            });
    }

    /**
     * With the adapter on, the close proceeds. With it off but an open still pending, the callback
     * gets 10001 to wait. Otherwise it gets the bluetooth-off result.
     */
    private void closeBT(boolean operateAdapter, @Nullable JSCallback callback) {
        if (isBluetoothOpen(callback)) {
            closeBluetoothAdapterExecute(operateAdapter, callback);
        } else if (mOpenBluetoothListener != null) {
            BluetoothUtil.getInstance().resultFail(callback, 10001, "bluetooth is opening,please wait");
        } else {
            BluetoothUtil.getInstance().resultBluetoothOff(callback);
        }
    }

    /**
     * Any BLE scan is stopped first. If no state receiver exists yet, one is registered with a
     * CloseBluetoothListener, but an existing receiver keeps its own listener. With operateAdapter
     * false the adapter is left on: the receiver is removed and success is answered at once. With
     * it true the adapter is asked to disable.
     */
    private void closeBluetoothAdapterExecute(boolean operateAdapter, JSCallback callback) {
        if (mIsBLEScanning) {
            stopScan();
        }

        if (callback == null) {
            return;
        }

        if (mBluetoothStateReceiver == null) {
            if (mCloseBluetoothListener == null) {
                mCloseBluetoothListener = new CloseBluetoothListener(callback);
            }
            mBluetoothStateReceiver = new BluetoothStateReceiver(mCloseBluetoothListener);
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            if (mQASDKInstance != null && mQASDKInstance.getContext() != null) {
                mQASDKInstance.getContext().registerReceiver(mBluetoothStateReceiver, filter);
            }
        }

        if (!operateAdapter) {
            FastLogUtils.print2Ide(Log.ERROR, "closeBluetoothAdapter OK!");
            mCloseBluetoothListener = null;
            if (mQASDKInstance != null && mQASDKInstance.getContext() != null) {
                mQASDKInstance.getContext().unregisterReceiver(mBluetoothStateReceiver);
            }
            mBluetoothStateReceiver = null;
            BluetoothUtil.getInstance().resultSuccess(callback, "closeBluetoothAdapter success");
            return;
        } else {
            // disable() returning false tears down the wait and fails with 10102 on SDK 33 and
            // above or 10001 below; a true return falls through to the immediate success answer,
            // and the close listener then reacts to the later off broadcast.
            if (!mBluetoothAdapter.disable()) {
                FastLogUtils.print2Ide(Log.ERROR, "closeBluetoothAdapter fail!");
                mCloseBluetoothListener = null;
                if (mQASDKInstance != null && mQASDKInstance.getContext() != null) {
                    mQASDKInstance.getContext().unregisterReceiver(mBluetoothStateReceiver);
                }
                mBluetoothStateReceiver = null;
                if (Build.VERSION.SDK_INT >= 33) {
                    BluetoothUtil.getInstance().resultFail(callback, 10102, "not available on Android 13 or above");
                } else {
                    BluetoothUtil.getInstance().resultFail(callback, 10001, "not available");
                }
                return;
            }
        }

        BluetoothUtil.getInstance().resultSuccess(callback, "closeBluetoothAdapter success");
    }

    /**
     * A missing deviceId reads as null and is left to checkDeviceAvailable. The callback is stored
     * under 51 before that check.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @JSMethod(target = "system.bluetooth", targetType = TargetType.MODULE, uiThread = false)
    public void closeBLEConnection(Object jsonObject, @Nullable JSCallback callback) {
        if (null == callback) {
            return;
        }

        if (null == jsonObject || !(jsonObject instanceof JSONObject)) {
            callback.invoke(Result.builder().fail("invalidParam", 10008));
            return;
        }

        JSONObject jsonData = (JSONObject)jsonObject;
        String deviceId;
        try {
            deviceId = jsonData.getString("deviceId");
        } catch (Exception e) {
            FastLogUtils.print2Ide(Log.ERROR, "closeBLEConnection JSONException.");
            BluetoothUtil.getInstance().resultInvalidParam(callback);
            return;
        }
        mDeviceId = deviceId;

        callbackMap.put(51, callback);
        // A true result from checkDeviceAvailable ends the call without any further answer here;
        // only a false result continues to the permission gates.
        if (!BluetoothUtil.getInstance().checkDeviceAvailable(deviceId, callback, mQASDKInstance)) {
            if (!checkQuickAppPermissions()) {
                BluetoothUtil.getInstance().requestNearbyDevicesPermission(mCloseBLEPerCallBack, mQASDKInstance);
            } else {
                handleCloseBLE(mDeviceId, callback);
            }
        }
    }

    /**
     * The call event is reported before the foreground check, so it is counted even when the check
     * then rejects the call with USER_REJECT 200.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @JSMethod(target = "system.bluetooth", targetType = TargetType.MODULE, uiThread = false)
    public void createBLEConnection(Object jsonObject, @Nullable JSCallback callback) {
        if (null == callback) {
            return;
        }

        if (null == jsonObject || !(jsonObject instanceof JSONObject)) {
            callback.invoke(Result.builder().fail("invalidParam", 10008));
            return;
        }

        if (null != mQASDKInstance) {
            reportCallConnectBluetooth(mQASDKInstance.getContext());
        }

        ForegroundStartChecker.judgeExecuteWithWhiteList(mQASDKInstance, 2, "createBLEConnection", true,
            isGranted -> {
                if (null == isGranted || !isGranted) {
                    FastLogUtils.iF(TAG, "createBLEConnection restrict.");
                    callback.invoke(Result.builder().fail("USER_REJECT", 200));
                    return;
                }

                procCreateBLEConnection(jsonObject, callback);
            });
    }

    /**
     * Reports the callConnectBluetoothApi event, with the current package name and an empty extra
     * value, only when the feature flag is on, the package name is non-empty, and both the report
     * adapter and the context exist.
     */
    public static void reportCallConnectBluetooth(Context context) {
        if (!FastAppConfigHolder.INSTANCE.isFeatureEnabled()) {
            return;
        }
        BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        String currentPkg = QuickAppInfo2.getInstance().getPackageName();
        if (!TextUtils.isEmpty(currentPkg) && biNormAdapter != null && context != null) {
            String eventId = "callConnectBluetoothApi";
            biNormAdapter.reportEvent(context, eventId, currentPkg, "");
        }
    }

    /**
     * Stores the callback under 46, then goes through the same two permission gates as the other
     * adapter calls.
     */
    @JSMethod(target = "system.bluetooth", targetType = TargetType.MODULE, uiThread = false)
    public void getAdapterState(@Nullable JSCallback callback) {
        if (null == callback) {
            return;
        }
        callbackMap.put(46, callback);
        if (!checkQuickAppPermissions()) {
            BluetoothUtil.getInstance().requestNearbyDevicesPermission(mGetAdapterStatePerCallBack, mQASDKInstance);
        } else {
            handleGetAdapterState(callback);
        }
    }

    /**
     * With the adapter on, available is reported and discovering is true when either classic
     * discovery or the BLE scan flag is active. With it off, both values come from a Settings2
     * built with two false flags.
     */
    private void getBTAdapterState(@Nullable JSCallback callback) {
        boolean discovering;
        if (isBluetoothOpen(callback)) {
            boolean available = mBluetoothAdapter.isDiscovering();
            if (available || mIsBLEScanning) {
                discovering = true;
            } else {
                discovering = false;
            }
            BluetoothUtil.getInstance().resultAvailability(callback, discovering);
        } else {
            String systemVersion = "0";
            Settings2 setting = new Settings2(false, false, systemVersion, null);
            JSONObject data = new JSONObject();
            data.put("available", setting.isEnabled());
            data.put("discovering", setting.isVisible());
            BluetoothUtil.getInstance().resultSuccess(callback, data);
        }
    }

    /**
     * Unlike read, write and notify, this query has no permission gate and stores nothing in
     * callbackMap.
     */
    @JSMethod(target = "system.bluetooth", targetType = TargetType.MODULE, uiThread = false)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void getBLEDeviceCharacteristics(Object jsonObject, @Nullable JSCallback callback) {
        if (null == callback) {
            return;
        }
        if (null == jsonObject || !(jsonObject instanceof JSONObject)) {
            callback.invoke(Result.builder().fail("invalidParam", 10008));
            return;
        }

        JSONObject jsonData = (JSONObject)jsonObject;
        String deviceId;
        String serviceId;
        try {
            deviceId = jsonData.getString("deviceId");
            serviceId = jsonData.getString("serviceId");
        } catch (Exception e) {
            FastLogUtils.print2Ide(Log.ERROR, "getBLEDeviceCharacteristics JSONException.");
            callback.invoke(Result.builder().fail("invalidParam", 10008));
            return;
        }
        if (BluetoothUtil.getInstance().checkDeviceAvailable(deviceId, callback, mQASDKInstance)) {
            return;
        }

        startGetBLEDeviceCharacteristics(deviceId, serviceId, callback);
    }

    /**
     * serviceId must be non-empty and pass isUuid before the adapter is checked, so a malformed id
     * gets invalid-param even while Bluetooth is off.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void startGetBLEDeviceCharacteristics(String deviceId, String serviceId, JSCallback callback) {
        if (TextUtils.isEmpty(serviceId) || !BluetoothUtil.getInstance().isUuid(serviceId)) {
            BluetoothUtil.getInstance().resultInvalidParam(callback);
            return;
        }

        List<BluetoothGattCharacteristic> characteristics;
        if (isBluetoothOpen(callback)) {
            characteristics = doReadCharacteristics(deviceId, serviceId, callback);
            if (null == characteristics) {
                return;
            }
            BluetoothUtil.getInstance().resultCharacteristics(characteristics, callback);
        } else {
            BluetoothUtil.getInstance().resultBluetoothOff(callback);
        }
    }

    /**
     * On failure this method answers the callback itself: 10002 when the device has no cached
     * services or GATT, 10004 when the service is missing. It then returns null.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private List<BluetoothGattCharacteristic> doReadCharacteristics(String deviceId, String serviceId, JSCallback callback) {
        List<BluetoothGattCharacteristic> characteristics;
        List<BluetoothGattService> serviceResult =
            BluetoothUtil.getInstance().getDeviceServices(mBluetoothGattServiceLists, deviceId);
        // The service list and the GATT handle both come from mBluetoothGattServiceLists, so only
        // a device whose services were discovered after connecting passes.
        BluetoothGatt gatt = BluetoothUtil.getInstance().findGattByAddress(deviceId, mBluetoothGattServiceLists);

        if (null == serviceResult || null == gatt) {
            BluetoothUtil.getInstance().resultFail(callback, 10002, "no device");
            return null;
        }

        BluetoothGattService service = BluetoothUtil.getInstance().findServiceByUuid(serviceId, serviceResult);
        if (null == service) {
            BluetoothUtil.getInstance().resultFail(callback, 10004, "no service");
            return null;
        }
        characteristics = service.getCharacteristics();
        return characteristics;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @JSMethod(target = "system.bluetooth", targetType = TargetType.MODULE, uiThread = false)
    public void getBLEDeviceServices(Object jsonObject, @Nullable JSCallback callback) {
        if (null == callback) {
            return;
        }
        if (null == jsonObject || !(jsonObject instanceof JSONObject)) {
            callback.invoke(Result.builder().fail("invalidParam", 10008));
            return;
        }

        JSONObject jsonData = (JSONObject)jsonObject;
        String deviceId;
        try {
            deviceId = jsonData.getString("deviceId");
        } catch (Exception e) {
            FastLogUtils.print2Ide(Log.ERROR, "closeBLEConnection JSONException.");
            callback.invoke(Result.builder().fail("invalidParam", 10008));
            return;
        }
        if (BluetoothUtil.getInstance().checkDeviceAvailable(deviceId, callback, mQASDKInstance)) {
            return;
        }

        startGetBLEDeviceServices(deviceId, callback);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void startGetBLEDeviceServices(String deviceId, JSCallback callback) {
        if (isBluetoothOpen(callback)) {
            getBLEDeviceServicesExecute(deviceId, callback);
        } else {
            BluetoothUtil.getInstance().resultBluetoothOff(callback);
        }
    }

    /**
     * A device with no cached entry gets 10004 "no service" here, whereas the characteristic paths
     * answer 10002 for the same case. Each service becomes one {"uuid","isPrimary"} entry in the
     * result's services array.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void getBLEDeviceServicesExecute(String deviceId, JSCallback callback) {
        List<BluetoothGattService> services = BluetoothUtil.getInstance().getDeviceServices(mBluetoothGattServiceLists, deviceId);
        if (null == services) {
            BluetoothUtil.getInstance().resultFail(callback, 10004, "no service");
            return;
        }

        List<LabeledFlag> uuids = new ArrayList<LabeledFlag>();
        for (BluetoothGattService node : services) {
            UUID uuid = node.getUuid();
            String serviceUUID = "";
            if (null != uuid) {
                serviceUUID = uuid.toString();
            }

            // A null service UUID becomes an empty label; isPrimary is whatever getFlag returns
            // for a LabeledFlag built from the label alone, since no service type is read here.
            LabeledFlag uu = new LabeledFlag(serviceUUID);
            uuids.add(uu);
        }
        JSONArray data = new JSONArray();
        for (LabeledFlag keyValueItem : uuids) {
            if (null != keyValueItem) {
                JSONObject keyValue = new JSONObject();
                keyValue.put("uuid", keyValueItem.getLabel());
                boolean isPrimary = keyValueItem.getFlag();
                keyValue.put("isPrimary", isPrimary);
                data.add(keyValue);
            }
        }

        JSONObject result = new JSONObject();
        result.put("services", data);
        BluetoothUtil.getInstance().resultSuccess(callback, result);
    }

    /**
     * Bad arguments are answered with code 10101 here rather than 10008. The device's
     * getBatteryLevel method is looked up by reflection, and any exception on the way ends as
     * "Other errors" with code 200.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @JSMethod(target = "system.bluetooth", targetType = TargetType.MODULE, uiThread = false)
    public void getBatteryLevel(Object jsonObject, @Nullable JSCallback callback) {
        JSONObject result;
        if (null == jsonObject || !(jsonObject instanceof JSONObject)) {
            callback.invoke(Result.builder().fail("invalidParam", 10101));
        } else {
            JSONObject jsonData = (JSONObject)jsonObject;
            try {
                String mac = jsonData.getString("mac");
                if (BluetoothUtil.getInstance().checkDeviceAvailable(mac, callback, mQASDKInstance)) {
                    return;
                }
                BluetoothDevice mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
                Method getBatteryLevel = BluetoothDevice.class.getMethod("getBatteryLevel");
                Object battery = getBatteryLevel.invoke(mDevice);
                result = new JSONObject();
                result.put("battery", battery);
                // a level of -1 is reported as a failure
                if (!"-1".equals(result.getString("battery"))) {
                    callback.invoke(Result.builder().success(result, 0));
                } else {
                    callback.invoke(Result.builder().fail("System errors:" + battery, 200));
                }
            } catch (Exception e) {
                FastLogUtils.print2Ide(Log.ERROR, "getBatteryLevel  NoSuchMethodException");
                callback.invoke(Result.builder().fail("Other errors", 200));
            }
        }
    }

    /**
     * The whole query, including its answers, is done by DeviceJsonConverter.queryConnectStatus.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @JSMethod(target = "system.bluetooth", targetType = TargetType.MODULE, uiThread = false)
    public void getConnectStatus(Object jsonObject, @Nullable JSCallback callback) {
        if (null == jsonObject || !(jsonObject instanceof JSONObject)) {
            callback.invoke(Result.builder().fail("invalidParam", 10101));
        } else {
            JSONObject jsonData = (JSONObject)jsonObject;
            DeviceJsonConverter.queryConnectStatus(jsonData, mQASDKInstance, callback);
        }
    }

    /**
     * The services key must hold a non-empty array. A null argument, a non-object, a missing key
     * or an empty array all end in 10008. Each element is used as its toString, without the
     * lowercasing and short-UUID expansion that discovery applies.
     */
    @JSMethod(target = "system.bluetooth", targetType = TargetType.MODULE, uiThread = false)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void getConnectedDevices(Object jsonObject, @Nullable JSCallback callback) {
        if (null == callback) {
            return;
        }
        String[] aarServices = null;
        if (null != jsonObject) {
            if (jsonObject instanceof JSONObject) {
                JSONObject jsonData = (JSONObject)jsonObject;
                try {
                    if (jsonData.containsKey(services)) {
                        JSONArray jsonArray = jsonData.getJSONArray(services);
                        List<String> list = new ArrayList<String>();
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                list.add(jsonArray.get(i).toString());
                            }
                        }
                        int size = list.size();
                        if (size > 0) {
                            aarServices = list.toArray(new String[size]);
                        }
                    }
                } catch (Exception e) {
                    FastLogUtils.print2Ide(Log.ERROR, "getConnectedBluetoothDevices JSONException.");
                    BluetoothUtil.getInstance().resultFail(callback, 10008, "invalidParam");
                    return;
                }
            } else {
                BluetoothUtil.getInstance().resultFail(callback, 10008, "invalidParam");
                return;
            }
        } else {
            BluetoothUtil.getInstance().resultFail(callback, 10008, "invalidParam");
            return;
        }

        // The services and the callback are saved before the empty-list check, so a rejected call
        // still replaces the callback stored under 55.
        mAarServices = aarServices;
        callbackMap.put(55, callback);
        if (null == aarServices || aarServices.length == 0) {
            BluetoothUtil.getInstance().resultFail(callback, 10008, "invalidParam");
            return;
        }
        if (!checkQuickAppPermissions()) {
            BluetoothUtil.getInstance().requestNearbyDevicesPermission(mGetConnectDevicePerCallBack, mQASDKInstance);
        } else {
            handleGetConnectDevice(callback, aarServices);
        }
    }

    /**
     * With the adapter on, the connected devices are looked up; otherwise the bluetooth-off result
     * is answered.
     */
    private void getConnectDevice(@Nullable JSCallback callback, String[] aarServices) {
        if (isBluetoothOpen(callback)) {
            getConnectedBluetoothDevicesExecute(callback, aarServices);
        } else {
            BluetoothUtil.getInstance().resultBluetoothOff(callback);
        }
    }

    /**
     * Stores the callback under 49 and runs the two permission gates before the classic discovery
     * starts.
     */
    @JSMethod(target = "system.bluetooth", targetType = TargetType.MODULE, uiThread = false)
    public void getDevices(@Nullable JSCallback callback) {
        if (null == callback) {
            return;
        }
        callbackMap.put(49, callback);
        if (!checkQuickAppPermissions()) {
            BluetoothUtil.getInstance().requestNearbyDevicesPermission(mGetDevicesPerCallBack, mQASDKInstance);
        } else {
            handleGetDevices(callback);
        }
    }

    /**
     * Classic discovery is cancelled and restarted before the receiver is checked, so even a call
     * that then fails with "bluetooth is searching" restarts the running discovery.
     */
    private void onGetDevices(@Nullable JSCallback callback) {
        if (isBluetoothOpen(callback)) {
            if (mBluetoothAdapter.isDiscovering()) {
                mBluetoothAdapter.cancelDiscovery();
            }
            mBluetoothAdapter.startDiscovery();

            getBluetoothDevicesExecute(callback);
        } else {
            BluetoothUtil.getInstance().resultBluetoothOff(callback);
        }
    }

    /**
     * A fresh FoundDevicesListener is installed with an empty list, and the receiver listens for
     * both ACTION_FOUND and ACTION_DISCOVERY_FINISHED. The callback is answered on each new device
     * and once more with the full list at finish.
     */
    private void getBluetoothDevicesExecute(JSCallback callback) {
        if (mGetDevicesReceiver == null) {
            if (null != mBLEBTFoundListener) {
                mBLEBTFoundListener = null;
            }
            mBLEBTFoundListener = new FoundDevicesListener(callback);
            mGetDevicesReceiver = new BTFoundBroadcastReceiver(mBLEBTFoundListener);
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            if (mQASDKInstance != null && mQASDKInstance.getContext() != null) {
                mQASDKInstance.getContext().registerReceiver(mGetDevicesReceiver, filter);
            }
        } else {
            BluetoothUtil.getInstance().resultFail(callback, 10008, "bluetooth is searching");
        }
    }

    /**
     * With no connected GATT the answer is 10002 "no device". Otherwise each match becomes
     * {"name","deviceId"}. A requested service without a match shows up as an entry with an empty
     * name and "device not found" or "uuid invalid" in deviceId.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void getConnectedBluetoothDevicesExecute(JSCallback callback, String[] aarServices) {
        List<BluetoothGatt> gattConnectList = BluetoothGattManager.getInstance().getConnectedGatts();
        if (gattConnectList == null || gattConnectList.size() == 0) {
            BluetoothUtil.getInstance().resultFail(callback, 10002, "no device");
            return;
        }

        List<KeyValueItem2> mainList = getConnectedDevicesList(gattConnectList, aarServices);

        if (null != mainList) {
            JSONArray data = new JSONArray();
            for (KeyValueItem2 keyValueItem : mainList) {
                if (null != keyValueItem) {
                    JSONObject keyValue = new JSONObject();
                    keyValue.put("name", keyValueItem.getKey());
                    String value = keyValueItem.getValue();
                    keyValue.put("deviceId", value);
                    data.add(keyValue);
                }
            }
            JSONObject newResult = new JSONObject();
            newResult.put("devices", data);
            BluetoothUtil.getInstance().resultSuccess(callback, newResult);
        } else {
            BluetoothUtil.getInstance().resultFail(callback, 10002, "device not found");
        }
    }

    /**
     * The parameter is typed as JSONObject directly, so a non-object argument is not screened here
     * the way the other entry points screen it. isMacEmpty answers and stops the call on
     * unsupported LE, an empty mac or a malformed mac.
     */
    @JSMethod(target = "system.bluetooth", targetType = TargetType.MODULE, uiThread = false)
    public void getDevicesBattery(JSONObject jsonParam, JSCallback jsCallback) {
        if (null == jsCallback) {
            FastLogUtils.iF(TAG, "getDevicesBattery callback is null.");
            return;
        }
        if (null == jsonParam) {
            failCallback(jsCallback, "invalidParam", 10008);
            return;
        }

        try {
            String mac = jsonParam.getString("mac");

            if (isMacEmpty(mac, jsCallback, mQASDKInstance)) {
                return;
            }

            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

            if (null == adapter) {
                failCallback(jsCallback, "no bluetooth adapter.", 200);
                return;
            }

            BluetoothDevice remoteDevice = adapter.getRemoteDevice(mac);

            if (null == remoteDevice) {
                failCallback(jsCallback, "no device", 200);
                return;
            }

            // A vendor-specific extension class is loaded by name and instantiated; a device
            // without it ends in the ClassNotFoundException branch and answers "not support"
            // 10009.
            String packageName = "huawei.android.bluetooth.HwBluetoothDeviceEx";
            Class<?> demo = java.lang.Class.forName(packageName);
            Object batteryManager = demo.getConstructor().newInstance();
            Object batteryInfoObj = demo.getMethod("getHwDeviceBatteryInfo", remoteDevice.getClass()).invoke(batteryManager, remoteDevice);

            Class<?> batteryInfoObjClass = batteryInfoObj.getClass();

            // The four device types are read from static int fields on the returned info object's
            // class, so the numeric values come from that class and are not fixed here.
            int typeNormal = batteryInfoObjClass.getDeclaredField("TYPE_NORMAL_DEVICE").getInt(null);
            int typeTwsLeft = batteryInfoObjClass.getDeclaredField("TYPE_TWS_DEVICE_LEFT").getInt(null);
            int typeTwsRight = batteryInfoObjClass.getDeclaredField("TYPE_TWS_DEVICE_RIGHT").getInt(null);
            int typeCharger = batteryInfoObjClass.getDeclaredField("TYPE_CHARGER").getInt(null);

            // batteryValue
            JSONObject batteryValue = new JSONObject();
            // Result shape: batteryValue and chargeState each map the keys "1" to "4" to the value
            // the info object returns for that type, and infoStr holds its text summary.
            batteryValue.put(TYPE_NORMAL_DEVICE, batteryInfoObjClass.getMethod("getBatteryValue", Integer.TYPE)
                    .invoke(batteryInfoObj, typeNormal));
            batteryValue.put(TYPE_TWS_DEVICE_LEFT, batteryInfoObjClass.getMethod("getBatteryValue", Integer.TYPE)
                    .invoke(batteryInfoObj, typeTwsLeft));
            batteryValue.put(TYPE_TWS_DEVICE_RIGHT, batteryInfoObjClass.getMethod("getBatteryValue", Integer.TYPE)
                    .invoke(batteryInfoObj, typeTwsRight));
            batteryValue.put(TYPE_CHARGER, batteryInfoObjClass.getMethod("getBatteryValue", Integer.TYPE)
                    .invoke(batteryInfoObj, typeCharger));

            JSONObject result = new JSONObject();
            result.put("batteryValue", batteryValue);

            // chargeState
            JSONObject chargeState = new JSONObject();
            chargeState.put(TYPE_NORMAL_DEVICE, batteryInfoObjClass.getMethod("getChargeState", Integer.TYPE)
                    .invoke(batteryInfoObj, typeNormal));
            chargeState.put(TYPE_TWS_DEVICE_LEFT, batteryInfoObjClass.getMethod("getChargeState", Integer.TYPE)
                    .invoke(batteryInfoObj, typeTwsLeft));
            chargeState.put(TYPE_TWS_DEVICE_RIGHT, batteryInfoObjClass.getMethod("getChargeState", Integer.TYPE)
                    .invoke(batteryInfoObj, typeTwsRight));
            chargeState.put(TYPE_CHARGER, batteryInfoObjClass.getMethod("getChargeState", Integer.TYPE)
                    .invoke(batteryInfoObj, typeCharger));

            result.put("chargeState", chargeState);

            // infoStr
            result.put("infoStr", batteryInfoObjClass.getMethod("getInfoStr").invoke(batteryInfoObj));
            FastLogUtils.iF(TAG, "getDevicesBattery result : " + result.toJSONString());
            successCallback(jsCallback, result);
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException, such as getRemoteDevice raises for an address it
            // rejects, is answered with code 200; every reflection failure in the next branch is
            // answered as unsupported.
            failCallback(jsCallback, "IllegalArgument", 200);
        } catch (InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException
                | NoSuchFieldException | ClassNotFoundException | SecurityException e) {
            new StringBuilder().append("getDevicesBattery exception ").append(e.getMessage());
            failCallback(jsCallback, "not support", 10009);
        }
    }

    /**
     * Returns true after answering the callback itself. When mQASDKInstance is null all three
     * checks are skipped and it returns false.
     */
    private boolean isMacEmpty(String mac, JSCallback callback, QASDKInstance mQASDKInstance) {
        if (mQASDKInstance != null) {
            if (!BluetoothUtil.getInstance().isBluetoothLeSupported(mQASDKInstance)) {
                failCallback(callback, "system not support", 10009);
                return true;
            }

            if (TextUtils.isEmpty(mac)) {
                failCallback(callback, "invalidParam", 10008);
                return true;
            }

            if (!BluetoothUtil.getInstance().isMacAddress(mac)) {
                failCallback(callback, "is not mac", 10008);
                return true;
            }
        }

        return false;
    }

    /**
     * Sends a failure with the given text and code; the callback must not be null.
     */
    private void failCallback(JSCallback jsCallback, String failInfo, int code) {
        Result.Payload result = Result.builder().fail(failInfo, code);
        jsCallback.invoke(result);
    }

    /**
     * Sends success without a code, unlike getBatteryLevel, which passes code 0 explicitly.
     */
    private void successCallback(JSCallback jsCallback, JSONObject result) {
        Result.Payload ret = Result.builder().success(result);
        jsCallback.invoke(ret);
    }

    /**
     * Same foreground, argument and permission flow as closeAdapter, with callback key 44 and the
     * open handlers.
     */
    @JSMethod(target = "system.bluetooth", targetType = TargetType.MODULE, uiThread = false)
    public void openAdapter(Object jsonObject, JSCallback callback) {
        if (null == callback) {
            return;
        }

        ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance, 2, "BlueTooth.openAdapter", true,
            isGranted -> {
                if (null == isGranted) {
                    FastLogUtils.eF(TAG, "openAdapter para error.");
                    return;
                }

                if (!isGranted) {
                    FastLogUtils.iF(TAG, "openAdapter background restrict.");
                    callback.invoke(Result.builder().fail("USER_REJECT", 201));
                    return;
                }

                boolean operateAdapter = false;

                if (null != jsonObject) {
                    if (jsonObject instanceof JSONObject) {
                        JSONObject jsonData = (JSONObject)jsonObject;
                        try {
                            operateAdapter = jsonData.getBooleanValue("operateAdapter");
                        } catch (Exception e) {
                            FastLogUtils.print2Ide(Log.ERROR, "operateAdapter JSONException.");
                            BluetoothUtil.getInstance().resultFail(callback, 10008, "invalidParam");
                            return;
                        }
                    }
                }
                callbackMap.put(44, callback);
                mOperateAdapter = operateAdapter;
                if (!checkQuickAppPermissions()) {
                    BluetoothUtil.getInstance().requestNearbyDevicesPermission(mOpenBTPerCallBack, mQASDKInstance);
                } else {
                    handleOpenBT(mOperateAdapter, callback);
                }
            });
    }

    /**
     * An adapter that is already on is answered with success code 0 and sets mIsInit. An off
     * adapter with operateAdapter false is answered 10001 "not available". Only operateAdapter
     * true asks the user to turn it on.
     */
    private void openBT(boolean operateAdapter, @Nullable final JSCallback callback) {
        if (!isBluetoothOpen(callback)) {
            if (operateAdapter) {
                openBluetoothAdapterExecute(callback);
            } else {
                FastLogUtils.print2Ide(Log.ERROR, "openBluetoothAdapter NOT_AVAILABLE.");
                BluetoothUtil.getInstance().resultFail(callback, 10001, "not available");
            }
        } else {
            BluetoothUtil.getInstance().resultSuccessWithCode(callback, 0, "bluetooth is turned");
            mIsInit = true;
        }
    }

    /**
     * The parameter shadows the field of the same name and is copied into it for onActivityResult.
     * The state receiver, when created here, gets an OpenBluetoothListener that answers success
     * once the adapter reports on.
     */
    private void openBluetoothAdapterExecute(JSCallback mOpenAdapterCallback) {
        if (mBluetoothStateReceiver == null) {
            if (mOpenBluetoothListener == null) {
                mOpenBluetoothListener = new OpenBluetoothListener(mOpenAdapterCallback);
            }

            mBluetoothStateReceiver = new BluetoothStateReceiver(mOpenBluetoothListener);
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            if (mQASDKInstance != null && mQASDKInstance.getContext() != null) {
                mQASDKInstance.getContext().registerReceiver(mBluetoothStateReceiver, filter);
            }
        }

        this.mOpenAdapterCallback = mOpenAdapterCallback;
        // The enable dialog needs an Activity, so a context of any other kind starts nothing; the
        // task runs on the instance's JS runtime thread when one exists, else on the bridge
        // thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mQASDKInstance != null) {
                    Context context = mQASDKInstance.getContext();
                    if (context != null && context instanceof Activity) {
                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        Activity activity = (Activity)context;
                        try {
                            // the result arrives in onActivityResult with request code 23
                            ActivityNavigator.startActivityForResult(activity, intent, 23);
                        } catch (ActivityNotFoundException ex) {
                        }
                    }
                }
            }
        };
        if (mQASDKInstance != null) {
            JsRuntime engine = JsRuntimeManager.getInstance().getRuntime(mQASDKInstance.getInstanceId());
            if (null != engine) {
                engine.post(runnable);
                return;
            }
        }
        QABridgeManager.getInstance().post(runnable);
    }

    /**
     * Saves the three ids and stores the callback under 52 before checkDeviceAvailable; the UUID
     * format checks run later in startReadBLECharacteristicValue.
     */
    @JSMethod(target = "system.bluetooth", targetType = TargetType.MODULE, uiThread = false)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void readBLECharacteristicValue(Object jsonObject, @Nullable JSCallback callback) {
        if (null == callback) {
            return;
        }
        if (null == jsonObject || !(jsonObject instanceof JSONObject)) {
            callback.invoke(Result.builder().fail("invalidParam", 10008));
            return;
        }

        JSONObject jsonData = (JSONObject)jsonObject;
        String deviceId;
        String serviceId;
        String characteristicId;
        try {
            deviceId = jsonData.getString("deviceId");
            serviceId = jsonData.getString("serviceId");
            characteristicId = jsonData.getString("characteristicId");
        } catch (Exception e) {
            FastLogUtils.print2Ide(Log.ERROR, "readBLECharacteristicValue JSONException.");
            callback.invoke(Result.builder().fail("invalidParam", 10008));
            return;
        }
        mDeviceId = deviceId;
        mServiceId = serviceId;
        mCharacteristicId = characteristicId;

        callbackMap.put(52, callback);
        if (BluetoothUtil.getInstance().checkDeviceAvailable(deviceId, callback, mQASDKInstance)) {
            return;
        }
        if (!checkQuickAppPermissions()) {
            BluetoothUtil.getInstance().requestNearbyDevicesPermission(mReadCharacteristicPerCallBack, mQASDKInstance);
        } else {
            handleReadBLECharacteristic(mDeviceId, mServiceId, mCharacteristicId, callback);
        }
    }

    /**
     * Writes pass the whitelist foreground check before anything is parsed; a null or false
     * verdict answers USER_REJECT 200.
     */
    @JSMethod(target = "system.bluetooth", targetType = TargetType.MODULE, uiThread = false)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void writeBLECharacteristicValue(Object jsonObject, @Nullable JSCallback callback) {
        if (null == callback) {
            return;
        }

        if (null == jsonObject || !(jsonObject instanceof JSONObject)) {
            callback.invoke(Result.builder().fail("invalidParam", 10008));
            return;
        }

        ForegroundStartChecker.judgeExecuteWithWhiteList(mQASDKInstance, 2, "writeBLECharacteristicValue", true,
            isGranted -> {
                if (null == isGranted || !isGranted) {
                    FastLogUtils.iF(TAG, "writeBLECharacteristicValue restrict.");
                    callback.invoke(Result.builder().fail("USER_REJECT", 200));
                    return;
                }

                procWriteBLECharacteristicValue(jsonObject, callback);
            });
    }

    /**
     * A value that getBytes cannot convert throws and becomes 10008, and a missing value gives
     * null, which is answered with 10008 as well.
     */
    private void procWriteBLECharacteristicValue(Object jsonObject, @Nullable JSCallback callback) {
        JSONObject jsonData = (JSONObject)jsonObject;
        String deviceId;
        String serviceId;
        String characteristicId;
        byte[] value;
        try {
            deviceId = jsonData.getString("deviceId");
            serviceId = jsonData.getString("serviceId");
            characteristicId = jsonData.getString("characteristicId");
            value = jsonData.getBytes("value");
        } catch (Exception e) {
            FastLogUtils.print2Ide(Log.ERROR, "writeBLECharacteristicValue JSONException.");
            callback.invoke(Result.builder().fail("invalidParam", 10008));
            return;
        }

        if (value == null) {
            FastLogUtils.print2Ide(Log.ERROR, "writeBLECharacteristicValue invalidParam.");
            callback.invoke(Result.builder().fail("invalidParam", 10008));
            return;
        }

        if (value.length > BLE_SEND_LIMIT) {
            BluetoothUtil.getInstance().resultFail(callback, 10008, "value is too long");
            return;
        }

        // Fields and the callback under 53 are saved only after the value passed the null and
        // length checks.
        mDeviceId = deviceId;
        mServiceId = serviceId;
        mCharacteristicId = characteristicId;
        mValue = value;

        callbackMap.put(53, callback);
        if (BluetoothUtil.getInstance().checkDeviceAvailable(deviceId, callback, mQASDKInstance)) {
            return;
        }
        if (!checkQuickAppPermissions()) {
            BluetoothUtil.getInstance().requestNearbyDevicesPermission(mWriteCharacteristicPerCallBack, mQASDKInstance);
        } else {
            handleWriteCharacteristic(mDeviceId, mServiceId, mCharacteristicId, mValue, callback);
        }
    }

    /**
     * The write-status listener keeps the callback of the first write that created it. The GATT
     * receiver is created here if no other path made it first. The listener is attached only while
     * the receiver's write slot is empty, and the write itself is done by
     * BluetoothUtil.writeServiceCharacteristic.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void writeBLECharacteristicValueExecute(String characteristicId, byte[] value,
            BluetoothGattService service, JSCallback callback, BluetoothGatt gatt) {
        if (mBLECharacteristicWriteStatusListener == null) {
            mBLECharacteristicWriteStatusListener = new CharacteristicWriteListener(callback);
        }
        if (mGattUpdateReceiver == null) {
            mGattUpdateReceiver =
                new GattUpdateReceiver(mBLEStartConnectListener, mBLEConnectStateListener, mOnBLECharacteristicChangedListener);
            if (mQASDKInstance != null && mQASDKInstance.getContext() != null) {
                LocalBroadcastHelper.getInstance(mQASDKInstance.getContext()).registerReceiver(mGattUpdateReceiver, BluetoothUtil.getInstance().buildGattIntentFilter());
            }
        }
        if (mGattUpdateReceiver.getBLECharacteristicWriteStatusListener() == null) {
            mGattUpdateReceiver.setBLECharacteristicWriteStatusListener(mBLECharacteristicWriteStatusListener);
        }
        BluetoothUtil.getInstance().writeServiceCharacteristic(service, gatt, characteristicId, value, callback);
    }

    /**
     * A missing timeout counts as 0, and a non-numeric one throws inside getIntValue and is
     * answered 10008.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void procCreateBLEConnection(Object jsonObject, @Nullable JSCallback callback) {
        JSONObject jsonData = (JSONObject)jsonObject;
        String deviceId;
        int timeout;
        try {
            deviceId = jsonData.getString("deviceId");
            timeout = jsonData.containsKey("timeout") ? jsonData.getIntValue("timeout") : 0;
        } catch (Exception e) {
            FastLogUtils.print2Ide(Log.ERROR, "createBLEConnection JSONException.");
            callback.invoke(Result.builder().fail("invalidParam", 10008));
            return;
        }
        mDeviceId = deviceId;
        mTimeout = timeout;

        callbackMap.put(50, callback);

        if (BluetoothUtil.getInstance().checkDeviceAvailable(deviceId, callback, mQASDKInstance)) {
            return;
        }
        if (!checkQuickAppPermissions()) {
            BluetoothUtil.getInstance().requestNearbyDevicesPermission(mBLEConnectionPerCallBack, mQASDKInstance);
        } else {
            handleBLEConnection(mDeviceId, mTimeout, callback);
        }
    }

    /**
     * With the adapter on, the connection is started; otherwise the bluetooth-off result is
     * answered.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void startCreateBLEConnection(String deviceId, int timeout, @Nullable JSCallback callback) {
        if (isBluetoothOpen(callback)) {
            createBLEConnectionExecute(deviceId, timeout, callback);
        } else {
            BluetoothUtil.getInstance().resultBluetoothOff(callback);
        }
    }

    /**
     * initTimeout only creates the handler and task on the first positive timeout. The callback
     * handler removes the pending timeout task first, then answers success 0 or the error code and
     * text it was given.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void createBLEConnectionExecute(String deviceId, int timeout, JSCallback callback) {
        initTimeout(timeout, callback);
        JsCallbackHandler callbackHandler = new JsCallbackHandler() {
            @Override
            public void handleCallback(JSCallback callback, Handler handler, int errorCode, String errorInfo) {
                if (null != handler) {
                    handler.removeCallbacks(BlueTooth.this.runnable);
                }
                if (errorCode == 0) {
                    BluetoothUtil.getInstance().resultSuccess(callback, 0);
                } else {
                    BluetoothUtil.getInstance().resultFail(callback, errorCode, errorInfo);
                }
            }
        };
        // ServiceDiscoveredListener is keyed by deviceId, so the services discovered after this
        // connect are cached under the device id that later calls look up.
        mBLEStartConnectListener = new ConnectCallback(callback, deviceId, new ServiceDiscoveredListener(deviceId),
            mBTStopScanListener, mSuccessListener, callbackHandler, this.handler);
        if (mQASDKInstance == null) {
            return;
        }
        // The timeout task is posted with this call's timeout in milliseconds whenever a handler
        // exists; with 5000 it fires after five seconds unless the callback handler removed it
        // first.
        if (null != this.handler) {
            this.handler.postDelayed(this.runnable, timeout);
        }
        // An existing receiver only gets this connect listener when its start slot is empty, so
        // the listener of an unfinished earlier connect or close keeps the slot.
        if (mGattUpdateReceiver == null) {
            mGattUpdateReceiver =
                    new GattUpdateReceiver(mBLEStartConnectListener, mBLEConnectStateListener, mOnBLECharacteristicChangedListener);
            if (mQASDKInstance.getContext() != null) {
                LocalBroadcastHelper.getInstance(mQASDKInstance.getContext()).registerReceiver(
                    this.mGattUpdateReceiver, BluetoothUtil.getInstance().buildGattIntentFilter());
            }
        } else {
            if (mGattUpdateReceiver.getBLEStartConnectListener() == null) {
                mGattUpdateReceiver.setBLEStartConnectListener(mBLEStartConnectListener);
            }
        }

        // If connectDevice refuses to start, the start listener is dropped again so the next
        // connect or close can take the slot; the callback is answered through the listeners and
        // handler passed in.
        if (BluetoothGattManager.getInstance().initialize(mQASDKInstance.getContext())) {
            if (mBTConnectStateListener == null) {
                mBTConnectStateListener = new JsResultCallback(callback, callbackHandler, this.handler);
            }
            if (!BluetoothGattManager.getInstance().connectDevice(mQASDKInstance.getContext(), deviceId,
                mBTConnectStateListener, callback, callbackHandler, this.handler)) {
                mBLEStartConnectListener = null;
                mGattUpdateReceiver.setBLEStartConnectListener(null);
            }
        } else {
            bluetoothConnectNotInit(callback);
        }
    }

    /**
     * Clears the start listener from both the field and the receiver, then answers
     * not-initialized.
     */
    private void bluetoothConnectNotInit(JSCallback callback) {
        mBLEStartConnectListener = null;
        if (mGattUpdateReceiver != null) {
            mGattUpdateReceiver.setBLEStartConnectListener(null);
        }
        BluetoothUtil.getInstance().resultNotInit(callback);
    }

    /**
     * Saves the ids and the state and stores the callback under 54; a missing state reads as
     * false, which passes through as a disable request.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @JSMethod(target = "system.bluetooth", targetType = TargetType.MODULE, uiThread = false)
    public void notifyBLECharacteristicValueChange(Object jsonObject, @Nullable JSCallback callback) {
        if (null == callback) {
            return;
        }

        if (null == jsonObject || !(jsonObject instanceof JSONObject)) {
            callback.invoke(Result.builder().fail("invalidParam", 10008));
            return;
        }

        JSONObject jsonData = (JSONObject)jsonObject;
        String deviceId;
        String serviceId;
        String characteristicId;
        boolean state;
        try {
            deviceId = jsonData.getString("deviceId");
            serviceId = jsonData.getString("serviceId");
            characteristicId = jsonData.getString("characteristicId");
            state = jsonData.getBooleanValue("state");
        } catch (Exception e) {
            FastLogUtils.print2Ide(Log.ERROR, "notifyBLECharacteristicValueChange JSONException.");
            callback.invoke(Result.builder().fail("invalidParam", 10008));
            return;
        }
        mDeviceId = deviceId;
        mServiceId = serviceId;
        mCharacteristicId = characteristicId;
        mState = state;
        callbackMap.put(54, callback);

        if (BluetoothUtil.getInstance().checkDeviceAvailable(deviceId, callback, mQASDKInstance)) {
            return;
        }
        if (!checkQuickAppPermissions()) {
            BluetoothUtil.getInstance().requestNearbyDevicesPermission(mNotifyCharacteristicPerCallBack, mQASDKInstance);
        } else {
            handleNotifyCharacteristic(mDeviceId, mServiceId, mCharacteristicId, mState, callback);
        }
    }

    /**
     * Both ids must be non-empty and pass isUuid before the adapter is checked.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void startNotifyBLECharacteristicValueChange(String deviceId, String serviceId,
            String characteristicId, boolean state, JSCallback callback) {
        if (TextUtils.isEmpty(serviceId) || !BluetoothUtil.getInstance().isUuid(serviceId) || TextUtils.isEmpty(characteristicId)
            || !BluetoothUtil.getInstance().isUuid(characteristicId)) {
            BluetoothUtil.getInstance().resultInvalidParam(callback);
            return;
        }
        if (isBluetoothOpen(callback)) {
            doNotifyBLECharacteristicValueChanged(deviceId, serviceId, characteristicId, state, callback);
        } else {
            BluetoothUtil.getInstance().resultBluetoothOff(callback);
        }
    }

    /**
     * A device without cached services or GATT gets 10002 and a missing service gets 10004, before
     * the characteristics are read again in notifyBLECharacteristicValueChangedExecute.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void doNotifyBLECharacteristicValueChanged(String deviceId, String serviceId,
            String characteristicId, boolean state, JSCallback callback) {
        List<BluetoothGattService> serviceResult =
            BluetoothUtil.getInstance().getDeviceServices(mBluetoothGattServiceLists, deviceId);
        BluetoothGatt gatt = BluetoothUtil.getInstance().findGattByAddress(deviceId, mBluetoothGattServiceLists);
        if (null == serviceResult || null == gatt) {
            BluetoothUtil.getInstance().resultFail(callback, 10002, "no device");
            return;
        }
        BluetoothGattService service = BluetoothUtil.getInstance().findServiceByUuid(serviceId, serviceResult);
        if (null == service) {
            BluetoothUtil.getInstance().resultFail(callback, 10004, "no service");
            return;
        }

        notifyBLECharacteristicValueChangedExecute(deviceId, serviceId, characteristicId, state, callback, gatt);
    }

    /**
     * doReadCharacteristics repeats the service lookup and answers the callback itself on failure;
     * enabling or disabling the notification is done by enableCharacteristicNotification.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void notifyBLECharacteristicValueChangedExecute(String deviceId, String serviceId,
            String characteristicId, boolean state, JSCallback callback, BluetoothGatt gatt) {
        List<BluetoothGattCharacteristic> characteristics = doReadCharacteristics(deviceId, serviceId, callback);
        if (null == characteristics) {
            return;
        }
        BluetoothUtil.getInstance().enableCharacteristicNotification(characteristics, gatt, characteristicId, state, callback);
    }

    /**
     * A null or non-object argument is not rejected here; discovery then starts with no service
     * filter, no duplicates and interval 0.
     */
    @JSMethod(target = "system.bluetooth", targetType = TargetType.MODULE, uiThread = false)
    public void startDevicesDiscovery(Object jsonObject, @Nullable JSCallback callback) {
        if (null == callback) {
            return;
        }

        String[] aarServices = null;
        boolean needDuplicates = false;
        int needInterval = 0;
        if (null != jsonObject) {
            if (jsonObject instanceof JSONObject) {
                JSONObject jsonData = (JSONObject)jsonObject;
                try {
                    if (jsonData.containsKey(services)) {
                        JSONArray jsonArray = jsonData.getJSONArray(services);
                        List<String> list = new ArrayList<String>();
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                // Ids are lowercased with Locale.US, and those that isShortUuid
                                // accepts are widened by toFullUuid, so filters compare in one
                                // form.
                                String serviceId = jsonArray.get(i).toString().toLowerCase(Locale.US);
                                if (BluetoothUtil.getInstance().isShortUuid(serviceId)) {
                                    serviceId = BluetoothUtil.getInstance().toFullUuid(serviceId);
                                }
                                list.add(serviceId);
                            }
                        }
                        int size = list.size();
                        if (size > 0) {
                            aarServices = list.toArray(new String[size]);
                        }
                    }

                    // getBoolean returns a Boolean, so an explicit null for allowDuplicatesKey
                    // fails when unboxed and ends in the invalidParam answer below.
                    if (jsonData.containsKey(allowDuplicatesKey)) {
                        needDuplicates = jsonData.getBoolean(allowDuplicatesKey);
                    }
                    if (jsonData.containsKey(interval)) {
                        needInterval = jsonData.getIntValue(interval);
                    }
                } catch (Exception e) {
                    FastLogUtils.print2Ide(Log.ERROR, "startDevicesDiscovery JSONException");
                    BluetoothUtil.getInstance().resultFail(callback, 10008, "invalidParam");
                    return;
                }
            }
        }

        // Saved before the permission requests so every resume path reads the same arguments.
        mDiscoveryCallback = callback;
        mServices = aarServices;
        mAllowDuplicatesKey = needDuplicates;
        mInterval = needInterval;

        // On Android 12 and above the app-level nearby-devices permission comes first; below that
        // only the app location permission is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!BluetoothUtil.getInstance().hasNearbyDevicesPermission(mQASDKInstance)) {
                BluetoothUtil.getInstance().requestNearbyDevicesPermission(mBTPerCallBack, mQASDKInstance);
            } else {
                handleNearBy();
            }
        } else {
            if (!BluetoothUtil.getInstance().hasLocationPermission(mQASDKInstance)) {
                BluetoothUtil.getInstance().requestLocationPermission(mConnectPerCallBack, mQASDKInstance);
            } else {
                handleDiscovery(mServices, mAllowDuplicatesKey, mInterval, mDiscoveryCallback);
            }
        }
    }

    /**
     * Listener of the shared state receiver during scans: a false value stops any running scan and
     * unregisters the receiver, while true and non-Boolean values are ignored. ConnectCallback
     * receives it too.
     */
    private ValueCallback4 mBTStopScanListener = new ValueCallback4() {
        @Override
        public void accept(Object value) {
            if (null != value && value instanceof Boolean) {
                boolean isAvailable = (Boolean)value;
                if (!isAvailable) {
                    if (mIsBLEScanning) {
                        stopScan();
                    }
                    if (null != mBluetoothStateReceiver) {
                        if (null != mQASDKInstance && null != mQASDKInstance.getContext()) {
                            mQASDKInstance.getContext().unregisterReceiver(mBluetoothStateReceiver);
                        }
                        mBluetoothStateReceiver = null;
                    }
                }
            }
        }
    };

    /**
     * Both ids must be non-empty and pass isUuid before the adapter state is checked.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void startWriteBLECharacteristicValue(String deviceId, String serviceId,
            String characteristicId, byte[] value, JSCallback callback) {
        if (TextUtils.isEmpty(serviceId) || !BluetoothUtil.getInstance().isUuid(serviceId) || TextUtils.isEmpty(characteristicId)
            || !BluetoothUtil.getInstance().isUuid(characteristicId)) {
            BluetoothUtil.getInstance().resultInvalidParam(callback);
            return;
        }
        if (isBluetoothOpen(callback)) {
            doWriteBLECharacteristicValue(deviceId, serviceId, characteristicId, value, callback);
        } else {
            BluetoothUtil.getInstance().resultBluetoothOff(callback);
        }
    }

    /**
     * Resolves the cached service list, GATT handle and service, answering 10002 or 10004 and
     * logging on failure, before the write.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void doWriteBLECharacteristicValue(String deviceId, String serviceId,
            String characteristicId, byte[] value, JSCallback callback) {
        List<BluetoothGattService> serviceResult =
            BluetoothUtil.getInstance().getDeviceServices(mBluetoothGattServiceLists, deviceId);
        BluetoothGatt gatt = BluetoothUtil.getInstance().findGattByAddress(deviceId, mBluetoothGattServiceLists);
        if (null == serviceResult || null == gatt) {
            FastLogUtils.print2Ide(Log.ERROR, "doWriteBLECharacteristicValue NO_DEVICE.");
            BluetoothUtil.getInstance().resultFail(callback, 10002, "no device");
            return;
        }
        BluetoothGattService service = BluetoothUtil.getInstance().findServiceByUuid(serviceId, serviceResult);
        if (null == service) {
            FastLogUtils.print2Ide(Log.ERROR, "doWriteBLECharacteristicValue NO_SERVICE.");
            BluetoothUtil.getInstance().resultFail(callback, 10004, "no service");
            return;
        }
        writeBLECharacteristicValueExecute(characteristicId, value, service, callback, gatt);
    }

    /**
     * A state receiver is registered only if none exists, so a scan started while an open or close
     * waits leaves that request's listener in place. The scanning flag is set before startScan,
     * and the scan callback is reused from an earlier scan when present.
     */
    private void startBluetoothDevicesDiscoveryExecute(ScanSettings.Builder builder, JSCallback callback, String[] aarServices) {
        if (mQASDKInstance == null) {
            return;
        }
        if (mBluetoothStateReceiver == null) {
            mBluetoothStateReceiver = new BluetoothStateReceiver(mBTStopScanListener);
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            if (mQASDKInstance.getContext() != null) {
                mQASDKInstance.getContext().registerReceiver(mBluetoothStateReceiver, filter);
            }
        }
        mIsBLEScanning = true;
        BluetoothUtil.getInstance().setScanning(mIsBLEScanning);
        if (mBLEScanCallback == null) {
            mBLEScanCallback = new BLEScanCallback(mQASDKInstance.getContext());
        }
        // A platform without the expected scanner method throws NoSuchMethodError, which is
        // answered as a system error.
        try {
            mBluetoothAdapter.getBluetoothLeScanner().startScan(BluetoothUtil.getInstance().buildScanFilters(aarServices),
                builder.build(), mBLEScanCallback);
            BluetoothUtil.getInstance().startScan(callback, mQASDKInstance);
        } catch (NoSuchMethodError e) {
            BluetoothUtil.getInstance().resultSystemError(callback);
            e.getLocalizedMessage();
        }
    }

    /**
     * Each non-empty service id must pass isUuid, and interval must be numeric and between 0 and
     * 24*60*60 = 86400: 86400 passes, while 86401 fails with "interval is too large". These
     * failures use 10002.
     */
    private void startBluetoothDevicesDiscoverySuccess(String[] services, boolean allowDuplicatesKey, int interval,
            JSCallback callback) {
        if (null != services) {
            for (String node : services) {
                if (!TextUtils.isEmpty(node)) {
                    if (!BluetoothUtil.getInstance().isUuid(node)) {
                        BluetoothUtil.getInstance().resultFail(callback, 10002, "uuid invalid");
                        return;
                    }
                }
            }
        }

        if (!BluetoothUtil.getInstance().isNumeric(String.valueOf(interval)) || interval < 0) {
            BluetoothUtil.getInstance().resultFail(callback, 10002, "interval invalid");
            return;
        } else if (interval > 24 * 60 * 60) {
            BluetoothUtil.getInstance().resultFail(callback, 10002, "interval is too large");
            return;
        }

        // On SDK 31 and above the scan starts without the location-enabled check and without the
        // already-scanning check. From P through 30, location services must be on (10010), and a
        // scan already running is refused with 10002.
        if (isBluetoothOpen(callback)) {
            if (Build.VERSION.SDK_INT >= 31) {
                BluetoothUtil.getInstance().setAllowDuplicates(allowDuplicatesKey);
                startBluetoothDevicesDiscoverylocation(services, interval, callback);
                return;
            } else if (BluetoothUtil.getInstance().isSdkAtLeastP()) {
                if (!BluetoothUtil.getInstance().isLocationEnabled(mQASDKInstance)) {
                    BluetoothUtil.getInstance().resultFail(callback, 10010, "location not turn on");
                    return;
                }
            }

            if (mIsBLEScanning) {
                BluetoothUtil.getInstance().resultFail(callback, 10002, "BLE is scanning");
                return;
            }
            BluetoothUtil.getInstance().setAllowDuplicates(allowDuplicatesKey);
            startBluetoothDevicesDiscoverylocation(services, interval, callback);
        } else {
            // With the adapter off, an earlier successful open (mIsInit) chooses not-available
            // over bluetooth-off.
            if (mIsInit) {
                BluetoothUtil.getInstance().resultNotAvailable(callback);
            } else {
                BluetoothUtil.getInstance().resultBluetoothOff(callback);
            }
        }
    }

    /**
     * From SDK 23, missing system location permissions answer "location not turned" and issue a
     * new request with code 1; otherwise the scan settings are built and the scan starts.
     */
    private void startBluetoothDevicesDiscoverylocation(String[] services, int interval, JSCallback callback) {
        if (mQASDKInstance == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            if (!BluetoothUtil.getInstance().hasPermissions(mQASDKInstance.getContext())) {
                bluetoothDevicesDiscoverylocationExecute(services, interval, callback);
                return;
            }
        }
        doStartBluetoothDevicesDiscovery(interval, callback, services);
    }

    /**
     * With the adapter on the call always succeeds, whether or not a scan is running.
     */
    @JSMethod(target = "system.bluetooth", targetType = TargetType.MODULE, uiThread = false)
    public void stopDevicesDiscovery(@Nullable JSCallback callback) {
        if (null == callback) {
            return;
        }
        if (isBluetoothOpen(callback)) {
            stopBluetoothDevicesDiscoveryExecute(callback);
        } else {
            BluetoothUtil.getInstance().resultBluetoothOff(callback);
        }
    }

    /**
     * The failure is answered before the permission request is made.
     */
    private void bluetoothDevicesDiscoverylocationExecute(String[] services, int interval, JSCallback callback) {
        if (mStartLocationListener == null) {
            mStartLocationListener = new LocationListener2(services, interval, callback);
        }
        BluetoothUtil.getInstance().resultFail(callback, 10008, "location not turned");
        requestPermissions(BluetoothUtil.getRequiredPermissions(), 1);
    }

    /**
     * A null builder from buildScanSettings ends the call here; any answer for that case would
     * come from inside buildScanSettings, which receives the callback.
     */
    private void doStartBluetoothDevicesDiscovery(int interval, @Nullable JSCallback callback, String[] services) {
        if (mQASDKInstance == null) {
            return;
        }
        ScanSettings.Builder builder = BluetoothUtil.getInstance().buildScanSettings(interval, BluetoothUtil.getInstance()
            .getBluetoothAdapter(mQASDKInstance.getContext()), callback);
        if (builder != null) {
            startBluetoothDevicesDiscoveryExecute(builder, callback, services);
        }
    }

    /**
     * Both branches answer success 0; a scan is stopped only when a scan callback exists.
     */
    private void stopBluetoothDevicesDiscoveryExecute(JSCallback callback) {
        if (mBLEScanCallback == null) {
            BluetoothUtil.getInstance().resultSuccess(callback, 0);
        } else {
            BluetoothUtil.getInstance().resultSuccess(callback, 0);
            stopScan();
        }
    }

    /**
     * Without a scan callback nothing happens. A null scanner skips stopScan on the platform, but
     * the local scan state is still cleared.
     */
    @TargetApi(21)
    private void stopScan() {
        if (mBLEScanCallback != null) {
            BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.stopScan(mBLEScanCallback);
            }
            stopScanExecute();
        }
    }

    /**
     * Clears the scan state so the next scan reports from an empty list. Then it sends the local
     * scan-finished broadcast that the adapter-state receiver forwards to script, and unregisters
     * both found-device receivers. A later setOndevicefound registers them again.
     */
    private void stopScanExecute() {
        mBLEScanCallback = null;
        mIsBLEScanning = false;
        mBLEBTDeviceModelListListener = null;
        mBTdeviceModelList = null;
        mBTdeviceModelJsonarray = null;
        BluetoothUtil.getInstance().setScanning(mIsBLEScanning);
        if (null != mQASDKInstance && null != mQASDKInstance.getContext()) {
            LocalBroadcastHelper.getInstance(mQASDKInstance.getContext()).sendBroadcast(new Intent("com.taobao.weappplus_sdk.ACTION_BLE_SCAN_FINISHED"));
        } else if (null != QAEnvironment.getApplication()) {
            LocalBroadcastHelper.getInstance(QAEnvironment.getApplication()).sendBroadcast(new Intent("com.taobao.weappplus_sdk.ACTION_BLE_SCAN_FINISHED"));
        }
        if (mDevicesFoundReceiver != null) {
            mBLEBTDeviceModelListListener = null;
            if (null != mQASDKInstance && null != mQASDKInstance.getContext()) {
                mQASDKInstance.getContext().unregisterReceiver(mDevicesFoundReceiver);
            }
            mDevicesFoundReceiver = null;
        }

        if (mBTPreDevicesFoundReceiver != null) {
            mBLEBTDeviceModelListListener = null;
            if (null != mQASDKInstance && null != mQASDKInstance.getContext()) {
                LocalBroadcastHelper.getInstance(mQASDKInstance.getContext()).unregisterReceiver(mBTPreDevicesFoundReceiver);
            } else if (null != QAEnvironment.getApplication()) {
                LocalBroadcastHelper.getInstance(QAEnvironment.getApplication()).unregisterReceiver(mBTPreDevicesFoundReceiver);
            }
            mBTPreDevicesFoundReceiver = null;
        }
    }

    /**
     * Only request code 23 is handled. A cancel removes the state receiver and answers cancelled.
     * Any other result with the adapter still off answers not-available. When the adapter is on,
     * the answer comes from OpenBluetoothListener on the state broadcast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 23) {
            if (resultCode == Activity.RESULT_CANCELED) {
                FastLogUtils.print2Ide(Log.ERROR, "mBluetoothAdapter enable fail user cancle!");
                mOpenBluetoothListener = null;
                if (mQASDKInstance != null && mQASDKInstance.getContext() != null) {
                    mQASDKInstance.getContext().unregisterReceiver(mBluetoothStateReceiver);
                }
                mBluetoothStateReceiver = null;
                BluetoothUtil.getInstance().resultCancelled(mOpenAdapterCallback);
            } else if (!mBluetoothAdapter.isEnabled()) {
                FastLogUtils.print2Ide(Log.ERROR, "mBluetoothAdapter enable fail!");
                mOpenBluetoothListener = null;
                if (mQASDKInstance != null && mQASDKInstance.getContext() != null) {
                    mQASDKInstance.getContext().unregisterReceiver(mBluetoothStateReceiver);
                }
                mBluetoothStateReceiver = null;
                BluetoothUtil.getInstance().resultNotAvailable(mOpenAdapterCallback);
            }
        }
    }

    /**
     * Codes other than 33 go to the onRequest method for that code, each of which looks only at
     * grantResults[0]. Code 33 is the location request from handleDiscovery and is handled in the
     * branches below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils2.clearPendingRequest();
        if (requestCode != 33) {
            switch (requestCode) {
                case 44:
                    onRequestBT(grantResults);
                    break;
                case 45:
                    onRequestCloseBT(grantResults);
                    break;
                case 46:
                    onRequestGetAdapterState(grantResults);
                    break;
                case 47:
                    onRequestSetAdapterState(grantResults);
                    break;
                case 48:
                    onRequestNearby(grantResults);
                    break;
                case 49:
                    onRequestGetDevices(grantResults);
                    break;
                case 50:
                    onRequestBLEConnect(grantResults);
                    break;
                case 51:
                    onRequestCloseBLE(grantResults);
                    break;
                case 52:
                    onRequestReadCharacteristic(grantResults);
                    break;
                case 53:
                    onRequestWriteCharacteristic(grantResults);
                    break;
                case 54:
                    onRequestNotifyCharacteristic(grantResults);
                    break;
                case 55:
                    onRequestGetConnectDevices(grantResults);
                    break;
                case 56:
                    onRequestDiscovery(grantResults);
                    break;
                default:
                    break;
            }
        } else if (PermissionUtils2.shouldRequestAgain(permissions, grantResults)) {
            // location request for discovery: ask once more after the rationale
            PermissionUtils2.prepareRequestAgain();
            requestPermissions(BluetoothUtil.getRequiredPermissions(), 56);
        } else {
            onRequestDiscovery(grantResults);
        }
        // Every result is also handed to PermissionUtils2 with the instance context cast to
        // Activity, so the context is expected to be an Activity here.
        PermissionUtils2.handlePermissionResult((Activity)mQASDKInstance.getContext(),permissions, grantResults);
    }

    /**
     * The PermissionUtils2 callback loops straight back into onRequestPermissionsResult with the
     * same request code, which is how each code reaches its onRequest method.
     */
    private void requestPermissions(String[] permissionNames, final int requestCode) {
        PermissionUtils2.requestPermissions(mQASDKInstance, permissionNames, requestCode, new PermissionUtils2.PermissionCallback() {
            @Override
            public void onPermissionCallback(final int requestCode, final String[] permissionNames, final int[] grantResults) {
                onRequestPermissionsResult(requestCode, permissionNames, grantResults);
            }
        });
    }

    /**
     * Cleanup runs on the instance's JS runtime thread when one exists, else on the bridge thread;
     * super.onActivityDestroy is called right away and does not wait for it.
     */
    @Override
    public void onActivityDestroy() {
        Runnable destroyRes = new Runnable() {
            @Override
            public void run() {
                destroyRes();
            }
        };
        JsRuntime engine = JsRuntimeManager.getInstance().getRuntime(mQASDKInstance.getInstanceId());
        if (null != engine) {
            engine.post(destroyRes);
        } else {
            QABridgeManager.getInstance().post(destroyRes);
        }
        super.onActivityDestroy();
    }

    /**
     * Nothing is released when the instance or its context is gone. System receivers are
     * unregistered from the context and local ones from LocalBroadcastHelper, in the same way they
     * were registered.
     */
    private void destroyRes() {
        if (mQASDKInstance == null) {
            return;
        }
        if (mQASDKInstance.getContext() == null) {
            return;
        }
        if (mBluetoothStateReceiver != null) {
            mQASDKInstance.getContext().unregisterReceiver(mBluetoothStateReceiver);
            mBluetoothStateReceiver = null;
        }
        if (mBTBroadcastReceiver != null) {
            mQASDKInstance.getContext().unregisterReceiver(mBTBroadcastReceiver);
            mBTBroadcastReceiver = null;
        }
        if (mBTPreStateChangeReceiver != null) {
            LocalBroadcastHelper.getInstance(mQASDKInstance.getContext()).unregisterReceiver(mBTPreStateChangeReceiver);
            mBTPreStateChangeReceiver = null;
        }
        if (mGetDevicesReceiver != null) {
            mQASDKInstance.getContext().unregisterReceiver(mGetDevicesReceiver);
            mGetDevicesReceiver = null;
        }
        if (mDevicesFoundReceiver != null) {
            mQASDKInstance.getContext().unregisterReceiver(mDevicesFoundReceiver);
            mDevicesFoundReceiver = null;
        }
        if (mBTPreDevicesFoundReceiver != null) {
            LocalBroadcastHelper.getInstance(mQASDKInstance.getContext()).unregisterReceiver(mBTPreDevicesFoundReceiver);
            mBTPreDevicesFoundReceiver = null;
        }
        // A running scan is stopped before the script listeners get their destroy results.
        if (mIsBLEScanning) {
            stopScan();
        }
        if (null != onadapterstatechange) {
            onadapterstatechange.invoke(Result.builder().destroy());
            onadapterstatechange = null;
        }
        if (null != ondevicefound) {
            ondevicefound.invoke(Result.builder().destroy());
            ondevicefound = null;
        }
        if (null != onblecharacteristicvaluechange) {
            onblecharacteristicvaluechange.invoke(Result.builder().destroy());
            onblecharacteristicvaluechange = null;
        }
        if (null != onbleconnectionstatechange) {
            onbleconnectionstatechange.invoke(Result.builder().destroy());
            onbleconnectionstatechange = null;
        }
    }

    /**
     * Each receiver is built once with the listener given at that time; a later call only replaces
     * the field, and the existing receivers keep delivering to the listener they were built with.
     */
    public void onBluetoothAdapterStateChange(@Nullable JSCallback onadapterstatechange) {
        if (null == onadapterstatechange) {
            return;
        }
        this.onadapterstatechange = onadapterstatechange;
        if (mBTBroadcastReceiver == null) {
            mBTBroadcastReceiver = new BTBroadcastReceiver(this.onadapterstatechange, mBluetoothAdapter, null);
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            if (mQASDKInstance != null && mQASDKInstance.getContext() != null) {
                mQASDKInstance.getContext().registerReceiver(mBTBroadcastReceiver, filter);
            }
        }
        // The local receiver relays the scan start and finish broadcasts, such as the one
        // stopScanExecute sends, to the same adapter-state listener.
        if (mBTPreStateChangeReceiver == null) {
            mBTPreStateChangeReceiver = new BTPreBroadcastReceiver(this.onadapterstatechange, null);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.taobao.weappplus_sdk.ACTION_BLE_SCAN_START");
            filter.addAction("com.taobao.weappplus_sdk.ACTION_BLE_SCAN_FINISHED");
            if (mQASDKInstance != null && mQASDKInstance.getContext() != null) {
                LocalBroadcastHelper.getInstance(mQASDKInstance.getContext()).registerReceiver(
                        mBTPreStateChangeReceiver, filter);
            }
        }
    }

    /**
     * Two receivers feed the device-found listener: the system ACTION_FOUND one for classic
     * discovery and a local one for BLE scan results. Each gets its own DeviceModelListListener,
     * and both instances add to the shared mBTdeviceModelList.
     */
    public void onBluetoothDeviceFound(@Nullable JSCallback ondevicefound) {
        if (null == ondevicefound) {
            return;
        }
        this.ondevicefound = ondevicefound;
        if (mDevicesFoundReceiver == null) {
            if (null != mBLEBTDeviceModelListListener) {
                mBLEBTDeviceModelListListener = null;
            }
            mBLEBTDeviceModelListListener = new DeviceModelListListener(ondevicefound);
            mDevicesFoundReceiver =
                new BTBroadcastReceiver(this.ondevicefound, mBluetoothAdapter, mBLEBTDeviceModelListListener);
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            if (mQASDKInstance != null && mQASDKInstance.getContext() != null) {
                mQASDKInstance.getContext().registerReceiver(mDevicesFoundReceiver, filter);
            }
        }

        // When both receivers are new, the field ends up holding the local receiver's listener
        // while the system receiver keeps the one built just above.
        if (mBTPreDevicesFoundReceiver == null) {
            if (null != mBLEBTDeviceModelListListener) {
                mBLEBTDeviceModelListListener = null;
            }
            mBLEBTDeviceModelListListener = new DeviceModelListListener(this.ondevicefound);
            mBTPreDevicesFoundReceiver =
                new BTPreBroadcastReceiver(this.ondevicefound, mBLEBTDeviceModelListListener);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.taobao.weappplus_sdk.ACTION_BLE_DEVICE_FOUND");
            if (mQASDKInstance != null && mQASDKInstance.getContext() != null) {
                LocalBroadcastHelper.getInstance(mQASDKInstance.getContext()).registerReceiver(mBTPreDevicesFoundReceiver, filter);
            }
        }
    }

    /**
     * The listener is stored before the LE support check, so even an unsupported device keeps it
     * for the destroy result; unsupported LE answers 10009.
     */
    public void onBLECharacteristicValueChange(@Nullable JSCallback onblecharacteristicvaluechange) {
        if (null == onblecharacteristicvaluechange) {
            return;
        }
        this.onblecharacteristicvaluechange = onblecharacteristicvaluechange;

        if (!BluetoothUtil.getInstance().isBluetoothLeSupported(mQASDKInstance)) {
            BluetoothUtil.getInstance().resultFail(this.onblecharacteristicvaluechange, 10009, "system not support");
            return;
        }
        startOnBLECharacteristicValueChange(this.onblecharacteristicvaluechange);
    }

    private void startOnBLECharacteristicValueChange(JSCallback onblecharacteristicvaluechange) {
        if (isBluetoothOpen(onblecharacteristicvaluechange)) {
            onBLECharacteristicValueChangeExecute(onblecharacteristicvaluechange);
        } else {
            BluetoothUtil.getInstance().resultBluetoothOff(onblecharacteristicvaluechange);
        }
    }

    /**
     * Creating the GATT receiver or filling its empty characteristic slot answers success 0. A
     * receiver whose slot is already filled answers success 0 with "already setting".
     */
    private void onBLECharacteristicValueChangeExecute(JSCallback onblecharacteristicvaluechange) {
        if (mBLECharacteristicValueListener == null) {
            mBLECharacteristicValueListener = new CharacteristicCallbackListener(onblecharacteristicvaluechange);
        }

        if (mOnBLECharacteristicChangedListener == null) {
            mOnBLECharacteristicChangedListener = new CharacteristicChangedListener();
        }

        // The receiver built here also takes the current connect and connection-state listeners,
        // which may still be null.
        if (mGattUpdateReceiver == null) {
            mGattUpdateReceiver = new GattUpdateReceiver(mBLEStartConnectListener, mBLEConnectStateListener,
                mOnBLECharacteristicChangedListener);

            if (mQASDKInstance != null && mQASDKInstance.getContext() != null) {
                LocalBroadcastHelper.getInstance(mQASDKInstance.getContext())
                    .registerReceiver(mGattUpdateReceiver, BluetoothUtil.getInstance().buildGattIntentFilter());
            }
            BluetoothUtil.getInstance().resultSuccess(onblecharacteristicvaluechange, 0);
        } else {
            if (mGattUpdateReceiver.getBLECharacteristicChangedListener() == null) {
                mGattUpdateReceiver.setBLECharacteristicChangedListener(mOnBLECharacteristicChangedListener);
                BluetoothUtil.getInstance().resultSuccess(onblecharacteristicvaluechange, 0);
            } else {
                BluetoothUtil.getInstance().resultSuccessWithCode(onblecharacteristicvaluechange, 0, "already setting");
            }
        }
    }

    /**
     * The listener is stored before the LE support check; unsupported LE answers 10009.
     */
    public void onBLEConnectionStateChange(@Nullable JSCallback onbleconnectionstatechange) {
        if (null == onbleconnectionstatechange) {
            return;
        }
        this.onbleconnectionstatechange = onbleconnectionstatechange;
        if (!BluetoothUtil.getInstance().isBluetoothLeSupported(mQASDKInstance)) {
            BluetoothUtil.getInstance().resultFail(this.onbleconnectionstatechange, 10009, "system not support");
            return;
        }
        startOnBLEConnectionStateChange(this.onbleconnectionstatechange);
    }

    private void startOnBLEConnectionStateChange(JSCallback onbleconnectionstatechange) {
        if (isBluetoothOpen(onbleconnectionstatechange)) {
            onBLEConnectionStateChangeExecute(onbleconnectionstatechange);
        } else {
            BluetoothUtil.getInstance().resultBluetoothOff(onbleconnectionstatechange);
        }
    }

    /**
     * Same create, fill or already-setting rule as the characteristic listener, applied to the
     * receiver's connection-state slot.
     */
    private void onBLEConnectionStateChangeExecute(JSCallback onbleconnectionstatechange) {
        if (mBLEConnectStateListener == null) {
            mBLEConnectStateListener = new DeviceConnectionListener(onbleconnectionstatechange, mBTBLEDisconnectListener);
        }
        if (mGattUpdateReceiver == null) {
            mGattUpdateReceiver = new GattUpdateReceiver(mBLEStartConnectListener, mBLEConnectStateListener,
                mOnBLECharacteristicChangedListener);

            if (mQASDKInstance != null && mQASDKInstance.getContext() != null) {
                LocalBroadcastHelper.getInstance(mQASDKInstance.getContext()).registerReceiver(
                        mGattUpdateReceiver, BluetoothUtil.getInstance().buildGattIntentFilter());
            }
            BluetoothUtil.getInstance().resultSuccess(onbleconnectionstatechange, 0);
        } else {
            if (mGattUpdateReceiver.getBLEConnectStateListener() == null) {
                mGattUpdateReceiver.setBLEConnectStateListener(mBLEConnectStateListener);
                BluetoothUtil.getInstance().resultSuccess(onbleconnectionstatechange, 0);
            } else {
                BluetoothUtil.getInstance().resultSuccessWithCode(onbleconnectionstatechange, 0, "already setting");
            }
        }
    }

    /**
     * Handles a batch of BLE ScanResults; an empty batch sends nothing. Each result that
     * buildDeviceFromScan turns into a device is appended, and the callback then receives the
     * whole accumulated array, not just the batch.
     */
    private void responseScanListResult(JSCallback ongetDevice, Object value) {
        if (mBTdeviceModelList == null) {
            mBTdeviceModelList = new ArrayList<WebSocketMessage>();
        }
        // The caller passes this only for values that are ArrayLists, and the elements are taken
        // to be ScanResults without checking them.
        ArrayList<ScanResult> scanResult = (ArrayList<ScanResult>)value;
        if (scanResult.size() > 0) {
            if (mBTdeviceModelJsonarray == null) {
                mBTdeviceModelJsonarray = new JSONArray();
            }

            for (ScanResult models : scanResult) {
                WebSocketMessage device = BluetoothUtil.getInstance().buildDeviceFromScan(models, mBTdeviceModelList);
                if (null != device) {
                    mBTdeviceModelList.add(device);
                    JSONObject data = DeviceJsonConverter.toJson(device);
                    mBTdeviceModelJsonarray.add(data);
                }
            }
            JSONObject result = new JSONObject();
            result.put("devices", mBTdeviceModelJsonarray);
            BluetoothUtil.getInstance().resultSuccess(ongetDevice, result);

            // When the callback is the registered script device-found listener, it is also invoked
            // with invokeAndKeepAlive so it stays usable for the next report.
            if (null != ongetDevice && ongetDevice.equals(ondevicefound)) {
                ongetDevice.invokeAndKeepAlive(Result.builder().callback(result));
            }
        }
    }

    /**
     * Ignores anything that is not a non-empty list whose first element is a BluetoothGattService;
     * the key is the device id the ServiceDiscoveredListener was built with.
     */
    private void serviceDiscoveredListenerCallback(Object value, String serviceId) {
        if (null == value) {
            return;
        }

        if (!(value instanceof List)) {
            return;
        }

        List<BluetoothGattService> serviceList = (List<BluetoothGattService>)value;
        if (serviceList.size() == 0) {
            return;
        }

        if (serviceList.get(0) instanceof BluetoothGattService) {
            mBluetoothGattServiceLists.put(serviceId, serviceList);
        }

    }

    /**
     * A String value is the device id whose cached services are dropped, so read, write and notify
     * answer "no device" until services are discovered again.
     */
    private void disconnectListenerCallback(Object value) {
        if (null == value) {
            return;
        }

        if (value instanceof String) {
            String serviceId = value.toString();
            mBluetoothGattServiceLists.remove(serviceId);
        }
    }

    /**
     * Only a true value clears the start listener, from the field and from the receiver, freeing
     * the slot for the next connect or close.
     */
    private void successListenerCallback(Object value) {
        if (null == value) {
            return;
        }

        if (!(value instanceof Boolean)) {
            return;
        }

        boolean isSuccess = (Boolean)value;
        if (isSuccess) {

            mBLEStartConnectListener = null;
            if (null != mGattUpdateReceiver) {
                mGattUpdateReceiver.setBLEStartConnectListener(null);
            }
        }
    }

    /**
     * True with a callback answers success 0 and sets mIsInit. Any Boolean then removes the state
     * receiver and ends the open wait, so a false broadcast ends it without an answer here.
     */
    private void openBluetoothListenerCallback(JSCallback openAdapterCallback, Object value) {
        if (null == value) {
            return;
        }

        if (!(value instanceof Boolean)) {
            return;
        }

        boolean isAvailable = (Boolean)value;
        if (isAvailable && openAdapterCallback != null) {
            BluetoothUtil.getInstance().resultSuccess(openAdapterCallback, 0);
            mIsInit = true;
        }

        if (mBluetoothStateReceiver != null) {
            if (null != mQASDKInstance && null != mQASDKInstance.getContext()) {
                mQASDKInstance.getContext().unregisterReceiver(mBluetoothStateReceiver);
            }
            mBluetoothStateReceiver = null;
        }

        mOpenBluetoothListener = null;
    }

    /**
     * False means the adapter went off and answers success 0; the state receiver is removed and
     * nulled only when a context is available.
     */
    private void closeBluetoothListenerCallback(JSCallback closeAdapterCallback, Object value) {
        if (null == value) {
            return;
        }

        if (!(value instanceof Boolean)) {
            return;
        }

        boolean isAvailable = (Boolean)value;
        if (!isAvailable) {
            BluetoothUtil.getInstance().resultSuccess(closeAdapterCallback, 0);
            mIsInit = false;
        }

        if (mBluetoothStateReceiver != null) {
            if (null != mQASDKInstance && null != mQASDKInstance.getContext()) {
                mQASDKInstance.getContext().unregisterReceiver(mBluetoothStateReceiver);
                mBluetoothStateReceiver = null;
            }
        }

        mCloseBluetoothListener = null;
    }

    /**
     * value[0] is the finish flag; for a found event value[1] must be the device and value[2] the
     * Intent. After a third new device the callback receives a devices array of three entries.
     */
    private void foundListenerCallback(JSCallback jsCallback, List<WebSocketMessage> devicesList,
            JSONArray devicesArrays, Object... value) {
        if (null == value[0]) {
            return;
        }

        if (!(value[0] instanceof Boolean)) {
            return;
        }

        boolean isFinishd = (Boolean)value[0];
        if (isFinishd) {
            discoveryFinished(devicesList, jsCallback);
        } else {
            // A null model from buildDeviceFromIntent adds and reports nothing.
            if (null != value[1] && null != value[2]) {
                if (value[1] instanceof BluetoothDevice && value[2] instanceof Intent) {
                    BluetoothDevice device = (BluetoothDevice)value[1];
                    Intent intent = (Intent)value[2];
                    WebSocketMessage deviceModel = BluetoothUtil.getInstance().buildDeviceFromIntent(device, intent, devicesList);
                    if (null == deviceModel) {
                        return;
                    }
                    devicesList.add(deviceModel);
                    JSONObject data = DeviceJsonConverter.toJson(deviceModel);
                    devicesArrays.add(data);
                    JSONObject result = new JSONObject();
                    result.put("devices", devicesArrays);
                    BluetoothUtil.getInstance().resultSuccess(jsCallback, result);
                }
            }
        }
    }

    /**
     * Both first two values must be non-null, even for the batch case. A true flag resets the
     * accumulated scan results. An ArrayList goes to responseScanListResult when the platform
     * version is at least 1080.
     */
    private void deviceModelListListenerCallback(JSCallback jsCallback, Object... value) {
        if (null == value[0] || null == value[1]) {
            return;
        }

        if (value[0] instanceof Boolean && (boolean)value[0]) {
            mBTdeviceModelList = null;
            mBTdeviceModelJsonarray = null;
            return;
        } else if (value[0] instanceof ArrayList && PackageInfoUtils.isVersionAtLeast(1080)) {
            responseScanListResult(jsCallback, value[0]);
            return;
        }

        // A device with its Intent is turned into a model; the result is sent even when no model
        // was added, and then its devices value is the array so far, or null if nothing was ever
        // added.
        if (value[0] instanceof BluetoothDevice && value[1] instanceof Intent) {
            BluetoothDevice device = (BluetoothDevice)value[0];
            Intent intent = (Intent)value[1];
            if (mBTdeviceModelList == null) {
                mBTdeviceModelList = new ArrayList<WebSocketMessage>();
            }
            WebSocketMessage deviceModel = BluetoothUtil.getInstance().buildDeviceFromIntent(device, intent, mBTdeviceModelList);
            if (deviceModel != null) {
                mBTdeviceModelList.add(deviceModel);
                JSONObject data = DeviceJsonConverter.toJson(deviceModel);
                if (mBTdeviceModelJsonarray == null) {
                    mBTdeviceModelJsonarray = new JSONArray();
                }
                mBTdeviceModelJsonarray.add(data);
            }
            JSONObject result = new JSONObject();
            result.put("devices", mBTdeviceModelJsonarray);
            BluetoothUtil.getInstance().resultSuccess(jsCallback, result);

            if (null != jsCallback && jsCallback.equals(ondevicefound)) {
                jsCallback.invokeAndKeepAlive(Result.builder().callback(result));
            }
        }
    }

    /**
     * True continues into the scan setup with the stored services and interval; false answers
     * "location not turned" with 10008.
     */
    private void startLocationListenerCallback(String[] services, int interval, JSCallback callback, Object... value) {
        if (null == value[0]) {
            return;
        }

        if (!(value[0] instanceof Boolean)) {
            return;
        }

        boolean isLocationTurn = (Boolean)value[0];
        if (isLocationTurn) {
            doStartBluetoothDevicesDiscovery(interval, callback, services);
        } else {
            BluetoothUtil.getInstance().resultFail(callback, 10008, "location not turned");
        }
    }

    /**
     * Caches the adapter from BluetoothUtil on first use; without an instance it stays unset and
     * the result is false.
     */
    private boolean isBluetoothAdatperAvailable() {
        boolean isAvailable = false;
        if (mQASDKInstance != null) {
            if (mBluetoothAdapter == null) {
                mBluetoothAdapter = BluetoothUtil.getInstance().getBluetoothAdapter(mQASDKInstance.getContext());
            }
            if (mBluetoothAdapter != null) {
                isAvailable = true;
            }
        }
        return isAvailable;
    }

    /**
     * Answers the callback only when no adapter can be obtained: not-initialized without an
     * instance, not-available otherwise. A present but disabled adapter returns false silently,
     * and callers then answer bluetooth-off themselves.
     */
    private boolean isBluetoothOpen(JSCallback callback) {
        if (mBluetoothAdapter == null) {
            if (isBluetoothAdatperAvailable()) {
                return mBluetoothAdapter.isEnabled();
            } else {
                if (mQASDKInstance == null) {
                    BluetoothUtil.getInstance().resultNotInit(callback);
                } else {
                    BluetoothUtil.getInstance().resultNotAvailable(callback);
                }
                return false;
            }
        } else {
            return mBluetoothAdapter.isEnabled();
        }
    }

    /**
     * Only the first connect with a positive timeout creates the handler, and the task it creates
     * keeps that connect's callback; later calls leave both as they are.
     */
    private void initTimeout(int timeout, JSCallback callback) {
        if (timeout > 0 && handler == null) {
            handler = new Handler(Looper.getMainLooper());
            if (runnable == null) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // 超时
                        FastLogUtils.print2Ide(Log.ERROR, "createBLEConnectionExecute timeout");
                        BluetoothUtil.getInstance().resultFail(callback, 10003, "connection fail");
                    }
                };
            }
        }
    }

    /**
     * Empties the three parallel lists before each connected-device lookup so results from an
     * earlier call do not remain.
     */
    private void initConnectedDevicesList() {
        if (mDeviceMainServiceIdList == null) {
            mDeviceMainServiceIdList = new ArrayList<String>();
        } else {
            mDeviceMainServiceIdList.clear();
        }

        if (mDeviceMainDeviceIdList == null) {
            mDeviceMainDeviceIdList = new ArrayList<String>();
        } else {
            mDeviceMainDeviceIdList.clear();
        }

        if (mDeviceMainNameList == null) {
            mDeviceMainNameList = new ArrayList<String>();
        } else {
            mDeviceMainNameList.clear();
        }
    }

    /**
     * The characteristic list comes from doReadCharacteristics, which answers the failures itself;
     * the read is done by readCharacteristicValue against the cached services.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void readBLECharacteristicValueExecute(String deviceId, String serviceId,
            String characteristicId, JSCallback callback) {
        List<BluetoothGattCharacteristic> characteristics = doReadCharacteristics(deviceId, serviceId, callback);
        if (null == characteristics) {
            return;
        }
        BluetoothUtil.getInstance().readCharacteristicValue(characteristics, deviceId, serviceId, characteristicId,
            callback, mBluetoothGattServiceLists);
    }

    /**
     * This method and the other code-based onRequest methods below treat only a first grant result
     * of PERMISSION_GRANTED as success. They then skip the handle method's system check and call
     * the operation directly with the fields and callbackMap entry saved for their code; anything
     * else answers cancelled.
     */
    private void onRequestBT(int[] grantResults) {
        Integer callBackType = 44;
        if (null != grantResults && grantResults.length > 0 && grantResults[0] == PermissionChecker.PERMISSION_GRANTED) {
            openBT(mOperateAdapter, callbackMap.get(callBackType));
        } else {
            BluetoothUtil.getInstance().resultCancelled(callbackMap.get(callBackType));
        }
    }

    private void onRequestCloseBT(int[] grantResults) {
        Integer callBackType = 45;
        if (null != grantResults && grantResults.length > 0 && grantResults[0] == PermissionChecker.PERMISSION_GRANTED) {
            closeBT(mOperateAdapter, callbackMap.get(callBackType));
        } else {
            BluetoothUtil.getInstance().resultCancelled(callbackMap.get(callBackType));
        }
    }

    private void onRequestGetAdapterState(int[] grantResults) {
        Integer callBackType = 46;
        if (null != grantResults && grantResults.length > 0 && grantResults[0] == PermissionChecker.PERMISSION_GRANTED) {
            getBTAdapterState(callbackMap.get(callBackType));
        } else {
            BluetoothUtil.getInstance().resultCancelled(callbackMap.get(callBackType));
        }
    }

    private void onRequestSetAdapterState(int[] grantResults) {
        Integer callBackType = 47;
        if (null != grantResults && grantResults.length > 0 && grantResults[0] == PermissionChecker.PERMISSION_GRANTED) {
            setAdapterState(callbackMap.get(callBackType));
        } else {
            BluetoothUtil.getInstance().resultCancelled(callbackMap.get(callBackType));
        }
    }

    /**
     * After the scan and connect grant, the app location permission is checked next, and only then
     * handleDiscovery, which performs the system location check.
     */
    private void onRequestNearby(int[] grantResults) {
        if (null != grantResults && grantResults.length > 0 && grantResults[0] == PermissionChecker.PERMISSION_GRANTED) {
            if (!BluetoothUtil.getInstance().hasLocationPermission(mQASDKInstance)) {
                BluetoothUtil.getInstance().requestLocationPermission(mConnectPerCallBack, mQASDKInstance);
            } else {
                handleDiscovery(mServices, mAllowDuplicatesKey, mInterval, mDiscoveryCallback);
            }
        } else {
            BluetoothUtil.getInstance().resultCancelled(mDiscoveryCallback);
        }
    }

    private void onRequestGetDevices(int[] grantResults) {
        Integer callBackType = 49;
        if (null != grantResults && grantResults.length > 0 && grantResults[0] == PermissionChecker.PERMISSION_GRANTED) {
            onGetDevices(callbackMap.get(callBackType));
        } else {
            BluetoothUtil.getInstance().resultCancelled(callbackMap.get(callBackType));
        }
    }

    private void onRequestBLEConnect(int[] grantResults) {
        Integer callBackType = 50;
        if (null != grantResults && grantResults.length > 0 && grantResults[0] == PermissionChecker.PERMISSION_GRANTED) {
            startCreateBLEConnection(mDeviceId, mTimeout, callbackMap.get(callBackType));
        } else {
            BluetoothUtil.getInstance().resultCancelled(callbackMap.get(callBackType));
        }
    }

    private void onRequestCloseBLE(int[] grantResults) {
        Integer callBackType = 51;
        if (null != grantResults && grantResults.length > 0 && grantResults[0] == PermissionChecker.PERMISSION_GRANTED) {
            startCloseBLEConnection(mDeviceId, callbackMap.get(callBackType));
        } else {
            BluetoothUtil.getInstance().resultCancelled(callbackMap.get(callBackType));
        }
    }

    /**
     * Used both for code 56 and for a final code 33 result; a grant goes straight to discovery
     * with the saved arguments.
     */
    private void onRequestDiscovery(int[] grantResults) {
        if (null != grantResults && grantResults.length > 0 && grantResults[0] == PermissionChecker.PERMISSION_GRANTED) {
            startBluetoothDevicesDiscoverySuccess(mServices, mAllowDuplicatesKey, mInterval, mDiscoveryCallback);
        } else {
            BluetoothUtil.getInstance().resultCancelled(mDiscoveryCallback);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void onRequestReadCharacteristic(int[] grantResults) {
        Integer callBackType = 52;
        if (null != grantResults && grantResults.length > 0 && grantResults[0] == PermissionChecker.PERMISSION_GRANTED) {
            startReadBLECharacteristicValue(mDeviceId, mServiceId, mCharacteristicId, callbackMap.get(callBackType));
        } else {
            BluetoothUtil.getInstance().resultCancelled(callbackMap.get(callBackType));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void onRequestWriteCharacteristic(int[] grantResults) {
        Integer callBackType = 53;
        if (null != grantResults && grantResults.length > 0 && grantResults[0] == PermissionChecker.PERMISSION_GRANTED) {
            startWriteBLECharacteristicValue(mDeviceId, mServiceId, mCharacteristicId, mValue, callbackMap.get(callBackType));
        } else {
            BluetoothUtil.getInstance().resultCancelled(callbackMap.get(callBackType));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void onRequestNotifyCharacteristic(int[] grantResults) {
        Integer callBackType = 54;
        if (null != grantResults && grantResults.length > 0 && grantResults[0] == PermissionChecker.PERMISSION_GRANTED) {
            startNotifyBLECharacteristicValueChange(mDeviceId, mServiceId, mCharacteristicId, mState, callbackMap.get(callBackType));
        } else {
            BluetoothUtil.getInstance().resultCancelled(callbackMap.get(callBackType));
        }
    }

    private void onRequestGetConnectDevices(int[] grantResults) {
        Integer callBackType = 55;
        if (null != grantResults && grantResults.length > 0 && grantResults[0] == PermissionChecker.PERMISSION_GRANTED) {
            getConnectDevice(callbackMap.get(callBackType),mAarServices);
        } else {
            BluetoothUtil.getInstance().resultCancelled(callbackMap.get(callBackType));
        }
    }

    /**
     * Below Android 12 it returns true without checking. From 12 every listed permission must be
     * held, and the loop stops at the first missing one.
     */
    private boolean checkSystemPermissions(String[] permissionNames) {
        boolean systemPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            for (String permissionName : permissionNames) {
                if (!PermissionUtils2.hasPermission(mQASDKInstance.getContext(), permissionName)) {
                    systemPermission = false;
                    break;
                }
            }
        }
        return systemPermission;
    }

    /**
     * Below Android 12 this is true; from 12 it is the app-level nearby-devices result from
     * BluetoothUtil.
     */
    private boolean checkQuickAppPermissions() {
        boolean quickAppPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            quickAppPermission = BluetoothUtil.getInstance().hasNearbyDevicesPermission(mQASDKInstance);
        }

        return quickAppPermission;
    }

    /**
     * On a missing system permission both are requested with code 44, whose result comes back
     * through onRequestBT; the handle methods below follow the same pattern with their own codes.
     */
    private void handleOpenBT(boolean operateAdapter, @Nullable JSCallback callback) {
        if (checkSystemPermissions(new String[] {"android.permission.BLUETOOTH_SCAN",
            "android.permission.BLUETOOTH_CONNECT"})) {
            openBT(operateAdapter, callback);
        } else {
            requestPermissions(new String[] {"android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_CONNECT"}, 44);
        }
    }

    /**
     * Code 45 resumes through onRequestCloseBT.
     */
    private void handleCloseBT(boolean operateAdapter, @Nullable JSCallback callback) {
        if (checkSystemPermissions(new String[] {"android.permission.BLUETOOTH_SCAN",
            "android.permission.BLUETOOTH_CONNECT"})) {
            closeBT(operateAdapter, callback);
        } else {
            requestPermissions(new String[] {"android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_CONNECT"}, 45);
        }
    }

    /**
     * Code 46 resumes through onRequestGetAdapterState.
     */
    private void handleGetAdapterState(@Nullable JSCallback callback) {
        if (checkSystemPermissions(new String[] {"android.permission.BLUETOOTH_SCAN",
            "android.permission.BLUETOOTH_CONNECT"})) {
            getBTAdapterState(callback);
        } else {
            requestPermissions(new String[] {"android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_CONNECT"}, 46);
        }
    }

    /**
     * Code 47 resumes through onRequestSetAdapterState.
     */
    private void handleSetAdapterState(@Nullable JSCallback callback) {
        if (checkSystemPermissions(new String[] {"android.permission.BLUETOOTH_SCAN",
            "android.permission.BLUETOOTH_CONNECT"})) {
            setAdapterState(callback);
        } else {
            requestPermissions(new String[] {"android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_CONNECT"}, 47);
        }
    }

    /**
     * Code 49 resumes through onRequestGetDevices.
     */
    private void handleGetDevices(@Nullable JSCallback callback) {
        if (checkSystemPermissions(new String[] {"android.permission.BLUETOOTH_SCAN",
            "android.permission.BLUETOOTH_CONNECT"})) {
            onGetDevices(callback);
        } else {
            requestPermissions(new String[] {"android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_CONNECT"}, 49);
        }
    }

    /**
     * Code 50 resumes through onRequestBLEConnect, which reads mDeviceId and mTimeout instead of
     * these parameters.
     */
    private void handleBLEConnection(String deviceId, int timeout, @Nullable JSCallback callback) {
        if (checkSystemPermissions(new String[] {"android.permission.BLUETOOTH_SCAN",
            "android.permission.BLUETOOTH_CONNECT"})) {
            startCreateBLEConnection(deviceId, timeout, callback);
        } else {
            requestPermissions(new String[] {"android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_CONNECT"}, 50);
        }
    }

    /**
     * Code 51 resumes through onRequestCloseBLE.
     */
    private void handleCloseBLE(String deviceId, @Nullable JSCallback callback) {
        if (checkSystemPermissions(new String[] {"android.permission.BLUETOOTH_SCAN",
            "android.permission.BLUETOOTH_CONNECT"})) {
            startCloseBLEConnection(deviceId, callback);
        } else {
            requestPermissions(new String[] {"android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_CONNECT"}, 51);
        }
    }

    /**
     * Code 52 resumes through onRequestReadCharacteristic.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @TargetApi(18)
    private void handleReadBLECharacteristic(String deviceId, String serviceId, String characteristicId,
            @Nullable JSCallback callback) {
        if (checkSystemPermissions(new String[] {"android.permission.BLUETOOTH_SCAN",
            "android.permission.BLUETOOTH_CONNECT"})) {
            startReadBLECharacteristicValue(deviceId, serviceId, characteristicId, callback);
        } else {
            requestPermissions(new String[] {"android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_CONNECT"}, 52);
        }
    }

    /**
     * Code 53 resumes through onRequestWriteCharacteristic, using the saved mValue.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @TargetApi(18)
    private void handleWriteCharacteristic(String deviceId, String serviceId, String characteristicId, byte[] value,
                                           @Nullable JSCallback callback) {
        if (checkSystemPermissions(new String[] {"android.permission.BLUETOOTH_SCAN",
            "android.permission.BLUETOOTH_CONNECT"})) {
            startWriteBLECharacteristicValue(deviceId, serviceId, characteristicId, value, callback);
        } else {
            requestPermissions(new String[] {"android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_CONNECT"}, 53);
        }
    }

    /**
     * Code 54 resumes through onRequestNotifyCharacteristic.
     */
    private void handleNotifyCharacteristic(String deviceId, String serviceId,
            String characteristicId, boolean state, @Nullable JSCallback callback) {
        if (checkSystemPermissions(new String[] {"android.permission.BLUETOOTH_SCAN",
            "android.permission.BLUETOOTH_CONNECT"})) {
            startNotifyBLECharacteristicValueChange(deviceId, serviceId, characteristicId, state, callback);
        } else {
            requestPermissions(new String[] {"android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_CONNECT"}, 54);
        }
    }

    /**
     * Code 55 resumes through onRequestGetConnectDevices with the saved mAarServices.
     */
    private void handleGetConnectDevice(@Nullable JSCallback callback,String[] aarServices ) {
        if (checkSystemPermissions(new String[] {"android.permission.BLUETOOTH_SCAN",
            "android.permission.BLUETOOTH_CONNECT"})) {
            getConnectDevice(callback,aarServices);
        } else {
            requestPermissions(new String[] {"android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_CONNECT"}, 55);
        }
    }

    /**
     * The parameters shadow the fields of the same names. The check uses
     * BluetoothUtil.hasPermissions and requests its required set with code 33, whose result
     * onRequestPermissionsResult may ask for once more with code 56.
     */
    private void handleDiscovery(String[] mServices, boolean mAllowDuplicatesKey, int mInterval, @Nullable JSCallback callback) {
        if (BluetoothUtil.getInstance().hasPermissions(mQASDKInstance.getContext())) {
            startBluetoothDevicesDiscoverySuccess(mServices, mAllowDuplicatesKey, mInterval, callback);
        } else {
            requestPermissions(BluetoothUtil.getRequiredPermissions(), 33);
        }
    }

    /**
     * The discovery chain on Android 12 and above: the system scan and connect permissions (code
     * 48), then the app location permission, then handleDiscovery's system location check.
     */
    private void handleNearBy() {
        if (!checkSystemPermissions(new String[] {"android.permission.BLUETOOTH_SCAN",
            "android.permission.BLUETOOTH_CONNECT"})) {
            requestPermissions(new String[] {"android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_CONNECT"}, 48);
        } else {
            if (!BluetoothUtil.getInstance().hasLocationPermission(mQASDKInstance)) {
                BluetoothUtil.getInstance().requestLocationPermission(mConnectPerCallBack, mQASDKInstance);
            } else {
                handleDiscovery(mServices, mAllowDuplicatesKey, mInterval, mDiscoveryCallback);
            }
        }
    }

    /**
     * When a getDevices receiver exists, the full collected list is answered and the receiver
     * unregistered. Any running classic discovery is cancelled either way.
     */
    private void discoveryFinished(List<WebSocketMessage> devicesList, JSCallback callback) {
        if (mGetDevicesReceiver != null) {
            JSONArray data = new JSONArray();
            for (WebSocketMessage node : devicesList) {
                if (null != node) {
                    JSONObject item = DeviceJsonConverter.toJson(node);
                    data.add(item);
                }
            }
            JSONObject result = new JSONObject();
            result.put("devices", data);
            BluetoothUtil.getInstance().resultSuccess(callback, result);

            if (mQASDKInstance != null && mQASDKInstance.getContext() != null) {
                mQASDKInstance.getContext().unregisterReceiver(mGetDevicesReceiver);
            }
            mGetDevicesReceiver = null;
        }
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
    }

    /**
     * The close listener is assigned before the null-instance return and is placed in the receiver
     * only if its start slot is empty. The disconnect result is answered later through that
     * listener.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void closeBLEConnectionExecute(String deviceId, JSCallback callback) {
        mBLEStartConnectListener = new CloseConnectionListener(callback, mBTBLEDisconnectListener, mSuccessListener);
        if (mQASDKInstance == null) {
            return;
        }
        if (mGattUpdateReceiver != null && mGattUpdateReceiver.getBLEStartConnectListener() == null) {
            mGattUpdateReceiver.setBLEStartConnectListener(mBLEStartConnectListener);
        }

        // A refused disconnect answers 10006 "no connection" and frees the slot; an accepted one
        // drops the cached services right away instead of waiting for the disconnect event.
        if (BluetoothGattManager.getInstance().initialize(mQASDKInstance.getContext())) {
            if (!BluetoothGattManager.getInstance().disconnectDevice(mQASDKInstance.getContext(), deviceId)) {
                BluetoothUtil.getInstance().resultFail(callback, 10006, "no connection");
                mBLEStartConnectListener = null;
                if (mGattUpdateReceiver != null) {
                    mGattUpdateReceiver.setBLEStartConnectListener(null);
                }
            } else {
                mBluetoothGattServiceLists.remove(deviceId);
            }
        } else {
            bluetoothConnectNotInit(callback);
        }
    }

    /**
     * With the adapter on, the disconnect starts; otherwise the bluetooth-off result is answered.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void startCloseBLEConnection(String deviceId, JSCallback callback) {
        if (isBluetoothOpen(callback)) {
            closeBLEConnectionExecute(deviceId, callback);
        } else {
            BluetoothUtil.getInstance().resultBluetoothOff(callback);
        }
    }

    /**
     * Both ids must be non-empty and pass isUuid before the adapter is checked, matching the write
     * and notify paths.
     */
    private void startReadBLECharacteristicValue(String deviceId, String serviceId,
            String characteristicId, JSCallback callback) {
        if (TextUtils.isEmpty(serviceId) || !BluetoothUtil.getInstance().isUuid(serviceId) || TextUtils.isEmpty(characteristicId)
            || !BluetoothUtil.getInstance().isUuid(characteristicId)) {
            BluetoothUtil.getInstance().resultInvalidParam(callback);
            return;
        }

        if (isBluetoothOpen(callback)) {
            readBLECharacteristicValueExecute(deviceId, serviceId, characteristicId, callback);
        } else {
            BluetoothUtil.getInstance().resultBluetoothOff(callback);
        }
    }

    /**
     * Holds one getDevices call's callback, found devices and their JSON form, so each discovery
     * reports only its own results.
     */
    public class FoundDevicesListener implements BluetoothDeviceListener {
        public JSCallback callback = null;

        public List<WebSocketMessage> foundDevices = null;

        public JSONArray devicesArray = null;

        public FoundDevicesListener(JSCallback callback) {
            this.callback = callback;
            foundDevices = new ArrayList<WebSocketMessage>();
            devicesArray = new JSONArray();
        }

        @Override
        public void onEvent(Object... value) {
            foundListenerCallback(callback, foundDevices, devicesArray, value);
        }
    }

    /**
     * Forwards device-found events with its script callback to deviceModelListListenerCallback;
     * the results themselves accumulate in the module's shared scan lists.
     */
    public class DeviceModelListListener implements BluetoothDeviceListener {
        public JSCallback callback = null;

        public DeviceModelListListener(JSCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onEvent(Object... value) {
            deviceModelListListenerCallback(callback, value);
        }
    }

    /**
     * Holds the scan arguments so a location event can resume discovery through
     * startLocationListenerCallback.
     */
    public class LocationListener2 implements BluetoothDeviceListener {
        public String[] services = null;

        public int interval = 0;

        public JSCallback callback = null;

        public LocationListener2(String[] services, int interval, JSCallback callback) {
            this.services = services;
            this.interval = interval;
            this.callback = callback;
        }

        @Override
        public void onEvent(Object... value) {
            startLocationListenerCallback(services, interval, callback, value);
        }
    }

    /**
     * Binds the open request's callback to the state events of the shared receiver.
     */
    public class OpenBluetoothListener implements ValueCallback4 {
        public JSCallback callback = null;

        public OpenBluetoothListener(JSCallback callback) {
            this.callback = callback;
        }

        @Override
        public void accept(Object value) {
            openBluetoothListenerCallback(callback, value);
        }
    }

    /**
     * Despite the field name, createBLEConnectionExecute passes the device id here, and it becomes
     * the key in mBluetoothGattServiceLists.
     */
    public class ServiceDiscoveredListener implements ValueCallback4 {
        public String serviceId;

        public ServiceDiscoveredListener(String serviceId) {
            this.serviceId = serviceId;
        }

        @Override
        public void accept(Object value) {
            serviceDiscoveredListenerCallback(value, serviceId);
        }
    }

    /**
     * Frees the connect/close listener slot when the connection step reports success.
     */
    private ValueCallback4 mSuccessListener = new ValueCallback4() {
        @Override
        public void accept(Object name) {
            successListenerCallback(name);
        }
    };

    /**
     * Binds the close request's callback to the state events of the shared receiver.
     */
    public class CloseBluetoothListener implements ValueCallback4 {
        public JSCallback callback = null;

        public CloseBluetoothListener(JSCallback callback) {
            this.callback = callback;
        }

        @Override
        public void accept(Object value) {
            closeBluetoothListenerCallback(callback, value);
        }
    }

    /**
     * Handed to the connection-state and close listeners; a disconnect event with the device id
     * removes that device's cached services.
     */
    private ValueCallback4 mBTBLEDisconnectListener = new ValueCallback4() {
        @Override
        public void accept(Object name) {
            disconnectListenerCallback(name);
        }
    };

    /**
     * Drops characteristic events until a script characteristic listener has created
     * mBLECharacteristicValueListener.
     */
    public class CharacteristicChangedListener implements BluetoothDeviceListener {

        public CharacteristicChangedListener() {
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void onEvent(Object... value) {
            if (mBLECharacteristicValueListener != null) {
                onBLECharacteristicChangedListenerCallback(value);
            }
        }
    }

    /**
     * Expects the raw bytes, then two strings; a null or a wrong type in any of the three
     * positions drops the event without any answer.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void onBLECharacteristicChangedListenerCallback(Object... value) {
        if (null == value[0] || null == value[1] || null == value[2]) {
            return;
        }

        if (!(value[0] instanceof byte[])) {
            return;
        }

        if (!(value[1] instanceof String)) {
            return;
        }

        if (!(value[2] instanceof String)) {
            return;
        }

        byte[] readData = (byte[])value[0];
        String readId = (String)value[1];
        String readValue = (String)value[2];

        // The result is built by BluetoothUtil from the two strings, the bytes and the cached
        // services, and handed over through onPause.
        mBLECharacteristicValueListener.onPause(
            BluetoothUtil.getInstance().buildResultFromMap(readId, readValue, readData, mBluetoothGattServiceLists));
    }

    /**
     * findDeviceInformation receives the given connection list, while the service map is built
     * from a fresh getConnectedGatts call.
     */
    private List<KeyValueItem2> getConnectedDevicesList(List<BluetoothGatt> gattConnectList, String[] aarServices) {
        initConnectedDevicesList();
        return getConnectedDevicesModels(BluetoothUtil.getInstance().getServicesByAddress(
            BluetoothGattManager.getInstance().getConnectedGatts()), gattConnectList, aarServices);
    }

    /**
     * Each non-null map entry adds one row to the three parallel lists through putMainList; a null
     * map or zero device ids gives an empty list.
     */
    private List<KeyValueItem2> getConnectedDevicesModels(HashMap<String, List<BluetoothGattService>> findResult,
            List<BluetoothGatt> gattConnectList, String[] services) {
        if (null == findResult) {
            return Collections.emptyList();
        }

        for (HashMap.Entry<String, List<BluetoothGattService>> item : findResult.entrySet()) {
            if (null != item) {
                if (null != item.getKey() && null != item.getValue()) {
                    List<String> kv =
                        BluetoothUtil.getInstance().findDeviceInformation(item.getKey(), item.getValue(), gattConnectList);
                    putMainList(kv);
                }
            }
        }

        if (mDeviceMainDeviceIdList.size() == 0) {
            return Collections.emptyList();
        }

        return getConnectedBluetoothDevicesList(services);
    }

    /**
     * For each requested service, every stored row with an equal service id adds (name, deviceId),
     * with nulls turned into empty strings. With services ["a","b"] and stored ids ["a","c"], the
     * result is (nameA, idA) followed by ("", "device not found").
     */
    private List<KeyValueItem2> getConnectedBluetoothDevicesList(String[] services) {
        List<KeyValueItem2> result = new ArrayList<KeyValueItem2>();
        if (null == mDeviceMainServiceIdList) {
            return result;
        }

        boolean isFound = false;
        for (String serviceItem : services) {
            isFound = false;
            for (int i = 0; i < mDeviceMainServiceIdList.size(); i++) {
                if (TextUtils.equals(serviceItem, mDeviceMainServiceIdList.get(i))) {
                    String name = mDeviceMainNameList.get(i);
                    if (null == name) {
                        name = "";
                    }
                    String deviceId = mDeviceMainDeviceIdList.get(i);
                    if (null == deviceId) {
                        deviceId = "";
                    }
                    result.add(new KeyValueItem2(name, deviceId));
                    isFound = true;
                }
            }
            // An unmatched empty service string adds ("", "uuid invalid") and ends the loop at
            // once, leaving any later services unprocessed.
            if (!isFound) {
                if (TextUtils.isEmpty(serviceItem)) {
                    result.add(new KeyValueItem2("", "uuid invalid"));
                    return result;
                } else {
                    result.add(new KeyValueItem2("", "device not found"));
                }
            }
        }
        return result;
    }

    /**
     * A three-element list is read as service id, device id and name, and a null element is
     * skipped in its own list only.
     */
    private void putMainList(List<String> kv) {
        if (null != kv && kv.size() == 3) {
            String serviceId = kv.get(0);
            if (null != serviceId) {
                mDeviceMainServiceIdList.add(serviceId);
            }
            String deviceId = kv.get(1);
            if (null != deviceId) {
                mDeviceMainDeviceIdList.add(deviceId);
            }
            String name = kv.get(2);
            if (null != name) {
                mDeviceMainNameList.add(name);
            }
        } else {
            // Any other shape adds empty strings to all three lists so that the rows still line up
            // by index.
            mDeviceMainServiceIdList.add("");
            mDeviceMainDeviceIdList.add("");
            mDeviceMainNameList.add("");
        }
    }
}
