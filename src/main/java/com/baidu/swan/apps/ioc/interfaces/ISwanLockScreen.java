/*
 * Lock-screen hooks that let an Activity be shown over, or cleared from, a locked screen, check
 * whether the device is locked, and request an unlock that reports through a Boolean callback.
 * DEFAULT reports no lock and changes nothing.
 */
package com.baidu.swan.apps.ioc.interfaces;

import android.app.Activity;
import android.content.Context;

import com.baidu.swan.apps.util.typedbox.TypedCallback;

public interface ISwanLockScreen {

    boolean setupShowActivityWhenLockedIfNecessary(Activity activity);

    boolean clearShowActivityWhenLockedIfNecessary(Activity activity);

    boolean isLocked(Context context);

    void unLock(Activity activity, TypedCallback<Boolean> callback);

    ISwanLockScreen DEFAULT = new ISwanLockScreen() {
        @Override
        public boolean setupShowActivityWhenLockedIfNecessary(Activity activity) {
            return false;
        }

        @Override
        public boolean clearShowActivityWhenLockedIfNecessary(Activity activity) {
            return false;
        }

        @Override
        public boolean isLocked(Context context) {
            return false;
        }

        @Override
        public void unLock(Activity activity, TypedCallback<Boolean> callback) {
            // Reports true synchronously, so the caller has its answer before unLock returns.
            callback.onCallback(true);
        }
    };
}
