package com.syvonix.lib.applet.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Pair;

import com.google.gson.Gson;
import com.syvonix.lib.applet.client.FinAppClient;
import com.syvonix.lib.applet.api.AppletApi;
import com.syvonix.lib.applet.interfaces.IApi;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.model.Event;
import com.syvonix.lib.applet.modules.ext.SegmentUtils;
import com.syvonix.lib.applet.modules.log.FLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The binder FinAppAIDLService hands to an applet process's API manager (BaseApisManager, which talks to it through a
 * Messenger): it runs the host app's extension API that the applet calls here in the main process and answers to the
 * message's replyTo. Requests: 16 an event, 17 one segment of a large event, 18 an activity result for the calls that
 * process still has open, -1 a rebind. Answers carry the event's id and the result JSON: 16 success, 17 fail, 18 cancel,
 * 19 start a screen, 20 start one for a result, 21 one segment of a large answer (its status under "status").
 */
public class AppletIpcStub extends Handler {
    private static final String TAG = "AppletIpcStub";
    private static final int SEGMENTATION_SIZE = 209715;

    private final Messenger messenger = new Messenger(this);
    private final Gson gson = new Gson();
    private final Map<String, byte[][]> segmentBuffers = new HashMap<>();
    private final Map<String, Pair<IApi, RemoteCall>> pendingCalls = new HashMap<>();

    public AppletIpcStub(Service service) {
        super(Looper.getMainLooper());
    }

    public IBinder asBinder() {
        return messenger.getBinder();
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        data.setClassLoader(Event.class.getClassLoader());
        Messenger replyTo = msg.replyTo;
        switch (msg.what) {
            case 16:
                invoke((Event) data.getParcelable("event"), replyTo);
                break;
            case 17:
                String eventId = data.getString("eventId");
                int size = data.getInt("size");
                int index = data.getInt("index");
                byte[][] buffer = segmentBuffers.get(eventId);
                if (buffer == null) {
                    buffer = new byte[size][];
                    segmentBuffers.put(eventId, buffer);
                }
                buffer[index] = data.getByteArray("segmentation");
                if (index == size - 1) {
                    segmentBuffers.remove(eventId);
                    byte[] bytes = SegmentUtils.merge(buffer);
                    if (bytes != null) {
                        invoke(gson.fromJson(new String(bytes), Event.class), replyTo);
                    } else {
                        new RemoteCall(eventId, null, replyTo).onFail();
                    }
                }
                break;
            case 18:
                Intent intent = data.getParcelable("intent");
                for (Pair<IApi, RemoteCall> call : new ArrayList<>(pendingCalls.values())) {
                    // the calls that the same applet process still has open
                    if (call.second.replyTo.equals(replyTo)) {
                        call.first.onActivityResult(data.getInt("requestCode"), data.getInt("resultCode"), intent, call.second);
                    }
                }
                break;
            default:
                // -1: an applet process checks its binding after this process started again; nothing to answer
                FLog.d(TAG, "message " + msg.what);
        }
    }

    /** Runs the host's API of the event's name; a name that the host did not register fails. */
    private void invoke(Event event, Messenger replyTo) {
        String name = event.getName();
        IApi api = FinAppClient.INSTANCE.getExtensionApiManager().getRegisteredApis().get(name);
        if (api == null) {
            api = FinAppClient.INSTANCE.getExtensionWebApiManager().getRegisteredApis().get(name);
        }
        RemoteCall callback = new RemoteCall(event.getId(), event, replyTo);
        if (api == null) {
            JSONObject result = new JSONObject();
            try {
                result.put("errMsg", "api not implemented");
            } catch (JSONException e) {
                FLog.e(TAG, "invoke", e);
            }
            callback.onFail(result);
            return;
        }
        pendingCalls.put(event.getId(), Pair.create(api, callback));
        if (api instanceof AppletApi) {
            ((AppletApi) api).invoke(event.getAppId(), name, event.getParam(), callback);
        } else {
            api.invoke(name, event.getParam(), callback);
        }
    }

    /** Answers one call to the applet process that made it. */
    private final class RemoteCall implements ICallback {
        private final String eventId;
        private final Event event;
        private final Messenger replyTo;

        RemoteCall(String eventId, Event event, Messenger replyTo) {
            this.eventId = eventId;
            this.event = event;
            this.replyTo = replyTo;
        }

        @Override
        public Event getEvent() {
            return event;
        }

        @Override
        public void onSuccess(JSONObject result) {
            answer(16, result);
        }

        @Override
        public void onFail(JSONObject result) {
            answer(17, result);
        }

        @Override
        public void onFail() {
            answer(17, null);
        }

        @Override
        public void onCancel(JSONObject result) {
            answer(18, result);
        }

        @Override
        public void onCancel() {
            answer(18, null);
        }

        @Override
        public void startActivity(Intent intent) {
            Bundle data = new Bundle();
            data.putParcelable("intent", intent);
            send(19, data);
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            Bundle data = new Bundle();
            data.putParcelable("intent", intent);
            data.putInt("requestCode", requestCode);
            send(20, data);
        }

        private void answer(int status, JSONObject result) {
            pendingCalls.remove(eventId);
            String text = result == null ? null : result.toString();
            byte[] bytes = text == null ? null : text.getBytes();
            if (bytes == null || bytes.length <= SEGMENTATION_SIZE) {
                Bundle data = new Bundle();
                data.putString("result", text);
                send(status, data);
                return;
            }
            byte[][] segments = SegmentUtils.split(bytes, SEGMENTATION_SIZE);
            for (int i = 0; i < segments.length; i++) {
                Bundle data = new Bundle();
                data.putInt("status", status);
                data.putInt("size", segments.length);
                data.putInt("index", i);
                data.putByteArray("segmentation", segments[i]);
                send(21, data);
            }
        }

        private void send(int what, Bundle data) {
            data.putString("eventId", eventId);
            Message message = Message.obtain(null, what);
            message.setData(data);
            try {
                replyTo.send(message);
            } catch (RemoteException e) {
                FLog.e(TAG, "answer " + eventId, e);
            }
        }
    }
}
