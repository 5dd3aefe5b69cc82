/*
 * Lets the main process switch WebView cookie acceptance in other processes of the same app.
 * sendCookieToggleMsg broadcasts the desired setting under a package-scoped permission. Each
 * process that has called registerCookieReceiver applies it to its own process-wide CookieManager.
 * A process that registers only after a broadcast was sent misses that broadcast.
 */
package com.huawei.fastapp.app.engine;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.CookieManager;

import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * The msg from main process to child process
 */
public class MainToChildMsgSender {
    public static final String TAG = "MainToChildMsgSender";

    public static final String ACTION_MAIN_TO_CHILD = "com.huawei.fastapp.intent.MainToChildMsgSender";

    public static final String KEY_MSG_TYPE = "msgType";

    public static final String KEY_IS_ACCEPT_COOKIE = "isAcceptCookie";

    /**
     * The only message type the receiver acts on; other values of KEY_MSG_TYPE are ignored.
     */
    public static final int MSG_TYPE_COOKIE_TOGGLE = 1;

    /**
     * register cookie receiver
     *
     * @param app Application
     */
    public static void registerCookieReceiver(final Application app) {
        BroadcastReceiver msgReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // Intents failing the validity check are dropped before any extra is read.
                if (intent == null || IntentUtils.isInvalidIntent(intent)) {
                    return;
                }
                String action = intent.getAction();
                if (ACTION_MAIN_TO_CHILD.equals(action)) {
                    SafeIntent safeIntent = new SafeIntent(intent);
                    // A missing type yields -1 and is ignored.
                    int msgType = safeIntent.getIntExtra(KEY_MSG_TYPE, -1);
                    if (MSG_TYPE_COOKIE_TOGGLE == msgType) {
                        // A missing flag defaults to true, so cookies are accepted unless the
                        // message says otherwise.
                        boolean isAcceptCookie = safeIntent.getBooleanExtra(KEY_IS_ACCEPT_COOKIE, true);
                        try {
                            CookieManager cookieManager = CookieManager.getInstance();
                            // Applies to every WebView in this process; any exception from
                            // CookieManager is swallowed and the previous policy stays.
                            cookieManager.setAcceptCookie(isAcceptCookie);
                        } catch (Exception e) {
                            // failure to change the cookie policy is ignored
                        }
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter(ACTION_MAIN_TO_CHILD);
        String permission = app.getPackageName() + ".permissions.COMMON_REC_BROADCAST";
        // Only senders holding the package-scoped permission reach this receiver, and
        // sendCookieToggleMsg uses the same permission.
        app.registerReceiver(msgReceiver, filter, permission, null);
    }

    /**
     * cookie on/off toggle msg sender.
     *
     * @param context context
     * @param isAcceptCookie boolean
     */
    public static void sendCookieToggleMsg(final Context context, boolean isAcceptCookie) {
        Intent intent = new Intent(ACTION_MAIN_TO_CHILD);
        intent.putExtra(KEY_MSG_TYPE, MSG_TYPE_COOKIE_TOGGLE);
        intent.putExtra(KEY_IS_ACCEPT_COOKIE, isAcceptCookie);
        String permissions = context.getPackageName() + ".permissions.COMMON_REC_BROADCAST";
        context.getApplicationContext().sendBroadcast(intent, permissions);
    }
}
