/*
 * Waits for the AGD connection, then sends one register or unregister request for the shared
 * AppStatusDownloadCallback and handles AGD's answer. The task removes itself from TaskManager by
 * its hashCode either when the connection fails or when AGD answers. A suspended connection leaves
 * it in place. The class does not override hashCode, so the key is Object's identity hash, and it
 * must match the key TaskManager stored the task under.
 */
package com.huawei.fastapp;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agd.api.AgdApi;
import com.huawei.appgallery.agd.api.ConnectionResult;
import com.huawei.appgallery.agd.api.ResultCallback;
import com.huawei.appmarket.framework.coreservice.Status;
import com.huawei.appmarket.service.externalservice.distribution.download.request.RegisterDownloadCallbackIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.UnregisterDownloadCallbackIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.response.TaskOperationResponse;
import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.GEPLog;

/**
 * Registers (or unregisters) AppStatusDownloadCallback with AGD once the connection is up, so the
 * download status of apps reaches CacheManager, where HiSpaceObject.getAppStatus reads it. The
 * task leaves TaskManager when AGD answers.
 */
public class RegisterTask implements AgdConnectionListener, ResultCallback<TaskOperationResponse> {
    private static final String TAG = "RegisterTask";

    /**
     * Chooses which of the two requests onCancel sends.
     */
    public final Type type;

    public RegisterTask(Type type) {
        this.type = type;
    }

    @Override
    public void onConnected() {
        // The request goes out as soon as the connection is up.
        onCancel();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        GEPLog.w(TAG, type + " connect failed");
        // A failed connection drops the task without sending anything.
        TaskManager.getInstance().removeTask(hashCode());
    }

    /**
     * Runs the task on the connection that is already up.
     */
    @Override
    public void onCancel() {
        if (type == Type.REGISTER) {
            RegisterDownloadCallbackIPCRequest request = new RegisterDownloadCallbackIPCRequest();
            request.setCallback(AppStatusDownloadCallback.getInstance());
            // AGD's answer arrives in onResult on this object.
            AgdApi.registerDownloadCallback(AgdConnectManager.getInstance().getClient(), request)
                .setResultCallback(this);
        } else {
            UnregisterDownloadCallbackIPCRequest request = new UnregisterDownloadCallbackIPCRequest();
            // The same singleton callback that REGISTER adds, so unregistering removes that exact
            // instance.
            request.setCallback(AppStatusDownloadCallback.getInstance());
            AgdApi.unregisterDownloadCallback(AgdConnectManager.getInstance().getClient(), request)
                .setResultCallback(this);
        }
    }

    @Override
    public void onResult(Status<TaskOperationResponse> status) {
        // A null status is logged as "null"; the task is removed whatever the status code.
        GEPLog.i(TAG, type + " result: " + (status == null ? "null" : status.getStatusCode()));
        TaskManager.getInstance().removeTask(hashCode());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
    }

    @Override
    public void onCompleted(boolean completed) {
    }

    public enum Type {
        REGISTER, UNREGISTER
    }
}
