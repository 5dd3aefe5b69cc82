/*
 * Picks one shortcut implementation by platform level when constructed: ShortcutApiAbove26Impl on
 * Android O (API 26) and above, ShortcutApiBelow26Impl below it. Each interface method then
 * forwards its arguments unchanged to that implementation and returns its result, so behaviour
 * differs only by which one was picked.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;

public class ShortcutApiProxy implements ShortCutApi {
    public static final String TAG = "ShortCutApiImpl";


    /**
     * Assigned on both constructor branches, so it is set for the life of the proxy and is never
     * swapped.
     */
    public final ShortCutApi impl;

    public ShortcutApiProxy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            FastLogUtils.iF(TAG, "ShortCutApiImpl create ShortCutApiAbove26Impl");
            impl = new ShortcutApiAbove26Impl();
        } else {
            FastLogUtils.iF(TAG, "ShortCutApiImpl create ShortCutApiBellow26Impl");
            impl = new ShortcutApiBelow26Impl();
        }
    }

    @Override
    public boolean createShortcut(Context context, @NonNull ShortcutInfo2 shortcutInfo) {
        return impl.createShortcut(context, shortcutInfo);
    }

    @Override
    public void deleteShortcut(Context context, @NonNull ShortcutInfo2 shortcutInfo) {
        impl.deleteShortcut(context, shortcutInfo);
    }

    @Override
    public void updateShortcut(Context context, @NonNull ShortcutInfo2 shortcutInfo) {
        impl.updateShortcut(context, shortcutInfo);
    }

    /**
     * The answer arrives through the callback, not a return value.
     */
    @Override
    public void isShortcutExist(Context context, @NonNull ShortcutInfo2 shortcutInfo, boolean defValue,
        @NonNull ResultCallback<Boolean> onResultCallback) {
        // defValue and the callback are handed on as is, so the callback is invoked by the chosen
        // implementation.
        impl.isShortcutExist(context, shortcutInfo, defValue, onResultCallback);
    }
}
