/*
 * Handles the pps.download.start bridge call by resolving the ad content described by the JSON,
 * checking that the ad can be downloaded, and starting the download off the calling thread. Each
 * outcome is reported once through JsbProxy.sendCallback: 3002 when no content is found, 3004 when
 * the download is not allowed, or 1000 with the integer returned by startDownload.
 */
package com.huawei.hms.ads;

import android.content.Context;

import com.huawei.openalliance.ad.inter.data.AdContentData;
import com.huawei.openalliance.ad.inter.data.AdContentInfo;
import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;
import com.huawei.openalliance.ad.utils.TaskExecutor;

public class JsbDownloadStart extends JsbHandler {
    public JsbDownloadStart() {
        super("pps.download.start");
    }

    /**
     * All three static helpers return the same apiName field, so the message sent with every
     * result code is the API name.
     */
    public static String getApiName(JsbDownloadStart jsbDownloadStart) {
        return jsbDownloadStart.apiName;
    }

    public static String getNoDataMessage(JsbDownloadStart jsbDownloadStart) {
        return jsbDownloadStart.apiName;
    }

    public static String getRejectMessage(JsbDownloadStart jsbDownloadStart) {
        return jsbDownloadStart.apiName;
    }

    @Override
    public void execute(final Context context, final String json, final RemoteCallResultCallback<String> remoteCallResultCallback) {
        // The lookup is asynchronous, and every result is sent from onResult, never from execute
        // itself.
        requestAdContent(context, json, true, new AdContentCallback() {
            @Override
            public void onResult(AdContentData adContentData) {
                if (adContentData != null) {
                    final AdContentInfo adContentInfo = new AdContentInfo(adContentData);
                    if (canDownload(JsbDownloadStart.this, adContentData)) {
                        // startDownload runs on TaskExecutor, and its integer return becomes the
                        // callback payload.
                        TaskExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                JsbProxy.sendCallback(remoteCallResultCallback, getApiName(JsbDownloadStart.this), AdResultCode.RESULT_CODE_1000, Integer.valueOf(JsbDownloadStart.this.getDownloadHandler(context, json).startDownload(context, adContentInfo)), true);
                            }
                        });
                    } else {
                        JsbProxy.sendCallback(remoteCallResultCallback, getRejectMessage(JsbDownloadStart.this), AdResultCode.RESULT_CODE_3004, null, true);
                    }
                } else {
                    JsbProxy.sendCallback(remoteCallResultCallback, getNoDataMessage(JsbDownloadStart.this), AdResultCode.RESULT_CODE_3002, null, true);
                }
            }
        });
    }

    public static boolean canDownload(JsbDownloadStart jsbDownloadStart, AdContentData adContentData) {
        return jsbDownloadStart.isDownloadable(adContentData);
    }
}
