/*
 * Thin wrappers that choose between the framework's start overloads. None of them catches
 * anything, so a missing activity throws to the caller.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts activities with or without launch options.
 */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void startActivity(Context context, Intent intent, Bundle options) {
        // A null Bundle selects the overload without options rather than passing null on.
        if (options == null) {
            context.startActivity(intent);
        } else {
            context.startActivity(intent, options);
        }
    }

    public static void startActivity(Context context, Intent intent) {
        startActivity(context, intent, null);
    }

    /**
     * Same as the two-argument startActivity; both pass null options.
     */
    public static void launch(Context context, Intent intent) {
        startActivity(context, intent, null);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        // The result comes back to this activity's onActivityResult under requestCode.
        if (options == null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode, options);
        }
    }
}
