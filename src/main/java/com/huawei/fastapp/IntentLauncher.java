/*
 * Pairs an Intent with a list of URIs. launch first grants the Intent's target package read access
 * to every URI, then starts the Intent through ActivityLauncher.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Holds an Intent together with the URIs its target package gets read access to, and starts it.
 */
public final class IntentLauncher {

    @NonNull
    public final Intent intent;

    @NonNull
    public final List<Uri> uris;

    public IntentLauncher(@NonNull Intent intent, @NonNull List<Uri> uris) {
        this.intent = intent;
        this.uris = uris;
    }

    @NonNull
    public Intent getIntent() {
        return intent;
    }

    public final void grantUriPermissions(Context context) {
        for (Uri uri : uris) {
            // The grant goes to intent.getPackage(), so it reaches the component only when the
            // Intent names its package.
            context.grantUriPermission(intent.getPackage(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    public void launch(@NonNull Context context) {
        // Grants come before the start, so the target can read the URIs as soon as it is created.
        grantUriPermissions(context);
        ActivityLauncher.startActivity(context, intent, null);
    }
}
