/*
 * A Handler that, for messages with what equal to 1, shows an alert dialog with an Ok button on
 * the referenced activity. The WeakReference keeps the handler from holding the activity alive,
 * and a collected activity makes the message a no-op.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.huawei.fastapp.NoOpClickListener;

import java.lang.ref.WeakReference;

public final class O000000 extends Handler {
    
    public static final class O0000000000 {
    }

    public WeakReference<Activity> a;

    public O000000(Activity activity) {
        a = new WeakReference<>(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            Activity activity = a.get();
            if (activity != null) {
                O0000000000 dialogMsg = (O0000000000) msg.obj;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(null)
                        .setMessage(null)
                        .setPositiveButton("Ok", new NoOpClickListener())
                        .create()
                        .show();
            }
        }
    }
}
