/*
 * Each static method passes its arguments unchanged to one safe browsing call of WebView or
 * SafeBrowsingResponse, returning the result where there is one. The class needs API 27. Each call
 * is marked @DoNotInline so it stays inside this API-gated class rather than being merged into
 * callers.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.SafeBrowsingResponse;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.List;

/**
 * Thin static wrappers around the safe browsing APIs of {@link WebView} and {@link SafeBrowsingResponse}.
 */
@RequiresApi(api = Build.VERSION_CODES.O_MR1)
public class SafeBrowsingHelper {

    @DoNotInline
    public static void backToSafety(@NonNull SafeBrowsingResponse response,
                             boolean report) {
        // report asks that the threat be reported while navigating back to safety.
        response.backToSafety(report);
    }

    @DoNotInline
    @NonNull
    public static Uri getSafeBrowsingPrivacyPolicyUrl() {
        // Returns the static policy URL exposed by WebView.
        return WebView.getSafeBrowsingPrivacyPolicyUrl();
    }

    @DoNotInline
    public static void proceed(@NonNull SafeBrowsingResponse response,
                        boolean report) {
        // Continues loading the flagged page; report controls whether the hit is reported.
        response.proceed(report);
    }

    @DoNotInline
    public static void setSafeBrowsingWhitelist(@NonNull List<String> hosts,
                                         @Nullable ValueCallback<Boolean> callback) {
        // callback receives whether the host list was accepted.
        WebView.setSafeBrowsingWhitelist(hosts, callback);
    }

    @DoNotInline
    public static void showInterstitial(@NonNull SafeBrowsingResponse response,
                                 boolean allowProceed) {
        // allowProceed decides whether the interstitial lets the user continue.
        response.showInterstitial(allowProceed);
    }

    @DoNotInline
    public static void startSafeBrowsing(@NonNull Context context,
                                  @Nullable ValueCallback<Boolean> callback) {
        // callback receives whether safe browsing could be started.
        WebView.startSafeBrowsing(context, callback);
    }
}
