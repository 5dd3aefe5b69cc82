/*
 * Answers network queries from the JS side under the name "system.network": the current connection
 * type with a metered flag, the operators of the SIM slots, and pushed updates to the type.
 * getType has two paths. On Android Q and later, except on V devices, it reads the capabilities of
 * the default network. Otherwise it does a lookup that needs READ_PHONE_STATE, and may park the
 * callback while that permission is requested. subscribe and unsubscribe share a callback list,
 * guarded by a lock, with the broadcast receiver, which pushes changed types to every kept-alive
 * callback.
 */
package com.huawei.fastapp.api.module.network;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.DeviceInfoUtil2;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.DeviceInfoUtil3;
import com.huawei.fastapp.PayBiReporter;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.StatusCodes4;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.NetworkUtils2;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.util.ArrayList;
import java.util.List;

@Module(name = "system.network", registerType = BatchMode.BATCH)
public class NetworkModule extends QAModule implements NetworkApi {
    /**
     * Registered in subscribe together with the connectivity action, so changes in telephony
     * service state also trigger a new type check.
     */
    public static final String ACTION_SERVICE_STATE_CHANGED = "android.intent.action.SERVICE_STATE";

    private static final String TAG = "NetworkModule";

    private static final String OPERATOR = "operator";

    private static final String NETWORK_TYPE = "type";

    private static final String METERED = "metered";

    /**
     * Guards networkCallbackList, which JS methods change and the receiver walks from its own
     * onReceive calls.
     */
    private static final Object NETWORKCALLBACKLIST_LOCK = new Object();

    /**
     * Callbacks added by subscribe; each receives repeated keep-alive results until unsubscribe
     * sends destroy and clears the list.
     */
    private List<JSCallback> networkCallbackList = new ArrayList<>();

    /**
     * Null means no receiver is registered; it is created by the first subscribe and reset to null
     * by unsubscribe.
     */
    private NetTypeReceiver mNetworkReceiver;

    /**
     * The getType callback that waits for the permission result; only one is held, so a later
     * pending request replaces it.
     */
    private JSCallback mGetTypeJSCallback;

    // All network state in callback must convert to this format.
    public void callbackNetworkType(String networkStatus, JSCallback callback, boolean invokeAndKeepAlive) {
        // A null callback makes the call do nothing, so the receiver and the permission path need
        // no checks of their own.
        if (callback == null) {
            return;
        }
        JSONObject out = new JSONObject();
        out.put(NETWORK_TYPE, networkStatus);
        // Metered is derived from the type string alone; for example "4g" gives true and "wifi"
        // gives false.
        out.put(METERED, isMeteredCharging(networkStatus));

        // Subscription pushes use keep-alive so one callback can fire many times, while getType
        // answers once with a success payload.
        if (invokeAndKeepAlive) {
            callback.invokeAndKeepAlive(Result.builder().callback(out));
        } else {
            callback.invoke(Result.builder().success(out));
        }
    }

    public String getNetworkData(Context context) {
        return NetworkUtils2.getNetworkType(context);
    }

    /**
     * Returns the type that the Q+ capability callback computed as it is; the context argument
     * does not change the result.
     */
    public String getNetworkDataQ(Context context, String network) {
        return network;
    }

    /**
     * Get if it is metered charging.
     *
     * @param networkStatus networkStatus
     * @return if it is metered charging
     */
    private boolean isMeteredCharging(String networkStatus) {
        // Any type other than wifi, none and bluetooth counts as metered, including "others" and
        // all cellular types.
        switch (networkStatus) {
            case "wifi":
            case "none":
            case "bluetooth":
                return false;
            default:
                return true;
        }
    }

    private boolean isVDevice() {
        return DeviceInfoUtil3.isVDevice();
    }

    /**
     * jsmethod getType.
     *
     * @param callback callback
     */
    @Override
    @JSMethod(target = "system.network",
            targetType = TargetType.MODULE, uiThread = false)
    public void getType(JSCallback callback) {
        // Every failure in getType uses code 200, except a denied permission, which uses the
        // permission-denied code.
        Context context = mQASDKInstance.getContext();
        if (context == null) {
            callbackJs(callback, Result.builder().fail("inner error", 200));
            return;
        }
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            callbackJs(callback, Result.builder().fail("inner error", 200));
            return;
        }
        // The capability path is used only on Q or later and only when the device is not a V
        // device; all other cases fall to the permission-based lookup.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) && !isVDevice()) {
            ConnectivityManager connectivityManager = SystemUtils3.cast(appContext.getSystemService(Context.CONNECTIVITY_SERVICE), ConnectivityManager.class, false);
            if (connectivityManager == null) {
                callbackJs(callback, Result.builder().fail("ConnectivityManager is null", 200));
                return;
            }
            // With no active network, the answer "none" is sent at once and no callback is
            // registered, so nothing waits on a network that does not exist.
            if (connectivityManager.getActiveNetwork() == null) {
                FastLogUtils.iF(TAG, "activeNetwork is null");
                callbackNetworkType("none", callback, false);
                return;
            }
            // Registration returns at once; the answer reaches JS later, from the first
            // onCapabilitiesChanged delivered for the default network.
            connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                    String networkType = "none";
                    // An unvalidated network reports "none". When several transports are present,
                    // cellular wins over wifi, which wins over bluetooth; anything else is
                    // "others".
                    if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            networkType = NetworkUtils2.getMobileNetworkType(context);
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            networkType = "wifi";
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                            networkType = "bluetooth";
                        } else {
                            networkType = "others";
                        }
                    }
                    String output = getNetworkDataQ(context, networkType);
                    callbackNetworkType(output, callback, false);
                    // Unregistering after the first report keeps later capability changes from
                    // invoking the one-shot JS callback again.
                    connectivityManager.unregisterNetworkCallback(this);
                }
            });
        } else {
            // Without READ_PHONE_STATE, the callback is stored and answered from
            // onRequestPermissionsResult once the user responds.
            if (NetworkUtils2.hasReadPhoneStatePermission(context)) {
                String networkType = getNetworkData(context);
                callbackNetworkType(networkType, callback, false);
            } else {
                mGetTypeJSCallback = callback;
                requestPermission();
            }
        }
    }

    private void requestPermission() {
        // Request code 20 must match the case in onRequestPermissionsResult, to which the
        // anonymous callback forwards the result.
        PermissionUtils2.requestPermissions(mQASDKInstance,
                new String[]{Manifest.permission.READ_PHONE_STATE},
                20,
                new PermissionUtils2.PermissionCallback() {
                    @Override
                    public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                        NetworkModule.this.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                });
    }

    /**
     * Callback sim operator.
     *
     * @param callback callback
     */
    @JSMethod(target = "system.network",
            targetType = TargetType.MODULE, uiThread = false)
    public void getSimOperators(JSCallback callback) {
        // Usage is reported before the lookup, so calls that fail are counted too.
        if (null != mQASDKInstance) {
            PayBiReporter.reportUsage(mQASDKInstance.getContext(), TAG, "getSimOperators");
        }
        Context context = mQASDKInstance.getContext();
        if (context != null) {
            callbackGetSimOperators(context, callback);
        } else {
            callbackJs(callback, Result.builder().fail("inner error!", 200));
        }
    }

    /**
     * This is the javascript method getNetworkOperator
     * When invoking this method from JS, the execution process comes here.
     *
     * @param callback
     * @see JSCallback It is recommended that when this method is finally executed, the
     * result should be returned to JS side with {@link JSCallback#invoke(Object)}
     */
    @JSMethod(target = "system.network",
            targetType = TargetType.MODULE, uiThread = false)
    public void getNetworkOperator(JSCallback callback) {
        if (mQASDKInstance == null || mQASDKInstance.getContext() == null) {
            callbackJs(callback, Result.builder().fail("inner error!", 200));
            return;
        }
        if (null != mQASDKInstance) {
            PayBiReporter.reportUsage(mQASDKInstance.getContext(), TAG, "getNetworkOperator");
        }
        Object serviceObject = mQASDKInstance.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (!(serviceObject instanceof TelephonyManager)) {
            callbackJs(callback, Result.builder().fail("service unavailable", 203));
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) serviceObject;
        // Only a ready SIM passes here, whereas getSimOperators rejects only the unknown and
        // absent states.
        if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
            callbackJs(callback, Result.builder().fail("cannot found sim card", 1001));
            return;
        }
        // A comma-separated list of operator numerics, one entry per slot; an entry's position
        // becomes its slotIndex.
        String gsmOperatorNumeric = DeviceInfoUtil2.getOperatorNumeric();
        if (TextUtils.isEmpty(gsmOperatorNumeric)) {
            callbackJs(callback, Result.builder().fail("cannot found sim card", 1002));
            return;
        }
        // String.split drops trailing empty entries, so "," yields an empty array and the 1002
        // failure. ",46001" yields two entries: slot 0 is skipped as empty and slot 1 is returned.
        String[] gsmOperator = gsmOperatorNumeric.split(",");
        if (gsmOperator.length <= 0) {
            callbackJs(callback, Result.builder().fail("cannot found sim card", 1002));
            return;

        }
        ArrayList<JSONObject> jsonArray = new ArrayList<>();
        String networkOperator = telephonyManager.getNetworkOperator();
        String simOperator = telephonyManager.getSimOperator();
        FastLogUtils.iF(TAG, "gsmOperatorNumeric = " + gsmOperatorNumeric + ",networkOperator = " + networkOperator + ",simOperator = " + simOperator);
        // actualSize counts only the non-empty entries, so size can be smaller than the slot count
        // while each slotIndex keeps its original position.
        int actualSize = 0;
        for (int i = 0; i < gsmOperator.length; i++) {
            //每个槽可能有基带设备的mno信息，但是槽位未插sim时，getSimState是absent，getNetworkOperator，getSimOperator会获取到mno信息，故需要过滤无sim卡的槽位，不加入返回结果
            if (TextUtils.isEmpty(gsmOperator[i])) {
                continue;
            }
            actualSize++;
            JSONObject jsonObject = new JSONObject();
            //取到networkOperator存在且与simOperator相同时返回networkOperator
            if (!TextUtils.isEmpty(networkOperator)) {
                // For example, with simOperator "46001", entries "46000,46001" and networkOperator
                // "46002", slot 1 reports "46002" and slot 0 reports "46000".
                if (TextUtils.equals(simOperator, gsmOperator[i])) {
                    jsonObject.put(OPERATOR, networkOperator);
                } else {
                    jsonObject.put(OPERATOR, gsmOperator[i]);
                }
            } else {
                jsonObject.put(OPERATOR, gsmOperator[i]);
            }
            jsonObject.put("slotIndex", i);
            // Every slot whose numeric equals simOperator is flagged, so two identical entries
            // would both be true.
            jsonObject.put("isDefaultDataOperator", TextUtils.equals(simOperator, gsmOperator[i]));
            jsonArray.add(jsonObject);
        }

        JSONObject result = new JSONObject();
        result.put("size", actualSize);
        result.put("operators", jsonArray);
        callbackJs(callback, Result.builder().success(result));
    }

    /**
     * One-shot invoke that ignores a null callback; subscription pushes go through
     * callbackNetworkType with keep-alive instead.
     */
    private static void callbackJs(JSCallback callback, Result.Payload payload) {
        if (callback != null) {
            callback.invoke(payload);
        }
    }

    private void callbackGetSimOperators(@NonNull Context context, JSCallback callback) {
        Object serviceObject = context.getSystemService(Context.TELEPHONY_SERVICE);
        TelephonyManager telephonyManager = SystemUtils3.cast(serviceObject, TelephonyManager.class, true);
        if (telephonyManager == null) {
            callbackJs(callback, Result.builder().fail("service unavailable", 203));
            return;
        }
        int simState = telephonyManager.getSimState();
        // Other states, such as a locked SIM, still go on to list the operators.
        if (simState == TelephonyManager.SIM_STATE_UNKNOWN || simState == TelephonyManager.SIM_STATE_ABSENT) {
            callbackJs(callback, Result.builder().fail("cannot found sim card", 1001));
            return;
        }
        JSONObject result = new JSONObject();
        String gsmOperatorNumeric = DeviceInfoUtil2.getOperatorNumeric();
        if (TextUtils.isEmpty(gsmOperatorNumeric)) {
            callbackJs(callback, Result.builder().fail("cannot found sim card", 1002));
            return;
        }
        String[] gsmOperator = gsmOperatorNumeric.split(",");
        if (gsmOperator.length <= 0) {
            callbackJs(callback, Result.builder().fail("cannot found sim card", 1002));
            return;
        }
        // Unlike getNetworkOperator, size here counts every split entry, empty ones included, and
        // operator is always the raw entry.
        result.put("size", gsmOperator.length);
        ArrayList<JSONObject> jsonArray = new ArrayList<>();
        String simSlot = telephonyManager.getSimOperator();
        for (int i = 0; i < gsmOperator.length; i++) {
            JSONObject item = new JSONObject();
            item.put("operator", gsmOperator[i]);
            item.put("slotIndex", i);
            // An entry is flagged as the default data operator only when it equals the SIM
            // operator string exactly.
            if (gsmOperator[i].compareTo(simSlot) == 0) {
                item.put("isDefaultDataOperator", true);
            } else {
                item.put("isDefaultDataOperator", false);
            }
            jsonArray.add(item);
        }
        result.put("operators", jsonArray);
        callbackJs(callback, Result.builder().success(result));
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 20, issued by requestPermission, is handled; other codes fall through
        // with no effect.
        switch (requestCode) {
            case 20:
                // An empty result array, as when the request is cancelled, is treated the same as
                // a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String networkType = getNetworkData(mQASDKInstance.getContext());
                    callbackNetworkType(networkType, mGetTypeJSCallback, false);
                } else {
                    callbackJs(mGetTypeJSCallback, Result.builder().fail("User denied permission.", StatusCodes4.CODE_PERMISSION_DENIED));
                }
                // The result is passed on to the shared permission handler after JS is answered,
                // whether or not the permission was granted.
                PermissionUtils2.handlePermissionsResult(mQASDKInstance, permissions, grantResults);
                break;
            default:
        }
    }

    /**
     * Callback network type when service state changed
     *
     * @param callback js callback
     */
    @Override
    @JSMethod(promise = false, target = "system.network",
            targetType = TargetType.MODULE, uiThread = false)
    public void subscribe(JSCallback callback) {
        // The callback is added before the context check, so even one that got the inner error
        // stays in the list until unsubscribe.
        synchronized (NETWORKCALLBACKLIST_LOCK) {
            networkCallbackList.add(callback);
        }
        String networkType;
        Context context = mQASDKInstance.getContext();
        if (context == null) {
            callback.invokeAndKeepAlive(
                    Result.builder().fail("inner error", 200));
            return;
        }
        // The first subscriber gets no immediate value and is answered when the new receiver
        // fires. Later subscribers, who find the receiver already registered, receive the current
        // type at once.
        if (mNetworkReceiver == null) {
            mNetworkReceiver = new NetTypeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(ACTION_SERVICE_STATE_CHANGED);
            context.registerReceiver(mNetworkReceiver, intentFilter);
        } else {
            networkType = getNetworkData(context);
            callbackNetworkType(networkType, callback, true);
        }
    }

    /**
     * Delete the cache callback.
     * method when JS is not needed.
     */
    @Override
    @JSMethod(promise = false,  target = "system.network",
            targetType = TargetType.MODULE, uiThread = false)
    public void unsubscribe() {
        // Each subscriber receives a destroy payload before the list is cleared. Both steps happen
        // under the lock, so the receiver cannot push to a half-cleared list.
        synchronized (NETWORKCALLBACKLIST_LOCK) {
            for (JSCallback callback : networkCallbackList) {
                callback.invoke(Result.builder().destroy());
            }
            networkCallbackList.clear();
        }
        if (mNetworkReceiver != null) {
            // Any error from unregistering is swallowed, and the field is still reset, so the next
            // subscribe registers a fresh receiver.
            try {
                Context context = mQASDKInstance.getContext();
                if (context != null) {
                    context.unregisterReceiver(mNetworkReceiver);
                }
            } catch (Exception e) {
                // ignored
            }
            mNetworkReceiver = null;
        }
    }

    /**
     * onActivityDestroy
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Tearing down on activity destroy releases the receiver and ends every subscription.
        unsubscribe();

    }

    /**
     * An inner class, so it reads the module's callback list and lock and calls
     * callbackNetworkType directly.
     */
    public class NetTypeReceiver extends BroadcastReceiver {
        /**
         * The last type pushed; it starts as null, so the first relevant broadcast always reaches
         * subscribers.
         */
        private String mNetWorkState = null;

        private NetTypeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null || SystemUtils3.isInvalidIntent(intent)){
                return;
            }
            String action = intent.getAction();
            if (action != null && (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)
                    || action.equals(ACTION_SERVICE_STATE_CHANGED))) {
                String networkType = getNetworkData(context);
                // Repeated broadcasts with the same type are dropped: wifi after wifi sends
                // nothing, while wifi then "4g" pushes "4g" to every subscriber.
                if (mNetWorkState != null && mNetWorkState.equals(networkType)) {
                    return;
                }
                mNetWorkState = networkType;
                // Holding the lock while iterating keeps subscribe and unsubscribe from changing
                // the list mid-loop.
                synchronized (NETWORKCALLBACKLIST_LOCK) {
                    for (JSCallback callback : networkCallbackList) {
                        callbackNetworkType(networkType, callback, true);
                    }
                }
            }
        }
    }
}
