/*
 * Exposes the "card.message" script module, which passes string messages between a card and its
 * host and reads or writes keyed values in the quick app's storage. Messaging needs the SDK
 * instance to be a FastSDKInstanceWrapper: sendMessage forwards a string to the host, setOnmessage
 * registers a listener that relays host messages to a script callback, and onActivityDestroy
 * clears that listener. The storage methods need a FastSDKInstance with a context, take the quick
 * app package name from it, and hand the work to StorageProviderHelper. Every outcome reaches the
 * script callback as a Result.
 */
package com.huawei.fastapp.api.module.cardmessage;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastCardMessage;
import com.huawei.fastsdk.impl.FastSDKInstanceWrapper;
import com.huawei.quickapp.annotations.JSField;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

/**
 * Exchanges messages between a card and its host, and reads or writes values
 * in the quick app storage on behalf of the card.
 */
@Module(name = "card.message", registerType = BatchMode.BATCH)
public class CardMessageModule extends QAModule {

    private static final String TAG = "CardMessageModule";
    
    public static final String PARAMS_KEY = "key";
    
    public static final String PARAMS_VALUE = "value";
    
    public static final String PARAMS_PACKAGE_NAME_KEY = "quick_app_package_name";
    
    /**
     * setValue result codes reported to the script as failures; any other code is reported as
     * success.
     */
    private static final int AUTH_FAIL = 2005;
    
    private static final int WHITE_LIST_EMPTY = 2004;
    
    /**
     * Script-visible listener field; setOnmessage stores the callback here and registers it with
     * the host wrapper.
     */
    @JSField(target = "card.message", targetType = TargetType.MODULE, uiThread=true)
    private JSCallback onmessage;

    /**
     * Get a stored value of the quick app.
     * @param options parameters object
     * @param callback action after parameters are processed.
     */
    @JSMethod(target = "card.message", targetType = TargetType.MODULE, uiThread = false)
    public void getStorageValueFromQuickApp(Object options, final JSCallback callback) {
        // The package name and the content resolver come from the FastSDKInstance and its context,
        // so any other instance type, or a missing context, fails with code 200.
        if (mQASDKInstance instanceof FastSDKInstance && (mQASDKInstance.getContext() != null)) {
            if (!(options instanceof JSONObject)) {
                this.handleInvalidParam(callback);
                return;
            }
            JSONObject objS = (JSONObject) options;
            String key = null;
            // If reading the key throws, the exception is only logged and key stays null, so the
            // request ends in the invalid-param branch with code 202.
            try {
                key = objS.getString("key");
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "getValueFromRpkStorage: get key Exception");
            }
            String quickAppPackageName =
                    ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();

            // An empty key or package name is rejected with code 202 before the provider is
            // contacted.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(quickAppPackageName)) {
                FastLogUtils.wF(TAG, "key or quickAppPackageName is empty");
                handleInvalidParam(callback);
                return;
            } else {
                // getValue calls this at once if the first provider query works. Otherwise it
                // opens the jump activity and queries again after 200 ms on the main thread.
                // onFail receives the provider's code, or 2003 when no cursor could be obtained.
                StorageProviderHelper.ValueCallback2 valueCallback = new StorageProviderHelper.ValueCallback2() {
                    @Override
                    public void onSuccess(String value) {
                        if (callback != null) {
                            callback.invoke(Result.builder().success(value));
                        }
                    }
                    @Override
                    public void onFail(int code, String msg) {
                        if (callback != null) {
                            callback.invoke(Result.builder().fail(msg, code));
                        }
                    }
                };
                StorageProviderHelper.getValue(
                        mQASDKInstance.getContext(),
                        quickAppPackageName,
                        key,
                        valueCallback);
            }
        } else {
            FastLogUtils.eF(TAG, "mQASDKInstance is null!");
            if (callback != null) {
                callback.invoke(Result.builder().fail("sdk instance is null!", 200));
            }
        }
    }

    /**
     * Reports malformed script arguments with code 202 and message "Invalid Param".
     */
    private void handleInvalidParam(JSCallback callback) {
        FastLogUtils.eF(TAG, "handleInvalidParam| Invalid Param");
        if (null != callback) {
            callback.invoke(Result.builder().fail("Invalid Param", 202));
        }
    }

    /**
     * Unregisters the card message listener when the activity is destroyed.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Clearing the registration keeps the host from delivering messages to a callback whose
        // activity is gone.
        if (mQASDKInstance instanceof FastSDKInstanceWrapper) {
            FastSDKInstanceWrapper wrapper = (FastSDKInstanceWrapper) mQASDKInstance;
            wrapper.registerFastCardMessageToCard(null);
        }
    }
    
  /**
    * 
    * send a message through the FastSDKInstanceWrapper
    * @param  jsonObject message data
    * @param  object callback object
    */
    @JSMethod(target = "card.message", targetType = TargetType.MODULE, uiThread = false)
    public void sendMessage(String jsonObject, JSCallback object) {
        StringBuilder sb = new StringBuilder();
        sb.append("Render| onMessage(),").append(jsonObject);
        // Code 200 is used both when there is no instance and when the instance has the wrong
        // type.
        Integer errorCode = 200;
        if (mQASDKInstance == null) {
            if (object != null) {
                object.invoke(Result.builder().fail("sdk instance is null!", errorCode));
            }
            return;
        }

        // Success is reported as soon as sendMessageToHost returns; no reply from the host is
        // awaited.
        if (mQASDKInstance instanceof FastSDKInstanceWrapper) {
            FastSDKInstanceWrapper fastSDKInstance = (FastSDKInstanceWrapper) mQASDKInstance;
            fastSDKInstance.sendMessageToHost(jsonObject);
            if (object != null) {
                object.invoke(Result.builder().success());
            }
        } else {
            if (object != null) {
                object.invoke(Result.builder()
                        .fail("sdk instance is not FastSDKInstanceWrapper  type!", errorCode));
            }
        }
    }

    /**
     * Registers the callback that receives card messages.
     * @param callback callback function.
     */
    public void setOnmessage(final JSCallback callback) {
        // With no instance, or one that is not a wrapper, the callback is neither stored nor
        // registered.
        if (mQASDKInstance == null) {
              return;
        }
        if(mQASDKInstance instanceof FastSDKInstanceWrapper) {
            onmessage = callback;
            FastSDKInstanceWrapper fastSDKInstance = (FastSDKInstanceWrapper)mQASDKInstance;
            // A null callback unregisters the host listener, so passing null turns message
            // delivery off.
            if(callback == null) {
                fastSDKInstance.registerFastCardMessageToCard(null);
            } else {
                fastSDKInstance.registerFastCardMessageToCard(new IFastCardMessage() {
                    @Override
                    public void ondCardMessage(String data) {
                        if(callback != null) {
                            // invokeAndKeepAlive keeps the script callback usable, so it fires
                            // once for every host message, not only the first.
                            callback.invokeAndKeepAlive(Result.builder().callback(data));
                          }
                    }
                });
            }
        }
    }
    
  /**
    * 
    * store a value for the given key in the quick app storage
    * @param  options object holding key and value
    * @param  callback callback function
    */
    @JSMethod(target = "card.message", targetType = TargetType.MODULE, uiThread = false)
    public void setStorageValueToQuickApp(Object options, JSCallback callback) {
        // Same precondition as the read path: a FastSDKInstance with a context, otherwise failure
        // code 200.
        if (mQASDKInstance instanceof FastSDKInstance && mQASDKInstance.getContext() != null) {
            if (!(options instanceof JSONObject)) {
                handleInvalidParam(callback);
                return;
            }
            JSONObject objS = (JSONObject) options;
            String key = null;
            String value = null;

            // If getString throws, key and value both stay null, and the empty-key check below
            // rejects the call.
            try {
                key = objS.getString(PARAMS_KEY);
                value = objS.getString(PARAMS_VALUE);
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "setStorageValueToQuickApp: get key or value Exception");
            }
            String quickAppPackageName =
                    ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
            // Only key and package name are checked; a null value is passed to setValue unchanged.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(quickAppPackageName)) {
                FastLogUtils.wF(TAG, "key, value or quickAppPackageName is empty");
                handleInvalidParam(callback);
                return;
            } else {
                // Runs synchronously on the calling thread and returns the integer from the
                // provider's update call.
                int resultCode = StorageProviderHelper.setValue(
                        mQASDKInstance.getContext(),
                        quickAppPackageName,
                        key,
                        value);
                FastLogUtils.iF(TAG, "setStorageValueToQuickApp resultCode=" + resultCode);
                if (null != callback) {
                    String errorMsg = "auth fail or white list is null";
                    // For example, resultCode 2005 gives fail("auth fail or white list is null",
                    // 2005), while 0 or 1 gives success(0) or success(1).
                    if (resultCode == AUTH_FAIL || resultCode == WHITE_LIST_EMPTY) {
                        callback.invoke(Result.builder().fail(errorMsg, resultCode));
                    } else {
                        callback.invoke(Result.builder().success(resultCode));
                    }
                }
            }
        } else {
            FastLogUtils.eF(TAG, "mQASDKInstance is null!");
            if (callback != null) {
                callback.invoke(Result.builder().fail("sdk instance is null!", 200));
            }
        }
    }
}
