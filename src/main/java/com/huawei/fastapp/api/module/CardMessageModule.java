/*
 * JS module that links a card page with its host through the FastSDKInstance. Scripts send text to
 * the host with sendMessage and receive host messages through the onmessage callback. Both paths
 * act only when the module's instance is a FastSDKInstance. Setting onmessage registers a listener
 * on that instance. Setting it to null, or destroying the activity, registers null instead, so the
 * host stops delivering messages.
 */
package com.huawei.fastapp.api.module;

import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastsdk.IFastCardMessage;
import com.huawei.fastsdk.instance.FastSDKInstance;
import com.taobao.weex.annotation.JSField;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class CardMessageModule extends WXModule {
    private static final String TAG = "CardMessageModule";
    @JSField(uiThread = true)
    private JSCallback onmessage;

    public void setOnmessage(final JSCallback jsCallback) {
        if (mWXSDKInstance == null) {
            return;
        }
        // For instances that are not cards the call does nothing, and the field is not updated.
        if (mWXSDKInstance instanceof FastSDKInstance) { /* if is card instance */
            this.onmessage = jsCallback;
            FastSDKInstance fastSDKInstance = (FastSDKInstance) mWXSDKInstance;
            if (jsCallback == null) {
                fastSDKInstance.registerFastCardMessageToCard(null);
            } else {
                fastSDKInstance.registerFastCardMessageToCard(new IFastCardMessage() {
                    @Override
                    public void ondCardMessage(String s) {
                        JSCallback jsCallback1 = jsCallback;
                        if (jsCallback1 != null){
                            // invokeAndKeepAlive lets the same callback receive every later host
                            // message, each wrapped by Result.builder().callback(s).
                            jsCallback1.invokeAndKeepAlive(Result.builder().callback(s));
                        }
                    }
                });
            }

        }
    }

    /* js method called from js */
    @JSMethod(uiThread = false)
    public void sendMessage(String msg, JSCallback jsCallback) {
        // Fails with code 200 when there is no instance or it is not a card instance. Otherwise it
        // forwards msg to the host and reports success. A null jsCallback means no result is
        // returned.
        FastAppLog.debug(TAG, "Render| onMessage()," + msg);
        if (mWXSDKInstance == null) {
            FastAppLog.error(TAG, "mWXSDKInstance is null!");
            if (jsCallback !=null){
                jsCallback.invoke(Result.builder().fail("sdk instance is null!", 200));
            }
            return;
        }
        if (mWXSDKInstance instanceof FastSDKInstance) { /* if is card instance */
            FastAppLog.debug(TAG, "Render| onMessage()");
            FastSDKInstance fastSDKInstance = (FastSDKInstance) mWXSDKInstance;
            fastSDKInstance.sendCardMessageToHost(msg);
            if (jsCallback !=null){
                jsCallback.invoke(Result.builder().success());
            }
        }else{
            if (jsCallback !=null){
                jsCallback.invoke(Result.builder().fail("sdk instance is not FastSDKInstanceWrapper  type!", 200));
            }
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Drops the host listener so host messages no longer reach the JS callback after the
        // activity is gone.
        if (mWXSDKInstance instanceof FastSDKInstance) {
            FastSDKInstance fastSDKInstance = (FastSDKInstance) mWXSDKInstance;
            fastSDKInstance.registerFastCardMessageToCard(null);
        }
    }
}
