package com.cocos.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.NetworkUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Tells the engine of each change of the connection (registered while a game runs), with the
 * network type in the same form that getNetworkType answers.
 */
public final class NetworkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final String data = NetworkUtils.getNetworkTypeInfo(context.getApplicationContext());
        Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.a(new Runnable() {
            @Override
            public void run() {
                if (!JNI.nativeReady) {
                    return;
                }
                JNI.nativeOnNetworkStatusChange(data);
            }
        });
    }
}
