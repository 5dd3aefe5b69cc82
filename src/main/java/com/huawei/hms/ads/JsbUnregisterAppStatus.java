/*
 * Handles the pps.listener.appstatus.unregister bridge call by resolving the ad content and
 * removing its app-status listener, keyed by content id, from the shared AppStatusListenerManager.
 */
package com.huawei.hms.ads;

import android.content.Context;

import com.huawei.hms.ads.jsb.AppStatusListenerManager;
import com.huawei.openalliance.ad.inter.data.AdContentData;
import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;

public class JsbUnregisterAppStatus extends JsbProxy {
    private static final String TAG = "JsbUnregisterAppStatusProxy";

    public JsbUnregisterAppStatus() {
        super("pps.listener.appstatus.unregister");
    }

    @Override
    public void execute(final Context context, String json, RemoteCallResultCallback<String> remoteCallResultCallback) {
        // The flag passed here is false, unlike JsbDownloadStart, which passes true.
        requestAdContent(context, json, false, new AdContentCallback() {
            @Override
            public void onResult(AdContentData adContentData) {
                // Only ads that carry app info have a listener to remove; otherwise the call does
                // nothing, and the result callback is not invoked on either path.
                if (adContentData != null && adContentData.getAppInfo() != null) {
                    AppStatusListenerManager manager = AppStatusListenerManager.getInstance(context);
                    manager.unregister(adContentData.getContentId());
                }
            }
        });
    }
}
