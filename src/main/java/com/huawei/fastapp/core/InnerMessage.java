package com.huawei.fastapp.core;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * provide mechanism for processes to exchange messages
 *
 */
public final class InnerMessage {
    /**
     * fast app starts in his own process
     */
    public static final String MSG_ID_FASTAPP_STARTED = "inner_msg_id_fastapp_started";
    public static final String TAG = "InnerMessage";
    public static final String ACTION = "fast_app_inner_broadcast_action";

    public static final String EXTRA_PKG_NAME = "pkg_name";//message receiver fastapp package name
    public static final String EXTRA_PROCESS_ID = "process_id";//message receiver fastapp process id
    public static final String EXTRA_BUNDLE = "bundle_name";
    public static final String EXTRA_MSG_ID = "messageid_name";

    /**
     * receiver permission提示
     */
    public static final String PERMISSION_SUFFIX = ".permissions.APP_INNER_BROADCAST";

    public static final InnerMessage INSTANCE = new InnerMessage();

    public static final Object LOCK = new Object();

    public Map<String, List<MessageReceiver>> receivers = new HashMap<>();
    public Application application;

    public BroadcastReceiver innerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents and intents for which SystemUtils3.hasTestExtra returns true are
            // ignored before any routing check.
            if (intent == null || SystemUtils3.hasTestExtra(intent)) {
                return;
            }

            SafeIntent safeIntent = new SafeIntent(intent);
            //check whether send to cur process based on process id
            int destProcess = safeIntent.getIntExtra(EXTRA_PROCESS_ID, -1);
            int curProcess = Process.myPid();
            // A value of -1 means no process target was set, and sendToPackage never sets one, so
            // such broadcasts pass this check in every process.
            if (destProcess != -1 && destProcess != curProcess) {
                return;
            }

            //check whether send to cur process based on pkg name
            String destPkgName = safeIntent.getStringExtra(EXTRA_PKG_NAME);
            String curPkgName = null;
            FastAppInfo3 info = AppContextHolder2.INSTANCE.getCurrentAppInfo();
            if (null != info) {
                curPkgName = info.getPackageName();
            }

            // A missing or empty package name matches any process. A non-empty one must equal the
            // current app's package, so when no app info is loaded, every package-targeted message
            // is dropped here.
            if (!TextUtils.isEmpty(destPkgName) && !destPkgName.equals(curPkgName)) {
                return;
            }

            String msgId = safeIntent.getStringExtra(EXTRA_MSG_ID);
            if (TextUtils.isEmpty(msgId)) {
                return;
            }
            Bundle extraBundle = safeIntent.getBundleExtra(EXTRA_BUNDLE);

            // Receivers run in the order they were added, with a bundle that may be null. Null
            // entries are logged and skipped.
            List<MessageReceiver> list = receivers.get(msgId);
            if (list == null) {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                MessageReceiver receiver = list.get(i);
                if (receiver == null) {
                    FastLogUtils.eF(TAG, "receiver is null");
                    continue;
                }
                receiver.onReceive(msgId, extraBundle);
            }
        }
    };

    public void unregister() {
        // The field is read once, so the null check and the unregister call use the same
        // reference.
        ContextWrapper temp = application;
        if (temp != null) {
            temp.unregisterReceiver(innerReceiver);
            application = null;
        }
    }

    /**
     * 注册广播
     *
     * @param application application
     */
    public void register(Application application) {
        // Only the first non-null application is kept, and later calls do nothing until unregister
        // clears this field, after which register works again.
        if (application == null || this.application != null) {
            return;
        }
        this.application = application;
        synchronized (LOCK) {
            IntentFilter filter = new IntentFilter(ACTION);
            // Only senders holding "<own package>" + PERMISSION_SUFFIX are accepted. For package
            // "pkg", that is "pkg.permissions.APP_INNER_BROADCAST". The send methods require the
            // same permission of receivers.
            application.registerReceiver(innerReceiver, filter,
                    application.getPackageName() + PERMISSION_SUFFIX, null);
        }
    }

    /**
     * add a message receiver
     *
     * @param msgId    msg id
     * @param receiver receiver
     */
    public void addReceiver(String msgId, MessageReceiver receiver) {
        // Adding the same receiver twice stores it twice, so it gets each message twice.
        // removeReceiver removes one occurrence per call.
        List<MessageReceiver> list = receivers.get(msgId);
        if (list == null) {
            list = new ArrayList<>();
            receivers.put(msgId, list);
        }
        list.add(receiver);
    }

    /**
     * send message to destination process quickapp by process id
     *
     * @param destProcess destination process id
     * @param msgId       msg id
     * @param bundle      bundle parameter
     * @return whether send message success ot not
     */
    public boolean sendToProcess(int destProcess, String msgId, Bundle bundle) {
        // Returns false only for a null msgId or while no application is registered. True
        // means the broadcast was sent, not that any process received it.
        if (msgId == null) {
            return false;
        }
        ContextWrapper temp = application;
        if (temp == null) {
            return false;
        }
        synchronized (LOCK) {
            Intent intent = new Intent(ACTION);
            // No package name is added, so only the process id limits delivery.
            intent.putExtra(EXTRA_PROCESS_ID, destProcess);
            intent.putExtra(EXTRA_MSG_ID, msgId);
            if (bundle != null) {
                intent.putExtra(EXTRA_BUNDLE, bundle);
            }
            temp.sendBroadcast(intent, temp.getPackageName() + PERMISSION_SUFFIX);
        }
        return true;
    }

    /**
     * send message to destination quickapp by package name
     *
     * @param destPkgName destination quickapp package name
     * @param msgId       msg id
     * @param bundle      bundle parameter
     * @return whether send message success ot not
     */
    public boolean sendToPackage(String destPkgName, String msgId, Bundle bundle) {
        if (msgId == null) {
            return false;
        }
        ContextWrapper temp = application;
        if (temp == null) {
            return false;
        }
        synchronized (LOCK) {
            Intent intent = new Intent(ACTION);
            // A null or empty destPkgName reaches every process that registered the receiver,
            // because no process id is set.
            intent.putExtra(EXTRA_PKG_NAME, destPkgName);
            intent.putExtra(EXTRA_MSG_ID, msgId);
            if (bundle != null) {
                intent.putExtra(EXTRA_BUNDLE, bundle);
            }
            temp.sendBroadcast(intent, temp.getPackageName() + PERMISSION_SUFFIX);
        }
        return true;
    }

    /**
     * remove receiver
     *
     * @param msgId    msg id
     * @param receiver receiver
     */
    public void removeReceiver(String msgId, MessageReceiver receiver) {
        List<MessageReceiver> list = receivers.get(msgId);
        if (list != null) {
            list.remove(receiver);
        }
    }

    /**
     * message callback
     */
    public interface MessageReceiver {
        void onReceive(String msgId, Bundle bundle);
    }

}
