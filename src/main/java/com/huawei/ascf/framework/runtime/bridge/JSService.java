/*
 * Receives calls from the JS service layer through its JavascriptInterface methods and routes them
 * to the IBridge given by setBridge. Module calls become Event objects for dispatchEvent, except
 * the invokeMethod module, which goes to invokeView and calls a page web view directly. Messages
 * for a view are either published on the main thread through the handler or, in the sync variant,
 * sent through invokeView, which blocks the calling thread on a latch until the view answers, the
 * view is destroyed or 500 ms pass. Until setBridge is called, the module entry points return
 * null.
 */
package com.huawei.ascf.framework.runtime.bridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.page.view.PageWebView;
import com.huawei.ascf.framework.app.page.view.PageWebViewFactory;
import com.huawei.ascf.framework.app.page.web.ArrayBufferTransferHelper;
import com.huawei.ascf.framework.capability.trace.LaunchTraceUtil;
import com.huawei.ascf.framework.capability.trace.PerformanceLog;
import com.huawei.ascf.framework.runtime.bridge.event.Event;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSService {
    private static final String TAG = "JSService";
    private static final String TAG_METHOD = "method";

    /**
     * Bound to the main looper, so publishToBridge runs on the main thread whatever thread the JS
     * call arrived on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private IBridge bridge;

    /**
     * Invoke native module method from javascript
     *
     * @param module the target module
     * @param method the target method
     * @param args args for the method
     * @param snapshot not used currently
     * @return return the target
     */
    @JavascriptInterface
    public Object callNativeModule(String module, String method, String args, String snapshot) {
        AscfTrace.d(TAG, String.format("callNativeModule, module=%s, method=%s, args=%s, options=%s",
                module, method, args, snapshot));
        // With no bridge attached nothing can handle the call, so JS gets null.
        if (bridge == null) {
            return null;
        }

        // convert event
        if ("invokeMethod".equals(module)) {
            // For invokeMethod, args must parse to a JSON array of [data, {viewId}], and the
            // module name itself is the event passed to callView; this path does not wait, so it
            // returns null.
            return invokeView(module, JsonUtil.parseJsonArraySafe(args, null), false);
        }

        Event event = new Event(method, module, args, null);
        // Every other module is wrapped in an Event with method, module and args and dispatched
        // without waiting.
        return bridge.dispatchEvent(event, false);
    }

    @JavascriptInterface
    public Object callNativeModuleSync(String module, String method, String args,
            String options) {
        AscfTrace.d(TAG, String.format("callNativeModule, module=%s, method=%s, args=%s, options=%s",
                module, method, args, options));
        if (bridge == null) {
            return null;
        }

        // convert event
        if ("invokeMethod".equals(module)) {
            // Same routing as callNativeModule, but the caller blocks for up to 500 ms and
            // receives the view's unescaped answer.
            return invokeView(module, JsonUtil.parseJsonArraySafe(args, null), true);
        }
        // notifyCompAttached is acknowledged and dropped, returning null without reaching the
        // bridge.
        if ("notifyCompAttached".equals(module)) {
            // skip fake comp
            AscfTrace.i(TAG, "receive notifyCompAttached but ignore");
            return null;
        }
        Event event = new Event(method, module, args, null);
        return bridge.dispatchEvent(event, true);
    }

    /**
     * Async transfer message to event view
     *
     * @param msgJson msg json string
     */
    @JavascriptInterface
    public void postMessageToView(String msgJson) {
        AscfTrace.d(TAG, "postMessageToView msg=" + msgJson);
        // calls into native to send event.
        JSONObject msgObj = JsonUtil.parseJsonSafe(msgJson, null);
        String evtName = (String) JsonUtil.get(msgObj, "evtName");
        String params = (String) JsonUtil.get(msgObj, "params");
        int viewId = (int) JsonUtil.get(msgObj, "viewId");
        // While the app is launching, each setData message is recorded as a launch-trace event.
        if (LaunchTraceUtil.isLaunching()) {
            if (evtName.equals("setData")) {
                LaunchTraceUtil.recordEvent("SetDataViewReady");
            }
        }
        PerformanceLog.startViewTrace(evtName, false);
        AppInstance appInstance = AppInstanceManager.getCurrentInstance();

        // componentLoadFinished is handed to the current app's page manager together with the view
        // id and a callback whose result is discarded; with no current instance it falls through
        // to the publish path.
        if ("componentLoadFinished".equals(evtName) && appInstance != null) {
            appInstance.getPageManager().dispatchToPage(
                    evtName,
                    params,
                    viewId,
                    data -> onCallbackResult(data)
            );
        } else {
            // When ArrayBufferTransferHelper accepts the params, its intercept is dispatched
            // first, and the event is still published afterwards.
            if (ArrayBufferTransferHelper.beginIntercept(params)) {
                ArrayBufferTransferHelper.dispatchIntercept(params);
            }
            publishAsync(evtName, params, String.valueOf(viewId));
        }
    }


    @JavascriptInterface
    public String postMessageToViewSync(String msgJson) {
        AscfTrace.d(TAG, "postMessageToViewSync msg=" + msgJson);
        // calls into native to send event.
        JSONObject msgObj = JsonUtil.parseJsonSafe(msgJson, null);
        String type = (String) JsonUtil.get(msgObj, "type");
        String evtName = (String) JsonUtil.get(msgObj, "evtName");
        String params = (String) JsonUtil.get(msgObj, "params");
        int viewId = (int) JsonUtil.get(msgObj, "viewId");

        // Builds the [data, viewInfo] shape that invokeView expects; for example, params {"a":1}
        // and viewId 3 give [{"a":1},{"viewId":3}], and unparsable params become an empty object.
        JSONArray array = new JSONArray();
        array.put(JsonUtil.parseJsonSafe(params, new JSONObject()));
        JSONObject viewInfo = new JSONObject();
        try {
            viewInfo.put("viewId", viewId);
        } catch (JSONException e) {
            AscfTrace.w(TAG, "put viewId fail");
        }
        array.put(viewInfo);
        // evtName becomes the event name and the sync flag is set, so the caller gets the view's
        // answer or null.
        return invokeView(evtName, array, true);
    }

    private static void onCallbackResult(String data) {
        // no use
    }

    private void publishAsync(String event, String args, String viewId) {
        AscfTrace.d(TAG, String.format("publishHandler is called! event=%s, params=%s, viewIds=%s",
                event, args, viewId));
        // Posting moves callView onto the main thread, and the bridge is read when the task runs
        // rather than when it is queued.
        handler.post(() -> publishToBridge(event, args, viewId));
    }

    public void setBridge(IBridge bridge) {
        this.bridge = bridge;
    }

    private String invokeView(String event, JSONArray params, boolean saveSync) {
        // Index 0 carries the call data and index 1 the view info, so fewer than two entries
        // cannot be routed.
        if (JsonUtil.size(params) < 2) {
            AscfTrace.w(TAG, "invokeView -> param.length < 2");
            return null;
        }
        JSONObject data = params.optJSONObject(0);
        // A missing viewId falls back to 0.
        int viewId = JsonUtil.get(params.optJSONObject(1), "viewId", 0);

        PageWebView webView = PageWebViewFactory.getViewById(viewId);
        if (webView == null) {
            return null;
        }

        // The trace is keyed by the method field of data and is ended in recordResult with this
        // traceId.
        long traceId = PerformanceLog.startViewTrace(data.optString(TAG_METHOD), saveSync);

        // A single count is released by whichever comes first, the view's result or the web view's
        // destroy.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AtomicReference<String> atomicReference = new AtomicReference<>();
        // The listener is set before callView so that a destroy during the wait also releases the
        // latch.
        listenDestroy(saveSync, webView, countDownLatch);

        this.bridge.callView(event, data.toString(), String.valueOf(viewId), result -> {
            recordResult(data, saveSync, traceId, atomicReference, countDownLatch, result);
        });

        if (saveSync) {
            try {
                // The wait is bounded; after a timeout or an interrupt, whatever has been stored
                // so far is returned, which is null if the view has not answered.
                boolean await = countDownLatch.await(500, TimeUnit.MILLISECONDS);
                AscfTrace.i(TAG, "invokeMethod await result = " + await);
            } catch (InterruptedException e) {
                AscfTrace.e(TAG, "invokeMethod await result error ");
            }
            return atomicReference.get();
        }
        return null;
    }

    private void recordResult(JSONObject data, boolean saveSync, long traceId,
            AtomicReference<String> atomicReference, CountDownLatch countDownLatch, String result) {
        // The trace is ended for both modes, but the result is kept only for sync callers; in
        // async mode it is dropped.
        PerformanceLog.endTrace("view", data.optString(TAG_METHOD), saveSync, traceId);
        if (saveSync) {
            // The value is stored before the count is released, so the waiting thread reads it
            // once await returns.
            atomicReference.set(JsonUtil.unescapeJsonString(result));
            countDown(countDownLatch);
        }
    }

    /**
     * page destroy call countDown, unlock
     *
     * @param saveSync save sync
     * @param webView webview
     * @param countDownLatch countDownLatch used for unlock
     */
    private void listenDestroy(boolean saveSync, PageWebView webView,
            CountDownLatch countDownLatch) {
        if (saveSync) {
            webView.setDestroyListener(new PageWebView.IDestroyListener() {
                @Override
                public void onDestroy() {
                    AscfTrace.i(TAG, "web destroy need countdown");
                    countDown(countDownLatch);
                }
            });
        }
    }

    /**
     * Counting down a latch that is already at zero has no effect, so the result and the destroy
     * listener can both call this.
     */
    private void countDown(CountDownLatch countDownLatch) {
        try {
            countDownLatch.countDown();
        } catch (Exception e) {
            AscfTrace.e(TAG, "countDown error:" + e.getMessage());
        }
    }

    private void publishToBridge(String eventName, String params, String viewIds) {
        // This call should be performed on the main thread
        if (bridge != null) {
            // A null callback makes this fire-and-forget; a bridge that is still unset drops the
            // event.
            bridge.callView(eventName, params, viewIds, null);
        }
    }

}
