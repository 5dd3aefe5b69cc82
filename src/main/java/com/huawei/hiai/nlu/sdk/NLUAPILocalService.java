/*
 * Process-wide single client for the NLU service of the com.huawei.hiai package.
 * bindService(Context, listener, flag) stores the context and listener and starts the bind;
 * onServiceConnected stores the proxy, runs systemInit when the flag was set, and reports
 * SUCCESS_CODE. Every query goes through the private bindService, which returns true only when a
 * proxy already exists, so a query issued while not connected starts a bind and returns null.
 * unBindService drops the context and proxy, after which queries return null until the public
 * bindService is called again.
 */
package com.huawei.hiai.nlu.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hiai.nlu.model.ResponseResult;
import com.huawei.hiai.nlu.service.INLUCallback;
import com.huawei.hiai.nlu.service.INLUService;

/**
 * Local NLU service client
 */
public class NLUAPILocalService {
    private static final String TAG = NLUAPILocalService.class.getSimpleName();

    private static final int SUCCESS_CODE = 0;

    private static final int FAIL_CODE = -1;

    /**
     * Created eagerly; the private constructor keeps it the only instance, so mConnection's
     * callbacks update this same object's fields.
     */
    private static NLUAPILocalService sAPIService = new NLUAPILocalService();

    /**
     * Null until the public bindService receives a non-null context, and cleared again by
     * unBindService; the private bindService refuses to bind while it is null.
     */
    private Context context = null;

    /**
     * Set only by onServiceConnected and cleared on disconnect or unbind; queries call it only
     * after isBind has confirmed it is non-null.
     */
    private INLUService daService;

    /**
     * Copied from the last public bindService call; when true, the next connection runs systemInit
     * before the listener is told.
     */
    private boolean isLoadModel = false;

    /**
     * True once the platform has accepted a bind request, so that unBindService knows there is a
     * binding to release.
     */
    private boolean isBindRequested = false;

    private OnResultListener<Integer> listener = null;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            LogUtil.i(TAG, "onServiceConnected...");
            daService = INLUService.Stub.asInterface(service);
            if (sAPIService != null) {
                // systemInit goes through bindService, which does not notify the listener for an
                // existing proxy, so the listener hears SUCCESS_CODE once, below.
                if (sAPIService.isLoadModel) {
                    systemInit();
                }
                if (sAPIService.listener != null) {
                    listener.onResult(SUCCESS_CODE);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            LogUtil.i(TAG, "onServiceDisconnected...");
            // The context is kept here, so the next query starts a fresh bind with it.
            daService = null;
        }
    };

    private NLUAPILocalService() {
    }

    /**
     * Wraps the caller's listener in a binder callback that parses the raw string with
     * ResponseResult.parserResult before handing it on; the call arrives on a binder thread. A
     * null listener gives a null callback, which is passed to the service as it is.
     */
    private INLUCallback createINLUCallBack(final OnResultListener<ResponseResult> listenerDif) {
        if (listenerDif != null) {
            return new INLUCallback.Stub() {
                @Override
                public void onNluResult(String result) throws RemoteException {
                    ResponseResult results = ResponseResult.parserResult(result);
                    listenerDif.onResult(results);
                }
            };
        }
        return null;
    }

    public static final NLUAPILocalService getInstance() {
        return sAPIService;
    }

    private boolean isBind() {
        if (daService != null) {
            return true;
        } else {
            LogUtil.i(TAG, "NLPAPILocalService is not binded.");
        }
        return false;
    }

    /**
     * Issues one bind request. A false return from Context.bindService reports FAIL_CODE to the
     * listener; a true return only means the request was accepted, so daService is still null at
     * this point.
     */
    private boolean isRet() {
        boolean ret = false;
        Intent bindIntent = new Intent("com.huawei.hiai.nlu.service.INLUService");
        bindIntent.setPackage("com.huawei.hiai");
        ret = context.bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE);
        if (ret) {
            isBindRequested = true;
        }
        if (!ret && listener != null) {
            listener.onResult(FAIL_CODE);
        }
        return ret;
    }

    /**
     * This call leads to at most one result: SUCCESS_CODE at once when a proxy already exists,
     * FAIL_CODE from isRet or the SecurityException branch when the bind is refused, otherwise
     * SUCCESS_CODE later from onServiceConnected. A null context only updates the flag and the
     * listener.
     */
    public void bindService(Context cxt, OnResultListener<Integer> initListener, boolean isInitEngine) {
        isLoadModel = isInitEngine;
        listener = initListener;
        if (cxt != null) {
            context = cxt;
            if (bindService() && listener != null) {
                listener.onResult(SUCCESS_CODE);
            }
        }
    }

    /**
     * Returns the service's synchronous string, or null when no proxy exists yet or the remote
     * call throws; every query below follows the same pattern. For example, the first query after
     * unBindService returns null without binding, because the context was cleared.
     */
    public String getAppNlpResult(final String sentenceOrBeam, final OnResultListener<ResponseResult> listenerDif) {

        String result = null;
        try {
            if (!bindService()) {
                return result;
            }
            INLUCallback inluCallback = createINLUCallBack(listenerDif);
            result = daService.getAppNlpResult(sentenceOrBeam, inluCallback);
            LogUtil.d(TAG, "getAppNlpResult :" + result);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getAppNlpResult err:", e);
        }
        return result;
    }

    public String getAssistantIntention(final String beams, final OnResultListener<ResponseResult> listenerDif) {

        String result = null;
        try {
            if (!bindService()) {
                return result;
            }
            INLUCallback inluCallback = createINLUCallBack(listenerDif);
            result = daService.getAssistantIntention(beams, inluCallback);
            LogUtil.d(TAG, "getAssistantIntention :" + result);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getAssistantIntention err:", e);
        }
        return result;
    }

    public String getCategory(final String sentence, final OnResultListener<ResponseResult> listenerDif) {

        String result = null;
        try {
            if (!bindService()) {
                return result;
            }
            INLUCallback inluCallback = createINLUCallBack(listenerDif);
            result = daService.getCategory(sentence, inluCallback);
            LogUtil.d(TAG, "getCategory :" + result);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getCategory err:", e);
        }
        return result;
    }

    public String getChatIntention(final String sentence, final OnResultListener<ResponseResult> listenerDif) {

        String result = null;
        try {
            if (!bindService()) {
                return result;
            }
            INLUCallback inluCallback = createINLUCallBack(listenerDif);
            result = daService.getChatIntention(sentence, inluCallback);
            LogUtil.d(TAG, "getChatIntention :" + result);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getChatIntention err:", e);
        }
        return result;
    }

    public String getChatNlpResult(final String sentence, final OnResultListener<ResponseResult> listenerDif) {

        String result = null;
        try {
            if (!bindService()) {
                return result;
            }
            INLUCallback inluCallback = createINLUCallBack(listenerDif);
            result = daService.getChatNlpResult(sentence, inluCallback);
            LogUtil.d(TAG, "getChatNlpResult :" + result);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getChatNlpResult err:", e);
        }
        return result;
    }

    public String getEntity(final String sentence, final OnResultListener<ResponseResult> listenerDif) {

        String result = null;
        try {
            if (!bindService()) {
                return result;
            }
            INLUCallback inluCallback = createINLUCallBack(listenerDif);
            result = daService.getEntity(sentence, inluCallback);
            LogUtil.d(TAG, "getEntity :" + result);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getEntity err:", e);
        }
        return result;
    }

    public String getKeywords(final String sentence, final OnResultListener<ResponseResult> listenerDif) {

        String result = null;
        try {
            if (!bindService()) {
                return result;
            }
            INLUCallback inluCallback = createINLUCallBack(listenerDif);
            result = daService.getKeywords(sentence, inluCallback);
            LogUtil.d(TAG, "getKeywords :" + result);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getKeywords err:", e);
        }
        return result;
    }

    /**
     * Same pattern as the queries, but without a callback.
     */
    public String getVersionInfo() {

        String result = null;
        try {
            if (!bindService()) {
                return result;
            }
            result = daService.getVersionInfo();
            LogUtil.i(TAG, "getVersionInfo :" + result);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getVersionInfo err:", e);
        }
        return result;
    }

    public String getWordPos(final String sentence, final OnResultListener<ResponseResult> listenerDif) {

        String result = null;
        try {
            if (!bindService()) {
                return result;
            }
            INLUCallback inluCallback = createINLUCallBack(listenerDif);
            result = daService.getWordPos(sentence, inluCallback);
            LogUtil.d(TAG, "getWordPos :" + result);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getWordPos err:", e);
        }
        return result;
    }

    public String getWordSegment(final String sentence, final OnResultListener<ResponseResult> listenerDif) {

        String result = null;
        try {
            if (!bindService()) {
                return result;
            }
            INLUCallback inluCallback = createINLUCallBack(listenerDif);
            result = daService.getWordSegment(sentence, inluCallback);
            LogUtil.d(TAG, "getWordSegment :" + result);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getWordSegment err:", e);
        }
        return result;
    }

    /**
     * Returns -1 when not connected or when the remote call throws, otherwise the service's own
     * code. onServiceConnected calls it when isLoadModel is set, at a point where the proxy
     * already exists.
     */
    public int systemInit() {
        int result = -1;
        try {
            if (!bindService()) {
                LogUtil.e(TAG, "systemInit bindService err:");
                return result;
            }
            result = daService.systemInit();
            LogUtil.d(TAG, "systemInit :" + result);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "systemInit err:", e);
        }
        return result;
    }

    /**
     * Returns true only when a proxy already exists. An existing proxy is not reported to the
     * listener here, so queries do not notify it.
     */
    private boolean bindService() {
        if (context == null) {
            LogUtil.e(TAG, "local service not init.");
            return false;
        }
        // While daService is null, every call issues another bind request through isRet and still
        // returns false, because the proxy only appears later in onServiceConnected.
        if (daService == null) {
            try {
                LogUtil.i(TAG, "start bind NLPAPILocalService.");
                LogUtil.i(TAG, "bind service ret : " + isRet());
            } catch (SecurityException ex) {
                LogUtil.e(TAG, "bindService err SecurityException", ex);
                // A SecurityException from the platform bind is reported like a refused bind;
                // daService stays null, so false is returned.
                if (listener != null) {
                    listener.onResult(FAIL_CODE);
                }
            }

        } else {
            LogUtil.i(TAG, "service is already binded.");
        }
        return isBind();
    }

    public void unBindService() {
        // No-op when no bind request has been accepted; in that case the context is kept.
        if (!isBindRequested) {
            LogUtil.i(TAG, "daService is null ");
            return;
        }
        // Cleared first so that a second call returns early.
        isBindRequested = false;
        if (context != null) {
            context.unbindService(mConnection);
        }
        LogUtil.w(TAG, "context clear");
        // Clearing the context disables all queries until the public bindService supplies a new
        // one.
        context = null;
        daService = null;
    }

}
