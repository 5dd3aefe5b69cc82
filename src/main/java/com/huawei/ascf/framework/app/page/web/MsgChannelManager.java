/*
 * Sets up a two-port web message channel with a WebView and routes traffic over it. initMsgChannel
 * keeps port 0 as the host side, installs a callback on it, and hands port 1 to the page in an
 * __init_port__ message. After that, sendMessage posts serialized MessageData on the host port and
 * incoming page messages reach the IMsgListener. Data starting with the sync prefix goes to
 * onSyncCall, and everything else is read as a JSON event for onEventMessage. releaseResource
 * drops both ports, and isReady reports whether a channel is held.
 */
package com.huawei.ascf.framework.app.page.web;

import android.net.Uri;
import android.util.Pair;
import android.webkit.WebMessage;
import android.webkit.WebMessagePort;
import android.webkit.WebView;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.StringUtils;

import org.json.JSONObject;

/**
 * MsgChannelManager
 */
public class MsgChannelManager {
    private static final String TAG = "MsgChannelManager";

    private static final String SYNCFUNC_ID = "syncFunc id:";

    private static final String INIT_PORT_MSG = "__init_port__";

    private WebMessagePort hostPort;

    private WebMessagePort pagePort;

    private IMsgListener msgListener;

    /**
     * 构造方法
     *
     * @param listener 监听器
     */
    public MsgChannelManager(IMsgListener listener) {
        this.msgListener = listener;
    }

    /**
     * Must only be called after isSyncFuncMessage, since it cuts the prefix off unchecked. It
     * splits the rest at its first colon: "syncFunc id:getInfo:{"a":1}" gives name getInfo and
     * args {"a":1}, so args may contain colons. Text with no colon after the prefix gives null,
     * and the message is dropped.
     */
    private Pair<String, String> parseSyncMessage(String message) {
        String subMsg = message.substring(SYNCFUNC_ID.length());
        int nameEndIndex = subMsg.indexOf(":");
        if (nameEndIndex < 0) {
            return null;
        }
        String funcName = subMsg.substring(0, nameEndIndex);
        String args = subMsg.substring(nameEndIndex + 1);
        return Pair.create(funcName, args);
    }

    /**
     * initMsgChannel
     *
     * @param webView  webview
     */
    public synchronized void initMsgChannel(WebView webView) {
        if (webView == null) {
            AscfTrace.e(TAG, "initMsgChannel error, webview is null");
            return;
        }

        // Fewer than two ports leaves any existing channel untouched.
        WebMessagePort[] channels = webView.createWebMessageChannel();
        if (channels.length < 2) {
            AscfTrace.e(TAG, "createWebMessageChannel error, channels.length invalid");
            return;
        }
        // Re-initialising closes the previous host port before both ports are replaced, so only
        // one channel stays open on the host side.
        if (hostPort != null) {
            hostPort.close();
        }
        hostPort = channels[0];
        pagePort = channels[1];
        hostPort.setWebMessageCallback(new WebMessagePort.WebMessageCallback() {
            @Override
            public void onMessage(WebMessagePort port, WebMessage message) {
                super.onMessage(port, message);
                // With no listener, incoming messages are dropped.
                if (msgListener == null) {
                    return;
                }
                try {
                    String data = message.getData();
                    if (isSyncFuncMessage(data)) {
                        Pair<String, String> nameArgsPair = parseSyncMessage(data);
                        if (nameArgsPair != null) {
                            msgListener.onSyncCall(nameArgsPair.first, nameArgsPair.second);
                        }
                        return;
                    }

                    // If the data does not parse to a JSON object, the cast throws and the catch
                    // below logs it; a missing event or webviewId becomes an empty string.
                    JSONObject msgObj = (JSONObject) JsonUtil.parseAnyJsonSafe(data, data);
                    String params = msgObj.optString("params");
                    msgListener.onEventMessage(msgObj.optString("event", ""), JsonUtil.toJsonStr(params),
                            msgObj.optString("webviewId", ""));
                } catch (Exception e) {
                    AscfTrace.e(TAG, "onMessage error: " + e.getMessage());
                }
            }
        });
        // The page receives its port only through this message, so the page side must listen for
        // __init_port__ before it can use the channel.
        webView.postWebMessage(new WebMessage(INIT_PORT_MSG, new WebMessagePort[] {pagePort}), Uri.EMPTY);
    }

    /**
     *  释放资源
     */
    public void releaseResource() {
        // Closes the host port and clears references; afterwards isReady is false and sendMessage does nothing.
        AscfTrace.i(TAG, "releaseResource");

        if (hostPort != null) {
            hostPort.close();
            hostPort = null;
        }
        if (pagePort != null) {
            pagePort = null;
        }
    }

    /**
     * Null or empty data is never treated as a sync call.
     */
    private boolean isSyncFuncMessage(String data) {
        return !StringUtils.isEmptyString(data) && data.startsWith(SYNCFUNC_ID);
    }

    /**
     * 接口是否可以使用
     *
     * @return true 可以使用
     */
    public boolean isReady() {
        // Both ports are set together in initMsgChannel and cleared together by releaseResource.
        return hostPort != null && pagePort != null;
    }

    /**
     * 消息重定向
     *
     * @param data  消息
     */
    public void sendMessage(MessageData data) {
        // Messages sent before initMsgChannel has succeeded are dropped without notice.
        if (hostPort != null) {
            hostPort.postMessage(new WebMessage(JsonUtil.toJsonStr(data)));
        }
    }

    /**
     * Implemented by the owner to receive decoded page messages: events with their params and
     * webview id, or sync calls split into a function name and an argument string.
     */
    public interface IMsgListener {
        void onEventMessage(String event, String message, String webviewId);

        void onSyncCall(String funcName, String funcArgs);
    }
}
