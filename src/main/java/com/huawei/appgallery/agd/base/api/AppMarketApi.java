package com.huawei.appgallery.agd.base.api;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;

import com.huawei.fastapp.AgreementUtils;

/**
 * What the ads ask of the app store: open an offered app or quick app, and the service country.
 * The store itself is not part of this app: an installed app is opened by its launch intent, a
 * quick app by its hap://app/ link, which this app serves itself, and the service country is the
 * one stored with the user's agreement. Each open answers whether it started and why not.
 */
public final class AppMarketApi {
    private AppMarketApi() {
    }

    public static Pair<Boolean, String> openNative(Context context, String packageName) {
        if (context == null || packageName == null || packageName.isEmpty()) {
            return Pair.create(false, "context or package name is empty");
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return Pair.create(false, "no launch activity: " + packageName);
        }
        return start(context, intent);
    }

    public static Pair<Boolean, String> openFastApp(Context context, String packageName) {
        if (context == null || packageName == null || packageName.isEmpty()) {
            return Pair.create(false, "context or package name is empty");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("hap://app/" + packageName));
        intent.setPackage(context.getPackageName());
        return start(context, intent);
    }

    public static String getServiceCountry(Context context) {
        return AgreementUtils.getServiceCountry(context);
    }

    private static Pair<Boolean, String> start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return Pair.create(true, "");
        } catch (ActivityNotFoundException | SecurityException e) {
            return Pair.create(false, e.getMessage());
        }
    }
}
