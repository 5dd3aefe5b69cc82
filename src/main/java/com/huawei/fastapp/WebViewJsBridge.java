/*
 * Bridges a WebView's JavaScript to page navigation. invoke receives a JSON array from script and
 * rejects it unless the FileStore has an entry for options.url. Otherwise it passes the inner data
 * object to dispatchMessage, which runs the named action on the main looper. Navigation actions
 * call the PageManager and report its boolean back through sendResult and invokeJsCallBack under
 * the caller's callbackId. postMessage goes to the ResponseListener2 and gets no reply, and parse
 * failures end the call without any reply.
 */
package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.QASDKInstance;

public class WebViewJsBridge {
    public static final String TAG = "WebViewBridge";

    public FileStore webView;
    public ResponseListener2 router;
    public PageManager pageController;

    public Looper mainLooper = Looper.getMainLooper();
    public Handler handler = new Handler(mainLooper);

    public WebViewJsBridge(QASDKInstance instance, FileStore webView, ResponseListener2 router) {
        this.webView = webView;
        this.router = router;
        // Resolved once at construction; every navigation action goes through this PageManager.
        this.pageController = ActivityUtils.castTo(instance, HostComponent.class, false).getLifecycleListener();
    }

    @JavascriptInterface
    public void invoke(final String json) {
        final StringBuilder sb = new StringBuilder();
        sb.append("handleMessage: ").append(json);

        JSONArray res;
        try {
            // Expected shape is a two-element array whose second element is
            // {"options":{"url":...},"data":{"name":...,"args":{...},"callbackId":n}}. Malformed
            // JSON, or an array of any other length, is dropped with no reply.
            res = JSON.parseArray(json);
        } catch (JSONException e) {
            return;
        }

        if (res == null || res.size() != 2) {
            return;
        }
        try {
            final JSONObject message = res.getJSONObject(1);
            final JSONObject options = message.getJSONObject("options");
            final String url = options.getString("url");
            // A rejected url is answered only if a data object exists, since the failure reply
            // needs its callbackId.
            if (!webView.hasEntry(url)) {
                StringBuilder errMsg = new StringBuilder();
                errMsg.append("Not trust url:").append(url);
                final JSONObject data = message.getJSONObject("data");
                if (data != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject res = new JSONObject();
                            res.put("callbackId", message.getJSONObject("data").getInteger("callbackId"));
                            res.put("isSuccess", false);
                            res.put("data", "The url is not be trusted, please check the trusted urls.");
                            invokeJsCallBack(res);
                        }
                    });
                }
                return;
            }


            // Only the data object is dispatched; options serve just for the url check.
            final JSONObject msg = message.getJSONObject("data");
            dispatchMessage(msg);
        } catch (JSONException e) {

        }
    }

    public final void dispatchMessage(final JSONObject msg) {
        if (msg == null) {
            return;
        }
        final String name = msg.getString("name");
        final JSONObject args = msg.getJSONObject("args");
        // callbackId is read here, before posting, and the runnable captures it together with name
        // and args.
        final int callbackId = msg.getInteger("callbackId");
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Names outside these six cases match nothing, so the message is ignored and the
                // script gets no reply.
                switch (name) {
                    case "navigateTo":
                        navigateToPage(args, callbackId);
                        break;
                    case "navigateBack":
                        navigateBackPage(args, callbackId);
                        break;
                    case "reLaunch":
                        reLaunchPage(args, callbackId);
                        break;
                    case "redirectTo":
                        redirectPage(args, callbackId);
                        break;
                    case "switchTab":
                        switchTabPage(args, callbackId);
                        break;
                    case "postMessage":
                        postMessagePage(args);
                        break;
                }
            }
        });
    }

    public final void sendResult(boolean isSuccess, int callbackId) {
        JSONObject res = new JSONObject();
        res.put("callbackId", callbackId);
        // The reply carries only callbackId and isSuccess, e.g. {"callbackId":4,"isSuccess":true};
        // only the untrusted-url path adds a data message.
        if (isSuccess) {
            res.put("isSuccess", true);
        } else {
            res.put("isSuccess", false);
        }
        invokeJsCallBack(res);
    }

    public final void invokeJsCallBack(JSONObject result) {
        final String jsCallback = result.toString();
        StringBuilder sb = new StringBuilder();
        sb.append("invokeJsCallBack: ").append(jsCallback);
        // The result JSON is wrapped as a javascript:callBackInvoke(...) call string and handed to
        // the FileStore's removeEntry.
        this.webView.removeEntry("javascript:callBackInvoke(" + jsCallback + ")");
    }

    public final void navigateBackPage(JSONObject data, int callbackId) {
        // Goes back one page when args has no delta.
        int delta = 1;
        if (data.containsKey("delta")) {
            delta = data.getInteger("delta");
        }
        boolean res = pageController.navigateBack(delta);
        sendResult(res, callbackId);
    }

    public final void navigateToPage(JSONObject data, int callbackId) {
        String url = data.getString("url");
        boolean res = pageController.navigateToPage(url);
        sendResult(res, callbackId);
    }

    public final void postMessagePage(JSONObject data) {
        // args go to the router unchanged; no callbackId is involved, so no result is sent.
        router.onJsonResult(data);
    }

    public final void reLaunchPage(JSONObject data, int callbackId) {
        String url = data.getString("url");
        boolean res = pageController.reLaunch(url);
        sendResult(res, callbackId);
    }

    public final void redirectPage(JSONObject data, int callbackId) {
        String url = data.getString("url");
        boolean res = pageController.redirectTo(url);
        sendResult(res, callbackId);
    }

    public final void switchTabPage(JSONObject data, int callbackId) {
        String url = data.getString("url");
        boolean res = pageController.switchTab(url);
        sendResult(res, callbackId);
    }
}
