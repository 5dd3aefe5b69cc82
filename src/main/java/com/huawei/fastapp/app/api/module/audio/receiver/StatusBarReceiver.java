/*
 * Routes status-bar button broadcasts to the matching play service. The action name chooses among
 * PlayService and its five numbered subclasses, and the string extra "extra" chooses the command.
 * The service is then started with that command as its action, which PlayService.onStartCommand
 * handles.
 */
package com.huawei.fastapp.app.api.module.audio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.fastapp.app.api.module.audio.service.PlayService;
import com.huawei.fastapp.app.api.module.audio.service.PlayService0;
import com.huawei.fastapp.app.api.module.audio.service.PlayService1;
import com.huawei.fastapp.app.api.module.audio.service.PlayService2;
import com.huawei.fastapp.app.api.module.audio.service.PlayService3;
import com.huawei.fastapp.app.api.module.audio.service.PlayService4;
import com.taobao.weex.utils.WXLogUtils;

/**
 * broadcast receiver to handle action events from status bar
 */
public class StatusBarReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing or empty action is dropped here, which also keeps the string switch below from
        // ever seeing null.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        String extra = intent.getStringExtra("extra");
        String action = intent.getAction();
        Intent serviceIntent;
        // Each action suffix picks its own service class; for example, STATUS_BAR_ACTIONS2 starts
        // PlayService2. An unrecognised action is logged and nothing is started.
        switch (action) {
            case "fastapp.module.audio.STATUS_BAR_ACTIONS":
                serviceIntent = new Intent(context, PlayService.class);
                break;
            case "fastapp.module.audio.STATUS_BAR_ACTIONS0":
                serviceIntent = new Intent(context, PlayService0.class);
                break;
            case "fastapp.module.audio.STATUS_BAR_ACTIONS1":
                serviceIntent = new Intent(context, PlayService1.class);
                break;
            case "fastapp.module.audio.STATUS_BAR_ACTIONS2":
                serviceIntent = new Intent(context, PlayService2.class);
                break;
            case "fastapp.module.audio.STATUS_BAR_ACTIONS3":
                serviceIntent = new Intent(context, PlayService3.class);
                break;
            case "fastapp.module.audio.STATUS_BAR_ACTIONS4":
                serviceIntent = new Intent(context, PlayService4.class);
                break;
            default:
                WXLogUtils.w("StatusBarReceiver", "unknown action:" + action);
                return;
        }
        // Only "play_pause" and "cancel" set an action; any other extra, null included, leaves the
        // intent without one.
        if (TextUtils.equals(extra, "play_pause")) {
            serviceIntent.setAction("fastapp.module.audio.ACTION_MEDIA_PLAY_PAUSE");
        } else if (TextUtils.equals(extra, "cancel")) {
            serviceIntent.setAction("fastapp.module.audio.ACTION_MEDIA_CANCEL");
        }
        // Even without an action the service is still started, and created if needed, and
        // onStartCommand then does nothing with it.
        context.startService(serviceIntent);
    }
}
