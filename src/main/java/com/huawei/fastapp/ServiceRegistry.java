package com.huawei.fastapp;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.huawei.fastapp.core.InnerMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's message channels into a hosted app's process, over InnerMessage: a listener
 * registered for a channel (the loader registers "APP") gets the "command" of each inner message
 * with that id. A listener registers once per channel, however often it is registered.
 */
public final class ServiceRegistry {
    public static final String KEY_COMMAND = "command";

    private final List<String> registered = new ArrayList<>();

    public void register(Context context, String channel, HostLifecycle listener) {
        if (context != null && context.getApplicationContext() instanceof Application) {
            InnerMessage.INSTANCE.register((Application) context.getApplicationContext());
        }
        register(channel, listener);
    }

    public synchronized void register(String channel, HostLifecycle listener) {
        if (channel == null || listener == null) {
            return;
        }
        String key = channel + "@" + System.identityHashCode(listener);
        if (registered.contains(key)) {
            return;
        }
        registered.add(key);
        InnerMessage.INSTANCE.addReceiver(channel, (String msgId, Bundle bundle) ->
            listener.onHostEvent(bundle == null ? null : bundle.getString(KEY_COMMAND)));
    }
}
