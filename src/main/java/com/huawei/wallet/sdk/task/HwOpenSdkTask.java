/*
 * Exposes a wallet app's bound AIDL service and activity intents to start payments, sign
 * contracts, look up card numbers and query statuses and capabilities. Each asynchronous operation
 * runs on a new executor thread that takes the shared lock and stores its callback in a pending
 * field. It then calls bindOpenService, which binds and waits on the lock until
 * OpenServiceConnection notifies, and calls a remote method. Results come back through
 * statusCallback or unionCallback, which deliver to the pending callback once and unbind.
 * getStatus also caches results per event in WalletPrefs and can answer from that cache before the
 * remote call.
 */
package com.huawei.wallet.sdk.task;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.fastapp.BundleResultCallback;
import com.huawei.fastapp.HwBankOpenService;
import com.huawei.fastapp.HwCallBackService;
import com.huawei.fastapp.IPayCallBack;
import com.huawei.fastapp.WalletResultCallback;
import com.huawei.fastapp.WalletResultUtil;

import java.util.Map;
import java.util.concurrent.Executors;

import unnamed.NfcUtil;
import unnamed.SafeStartActivityUtil;
import unnamed.WalletPrefs;

public class HwOpenSdkTask {
    
    /**
     * Used only as a monitor. Every task, both connection callbacks, both result callbacks and
     * bindOpenService synchronize on it. The waits in bindOpenService and checkStatus release it
     * so the callbacks can run while a task is blocked.
     */
    public final byte[] lock = new byte[0];
    
    private static final String TAG = "HwBankOpenSdkTask";
    public Context context;
    /**
     * Null until onServiceConnected sets it. Disconnection and unbindService clear it again, so
     * tasks test it after bindOpenService to tell whether the bind succeeded.
     */
    public HwBankOpenService openService;
    /**
     * unbindService sets this to null after unbinding, and bindOpenService creates a fresh
     * connection when it finds null. Each new bind therefore uses a connection that has not
     * already been unbound.
     */
    public ServiceConnection connection = new OpenServiceConnection();

    /**
     * Event of the most recent getStatus call, cleared by the other operations; statusCallback
     * reads it to choose which preference key caches the result.
     */
    public String event;
    
    public HwOpenSdkTask(Context context2) {
        this.context = context2;
    }
    
    /**
     * Turns the service binder into the proxy and wakes the thread blocked in bindOpenService.
     * Disconnection also notifies, so a waiter returns with openService null and its task skips
     * the remote call.
     */
    public class OpenServiceConnection implements ServiceConnection {
        public OpenServiceConnection() {
        }

        @Override // android.content.ServiceConnection
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (HwOpenSdkTask.this.lock) {
                HwOpenSdkTask.this.openService = HwBankOpenService.Stub.asInterface(service);
                Log.i(HwOpenSdkTask.TAG, "---onServiceConnected---");
                // Connection callbacks are delivered on the main thread. It can take the lock only
                // because the waiting task released it inside wait.
                HwOpenSdkTask.this.lock.notifyAll();
            }
        }

        @Override // android.content.ServiceConnection
        public void onServiceDisconnected(ComponentName name) {
            synchronized (HwOpenSdkTask.this.lock) {
                Log.i(HwOpenSdkTask.TAG, "---onServiceDisconnected---");
                HwOpenSdkTask.this.openService = null;
                HwOpenSdkTask.this.lock.notifyAll();
            }
        }
    }
    
    /**
     * Set once bindService returns true and cleared by unbindService. The result callbacks check
     * it so they unbind only while a bind is active.
     */
    public boolean bound = false;
    /**
     * Shared remote callback for every operation that reports through a WalletResultCallback.
     * getStatus and checkWalletInstalled also call it locally to deliver cached or error results,
     * and it locks the lock, which is reentrant for those callers.
     */
    public HwCallBackService statusCallback = new HwCallBackService.HwCallBackStub() {

        @Override // com.huawei.fastapp.HwCallBackService
        public void onResult(int resultCode, Bundle data) {
            synchronized (HwOpenSdkTask.this.lock) {
                Log.i(HwOpenSdkTask.TAG, "NEW WalletPaySDK, getStatus---onResult---");
                Log.i(HwOpenSdkTask.TAG, "getStatus---onResult---, resultCode = " + resultCode + ", event = " + HwOpenSdkTask.this.event);
                if (HwOpenSdkTask.this.pendingCallback != null) {
                    Log.d(HwOpenSdkTask.TAG, "iCallback is not null");
                    // Delivers once and then clears the field, so any later result on this
                    // callback only updates the cache. For example, after getStatus has delivered
                    // a cached value, the remote result from subscribe reaches no caller.
                    HwOpenSdkTask.this.pendingCallback.onResult(resultCode, data);
                    HwOpenSdkTask.this.pendingCallback = null;
                }
                // Caching happens only for an event set by getStatus. Every other operation clears
                // event, so its result is never cached. For example, getStatus("ONLINEPAY")
                // receiving 0 stores 0 under sp_online_pay_status.
                if (HwOpenSdkTask.COINPAY.equals(HwOpenSdkTask.this.event)) {
                    WalletPrefs.getInstance(HwOpenSdkTask.this.context).putInt(HwOpenSdkTask.PREFERENCE_KEY_COINPAY_STATUS, resultCode);
                } else if (HwOpenSdkTask.ONLINEPAY.equals(HwOpenSdkTask.this.event)) {
                    WalletPrefs.getInstance(HwOpenSdkTask.this.context).putInt(HwOpenSdkTask.PREFERENCE_KEY_ONLINEPAY_STATUS, resultCode);
                } else if (HwOpenSdkTask.SIGNCONTRACT.equals(HwOpenSdkTask.this.event)) {
                    WalletPrefs.getInstance(HwOpenSdkTask.this.context).putInt(HwOpenSdkTask.PREFERENCE_KEY_SIGNCONTRACT_STATUS, resultCode);
                }
                Log.i(HwOpenSdkTask.TAG, "save cache for event = " + HwOpenSdkTask.this.event);
                Log.i(HwOpenSdkTask.TAG, "getStatus---finishAll---, event = " + HwOpenSdkTask.this.event);
                // Unbinding after each result means every operation performs its own fresh bind.
                if (HwOpenSdkTask.this.bound) {
                    HwOpenSdkTask.this.unbindService();
                }
            }
        }
    };
    /**
     * Pending receiver for getUnionOnlinePayStatus. It is kept apart from pendingCallback so the
     * two kinds of results do not consume each other's callback.
     */
    public BundleResultCallback pendingUnionCallback = null;
    /**
     * Listener registered through setListener. Either method hands its outcome to
     * pendingUnionCallback once, clears it and unbinds.
     */
    public IPayCallBack unionCallback = new IPayCallBack.PayCallBackStub() {

        @Override // com.huawei.fastapp.IPayCallBack
        public void onPayEvent(String event, String message) {
            synchronized (HwOpenSdkTask.this.lock) {
                Log.i(HwOpenSdkTask.TAG, "getUnionOnlinePayStatus---onError--- errorCode is " + event);
                if (HwOpenSdkTask.this.pendingUnionCallback != null) {
                    HwOpenSdkTask.this.pendingUnionCallback.onFailure(event, message);
                    HwOpenSdkTask.this.pendingUnionCallback = null;
                }
                if (HwOpenSdkTask.this.bound) {
                    HwOpenSdkTask.this.unbindService();
                }
            }
        }

        @Override // com.huawei.fastapp.IPayCallBack
        public void onResult(Bundle bundle) {
            synchronized (HwOpenSdkTask.this.lock) {
                Log.i(HwOpenSdkTask.TAG, "getUnionOnlinePayStatus---onResult---");
                if (HwOpenSdkTask.this.pendingUnionCallback != null) {
                    HwOpenSdkTask.this.pendingUnionCallback.onResult(bundle);
                    HwOpenSdkTask.this.pendingUnionCallback = null;
                }
                if (HwOpenSdkTask.this.bound) {
                    HwOpenSdkTask.this.unbindService();
                }
            }
        }
    };

    private static final String COINPAY = "COINPAY";
    private static final String ONLINEPAY = "ONLINEPAY";
    private static final String SIGNCONTRACT = "SIGNCONTRACT";
    private static final String PREFERENCE_KEY_COINPAY_STATUS = "HwWallet_paychange_coinpay_status";
    private static final String PREFERENCE_KEY_ONLINEPAY_STATUS = "sp_online_pay_status";
    private static final String PREFERENCE_KEY_SIGNCONTRACT_STATUS = "HwWallet_sign_contract_status";
    public WalletResultCallback pendingCallback = null;
    
    
    /**
     * Synchronous. It launches the wallet activity with an explicit package and returns its result
     * to the activity's onActivityResult under requestCode. It throws NullPointerException when
     * activity or params is null.
     */
    public void startCoinPayByActivity(Activity activity, int requestCode, final Map<String, Object> params)  {
        Log.i(TAG, "Start coinpay by activity");
        if (activity == null || params == null) {
            throw new NullPointerException("activity or params is null");
        }
        Intent openintent = new Intent();
        openintent.setAction("com.huawei.nfc.intent.action.STARTCOINPAY");
        openintent.setPackage("com.huawei.wallet");
        openintent.putExtra("deal_result_with_self", true);
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Null values are skipped, and every other value is stored as its toString text, so
            // the wallet receives only string extras.
            if (entry.getValue() != null) {
                bundle.putString(entry.getKey(), entry.getValue().toString());
            }
        }
        openintent.putExtras(bundle);
        SafeStartActivityUtil.startActivityForResult(activity, openintent, requestCode);
    }
    
    /**
     * Returns at once. The callback later receives the remote result through statusCallback, or
     * code 3 from failResult when the bind or the remote call fails.
     */
    public void startCoinPay(final Map<String, Object> params, final WalletResultCallback callback) {
        Runnable coinPayTask = new Runnable() {

            @Override // java.lang.Runnable
            public void run() {
                synchronized (HwOpenSdkTask.this.lock) {
                    // Clearing event keeps statusCallback from writing this result into the status
                    // cache left by an earlier getStatus.
                    HwOpenSdkTask.this.event = null;
                    HwOpenSdkTask.this.pendingCallback = callback;
                    HwOpenSdkTask.this.bindOpenService();
                    // Null here means either the bind failed, which failResult has already
                    // reported, or the service disconnected during the wait. In both cases nothing
                    // more is sent.
                    if (HwOpenSdkTask.this.openService != null) {
                        try {
                            Log.d(HwOpenSdkTask.TAG, "startCoinPay");
                            HwOpenSdkTask.this.openService.fetchMap(params, HwOpenSdkTask.this.statusCallback);
                        } catch (RemoteException e) {
                            Log.e(HwOpenSdkTask.TAG, "startCoinPay---RemoteException--");
                            HwOpenSdkTask.this.failResult();
                        }
                    }
                }
            }
        };
        Executors.newCachedThreadPool().execute(coinPayTask);
    }
    
    /**
     * Same flow as startCoinPay but through submitMap. The request map may first be rewritten for
     * the isStartUnionPay case.
     */
    public void startPay(final Map<String, Object> params, final WalletResultCallback callback) {
        Runnable payTask = new Runnable() {

            @Override // java.lang.Runnable
            public void run() {
                synchronized (HwOpenSdkTask.this.lock) {
                    HwOpenSdkTask.this.event = null;
                    HwOpenSdkTask.this.pendingCallback = callback;
                    HwOpenSdkTask.this.bindOpenService();
                    if (HwOpenSdkTask.this.openService != null) {
                        try {
                            Log.d(HwOpenSdkTask.TAG, "startPay");
                            Map<String, Object> startParams = params;
                            // Applies only when the caller supplied the isStartUnionPay key.
                            // seType and mode then always overwrite the caller's values. For
                            // example, {isStartUnionPay: Boolean.TRUE} is not a String, so the
                            // value stays empty and becomes "true". The caller's map is changed in
                            // place, and an unmodifiable map throws UnsupportedOperationException,
                            // which this catch block does not handle.
                            if (startParams != null && startParams.entrySet().size() > 0 && startParams.containsKey("isStartUnionPay")) {
                                String isStartUnionPay = "";
                                if (params.get("isStartUnionPay") instanceof String) {
                                    isStartUnionPay = (String) params.get("isStartUnionPay");
                                }
                                params.put("seType", "04");
                                Log.i(HwOpenSdkTask.TAG, "seType:04");
                                params.put("mode", "00");
                                Log.i(HwOpenSdkTask.TAG, "mode:00");
                                if (TextUtils.isEmpty(isStartUnionPay)) {
                                    //grant unionpay by default settings
                                    params.put("isStartUnionPay", "true");
                                    Log.i(HwOpenSdkTask.TAG, "isStartUnionPay:true");
                                }
                            }
                            HwOpenSdkTask.this.openService.submitMap(params, HwOpenSdkTask.this.statusCallback);
                        } catch (RemoteException e) {
                            Log.e(HwOpenSdkTask.TAG, "startPay---RemoteException--");
                            HwOpenSdkTask.this.failResult();
                        }
                    }
                }
            }
        };
        Executors.newCachedThreadPool().execute(payTask);
    }
    
    /**
     * The version check runs first. On an older wallet it reports code 3 straight to callback, and
     * no bind, pending callback or remote call happens.
     */
    public void startSignContract(final Map<String, Object> params, final WalletResultCallback callback) {
        Runnable signContractTask = new Runnable() {

            @Override // java.lang.Runnable
            public void run() {
                synchronized (HwOpenSdkTask.this.lock) {
                    if (HwOpenSdkTask.this.isWalletVersionSupported(callback, "startSignContract", 900102000)) {
                        HwOpenSdkTask.this.event = null;
                        HwOpenSdkTask.this.pendingCallback = callback;
                        HwOpenSdkTask.this.bindOpenService();
                        if (HwOpenSdkTask.this.openService != null) {
                            try {
                                Log.i(HwOpenSdkTask.TAG, "startSignContract");
                                HwOpenSdkTask.this.openService.dispatchMap(params, HwOpenSdkTask.this.statusCallback);
                            } catch (RemoteException e) {
                                Log.e(HwOpenSdkTask.TAG, "startSignContract---RemoteException--");
                                HwOpenSdkTask.this.failResult();
                            }
                        }
                    }
                }
            }
        };
        Executors.newCachedThreadPool().execute(signContractTask);
    }
    
    /**
     * The remote answer comes back synchronously, so the callback gets 1 for true and 0 for false,
     * each with an empty Bundle. A RemoteException also yields 0.
     */
    public void isCapacitySupported(final String capacity, final WalletResultCallback callback) {
        Runnable isCapacitySupportedTask = new Runnable() {

            @Override // java.lang.Runnable
            public void run() {
                boolean result;
                synchronized (HwOpenSdkTask.this.lock) {
                    // A bind failure goes to this caller; another operation's pending callback is
                    // kept for its own result.
                    WalletResultCallback otherCallback = HwOpenSdkTask.this.pendingCallback;
                    HwOpenSdkTask.this.pendingCallback = callback;
                    HwOpenSdkTask.this.bindOpenService();
                    // Restored straight after binding because the answer here goes directly to
                    // callback, never through pendingCallback.
                    HwOpenSdkTask.this.pendingCallback = otherCallback;
                    if (HwOpenSdkTask.this.openService != null) {
                        try {
                            Log.i(HwOpenSdkTask.TAG, "supportCapacity capacity is " + capacity);
                            result = HwOpenSdkTask.this.openService.isFeatureSupported(capacity);
                            Log.i(HwOpenSdkTask.TAG, "supportCapacity result is " + result);
                            if (callback != null) {
                                callback.onResult(result ? 1 : 0, new Bundle());
                            }
                            // isFeatureSupported returns directly and statusCallback never runs
                            // for it, so this task must unbind itself.
                            HwOpenSdkTask.this.unbindService();
                        } catch (RemoteException e) {
                            Log.e(HwOpenSdkTask.TAG, "supportCapacity---RemoteException--");
                            if (callback != null) {
                                callback.onResult(0, new Bundle());
                            }
                            HwOpenSdkTask.this.unbindService();
                        }
                    }
                }
            }
        };
        Executors.newCachedThreadPool().execute(isCapacitySupportedTask);
    }
    
    /**
     * bound and openService are always cleared. The real unbind happens only while a connection
     * exists, and nulling it afterwards stops a second call from unbinding the same connection
     * again.
     */
    public final void unbindService() {
        this.bound = false;
        this.openService = null;
        if (!(this.context == null || this.connection == null)) {
            Log.i(TAG, "---unbindService---start");
            this.context.unbindService(this.connection);
            this.connection = null;
        }
    }
    
    /**
     * Returns true when the wallet package is installed. Otherwise it fills bundle with resultStr
     * and reports through statusCallback, which delivers to pendingCallback and clears it. COINPAY
     * gets code -1 with 11001, and any other event gets 3 with 10004.
     */
    public final boolean checkWalletInstalled(Bundle bundle, String event) {
        int resultCode;
        if (NfcUtil.isAppInstalled(this.context, "com.huawei.wallet")) {
            return true;
        }
        if (COINPAY.equals(event)) {
            resultCode = -1;
            bundle.putString("resultStr", WalletResultUtil.buildResult(11001, "wallet is not installed"));
        } else {
            resultCode = 3;
            bundle.putString("resultStr", WalletResultUtil.buildResult(10004, "wallet is not installed"));
        }
        try {
            this.statusCallback.onResult(resultCode, bundle);
        } catch (RemoteException e) {
            Log.e(TAG, "installCheck RemoteException ");
        }
        Log.e(TAG, "getStatus---end---, wallet is not installed. event = " + event);
        return false;
    }
    
    /**
     * currentVersion is the minimum wallet version required. A failure goes straight to the given
     * callback with code 3, not through pendingCallback, so the pending callback of another
     * operation stays in place.
     */
    public final boolean isWalletVersionSupported(WalletResultCallback callback, String event, long currentVersion) {
        if (NfcUtil.isAppVersionAtLeast(this.context, "com.huawei.wallet", (long) currentVersion)) {
            return true;
        }
        int resultCode = 3;
        Bundle bundle = new Bundle();
        bundle.putString("resultStr", WalletResultUtil.buildResult(10004, "low wallet version ,not support"));
        if (callback != null) {
            callback.onResult(resultCode, bundle);
        }
        Log.e(TAG, "getStatus---end--- ,low wallet version ,not support event = " + event);
        return false;
    }

    
    /**
     * Sends code 3 with resultStr to pendingCallback at most once, then unbinds. With no pending
     * callback it only unbinds.
     */
    public final void failResult() {
        Log.e(TAG, "--failResult--:");
        Bundle bundle = new Bundle();
        bundle.putString("resultStr", WalletResultUtil.buildResult(10004, "bindService--fail or interface not exist"));
        if (this.pendingCallback != null) {
            this.pendingCallback.onResult(3, bundle);
            this.pendingCallback = null;
        }
        unbindService();
    }
    
    /**
     * Callers already hold the lock, and re-entering it is allowed. When a service is already
     * connected this does nothing. After it returns, callers must check openService, because a
     * failed bind returns with it still null after failResult has run.
     */
    public final void bindOpenService() {
        synchronized (this.lock) {
            if (this.openService == null) {
                boolean isConnection;
                Intent bindIntent = new Intent("com.huawei.nfc.action.OPEN_AIDL_API");
                bindIntent.setPackage("com.huawei.wallet");
                Log.i(TAG, "---bindService---start");
                if (this.connection == null) {
                    this.connection = new OpenServiceConnection();
                }
                isConnection = this.context.bindService(bindIntent, this.connection, 1);
                Log.i(TAG, "---bindService---end:" + isConnection);
                // bindService returning false means the wallet service could not be bound, so the
                // failure is reported to pendingCallback right away.
                if (!isConnection) {
                    Log.d(TAG, "---bindService--fail:");
                    failResult();
                } else {
                    this.bound = true;
                    if (this.openService == null) {
                        boolean interrupted = true;
                        while (interrupted) {
                            try {
                                Log.d(TAG, "--waiting--");
                                // wait releases the lock so onServiceConnected or
                                // onServiceDisconnected can take it. Their notifyAll ends the
                                // wait.
                                this.lock.wait();
                                interrupted = false;
                            } catch (InterruptedException e) {
                                Log.e(TAG, "---InterruptedException--:" + e.getMessage());
                                // An interrupt reports failure to the pending callback and
                                // unbinds, and then the loop waits again.
                                failResult();
                            }
                        }
                    } else {
                        Log.d(TAG, "---initNfcService---isConnection mOpenService not null");
                    }
                }
            } else {
                Log.d(TAG, "---initNfcService---mOpenService not null");
            }
        }
    }
    
    /**
     * Copies params into a Bundle on the caller's thread and throws NullPointerException for null
     * params. The query then runs on a worker thread.
     */
    public void checkStatus(Map<String, String> params, final WalletResultCallback callback) {
        if (params == null) {
            throw new NullPointerException("params  null");
        }
        final Bundle extras = new Bundle();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            extras.putString(entry.getKey(), entry.getValue());
        }
        Runnable checkStatusTask = new Runnable() {

            @Override // java.lang.Runnable
            public void run() {
                synchronized (HwOpenSdkTask.this.lock) {
                    HwOpenSdkTask.this.event = null;
                    HwOpenSdkTask.this.pendingCallback = callback;
                    HwOpenSdkTask.this.bindOpenService();
                    if (HwOpenSdkTask.this.openService != null) {
                        try {
                            Log.d(HwOpenSdkTask.TAG, "checkStatus");
                            HwOpenSdkTask.this.openService.queryBundle(extras, HwOpenSdkTask.this.statusCallback);
                        } catch (RemoteException e) {
                            Log.e(HwOpenSdkTask.TAG, "checkStatus---RemoteException--");
                            HwOpenSdkTask.this.failResult();
                            return;
                        }
                        // A missing key or "true" means wait, and any other value returns as soon
                        // as the query is sent. statusCallback does not notify, so unless a
                        // connection callback notifies, the wait lasts the full 1800 ms. For
                        // example, a result at 500 ms clears pendingCallback and nothing more
                        // happens. With no result by 1800 ms, failResult reports code 3.
                        if (TextUtils.equals(extras.getString("out_time_waiting", "true"), "true")) {
                            boolean interrupted = true;
                            while (interrupted) {
                                try {
                                    HwOpenSdkTask.this.lock.wait(1800);
                                    interrupted = false;
                                } catch (InterruptedException e2) {
                                    Log.e(HwOpenSdkTask.TAG, "checkStatus---InterruptedException--");
                                }
                            }
                            if (HwOpenSdkTask.this.pendingCallback != null) {
                                HwOpenSdkTask.this.failResult();
                            }
                        }
                    }
                }
            }
        };
        Executors.newCachedThreadPool().execute(checkStatusTask);
    }
    
    /**
     * Removes all three cached status keys. It returns true only when every removal reports true.
     */
    public boolean checkCacheInfo() {
        Log.i(TAG, "deleteCacheInfo start");
        boolean ret1 = WalletPrefs.getInstance(this.context).remove(PREFERENCE_KEY_COINPAY_STATUS);
        boolean ret2 = WalletPrefs.getInstance(this.context).remove(PREFERENCE_KEY_ONLINEPAY_STATUS);
        boolean ret3 = WalletPrefs.getInstance(this.context).remove(PREFERENCE_KEY_SIGNCONTRACT_STATUS);
        Log.i(TAG, "deleteCacheInfo end" + ", coinPayStatus: " + ret1 + " huaweiPayStatus: " + ret2 + " signContractStatus:" + ret3);
        return ret1 && ret2 && ret3;
    }
    
    /**
     * Same bind-and-call flow as startCoinPay, with the map passed to loadMap.
     */
    public void getCoinPayCardNo(Map<String, Object> params, final WalletResultCallback cllback) {
        final Map<String, Object> tmp = params;
        Runnable getCoinpayCardNum = new Runnable() {

            @Override // java.lang.Runnable
            public void run() {
                synchronized (HwOpenSdkTask.this.lock) {
                    HwOpenSdkTask.this.event = null;
                    HwOpenSdkTask.this.pendingCallback = cllback;
                    HwOpenSdkTask.this.bindOpenService();
                    if (HwOpenSdkTask.this.openService != null) {
                        try {
                            Log.d(HwOpenSdkTask.TAG, "getCoinPayCardNo");
                            HwOpenSdkTask.this.openService.loadMap(tmp, HwOpenSdkTask.this.statusCallback);
                        } catch (RemoteException e) {
                            Log.e(HwOpenSdkTask.TAG, "getCoinPayCardNo---RemoteException--");
                            HwOpenSdkTask.this.failResult();
                        }
                    }
                }
            }
        };
        Executors.newCachedThreadPool().execute(getCoinpayCardNum);
    }
    
    /**
     * Cache and precondition checks run on the caller's thread, and the subscribe call then runs
     * on a worker. event and pendingCallback are set here without the lock.
     */
    public void getStatus(final String event2, final WalletResultCallback callback) throws RemoteException {
        Log.i(TAG, "NEW WalletPaySDK, getStatus---start---");
        Log.i(TAG, "getStatus---start---, event = " + event2);
        this.event = event2;
        this.pendingCallback = callback;
        Bundle bundle = new Bundle();
        // The error has already gone out through statusCallback, so the method just stops without
        // subscribing.
        if (!checkWalletInstalled(bundle, event2)) {
            return;
        }
        int statusCache;
        if (COINPAY.equals(event2)) {
            // Below this wallet version, COINPAY gets -1 with 11002 through statusCallback and no
            // subscription is made.
            if (!NfcUtil.isAppVersionAtLeast(this.context, "com.huawei.wallet", 900092110L)) {
                bundle.putString("resultStr", WalletResultUtil.buildResult(11002, "wallet is not support IAP"));
                this.statusCallback.onResult(-1, bundle);
                Log.e(TAG, "getStatus---end---, wallet is not support IAP. event = " + event2);
                return;
            }
            // A cached COINPAY status is delivered at once. With no cache the caller waits for the
            // remote result.
            if (!WalletPrefs.getInstance(this.context).contains(PREFERENCE_KEY_COINPAY_STATUS)) {
                Log.w(TAG, "getStatus statusCache is null ! event = " + event2);
            } else {
                statusCache = WalletPrefs.getInstance(this.context).getInt(PREFERENCE_KEY_COINPAY_STATUS, -1);
                Log.i(TAG, "getStatus statusCache is " + statusCache + " event = " + event2);
                this.statusCallback.onResult(statusCache, new Bundle());
            }
        } else if (ONLINEPAY.equals(event2)) {
            // -9999 marks an absent cache. When nothing is cached and getNfcShowPlan returns 2,
            // status 0 is reported locally. Otherwise the caller waits for the subscribe result.
            statusCache = WalletPrefs.getInstance(this.context).getInt(PREFERENCE_KEY_ONLINEPAY_STATUS, -9999);
            Log.i(TAG, "getStatus statusCache is " + statusCache + " event = " + event2);
            if (statusCache == -9999) {
                if (2 == NfcUtil.getNfcShowPlan(this.context)) {
                    Log.i(TAG, "getStatus get onlinePay local status is support");
                    this.statusCallback.onResult(0, new Bundle());
                }
            } else {
                this.statusCallback.onResult(statusCache, new Bundle());
            }
        } else if (SIGNCONTRACT.equals(event2)) {
            // The version check reports to callback itself. The cached value, when present, is
            // then delivered at once.
            if (!isWalletVersionSupported(callback, event2, 900102000)) {
                return;
            }
            statusCache = WalletPrefs.getInstance(this.context).getInt(PREFERENCE_KEY_SIGNCONTRACT_STATUS, -9999);
            Log.i(TAG, "getStatus statusCache is " + statusCache + " event = " + event2);
            if (statusCache != -9999) {
                this.statusCallback.onResult(statusCache, new Bundle());
            }
        }
        // Subscribes even after a cached value was delivered, which refreshes the cache. For
        // example, cached ONLINEPAY 0 goes to the caller, and a later remote 1 is stored without
        // reaching the caller, so the next getStatus returns 1. Events other than the three above
        // skip the cache and rely only on this call.
        Runnable getStatusTask = new Runnable() {
            
            @Override // java.lang.Runnable
            public void run() {
                synchronized (HwOpenSdkTask.this.lock) {
                    HwOpenSdkTask.this.bindOpenService();
                    if (HwOpenSdkTask.this.openService != null) {
                        try {
                            Log.i(HwOpenSdkTask.TAG, "getStatusTask---run---, event = " + event2);
                            HwOpenSdkTask.this.openService.subscribe(event2, HwOpenSdkTask.this.statusCallback);
                        } catch (RemoteException e) {
                            Log.e(HwOpenSdkTask.TAG, "getStatusTask---RemoteException--- : , event = " + event2);
                            HwOpenSdkTask.this.failResult();
                        }
                    } else {
                        Log.e(HwOpenSdkTask.TAG, "---getStatusTask---mOpenService is null");
                    }
                }
            }
        };
        Executors.newCachedThreadPool().execute(getStatusTask);
    }

    
    /**
     * Unlike startCoinPayByActivity, null map values are not skipped, so a null value throws
     * NullPointerException from toString.
     */
    public void startBindCardByActivity(final Activity activity, int requestCode, final Map<String, Object> params)  {
        if (activity == null || params == null) {
            throw new NullPointerException("activity or params null");
        }
        Intent openintent = new Intent();
        openintent.setAction("com.huawei.nfc.intent.action.OPENIAPBINDCARDA");
        openintent.setPackage("com.huawei.wallet");
        openintent.putExtra("deal_result_with_self", true);
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue().toString());
        }
        openintent.putExtras(bundle);
        SafeStartActivityUtil.startActivityForResult(activity, openintent, requestCode);
    }
    
    /**
     * Sends the same intent as startBindCardByActivity, but starts it through the fragment so the
     * result reaches the fragment's onActivityResult.
     */
    public void startBindCardByFragment(final Fragment fragment, int requestCode, final Map<String, Object> params)  {
        if (fragment == null || params == null) {
            throw new NullPointerException("activity or params null");
        }
        Intent openintent = new Intent();
        openintent.setAction("com.huawei.nfc.intent.action.OPENIAPBINDCARDA");
        openintent.setPackage("com.huawei.wallet");
        openintent.putExtra("deal_result_with_self", true);
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue().toString());
        }
        openintent.putExtras(bundle);
        SafeStartActivityUtil.startFragmentForResult(fragment, openintent, requestCode);
    }
    
    /**
     * Registers unionCallback as the service listener. The outcome arrives later through
     * pendingUnionCallback, or through unionFailResult when binding or registration fails.
     */
    public void getUnionOnlinePayStatus(final BundleResultCallback callback) {
        Runnable setUnionListenerTask = new Runnable() {

            @Override // java.lang.Runnable
            public void run() {
                synchronized (HwOpenSdkTask.this.lock) {
                    // Uses pendingUnionCallback, and a pending WalletResultCallback from another
                    // operation is held back while binding, so a bind failure reports only here.
                    HwOpenSdkTask.this.pendingUnionCallback = callback;
                    WalletResultCallback otherCallback = HwOpenSdkTask.this.pendingCallback;
                    HwOpenSdkTask.this.pendingCallback = null;
                    HwOpenSdkTask.this.bindOpenService();
                    HwOpenSdkTask.this.pendingCallback = otherCallback;
                    if (HwOpenSdkTask.this.openService != null) {
                        try {
                            Log.i(HwOpenSdkTask.TAG, "getUnionOnlinePayStatus");
                            HwOpenSdkTask.this.openService.setListener(HwOpenSdkTask.this.unionCallback);
                        } catch (RemoteException e) {
                            Log.e(HwOpenSdkTask.TAG, "getUnionOnlinePayStatus---RemoteException--");
                            HwOpenSdkTask.this.unionFailResult();
                        }
                    } else {
                        // When the bind fails, failResult inside bindOpenService saw no pending
                        // callback and only unbound, so the failure is reported here instead.
                        HwOpenSdkTask.this.unionFailResult();
                    }
                }
            }
        };
        Executors.newCachedThreadPool().execute(setUnionListenerTask);
    }

    /**
     * Sends onFailure with code "10004" to pendingUnionCallback at most once, then unbinds whether
     * or not a callback was waiting.
     */
    private void unionFailResult() {
        if (this.pendingUnionCallback != null) {
            this.pendingUnionCallback.onFailure(String.valueOf(10004), "bindService--fail or interface not exist");
            this.pendingUnionCallback = null;
        }
        unbindService();
    }
}
