/*
 * Maps push command strings to handler classes and makes a new handler instance from the
 * registered class on each lookup. One shared instance is created lazily under LOCK and returned
 * by getInstance. Callers register handlers with registerHandler before calling getHandler. For a
 * given command, the first registration wins. getHandler returns null when the command has no
 * registration or when reflective instantiation fails.
 */
package com.huawei.fastapp.api.module.hwpush;

import android.content.Context;

import com.huawei.fastapp.FastAppReporter;
import com.huawei.fastapp.api.module.hwpush.handler.BasePushMsgHandler;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * push message center
 *
 */
public class PushMessageCenter {
    public static final String TAG = "PushMessageCenter";

    /**
     * Guards only the lazy creation of INSTANCE; the handlers map is not accessed under it.
     */
    public static final Object LOCK = new Object();

    /**
     * Stores classes, not instances, so every lookup builds a new handler and no handler state is
     * shared between messages.
     */
    public Map<String, Class<? extends BasePushMsgHandler>> handlers = new HashMap<String, Class<? extends BasePushMsgHandler>>();

    public static PushMessageCenter INSTANCE;

    /**
     * get PushMessageCenter instance
     *
     * @return PushMessageCenter
     */
    public static PushMessageCenter getInstance() {
        // Checking and assigning inside the lock means concurrent first calls still produce a
        // single instance.
        synchronized (LOCK) {
            if (INSTANCE == null) {
                INSTANCE = new PushMessageCenter();
            }
            return INSTANCE;
        }
    }

    public final BasePushMsgHandler createHandler(Context context, Class<? extends BasePushMsgHandler> className) {
        BasePushMsgHandler pushMsgHandle = null;
        try {
            // Needs an accessible no-argument constructor; otherwise one of the caught exceptions
            // is thrown and the method returns null.
            pushMsgHandle = className.newInstance();
        } catch (InstantiationException e) {
            // Each failure is reported through FastAppReporter with the context, and the handler
            // stays null.
            FastAppReporter.reportException(context, "4", e);

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("get PushMsgHandler falid, InstantiationException:")
                    .append(e.getMessage());
        } catch (IllegalAccessException e) {
            FastAppReporter.reportException(context, "4", e);

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("get PushMsgHandler falid, IllegalAccessException:")
                    .append(e.getMessage());
        }
        return pushMsgHandle;
    }

    /**
     * get pushMsgHandle instance by command
     *
     * @param context context
     * @param command push command
     * @return BasePushMsgHandler
     */
    public BasePushMsgHandler getHandler(Context context, String command) {
        Class<? extends BasePushMsgHandler> className = this.handlers.get(command);
        // An unknown command gives null without any reflection, so callers must check for null in
        // both the unregistered and the failed case.
        return className != null ? createHandler(context, className) : null;
    }

    /**
     * register push message handler
     *
     * @param command command
     * @param className className
     */
    public void registerHandler(String command, Class<? extends BasePushMsgHandler> className) {
        // The log line is written even when the registration is then ignored as a duplicate.
        FastLogUtils.iF(TAG, "registerPushMsgHandler command: " + command + " handlerClass: "
                + className);
        // Later registrations never replace earlier ones. For example, registering command X with
        // class A and then with class B leaves A mapped to X.
        if (!this.handlers.containsKey(command)) {
            this.handlers.put(command, className);
        }
    }
}
