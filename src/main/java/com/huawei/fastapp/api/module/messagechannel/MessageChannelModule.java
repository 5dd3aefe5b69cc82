/*
 * Opens and drives a MessageChannelClient to another package for script code. The constructor
 * stores the target package, signatures and intercept flag and posts a delayed message. When that
 * message runs, the client is built with a PackageSignatureChecker and this app's own package
 * info. send and close act only while the client status is 2. Events from the client reach the
 * script through channelEventListener and the four callback fields the script sets. destroy
 * cancels a pending creation, then closes an open channel or stops the client's handler thread.
 */
package com.huawei.fastapp.api.module.messagechannel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ChannelMessage2;
import com.huawei.fastapp.MessageChannelClient;
import com.huawei.fastapp.PackageSignatureChecker;
import com.huawei.fastapp.PayBiReporter;
import com.huawei.fastapp.RpkInfo;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSField;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Destroyable;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.util.HashMap;

/**
 * message channel to another package, checked by its package name and signatures
 */
public class MessageChannelModule extends QAModule implements Destroyable {
    /**
     * Message id for the delayed channel creation; destroy removes messages with this id.
     */
    private static final int CHNANNEL_MSG = 12345;

    private static final String TAG = "MessageChannelModule";

    /**
     * The four callback fields are exposed under this target name rather than under the module
     * name.
     */
    private static final String TARGET_FLAG = "__generated__by__hap.io.MessageChannel";

    /**
     * Null until the delayed creation has run and built it. While it is null, send and close
     * answer no callback.
     */
    MessageChannelClient mMessageChannel;

    private String mPackageName;

    private JSONArray mSignatureArray;

    private Boolean mIsNeedTransparentActivity;

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the module. That thread must have a Looper, and channel creation runs on it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.what == CHNANNEL_MSG) {
                // Reads the fields rather than the message, since the constructor sets them before
                // posting.
                createChannel(mPackageName, mSignatureArray, mIsNeedTransparentActivity);
            }
        }
    };

    public MessageChannelModule(String packageName, JSONArray sign, Boolean isNeedTransparentActivity) {
        mPackageName = packageName;
        mSignatureArray = sign;
        mIsNeedTransparentActivity = isNeedTransparentActivity;
        // create the channel after a short delay
        mHandler.sendEmptyMessageDelayed(CHNANNEL_MSG, 200);
    }

    private void createChannel(String packageName, JSONArray sign, Boolean isNeedTransparentActivity) {
        RpkInfo info;
        info = getRpkInfomation();
        // Creation is skipped, leaving mMessageChannel null, if the instance or its context is
        // still missing when the message runs.
        if (mQASDKInstance == null || mQASDKInstance.getContext() == null) {
            return;
        }
        PayBiReporter.reportUsage(mQASDKInstance.getContext(), "messageChannel", "create");
        String[] strArray;
        // A null or empty signature array is passed to the checker as null, not as an empty array.
        if (sign == null || sign.isEmpty()) {
            strArray = null;
        } else {
            int signSize = sign.size();
            // Every element is passed on in its string form.
            strArray = new String[signSize];
            for (int i = 0; i < signSize; i++) {
                strArray[i] = sign.getString(i);
            }
        }

        PackageSignatureChecker checker = new PackageSignatureChecker(mQASDKInstance.getContext(), packageName,
            strArray);
        // The client gets the checker, this app's package info (possibly null), the event
        // listener, the intercept flag and the instance id.
        mMessageChannel =
            new MessageChannelClient(mQASDKInstance.getContext(), checker, info, channelEventListener,
                isNeedTransparentActivity, mQASDKInstance.getInstanceId());
    }

    /**
     * Each failed check answers "1002" through sendFail and returns null, and send then stops.
     * Example: {"message":{"code":1,"data":"hi"}} yields a bundle with code 1 and data "hi", while
     * {"message":{}} fails with "there is no code".
     */
    private Bundle getMessageBundle(Object obj, JSCallback jsCallback) {
        JSONObject options;
        if (obj != null && obj instanceof JSONObject) {
            options = (JSONObject) obj;
        } else {
            sendFail(jsCallback, "message is null");
            return null;
        }

        if (!options.containsKey("message")) {
            sendFail(jsCallback, "message is null");
            return null;
        }
        JSONObject message = (JSONObject) options.getJSONObject("message");
        if (message == null) {
            sendFail(jsCallback, "message is null");
            return null;
        }
        if (!message.containsKey("code")) {
            sendFail(jsCallback, "there is no code");
            return null;
        }

        Integer codeValue = message.getInteger("code");
        if (codeValue == null) {
            sendFail(jsCallback, "there is no code");
            return null;
        }
        int code = codeValue;

        ChannelMessage2 msg = new ChannelMessage2();
        msg.setCode(code);

        // With no data key, no data is set. A null data value becomes an empty string.
        if (message.containsKey("data")) {
            String data = message.getString("data");
            if (data == null) {
                data = "";
            }
            msg.setData(data);
            // The bundle is refused when ChannelMessage2 reports a data size above 524288.
            if (msg.getDataSize() > 524288) {
                sendFail(jsCallback, "data is too large");
                return null;
            }
        }
        return msg.toBundle();
    }

    /**
     * Returns null when there is no reason key; close turns that into an empty string.
     */
    private String getReason(Object object) {
        String reason = null;
        if (object != null && object instanceof JSONObject) {
            JSONObject JsonObject = (JSONObject) object;
            if (JsonObject.containsKey("reason")) {
                reason = JsonObject.getString("reason");
            }
        }
        return reason;
    }

    /**
     * Returns null when the instance is missing, is not a FastSDKInstance, or has an empty package
     * name. The version name may still be null.
     */
    private RpkInfo getRpkInfomation() {
        RpkInfo info = null;
        if (mQASDKInstance == null || !(mQASDKInstance instanceof FastSDKInstance)) {
            return info;
        }

        String pkgName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
        String pkgVersion = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getVersionName();

        // no package name, no rpk info
        if (TextUtils.isEmpty(pkgName)) {
            return info;
        }

        info = new RpkInfo(pkgName, pkgVersion);
        return info;
    }

    private void sendFail(JSCallback jsCallback, String errorInfo) {
        if (jsCallback == null) {
            return;
        }
        // Failures here use the string code "1002", the same code send and close use when the
        // channel is not open.
        jsCallback.invoke(Result.builder().fail(errorInfo, "1002"));
    }

    @JSField(target = TARGET_FLAG, targetType = TargetType.MODULE, uiThread = false)
    private JSCallback onclose;

    @JSField(target = TARGET_FLAG, targetType = TargetType.MODULE, uiThread = false)
    private JSCallback onerror;

    @JSField(target = TARGET_FLAG, targetType = TargetType.MODULE, uiThread = false)
    private JSCallback onmessage;

    @JSField(target = TARGET_FLAG, targetType = TargetType.MODULE, uiThread = false)
    private JSCallback onopen;

    /**
     * Reports usage first. With no client, nothing is answered. With a channel that is not open,
     * failure is answered. Otherwise the channel is closed with the reason, and no success is
     * invoked on jsCallback here.
     */
    @JSMethod(uiThread = false)
    public void close(Object obj, JSCallback jsCallback) {
        if (mQASDKInstance != null) {
            PayBiReporter.reportUsage(mQASDKInstance.getContext(), "MessageChannelModule", "close");
        }
        if (mMessageChannel != null) {
            // 2: channel is open
            if (mMessageChannel.getStatus() != 2) {
                if (jsCallback != null) {
                    jsCallback.invoke(Result.builder().fail("channel has not been open", "1002"));
                }
                return;
            }
            String reason = getReason(obj);
            if (reason == null) {
                reason = "";
            }
            FastLogUtils.iF(TAG, "closeMessageChannel close");
            mMessageChannel.closeChannel(reason);
        }
    }

    @Override
    public void destroy() {
        // Drops a creation that has not yet run, so no client is built after the module is
        // destroyed.
        mHandler.removeMessages(CHNANNEL_MSG);
        if (mMessageChannel != null) {
            // An open channel is closed with the reason "rpk exit". Otherwise only the client's
            // handler thread is stopped.
            if (mMessageChannel.getStatus() == 2) {
                FastLogUtils.iF(TAG, "closeMessageChannel rpk exit");
                mMessageChannel.closeChannel("rpk exit");
            } else {
                FastLogUtils.iF(TAG, "closeMessageChannel destroy mHandlerThread.quit");
                mMessageChannel.quitHandlerThread();
            }
        }
    }

    public JSCallback getOnclose() {
        return onclose;
    }

    public void setOnclose(JSCallback onclose) {
        this.onclose = onclose;
    }

    public JSCallback getOnerror() {
        return onerror;
    }

    public void setOnerror(JSCallback onerror) {
        this.onerror = onerror;
    }

    public JSCallback getOnmessage() {
        return onmessage;
    }

    public void setOnmessage(JSCallback onmessage) {
        this.onmessage = onmessage;
    }

    public JSCallback getOnopen() {
        return onopen;
    }

    public void setOnopen(JSCallback onopen) {
        this.onopen = onopen;
    }

    /**
     * Answers success right after the client accepts the bundle. Usage is reported only when there
     * is no client or the message was sent, because the early returns skip it.
     */
    @JSMethod(uiThread = false)
    public void send(JSONObject obj, JSCallback jsCallback) {
        if (mMessageChannel != null) {
            if (mMessageChannel.getStatus() != 2) {
                if (jsCallback != null) {
                    jsCallback.invoke(Result.builder().fail("channel has not been open", "1002"));
                }
                return;
            }

            Bundle msg = getMessageBundle(obj, jsCallback);
            if (msg == null) {
                return;
            }
            mMessageChannel.sendMessage(msg);
            if (jsCallback != null) {
                jsCallback.invoke(Result.builder().success());
            }
        }
        if (mQASDKInstance != null) {
            PayBiReporter.reportUsage(mQASDKInstance.getContext(), "MessageChannelModule", "send");
        }
    }

    /*
     * mMessageChannel 事件回调列表
     */
    private ChannelListener channelEventListener = new ChannelListener() {
        // Each event calls the base listener first, then invokes the script callback only if one
        // has been set.
        @Override
        public void onClose(HashMap<String, Object> callbackContext) {
            super.onClose(callbackContext);
            // exit
            if (onclose != null) {
                onclose.invoke(Result.builder().callback(callbackContext));
            }
        }

        @Override
        public void onError(HashMap<String, Object> callbackContext) {
            super.onError(callbackContext);
            // error
            if (onerror != null) {
                // Error and message events use invokeAndKeepAlive, while close and open use
                // invoke.
                onerror.invokeAndKeepAlive(Result.builder().callback(callbackContext));
            }
        }

        @Override
        public void onOpen() {
            super.onOpen();
            // connection is on
            if (onopen != null) {
                onopen.invoke(Result.builder().callback());
            }
        }

        @Override
        public void onMessage(HashMap<String, HashMap<String, Object>> result) {
            super.onMessage(result);
            // message
            if (onmessage != null) {
                // A null message result is not forwarded to the script.
                if (result != null) {
                    onmessage.invokeAndKeepAlive(Result.builder().callback(result));
                }
            }
        }
    };
}
