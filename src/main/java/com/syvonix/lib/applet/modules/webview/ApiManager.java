/*
 * Routes API calls from a JavaScript bridge to registered handlers and sends their results back.
 * invokeApi looks up a handler by the event's name, stores the event with its handler and a new
 * callback in a concurrent map of pending calls, and invokes the handler. When the handler reports
 * success, failure or cancel, the callback removes that entry and passes a JSON string tagged with
 * an errMsg of "name:ok" or "name:fail" to the bridge under the event's callback id.
 * onActivityResult forwards activity results to the handler of each call still pending.
 */
package com.syvonix.lib.applet.modules.webview;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvonix.lib.applet.api.AppletApi;
import com.syvonix.lib.applet.client.FinAppClient;
import com.syvonix.lib.applet.interfaces.IApi;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.jsbridge.IJSBridge;
import com.syvonix.lib.applet.model.Event;
import com.syvonix.lib.applet.modules.log.FLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiManager {

    /**
     * Inner class, so it reaches the manager's pending map and host activity; every outcome method
     * removes its own event from that map before replying.
     */
    public class ApiCallback implements ICallback {

        private final Event event;
        private final IJSBridge bridge;

        public ApiCallback(Event event, IJSBridge bridge) {
            this.event = event;
            this.bridge = bridge;
        }

        public Event getEvent() {
            return event;
        }

        public void onCancel() {
            onCancel(null);
        }

        public void onFail() {
            onFail(null);
        }

        /**
         * A null result still produces a reply, holding only errMsg.
         */
        public void onSuccess(@Nullable JSONObject result) {
            apis.remove(event);
            if (bridge != null) {
                callback(bridge, event.getCallbackId(), assembleResult(result, event.getName(), "ok"));
            }
        }

        /**
         * When no installed activity can handle the intent, the call fails at once instead of
         * launching, which also removes it from the pending map.
         */
        public void startActivity(Intent intent) {
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            } else {
                onFail();
            }
        }

        /**
         * Uses the same resolve check as startActivity; on success the result comes back later
         * through the manager's onActivityResult.
         */
        public void startActivityForResult(Intent intent, int requestCode) {
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                onFail();
            }
        }

        /**
         * Any errMsg the handler put in result is overwritten. For example, name "getLocation",
         * status "ok" and a null result give {"errMsg":"getLocation:ok"}. If put throws, the error
         * is logged and the string is returned without errMsg.
         */
        private String assembleResult(@Nullable JSONObject result, String event, String status) {
            if (result == null) {
                result = new JSONObject();
            }
            try {
                result.put("errMsg", String.format("%s:%s", event, status));
            } catch (JSONException e) {
                FLog.e("Api", "assemble result exception!");
            }
            return result.toString();
        }

        /**
         * A cancel is reported exactly like a failure, with status "fail".
         */
        public void onCancel(@Nullable JSONObject result) {
            onFail(result);
        }

        public void onFail(@Nullable JSONObject result) {
            apis.remove(event);
            if (bridge != null) {
                callback(bridge, event.getCallbackId(),
                        assembleResult(result, event.getName(), "fail"));
            }
        }

        // Implemented by subclasses; the base class has no delivery of its own.
        public void callback(IJSBridge bridge, String callbackId, String result) {
            throw null;
        }

    }

    /**
     * The callback handed out by createCallback; it logs each reply and passes it to the bridge's
     * invokeCallback.
     */
    public class WebCallback extends ApiCallback {

        private WebCallback(Event event, IJSBridge bridge) {
            super(event, bridge);
        }

        @Override
        public void callback(IJSBridge bridge, String callbackId, String result) {
            FLog.d(bridge.getBridgeTag(), "webCallback callbackId:" + callbackId + " result:" + result);
            bridge.invokeCallback(callbackId, result);
        }
    }

    /**
     * Calls that have been invoked but not yet answered, keyed by event. The map is concurrent, so
     * entries can be removed from callbacks while other threads iterate it or add to it.
     */
    private final Map<Event, Pair<IApi, ICallback>> apis = new ConcurrentHashMap<>();
    private final Activity activity;

    public ApiManager(@NonNull Activity activity) {
        FLog.d("FinAppletApisManager", "FinAppletApisManager create");
        this.activity = activity;
    }

    @NonNull
    private ApiCallback createCallback(Event event, IJSBridge bridge) {
        return new WebCallback(event, bridge);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every pending handler receives each activity result, paired with its own callback; each
        // handler must check requestCode itself.
        for (Map.Entry<Event, Pair<IApi, ICallback>> entry : apis.entrySet()) {
            Pair<IApi, ICallback> pair = entry.getValue();
            IApi api = pair.first;
            if (api != null && api.apis() != null) {
                api.onActivityResult(requestCode, resultCode, data, pair.second);
            }
        }
    }

    public void invokeApi(Event event, IJSBridge bridge) {
        // The callback is built before the lookup and thrown away if no handler matches.
        ICallback callback = createCallback(event, bridge);
        // This local map is the registry of handlers by name; the field this.apis, used below, is
        // the table of pending calls.
        Map<String, IApi> apis = FinAppClient.INSTANCE.getExtensionWebApiManager().getRegisteredApis();
        IApi api = apis.get(event.getName());
        // An unregistered name returns without any callback, so the JavaScript side gets no reply.
        if (api == null) {
            return;
        }
        // The call is recorded before it is invoked, so a handler that answers synchronously still
        // finds its entry to remove.
        this.apis.put(event, Pair.create(api, callback));
        if (api instanceof AppletApi) {
            ((AppletApi) api).invoke(event.getAppId(), event.getName(), event.getParam(), callback);
        } else {
            api.invoke(event.getName(), event.getParam(), callback);
        }
    }
}
