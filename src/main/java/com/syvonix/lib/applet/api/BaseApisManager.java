/*
 * Routes named API calls from a JS bridge either to local handlers, kept in two name-keyed maps,
 * or to a bound remote service over Messenger, and returns each outcome through a per-event
 * callback. invokeApi checks the session, the domain and the white list, then picks a target using
 * the store's override flag. Remote calls are serialized and sent whole or in 209715-byte
 * segments; replies arrive on a main-thread handler that also reassembles segmented results.
 * pendingCallbacks, keyed by event id, is shared by every path: an entry is added just before
 * dispatch and removed when an ApiCallback reports its outcome. The constructor requests a bind
 * and registers a rebind receiver, so destroy must be called to notify handlers, unbind and
 * unregister; events whose send hits DeadObjectException are queued and re-sent once the service
 * reconnects.
 */
package com.syvonix.lib.applet.api;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.syvonix.lib.applet.client.FinStoreConfig;
import com.syvonix.lib.applet.interfaces.IApi;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.interfaces.api.StringParamApi;
import com.syvonix.lib.applet.jsbridge.ApiCollections;
import com.syvonix.lib.applet.jsbridge.IJSBridge;
import com.syvonix.lib.applet.main.host.Host;
import com.syvonix.lib.applet.model.Event;
import com.syvonix.lib.applet.modules.common.CommonKt;
import com.syvonix.lib.applet.modules.ext.ContextKt;
import com.syvonix.lib.applet.modules.ext.SegmentUtils;
import com.syvonix.lib.applet.modules.log.FLog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the service class, the API registration and the callback factory. The manager
 * itself is the ServiceConnection passed to bindService, so connect and disconnect events for that
 * service come back to it.
 */
public abstract class BaseApisManager implements ServiceConnection {
    protected final FragmentActivity activity;

    /**
     * Stays null until onServiceConnected runs. It is kept so destroy and binderDied can unlink
     * the death recipient from the same binder.
     */
    private IBinder remoteBinder;
    /**
     * Null until the first connection, and sendEvent fails fast while it is null. It is not reset
     * on disconnect or binder death, so later sends through a dead binder throw
     * DeadObjectException, which triggers re-queuing or a rebind.
     */
    private Messenger remoteMessenger;
    /**
     * Wraps mainHandler, so every reply from the remote side is handled on the main looper in
     * handleMessage.
     */
    private final Messenger replyMessenger;

    protected final Host host;

    /**
     * Stored as the IApi of events routed to the remote service. It is never put in internalApis
     * or customApis, so dispatchActivityResult skips these entries locally and fails them when
     * forwarding to the remote side fails.
     */
    private final IApi defaultApi = new EmptyApi();
    private final Gson gson;
    /**
     * One IApi can be stored under several names, so lifecycle loops use distinctValues to call
     * each instance once.
     */
    private final Map<String, IApi> internalApis = new HashMap<>();
    private final Map<String, IApi> customApis = new HashMap<>();
    /**
     * Maps an event id to its handler and callback. A ConcurrentHashMap iterator does not throw
     * ConcurrentModificationException, so a callback that removes its own entry while
     * dispatchActivityResult is looping over the map does not break the loop.
     */
    private final Map<String, Pair<IApi, ICallback>> pendingCallbacks = new ConcurrentHashMap<>();
    private final FinStoreConfig storeConfig;

    /**
     * Null means no white-list check. An empty list rejects every custom or server-registered API.
     */
    private List<String> apiWhiteList;

    /**
     * Java runs field initializers before this body, so mainHandler, deathRecipient and
     * rebindReceiver already exist when they are used here.
     */
    public BaseApisManager(
            Host host,
            ApiCollections apiCollections,
            FinStoreConfig storeConfig) {
        activity = host.getActivity();
        this.host = host;
        this.storeConfig = storeConfig;

        // Replies from the remote side are delivered to mainHandler through this messenger.
        replyMessenger = new Messenger(mainHandler);
        gson = new Gson();

        // bindService is asynchronous; remoteMessenger stays null until onServiceConnected runs
        // later on the main thread.
        bindRemoteService();
        initApis(apiCollections);
        // The receiver is registered with the broadcast permission, so only senders that hold it
        // can trigger a rebind; destroy unregisters it.
        ContextKt.registerReceiverCompat(activity, rebindReceiver, new IntentFilter("com.syvonix.lib.applet.ipc.FinAppAIDLService.Rebind"), CommonKt.broadcastPermission(activity),
                null);
    }

    /**
     * Called from the constructor, before any subclass constructor body has run, so subclass
     * fields are not yet set here. Implementations are expected to fill the maps through
     * registerInternalApis and registerCustomApis.
     */
    public abstract void initApis(ApiCollections apis);

    /**
     * Must name the Service that bindRemoteService targets with BIND_AUTO_CREATE.
     */
    public abstract Class getServiceClass();

    /**
     * When the remote process dies, unlinks from the old binder and asks for a new bind.
     * remoteMessenger keeps pointing at the dead binder until onServiceConnected replaces it.
     */
    private final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            if (remoteBinder != null) {
                remoteBinder.unlinkToDeath(deathRecipient, 0);
            }
            FLog.d(TAG, "binderDied, Binder remote service once again");
            bindRemoteService();
        }
    };
    private static final String TAG = "BaseApisManager";

    @Override
    public void onServiceConnected(ComponentName name, IBinder remoteBinder) {
        FLog.d(TAG, "remote service connected");
        this.remoteBinder = remoteBinder;
        this.remoteMessenger = new Messenger(remoteBinder);
        try {
            remoteBinder.linkToDeath(deathRecipient, 0); //设置死亡代理
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        flushPendingEvents();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        FLog.d(TAG, "onServiceDisconnected:" + name);
    }

    /**
     * Does nothing when the host disables the remote service, so in that mode remoteMessenger
     * stays null and sendEvent fails the call. Any bind failure is only printed and not retried
     * here.
     */
    private void bindRemoteService() {
        if (host.isRemoteServiceDisabled()) {
            return;
        }
        FLog.d(TAG, "bindRemoteService");
        Intent intent = new Intent(activity, getServiceClass());
        try {
            activity.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 因为Binder还没连接而无法传递到远端
     */
    private final List<Event> pendingEvents = new ArrayList<>();

    /**
     * Runs only from onServiceConnected, after remoteMessenger has been assigned. Each queued
     * event is resent whole with what=16, or in segments when its JSON is over 209715 bytes.
     */
    private void flushPendingEvents() {
        // Events are replayed in the order they were queued.
        if (!pendingEvents.isEmpty()) {
            FLog.d(TAG, "service connect, invoke pending event");
            for (Event pendingEvent : pendingEvents) {
                // The callback comes from the entry that sendEvent recorded before the first send
                // attempt.
                Pair<IApi, ICallback> item = pendingCallbacks.get(pendingEvent.getId());
                byte[] bytes = gson.toJson(pendingEvent).getBytes();
                // Oversized events go back through the segmented path; those sends are posted to
                // mainHandler, so they start only after this method returns.
                if (bytes.length > 209715) {
                    sendSegmented(pendingEvent.getId(), bytes, pendingEvent, item != null ? item.second : null);
                    continue;
                }
                Bundle remoteData = new Bundle();
                remoteData.putParcelable("event", pendingEvent);
                Message message = Message.obtain();
                message.setData(remoteData);
                message.what = 16; // 调用扩展api
                message.replyTo = replyMessenger;
                try {
                    // Unlike sendEventToRemote, a failed send here fails the callback instead of
                    // queuing the event again.
                    remoteMessenger.send(message);
                } catch (RemoteException exception) {
                    exception.printStackTrace();
                    failWithMessage(item.second,
                            String.format("Invoke send exception, event:%s, params:%s", pendingEvent.getName(), pendingEvent.getParam()));
                }
            }
            // Because segmented sends run later, any event they re-queue on a dead binder is added
            // after this clear, so it survives for the next flush.
            pendingEvents.clear();
        }
    }

    /**
     * Local handlers get the result first, then the result is forwarded to the remote side as
     * message 18. Entries whose IApi is defaultApi, or a handler no longer registered, are skipped
     * in the first loop.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        for (Map.Entry<String, Pair<IApi, ICallback>> entry : pendingCallbacks.entrySet()) {
            Pair<IApi, ICallback> value = entry.getValue();
            IApi api = value.first;
            // Handlers that report no names are skipped; the map lookup then confirms the handler
            // is still registered.
            if (api != null && api.apis() != null) {
                if (internalApis.containsValue(api) || customApis.containsValue(api)) {
                    api.onActivityResult(requestCode, resultCode, data, value.second);
                }
            }
        }
        // Without a connected service, only local handlers see the result.
        if (remoteMessenger == null) {
            return;
        }

        Bundle remoteData = new Bundle();
        remoteData.putInt("requestCode", requestCode);
        remoteData.putInt("resultCode", resultCode);
        remoteData.putParcelable("intent", data);
        Message message = Message.obtain();
        message.setData(remoteData);
        message.what = 18; // 传递onActivityResult
        message.replyTo = replyMessenger;
        try {
            remoteMessenger.send(message);
        } catch (RemoteException exception) {
            // On a failed forward, only entries whose handler is not registered locally are failed
            // and removed, meaning the ones that were waiting on the remote side. Local handlers
            // were already notified above.
            Iterator<Map.Entry<String, Pair<IApi, ICallback>>> iterator = pendingCallbacks.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Pair<IApi, ICallback>> next = iterator.next();
                Pair<IApi, ICallback> value = next.getValue();
                if (value == null) {
                    continue;
                }
                IApi api = value.first;
                if (!internalApis.containsValue(api) && !customApis.containsValue(api)) {
                    ICallback callback = value.second;
                    if (callback != null) {
                        failWithMessage(callback,
                                String.format("onActivityResult send exception, requestCode:%s, resultCode:%s", requestCode, resultCode));
                        iterator.remove();
                    }
                }
            }

            // Only a dead binder triggers a rebind; other RemoteExceptions just fail the pending
            // remote calls.
            if (exception instanceof DeadObjectException) {
                FLog.d(TAG, "onActivityResult mSender send exception, Bind remote service once again");
                bindRemoteService();
            }
        }
    }

    /**
     * Internal handlers are created before custom ones. An instance registered in both maps gets
     * onCreate twice, once per map.
     */
    public void createApis() {
        Collection<IApi> internalCollection = ApiListBuilder.INSTANCE.distinctValues(internalApis);
        for (IApi api : internalCollection) {
            api.onCreate();
        }

        Collection<IApi> customCollection = ApiListBuilder.INSTANCE.distinctValues(customApis);
        for (IApi api : customCollection) {
            api.onCreate();
        }
    }

    /**
     * Handlers are notified before the maps are cleared; after clearing, late replies find no
     * callback and are only logged.
     */
    public void destroy() {
        Collection<IApi> collection = ApiListBuilder.INSTANCE.distinctValues(internalApis);
        for (IApi api : collection) {
            api.onDestroy();
        }

        Collection<IApi> customCollection = ApiListBuilder.INSTANCE.distinctValues(customApis);
        for (IApi api : customCollection) {
            api.onDestroy();
        }

        internalApis.clear();
        customApis.clear();
        pendingCallbacks.clear();
        // Also drops any segment runnables still queued, so a partly sent segmented event stops
        // sending.
        mainHandler.removeCallbacksAndMessages(null);
        if (remoteBinder != null) {
            remoteBinder.unlinkToDeath(deathRecipient, 0);
        }
        // Unbinds only when bindRemoteService would have bound, matching its disabled check.
        if (!host.isRemoteServiceDisabled()) {
            activity.unbindService(this);
        }
        // Android throws IllegalArgumentException when a receiver that is not registered is
        // unregistered, so destroy must run only once.
        activity.unregisterReceiver(rebindReceiver);
    }

    /**
     * Same order as createApis: internal handlers first, then custom ones.
     */
    public void pauseApis() {
        Collection<IApi> collection = ApiListBuilder.INSTANCE.distinctValues(internalApis);
        for (IApi api : collection) {
            api.onPause();
        }

        Collection<IApi> customCollection = ApiListBuilder.INSTANCE.distinctValues(customApis);
        for (IApi api : customCollection) {
            api.onPause();
        }
    }

    /**
     * Mirrors pauseApis, with internal handlers before custom ones.
     */
    public void resumeApis() {
        Collection<IApi> collection = ApiListBuilder.INSTANCE.distinctValues(internalApis);
        for (IApi api : collection) {
            api.onResume();
        }

        Collection<IApi> customCollection = ApiListBuilder.INSTANCE.distinctValues(customApis);
        for (IApi api : customCollection) {
            api.onResume();
        }
    }

    /**
     * Stamps the app id before building the callback, so the callback and every handler see the
     * same appId.
     */
    public void invokeApi(Event event, IJSBridge bridge) {
        event.setAppId(host.getAppId());
        ApiCallback callback = createCallback(event, bridge);
        String eventName = event.getName();

        // A session that is no longer valid fails every call before any lookup is done.
        if (host.isSessionInvalid()) {
            FLog.e(TAG, "invoke fail, sessionId invalid");
            failWithMessage(callback, String.format(
                    "Cannot invoke extends api, session invalid, event:%s, params:%s", eventName, event.getParam()));
            return;
        }

        // The three flags decide the route. Example: a name in both internalApis and customApis
        // goes to the custom handler when override is on, and to the internal one when it is off.
        IApi internalApi = internalApis.get(eventName);
        IApi customApi = customApis.get(eventName);
        List<String> registeredApis = host.getExtendsApiNames();
        boolean apiOverride = storeConfig.getApiOverride();
        boolean isCustomClient = customApi != null;
        boolean isRegisteredApi = internalApi != null;
        boolean isRegisteredByServer = registeredApis.contains(eventName);

        ApiDomainChecker apiDomainChecker = host.getAppConfig().apiChecker;
        // 自定义/扩展模块的域名与白名单检查
        if (apiOverride && (isCustomClient || isRegisteredByServer)
                || !apiOverride && !isRegisteredApi && (isCustomClient || isRegisteredByServer)) {
            // The domain check is skipped whenever an internal handler exists for the name, even
            // with override on. Its failure text is already prefixed "name:fail", so
            // assembleResult leaves it as it is.
            if (apiDomainChecker != null && internalApi == null) {
                kotlin.Pair<Boolean, String> pair = apiDomainChecker.checkDomain(activity, eventName, event.getParam());
                if (!pair.getFirst()) {
                    failWithMessage(callback, String.format("%s:fail %s", eventName, pair.getSecond()));
                    return;
                }
            }
            // A white list that is present but empty blocks the call, as does a name missing from
            // it.
            if (apiWhiteList != null && (apiWhiteList.isEmpty() || !apiWhiteList.contains(eventName))) {
                failWithMessage(callback, "custom api not in white list");
                return;
            }
        }

        // With override on, the order is custom, then the remote server list, then internal. With
        // override off, internal comes first, then custom, then remote.
        if (apiOverride) {
            // 自定义API
            if (isCustomClient) {
                invokeRegisteredApi(event, customApi, callback);
                return;
            } else if (isRegisteredByServer) {
                sendEvent(event, callback);
                return;
            } else if (isRegisteredApi) {
                invokeWithApi(event, internalApi, callback);
                return;
            }
            // Reached only when no map or server list knows the name.
            failWithMessage(callback, eventName + ":fail api not implemented");
        } else {
            // 内部支持的模块
            if (isRegisteredApi) {
                invokeWithApi(event, internalApi, callback);
                return;
            } else if (isCustomClient) {
                invokeRegisteredApi(event, customApi, callback);
                return;
            } else if (isRegisteredByServer) {
                sendEvent(event, callback);
                return;
            }
            failWithMessage(callback, eventName + ":fail api not implemented");
        }
    }

    /**
     * The pending entry is recorded before invoking, so a handler that calls back at once removes
     * it; recording it afterward would leave a stale entry. A SyncApi receives both invoke forms.
     */
    private void invokeRegisteredApi(Event event, IApi api, ICallback callback) {
        String eventName = event.getName();
        pendingCallbacks.put(event.getId(), Pair.create(api, callback));
        if (api instanceof AppletApi) {
            ((AppletApi) api).invoke(event.getAppId(), eventName, event.getParam(), callback);
        } else {
            api.invoke(eventName, event.getParam(), callback);
            if (api instanceof SyncApi) {
                ((SyncApi) api).invoke(event.getAppId(), eventName, event.getParam(), callback);
            }
        }
    }

    /**
     * Returns the handler's string directly, or null when the caller should fall back to the async
     * path. Handler selection mirrors invokeApi, but nothing is sent to the remote service.
     */
    public String invokeSync(Event event) {
        event.setAppId(host.getAppId());
        String eventName = event.getName();
        boolean apiOverride = storeConfig.getApiOverride();
        IApi internalApi = internalApis.get(eventName);
        IApi customApi = customApis.get(eventName);
        // 内部支持的模块
        internalApi = internalApi != null ? internalApi : customApi;
        // 自定义API
        if (apiOverride) {
            internalApi = customApi != null ? customApi : internalApi;
        }
        if (internalApi == null) {
            return null;
        }
        // Only SyncApi and StringParamApi can answer synchronously; any other type returns null.
        if (internalApi instanceof SyncApi || internalApi instanceof StringParamApi) {
            // 同步调用的api
            boolean ignoreDesc = event.getParam().optBoolean("_sync", false);
            // The white list is checked only when the chosen handler is the custom one; internal
            // handlers are never filtered here.
            if (internalApi == customApi && apiWhiteList != null) {
                if (apiWhiteList.isEmpty()) {
                    return CallbackHandlerKt.apiFail(eventName, "custom api not in white list").toString();
                } else if (!apiWhiteList.contains(eventName)) {
                    return CallbackHandlerKt.apiFail(eventName, "custom api not in white list").toString();
                }
            }
            String result;
            if (internalApi instanceof SyncApi) {
                SyncApi syncApi = (SyncApi) internalApi;
                // The form without appId is tried first, and the appId form is used only when it
                // returns null.
                result = syncApi.invoke(eventName, event.getParam());
                if (result == null) {
                    result = syncApi.invoke(event.getAppId(), eventName, event.getParam());
                }
            } else {
                StringParamApi stringParamApi = (StringParamApi) internalApi;
                result = stringParamApi.invoke(eventName, event.getParamsStr());
            }
            // An empty string is treated like null. Example: a custom handler returning "" with
            // _sync true yields the "api not implemented" failure JSON.
            if (result == null || result.isEmpty()) {
                if (internalApi == customApi && ignoreDesc) {
                    return CallbackHandlerKt.apiFail(eventName, "api not implemented").toString();
                }
                return null;
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * Sends the whole event as message 16 with replyMessenger for the answer. On
     * DeadObjectException the event is queued and a rebind requested, keeping its pending entry
     * for flushPendingEvents; any other error fails the callback at once.
     */
    private void sendEventToRemote(Event event, ICallback callback) {
        Bundle remoteData = new Bundle();
        remoteData.putParcelable("event", event);
        Message message = Message.obtain();
        message.setData(remoteData);
        message.what = 16; // 调用扩展api
        message.replyTo = replyMessenger;
        try {
            remoteMessenger.send(message);
        } catch (RemoteException exception) {
            exception.printStackTrace();
            if (exception instanceof DeadObjectException) {
                FLog.d(TAG, "invoke mSender send exception, Bind remote service once again");
                pendingEvents.add(event);
                bindRemoteService();
            } else {
                failWithMessage(callback, String.format("Invoke send exception, event:%s, params:%s", event.getName(), event.getParam()));
            }
        }
    }

    /**
     * Same as invokeRegisteredApi, except that a StringParamApi receives the raw param string
     * rather than parsed JSON.
     */
    private void invokeWithApi(Event event, IApi api, ICallback callback) {
        String eventName = event.getName();
        pendingCallbacks.put(event.getId(), Pair.create(api, callback));
        if (api instanceof AppletApi) {
            ((AppletApi) api).invoke(event.getAppId(), eventName, event.getParam(), callback);
        } else if (api instanceof StringParamApi) {
            ((StringParamApi) api).invoke(eventName, event.getParamsStr(), callback);
        } else {
            api.invoke(eventName, event.getParam(), callback);
            if (api instanceof SyncApi) {
                ((SyncApi) api).invoke(event.getAppId(), eventName, event.getParam(), callback);
            }
        }
    }

    /**
     * Each non-empty name maps to this handler; a later registration of the same name replaces the
     * earlier one. A null handler or a null name array is ignored.
     */
    public void registerInternalApi(IApi api) {
        if (api != null) {
            String[] apis = api.apis();
            if (apis != null) {
                for (String s : apis) {
                    if (!TextUtils.isEmpty(s)) {
                        internalApis.put(s, api);
                    }
                }
            }
        }
    }

    /**
     * Null or empty lists are ignored; each element goes through registerInternalApi.
     */
    public void registerInternalApis(List<IApi> apis) {
        if (apis != null && !apis.isEmpty()) {
            for (IApi api : apis) {
                registerInternalApi(api);
            }
        }
    }

    /**
     * When no messenger exists yet, the call fails at once rather than being queued. The message
     * depends on whether the remote service is disabled or just not connected.
     */
    private void sendEvent(Event event, ICallback callback) {
        String eventName = event.getName();
        if (remoteMessenger == null) {
            if (host.isRemoteServiceDisabled()) {
                failWithMessage(callback, eventName + ":fail api not implemented");
            } else {
                failWithMessage(callback, String.format(
                        "Cannot invoke extends api, sender is null, event:%s, params:%s", eventName, event.getParam()));
            }
            return;
        }
        // defaultApi marks the entry as remote-routed, which dispatchActivityResult depends on.
        pendingCallbacks.put(event.getId(), Pair.create(defaultApi, callback));
        byte[] bytes = gson.toJson(event).getBytes();
        FLog.d(TAG, "invoke bytes length : " + bytes.length + ", SEGMENTATION_SIZE : 209715");
        // The size check uses the serialized JSON bytes. Example: 209715 bytes or fewer go whole
        // as message 16; 209716 bytes or more go segmented as message 17.
        if (bytes.length > 209715) {
            sendSegmented(event.getId(), bytes, event, callback);
        } else {
            sendEventToRemote(event, callback);
        }
    }

    /**
     * Sends one segment per main-thread run, 50 ms apart, each tagged with eventId, the total
     * count and its index so the remote side can rebuild the event. index is a one-element array
     * so the anonymous Runnable can advance it between runs.
     */
    private void sendSegmented(final String eventId, byte[] bytes, final Event event, final ICallback callback) {
        FLog.d(TAG, "invoke segmentation start");
        final byte[][] segments = SegmentUtils.split(bytes, 209715);
        final int count = segments.length;
        final int[] index = {0};
        final String eventName = event.getName();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (index[0] < count) {
                    final int currentIndex = index[0];
                    index[0]++;
                    Bundle remoteData = new Bundle();
                    remoteData.putString("eventId", eventId);
                    remoteData.putInt("size", count);
                    remoteData.putInt("index", currentIndex);
                    remoteData.putByteArray("segmentation", segments[currentIndex]);
                    Message message = Message.obtain();
                    message.setData(remoteData);
                    message.what = 17; // 分段调用扩展api
                    message.replyTo = replyMessenger;
                    try {
                        remoteMessenger.send(message);
                    } catch (RemoteException exception) {
                        exception.printStackTrace();
                        if (exception instanceof DeadObjectException) {
                            FLog.d(TAG, "invoke segmentation mSender send exception, Bind remote service once again");
                            // Queues the whole event again, not the remaining segments, so after
                            // reconnect it is split and sent from the first segment.
                            pendingEvents.add(event);
                            bindRemoteService();
                            return;
                        } else {
                            // A non-dead failure fails the callback, but the loop still schedules
                            // the remaining segments.
                            failWithMessage(callback, String.format(
                                    "Invoke send exception, event:%s, params:%s", eventName, event.getParam()));
                        }
                    }
                    // The next segment is scheduled even after a failed send, except when the binder
                    // is dead and the whole event has been queued for reconnect.
                    mainHandler.postDelayed(this, 50);
                } else {
                    // Reached after the last segment, so the runnable is not posted again.
                    mainHandler.removeCallbacks(this);
                }
            }
        };
        mainHandler.post(runnable);
    }

    /**
     * Runs on the main looper, so replies, segment sends and segmentBuffers are all handled on one
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        // Holds partly received segmented results by event id until the segment with the last
        // index arrives.
        private final Map<String, byte[][]> segmentBuffers = new HashMap<>();

        // Maps the reply code to a callback method: 16 success, 17 fail, 18 cancel, 19 and 20
        // start an activity, and any other code calls onFail(). Missing data, a missing event id
        // or no pending callback are only logged.
        private void dispatchResult(int what, Bundle data) {
            if (data == null) {
                FLog.d(TAG, "extends api invoke result data is null");
                return;
            }
            String eventId = data.getString("eventId");
            if (eventId == null) {
                FLog.d(TAG, "extends api invoke result event is null");
                return;
            }
            Pair<IApi, ICallback> item = pendingCallbacks.get(eventId);
            if (item != null && item.second != null) {
                ICallback callback = item.second;
                String result;
                JSONObject json = null;
                switch (what) {
                    case 16: // 成功
                        result = data.getString("result");
                        // An empty or unparsable result reaches the callback as null JSON, which
                        // assembleResult turns into an object holding just errMsg.
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                json = new JSONObject(result);
                            } catch (JSONException exception) {
                                exception.printStackTrace();
                            }
                        }
                        callback.onSuccess(json);
                        break;
                    case 17: // 失败
                        result = data.getString("result");
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                json = new JSONObject(result);
                            } catch (JSONException exception) {
                                exception.printStackTrace();
                            }
                        }
                        callback.onFail(json);
                        break;
                    case 18: // 取消
                        result = data.getString("result");
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                json = new JSONObject(result);
                            } catch (JSONException exception) {
                                exception.printStackTrace();
                            }
                        }
                        // ApiCallback routes onCancel to onFail, so a cancel reaches JavaScript as
                        // a failure.
                        callback.onCancel(json);
                        break;
                    case 19: // 启动Activity
                        callback.startActivity((Intent) data.getParcelable("intent"));
                        break;
                    case 20: // 启动Activity并等待结果
                        callback.startActivityForResult(
                                (Intent) data.getParcelable("intent"),
                                data.getInt("requestCode")
                        );
                        break;
                    default:
                        callback.onFail();
                }
                return;
            }
            FLog.d(TAG, "extends api invoke result callback is null");
        }

        @Override
        public void handleMessage(Message msg) {
            FLog.d(TAG, "received extends api result");
            // 分段返回的结果
            if (msg.what == 21) {
                Bundle data = msg.getData();
                if (data == null) {
                    return;
                }

                String eventId = data.getString("eventId");
                // status holds the final reply code that dispatchResult receives once the segments
                // are joined.
                int what = data.getInt("status");

                int size = data.getInt("size");
                int index = data.getInt("index");
                byte[] segmentation = data.getByteArray("segmentation");

                // The buffer is sized from the size field of the first segment seen for this event
                // id.
                byte[][] buffer = segmentBuffers.get(eventId);
                if (buffer == null) {
                    buffer = new byte[size][];
                    segmentBuffers.put(eventId, buffer);
                }
                buffer[index] = segmentation;

                // Assembly runs when the segment with the last index arrives, using whatever the
                // buffer holds at that moment.
                if (index == size - 1) {
                    Pair<IApi, ICallback> item = pendingCallbacks.get(eventId);
                    if (item != null && item.second != null) {
                        ICallback callback = item.second;
                        byte[] bytes = SegmentUtils.merge(buffer);
                        if (bytes != null) {
                            FLog.d(TAG, "SEGMENTATION onSuccess");
                            try {
                                // Parsed and then serialized again into a Bundle, so the joined
                                // result goes through the same dispatchResult path as a whole
                                // reply. Invalid JSON ends in onFail().
                                JSONObject json = new JSONObject(new String(bytes));
                                Bundle result = new Bundle();
                                result.putString("result", json.toString());
                                result.putString("eventId", eventId);
                                dispatchResult(what, result);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                                callback.onFail();
                            } catch (OutOfMemoryError exception) {
                                String errMsg = "OutOfMemoryError : " + exception.getLocalizedMessage();
                                FLog.e(TAG, errMsg);
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("error", errMsg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                callback.onFail(json);
                            }
                        } else {
                            callback.onFail();
                        }
                        // The buffer is removed only on this path, after the callback has been
                        // notified.
                        segmentBuffers.remove(eventId);
                    } else {
                        FLog.d(TAG, "extends api invoke result callback is null");
                    }
                }
                return;
            } else {
                dispatchResult(msg.what, msg.getData());
            }
        }
    };


    /**
     * The list is kept by reference, not copied; null turns the check off and an empty list blocks
     * all custom and server APIs.
     */
    public void setApiWhiteList(List<String> apiWhiteList) {
        this.apiWhiteList = apiWhiteList;
    }

    /**
     * Forwards the intent to each distinct internal handler, then to each custom one.
     */
    public void dispatchNewIntent(Intent intent) {
        Collection<IApi> collection = ApiListBuilder.INSTANCE.distinctValues(internalApis);
        for (IApi api : collection) {
            api.onNewIntent(intent);
        }

        Collection<IApi> customCollection = ApiListBuilder.INSTANCE.distinctValues(customApis);
        for (IApi api : customCollection) {
            api.onNewIntent(intent);
        }
    }

    /**
     * The callback must not be null. assembleResult then prefixes the message unless it already
     * starts with "name:fail"; for example, "custom api not in white list" for getX becomes
     * "getX:fail custom api not in white list".
     */
    public void failWithMessage(ICallback callback, String msg) {
        FLog.d(TAG, msg);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errMsg", msg);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        callback.onFail(jsonObject);
    }

    /**
     * Same rules as registerInternalApi, but for the custom map.
     */
    public void registerCustomApi(IApi api) {
        if (api != null) {
            String[] apis = api.apis();
            if (apis != null) {
                for (String s : apis) {
                    if (!TextUtils.isEmpty(s)) {
                        customApis.put(s, api);
                    }
                }
            }
        }
    }

    public void registerCustomApis(List<IApi> apis) {
        if (apis != null && !apis.isEmpty()) {
            for (IApi api : apis) {
                registerCustomApi(api);
            }
        }
    }

    /**
     * On the rebind action, a background serial executor sends message -1 through the current
     * messenger. If the send fails or no messenger exists, a fresh bind is requested instead.
     */
    private final BroadcastReceiver rebindReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.syvonix.lib.applet.ipc.FinAppAIDLService.Rebind".equals(action)) {
                AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Read once into a local, so the null check and the send use the same
                        // messenger.
                        Messenger messenger = remoteMessenger;
                        if (messenger != null) {
                            try {
                                Message message = Message.obtain(mainHandler, -1);
                                message.what = -1; // 重新绑定
                                message.replyTo = replyMessenger;
                                messenger.send(message);
                            } catch (RemoteException exception) {
                                exception.printStackTrace();
                                FLog.e(TAG, "rebind service");
                                bindRemoteService();
                            }
                        } else {
                            FLog.e(TAG, "onReceive,bind service");
                            bindRemoteService();
                        }
                    }
                });
            }
        }
    };

    /**
     * Must not return null: invokeApi passes the result straight to failWithMessage and to
     * handlers.
     */
    @NonNull
    public abstract ApiCallback createCallback(Event event, IJSBridge bridge);

    /**
     * Ends an event by removing its pending entry and posting a JSON result with errMsg "name:ok"
     * or "name:fail ..." to the bridge. Both cancel overloads and onFail() go through
     * onFail(JSONObject).
     */
    public abstract class ApiCallback implements ICallback {
        private final Event event;
        private final IJSBridge bridge;

        public ApiCallback(Event event, IJSBridge bridge) {
            this.event = event;
            this.bridge = bridge;
        }

        @Override
        public Event getEvent() {
            return event;
        }

        @Override
        public void onCancel() {
            onFail(null);
        }

        @Override
        public void onFail() {
            onFail(null);
        }

        @Override
        public void onSuccess(JSONObject result) {

            // The entry is removed even when there is no bridge, so the event is not left pending.
            pendingCallbacks.remove(event.getId());

            if (bridge != null) {
                sendResult(bridge, event.getCallbackId(), assembleResult(result, event.getName(), "ok"));
            }

        }

        @Override
        public void startActivity(Intent intent) {
            // Resolving first avoids ActivityNotFoundException; an intent with no matching
            // activity fails the call instead.
            ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(intent, 0);
            if (resolveInfo != null) {
                activity.startActivity(intent);
            } else {
                onFail();
            }
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            // Same resolve check as startActivity; the request code returns through
            // dispatchActivityResult.
            ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(intent, 0);
            if (resolveInfo != null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                onFail();
            }
        }

        @Override
        public void onCancel(JSONObject result) {
            onFail(result);
        }

        @Override
        public void onFail(JSONObject result) {
            // Removing the entry first means a later reply for the same id finds no callback and
            // is only logged.
            pendingCallbacks.remove(event.getId());
            if (bridge != null) {
                sendResult(bridge, event.getCallbackId(), assembleResult(result, event.getName(), "fail"));
            }
        }

        public IJSBridge getBridge() {
            return bridge;
        }

        /**
         * Ensures errMsg starts with "name:desc". Example: a null object for getX with desc ok
         * gives {"errMsg":"getX:ok"}, and errMsg "denied" with desc fail becomes "getX:fail
         * denied".
         */
        private String assembleResult(JSONObject obj, String eventName, String desc) {
            if (obj == null) {
                obj = new JSONObject();
            }
            try {
                if (!obj.has("errMsg")) {
                    obj.put("errMsg", String.format("%s:%s", eventName, desc));
                } else {
                    String errMsg = obj.getString("errMsg");
                    // Messages already carrying the prefix are left as they are, so a failure is
                    // never prefixed twice.
                    if (!errMsg.startsWith(eventName + ":" + desc)) {
                        obj.put("errMsg", String.format("%s:%s %s", eventName, desc, errMsg));
                    }
                }
            } catch (JSONException e) {
                // On a JSON error the object is returned as it stands, possibly without errMsg.
                FLog.e("Api", "assemble result exception!");
            }
            return obj.toString();
        }

        /**
         * Implementations deliver the finished JSON string to the bridge under the event's
         * callback id.
         */
        public abstract void sendResult(IJSBridge bridge, String callbackId, String param);
    }
}
