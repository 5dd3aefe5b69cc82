package com.huawei.fastapp;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agd.api.AgdApi;
import com.huawei.appgallery.agd.api.ConnectionResult;
import com.huawei.appmarket.service.externalservice.distribution.download.IDownloadCallback;
import com.huawei.appmarket.service.externalservice.distribution.download.request.RegisterDownloadCallbackIPCRequest;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.GEPLog;

/**
 * Once AGD is connected, registers a download callback whose every status update (package, type,
 * status, progress) is handed to the listener given at construction; the task leaves TaskManager
 * when AGD answers the registration.
 */
public class PromotionEventTask implements AgdConnectionListener {
    private static final String TAG = "PromotionEventTask";

    private final Listener listener;

    private final IDownloadCallback callback = new IDownloadCallback.Stub() {
        @Override
        public String getDownloadRegisterKey() {
            return TAG;
        }

        @Override
        public void refreshAppStatus(String packageName, int appType, int status, int progress) {
            listener.onEvent(packageName, appType, status, progress);
        }
    };

    public PromotionEventTask(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onConnected() {
        onCancel();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        GEPLog.w(TAG, "connect failed");
        TaskManager.getInstance().removeTask(hashCode());
    }

    /**
     * Runs the task on the connection that is already up.
     */
    @Override
    public void onCancel() {
        RegisterDownloadCallbackIPCRequest request = new RegisterDownloadCallbackIPCRequest();
        request.setCallback(callback);
        AgdApi.registerDownloadCallback(AgdConnectManager.getInstance().getClient(), request)
            .setResultCallback(status -> TaskManager.getInstance().removeTask(hashCode()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
    }

    @Override
    public void onCompleted(boolean completed) {
    }

    /**
     * Hears each promotion event: its url (the package), type, delay and result.
     */
    public interface Listener {
        void onEvent(String url, int eventType, int delayTime, int actionResult);
    }
}
