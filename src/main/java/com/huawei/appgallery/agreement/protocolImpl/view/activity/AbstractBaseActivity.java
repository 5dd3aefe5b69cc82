/*
 * Base activity for protocol pages. It applies the display side mode to its window, closes itself
 * when the system locale changes, and swallows the menu key. The locale receiver is registered in
 * onCreate and unregistered in onDestroy, so both calls are tied to the activity's lifetime.
 */
package com.huawei.appgallery.agreement.protocolImpl.view.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.KeyEvent;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.protocolImpl.utils.HwDisplaySafeInsetsUtils;

public class AbstractBaseActivity extends Activity {
    private static final String TAG = "AbstractBaseActivity";

    private final BroadcastReceiver localeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without an intent is ignored. Any action other than locale change is
            // also ignored.
            if (intent == null) {
                return;
            }
            if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
                finish(); // when system locale changes, finish current protocol page.
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HwDisplaySafeInsetsUtils.getInstance().setWindowDisplaySideMode(getWindow());
        IntentFilter localeChantIntent = new IntentFilter();
        localeChantIntent.addAction(Intent.ACTION_LOCALE_CHANGED);
        // The filter holds only ACTION_LOCALE_CHANGED, so the receiver's action check matches
        // every broadcast delivered here.
        registerReceiver(localeChangedReceiver, localeChantIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate. A receiver left registered after destruction is
        // reported by Android as leaked and keeps the activity reachable.
        unregisterReceiver(localeChangedReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This tests event.getKeyCode() rather than the keyCode argument. Returning true consumes
        // a menu press, so no options menu opens. Every other key goes to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            AgreementLog.LOG.i(TAG, getClass().getSimpleName() + ", event.getKeyCode() == KeyEvent.KEYCODE_MENU");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
