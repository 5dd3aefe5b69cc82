/*
 * Each message from a bound client arrives on a main-looper Handler and is dispatched by its what
 * code. A handshake creates a Session under a random server-side id, answers the client and, if
 * accepted, stores the session in the shared sessions map. Content and close messages find that
 * session by the id the client got back. A Session sends through the client's Messenger and
 * removes itself from the map when it closes or when a send fails. Dispatch and the Session
 * methods share that map, so an entry disappears as soon as either end ends the channel.
 */
package com.huawei.fastapp.messagechannel.channel;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.fastapp.CallerInfo;
import com.huawei.fastapp.ChannelMessage;
import com.huawei.fastapp.ChannelSession;
import com.huawei.fastapp.InstanceInfo;
import com.huawei.fastapp.MessageChannelClient;
import com.huawei.fastapp.messagechannel.platform.PlatformUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This app's end of the message channels that quick apps open to it (hap.io.MessageChannel binds the action
 * org.hapjs.features.channel.action.BIND of this package). It answers the client's messages (MessageChannelClient):
 * 0 connect (idAtClient, pkgName, signature, instanceId), answered by 1 (result, message, idAtServer); 2 a message
 * and 3 a close, each addressed by idAtReceiver. A connect opens a channel when the binding app is trusted
 * (PlatformUtils) and ChannelManager's filter accepts the caller (its package, the binding app as sender; no sender
 * name, which the client does not send); the channel goes, as a ChannelSession, with its messages and its close to
 * ChannelManager's listener.
 */
public class ChannelService extends Service {
    private static final String TAG = "ChannelService";

    /**
     * Keyed by the server-side channel id (the UUID sent back as idAtServer). The concurrent map
     * lets Session methods remove entries from whatever thread calls them while the handler reads.
     */
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    private Messenger messenger;

    @Override
    public void onCreate() {
        super.onCreate();
        // The Handler runs on the main looper, so incoming messages are handled one at a time and
        // never run concurrently with each other.
        messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dispatch(msg);
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    private void dispatch(Message msg) {
        ChannelManager manager = ChannelManager.getInstance();
        Bundle data = msg.getData();
        switch (msg.what) {
            case MessageChannelClient.MSG_HANDSHAKE:
                connect(manager, msg, data);
                break;
            case MessageChannelClient.MSG_CONTENT:
                // String.valueOf turns a missing id into the text "null", so the lookup just
                // misses instead of ConcurrentHashMap throwing on a null key.
                Session session = sessions.get(String.valueOf(data.getString("idAtReceiver")));
                ChannelMessage message = ChannelMessage.fromBundle(data.getBundle("content"));
                // A message for an unknown channel, with content that doesn't parse, or with no
                // listener set is dropped silently.
                if (session != null && message != null && manager.listener != null) {
                    manager.listener.onMessage(session, message);
                }
                break;
            case MessageChannelClient.MSG_CLOSE:
                // The session is removed before the listener runs, so later messages with the same
                // id find nothing.
                Session closed = sessions.remove(String.valueOf(data.getString("idAtReceiver")));
                // closed by the other end: code 1, as the client reports a close by this app
                if (closed != null && manager.listener != null) {
                    manager.listener.onClose(closed, 1, data.getString("reason"));
                }
                break;
            default:
                Log.w(TAG, "unknown message " + msg.what);
                break;
        }
    }

    private void connect(ChannelManager manager, Message msg, Bundle data) {
        String clientId = data.getString("idAtClient");
        String pkgName = data.getString("pkgName");
        // Without replyTo there is no way to answer, so the handshake is dropped with no reply at
        // all.
        if (msg.replyTo == null || TextUtils.isEmpty(clientId) || TextUtils.isEmpty(pkgName)) {
            return;
        }
        String[] binders = getPackageManager().getPackagesForUid(msg.sendingUid);
        // When the uid is shared by several packages, no single sender can be chosen, so it stays
        // null.
        String sender = binders != null && binders.length == 1 ? binders[0] : null;
        CallerInfo caller = new CallerInfo(pkgName, sender, null);
        // The checks run in order and the first failure is the reason reported; for example, a
        // handshake that arrives while the manager is not ready gets "channel not ready" whatever
        // the caller is.
        String refusal = null;
        if (!manager.ready) {
            refusal = "channel not ready";
        } else if (!PlatformUtils.isTrustedPackage(this, sender, false)) {
            refusal = "caller not trusted";
        } else if (manager.filter != null && !manager.filter.matches(caller)) {
            refusal = "caller not allowed";
        }
        // A session is built even on refusal, so the reply always carries an idAtServer. Only an
        // accepted one is stored, so content sent later to a refused id is ignored.
        Session session = new Session(UUID.randomUUID().toString(), clientId, msg.replyTo, caller,
            new InstanceInfo(pkgName, data.getString("instanceId")));
        Message reply = Message.obtain(null, MessageChannelClient.MSG_HANDSHAKE_RESULT);
        reply.getData().putBoolean("result", refusal == null);
        reply.getData().putString("message", refusal);
        reply.getData().putString("idAtServer", session.getChannelId());
        if (refusal == null) {
            // Storing before the send lets a failed send remove the entry again, so a client that
            // is already gone leaves nothing behind.
            sessions.put(session.getChannelId(), session);
        }
        // The reply is always sent first. onOpen fires only when that send succeeded and the
        // channel was accepted.
        if (session.send(reply) && refusal == null && manager.listener != null) {
            manager.listener.onOpen(session);
        }
    }

    /** One open channel: answers go to the client's messenger, addressed by its own id. */
    private final class Session implements ChannelSession {
        private final String channelId;

        /**
         * The id the client knows this channel by; every outgoing message is addressed with it as
         * idAtReceiver.
         */
        private final String clientId;

        private final Messenger client;

        private final CallerInfo callerInfo;

        private final InstanceInfo instanceInfo;

        Session(String channelId, String clientId, Messenger client, CallerInfo callerInfo, InstanceInfo instanceInfo) {
            this.channelId = channelId;
            this.clientId = clientId;
            this.client = client;
            this.callerInfo = callerInfo;
            this.instanceInfo = instanceInfo;
        }

        @Override
        public String getChannelId() {
            return channelId;
        }

        @Override
        public CallerInfo getCallerInfo() {
            return callerInfo;
        }

        @Override
        public InstanceInfo getInstanceInfo() {
            return instanceInfo;
        }

        @Override
        public void postMessage(ChannelMessage message) {
            Message msg = Message.obtain(null, MessageChannelClient.MSG_CONTENT);
            msg.getData().putString("idAtReceiver", clientId);
            msg.getData().putBundle("content", message.toBundle());
            send(msg);
        }

        @Override
        public void close(String reason) {
            // A close from this side only tells the client; the listener's onClose is called only
            // for a close the client sends.
            sessions.remove(channelId);
            Message msg = Message.obtain(null, MessageChannelClient.MSG_CLOSE);
            msg.getData().putString("idAtReceiver", clientId);
            msg.getData().putString("reason", reason);
            send(msg);
        }

        /**
         * A RemoteException means the client's messenger is dead, so the channel is forgotten.
         * postMessage and close ignore the returned flag.
         */
        boolean send(Message msg) {
            try {
                client.send(msg);
                return true;
            } catch (RemoteException e) {
                Log.e(TAG, "client gone: " + channelId);
                sessions.remove(channelId);
                return false;
            }
        }
    }
}
